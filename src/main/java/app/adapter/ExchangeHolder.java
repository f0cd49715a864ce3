/*
 * Binds one coupon-style card: logo, name, description, unused and used counts, and a button that
 * is active only while the total and used counts differ. A click on the active button is forwarded
 * to the OnExchangeClickListener set on the holder, together with the button and the bean.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import bean.AllExchangeBean;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bds.rong.app.R;

public class ExchangeHolder extends BaseViewHolder {

    private ImageView cardImage;
    private TextView titleText;
    private TextView contentText;
    private Button exchangeButton;
    private TextView statusText;
    private TextView numText;
    /**
     * The listener is read at click time, so it may be set before or after binding; while it is
     * null, clicks do nothing.
     */
    private OnExchangeClickListener listener;

    public ExchangeHolder(ViewGroup parent) {
        super(parent, R.layout.item_used_integral);
    }

    @Override
    public void setData(Object data) {
        bindExchange((AllExchangeBean) data);
    }

    public void bindExchange(final AllExchangeBean exchange) {

        super.setData(exchange);
        titleText.setText(exchange.getCard_name());
        contentText.setText(exchange.getDesc());
        // The counts are compared as strings, so the button is disabled only when both texts match
        // exactly, e.g. "5" and "5"; "5" and "05" count as different. The listener is cleared in
        // this branch because a recycled holder would otherwise keep the previous card's click
        // handler.
        if (exchange.getTotal_num().equals(exchange.getUsed_num())) {
            exchangeButton.setText("已使用");
            exchangeButton.setBackgroundResource(R.drawable.to_no_exchange);
            exchangeButton.setOnClickListener(null);
        }else{
            exchangeButton.setText("使用");
            exchangeButton.setBackgroundResource(R.drawable.to_exchange);
            exchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition() is passed as the listener's position argument.
                        listener.onExchange(exchangeButton, getAdapterPosition(), exchange);
                    }
                }
            });
        }
        // The logo is loaded on every bind, so a recycled card never keeps the previous coupon's
        // image.
        ImageLoader.loadCircleAvatar(context, exchange.getLogo(), cardImage);
        statusText.setText("未使用：" + exchange.getUnused_num());
        numText.setText("已使用：" + exchange.getUsed_num());

    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        cardImage = (ImageView) findViewById(R.id.imageView);
        titleText = (TextView) findViewById(R.id.title);
        contentText = (TextView) findViewById(R.id.content);
        exchangeButton = (Button) findViewById(R.id.exchange_bt);
        numText = (TextView) findViewById(R.id.num);
        statusText = (TextView) findViewById(R.id.status);
    }

    public void setListener(OnExchangeClickListener listener) {
        this.listener = listener;
    }

    public interface OnExchangeClickListener {
        void onExchange(View view, int position, AllExchangeBean exchangeBean);
    }
}
