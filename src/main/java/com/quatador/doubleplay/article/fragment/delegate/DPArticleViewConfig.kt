package com.quatador.doubleplay.article.fragment.delegate

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.ArticlePartView
import com.quatador.doubleplay.article.interfaces.ArticleViewDelegate
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import java.lang.ref.WeakReference

/**
 * Configuration object that defines the custom implementation details for the article view
 *
 * *   [.getCustomArticleView] - override to provide a completely custom implementation of the overall article view portion
 *      - OPTIONAL
 * *   [.setupDataForCustomViewDelegateToBindWith] - override to provide cutom data binding behavior for the default DP view implementation ([ArticleViewPartFactory.buildViewParts])
 *      - OPTIONAL
 * *   [.setupCustomViewDelegate] - override for custom view implementations for a part of the existing DoublePlay view implementation
 *      - given a part key, given a [ArticleViewDelegate] impl, allows you to override the view and/or binding behavior of the implementation
 * *   [.doCustomArticleViewBind] - override for custom view binding implementation of the article
 *      - OPTIONAL
 * *   [.doCustomArticleViewRelatedStoriesBind] - override for custom view binding implementation of the related stories
 */

open class DPArticleViewConfig() : Parcelable {
    /**
     * Each descriptor's viewPartType is a key into the map given to setupCustomViewDelegate. Its
     * layoutId is pushed into the delegate under that key.
     */
    var articleViewPartCustomLayoutList = arrayListOf<ArticleViewCustomLayoutDescriptor>()

    /**
     * Set this to 'true' to enable your custom article view (see [.getCustomArticleView])
     *
     *
     */
    var useCustomArticleView = false

    /**
     * Override this method to return your custom View Implementation for the Article
     *
     * @return an android view
     *
     */
    open fun getCustomArticleView(context: Context, bundle: Bundle?, actionHandler: ArticleActionHandler? = null): ArticlePartView {
        // The base class always throws. Only set useCustomArticleView when a subclass overrides
        // this.
        throw Exception("no default impl yet, using derived class only instead until then")
    }

    /**
     * Allows the replacement or addition of various [ArticleViewDelegate] implementations
     * to the article view hierarchy
     *
     *
     *
     * - Any new [ArticleViewDelegate] impls that are added will simply be added to the [java.util.HashMap].
     *
     * - If you are overriding (i.e. view replacement) just existing [ArticleViewDelegate] impls,
     * all you need to do is call the proper setter method on the impl. The rest will get worked out for you given the map structure.
     *
     *
     *
     * @param viewDelegateMap predefined map of viewTag -> ArticleViewDelegate (view impl.)
     * @return the map of viewTag -> ArticleViewDelegate that will be used to inflate the view hierarchy
     */
    open fun setupCustomViewDelegate(viewDelegateMap: HashMap<String, ArticleViewDelegate>, context: Context?): HashMap<String, ArticleViewDelegate>? {
        // The same map instance is returned, never null here. Delegates are changed in place, not
        // replaced.
        var retMap = viewDelegateMap
        //-- go through custom layout list...
        if (articleViewPartCustomLayoutList.isNotEmpty()) {
            for (desc in articleViewPartCustomLayoutList) {
                //-- change the view of an existing delegate
                var viewDelegate = viewDelegateMap[desc.viewPartType]
                // A null lookup also matches "!is ViewProvidingDelegate", so a descriptor whose
                // key is absent from the map is skipped. With duplicate keys the last descriptor
                // wins.
                when (viewDelegate) {
                //-- if not view providing, just link the type
                //-- since basically we are doing a 'set in place' replacement anyway
                    !is ViewProvidingDelegate -> {
                        viewDelegate?.setViewType(desc.layoutId)
                    }
                //-- view providing version requires a context
                    else -> {
                        // Context may be null. The delegates in this package that honour it then
                        // drop their prebuilt view and build one later in createViewHolder.
                        viewDelegate.setViewTypeAndView(desc.layoutId, context)
                    }
                }
            }
        }
        return retMap
    }

    /**
     * Override if you want to use the default [ArticleViewPartFactory] to give you a list
     * of Views for the DPArt Article, along w/ the binding data
     *
     *
     * If you want to override this entire list, override this method to create your own custom list
     *
     * @param content the article content that should be used for the creation of the View Data Binding
     * @return an array of [ArticleViewPartData]
     */
    open fun setupDataForCustomViewDelegateToBindWith(content: IArticleContent, tag: String? = null): ArrayList<ArticleViewPartData> {
        // Default binding data comes from the factory. Overrides may ignore tag.
        return ArticleViewPartFactory.buildViewParts(content)
    }

    /**
     * Reads must mirror writeToParcel: the flag byte first, then the list. readList appends into
     * the empty list created by this().
     */
    protected constructor(parcel: Parcel) : this() {
        useCustomArticleView = parcel.readByte() != 0.toByte()
        parcel.readList(articleViewPartCustomLayoutList, ArticleViewCustomLayoutDescriptor::class.java.classLoader)
    }

    /**
     * Gives you the ability to override the view binding behavior of default DP implementation
     */
    open fun doCustomArticleViewBind(viewToBind: ArticlePartView, content: IArticleContent, position: Int, reference: WeakReference<ArticleAutoPlayManager>?) {
    }

    open fun doCustomArticleViewRelatedStoriesBind(viewToBind: ArticlePartView, relatedStories: List<IArticleContent>) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The boolean is stored as byte 1 or 0. The constructor treats any non-zero byte as true.
        dest.writeByte(if (useCustomArticleView) 1 else 0)
        dest.writeList(articleViewPartCustomLayoutList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DPArticleViewConfig> = object : Parcelable.Creator<DPArticleViewConfig> {
            override fun createFromParcel(parcel: Parcel): DPArticleViewConfig {
                return DPArticleViewConfig(parcel)
            }

            override fun newArray(size: Int): Array<DPArticleViewConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

}
