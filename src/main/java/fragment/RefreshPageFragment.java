/*
 * The top page holds three tabs (white square, black square, music) in a ViewPager, with a radio
 * group and a sliding underline kept in step. Checking a radio button moves the pager, and swiping
 * the pager checks the matching button; both paths call moveLine. The right button hides both
 * squares' comment inputs, then opens the post-type dialog for a logged-in user or the login
 * screen otherwise. The dialog answers through onTypeSelected, which starts PushPicturesActivity
 * with the matching group.
 */
package fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import base.BaseFragment;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.PushPicturesActivity;
import com.example.wls.demo.SaiXuanActivity;

import app.dialog.PushTypeDialog;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtils;
import util.UserSession;

public class RefreshPageFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PushTypeDialog.PushTypeCallback {

    /**
     * A static reference, set in initView and cleared in onDestroyView.
     */
    public static RefreshPageFragment instance;

    private RadioGroup radioGroup;
    private RadioButton whiteRadio;
    private RadioButton blackRadio;
    private RadioButton musicRadio;
    private View line;

    /**
     * The radio group's measured width, filled in after layout by a posted runnable. It stays 0
     * until then.
     */
    private int groupWidth;
    public ViewPager viewPager;

    private WBWhiteFragment whiteFragment;
    private WBBlackFragment blackFragment;
    private MusicFragment musicFragment;
    public ArrayList<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_refresh;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        instance = this;

        whiteFragment = new WBWhiteFragment();
        blackFragment = new WBBlackFragment();
        musicFragment = new MusicFragment();

        fragments = new ArrayList<>();
        // The order added here fixes the page indexes 0, 1 and 2 used by the radio ids and
        // onPageSelected.
        fragments.add(whiteFragment);
        fragments.add(blackFragment);
        fragments.add(musicFragment);

        view.findViewById(R.id.wb_layout).setVisibility(View.VISIBLE);

        radioGroup = (RadioGroup) view.findViewById(R.id.wb_group);
        radioGroup.setOnCheckedChangeListener(this);
        
        whiteRadio = (RadioButton) view.findViewById(R.id.wb_white);
        blackRadio = (RadioButton) view.findViewById(R.id.wb_black);
        musicRadio = (RadioButton) view.findViewById(R.id.wb_music);

        line = view.findViewById(R.id.wb_line);

        // The width is read inside post so the group has been laid out first; an immediate
        // getWidth() returns 0.
        radioGroup.post(new Runnable() {
            @Override
            public void run() {
                groupWidth = radioGroup.getWidth();
            }
        });
        line.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that line.getWidth() is measured when the initial position is set.
                moveLine(0);
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new PageAdapter(getChildFragmentManager(),fragments));
        // With three pages, a limit of 2 keeps every page alive while swiping.
        viewPager.setOffscreenPageLimit(2);

        ((ImageView) view.findViewById(R.id.bt_right_img)).setBackgroundResource(R.drawable.crad_xiangji);
        view.findViewById(R.id.bt_right_to).setOnClickListener(this);
        view.findViewById(R.id.bt_left_to).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_left_to:
                // The feed filter; its save refreshes both squares.
                startActivity(new Intent(getActivity(), SaiXuanActivity.class));
                break;
            case R.id.bt_right_to:
                // Closes the comment inputs on both squares first. This depends on both static
                // instances being set.
                WBBlackFragment.instance.hideCommentPanel();
                WBWhiteFragment.instance.hideCommentBox();
                if (UserSession.getInstance().isLogin()) {
                    new PushTypeDialog(getContext(), R.style.no_frame_dialog)
                            .setCallback(this);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio id to its page index, moving the line and the pager together.
        switch (checkedId){
            case R.id.wb_white:
                moveLine(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.wb_black:
                moveLine(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.wb_music:
                moveLine(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // These clicks reach onClick, whose switch matches none of the three ids, so tab changes
        // go through onCheckedChanged instead.
        whiteRadio.setOnClickListener(this);
        blackRadio.setOnClickListener(this);
        musicRadio.setOnClickListener(this);
        //滑动页面
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here also fires onCheckedChanged, which calls moveLine again
                // and setCurrentItem for the page already shown.
                switch (position){
                    case 0:
                        moveLine(0);
                        whiteRadio.setChecked(true);
                        blackRadio.setChecked(false);
                        musicRadio.setChecked(false);
                        break;
                    case 1:
                        moveLine(1);
                        blackRadio.setChecked(true);
                        whiteRadio.setChecked(false);
                        musicRadio.setChecked(false);
                        break;
                    case 2:
                        moveLine(2);
                        blackRadio.setChecked(false);
                        whiteRadio.setChecked(false);
                        musicRadio.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Also hides both squares' comment inputs on every tab move.
     */
    private void moveLine(int position) {
        WBBlackFragment.instance.hideCommentPanel();
        WBWhiteFragment.instance.hideCommentBox();
        int lineWidth = line.getWidth();
        // Integer maths with groupWidth 300, lineWidth 40 and 5dp = 10px: for position 1, 300/3*1 +
        // (100-40)/3 + 10 = 100 + 20 + 10 = 130px.
        int leftMargin = groupWidth/3 * position + (groupWidth/3 - lineWidth)/3 + DimenUtils.dpToPx(getActivity(),5.0F);
        // New params keep the line's current width and height, so only the left margin changes.
        // They are LinearLayout params, matching a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lineWidth,line.getHeight());
        layoutParams.setMargins(leftMargin,0,0,0);
        line.setLayoutParams(layoutParams);
    }


    @Override
    public void onTypeSelected(int typeModel) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PushPicturesActivity.class);
        // Type 1 selects the white group id and "white"; any other value selects black.
        intent.putExtra("group_id", typeModel == 1 ? AppContext.getWhite_group_id() : AppContext.getBlack_group_id());
        intent.putExtra("typeModel", typeModel == 1 ? "white" : "black");
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
    }

    //刷新碎片适配器
    public class PageAdapter extends FragmentPagerAdapter{

        /**
         * The caller's list is kept, not a copy, so it is the same object as the fragments field.
         */
        private List<Fragment> fragmentList;

        public PageAdapter(FragmentManager fm,List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // A null or empty list yields null. Otherwise position must be below getCount().
            if (fragmentList == null || fragmentList.size() == 0){
                // Otherwise position must be below getCount().
                return null;
            }
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tabs are labelled by the radio group, so no page titles are given.
            return null;
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }
}
