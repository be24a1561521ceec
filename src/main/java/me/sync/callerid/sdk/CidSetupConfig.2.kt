package me.sync.callerid.sdk

fun CidSetupConfig.isPrivacyPolicyLinkValid(): Boolean = privacyPolicyLink.isNotBlank()

fun CidSetupConfig.isTermsOfUseLinkValid(): Boolean = termsOfUseLink.isNotBlank()

/**
 * Both links must be non-blank; whitespace-only text counts as missing.
 */
fun CidSetupConfig.isValid(): Boolean = isPrivacyPolicyLinkValid() && isTermsOfUseLinkValid()
