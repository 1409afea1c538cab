/*
 * Shows a non-draggable bottom sheet at 90% of display height whose WebView loads the app store's
 * WAM controller page, passing the request body as JSON in the wam_data query. Events the page
 * posts through the JavaScript bridge go to onWamEventReceive, tagged with appId. Navigation is
 * filtered so that only reloads of the current URL stay inside the WebView. File pickers are
 * handed to the host through onFileChooserShow, and the host must return the picker result through
 * handleFileUploadIntent so the shared WebViewAttachmentModule can answer the pending callback. If
 * inflation fails, the sheet dismisses itself.
 */
package io.channel.plugin.android.feature.app_command

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChDialogBottomsheetWamControllerWebViewBinding
import com.dordavel.channel.plugin.android.util.IntentUtils
import com.dordavel.channel.plugin.android.util.ParseUtils
import com.dordavel.channel.plugin.android.util.draw.Display
import com.dordavel.channel.plugin.android.view.dialog.bottom_sheet.BaseBottomSheetDialog
import io.channel.plugin.android.feature.chat.model.WamDataRequestBody
import io.channel.plugin.android.feature.web_view.WebViewAttachmentModule
import io.channel.plugin.android.feature.web_view.WebViewDownloadListener
import io.channel.plugin.android.model.web_view.WamEvent
import io.channel.plugin.android.util.UrlUtils
import java.net.URI

internal const val LOG_TAG = "ChannelPlugin"

/**
 * Appended to the app store endpoint; the serialized WamDataRequestBody follows the equals sign
 * directly.
 */
internal const val WamControllerPathAndQueryParam = "/public/wam-controller/v1/?wam_data="

/**
 * The bridge is exposed to page scripts under this name, as window.channelMobileWamController.
 */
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
    // Removing the "; wv" token makes the user agent read like the regular browser's rather than a
    // WebView's.
    userAgentString = userAgentString.replace("; wv", "")
}

class WamControllerWebViewBottomSheet(
    context: Context,
    private val appId: String,
    private val wamDataRequestBody: WamDataRequestBody,
    private val onFileChooserShow: (intent: Intent) -> Unit,
    private val onWamEventReceive: (event: WamEvent, appId: String) -> Unit,
) : BaseBottomSheetDialog(context) {

    /**
     * Holds the pending file callback between onShowFileChooser and handleFileUploadIntent, so
     * both must use this same instance.
     */
    private val webViewAttachmentModule = WebViewAttachmentModule()
    private lateinit var binding: ChDialogBottomsheetWamControllerWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A failing WebView inflation closes the dialog instead of crashing
        binding = try {
            ChDialogBottomsheetWamControllerWebViewBinding.inflate(LayoutInflater.from(context))
        } catch (e: Exception) {
            Log.w(LOG_TAG, "WebView init guard: WamControllerWebViewBottomSheet/inflate [${e.javaClass.simpleName}]")
            // Dismissal is posted to run after onCreate returns; the early return leaves binding
            // unset, so nothing below may touch it.
            Handler(Looper.getMainLooper()).post { dismiss() }
            return
        }
        setWamControllerBottomSheetBehavior()

        // With endpoint E this yields E/public/wam-controller/v1/?wam_data={…}, where the JSON is
        // appended exactly as the custom Gson produces it.
        val wamControllerUrl = "${context.getString(R.string.app_store_api_endpoint)}$WamControllerPathAndQueryParam${ParseUtils.getCustomGson().toJson(wamDataRequestBody)}"
        binding.chWebViewWamControllerWebView.apply {
            settings.initializeWebViewSetting()
            setDownloadListener(WebViewDownloadListener(context))
            addJavascriptInterface(
                ChannelMobileWamControllerBridge {
                    // Every event from the page is forwarded with this sheet's appId, so the
                    // receiver knows which app issued it.
                    onWamEventReceive(it, appId)
                }, ChannelMobileWamController
            )
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(
                    view: WebView,
                    url: String,
                    favIcon: Bitmap?
                ) {
                    binding.chProgressWamControllerWebView.visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView, url: String) {
                    binding.chProgressWamControllerWebView.visibility = View.GONE
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    // about:blank is swallowed. An http(s) URL equal to the page already shown
                    // continues in the WebView, and any other is opened outside through
                    // IntentUtils. Non-network schemes never load here, and intent: URLs are
                    // parsed and launched as activities.
                    return if (request.url.toString() == "about:blank") {
                        true
                    } else if (URLUtil.isNetworkUrl(request.url.toString())) {
                        if (URI(this@apply.url) == URI(request.url.toString())) {
                            false
                        } else {
                            IntentUtils
                                .setUrl(this@apply.context, request.url.toString())
                                .startActivity()
                                .let { true }
                        }
                    } else {
                        if (UrlUtils.isIntentUrl(request.url.toString())) {
                            val intent = Intent.parseUri(request.url.toString(), 0)
                            this@apply.context.startActivity(intent)
                        }
                        true
                    }
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    // The module keeps filePathCallback until the host reports the picker result.
                    val intent = webViewAttachmentModule.getIntentChooser(
                        filePathCallback,
                        fileChooserParams.acceptTypes
                    )

                    onFileChooserShow(intent)
                    // Returning true tells the WebView that the callback will be answered later,
                    // through handleFileUploadIntent.
                    return true
                }
            }
            loadUrl(wamControllerUrl)
        }

        addContentView(binding.root)
    }

    /**
     * The host calls this with the result of the intent it received from onFileChooserShow, which
     * completes the held file callback.
     */
    fun handleFileUploadIntent(resultCode: Int, intent: Intent?) {
        webViewAttachmentModule.handleResult(
            resultCode = resultCode,
            data = intent
        )
    }

    private fun setWamControllerBottomSheetBehavior() {
        // With dragging off, swipes inside the page neither move nor close the sheet.
        behavior.isDraggable = false
        findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            ?.let { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet)
                val layoutParams = bottomSheet.layoutParams
                // On a 2000-pixel-tall display the sheet is fixed at 1800 pixels.
                layoutParams.height = (Display.getHeight(context) * 0.90).toInt()
                bottomSheet.requestLayout()
            }
    }
}
