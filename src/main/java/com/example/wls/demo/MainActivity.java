/*
 * Builds the tab screen inside BaseActivity: getViewResid supplies the layout, and init creates
 * the four fragments, the pager and the tab bar. A page change checks the matching radio button,
 * and a checked button moves the pager, so both stay on the same index. updateUnreadLabel combines
 * the session's notice counters with the chat client's unread count for the messages tab. The
 * static instance gives other code a way to reach the running activity and call updateUnreadLabel,
 * switchTab or uploadLocation.
 */
package com.example.wls.demo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.hyphenate.chat.EMClient;
import com.lzy.okhttputils.interceptor.LoggerInterceptorPreference;
import com.lzy.okhttputils.model.HttpParams;

import base.BaseActivity;
import bean.PersonBeen;
import fragment.CaegoryFragment;
import fragment.InformationFragment;
import fragment.MineFragment;
import fragment.RefreshPageFragment;
import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;
import okhttp3.Request;
import okhttp3.Response;
import util.ApiConfig;
import util.UserSession;

/**
 * The main screen: four tabs (home feeds, my channels, messages, me) in a pager under a bottom bar.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Cleared in onDestroy only when it still points at this activity, so an older instance being
     * destroyed does not wipe a newer one's reference.
     */
    public static MainActivity instance;
    /**
     * Index i here and index i in the fragments array must be the same tab; the two listeners
     * translate between them by position.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_channel, R.id.tab_message, R.id.tab_mine};
    private ViewPager pager;
    private RadioGroup tabs;
    private TextView unreadLabel;

    @Override
    protected int getViewResid() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        instance = this;
        pager = (ViewPager) findViewById(R.id.main_pager);
        tabs = (RadioGroup) findViewById(R.id.main_tabs);
        unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
        final Fragment[] fragments = {new RefreshPageFragment(), new CaegoryFragment(), new InformationFragment(), new MineFragment()};
        // A limit equal to the page count keeps all four fragments alive, so switching tabs never
        // recreates them.
        pager.setOffscreenPageLimit(fragments.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The fragments are created once in init, and the adapter hands back those same
                // objects.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the button calls onCheckedChanged, which selects the page already
                // shown.
                tabs.check(TAB_IDS[position]);
            }
        });
        tabs.setOnCheckedChangeListener(this);
        updateUnreadLabel();
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not in TAB_IDS leave the pager where it is.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                // false switches pages without the sliding animation.
                pager.setCurrentItem(i, false);
            }
        }
    }

    /**
     * index must be 0 to 3; anything else throws ArrayIndexOutOfBoundsException.
     */
    public void switchTab(int index) {
        tabs.check(TAB_IDS[index]);
    }

    public PersonBeen getPerson() {
        return AppContext.getPersonBeen();
    }

    /** The messages tab shows the sum of unread chat messages and comment notices, or a dot for new follows and collects. */
    public void updateUnreadLabel() {
        UserSession session = UserSession.getInstance();
        // For example, 2 unread comment notices plus 3 unread chat messages show "5".
        int count = session.getUnreadCommentCount() + EMClient.getInstance().chatManager().getUnreadMessageCount();
        if (count > 0) {
            unreadLabel.setText(String.valueOf(count));
            unreadLabel.setVisibility(View.VISIBLE);
        } else if (session.hasNewFollow() || session.hasNewCollect()) {
            // An empty text with the label visible gives the bare marker.
            unreadLabel.setText("");
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.GONE);
        }
    }

    /** Sends the session's location; the server answers with the area id that the area lists are asked for. */
    public void uploadLocation() {
        UserSession session = UserSession.getInstance();
        HttpParams params = new HttpParams();
        params.put("lat", String.valueOf(session.getLatitude()));
        params.put("lng", String.valueOf(session.getLongitude()));
        params.put("city", session.getCityName());
        new HttpRequest(ApiConfig.Endpoints.uploadLocationUrl).execute(params, new JsonCallback<String>(String.class) {
            @Override
            public void onResponse(boolean isFromCache, String areaId, Request request, Response response) {
                // The returned area id is stored in LoggerInterceptorPreference as the current
                // location id.
                LoggerInterceptorPreference.getInstance().setCurrentLocationId(areaId);
            }
        }, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
