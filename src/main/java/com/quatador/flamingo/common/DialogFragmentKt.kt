package com.quatador.flamingo.common

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Shows the dialog unless one with the same tag is already shown, or the state of the fragment
 * manager is already saved (then a show would throw).
 */
fun DialogFragment.showDialog(fragmentManager: FragmentManager, tag: String) {
    if (fragmentManager.findFragmentByTag(tag) == null && !fragmentManager.isStateSaved) {
        show(fragmentManager, tag)
    }
}
