/*
 * Lists the members of a chat room together with their user info. ChatRoomMembersTask is given the
 * room id and the shared uids list, and reports the owner and members to onOwnerAndMembersLoaded.
 * That method puts the owner first, stops the loader and posts requestNumbers, which sends the
 * joined uids to the simple-user-info endpoint. NumberListCallback then fills the adapter. Refresh
 * and load-more reset the loader with a new offset instead of calling the endpoint directly, so
 * each page goes through the same loader, listener and request path.
 */
package fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import adapter.NumberDataAdapter;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.bds.rong.app.R;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.domain.NumberData;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;

public class NumberListFragment extends EaseBaseFragment implements ChatRoomMembersTask.OnMembersLoadedListener {

    protected EaseTitleBar titleBar;
    protected Bundle arguments;
    private RefreshRecyclerView recyclerView;
    /**
     * An offset starting at 0 that is passed to the loader. At 0 the response callback also clears
     * the adapter.
     */
    private int page = 0;
    private Handler handler;
    private LinearLayout loadingLayout;
    private NumberDataAdapter adapter;
    private String roomId;
    private List<String> uids;
    private String ownerId;
    private String uidString;
    private ChatRoomMembersTask loader;
    /**
     * Used by the member listener to post requestNumbers rather than calling it inline.
     */
    private Handler mainHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_number, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        arguments = getArguments();
        // The room id is stored before the base class continues its setup.
        roomId = arguments.getString("room_id");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
        handler = new Handler();
        uids = new ArrayList<>();
        loader = new ChatRoomMembersTask("mmnnoo", false);
        // The loader gets the same uids list object that the listener fills and the refresh code
        // clears.
        loader.setRoomInfo(roomId, uids);
        loader.setListener(this);
        loadingLayout = (LinearLayout) getView().findViewById(R.id.loading_layout);
        recyclerView = (RefreshRecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new NumberDataAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setUpView() {
        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                refresh(true);
            }
        });
        recyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                refresh(false);
            }
        });

        titleBar.setRightLayoutVisibility(View.GONE);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Runs after 1000 ms. Refresh sets the offset back to 0, clears uids and resets the loader.
     * Load-more advances only if the current list holds at least 20 uids: with 20 the page goes
     * from 0 to 1, while with 19 nothing is reloaded.
     */
    private void refresh(final boolean isRefresh) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    page = 0;
                    uids.clear();
                    loader.reset();
                    loader.setOffset(page);
                    recyclerView.dismissSwipeRefresh();
                } else {
                    if (uids != null && uids.size() >= 20){
                        page ++;
                        uids.clear();
                        loader.reset();
                        loader.setOffset(page);
                    }
                }
            }
        },1000);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
           if (uids != null) requestNumbers();
        }
    };

    private void requestNumbers() {
        // List.toString gives "[a, b]", so removing the brackets sends "a, b", with the ids
        // separated by a comma and a space.
        uidString = uids.toString().replace("[","").replace("]","");
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.getUserSimpleInfoUrl);
        HttpParams params = new HttpParams();
        params.put("uid_string",uidString);
        request.execute(params, new NumberListCallback(new TypeToken<List<NumberData>>(){}.getType()), false);
    }

    @Override
    public void onOwnerAndMembersLoaded(String owner, List<String> members) {
        ownerId = owner;
        // A null member list, or one that arrives after onDestroyView, changes nothing and sends
        // no request.
        if (members != null && uids != null){
            uids.addAll(members);
            // The owner is always listed first
            if (uids.isEmpty() || !uids.get(0).equals(owner)){
                List<String> strings = new ArrayList<String>();
                strings.add(ownerId);
                uids.addAll(0,strings);
                strings.clear();
            }
            // Once a batch has arrived, the loader is stopped, and the user-info request is posted
            // to mainHandler.
            loader.stop();
            mainHandler.post(refreshRunnable);
        }
    }

    private class NumberListCallback<T> extends JsonCallback<T>{

        public NumberListCallback(Type type) {
            super(type);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            // onAfter runs on success and on failure alike, so the loading layout is always
            // hidden.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // Offset 0 replaces the list; higher offsets append to it.
            if (page == 0) {
                adapter.clear();
            }
            List<NumberData> list = (List<NumberData>) t;
            adapter.addAll(list);

            // The "no more" footer depends on the uids list being empty, not on the size of the
            // response.
            if (uids != null && uids.size() == 0) {
                recyclerView.showNoMore();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, uids is null: the delayed refresh and load-more are dropped, and the posted
        // request and the callbacks check for that.
        handler.removeCallbacksAndMessages(null);
        // Stops and releases the member loader so it reports nothing further.
        loader.setRunning(false);
        loader.release();
        if (uids != null){
            uids.clear();
            uids = null;
        }
    }
}
