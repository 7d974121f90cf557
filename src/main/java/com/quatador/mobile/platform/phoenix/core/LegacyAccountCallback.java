/*
 * Deprecated alias of AccountCallback that declares no methods of its own.
 */
package com.quatador.mobile.platform.phoenix.core;

@Deprecated
public interface LegacyAccountCallback extends AccountCallback {}
