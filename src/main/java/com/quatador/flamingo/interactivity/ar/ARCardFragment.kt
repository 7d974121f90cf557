package com.quatador.flamingo.interactivity.ar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.interactivity.AbsInteractionFragment
import com.quatador.flamingo.interactivity.R

class ARCardFragment : AbsInteractionFragment() {

    override fun getEnterAnimRes(): Int = R.anim.in_from_bottom

    override fun getExitAnimRes(): Int = R.anim.out_to_bottom

    override fun a(inflater: LayoutInflater, container: ViewGroup?): View? =
        inflater.inflate(R.layout.ar_fragment, container, false)

    override fun d(savedInstanceState: Bundle?) {
        // The dismiss button must be in the layout as a TextView; the cast below throws when it is
        // missing or of another type.
        super.d(savedInstanceState)
        (findCachedView(R.id.interactivity_ar_dismiss_button) as TextView).setOnClickListener(DebouncedClickListener(400L) {
            arCardViewModel.run {
                // When h() returns null, the click neither dismisses nor tracks anything.
                this@ARCardFragment.h()?.let {
                    navigator.dismiss(it)
                    tracker.trackDismissed(
                        itemId,
                        parentId,
                        "ar"
                    )
                }
            }
        })
    }

    override fun x() {
        super.x()
        arCardViewModel.run {
            // Reported as inactive when the card or its value is null.
            tracker.trackShown(itemId, parentId, "ar", card?.value?.isActive ?: false)
        }
    }

    companion object

    // Koin view model, built with the item id, parent id and scope name from the arguments
    private val arCardViewModel: ARCardViewModel by org.koin.androidx.a.a.a.a_2.a(this, ARCardViewModel::class, null, null, null) {
        // Throws IllegalStateException when no arguments were set; a single missing key is passed
        // on as null, since Bundle.getString returns null for absent keys.
        i()?.run {
            org.koin.b.c.b_2.a(
                getString("ARG_ITEM_ID"), getString(
                    "ARG_PARENT_ID"
                ), getString("ARG_SCOPE_NAME")
            )
        } ?: throw IllegalStateException("No arguments provided")
    }
}
