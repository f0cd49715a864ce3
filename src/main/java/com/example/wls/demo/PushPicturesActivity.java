/*
 * Lets the user write a post title with emoji and attach up to nine pictures, then hands the
 * title, the compressed files, typeModel, anonymousId and groupId to CommentUploader when the
 * right-hand button is tapped. Picked picture paths arrive in onActivityResult, either from the
 * picker started here or from an extra on the launching intent. They are appended to pictureList,
 * which backs the grid. Each new batch is compressed one file at a time: compressPicture starts a
 * file, and the compressor's success or error callback starts the next. This keeps pictureFiles
 * index-aligned with pictureList. When typeModel is "black", an anonymous identity is shown, can
 * be changed through a popup, and its id goes out with the post.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;
import base.ImageCompressTask;
import base.request.CommentUploader;

import bean.AnonymousBean;

import adapter.PushPictureAdapter;

import app.dialog.LoadingDialogs;
import app.image.ImageLoader;
import app.popup.AnonymousPopup;
import app.update.PermissionHelper;

import com.bds.rong.app.R;
import com.hyphenate.easeui.emoji.Emoji;
import com.hyphenate.easeui.emoji.EmojiUtil;
import com.hyphenate.easeui.emoji.FaceFragment;

import custem.InitializeService;

import imagelib.SelectPictureActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.KeyboardWatcher;
import util.ToastUtil;
import util.compress.CompressListener;
import util.compress.ImageCompressor;

public class PushPicturesActivity extends BaseActivity implements ImageCompressTask.OnCompressListener, FaceFragment.OnEmojiClickListener, AnonymousPopup.OnAnonymousSelectListener {
    /**
     * Also passed by init when it replays the launching intent's picture extra through
     * onActivityResult, so both paths share one handler.
     */
    private static final int REQUEST_PICTURE_CODE = 0;//图片选择请求码
    private TextView countText;
    private EditText titleEdit;
    private GridView gridView;
    /**
     * Paths shown in the grid; position i is meant to match pictureFiles position i, which the
     * grid's remove-on-tap relies on.
     */
    private List<String> pictureList;
    private PushPictureAdapter pictureAdapter;
    private PermissionHelper picturePicker;
    private CommentUploader postPublisher;
    /**
     * Compressed files that are sent on submit; set to null in onDestroy, which the compressor
     * callbacks test before touching any list.
     */
    private List<File> pictureFiles;
    private ImageCompressTask uploadTask;
    private boolean uploading = false;
    private String groupId;
    private String typeModel;
    private LinearLayout pushLayout;
    private FrameLayout emojiContainer;
    private FaceFragment faceFragment;
    private ImageView headImage;
    private TextView nicknameText;
    private AnonymousPopup anonymousPicker;
    private RelativeLayout nickLayout;
    /**
     * Stays empty unless an anonymous identity is restored from cache or chosen in the popup; it
     * is passed to the uploader as it stands.
     */
    private String anonymousId = "";
    private ImageCompressor imageCompressor;
    /**
     * Seed for compression tags; compressPicture post-increments it, so it changes once per file
     * started.
     */
    private long startTime;

    @Override
    protected int getViewResid() {
        return R.layout.activity_push_pictures;
    }

    @Override
    public void init() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//默认隐藏软键盘
        titleEdit = (EditText) findViewById(R.id.push_title);
        imageCompressor=new ImageCompressor();
        startTime = System.currentTimeMillis();
        //上传至服务器
        postPublisher = new CommentUploader(this);
        groupId = getIntent().getStringExtra("group_id");
        typeModel = getIntent().getStringExtra("typeModel");
        ((TextView) findViewById(R.id.title_view)).setText("帖子");
        gridView = (GridView) findViewById(R.id.img_grid_view);
        pictureList = new ArrayList<String>();
        pictureAdapter = new PushPictureAdapter(pictureList);
        gridView.setAdapter(pictureAdapter);
        pictureFiles = new ArrayList<>();
        countText = (TextView) findViewById(R.id.id_number_tv);
        pushLayout = (LinearLayout) findViewById(R.id.push_lin);
        emojiContainer = (FrameLayout) findViewById(R.id.Container);
        faceFragment = FaceFragment.Instance();//初始化表情fragment
        // The emoji fragment is added once here and kept for the screen's life; only its container
        // is shown or hidden afterwards.
        getSupportFragmentManager().beginTransaction().add(R.id.Container, faceFragment).commit();
        emojiContainer.setVisibility(View.GONE);
        headImage = (ImageView) findViewById(R.id.head_img);
        nicknameText = (TextView) findViewById(R.id.nickname);
        nickLayout = (RelativeLayout) findViewById(R.id.nick_layout);
        // The anonymous name row exists only for "black" posts.
        nickLayout.setVisibility(typeModel.equals("black")? View.VISIBLE:View.GONE);
        // The cache holds a position in the app's anonymous list as a string, e.g. "2" selects the
        // third entry, whose id, small avatar and name are shown.
        if (typeModel.equals("black") && !TextUtils.isEmpty(AppContext.aCache.getAsString("anonyposition"))) {
            int position = Integer.parseInt(AppContext.aCache.getAsString("anonyposition"));
            anonymousId = AppContext.getAnonymousList().get(position).getAnonymous_id();
            ImageLoader.loadCircleAvatar(getApplicationContext(), AppContext.getAnonymousList().get(position).getAvatar() + "-small", headImage);
            nicknameText.setText(AppContext.getAnonymousList().get(position).getName());
        }
        setupRightButton();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Tapping a picture removes it; the same index is dropped from both lists so they
                // stay aligned.
                pictureList.remove(position);
                pictureFiles.remove(position);
                pictureAdapter.notifyDataSetChanged();
            }
        });

        //字数统计
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the raw text length, so an emoji code counts as all of its characters, not
                // as one.
                countText.setText(charSequence.length() + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        new KeyboardWatcher().attachHideOnDoubleTap(titleEdit, emojiContainer);
        // The picker opened with noResult starts this screen with the chosen pictures as an extra.
        if (getIntent().hasExtra("intent_selected_picture")) onActivityResult(REQUEST_PICTURE_CODE, RESULT_OK, getIntent());
    }

    /**
     * 右滑关闭当前界面
     */
    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    private void setupRightButton() {
        TextView righBt = (TextView) findViewById(R.id.bt_right_tv);
        righBt.setText(getString(R.string.push));
        findViewById(R.id.bt_right_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardWatcher watcher = new KeyboardWatcher(PushPicturesActivity.this, pushLayout);
                if (watcher.isKeyboardShown()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    //open or hidden soft keyboard
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // A blank or whitespace-only title only shows a hint; nothing is sent.
                final String title = titleEdit.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.show(AppContext.getInstance(), "请简单描述一下吧^-^");
                } else {
                    // pictureFiles holds only the files whose compression had finished when the
                    // button was tapped.
                    postPublisher.submitComment(pictureFiles, typeModel, anonymousId, groupId, titleEdit.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Dispatches clicks by view id for the back button, the picture picker, the emoji panel and
     * the anonymous name.
     */
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left_back:
                finish();
                break;
            //选择图片
            case R.id.choose_picture:
                // The cap is nine pictures in total, counted over what is already in the grid.
                if (pictureList.size() == 9) {
                    ToastUtil.show(AppContext.getInstance(), "最多9张");
                    return;
                }
                picturePicker = new PermissionHelper();
                // Both storage and camera permission must be granted; the picker is limited to the
                // remaining slots, e.g. 4 pictures in the grid gives intent_max_num 5.
                if (picturePicker.requestStoragePermission(this) && picturePicker.requestCameraPermission(this)) {
                    startActivityForResult(new Intent(getApplicationContext(), SelectPictureActivity.class).
                            putExtra("intent_max_num", 9 - pictureList.size()) //设置图片最大选择张数
                            .putExtra("picture", true), REQUEST_PICTURE_CODE);
                }
                break;
            //表情
            case R.id.choose_emoji:
                // Toggles the emoji panel; the keyboard is hidden in both cases so the two never
                // overlap.
                if (emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiContainer.setVisibility(View.GONE);
                } else {
                    emojiContainer.setVisibility(View.VISIBLE);
                }
                KeyboardWatcher.hideKeyboard(titleEdit);
                break;
            //匿名用户
            case R.id.nickname:
                // A new popup is built on each tap; the chosen identity comes back through
                // onAnonymousSelected.
                anonymousPicker = new AnonymousPopup(this);
                anonymousPicker.show(nicknameText);
                anonymousPicker.setListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * Deletes one emoji code or one character from the title, working on the bracketed text codes
     * the emoji panel inserts.
     */
    @Override
    public void onEmojiDelete() {
        String text = titleEdit.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        // When the text ends with "]", everything from the last "[" to the end goes in one step,
        // e.g. "hi[smile]" becomes "hi".
        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            int index = text.lastIndexOf("[");
            // With no "[" at all, the trailing "]" is treated as a normal character and removed by
            // a simulated delete key.
            if (index == -1) {
                int action = KeyEvent.ACTION_DOWN;//动作编码
                int code = KeyEvent.KEYCODE_DEL;//事件编码
                KeyEvent event = new KeyEvent(action, code);
                titleEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event); //删除操作
                refreshEmojiText();
                return;
            }
            titleEdit.getText().delete(index, text.length());
            refreshEmojiText();
        } else {
            // Any other last character is removed by a simulated delete key, which acts at the
            // cursor rather than at the end of the text.
            int action = KeyEvent.ACTION_DOWN;//动作编码
            int code = KeyEvent.KEYCODE_DEL;//事件编码
            KeyEvent event = new KeyEvent(action, code);
            titleEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event); //删除操作
            refreshEmojiText();
        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        // The emoji code is always appended at the end of the text, not at the cursor; a null
        // emoji only re-renders.
        if (emoji != null)
            titleEdit.getEditableText().append(emoji.getContent());
        refreshEmojiText();
    }

    /**
     * 更新表情显示
     */
    private void refreshEmojiText() {
        try {
            // Re-parses the whole title so each emoji code is shown as its image; an IOException
            // is only printed.
            EmojiUtil.handlerEmojiText(titleEdit, titleEdit.getText().toString(), this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The batch most recently returned by the picker; compressPicture and the compressor callbacks
     * index into it through count_position.
     */
    private ArrayList<String> selectedPicture;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Every result with data is first forwarded to the share API, whatever its request
            // code.
            InitializeService.shareApi.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                // The picker returns its chosen paths as a serializable list under
                // "intent_selected_picture".
                selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");//获取选中的图片
                if (selectedPicture != null) {
                    Log.e("selectedPicture",""+selectedPicture.toString());
                    pictureList.addAll(selectedPicture);
                    // The adapter is set again and given the grown list so the grid redraws with
                    // the new pictures.
                    gridView.setAdapter(pictureAdapter);
                    pictureAdapter.setImages(pictureList);
                    // Compression starts at index 0; count_position is expected to be 0 here
                    // because it is reset after the previous batch's last file.
                    compressPicture(0);
                }
            }
        }
    }
    private void compressPicture(int position){
        // The loading dialog is created and shown for every file; it is dismissed only after the
        // last file of the batch.
        LoadingDialogs.createMessageDialog(this, "图片压缩中");
        LoadingDialogs.showDialog();
        if(position<selectedPicture.size()){
            // The tag counts up from startTime, one per file started, e.g. startTime 1000 gives
            // "1000", "1001", ..., so each file in this screen gets a distinct tag.
            compressFile(new File(selectedPicture.get(position)), startTime++);
        }
    }
    /**
     * Index into selectedPicture for the batch being compressed; it is reset to 0 after the last
     * file so the next batch starts from the beginning.
     */
    private int count_position;
    private void compressFile(File file, final long tag){
        // Starts an asynchronous compression; its callbacks drive the rest of the batch one file
        // after another.
        imageCompressor.with(this).load(file).quality(3).tag(tag + "").listener(new CompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // The screen was closed while compressing: its lists are gone.
                if (pictureFiles == null) return;
                // Appending here keeps the order of the batch, since the next file starts only
                // after this one ends.
                pictureFiles.add(file);
                count_position++;
                // For a batch of 3, count_position goes 1, 2, 3; at 3 the batch ends, the dialog
                // closes and the counter returns to 0.
                if (count_position<selectedPicture.size()){
                    compressPicture(count_position);
                }else{
                    LoadingDialogs.dismissDialog();
                    count_position=0;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (pictureFiles == null) return;
                // The picture that failed leaves the grid, so both lists keep the same order, and
                // the batch goes on as after a success.
                pictureList.remove(pictureFiles.size());
                pictureAdapter.notifyDataSetChanged();
                count_position++;
                if (count_position<selectedPicture.size()){
                    compressPicture(count_position);
                }else{
                    LoadingDialogs.dismissDialog();
                    count_position=0;
                }
            }
        }).start();
    }

    //开启线程队列压缩
    private void startUploadTask(ArrayList<String> picturePath) {
        // Builds an ImageCompressTask over the given paths and registers this screen for its
        // callbacks; uploading stays false until onAllCompressed.
        uploading = false;
        uploadTask = new ImageCompressTask("myThead", false);
        uploadTask.setImages(this, picturePath);
        uploadTask.setListener(PushPicturesActivity.this);
    }

    @Override
    public void onImageCompressed(File file) {
        // Files from ImageCompressTask are appended to the same list that is uploaded.
        pictureFiles.add(file);
    }

    @Override
    public void onAllCompressed() {
        uploading = true;
    }

    /**
     * 匿名
     *
     * @param bean
     */
    @Override
    public void onAnonymousSelected(AnonymousBean bean) {
        // Replaces the identity used for the post and updates the shown avatar and name.
        anonymousId = bean.getAnonymous_id();
        ImageLoader.loadCircleAvatar(getApplicationContext(), bean.getAvatar() + "-small", headImage);
        nicknameText.setText(bean.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing pictureFiles makes any compressor callback that still arrives return at once.
        pictureFiles = null;
        gridView = null;
        pictureList = null;
        picturePicker = null;
        if (uploadTask != null) {
            // Cancelled only if startUploadTask created a task.
            uploadTask.cancel();
        }
        if (anonymousPicker != null) {
            anonymousPicker = null;
        }
        if (faceFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(faceFragment);
        }
        faceFragment = null;
    }

    /**
     * 重写该方法，表情面板打开时按返回键先关闭面板
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // With the emoji panel open, back only hides the panel and the key is not passed on to the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && emojiContainer.getVisibility() == View.VISIBLE) {
            emojiContainer.setVisibility(View.GONE);//当表情Fragment打开时，隐藏Fragment
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
