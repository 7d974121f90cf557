/*
 * Holds a profile's display name and image URI, both empty by default.
 */
package com.quatador.flamingo.profile.screen

data class ProfileUser(val userName: String = "", val imageUri: String = "")
