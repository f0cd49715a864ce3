/*
 * Edits one profile text field and saves it to the server. The caller passes a title and an
 * optional starting text. The title "修改昵称" saves the input as username, and any other title saves
 * it as describe. submitUpdate posts the change, and UpdateCallback hands the trimmed text back to
 * the caller with a type flag, then finishes.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.bds.rong.app.R;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.KeyboardWatcher;
import util.ToastUtil;

public class EditActivity extends BaseActivity {

    private EditText editText;

    /**
     * Taken from the title extra; it chooses both the parameter sent and the type flag returned.
     * btnClick and UpdateCallback call equals on it, so it must not be null.
     */
    private String title;

    @Override
    protected int getViewResid() {
        return R.layout.activity_edit;
    }

    @Override
    protected void init() {
        super.init();
        title = getIntent().getStringExtra("title");
        editText = findViewById(R.id.set_edit);
        ((TextView) findViewById(R.id.bt_right_tv)).setText("保存");
        ((TextView) findViewById(R.id.title_view)).setText(title);
        String text = getIntent().getStringExtra("text");
        if (!TextUtils.isEmpty(text))
            editText.setText(text);
        // Opens the keyboard and puts the cursor after any prefilled text.
        KeyboardWatcher.showKeyboard(editText);
        editText.setSelection(editText.length());
    }


    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left_back:
                finish();
                break;
            case R.id.bt_right_to:
                String text = editText.getText().toString().trim();
                HttpParams params = new HttpParams();
                // Empty or whitespace-only input is ignored. Nicknames longer than 10 characters
                // are rejected, so exactly 10 characters is accepted.
                if (!TextUtils.isEmpty(text)) {
                    if (title.equals("修改昵称")) {
                        if (text.length() > 10) {
                            ToastUtil.show(AppContext.getInstance(), "不能超过10个字");
                        } else {
                            params.put("username", text);
                            submitUpdate(params);
                        }
                    } else {
                        params.put("describe", text);
                        submitUpdate(params);
                    }
                }
                break;
        }
    }

    /**
     * Both the username and the describe update go to the same endpoint, which tells them apart
     * only by parameter name.
     */
    public void submitUpdate(HttpParams params) {
        new HttpRequest(ApiConfig.Endpoints.setUserInfoUrl).execute(params, new UpdateCallback<>(String.class),false);
    }


    private class UpdateCallback<T> extends JsonCallback<T> {

        public UpdateCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            ToastUtil.show(AppContext.getInstance(), getString(R.string.modify_s));
            // Result code EDIT_REQUEST_CODE carries the trimmed field text under update, with type
            // true for a nickname and false for a description.
            if (title.equals("修改昵称")) {
                setResult(MyInformationActivity.EDIT_REQUEST_CODE, new Intent().putExtra("update", editText.getText().toString().trim()).putExtra("type", true));
            } else {
                setResult(MyInformationActivity.EDIT_REQUEST_CODE, new Intent().putExtra("update", editText.getText().toString().trim()).putExtra("type", false));
            }
            finish();
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // On failure the server message is shown and the screen stays open with the text kept.
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }
    }
}
