/*
 * Edits the feed filters kept in UserSession: a time window, a distance, an age range and a
 * gender. setupViews loads the stored values and writes defaults back when they are empty or "无限".
 * It then places the cursors of three RangeSeekbar controls by matching the shown text against the
 * option arrays, and cursor moves afterwards rewrite the text views. Saving copies the shown texts
 * and genderFilter into UserSession, refreshes any WBBlackFragment or WBWhiteFragment whose static
 * instance is set, and closes the screen. onClick keeps the three radio buttons mutually exclusive
 * by hand.
 */
package com.example.wls.demo;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import base.BaseActivity;

import com.bds.rong.app.R;

import custem.RangeSeekbar;

import fragment.WBBlackFragment;
import fragment.WBWhiteFragment;

import util.DimenUtils;
import util.UserSession;

/**
 * 筛选界面
 */

public class SaiXuanActivity extends BaseActivity implements View.OnClickListener {
    private TextView timeTextView;//时间段

    private TextView distanceTextView;//距离

    private TextView ageTextView;//年龄段

    /**
     * Loaded in init before setupViews, which needs these arrays to map stored text to cursor
     * positions.
     */
    private String[] timeOptions;//时间段选项

    private String[] distanceOptions;//距离选项

    private String[] ageOptions;//年龄段选项

    /**
     * Starting values for the age cursors; they are replaced by the stored range when one exists
     * and updated by cursor moves, so the label can always be rebuilt as min-max.
     */
    private String minAge = "15";

    private String maxAge = "50+";

    /**
     * Stored gender code: "1" for radio1, "0" for radio2 and "不限" for radio3; save writes this
     * text, not the state of any radio button.
     */
    private String genderFilter = "不限";

    private RadioButton radioOne;

    private RadioButton radioTwo;

    private RadioButton radioThree;//不限

