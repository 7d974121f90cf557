package com.quatador.flamingo.interactivity

import androidx.fragment.app.Fragment

/**
 * Base class for interactivity screens. Subclasses supply their layout id and content id.
 */
abstract class InteractivityFragment : Fragment() {
    /**
     * @return layout resource id of this fragment
     */
    abstract fun getLayoutResId(): Int

    /**
     * @return content resource id of this fragment
     */
    abstract fun getContentResId(): Int

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
