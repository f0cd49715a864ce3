/*
 * Shows an information page fetched from the show-page endpoint, with a submit button that leads
 * on to IntegralActivity. init binds the views, and DownLoadData requests the content and sets up
 * the title bar. BookInfoCallback passes the parsed ShowPageBean to showBookInfo. When the screen
 * was opened from the welcome flow (the isWelcome extra), both the title-bar back button and the
 * hardware back key first start MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and this screen then
 * closes.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseTitleBar;

import bean.ShowPageBean;

import com.bds.rong.app.R;
import com.hyphenate.easeui.db.User;
import com.hyphenate.easeui.db.UserHelper;
import com.lzy.okhttputils.model.HttpParams;

import app.image.ImageLoader;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.UserSession;

public class ExchangeBookActivity extends BaseActivity {

    private BaseTitleBar titleBar;
    private TextView bookTitle, bookCondition, surplusView,
            introduceView, explainView, noteView;
    private ImageView backgroundView;
    /**
     * Read from the isWelcome extra; it decides whether leaving this screen must start
     * MainActivity.
     */
    private boolean fromWelcome = false;
    private UserHelper userHelper;

    @Override
    protected int getViewResid() {
        return R.layout.activity_exchange_book;
    }

    @Override
    protected void init() {
        super.init();
        userHelper = new UserHelper(this);
        fromWelcome = getIntent().getBooleanExtra("isWelcome",false);
        titleBar = findViewById(R.id.title_bar);
        bookTitle = findViewById(R.id.book_title);
        bookCondition = findViewById(R.id.book_condition);
        surplusView = findViewById(R.id.book_surplus);
        introduceView = findViewById(R.id.book_intruduce);
        explainView = findViewById(R.id.book_explain);
        noteView = findViewById(R.id.book_note);
        backgroundView = findViewById(R.id.book_bg);

    }

    @Override
    protected void DownLoadData() {
        super.DownLoadData();
        loadBookInfo();
        titleBar.getRightBack().setVisibility(View.GONE);
        titleBar.getLeftBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen finishes in every case; MainActivity is started first only for the
                // welcome flow.
                if(fromWelcome){
                    returnToMain();
                }
                finish();
            }
        });

    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Logged-in users go to IntegralActivity with currentId "1" and the avatar of the
                // locally stored user for the session id, so that local record must exist. Users
                // who aren't logged in go to the login screen.
                if (UserSession.getInstance().isLogin()) {
                    User user = userHelper.searchUserId(UserSession.getInstance().getUserId());
                    startActivity(new Intent(this, IntegralActivity.class).putExtra("currentId", "1").putExtra("avatar", user.getAvatar_url()));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

        }
    }

    private void loadBookInfo() {
        HttpParams params = new HttpParams();
        new HttpRequest(ApiConfig.Endpoints.showPageUrl).execute(params, new BookInfoCallback<>(ShowPageBean.class),false);
    }

    private void showBookInfo(ShowPageBean bean) {
        ImageLoader.loadListImage(AppContext.getInstance(), bean.getBackgroup_url(), backgroundView);
        bookTitle.setText(bean.getTitle());
        bookCondition.setText(bean.getCondition());
        introduceView.setText(bean.getIntruduce());
        explainView.setText(bean.getExplain());
        noteView.setText(bean.getNote());
        // The condition text is set but the view is always hidden; the surplus view shows only
        // when its text is non-empty.
        bookCondition.setVisibility(View.GONE);
        if(TextUtils.isEmpty(bean.getSurplus())){
            surplusView.setVisibility(View.GONE);
        }else{
            surplusView.setText(bean.getSurplus());
        }

    }

    private class BookInfoCallback<T> extends JsonCallback<T> {
        public BookInfoCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            ShowPageBean bean = (ShowPageBean) t;
            showBookInfo(bean);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only starts MainActivity here; returning super's result lets the default back handling
        // go ahead as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromWelcome){
            returnToMain();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnToMain(){
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the front by
        // removing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
