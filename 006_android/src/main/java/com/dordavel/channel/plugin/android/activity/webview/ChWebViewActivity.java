/*
 * Shows an in-app browser screen for the "url" intent extra: it inflates the layout, wires the
 * toolbar and navigation buttons, configures and loads a WebView, and passes file-chooser results
 * to WebViewAttachmentModule. If inflation or view lookup throws, it logs only the exception
 * class, tries the external browser with the same url and returns false. A missing url also
 * returns false. The WebViewClient callbacks drive shared UI state: page start shows the loading
 * text and progress bar, page finish shows the title and updates the previous/next buttons. Both
 * re-sync the back-press callback with the WebView's history.
 */
package com.dordavel.channel.plugin.android.activity.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
    /**
     * Put into the loading label at every page start.
     */
    private String TEXT_PAGE_LOADING = "Loading...";

    private WebViewAttachmentModule attachmentModule;

    /**
     * Enabled only while the WebView has history, so the system back press steps through web pages
     * first and otherwise falls through.
     */
    private OnBackPressedCallback backCallback;

    @Initializer
    @Override
    protected boolean onCreate() {
        // The try covers inflation and view lookups; everything after it uses those views, so it
        // runs only when both succeed.
        try {
            init(R.layout.ch_plugin_activity_web_view);

            initRes();
        } catch (Exception creationError) {
            Log.w(LOG_TAG, "WebView init guard: ChWebViewActivity/init [" + creationError.getClass().getSimpleName() + "]");

            // On failure the same url is handed to the external browser, and an error from that is
            // logged and swallowed.
            final String fallbackUrl = getIntent().getStringExtra("url");
            if (fallbackUrl != null) {
                try {
                    Executor.openExternalBrowser(this, fallbackUrl);
                } catch (Exception browserError) {
                    Log.w(LOG_TAG, "WebView init guard: ChWebViewActivity/external-browser [" + browserError.getClass().getSimpleName() + "]");
                }
            }

            return false;
        }
        // Pads the root by the top and bottom system bar insets and returns the insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, systemBars.top, 0, systemBars.bottom);
            return insets;
        });
        this.url = getIntent().getStringExtra("url");
        this.attachmentModule = new WebViewAttachmentModule();
        // Created disabled; syncBackCallback turns it on once pages load. With no history it
        // disables itself before re-dispatching, or the dispatcher would invoke this same callback
        // again.
        this.backCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                if (canGoBack()) {
                    webView.goBack();
                } else {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, this.backCallback);

        // Without a url the WebView is never loaded and no button listeners are wired.
        if (this.url != null) {
            setWebView(this.url);
            setClickListener();
            return true;
        }

        return false;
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

    private void setWebView(final String url) {
        textWebViewUrl.setText(url);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // Every load bypasses the cache and goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);

        // The "; wv" marker is removed from the default user agent string before any page is
        // loaded.
        String userAgent = settings.getUserAgentString();
        userAgent = userAgent.replace("; wv", "");
        settings.setUserAgentString(userAgent);

        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBarWebView.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Launches the module's chooser with request code 4000 and returns true, keeping
                // the callback; onActivityResult hands the result back to the module.
                startActivityForResult(attachmentModule.getIntentChooser(filePathCallback, fileChooserParams.getAcceptTypes()), 4000);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // http and https URLs load in the WebView. Any other scheme is parsed into an
                // Intent limited to browsable targets, with component and selector cleared, then
                // started. Parse or launch errors are ignored, and finally returns true, so the
                // WebView never loads such URLs itself.
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                }

                try {
                    Intent intent = Intent.parseUri(url, 0)
                            .addCategory(Intent.CATEGORY_BROWSABLE)
                            .setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {

                } finally {
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                setWebViewVisibility(true);
                textWebViewLoading.setText(TEXT_PAGE_LOADING);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded regardless of request code; the module decides whether it
        // belongs to the pending chooser.
        this.attachmentModule.handleResult(requestCode, resultCode, data);
    }

    /**
     * Each button is enabled and tinted darkest when that direction has history; otherwise it is
     * disabled and tinted dark at 0.4 alpha.
     */
    private void setWebViewActionButtonState() {
        if (buttonWebViewPreviousPage != null) {
            buttonWebViewPreviousPage.setTint(webView.canGoBack() ? new ColorSpec.Semantic(R.color.ch_txt_black_darkest) : new ColorSpec.Semantic(R.color.ch_txt_black_dark, 0.4));
            buttonWebViewPreviousPage.setClickable(webView.canGoBack());
            buttonWebViewPreviousPage.setEnabled(webView.canGoBack());
        }
        if (buttonWebViewNextPage != null) {
            buttonWebViewNextPage.setTint(webView.canGoForward() ? new ColorSpec.Semantic(R.color.ch_txt_black_darkest) : new ColorSpec.Semantic(R.color.ch_txt_black_dark, 0.4));
            buttonWebViewNextPage.setClickable(webView.canGoForward());
            buttonWebViewNextPage.setEnabled(webView.canGoForward());
        }
    }

    /**
     * While loading, the loading label and progress bar show and the title bar hides; after
     * loading, the reverse.
     */
    private void setWebViewVisibility(boolean isLoading) {
        Views.setVisibility(textWebViewLoading, isLoading);
        Views.setVisibility(layoutWebViewTitle, !isLoading);
        Views.setVisibility(progressBarWebView, isLoading);
    }

    private void setClickListener() {
        buttonWebViewBack.setOnClickListener(view -> finish());
        buttonWebViewBack.setOnTouchListener(new ButtonTouchHandler());
        buttonWebViewPreviousPage.setOnClickListener(view -> webView.goBack());
        buttonWebViewPreviousPage.setOnTouchListener(new ButtonTouchHandler());
        buttonWebViewNextPage.setOnClickListener(view -> webView.goForward());
        buttonWebViewNextPage.setOnTouchListener(new ButtonTouchHandler());
        buttonWebViewRefresh.setOnClickListener(view -> webView.reload());
        buttonWebViewRefresh.setOnTouchListener(new ButtonTouchHandler());
        // Shares the url from the intent, not the page currently shown after navigation.
        buttonWebViewShareUrl.setOnClickListener(view -> shareUrl(url));
        buttonWebViewShareUrl.setOnTouchListener(new ButtonTouchHandler());
        buttonWebViewMore.setOnClickListener(view -> {
            // The popup menu is inflated anew on each tap, and this activity handles its item
            // clicks.
            PopupMenu popupMenu = new PopupMenu(ChWebViewActivity.this, view);
            popupMenu.getMenuInflater().inflate(R.menu.menu_webview_popup, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        });
    }

    /**
     * Sends the url as plain text through the system share chooser.
     */
    private void shareUrl(final String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    private boolean canGoBack() {
        // Returns false while the WebView hasn't been looked up yet.
        return webView != null && webView.canGoBack();
    }

    private void syncBackCallback() {
        backCallback.setEnabled(canGoBack());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Both actions use the url from the intent; the method returns false either way.
        if (item.getItemId() == R.id.menuButtonExternalBrowser) {
            gotoExternalBrowser();
        } else if (item.getItemId() == R.id.menuButtonCopyLink) {
            ClipboardUtils.copyToClipBoard(url);
        }
        return false;
    }

    private void gotoExternalBrowser() {
        // Failures to open the external browser are swallowed, leaving the user on this screen.
        try {
            Executor.openExternalBrowser(this, url);
        } catch (Exception e) {
        }
    }
}
