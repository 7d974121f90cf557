/*
 * Checks the app's string resources and manifest for settings the authentication library needs. On
 * the first problem found it throws a PhoenixException that names the failed setting and the
 * matching readme section. Each check method stands alone and reads from the context it is given,
 * so callers choose which checks run and in what order. A process-wide flag records that checking
 * has taken place.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.quatador.mobile.platform.phoenix.common.R.string as StringIds

internal object ConfigValidator {
    /**
     * Starts false, and only markConfigChecked can set it, to true; nothing here resets it, so
     * once set it stays true for the life of the process.
     */
    var isConfigChecked: Boolean = false
        private set

    fun markConfigChecked(isDebuggable: Boolean) {
        isConfigChecked = true
    }

    fun checkAttestationKey(applicationContext: Context) {
        // TextUtils.isEmpty treats both null and "" as empty, so a resource that is defined but
        // left blank fails this check.
        if (TextUtils.isEmpty(applicationContext.getString(StringIds.ATTEST_API_KEY))) {
            throw PhoenixException(
                PhoenixException.ExceptionType.ATTESTATION_KEY_SHOULD_NOT_BE_EMPTY,
                PhoenixException.ReadMeSection.ATTESTATION_KEY_SECTION
            )
        }
    }

    fun checkAccountSettings(context: Context) {
        // Checks run top to bottom and stop at the first throw, so when both values are blank only
        // the account type error is reported.
        if (TextUtils.isEmpty(context.getString(StringIds.account_type))) {
            throw PhoenixException(
                PhoenixException.ExceptionType.ACCOUNT_TYPE_SHOULD_NOT_BE_EMPTY,
                PhoenixException.ReadMeSection.ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION
            )
        }

        if (TextUtils.isEmpty(context.getString(StringIds.account_authenticator_label))) {
            throw PhoenixException(
                PhoenixException.ExceptionType.ACCOUNT_AUTHENTICATOR_LABEL_SHOULD_NOT_BE_EMPTY,
                PhoenixException.ReadMeSection.ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION
            )
        }
    }

    fun checkClientSettings(context: Context) {
        if (TextUtils.isEmpty(context.getString(StringIds.client_id))) {
            throw PhoenixException(
                PhoenixException.ExceptionType.CLIENT_ID_SHOULD_NOT_BE_EMPTY,
                PhoenixException.ReadMeSection.AUTH_CONFIG_XML_SECTION
            )
        }

        if (TextUtils.isEmpty(context.getString(StringIds.oath_idp_top_level_domain))) {
            throw PhoenixException(
                PhoenixException.ExceptionType.OATH_IDP_TOP_LEVEL_DOMAIN_SHOULD_NOT_BE_EMPTY,
                PhoenixException.ReadMeSection.AUTH_CONFIG_XML_SECTION
            )
        }

        if (TextUtils.isEmpty(context.getString(StringIds.redirect_uri))) {
            throw PhoenixException(
                PhoenixException.ExceptionType.REDIRECT_URI_SHOULD_NOT_BE_EMPTY,
                PhoenixException.ReadMeSection.AUTH_CONFIG_XML_SECTION
            )
        }
    }

    fun checkManifestPermissions(context: Context) {
        try {
            // With GET_PERMISSIONS, PackageInfo.permissions lists the permissions the package
            // defines in its manifest, not the ones it requests, and it can be null when there are
            // none.
            val permissions =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).permissions
            if (permissions != null && permissions.isNotEmpty()) {
                for (permission in permissions) {
                    if (permission.name == "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP") {
                        throw PhoenixException(
                            PhoenixException.ExceptionType.NON_YAHOO_APP_SHOULD_REMOVE_YAHOO_INTER_APP_PERMISSION,
                            PhoenixException.ReadMeSection.ANDROID_MANIFEST_SECTION
                        )
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // If the lookup of the app's own package fails, the check is skipped and no exception
            // reaches the caller.
            e.printStackTrace()
        }
    }
}
