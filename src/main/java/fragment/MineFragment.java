/*
 * Drives the "mine" profile tab. It fetches the user's profile from myHomeUrl, stores it in
 * AppContext and binds it into the header, counters and sex/age card. When logged out, it shows
 * placeholders instead. initView starts a fetch, initData binds the copy MainActivity holds, and
 * pull-to-refresh or reloadProfile fetch again; each response comes back through ProfileCallback.
 * The needLoadAvatar flag decides whether a bind also reloads the round avatar, so refreshes keep
 * the current image unless asked. Besides binding, ProfileCallback stores the user in the local
 * UserHelper table, keeps UserSession's mobile current and refreshes InformationFragment's badges.
 * Most menu entries open their screen only when logged in and otherwise go to login.
 */
package fragment;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.image.ImageLoader;

import base.AnalyticsHelper;
import base.BaseFragment;
import base.BaseTitleBar;

import bean.PersonBeen;

import chat.ui.ChatActivity;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.AttentionActivity;
import com.example.wls.demo.CollectionActivity;
import com.example.wls.demo.FansActivity;
import com.example.wls.demo.IntegralActivity;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.MyChannelActivity;
import com.example.wls.demo.MyInformationActivity;
import com.example.wls.demo.MyIntegralActivity;
import com.example.wls.demo.PublishActivity;
import com.example.wls.demo.SettingActivity;
import com.hyphenate.easeui.db.UserHelper;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;

import httputils.request.HttpRequest;

import java.text.ParseException;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.DateUtil;
import util.UserSession;
import util.recyclerUtils.SwipeRefreshHelper;

public class MineFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshHelper.RefreshListener {
    /**
     * Set in initView and cleared in onDestroyView, so other screens can call reloadProfile or
     * showLoggedOut while the view exists.
     */
    public static MineFragment    instance = null;
    /**
     * True at start and after showLoggedOut. bindProfile loads the avatar once and then clears the
     * flag, and reloadProfile lets a caller set it again.
     */
    public boolean                needLoadAvatar = true;
    /**
     * Begins as an empty PersonBeen. It is replaced by MainActivity's copy in initData and by
     * every fetched profile. The click handlers read ids and avatar from it.
     */
    private PersonBeen            personBeen;
    private Intent                intent;
    private BaseTitleBar          titleBar;
    private ImageView             rightImage,headImage,sexIcon;
    private TextView              nicknameText, signText, sexAgeText, collectNumText, followNumText, fansNumText;
    private LinearLayout          channelLayout, sexLayout;
    private View                  channelLine;
    private SwipeRefreshLayout    refreshLayout;

    @Override protected int getLayoutId() {
        return R.layout.myhome_layout;
    }

    @Override protected void initView(View v) {
        super.initView(v);
        instance = this;
        intent = new Intent();
        personBeen = new PersonBeen();
        titleBar = (BaseTitleBar) getView().findViewById(R.id.title_bar);
        rightImage = (ImageView) v.findViewById(R.id.bt_right_img);
        headImage= (ImageView) v.findViewById(R.id.image_head);
        nicknameText = (TextView) v.findViewById(R.id.nickname);
        signText = (TextView) v.findViewById(R.id.signname);
        collectNumText = (TextView) v.findViewById(R.id.text_collection_num);
        fansNumText = (TextView) v.findViewById(R.id.text_fans_num);
        followNumText = (TextView) v.findViewById(R.id.text_attention_num);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_view);
        // Registers this fragment as the RefreshListener; a pull calls loadData, which fetches
        // again.
        new SwipeRefreshHelper(refreshLayout,this);

