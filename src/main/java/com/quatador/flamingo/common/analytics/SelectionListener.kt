package com.quatador.flamingo.common.analytics

/**
 * Only open and close have argument-free forms; every other callback requires a property.
 */
interface SelectionListener {

    fun onOpen()

    fun onOpenWith(property: String)

    fun onOpenWithFlag(property: String, negative: Boolean)


    fun onClose()

    fun onCloseWith(property: String)


    fun onCancel(property: String)


    fun onSelect(property: String)

    fun onDeselect(property: String)


    fun onConfirm(property: String)

    fun onDecline(property: String)


    fun onDismissWith(property: String)

}
