/*
 * Adds nothing to ArticleViewHolder; its inherited bind skips repeated uuids.
 */
package com.quatador.doubleplay.article.view.viewholder

import android.view.View

class VideoContentViewHolder(itemView: View) : ArticleViewHolder(itemView)
