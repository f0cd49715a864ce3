/*
 * Lets the user report a thread by ticking one or more reason boxes and pressing send. init reads
 * the thread_id extra and binds eight checkboxes, and DownLoadData sets the title and the send
 * label. The send handler refuses to submit when nothing is ticked; otherwise submitReport joins
 * the labels of the ticked boxes with '|' into reason and posts them with the thread id.
 * ReportCallback shows the result and resets reason in both outcomes, but closes the screen only
 * on success.
 */
package com.example.wls.demo;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import base.BaseActivity;

import com.bds.rong.app.R;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.ProgressCallback;
import httputils.request.HttpRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.ToastUtil;

/**
 * 举报
 */

public class ReportActivity extends BaseActivity {

    private TextView titleView; //标题

    private TextView rightTextView; //发送

    private CheckBox item1Box;

    private CheckBox item2Box;

    private CheckBox item3Box;

    private CheckBox item4Box;

    private CheckBox item5Box;

    private CheckBox item6Box;

    private CheckBox item7Box;

    private CheckBox item9Box;

    /**
     * The empty default is replaced by the extra in init, and the value is sent as thread_id with
     * the report.
     */
    private String threadId = "";

    /**
     * Built up by submitReport and reset to null by ReportCallback, so each submission starts from
     * null instead of appending to the previous text.
     */
    private String reason;

    @Override
    protected int getViewResid() {
        return R.layout.activity_report_layout;
    }

    @Override
    protected void init() {
        threadId = getIntent().getStringExtra("thread_id");
        titleView = (TextView) findViewById(R.id.title_view);
        rightTextView = (TextView) findViewById(R.id.bt_right_tv);
        item1Box = (CheckBox) findViewById(R.id.report_item1);
        item2Box = (CheckBox) findViewById(R.id.report_item2);
        item3Box = (CheckBox) findViewById(R.id.report_item3);
        item4Box = (CheckBox) findViewById(R.id.report_item4);
        item5Box = (CheckBox) findViewById(R.id.report_item5);
        item6Box = (CheckBox) findViewById(R.id.report_item6);
        item7Box = (CheckBox) findViewById(R.id.report_item7);
        item9Box = (CheckBox) findViewById(R.id.report_item9);

    }

    @Override
    protected void DownLoadData() {
        titleView.setTextSize(18);
        titleView.setText(R.string.report_cause);
        rightTextView.setText(R.string.send);

    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_left_back:
                finish();
                break;
            case R.id.bt_right_to:
                // At least one box must be ticked, which also guarantees that reason is no longer
                // null by the time submitReport calls contains().
                if (item1Box.isChecked() || item2Box.isChecked() || item3Box.isChecked() || item4Box.isChecked() ||
                        item5Box.isChecked() || item6Box.isChecked() || item7Box.isChecked() ||
                        item9Box.isChecked()) {
                    submitReport();//提交举报内容
                } else {
                    ToastUtil.show(AppContext.getInstance(), "请选择举报内容");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交举报处理
     */
    public void submitReport() {
        // Only the first box assigns instead of appending. If it is unchecked, reason is still
        // null and the first append yields "null|..."; for example, with boxes 2 and 5 ticked and
        // labelled B and E, reason becomes "null|B", then "null|B|E", and the replace below turns
        // it into "B|E".
        if (item1Box.isChecked()) {
            reason = item1Box.getText().toString();
        }
        if (item2Box.isChecked()) {
            reason += "|" + item2Box.getText().toString();
        }
        if (item3Box.isChecked()) {
            reason += "|" + item3Box.getText().toString();
        }
        if (item4Box.isChecked()) {
            reason += "|" + item4Box.getText().toString();
        }
        if (item5Box.isChecked()) {
            reason += "|" + item5Box.getText().toString();
        }
        if (item6Box.isChecked()) {
            reason += "|" + item6Box.getText().toString();
        }
        if (item7Box.isChecked()) {
            reason += "|" + item7Box.getText().toString();
        }
        if (item9Box.isChecked()) {
            reason += "|" + item9Box.getText().toString();
        }
        // Strips the prefix produced by appending to null; when box 1 is ticked there is no such
        // prefix and the text is left as it is.
        if (reason.contains("null|")) {
            reason = reason.replace("null|","");
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("reason", reason);
        httpParams.put("thread_id", threadId);
        Log.e("params", httpParams.toString());
        HttpRequest httpRequest = new HttpRequest(ApiConfig.Endpoints.reportThreadUrl);
        // ProgressCallback receives this activity, which is the same activity its success handler
        // later finishes.
        httpRequest.execute(httpParams, new ReportCallback(this, String.class), false);
    }

    //帖子举报
    private class ReportCallback<T> extends ProgressCallback<T> {
        public ReportCallback(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(),getMessage());
            // Resetting here lets a retry rebuild the reason from the boxes currently ticked.
            reason = null;
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            ToastUtil.show(AppContext.getInstance(),"举报成功");
            reason = null;
            finish();
        }
    }


}
