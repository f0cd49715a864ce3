/*
 * Fills one article card in a list: it picks an image layout from the number of image URLs, then
 * fills the content with emoji, the distance, the date, the counters and the praise icon.
 * onInitializeView looks up every view and registers this holder as the click listener for the
 * praise, comment, share and more areas. onClick dispatches on the view id to PraiseHelper, the
 * comment listener, ShareDialog2 or ReportActivity. The bound bean is kept in article, and the
 * praise and share callbacks write new counts back into it, so a later rebind shows them. setData
 * relies on the view fields that onInitializeView assigns.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.request.PraiseHelper;
import bean.AritcleListBean;
import cn.lemon.view.adapter.BaseViewHolder;
import app.dialog.ShareDialog2;
import app.image.ImageLoader;

import com.bds.rong.app.R;
import com.example.wls.demo.ReportActivity;
import com.hyphenate.easeui.emoji.EmojiUtil;

import java.io.IOException;

import util.DistanceUtil;
import util.UserSession;

public class ArticleViewHolder extends BaseViewHolder<AritcleListBean> implements View.OnClickListener, PraiseHelper.PraiseListener, ShareDialog2.ShareCallback {
    private TextView priseText;
    private TextView readNum;
    private TextView numberText;
    private FrameLayout shareLayout;
    private FrameLayout priseLayout;
    private FrameLayout commentLayout;
    private ImageView priseImage;
    private TextView animationView;
    public ItemClickListener<AritcleListBean> itemListener;
    private RelativeLayout headLayout;
    private LinearLayout moreLayout;
    /**
     * Shown in numberText on every bind and empty until setNumber is called, so setNumber must run
     * before setData to show up in that bind.
     */
    private String numberString = "";
    private ImageView cardImage;
    private TextView cardImageNum;
    private LinearLayout imageTwoLayout;
    private LinearLayout imageThreeLayout;
    private ImageView cardImageTwoOne;
    private ImageView cardImageTwoTwo;
    private ImageView cardImageThreeOne;
    private ImageView cardImageThreeTwo;
    private ImageView cardImageThreeThree;
    private PraiseHelper praiseHelper;
    /**
     * The bean from the latest setData; onClick and onShareOk read it and write to it.
     */
    private AritcleListBean article;
    /** The bean praised at tap time; the holder may show another one by the reply. */
    private AritcleListBean praised;
    private TextView shareNum;
    private TextView distanceText;
    private TextView dayText;
    private TextView monthText;
    private TextView contentText;
    private CommentClickListener commentListener;
    public ArticleViewHolder(ViewGroup parent) {
        super(parent, R.layout.adapter_other_home);
        // One helper per holder, reused for every praise tap on this row.
        praiseHelper = new PraiseHelper();
    }

    /**
     * Only stores the value; the view changes at the next setData.
     */
    public void setNumber(String number){
        this.numberString = number;
    }

    // Binds the article data to the views.
    @Override
    public void setData(AritcleListBean aritcleListBean){
        super.setData(aritcleListBean);
        this.article = aritcleListBean;
        // Chooses a layout by URL count and appends a size suffix to each URL: one URL goes to the
        // single large image, two go to the two-image row at middle size, and three or more go to
        // the three-image row. With zero URLs all three image areas are hidden.
        if (aritcleListBean.getImage_url().size() == 1){
            ImageLoader.loadListImage(context, aritcleListBean.getImage_url().get(0)+"-large",cardImage);
            imageThreeLayout.setVisibility(View.GONE);
            imageTwoLayout.setVisibility(View.GONE);
            cardImage.setVisibility(View.VISIBLE);
        }else if (aritcleListBean.getImage_url().size() == 2){
            ImageLoader.loadListImage(context, aritcleListBean.getImage_url().get(0)+"-middle",cardImageTwoOne);
            ImageLoader.loadListImage(context, aritcleListBean.getImage_url().get(1)+"-middle",cardImageTwoTwo);
            imageThreeLayout.setVisibility(View.GONE);
            imageTwoLayout.setVisibility(View.VISIBLE);
            cardImage.setVisibility(View.GONE);
        }else if (aritcleListBean.getImage_url().size() == 3){
            ImageLoader.loadListImage(context, aritcleListBean.getImage_url().get(0)+"-large",cardImageThreeOne);
            ImageLoader.loadListImage(context, aritcleListBean.getImage_url().get(1)+"-middle",cardImageThreeTwo);
            ImageLoader.loadListImage(context, aritcleListBean.getImage_url().get(2)+"-middle",cardImageThreeThree);
            imageThreeLayout.setVisibility(View.VISIBLE);
            imageTwoLayout.setVisibility(View.GONE);
            cardImage.setVisibility(View.GONE);
        }else if(aritcleListBean.getImage_url().size() > 3){
            ImageLoader.loadListImage(context, aritcleListBean.getImage_url().get(0)+"-large",cardImageThreeOne);
            ImageLoader.loadListImage(context, aritcleListBean.getImage_url().get(1)+"-middle",cardImageThreeTwo);
            ImageLoader.loadListImage(context, aritcleListBean.getImage_url().get(2)+"-middle",cardImageThreeThree);
            imageThreeLayout.setVisibility(View.VISIBLE);
            imageTwoLayout.setVisibility(View.GONE);
            cardImage.setVisibility(View.GONE);
        }else{
            imageThreeLayout.setVisibility(View.GONE);
            imageTwoLayout.setVisibility(View.GONE);
            cardImage.setVisibility(View.GONE);
        }
        cardImageNum.setVisibility(aritcleListBean.getImage_url().size() > 3 ? View.VISIBLE : View.GONE);
        // The text is built for every size, but the view is visible only above three URLs; 5 URLs
        // give "+2".
        cardImageNum.setText("+"+(aritcleListBean.getImage_url().size()-3));
        // The head layout is shown only when getAdapterPosition() returns 1.
        headLayout.setVisibility(getAdapterPosition()==1?View.VISIBLE:View.GONE);
        numberText.setText(numberString);
        // Null or empty content hides the text view, but the text is still set. EmojiUtil then
        // renders the content again with emoji; on IOException the trace is only printed, and the
        // plain text set just above stays.
        if (TextUtils.isEmpty(aritcleListBean.getContent())){
            contentText.setVisibility(View.GONE);
        }else{
            contentText.setVisibility(View.VISIBLE);
        }
        contentText.setText(aritcleListBean.getContent());
        try {
            EmojiUtil.handlerEmojiTextView(contentText, aritcleListBean.getContent(),context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Distance runs from the session's stored location to the article's lat and lng, which
        // must be numeric strings, because Double.parseDouble throws on anything else.
        distanceText.setText(DistanceUtil.getDistance(UserSession.getInstance().getLatitude(),
                UserSession.getInstance().getLongitude(),
                Double.parseDouble(aritcleListBean.getLat()),
                Double.parseDouble(aritcleListBean.getLng())));
        // A dashed create_time is split into month and day: "03-15" shows "15" as the day and
        // "03月" as the month. Without a dash the raw value goes into dayText and the month is
        // cleared.
        if (!TextUtils.isEmpty(aritcleListBean.getCreate_time())&&aritcleListBean.getCreate_time().contains("-")){
            String[] strings = aritcleListBean.getCreate_time().split("-");
            dayText.setText(strings[1]);
            monthText.setText(strings[0]+"月");
        }else{
            dayText.setText(aritcleListBean.getCreate_time());
            monthText.setText("");
        }
        // readNum shows the comment count. Counts arrive as strings and are shown unchanged.
        readNum.setText(aritcleListBean.getComment_num());
        priseText.setText(aritcleListBean.getPraise_num());
        shareNum.setText(aritcleListBean.getShare_num());
        // Only the exact string "0" hides a counter. INVISIBLE keeps its space, so the layout does
        // not shift.
        readNum.setVisibility(aritcleListBean.getComment_num().equals("0")?View.INVISIBLE:View.VISIBLE);
        priseText.setVisibility(aritcleListBean.getPraise_num().equals("0")?View.INVISIBLE:View.VISIBLE);
        shareNum.setVisibility(aritcleListBean.getShare_num().equals("0")?View.INVISIBLE:View.VISIBLE);
        // "0" means not praised; any other value shows the checked icon.
        if(aritcleListBean.getIs_praise().equals("0")){
            priseImage.setBackgroundResource(R.drawable.card_prise);
        }else{
            priseImage.setBackgroundResource(R.drawable.card_prise_check);
        }
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        numberText = (TextView) findViewById(R.id.number);
        distanceText = (TextView) findViewById(R.id.distance);
        dayText = (TextView) findViewById(R.id.time_day);
        monthText = (TextView) findViewById(R.id.time_month);
        contentText = (TextView) findViewById(R.id.view_content);
        cardImageNum = (TextView) findViewById(R.id.card_image_num);
        headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        shareNum = (TextView) findViewById(R.id.share_num);

        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        shareLayout = (FrameLayout) findViewById(R.id.share_layout);

        priseLayout = (FrameLayout) findViewById(R.id.prise_layout);
        commentLayout = (FrameLayout) findViewById(R.id.comment_layout);
        // The four action areas share this holder as listener, and onClick tells them apart by
        // view id.
        moreLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        priseLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        priseText = (TextView) findViewById(R.id.prise_tv);
        readNum = (TextView) findViewById(R.id.read_num);
        priseImage = (ImageView) findViewById(R.id.prise_img);
        animationView = (TextView) findViewById(R.id.animation);
        cardImage = (ImageView) findViewById(R.id.card_image);
        cardImageNum = (TextView) findViewById(R.id.card_image_num);
        imageTwoLayout = (LinearLayout) findViewById(R.id.card_image_two);
        imageThreeLayout = (LinearLayout) findViewById(R.id.card_image_three);
        cardImageTwoOne = (ImageView) findViewById(R.id.card_image_two_one);
        cardImageTwoTwo = (ImageView) findViewById(R.id.card_image_two_two);
        cardImageThreeOne = (ImageView) findViewById(R.id.card_image_three_one);
        cardImageThreeTwo = (ImageView) findViewById(R.id.card_image_three_two);
        cardImageThreeThree = (ImageView) findViewById(R.id.card_image_three_three);

    }

    // Item click: forwards to the item listener.
    @Override
    public void onItemViewClick(AritcleListBean data){
        // Passes the item view, the current adapter position and the bean on to itemListener; with
        // no listener the click does nothing more.
        super.onItemViewClick(data);
        if(itemListener != null){
            itemListener.onItemAction(itemView,getAdapterPosition(),data);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prise_layout:
                // Keeps the bean from tap time, so onPrise updates that bean even if the holder is
                // rebound before the reply.
                praised = article;
                // The icon, the count view and the animation view go to the helper along with the
                // current state and count, parsed as ints; is_praise and praise_num must be
                // numeric strings.
                praiseHelper.praise(context,priseImage,priseText,Integer.parseInt(article.getIs_praise()),
                        Integer.parseInt(article.getPraise_num()),article.getId(),animationView);
                // Makes this holder receive onPrise for the tap.
                praiseHelper.setListener(this);
                break;
            case R.id.comment_layout:
                if (commentListener != null)
                    commentListener.onCommentClick(getAdapterPosition(),article);
                break;
            case R.id.share_layout:
                // The cast requires context to be an Activity.
                ShareDialog2 shareDialog = new ShareDialog2((Activity) context, R.style.no_frame_dialog);
                shareDialog.setArticleId(article.getId());
                // The first image URL becomes the share image when there is one, otherwise an
                // empty string is passed.
                if(article.getImage_url().size()>0) {
                    shareDialog.setShareData(article.getShare_url(), article.getSketch(), article.getImage_url().get(0),article.getGroup_name(),article.getVideo_url());
                }else{
                    shareDialog.setShareData(article.getShare_url(), article.getSketch(), "",article.getGroup_name(),article.getVideo_url());
                }
                // Lets onShareOk raise the share counter after a finished share.
                shareDialog.setCallback(this);
                break;
            case R.id.more_layout:
                // Opens the report screen, with the article id under the "thread_id" key.
                context.startActivity(new Intent(context, ReportActivity.class).putExtra("thread_id",article.getId()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrise(int isPraise, int num) {
        // Stores the new state and count as strings on the bean tapped, so the next bind of that
        // bean shows them.
        praised.setIs_praise(String.valueOf(isPraise));
        praised.setPraise_num(String.valueOf(num));
    }

    @Override
    public void setOnShare(int type) {

    }

    @Override
    public void onShareOk() {
        // Takes the count from the view text and adds one ("4" becomes "5"), then writes it to
        // both the view and the bean; the text must parse as an int.
        String num = String.valueOf(Integer.parseInt(shareNum.getText().toString())+1);
        shareNum.setText(num);
        article.setShare_num(num);
        // A zero count had hidden the view in setData, so the first share shows it again.
        if (shareNum.getVisibility() == View.INVISIBLE)
            shareNum.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the item view, the adapter position and the bean for a whole-card tap.
     */
    public interface ItemClickListener<T>{
        public void onItemAction(View v, int pos, T data);
    }

    public void setCommentListener(CommentClickListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setItemListener(ItemClickListener<AritcleListBean> itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Receives the adapter position and the bean when the comment area is tapped; it is called
     * only when one is set.
     */
    public interface CommentClickListener{
        public void onCommentClick(int position,AritcleListBean articleListBean);
    }
}
