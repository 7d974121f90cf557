/*
 * An ImageView that draws the icon for an activity type and centres it inside its box by padding.
 * The type comes either from the XML activityType attribute or from setActivityType. Each path
 * picks an ActivityIconType and then sets padding to half the gap between the view width and the
 * icon's size dimension. Padding is worked out again whenever the type or the layout params
 * change.
 */
package com.quatador.flamingo.profile.screen.activity

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.quatador.flamingo.profile.screen.R
import com.quatador.flamingo.repositories.points.UserActivity.UserActivityType

class UserActivityIconView : ImageView {
    /**
     * Stays UNKNOWN until a type is set from XML or by code.
     */
    var icon: ActivityIconType = ActivityIconType.UNKNOWN

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.UserActivityIconView).apply {
                try {
                    // The XML enum values 0, 1 and 2 map to EARN, REDEEM and BOOKKEEPING. A
                    // missing attribute reads as -1, and it or any other value gives UNKNOWN.
                    setActivityType(when (getInt(R.styleable.UserActivityIconView_activityType, -1)) {
                        0 -> UserActivityType.EARN
                        1 -> UserActivityType.REDEEM
                        2 -> UserActivityType.BOOKKEEPING
                        else -> UserActivityType.UNKNOWN
                    })
                } finally {
                    // Inside finally, so the TypedArray is returned to the pool even if setting
                    // the type throws.
                    recycle()
                }
            }
        }
    }

    /**
     * The padding depends on the width in the layout params, so it has to be worked out again each
     * time they are replaced.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        updatePadding()
    }

    fun setActivityType(activityType: UserActivityType) {
        icon = when (activityType) {
            UserActivityType.EARN -> ActivityIconType.EARN
            UserActivityType.REDEEM -> ActivityIconType.REDEEM
            UserActivityType.BOOKKEEPING -> ActivityIconType.BOOKKEEPING
            else -> ActivityIconType.UNKNOWN
        }
        setImageDrawable(resources.getDrawable(icon.drawableId))
        updatePadding()
    }

    private fun updatePadding() {
        // The view may have no layout params yet, for example during XML inflation. In that case
        // padding is skipped until setLayoutParams calls this again.
        val params = layoutParams ?: return
        // For a width of 25px and an icon size of 10px, the padding is (25-10)/2 = 7 on every
        // side. Integer division drops the odd pixel.
        val padding = (params.width - resources.getDimensionPixelSize(icon.sizeDimenId)) / 2
        setPadding(padding, padding, padding, padding)
    }
}
