/*
 * Collects a new account's profile (avatar, nickname, birthday and sex) and submits it with the
 * mobile number and password passed in by the launching intent. Tapping the avatar opens a
 * one-picture cropping picker; the result is previewed at once and uploaded, and the image_path
 * from the upload reply is kept in imagePath. Submit is refused until imagePath, nickname and
 * birthday are all non-empty, and then submitProfile posts every field to the register endpoint.
 * On success the returned user is stored locally and in the session, the caller gets a result
 * chosen by the type extra, and the login, register and this screen are closed.
 */
package com.example.wls.demo;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import bean.UserBean;

import chat.ChatHelper;

import com.bds.rong.app.R;
import com.hyphenate.easeui.db.UserHelper;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;

import custem.DatePickerDialog;

import fragment.MineFragment;

import httputils.callback.JsonCallback;
import httputils.callback.ProgressCallback;
import httputils.crypto.EncryptUtil;
import httputils.request.HttpRequest;

import app.image.ImageLoader;

import imagelib.SelectPictureActivity;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.update.PermissionHelper;

import util.ApiConfig;
import util.ToastUtil;
import util.UserSession;

public class PerfectActivity extends BaseActivity {
	private ImageView headImage;
	private EditText nicknameInput; //用户名
	private TextView birthdayView;
	private TextView maleView;
	private TextView femaleView;
	private DatePickerDialog datePicker = null;
	/**
	 * Request code for the picture picker; onActivityResult does not check it and filters on the
	 * picker's RESULT_PORTRAIT result code instead.
	 */
	private static final int REQUEST_PICTURE = 0;
	private PermissionHelper permissionHelper;
	/**
	 * Replaced by each avatar upload and each submit, so it only holds the latest request.
	 */
	private HttpRequest request;
	private HttpParams params;
	private String password;
	private String account;
	private String encryptedPassword;
	/**
	 * Name of the launching screen, taken from the type extra; after a successful submit it
	 * decides which result code setResult sends.
	 */
	private String type;
	/**
	 * Server path of the uploaded avatar. It stays empty until an upload reply parses, and while
	 * empty it blocks submission.
	 */
	private String imagePath = "";
	/**
	 * "0" for the sex_n choice and "1" for sex_v; starting at "0" means an untouched selector
	 * submits "0".
	 */
	private String sex = "0";

	@Override
	protected int getViewResid() {
		return R.layout.activity_perfect;
	}
	