    @Override
    protected int getViewResid() {
        return R.layout.sai_xuan;
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.title_view)).setText("筛选设置");
        ((TextView) findViewById(R.id.bt_right_tv)).setText("保存");
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
        Resources resources = getResources();
        timeOptions = resources.getStringArray(R.array.markArrayTime);//时间选项
        distanceOptions = resources.getStringArray(R.array.markArrayDistance);//距离选项
        ageOptions = resources.getStringArray(R.array.markArrayAge);//年龄选项
        radioOne = (RadioButton) findViewById(R.id.radio1);
        radioTwo = (RadioButton) findViewById(R.id.radio2);
        radioThree = (RadioButton) findViewById(R.id.radio3);
        radioOne.setOnClickListener(this);
        radioTwo.setOnClickListener(this);
        radioThree.setOnClickListener(this);
        // Runs after the arrays and radio buttons are bound, because setupViews uses both.
        setupViews();
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_left_back:
                finish();
                break;
            case R.id.btn_save:
                // The saved values are the labels exactly as displayed, so setupViews can read
                // them back and match them to the option arrays next time.
                UserSession.getInstance().setFilterTime(timeTextView.getText().toString());
                UserSession.getInstance().setFilterDistance(distanceTextView.getText().toString());
                UserSession.getInstance().setFilterAge(ageTextView.getText().toString());
                UserSession.getInstance().setFilterGender(genderFilter);
                // Each list fragment is refreshed only when its static instance is set.
                if (WBBlackFragment.instance != null) {
                    WBBlackFragment.instance.onRefresh();
                }
                if (WBWhiteFragment.instance != null) {
                    WBWhiteFragment.instance.onRefresh();
                }
                finish();
                break;
            default:
                break;
        }

    }

    private void setupViews() {
        timeTextView = (TextView) findViewById(R.id.time_tv);
        distanceTextView = (TextView) findViewById(R.id.distance_tv);
        ageTextView = (TextView) findViewById(R.id.age_tv);
        //设置时间默认值
        if (TextUtils.isEmpty(UserSession.getInstance().getFilterTime())
                || UserSession.getInstance().getFilterTime().equals("无限")) {
            timeTextView.setText("7天");
            UserSession.getInstance().setFilterTime("7天");
        } else {
            timeTextView.setText(UserSession.getInstance()
                    .getFilterTime());
        }
        //设置距离默认值
        if (TextUtils.isEmpty(UserSession.getInstance().getFilterDistance())
                || UserSession.getInstance().getFilterDistance().equals("无限")) {
            distanceTextView.setText("10km");
            UserSession.getInstance().setFilterDistance("10km");
        } else {
            distanceTextView.setText(UserSession.getInstance().getFilterDistance());
        }
        //设置年龄默认值
        if (TextUtils.isEmpty(UserSession.getInstance().getFilterAge())) {
            ageTextView.setText("15-50+");
            UserSession.getInstance().setFilterAge("15-50+");
        } else {
            // The stored text must contain "-"; without it, reading templeByMinus[1] throws. For
            // example, "20-50+" gives min "20" and max "50+", the top option; "20-35" gives "20"
            // and "35".
            String temp = UserSession.getInstance().getFilterAge();
            ageTextView.setText(temp);
            String[] templeByMinus;
            if (temp.contains("+")) {
                String templeByAddition = temp.replace("+", "");
                templeByMinus = templeByAddition.split("-");
                templeByMinus[1] += "+";
            } else {
                templeByMinus = temp.split("-");
            }
            minAge = templeByMinus[0];
            maxAge = templeByMinus[1];
        }


        //时间选择seekbar
        RangeSeekbar seekbarTime = (RangeSeekbar) findViewById(R.id.at_dragView_time);
        seekbarTime.setTwoWay(false);//设置单键拖动模式显示
        // Single-cursor mode: the left cursor is pinned at 0 and the right cursor carries the
        // chosen value.
        seekbarTime.setLeftSelection(0);//设置左边光标从0选起
        // Finds the option equal to the shown text; if none matches, setRightSelection is not
        // called, so the seekbar keeps its own starting position while the label still shows the
        // stored text.
        for (int i = 0; i < timeOptions.length; i++) {
            if (timeTextView.getText().toString().equals(timeOptions[i])) {
                seekbarTime.setRightSelection(i);
                break;
            }
        }
        // Leaves 20 dp on each side, converted to pixels for the current display.
        seekbarTime.setPadding(DimenUtils.dpToPx(AppContext.getInstance(), 20), 0, DimenUtils.dpToPx(AppContext.getInstance(), 20), 0);
        seekbarTime.setOnCursorChangeListener(new RangeSeekbar.OnCursorChangeListener() {
            @Override
            public void onLeftCursorChanged(int minPosition, String minTitle) {

            }

            @Override
            public void onRightCursorChanged(int maxPosition, String maxTitle) {
                // A move changes only the label; UserSession is written only on save, so leaving
                // through the back button discards the move.
                timeTextView.setText(maxTitle);
            }
        });
        //距离选择seekbar
        RangeSeekbar seekbarDistance = (RangeSeekbar) findViewById(R.id.at_dragView_distance);
        seekbarDistance.setTwoWay(false);//设置单键拖动模式显示
        seekbarDistance.setLeftSelection(0);//设置左边光标从0选起
        for (int i = 0; i < distanceOptions.length; i++) {
            if (distanceTextView.getText().toString().equals(distanceOptions[i])) {
                seekbarDistance.setRightSelection(i);
                break;
            }
        }
        seekbarDistance.setPadding(DimenUtils.dpToPx(AppContext.getInstance(), 20), 0, DimenUtils.dpToPx(AppContext.getInstance(), 20), 0);//设置左右两端留出的位置
        seekbarDistance.setOnCursorChangeListener(new RangeSeekbar.OnCursorChangeListener() {
            @Override
            public void onLeftCursorChanged(int minPosition, String minTitle) {

            }

            @Override
            public void onRightCursorChanged(int maxPosition, String maxTitle) {
                distanceTextView.setText(maxTitle);
            }
        });
        RangeSeekbar seekbarAge = (RangeSeekbar) findViewById(R.id.at_dragView_age);
        seekbarAge.setTwoWay(true);//设置双键拖动模式显示
        // Both age cursors are placed by exact text match, so a stored maximum of "50+" needs its
        // '+' restored by the parsing above to find its option.
        for (int i = 0; i < ageOptions.length; i++) {
            if (minAge.equals(ageOptions[i])) {
                seekbarAge.setLeftSelection(i);
                break;
            }
        }
        for (int i = 0; i < ageOptions.length; i++) {
            if (maxAge.equals(ageOptions[i])) {
                seekbarAge.setRightSelection(i);
                break;
            }
        }
        seekbarAge.setPadding(DimenUtils.dpToPx(AppContext.getInstance(), 20), 0, DimenUtils.dpToPx(AppContext.getInstance(), 20), 0);//设置左右两端留出的位置
        seekbarAge.setOnCursorChangeListener(new RangeSeekbar.OnCursorChangeListener() {
            @Override
            public void onLeftCursorChanged(int minPosition, String minTitle) {
                // Each cursor move rebuilds the whole label from both ends; moving the left cursor
                // to 20 with a maximum of 50+ shows "20-50+", the form that setupViews parses
                // back.
                minAge = minTitle;
                ageTextView.setText(minAge + "-" + maxAge);
            }

            @Override
            public void onRightCursorChanged(int maxPosition, String maxTitle) {
                maxAge = maxTitle;
                ageTextView.setText(minAge + "-" + maxAge);
            }
        });


        // 性别筛选设置
        if (UserSession.getInstance().getFilterGender().equals("0")) {
            radioOne.setChecked(false);
            radioTwo.setChecked(true);
            radioThree.setChecked(false);

            genderFilter = "0";
        } else if (UserSession.getInstance().getFilterGender().equals("1")) {
            radioOne.setChecked(true);
            radioTwo.setChecked(false);
            radioThree.setChecked(false);

            genderFilter = "1";
        } else if (UserSession.getInstance().getFilterGender().equals("不限")
                || TextUtils.isEmpty(UserSession.getInstance().getFilterGender())) {
            radioOne.setChecked(false);
            radioTwo.setChecked(false);
            radioThree.setChecked(true);

            genderFilter = "不限";
        }
    }


    @Override
    public void onClick(View v) {
        // Checking one button clears the other two by hand, and genderFilter follows the click:
        // radio1 maps to "1" and radio2 maps to "0".
        switch (v.getId()) {
            case R.id.radio1:
                radioOne.setChecked(true);
                radioTwo.setChecked(false);
                radioThree.setChecked(false);

                genderFilter = "1";
                break;
            case R.id.radio2:
                radioOne.setChecked(false);
                radioTwo.setChecked(true);
                radioThree.setChecked(false);

                genderFilter = "0";
                break;
            case R.id.radio3://不限
                radioOne.setChecked(false);
                radioTwo.setChecked(false);
                radioThree.setChecked(true);

                genderFilter = "不限";
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeOptions=null;
        distanceOptions=null;
        ageOptions=null;
    }
}
