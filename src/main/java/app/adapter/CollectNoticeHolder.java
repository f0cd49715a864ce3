/*
 * Binds one notice that someone collected the user's post: a message line with its tail coloured,
 * the collector's avatar and an optional post image. Tapping the avatar opens that user's profile
 * only for non-anonymous notices. Tapping the row opens the post's detail screen, with a white or
 * black type taken from the same anonymity flag.
 */
package app.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ArticalDetailActivity;
import com.example.wls.demo.OtherPeopleActivity;
import com.hyphenate.easeui.db.TuiCollectCache;

import app.image.ImageLoader;

/**
 * Function: 收藏消息
 */
public class CollectNoticeHolder extends BaseViewHolder<TuiCollectCache> {

    private TextView titleText;
    private ImageView avatarImage, attachedImage;

    public CollectNoticeHolder(ViewGroup viewGroup) {
        super(viewGroup, R.layout.item_collect);
    }

    @Override
    public void setData(final TuiCollectCache cache) {
        super.setData(cache);

        titleText.setText(cache.getUsername() + " 收藏了我的帖子：" + cache.getSketch());

        // The span runs from the end of the username to the end of the text, so only " 收藏了我的帖子："
        // and the sketch take the home_normal colour. For example, username "ab" and sketch "x"
        // give a text of length 2+9+1=12, coloured over indexes 2 to 12.
        SpannableStringBuilder builder = new SpannableStringBuilder(titleText.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(AppContext.getInstance(), R.color.home_normal));
        builder.setSpan(redSpan, cache.getUsername().length(), titleText.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(builder);

        ImageLoader.loadCircleAvatar(AppContext.getInstance(), cache.getAvatar() + "-small", avatarImage);

        // An empty or null image_url hides the attached image. Otherwise the image is loaded with
        // no size suffix, unlike the avatar.
        if (TextUtils.isEmpty(cache.getImage_url())) {
            attachedImage.setVisibility(View.GONE);
        } else {
            attachedImage.setVisibility(View.VISIBLE);
            ImageLoader.loadListImage(AppContext.getInstance(), cache.getImage_url(), attachedImage);
        }
        // The background is reapplied on every bind, since this holder sets it in setData rather
        // than in onInitializeView.
        itemView.setBackgroundResource(R.drawable.recycler_bg);

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // anonymos "0" means the collector is shown openly. For any other value the avatar
                // click is ignored.
                if (cache.getAnonymos().equals("0")) {
                    Intent intent = new Intent(context, OtherPeopleActivity.class);
                    intent.putExtra("id", cache.getUser_id());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        titleText = findViewById(R.id.text_username);
        avatarImage = findViewById(R.id.atten_img);
        attachedImage = findViewById(R.id.atten_image);
    }

    @Override
    public void onItemViewClick(TuiCollectCache cache) {
        super.onItemViewClick(cache);

        Intent intent = new Intent();
        intent.setClass(context, ArticalDetailActivity.class);
        intent.putExtra("thread_id", cache.getThread_id());
        // anonymos "1" opens the detail screen as black, and any other value as white. The post is
        // identified only by thread_id.
        intent.putExtra("type", cache.getAnonymos().equals("1") ? "black" : "white");
        context.startActivity(intent);
    }

}
