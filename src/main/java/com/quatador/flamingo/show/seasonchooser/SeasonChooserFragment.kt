/*
 * Shows a dialog listing seasons with one marked as current, and reports the user's choice through
 * an optional pair of callbacks. The arguments bundle must carry a non-empty season list and a
 * non-empty selected season id. onActivityCreated checks both, wraps each season with its selected
 * flag, and wires the list and the two buttons. OK compares the adapter's selection with the
 * starting id, while Cancel always reports no change; both then dismiss the dialog.
 */
package com.quatador.flamingo.show.seasonchooser

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.repositories.show.Season
import com.quatador.flamingo.show.ShowResources

internal class SeasonChooserFragment : DialogFragment() {
    companion object {
        private const val ARG_SEASON_ITEMS = "ARG_SEASON_ITEMS"
        private const val ARG_SELECTED_SEASON_ID = "ARG_SELECTED_SEASON_ID"
    }

    data class EventHandler(
        val onSeasonSelected: (Season) -> Unit = {},
        val onNoSeasonSelected: () -> Unit = {}
    )

    /**
     * When null, both buttons only dismiss the dialog and no callback runs.
     */
    var eventHandler: EventHandler? = null
    private lateinit var adapter: SeasonChooserAdapter
    /**
     * Set once in onActivityCreated; the OK handler compares the chosen season against it.
     */
    private lateinit var selectedSeasonId: String

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps this fragment instance across configuration changes, so the eventHandler set by
        // the caller, which is not stored in the arguments, is kept as well.
        retainInstance = true
        return inflater.inflate(
            ShowResources.LayoutIds.season_chooser_fragment,
            viewGroup, false
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
            .apply {
                // The window starts non-focusable and copies the activity's system UI visibility;
                // focusability is restored only after the dialog is shown.
                with(window!!) {
                    setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    )
                    decorView.systemUiVisibility = activity!!.window.decorView.systemUiVisibility
                    setOnShowListener {
                        // Clearing the flag alone does not touch the shown window, so
                        // updateViewLayout applies the changed attributes.
                        clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                        (activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                            .updateViewLayout(decorView, attributes)
                    }
                }
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val arguments = requireNotNull(arguments) {
            "No arguments provided for season chooser"
        }

        val itemList = requireNotNull(arguments.getParcelableArrayList<Season>(ARG_SEASON_ITEMS)) {
            "No seasons provided for season chooser"
        }
        require(itemList.isNotEmpty()) {
            "No seasons provided for season chooser"
        }

        // A missing id and an empty string both end in the exception.
        selectedSeasonId = arguments.getString(ARG_SELECTED_SEASON_ID).takeIf {
            !it.isNullOrEmpty()
        } ?: throw IllegalArgumentException("Selected season id is not provided or empty")

        // Example: ids [s1, s2, s3] with selected id s2 give flags [false, true, false]. If ids
        // repeat, the first flagged item below becomes the selection.
        val adapterItemList = itemList
            .map { season -> SeasonItem(season, season.id == selectedSeasonId) }

        val selectedItem = adapterItemList
            .firstOrNull { item -> item.isSelected }
            ?: throw IllegalArgumentException("Selected season was not found")

        adapter = SeasonChooserAdapter(
            seasonItems = adapterItemList.reversed(),
            selectedSeasonItem = selectedItem
        )

        requireView().findViewById<RecyclerView>(ShowResources.IdIds.show_screen_season_chooser_list)
            .run {
                layoutManager = LinearLayoutManager(activity)
                adapter = this@SeasonChooserFragment.adapter
                overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            }

        requireView().findViewById<Button>(ShowResources.IdIds.show_screen_season_chooser_ok_button)
            .setOnClickListener {
                // Reads the adapter's selection at click time, which may differ from the starting
                // item.
                val chosenSeason = adapter.selectedSeasonItem.season
                if (chosenSeason.id != selectedSeasonId) {
                    eventHandler?.onSeasonSelected?.invoke(chosenSeason)
                } else {
                    eventHandler?.onNoSeasonSelected?.invoke()
                }
                dismiss()
            }

        requireView().findViewById<Button>(ShowResources.IdIds.show_screen_season_chooser_cancel_button)
            .setOnClickListener {
                eventHandler?.onNoSeasonSelected?.invoke()
                dismiss()
            }
    }
}
