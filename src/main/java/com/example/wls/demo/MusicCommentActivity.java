/*
 * Shows one music item's header (name, description, discussion count, cover with a play/pause
 * icon) above a paged list of discussion threads, plus an input bar for posting text, emoji and up
 * to nine pictures. Threads load by page through requestComments: refresh resets page to 1,
 * load-more increments it, and the response callback clears the list on page 1 and steps page back
 * on error. Pictures returned by SelectPictureActivity are appended to selectedPaths and
 * compressed one at a time into compressedFiles. The send button hands those files to
 * CommentUploader, and onUploaded clears both lists and raises the thread count here and in
 * MusicListActivity. The static instance exposes the screen to other classes only between init and
 * onDestroy.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ArticleListAdapter;

import base.BaseActivity;
import base.request.CommentUploader;

import bean.AritcleListBean;
import bean.MusicListBean;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bds.rong.app.R;
import com.hyphenate.easeui.emoji.Emoji;
import com.hyphenate.easeui.emoji.EmojiUtil;
import com.hyphenate.easeui.emoji.FaceFragment;
import com.lzy.okhttputils.model.HttpParams;

import app.dialog.LoadingDialogs;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import app.image.ImageLoader;

import imagelib.SelectPictureActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import music.model.Music;
import music.task.MusicFetchTask;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import app.update.PermissionHelper;

import util.ApiConfig;
import util.DimenUtils;
import util.KeyboardWatcher;
import util.ToastUtil;
import util.UserSession;
import util.compress.CompressListener;
import util.compress.ImageCompressor;

/**
 * 精彩音乐下评论列表页面:音乐信息及评论列表
 */

