/*
 * Binds one row of the weekly ranking: a rank badge or number, avatar, username and the p_num
 * count. Tapping the row opens OtherPeopleActivity for that user. The rank comes straight from
 * getAdapterPosition() at bind time, not from the bean.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import bean.PraiseHonourBean;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bds.rong.app.R;
import com.example.wls.demo.OtherPeopleActivity;

public class WeekFlowerHolder extends BaseViewHolder {

    private ImageView rankImage;
    private ImageView headImage;
    private TextView rankText;
    private TextView nicknameText;
    private TextView flowerNumText;

    public WeekFlowerHolder(ViewGroup parent) {
        super(parent, R.layout.item_week_flower);
    }

    @Override
    public void setData(Object data) {
        bindTop((PraiseHonourBean.Top) data);
    }

    public void bindTop(PraiseHonourBean.Top top) {
        super.setData(top);
        // Only values 1, 2 and 3 of getAdapterPosition() show a prize image and hide the number. Any other value
        // hides the image and shows getAdapterPosition() as text, so both views are reset on every bind.
        if (getAdapterPosition() == 1) {
            rankImage.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);
            rankImage.setImageResource(R.drawable.prize1);
        } else if (getAdapterPosition() == 2) {
            rankImage.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);
            rankImage.setImageResource(R.drawable.prize2);
        } else if (getAdapterPosition() == 3) {
            rankImage.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);
            rankImage.setImageResource(R.drawable.prize3);;
        } else {
            rankImage.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            // The position is shown as-is, so position 4 prints "4" and position 0 prints "0".
            rankText.setText(getAdapterPosition() + "");
        }
        // "-small" is appended to the avatar URL, the same size suffix ThreadHolder2 uses for
        // avatars.
        ImageLoader.loadCircleAvatar(context, top.getAvatar() + "-small", headImage);
        nicknameText.setText(top.getUsername());
        // getP_num() is shown as returned, without the "W" shortening used for channel counts.
        flowerNumText.setText(top.getP_num());
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        rankText = (TextView) findViewById(R.id.week_ranking_tv);
        nicknameText = (TextView) findViewById(R.id.week_nickname);
        flowerNumText = (TextView) findViewById(R.id.week_head_flower_num);
        rankImage = (ImageView) findViewById(R.id.week_ranking_img);
        headImage = (ImageView) findViewById(R.id.week_head);
    }

    @Override
    public void onItemViewClick(Object data) {
        openProfile((PraiseHonourBean.Top) data);
    }

    /**
     * The profile screen receives the user id under "id". The bean passed in is used directly,
     * because this holder keeps no stored bean.
     */
    public void openProfile(PraiseHonourBean.Top top) {
        super.onItemViewClick(top);
        Intent intent = new Intent(context, OtherPeopleActivity.class);
        intent.putExtra("id", top.getUser_id());
        context.startActivity(intent);
    }

}
