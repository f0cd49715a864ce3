/*
 * Binds a follow record (name, formatted time, avatar) into a list row. A row click always opens
 * the user's profile, while an avatar tap opens it only when the record is not anonymous.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.OtherPeopleActivity;
import com.hyphenate.easeui.db.TuiFollowCache;

import app.image.ImageLoader;
import util.TimeFormatter;

public class AttentionHolder extends cn.lemon.view.adapter.BaseViewHolder {


    private TextView nameTv;
    private TextView timeTv;
    private ImageView avatarImg;

    /**
     * Item clicks from the base class go to openProfile with the data cast to TuiFollowCache.
     */
    @Override
    public void onItemViewClick(Object data) {
        openProfile((TuiFollowCache) data);
    }

    @Override
    public void setData(Object data) {
        bindData((TuiFollowCache) data);
    }

    public AttentionHolder(ViewGroup parent) {
        super(parent, R.layout.item_attention);
    }

    public void bindData(final TuiFollowCache bean) {
        super.setData(bean);
        nameTv.setText(bean.getUsername());
        // create_time must be a numeric string, because it is parsed as a long before
        // TimeFormatter formats it.
        timeTv.setText(TimeFormatter.format(Long.parseLong(bean.getCreate_time())));
        ImageLoader.loadCircleAvatar(AppContext.getInstance(),(bean.getAvatar()+"-small"), avatarImg);
        // A new listener is set on every bind so it closes over the bean shown now.
        avatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An avatar tap opens the profile only when getAnonymos() is exactly "0". The openProfile
                // path always opens it.
                if (bean.getAnonymos().equals("0")) {
                    Intent intent = new Intent(context, OtherPeopleActivity.class);
                    intent.putExtra("id", bean.getUser_id());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        nameTv = (TextView) findViewById(R.id.text_username);
        timeTv = (TextView) findViewById(R.id.atten_time);
        avatarImg = (ImageView) findViewById(R.id.atten_img);
    }


    public void openProfile(TuiFollowCache bean) {
        // Calls super so the base handling runs without looping back into the override.
        super.onItemViewClick(bean);
        Intent intent=new Intent(context, OtherPeopleActivity.class).putExtra("id",""+bean.getUser_id());
        context.startActivity(intent);
    }
}
