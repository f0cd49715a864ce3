/*
 * Binds one feed post in a white or black row layout chosen at construction: images laid out by
 * count, author details in the white theme only, text, praise, comment and share counts, and up to
 * three comment previews. The holder is its own click listener and dispatches on the clicked
 * view's id. Praise goes through PraiseHelper, which reports the new state to onPrise. Comments
 * and item clicks go to the listeners set on the holder. Share opens ShareDialog2, whose onShareOk
 * callback bumps the share count, while the more button opens the report screen and the avatar
 * opens the author's profile. The bound bean is kept in thread so that clicks and callbacks read
 * and update the same object that was rendered.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.style.ArticleStyleHelper;
import app.dialog.ShareDialog2;
import app.image.ImageLoader;
import base.request.PraiseHelper;
import bean.AritcleListBean;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bds.rong.app.R;
import com.example.wls.demo.OtherPeopleActivity;
import com.example.wls.demo.ReportActivity;

import util.DistanceUtil;
import util.UserSession;

public class ThreadHolder2 extends BaseViewHolder implements View.OnClickListener, PraiseHelper.PraiseListener, ShareDialog2.ShareCallback {
    private TextView priseText;
    private TextView commentNumText;
    private TextView contentText;
    private TextView imageCountText;
    private TextView commentText1;
    private TextView commentText2;
    private TextView commentText3;
    private TextView createTimeText;
    private TextView ageText;
    private TextView distanceText;
    private TextView usernameText;
    private TextView shareNumText;
    private TextView animationView;
    private TextView overText;
    private View dividerView;
    private ImageView singleImage;
    private ImageView priseImage;
    private ImageView twoImageOne;
    private ImageView twoImageTwo;
    private ImageView threeImageOne;
    private ImageView threeImageTwo;
    private ImageView threeImageThree;
    private ImageView headImage;
    private ImageView sexImage;
    private LinearLayout twoImageLayout;
    private LinearLayout threeImageLayout;
    private LinearLayout moreLayout;
    private FrameLayout priseLayout;
    private FrameLayout commentLayout;
    private FrameLayout shareLayout;
    /**
     * This field is replaced on every bind, and click handlers read it at click time, so they act
     * on the post currently shown.
     */
    private AritcleListBean thread;
    /** The bean praised at tap time; the holder may show another one by the reply. */
    private AritcleListBean praised;
    private PraiseHelper praiseRequest;
    /**
     * The theme is fixed per holder; it picks both the layout and whether bindThread fills the
     * author block.
     */
    private boolean isThemeWhite;
    private OnThreadActionListener threadListener;
    private OnCommentClickListener commentListener;   //监听器
    private ArticleStyleHelper commentHelper;

    public ThreadHolder2(ViewGroup parent, boolean isThemeWhite) {
        super(parent, isThemeWhite ? R.layout.item_thread_white : R.layout.item_thread_black);
        this.isThemeWhite = isThemeWhite;
        commentHelper = new ArticleStyleHelper();
        praiseRequest = new PraiseHelper();
    }

    @Override
    public void setData(Object data) {
        bindThread((AritcleListBean) data);
    }

    public void bindThread(AritcleListBean thread) {
        super.setData(thread);

        this.thread = thread;
        // Each branch sets all three image containers, since a recycled row may still show the
        // layout of its previous post. One image uses the "-large" size and two images both use
        // "-middle". Three or more use "-large" for the first and "-middle" for the next two. With
        // no images, all three containers are hidden.
        if (thread.getImage_url().size() == 1) {
            ImageLoader.loadListImage(context, (thread.getImage_url().get(0) + "-large"), singleImage);
            threeImageLayout.setVisibility(View.GONE);
            twoImageLayout.setVisibility(View.GONE);
            singleImage.setVisibility(View.VISIBLE);

        } else if (thread.getImage_url().size() == 2) {
            ImageLoader.loadListImage(context, (thread.getImage_url().get(0) + "-middle"), twoImageOne);
            ImageLoader.loadListImage(context, (thread.getImage_url().get(1) + "-middle"), twoImageTwo);
            threeImageLayout.setVisibility(View.GONE);
            twoImageLayout.setVisibility(View.VISIBLE);
            singleImage.setVisibility(View.GONE);
        } else if (thread.getImage_url().size() == 3) {
            ImageLoader.loadListImage(context, (thread.getImage_url().get(0) + "-large"), threeImageOne);
            ImageLoader.loadListImage(context, (thread.getImage_url().get(1) + "-middle"), threeImageTwo);
            ImageLoader.loadListImage(context, (thread.getImage_url().get(2) + "-middle"), threeImageThree);
            threeImageLayout.setVisibility(View.VISIBLE);
            twoImageLayout.setVisibility(View.GONE);
            singleImage.setVisibility(View.GONE);
        } else if (thread.getImage_url().size() > 3) {
            ImageLoader.loadListImage(context, (thread.getImage_url().get(0) + "-large"), threeImageOne);
            ImageLoader.loadListImage(context, (thread.getImage_url().get(1) + "-middle"), threeImageTwo);
            ImageLoader.loadListImage(context, (thread.getImage_url().get(2) + "-middle"), threeImageThree);
            threeImageLayout.setVisibility(View.VISIBLE);
            twoImageLayout.setVisibility(View.GONE);
            singleImage.setVisibility(View.GONE);
        } else {
            threeImageLayout.setVisibility(View.GONE);
            twoImageLayout.setVisibility(View.GONE);
            singleImage.setVisibility(View.GONE);
        }
        // The overlay counts hidden images as size minus three, so five images show "+2". The text
        // is set for every count but is visible only above three.
        imageCountText.setVisibility(thread.getImage_url().size() > 3 ? View.VISIBLE : View.GONE);
        imageCountText.setText("+" + (thread.getImage_url().size() - 3));

        // Only the white layout fills the author block; the black layout leaves those views as
        // they are.
        if (isThemeWhite) {
            ImageLoader.loadCircleAvatar(context, thread.getAvatar() + "-small", headImage);

            // An empty sex value and any value other than "0" both get card_nv and sex_color_v;
            // only "0" gets card_nan.
            if (TextUtils.isEmpty(thread.getSex())) {

                sexImage.setBackgroundResource(R.drawable.card_nv);
                ageText.setTextColor(ContextCompat.getColor(context, R.color.sex_color_v));
            } else {
                if (thread.getSex().equals("0")) {
                    sexImage.setBackgroundResource(R.drawable.card_nan);
                    ageText.setTextColor(ContextCompat.getColor(context, R.color.sex_color_n));
                } else {
                    sexImage.setBackgroundResource(R.drawable.card_nv);
                    ageText.setTextColor(ContextCompat.getColor(context, R.color.sex_color_v));
                }
            }
            // Without a username, the row shows the fixed prefix followed by the user id.
            if (TextUtils.isEmpty(thread.getUsername())) {
                usernameText.setText("用户" + thread.getUser_id());
            } else {
                usernameText.setText(thread.getUsername());
            }
            createTimeText.setText(thread.getCreate_time());
            ageText.setText(thread.getAge());
            // The post's lat and lng must be numeric strings, or parseDouble throws during the
            // bind.
            distanceText.setText(DistanceUtil.getDistance(UserSession.getInstance().getLatitude(), UserSession.getInstance().getLongitude(), Double.parseDouble(thread.getLat()), Double.parseDouble(thread.getLng())));
        }

        // Every occurrence of the "emoji2:" marker is removed from the text before display.
        contentText.setText(thread.getContent().replace("emoji2:", ""));       //帖子文本内容
        commentNumText.setText(thread.getComment_num());              //评论数量
        priseText.setText(thread.getPraise_num());
        shareNumText.setText(thread.getShare_num());

        // A count of exactly "0" is made INVISIBLE rather than GONE, so the view still takes its
        // space in the layout.
        commentNumText.setVisibility(thread.getComment_num().equals("0") ? View.INVISIBLE : View.VISIBLE);
        priseText.setVisibility(thread.getPraise_num().equals("0") ? View.INVISIBLE : View.VISIBLE);
        shareNumText.setVisibility(thread.getShare_num().equals("0") ? View.INVISIBLE : View.VISIBLE);

        // Only "0" shows the unpraised icon; any other value shows the checked one.
        if (thread.getIs_praise().equals("0")) {
            priseImage.setBackgroundResource(R.drawable.card_prise);
        } else {
            priseImage.setBackgroundResource(R.drawable.card_prise_check);
        }

        // The checks cascade, and each later check shows what an earlier one hid. One comment
        // shows only the first line, two show the first two, and three or more show all three,
        // with any further comments ignored. The empty case hides the lines and the divider,
        // clearing what a previous post left behind.
        if (thread.getComment_list().size() > 0) {
            commentHelper.setCommentText(commentText1, thread.getComment_list().get(0).getUsername(), thread.getComment_list().get(0).getContent());
            commentText1.setVisibility(View.VISIBLE);
            commentText2.setVisibility(View.GONE);
            commentText3.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        }
        if (thread.getComment_list().size() > 1) {
            commentHelper.setCommentText(commentText2, thread.getComment_list().get(1).getUsername(), thread.getComment_list().get(1).getContent());
            commentText2.setVisibility(View.VISIBLE);
            commentText3.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        }
        if (thread.getComment_list().size() > 2) {
            commentHelper.setCommentText(commentText3, thread.getComment_list().get(2).getUsername(), thread.getComment_list().get(2).getContent());
            commentText3.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
        if (thread.getComment_list().size() == 0) {
            commentText1.setVisibility(View.GONE);
            commentText2.setVisibility(View.GONE);
            commentText3.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        // The over label is hidden on every bind; onClick still routes a tap on it to onOverClick.
        overText.setVisibility(View.GONE);

    }


    @Override
    public void onInitializeView() {
        super.onInitializeView();
        dividerView = findViewById(R.id.line);
        singleImage = (ImageView) findViewById(R.id.card_image);
        priseText = (TextView) findViewById(R.id.prise_tv);
        commentNumText = (TextView) findViewById(R.id.read_num);
        contentText = (TextView) findViewById(R.id.card_num_tv);
        priseImage = (ImageView) findViewById(R.id.prise_img);
        imageCountText = (TextView) findViewById(R.id.card_image_num);
        twoImageLayout = (LinearLayout) findViewById(R.id.card_image_two);
        threeImageLayout = (LinearLayout) findViewById(R.id.card_image_three);
        twoImageOne = (ImageView) findViewById(R.id.card_image_two_one);
        twoImageTwo = (ImageView) findViewById(R.id.card_image_two_two);
        threeImageOne = (ImageView) findViewById(R.id.card_image_three_one);
        threeImageTwo = (ImageView) findViewById(R.id.card_image_three_two);
        threeImageThree = (ImageView) findViewById(R.id.card_image_three_three);
        commentText1 = (TextView) findViewById(R.id.card_comment_tv1);
        commentText2 = (TextView) findViewById(R.id.card_comment_tv2);
        commentText3 = (TextView) findViewById(R.id.card_comment_tv3);
        animationView = (TextView) findViewById(R.id.animation);
        usernameText = (TextView) findViewById(R.id.headtext);
        ageText = (TextView) findViewById(R.id.card_sex_tv);
        createTimeText = (TextView) findViewById(R.id.creata_time);
        headImage = (ImageView) findViewById(R.id.card_head);
        sexImage = (ImageView) findViewById(R.id.card_sex_img);
        distanceText = (TextView) findViewById(R.id.card_distance_tv);
        overText = (TextView) findViewById(R.id.is_over);
        shareNumText = (TextView) findViewById(R.id.share_num);
        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        shareLayout = (FrameLayout) findViewById(R.id.share_layout);
        priseLayout = (FrameLayout) findViewById(R.id.prise_layout);
        commentLayout = (FrameLayout) findViewById(R.id.comment_layout);
        // All these tap targets share this holder's onClick, which tells them apart by view id.
        shareLayout.setOnClickListener(this);
        priseLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        overText.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        // The head image is bound only when the inflated layout contains card_head, so its click
        // listener is set only when the lookup finds it.
        if (headImage != null) {
            headImage.setOnClickListener(this);
        }
    }

    @Override
    public void onItemViewClick(Object data) {
        onThreadClick((AritcleListBean) data);
    }

    public void onThreadClick(AritcleListBean thread) {
        super.onItemViewClick(thread);
        // A click on the item itself is reported through onThreadAction, with getAdapterPosition() as the position.
        if (this.threadListener != null)
            this.threadListener.onThreadAction(itemView, getAdapterPosition(), this.thread);
    }

    /**
     * This callback is left empty; only onShareOk changes the row.
     */
    @Override
    public void setOnShare(int isShare) {
    }

    /**
     * The new count is derived from the text on screen, not from the bean, so "0" becomes "1"; the
     * text must parse as an integer. Visibility is restored because bindThread hides a count of
     * "0".
     */
    @Override
    public void onShareOk() {
        String num = String.valueOf(Integer.parseInt(shareNumText.getText().toString()) + 1);
        shareNumText.setText(num);
        thread.setShare_num(num);
        if (shareNumText.getVisibility() == View.INVISIBLE) {
            shareNumText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // praised is recorded before the request so that onPrise writes the result into the
            // tapped post even if the row has been rebound by then. PraiseHelper receives the
            // current praise flag and count as ints, along with the icon, counter and animation
            // views it works on; both strings must parse as integers.
            case R.id.prise_layout: {
                //点赞
                praised = thread;
                praiseRequest.praise(context, priseImage, priseText, Integer.parseInt(thread.getIs_praise()), Integer.parseInt(thread.getPraise_num()), thread.getId(), animationView);
                // A single PraiseHelper serves every tap on this holder and is pointed back at the
                // holder each time.
                praiseRequest.setListener(this);
                break;
            }
            case R.id.comment_layout: {
                if (commentListener != null)
                    commentListener.onCommentClick(getAdapterPosition(), thread);
                break;
            }
            case R.id.share_layout: {
                // The cast requires the holder's context to be an Activity, or it throws
                // ClassCastException.
                ShareDialog2 shareDialog = new ShareDialog2((Activity) context, R.style.no_frame_dialog);
                shareDialog.setArticleId(thread.getId());
                // The first image, if any, is passed as the share image; posts without images pass
                // an empty string. The holder registers itself so that a completed share reaches
                // onShareOk.
                if (thread.getImage_url().size() > 0) {
                    shareDialog.setShareData(thread.getShare_url(), thread.getSketch(), thread.getImage_url().get(0), thread.getGroup_name(), thread.getVideo_url());
                } else {
                    shareDialog.setShareData(thread.getShare_url(), thread.getSketch(), "", thread.getGroup_name(), thread.getVideo_url());
                }
                shareDialog.setCallback(this);
                break;
            }
            case R.id.more_layout: {
                context.startActivity(new Intent(context, ReportActivity.class).putExtra("thread_id", thread.getId()));
            }
            break;
            case R.id.card_head:
                // The author's id is passed under "id", the same key WeekFlowerHolder uses for
                // this screen.
                context.startActivity(new Intent(context, OtherPeopleActivity.class).putExtra("id", thread.getUser_id()));
                break;
            case R.id.is_over: {
                if (this.threadListener != null) this.threadListener.onOverClick();
            }
            break;
        }
    }

    @Override
    public void onPrise(int isPrise, int pariseCount) {
        praised.setIs_praise(String.valueOf(isPrise));
        praised.setPraise_num(String.valueOf(pariseCount));
    }

    public void setThreadListener(OnThreadActionListener threadListener) {
        this.threadListener = threadListener;
    }

    public void setCommentListener(OnCommentClickListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * onThreadAction receives taps on the whole item and onOverClick receives taps on the over
     * label; both are skipped while no listener is set.
     */
    public interface OnThreadActionListener {
        void onThreadAction(View view, int position, AritcleListBean aritcleListBean);

        void onOverClick();
    }

    /**
     * This listener receives the adapter position and the bean when the comment button is tapped;
     * nothing happens while it is unset.
     */
    public interface OnCommentClickListener {
        void onCommentClick(int position, AritcleListBean aritcleListBean);
    }
}
