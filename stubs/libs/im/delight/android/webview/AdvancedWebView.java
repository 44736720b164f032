// Stand-in for im.delight.android.webview.AdvancedWebView (the Android-AdvancedWebView library),
// written from the app's callers: a WebView that reports page start/finish/error, downloads and
// non-web links to a Listener, keeps reporting when the host installs its own WebViewClient, answers
// file-chooser requests through onActivityResult, and switches cookies and geolocation on.
package im.delight.android.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType,
                                 long contentLength, String contentDisposition, String userAgent);

        /** A link this view cannot show itself (not http/https), e.g. tel: or mailto:. */
        void onExternalPageRequest(String url);
    }

    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    private WeakReference<Activity> activity;
    private WeakReference<android.support.v4.app.Fragment> fragment;
    private Listener listener;
    private WebViewClient customWebViewClient;
    private WebChromeClient customWebChromeClient;
    private boolean geolocationEnabled;
    private ValueCallback<Uri[]> fileCallback;

    public AdvancedWebView(Context context) {
        super(context);
        init(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Unlike the library's own init, which also switches on settings such as JavaScript and DOM
     * storage, this stub changes no WebSettings here; it only installs its clients and the
     * download listener.
     */
    private void init(Context context) {
        if (context instanceof Activity) {
            activity = new WeakReference<>((Activity) context);
        }
        super.setWebViewClient(new ReportingClient());
        super.setWebChromeClient(new ChooserChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                if (listener != null) {
                    listener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                            mimeType, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    public void setListener(Activity activity, Listener listener) {
        this.activity = activity != null ? new WeakReference<>(activity) : null;
        this.fragment = null;
        this.listener = listener;
    }

    public void setListener(android.support.v4.app.Fragment fragment, Listener listener) {
        this.fragment = fragment != null ? new WeakReference<>(fragment) : null;
        this.listener = listener;
    }

    /** The host's client still gets every call; the Listener is told as well. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        customWebViewClient = client;
    }

    /** The host's chrome client still gets every call; file choosers fall back to this view. */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        customWebChromeClient = client;
    }

    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setGeolocationEnabled(boolean enabled) {
        geolocationEnabled = enabled;
        getSettings().setGeolocationEnabled(enabled);
        if (enabled) {
            getSettings().setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimers();
    }

    @Override
    public void onPause() {
        pauseTimers();
        super.onPause();
    }

    public void onDestroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    /** Hands a file-chooser result (requested by a page's file input) back to the page. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_FILE_PICKER || fileCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            if (intent.getClipData() != null) {
                result = new Uri[intent.getClipData().getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = intent.getClipData().getItemAt(i).getUri();
                }
            } else if (intent.getData() != null) {
                result = new Uri[]{intent.getData()};
            }
        }
        fileCallback.onReceiveValue(result);
        fileCallback = null;
    }

    private class ReportingClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null) {
                listener.onPageStarted(url, favicon);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) {
                listener.onPageFinished(url);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (listener != null && request.isForMainFrame()) {
                listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()),
                        request.getUrl().toString());
            }
            if (customWebViewClient != null) {
                customWebViewClient.onReceivedError(view, request, error);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = Uri.parse(url).getScheme();
            if (scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                if (listener != null) {
                    listener.onExternalPageRequest(url);
                }
                return true;
            }
            return customWebViewClient != null && customWebViewClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }

    private class ChooserChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (customWebChromeClient != null) {
                customWebChromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (customWebChromeClient != null) {
                customWebChromeClient.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (customWebChromeClient != null) {
                customWebChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                callback.invoke(origin, geolocationEnabled, false);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (customWebChromeClient != null
                    && customWebChromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                return true;
            }
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = filePathCallback;
            Intent chooser = Intent.createChooser(fileChooserParams.createIntent(), null);
            try {
                android.support.v4.app.Fragment f = fragment != null ? fragment.get() : null;
                Activity a = activity != null ? activity.get() : null;
                if (f != null && f.isAdded()) {
                    f.startActivityForResult(chooser, REQUEST_CODE_FILE_PICKER);
                } else if (a != null) {
                    a.startActivityForResult(chooser, REQUEST_CODE_FILE_PICKER);
                } else {
                    fileCallback = null;
                    return false;
                }
            } catch (ActivityNotFoundException e) {
                fileCallback = null;
                return false;
            }
            return true;
        }
    }
}
