/*
 * Shows two pages for one channel, an article fragment and a member fragment, in a ViewPager kept
 * in step with a two-button RadioGroup and a sliding indicator image. Swiping calls moveIndicator
 * and checks the matching button. Checking a button moves the indicator and selects the matching
 * page. The right title button opens ChannelEditActivity with the channel's id, description and
 * logo, and its toChange answer is passed back to this activity's caller through setResult.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity;

import com.bds.rong.app.R;

import fragment.ChannelControlArticleFragment;
import fragment.ChannelControlMemberFragment;

import java.util.ArrayList;
import java.util.List;

//频道管理
public class ChannelControlActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private ViewPager viewPager;
    /**
     * Filled in init from the display metrics; moveIndicator splits this width into two halves.
     */
    public int screenWidth;
    public int screenHeight;
    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private ImageView indicator; //选项卡指针图片
    private int indicatorOffset = 0; //指针偏移量
    private Bitmap indicatorBitmap; //指针图片
    /**
     * The adapter shares this list, so clearing it in onDestroy also empties the pager's page
     * count.
     */
    public ArrayList<Fragment> fragments;
    private ChannelControlArticleFragment articleFragment;
    private ChannelControlMemberFragment memberFragment;
    /**
     * Taken from the "channelId" extra and passed on to ChannelEditActivity.
     */
    public String channelId = "";

    @Override
    protected int getViewResid() {
        return R.layout.activity_channel_con;
    }

    @Override
    protected void init() {
        super.init();
        channelId = getIntent().getStringExtra("channelId");
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        articleFragment = new ChannelControlArticleFragment();
        memberFragment = new ChannelControlMemberFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(articleFragment);
        fragments.add(memberFragment);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ChannelPagerAdapter(getSupportFragmentManager(), fragments));
        radioGroup = (RadioGroup) findViewById(R.id.group);
        radioButton1 = (RadioButton) findViewById(R.id.radio1);
        radioButton2 = (RadioButton) findViewById(R.id.radio2);
        radioGroup.setOnCheckedChangeListener(this);
        indicator = (ImageView) findViewById(R.id.indicator);
        // Posted to the indicator view so the first placement runs from its message queue instead
        // of inside init.
        indicator.post(new Runnable() {

            @Override
            public void run() {
                moveIndicator(0);
            }
        });
        ((TextView) findViewById(R.id.title_view)).setText(R.string.channel_control);
        ((TextView) findViewById(R.id.bt_right_tv)).setText("编辑");
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left_back:
                finish();
                break;
            case R.id.bt_right_to:
                // The description and logo are copied straight from this activity's own intent
                // extras.
                startActivityForResult(new Intent(getApplicationContext(), ChannelEditActivity.class).putExtra("channelId", channelId).putExtra("channelDesc", getIntent().getStringExtra("channelDesc")).putExtra("channelLogo", getIntent().getStringExtra("channelLogo")), MyChannelActivity.REQUEST_CHANNEL);
                break;
        }
    }

    @Override
    protected void DownLoadData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Checking a radio button here also fires onCheckedChanged, which sets the pager
                // to the page already shown.
                switch (position) {
                    case 0:
                        moveIndicator(0);
                        radioButton1.setChecked(true);
                        radioButton2.setChecked(false);
                        break;
                    case 1:
                        moveIndicator(1);
                        radioButton2.setChecked(true);
                        radioButton1.setChecked(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio1:
                moveIndicator(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.radio2:
                moveIndicator(1);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Centres the indicator within half the screen. For example, with screenWidth 1080 and a
     * 100-pixel bitmap the offset is (540 - 100) / 2 = 220, so page 0 gets a left margin of 220
     * and page 1 gets 540 + 220 = 760. The bitmap is decoded again on every call, and
     * indicatorBitmap is replaced each time.
     */
    private void moveIndicator(int i) {
        indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator);
        int w = indicatorBitmap.getWidth();
        int offset = (screenWidth / 2 - w) / 2;
        indicatorOffset = screenWidth / 2 * i + offset;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(indicatorOffset, 0, 0, 0);
        indicator.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. A result from the edit screen is passed upward with
        // the same request code used as the result code.
        if (data != null) {
            if (MyChannelActivity.REQUEST_CHANNEL == requestCode) {
                setResult(MyChannelActivity.REQUEST_CHANNEL, new Intent().putExtra("toChange", data.getBooleanExtra("toChange", false)));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recently decoded indicator bitmap is recycled.
        if (indicatorBitmap != null) {
            indicatorBitmap.recycle();
            indicatorBitmap = null;
        }
        articleFragment = null;
        memberFragment = null;
        fragments.clear();
        fragments = null;
    }

    public class ChannelPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public ChannelPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragmentList = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null when the shared list is empty; otherwise it returns the fragment at
            // that position.
            return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are given.
            return null;
        }

        @Override
        public int getCount() {
            // The page count follows the shared list's size, so it drops to 0 once onDestroy
            // clears the list.
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }
}
