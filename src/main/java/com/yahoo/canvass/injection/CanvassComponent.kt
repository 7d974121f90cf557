/*
 * Empty marker interface, implemented by CanvassApiHolder so it types as a component.
 */
package com.yahoo.canvass.injection

interface CanvassComponent
