/*
 * Binds one coin-spending record and lets the user confirm receipt of its goods. setData fills in
 * the description, time, status and address, and shows the submit button only when the record's
 * feedback flag is true. The button's confirm dialog calls confirmReceipt, which posts the
 * activity_log_id and hands the reply to ReceiptCallback. That callback copies the returned status
 * and feedback flag into the bean it captured, and refreshes the views only if the holder still
 * shows that bean.
 */
package app.adapter;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bean.userActivityBean;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.model.HttpParams;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;
import util.ApiConfig;
import util.ToastUtil;
import util.TimeFormatter;

/**
 * Function: 金币消费记录
 */
public class ConsumptionHolder extends BaseViewHolder<userActivityBean> {

    private TextView descText, timeText, statusText, addressText, submitButton;

    private userActivityBean activity;

    public ConsumptionHolder(ViewGroup viewGroup) {
        super(viewGroup, R.layout.item_consumption);
    }

    @Override
    public void setData(final userActivityBean bean) {
        super.setData(bean);

        // Kept so ReceiptCallback writes the server's answer into the bean the list holds.
        activity = bean;
        descText.setText(bean.getDesc());
        // create_time must be a whole number as text, because it is parsed to a long before
        // TimeFormatter formats it.
        timeText.setText(TimeFormatter.format(Long.parseLong(bean.getCreate_time())));

        statusText.setText("状态：" + bean.getStatus());
        addressText.setText("收货地址：" + bean.getAddress());
        // The address label gets its text first and is then hidden when the address is empty or
        // null, so a missing address never shows as 收货地址：null.
        addressText.setVisibility(TextUtils.isEmpty(bean.getAddress()) ? View.GONE : View.VISIBLE);

        // getFeedback is a boolean: true shows the confirm button and false removes it from the
        // layout.
        submitButton.setVisibility(bean.getFeedback() ? View.VISIBLE : View.GONE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
                confirmDialog.setMessage("确认收货？");
                confirmDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The closure passes the bean that was bound when this listener was set,
                        // not whatever activity holds at click time.
                        confirmReceipt(bean);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        descText = findViewById(R.id.cons_desc);
        timeText = findViewById(R.id.cons_time);
        statusText = findViewById(R.id.cons_status);
        addressText = findViewById(R.id.cons_address);
        submitButton = findViewById(R.id.cons_submit);
        itemView.setBackgroundResource(R.drawable.recycler_bg);
    }

    /**
     * Tapping a row does nothing beyond the base handling.
     */
    @Override
    public void onItemViewClick(userActivityBean bean) {
        super.onItemViewClick(bean);
    }

    /**
     * 确认收货
     */
    private void confirmReceipt(userActivityBean bean) {

        HttpParams params = new HttpParams();
        params.put("activity_log_id", bean.getActivity_log_id());
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.endActivityUrl);
        // ReceiptCallback is built here, after the user confirms, so its confirmed field captures
        // the bean that activity holds at that moment. The class argument makes the reply parse
        // into a userActivityBean.
        request.execute(params, new ReceiptCallback(userActivityBean.class), false);
    }

    private class ReceiptCallback<T> extends JsonCallback<T> {
        /** The row's bean at confirm time; the holder may show another row by the reply. */
        private final userActivityBean confirmed = activity;

        public ReceiptCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // The base handler runs before the toast. On error the bean and the views keep their
            // old state, so the button stays and the user can retry.
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request,
                               @Nullable Response response) {
            ToastUtil.show(AppContext.getInstance(), getMessage());

            // The cast holds because the callback is built with userActivityBean.class. The list's
            // bean takes the new status and feedback flag, so a later bind shows the confirmed row.
            userActivityBean done = (userActivityBean) t;
            confirmed.setStatus(done.getStatus());
            confirmed.setFeedback(done.getFeedback());
            // When the holder has been rebound to another record in the meantime, the views belong
            // to that record and are left alone.
            if (activity != confirmed) return;
            statusText.setText("状态：" + confirmed.getStatus());
            // The button is hidden whatever feedback flag came back. A later bind uses the stored
            // flag instead.
            submitButton.setVisibility(View.GONE);
        }
    }

}
