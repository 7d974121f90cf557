/*
 * Builds one SlideshowFragment per ArticleImage and passes the image as an argument under the key
 * the fragment reads in onCreate. Saving and restoring are no-ops, so pages are rebuilt from the
 * photo list rather than from saved fragment state.
 */
package com.quatador.doubleplay.article.slideshow

import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.quatador.doubleplay.article.viewmodel.ArticleImage
import com.yahoo.mobile.client.share.util.SharedStringUtils

class SlideshowPagerAdapter(fm: FragmentManager, private var photos: List<ArticleImage>) :
    FragmentStatePagerAdapter(fm) {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Returns the existing fragment for the position or a new one from getItem;
        // DoublePlaySlideshowPager calls this to reach the current slide.
        return super.instantiateItem(container, position) as Fragment
    }

    override fun getItem(position: Int): Fragment {
        val photo = photos[position]
        val fragment = SlideshowFragment()
        val bundle = Bundle()
        bundle.putParcelable("SLIDESHOW_ELEMENTS", photo)
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        // An empty photo list gives zero pages.
        return if (SharedStringUtils.isEmpty(photos)) 0 else photos.size
    }

    override fun restoreState(parcelable: Parcelable?, loader: ClassLoader?) { // no states to restore.
    }

    override fun saveState(): Parcelable? { // no states to save.
        return null
    }
}
