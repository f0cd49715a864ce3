/*
 * Lets a user create a community channel: the screen collects an icon image, a name, a category
 * and a location, then submits them in two network steps. init fetches the category list and
 * preselects its first child entry. Dialog listeners and onActivityResult fill categoryId, the
 * name view, iconPath and the coordinates. Pressing submit with the agreement box checked
 * validates the fields and uploads the icon. ImageUploadCallback stores the returned image path
 * and only then calls createChannel, whose CreateForumCallback reports success, refreshes the
 * category fragment, decrements the user's unused count and finishes.
 */
package com.example.wls.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.AnalyticsHelper;
import base.BaseActivity;

import bean.ChannelBean;
import bean.PersonBeen;

import com.bds.rong.app.R;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;

import app.dialog.CategoryDialog;
import app.dialog.ChannelDialog;

import fragment.CaegoryFragment;

import httputils.callback.JsonCallback;
import httputils.callback.ProgressCallback;
import httputils.request.HttpRequest;

import app.image.ImageLoader;

import imagelib.SelectPictureActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import map.PoiSearchDemo;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.update.PermissionHelper;

import util.ApiConfig;
import util.ToastUtil;

public class CreateChannelActivity extends BaseActivity implements ChannelDialog.ChannelSelectListener, CategoryDialog.CategorySelectListener {


    /**
     * Request code for SelectPictureActivity; onActivityResult accepts a picture only when this
     * code arrives together with RESULT_PORTRAIT.
     */
    private final static int PICTURE_REQUEST_CODE = 0x00;
    /**
     * Request code for the location picker, whose result carries the address, lat and lng extras.
     */
    public final static int LOCATION_REQUEST_CODE = 0x78;
    private TextView channelNameView, classificationView, locationView, agreementView;
    private EditText nameEdit;
    private Button submitButton;
    private ImageView iconView;
    private View dialogView;
    /**
     * Server-side path of the uploaded icon, filled by ImageUploadCallback and sent as the logo
     * parameter; it stays empty until an upload reply is parsed.
     */
    private String imageUrl = "";
    private PermissionHelper permissionHelper;
    private ChannelDialog channelDialog;
    private List<ChannelBean> categories;
    /**
     * categoryId is empty until a category is preselected or chosen, and submit stops while it is
     * empty. iconPath is the local file picked in onActivityResult and must be set before the
     * upload. address stays null unless the location picker returns one.
     */
    private String categoryId = "", address,iconPath;
    /**
     * Read from the isReturn extra; when true, a successful creation hands a result back to the
     * caller instead of opening MyChannelActivity.
     */
    private boolean isReturn = false;
    /**
     * Mirrors the agreement checkbox; submit does nothing while it is false.
     */
    private boolean agreed = false;
    /**
     * Coordinates stay 0 unless the location picker returns them, and are sent as strings either
     * way.
     */
    private double latitude;
    private double longitude;

