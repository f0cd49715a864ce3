/*
 * Shows the list of groups the user follows. On first view it fills the list from a cached copy,
 * then replaces it when the follow list request answers. A tap opens the group. A long press asks
 * to leave it unless the user created it, and a successful leave removes it by id. The shared
 * channels list, the adapter, the divider and the "add more" block are kept in step by
 * updateEmptyState. The static instance lets other screens call addChannel, removeChannel and
 * updateChannelFollow while the view exists.
 */
package fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import adapter.SuggestChannelAdapter;

import base.AnalyticsHelper;
import base.BaseFragment;
import base.BaseTitleBar;

import bean.SuggestChannelBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ChannelDetailActivity;
import com.example.wls.demo.ChannelTranslateActivity;
import com.example.wls.demo.MoreChannelActivity;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ApiConfig;
import util.DimenUtils;
import util.ToastUtil;
import util.UserSession;
import util.recyclerUtils.SwipeRefreshHelper;

/**
 * @des 分类页
 */
public class CaegoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshHelper.RefreshListener {
    private ListView listView;
    private SuggestChannelAdapter adapter;
    public List<SuggestChannelBean> channels;
    /**
     * Set in initView and cleared in onDestroyView, so it is null whenever no view is shown.
     * Callers must check for null before use.
     */
    public static CaegoryFragment instance = null;
    private BaseTitleBar titleBar;
    private LinearLayout loadingLayout;
    private SwipeRefreshLayout swipeRefresh;
    private View dividerView;
    private LinearLayout addMoreLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_letter_layout;
    }

    @Override
    protected void initView(View rootView) {
        // The instance and a fresh list are set first, because restoreCachedChannels below adds to
        // channels.
        instance = this;
        channels = new ArrayList<SuggestChannelBean>();
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        dividerView = rootView.findViewById(R.id.line);
        // This must run before the adapter is built, so the adapter starts with the cached entries
        // already in the list.
        restoreCachedChannels();

        listView = (ListView) rootView.findViewById(R.id.drag_listView);
        adapter = new SuggestChannelAdapter(getActivity(), channels);
        listView.setAdapter(adapter);

        addMoreLayout = (LinearLayout) rootView.findViewById(R.id.add_more_linear);
        addMoreLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.add_more_img).setOnClickListener(this);

        titleBar = (BaseTitleBar) getView().findViewById(R.id.title_bar);
        titleBar.getLeftBack().setOnClickListener(this);
        titleBar.getRightBack().setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        // The helper links pull-to-refresh on this layout to this fragment's refresh listener.
        new SwipeRefreshHelper(swipeRefresh, this);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Both the explicit and the lazy load entry points run the same request.
     */
    @Override
    public void loadData() {
        loadChannels();
    }

    @Override
    protected void lazyLoad() {
        loadChannels();
    }

    private void restoreCachedChannels() {
        String cachedChannels = AppContext.aCache.getAsString("usedClassify");
        // When nothing is cached, the loading view stays visible until the request's onAfter hides
        // it.
        if (!TextUtils.isEmpty(cachedChannels)) {
            loadingLayout.setVisibility(View.GONE);

            // 缓存的是列表的 toString() 结果，先转换成 JSON 格式再解析
            String temp = cachedChannels.replaceAll("=", ":").replaceAll("SuggestChannelBean", "");
            JSONArray array;
            try {
                // If any object is missing one of the fields below, getString throws
                // JSONException. The loop then stops, and the entries added so far stay in the
                // list.
                array = new JSONArray(temp);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    SuggestChannelBean channelBean = new SuggestChannelBean();
                    channelBean.setId(object.getString("id"));
                    channelBean.setName(object.getString("name"));
                    channelBean.setGroup_type_id(object.getString("group_type_id"));
                    channelBean.setLocal(object.getString("local"));
                    channelBean.setArea_num(object.getString("area_num"));
                    channelBean.setLng(object.getString("lng"));
                    channelBean.setLat(object.getString("lat"));
                    channelBean.setCreate_time(object.getString("create_time"));
                    channelBean.setDesc(object.getString("desc"));
                    channelBean.setLogo(object.getString("logo"));
                    channelBean.setUser_id(object.getString("user_id"));
                    channelBean.setFollow_num(object.getString("follow_num"));
                    channelBean.setThread_num(object.getString("thread_num"));
                    channelBean.setIs_group_master(object.getString("is_group_master"));
                    channels.add(channelBean);
                }
            } catch (JSONException e) {
                // A malformed cache only loses entries. The list then waits for the server
                // response.
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取频道
     */
    public void loadChannels() {
        // The request carries only the user id. The result is parsed by Gson into a list of
        // SuggestChannelBean through the TypeToken.
        HttpParams params = new HttpParams();
        params.put("user_id", UserSession.getInstance().getUserId());
        HttpRequest mRequest = new HttpRequest(ApiConfig.Endpoints.userGroupFollowListUrl);
        mRequest.execute(params, new CategoryListCallback<List<SuggestChannelBean>>(new com.google.gson.reflect.TypeToken<List<SuggestChannelBean>>() {
        }.getType()), false);
    }


    /**
     * Appends to the shared list and refreshes the adapter, so the new channel shows at the end.
     */
    public void addChannel(SuggestChannelBean channel) {
        channels.add(channel);
        adapter.notifyDataSetChanged();

        // The divider is shown once there are at least two channels. updateEmptyState below
        // applies the same rule.
        if (channels.size() > 1 && dividerView.getVisibility() == View.GONE) {
            dividerView.setVisibility(View.VISIBLE);
        }
        updateEmptyState();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes channels directly, so the adapter must be showing this same list.
        SuggestChannelBean channelBean = channels.get(position);

        try {
            startActivity(new Intent(getActivity(), ChannelDetailActivity.class)
                    .putExtra("group_id", channelBean.getId())
                    .putExtra("group_name", channelBean.getName()));

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("forumId", channels.get(position).getId());
            map.put("forumName", channels.get(position).getName());
            AnalyticsHelper.sendEventWithParams(getActivity(), "ForumView", map);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * 退群
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        try {
            // A group_master value of "1" marks a group this user created. Leaving it is refused
            // with a toast, and no dialog is shown.
            if (channels.get(position).getIs_group_master().equals("1")) {
                ToastUtil.show(AppContext.getInstance(), "不能删除自己创建的社群");
            } else {
                new AlertDialog.Builder(getActivity())
                        .setMessage("是否退出改社群？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The channel id is read when the user confirms, from whatever
                                // entry is at this position at that moment. Type "0" is sent to
                                // doFollowGroupUrl as the leave action.
                                quitGroup(channels.get(position).getId(), "0");
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Returning true uses up the long press, so the normal item click does not also fire.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The "add more" image and the title bar's left button fall through to the same
            // action, which opens the list of more channels.
            case R.id.add_more_img:
            case R.id.bt_left_back:
                AnalyticsHelper.sendEvent(getActivity(), "EnterMoreFourm");
                startActivity(new Intent(getActivity(), MoreChannelActivity.class));
                break;
            case R.id.bt_right_to:  //新建频道
                // A new channel is created only when checkLogin passes. The analytics event is
                // sent after the screen starts.
                if (UserSession.getInstance().checkLogin()) {
                    startActivity(new Intent(getActivity(), ChannelTranslateActivity.class));
                    AnalyticsHelper.sendEvent(getActivity(), "CreateForum");
                }
                break;
            default:
                break;
        }
    }

    /**
     * With two or more channels, the divider shows and the "add more" block hides. With one
     * channel, the block shows 80 dp down. With zero, the block shows and its margin is first set
     * to 0, then reset to 80 dp by the last check.
     */
    public void updateEmptyState() {
        if (channels.size() > 1) {
            dividerView.setVisibility(View.VISIBLE);
        }
        if (channels.size() > 1) {
            addMoreLayout.setVisibility(View.GONE);
        } else {
            addMoreLayout.setVisibility(View.VISIBLE);
            updateAddMoreMargin(channels.size());
        }
        if (channels.size() == 0) {
            updateAddMoreMargin(1);
        }
    }

    public void updateAddMoreMargin(int channelCount) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addMoreLayout.getLayoutParams();
        // The top margin is 80 dp for each channel, so the block sits just below the rows.
        // Example: 1 channel gives 80 dp, converted to pixels.
        params.topMargin = DimenUtils.dpToPx(AppContext.getInstance(), channelCount * 80);
    }

    /**
     * Only the first entry whose id matches is removed. If no id matches, the list is unchanged,
     * but the adapter and empty state are still refreshed.
     */
    public void removeChannel(String groupId) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getId().equals(groupId)) {
                channels.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Every entry with the same id gets the new follow count, and no other field is copied.
     */
    public void updateChannelFollow(SuggestChannelBean channel) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getId().equals(channel.getId())) {
                channels.get(i).setFollow_num(channel.getFollow_num());
            }
        }
        adapter.updateItems(channels);
        updateEmptyState();
    }

    /**
     * Callback for the follow list. It hides the loading view in every case. On error it shows the
     * "add more" block, and on success it replaces the list.
     */
    private class CategoryListCallback<T> extends JsonCallback<T> {
        public CategoryListCallback(Type type) {
            super(type);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            // onAfter runs for success and failure alike, so the loading view is always hidden
            // once the request ends.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // A failed load shows the "add more" block at the one-row offset, whatever the list
            // holds.
            addMoreLayout.setVisibility(View.VISIBLE);
            updateAddMoreMargin(1);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // The old list is emptied, then the field is pointed at the response list, which
            // becomes what the rest of the fragment reads.
            channels.clear();
            channels = (List<SuggestChannelBean>) t;
            // The list's toString() text is stored under "usedClassify" with an expiry of 864000.
            // restoreCachedChannels rebuilds JSON from this text on the next initView.
            AppContext.aCache.put("usedClassify", t.toString(), 864000);
            adapter.updateItems(channels);
            updateEmptyState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static reference stops other screens from reaching a fragment whose views
        // are gone.
        instance = null;
    }

    private void quitGroup(String groud_id, String type) {
        HttpParams params = new HttpParams();
        params.put("group_id", groud_id);
        params.put("type", type);
        HttpRequest httpRequest = new HttpRequest(ApiConfig.Endpoints.doFollowGroupUrl);
        // The callback keeps the id that was left, so the later removal finds that entry by id,
        // not by list position.
        httpRequest.execute(params, new QuitGroupCallback<String>(String.class, groud_id), false);
    }

    private class QuitGroupCallback<T> extends JsonCallback<T> {
        private final String groupId;

        public QuitGroupCallback(Class<T> clazz, String groupId) {
            super(clazz);
            this.groupId = groupId;
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // Removes the channel this request left, found by id, so a refresh or another quit in
            // flight cannot shift it.
            removeChannel(groupId);
        }
    }
}
