/*
 * Sets up a WebView with a client that passes page titles and SSL error decisions to overridable
 * methods. It offers two ways to load content: loadHtmlBody wraps an HTML fragment in a styled
 * page template, and loadUrl attaches a chrome client that drives a progress view by scaling it
 * horizontally. Subclasses override proceedSslError, setTitle and getScalingProgressView; the base
 * versions cancel on SSL errors, ignore titles and show no progress view.
 */
package remi.lib.support.helpers;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import remi.lib.support.utils.MathUtils;

public class WebViewHandler {
    private WebView mWebView;

    public WebViewHandler(final WebView webView) {
        this.mWebView = webView;
        this.mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse(url));
                } else if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    return false;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Loading proceeds only when proceedSslError returns true; the base returns false,
                // so the load is cancelled.
                if (proceedSslError(handler))
                    handler.proceed();
                else
                    handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reports the title with the flag false; the progress path reports it with true.
                setTitle(view.getTitle(), false);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Delegates to the string overload so both callback versions share one rule.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                else
                    return false;
            }
        });
        // Used to decode pages that do not declare their own charset.
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    public boolean proceedSslError(SslErrorHandler handler) {
        return false;
    }

    public void loadHtmlBody(String body) {

        String page = getHtmlBodyHolder();
        // The template must hold one %s for the body and no other format specifiers, so a literal
        // percent sign in an override has to be written %%.
        body = String.format(Locale.ENGLISH, page, body);

        // A null base URL loads the page as data, with UTF-8 matching the declared encoding.
        mWebView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling, such as text selection, does not start.
                return true;
            }
        });
    }

    public String getHtmlBodyHolder() {
        // Zero margin and a padding from MathUtils.dp(8) in px, inserted into the body tag of the
        // template.
        String params = " style='margin:0;padding:" + MathUtils.dp(8) + "px;'";
        return "<html><head><style type=\"text/css\">@font-face {font-family: IranianSans;src: url(\"file:///android_asset/fonts/IRANSansMobile.ttf\")}body {font-family: IranianSans;font-size: 10.5pt;text-align: justify; color:#000000; direction:rtl;line-height: 30px;}</style></head><body" + params + ">%s</body></html>";
    }

    public void loadUrl(String url) {
        // A new chrome client replaces the previous one on each call.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress from 0 to 100 is mapped to a scale from 0 to 1; for example, 45 becomes
                // a scaleX of 0.45.
                progressChanged(view, newProgress / 100f);
            }
        });
        mWebView.loadUrl(url);
    }

    public void progressChanged(WebView webView, float progress) {
        View progressView = getScalingProgressView();
        if (progressView != null)
            progressView.setScaleX(progress);
        // At 1 the progress view is hidden and a non-empty title is passed on with the flag true;
        // below 1 (a new load) it shows again.
        if (progress >= 1) {
            if (progressView != null)
                progressView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(webView.getTitle()))
                setTitle(webView.getTitle(), true);
        } else if (progressView != null)
            progressView.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title, boolean loadedFromLoadingProgress) {

    }

    /**
     * Hook for subclasses: a view that is scaled by progress and hidden when loading is done; null
     * means no progress display.
     */
    public View getScalingProgressView() {
        return null;
    }
}
