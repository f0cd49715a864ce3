/*
 * Shows a full-screen, three-page introduction in a ViewPager whose pages are plain inflated views
 * kept in guideViews. Only the third page gets a close-button listener. Tapping it records in
 * private SharedPreferences that the guide was shown, opens MainActivity and finishes this screen.
 * onDestroy empties the view list and drops it.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bds.rong.app.R;

import java.util.ArrayList;

/**
 * 首页引导页
 *
 */
public class GuideActivity extends AppCompatActivity {

    public ArrayList<View> guideViews;
    public ViewPager guidePager = null;
    private static final String PREF_NAME = "my_pref_taste";
    private static final String KEY_GUIDE_SHOWN = "guide_activity";
    /**
     * 初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the layout is built without the
        // status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        LayoutInflater layoutInflater = LayoutInflater.from(this.getApplicationContext());
        guideViews = new ArrayList<>();
        // Each page is inflated with no parent; the adapter attaches it to the pager itself in
        // instantiateItem.
        guideViews.add(layoutInflater.inflate(R.layout.guide_fragment_0, null));
        guideViews.add(layoutInflater.inflate(R.layout.guide_fragment_1, null));
        guideViews.add(layoutInflater.inflate(R.layout.guide_fragment_2, null));
        guidePager = (ViewPager) findViewById(R.id.guide_viewpage);
        guidePager.setAdapter(new GuidePagerAdapter());
    }

    /**
     * 写入用户指导页已指导过的状态
     */
    private void markGuideShown() {
        // Stores the string "false" under KEY_GUIDE_SHOWN. commit writes synchronously before the
        // next screen is opened.
        SharedPreferences.Editor sharedata = this.getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
        sharedata.putString(KEY_GUIDE_SHOWN, "false");
        sharedata.commit();
    }

    /**
     * 定义ViewPager适配器
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View v, int position, Object object) {
            ViewPager viewPager = (ViewPager) v;
            viewPager.removeView(guideViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return guideViews.size();
        }

        @Override
        public Object instantiateItem(View v, int position) {
            ViewPager viewPager = (ViewPager) v;
            viewPager.addView(guideViews.get(position));
            if (position == 2) {
                // The lookup runs on the pager after the third page has been added, so it finds
                // the button inside that page. Position 2 is the last of the three views.
                ImageView close = (ImageView) (v.findViewById(R.id.btn_close_guide));
                close.setOnClickListener(closeClickListener);
            }

            return guideViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returns no saved state, and restoreState ignores what it is given, so this adapter
            // carries no page state across recreation.
            return null;
        }

    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            markGuideShown();
            Intent intent = new Intent();
            intent.setClass(GuideActivity.this.getApplicationContext(), MainActivity.class);
            // CLEAR_TOP removes the activities above an existing MainActivity in the task instead
            // of stacking another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            GuideActivity.this.startActivity(intent);
            GuideActivity.this.finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing and then nulling the list releases the inflated page views along with the
        // activity.
        guideViews.clear();
        guideViews = null;
    }
}
