/*
 * Fills one article card from the user's own posts, with the same image, content, date and counter
 * handling as ArticleViewHolder, plus a delete button. Tapping delete opens a confirm dialog;
 * confirming posts the thread id to the delete endpoint, and DeleteResponseCallback shows a toast.
 * On success it reports the row position captured at confirm time to the DeleteListener. The card
 * and comment-count backgrounds depend on whether the article's group id matches AppContext's
 * black group id. One DeleteListener handles both item clicks and delete results.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AritcleListBean;
import cn.lemon.view.adapter.BaseViewHolder;
import httputils.callback.ProgressCallback;
import httputils.request.HttpRequest;
import app.image.ImageLoader;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.hyphenate.easeui.emoji.EmojiUtil;
import com.lzy.okhttputils.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import util.ApiConfig;
import util.ToastUtil;

public class PushViewHolder extends BaseViewHolder<AritcleListBean> {
    /**
     * Handles both whole-card clicks and delete success; when it is null, either event is dropped
     * after its toast or super call.
     */
    public DeleteListener itemListener;
    private LinearLayout pushLayout;
    private ImageView deleteButton;
    private ImageView cardImage;
    private TextView contentText;
    private TextView dayText;
    private TextView monthText;
    private TextView imageNum;
    private LinearLayout imageTwoLayout;
    private LinearLayout imageThreeLayout;
    private ImageView cardImageTwoOne;
    private ImageView cardImageTwoTwo;
    private ImageView cardImageThreeOne;
    private ImageView cardImageThreeTwo;
    private ImageView cardImageThreeThree;
    private TextView priseText;
    private TextView readNum;

    public PushViewHolder(ViewGroup parent) {
        super(parent, R.layout.adapter_push);

    }

    // Binds the article data to the views.
    @Override
    public void setData(final AritcleListBean aritcleListBean){
        super.setData(aritcleListBean);
        // Picks the layout by URL count: one URL is large, two are middle in a row, and three or
        // more fill the three-image row with the first large. Zero URLs hide all of them.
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
        imageNum.setVisibility(aritcleListBean.getImage_url().size() > 3 ? View.VISIBLE : View.GONE);
        // Built for every size but visible only above three; 6 URLs show "+3".
        imageNum.setText("+"+(aritcleListBean.getImage_url().size()-3));
        // Empty or null content hides the view. EmojiUtil then renders the text again, and an
        // IOException only prints its trace.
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
        // "03-15" shows day "15" and month "03月"; a value without a dash goes into dayText as it
        // is.
        if (!TextUtils.isEmpty(aritcleListBean.getCreate_time())&&aritcleListBean.getCreate_time().contains("-")){
            String[] strings = aritcleListBean.getCreate_time().split("-");
            dayText.setText(strings[1]);
            monthText.setText(strings[0]+"月");
        }else{
            dayText.setText(aritcleListBean.getCreate_time());
            monthText.setText("");
        }
        readNum.setText(aritcleListBean.getComment_num());
        priseText.setText(aritcleListBean.getPraise_num());
        // Only the exact string "0" hides a counter. INVISIBLE keeps the layout width.
        readNum.setVisibility(aritcleListBean.getComment_num().equals("0")?View.INVISIBLE:View.VISIBLE);
        priseText.setVisibility(aritcleListBean.getPraise_num().equals("0")?View.INVISIBLE:View.VISIBLE);
        // A new listener is set on every bind and replaces the old one, so it always captures the
        // bean bound last.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setMessage("是否删除该内容？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after the positive button; only the bean's id is used for the
                        // request.
                        deleteArticle(aritcleListBean.getType(),aritcleListBean.getId());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        // getGroup_id must not be null, since equals is called on it. A match gives the home
        // background and shape_normal_tv; any other group gives recycler_bg and shape_tv.
        if (aritcleListBean.getGroup_id().equals(AppContext.getBlack_group_id())){
            pushLayout.setBackgroundResource(R.drawable.recycler_home_bg);
            readNum.setBackgroundResource(R.drawable.shape_normal_tv);
        }else{
            pushLayout.setBackgroundResource(R.drawable.recycler_bg);
            readNum.setBackgroundResource(R.drawable.shape_tv);
        }
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        dayText = (TextView) findViewById(R.id.time_day);
        monthText = (TextView) findViewById(R.id.time_month);
        contentText = (TextView) findViewById(R.id.view_content);
        priseText = (TextView) findViewById(R.id.prise_tv);
        readNum = (TextView) findViewById(R.id.read_num);
        // The delete button is the view with id position_id.
        deleteButton = (ImageView) findViewById(R.id.position_id);
        pushLayout = (LinearLayout) findViewById(R.id.push_layout);
        cardImage = (ImageView) findViewById(R.id.card_image);
        imageNum = (TextView) findViewById(R.id.card_image_num);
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
        // Passes the item view, the adapter position and the bean on to the DeleteListener, if one
        // is set.
        super.onItemViewClick(data);
        if(itemListener != null){
            itemListener.onItemAction(itemView,getAdapterPosition(),data);
        }
    }

    private void deleteArticle(String type,String id){
        HttpParams params = new HttpParams();
        // The server gets the article id as "thread_id".
        params.put("thread_id",id);
        // The cast requires context to be an Activity, and the response is typed as String.
        new HttpRequest(ApiConfig.Endpoints.deleteThreadUrl)
                .execute(params,new DeleteResponseCallback((Activity)context,String.class) , false);
    }

    /**
     * Non-static, so it can reach this holder's itemListener and getAdapterPosition().
     */
    private class DeleteResponseCallback<T> extends ProgressCallback<T> {
        /** The row's position at confirm time; the holder may show another row by the reply. */
        private final int position = getAdapterPosition();

        /**
         * Passes the activity and the response class to ProgressCallback; position has already
         * been read when the object is built, that is, when delete is confirmed.
         */
        public DeleteResponseCallback(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // Runs the base error handling first, then shows the failure toast with the
            // application context, which does not depend on the row's activity.
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(),"删除失败");
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // The position read at confirm time goes to onDeleteSuccess.
            ToastUtil.show(AppContext.getInstance(),"删除成功");
            // Any reply that reaches onResponse counts as success. Without a listener the toast
            // still shows, but nobody learns of the deletion.
            if (itemListener!=null){
                itemListener.onDeleteSuccess(position);
            }

        }
    }

    public void setItemListener(DeleteListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * onDeleteSuccess gets the position read at confirm time; onItemAction gets the item view, the
     * position and the bean for a card tap.
     */
    public interface DeleteListener{
        public void onDeleteSuccess(int position);
        public void onItemAction(View v, int pos, AritcleListBean data);
    }


}
