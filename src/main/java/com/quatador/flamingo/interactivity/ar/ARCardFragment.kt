package com.quatador.flamingo.interactivity.ar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quatador.flamingo.common.DebouncedClickListener
import androidx.lifecycle.ViewModelProvider
import com.quatador.flamingo.interactivity.InteractivityFragment
import com.quatador.flamingo.interactivity.R
import com.quatador.flamingo.interactivity.viewmodel.InteractivityViewModel
import com.quatador.flamingo.watch.screen.WatchViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ARCardFragment : InteractivityFragment() {

    override fun getLayoutResId(): Int = R.anim.in_from_bottom

    override fun getContentResId(): Int = R.anim.out_to_bottom

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.ar_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The dismiss button must be in the layout as a TextView; the cast below throws when it is
        // missing or of another type.
        super.onActivityCreated(savedInstanceState)
        (requireView().findViewById<View>(R.id.interactivity_ar_dismiss_button) as TextView).setOnClickListener(DebouncedClickListener(400L) {
            arCardViewModel.run {
                // When the fragment has no tag, the click neither dismisses nor tracks anything.
                this@ARCardFragment.tag?.let {
                    // The watch screen that shows the card removes it by its tag
                    ViewModelProvider(requireParentFragment()).get(WatchViewModel::class.java)
                        .interactionTagToRemove.postValue(it)
                    tracker.trackClick(
                        itemId,
                        parentId,
                        "ar",
                        watchContext
                    )
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        arCardViewModel.run {
            // Reported as inactive when the card or its value is null; a read-only card is inactive.
            tracker.trackViewWithFlag(itemId, parentId, "ar", card.value?.let { !it.isReadOnly } ?: false, watchContext)
        }
    }

    companion object

    // Koin view model, built with the item id, parent id and scope name from the arguments
    private val arCardViewModel: InteractivityViewModel by viewModel {
        // Throws IllegalStateException when no arguments were set; a single missing key is passed
        // on as null, since Bundle.getString returns null for absent keys.
        arguments?.run {
            parametersOf(
                getString("ARG_ITEM_ID"), getString(
                    "ARG_PARENT_ID"
                ), getString("ARG_SCOPE_NAME"), getString("ARG_WATCH_CONTEXT")
            )
        } ?: throw IllegalStateException("No arguments provided")
    }
}
