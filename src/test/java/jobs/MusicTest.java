package jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ExchangeBookActivity;
import com.example.wls.demo.FlowerActivity;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.MusicCommentActivity;
import com.example.wls.demo.MusicListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import base.request.AppConfigLoader;
import cn.lemon.view.RefreshRecyclerView;
import fragment.RefreshPageFragment;
import music.MusicManager;
import support.AppTest;
import util.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MusicTest extends AppTest {

    @Before
    public void loadConfigAndAudio() {
        // the app's start-up config (WelcomeActivity does this): board ids, the music board 900 included
        AppContext.setWhite_group_id(null);
        AppContext.setMusic_group_id(null);
        AppConfigLoader.loadAppConfig();
        waitFor(() -> "900".equals(AppContext.getMusic_group_id()));
        for (String id : new String[]{"901", "902", "903"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(store().groups.get(id).musicUrl),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    static RecyclerView list(Activity activity) {
        RecyclerView view = ((RefreshRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 4000);
        return view;
    }

    static View row(Activity activity, String text) {
        RecyclerView view = list(activity);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (hasText(view.getChildAt(i), text)) return view.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().equals(text);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (hasText(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void musicTabTilesOpenTheListThePromotionAndTheRankingBehindLogin() {
        MainActivity main = start(MainActivity.class);
        main.switchTab(0);
        RefreshPageFragment.instance.viewPager.setCurrentItem(2);
        settle();
        View tab = RefreshPageFragment.instance.getChildFragmentManager().getFragments().get(2).getView();
        tab.findViewById(R.id.music_layout).performClick();
        assertEquals(MusicListActivity.class.getName(), nextStarted().getComponent().getClassName());
        tab.findViewById(R.id.goods_exchange).performClick();
        assertEquals(ExchangeBookActivity.class.getName(), nextStarted().getComponent().getClassName());
        tab.findViewById(R.id.flower_layout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login("13800000001", "secret1", "听众");
        nextStarted();
        tab.findViewById(R.id.flower_layout).performClick();
        assertEquals(FlowerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void musicListShowsTheBoardsTracksAndPlaysPausesAndResumesFromTheRow() {
        MusicListActivity list = start(MusicListActivity.class);
        assertEquals(3, list(list).getAdapter().getItemCount());
        row(list, "夏夜的风").findViewById(R.id.music_play).performClick();
        waitFor(() -> MusicManager.getPlayService().isPlaying());
        settle();
        assertEquals("即将播放夏夜的风", lastToast());
        assertEquals(901, MusicManager.getPlayService().getPlayingMusic().getId());
        row(list, "夏夜的风").findViewById(R.id.music_play).performClick();
        assertTrue(MusicManager.getPlayService().isPausing());
        row(list, "夏夜的风").findViewById(R.id.music_play).performClick();
        assertTrue(MusicManager.getPlayService().isPlaying());
        row(list, "雨后").findViewById(R.id.music_play).performClick();
        waitFor(() -> MusicManager.getPlayService().getPlayingMusic().getId() == 903);

        row(list, "清晨小调").performClick();
        Activity next = startNext();
        assertEquals(MusicCommentActivity.class, next.getClass());
        assertEquals("清晨小调", text(next, R.id.music_name));
    }
}
