/*
 * Holds setup options that travel inside the launch intent as a Parcelable: two required link
 * strings, plus optional colors and image resource ids.
 */
package me.sync.callerid.sdk

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import me.sync.callerid.calls.theme.scheme.CidColor

@Parcelize
data class CidSetupConfig(
    val privacyPolicyLink: String,
    val termsOfUseLink: String,
    val backgroundColor: CidColor? = null,
    val positiveBtnColor: CidColor? = null,
    val textLinkColor: CidColor? = null,
    val setupImageResId: Int? = null,
    val drawOnTopImageResId: Int? = null,
    val callerIdOnLockScreenImageResId: Int? = null,
    val autoStartImageResId: Int? = null,
) : Parcelable

fun CidSetupConfig.isPrivacyPolicyLinkValid(): Boolean = privacyPolicyLink.isNotBlank()

fun CidSetupConfig.isTermsOfUseLinkValid(): Boolean = termsOfUseLink.isNotBlank()

/**
 * Both links must be non-blank; for example, a whitespace-only terms link makes this false even
 * when the privacy link is set.
 */
fun CidSetupConfig.isValid(): Boolean = isPrivacyPolicyLinkValid() && isTermsOfUseLinkValid()
