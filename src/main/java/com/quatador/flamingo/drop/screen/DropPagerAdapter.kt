/*
 * Feeds a pager one DropFragment per entry in drops, passing each drop id under ARG_DROP_ID.
 * Callers fill drops directly, and the page count follows it. fragments tracks live pages by
 * position, added in instantiateItem and dropped in destroyItem.
 */
package com.quatador.flamingo.drop.screen

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.quatador.flamingo.repositories.drop.Drop

class DropPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    internal val fragments = SparseArray<DropFragment>()
    internal val drops = ArrayList<Drop>()

    override fun getItem(position: Int): Fragment {
        val dropId = getDrop(position).id
        val fragment = DropFragment()
        val bundle = Bundle()
        bundle.putString("ARG_DROP_ID", dropId)
        fragment.arguments = bundle
        return fragment
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast holds because getItem only builds DropFragments; super may also return one
        // restored from saved state rather than calling getItem.
        val fragment = super.instantiateItem(container, position) as DropFragment
        fragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    override fun getCount(): Int {
        return drops.size
    }

    fun getDrop(position: Int): Drop = drops[position]
}
