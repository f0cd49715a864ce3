/*
 * Shows one post on a board given by the launch extra type, which defaults to white. The screen
 * has an author header, images, praise count and a paged comment list, and the user can praise,
 * comment (on the black board under a chosen anonymous identity), follow the author, chat and
 * share. The post comes either as a serialized bean in the launching Intent or from a detail
 * request keyed by thread_id. Either way setData fills the header and then requests comments.
 * Praise, comment, follow and share results change the bean's string fields, and putBack pushes
 * them to whichever list screen is alive through its static instance. Leaving by the back button
 * or back key sets the caller's result and may reload the profile or open the main screen.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.CommentAdapter;

import app.dialog.ShareDialog;
import app.image.ImageLoader;
import app.popup.AnonymousPopup;

import base.AnalyticsHelper;
import base.BaseActivity;
import base.request.CommentPoster;
import base.request.PraiseHelper;

import bean.AnonymousBean;
import bean.AritcleListBean;
import bean.CommentDetailBean;
import bean.CommentListBean;
import bean.PersonBeen;

import chat.ui.ChatActivity;

import cn.lemon.view.RefreshRecyclerView;

import com.bds.rong.app.R;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.emoji.Emoji;
import com.hyphenate.easeui.emoji.EmojiUtil;
import com.hyphenate.easeui.emoji.FaceFragment;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.utils.BaseApp;

import custem.InitializeService;

import fragment.MineFragment;
import fragment.WBBlackFragment;
import fragment.WBWhiteFragment;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import imagelib.ImagePagerActivity;
import imagelib.ImageLoaderHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.KeyboardWatcher;
import util.ToastUtil;
import util.UserSession;

/**
 * Function: {消息详情}
 */
