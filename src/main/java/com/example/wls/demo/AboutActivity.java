/*
 * Shows a single web page inside a WebView, choosing its URL from the title passed in the
 * launching Intent. init reads the extras and sets the header title, then calls setupWebView.
 * setupWebView configures the WebView, writes app and version cookies for the chosen URL through
 * syncCookies, and loads it. A loading layout stays visible until a page finishes loading. When
 * the screen is started with isWelcome set, both the back button and the hardware back key open
 * MainActivity before this screen closes.
 */
package com.example.wls.demo;

import android.net.http.SslError;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.bds.rong.app.R;
import com.lzy.okhttputils.interceptor.LoggerInterceptor;
import com.lzy.okhttputils.interceptor.LoggerInterceptorPreference;

import util.ApiConfig;

/**
 * 关于
 */

public class AboutActivity extends BaseActivity {

    /**
     * Set from the "titleName" extra in init. setupWebView compares it against fixed titles to
     * pick the page, so it must be read before setupWebView runs.
     */
    private String titleName = "";
    private String appName = LoggerInterceptor.app;
    private String aboutUrl = "";
    private String pointsUrl = ApiConfig.BASE_URL + "/" + appName + "/integratio/jifen.html";
    private String channelUrl = ApiConfig.BASE_URL + "/" + appName + "/integratio/pindao.html";
    private String agreementUrl = ApiConfig.BASE_URL + "/" + appName + "/userdemo/useragreement.html";
    private String fullPageUrl = ApiConfig.BASE_URL + "/" + appName + "/fullpage/index3.html#page1";
    /**
     * Read from the "ad_id" extra; when no title is given, this value itself is loaded as the page
     * URL.
     */
    private String adId;
    private WebView webView;
    private LinearLayout loadingLayout;
    /**
     * True when the screen was opened with the "isWelcome" extra; leaving the screen then also
     * starts MainActivity.
     */
    private boolean isWelcome = false;

    @Override
    protected int getViewResid() {
        return R.layout.setting_about_layout;
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_left_back:
                // MainActivity is started before finish, so closing this screen leads to it
                // instead of only popping this screen off the stack.
                if (isWelcome) {
                    returnToMain();
                }
                this.finish();
                break;
        }
    }

    @Override
    public void init() {
        aboutUrl = ApiConfig.BASE_URL + "/Nip/Web/about.html";
        this.adId = getIntent().getStringExtra("ad_id");
        this.titleName = getIntent().getStringExtra("titleName");
        isWelcome = getIntent().getBooleanExtra("isWelcome", false);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
        TextView titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText(titleName);
        this.setupWebView();
    }

    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        //自适应
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        // From KitKat on, text autosizing is used and images load automatically; older versions
        // use the normal layout and do not load images automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webSettings.setLoadsImagesAutomatically(false);
        }
        // Picks the URL by exact title match: an empty or null title loads adId, and a title
        // matching none of the branches loads nothing. Each branch writes the cookies before
        // loadUrl so the first request carries them.
        if (TextUtils.isEmpty(titleName)) {
            syncCookies(this, adId);
            webView.loadUrl(adId);
        } else if (titleName.equals("关于")) {
            syncCookies(this, aboutUrl);
            webView.loadUrl(aboutUrl);
        } else if (titleName.equals("社群创建说明")) {
            syncCookies(this, channelUrl);
            webView.loadUrl(channelUrl);
        } else if (titleName.equals("积分说明")) {
            syncCookies(this, pointsUrl);
            webView.loadUrl(pointsUrl);
        } else if (titleName.equals(getResources().getString(R.string.app_name) + "协议")) {
            //用户协议
            syncCookies(this, agreementUrl);
            webView.loadUrl(agreementUrl);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps followed links inside
                // this WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading layout after every finished page, including pages reached by
                // following links.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    private void returnToMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers the return to MainActivity; the key is still passed to super
        // so normal back handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键
            if (isWelcome) {
                returnToMain();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds "app" and "version" cookies for the given URL, taking the version from
     * LoggerInterceptorPreference. It then syncs the cookie store and logs the cookies now held
     * for that URL.
     */
    public static void syncCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "app=" + LoggerInterceptor.app);
        cookieManager.setCookie(url, "version=" + LoggerInterceptorPreference.getInstance().getVersion());
        CookieSyncManager.getInstance().sync();
        Log.e("Cookie", cookieManager.getCookie(url));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's child views and then the WebView itself when the screen is
        // destroyed.
        webView.removeAllViews();
        webView.destroy();
    }


}
