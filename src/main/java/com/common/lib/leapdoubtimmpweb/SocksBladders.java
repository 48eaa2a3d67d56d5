/*
 * Shows one web page inside the app. The url extra is read in getExtraParams and loaded in
 * processLogic with JavaScript enabled, and the close control is the only way out the screen
 * offers. Callers open it through WebPageBuilder: set a context and a url, then call open. The
 * WebView is destroyed before the base onDestroy runs.
 */
package com.common.lib.leapdoubtimmpweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.lib.pouchesdemesnemmpbase.BaseActivity;
import com.common.lib.util.ResourceUtil;

/**
 * In-app web page screen: shows the page of its "url" extra, with a close control.
 */
public class SocksBladders extends BaseActivity {
    private String url;
    private WebView webView;
    private View closeView;

    @Override
    protected void getExtraParams() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("web_page_screen");
    }

    @Override
    protected void findViewById() {
        webView = (WebView) findViewById("web_page_webview");
        closeView = findViewById("web_page_close");
    }

    @Override
    protected void setListener() {
        closeView.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        webView.getSettings().setJavaScriptEnabled(true);
        // With a client set, links open in this WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // With no url extra nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "web_page_close")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView before the base class drops this screen from ActivityStack.
        webView.destroy();
        super.onDestroy();
    }

    public static class WebPageBuilder {
        private Context context;
        private String url;

        public WebPageBuilder with(Context context) {
            this.context = context;
            return this;
        }

        public WebPageBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * with must have been called first, because open uses context; a url left unset opens a
         * blank page.
         */
        public void open() {
            Intent intent = new Intent(context, SocksBladders.class);
            intent.putExtra("url", url);
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an activity, such as the
                // application, needs NEW_TASK because there is no task to join.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
