/*
 * Hosts the slideshow pager fragment. The companion starts the activity with a Bundle of extras.
 * On first creation, onCreate turns those extras into launch info for a new
 * SlideshowPagerFragment; a recreated activity reuses the fragment the fragment manager restored
 * into the container. showAction builds a plain-text share intent for an article.
 */
package com.quatador.doubleplay.article.slideshow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.quatador.doubleplay.article.R
import com.quatador.doubleplay.article.actions.ActivityLauncher
import com.quatador.doubleplay.article.actions.ArticleOpener
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.viewmodel.ArticleImage
import com.quatador.doubleplay.ui.common.actions.ClickType

class SlideshowActivity : AppCompatActivity(), ArticleActionHandler {
    private var slideshowFragment: SlideshowPagerFragment? = null

    companion object Launcher {

        private val TAG = SlideshowActivity::class.java.simpleName

        /** Starts the slideshow with the given extras if the activity is still alive. */
        fun launch(activity: Activity?, extras: Bundle?) {

            val intent = Intent(activity, SlideshowActivity::class.java)
            intent.putExtras(extras)

            if (ActivityLauncher.isActivityAlive(activity))
                ActivityLauncher.startActivitySafely(activity!!,intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dp_art_activity_slideshow)

        // After recreation the fragment manager has already restored the fragment into the
        // container, so it is looked up here rather than a second one being added.
        if(slideshowFragment==null && (supportFragmentManager.findFragmentById(R.id.slideshowPagerFragmentContainer) != null)) {
            slideshowFragment = supportFragmentManager.findFragmentById(R.id.slideshowPagerFragmentContainer) as SlideshowPagerFragment
        }

        slideshowFragment = slideshowFragment
        // Only a first launch reaches this branch and builds the fragment from the intent extras.
        if (slideshowFragment == null) {

            val intent = intent
            val extras = intent.extras

            val launchInfo = SlideshowPagerFragment.SlideshowLaunchInfo().apply {
                heading = extras?.getString("TITLE")
                articleId = extras?.getString("ID")
                sectionName = extras?.getString("ID")
                contentId = extras?.getString("ID")
                streamId = extras?.getString("TYPE")
                articleUrl = extras?.getString("LINK")
                // getInt returns 0 for a missing key and the elvis covers null extras, so the
                // pager opens on the first page unless a position was passed.
                initialPage = extras?.getInt("POSITION") ?: 0

                // Images stay unset when the list extra is absent; otherwise the items are copied
                // into a new ArrayList sized to the list.
                extras?.getParcelableArrayList<ArticleImage>("SLIDESHOW_ELEMENTS")?.let { list ->
                    images = ArrayList(list.size)
                    for (image in list) {
                        images.add(image)
                    }
                }
            }

            slideshowFragment = SlideshowPagerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("slideshowInfo", launchInfo)
                }
            }


            slideshowFragment?.let{
                supportFragmentManager.beginTransaction()
                    .add(R.id.slideshowPagerFragmentContainer, it)
                    .commit()
                // Runs the add at once so the fragment is attached before onCreate returns.
                supportFragmentManager.executePendingTransactions()
            }

        }

        // If setting full-sensor orientation throws IllegalStateException it is ignored and the
        // activity keeps its current orientation.
        try {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        } catch (ignored: IllegalStateException) {
        }

    }

    /**
     * Reports every action as not handled.
     */
    override suspend fun handleAction(action: String, context: Context): Boolean = false

    override fun showAction(
        actionType: ClickType,
        content: IArticleContent,
        context: Context
    ) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"

        // The summary is cut with a limit of 160 before it is shared.
        val summary =
            ArticleOpener.truncate(content.summary, 160)
        // With a summary the shared text is the link, a newline, then the summary; with a null or
        // empty summary only the link is sent.
        if (!TextUtils.isEmpty(summary)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, content.link + "\n" + summary)
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, content.link)
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, content.title)
        // Starts the send intent straight on the given context, with no chooser.
        context.startActivity(shareIntent)
    }
}