        ((ScrollView) v.findViewById(R.id.scrollView)).scrollTo(0, 0);
        sexIcon = (ImageView) v.findViewById(R.id.card_sex_img);
        sexLayout = (LinearLayout) v.findViewById(R.id.card_sex_linear);
        sexAgeText = (TextView) v.findViewById(R.id.card_sex_tv);
        titleBar.setRightLayoutVisibility(View.GONE);
        titleBar.setLeftLayoutVisibility(View.GONE);
        channelLayout = (LinearLayout) v.findViewById(R.id.setting_btn_channel);
        channelLine = v.findViewById(R.id.setting_btn_channel_line);
        v.findViewById(R.id.setting_btn_integral).setOnClickListener(this);
        v.findViewById(R.id.setting_btn_exchange).setOnClickListener(this);
        v.findViewById(R.id.setting_btn_feedback).setOnClickListener(this);
        v.findViewById(R.id.setting).setOnClickListener(this);
        v.findViewById(R.id.head_linear_all).setOnClickListener(this);
        v.findViewById(R.id.image_head).setOnClickListener(this);
        v.findViewById(R.id.setting_btn_push).setOnClickListener(this);
        v.findViewById(R.id.liner_attention).setOnClickListener(this);
        v.findViewById(R.id.liner_fans).setOnClickListener(this);
        v.findViewById(R.id.liner_collection).setOnClickListener(this);
        channelLayout.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        // Fetch started here; its response rebinds the views through ProfileCallback.
        fetchProfile();
    }

    @Override protected void initData() {
        super.initData();
        // Without MainActivity, the empty PersonBeen from initView is bound.
        if(MainActivity.instance != null)
            personBeen = MainActivity.instance.getPerson();
        bindProfile(personBeen);
    }
    private void bindProfile(PersonBeen personBeen) {
        if (UserSession.getInstance().isLogin()) {
            if (needLoadAvatar) {
                // Loads the "-middle" variant by appending that suffix to the avatar address, then
                // clears the flag so later binds keep the image.
                ImageLoader.loadCircleAvatar(AppContext.getInstance(), personBeen.getAvatar() + "-middle", headImage);
                needLoadAvatar = false;
            }
            // Without a username, the name falls back to 用户 plus the id, so id 42 shows as 用户42.
            if (TextUtils.isEmpty(personBeen.getUsername()))
                nicknameText.setText("用户" + personBeen.getId());
            else
                nicknameText.setText(personBeen.getUsername());
            if (TextUtils.isEmpty(personBeen.getDescribe()))
                signText.setText("我就是我，颜色不一样的烟火");
            else
                signText.setText(personBeen.getDescribe());
            try {
                // An empty birthday shows 18; otherwise DateUtil computes the age. A
                // ParseException leaves the previous text in place.
                sexAgeText.setText(TextUtils.isEmpty(personBeen.getBirthday()) ? "18" : "" +DateUtil.getAge(personBeen.getBirthday()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only a sex of "0" gets the card_nan icon and sex_color_n. An empty value or any
            // other value gets card_nv and sex_color_v.
            if (TextUtils.isEmpty(personBeen.getSex())) {
                sexIcon.setBackgroundResource(R.drawable.card_nv);
                sexAgeText.setTextColor(ContextCompat.getColor(getContext(), R.color.sex_color_v));
            } else {
                if (personBeen.getSex().equals("0")) {
                    sexIcon.setBackgroundResource(R.drawable.card_nan);
                    sexAgeText.setTextColor(ContextCompat.getColor(getContext(), R.color.sex_color_n));
                } else {
                    sexIcon.setBackgroundResource(R.drawable.card_nv);
                    sexAgeText.setTextColor(ContextCompat.getColor(getContext(), R.color.sex_color_v));
                }
            }
            sexLayout.setVisibility(View.VISIBLE);
            collectNumText.setText(personBeen.getCollect_num());
            followNumText.setText(personBeen.getFollow_num());
            fansNumText.setText(personBeen.getFans_num());
            // The channel entry shows only when both the square group master id and the user id
            // are non-empty and equal. If either is empty, the channel and right-image visibility
            // are left as they were.
            if (!TextUtils.isEmpty(AppContext.getSquare_group_master_id()) && !TextUtils.isEmpty(personBeen.getId())) {
                if (personBeen.getId().equals(AppContext.getSquare_group_master_id())) {
                    channelLayout.setVisibility(View.VISIBLE);
                    channelLine.setVisibility(View.VISIBLE);
                } else {
                    channelLayout.setVisibility(View.GONE);
                    channelLine.setVisibility(View.GONE);
                }
                rightImage.setVisibility(View.VISIBLE);
            }
        } else
            showLoggedOut();
    }

    public void fetchProfile() {
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.myHomeUrl);
        // The result arrives in ProfileCallback, which stores and binds it.
        request.execute(new HttpParams(), new ProfileCallback(PersonBeen.class), false);
    }

    /**
     * Resets every profile view to its logged-out placeholder and hides the channel, edit and sex
     * widgets. needLoadAvatar is set again so the next logged-in bind reloads the real avatar.
     */
    public void showLoggedOut() {
        ImageLoader.loadCircleResource(AppContext.getInstance(), R.drawable.head_icon, headImage);
        nicknameText.setText("请登录");
        signText.setText("我就是我，颜色不一样的烟火");
        collectNumText.setText("0");
        followNumText.setText("0");
        fansNumText.setText("0");
        channelLayout.setVisibility(View.GONE);
        channelLine.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        sexLayout.setVisibility(View.GONE);
        needLoadAvatar = true;
    }

    /**
     * Lets a caller, such as a screen that changed the avatar, choose whether the next bind
     * reloads the image.
     */
    public void reloadProfile(boolean needLoadAvatar) {
        this.needLoadAvatar = needLoadAvatar;
        fetchProfile();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        instance = null;
    }

    @Override public void onClick(View v) {
        // Every entry except R.id.setting and R.id.bt_right_img checks login first and falls back
        // to gotoLogin. bt_right_img is only made visible by bindProfile for a logged-in user.
        switch (v.getId()) {
            case R.id.image_head:
                if(UserSession.getInstance().isLogin())
                    startActivity(new Intent(getActivity(), MyInformationActivity.class));
                else
                    gotoLogin();
                break;
            case R.id.bt_right_img:
                startActivity(new Intent(getActivity(), MyInformationActivity.class));
                break;
            case R.id.head_linear_all:
                if(UserSession.getInstance().isLogin())
                    startActivity(new Intent(getActivity(), MyInformationActivity.class));
                else
                    gotoLogin();
                break;
            case R.id.setting_btn_push:
                if(UserSession.getInstance().isLogin())
                    startActivity(new Intent(getActivity(), PublishActivity.class));
                else
                    gotoLogin();
                break;
            case R.id.setting_btn_integral:
                if(UserSession.getInstance().isLogin())
                    startActivity(new Intent(getActivity(), IntegralActivity.class).putExtra("avatar", personBeen.getAvatar()));
                else
                    gotoLogin();
                break;
            case R.id.setting_btn_exchange:
                if(UserSession.getInstance().isLogin())
                    startActivity(new Intent(getActivity(), MyIntegralActivity.class));
                else
                    gotoLogin();
                break;
            case R.id.setting_btn_channel:
                if(UserSession.getInstance().isLogin())
                    startActivity(new Intent(getActivity(), MyChannelActivity.class).putExtra("user_id", personBeen.getId()));
                else
                    gotoLogin();
                break;
            case R.id.setting_btn_feedback:
                if(UserSession.getInstance().isLogin()) {
                    // Opens a chat with the feedback contact whose id, name and logo come from the
                    // profile, passing the user's own avatar.
                    startActivity(new Intent(getActivity(), ChatActivity.class)
                            .putExtra("userId", personBeen.getAdvice_id())
                            .putExtra("userName", personBeen.getAdvice_name())
                            .putExtra("userLogo", personBeen.getAdvice_url())
                            .putExtra("myLogo", personBeen.getAvatar()));
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userId", personBeen.getId());
                    // Same 用户-plus-id fallback name as bindProfile, so the analytics event matches
                    // what the header shows.
                    if (TextUtils.isEmpty(personBeen.getUsername()))
                        map.put("userName", "用户" + personBeen.getId());
                    else
                        map.put("userName", personBeen.getUsername());
                    AnalyticsHelper.sendEventWithParams(getActivity(), "Feedback", map);
                }else {
                    gotoLogin();
                }
                break;
            case R.id.setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.liner_attention:
                if(UserSession.getInstance().isLogin())
                    startActivity(new Intent(getActivity(), AttentionActivity.class));
                else
                    gotoLogin();
                break;
            case R.id.liner_fans:
                if(UserSession.getInstance().isLogin())
                    startActivity(new Intent(getActivity(), FansActivity.class));
                else
                    gotoLogin();
                break;
            case R.id.liner_collection:
                if(UserSession.getInstance().isLogin())
                    startActivity(new Intent(getActivity(), CollectionActivity.class));
                else
                    gotoLogin();
                break;
        }
    }
    /**
     * Reuses the shared intent field, so any extras put on it earlier stay attached.
     */
    private void gotoLogin(){
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }
    private class ProfileCallback<T> extends JsonCallback<T> {
        public ProfileCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // The profile goes into AppContext before anything else, so code that reads
            // AppContext.getPersonBeen, such as the exchange screen's mobile check, sees the new
            // data.
            personBeen = (PersonBeen) t;
            AppContext.setPersonBeen(personBeen);
            bindProfile(personBeen);
            UserHelper userHelper = new UserHelper(getActivity());
            // Stores id, avatar, name, description, sex and mobile in the local user table through
            // UserHelper.
            userHelper.intsertUser(personBeen.getId(), personBeen.getAvatar(), personBeen.getUsername(), personBeen.getDescribe(), personBeen.getSex(), personBeen.getMobile());
            UserSession.getInstance().setMobile(personBeen.getMobile());
            // Calls onResume directly so InformationFragment re-reads UserSession and updates its
            // badges after the profile loads.
            if (InformationFragment.instance != null)
                InformationFragment.instance.onResume();
            Log.e("onResponse", personBeen.toString());
        }
    }

    /**
     * Pull-to-refresh entry point. It leaves needLoadAvatar unchanged, so the avatar reloads only
     * if the flag is already true.
     */
    @Override public void loadData() {
        fetchProfile();
    }
}
