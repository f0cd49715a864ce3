/*
 * Publishes a new article, with optional images, and puts the result into the screen that started
 * it. submitComment stores the inputs in fields. It then either uploads the images, with
 * ImageUploadCallback posting the article using the returned image_path, or posts at once with an
 * empty path. ArticleCommentCallback then updates the white or black feed fragment and finishes
 * the activity. In music mode it instead adds the item to the music comment screen and notifies
 * the listener. Both callbacks read the per-submission fields, so the instance should not be
 * resubmitted until the post completes.
 */
package base.request;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import bean.AritcleListBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.MusicCommentActivity;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;

import app.dialog.LoadingDialogs;

import fragment.WBBlackFragment;
import fragment.WBWhiteFragment;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import util.ApiConfig;
import util.ToastUtil;
import util.UserSession;

public class CommentUploader {
    private List<File> imageFiles;
    private String groupType;
    private String anonymousId;
    private String groupId;
    private String content;
    /**
     * Music mode decides, when the post response arrives, which screen is updated and whether the
     * activity is finished.
     */
    private boolean musicMode = false;
    private Activity activity;

    public void setMusicMode(boolean musicMode) {
        this.musicMode = musicMode;
    }

    /**
     * The activity is used to build the upload dialog, to look up the success string and to finish
     * after a feed post.
     */
    public CommentUploader(Activity activity) {
        this.activity = activity;
    }

    public void submitComment(List<File> files, String groupType, String anonymousId, String groupId, String content) {
        this.imageFiles = files;
        this.groupType = groupType;
        this.anonymousId = anonymousId;
        this.groupId = groupId;
        this.content = content;
        // images are uploaded first; the article is posted with the returned image path
        if (imageFiles.size() > 0) {
            uploadImages();
        } else {
            // An empty string is passed instead of null because postArticle calls imagePath.equals
            // and TextUtils.isEmpty on it.
            postArticle("");
        }

    }

    private void uploadImages() {
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.imageUploadUrl);
        HttpParams params = new HttpParams();

        // The upload result is requested as a String so that onResponse can pull image_path out of
        // the JSON by hand.
        request.uploadFiles(params, null, imageFiles, new ImageUploadCallback(String.class));
    }

    private void postArticle(String imagePath) {
        String url = groupType.equals("white") ? ApiConfig.Endpoints.postThreadUrl : ApiConfig.Endpoints.anonymousPostsUrl;
        HttpRequest request = new HttpRequest(url);
        HttpParams params = new HttpParams();
        // Type "2" is sent only when there is both text and an image path; otherwise "1" is sent.
        // For example, content "hi" with an uploaded image gives 2, while an image with empty
        // content gives 1.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(imagePath)) {
            params.put("type", "2");
        } else {
            params.put("type", "1");
        }
        params.put("group_id", groupId);
        params.put("content", content);
        // Coordinates come from the UserSession singleton and are sent as their String.valueOf
        // text.
        params.put("lng", String.valueOf(UserSession.getInstance().getLongitude()));
        params.put("lat", String.valueOf(UserSession.getInstance().getLatitude()));
        if (!imagePath.equals(""))
            params.put("image_url", imagePath);
        // The anonymous id is sent whenever it is non-empty, whatever the group type.
        if (!TextUtils.isEmpty(anonymousId))
            params.put("anonymous_id", anonymousId);
        request.execute(params, new ArticleCommentCallback(AritcleListBean.class), false);

    }

    private UploadListener listener;

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public interface UploadListener {
        void onUploaded();
    }

    private class ImageUploadCallback<T> extends JsonCallback<T> {
        public ImageUploadCallback(Class<T> clazz) {
            super(clazz);
            // The dialog is created when uploadImages constructs this callback. onBefore shows it,
            // upProgress updates it and onAfter dismisses it.
            LoadingDialogs.createUploadDialog(activity);
        }

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            LoadingDialogs.showDialog();
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            LoadingDialogs.dismissDialog();
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, Response response) {

            // The body is expected to be a JSON object with an image_path field. If parsing fails,
            // the trace is printed and no article is posted.
            String data = t.toString();

            try {
                JSONObject object = new JSONObject(data);
                String imgUrl = object.getString("image_path");
                postArticle(imgUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());

        }

        @Override
        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            Log.e("back", "upProgress -- " + totalSize + "  " + currentSize + "  " + progress + "  " + networkSpeed);
            // progress is a fraction scaled to a whole percent; 0.42 becomes 42.
            LoadingDialogs.setProgress((int) (progress * 100));
        }

    }

    private class ArticleCommentCallback<T> extends JsonCallback<T> {
        public ArticleCommentCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);

        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());

        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {

            // The cast holds because the callback was built with AritcleListBean.class.
            AritcleListBean bean = (AritcleListBean) t;

            ToastUtil.show(AppContext.getInstance(), activity.getString(R.string.upload_s));
            if (!musicMode) {
                if (groupType.equals("white")) {
                    if (WBWhiteFragment.instance != null) {
                        // With nothing loaded yet, the fragment reloads from the server; otherwise
                        // the new article is added locally so the loaded list is kept.
                        if (WBWhiteFragment.instance.loadedCount == 0) {
                            WBWhiteFragment.instance.onRefresh();
                        } else {
                            WBWhiteFragment.instance.addArticle(bean);
                        }

                    }
                } else if (groupType.equals("black")) {
                    if (WBBlackFragment.instance != null) {
                        if (WBBlackFragment.instance.loadedCount == 0) {
                            WBBlackFragment.instance.onRefresh();
                        } else {
                            WBBlackFragment.instance.insertArticle(bean);
                        }

                    }
                }
                // The activity finishes even when the target fragment instance is null or the
                // group type matches neither branch.
                activity.finish();
            } else {
                // In music mode the activity stays open, and the listener is notified only when
                // the music comment screen instance exists.
                if (MusicCommentActivity.instance != null) {
                    if (MusicCommentActivity.instance.commentCount == 0) {
                        MusicCommentActivity.instance.refreshComments();
                    } else {
                        MusicCommentActivity.instance.addCommentItem(bean);
                    }
                    if (listener != null) {
                        listener.onUploaded();
                    }
                }
            }
        }

    }


}
