/*
 * Mutable holder for one token string, null until assigned.
 */
package com.quatador.mobile.platform.phoenix.core;

final class TokenHolder {
    String token;
}
