/*
 * Shows the cached user profile and routes each editable field to another screen or dialog.
 * Nickname and signature come back through onActivityResult under EDIT_REQUEST_CODE, and a picked
 * picture is shown at once and uploaded through AvatarUploadCallback. Accepted edits and
 * successful uploads set changed, and an avatar upload also sets profileModified. When the user
 * leaves by the title-bar back button or the back key, a set changed flag makes MineFragment
 * reload its profile with profileModified. updateInfo posts given parameters to the user-info
 * endpoint and sets changed on success.
 */
package com.example.wls.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseTitleBar;

import bean.PersonBeen;

import app.image.ImageLoader;
import app.update.PermissionHelper;

import com.bds.rong.app.R;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;

import custem.DatePickerDialog;
import custem.ViewHelper;

import fragment.MineFragment;

import imagelib.SelectPictureActivity;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import httputils.callback.JsonCallback;
import httputils.callback.ProgressCallback;
import httputils.request.HttpRequest;

import util.ApiConfig;
import util.ToastUtil;
import util.UserSession;

/**
 * 我的信息
 */
public class MyInformationActivity extends BaseActivity {
    private static final String PRINT_TAG = "print";
    /**
     * Request code for the picture picker; its result is recognised by result code RESULT_PORTRAIT
     * rather than by this value.
     */
    private final static int PICK_PICTURE_REQUEST = 0;
    private ViewHelper helper;
    private TextView nicknameView;
    private TextView signatureView;
    private DatePickerDialog datePicker;
    private BaseTitleBar titleBar;
    private ImageView iconView;
    private TextView phoneView, sexView, birthdayView;
    /**
     * Masked phone number for the password dialog; stays empty unless maskMobile saw an
     * eleven-character number.
     */
    private String maskedMobile = "";
    private String passwordTitle = "";
    private PermissionHelper permissionHelper = new PermissionHelper();
    /**
     * True only after an avatar upload succeeds; passed to MineFragment so it knows the picture
     * changed.
     */
    private boolean profileModified = false;
    /**
     * Shared by nickname and signature edits; the returned "type" extra tells them apart.
     */
    public static int EDIT_REQUEST_CODE = 0xe7;
    /**
     * Set by any accepted edit or successful upload; decides whether leaving this screen reloads
     * the profile in MineFragment.
     */
    private boolean changed = false;
    public static MyInformationActivity instance = null;
    private TextView setPasswordView, statusView;
    private PersonBeen person;

    @Override
    protected int getViewResid() {
        return R.layout.my_information_layout;
    }

    @Override
    public void init() {
        instance = this;
        // init reads this profile without a null check, so a profile must be cached before the
        // screen opens.
        person= AppContext.getPersonBeen();
        nicknameView = (TextView) findViewById(R.id.nickname);
        signatureView = (TextView) findViewById(R.id.signature);
        sexView = (TextView) findViewById(R.id.sex);
        birthdayView = (TextView) findViewById(R.id.date);
        statusView = (TextView) findViewById(R.id.status);
        setPasswordView = (TextView) findViewById(R.id.text_setpw);
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        iconView = (ImageView) findViewById(R.id.image_icon);
        phoneView = (TextView) findViewById(R.id.phonenumer);
        iconView.setImageResource(R.drawable.head_icon);

        if (!TextUtils.isEmpty(person.getAvatar())) {
            // The "-small" suffix is appended to the avatar URL; the default head icon stays when
            // there is none.
            ImageLoader.loadNetImage(AppContext.getInstance(), person.getAvatar() + "-small", iconView);
        }
        if (!TextUtils.isEmpty(person.getDescribe())) {
            signatureView.setText(person.getDescribe());
        }
        if (!TextUtils.isEmpty(person.getUsername())) {
            nicknameView.setText(person.getUsername());
        } else {
            // Without a username the nickname falls back to a label followed by the user id.
            nicknameView.setText("用户" + person.getId());
        }
        if (!TextUtils.isEmpty(person.getMobile())) {
            phoneView.setText(person.getMobile());
        }
        if (!TextUtils.isEmpty(person.getSex())) {
            // "0" shows male; any other non-empty value shows female.
            sexView.setText(person.getSex().equals("0") ? "男" : "女");
        }
        if (!TextUtils.isEmpty(person.getBirthday())) {
            birthdayView.setText(person.getBirthday());
        }
        // For an eleven-character number this replaces the plain number set above with the masked
        // form.
        maskMobile(person.getMobile());
        // A stored password switches the label from setting a password to changing it.
        if (UserSession.getInstance().getPassword() != null) {
            setPasswordView.setText(R.string.alter_password);
        } else {
            setPasswordView.setText(R.string.set_password);
        }
    }

    public void maskMobile(String mobile) {

        if (!TextUtils.isEmpty(mobile)) {
            // Keeps the first three and last three characters and masks the five between, so
            // "12345678901" becomes "123*****901"; other lengths leave the field and maskedMobile
            // unchanged.
            if (mobile.length() == 11) {
                maskedMobile = mobile.substring(0, 3) + "*****" + mobile.substring(8, 11);
                phoneView.setText(maskedMobile);
            }
        }
    }

