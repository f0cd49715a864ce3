/*
 * Collects a delivery name, phone number and address for a card and submits them after the user
 * confirms. init reads the card_id and card_log_id extras, and DownLoadData prefills the three
 * fields from the address, phone and name extras. btnClick validates the input and asks for
 * confirmation; submitAddress then posts everything to the offline activity endpoint.
 * SubmitCallback shows the server message in both outcomes but closes the screen only on a
 * response.
 */
package com.example.wls.demo;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import base.BaseActivity;
import base.BaseTitleBar;

import com.bds.rong.app.R;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import okhttp3.Call;
import okhttp3.Response;

import util.ApiConfig;

public class SettingAddressActivity extends BaseActivity {

    private BaseTitleBar titleBar;
    private EditText addressEdit;
    private EditText phoneEdit;
    private EditText nameEdit;
    /**
     * Both ids come from the launching intent and are sent unchanged with the submission. They are
     * null if the extras are absent.
     */
    private String cardId, cardLogId;

    @Override
    protected int getViewResid() {
        return R.layout.activity_setting_address;
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void init() {
        super.init();

        cardId = getIntent().getStringExtra("card_id");
        cardLogId = getIntent().getStringExtra("card_log_id");

        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        addressEdit = (EditText) findViewById(R.id.setting_address);
        phoneEdit = (EditText) findViewById(R.id.setting_phone);
        nameEdit = (EditText) findViewById(R.id.setting_name);

    }

    @Override
    protected void DownLoadData() {
        super.DownLoadData();

        titleBar.getRightBack().setVisibility(View.GONE);
        titleBar.getLeftBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String address = getIntent().getStringExtra("address");
        String phone = getIntent().getStringExtra("phone");
        String name = getIntent().getStringExtra("name");

        // Each field is filled only when its extra is non-empty; otherwise it keeps its layout
        // default.
        if(!TextUtils.isEmpty(address))
            addressEdit.setText(address);
        if(!TextUtils.isEmpty(phone))
            phoneEdit.setText(phone);
        if(!TextUtils.isEmpty(name))
            nameEdit.setText(name);

    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.setting_cancel:
                finish();
                break;
            case R.id.setting_save:

                // Input is trimmed, so a field holding only spaces counts as empty. The values are
                // final because the confirm listener reads them later.
                final String address = addressEdit.getText().toString().trim();
                final String phone = phoneEdit.getText().toString().trim();
                final String name = nameEdit.getText().toString().trim();

                // Fields are checked in the order address, phone, name. The first empty one shows
                // a toast and stops the save, so at most one hint appears per tap.
                if(TextUtils.isEmpty(address)){
                    util.ToastUtil.show(AppContext.getInstance(), "请填写收货地址^_^");
                    return;
                }
                if(TextUtils.isEmpty(phone)){
                    util.ToastUtil.show(AppContext.getInstance(), "请填写收货人电话号码^_^");
                    return;
                }

                if(TextUtils.isEmpty(name)){
                    util.ToastUtil.show(AppContext.getInstance(), "请填写收货人姓名^_^");
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // Nothing is sent until the positive button is pressed. Cancel only closes the
                // dialog and keeps the edits.
                builder.setTitle("确认提交后不能再修改，请检查：");
                builder.setMessage("姓名：" + name + "\n" + "手机：" + phone + "\n" + "地址：" + address);
                builder.setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitAddress(address, phone, name);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

                break;
        }
    }



    /**
     * Maps the form onto request keys: the name is sent as username and the phone as mobile,
     * together with both card ids.
     */
    private void submitAddress(String address, String phone, String name){
        HttpParams params = new HttpParams();
        params.put("username", name);
        params.put("mobile", phone);
        params.put("card_id", cardId);
        params.put("address", address);
        params.put("card_log_id", cardLogId);

        new HttpRequest(ApiConfig.Endpoints.offlineActivityUrl)
                .execute(params, new SubmitCallback<String>(String.class), false);
    }

    private class SubmitCallback<T> extends JsonCallback<T> {
        public SubmitCallback(Class<T> clazz) {
            super(clazz);
        }

        /**
         * On error the message is toasted, but the screen stays open with the entered values.
         */
        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            util.ToastUtil.showLong(AppContext.getInstance(), getMessage());
        }
        /**
         * Any response closes the screen after showing the message held by the JsonCallback.
         */
        @Override
        public void onResponse(boolean isFromCache, T responseObj, okhttp3.Request request, @Nullable Response response) {
            util.ToastUtil.showLong(AppContext.getInstance(), getMessage());
            finish();
        }
    }
}
