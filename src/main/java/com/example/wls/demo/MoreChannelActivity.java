/*
 * Shows a two-page pager of channel fragments under two radio tabs, with an underline image that
 * marks the current page. Checking a tab moves the pager, and selecting a page checks the matching
 * tab. Both paths call moveIndicator, which places the underline from the screen width that init
 * measures first. The page listener is registered in DownLoadData, not init, so tab clicks work as
 * soon as init finishes, but swipes only update the tabs once DownLoadData has run.
 */
package com.example.wls.demo;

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

import fragment.ChannelMoreLeftFragment;
import fragment.ChannelMoreRightFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多频道页面
 */

public class MoreChannelActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    private RadioButton leftTab, rightTab;//切换tab
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    public ArrayList<Fragment> fragments;
    private ImageView indicator;
    /**
     * Left margin in pixels last given to the underline. Only moveIndicator writes it.
     */
    private int indicatorOffset;
    /**
     * Set in init and read by moveIndicator. It must be filled before the first underline
     * placement.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * The bitmap most recently decoded by moveIndicator. It is kept so onDestroy can recycle it.
     */
    private Bitmap indicatorBitmap;

    @Override
    protected int getViewResid() {
        return R.layout.more_channel_layout;
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    //这四条代码很重要，可以得到屏幕的尺寸大小
    @Override
    protected void init() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dMetrics = new DisplayMetrics();
        display.getMetrics(dMetrics);

        screenWidth = dMetrics.widthPixels;
        screenHeight = dMetrics.heightPixels;
        // This list object is also handed to the adapter, so both hold the same two fragments in
        // page order: left first, then right.
        fragments = new ArrayList<>();

        fragments.add(new ChannelMoreLeftFragment());//viewpager的第一个fragment
        fragments.add(new ChannelMoreRightFragment());//viewpager的第二个fragment

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));//viewpager的适配器
        leftTab = (RadioButton) findViewById(R.id.left_bt);
        rightTab = (RadioButton) findViewById(R.id.right_bt);
        tabGroup = (RadioGroup) findViewById(R.id.group);
        tabGroup.setOnCheckedChangeListener(this);
        indicator = (ImageView) findViewById(R.id.indicator);
        // Posting defers the first underline placement to the UI queue instead of running it
        // inside init.
        indicator.post(new Runnable() {
            @Override
            public void run() {
                moveIndicator(0);//移动下划线
            }
        });
        TextView title = (TextView) findViewById(R.id.title_view);
        title.setText(R.string.more_channel );
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left_back:
                finish();
                break;
        }
    }

    @Override
    protected void DownLoadData() {
        super.DownLoadData();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        moveIndicator(0);//viewpager选中第一个时，下划线第一个显示
                        // Checking the tab fires onCheckedChanged, which sets the pager to the
                        // page it is already on, so the round trip ends there.
                        leftTab.setChecked(true);
                        rightTab.setChecked(false);
                        break;
                    case 1:
                        moveIndicator(1);//viewpager选中第二个时，下划线第二个显示
                        rightTab.setChecked(true);
                        leftTab.setChecked(false);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * tab切换
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.left_bt:
                moveIndicator(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.right_bt:
                moveIndicator(1);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * The underline is re-decoded on every call only to read its width. The margin is the only
     * thing that changes its position.
     */
    private void moveIndicator(int position) {
        indicatorBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.indicator);
        int bitmapWidth = indicatorBitmap.getWidth();
        // Centres the underline in its half of the screen. For example, with screenWidth 1080 and
        // a 60 px bitmap, position 0 gives (540-60)/2 = 240 and position 1 gives 240+540 = 780.
        indicatorOffset = (screenWidth/2-bitmapWidth)/2+screenWidth/2 * position;
        //计算下划线的偏移量
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);//下划线的宽与高
        // Only the left margin moves the underline. New params replace whatever the layout gave
        // it.
        params.setMargins(indicatorOffset, 0, 0, 0);//设置下划线的位置
        indicator.setLayoutParams(params);
    }

    public class FragmentListAdapter  extends FragmentPagerAdapter {//viewpager的适配下器
        private List<Fragment> fragments;

        public FragmentListAdapter (FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // With an empty list, getCount returns 0, so this null is not reached through normal
            // paging.
            if (fragments == null || fragments.size() == 0)
                return null;
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // The count follows the shared list, here 2.
            return fragments == null ? 0 : fragments.size();
        }
    }

    @Override
    protected   void  onDestroy() {
        super.onDestroy();
        // Only the bitmap from the last moveIndicator call is still referenced, so that one is
        // recycled.
        if (indicatorBitmap != null)
            indicatorBitmap.recycle();
    }
}
