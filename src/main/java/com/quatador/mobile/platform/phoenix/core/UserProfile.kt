/*
 * Builds a UserProfile from a JSON profile response; the private constructor leaves parse as the
 * only way to create one.
 */
package com.quatador.mobile.platform.phoenix.core

import org.json.JSONException
import org.json.JSONObject

/**
 * Model object for holding a parsed user profile.
 */
class UserProfile private constructor() {
    @JvmField var name: String? = null
    @JvmField var familyName: String? = null
    @JvmField var givenName: String? = null
    @JvmField var nickname: String? = null
    @JvmField var email: String? = null
    @JvmField var brand: String? = null
    @JvmField var sub: String? = null

    // 192x192 picture url from the profile json
    @JvmField var profileImageUrl: String? = null

    companion object {
        @Throws(JSONException::class)
        fun parse(response: String): UserProfile {
            val userProfile = UserProfile()
            val jsonObj = JSONObject(response)
            // optString without a fallback returns "" for a missing key, so these fields are empty
            // strings rather than null when the key is absent.
            userProfile.name = jsonObj.optString("name")
            userProfile.familyName = jsonObj.optString("family_name")
            userProfile.givenName = jsonObj.optString("given_name")
            userProfile.nickname = jsonObj.optString("nickname")
            userProfile.email = jsonObj.optString("email")
            // The null fallback makes brand the only text field that is null when its key is
            // missing.
            userProfile.brand = jsonObj.optString("brand", null)
            userProfile.sub = jsonObj.optString("sub")
            if (jsonObj.has("profile_images")) {
                // If profile_images exists but is not an object, getJSONObject throws a
                // JSONException to the caller; when the key is absent, profileImageUrl stays null.
                val jsonImages = jsonObj.getJSONObject("profile_images")
                userProfile.profileImageUrl = jsonImages.optString("image192")
            }
            return userProfile
        }
    }
}
