/*
 * Drives a phone verification screen that serves two flows, chosen by the isRegister intent extra.
 * In the register flow, the get-code button first asks the server for a captcha through
 * requestCaptcha, and only on success sends the SMS through sendCode. The continue button then has
 * the server check the code, after which goToPerfect opens PerfectActivity with the account,
 * password and page type. In the forgot-password flow, get-code goes straight to sendCode, and
 * submit posts the encrypted password with the code in resetPassword, finishing the screen on
 * success. SendCodeTimer runs a 60-second countdown on the get-code button between sends, and the
 * live screen is published through the static currentInstance.
 */
package com.example.wls.demo;

import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.bds.rong.app.R;
import com.lzy.okhttputils.model.HttpParams;

import custem.SmsSender;

import httputils.callback.JsonCallback;
import httputils.crypto.EncryptUtil;
import httputils.request.HttpRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.ToastUtil;

public class RegisterActivity extends BaseActivity {

    private Button getCodeButton;//获取验证码按钮

    private EditText accountEdit;//手机号码输入框

    private EditText passwordEdit;//密码输入框

    private ImageView passwordToggleView;//密码可见开关

    private EditText codeEdit;//验证码输入框

    /**
     * Copied from the "type" extra and forwarded unchanged to PerfectActivity; nothing else in
     * this class reads it.
     */
    private String pageType;

    /**
     * Holds the encoded, encrypted password last built by resetPassword; it is set there and not
     * read anywhere else in this class.
     */
    private String encryptedPassword;

    /**
     * Set in init and cleared in onDestroy, so code that reads it gets either the live screen or
     * null; close() lets a holder of this reference finish the screen.
     */
    public static RegisterActivity currentInstance;

    /**
     * Used only in forgot-password mode to prefill the phone field; init replaces this empty
     * default with the "mobile" extra, which may be null.
     */
    private String mobile = "";
    /**
     * Both are rebuilt before each request, so a call never carries fields left over from an
     * earlier one, such as the captcha added by verifyCaptcha.
     */
    private HttpParams params;
    private HttpRequest request;

    /**
     * Starts true, but init always replaces it with the "isRegister" extra, whose default is
     * false, so an intent without that extra opens the forgot-password flow.
     */
    private boolean isRegister = true;
    private boolean passwordVisible = false;
    /**
     * Created in DownLoadData rather than init; sendCode uses both, so they must exist before a
     * get-code click is handled.
     */
    private SmsSender smsSender;
    private SendCodeTimer sendCodeTimer;

    @Override
    protected int getViewResid() {
        return R.layout.activity_register;
    }


    @Override
    protected void init() {
        super.init();
        currentInstance = this;
        params = new HttpParams();
        pageType = getIntent().getStringExtra("type");
        mobile = getIntent().getStringExtra("mobile");
        isRegister = getIntent().getBooleanExtra("isRegister", false);

        accountEdit = (EditText) findViewById(R.id.account_tv);
        passwordEdit = (EditText) findViewById(R.id.password_tv);
        getCodeButton = (Button) findViewById(R.id.get_code_tv);
        codeEdit = (EditText) findViewById(R.id.code_tv);
        passwordToggleView = (ImageView) findViewById(R.id.password_tv_look);
        passwordToggleView.setBackgroundResource(R.drawable.icon_yincang);//默认密码不可见
        Button goOnButton = (Button) findViewById(R.id.go_on_btn);
        // 用来判断是单纯的注册还是忘记密码的修改
        goOnButton.setText(isRegister ? "继续" : "提交");
        // Prefills the number only when resetting a password and a number was passed; the register
        // flow always starts with an empty field.
        if (!isRegister && !TextUtils.isEmpty(mobile))
            accountEdit.setText(mobile);
        TextView titleView = (TextView) findViewById(R.id.title_view);//标题
        titleView.setText(isRegister ? "验证" : "忘记密码");
        //初始化标题栏
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.bt_left_img)).setImageResource(R.drawable.icon_login_fanhui);
        findViewById(R.id.title_bg).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        titleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_background));
    }

    //    点击事件
    public void btnClick(View view) {
        // Both get-code and continue branch on isRegister, so the same two buttons drive either
        // registration or password reset.
        switch (view.getId()) {
            case R.id.bt_left_back://返回按钮
                finish();
                break;
            case R.id.get_code_tv://获取验证码
                if (isRegister)
                    requestCaptcha();
                else
                    sendCode();
                break;
            case R.id.password_tv_look://控制密码的可见性与不可见
                // The flag and the icon flip together, so the icon always matches the input type
                // set just below.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordToggleView.setBackgroundResource(R.drawable.icon_yincang);
                } else {
                    passwordVisible = true;
                    passwordToggleView.setBackgroundResource(R.drawable.icon_xianshi);
                }
                // Each mode combines the text class with its password variation.
                passwordEdit.setInputType(passwordVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case R.id.go_on_btn://继续按钮
                if (isRegister)
                    verifyCaptcha();
                else
                    resetPassword();
                break;
        }
    }


    @Override
    protected void DownLoadData() {
        super.DownLoadData();
        // Sixty seconds with one-second ticks: the button shows a whole-second count that drops by
        // one each second until onFinish restores the resend text.
        sendCodeTimer = new SendCodeTimer(60 * 1000, 1000);
        smsSender = new SmsSender();
    }

