/*
 * Abstract RelativeLayout base for article part views. Subclasses bind one content item with a
 * position and an optional weakly held autoplay manager, or bind a list, and implement init and
 * release.
 */
package com.quatador.doubleplay.article.interfaces

import android.content.Context
import android.widget.RelativeLayout
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import java.lang.ref.WeakReference

    abstract class ArticlePartView (context: Context): RelativeLayout(context){
            abstract fun bind(articleContent : IArticleContent, videoPosition: Int, manager: WeakReference<ArticleAutoPlayManager>?)
            abstract fun bindList(listData: List<IArticleContent>)
            abstract fun init(context : Context)
            abstract fun release()
    }
