/*
 * Shows a season list, passed in through arguments, as a cancelable dialog and reports the user's
 * choice through eventHandler. onCreateView inflates the layout, and onCreateDialog keeps the
 * window's system UI flags matching the activity. onActivityCreated validates the arguments,
 * builds the adapter and wires the OK and Cancel buttons. The current choice is read from the
 * adapter's selectedItem only when OK is pressed, and both buttons dismiss the dialog whether or
 * not a handler is set.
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
import com.quatador.flamingo.repositories.show.SeasonInShow
import com.quatador.flamingo.show.R

/**
 * Season Chooser dialog fragment, which handles, represents and holds season chooser dialog view components.
 *
 */
class SeasonChooserDialogFragment : DialogFragment() {

    /**
     * Argument keys read in onActivityCreated: a parcelable list of SeasonInShow and the id of the
     * currently selected season.
     */
    private companion object Holder {
        const val ARG_SELECTED_SEASON_ID = "ARG_SELECTED_SEASON_ID"
        const val ARG_SEASON_ITEMS = "ARG_SEASON_ITEMS"
    }

    private lateinit var adapter : SeasonChooserAdapter
    private lateinit var selectedSeasonId: String
    /**
     * Both callbacks are looked up through this field at click time; while it is null, the buttons
     * only dismiss.
     */
    var eventHandler: EventHandler? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A back press or an outside tap then dismisses the dialog without calling either
        // eventHandler callback.
        isCancelable = true
        return inflater.inflate(R.layout.season_chooser_fragment, container, false)
    }

    /**
     * Keeps the activity's system UI visibility for the dialog.
     *
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        //Keep the dialog window not focusable until it is shown
        window!!.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility

            // Once the dialog is shown, the window is made focusable again so the buttons accept
            // input, and updateViewLayout applies the changed flags to the window that is already
            // attached.
            dialog.setOnShowListener {
                clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                val windowManager =
                    requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.updateViewLayout(decorView, attributes)
            }
        }
        return dialog
    }

    /**
     * Reads the arguments, initializes list of the seasons and
     * binds interface actions to corresponding widgets.
     *
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (arguments ?: throw IllegalArgumentException("No arguments provided for season chooser")).apply {
            // Each check here throws IllegalArgumentException. The season list must be present and
            // non-empty, and the selected id must be non-empty and match one of the seasons.
            val seasonChooserItems = getParcelableArrayList<SeasonInShow>(ARG_SEASON_ITEMS)
                ?: throw IllegalArgumentException("No seasons provided for season chooser")
            if (seasonChooserItems.isEmpty()) {
                throw IllegalArgumentException("No seasons provided for season chooser")                            }
            val selectedSeason = getString(ARG_SELECTED_SEASON_ID)
            if (selectedSeason.isNullOrEmpty()) {
                throw IllegalArgumentException("Selected season id is not provided or empty")
            }
            selectedSeasonId = selectedSeason
            val chooserItems = seasonChooserItems.map { SeasonChooserItem(it, it.id == selectedSeason) }

            val selectedItem = chooserItems.firstOrNull { item -> item.selected }
                ?: throw IllegalArgumentException("Selected season was not found")

            // The list is shown reversed, e.g. seasons S1, S2, S3 appear as S3, S2, S1.
            // selectedItem is the same object in the reversed list, so the adapter's indexOf still
            // finds it.
            adapter = SeasonChooserAdapter(chooserItems.reversed(), selectedItem)
            val seasonChooserList = requireView().findViewById<RecyclerView>(R.id.show_screen_season_chooser_list)
            seasonChooserList.layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.show_screen_season_chooser_list).apply {
                adapter = this@SeasonChooserDialogFragment.adapter
                overScrollMode = View.OVER_SCROLL_NEVER
            }

            //OK button handling
            requireView().findViewById<Button>(R.id.show_screen_season_chooser_ok_button).setOnClickListener {
                val selectSeasonItem = adapter.selectedItem.season
                // Choosing the season that was already selected counts as no selection; e.g.
                // opening with S2 and pressing OK on S2 calls onNoSeasonSelected.
                if (selectSeasonItem.id != selectedSeasonId) { // validate that the selected season is different than what was passed
                    eventHandler?.onSeasonSelected?.invoke(selectSeasonItem)
                } else {
                    eventHandler?.onNoSeasonSelected?.invoke()
                }
                dismiss()

            }

            //Cancel button handling
            requireView().findViewById<Button>(R.id.show_screen_season_chooser_cancel_button).setOnClickListener {
                eventHandler?.onNoSeasonSelected?.invoke()
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both callbacks default to no-ops, so a caller can supply only the one it needs.
     */
    data class EventHandler(
        //Valid action on season selection
        val onSeasonSelected: (SeasonInShow) -> Unit = {},
        //Valid action when no selection occurred
        val onNoSeasonSelected: () -> Unit = {}

    )


}
