/*
 * Chooses one value from a version-keyed map by comparing each key with the version string given
 * to the constructor. Keys are exact versions such as "4.4" or constraints prefixed by ">=", "<=",
 * ">", "<" or "~>", and "__def" supplies the fallback. select walks the entries in the map's
 * iteration order and returns the value of the first key that matches. parseVersion turns both
 * sides into major, minor and micro numbers, where a missing segment is -1 and is skipped in most
 * comparisons.
 */
package com.yahoo.android.yconfig.internal.params.selector;

import java.util.Map;

/**
 * Defines a function that handles OS or application version numbers. Takes into
 * account the rules for version number comparisons
 * 
 */
public final class VersionSelector implements ParamValueHandler {
    private String version;

    public VersionSelector(String version) {
        this.version = version;
    }

    @Override
	public final Object select(Object params) {
        boolean result = false;
        String key;
        Object value;
        Object defaultValue = null;
        
        if (params instanceof Map<?, ?>) {
            @SuppressWarnings("unchecked")
			Map<String, Object> mapObj = (Map<String, Object>) params;
            for (Map.Entry<String, Object> e : mapObj.entrySet()) {
                result = false;
                key = e.getKey();
                value = e.getValue();
                if (key.equals("__def"))
                    defaultValue = value;
                else {
                    String versionNum = key.trim();
                    boolean exactMatch = true;
                    // A key that trims to empty leaves result false, so it never matches.
                    if (!versionNum.equals("")) {
                        boolean rangeTilde = versionNum.matches("^~>(.*)");
                        boolean rangeGe = versionNum.matches("^>=(.*)");
                        boolean rangeLe = versionNum.matches("^<=(.*)");
                        boolean rangeGt = versionNum.matches("^>(.*)");
                        boolean rangeLt = versionNum.matches("^<(.*)");

                        // ">=" also matches the ">" pattern and "<=" matches the "<" one, so the
                        // chains below must test the two-character prefixes first; e.g. ">=4.4"
                        // loses two characters and is handled as rangeGe, not rangeGt.
                        exactMatch = !rangeTilde & !rangeGe & !rangeLe & !rangeGt & !rangeLt;
                        if (rangeTilde || rangeGe || rangeLe)
                            versionNum = versionNum.substring(2);
                        else if (rangeGt || rangeLt)
                            versionNum = versionNum.substring(1);

                        Version devVersion = parseVersion(this.version);
                        Version itemVersion = parseVersion(versionNum);

                        // Segments missing on either side act as wildcards: key "4.4" against
                        // device "4.4.2" compares 4 with 4 and 4 with 4, skips micro because the
                        // key's micro is -1, and matches.
                        if (exactMatch) {
                            result = (devVersion.major == itemVersion.major);
                            if (result) {
                                if (devVersion.minor >= 0 && itemVersion.minor >= 0)
                                    result &= (devVersion.minor == itemVersion.minor);
                                if (result) {
                                    if (devVersion.micro >= 0 && itemVersion.micro >= 0)
                                        result &= (devVersion.micro == itemVersion.micro);
                                }
                            }
                        } else if (rangeGe) {
                            result = (devVersion.major >= itemVersion.major);
                            if (result && devVersion.major == itemVersion.major) {
                                if (devVersion.minor >= 0 && itemVersion.minor >= 0)
                                    result &= (devVersion.minor >= itemVersion.minor);
                                // Micro only decides when the minors tie or one side lacks a
                                // minor; e.g. ">=4.4.3" with device "4.4.2" fails on 2 >= 3.
                                if (result && (devVersion.minor == itemVersion.minor
                                        || devVersion.minor < 0 || itemVersion.minor < 0)) {
                                    if (devVersion.micro >= 0 && itemVersion.micro >= 0)
                                        result &= (devVersion.micro >= itemVersion.micro);
                                }
                            }
                        } else if (rangeGt) {
                            // The else branch here means the majors are equal; when the minors tie
                            // and a micro is missing, result stays false, so ">4.4" does not match
                            // device "4.4.2".
                            if (devVersion.major > itemVersion.major)
                                result = true;
                            else if (devVersion.major >= itemVersion.major) {
                                // a differing minor decides; otherwise the micro segment does
                                if (devVersion.minor >= 0 && itemVersion.minor >= 0
                                        && devVersion.minor != itemVersion.minor) {
                                    result = devVersion.minor > itemVersion.minor;
                                } else if (devVersion.micro >= 0 && itemVersion.micro >= 0)
                                    result = devVersion.micro > itemVersion.micro;
                            }
                        } else if (rangeLe) {
                            result = (devVersion.major <= itemVersion.major);
                            if (result && devVersion.major == itemVersion.major) {
                                if (devVersion.minor >= 0 && itemVersion.minor >= 0)
                                    result &= (devVersion.minor <= itemVersion.minor);
                                if (result && (devVersion.minor == itemVersion.minor
                                        || devVersion.minor < 0 || itemVersion.minor < 0)) {
                                    if (devVersion.micro >= 0 && itemVersion.micro >= 0)
                                        result &= (devVersion.micro <= itemVersion.micro);
                                }
                            }
                        } else if (rangeLt) {
                            // Mirror of the > case: "<4.5" with device "4.4.9" matches because the
                            // minors differ and 4 < 5.
                            if (devVersion.major < itemVersion.major)
                                result = true;
                            else if (devVersion.major <= itemVersion.major) {
                                // a differing minor decides; otherwise the micro segment does
                                if (devVersion.minor >= 0 && itemVersion.minor >= 0
                                        && devVersion.minor != itemVersion.minor) {
                                    result = devVersion.minor < itemVersion.minor;
                                } else if (devVersion.micro >= 0 && itemVersion.micro >= 0) {
                                    result = (devVersion.micro < itemVersion.micro);
                                }
                            }
                        } else if (rangeTilde) {
                            // With micros on both sides, the majors must be equal, the device
                            // minor must be the key's or one above it, and the device micro must
                            // be at least the key's, so "~>1.2.3" matches "1.3.4" but not "1.3.0".
                            // With minors only, any equal major with a minor at least the key's
                            // matches. With majors only, "~>2" matches any major of 2 or more.
                            if (itemVersion.micro >= 0 && devVersion.micro >= 0)
                                result = (devVersion.micro >= itemVersion.micro)
                                        && (devVersion.minor >= itemVersion.minor)
                                        && (devVersion.minor <= itemVersion.minor + 1)
                                        && (devVersion.major == itemVersion.major);
                            else if (itemVersion.minor >= 0 && devVersion.minor >= 0)
                                result = (devVersion.minor >= itemVersion.minor)
                                        && (devVersion.major == itemVersion.major);
                            else
                                result = (devVersion.major >= itemVersion.major);
                        }
                    }
                }

                // The first matching entry returns at once; a __def entry never gets here with
                // result true, because result is reset to false for each entry.
                if (result)
                    return value;
            }
        }
        // Null when params is not a map, or when no key matches and there is no __def entry.
        return defaultValue;
	}

	/**
	 * Translates the version string to a Version object.
	 * 
	 * @param value
	 *            the version string e.g. 1.4.1
	 * @return a Version object containing the major.minor.micro segments
     */
    private static Version parseVersion(final String value) {
        if (value == null)
            return null;
        // Splits on literal dots, so "10.3.1" gives 10, 3 and 1, "5" gives 5 with minor and micro
        // at -1, and any fourth segment is ignored.
        String[] components = value.split("\\.");
        int major = -1;
        int minor = -1;
        int micro = -1;

        // each segment is parsed on its own; an unparsable segment stays -1
        if (components.length > 0) {
            try {
                major = Integer.parseInt(components[0]);
            } catch (NumberFormatException nfe) {
                major = -1;
            }
        }
        if (components.length > 1) {
            try {
                minor = Integer.parseInt(components[1]);
            } catch (NumberFormatException nfe) {
                minor = -1;
            }
        }
        if (components.length > 2) {
            try {
                // A non-numeric micro such as "1-beta" in "2.0.1-beta" leaves micro at -1, which
                // the comparisons treat as absent.
                micro = Integer.parseInt(components[2]);
            } catch (NumberFormatException nfe) {
            }
        }
        return new Version(major, minor, micro);
	}
}
