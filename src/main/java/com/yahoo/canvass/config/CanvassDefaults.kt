/*
 * Declares an empty CanvassDefaults class with no members or behavior.
 */
package com.yahoo.canvass.config

class CanvassDefaults
