/*
 * Creates the per-request data a consent flow starts from. A ConsentInfo can be made only through
 * newConsentInfo and its builder. Its constructor captures the caller's context and package name,
 * the chosen callback and namespace, a fresh random request id with its SHA-256 hash, and the
 * device's privacy namespace and locale from DeviceInfo. RandomStrings supplies the id and
 * DigestFactory the hash function, while ConsentCallback delivers either a ConsentUri wrapping a
 * built Uri or an exception.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public final class ConsentApi {

    /**
     * Fields are final once built, and each construction draws a new request id, so two builds
     * from the same builder carry different ids and hashes.
     */
    public static final class ConsentInfo implements LocaleDefaults.Values {
        final Context context;
        public final String packageName;
        public final ConsentCallback callback;
        public final String namespace;
        final String requestId;
        final String requestIdHash;
        public final String deviceId;
        public final String deviceLocale;

        private ConsentInfo(ConsentInfoBuilder builder) {
            this.context = builder.context;
            this.packageName = this.context.getPackageName();
            this.callback = builder.callback;
            this.namespace = builder.namespace;
            this.requestId = RandomStrings.randomString();
            MessageDigest digest = DigestFactory.getDigest("SHA-256");
            digest.update(this.requestId.getBytes(Charset.defaultCharset()));
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            // The digest is 32 bytes, which encodes to 43 characters with no '=' padding, no line
            // breaks, and '-' and '_' in place of '+' and '/', so the hash can sit in a URI
            // unescaped.
            this.requestIdHash = Base64.encodeToString(digest.digest(), flags);
            this.deviceId = DeviceInfo.getPrivacyNamespace(context);
            this.deviceLocale = DeviceInfo.getLocale();
        }

        public static final class ConsentInfoBuilder {
            ConsentCallback callback;
            String namespace;
            Context context;

            private ConsentInfoBuilder() {throw new UnsupportedOperationException("Cannot create instance");}

            private ConsentInfoBuilder(@NonNull Context context) {
                // The @NonNull annotation is not enforced at run time, so this check makes a null
                // context fail here instead of later in the ConsentInfo constructor.
                if (context == null) throw new NullPointerException("Context cannot be null");
                this.context = context;
            }

            public final ConsentInfoBuilder setCallback(@NonNull ConsentCallback callback) {
                this.callback = callback;
                return this;
            }

            public final ConsentInfoBuilder setNamespace(@NonNull String namespace) {
                this.namespace = namespace;
                return this;
            }

            @NonNull
            public final ConsentInfo build() {
                // build checks neither callback nor namespace, so either one left unset is null in
                // the resulting ConsentInfo.
                return new ConsentInfo(this);
            }
        }

        @NonNull
        public static ConsentInfoBuilder newConsentInfo(@NonNull Context context) {
            return new ConsentInfoBuilder(context);
        }
    }

    public static final class ConsentUri {
        public final Uri uri;

        ConsentUri(Uri.Builder builder) {
            this.uri = builder.build();
        }
    }

    public interface ConsentCallback {
        void onSuccess(ConsentUri consentUri);
        void onError(Exception e);
    }

    // region RandomStrings
    static final class RandomStrings {
        private static final Random random = new SecureRandom();
        private static final char[] alphabet;

        static {
            // Do not include URI restricted or URI reserved chars.
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            alphabet = chars.toCharArray();
        }

        @NonNull
        static String randomString() {
            // Thirty-two characters drawn uniformly from the 62-symbol alphabet give about 190
            // bits of randomness, and nextInt keeps each index in 0..61.
            char[] result = new char[32];
            for (int i = 0; i < result.length; i++) {
                int j = random.nextInt(alphabet.length);
                result[i] = alphabet[j];
            }
            return new String(result);
        }
    }
    // endregion

    // region DigestFactory
    static final class DigestFactory {
        /**
         * Returns null instead of throwing when the platform lacks the algorithm, so callers see
         * no checked exception.
         */
        static MessageDigest getDigest(String algorithm) {
            try {
                return MessageDigest.getInstance(algorithm);
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }
    }
    // endregion
}
