/*
 * Edits a group's description and logo. init fills the label and logo from the intent's channelId,
 * channelDesc and channelLogo extras. Tapping the logo row checks permissions and opens a
 * one-picture cropping picker; the returned file is shown right away and uploaded with the group
 * id. Tapping the signature row opens a dialog with a live length counter, and saving a valid text
 * updates the label and sends it as "desc". A successful save sets a
 * MyChannelActivity.REQUEST_CHANNEL result with "toChange" true.
 */
package com.example.wls.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.bds.rong.app.R;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;

import app.image.ImageLoader;
import app.update.PermissionHelper;

import httputils.callback.JsonCallback;
import httputils.callback.ProgressCallback;
import httputils.request.HttpRequest;

import imagelib.SelectPictureActivity;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.ToastUtil;

public class ChannelEditActivity extends BaseActivity {

	/**
	 * Request code for the picture picker, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_PICTURE = 0;
	/**
	 * The "" defaults are replaced in init by the intent extras, which are null when absent.
	 */
	private String channelId = "", channelDesc = "", channelLogo = "";
	private EditText signatureEdit;
	private TextView signatureText;
	private ImageView iconImage;
	private View dialogView;
	private PermissionHelper permissionChecker;

	@Override
	protected int getViewResid() {
		return R.layout.acticity_clannel_edit;
	}

	@Override
	protected void init() {
		super.init();

		channelId = this.getIntent().getStringExtra("channelId");
		channelDesc = this.getIntent().getStringExtra("channelDesc");
		channelLogo = this.getIntent().getStringExtra("channelLogo");

		signatureText = (TextView) this.findViewById(R.id.signature);
		iconImage = (ImageView) this.findViewById(R.id.image_icon);

		signatureText.setText(channelDesc);
		ImageLoader.loadRoundedImage(getApplicationContext(), channelLogo, iconImage);

		permissionChecker = new PermissionHelper();

		((TextView) this.findViewById(R.id.title_view)).setText("编辑");
		this.findViewById(R.id.bt_right_tv).setVisibility(View.GONE);
	}

	public void btnClick(View v) {
		switch (v.getId()) {
			case R.id.bt_left_back:
				finish();
				break;
			case R.id.image_icon_linear:
				// The && short-circuits, so the camera permission is asked only after the storage
				// check returns true; the picker opens only when both return true.
				if (permissionChecker.requestStoragePermission(this) &&
						permissionChecker.requestCameraPermission(this)) {
					Intent pictureIntent = new Intent(getApplicationContext(), SelectPictureActivity.class);
					// One picture, with cropping requested.
					pictureIntent.putExtra("intent_max_num", 1)
							.putExtra("crop", true);
					startActivityForResult(pictureIntent, REQUEST_CODE_PICTURE);
				}
				break;
			case R.id.text_signature:
				showSignatureDialog();
				break;
		}
	}

	public void showSignatureDialog() {
		//加载布局
		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_item2, null);
		// Starts at the current label length followed by the 50-character limit text.
		final TextView countView = (TextView) dialogView.findViewById(R.id.max_tc);
		countView.setText(signatureText.length() + "-50个字");
		signatureEdit = (EditText) dialogView.findViewById(R.id.edit_signature);
		//在打开dialog的时候，把之前输入 ‘截取’控件的字  设置上去，然后在设置光标
		signatureEdit.setText(signatureText.getText().toString());
		// Places the cursor after the copied text.
		signatureEdit.setSelection(signatureText.length());
		new android.app.AlertDialog.Builder(this).setTitle("请输入社群签名")
				.setView(dialogView)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The trimmed text must be non-empty and under 51 characters: 50
						// characters are saved, while 51 show the limit toast. The label changes
						// before the server answers.
						if (!TextUtils.isEmpty(signatureEdit.getText().toString().trim())) {
							if (signatureEdit.getText().toString().trim().length() < 51) {
								signatureText.setText(signatureEdit.getText().toString().trim());
								updateGroupField(
										"desc",
										signatureText.getText().toString().trim()
								);
							} else {
								ToastUtil.show(AppContext.getInstance(), "不能超过50个字");
							}
						} else {
							ToastUtil.show(AppContext.getInstance(), "请输入社群签名");
						}
					}
				}).setNegativeButton("取消", null).show();
		// The counter is added after the dialog is shown and counts the untrimmed text, showing 0
		// when it is empty.
		signatureEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					countView.setText(s.length() + "-50个字");
				} else {
					countView.setText("0-50个字");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only on the picker's RESULT_PORTRAIT for this request with data present. The path
		// from PORTRAIT_FILE_PATH is shown locally at once and then uploaded as a file along with
		// group_id.
		if (data != null && SelectPictureActivity.RESULT_PORTRAIT == resultCode &&
				requestCode == REQUEST_CODE_PICTURE) {
			String selectedPicture = data.getStringExtra("PORTRAIT_FILE_PATH");
			Log.e("selectedPicture", selectedPicture);
			ImageLoader.loadRoundedImage(AppContext.getInstance(), selectedPicture, iconImage);
			//刷新圈子圈图像
			HttpRequest request = new HttpRequest(ApiConfig.Endpoints.setGroupImageUrl);
			HttpParams httpParams = new HttpParams();
			httpParams.put("group_id", channelId);

			request.upload(
					httpParams,
					new File(selectedPicture),
					null,
					new UploadCallback<String>(this, String.class)
			);
		}
	}

	/**
	 * Sends group_id plus one key/value pair to the group settings endpoint; SaveChannelCallback
	 * reports the outcome.
	 */
	private void updateGroupField(final String fieldKey, final String value) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("group_id", channelId);
		httpParams.put(fieldKey, value);
		HttpRequest request = new HttpRequest(ApiConfig.Endpoints.setGroupUrl);
		request.execute(httpParams, new SaveChannelCallback<String>(String.class), false);
	}

	/**
	 * Shows the server's message on success or error; upload progress is only logged.
	 */
	private class UploadCallback<T> extends ProgressCallback<T> {

		public UploadCallback(Activity activity, Class<T> clazz) {
			super(activity, clazz);
		}

		@Override
		public void onBefore(BaseRequest request) {
			super.onBefore(request);
		}

		@Override
		public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
			super.onAfter(isFromCache, t, call, response, e);
		}

		@Override
		public void onResponse(boolean isFromCache, T t, Request request, Response response) {
			ToastUtil.show(AppContext.getInstance(), getMessage());
		}

		@Override
		public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
			super.onError(isFromCache, call, response, e);
			ToastUtil.show(AppContext.getInstance(), getMessage());
		}

		@Override
		public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
			//这里回调上传进度
			Log.e("back", "upProgress -- " + totalSize + "  " + currentSize + "  " + progress + "  " + networkSpeed);
		}

	}

	/**
	 * On error it shows the message. On success it shows the message and sets the result that
	 * tells the caller the group changed.
	 */
	private class SaveChannelCallback<T> extends JsonCallback<T> {

		public SaveChannelCallback(Class<T> clazz) {
			super(clazz);
		}

		@Override
		public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
			super.onError(isFromCache, call, response, e);
			ToastUtil.show(AppContext.getInstance(), getMessage());
		}

		@Override
		public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
			ToastUtil.show(AppContext.getInstance(), getMessage());
			setResult(MyChannelActivity.REQUEST_CHANNEL, new Intent().putExtra("toChange", true));
		}
	}
}
