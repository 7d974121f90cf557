/*
 * A screen that shows news for one category, taken from its arguments. On first creation it puts a
 * MoreNewsListFragment, filtered to featured stories of that category id, into its content
 * container. Once the activity is created it shows the category name as the title and wires the
 * back button to the shared navigation view model.
 */
package com.quatador.flamingo.morenews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quatador.flamingo.common.doubleplay.FlamingoConfig
import com.quatador.flamingo.navigation.NavigationViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Show a list of news articles for a given category
 */

class MoreNewsFragment : androidx.fragment.app.Fragment() {
    /**
     * Shared with the host activity, so navigateUp acts on the activity's navigation state and not
     * on a copy owned by this fragment.
     */
    private val navigationViewModel by sharedViewModel<NavigationViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.more_news_fragment,
        container, false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Only need to add StreamFragment to this current fragment manager the first time
        if (savedInstanceState == null) {
            // A missing id becomes an empty stream id, and the child fragment is still added.
            val categoryId = arguments?.getString("category_id")
            MoreNewsListFragment().apply {
                arguments = newArguments(
                    listOf(
                        FlamingoConfig.createFilters(
                            streamId = categoryId ?: "",
                            isFeatured = true
                        )
                    )
                )
            }.let {
                childFragmentManager.beginTransaction()
                    .replace(R.id.more_news_content_container, it)
                    .commit()
            }
        }
    }

    /**
     * This runs after onViewCreated, so requireView has a view to return; a missing category name
     * leaves the title text null.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.more_news_title).text =
            arguments?.getString("category_name")

        //handle back navigation
        requireView().findViewById<ImageView>(R.id.more_news_back).setOnClickListener { navigationViewModel.navigateUp() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