public class ArticalDetailActivity extends BaseActivity implements View.OnClickListener, CommentPoster.CommentListener,
		PraiseHelper.PraiseListener, CommentAdapter.OnCommentListener, FaceFragment.OnEmojiClickListener, ShareDialog.ShareCallback,
		AnonymousPopup.OnAnonymousSelectListener{
	/**
	 * Set in init and cleared in onDestroy, so outside code sees null once this screen is gone.
	 */
	public static ArticalDetailActivity instance = null;
	/**
	 * Null until it is read from the Intent or replaced by a detail response; most click handlers
	 * and callbacks dereference it.
	 */
	private AritcleListBean aritcleListBean;
	private RefreshRecyclerView mRecyclerView;
	private View headView;
	private TextView content, creat_time;
	private ImageView mImageView, img_prise, detail_choose_img;
	private RelativeLayout detail_choose_layout;
	private LinearLayout img_linear, btn_attention_detail, anonymous_linear;
	private TextView mTextname, titleView, attention_tv, prise_list, discuss_null, animation_tv;
	private String avatal_url;
	private HttpRequest manager;
	private HttpParams params;
	/**
	 * page is the 1-based comment page that discussList requests next. listsize counts loaded
	 * comments plus those posted here and decides the empty hint. thisPosition is the item index,
	 * without the header, of the comment opened for detail.
	 */
	private int page = 1, listsize, thisPosition;
	private boolean isFristInto = true;
	private CommentAdapter discussAdapter;
	private TextView tv_prise;
	private PraiseHelper priseUtil;
	private CommentPoster commentUtil;
	private Intent launchIntent;
	/**
	 * AnonyId is sent with every submitted comment and stays empty until it is restored from the
	 * cache or picked in the popup.
	 */
	private String AnonyId = "", commentString = "";
	private FrameLayout Container;
	private FaceFragment faceFragment;
	private EditText edit_tv;
	/**
	 * 0/1 flags and the praise count, parsed from the bean's string fields in setData and then
	 * changed by the callbacks.
	 */
	private int isPrise, priseCount, isCollect, isFollow;
	/**
	 * DISCUSS_RESULT and ISFOLLOW_RESULT are compared with the resultCode in onActivityResult,
	 * while LOGIN_RESULT is compared with the requestCode.
	 */
	public static final int DISCUSS_RESULT = 123;
	public static final int ISFOLLOW_RESULT = 124;
	public static final int LOGIN_RESULT = 125;

	/**
	 * thread_id is used only by getDetail. is_top is handed to the share dialog and replaced by
	 * forumTopBack.
	 */
	private String thread_id, is_top = "0";
	private String type;// 黑，白板标记
	private boolean isWelcome = false;
	private boolean isDetail = false;// 是否内页打开
	/**
	 * setData requests the detail only while this is false, so a bean passed in the Intent is
	 * refreshed from the server exactly once.
	 */
	private boolean isGetHttp = false;
	private Handler mHandler;
	private AnonymousPopup anonymousPopwindow;
	/**
	 * Read by the base class through isSupportSwipeBack(). The emoji toggle and the back key
	 * change it.
	 */
	private boolean isSupportSwipeBack = false;
	/**
	 * Set only when a follow request succeeds. On leaving, it triggers a profile reload in
	 * MineFragment.
	 */
	private boolean followIsChange = false;

	@Override
	protected int getViewResid() {
		return R.layout.activity_artical_detail_layout;
	}

	@Override
	protected boolean isSupportSwipeBack() {
		// Returns the live flag, so swipe-back follows the emoji panel state at the moment the
		// base class asks.
		return isSupportSwipeBack;
	}

	/**
	 * Reads the launch extras and builds the list with the post header as its first row. It binds
	 * the header and bottom-bar widgets and adds the emoji fragment hidden. It has to run before
	 * DownLoadData, which uses type, mRecyclerView and edit_tv.
	 */
	@Override
	protected void init() {
		instance = this;
		launchIntent = getIntent();
		mHandler = new Handler();
		priseUtil = new PraiseHelper();
		priseUtil.setAlreadyLiked(true);
		commentUtil = new CommentPoster();
		aritcleListBean = (AritcleListBean) launchIntent.getSerializableExtra("AritcleListBean");
		isWelcome = launchIntent.getBooleanExtra("isWelcome", false);// 是否有欢迎页跳转过来，是则返回时，进首页
		isDetail = launchIntent.getBooleanExtra("isDetail", false);
		thread_id = getIntent().getStringExtra("thread_id");
		isFollow = launchIntent.getIntExtra("isFollow", 0);
		type = launchIntent.getStringExtra("type");
		// A missing or empty type falls back to white, so the later type.equals calls never meet
		// null.
		if (TextUtils.isEmpty(type)) {
			type = "white";
		}
		// Inflated without a parent and given to the adapter as its header, so comment rows start
		// at adapter position 1.
		headView = getLayoutInflater().inflate(R.layout.item_artical_detail, null);
		mRecyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		discussAdapter = new CommentAdapter(ArticalDetailActivity.this, type);
		discussAdapter.setHeader(headView);
		mRecyclerView.setAdapter(discussAdapter);
		discussAdapter.setCommentListener(this);

		content = (TextView) headView.findViewById(R.id.content);
		img_linear = (LinearLayout) headView.findViewById(R.id.img_linear);
		creat_time = (TextView) headView.findViewById(R.id.creat_time);
		mImageView = (ImageView) headView.findViewById(R.id.avatal_url);
		mTextname = (TextView) headView.findViewById(R.id.text_name);
		anonymous_linear = (LinearLayout) headView.findViewById(R.id.anonymous_linear);
		// The anonymous row in the header shows only on the white board. The anonymous chooser in
		// the bottom bar (set further down) shows only on the black board.
		anonymous_linear.setVisibility(type.equals("white") ? View.VISIBLE : View.GONE);
		discuss_null = (TextView) headView.findViewById(R.id.discuss_null);
		prise_list = (TextView) headView.findViewById(R.id.prise_list);
		btn_attention_detail = (LinearLayout) headView.findViewById(R.id.btn_attention_detail);
		btn_attention_detail.setOnClickListener(this);
		attention_tv = (TextView) headView.findViewById(R.id.btn_attention_detail_tv);
		headView.findViewById(R.id.btn_channel_tv).setOnClickListener(this);
		findViewById(R.id.detail_share).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_view);
		tv_prise = (TextView) findViewById(R.id.detail_prise_num);
		img_prise = (ImageView) findViewById(R.id.detail_prise);
		animation_tv = (TextView) findViewById(R.id.animation);
		findViewById(R.id.prise_layout).setOnClickListener(this);

		Container = (FrameLayout) findViewById(R.id.Container);
		faceFragment = FaceFragment.Instance();
		// The emoji fragment is added once into Container and the container is hidden. The emoji
		// button and the back key toggle its visibility.
		getSupportFragmentManager().beginTransaction().add(R.id.Container, faceFragment).commit();
		Container.setVisibility(View.GONE);
		detail_choose_layout = (RelativeLayout) findViewById(R.id.detail_choose_layout);
		detail_choose_img = (ImageView) findViewById(R.id.detail_choose_img);
		detail_choose_layout.setVisibility(type.equals("black") ? View.VISIBLE : View.GONE);
		edit_tv = (EditText) findViewById(R.id.detail_edit);
	}

	/**
	 * On the black board, restores the last chosen anonymous identity from the cached list index.
	 * If a bean was passed in, it fills the screen at once; otherwise it requests the detail, and
	 * DetailCallback calls this method again. Refresh and load-more actions are registered on each
	 * call.
	 */
	@Override
	protected void DownLoadData() {
		super.DownLoadData();
		if (type.equals("black") && !TextUtils.isEmpty(AppContext.aCache.getAsString("anonyposition"))) {
			// Integer.parseInt throws on a non-numeric cached value, and get throws if the index
			// is beyond the anonymous list.
			int position = Integer.parseInt(AppContext.aCache.getAsString("anonyposition"));
			AnonyId = AppContext.getAnonymousList().get(position).getAnonymous_id();
			ImageLoader.loadCircleAvatar(getApplicationContext(), AppContext.getAnonymousList().get(position).getAvatar() + "-small", detail_choose_img);
		}
		if (aritcleListBean != null) {// 利用传值来刷新界面，不用再次请求网络
			setData();
		} else {
			getDetail();
		}
		mRecyclerView.setRefreshAction(new cn.lemon.view.adapter.Action() {
			@Override
			public void onAction() {
				reloadComments(true);
			}
		});
		mRecyclerView.setLoadMoreAction(new cn.lemon.view.adapter.Action() {
			@Override
			public void onAction() {
				reloadComments(false);
			}
		});
		KeyboardWatcher keyboardWatcher = new KeyboardWatcher();
		keyboardWatcher.attachHideOnDoubleTap(edit_tv, Container);
	}

	/**
	 * 刷新加载赋值页码
	 */
	private void reloadComments(final boolean isRefresh) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isRefresh) {
					page = 1;
					listsize = 0;
					discussList();
					// Dismissed right after the request is sent, not when its response arrives.
					mRecyclerView.dismissSwipeRefresh();// 刷新状态取消
				} else {
					page++;
					discussList();
				}
			}
		}, 1000);
	}

	/**
	 * Handles the back button, avatar, praise list, anonymous chooser, emoji toggle and send
	 * button by view id.
	 */
	public void btnClick(View v) {
		switch (v.getId()) {
			case R.id.bt_left_img:
				if (isWelcome) {
					startIntentMainActivity();
				}
				// CollectionActivity reads this answer by its request code, MusicCommentActivity by
				// this result code and comment_.
				if (isCollect == 0) {
					setResult(MusicCommentActivity.REQUEST_CODE_COMMENT, new Intent().putExtra("collect", true).putExtra("comment_", aritcleListBean.getComment_num()));
				}
				// The profile reloads only if a follow request succeeded during this visit and
				// MineFragment is alive.
				if (followIsChange && MineFragment.instance != null) {
					MineFragment.instance.reloadProfile(false);
				}
				finish();
				break;
			case R.id.avatal_url://头像
				// The avatar opens a profile only on the white board. The profile screen's answer
				// comes back under ISFOLLOW_RESULT with an isFollow extra.
				if (type.equals("white")) {
					startActivityForResult(new Intent(getApplicationContext(), OtherPeopleActivity.class).putExtra("id", aritcleListBean.getUser_id()).putExtra("isFollow", isFollow), ISFOLLOW_RESULT);
				}
				break;
			case R.id.prise_list:
				// intent is a field not declared in this class. setClass and putExtra change that
				// object in place.
				intent.setClass(this, PriseListActivity.class);
				intent.putExtra("thread_id", aritcleListBean.getId());
				startActivity(intent);
				break;
			case R.id.detail_choose_layout:
				// A new popup is built on each tap, and this activity receives its choice in
				// onAnonymousSelected.
				anonymousPopwindow = new AnonymousPopup(this);
				anonymousPopwindow.show(detail_choose_layout);
				anonymousPopwindow.setListener(this);
				break;
			case R.id.detail_choose_emoji:
				// Swipe-back is turned off while the emoji panel shows and on when it hides. The
				// keyboard is hidden in both cases.
				if (Container.getVisibility() == View.VISIBLE) {
					Container.setVisibility(View.GONE);
					isSupportSwipeBack = true;
				} else {
					Container.setVisibility(View.VISIBLE);
					isSupportSwipeBack = false;
				}
				KeyboardWatcher.hideKeyboard(edit_tv);
				break;
			case R.id.send_btn:
				// The text is trimmed, so input of only spaces counts as empty and shows the toast
				// instead of posting.
				commentString = edit_tv.getText().toString().trim();
				if (UserSession.getInstance().isLogin()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("articleId", aritcleListBean.getId() + "");
					map.put("articleName", aritcleListBean.getSketch());
					// The analytics event goes out on every logged-in tap, before the empty check.
					AnalyticsHelper.sendEventWithParams(this, "ArticleComment", map);
					if (!TextUtils.isEmpty(commentString)) {
						// The listener is attached after the call. The posted comment comes back
						// through onComment(CommentListBean).
						commentUtil.submitComment(type, aritcleListBean.getId(), commentString, AnonyId);
						commentUtil.setListener(this);
					} else {
						ToastUtil.show(AppContext.getInstance(), "请填写内容");
					}
				} else {
					// Not logged in: the login screen opens under LOGIN_RESULT, and
					// onActivityResult then reloads the detail.
					intent.setClass(ArticalDetailActivity.this, LoginActivity.class);
					intent.putExtra("type", "ArticalDetailActivity");
					startActivityForResult(intent, LOGIN_RESULT);
				}
				break;
		}
	}

	/**
	 * Handles praise, share, follow and chat. Each of these except share sends a user who is not
	 * logged in to the login screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.prise_layout:// 点赞
				if (UserSession.getInstance().isLogin()) {
					// PraiseHelper gets the current flag and count plus the views it updates. It
					// reports the new state through onPrise.
					priseUtil.praise(this, img_prise, tv_prise, isPrise, priseCount, aritcleListBean.getId(), animation_tv);
					priseUtil.setListener(this);
					// The analytics event is sent only when the post id is non-empty.
					if (!TextUtils.isEmpty(aritcleListBean.getId())) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("articleId", aritcleListBean.getId());
						map.put("articleName", aritcleListBean.getSketch());
						AnalyticsHelper.sendEventWithParams(this, "ArticleSupport", map);
					}
				} else {
					intent.setClass(this, LoginActivity.class);
					intent.putExtra("type", "ArticalDetailActivity");
					startActivityForResult(intent, LOGIN_RESULT);
				}
				break;
			case R.id.detail_share:// 分享
				// Share does nothing while the bean is still null. The dialog gets the first image
				// URL, or an empty string when there are no images.
				if (aritcleListBean != null) {
					PersonBeen personBeen = AppContext.getPersonBeen();
					ShareDialog dialog = new ShareDialog(ArticalDetailActivity.this, R.style.no_frame_dialog);
					dialog.setThreadId(aritcleListBean.getId());
					if (aritcleListBean.getImage_url().size() > 0) {
						dialog.setShareInfo(aritcleListBean.getShare_url(), aritcleListBean.getSketch(),
								aritcleListBean.getImage_url().get(0), aritcleListBean.getGroup_name(), aritcleListBean.getVideo_url());
					} else {
						dialog.setShareInfo(aritcleListBean.getShare_url(), aritcleListBean.getSketch(),
								"", aritcleListBean.getGroup_name(), aritcleListBean.getVideo_url());
					}
					dialog.setUserId(aritcleListBean.getUser_id());
					// An empty person id is treated as not the author. Otherwise self is true only
					// when it equals the post's user id.
					if (TextUtils.isEmpty(personBeen.getId())) {
						dialog.setSelf(false);
					} else {
						if (personBeen.getId().equals(aritcleListBean.getUser_id())) {//判断是否本人
							dialog.setSelf(true);
						} else {
							dialog.setSelf(false);
						}
					}
					dialog.setCollectState(isCollect, type);
					dialog.setShareType(aritcleListBean.getType());
					// The group-master flag is set only when the field is present, and only "1"
					// means true.
					if (!TextUtils.isEmpty(aritcleListBean.getIs_group_master())) {
						dialog.setGroupMaster(aritcleListBean.getIs_group_master().equals("1") ? true : false);
					}
					dialog.setGroupId(aritcleListBean.getGroup_id());
					dialog.setTopState(is_top);
					dialog.setCallback(this);
				}
				break;
			case R.id.btn_attention_detail:// 关注
				// The self check runs before the login check, comparing the session user id with
				// the author's id.
				if (UserSession.getInstance().getUserId().equals(aritcleListBean.getUser_id())) {//判断是否本人
					ToastUtil.show(AppContext.getInstance(), "不能关注自己");
				} else {
					if (UserSession.getInstance().isLogin()) {
						Follow();
					} else {
						intent.setClass(this, LoginActivity.class);
						intent.putExtra("type", "ArticalDetailActivity");
						startActivityForResult(intent, LOGIN_RESULT);
					}
				}
				break;
			case R.id.btn_channel_tv:// 相约
				Log.e("userId", aritcleListBean.getUser_id());
				if (UserSession.getInstance().isLogin()) {
					// Falls back to "用户" plus the user id when the username is empty, the same as
					// the header name in setData.
					String userName = TextUtils.isEmpty(aritcleListBean.getUsername()) ? "用户" + aritcleListBean.getUser_id() : aritcleListBean.getUsername();
					startActivity(new Intent(getApplicationContext(), ChatActivity.class).putExtra("userId", aritcleListBean.getUser_id()).putExtra("userName", userName).putExtra("userLogo", aritcleListBean.getAvatar()).putExtra("myLogo", AppContext.getPersonBeen().getAvatar()));
				} else {
					intent.setClass(this, LoginActivity.class);
					intent.putExtra("type", "ArticalDetailActivity");
					startActivityForResult(intent, LOGIN_RESULT);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onEmojiDelete() {
		String text = edit_tv.getText().toString();
		if (text.isEmpty()) {
			return;
		}
		if ("]".equals(text.substring(text.length() - 1, text.length()))) {
			int index = text.lastIndexOf("[");
			if (index == -1) {
				int action = KeyEvent.ACTION_DOWN;
				int code = KeyEvent.KEYCODE_DEL;
				KeyEvent event = new KeyEvent(action, code);
				edit_tv.onKeyDown(KeyEvent.KEYCODE_DEL, event);
				displayEditView();
				return;
			}
			edit_tv.getText().delete(index, text.length());
			displayEditView();
			return;
		}
		int action = KeyEvent.ACTION_DOWN;
		int code = KeyEvent.KEYCODE_DEL;
		KeyEvent event = new KeyEvent(action, code);
		edit_tv.onKeyDown(KeyEvent.KEYCODE_DEL, event);
		displayEditView();
	}

	@Override
	public void onEmojiClick(Emoji emoji) {
		if (emoji != null) {
			edit_tv.getEditableText().append(emoji.getContent());
		}
		displayEditView();
	}

	/**
	 * Passes the current text to EmojiUtil.handlerEmojiText to redisplay it in edit_tv. An
	 * IOException is only printed.
	 */
	private void displayEditView() {
		try {
			EmojiUtil.handlerEmojiText(edit_tv, edit_tv.getText().toString(), getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back with the emoji panel open hides the panel and returns false without calling super, so
	 * the screen stays. Any other back press sets the same result and profile reload as the back
	 * button, then super handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Container.getVisibility() == View.VISIBLE) {
				Container.setVisibility(View.GONE);
				return false;
			}
			isSupportSwipeBack = true;
			if (isCollect == 0) {
				setResult(MusicCommentActivity.REQUEST_CODE_COMMENT, new Intent().putExtra("collect", true).putExtra("comment_", aritcleListBean.getComment_num()));
			}
			if (isWelcome) {
				startIntentMainActivity();
			}
			if (followIsChange && MineFragment.instance != null) {
				MineFragment.instance.reloadProfile(false);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Parses the counters with Integer.parseInt, which throws on null or non-numeric strings. It
	 * fills the header and images, requests the detail once while isGetHttp is false, and then
	 * loads the current comment page.
	 */
	private void setData() {
		avatal_url = aritcleListBean.getAvatar();
		ImageLoader.loadCircleAvatar(BaseApp.getInstance(), avatal_url + "-small", mImageView);
		isCollect = Integer.parseInt(aritcleListBean.getIs_collect());
		isPrise = Integer.parseInt(aritcleListBean.getIs_praise());
		priseCount = Integer.parseInt(aritcleListBean.getPraise_num());
		isFollow = Integer.parseInt(aritcleListBean.getIs_follow());
		mTextname.setText(TextUtils.isEmpty(aritcleListBean.getUsername()) ? "用户" + aritcleListBean.getUser_id() : aritcleListBean.getUsername());
		is_top = aritcleListBean.getTop();
		content.setVisibility(TextUtils.isEmpty(aritcleListBean.getContent()) ? View.GONE : View.VISIBLE);
		content.setText(aritcleListBean.getContent());
		try {
			EmojiUtil.handlerEmojiTextView(content, aritcleListBean.getContent(), getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
		titleView.setText(aritcleListBean.getGroup_name());
		titleView.setVisibility(View.GONE);
		if (isPrise == 0) {
			img_prise.setBackgroundResource(R.drawable.img_dianzan_no);
		} else {
			img_prise.setBackgroundResource(R.drawable.img_dianzan_ok);
		}
		// The count is shown only when positive. INVISIBLE keeps its space in the layout.
		if (Integer.parseInt(aritcleListBean.getPraise_num()) > 0) {
			tv_prise.setVisibility(View.VISIBLE);
		} else {
			tv_prise.setVisibility(View.INVISIBLE);
		}
		tv_prise.setText(aritcleListBean.getPraise_num() + "");
		if (isFollow == 0) {
			attention_tv.setText("+ 关注");
			attention_tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
			btn_attention_detail.setBackgroundResource(R.drawable.detail_btn_check);
		} else {
			attention_tv.setText("已关注");
			attention_tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_background));
			btn_attention_detail.setBackgroundResource(R.drawable.detail_btn);
		}
		if (type.equals("white")) {
			// The sentence starts with one character before the count, so the span covers indices
			// 1 to 1 plus the count's length. For "12" that is [1, 3), exactly the digits.
			prise_list.setText("有" + aritcleListBean.getPraise_num() + "人送过TA鲜花， 点击查看");
			SpannableStringBuilder style = new SpannableStringBuilder(prise_list.getText().toString());
			style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getInstance(), R.color.read)), 1, aritcleListBean.getPraise_num().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			prise_list.setText(style);
		} else {// 黑板
			prise_list.setVisibility(View.GONE);
		}
		creat_time.setText("发帖时间：" + aritcleListBean.getCreate_time());
		setImg();
		// With a bean from the Intent, both requests go out here. When the detail returns, setData
		// runs again with isGetHttp true and loads the same comment page a second time.
		if (!isGetHttp) {
			getDetail();
		}
		discussList();
	}

	/**
	 * 关注
	 */
	private void Follow() {
		if (!TextUtils.isEmpty(aritcleListBean.getUser_id())) {
			manager = new HttpRequest(ApiConfig.Endpoints.doFollowUserUrl);
			params = new HttpParams();
			params.put("follow_id", aritcleListBean.getUser_id());
			manager.execute(params, new FollowCallback<String>(String.class), false);
		}
	}

	@Override
	public void onAnonymousSelected(AnonymousBean bean) {
		AnonyId = bean.getAnonymous_id();
		ImageLoader.loadCircleAvatar(getApplicationContext(), bean.getAvatar() + "-small", detail_choose_img);
	}

	/**
	 * 评论Adapter监听
	 */
	@Override
	public void onComment(int position, CommentListBean commentListBean) {
		this.thisPosition = position - 1;
		Intent intent = new Intent(getApplicationContext(), CommentDetailActivtiy.class).putExtra("id", commentListBean.getId()).putExtra("author", aritcleListBean.getUser_id()).putExtra("type", type);
		startActivityForResult(intent, DISCUSS_RESULT);
	}

	@Override
	public void onComment(CommentListBean comment) {// commentUtil提供
		edit_tv.setText("");
		discussAdapter.removeHeader();
		discussAdapter.insert(comment, 0);
		listsize++;
		KeyboardWatcher.hideKeyboard(edit_tv);
		if (discuss_null.getVisibility() == View.VISIBLE) {
			discuss_null.setVisibility(View.GONE);
		}
		int comment_num = Integer.parseInt(aritcleListBean.getComment_num()) + 1;
		aritcleListBean.setComment_num(comment_num + "");
		putBack();
	}

	@Override
	public void onPrise(int hasPrised, int count) {
		this.isPrise = hasPrised;
		this.priseCount = count;
		aritcleListBean.setPraise_num(String.valueOf(count));
		aritcleListBean.setIs_praise(String.valueOf(hasPrised));
		putBack();
	}

	/**
	 * 评论列表
	 */
	private void discussList() {
		if (aritcleListBean != null && !TextUtils.isEmpty(aritcleListBean.getId())) {
			manager = new HttpRequest(type.equals("white") ? ApiConfig.Endpoints.threadCommentListUrl : ApiConfig.Endpoints.anoThreadCommentListUrl);
			params = new HttpParams();
			params.put("thread_id", aritcleListBean.getId());
			params.put("page", String.valueOf(page));
			manager.execute(params, new DiscussListCallback<List<CommentListBean>>(new TypeToken<List<CommentListBean>>() {
			}.getType()), false);
		}

	}

	/**
	 * 返回帖子作者 id
	 */
	public String getId() {
		return aritcleListBean.getUser_id();
	}

	@Override
	public void setOnShare(int isFollow) {
		if (isFollow == 0) {
			attention_tv.setText("+ 关注");
			attention_tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
			btn_attention_detail.setBackgroundResource(R.drawable.detail_btn_check);
		} else if (isFollow == 1) {
			attention_tv.setText("已关注");
			attention_tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_background));
			btn_attention_detail.setBackgroundResource(R.drawable.detail_btn);
		}
		this.isFollow = isFollow;
		aritcleListBean.setIs_follow(String.valueOf(this.isFollow));
		putBack();
	}

	@Override
	public void setCollect(int collect) {
		this.isCollect = collect;

	}

	@Override
	public void deleteBack(String msg) {
		// Opened from a channel (isDetail), the result below tells that screen to drop the row.
		if (type.equals("white") && !isDetail) {
			if (WBWhiteFragment.instance != null) {
				WBWhiteFragment.instance.removeCurrentArticle();
			}
			finish();
		} else if (type.equals("black") && !isDetail) {
			if (WBBlackFragment.instance != null) {
				WBBlackFragment.instance.removeCurrentArticle();
			}
			finish();
		} else {
			// Each setResult replaces the previous one, so the result delivered is
			// PublishActivity.REQUEST_CODE with isdelete true.
			setResult(ChannelDetailActivity.REQUEST_CODE_DELETE, new Intent().putExtra("isdelete", true));
			setResult(PublishActivity.REQUEST_CODE, new Intent().putExtra("isdelete", true));
			finish();
		}
	}

	@Override
	public void forumTopBack(String isTop) {
		is_top = isTop;
		if (ChannelDetailActivity.instance != null) {
			ChannelDetailActivity.instance.updateArticleTop(isTop);
		}
	}

	@Override
	public void onShareOk() {
		aritcleListBean.setShare_num((Integer.parseInt(aritcleListBean.getShare_num()) + 1) + "");
		putBack();
	}

	/**
	 * 处理各页面返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			InitializeService.shareApi.onActivityResult(requestCode, resultCode, data);
			if (resultCode == DISCUSS_RESULT) {
				int size = data.getIntExtra("size", 0);
				CommentDetailBean detailBean = (CommentDetailBean) data.getSerializableExtra("list");
				// Adds the returned reply count to the opened comment's reply_num, for example "3"
				// plus size 2 gives "5". The row is notified at thisPosition + 1 because of the
				// header.
				int replyNum = size + Integer.parseInt(discussAdapter.getItems().get(thisPosition).getReply_num());
				discussAdapter.getItems().get(thisPosition).setReply_num(String.valueOf(replyNum));
				discussAdapter.notifyItemChanged(thisPosition + 1);
			} else if (resultCode == ISFOLLOW_RESULT) {
				isFollow = data.getIntExtra("isFollow", 0);
				if (isFollow == 0) {
					attention_tv.setText("+ 关注");
					attention_tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
					btn_attention_detail.setBackgroundResource(R.drawable.detail_btn_check);
				} else {
					attention_tv.setText("已关注");
					attention_tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_background));
					btn_attention_detail.setBackgroundResource(R.drawable.detail_btn);
				}
				aritcleListBean.setIs_follow(String.valueOf(isFollow));
				putBack();
			} else if (requestCode == PublishActivity.REQUEST_CODE) {
				boolean status = data.getBooleanExtra("isdelete", false);
				// Only a false isdelete is passed on to the caller.
				if (!status) {
					setResult(PublishActivity.REQUEST_CODE, new Intent().putExtra("isdelete", false));
				}
				putBack();
			} else if (requestCode == LOGIN_RESULT) {
				// After login, the detail is fetched again so the user-specific flags are
				// refreshed.
				getDetail();
				discussAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 详情图片
	 */
	private void setImg() {
		img_linear.removeAllViews();
		final int imagesize = aritcleListBean.getImage_url().size();
		for (int i = 0; i < imagesize; i++) {
			View view = getLayoutInflater().inflate(R.layout.img_detail, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.img_detail);
			ImageLoaderHelper.loadImage(getApplicationContext(), aritcleListBean.getImage_url().get(i) + "-detail", imageView);
			imageView.setId(i);
			img_linear.addView(view);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ArticalDetailActivity.this, ImagePagerActivity.class);
					intent.putExtra("image_urls", aritcleListBean.getImage_url().toArray(new String[imagesize]));
					intent.putExtra("image_index", v.getId());
					intent.putExtra("sava_pictrue", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 修改数据刷新主界面
	 */
	private void putBack() {
		if (ChannelDetailActivity.instance != null) {
			if (isDetail) {
				ChannelDetailActivity.instance.updateArticleStats(aritcleListBean.getIs_praise(), aritcleListBean.getPraise_num(),
						aritcleListBean.getComment_num(), aritcleListBean.getShare_num(), aritcleListBean.getIs_follow());
			}
		} else if (type.equals("black")) {
			if (WBBlackFragment.instance != null) {
				WBBlackFragment.instance.updateArticleStats(aritcleListBean.getIs_praise(), aritcleListBean.getPraise_num(),
						aritcleListBean.getComment_num(), aritcleListBean.getShare_num(), aritcleListBean.getIs_follow());
			}
		} else if (type.equals("white")) {
			if (WBWhiteFragment.instance != null) {
				WBWhiteFragment.instance.updateArticleStats(aritcleListBean.getIs_praise(), aritcleListBean.getPraise_num(),
						aritcleListBean.getComment_num(), aritcleListBean.getShare_num(), aritcleListBean.getIs_follow());
			}
		}
	}

	/**
	 * 帖子详情
	 */
	private void getDetail() {
		if (!TextUtils.isEmpty(thread_id)) {
			manager = new HttpRequest(type.equals("white") ? ApiConfig.Endpoints.threadDetailUrl : ApiConfig.Endpoints.anonymousThreadDetailUrl);
			params = new HttpParams();
			params.put("thread_id", thread_id);
			manager.execute(params, new DetailCallback<AritcleListBean>(AritcleListBean.class), false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		aritcleListBean = null;
		manager = null;
		params = null;
		if (anonymousPopwindow != null) {
			anonymousPopwindow = null;
		}
		if (faceFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(faceFragment);
		}
		faceFragment = null;
		if (mHandler != null) {
			mHandler = null;
		}
	}

	/**
	 * 跳转到首页
	 */
	private void startIntentMainActivity() {
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in the
		// task.
		Intent main = new Intent(getApplicationContext(), MainActivity.class);
		main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(main);
	}

	/**
	 * Function: {帖子详情}
	 */
	private class DetailCallback<T> extends JsonCallback<T> {

		public DetailCallback(Class<T> clazz) {
			super(clazz);
		}

		@Override
		public void onResponse(boolean isFromCache, T bean, Request request, @Nullable Response response) {
			aritcleListBean = (AritcleListBean) bean;
			// 先置位，避免 setData 再次请求详情
			isGetHttp = true;
			DownLoadData();
		}
	}

	/**
	 * Function: {评论列表}
	 */
	private class DiscussListCallback<T> extends JsonCallback<T> {

		public DiscussListCallback(Type type) {
			super(type);
		}

		@Override
		public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
			super.onError(isFromCache, call, response, e);
		}

		@Override
		public void onResponse(boolean isFromCache, T bean, Request request, @Nullable Response response) {
			List<CommentListBean> list = (List<CommentListBean>) bean;
			if (page == 1) {
				discussAdapter.clear();
			}
			// Accumulates across pages and posts; only a refresh resets it.
			listsize = listsize + list.size();
			discussAdapter.addAll(list);
			if (list.size() == 0) {
				mRecyclerView.showNoMore();//底部显示无更多
			}
			if (isFristInto) {
				isFristInto = false;
			}
			discuss_null.setVisibility(listsize > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/*
	 * 关注callback
	 */
	private class FollowCallback<T> extends JsonCallback<T> {

		public FollowCallback(Class<T> clazz) {
			super(clazz);
		}

		@Override
		public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
			super.onError(isFromCache, call, response, e);
			ToastUtil.show(AppContext.getInstance(), getMessage());
		}

		@Override
		public void onResponse(boolean isFromCache, T bean, Request request, @Nullable Response response) {
			followIsChange = true;
			if (isFollow == 0) {
				ToastUtil.show(AppContext.getInstance(), "关注成功");
				isFollow = 1;
				attention_tv.setText("已关注");
				attention_tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_background));
				btn_attention_detail.setBackgroundResource(R.drawable.detail_btn);
			} else {
				ToastUtil.show(AppContext.getInstance(), "取消关注");
				isFollow = 0;
				attention_tv.setText("+ 关注");
				attention_tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
				btn_attention_detail.setBackgroundResource(R.drawable.detail_btn_check);
			}
			aritcleListBean.setIs_follow(String.valueOf(isFollow));
			putBack();
		}
	}
}
