/*
 * Wraps a SecurityException and, each time its message is read, asks the AccountManager for the
 * registered authenticators to append a diagnosis.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;

/**
 * <p>
 *     Custom exception - AuthenticatorNotFoundException
 *     Wraps a SecurityException and adds details about the authenticators
 *     registered with the AccountManager to its message.
 *
 * </p>
 */
public final class AuthenticatorNotFoundException extends SecurityException {

    private final AccountManager accountManager;

    AuthenticatorNotFoundException(SecurityException cause, AccountManager accountManager) {
        super(cause);
        this.accountManager = accountManager;
    }

    @Override
    public final String getMessage() {
        // Every call queries AccountManager again, so the text reflects the authenticators
        // registered at that moment.
        return super.getMessage() + "\n" + describeAuthenticators();
    }

    private String describeAuthenticators() {
        AuthenticatorDescription[] authenticators = accountManager.getAuthenticatorTypes();
        StringBuilder signers = new StringBuilder();
        signers.append("Other authenticators registered with AccountManager are: \n");
        // The first authenticator whose type starts with either account-type prefix ends the loop
        // with signing-certificate guidance naming its package. In that case the header and any
        // types gathered so far are discarded.
        for (AuthenticatorDescription authenticator : authenticators) {
            if (authenticator.type.startsWith("com.yahoo.mobile.client.share.account")
                    || authenticator.type.startsWith("com.quatador.mobile.phoenix")) {
                  return "If seeing error message \\\'caller uid is different than the authenticator\\\'s uid\\\',\\n\n" +
                        "        compare current application\\\'s signing certificate against " + authenticator.packageName + "\\\'s signing certificate\\n\n" +
                        "        If they are different, try uninstalling " + authenticator.packageName +
                        " and running your application again.\\n\n" +
                        "        You cannot have two apps on the device signed with different certificates.\\n" +
                        " See \n" +
                        "https://git.example/mobile-platforms/phoenix-android#securityexception-on-debug-builds \n" +
                        "for more information";
            }
            signers.append("\t").append(authenticator.type).append("\n");
        }

        // Reached only when no type matches either prefix; the header is followed by every
        // registered type, one per tab-indented line.
        return "Authenticator for account type \'com.yahoo.mobile.client.share.account\' or \'com.quatador.mobile.phoenix\' not found.\n" + signers.toString();

    }

}
