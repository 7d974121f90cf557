package com.yahoo.canvass.stream.ui.view.actions

/**
 * The host app's bottom-navigation settings for the comments screen, handed in with the params
 * and kept as CanvassConfig.canvassTheme. Declares no members; the host's type implements it.
 */
interface BottomNavConfig
