/*
 * Holds a title and a subtitle as two mutable package-level strings.
 */
package com.quatador.mobile.platform.phoenix.core;

final class AccountInfoText {
    String title;
    String subtitle;
}
