/*
 * Handles login by phone and password, or through QQ or WeChat, by posting to the login endpoint
 * and then storing the returned user. Phone login validates the two fields and calls doLogin(1)
 * directly. Social login is a chain: authListener receives the openid and access token, then asks
 * the platform for the profile through profileListener. profileListener fills in nickname, avatar
 * and sex and calls doLogin with 2 for QQ or 3 for WeChat. LoginCallback closes the loading
 * dialog, saves the user to the local helper, the chat login and the session, reports back to the
 * opening screen through setResult, and finishes.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import base.BaseActivity;
import base.BaseTitleBar;

import bean.UserBean;

import com.bds.rong.app.R;
import com.hyphenate.easeui.db.UserHelper;
import com.lzy.okhttputils.model.HttpParams;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import custem.InitializeService;

import app.dialog.LoadingDialogs;

import fragment.MineFragment;

import httputils.callback.JsonCallback;
import httputils.codec.PasswordEncoder;
import httputils.request.HttpRequest;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.ToastUtil;
import util.UserSession;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {


    private EditText accountInput, passwordInput;
    /**
     * loginType names the screen that opened login and picks the result code sent back.
     * authListener sets openId and accessToken.
     */
    private String loginType, accessToken = "", openId;
    /**
     * Profile fields filled in by profileListener for social login. sex stays "0" unless the
     * mapping there sets "1".
     */
    private String nickname = "", avatarUrl = "", socialId = "", sex = "0";
    private BaseTitleBar titleBar;
    /**
     * Non-null only between init and onDestroy.
     */
    public static LoginActivity instance;

    @Override
    protected int getViewResid() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        super.init();
        instance = this;
        loginType = getIntent().getStringExtra("type");
        accountInput = (EditText) findViewById(R.id.account_tv);
        passwordInput = (EditText) findViewById(R.id.password_tv);
        // Prefills the phone field with the last mobile number saved in the session.
        if (!TextUtils.isEmpty(UserSession.getInstance().getMobile())) {
            accountInput.setText(UserSession.getInstance().getMobile());
        }

        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn://登录
                if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                    ToastUtil.show(AppContext.getInstance(), getString(R.string.phone_null));
                } else if (accountInput.length() < 11) {
                    ToastUtil.show(AppContext.getInstance(), getString(R.string.true_phone));
                } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    ToastUtil.show(AppContext.getInstance(), getString(R.string.password_null));
                } else {
                    doLogin(1);
                }
                break;
            case R.id.forget_tv://忘记密码
                // Forget-password and register both open RegisterActivity; the isRegister extra
                // selects the mode. Register also passes loginType on.
                intent.setClass(getApplicationContext(), RegisterActivity.class);
                intent.putExtra("isRegister", false);
                startActivity(intent);
                break;
            case R.id.register_btn://注册
                intent.setClass(getApplicationContext(), RegisterActivity.class);
                intent.putExtra("isRegister", true);
                intent.putExtra("type", loginType);
                startActivity(intent);
                break;
            case R.id.weixin_login:
                // Starts OAuth on the chosen platform. Results come back through onActivityResult
                // and then authListener.
                InitializeService.shareApi.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.qq_login:
                InitializeService.shareApi.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                break;
            default:
                break;
        }
    }

    /**
     * 授权监听回调函数
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LoadingDialogs.createMessageDialog(LoginActivity.this, "请稍等");
            LoadingDialogs.showDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LoadingDialogs.dismissDialog();
            // openId is later sent as the openid parameter by doLogin.
            openId = data.get("openid");
            accessToken = data.get("access_token");
            // Login proceeds only once this profile request completes in profileListener.
            InitializeService.shareApi.getPlatformInfo(LoginActivity.this, platform, profileListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LoadingDialogs.dismissDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadingDialogs.dismissDialog();
        }
    };

    /**
     * 获取个人信息回调函数
     */
    private UMAuthListener profileListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform == SHARE_MEDIA.QQ) {
                nickname = data.get("screen_name");
                avatarUrl = data.get("profile_image_url");
                // QQ: gender "女" maps to "1"; anything else maps to "0".
                sex = data.get("gender").equals("女") ? "1" : "0";
                doLogin(2);
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                nickname = data.get("screen_name");
                avatarUrl = data.get("profile_image_url");
                // WeChat: gender "0" maps to "1"; anything else maps to "0".
                sex = data.get("gender").equals("0") ? "1" : "0";
                doLogin(3);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtil.show(AppContext.getInstance(), "授权失败，请重试");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtil.show(AppContext.getInstance(), "取消");
        }
    };

    @Override
    protected void DownLoadData() {
        super.DownLoadData();
        // The right part of the title bar is hidden, and a tap anywhere on the bar closes the
        // screen.
        titleBar.setRightLayoutVisibility(View.GONE);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * activity返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to InitializeService.shareApi, which the QQ and WeChat OAuth calls
        // use to deliver their callbacks.
        InitializeService.shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录
     *
     * @param type 登录类型
     */
    private void doLogin(int type) {
        // Shows a loading dialog that LoginCallback.onAfter dismisses.
        LoadingDialogs.createMessageDialog(this, "登录中，请稍等");
        LoadingDialogs.showDialog();
        HttpParams params = new HttpParams();
        params.put("login_type", String.valueOf(type));
        // The client id from the session is sent with every login type.
        params.put("gt_cid", UserSession.getInstance().getClientId());
        if (type == 1) {
            // The trimmed password is digested and then encoded before sending. The mobile number
            // is sent as typed.
            String password = PasswordEncoder.encode(PasswordEncoder.digest(passwordInput.getText().toString().trim()));
            params.put("mobile", accountInput.getText().toString());
            params.put("password", password);
        } else {
            params.put("username", nickname);
            params.put("openid", openId);
            params.put("avatar", avatarUrl);
            params.put("sex", sex);
        }
        new HttpRequest(ApiConfig.Endpoints.loginUrl).execute(params, new LoginCallback(UserBean.class), false);
    }

    /**
     * 关闭当前Activity
     */
    public void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }


    /**
     * 登录回调函数
     */
    private class LoginCallback<T> extends JsonCallback<T> {
        public LoginCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            LoadingDialogs.dismissDialog();
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // Toasts the message returned by getMessage() from the base callback.
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            UserBean bean = (UserBean) t;
            UserHelper userHelper = new UserHelper(LoginActivity.this);
            // Logs into chat with the user id, then stores the profile locally and marks the
            // session as logged in.
            chat.ChatManager.login(bean.getUserinfo().getId());
            userHelper.intsertUser(bean.getUserinfo().getId(), bean.getUserinfo().getAvatar(), bean.getUserinfo().getUsername(), bean.getUserinfo().getDescribe(), bean.getUserinfo().getSex(), bean.getUserinfo().getMobile());
            UserSession.getInstance().setMobile(bean.getUserinfo().getMobile());
            UserSession.getInstance().setLogin(true);
            UserSession.getInstance().setUserId(bean.getUserinfo().getId());
            // Refreshes the profile page only if one is currently alive.
            if (MineFragment.instance != null)
                MineFragment.instance.reloadProfile(true);
            // setResult runs before finish, so the opening screen gets the code that matches its
            // name in loginType. Any other value sends no result.
            if (!TextUtils.isEmpty(loginType)) {
                if (loginType.equals("ArticalDetailActivity")) {
                    setResult(ArticalDetailActivity.LOGIN_RESULT, new Intent());
                } else if (loginType.equals("ChannelDetailActivity")) {
                    setResult(ChannelDetailActivity.REQUEST_CODE_LOGIN, new Intent());
                } else if (loginType.equals("RechargeActivity")) {
                    setResult(RechargeActivity.RECHARGE_REQUEST_CODE, new Intent());
                }
            }
            // A user with no mobile number is sent to BoundPhoneActivity to bind one; otherwise
            // the server message is shown.
            if (TextUtils.isEmpty(bean.getUserinfo().getMobile())) {
                intent.setClass(LoginActivity.this, BoundPhoneActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
            } else {
                ToastUtil.show(AppContext.getInstance(), getMessage());
            }
            // Location upload runs only if MainActivity is alive, and then this screen closes in
            // both branches.
            if (MainActivity.instance != null)
                MainActivity.instance.uploadLocation();
            finish();
        }
    }
}