	@Override
	protected void init() {
		super.init();
		// account and password come from the earlier sign-up step and are only read again in
		// submitProfile, where the password is encrypted before sending.
		type = getIntent().getStringExtra("type");
		account = getIntent().getStringExtra("account");
		password = getIntent().getStringExtra("password");
		headImage = (ImageView) findViewById(R.id.user_head);
		nicknameInput = (EditText) findViewById(R.id.nickname_tv);
		birthdayView = (TextView) findViewById(R.id.birthday_tv);
		maleView = (TextView) findViewById(R.id.sex_n);
		femaleView = (TextView) findViewById(R.id.sex_v);
		
		TextView titleView = (TextView) findViewById(R.id.title_view);
		titleView.setText("完善资料");
		findViewById(R.id.bt_right_to).setVisibility(View.GONE);
		ImageView backImg = (ImageView) findViewById(R.id.bt_left_img);
		backImg.setImageResource(R.drawable.icon_login_fanhui);
		findViewById(R.id.title_bg).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
		titleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_background));
	}
	
	public void btnClick(View v) {
		switch (v.getId()) {
        case R.id.bt_left_back:
        	finish();
            break;

        case R.id.user_head: //用户头像
        	// Storage and camera permission must both be granted on this tap; if either request
        	// returns false, the picker does not open on this tap.
        	if (permissionHelper.requestStoragePermission(this)) {
        		if(permissionHelper.requestCameraPermission(this)){
        			// Asks the picker for one image with cropping on; the chosen path comes back
        			// through onActivityResult.
        			startActivityForResult(new Intent(getApplicationContext(), SelectPictureActivity.class).putExtra("intent_max_num", 1).putExtra("crop", true), REQUEST_PICTURE);
        		}
        	} 
        	break;
        case R.id.birthday_tv:
    		// A new dialog is made on each tap and handed birthdayView and its current text;
    		// submit later reads the birthday only from that view's text.
    		datePicker = new DatePickerDialog();
    		datePicker.setCancelable(true);
    		datePicker.show(PerfectActivity.this, birthdayView, birthdayView.getText().toString().trim());
        	break;
        	
        // The right_to button opens the same birthday picker as tapping the field itself.
        case R.id.right_to:
    		datePicker = new DatePickerDialog();
    		datePicker.setCancelable(true);
    		datePicker.show(PerfectActivity.this, birthdayView, birthdayView.getText().toString().trim());
    		break;
    		
        case R.id.sex_n:
			// Highlights the chosen option and clears the other, so exactly one option looks
			// selected and sex matches it.
			maleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
			maleView.setBackgroundResource(R.drawable.sex_bg);
			femaleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_background));
			femaleView.setBackground(null);
			sex = "0";
        	break;
        
        case R.id.sex_v:
			maleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_background));
			maleView.setBackground(null);
			femaleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
			femaleView.setBackgroundResource(R.drawable.sex_bg);
			sex = "1";
        	break;

        case R.id.submit_btn:
        	// Checks run in the order image, nickname, birthday, and only the first missing one is
        	// toasted. Example: with no avatar and no nickname, only the upload_image message
        	// shows.
        	if(TextUtils.isEmpty(imagePath)){
        		ToastUtil.show(getApplicationContext(), getString(R.string.upload_image));
        	}else if(TextUtils.isEmpty(nicknameInput.getText().toString().trim())) {
        		ToastUtil.show(getApplicationContext(), getString(R.string.put_nickname));
        	}else if(TextUtils.isEmpty(birthdayView.getText().toString().trim())) {
        		ToastUtil.show(getApplicationContext(), getString(R.string.put_birth));
        	}else { //完善资料
				submitProfile();
        	}
        	break;
        	
    default:
        break;
    }
	}
	
	@Override
	protected void DownLoadData() {
		super.DownLoadData();
		// The avatar branch of btnClick calls permissionHelper, which is created here and set to
		// null in onDestroy.
		permissionHelper = new PermissionHelper();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result that carries data and the picker's RESULT_PORTRAIT code is handled;
		// cancels and other results are ignored whatever the request code.
		if (null != data && SelectPictureActivity.RESULT_PORTRAIT == resultCode) {
			String selectedPicture = data.getStringExtra("PORTRAIT_FILE_PATH");
			Log.e("selectedPicture", selectedPicture);
			// The local file is previewed before the upload finishes, so the avatar can appear
			// even when the upload fails and imagePath stays empty.
			ImageLoader.loadFile(AppContext.getInstance(), new File(selectedPicture), headImage);
			request = new HttpRequest(ApiConfig.Endpoints.imageUploadUrl);
			// Uploads the file with empty params; UploadCallback stores the returned path.
			request.upload(new HttpParams(), new File(selectedPicture), null, new UploadCallback<String>(PerfectActivity.this, String.class));
		}
	}
	
	/**
	 * Handles the avatar upload reply. It expects a JSON string holding image_path and writes that
	 * value to the outer imagePath, which the submit check reads.
	 */
	private class UploadCallback<T> extends ProgressCallback<T> {
		
		public UploadCallback(Activity context, Class<T> classType) {
			super(context, classType);
		}
		
		@Override
		public void onBefore(BaseRequest request) {
			super.onBefore(request);
		}
		
		@Override
		public void onAfter(boolean isFromCache, @Nullable T result, Call call, @Nullable Response response, @Nullable Exception exception) {
			super.onAfter(isFromCache, result, call, response, exception);
		}

		@Override
		public void onResponse(boolean isFromCache, T result, Request request, Response response) {
			// The success toast shows only once image_path is read; otherwise the failure toast.
			String res = result.toString();
			JSONObject json;
			try {
				json = new JSONObject(res);
				imagePath = json.getString("image_path");
				ToastUtil.show(AppContext.getInstance(), PerfectActivity.this.getString(R.string.modify_s));
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.show(AppContext.getInstance(), PerfectActivity.this.getString(R.string.modify_f));
			}
		}

		@Override
		public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception exception) {
			super.onError(isFromCache, call, response, exception);
			ToastUtil.show(AppContext.getInstance(), PerfectActivity.this.getString(R.string.modify_f));
		}
		
		@Override
		public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
			// Logs each progress report, with sizes in bytes.
			Log.e("back", "upProgress -- " + totalSize + "  " + currentSize + "  " + progress + "  " + networkSpeed);
			String downloadLength = Formatter.formatFileSize(PerfectActivity.this.getApplicationContext(), currentSize);
			String totalLength = Formatter.formatFileSize(PerfectActivity.this.getApplicationContext(), totalSize);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		datePicker = null;
		permissionHelper = null;
	}
	/**
	 * Handles the register reply, which is parsed as a UserBean. Both outcomes toast the message
	 * that the base callback returns from getMessage.
	 */
	private class ProfileSubmitCallback<T> extends JsonCallback<T> {
		
		public ProfileSubmitCallback(Class<T> classType) {
			super(classType);
		}
		
		@Override
		public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception exception) {
			super.onError(isFromCache, call, response, exception);
			ToastUtil.show(AppContext.getInstance(), getMessage());
		}
		
		@Override
		public void onResponse(boolean isFromCache, T result, Request request, @Nullable Response response) {
			ToastUtil.show(AppContext.getInstance(), getMessage());
			UserBean bean = (UserBean) result;
			UserHelper helper = new UserHelper(PerfectActivity.this);
			// The same user id goes to the chat helper, the local user table and the session, and
			// the session is also flagged as logged in.
			ChatHelper.setCurrentUser(bean.getUserinfo().getId());
			helper.intsertUser(
					bean.getUserinfo().getId(), 
					bean.getUserinfo().getAvatar(), 
					bean.getUserinfo().getUsername(), 
					bean.getUserinfo().getDescribe(), 
					bean.getUserinfo().getSex(), 
					bean.getUserinfo().getMobile());
			UserSession.getInstance().setMobile(bean.getUserinfo().getMobile());
			UserSession.getInstance().setLogin(true);
			UserSession.getInstance().setUserId(bean.getUserinfo().getId());
			
			// Refreshes the profile tab only when it currently exists.
			if(MineFragment.instance != null) {
				MineFragment.instance.reloadProfile(true);
			}
			
			// Maps the caller named in type to that caller's own result constant; an empty or
			// unknown type sets no result. Example: type "RechargeActivity" returns
			// RECHARGE_REQUEST_CODE.
			if(!TextUtils.isEmpty(PerfectActivity.this.type)) {
				if(PerfectActivity.this.type.equals("ArticalDetailActivity")) { 
					PerfectActivity.this.setResult(ArticalDetailActivity.LOGIN_RESULT, new Intent());
				} else if (PerfectActivity.this.type.equals("ChannelDetailActivity")) {
					PerfectActivity.this.setResult(ChannelDetailActivity.REQUEST_CODE_LOGIN, new Intent());
				} else if (PerfectActivity.this.type.equals("RechargeActivity")) {
					PerfectActivity.this.setResult(RechargeActivity.RECHARGE_REQUEST_CODE, new Intent());
				}
			}
			
			if(MainActivity.instance != null) {
				MainActivity.instance.uploadLocation();
			}
			
			// Closes the earlier login and register screens and then this one, so no sign-up
			// screen stays open.
			LoginActivity.instance.closeActivity();
			RegisterActivity.currentInstance.close();
			PerfectActivity.this.finish();
		}
	}
	
	private void submitProfile() {	
		// The password is encrypted and then encoded before sending; the plain value stays in the
		// password field.
		encryptedPassword = EncryptUtil.encode(EncryptUtil.encrypt(password));
		
		params = new HttpParams();
		params.put("mobile", account);
		params.put("password", encryptedPassword);
		params.put("username", nicknameInput.getText().toString().trim());
		params.put("birthday", birthdayView.getText().toString().trim());
		params.put("sex", sex);
		params.put("image_path", imagePath);
		// gt_cid carries the client id held in UserSession.
		params.put("gt_cid", UserSession.getInstance().getClientId());
		request = new HttpRequest(ApiConfig.Endpoints.registerUrl);
		request.execute(params, new ProfileSubmitCallback<UserBean>(UserBean.class), false);		
	}
}
