/*
 * Robolectric tests of the music board: the main screen's music tiles, the track list with its
 * play, pause and resume buttons, a track's discussion screen with picture uploads and posting,
 * the thread reply flow, paging of the track list, and the hot and new comment fragments. Each
 * test starts from the seeded server store and the app config loaded in the @Before method. It
 * drives activities through clicks and typed text, then checks both the screen and the store. It
 * uses waitFor wherever the app answers asynchronously. Store changes made by a test itself are
 * done while holding the server's lock.
 */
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.ArticleListAdapter;
import app.dialog.LoadingDialogs;
import backend.Store;
import bean.AritcleListBean;
import cn.lemon.view.adapter.RecyclerAdapter;
import fragment.MusicCommentHotFragment;
import fragment.MusicCommentNewFragment;
import fragment.RefreshPageFragment;
import music.MusicManager;
import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicTest extends AppTest {

    /**
     * Runs before each test: loads the config, then registers every seeded track's audio so that
     * playback in any test can prepare without a real file.
     */
    @Before
    public void loadConfigAndAudio() {
        // the app's start-up config (WelcomeActivity does this): board ids, the music board 900 included
        loadAppConfig();
        // Guards what the rest of the class relies on: the loaded config names 900 as the music
        // board, whose tracks are 901 to 903.
        assertEquals("900", AppContext.getMusic_group_id());
        for (String id : new String[]{"901", "902", "903"}) {
            // ShadowMediaPlayer needs MediaInfo for a data source before it can prepare it; each
            // track's URL gets a 60000 ms duration and a 0 ms preparation delay, so a play request
            // reaches the playing state without an artificial wait.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(store().groups.get(id).musicUrl),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** The row of the activity's list that shows the text, all rows laid out. */
    static View row(Activity activity, String text) {
        // Laying the list out 4000 pixels tall binds every row, so find can reach rows a normal
        // screen height would leave unbound; rowOf then maps the matched view to its row, so
        // callers can click the row or look up its buttons.
        RecyclerView rows = list(activity);
        layout(rows, 400, 4000);
        View found = find(rows, text);
        assertNotNull("no row " + text, found);
        return rowOf(found);
    }

    @Test
    public void musicTabTilesOpenTheListThePromotionAndTheRankingBehindLogin() {
        // The music tab is page 2 of the first tab's pager; once settle has let the pager attach
        // it, its fragment is taken by the same index from the child fragment manager.
        MainActivity main = start(MainActivity.class);
        main.switchTab(0);
        RefreshPageFragment.instance.viewPager.setCurrentItem(2);
        settle();
        View tab = RefreshPageFragment.instance.getChildFragmentManager().getFragments().get(2).getView();
        tab.findViewById(R.id.music_layout).performClick();
        assertEquals(MusicListActivity.class.getName(), nextStarted().getComponent().getClassName());
        tab.findViewById(R.id.goods_exchange).performClick();
        assertEquals(ExchangeBookActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Unlike the list and exchange tiles, the flower tile is gated by login.
        tab.findViewById(R.id.flower_layout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logging in starts an activity of its own; that intent is consumed so the next assertion
        // sees only the flower tile's intent.
        login("13800000001", "secret1", "听众");
        nextStarted();
        tab.findViewById(R.id.flower_layout).performClick();
        assertEquals(FlowerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void musicListShowsTheBoardsTracksAndPlaysPausesAndResumesFromTheRow() {
        MusicListActivity list = start(MusicListActivity.class);
        // Three rows, one per seeded track 901 to 903.
        assertEquals(3, list(list).getAdapter().getItemCount());
        row(list, "夏夜的风").findViewById(R.id.music_play).performClick();
        // Playing starts only after the player prepares, so the test waits before checking; settle
        // then lets the toast for the new track show.
        waitFor(() -> MusicManager.getPlayService().isPlaying());
        settle();
        assertEquals("即将播放夏夜的风", lastToast());
        assertEquals(901, MusicManager.getPlayService().getPlayingMusic().getId());
        // A second tap on the same row pauses and a third resumes, both checked at once without
        // waiting, unlike the first play.
        row(list, "夏夜的风").findViewById(R.id.music_play).performClick();
        assertTrue(MusicManager.getPlayService().isPausing());
        row(list, "夏夜的风").findViewById(R.id.music_play).performClick();
        assertTrue(MusicManager.getPlayService().isPlaying());
        // Switching to another track needs a wait because its source must prepare; the condition
        // checks both the playing id and the playing state.
        row(list, "雨后").findViewById(R.id.music_play).performClick();
        waitFor(() -> MusicManager.getPlayService().getPlayingMusic().getId() == 903 && MusicManager.getPlayService().isPlaying());
        row(list, "雨后").findViewById(R.id.music_play).performClick();
        assertTrue(MusicManager.getPlayService().isPausing());
        row(list, "夏夜的风").findViewById(R.id.music_play).performClick(); // another track while paused plays it
        waitFor(() -> MusicManager.getPlayService().getPlayingMusic().getId() == 901);

        // A tap on the row itself, not its play button, opens the track's discussion with the
        // track name in the header.
        row(list, "清晨小调").performClick();
        Activity next = startNext();
        assertEquals(MusicCommentActivity.class, next.getClass());
        assertEquals("清晨小调", text(next, R.id.music_name));
    }

    /**
     * Opens a track's discussion the way a user does, from the list row, and returns the activity
     * that tap started.
     */
    MusicCommentActivity openDiscussion(String name) {
        MusicListActivity list = start(MusicListActivity.class);
        row(list, name).performClick();
        return (MusicCommentActivity) startNext();
    }

    @Test
    public void discussionListsTheTracksThreadsAndPostsACommentWithPictures() throws Exception {
        Store.User me = login("13800000002", "secret2", "乐迷");
        // One seeded thread on 901 sets the starting count at 1, so the comment posted below must
        // raise it to 2.
        post("901", me, "好听");
        MusicCommentActivity music = openDiscussion("夏夜的风");
        assertEquals("1讨论", text(music, R.id.comment_num));
        assertEquals(2, list(music).getAdapter().getItemCount());

        // An empty send is refused with a toast before anything is posted.
        click(music, R.id.send_btn);
        assertEquals("请简单描述一下吧^-^", lastToast());

        View addPic = music.findViewById(R.id.add_pic);
        // Without the storage permission the first tap asks for it instead of opening the picker;
        // after grantPictures the second tap opens the picker, limited to 9 pictures.
        addPic.performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(music).getLastRequestedPermission().requestedPermissions[0]);
        nextStarted(); // the permission request, not the picker
        grantPictures();
        addPic.performClick();
        Intent picker = nextStarted();
        assertEquals(9, picker.getIntExtra("intent_max_num", 0));
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(picture("a.jpg", 64, 48), picture("b.jpg", 64, 48)));
        // The picker's answer carries the chosen file paths; the activity turns them into
        // thumbnails behind a loading dialog, so the test waits for it to close. Two pictures plus
        // the add button make three children.
        shadowOf(music).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", picked));
        waitFor(() -> LoadingDialogs.progressDialog == null);
        assertEquals(3, ((ViewGroup) music.findViewById(R.id.detail_img_linear)).getChildCount());

        // Held before sending, so the later assertion checks that this same view was updated in
        // place.
        TextView count = (TextView) music.findViewById(R.id.comment_num);
        type(music, R.id.detail_edit, "真好听");
        click(music, R.id.send_btn);
        // The store's thread count for 901 goes from 1 to 2 when the post arrives; settle lets the
        // reply update the screen.
        waitFor(() -> store().threadCount(store().groups.get("901")) == 2);
        settle();
        Store.Post posted = null;
        for (Store.Post t : store().threads.values()) if (t.content.equals("真好听")) posted = t;
        assertEquals("901", posted.groupId);
        assertEquals(me.id, posted.userId);
        assertEquals(2, posted.images.size());
        assertEquals("发布成功", lastToast());
        assertEquals("2讨论", count.getText().toString());
        // The new thread sits at index 0 of the adapter, ahead of the older one, and the input is
        // cleared.
        assertEquals("真好听", ((AritcleListBean) ((ArticleListAdapter) list(music).getAdapter()).getItems().get(0)).getContent());
        assertEquals("", text(music, R.id.detail_edit));
        // The list activity that opened the discussion also shows the new count on the track's
        // row.
        assertNotNull(find(row(MusicListActivity.instance, "夏夜的风"), "2讨论"));
    }

    @Test
    public void aPictureTakenOffKeepsTheOthersFilesApart() {
        login("13800000002", "secret2", "乐迷");
        MusicCommentActivity music = openDiscussion("夏夜的风");
        grantPictures();
        ViewGroup thumbs = (ViewGroup) music.findViewById(R.id.detail_img_linear);
        // Two picker rounds: a and b first, then c alone. Before the single-picture round, the
        // first thumbnail's view with id 0 is clicked.
        String[][] batches = {{picture("a.jpg", 64, 48), picture("b.jpg", 32, 32)}, {picture("c.jpg", 48, 48)}};
        for (String[] batch : batches) {
            if (batch.length == 1) thumbs.getChildAt(0).findViewById(0).performClick();   // a is taken off
            music.findViewById(R.id.add_pic).performClick();
            shadowOf(music).receiveResult(nextStarted(), Activity.RESULT_OK,
                    new Intent().putExtra("intent_selected_picture", new ArrayList<>(Arrays.asList(batch))));
            waitFor(() -> LoadingDialogs.progressDialog == null);
        }
        assertEquals(3, thumbs.getChildCount());   // b, c and the add button

        type(music, R.id.detail_edit, "两张图");
        click(music, R.id.send_btn);
        // Posting with b and c; the wait is for the only thread on 901.
        waitFor(() -> store().threadCount(store().groups.get("901")) == 1);
        List<byte[]> sent = new ArrayList<>();
        // Each image URL ends in the stored file's name, so the text after the last '/' looks up
        // the uploaded bytes; b (32x32) and c (48x48) must arrive as two different files.
        for (String url : store().threads.values().iterator().next().images)
            sent.add(store().files.get(url.substring(url.lastIndexOf('/') + 1)).bytes);
        assertEquals(2, sent.size());
        assertFalse(Arrays.equals(sent.get(0), sent.get(1)));   // b and c, each its own file
    }

    @Test
    public void coverPlaysAndPausesTheTrackAndSendingNeedsLogin() {
        MusicCommentActivity music = openDiscussion("清晨小调");
        // 清晨小调 is 902 and has no threads, so the empty-discussion view shows.
        assertEquals(View.VISIBLE, music.findViewById(R.id.discuss_null).getVisibility());
        // The cover image controls playback: the first tap prepares and plays 902; later taps
        // pause and resume.
        click(music, R.id.music_bg);
        waitFor(() -> MusicManager.getPlayService().isPlaying());
        assertEquals(902, MusicManager.getPlayService().getPlayingMusic().getId());
        settle();
        assertEquals("即将播放清晨小调", lastToast());
        click(music, R.id.music_bg);
        assertTrue(MusicManager.getPlayService().isPausing());
        click(music, R.id.music_bg);
        assertTrue(MusicManager.getPlayService().isPlaying());

        // Logged out, a non-empty send goes to login instead of posting.
        type(music, R.id.detail_edit, "好");
        click(music, R.id.send_btn);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCommentOpensItsThreadWhoseAnswerUpdatesTheCount() {
        Store.User me = login("13800000003", "secret3", "乐评人");
        post("903", me, "钢琴真美");
        MusicCommentActivity music = openDiscussion("雨后");
        // A tap on the thread row opens its detail; the intent is kept so the detail's result can
        // be handed back for it.
        row(music, "钢琴真美").performClick();
        Intent open = nextStarted();
        ArticalDetailActivity detail = (ArticalDetailActivity) start(ArticalDetailActivity.class, open);
        type(detail, R.id.detail_edit, "同感");
        click(detail, R.id.send_btn);
        // The reply becomes the store's first comment; after the back key, answer hands the
        // detail's result back to the discussion, and the first row's comment count must then read
        // 1.
        waitFor(() -> store().comments.size() == 1);
        settle();
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        answer(music, open, detail);
        assertEquals("1", ((AritcleListBean) ((ArticleListAdapter) list(music).getAdapter()).getItems().get(0)).getComment_num());
    }

    @Test
    public void listTakesTheBoardFromTheCachedConfigAndPagesOnUntilAnEmptyPage() {
        // Nine more music tracks, 950 to 958, under board 900 give 12 with the three seeded ones;
        // they are added while holding the server lock.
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
        RecyclerAdapter<?> adapter = (RecyclerAdapter<?>) view.getAdapter();
        // The first page holds 10 of the 12.
        assertEquals(10, adapter.getItems().size());
        // A 700-pixel list shows only a few rows, so scrolling to the end triggers the next page:
        // 2 more items, then an empty page that sets isNoMore and leaves the count at 12.
        layout(view, 400, 700);
        view.scrollBy(0, 100000);
        waitFor(() -> adapter.getItems().size() == 12);
        view.scrollBy(0, 100000);
        waitFor(adapter::isNoMore);
        assertEquals(12, adapter.getItems().size());
    }

    @Test
    public void hotAndNewCommentListsShowTheMusicItemsComments() {
        Store.User me = newUser("13800000004", "secret4", "评论员");
        // One comment is on a 902 thread and one on a thread of board 1; each fragment must list
        // only the first, so a count of 1 shows that comments outside the music board are left
        // out.
        comment(post("902", me, "曲"), me, "副歌好听");
        comment(post("1", me, "白板帖"), me, "不是音乐");
        for (Fragment fragment : new Fragment[]{new MusicCommentHotFragment(), new MusicCommentNewFragment()}) {
            // Each fragment gets a bare host activity, and commitNow attaches it synchronously;
            // once loaded, the loading layout must be gone.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            settle();
            RecyclerView view = list(host);
            layout(view, 400, 4000);
            assertEquals(1, ((RecyclerAdapter<?>) view.getAdapter()).getItems().size());
            assertNotNull(find(view, "副歌好听"));
            assertEquals(View.GONE, host.findViewById(R.id.loading_layout).getVisibility());
        }
    }
}