//-------------------------------------------------------------OkHttp实现-----------------------------------------------------------------------------

    /**
     * 调申请验证码接口
     */
    private void requestCaptcha() {
        String account = accountEdit.getText().toString().trim();//用户手机号
        // Checks run in order: empty text first, then length. accountEdit.length() counts the
        // untrimmed text, so a space followed by ten digits counts as 11 characters, while the
        // trimmed ten-digit number is what gets sent.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(getApplicationContext(), getString(R.string.phone_null));
        } else if (accountEdit.length() < 11) {
            ToastUtil.show(AppContext.getInstance(), getString(R.string.true_phone));
        } else {
            params = new HttpParams();
            params.put("mobile", account);
            request = new HttpRequest(ApiConfig.Endpoints.registerCaptchaUrl);
            // The SMS is not sent here; SendCodeCallback.onResponse calls sendCode only after the
            // server accepts this request.
            request.execute(params, new SendCodeCallback(String.class), false);
        }
    }

    /**
     * 调校验验证码接口
     */
    private void verifyCaptcha() {
        // No local checks run here, so empty fields still reach the server; account, password and
        // code are checked by goToPerfect only after the server reports success.
        String account = accountEdit.getText().toString().trim();//用户手机号
        String captcha = codeEdit.getText().toString().trim();//验证码
        params = new HttpParams();
        params.put("mobile", account);
        params.put("captcha", captcha);
        request = new HttpRequest(ApiConfig.Endpoints.verifyCaptchaUrl);
        request.execute(params, new CaptchaCallback(String.class), false);
    }

    /**
     * Second step of the register get-code path: a failed captcha request shows the message and
     * leaves the button and timer as they were, while a success starts the SMS send and countdown.
     */
    private class SendCodeCallback<T> extends JsonCallback<T> {
        public SendCodeCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // super.onError runs before the toast, so JsonCallback handles the failure first and
            // getMessage() is read afterwards.
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            sendCode();
        }
    }

    //校对验证码
    private class CaptchaCallback<T> extends JsonCallback<T> {
        public CaptchaCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            goToPerfect();
        }
    }

    //修改密码
    private class RegisterCallback<T> extends JsonCallback<T> {
        public RegisterCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            ToastUtil.show(AppContext.getInstance(), getMessage());
            finish();
        }
    }


    /**
     * 跳个人信息页面
     */
    private void goToPerfect() {
        // An empty account, password or code shows a toast and stops navigation.
        String account = accountEdit.getText().toString().trim();//用户手机号

        String password = passwordEdit.getText().toString().trim();//密码

        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(getApplicationContext(), getString(R.string.phone_null));
        } else {
            if (TextUtils.isEmpty(password)) {
                ToastUtil.show(getApplicationContext(), getString(R.string.password_null));
                return;
            }
            // This reads the code text untrimmed, so a code made only of spaces passes this check.
            if (TextUtils.isEmpty(codeEdit.getText().toString().toString())) {
                ToastUtil.show(getApplicationContext(), getString(R.string.captcha_null));
                return;
            }
            // intent is not declared in this class, so it is inherited state; its extras carry the
            // typed account and password to PerfectActivity.
            intent.setClass(getApplicationContext(), PerfectActivity.class);
            intent.putExtra("account", account);
            intent.putExtra("password", password);
            intent.putExtra("type", pageType);
            startActivity(intent);
        }
    }

    /**
     * 获取验证码
     */
    private void sendCode() {
        String codeButtonText = getCodeButton.getText().toString().trim();
        String account = accountEdit.getText().toString().trim();//用户手机号
        // onFinish sets exactly this text, so once a countdown has ended, a click lands in this
        // resend branch.
        if (codeButtonText.equals(getString(R.string.again_onclik))) {
            // The length is measured on the untrimmed field; an empty field also fails this test,
            // so this branch needs no separate empty check.
            if (accountEdit.length() >= 11) {
                smsSender.sendCode(account);//发送验证码
                sendCodeTimer.start();//开始计时
                // The timer's onTick disables the button again on every tick, so it stays inactive
                // during the countdown in both branches.
                getCodeButton.setEnabled(true);//开启验证码重新输入按钮
            } else {
                ToastUtil.show(AppContext.getInstance(), getString(R.string.true_phone));
            }
        } else {
            // First send: an empty number, a short number and a valid number each get their own
            // outcome, and only 11 or more characters trigger a send.
            if (!TextUtils.isEmpty(account)) {
                if (accountEdit.length() >= 11) {
                    smsSender.sendCode(account);//发送验证码
                    sendCodeTimer.start();//开始计时
                    getCodeButton.setEnabled(false);//禁用获取验证码按钮
                } else {
                    ToastUtil.show(AppContext.getInstance(), getString(R.string.true_phone));
                }
            } else {
                ToastUtil.show(AppContext.getInstance(), getString(R.string.phone_nume));
            }
        }
    }

    /**
     * 更换密码
     */
    private void resetPassword() {
        String codeString = codeEdit.getText().toString().trim();//验证码
        String account = accountEdit.getText().toString().trim();//用户手机号
        String password = passwordEdit.getText().toString().trim();//密码

        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(getApplicationContext(), getString(R.string.phone_null));
        } else {
            if (TextUtils.isEmpty(password)) {
                ToastUtil.show(getApplicationContext(), getString(R.string.password_null));
                return;
            }
            if (TextUtils.isEmpty(codeEdit.getText().toString().toString())) {
                ToastUtil.show(getApplicationContext(), getString(R.string.captcha_null));
                return;
            }
            // The password is encrypted first and the result is then encoded; only this value goes
            // into the request, never the typed text.
            encryptedPassword = EncryptUtil.encode(EncryptUtil.encrypt(password));
            params = new HttpParams();
            params.put("mobile", account);
            params.put("password", encryptedPassword);
            params.put("captcha", codeString);
            request = new HttpRequest(ApiConfig.Endpoints.setPasswordUrl);
            request.execute(params, new RegisterCallback(String.class), false);
        }
    }


    /**
     * 计时器
     */
    public class SendCodeTimer extends CountDownTimer {
        /**
         * Last remaining time reported by onTick; it is used only to build the button label.
         */
        long millisLeft;

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.millisLeft = millisUntilFinished;
            // Integer division drops the remainder, so 42 500 ms left shows "42" followed by the
            // again_send text.
            getCodeButton.setText(millisLeft / 1000 + getString(R.string.again_send));
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restoring this exact text is what routes the next click into sendCode's resend
            // branch.
            getCodeButton.setText(getString(R.string.again_onclik));
            getCodeButton.setClickable(true);
            getCodeButton.setEnabled(true);
        }
    }

    /**
     * 关闭当前Activity
     */
    public void close() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference to this screen once it is destroyed.
        currentInstance = null;
    }
}
