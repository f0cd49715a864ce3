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

/**
 * Row in the praise list. Tapping the row opens the profile of the user who praised.
 */
public class PriseViewHolder extends BaseViewHolder<PriseListBean> {

    private ImageView headImage;
    private ImageView sexImage;
    private TextView nameText;
    public PriseViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_prise_list);

    }

    // Binds the praise entry to the views.
    @Override
    public void b(PriseListBean priseListBean){
        super.b(priseListBean);
        ImageLoader.loadCircleAvatar(b, priseListBean.getAvatar()+"-small",headImage);
        nameText.setText(priseListBean.getUsername());
        // Only "0" gets card_nan. An empty sex and any other value both get card_nv.
        if (TextUtils.isEmpty(priseListBean.getSex())){
            sexImage.setBackgroundResource(R.drawable.card_nv);
        }else if (priseListBean.getSex().equals("0")){
            sexImage.setBackgroundResource(R.drawable.card_nan);
        }else{
            sexImage.setBackgroundResource(R.drawable.card_nv);
        }
    }

    @Override
    public void b() {
        super.b();
        headImage = (ImageView) c(R.id.prise_head);
        sexImage = (ImageView) c(R.id.prise_sex);
        nameText = (TextView) c(R.id.prise_name);
        g.setBackgroundResource(R.drawable.recycler_bg);
    }

    // Item click: opens the user's profile.
    @Override
    public void a(PriseListBean data){
        super.a(data);
        Intent intent = new Intent();
        intent.setClass(b, OtherPeopleActivity.class);
        // Passes getUser_id, not an entry id, under the same "id" extra as the member list.
        intent.putExtra("id",data.getUser_id());
        b.startActivity(intent);
    }
}
