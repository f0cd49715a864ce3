/*
 * Binds one article bean into a list row and handles the row's praise, comment, share, report and
 * avatar taps. The constructor picks the white or black layout from viewType. onInitializeView
 * looks up the views and wires the clicks, and bindData fills them each time the row is shown. In
 * the black style the author block (avatar, name, sex, age, time, distance) is left untouched.
 * Base-class item clicks go through notifyUpdate to an optional update listener, and comment taps
 * go to an optional comment listener. Praise and share replies write new counts back into the
 * bean, so a later rebind shows them.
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

import bean.AritcleListBean;

import com.bds.rong.app.R;
import com.example.wls.demo.OtherPeopleActivity;
import com.example.wls.demo.ReportActivity;

import app.adapter.style.ArticleStyleHelper;
import app.dialog.ShareDialog2;
import app.image.ImageLoader;
import base.request.PraiseHelper;
import util.DistanceUtil;
import util.UserSession;

/**
 * 文章列表项
 */
public class ArticleHolder extends cn.lemon.view.adapter.BaseViewHolder implements View.OnClickListener, PraiseHelper.PraiseListener, ShareDialog2.ShareCallback {

    private TextView contentTv;
    private TextView headTextTv;
    private TextView createTimeTv;
    private TextView commentNumTv;
    private TextView praiseNumTv;
    private TextView distanceTv;
    private TextView sexTv;
    private TextView moreImagesTv;
    private TextView shareNumTv;
    private TextView overTv;
    private TextView animationTv;

    private TextView commentTv1;
    private TextView commentTv2;
    private TextView commentTv3;

    private LinearLayout imageTwoLayout;
    private LinearLayout imageThreeLayout;
    // 更多按钮
    private LinearLayout moreLayout;
    private FrameLayout praiseLayout;
    private ImageView headImg;

    private ImageView cardImg;
    private ImageView sexImg;
    private ImageView imageTwoFirst;
    private ImageView imageTwoSecond;
    private ImageView imageThreeFirst;
    private ImageView imageThreeSecond;
    private ImageView imageThreeThird;
    private FrameLayout commentLayout;
    private FrameLayout shareLayout;
    private ImageView praiseImg;
    private View divider;


    /**
     * The bean bound last by bindData. The click handlers read it and onShareOk writes to it, so
     * it must always be the bean currently shown.
     */
    private AritcleListBean article;
    /** The bean praised at tap time; the holder may show another one by the reply. */
    private AritcleListBean praised;
    private OnArticleUpdateListener updateListener;
    private OnArticleCommentListener commentListener;
    private ArticleStyleHelper styleHelper = new ArticleStyleHelper();
    /**
     * One PraiseHelper per holder, created in the constructor and reused for every praise tap on
     * this row.
     */
    private PraiseHelper praiseRequester;

    /**
     * 记录对应的父窗口的风格
     */
    private String viewType;


    /**
     * Receives comment taps with the row's adapter position and the bean bound at that moment.
     */
    public interface OnArticleCommentListener {
        void onCommentClick(int position, AritcleListBean article);
    }


    /**
     * The base class reports item clicks here, and they are forwarded to notifyUpdate with the
     * data cast to AritcleListBean.
     */
    @Override
    public void onItemViewClick(Object data) {
        notifyUpdate((AritcleListBean) data);
    }

    /**
     * Adapter entry point. The cast assumes every item given to this holder is an AritcleListBean.
     */
    @Override
    public void setData(Object data) {
        bindData((AritcleListBean) data);
    }


    /**
     * 风格为white时使用白色布局，否则使用黑色布局
     * @param parent 父级对象
     * @param viewType 风格 white/black
     */
    public ArticleHolder(ViewGroup parent,String viewType) {
        // Any viewType other than exactly "white" selects the dark layout. A null viewType throws
        // NullPointerException here.
        super(parent, viewType.equals("white") ? R.layout.channel_item : R.layout.item_thread_black);
        this.viewType=viewType;
        praiseRequester = new PraiseHelper();
    }