public class MusicCommentActivity extends BaseActivity implements View.OnClickListener, CommentUploader.UploadListener,
        RecyclerAdapter.OnItemClickListener, FaceFragment.OnEmojiClickListener {

    /**
     * This value is also compared against the result code in onActivityResult. The detail screen
     * finishes with 1209 and a "comment_" extra (when the thread is not collected by the user),
     * and the count updates.
     */
    public static final int REQUEST_CODE_COMMENT = 1209;
    /**
     * Running total of threads received since the last reset to page 1. It decides whether
     * discussNullView shows.
     */
    public  int  commentCount;
    /**
     * Set in init and cleared in onDestroy, so any outside use must check for null.
     */
    public static  MusicCommentActivity  instance ;

    private RefreshRecyclerView recyclerView;
    private ArticleListAdapter commentAdapter;
    /**
     * Page number sent with the next request. It is 1-based and reset to 1 by both refresh paths.
     */
    private int  page =1  ;
    private View  headerView;
    private HorizontalScrollView   imageScrollView;
    private TextView musicNameView, musicPlayerView, commentNumView ,  discussNullView;
    private ImageView musicBgView , musicPlayView;
    /**
     * Index in the thread list, header excluded, of the thread opened in the detail screen.
     * onActivityResult uses it to update that row.
     */
    private  int  clickedPosition;
    private  Handler  handler;
    private MusicListBean  music;
    private  FrameLayout   emojiContainer;

    private  EditText  editText;
    private FaceFragment faceFragment;
    /**
     * Starts at the screen's creation time and rises by one per compressed file, giving each
     * compression its own tag.
     */
    private long  startTime ;
    private CommentUploader commentRequest;
    private  ImageCompressor   imageCompressor;
    /**
     * Paths shown as thumbnails. A thumbnail's view id is its index in this list.
     */
    private   List<String>  selectedPaths ;
    private static final int REQUEST_CODE_PICK_PICTURE = 4;
    private  List<File>  compressedFiles;
    /**
     * Index of the next picture to compress in the current picker batch. It returns to 0 when the
     * batch ends.
     */
    private   int compressedCount;
    private  String commentText= ""  ;
    private  String  commentType  = "" ;
    /**
     * The batch from the latest picker result. compressPicture indexes into this list, not into
     * selectedPaths.
     */
    private  ArrayList<String> selectedPictures;
    private  LinearLayout  imageLayout;
    private  LinearLayout  imageContainer ;
    private PermissionHelper permissionChecker;
    /**
     * The "add picture" tile. One instance is reused and re-added last by every refreshImages
     * call.
     */
    View  addPicView = null;
    ImageView addPicButton = null;

    @Override
    protected int getViewResid() {
        return R.layout.activity_music_comment;
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return  false;
    }

    @Override
    protected  void init( ) {
        super.init();
        instance  = MusicCommentActivity.this ;
        imageCompressor = new ImageCompressor();
        handler = new Handler();
        commentRequest = new CommentUploader(this);
        commentRequest.setMusicMode(true);
        commentRequest.setListener(MusicCommentActivity.this);
        selectedPaths = new ArrayList<>();
        compressedFiles = new ArrayList<>();
        startTime = System.currentTimeMillis();
        permissionChecker = new PermissionHelper();
        // Every header field and the thread request read music, so a missing extra fails as soon
        // as the header is filled below.
        music = (MusicListBean) getIntent().getSerializableExtra("music_msg");

        TextView title = (TextView) findViewById(R.id.title_view);
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
        headerView = getLayoutInflater().inflate(R.layout.music_head_view, null);
        recyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new ArticleListAdapter(this);
        // The header takes adapter position 0, which is why thread positions are shifted by one in
        // onItemClick and onActivityResult.
        commentAdapter.setHeader(headerView);
        recyclerView.setAdapter(commentAdapter);//adapter : 评论item
        commentAdapter.setOnItemClickListener(this);//ArticleListAdapter可以接受MusicCommentActivity的点击事件，通过点击事件修改ArticleListAdapter中的内容

        musicNameView = (TextView) headerView.findViewById(R.id.music_name);
        musicPlayerView = (TextView) headerView.findViewById(R.id.music_player);
        commentNumView = (TextView) headerView.findViewById(R.id.comment_num);
        musicBgView = (ImageView) headerView.findViewById(R.id.music_bg);
        musicPlayView = (ImageView) headerView.findViewById(R.id.music_play);
        discussNullView = (TextView) headerView.findViewById(R.id.discuss_null);
        musicNameView.setText(music.getName());
        musicPlayerView.setText(music.getDesc());
        // For example, a thread count of 12 shows as "12讨论".
        commentNumView.setText(music.getThread_num() + "讨论");
        ImageLoader.loadCover(getApplicationContext(), music.getLogo() + "-middle", musicBgView);

        // The pause icon appears only when the service is playing this same music id. Every other
        // service state shows the play icon, and with no service the layout default stays.
        if (getPlayService() != null) {
            if (getPlayService().isPlaying()) {                  //若正在播放
                if (music.getId() == getPlayService().getPlayingMusic().getId()) {//说明相等，则可暂停
                    musicPlayView.setImageResource(R.drawable.music_pause);//显示为暂停状态
                } else {
                    musicPlayView.setImageResource(R.drawable.music_play);//显示为播放状态
                }
            } else if (getPlayService().isPausing()) {          //若暂停
                musicPlayView.setImageResource(R.drawable.music_play);//显示为播放状态
            } else {
                musicPlayView.setImageResource(R.drawable.music_play);//显示为播放状态
            }
        }

        musicBgView.setOnClickListener(this);

        emojiContainer = (FrameLayout) findViewById(R.id.Container);
        faceFragment = FaceFragment.Instance();
        // The emoji panel is added once and starts hidden until the emoji button toggles it.
        getSupportFragmentManager().beginTransaction().add(R.id.Container, faceFragment).commit();
        emojiContainer.setVisibility(View.GONE);
        editText = (EditText) findViewById(R.id.detail_edit);
        editText.setHint("说说你的看法吧...");
        new KeyboardWatcher()
                .attachHideOnDoubleTap(editText, emojiContainer);
        imageLayout = (LinearLayout) findViewById(R.id.layout_img);
        imageScrollView = (HorizontalScrollView)findViewById(R.id.father_layout);
        imageContainer = (LinearLayout)findViewById(R.id.detail_img_linear);
        addPicView = getLayoutInflater().inflate(R.layout.item_pic_linear, null);
        addPicButton = (ImageView) addPicView.findViewById(R.id.add_pic);
        imageLayout.setVisibility(View.VISIBLE);

        // With no paths yet, this builds a strip holding only the add tile and hides the scroll
        // view.
        refreshImages();
    }
    public void  resetPlayIcon() {
        musicPlayView.setImageResource(R.drawable.music_play);
    }

    @Override
    protected void DownLoadData() {
        super.DownLoadData();
        // The first page is requested at once. Later refreshes and load-mores wait one second in
        // loadComments.
        requestComments();

        recyclerView.setRefreshAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                loadComments(true);
            }
        });

        recyclerView.setLoadMoreAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                loadComments(false);
            }
        });

    }
    //加载评论
    private  void  loadComments(final  boolean refresh) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting page to 1 makes the callback clear the adapter. Resetting the count
                // restarts the empty-state check.
                if (refresh) {
                    page = 1;
                    commentCount  = 0 ;
                    requestComments();
                    // The spinner is dismissed right after the request is sent, not when its
                    // response arrives.
                    recyclerView.dismissSwipeRefresh();

                } else {
                    // Incremented before the request. CommentResponseCallback.onError steps it
                    // back if the request fails.
                    page++;
                    requestComments();

                }
            }
        } , 1000) ;

    }
    //外部类调用刷新
    public void  refreshComments() {
        // The list and header are cleared at once, and the refill follows one second later on page
        // 1.
        commentAdapter.clear();
        commentAdapter.removeHeader();
        recyclerView.showSwipeRefresh();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                commentCount  = 0 ;
                requestComments();
                recyclerView.dismissSwipeRefresh();

            }
        } , 1000) ;
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left_back:
                finish();
                break ;
            case  R.id.layout_img :
                if (imageScrollView.getVisibility() == View.GONE) {
                    imageScrollView.setVisibility(View.VISIBLE);
                }else {
                    imageScrollView.setVisibility(View.GONE);
                }
                break;
            case  R.id.detail_choose_emoji :
                if (emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiContainer.setVisibility(View.GONE);
                } else {
                    emojiContainer.setVisibility(View.VISIBLE);
                }
                // The keyboard is hidden whether the panel opens or closes.
                KeyboardWatcher.hideKeyboard(editText);

                break;
            case  R.id.send_btn :
                // Trimmed first, so whitespace-only input counts as empty and is not sent.
                commentText = editText.getText().toString().trim();
                if (UserSession.getInstance().isLogin()) {
                    // compressedFiles holds only the pictures whose compression has already
                    // finished.
                    if (!TextUtils.isEmpty(commentText))
                        commentRequest.submitComment(compressedFiles, "white", commentType , String.valueOf(music.getId()), commentText);
                    else
                        ToastUtil.show(AppContext.getInstance(), "请简单描述一下吧^-^");
                } else {
                    // Uses the intent object inherited from BaseActivity.
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    //播放音乐 :传入musicItem对象进行播放
    private  void   playMusic(final  MusicListBean  musicItem) {
        // Playback starts only in onSuccess, after the task has produced a Music. onPrepare and
        // onFail do nothing.
        new MusicFetchTask(this  , musicItem) {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(Music music) {
                getPlayService().play(music);
                ToastUtil.show(AppContext.getInstance() , "即将播放"  + musicItem.getName());
            }

            @Override
            public void onFail(Exception e) {

            }
        }.execute();
    }

    //请求评论列表
    private  void  requestComments() {
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.musicThreadListUrl);
        HttpParams params = new HttpParams();
        // The music id goes as group_id together with the current page.
        params.put("group_id", String.valueOf(music.getId()));
        params.put("page", String.valueOf(page));
        // The TypeToken tells JsonCallback to parse the body as a list of AritcleListBean, which
        // onResponse then casts back.
        request.execute(params, new CommentResponseCallback<List<AritcleListBean>>(new com.google.gson.reflect.TypeToken<List<AritcleListBean>>() {
        }.getType()) , false);
    }

    /***
     *
     * http请求响应结果
     */
    private  class  CommentResponseCallback<T>  extends  JsonCallback<T> {
        public CommentResponseCallback(Type type) {
            super(type);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // Undoes the load-more increment. Page 1 is never lowered.
            if (page > 1) page--;
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // Page 1 replaces the list and later pages append to it.
            if (page == 1) {
                commentAdapter.clear();//第一次赋值
            }
            List<AritcleListBean> list = (List<AritcleListBean>) t;
            commentCount+=list.size() ;
            commentAdapter.addAll(list);//把值传到adapter中
            // For example, page 1 with 10 threads then page 2 with 0 leaves commentCount at 10,
            // shows "no more" and hides the empty-state text.
            if (list.size() == 0) {
                recyclerView.showNoMore();
            }
            discussNullView.setVisibility(commentCount > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onEmojiDelete() {
        String text = editText.getText().toString();// 正在编辑的text
        if (!text.isEmpty()) {
            // 删除前一个字符
            String last_content = text.substring(text.length() - 1, text.length());
            // When the text ends with "]", everything from the last "[" is removed as one unit, so
            // "hi[abc]" becomes "hi". With no "[" only one character goes.
            if ("]".equals(last_content)) {
                int index = text.lastIndexOf("[");
                if (index == -1) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DEL);
                    editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    updateEmojiText();
                } else {
                    editText.getText().delete(index, text.length());
                    updateEmojiText();
                }
                return;
            }
            // Any other last character is deleted by a simulated DEL key press.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL);
            editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            updateEmojiText();
        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null)
            editText.getEditableText().append(emoji.getContent());
        // The text is re-rendered after every insert or delete.
        updateEmojiText();

    }
    private void updateEmojiText() {
        try {
            EmojiUtil.handlerEmojiText(editText, editText.getText()
                    .toString(), this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cover has this screen as its click listener.
        switch (v.getId()) { //所有头部布局点击事件监听，在此实现
            //音乐封面：即播放和暂停
            case R.id.music_bg:
                // Pause applies only when this music is the one playing. If other music is
                // playing, this one starts instead.
                if (getPlayService().isPlaying()) {                  //若正在播放
                    if (music.getId() == getPlayService().getPlayingMusic().getId()) {//说明相等，则可暂停
                        getPlayService().playPause();
                        musicPlayView.setImageResource(R.drawable.music_play);//显示为播放状态
                    } else {     //说明不相等，则可播放
                        playMusic(music);
                        musicPlayView.setImageResource(R.drawable.music_pause);//显示为暂停状态
                    }
                } else if (getPlayService().isPausing()) {          //若暂停
                    getPlayService().playPause();
                    musicPlayView.setImageResource(R.drawable.music_pause);
                } else {
                    playMusic(music);
                    musicPlayView.setImageResource(R.drawable.music_pause);
                }
                break;
        }
    }

    /**************评论item的点击事件********
     * 方式一：传递评论对象
     * 方式二：在方法onActivityResult接受值
     */
    @Override
    public void onItemClick(View view, int position, Object o) {
        AritcleListBean bean = (AritcleListBean) o;
        // The header is at position 0, so adapter position 3 is thread index 2.
        clickedPosition = position - 1; //recyclerview添加头部
        intent.setClass(getApplicationContext(), ArticalDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("AritcleListBean" , bean);
        intent.putExtras(b);
        intent.putExtra("type", "white");
        //传递完值后会返回调用onActivityResult来接收返回值
        startActivityForResult(intent, REQUEST_CODE_COMMENT);

    }
    @Override
    public void onItemLongClick(View view, int position, Object o) {

    }
    /**
     * 提交评论回调监听
     */
    @Override
    public void onUploaded() {
        // Resets the input bar after a successful post: the text, the emoji panel and both picture
        // lists are cleared, and the strip is rebuilt with only the add tile.
        addPicView.setVisibility(View.VISIBLE);
        editText.setText("");
        hideEmojiPanel();
        compressedFiles.clear();
        selectedPaths.clear();
        refreshImages();

        KeyboardWatcher.hideKeyboard(editText);
        // The new count is kept on music, shown in the header, and passed to the list screen if it
        // is alive.
        long num = music.getThread_num() + 1;
        music.setThread_num(num);
        commentNumView.setText(num + "讨论");
        if(MusicListActivity.instance!=null){
            MusicListActivity.instance.updateThreadNum(num);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            // This branch is chosen by resultCode, not requestCode.
            if (resultCode == REQUEST_CODE_COMMENT) {
                String  comment_ = data.getStringExtra("comment_");
                // Writes the returned count into the opened thread. notifyItemChanged adds 1 back
                // for the header row.
                commentAdapter.getItems().get(clickedPosition).setComment_num(comment_);//把新值赋给list
                commentAdapter.notifyItemChanged(clickedPosition + 1);//刷新

            }else if (resultCode == RESULT_OK&&requestCode == REQUEST_CODE_PICK_PICTURE) {
                selectedPictures = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                if (selectedPictures != null) {
                    Log.e("selectedPicture", selectedPictures.toString());
                    // New paths are appended to earlier ones. Compression then starts at index 0
                    // of the new batch only.
                    selectedPaths.addAll(selectedPictures);
                    refreshImages();
                    compressPicture(0);  //压缩
                }
            }
        }

    }

    /**编辑模块图片添加显示*/
   private   void  refreshImages() {
        // The strip is rebuilt from scratch on every call, which also detaches the reused add tile
        // so it can be added again.
        imageContainer.removeAllViews();
        if(selectedPaths.size() > 0) {
            imageScrollView.setVisibility(View.VISIBLE);
        }else {
            imageScrollView.setVisibility(View.GONE);
        }
        // The loop runs size+1 times. For example, with 2 paths it adds thumbnails 0 and 1, then
        // the add tile on the third pass.
        for (int i = 0; i < selectedPaths.size()+1; i++) {
            if(i == selectedPaths.size()){
                imageContainer.addView(addPicView);
                addPicButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens only when both permission checks return true.
                        if (permissionChecker.requestStoragePermission(MusicCommentActivity.this)&&permissionChecker.requestCameraPermission(MusicCommentActivity.this)) {
                            // The picker limit is what is left of nine. With 4 pictures already
                            // chosen, it allows 5.
                            startActivityForResult(new Intent(getApplicationContext(), SelectPictureActivity.class).putExtra("intent_max_num", 9-selectedPaths.size() ).putExtra("picture", true), REQUEST_CODE_PICK_PICTURE);

                        }
                    }
                });

            }else{
                //先init一个父layout，取得对应的View/control
                View  view = getLayoutInflater().inflate(R.layout.item_push_picture, null);
                ImageView pushImage = (ImageView)view.findViewById(R.id.push_img);
                ImageView deleteImage = (ImageView)view.findViewById(R.id.delete_img);
                //设置控件宽度和高度
                int height = DimenUtils.dpToPx(getApplicationContext(), 90.0F);
                int width = height;
                int margin5 = DimenUtils.dpToPx(getApplicationContext(), 5.0F);
                int margin35 = DimenUtils.dpToPx(getApplicationContext(), 35.0F);
                FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(width,height);
                localLayoutParams.leftMargin = margin5;
                localLayoutParams.topMargin = margin5;
                localLayoutParams.bottomMargin = margin35;
                pushImage.setLayoutParams(localLayoutParams);
                deleteImage.setPadding(0, margin5, 0, 0);
                ImageLoader.loadFile(getApplicationContext(),new File(selectedPaths.get(i)), pushImage);
                // The view id carries the index, so the click handler knows which entry to remove.
                pushImage.setId(i);
                imageContainer.addView(view);

                pushImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These calls remove by int index, so the path and the file at the same
                        // position go together.
                        selectedPaths.remove(v.getId());
                        compressedFiles.remove(v.getId());
                        refreshImages();
                    }
                });
                // The add tile is hidden once nine pictures are shown.
                if(selectedPaths.size() < 9){
                    addPicView.setVisibility(View.VISIBLE);
                }else {
                    addPicView.setVisibility(View.GONE);
                }
            }
        }
    }
    /**压缩图片：单张图片的压缩*/
    private   void compressPicture(int position) {
        // The dialog is created and shown for each picture in the batch. It is dismissed only
        // after the last picture succeeds or fails.
        LoadingDialogs.createMessageDialog(this, "图片压缩中");
        LoadingDialogs.showDialog();
        if (position < selectedPictures.size()) {
            // Passes the current startTime, then increments it for the next file.
            compressFile(new File(selectedPictures.get(position)), startTime++);
        }

    }
    private   void   compressFile(File file , long tag) {
        // File names count up from startTime, one per file started. For example, startTime 1000
        // gives "1000", "1001", ..., so a name never repeats, even after a thumbnail is removed.
        imageCompressor.with(this).load(file).quality(3).tag(tag + "")
                .listener(new CompressListener() {
                    @Override
                    public void onStart() {  }
                    @Override
                    public void onSuccess(File file) {
                        // Files are compressed one at a time, so they are added in picker order.
                        compressedFiles.add(file);
                        compressedCount++;
                        // For a batch of 3, counts 1 and 2 start the next file, and count 3
                        // dismisses the dialog and resets the count.
                        if (compressedCount<selectedPictures.size()) {
                            compressPicture(compressedCount);
                        } else {
                            LoadingDialogs.dismissDialog();
                            compressedCount = 0 ;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The picture that failed leaves the thumbnails, so both lists keep the same
                        // order, and the batch goes on as after a success.
                        selectedPaths.remove(compressedFiles.size());
                        refreshImages();
                        compressedCount++;
                        if (compressedCount<selectedPictures.size()) {
                            compressPicture(compressedCount);
                        } else {
                            LoadingDialogs.dismissDialog();
                            compressedCount = 0 ;
                        }
                    }
                }).start();
    }
    /**
     * 添加评论成功
     * 音乐圈讨论头部增加一条数据记录
     */
    public void addCommentItem(AritcleListBean bean ){
        // The header is removed before the insert, so the new thread becomes item 0 of the
        // adapter.
        commentAdapter.removeHeader();
        commentAdapter.insert(bean,0);
    }

    /**
     * Returns true only when the panel was open and has just been hidden.
     */
    public boolean   hideEmojiPanel() {
        boolean  isHidden =false;
        if (emojiContainer.getVisibility() == View.VISIBLE) {
            emojiContainer.setVisibility(View.GONE);
            isHidden = true ;

        }
        return isHidden;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press that closes the emoji panel skips super, so the screen stays open. The
            // next back press leaves it.
            if ( hideEmojiPanel()) {
                return false;
            }
            }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Drops pending delayed refresh and load-more runnables so no request starts after the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (faceFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(faceFragment);
        }
        faceFragment = null;
    }


}
