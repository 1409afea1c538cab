/*
 * Shows one URL, taken from the launching intent's "url" extra, in an in-app WebView with a
 * toolbar for back, forward, reload and share, plus a menu for opening it in an external browser
 * or copying the link. onCreate inflates the layout and binds the views through initRes, then
 * registers a back callback and, only when the URL is present, configures the WebView and wires
 * the buttons. The WebViewClient switches between the loading state and the title state on each
 * page start and finish, then refreshes the navigation buttons and the back callback. Non-network
 * links are dispatched as intents, and window.open requests become a full-screen popup dialog
 * tracked in popupDialog. File chooser requests from both WebViews send their results back through
 * onActivityResult to the shared attachment module.
 */
package com.dordavel.channel.plugin.android.activity.webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity;
import com.dordavel.channel.plugin.android.extension.Views;
import com.dordavel.channel.plugin.android.util.ClipboardUtils;
import com.dordavel.channel.plugin.android.util.Executor;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.view.handler.ButtonTouchHandler;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.feature.web_view.WebViewAttachmentModule;
import io.channel.plugin.android.model.color.ColorSpec;
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;
import io.channel.plugin.android.view.base.ChProgressBar;

public class ChWebViewActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {
    private static final String LOG_TAG = "ChannelPlugin";

    private View rootView;
    private ChLinearLayout layoutWebViewTitle;
    private ChTextView textWebViewTitle;
    private ChTextView textWebViewUrl;
    private ChTextView textWebViewLoading;
    private ChImageView buttonWebViewPreviousPage;
    private ChImageView buttonWebViewNextPage;
    private ChImageView buttonWebViewRefresh;
    private ChImageView buttonWebViewShareUrl;
    private ChImageView buttonWebViewBack;
    private ChImageView buttonWebViewMore;
    private ChProgressBar progressBarWebView;
    private WebView webView;

    private String url;

    private WebViewAttachmentModule attachmentModule;

    private String TEXT_PAGE_LOADING = "Loading...";
    private OnBackPressedCallback backCallback;
    private Dialog popupDialog;

