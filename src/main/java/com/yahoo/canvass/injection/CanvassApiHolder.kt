/*
 * Holds a CanvassApi set after construction; reading api before that throws.
 */
package com.yahoo.canvass.injection

import com.yahoo.canvass.stream.data.service.CanvassApi

class CanvassApiHolder : CanvassComponent {
    lateinit var api : CanvassApi

    companion object DEFAULT
}
