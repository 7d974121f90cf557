/*
 * Empty marker interface; CanvassParams.authListener holds this type.
 */
package com.yahoo.canvass.stream.params

interface ExtraCallbacks
