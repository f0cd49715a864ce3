/*
 * Shows a two-page ranking screen, weekly and total, in a ViewPager with a tab indicator above it.
 * init looks up the title bar, pager and indicator views. DownLoadData then uses those views to
 * build the rules dialog, wire the title bar buttons and attach the fragments. The titles list and
 * the fragments list are filled in the same order, so tab i labels page i.
 */
package com.example.wls.demo;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import base.BaseActivity;
import base.BaseTitleBar;

import com.bds.rong.app.R;

import custem.ViewPagerIndicator;

import fragment.TotalFragment;
import fragment.WeekFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlowerActivity extends BaseActivity {

    private BaseTitleBar title_bar;
    private ViewPager viewpager;
    private ViewPagerIndicator indicator;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Tab labels. Index 0 and 1 must stay aligned with the order in which DownLoadData adds the
     * fragments.
     */
    private List<String> titles = Arrays.asList("周排名","总排名");
    private List<Fragment> fragments = new ArrayList<>();
    private WeekFragment weekFragment;
    private TotalFragment  totalFragment;

    @Override
    protected int getViewResid() {
        return R.layout.activity_week_flower;
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
    }

    @Override
    protected void DownLoadData() {
        super.DownLoadData();

        // Built once per DownLoadData call. Each tap on the right title button shows a dialog from
        // this same builder.
        dialogBuilder =  new AlertDialog.Builder(FlowerActivity.this);
        dialogBuilder.setTitle("周排名（每周六24点结算）：");
        dialogBuilder.setMessage("1、冠军：赠送30天会员\n2、亚军：赠送15天会员\n3、季军：赠送7天会员");
        dialogBuilder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        title_bar.getLeftBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_bar.getRightBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.show();
            }
        });
        // The week fragment goes first and the total fragment second, matching the order of
        // titles.
        weekFragment  = new WeekFragment();
        totalFragment = new TotalFragment();
        fragments.add(weekFragment);
        fragments.add(totalFragment);
        // Two visible tabs for two pages. The indicator gets the pager only after the adapter is
        // set, and it starts on tab 0.
        indicator.setVisibleTabCount(2);
        indicator.setTabItemTitles(titles);
        viewpager.setAdapter(new FlowerPagerAdapter(getSupportFragmentManager(), fragments));
        indicator.setViewPager(viewpager, 0);
    }

    /**
     * Serves pages straight from the list passed to the constructor, which is the activity's own
     * fragments list.
     */
    public class FlowerPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public FlowerPagerAdapter(FragmentManager fm, List<Fragment> fragments) {

            super(fm);
            this.fragments = fragments;
        }


        @Override
        public Fragment getItem(int position) {

            // A null or empty list yields null here. getCount returns 0 for a null list, so the
            // pager asks for no items in that case.
            if (fragments !=null && fragments.size() !=0)
                return fragments.get(position);
            else
                return  null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles come from here; the tab labels come from the indicator's titles list
            // instead.
            return null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

}
