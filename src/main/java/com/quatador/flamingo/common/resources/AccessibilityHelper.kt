/*
 * Sets a view's content description from a formatted string resource, passing the seconds count as
 * the only format argument.
 */
package com.quatador.flamingo.common.resources

import android.view.View
import com.quatador.flamingo.common.resources.FlamingoResourceIds.FlamingoStringIds

class AccessibilityHelper {

    companion object {
        fun announceFastForward(view: View, seconds: Long) {
            setDescription(view, FlamingoStringIds.common_accessibility_fastforward,
                    seconds.toString())
        }

        fun announceRewind(view: View, seconds: Long) {
            setDescription(view, FlamingoStringIds.common_accessibility_rewind,
                    seconds.toString())
        }

        /**
         * getString fills the resource's placeholders with formatArgs in order; for example,
         * seconds 10 is passed as "10".
         */
        private fun setDescription(view: View, stringId: Int, vararg formatArgs: String) {
            view.contentDescription = view.resources.getString(stringId, *formatArgs)
        }
    }
}
