/*
 * Defines the runtime exception thrown for integration setup errors. Its message joins the
 * ExceptionType name, a fixed reference string and the ReadMeSection text, so each error points to
 * the documentation section that describes the required setup.
 */
package com.quatador.mobile.platform.phoenix.core

class PhoenixException(exceptionType: ExceptionType, readMeDocSection: ReadMeSection) : RuntimeException(exceptionType.toString() + " https://git.example/mobile-platforms/phoenix-android" + readMeDocSection) {
  enum class ReadMeSection {
    ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION,
    AUTH_CONFIG_XML_SECTION,
    ANDROID_MANIFEST_SECTION,
    PHOENIX_INIT_SECTION,
    ATTESTATION_KEY_SECTION;

    /**
     * Each section's text is a fragment appended to the end of the exception message.
     */
    override fun toString(): String {
      return when (this) {
        ReadMeSection.ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION -> "#3-account-type-for-your-namespace"
        ReadMeSection.AUTH_CONFIG_XML_SECTION -> "#4-auth_configxml"
        ReadMeSection.ANDROID_MANIFEST_SECTION -> "#5-androidmanifestxml"
        ReadMeSection.PHOENIX_INIT_SECTION -> "#7-initialize-phoenixversion-700-and-above"
        ReadMeSection.ATTESTATION_KEY_SECTION -> "To be updated in [4/4] Attestation integration PR"
      }
    }
  }

  /**
   * These rely on the default enum toString. For example, CLIENT_ID_SHOULD_NOT_BE_EMPTY paired
   * with AUTH_CONFIG_XML_SECTION gives a message that starts with "CLIENT_ID_SHOULD_NOT_BE_EMPTY "
   * and ends with "#4-auth_configxml".
   */
  enum class ExceptionType {
    ACCOUNT_TYPE_SHOULD_NOT_BE_EMPTY,
    ACCOUNT_AUTHENTICATOR_LABEL_SHOULD_NOT_BE_EMPTY,
    CLIENT_ID_SHOULD_NOT_BE_EMPTY,
    OATH_IDP_TOP_LEVEL_DOMAIN_SHOULD_NOT_BE_EMPTY,
    REDIRECT_URI_SHOULD_NOT_BE_EMPTY,
    NON_YAHOO_APP_SHOULD_REMOVE_YAHOO_INTER_APP_PERMISSION,
    PHOENIX_INIT_SHOULD_BE_CALLED_FIRST,
    ATTESTATION_KEY_SHOULD_NOT_BE_EMPTY,
  }

  companion object
}
