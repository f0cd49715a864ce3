/*
 * Shows one entry of a praise list: a round avatar, the username and a sex icon. Tapping it opens
 * OtherPeopleActivity for that user.
 */
package app.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.PriseListBean;
import cn.lemon.view.adapter.BaseViewHolder;
import app.image.ImageLoader;

import com.bds.rong.app.R;
import com.example.wls.demo.OtherPeopleActivity;

public class PriseViewHolder extends BaseViewHolder<PriseListBean> {

    private ImageView headImage;
    private ImageView sexImage;
    private TextView nameText;
    public PriseViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_prise_list);

    }

    // Binds the praise entry to the views.
    @Override
    public void setData(PriseListBean priseListBean){
        super.setData(priseListBean);
        // The avatar URL gets "-small" appended before the round load.
        ImageLoader.loadCircleAvatar(context, priseListBean.getAvatar()+"-small",headImage);
        nameText.setText(priseListBean.getUsername());
        // "0" shows card_nan. An empty or null value, or any other value, shows card_nv.
        if (TextUtils.isEmpty(priseListBean.getSex())){
            sexImage.setBackgroundResource(R.drawable.card_nv);
        }else if (priseListBean.getSex().equals("0")){
            sexImage.setBackgroundResource(R.drawable.card_nan);
        }else{
            sexImage.setBackgroundResource(R.drawable.card_nv);
        }
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        headImage = (ImageView) findViewById(R.id.prise_head);
        sexImage = (ImageView) findViewById(R.id.prise_sex);
        nameText = (TextView) findViewById(R.id.prise_name);
        itemView.setBackgroundResource(R.drawable.recycler_bg);
    }

    // Item click: opens the user's profile.
    @Override
    public void onItemViewClick(PriseListBean data){
        super.onItemViewClick(data);
        Intent intent = new Intent();
        intent.setClass(context, OtherPeopleActivity.class);
        // Uses the entry's user_id, not an entry id, as the profile "id".
        intent.putExtra("id",data.getUser_id());
        context.startActivity(intent);
    }
}
