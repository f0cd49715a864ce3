/*
 * Binds one comment bean into a reused list row: commenter name, avatar, time and content, plus a
 * marker shown only on the viewing user's own comments. setData passes the bean to bindComment.
 * bindComment relies on onInitializeView having filled the view fields first. Emoji are rendered
 * by a task posted to the content view, and a tap on the avatar opens the commenter's profile only
 * when the list type given to the constructor is "white".
 */
package app.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.CommentDetailBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.OtherPeopleActivity;
import com.hyphenate.easeui.emoji.EmojiUtil;

import app.image.ImageLoader;

import java.io.IOException;

/***
 * 评论item
 */
public class CommentHolder3 extends cn.lemon.view.adapter.BaseViewHolder {

    /**
     * Row views looked up once in onInitializeView and rewritten on every bind.
     */
    private TextView titleView, authorView, timeView, contentView, numView;
    /**
     * Compared with each comment's user id to decide whether authorView is shown.
     */
    private String currentUserId;
    private TextView backNum;
    private ImageView headImage;
    private String listType;

    @Override
    public void setData(Object data) {
        bindComment((CommentDetailBean) data);
    }

    public CommentHolder3(ViewGroup parent,String id,String listType) {
        super(parent, R.layout.item_discuss_list);
        this.currentUserId=id;
        this.listType=listType;
    }

    public void bindComment(final CommentDetailBean bean) {
        super.setData(bean);
        // getUser_id must be non-null here, or equals throws.
        if(bean.getUser_id().equals(currentUserId)){
            authorView.setVisibility(View.VISIBLE);
        }else{
            authorView.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(bean.getUsername())){
            titleView.setText("匿名: ");
        }else{
            titleView.setText(bean.getUsername());
        }
        ImageLoader.loadCircleAvatar(AppContext.getInstance(), bean.getAvatar()+"-small", headImage);
        timeView.setText(bean.getCreate_time());
        contentView.setText(bean.getContent());
        // Hidden on every bind, so a recycled row never shows a leftover count.
        numView.setVisibility(View.GONE);
        // Copied into a final local so the posted Runnable sees this bind's text.
        final String content = bean.getContent();
        // The plain text set above stays on screen if EmojiUtil throws IOException, since the
        // exception is only printed.
        contentView.post(new Runnable() {//解析内容中的表情

            @Override
            public void run() {
                try {
                    EmojiUtil.handlerEmojiTextView(contentView, content, context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        headImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // For any other list type the tap does nothing.
                if(listType.equals("white")){
                    Intent intentPeo = new Intent(context,OtherPeopleActivity.class);
                    intentPeo.putExtra("id", bean.getUser_id());
                    context.startActivity(intentPeo);
                }
            }
        });
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        titleView = (TextView) findViewById(R.id.title);
        authorView = (TextView) findViewById(R.id.author);
        timeView = (TextView) findViewById(R.id.time);
        numView = (TextView) findViewById(R.id.num);
        contentView = (TextView) findViewById(R.id.content);
        headImage = (ImageView) findViewById(R.id.head);
        backNum = (TextView) findViewById(R.id.back_num);
        // Hidden once here; bindComment never shows it again.
        backNum.setVisibility(View.GONE);

    }


}
