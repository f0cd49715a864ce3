/*
 * Shows the user's points screen: two pages, daily tasks and exchange, in a ViewPager driven by a
 * two-button RadioGroup, with a bitmap cursor under the tabs. init reads the screen width, builds
 * the fragments and adapter, reads the avatar, isOpen and currentId extras, and fills the header.
 * Selection is kept in sync both ways. Checking a radio button moves the cursor and the pager, and
 * the page listener added in DownLoadData checks the matching button and moves the cursor. The
 * static instance lets other code reach the live activity, and onDestroy clears it.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity;

import com.bds.rong.app.R;

import custem.InitializeService;

import fragment.DayTaskFragment;
import fragment.ExchangeFragment;

import app.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import util.UserSession;

/**
 * 个人中心我的积分界面
 */

public class IntegralActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton radioTab1, radioTab2;
    public ArrayList<Fragment> fragments;
    private DayTaskFragment dayTaskFragment;
    private ExchangeFragment exchangeFragment;
    private ImageView indicatorView;
    private ImageView headImage;
    private TextView taskNumView, integralNumView;
    /**
     * Left margin of the cursor in pixels, recomputed by moveIndicator for each tab.
     */
    private int indicatorOffset;//游标偏移量
    private Bitmap indicatorBitmap;//游标
    /**
     * Set in init and cleared in onDestroy, so it is non-null only while this activity is alive.
     */
    public static IntegralActivity instance = null;
    private String avatar;
    /**
     * Page index as text, taken from the intent. "0" or "1" picks the opening tab; empty leaves
     * page 0.
     */
    public String currentId = "";
    /**
     * 屏幕的宽度
     */
    public int screenWidth;
    public int screenHeight;
    public boolean isOpen = false;

    @Override
    protected int getViewResid() {
        return R.layout.activity_integral;
    }

    @Override
    protected void init() {
        super.init();
        instance = this;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixel width of the default display. moveIndicator splits it into two equal tab halves.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        dayTaskFragment = new DayTaskFragment();
        exchangeFragment = new ExchangeFragment();
        fragments = new ArrayList<>();
        fragments.add(dayTaskFragment);
        fragments.add(exchangeFragment);
        avatar = getIntent().getStringExtra("avatar");
        isOpen = getIntent().getBooleanExtra("isOpen", false);
        currentId = getIntent().getStringExtra("currentId");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new IntegralPagerAdapter(getSupportFragmentManager(), fragments));
        tabGroup = (RadioGroup) findViewById(R.id.group);
        radioTab1 = (RadioButton) findViewById(R.id.radio1);
        radioTab2 = (RadioButton) findViewById(R.id.radio2);
        tabGroup.setOnCheckedChangeListener(this);
        indicatorView = (ImageView) findViewById(R.id.indicator);
        // Posted so it runs after the view is attached. moveIndicator then replaces the view's
        // layout params with LinearLayout ones.
        indicatorView.post(new Runnable() {
            @Override
            public void run() {
                moveIndicator(0);
            }
        });

        taskNumView = (TextView) findViewById(R.id.task_num);
        headImage = (ImageView) this.findViewById(R.id.image_head);
        headImage.post(new Runnable() {
            @Override
            public void run() {
                // Loads the avatar from the URL in the intent with "-small" appended, cropped to a
                // circle.
                ImageLoader.loadCircleAvatar(AppContext.getInstance(), avatar + "-small", headImage);
            }
        });
        integralNumView = (TextView) findViewById(R.id.id_integral_num);
        // Starts from the score cached in the app-wide profile; setTaskAndIntegral can replace it
        // later.
        integralNumView.setText(AppContext.getPersonBeen().getScore_1());
        // A limit equal to the page count (2) keeps both fragments alive while the other page is
        // shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Any non-empty currentId goes through Integer.parseInt, which throws
        // NumberFormatException on non-numeric text. Checking the tab of that page also fires
        // onCheckedChanged, which is already registered above, and that moves the pager to it.
        if ((!TextUtils.isEmpty(currentId))) {
            viewPager.setCurrentItem(Integer.parseInt(currentId));
            radioTab2.setChecked(Integer.parseInt(currentId) == 1);
            radioTab1.setChecked(Integer.parseInt(currentId) == 0);
            indicatorView.post(new Runnable() {
                @Override
                public void run() {
                    // Also posted to indicatorView, so it runs after the earlier posted
                    // moveIndicator(0) and leaves the cursor on the requested tab.
                    moveIndicator(Integer.parseInt(currentId));
                }
            });
        }
        TextView textView = (TextView) findViewById(R.id.title_view);
        textView.setText(R.string.my_integral);
        ImageView rightImageView = (ImageView) findViewById(R.id.bt_right_img);
        // The explanation icon is swapped in only when the session says so; otherwise the layout's
        // own image stays.
        if (UserSession.getInstance().isShowExplain()) {
            rightImageView.setImageResource(R.drawable.img_shouming);
        }

    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * Called from outside to refresh the header. Only the task text and the points text are
     * written.
     */
    public void setTaskAndIntegral(String taskString, String all, String intrgralString) {
        taskNumView.setText(taskString);
        integralNumView.setText(intrgralString);
    }

    /**
     * Bound from the layout by view id. The left back button closes the screen; the right one
     * opens AboutActivity with the points-explanation title.
     */
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_left_back:
                finish();
                break;
            case R.id.bt_right_to:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class).putExtra("titleName", "积分说明"));
                break;
        }
    }


    /**
     * 关闭当前Activity
     */
    public void closeActivity() {
        finish();
    }

    @Override
    protected void DownLoadData() {
        // Registered here rather than in init. Positions other than 0 and 1 are ignored.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        moveIndicator(0);
                        radioTab1.setChecked(true);
                        radioTab2.setChecked(false);
                        break;
                    case 1:
                        moveIndicator(1);
                        radioTab2.setChecked(true);
                        radioTab1.setChecked(false);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.radio1:
                moveIndicator(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.radio2:
                moveIndicator(1);
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    private void moveIndicator(int position) {
        // Decodes the cursor drawable on every call just to read its width. The field keeps the
        // latest bitmap so onDestroy can recycle it.
        indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator);
        int width = indicatorBitmap.getWidth();
        // Integer math centres the cursor in its half of the screen. Example: a 1080-pixel screen
        // and a 60-pixel bitmap give (540 - 60) / 2 = 240 for tab 0, and 240 + 540 = 780 for tab
        // 1.
        indicatorOffset = (screenWidth / 2 - width) / 2 + position * (screenWidth / 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(indicatorOffset, 0, 0, 0);
        indicatorView.setLayoutParams(params);
    }

    /**
     * Pages come from the list given in init. getItem returns null on an empty list, and getCount
     * returns 0 for a null one.
     */
    public class IntegralPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public IntegralPagerAdapter(FragmentManager fm, List<Fragment> fragments) {

            super(fm);
            this.fragments = fragments;
        }


        @Override
        public Fragment getItem(int position) {

            if (fragments != null && fragments.size() != 0)
                return fragments.get(position);
            else
                return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * activity返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to InitializeService.shareApi as well as to the base
        // class.
        InitializeService.shareApi.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Only the bitmap most recently decoded by moveIndicator is held here and recycled.
        if (indicatorBitmap != null) {
            indicatorBitmap.recycle();
        }
        dayTaskFragment = null;
        exchangeFragment = null;
        viewPager = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