    /**
     * Returns true only when setup succeeds and the url extra exists; an init failure or a missing
     * URL returns false.
     */
    @Override
    @Initializer
    protected boolean onCreate() {
        // If the in-app WebView cannot be set up, open the URL in an external browser instead.
        try {
            init(R.layout.ch_plugin_activity_web_view);
            initRes();
        } catch (Exception e) {
            Log.w(LOG_TAG, "WebView init guard: ChWebViewActivity/init [" + e.getClass().getSimpleName() + "]");
            // The url field is not assigned yet at this point, so the extra is read directly for
            // the fallback.
            String fallbackUrl = getIntent().getStringExtra("url");
            if (fallbackUrl != null) {
                try {
                    Executor.openExternalBrowser(this, fallbackUrl);
                } catch (Exception ee) {
                    Log.w(LOG_TAG, "WebView init guard: ChWebViewActivity/external-browser [" + ee.getClass().getSimpleName() + "]");
                }
            }
            return false;
        }

        // Pads the root view by the system bar insets on top and bottom only, so content stays
        // clear of the status and navigation bars. The insets are returned unconsumed so child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
            Insets inset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, inset.top, 0, inset.bottom);
            return windowInsets;
        });

        url = getIntent().getStringExtra("url");
        attachmentModule = new WebViewAttachmentModule();
        // Starts disabled and is enabled only by syncBackCallback when the WebView has history.
        // Without history it disables itself before re-dispatching; otherwise the dispatcher would
        // call this same callback again instead of falling through to the next handler.
        backCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                if (canGoBack()) {
                    webView.goBack();
                    return;
                }  
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Without a URL, no settings, clients or click listeners are installed.
        if (url != null) {
            setWebView(url);
            setClickListener();
            return true;
        } else {
            return false;
        }
    }

    @Initializer
    private void initRes() {
        rootView = findViewById(R.id.ch_rootWebView);
        layoutWebViewTitle = findViewById(R.id.ch_layoutWebViewTitle);
        textWebViewTitle = findViewById(R.id.ch_textWebViewTitle);
        textWebViewUrl = findViewById(R.id.ch_textWebViewUrl);
        textWebViewLoading = findViewById(R.id.ch_textWebViewLoading);
        buttonWebViewPreviousPage = findViewById(R.id.ch_layoutButtonWebViewPreviousPage);
        buttonWebViewNextPage = findViewById(R.id.ch_layoutButtonWebViewNextPage);
        buttonWebViewRefresh = findViewById(R.id.ch_layoutButtonWebViewRefresh);
        buttonWebViewShareUrl = findViewById(R.id.ch_layoutButtonWebViewShareUrl);
        buttonWebViewBack = findViewById(R.id.ch_buttonWebViewBack);
        buttonWebViewMore = findViewById(R.id.ch_buttonWebViewMore);
        progressBarWebView = findViewById(R.id.ch_progressWebView);
        webView = findViewById(R.id.ch_webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(String url) {
        // The URL from the intent stays in the toolbar; later navigation does not update this
        // text.
        textWebViewUrl.setText(url);

        WebSettings websettings = webView.getSettings();

        websettings.setJavaScriptEnabled(true);
        websettings.setLoadWithOverviewMode(true);
        websettings.setUseWideViewPort(true);
        websettings.setDomStorageEnabled(true);
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websettings.setAllowFileAccess(false);
        websettings.setSupportMultipleWindows(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Strips the "; wv" token from the default user agent so the WebView identifies like a
        // regular mobile browser.
        String customUserAgent = websettings.getUserAgentString().replace("; wv", "");
        websettings.setUserAgentString(customUserAgent);

        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBarWebView.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The received title is not shown here; onPageFinished reads view.getTitle()
                // instead.
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Both this chooser and the popup's chooser use request code 4000 and hand the
                // callback to the shared attachmentModule. Returning true tells the WebView the
                // callback will be answered.
                startActivityForResult(
                        attachmentModule.getIntentChooser(filePathCallback, fileChooserParams.getAcceptTypes()),
                        4000
                );

                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The hit test shows whether the new window came from tapping a link or an image
                // link. Those open outside the app and return false so no window is created. Other
                // requests, such as script calls with no tapped link, go to the popup dialog.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                int type = hitTestResult.getType();

                if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String extra = hitTestResult.getExtra();
                    if (extra != null && !handleOverrideUrlLoading(extra)) {
                        try {
                            Executor.openExternalBrowser(ChWebViewActivity.this, extra);
                        } catch (Exception ignored) {
                        }
                    }
                    return false;
                }

                return openPopupWindow(resultMsg);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load http and https itself; true means the URL
                // was handled elsewhere.
                return handleOverrideUrlLoading(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                setWebViewVisibility(true);
                textWebViewLoading.setText(TEXT_PAGE_LOADING);
                // Page starts and finishes both resync the back callback, because navigation
                // changes the WebView history.
                syncBackCallback();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                setWebViewVisibility(false);
                textWebViewTitle.setText(view.getTitle());
                setWebViewActionButtonState();
                syncBackCallback();
            }
        });
    }

    /**
     * Network URLs return false and load in place. Any other scheme is parsed as an intent URI,
     * for example "tel:123" becomes an ACTION_VIEW intent with that data. The component and
     * selector are cleared, so the link cannot name a specific activity, and the browsable
     * category limits matches. Parse errors and a missing handler are swallowed, and true is still
     * returned so the WebView never tries to load the URL.
     */
    private boolean handleOverrideUrlLoading(String url) {
        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }

        try {
            Intent intent = Intent.parseUri(url, 0);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception ignored) {
        }

        return true;
    }

    // Shows a window opened by the page (window.open) in a full-screen dialog.
    private boolean openPopupWindow(Message resultMsg) {
        // The request can only be completed when the message carries a WebViewTransport; otherwise
        // no window is opened.
        if (!(resultMsg.obj instanceof WebView.WebViewTransport)) {
            return false;
        }

        WebView popupWebView = createPopupWebView();
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popupWebView);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        }

        // Destroys the popup WebView and clears popupDialog only when it still refers to this
        // dialog, so a newer popup that replaced it stays tracked.
        dialog.setOnDismissListener(d -> {
            popupWebView.destroy();
            if (popupDialog == dialog) {
                popupDialog = null;
            }
        });

        popupWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                // A page calling window.close() closes the dialog, which triggers the cleanup in
                // the dismiss listener.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                startActivityForResult(
                        attachmentModule.getIntentChooser(filePathCallback, fileChooserParams.getAcceptTypes()),
                        4000
                );

                return true;
            }
        });

        // Only one popup is kept: an open one is dismissed before the new one is stored, and the
        // identity check in its listener keeps it from clearing the new reference.
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        popupDialog = dialog;
        dialog.show();

        // Hands the new WebView back to the opener; sendToTarget completes the window request so
        // the popup content loads into popupWebView.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupWebView);
        resultMsg.sendToTarget();

        return true;
    }

    /**
     * Uses the same settings as the main WebView except that the cache mode is left at its
     * default. Its client routes non-network URLs through the same intent handling.
     */
    private WebView createPopupWebView() {
        WebView popupWebView = new WebView(this);
        popupWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        WebSettings settings = popupWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        String customUserAgent = settings.getUserAgentString().replace("; wv", "");
        settings.setUserAgentString(customUserAgent);

        popupWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return handleOverrideUrlLoading(url);
            }
        });

        return popupWebView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, with its request code, is forwarded to the attachment module, which holds
        // the pending file chooser callback.
        attachmentModule.handleResult(requestCode, resultCode, data);
    }

    /**
     * With history available, a button gets the darkest text tint and is enabled. Without history,
     * it gets the dark tint with the 0.4 argument and is disabled, so the tint and the clickable
     * state always match canGoBack or canGoForward.
     */
    private void setWebViewActionButtonState() {
        if (buttonWebViewPreviousPage != null) {
            buttonWebViewPreviousPage.setTint(webView.canGoBack() ?
                    new ColorSpec.Semantic(R.color.ch_txt_black_darkest) :
                    new ColorSpec.Semantic(R.color.ch_txt_black_dark, 0.4)
            );
            buttonWebViewPreviousPage.setClickable(webView.canGoBack());
            buttonWebViewPreviousPage.setEnabled(webView.canGoBack());
        }

        if (buttonWebViewNextPage != null) {
            buttonWebViewNextPage.setTint(webView.canGoForward() ?
                    new ColorSpec.Semantic(R.color.ch_txt_black_darkest) :
                    new ColorSpec.Semantic(R.color.ch_txt_black_dark, 0.4)
            );
            buttonWebViewNextPage.setClickable(webView.canGoForward());
            buttonWebViewNextPage.setEnabled(webView.canGoForward());
        }
    }

    /**
     * true shows the loading text and progress bar and hides the title row; false does the
     * reverse.
     */
    private void setWebViewVisibility(boolean isLoading) {
        Views.setVisibility(textWebViewLoading, isLoading);
        Views.setVisibility(layoutWebViewTitle, !isLoading);
        Views.setVisibility(progressBarWebView, isLoading);
    }

    private void setClickListener() {
        // This toolbar button closes the activity right away, unlike the system back gesture,
        // which first walks the WebView history.
        buttonWebViewBack.setOnClickListener((v) -> finish());
        buttonWebViewBack.setOnTouchListener(new ButtonTouchHandler());

        buttonWebViewPreviousPage.setOnClickListener((v) -> webView.goBack());
        buttonWebViewPreviousPage.setOnTouchListener(new ButtonTouchHandler());
        
        buttonWebViewNextPage.setOnClickListener((v) -> webView.goForward());
        buttonWebViewNextPage.setOnTouchListener(new ButtonTouchHandler());

        buttonWebViewRefresh.setOnClickListener((v) -> webView.reload());
        buttonWebViewRefresh.setOnTouchListener(new ButtonTouchHandler());

        // Shares the URL from the intent, not the page currently shown; copy link and external
        // browser do the same.
        buttonWebViewShareUrl.setOnClickListener((v) -> shareUrl(url));
        buttonWebViewShareUrl.setOnTouchListener(new ButtonTouchHandler());

        buttonWebViewMore.setOnClickListener((v) -> {
            // Menu item clicks go to onMenuItemClick on this activity.
            PopupMenu popupMenu = new PopupMenu(this, v);
            popupMenu.getMenuInflater().inflate(R.menu.menu_webview_popup, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        });
    }

    private void shareUrl(String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    private boolean canGoBack() {
        // Guards against a null webView so the check is safe before the view is bound.
        return webView != null && webView.canGoBack();
    }

    private void syncBackCallback() {
        backCallback.setEnabled(canGoBack());
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menuButtonExternalBrowser) {
            gotoExternalBrowser();
        } else if (menuItem.getItemId() == R.id.menuButtonCopyLink) {
            ClipboardUtils.copyToClipBoard(url);
        }

        // Always returns false, whichever item was picked.
        return false;
    }

    private void gotoExternalBrowser() {
        try {
            Executor.openExternalBrowser(this, url);
        } catch (Exception e) {
            // no-op
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here runs the dialog's dismiss listener, which destroys the popup WebView
        // before the activity goes away.
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        popupDialog = null;
        super.onDestroy();
    }
    
}
