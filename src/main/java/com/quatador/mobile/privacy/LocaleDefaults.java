/*
 * Gives implementers US country and English language codes as inherited constants.
 */
package com.quatador.mobile.privacy;

import java.util.Locale;

interface LocaleDefaults {

    interface Values {

        String country = Locale.US.getCountry();

        String language = Locale.ENGLISH.getLanguage();
    }
}
