/*
 * Shows a card activity screen: it loads card info from the activity endpoint, shows a full or
 * empty card image from the unused count, and lets a logged-in user redeem the card to a phone
 * number with an SMS code. A background thread wakes every two seconds and, once card info has
 * loaded, posts a message to a main-thread Handler. The handler shows the next entry of the card's
 * record list in the name and time views, wrapping to the first after the last. After each send
 * the code button is locked by a 60-second countdown. onDestroy stops the thread loop, cancels the
 * SMS sender and clears the handler's queue.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import bean.CardMessageBean;

import com.bds.rong.app.R;
import com.lzy.okhttputils.model.HttpParams;

import custem.InitializeService;
import custem.SmsSender;

import app.dialog.ImageShareDialog;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.KeyboardWatcher;
import util.ToastUtil;
import util.UserSession;

public class RechargeActivity extends BaseActivity {
    public static final int RECHARGE_REQUEST_CODE=125;
    /**
     * Static reference to the live screen, set in init and cleared in onDestroy.
     */
    public static RechargeActivity instance = null;
    private EditText phoneEdit;
    private EditText codeEdit;
    private ImageView backgroundImage;
    private TextView nullHint;

    private TextView getCodeButton;
    private TextView nameText;
    private TextView timeText;
    /**
     * Starts as the intent's "card_id" and is replaced by the server's card id when card info
     * arrives; it is sent with each redeem request.
     */
    private String cardId = "";
    private SendCodeTimer sendTimer;
    private SmsSender smsSender;
    private CardMessageBean cardMessage;
    private ImageShareDialog shareDialog;
    private HttpParams httpParams;
    private HttpRequest httpRequest;
    /**
     * Loop flag for pollThread; cleared in onDestroy to end the loop.
     */
    private boolean running = true;
    /**
     * Set only after card info arrives; until then pollThread posts nothing.
     */
    private boolean dataLoaded=false;
    /**
     * Next record to show; the handler advances it and pollThread resets it to 0 when it reaches
     * listSize.
     */
    private int messageIndex=0;
    private int listSize;
    @Override
    protected int getViewResid() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void init() {
        super.init();
        instance = this;
        // The thread may start before the views exist because it posts nothing until dataLoaded is
        // set by a response.
        pollThread.start();
        cardId = getIntent().getStringExtra("card_id");
        cardMessage = new CardMessageBean();
        loadCardMessages();
        // 60 seconds, ticking once per second.
        sendTimer = new SendCodeTimer(60000, 1000);
        backgroundImage = (ImageView) findViewById(R.id.re_bg);
        nullHint = (TextView) findViewById(R.id.re_isnull);
        phoneEdit = (EditText) findViewById(R.id.re_phone);
        codeEdit = (EditText) findViewById(R.id.re_yan);
        getCodeButton = (TextView) findViewById(R.id.re_get);
        nameText = (TextView) findViewById(R.id.re_name);
        timeText = (TextView) findViewById(R.id.re_name_time);
        smsSender=new SmsSender();
        ((TextView) findViewById(R.id.title_view)).setText("活动");
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
        // A card id from the intent shows the full card at once, before the server's count is
        // known.
        if(!TextUtils.isEmpty(cardId)){
            backgroundImage.setImageResource(R.drawable.imgkaquan);
            nullHint.setVisibility(View.GONE);
        }
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.bt_left_back:
                finish();
                break;
            // 补充积分点击事件
            case R.id.re_isnull:
                // Logged-in users go to the points screen with currentId "1"; others go to login
                // with a type extra naming this screen.
                if (UserSession.getInstance().isLogin()) {
                    Intent intent = new Intent(getApplicationContext(), IntegralActivity.class);
                    intent.putExtra("currentId", "1");
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("type", "RechargeActivity");
                    startActivity(intent);
                }
                break;
            //获取验证码
            case R.id.re_get:
                if (UserSession.getInstance().isLogin()) {
                    // Once the countdown has ended the button shows the again text; this resend
                    // path needs exactly 11 characters and sends the trimmed number.
                    if (getCodeButton.getText().toString().trim().equals(getString(R.string.again_onclik))) {
                        if(phoneEdit.length()==11){
                            smsSender.sendCode(phoneEdit.getText().toString().trim());
                            sendTimer.start();
                            getCodeButton.setEnabled(true);
                        }else{
                            ToastUtil.show(AppContext.getInstance(), getString(R.string.true_phone));
                        }
                    } else if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                        // The first send accepts 11 or more characters and sends the text
                        // untrimmed.
                        if (phoneEdit.length() >= 11) {
                            smsSender.sendCode(phoneEdit.getText().toString());
                            sendTimer.start();
                            getCodeButton.setEnabled(false);
                        } else {
                            ToastUtil.show(AppContext.getInstance(), getString(R.string.true_phone));
                        }
                    } else {
                        ToastUtil.show(AppContext.getInstance(), getString(R.string.phone_nume));
                    }
                } else {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("type", "RechargeActivity");
                    startActivity(intent);
                }
                break;
            case R.id.re_submit:
                // Redeeming also requires login; otherwise the login screen opens as above.
                if (UserSession.getInstance().isLogin()) {
                    submitRecharge();
                } else {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("type", "RechargeActivity");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    public void submitRecharge() {
        final String mPhone = phoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        // Checks run in order, so e.g. a 10-digit number gets the wrong-number hint before the
        // code is checked.
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.show(AppContext.getInstance(), "请输入手机号");
        } else if (mPhone.length() != 11) {
            ToastUtil.show(AppContext.getInstance(), "请输入正确手机号码");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.show(AppContext.getInstance(), "请输入验证码");
        } else {
            // Posts card_id, mobile and captcha; the reply is parsed as a plain String.
            httpParams = new HttpParams();
            httpParams.put("card_id", cardId);
            httpParams.put("mobile", mPhone);
            httpParams.put("captcha", code);
            httpRequest = new HttpRequest(ApiConfig.Endpoints.phoneRechargeUrl);
            httpRequest.execute(httpParams, new RechargeCallback<>(String.class), false);
        }
    }

    private class RechargeCallback<T> extends JsonCallback<T> {
        public RechargeCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // Shows the message held by the JSON callback after its own error handling.
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // A reply that arrives after the screen is destroyed is ignored.
            if (isDestroyed())
                return;
            KeyboardWatcher.hideKeyboard(codeEdit);
            shareDialog = new ImageShareDialog(RechargeActivity.this, R.style.no_frame_dialog);
            shareDialog.setImageUrl(cardMessage.getShare_value());
            // The unused count is a numeric string. It is decremented locally by one, e.g. "3"
            // becomes "2", without reloading from the server; an empty or unloaded count stays.
            if (!TextUtils.isEmpty(cardMessage.getUnused_num()))
                cardMessage.setUnused_num((Integer.parseInt(cardMessage.getUnused_num()) - 1) + "");
            // Both inputs are cleared so the same code cannot be resent by an extra tap.
            phoneEdit.setText("");
            codeEdit.setText("");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any SMS send still running before the sender is released.
        smsSender.cancel();
        instance = null;
        cardMessage=null;
        smsSender = null;
        shareDialog = null;
        sendTimer = null;

        // The loop ends after the current sleep; the interrupt cuts that sleep short, and the next
        // check of running ends the thread.
        running = false;
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
        if(messageHandler!=null){
            // Drops queued messages so no view update runs after the screen is gone.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler=null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share API before the request code is checked.
        InitializeService.shareApi.onActivityResult(requestCode, resultCode, data);
        // Coming back from the RECHARGE_REQUEST_CODE screen reloads the card info, and with it the
        // count and record list.
        if (requestCode == RECHARGE_REQUEST_CODE){
            loadCardMessages();
        }
    }

    public class SendCodeTimer extends CountDownTimer {
        /**
         * Last remaining time reported by onTick, in milliseconds.
         */
        long millisLeft;

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            millisLeft = millisUntilFinished;
            // Integer division gives whole seconds, e.g. 59000 ms left shows "59" followed by the
            // again_send text.
            getCodeButton.setText(millisLeft / 1000 + getString(R.string.again_send));
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restores the again text, which btnClick compares against to choose the resend path.
            getCodeButton.setText(getString(R.string.again_onclik));
            getCodeButton.setClickable(true);
            getCodeButton.setEnabled(true);
        }
    }

    public void loadCardMessages() {
        // The activity info request is sent without parameters.
        httpParams = new HttpParams();
        httpRequest = new HttpRequest(ApiConfig.Endpoints.activityInfoUrl);
        httpRequest.execute(httpParams, new CardInfoCallback<>(CardMessageBean.class), false);
    }

    private class CardInfoCallback<T> extends JsonCallback<T> {
        public CardInfoCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            cardMessage = (CardMessageBean) t;
            cardId = cardMessage.getCard_id();
            // A count above 0 shows the full card and hides the hint; 0, a negative count or an
            // empty count shows the empty card and the hint.
            if (!TextUtils.isEmpty(cardMessage.getUnused_num())) {
                if(Integer.parseInt(cardMessage.getUnused_num())>0){
                    backgroundImage.setImageResource(R.drawable.imgkaquan);
                    nullHint.setVisibility(View.GONE);
                }else{
                    backgroundImage.setImageResource(R.drawable.imgkaquan_null);
                    nullHint.setVisibility(View.VISIBLE);
                }
            }else{
                backgroundImage.setImageResource(R.drawable.imgkaquan_null);
                nullHint.setVisibility(View.VISIBLE);
            }
            // The list size fixes the wrap point of the rotation; dataLoaded is set last so the
            // rotation starts only with the list in place.
            listSize=cardMessage.getList().size();
            dataLoaded=true;
        }
    }
    private Thread pollThread=new Thread(new Runnable() {
        @Override
        public void run() {
            // Runs until running is cleared, posting at most one message every 2 seconds.
            while (running){
                try {
                    Thread.sleep(2000);
                    // A local copy is taken so the field being cleared in onDestroy between the
                    // check and the send does no harm.
                    Handler handler=messageHandler;
                    if(dataLoaded&&handler!=null){
                        // With listSize 3 the handler shows records 0, 1 and 2; at 3 the index
                        // wraps to 0 here before the next message.
                        if(messageIndex==listSize){
                            messageIndex=0;
                        }
                        handler.sendEmptyMessage(0x0);
                    }
                } catch (InterruptedException ie) {
                    // An interrupt is only printed; the loop then goes on and checks running.
                    ie.printStackTrace();
                }
            }
        }
    });

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x0:
                    int index=messageIndex;
                    // The bounds check skips the update when the index is out of range, e.g. with
                    // an empty list; the index still advances below.
                    if(index<listSize){
                        nameText.setText(cardMessage.getList().get(index).getUsername()+cardMessage.getList().get(index).getDesc());
                        timeText.setText(cardMessage.getList().get(index).getCreate_time());
                    }
                    messageIndex++;
                    break;
            }
        }
    };
}