    public void bindData(final AritcleListBean article) {
        super.setData(article);
        this.article = article;
        // 判断图片布局是哪一个：大、中、小
        if (article.getImage_url().size() == 1) {
            ImageLoader.loadListImage(context,article.getImage_url().get(0)+"-large",cardImg);
            imageThreeLayout.setVisibility(View.GONE);
            imageTwoLayout.setVisibility(View.GONE);
            cardImg.setVisibility(View.VISIBLE);
        } else if (article.getImage_url().size() == 2) {
            ImageLoader.loadListImage(context,article.getImage_url().get(0)+"-middle",imageTwoFirst);
            ImageLoader.loadListImage(context,article.getImage_url().get(1)+"-middle",imageTwoSecond);
            imageThreeLayout.setVisibility(View.GONE);
            imageTwoLayout.setVisibility(View.VISIBLE);
            cardImg.setVisibility(View.GONE);
        } else if (article.getImage_url().size() == 3) {
            // The first slot gets the URL with "-large" appended, and the other two get "-middle".
            ImageLoader.loadListImage(context,article.getImage_url().get(0)+"-large", imageThreeFirst);
            ImageLoader.loadListImage(context,article.getImage_url().get(1)+"-middle", imageThreeSecond);
            ImageLoader.loadListImage(context,article.getImage_url().get(2)+"-middle", imageThreeThird);
            imageThreeLayout.setVisibility(View.VISIBLE);
            imageTwoLayout.setVisibility(View.GONE);
            cardImg.setVisibility(View.GONE);
        } else if (article.getImage_url().size() > 3) {
            ImageLoader.loadListImage(context,article.getImage_url().get(0)+"-large", imageThreeFirst);
            ImageLoader.loadListImage(context,article.getImage_url().get(1)+"-middle", imageThreeSecond);
            ImageLoader.loadListImage(context,article.getImage_url().get(2)+"-middle", imageThreeThird);
            imageThreeLayout.setVisibility(View.VISIBLE);
            imageTwoLayout.setVisibility(View.GONE);
            cardImg.setVisibility(View.GONE);
        } else{
            imageThreeLayout.setVisibility(View.GONE);
            imageTwoLayout.setVisibility(View.GONE);
            cardImg.setVisibility(View.GONE);
        }
        // 超过三张图片时显示剩余图片数量
        moreImagesTv.setVisibility(article.getImage_url().size() > 3 ? View.VISIBLE : View.GONE);
        // The text is set on every bind but is only seen when more than three URLs make it
        // visible. For 5 URLs it reads "+2".
        moreImagesTv.setText("+" + (article.getImage_url().size() - 3));
        // The author block is filled only in the white style, matching the layout chosen in the
        // constructor.
        if(viewType.equals("white")){
            ImageLoader.loadCircleAvatar(context,article.getAvatar()+"-middle", headImg);
            // Only a sex value of exactly "0" selects card_nan and sex_color_n. An empty value or
            // any other value uses card_nv and sex_color_v.
            if (TextUtils.isEmpty(article.getSex())) {
                sexImg.setBackgroundResource(R.drawable.card_nv);
                sexTv.setTextColor(ContextCompat.getColor(context, R.color.sex_color_v));
            } else if (article.getSex().equals("0")) {
                sexImg.setBackgroundResource(R.drawable.card_nan);
                sexTv.setTextColor(ContextCompat.getColor(context, R.color.sex_color_n));
            } else {
                sexImg.setBackgroundResource(R.drawable.card_nv);
                sexTv.setTextColor(ContextCompat.getColor(context, R.color.sex_color_v));
            }
            // An empty username falls back to "用户" plus the user id, so user 42 shows as 用户42.
            if(TextUtils.isEmpty(article.getUsername())){
                headTextTv.setText("用户"+article.getUser_id());
            }else {
                headTextTv.setText(article.getUsername());
            }
            createTimeTv.setText(article.getCreate_time());
            sexTv.setText(article.getAge());
            // Distance from the session's stored location to the article's lat/lng. Both strings
            // go through Double.parseDouble, which throws on null or non-numeric text.
            distanceTv.setText(DistanceUtil.getDistance(UserSession.getInstance().getLatitude(),UserSession.getInstance().getLongitude(),Double.parseDouble( article.getLat()),Double.parseDouble(article.getLng())));
        }
        // Every "emoji2:" marker is stripped from the text before it is shown.
        contentTv.setText(article.getContent().replace("emoji2:",""));
        commentNumTv.setText(article.getComment_num());
        praiseNumTv.setText(article.getPraise_num());
        shareNumTv.setText(article.getShare_num());
        // 当评论、赞或转发的数量为0时，不显示
        commentNumTv.setVisibility(article.getComment_num().equals("0") ? View.INVISIBLE : View.VISIBLE);
        praiseNumTv.setVisibility(article.getPraise_num().equals("0") ? View.INVISIBLE : View.VISIBLE);
        shareNumTv.setVisibility(article.getShare_num().equals("0") ? View.INVISIBLE : View.VISIBLE);
        // Exactly "0" means not praised and shows the plain icon. Any other value shows the
        // checked one.
        if (article.getIs_praise().equals("0")) {
            praiseImg.setBackgroundResource(R.drawable.card_prise);
        } else {
            praiseImg.setBackgroundResource(R.drawable.card_prise_check);
        }

        // Both are reset to hidden on every bind, whatever an earlier article set.
        overTv.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        divider = findViewById(R.id.line);

        cardImg = (ImageView) findViewById(R.id.card_image);
        praiseNumTv = (TextView) findViewById(R.id.prise_tv);
        commentNumTv = (TextView) findViewById(R.id.read_num);

        contentTv = (TextView) findViewById(R.id.card_num_tv);
        praiseImg = (ImageView) findViewById(R.id.prise_img);
        moreImagesTv = (TextView) findViewById(R.id.card_image_num);
        imageTwoLayout = (LinearLayout) findViewById(R.id.card_image_two);
        imageThreeLayout = (LinearLayout) findViewById(R.id.card_image_three);

        imageTwoFirst = (ImageView) findViewById(R.id.card_image_two_one);
        imageTwoSecond = (ImageView) findViewById(R.id.card_image_two_two);
        imageThreeFirst = (ImageView) findViewById(R.id.card_image_three_one);
        imageThreeSecond = (ImageView) findViewById(R.id.card_image_three_two);
        imageThreeThird = (ImageView) findViewById(R.id.card_image_three_three);

        commentTv1 = (TextView) findViewById(R.id.card_comment_tv1);
        commentTv2 = (TextView) findViewById(R.id.card_comment_tv2);
        commentTv3 = (TextView) findViewById(R.id.card_comment_tv3);

        animationTv = (TextView) findViewById(R.id.animation);
        overTv = (TextView) findViewById(R.id.is_over);
        headTextTv = (TextView) findViewById(R.id.headtext);
        sexTv = (TextView) findViewById(R.id.card_sex_tv);
        createTimeTv = (TextView) findViewById(R.id.creata_time);

        headImg = (ImageView) findViewById(R.id.card_head);
        sexImg = (ImageView) findViewById(R.id.card_sex_img);
        distanceTv = (TextView) findViewById(R.id.card_distance_tv);
        shareNumTv = (TextView) findViewById(R.id.share_num);

        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        shareLayout = (FrameLayout) findViewById(R.id.share_layout);
        praiseLayout = (FrameLayout) findViewById(R.id.prise_layout);
        commentLayout = (FrameLayout) findViewById(R.id.comment_layout);

        // These four views are used without a null check, so both layouts must contain
        // share_layout, more_layout, prise_layout and comment_layout.
        shareLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        // card_head may be absent from a layout, so the avatar click is wired only when the view
        // was found.
        if(headImg!=null){
            headImg.setOnClickListener(this);
        }
    }

