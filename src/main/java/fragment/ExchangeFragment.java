/*
 * Lists the cards that can be exchanged, asks the user to confirm an exchange, sends the exchange
 * request and then shows the result in an ExchangeDialog. The card list is fetched once in
 * initView. CardListCallback replaces the empty list and passes it to the adapter. A click stores
 * the card's position in selectedPosition, and ExchangeResultCallback reads that field later to
 * find which card the answer belongs to. Every dialog button dismisses its dialog by sending it
 * through the shared Handler.
 */
package fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import adapter.ExchangeAdapter;

import app.dialog.ExchangeDialog;

import base.AnalyticsHelper;
import base.BaseFragment;

import bean.CardListBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.BoundPhoneActivity;
import com.example.wls.demo.RechargeActivity;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;

import httputils.request.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import util.ApiConfig;
import util.ToastUtil;

public class ExchangeFragment extends BaseFragment implements ExchangeAdapter.ExchangeClickListener{

    /**
     * Starts as an empty list so the adapter has something to bind. CardListCallback replaces the
     * whole reference with the server list.
     */
    private List<CardListBean> cardList;
    private ListView           listView;
    private ExchangeAdapter    adapter;
    private HttpRequest        request;
    private HttpParams         params;
    /**
     * Written on each click and read back when the exchange response arrives, so it must still
     * index the clicked card in cardList.
     */
    private int                selectedPosition;

    @Override protected int getLayoutId() {
        return R.layout.fragment_exchange;
    }

    @Override protected void initView(View v) {
        super.initView(v);
        cardList = new ArrayList<>();
        request = new HttpRequest(ApiConfig.Endpoints.cardListUrl);
        // The adapter is built just below over the still-empty list, and CardListCallback later
        // swaps in the fetched cards through updateItems.
        request.execute(new HttpParams(), new CardListCallback(
                new TypeToken<List<CardListBean>>() {
                }.getType()), false);
        listView = (ListView) v.findViewById(R.id.listview);
        adapter = new ExchangeAdapter(cardList);
        listView.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    @Override public void onExchangeClick(int position, final CardListBean card) {
        // Stored before the dialog appears, because exchangeCard only receives the card, not its
        // position.
        selectedPosition = position;
        new AlertDialog.Builder(getContext())
                .setTitle("您是否要兑换" + card.getName())
                .setPositiveButton("立即兑换", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Only card names containing 话费卡 or 书卡 need a bound mobile. If the mobile
                        // is empty, a second dialog offers BoundPhoneActivity instead, and no
                        // exchange request is sent on that path.
                        if(card.getName().contains("话费卡") || card.getName().contains("书卡")) {
                            if(TextUtils.isEmpty(AppContext.getPersonBeen().getMobile()))
                                new AlertDialog.Builder(getContext())
                                .setTitle("你还没有绑定手机号，马上去绑定吧^_^")
                                .setPositiveButton("马上去", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(getActivity(), BoundPhoneActivity.class));
                                        Message msg = new Message();
                                        msg.obj = dialog;
                                        handler.sendMessage(msg);
                                    }
                                })
                                .setNegativeButton("再考虑下", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        Message msg = new Message();
                                        msg.obj = dialog;
                                        handler.sendMessage(msg);
                                    }
                                })
                                .show();
                            else
                                exchangeCard(card);
                        } else
                            exchangeCard(card);
                        // Runs after either branch, so the first dialog is dismissed even while
                        // the bind-phone dialog is still showing.
                        Message msg = new Message();
                        msg.obj = dialog;
                        handler.sendMessage(msg);
                    }
                })
                .setNegativeButton("再考虑下", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        Message msg = new Message();
                        msg.obj = dialog;
                        handler.sendMessage(msg);
                    }
                })
                .show();
    }

    /**
     * Replaces the shared request and params fields with an exchange call carrying card_id. The
     * analytics event fires right after execute, whatever the server answers.
     */
    private void exchangeCard(CardListBean card) {
        request = new HttpRequest(ApiConfig.Endpoints.doExchangeCardUrl);
        params = new HttpParams();
        params.put("card_id", card.getId());
        request.execute(params, new ExchangeResultCallback(String.class), false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", AppContext.getPersonBeen().getId());
        map.put("userName", AppContext.getPersonBeen().getUsername());
        AnalyticsHelper.sendEventWithParams(getActivity(), "ExchangeForumCard", map);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        cardList = null;
        handler = null;
    }

    /**
     * handleMessage expects a DialogInterface in msg.obj and dismisses it; a message without one
     * is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            DialogInterface dialog = (DialogInterface) msg.obj;
            if(dialog != null)
                dialog.dismiss();
        }

    };

    /**
     * Receives the body as a String and reads card_log_id from it. If the JSON has no such key or
     * fails to parse, cardId stays empty and the dialog is still built.
     */
    private class ExchangeResultCallback<T> extends JsonCallback<T> {
        public ExchangeResultCallback(Class<T> clazz) {
            super(clazz);
        }
        @Override public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // Shows the message the base JsonCallback offers after its own error handling.
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }
        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            String result = (String) t;
            String cardId = "";
            try {
                JSONObject object = new JSONObject(result);
                cardId = object.getString("card_log_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // After a 话费卡 exchange, RechargeActivity reloads its card messages, but only when its
            // static instance exists.
            if(cardList.get(selectedPosition).getName().contains("话费卡") && RechargeActivity.instance != null) {
                RechargeActivity.instance.loadCardMessages();
            }
            // Uses the id, name, logo and belong of the card at selectedPosition plus the
            // card_log_id from the response.
            new ExchangeDialog(getActivity(), R.style.no_frame_dialog, cardList.get(selectedPosition).getId(), cardList.get(selectedPosition).getName(), cardList.get(selectedPosition).getLogo(), cardList.get(selectedPosition).getBelong(), cardId);
        }
    }

    private class CardListCallback<T> extends JsonCallback<T> {
        public CardListCallback(Type type) {
            super(type);
        }

        @Override public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // The unchecked cast relies on the TypeToken passed in initView, which declares
            // List<CardListBean>.
            cardList = (List<CardListBean>) t;
            adapter.updateItems(cardList);
        }
    }
}
