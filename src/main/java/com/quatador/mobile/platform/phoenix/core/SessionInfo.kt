package com.quatador.mobile.platform.phoenix.core

/*
 * Defines a set of interfaces to provide information about android app
 */
interface SessionInfo
{
    /**
     * Get the "secret"
     * @return Secret String
     */
    fun getSecret():String

    /**
     * Get the namespace
     * @return Namespace String
     */
    fun getNamespace():String


    /**
     * Get the android package name
     * @return android package name String
     */
    fun getPackageName():String
}
