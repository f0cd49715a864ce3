/*
 * Shows one member row: a round avatar, the name, a sex icon and sex text color, and the distance
 * from the session's location. Tapping the row opens OtherPeopleActivity for that member's id.
 */
package app.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bds.rong.app.R;
import com.example.wls.demo.OtherPeopleActivity;
import com.hyphenate.easeui.domain.NumberData;
import com.hyphenate.easeui.model.GlideCircle;

import util.DistanceUtil;
import util.UserSession;

public class NumberViewHolder extends BaseViewHolder<NumberData> {
    private ImageView headImage;
    private TextView nickName;
    private TextView distanceText;
    private TextView sexText;
    private ImageView sexImage;
    public NumberViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_number);

    }

    // Binds the member data to the views.
    @Override
    public void setData(NumberData number){
        super.setData(number);
        // Loads the avatar URL with "-small" appended, drawn round by GlideCircle.
        GlideCircle.setGlideCircle(context, number.getAvatar()+"-small", headImage);
        nickName.setText(number.getUsername());
        // "0" picks the card_nan icon and the sex_color_n color. An empty or null value, or any
        // other value, picks card_nv and sex_color_v.
        if (TextUtils.isEmpty(number.getSex())){
            sexImage.setBackgroundResource(R.drawable.card_nv);
            sexText.setTextColor(ContextCompat.getColor(context,R.color.sex_color_v));
        }else if (number.getSex().equals("0")){
            sexImage.setBackgroundResource(R.drawable.card_nan);
            sexText.setTextColor(ContextCompat.getColor(context,R.color.sex_color_n));
        }else{
            sexImage.setBackgroundResource(R.drawable.card_nv);
            sexText.setTextColor(ContextCompat.getColor(context,R.color.sex_color_v));
        }
        // The member's lat and lng must be numeric strings, because Double.parseDouble throws on
        // anything else.
        distanceText.setText(DistanceUtil.getDistance(UserSession.getInstance().getLatitude(),
                UserSession.getInstance().getLongitude(),
                Double.parseDouble(number.getLat()),
                Double.parseDouble(number.getLng())));
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        headImage = (ImageView) findViewById(R.id.head_img);
        nickName = (TextView) findViewById(R.id.nick_name);
        // Set once per holder, not on each bind.
        itemView.setBackgroundResource(R.drawable.recycler_bg);
        distanceText = (TextView) findViewById(R.id.card_distance_tv);
        sexImage = (ImageView) findViewById(R.id.card_sex_img);
        sexText = (TextView) findViewById(R.id.card_sex_tv);
    }

    // Item click: opens the member's profile.
    @Override
    public void onItemViewClick(NumberData data){
        super.onItemViewClick(data);
        Intent intent = new Intent();
        intent.setClass(context, OtherPeopleActivity.class);
        // The profile screen reads the member id under the "id" key.
        intent.putExtra("id",data.getId());
        context.startActivity(intent);
    }
}