    @Override
    protected void DownLoadData() {
        super.DownLoadData();
        // The right button is hidden; the left back button reports edits before finishing, as the
        // back key does.
        titleBar.getRightBack().setVisibility(View.GONE);
        titleBar.getLeftBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changed) {
                    MineFragment.instance.reloadProfile(profileModified);
                }
                finish();
            }
        });
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.image_icon:
            case R.id.my_iocn:
                // With &&, the camera check runs only when the storage check returns true; the
                // picker is then limited to one picture with cropping.
                if (permissionHelper.requestStoragePermission(this) && permissionHelper.requestCameraPermission(this)) {
                    startActivityForResult(new Intent(getApplicationContext(), SelectPictureActivity.class)
                            .putExtra("intent_max_num", 1)
                            .putExtra("crop", true), PICK_PICTURE_REQUEST);
                }
                break;
            case R.id.text_signature:
                // Both edit screens get a title and the current text, trimmed, as the value to
                // edit.
                startActivityForResult(new Intent(getApplicationContext(), EditActivity.class).putExtra("title", "修改签名")
                        .putExtra("text", signatureView.getText().toString()
                                .trim()), EDIT_REQUEST_CODE);
                break;
            case R.id.text_nickname:
                startActivityForResult(new Intent(getApplicationContext(), EditActivity.class).putExtra("title", "修改昵称")
                        .putExtra("text", nicknameView.getText().toString()
                                .trim()), EDIT_REQUEST_CODE);
                break;
            case R.id.text_date:
                // A new dialog is made each time and given the birthday view and its current text.
                datePicker = new DatePickerDialog();
                datePicker.show(this, birthdayView, birthdayView.getText().toString()
                        .trim());
                break;
            case R.id.text_alterpassword:
                // Only offered when a phone number exists, since the dialog sends a code to that
                // number; the title depends on whether a password is stored.
                if (!TextUtils.isEmpty(person.getMobile())) {
                    if (UserSession.getInstance().getPassword() == null) {
                        passwordTitle = "设置登录密码";
                    } else {
                        passwordTitle = "修改登录密码";
                    }
                    new AlertDialog.Builder(this).setTitle(passwordTitle).setMessage("将给手机" + maskedMobile + "发送验证码").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The registration screen receives the full number, while the dialog
                            // shows only the masked one.
                            intent.setClass(MyInformationActivity.this, RegisterActivity.class);
                            intent.putExtra("mobile", person.getMobile());
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }
                    ).show();
                }
                break;
            case R.id.text_phonenumer:
                intent.setClass(MyInformationActivity.this, BoundPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.text_status:
                intent.setClass(MyInformationActivity.this, AuthenticationActivity.class);
                // The current status text is forwarded to the authentication screen.
                intent.putExtra("status", statusView.getText().toString());
                startActivity(intent);
                break;
        }
    }

    private class ProfileUpdateCallback<T> extends JsonCallback<T> {

        public ProfileUpdateCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T datas, Request request, @Nullable Response response) {
            ToastUtil.show(AppContext.getInstance(), getString(R.string.modify_s));
            // Success shows a toast and sets changed so leaving reloads the profile.
            changed = true;
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // Errors show the callback's message.
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }
    }

    public void updateInfo(HttpParams httpParams) {
        // The response is read as a plain String; ProfileUpdateCallback handles both outcomes.
        new HttpRequest(ApiConfig.Endpoints.setUserInfoUrl).execute(httpParams, new ProfileUpdateCallback<String>(String.class), false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The picked picture is recognised by result code, checked before the edit request
            // code; the path is shown locally first and then uploaded with empty parameters.
            if (SelectPictureActivity.RESULT_PORTRAIT == resultCode) {
                String selectedPicture = data.getStringExtra("PORTRAIT_FILE_PATH");
                Log.e("selectedPicture", selectedPicture);
                ImageLoader.loadFile(AppContext.getInstance(), new File(selectedPicture), iconView);
                new HttpRequest(ApiConfig.Endpoints.setUserAvatarUrl)
                        .upload(new HttpParams(), new File(selectedPicture),
                                null,
                                new AvatarUploadCallback<String>(MyInformationActivity.this, String.class));

            } else if (requestCode == EDIT_REQUEST_CODE) {
                // true means the "update" text is a nickname, false a signature; both only update
                // the view here and mark changed.
                boolean type = data.getBooleanExtra("type", false);
                if (type) {
                    String personNickname = data.getStringExtra("update");
                    nicknameView.setText(personNickname);
                    changed = true;
                } else {
                    String personSigature = data.getStringExtra("update");
                    signatureView.setText(personSigature);
                    changed = true;
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference and drops held objects so they are not kept after destroy.
        instance = null;
        permissionHelper = null;
        person = null;
        helper = null;
        datePicker = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same reload as the title-bar back button; super still runs so back behaves normally.
            if (changed) {
                MineFragment.instance.reloadProfile(profileModified);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tied to this activity through its ProgressCallback base; success sets both change flags,
     * failure shows a failure toast.
     */
    private class AvatarUploadCallback<T> extends ProgressCallback<T> {
        public AvatarUploadCallback(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }

        @Override
        public void onBefore(BaseRequest baseRequest) {
            super.onBefore(baseRequest);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T datas, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, datas, call, response, e);
        }

        @Override
        public void onResponse(boolean isFromCache, T datas, Request request, Response response) {
            ToastUtil.show(AppContext.getInstance(), getString(R.string.modify_s));
            changed = true;
            // Setting profileModified makes the reload on exit know the avatar changed.
            profileModified = true;
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getString(R.string.modify_f));
        }

        @Override
        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            // Progress is only logged.
            Log.e("back", "upProgress -- " + totalSize + "  " + currentSize + "  " + progress + "  " + networkSpeed);
            Formatter.formatFileSize(getApplicationContext(), currentSize);
            Formatter.formatFileSize(getApplicationContext(), totalSize);
        }
    }
}
