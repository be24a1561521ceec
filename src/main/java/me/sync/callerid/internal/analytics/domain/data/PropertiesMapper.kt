/*
 * Flattens the current device and app info into the PropertiesDC that is sent with every analytics
 * batch. Each field is read from properties.deviceInfo.value after a cast to ClientInfo, so a
 * value of any other type throws ClassCastException instead of producing a payload. The A/B test
 * field is not a structured value: it is a single string assembled from the setup settings.
 * Because the settings are read at call time, a batch reports the settings in force when it is
 * built.
 */
package me.sync.callerid.internal.analytics.domain.data

import javax.inject.Inject

import me.sync.callerid.DeviceInfoProvider as SdkProperties
import me.sync.callerid.setupSettings
import me.sync.callerid.internal.analytics.domain.remote.PropertiesDC

internal class PropertiesMapper @Inject constructor(
) {

  fun map(
    properties: SdkProperties
  ): PropertiesDC {
    // The advertising id's current value is what gets sent under the sdk_user_id key.
    val deviceUuid =
      (properties.deviceInfo.value as SdkProperties.ClientInfo)
        .advertisingId.value
    val clientInfo = properties.deviceInfo.value as SdkProperties.ClientInfo

    return PropertiesDC(
      deviceUuid = deviceUuid,
      sdkVersion = (properties.deviceInfo.value as SdkProperties.ClientInfo).sdkVersion,
      appVersionCode = (properties.deviceInfo.value as SdkProperties.ClientInfo).appVersionCode,
      packageName = (properties.deviceInfo.value as SdkProperties.ClientInfo).packageName,
      appVersionName = (properties.deviceInfo.value as SdkProperties.ClientInfo).appVersion,
      osName = (properties.deviceInfo.value as SdkProperties.ClientInfo).os,
      osVersion = (properties.deviceInfo.value as SdkProperties.ClientInfo).osVersion,
      brand = (properties.deviceInfo.value as SdkProperties.ClientInfo).brand,
      manufacturer = (properties.deviceInfo.value as SdkProperties.ClientInfo).manufacturer,
      model = (properties.deviceInfo.value as SdkProperties.ClientInfo).model,
      carrier = (properties.deviceInfo.value as SdkProperties.ClientInfo).carrier,
      country = (properties.deviceInfo.value as SdkProperties.ClientInfo).country,
      language = (properties.deviceInfo.value as SdkProperties.ClientInfo).language,
      abTestVariants = buildString {
        // Each setting is written as name=value followed by "::", including after the last one, so
        // the result looks like
        // mainScreenUiMode=<mode>::showCloseSetupConfirmationDialog=<flag>::…::setupCloseButtonShowDelay=<delay>::,
        // in the order of these appends.
        append("mainScreenUiMode=${clientInfo.sdkProperties.settings.setupSettings.mainScreenUiMode}::")
        append("showCloseSetupConfirmationDialog=${clientInfo.sdkProperties.settings.setupSettings.showCloseSetupConfirmationDialog}::")
        append("permissionsOverlayMode=${clientInfo.sdkProperties.settings.setupSettings.permissionsOverlayMode}::")
        append("permissionsOverlayDelayMils=${clientInfo.sdkProperties.settings.setupSettings.permissionsOverlayDelayMils}::")
        append("useXAsSetupBackButton=${clientInfo.sdkProperties.settings.setupSettings.useXAsSetupBackButton}::")
        append("setupCloseButtonShowDelay=${clientInfo.sdkProperties.settings.setupSettings.setupCloseButtonShowDelay}::")
      }
    )
  }

}
