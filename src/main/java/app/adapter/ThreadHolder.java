/*
 * Binds a post bean into a card with the author, text, counts for comments, praise and shares, a
 * praise icon and a scrollable strip of images. setData passes the bean to bindThread, which
 * stores it in thread for the tap handlers. onClick sends praise through PraiseHelper and opens
 * the author's profile, the report screen or a share dialog. The class is also the PraiseListener
 * and ShareCallback, so onPrise writes the new praise state into the bean praised at tap time, and
 * onShareOk increments the share count.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AritcleListBean;

import com.bds.rong.app.R;
import com.example.wls.demo.OtherPeopleActivity;
import com.example.wls.demo.ReportActivity;

import imagelib.ImagePagerActivity;

import app.dialog.ShareDialog2;
import app.dialog.ShareDialog2.ShareCallback;
import app.image.ImageLoader;
import base.request.PraiseHelper;
import base.request.PraiseHelper.PraiseListener;

/**
 * 小众音乐每个帖子详情
 */
public class ThreadHolder extends cn.lemon.view.adapter.BaseViewHolder implements View.OnClickListener, PraiseListener, ShareCallback {
    private TextView nameView, timeView, praiseView, commentView, shareView, contentView,animationView;
    /**
     * Last bound bean; all tap handlers, including the image taps, read it at tap time.
     */
    private AritcleListBean thread;
    /** The bean praised at tap time; the holder may show another one by the reply. */
    private AritcleListBean praised;
    private ImageView headImage, praiseImage;
    private HorizontalScrollView imageScroll;
    private LinearLayout imageContainer, moreLayout;
    private FrameLayout shareLayout,praiseLayout,commentLayout;
    /**
     * A single helper per holder, reused for every praise tap on this row.
     */
    private PraiseHelper praiseHelper = new PraiseHelper();
    private OnThreadActionListener listener;

    @Override
    public void onItemViewClick(Object data) {
        notifyListener((AritcleListBean) data);
    }

    @Override
    public void setData(Object data) {
        bindThread((AritcleListBean) data);
    }

    public ThreadHolder(ViewGroup parent) {
        super(parent, R.layout.item_thread_music_list);
    }

    public void bindThread(AritcleListBean bean) {
        super.setData(bean);
        thread = bean;
        ImageLoader.loadCircleAvatar(context, bean.getAvatar() + "-small", headImage);
        if (TextUtils.isEmpty(bean.getUsername())) {
            nameView.setText("用户" + bean.getUser_id());
        } else {
            nameView.setText(bean.getUsername());
        }
        timeView.setText(bean.getCreate_time());
        //内容替换移动端表情表示
        contentView.setText(bean.getContent().replace("emoji2:" , ""));
        commentView.setText(bean.getComment_num());
        praiseView.setText(bean.getPraise_num());
        shareView.setText(bean.getShare_num());
        // A count of "0" is hidden with INVISIBLE, which keeps its space so the icons do not
        // shift.
        commentView.setVisibility(bean.getComment_num().equals("0") ? View.INVISIBLE : View.VISIBLE);
        praiseView.setVisibility(bean.getPraise_num().equals("0") ? View.INVISIBLE : View.VISIBLE);
        shareView.setVisibility(bean.getShare_num().equals("0") ? View.INVISIBLE : View.VISIBLE);
        // is_praise "0" shows the unchecked icon; any other value shows the checked one.
        if (bean.getIs_praise().equals("0")) {
            praiseImage.setBackgroundResource(R.drawable.card_prise);
        } else {
            praiseImage.setBackgroundResource(R.drawable.card_prise_check);
        }
        bindImages(bean);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        praiseView = (TextView) findViewById(R.id.prise_tv);
        commentView = (TextView) findViewById(R.id.read_num);
        shareView = (TextView) findViewById(R.id.share_num);
        contentView = (TextView) findViewById(R.id.card_num_tv);
        praiseImage = (ImageView) findViewById(R.id.prise_img);
        nameView = (TextView) findViewById(R.id.headtext);
        timeView = (TextView) findViewById(R.id.creata_time);
        headImage = (ImageView) findViewById(R.id.card_head);
        animationView = (TextView) findViewById(R.id.animation);
        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        shareLayout = (FrameLayout) findViewById(R.id.share_layout);
        praiseLayout = (FrameLayout) findViewById(R.id.prise_layout);
        commentLayout = (FrameLayout) findViewById(R.id.comment_layout);
        imageScroll = (HorizontalScrollView) findViewById(R.id.horizntal_layout);
        imageContainer = (LinearLayout) findViewById(R.id.music_head_img);
        shareLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        // Guarded because the layout may lack card_head, in which case the avatar is not
        // clickable.
        if (headImage != null) {
            headImage.setOnClickListener(this);
        }
    }

