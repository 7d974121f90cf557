/*
 * Maps each UserActivityType to the drawable and size dimension that UserActivityIconView shows.
 * EARN and REDEEM share one drawable and differ only in their size dimension.
 */
package com.quatador.flamingo.profile.screen.activity

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.quatador.flamingo.profile.screen.R
import com.quatador.flamingo.repositories.points.UserActivity.UserActivityType

/**
 * The type field lets each entry be matched back to its activity type. UNKNOWN is the fallback
 * entry.
 */
enum class ActivityIconType(val type: UserActivityType , @DrawableRes val drawableId: Int, @DimenRes val sizeDimenId: Int) {
    EARN(UserActivityType.EARN, R.drawable.ic_points_purple_10dp, R.dimen.point_icon_earn_size),
    REDEEM(UserActivityType.REDEEM, R.drawable.ic_points_purple_10dp, R.dimen.point_icon_redeem_size),
    BOOKKEEPING(UserActivityType.BOOKKEEPING, R.drawable.ic_points_star, R.dimen.point_icon_bookkeeping_size),
    UNKNOWN(UserActivityType.UNKNOWN, R.drawable.ic_points_grey_10dp, R.dimen.point_icon_unknown_size)
}
