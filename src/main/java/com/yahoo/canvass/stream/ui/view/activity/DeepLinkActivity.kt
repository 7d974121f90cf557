package com.yahoo.canvass.stream.ui.view.activity

/**
 * Activity to launch deep link.
 */
internal class DeepLinkActivity : CanvassActivity() {
    /**
     * Keeps all of CanvassActivity's behaviour unchanged.
     */
    companion object
}