    public void notifyListener(AritcleListBean bean) {
        super.onItemViewClick(bean);
        if (listener != null) {
            // Passes the last bound bean, not the argument.
            listener.onThreadAction(itemView, getAdapterPosition(), thread);
        }

    }

    @Override
    public void setOnShare(int value) {
    }

    @Override
    public void onShareOk() {
        // The count is read back from the view, so it must hold an integer string. For example,
        // "0" becomes "1" and the hidden count becomes visible.
        String shareNum = String.valueOf(Integer.parseInt(shareView.getText().toString()) + 1);
        shareView.setText(shareNum);
        thread.setShare_num(shareNum);
        if (shareView.getVisibility() == View.INVISIBLE) {
            shareView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prise_layout:
                praised = thread;
                // The current praise status and count are parsed from the bean, and both must be
                // integer strings. PraiseHelper gets the icon, count and animation views to
                // update.
                praiseHelper.praise(context, praiseImage, praiseView, Integer.parseInt(thread.getIs_praise()), Integer.parseInt(thread.getPraise_num()), (thread.getId()),animationView);
                praiseHelper.setListener(this);
                break;
            case R.id.card_head:
                context.startActivity(new Intent(context, OtherPeopleActivity.class).putExtra("id", thread.getUser_id()));
                break;
            case R.id.more_layout:
                context.startActivity(new Intent(context, ReportActivity.class).putExtra("thread_id", thread.getId()));
                break;
            case R.id.share_layout:
                ShareDialog2 shareDialog = new ShareDialog2((Activity) context, R.style.no_frame_dialog);
                shareDialog.setArticleId(thread.getId());
                // The first image, when there is one, is used for the share; otherwise an empty
                // image URL is passed.
                if (thread.getImage_url().size() > 0) {
                    shareDialog.setShareData(thread.getShare_url(), thread.getSketch(), thread.getImage_url().get(0), thread.getGroup_name(),thread.getVideo_url());
                } else {
                    shareDialog.setShareData(thread.getShare_url(), thread.getSketch(), "", thread.getGroup_name(),thread.getVideo_url());
                }
                shareDialog.setCallback(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrise(int status, int num) {
        // Writes into the bean captured at tap time, so a reply after the row is rebound does not
        // touch the new bean.
        praised.setIs_praise(String.valueOf(status));
        praised.setPraise_num(String.valueOf(num));
    }

    public void setListener(OnThreadActionListener listener) {
        this.listener = listener;
    }

    private void bindImages(AritcleListBean bean) {
        if (bean.getImage_url().size() > 0) {
            imageScroll.setVisibility(View.VISIBLE);
            // Clears images left from an earlier bind, because rows are reused.
            imageContainer.removeAllViews();
            final int count = bean.getImage_url().size();
            for (int i = 0; i < count; i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.music_thread_img, null);
                ImageView imageItem = (ImageView) view.findViewById(R.id.item_img);
                ImageLoader.loadListImage(context, bean.getImage_url().get(i)+"-middle", imageItem);
                // The view id is set to the image's index, so the click handler can read the index
                // back from v.getId().
                imageItem.setId(i);
                imageContainer.addView(view);
                imageItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        // Builds the full URL list from thread at tap time, sized to the count
                        // captured at bind.
                        intent.putExtra("image_urls", thread.getImage_url().toArray(new String[count]));
                        intent.putExtra("image_index", v.getId());
                        intent.putExtra("sava_pictrue", true);
                        // Needed when the context is not an Activity, since starting an activity
                        // from another context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            imageScroll.setVisibility(View.GONE);
        }

    }

    /**
     * Implemented by the adapter's owner to handle item clicks; it gets the row view, the adapter
     * position and the post bean.
     */
    public interface OnThreadActionListener {

        void onThreadAction(View view, int position, AritcleListBean thread);

    }
}