    @Override
    protected void init() {
        super.init();
        categories = new ArrayList<>();
        CheckBox checkBox = findViewById(R.id.checkBox);
        isReturn = getIntent().getBooleanExtra("isReturn", false);
        permissionHelper = new PermissionHelper();
        channelNameView = findViewById(R.id.channel_name);
        iconView = findViewById(R.id.image_icon);
        classificationView = findViewById(R.id.classification);
        submitButton = findViewById(R.id.submit);
        locationView = findViewById(R.id.location);
        agreementView = findViewById(R.id.agreed);
        String agree = getResources().getString(R.string.app_name) + "用户使用协议";
        agreementView.setText("同意《" + agree + "》");
        SpannableStringBuilder style = new SpannableStringBuilder(agreementView.getText().toString());
        // The text starts with the three characters 同意《 at indices 0 to 2, so the span [3, 6)
        // colours exactly the next three characters, the start of the agreement name.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getInstance(), R.color.title_green_color)), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setText(style);
        ((TextView) findViewById(R.id.title_view)).setText(R.string.create_clannel);
        ((TextView) findViewById(R.id.bt_right_tv)).setText(R.string.instructions);
        // The submit background and the agreed flag are switched together, so the button's look
        // always matches whether submit will act.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    submitButton.setBackgroundResource(R.drawable.logon_img);
                    agreed = true;
                } else {
                    submitButton.setBackgroundResource(R.drawable.logon_bg);
                    agreed = false;
                }
            }
        });
        // CategoryCallback stores the fetched list and preselects its first entry, so categoryId
        // is normally set before the user chooses anything.
        new HttpRequest(ApiConfig.Endpoints.groupTypeListUrl).execute(new HttpParams(), new CategoryCallback<List<ChannelBean>>(new TypeToken<List<ChannelBean>>() {
        }.getType()),false);
    }

    @Override
    protected int getViewResid() {
        return R.layout.acticity_create_clannel;
    }

    /**
     * Called only from ImageUploadCallback.onResponse, after imageUrl has been filled. It sends
     * the chosen category, the trimmed name, the uploaded logo path, the coordinates and the
     * address.
     */
    private void createChannel() {
        HttpParams params = new HttpParams();
        params.put("group_type_id", categoryId);
        params.put("name", channelNameView.getText().toString().trim());
        params.put("logo", imageUrl);
        params.put("lng", String.valueOf(longitude));
        params.put("lat", String.valueOf(latitude));
        params.put("local", address);
        new HttpRequest(ApiConfig.Endpoints.createGroupUrl).execute(params, new CreateForumCallback<>(this, String.class), false);
    }

    @Override
    public void onChannelSelected(String channelId) {
        this.categoryId = channelId;
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.image_icon:
                // The && means camera permission is asked only once storage permission is granted,
                // and the picker opens only when both calls return true.
                if (permissionHelper.requestStoragePermission(this) && permissionHelper.requestCameraPermission(this)) {
                    // Asks for a single cropped image; the path comes back in onActivityResult
                    // under PICTURE_REQUEST_CODE.
                    startActivityForResult(new Intent(getApplicationContext(), SelectPictureActivity.class).putExtra("intent_max_num", 1).putExtra("crop", true), PICTURE_REQUEST_CODE);
                }
                break;
            case R.id.text_channel_name:
                showChannelNameDialog();
                break;
            case R.id.text_classification:
                // The dialog gets the loaded categories and the classification view; the choice
                // comes back through onSelected.
                CategoryDialog dialog = new CategoryDialog(this, R.style.no_frame_dialog, categories, classificationView);
                dialog.setListener(this);
                break;
            case R.id.text_location:
                startActivityForResult(new Intent(getApplicationContext(), PoiSearchDemo.class), LOCATION_REQUEST_CODE);
                break;
            case R.id.agreed:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class).putExtra("titleName", getResources().getString(R.string.app_name) + "协议"));
                break;
            case R.id.submit:
                // Checks run in the order icon, name, category and stop at the first missing one
                // with a toast. An unchecked agreement makes the button do nothing at all.
                if (agreed) {
                    if (TextUtils.isEmpty(iconPath)) {
                        ToastUtil.show(getApplicationContext(), "请上传头像图片");
                        return;
                    }
                    if (TextUtils.isEmpty(channelNameView.getText().toString().trim())) {
                        ToastUtil.show(getApplicationContext(), "请填写社群名称");
                        return;
                    }
                    if (TextUtils.isEmpty(categoryId)) {
                        ToastUtil.show(getApplicationContext(), "请选择分类");
                        return;
                    }
                    AnalyticsHelper.sendEvent(this,"CreateForum");
                    // Only the upload starts here; the channel itself is created from the upload
                    // callback once the image path is known.
                    new HttpRequest(ApiConfig.Endpoints.imageUploadUrl).upload(new HttpParams(), new File(iconPath), null, new ImageUploadCallback<>(this, String.class));
                }

                break;
            case R.id.bt_left_back:
                finish();
                break;
            case R.id.bt_right_to:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class).putExtra("titleName", "社群创建说明"));
                break;
        }
    }

    @Override
    public void onSelected(String parentName, String childName) {
        // Category callback; childName is stored as categoryId, which createChannel sends as
        // group_type_id.
        this.categoryId = childName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that carry no Intent are ignored, so earlier selections stay as they were.
        if (null != data) {
            if (SelectPictureActivity.RESULT_PORTRAIT == resultCode && requestCode == PICTURE_REQUEST_CODE) {
                iconPath = data.getStringExtra("PORTRAIT_FILE_PATH");
                Log.e("selectedPicture", iconPath);
                ImageLoader.loadRoundedImage(AppContext.getInstance(),iconPath,iconView);
            } else if (requestCode == LOCATION_REQUEST_CODE) {
                address = data.getStringExtra("address");
                // Missing lat or lng extras default to 0.
                latitude = data.getDoubleExtra("lat",0);
                longitude = data.getDoubleExtra("lng",0);
                locationView.setText(address);
            }
        }
    }

    /**
     * The current name is shown only as a hint, not as editable text, so the user always types the
     * full name again.
     */
    public void showChannelNameDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        dialogView = factory.inflate(R.layout.dialog_edit_item, null);
        nameEdit = dialogView.findViewById(R.id.edit_nickname);
        nameEdit.setHint(channelNameView.getText().toString());

        new AlertDialog.Builder(this)
                .setTitle("请输入社群名称")
                .setView(dialogView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                            // The limit is exclusive: a 19-character trimmed name is accepted,
                            // while a 20-character one only shows a toast and leaves the name
                            // unchanged.
                            if (nameEdit.getText().toString().trim().length() >= 20) {
                                ToastUtil.show(AppContext.getInstance(), "不能超过20个字");
                            } else {
                                channelNameView.setText(nameEdit.getText().toString().trim());
                            }
                        } else {
                            ToastUtil.show(AppContext.getInstance(), "请输入社群名称");
                        }
                    }
                })
                .setNegativeButton("取消", null).show();
    }


    /**
     * onResponse reads index 0 of both the list and its getSecond() list, so the reply must hold
     * at least one category with at least one child.
     */
    private class CategoryCallback<T> extends JsonCallback<T> {

        public CategoryCallback(Type type) {
            super(type);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // Replaces the list that later CategoryDialogs receive, then shows and selects its
            // first child.
            categories = (List<ChannelBean>) t;
            classificationView.setText(categories.get(0).getSecond().get(0).getName());
            categoryId = categories.get(0).getSecond().get(0).getId() ;
        }
    }

    /**
     * Handles the create reply. Success ends the flow, while failure only shows the server message
     * and leaves the form filled for another try.
     */
    private class CreateForumCallback<T> extends ProgressCallback<T> {

        public CreateForumCallback(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            ToastUtil.show(AppContext.getInstance(), "创建成功");
            // With isReturn, the caller gets result code MyChannelActivity.REQUEST_CHANNEL with
            // toChange=true; otherwise MyChannelActivity is started.
            if(isReturn){
                setResult(MyChannelActivity.REQUEST_CHANNEL, new Intent().putExtra("toChange", true));
            }else{
                startActivity(new Intent(getApplicationContext(), MyChannelActivity.class));
            }

            // The category fragment is refreshed only when its static instance is set.
            if (CaegoryFragment.instance != null) {
                CaegoryFragment.instance.loadChannels();
            }
            PersonBeen personBeen = AppContext.getPersonBeen();
            // The unused count is held as a string, so it is parsed, decremented and written back:
            // "3" becomes "2".
            personBeen.setUnused_num("" + (Integer.parseInt(personBeen.getUnused_num())-1));
            finish();
        }
    }

    /**
     * Handles the icon upload; a successful reply is the only path that calls createChannel.
     */
    private class ImageUploadCallback<T> extends ProgressCallback<T> {

        public ImageUploadCallback(Activity activity, Class<T> clazz) {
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

            // If the reply can't be parsed or has no image_path, imageUrl keeps its previous value
            // (empty at first) and createChannel still runs.
            try {
                JSONObject obj = new JSONObject(t.toString());
                imageUrl = obj.getString("image_path");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            createChannel();
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            // Upload progress is only written to the log.
            Log.e("back", "upProgress -- " + totalSize + "  " + currentSize + "  " + progress + "  " + networkSpeed);
        }
    }
}
