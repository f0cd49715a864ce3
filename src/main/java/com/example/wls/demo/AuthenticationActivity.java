/*
 * Collects a user's real-name verification (name, ID number, phone and photos of both sides of an
 * ID card) and submits it. init fills the profile header through loadPersonInfo. btnClick opens
 * the picture picker for one side and records that side in isFrontSide; onActivityResult then
 * previews the picture and compresses it on a worker thread into frontFile or backFile. Submitting
 * checks the fields and starts a chain of uploads: the front goes first, and the back starts when
 * the front's answer arrives. Each answer yields an aid, and after the second one onUploadsDone
 * posts everything. uploadCount is the step counter shared by that chain.
 */
package com.example.wls.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.image.ImageLoader;
import app.update.PermissionHelper;

import base.BaseActivity;

import bean.PersonBeen;

import com.bds.rong.app.R;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;

import httputils.callback.JsonCallback;
import httputils.callback.ProgressCallback;
import httputils.request.HttpRequest;

import imagelib.ImageCompressor;
import imagelib.SelectPictureActivity;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import util.ApiConfig;
import util.ToastUtil;

/**
 * 认证
 */

public class AuthenticationActivity extends BaseActivity {
    /**
     * One request code serves both picker launches; isFrontSide, not the code, decides which side
     * a result belongs to.
     */
    private static final int REQUEST_CODE_PICK = 11;
    private ScrollView scrollView;
    private TextView titleView;
    private Button submitButton;
    private PersonBeen personBeen;
    private EditText nameEdit;
    private EditText idNumberEdit;
    private EditText phoneEdit;
    private ImageView headImageView, frontIdImage, backIdImage;
    private TextView nameView, descView, statesView;
    private PermissionHelper permissionChecker;
    private ProgressDialog progressDialog;
    /**
     * Set just before the picker opens. It is read again when the result arrives and once more
     * inside the compression thread.
     */
    private boolean isFrontSide;
    /**
     * Compressed images for each side. Each stays null until a picture for that side has been
     * compressed, which the submit checks rely on.
     */
    private File frontFile = null, backFile = null;
    /**
     * Counts upload answers in the current submit chain: 0 before any, 1 after the front, 2 after
     * the back. Both error callbacks and a successful submit reset it to 0.
     */
    private int uploadCount = 0;
    /**
     * Ids returned by the upload endpoint, sent as front_aid and back_aid. They stay "" if an
     * answer could not be parsed.
     */
    private String frontAid = "", backAid = "";
    private String status = "0";
    /**
     * 图片处理的handle
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog = new ProgressDialog(AuthenticationActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("图片正在压缩...");
            progressDialog.show();
        }
    };

    @Override
    protected int getViewResid() {
        return R.layout.activity_authentication;
    }

    //初始化
    @Override
    protected void init() {
        super.init();
        // Starts from the cached profile; PersonInfoCallback later replaces it with the server's
        // copy.
        personBeen = AppContext.getPersonBeen();
        permissionChecker = new PermissionHelper();
        status = getIntent().getStringExtra("status");
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.scrollTo(0, 0);
        titleView = (TextView) findViewById(R.id.title_view);
        submitButton = (Button) findViewById(R.id.submit);
        headImageView = (ImageView) findViewById(R.id.auth_headImg);
        frontIdImage = (ImageView) findViewById(R.id.auth_f_id_top);
        backIdImage = (ImageView) findViewById(R.id.auth_f_id_bot);
        nameView = (TextView) findViewById(R.id.auth_name);
        descView = (TextView) findViewById(R.id.auth_desc);
        statesView = (TextView) findViewById(R.id.auth_states);
        nameEdit = (EditText) findViewById(R.id.auth_f_name);
        idNumberEdit = (EditText) findViewById(R.id.auth_f_idc);
        phoneEdit = (EditText) findViewById(R.id.auth_f_phone);
        loadPersonInfo();
    }

    //view点击事件
    public void btnClick(View v) {
        // Submit checks the fields in order and stops at the first gap with a toast. Only when all
        // five are present does the upload chain start.
        switch (v.getId()) {
            case R.id.submit:
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtil.show(AppContext.getInstance(), "请填写真实姓名");
                } else if (TextUtils.isEmpty(idNumberEdit.getText().toString().trim())) {
                    ToastUtil.show(AppContext.getInstance(), "请填写身份证号");
                } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtil.show(AppContext.getInstance(), "请填写电话号码");
                } else if (frontFile == null) {
                    ToastUtil.show(AppContext.getInstance(), "请上传证件正面");
                } else if (backFile == null) {
                    ToastUtil.show(AppContext.getInstance(), "请上传证件反面");
                } else {
                    // Only the front is uploaded here; UploadCallback uploads backFile once this
                    // upload has answered.
                    uploadSide(frontFile);
                }
                break;
            case R.id.auth_f_id_top_linear:
                // The camera request is made only if the storage request returns true, and the
                // picker opens only when both return true.
                if (permissionChecker.requestStoragePermission(this) && permissionChecker.requestCameraPermission(this)) {
                    isFrontSide = true;
                    // The extras limit the picker to one picture.
                    startActivityForResult(new Intent(this, SelectPictureActivity.class)
                            .putExtra("intent_max_num", 1)
                            .putExtra("picture", true), REQUEST_CODE_PICK);
                }
                break;
            case R.id.auth_f_id_bot_linear:
                if (permissionChecker.requestStoragePermission(this) && permissionChecker.requestCameraPermission(this)) {
                    isFrontSide = false;
                    startActivityForResult(new Intent(this, SelectPictureActivity.class)
                            .putExtra("intent_max_num", 1)
                            .putExtra("picture", true), REQUEST_CODE_PICK);
                }
                break;
            case R.id.bt_left_back:
                finish();
                break;
        }
    }

    //获取到图片返回调用
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the current preview and compressed file as
        // they were.
        if (null != data && resultCode == RESULT_OK) {
            ArrayList<String> selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            if (selectedPicture != null) {
                Log.e("selectedPicture", selectedPicture.toString());
                if (isFrontSide) {
                    // Only the first selected path is used, matching the one-picture limit.
                    ImageLoader.loadListImage(AppContext.getInstance(), selectedPicture.get(0), frontIdImage);
                    compressPicture(selectedPicture.get(0));
                } else {
                    ImageLoader.loadListImage(AppContext.getInstance(), selectedPicture.get(0), backIdImage);
                    compressPicture(selectedPicture.get(0));
                }
            }
        }
    }

    //处理图片的压缩
    private void compressPicture(final String path) {
        // Compression runs off the main thread. The empty message asks progressHandler to show the
        // spinner, and then the file field picked by isFrontSide is replaced with the compressed
        // result.
        Thread compThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    progressHandler.sendMessage(new Message());
                    if (isFrontSide) {
                        frontFile = ImageCompressor.compress(path, 220);
                    } else {
                        backFile = ImageCompressor.compress(path, 220);
                    }
                    // The dialog stays up for one more second after compression before
                    // dismissProgress runs.
                    Thread.sleep(1000);
                    dismissProgress();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The work is done: the loop below ends once what is queued has run.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });
        compThread.start();
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //网络请求获取个人中心信息
    public void loadPersonInfo() {
        // PersonInfoCallback handles the answer and fills the avatar, name and description views.
        new HttpRequest(ApiConfig.Endpoints.myHomeUrl)
                .execute(new HttpParams(), new PersonInfoCallback(PersonBeen.class), false);

    }

    //个人信息回调
    private class PersonInfoCallback<T> extends JsonCallback<T> {

        public PersonInfoCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // The cast holds because this callback is built with PersonBeen.class. The result also
            // replaces the value taken from AppContext in init.
            personBeen = (PersonBeen) t;
            // Loads the avatar URL with "-small" appended, cropped to a circle.
            ImageLoader.loadCircleAvatar(AuthenticationActivity.this.getApplicationContext(), personBeen.getAvatar() + "-small", headImageView);
            nameView.setText(personBeen.getUsername());
            descView.setText(personBeen.getDescribe());
        }
    }

    //返回结果
    private void onUploadsDone() {
        // Runs only after both upload answers have arrived. The fields are read from the edit
        // texts at this moment, so anything typed during the uploads is what gets sent.
        HttpParams params = new HttpParams();
        params.put("real_name", nameEdit.getText().toString().trim());
        params.put("id_number", idNumberEdit.getText().toString().trim());
        params.put("mobile", phoneEdit.getText().toString().trim());
        params.put("front_aid", frontAid);
        params.put("back_aid", backAid);
        new HttpRequest(ApiConfig.Endpoints.realNameAuthUrl).execute(params, new SubmitCallback<String>(String.class), false);
    }

    // the front side goes up first; its answer starts the back side
    private void uploadSide(File file) {
        // Each upload gets a new callback; the chain's progress lives in uploadCount and the aid
        // fields on the activity, so it survives across both callbacks.
        new HttpRequest(ApiConfig.Endpoints.imageUploadUrl).upload(new HttpParams(), file, null, new UploadCallback<String>(this, String.class));
    }

    //网络上传图片
    private class UploadCallback<T> extends ProgressCallback<T> {

        public UploadCallback(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);

        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);

        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, Response response) {
            // The brackets are stripped so that a one-element JSON array such as [{"aid":"x"}]
            // parses as a single JSONObject. A parse failure is only logged, and the aid keeps its
            // earlier value.
            String str = (String) t;
            str = str.replace("[", "");
            str = str.replace("]", "");
            if (uploadCount == 0) {
                try {
                    JSONObject obj = new JSONObject(str.toString());
                    frontAid = obj.getString("aid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // After the front answer the count becomes 1 and backFile is uploaded. After the back
            // answer it becomes 2, backAid is parsed and the form is submitted.
            uploadCount++;
            if (uploadCount == 1) uploadSide(backFile);
            if (uploadCount != 1 && uploadCount == 2) {
                try {
                    JSONObject obj = new JSONObject(str.toString());
                    backAid = obj.getString("aid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onUploadsDone();
            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
            // Resetting lets the next submit start again with the front. The aid values are kept
            // until they are overwritten.
            uploadCount = 0;
        }

        @Override
        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            // Upload progress is only logged, not shown.
            Log.e("back", "upProgress -- " + totalSize + "  " + currentSize + "  " + progress + "  " + networkSpeed);
        }
    }

    //提交数据管理
    private class SubmitCallback<T> extends JsonCallback<T> {

        public SubmitCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
            // A failed submit also resets the counter, so tapping submit again re-uploads both
            // sides.
            uploadCount = 0;
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            ToastUtil.show(AppContext.getInstance(), "提交成功，请等待审核！");
            // On success the counter is reset and the screen closes.
            uploadCount = 0;
            finish();
        }
    }
}
