package com.yahoo.canvass.stream.ui.view.fragment

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class SnackbarDismissListener (val snackbar: Snackbar) : View.OnClickListener {

    /**
     * Dismisses the snackbar this listener was built with, whatever view is clicked.
     */
    override fun onClick(v: View?) {
        snackbar.dismiss()
    }
}
