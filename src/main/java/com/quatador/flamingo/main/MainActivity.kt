/*
 * Concrete activity taking all behaviour from CachedViewActivity and, through it, MainActivity2.
 */
package com.quatador.flamingo.main

internal class MainActivity : CachedViewActivity()
