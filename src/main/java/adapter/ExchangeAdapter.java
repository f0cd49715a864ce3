/*
 * Drives a ListView-style widget of CardListBean cards. Each row shows the card's name, its
 * description, a price label made from getPay_score followed by 积分, and a circular logo. Rows are
 * recycled through a CardHolder stored as the view tag. A tap on a row's pay button reaches
 * clickListener with that row's position and bean, and updateItems replaces the whole list.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.CardListBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;

import app.image.ImageLoader;

import java.util.List;

public class ExchangeAdapter extends BaseAdapter {

    private List<CardListBean> items;
    /**
     * Built once from the application context in the constructor and reused for every inflated
     * row.
     */
    private LayoutInflater inflater;

    public interface ExchangeClickListener{
        void onExchangeClick(int position, CardListBean bean);
    }

    public ExchangeClickListener clickListener;

    public void setClickListener(ExchangeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ExchangeAdapter(List<CardListBean> items) {
        this.items = items;
        // items must be non-null here, because getCount calls size() on it.
        inflater = LayoutInflater.from(AppContext.getInstance());
    }

    public void updateItems(List<CardListBean> items){
        // Null is ignored, leaving the current list in place.
        if(items != null){
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the CardListBean at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CardListBean bean = items.get(position);
        CardHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_exchange, null);
            holder = new CardHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (CardHolder) convertView.getTag();
        }
        holder.nameText.setText(bean.getName());
        holder.desc.setText(bean.getDesc());
        holder.payButton.setText(bean.getPay_score()+"积分");
        // Set on every bind, not only when the row is created, so a recycled button reports the
        // position and bean it now shows instead of those of an earlier row.
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after the rows are drawn still receives
                // taps.
                if(clickListener != null){
                    clickListener.onExchangeClick(position ,bean);
                }
            }
        });
        //图片
        ImageLoader.loadCircleAvatar(AppContext.getInstance(), bean.getLogo()+"-small", holder.image);
        return convertView;
    }

    class CardHolder{
        ImageView image;
        TextView desc;
        TextView nameText;
        TextView payButton;
        public CardHolder(View view){
            payButton = (TextView) view.findViewById(R.id.exchange_bt);
            nameText = (TextView) view.findViewById(R.id.daily_read);
            desc = (TextView) view.findViewById(R.id.daily_text);
            image = (ImageView) view.findViewById(R.id.img);

        }
    }
}
