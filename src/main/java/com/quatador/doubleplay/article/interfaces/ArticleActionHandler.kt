/*
 * Contract for reacting to article actions: a suspending handler for action strings that reports a
 * Boolean, and a call to show an action for given content.
 */
package com.quatador.doubleplay.article.interfaces

import android.content.Context
import com.quatador.doubleplay.ui.common.actions.ClickType

/**
 * article action handler interface
 */
interface ArticleActionHandler {
    /**
     * handle action click
     */
    suspend fun handleAction(action: String, context: Context): Boolean

    fun showAction(clickType: ClickType, articleContent: IArticleContent, context: Context)

}
