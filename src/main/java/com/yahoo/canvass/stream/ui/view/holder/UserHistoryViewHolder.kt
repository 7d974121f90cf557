/*
 * Holds one user-history row in a RecyclerView. At construction it takes the shared state,
 * presenter and current user from the StreamUiFactory singleton. A click records an avatar-tap
 * analytics event, and comment counts reach the row through CommentCountConsumer, which an Rx
 * subscription can use while IgnoreErrorConsumer swallows errors. Child views are looked up lazily
 * by id and cached for the holder's lifetime.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import com.yahoo.canvass.stream.state.CanvassState
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter
import com.yahoo.canvass.stream.utils.Analytics
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.extensions.LayoutContainer

class UserHistoryViewHolder(
    private val context: Context,
    override val containerView: View,
    val requestManager: RequestManager
) : RecyclerView.ViewHolder(containerView), View.OnClickListener, LayoutContainer {

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * These three are fetched once at construction, and the holder keeps the same references for
     * as long as it lives.
     */
    val userSession: CanvassState = StreamUiFactory.getInstance().getCanvassState()
    val streamPresenter: StreamPresenter = StreamUiFactory.getInstance().getStreamPresenter()
    private val user: CanvassUser = StreamUiFactory.getInstance().getCurrentUser()
    val whiteColor: Int = ContextCompat.getColor(context, R.color.solid_white)
    var disposable: Disposable? = null

    override fun onClick(v: View) {
        val params = Analytics.buildCommentParams(
            "",
            1,
            "cmmt_avatar",
            "history"
        )
        // is_self is true when the session label equals the current user's authorId, and
        // TextUtils.equals also treats two nulls as equal.
        params["is_self"] = TextUtils.equals(userSession.label, user.authorId)
        Analytics.trackEvent(
            "canvass_user_history_avatar_tap",
            true,
            com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger.TAP,
            params
        )
    }

    /**
     * Adapts the private companion setCommentCount to an Rx Consumer so a subscription can push
     * counts straight into this holder.
     */
    class CommentCountConsumer(private val holder: UserHistoryViewHolder) : Consumer<Int> {
        override fun accept(count: Int) {
            setCommentCount(holder, count)
        }
    }

    /**
     * The private constructor leaves the single shared instance as the only one; every error is
     * discarded, so a failed count lookup leaves the count view unchanged.
     */
    class IgnoreErrorConsumer private constructor() : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // do nothing
        }

        companion object {
            val instance = IgnoreErrorConsumer()
        }
    }

    // Looks up views by id once and keeps them for later calls.
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        // A null result is stored and still counts as a miss, so an id that is not found is
        // searched again on each call.
        if (cachedView == null) {
            cachedView = containerView.findViewById(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }

    companion object {

        private fun setCommentCount(holder: UserHistoryViewHolder, count: Int) {
            // A zero or negative count hides the view; 1 uses the singular string, and 5 uses
            // canvass_user_comment_count with 5 as its format argument.
            if (count > 0) {
                val resources = holder.context.resources
                (holder.getCachedView(R.id.user_comment_count) as TextView).text =
                        if (count == 1)
                            resources.getString(R.string.canvass_one_comment_count, count)
                        else
                            resources.getString(R.string.canvass_user_comment_count, count)
                (holder.getCachedView(R.id.user_comment_count) as TextView).visibility = View.VISIBLE
            } else {
                (holder.getCachedView(R.id.user_comment_count) as TextView).visibility = View.GONE
            }
        }
    }
}
