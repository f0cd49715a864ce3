/*
 * A menu page with three entries: the music list, goods exchange and flowers. initView registers
 * this fragment as the click listener, and onClick picks the target activity by view id. One
 * Intent is reused for every click, with setClass replacing its target. Flowers open only for a
 * logged-in user; anyone else is sent to the login screen.
 */
package fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import base.BaseFragment;

import com.bds.rong.app.R;
import com.example.wls.demo.ExchangeBookActivity;
import com.example.wls.demo.FlowerActivity;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.MusicListActivity;

import util.UserSession;

public class MusicFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Set to this fragment in initView and cleared in onDestroyView.
     */
    public MusicFragment instance;

    private TextView musicLayout;
    private TextView goodsExchangeNum;
    /**
     * A single Intent shared by all clicks. It carries no extras, only the class set just before
     * each start.
     */
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        instance = this;
        intent = new Intent();

        musicLayout = (TextView) view.findViewById(R.id.music_layout);
        musicLayout.setOnClickListener(this);

        view.findViewById(R.id.goods_exchange).setOnClickListener(this);
        goodsExchangeNum = (TextView) view.findViewById(R.id.goods_exchange_num);

        getView().findViewById(R.id.flower_layout).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.music_layout:
                intent.setClass(getActivity(), MusicListActivity.class);
                startActivity(intent);
                break;
            case R.id.goods_exchange:
                intent.setClass(getActivity(), ExchangeBookActivity.class);
                startActivity(intent);
                break;
            case R.id.flower_layout:
                // UserSession decides whether flowers open or the user is sent to log in first.
                if (UserSession.getInstance().isLogin()){
                    intent.setClass(getActivity(), FlowerActivity.class);
                    startActivity(intent);
                }else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
    }
}