    /**
     * Calls super.onItemViewClick first, then the update listener only if set, passing getAdapterPosition() as the position.
     */
    public void notifyUpdate(AritcleListBean article) {
        // Calling super rather than this.onItemViewClick avoids looping back into the override
        // above.
        super.onItemViewClick(article);
        if (updateListener != null) {
            updateListener.onItemUpdate(getAdapterPosition(), article);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prise_layout:
                // Remembers the tapped bean so onPrise updates it even if the row is rebound
                // before the reply arrives.
                praised = article;
                // is_praise and praise_num must be integer strings, otherwise Integer.parseInt
                // throws NumberFormatException. The icon, count and animation views are handed to
                // PraiseHelper along with the current state.
                praiseRequester.praise(context, praiseImg, praiseNumTv, Integer.parseInt(article.getIs_praise()), Integer.parseInt(article.getPraise_num()), article.getId(), animationTv);
                praiseRequester.setListener(this);
                break;
            case R.id.comment_layout:
                if (commentListener != null) {
                    commentListener.onCommentClick(getAdapterPosition(), article);
                }
                break;
            case R.id.share_layout:
                // The context is cast to Activity, so this holder must be created with an Activity
                // context.
                ShareDialog2 shareDialog = new ShareDialog2((Activity) context, R.style.no_frame_dialog);
                shareDialog.setArticleId(article.getId());
                // The first image URL is shared when there is one, otherwise an empty string.
                if (article.getImage_url().size() > 0) {
                    shareDialog.setShareData(article.getShare_url(), article.getSketch(), article.getImage_url().get(0), article.getGroup_name(), article.getVideo_url());
                } else {
                    shareDialog.setShareData(article.getShare_url(), article.getSketch(), "", article.getGroup_name(), article.getVideo_url());
                }
                shareDialog.setShareSource(article.getUser_id());
                shareDialog.setSourceType(article.getType());
                shareDialog.setCallback( this);
                break;
            case R.id.more_layout:
                // Opens the report screen with the article id as the thread_id extra.
                context.startActivity(new Intent(context, ReportActivity.class).putExtra("thread_id", article.getId()));
                break;
            case R.id.card_head:
                context.startActivity(new Intent(context, OtherPeopleActivity.class).putExtra("id", article.getUser_id()));
                break;
        }
    }

