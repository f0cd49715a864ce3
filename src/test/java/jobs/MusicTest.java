package jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ArticalDetailActivity;
import com.example.wls.demo.ExchangeBookActivity;
import com.example.wls.demo.FlowerActivity;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.MusicCommentActivity;
import com.example.wls.demo.MusicListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import adapter.ArticleListAdapter;
import app.dialog.LoadingDialogs;
import backend.Store;
import base.request.AppConfigLoader;
import bean.AritcleListBean;
import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.a.d_2;
import fragment.MusicCommentHotFragment;
import fragment.MusicCommentNewFragment;
import fragment.RefreshPageFragment;
import music.MusicManager;
import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    Store.Post thread(Store.User author, String groupId, String content) {
        synchronized (server) {
            Store.Post t = new Store.Post();
            t.id = store().id();
            t.userId = author.id;
            t.groupId = groupId;
            t.content = content;
            store().threads.put(t.id, t);
            return t;
        }
    }

    MusicCommentActivity openDiscussion(String name) {
        MusicListActivity list = start(MusicListActivity.class);
        row(list, name).performClick();
        return (MusicCommentActivity) startNext();
    }

    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    @Test
    public void discussionListsTheTracksThreadsAndPostsACommentWithPictures() throws Exception {
        Store.User me = login("13800000002", "secret2", "乐迷");
        thread(me, "901", "好听");
        MusicCommentActivity music = openDiscussion("夏夜的风");
        assertEquals("1讨论", text(music, R.id.comment_num));
        assertEquals(2, list(music).getAdapter().getItemCount());

        click(music, R.id.send_btn);
        assertEquals("请简单描述一下吧^-^", lastToast());

        View addPic = music.findViewById(R.id.add_pic);
        addPic.performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(music).getLastRequestedPermission().requestedPermissions[0]);
        nextStarted(); // the permission request, not the picker
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        addPic.performClick();
        Intent picker = nextStarted();
        assertEquals(9, picker.getIntExtra("intent_max_num", 0));
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(picture("a.jpg").getPath(), picture("b.jpg").getPath()));
        shadowOf(music).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", picked));
        waitFor(() -> LoadingDialogs.progressDialog == null);
        assertEquals(3, ((ViewGroup) music.findViewById(R.id.detail_img_linear)).getChildCount());

        TextView count = (TextView) music.findViewById(R.id.comment_num);
        type(music, R.id.detail_edit, "真好听");
        click(music, R.id.send_btn);
        waitFor(() -> store().threadCount(store().groups.get("901")) == 2);
        settle();
        Store.Post posted = null;
        for (Store.Post t : store().threads.values()) if (t.content.equals("真好听")) posted = t;
        assertEquals("901", posted.groupId);
        assertEquals(me.id, posted.userId);
        assertEquals(2, posted.images.size());
        assertEquals("发布成功", lastToast());
        assertEquals("2讨论", count.getText().toString());
        assertEquals("真好听", ((AritcleListBean) ((ArticleListAdapter) list(music).getAdapter()).m().get(0)).getContent());
        assertEquals("", text(music, R.id.detail_edit));
        assertTrue(hasText(row(MusicListActivity.instance, "夏夜的风"), "2讨论"));
    }

    @Test
    public void coverPlaysAndPausesTheTrackAndSendingNeedsLogin() {
        MusicCommentActivity music = openDiscussion("清晨小调");
        assertEquals(View.VISIBLE, music.findViewById(R.id.discuss_null).getVisibility());
        click(music, R.id.music_bg);
        waitFor(() -> MusicManager.getPlayService().isPlaying());
        assertEquals(902, MusicManager.getPlayService().getPlayingMusic().getId());
        settle();
        assertEquals("即将播放清晨小调", lastToast());
        click(music, R.id.music_bg);
        assertTrue(MusicManager.getPlayService().isPausing());
        click(music, R.id.music_bg);
        assertTrue(MusicManager.getPlayService().isPlaying());

        type(music, R.id.detail_edit, "好");
        click(music, R.id.send_btn);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCommentOpensItsThreadWhoseAnswerUpdatesTheCount() {
        Store.User me = login("13800000003", "secret3", "乐评人");
        thread(me, "903", "钢琴真美");
        MusicCommentActivity music = openDiscussion("雨后");
        row(music, "钢琴真美").performClick();
        Intent open = nextStarted();
        ArticalDetailActivity detail = (ArticalDetailActivity) start(ArticalDetailActivity.class, open);
        type(detail, R.id.detail_edit, "同感");
        click(detail, R.id.send_btn);
        waitFor(() -> store().comments.size() == 1);
        settle();
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        shadowOf(music).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        settle();
        assertEquals("1", ((AritcleListBean) ((ArticleListAdapter) list(music).getAdapter()).m().get(0)).getComment_num());
    }

    @Test
    public void listTakesTheBoardFromTheCachedConfigAndPagesOnUntilAnEmptyPage() {
        synchronized (server) {
            for (int i = 0; i < 9; i++) {
                Store.Group g = new Store.Group();
                g.id = "95" + i;
                g.kind = "music";
                g.typeId = "900";
                g.name = "曲" + i;
                store().groups.put(g.id, g);
            }
        }
        AppContext.setMusic_group_id("");   // the id then comes from the config cached at start-up
        MusicListActivity list = start(MusicListActivity.class);
        RecyclerView view = list(list);
        d_2<?> adapter = (d_2<?>) view.getAdapter();
        assertEquals(10, adapter.m().size());
        view.layout(0, 0, 400, 700);
        view.scrollBy(0, 100000);
        waitFor(() -> adapter.m().size() == 12);
        view.scrollBy(0, 100000);
        waitFor(adapter::isNoMore);
        assertEquals(12, adapter.m().size());
    }

    @Test
    public void hotAndNewCommentListsShowTheMusicItemsComments() {
        Store.User me = newUser("13800000004", "secret4", "评论员");
        synchronized (server) {
            String[] on = {thread(me, "902", "曲").id, thread(me, "1", "白板帖").id};
            for (int i = 0; i < 2; i++) {
                Store.Comment c = new Store.Comment();
                c.id = store().id();
                c.threadId = on[i];
                c.userId = me.id;
                c.content = i == 0 ? "副歌好听" : "不是音乐";
                store().comments.put(c.id, c);
            }
        }
        for (Fragment fragment : new Fragment[]{new MusicCommentHotFragment(), new MusicCommentNewFragment()}) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            settle();
            RecyclerView view = list(host);
            assertEquals(1, ((d_2<?>) view.getAdapter()).m().size());
            assertTrue(hasText(view, "副歌好听"));
            assertEquals(View.GONE, host.findViewById(R.id.loading_layout).getVisibility());
        }
    }
}
