@file:JvmName("WamControllerWebViewBottomSheetKt")

package io.channel.plugin.android.feature.app_command

import android.webkit.WebSettings

internal const val LOG_TAG = "ChannelPlugin"

internal const val WamControllerPathAndQueryParam = "/public/wam-controller/v1/?wam_data="

internal const val ChannelMobileWamController = "channelMobileWamController"

internal fun WebSettings.initializeWebViewSetting() {
    javaScriptEnabled = true // Set javascript
    loadWithOverviewMode = true
    useWideViewPort = true
    setSupportZoom(false) // Set zoom
    allowFileAccess = true
    builtInZoomControls = true
    displayZoomControls = false
    cacheMode = WebSettings.LOAD_NO_CACHE
    domStorageEnabled = true
    userAgentString = userAgentString.replace("; wv", "")
}