    @Override
    public void setOnShare(int requestCode) {

    }

    @Override
    public void onShareOk() {
        // The new count comes from the text on screen, not from the bean, so "0" becomes "1". Text
        // that is not an integer makes parseInt throw.
        String shareNum = String.valueOf(Integer.parseInt(shareNumTv.getText().toString()) + 1);
        shareNumTv.setText(shareNum);
        // Written to the bean shown now, so the next bind keeps the count.
        article.setShare_num(shareNum);
        // A count of 0 was made INVISIBLE in bindData, so the view is shown again once the count
        // rises.
        if (shareNumTv.getVisibility() == View.INVISIBLE)
            shareNumTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrise(int is_prise, int num) {
        // Stores PraiseHelper's result as strings, the format bindData reads, into the bean
        // remembered at tap time.
        praised.setIs_praise(String.valueOf(is_prise));
        praised.setPraise_num(String.valueOf(num));
    }

    /**
     * Receives item clicks through notifyUpdate, with the adapter position and the clicked bean.
     */
    public interface OnArticleUpdateListener {
        void onItemUpdate(int position, AritcleListBean article);
    }

    public void setUpdateListener(OnArticleUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setCommentListener(OnArticleCommentListener commentListener) {
        this.commentListener = commentListener;
    }


}
