/*
 * Binds a mobile number to the account using an SMS code. btnClick either sends a code and starts
 * the 60-second PhoneCodeTimer, or calls submit. submit checks the input and posts mobile and
 * captcha, and BindPhoneCallback handles the answer. A 300 error offers a forced rebind, which
 * sets needForce and submits again. When opened with isLogin true, leaving through the title back
 * button or the back key requests a logout, and both LogoutListener callbacks finish the activity.
 */
package com.example.wls.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.BaseActivity;
import base.BaseTitleBar;
import base.request.LogoutHelper;

import com.bds.rong.app.R;
import com.lzy.okhttputils.model.HttpParams;

import custem.SmsSender;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.ToastUtil;

public class BoundPhoneActivity extends BaseActivity implements LogoutHelper.LogoutListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private PhoneCodeTimer countDownTimer;
    private SmsSender codeSender;
    private BaseTitleBar titleBar;
    private LogoutHelper requestHelper;
    /**
     * Set when the user answers a 300 reply with the rebind button. From then on every submit
     * sends is_force=1.
     */
    private boolean needForce = false;
    /**
     * Taken from the "isLogin" extra, false by default. When true, every way out also logs the
     * user out.
     */
    private boolean isLogin = false;

    @Override
    protected int getViewResid() {
        return R.layout.activity_bound_phone;
    }

    @Override
    protected void init() {
        super.init();
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        phoneEdit = (EditText) findViewById(R.id.phone_tv);
        codeEdit = (EditText) findViewById(R.id.yan_tv);
        getCodeButton = (Button) findViewById(R.id.btn_getvrification);
        // The timer runs 60,000 ms with 1,000 ms ticks, so the button counts down the whole
        // seconds left.
        countDownTimer = new PhoneCodeTimer(60 * 1000, 1000);
        codeSender = new SmsSender();
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        requestHelper = new LogoutHelper();
        requestHelper.setListener(this);
    }

    @Override
    protected void DownLoadData() {
        super.DownLoadData();

        titleBar.getRightBack().setVisibility(View.GONE);
        titleBar.getLeftBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In login mode a logout is requested and the screen finishes at once; the
                // listener callbacks call finish again later.
                if (isLogin) {
                    requestHelper.requestLogout();
                }
                finish();
            }
        });
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
            case R.id.btn_getvrification:
                String phone = phoneEdit.getText().toString().trim();
                // Once the timer has finished, the button reads again_onclik and the number must
                // be exactly 11 characters. Before that, an empty number gets its own toast and
                // any length of 11 or more passes, so a 12-character entry is accepted the first
                // time but rejected after the countdown.
                if (getCodeButton.getText().toString().equals(getString(R.string.again_onclik))) {
                    if (phone.length() == 11) {
                        codeSender.sendCode(phone);
                        countDownTimer.start();
                        // The button is enabled here, but the timer's onTick disables it again on
                        // each tick.
                        getCodeButton.setEnabled(true);
                    } else {
                        ToastUtil.show(AppContext.getInstance(), getString(R.string.true_phone));
                    }
                } else {
                    if (!TextUtils.isEmpty(phone)) {
                        if (phone.length() >= 11) {
                            codeSender.sendCode(phone);
                            countDownTimer.start();
                            getCodeButton.setEnabled(false);
                        } else {
                            ToastUtil.show(AppContext.getInstance(), getString(R.string.true_phone));
                        }
                    } else {
                        ToastUtil.show(AppContext.getInstance(), getString(R.string.phone_nume));
                    }
                }
                break;
        }
    }

    private void submit() {
        final String phone = phoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        // The number must be non-empty and exactly 11 characters before the code is checked. An
        // empty code stops the request.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(AppContext.getInstance(), "请输入手机号");
        } else if (phone.length() != 11) {
            ToastUtil.show(AppContext.getInstance(), "请输入正确手机号码");
        } else {
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(AppContext.getInstance(), "请输入验证码");
            } else {
                HttpParams params = new HttpParams();
                // Added only after the user chose rebind in the 300 dialog. The flag is never
                // cleared, so every later submit sends it too.
                if (needForce) {
                    params.put("is_force", "1");
                }
                params.put("mobile", phone);
                params.put("captcha", code);
                new HttpRequest(ApiConfig.Endpoints.mobileBindUrl)
                        .execute(params, new BindPhoneCallback(String.class), false);
            }
        }
    }

    @Override
    public void onLogoutSuccess() {
        finish();
    }

    @Override
    public void onLogoutError() {
        finish();
    }

    public class PhoneCodeTimer extends CountDownTimer {
        long millisLeft;

        public PhoneCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.millisLeft = millisUntilFinished;
            // With 45,300 ms left, integer division gives 45, followed by the again_send text.
            getCodeButton.setText(millisLeft / 1000 + getString(R.string.again_send));
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText(getString(R.string.again_onclik));
            getCodeButton.setClickable(true);
            getCodeButton.setEnabled(true);
        }
    }

    private class BindPhoneCallback<T> extends JsonCallback<T> {

        public BindPhoneCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // Errors that arrive while the activity is finishing are ignored, so no dialog opens
            // on a closing window.
            if (isFinishing()) {
                return;
            }
            // A 300 code opens a dialog titled with the server's message. Any other code shows the
            // phone_nume toast.
            if (getCode() == 300) {
                new AlertDialog.Builder(BoundPhoneActivity.this).setTitle(getMessage())
                        .setPositiveButton("解除原绑定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // needForce must be set before submit so the repeated request
                                // carries is_force=1. The dialog itself is dismissed through
                                // dismissHandler rather than directly.
                                needForce = true;
                                submit();
                                Message msg = new Message();
                                msg.obj = dialog;
                                dismissHandler.sendMessage(msg);
                            }
                        })
                        .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Message msg = new Message();
                                msg.obj = dialog;
                                dismissHandler.sendMessage(msg);
                            }
                        }).show();
            } else {
                ToastUtil.show(AppContext.getInstance(), getString(R.string.phone_nume));
            }
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            ToastUtil.show(AppContext.getInstance(), getMessage());
            // On success the number is copied into the cached profile, and into
            // MyInformationActivity's masked display if that screen is open, before closing.
            AppContext.getPersonBeen().setMobile(phoneEdit.getText().toString().trim());
            if (MyInformationActivity.instance != null) {
                MyInformationActivity.instance.maskMobile(phoneEdit.getText().toString().trim());
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In login mode the back key requests a logout and returns false without calling super.
        // The activity is then closed by onLogoutSuccess or onLogoutError.
        if (keyCode == (KeyEvent.KEYCODE_BACK) && isLogin) {
            requestHelper.requestLogout();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    /**
     * Takes the dialog from msg.obj and dismisses it, and skips the dismiss when the message
     * carries none.
     */
    Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogInterface dialog = (DialogInterface) msg.obj;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending SMS send and drops the timer and handler references.
        dismissHandler = null;
        codeSender.cancel();
        codeSender = null;
        countDownTimer = null;
    }
}
