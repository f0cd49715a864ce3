/*
 * Screen for obtaining a group-creation card. It reads the logged-in profile from AppContext and
 * shows the unused card count next to a checked or unchecked icon. Tapping channel_null either
 * offers to send the user to IntegralActivity to earn points, or, when cards remain, opens
 * CreateChannelActivity and closes itself.
 */
package com.example.wls.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import bean.PersonBeen;

import com.bds.rong.app.R;

/**
 * 申请创建社群
 */
public class ChannelTranslateActivity extends BaseActivity {

    private ImageView renzhengView;
    private ImageView jifenView;
    private TextView jifenText;

    @Override
    protected int getViewResid() {
        return R.layout.activity_channel_translate;
    }

    @Override
    protected void init() {
        super.init();
        renzhengView = (ImageView) findViewById(R.id.img_renzheng);
        jifenView = (ImageView) findViewById(R.id.img_jifen);
        jifenText = (TextView) findViewById(R.id.tv_jifen);

        PersonBeen personBeen = AppContext.getPersonBeen();

        // Without a profile id, the count row keeps its layout defaults. getUnused_num must be an
        // integer string or parseInt throws. For example, "3" gives the checked icon and the text
        // 社群卡X3（用积分换）.
        if (personBeen.getId() != null) {
            if (Integer.parseInt(personBeen.getUnused_num()) > 0) {
                jifenView.setBackgroundResource(R.drawable.channel_check);
            } else {
                jifenView.setBackgroundResource(R.drawable.channel_uncheck);
            }
            jifenText.setText("社群卡X" + personBeen.getUnused_num() + "（用积分换）");
        }

        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.title_view);
        textView.setText("申请社群创建卡");
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_left_back:
                finish();
                break;

            case R.id.channel_null:
                PersonBeen perBeen = AppContext.getPersonBeen();
                // Zero cards prompts the user to earn points, and a positive count opens
                // CreateChannelActivity. A negative count matches neither branch, so nothing
                // happens; nor does anything until a profile is loaded, as in init.
                if (perBeen.getId() == null) break;
                if (Integer.parseInt(perBeen.getUnused_num()) == 0) {

                    // The positive button opens IntegralActivity with currentId "1" and isOpen
                    // false and closes this screen. The negative button only dismisses the dialog.
                    new AlertDialog.Builder(this).setMessage("您还没有社群创建卡，快去赚取积分领取吧！")
                            .setPositiveButton("立即去", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(getApplicationContext(), IntegralActivity.class)
                                            .putExtra("currentId", "1").putExtra("isOpen", false));
                                    finish();
                                }
                            }).setNegativeButton("再说吧", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else if (Integer.parseInt(perBeen.getUnused_num()) > 0) {
                    // Finishing after the launch removes this screen, so going back from
                    // CreateChannelActivity skips it.
                    startActivity(new Intent(getApplicationContext(), CreateChannelActivity.class));
                    finish();
                }
                break;
        }
    }
}
