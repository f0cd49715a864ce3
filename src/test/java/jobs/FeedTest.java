/*
 * Robolectric tests that drive the home tab's white and black boards through the app's real
 * screens against the in-memory backend Store that AppTest exposes. Each test seeds users and
 * threads with newUser and post, logs in when it needs to, and starts MainActivity. It then
 * reaches the board fragments through their static instance fields. waitFor polls until
 * asynchronous loads and sends have reached the adapters, and only then do the assertions run.
 * Publishing runs from MainActivity's right button to a type dialog and then to
 * PushPicturesActivity, and each outcome is checked both in the Store and in the feed adapter.
 */
package jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ArticalDetailActivity;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.PushPicturesActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import backend.Store;
import bean.AritcleListBean;
import fragment.WBBlackFragment;
import fragment.WBWhiteFragment;
import imagelib.SelectPictureActivity;
import support.AppTest;
import util.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's white and black squares: browsing, identities, quick comments and publishing. */
public class FeedTest extends AppTest {

    /**
     * JUnit runs this before every test, so each test starts after boardsOfTheSeed() has been
     * applied.
     */
    @Before
    public void boards() {
        boardsOfTheSeed();
    }

    @Test
    public void whiteSquarePagesRefreshesShowsPinnedHeaderAndOpensAThread() {
        // Twelve white threads fill more than one page: the first load is expected to show 10
        // items, newest first, and scrolling to the end is expected to bring in the remaining 2.
        Store.User author = newUser("13800000001", "secret1", "甲");
        for (int i = 1; i <= 12; i++) post("1", author, "白帖" + i);
        post("2", author, "黑帖");
        // Pins whichever thread the store iterates first; the header assertion below expects that
        // thread to be 白帖1, shown apart from the list items.
        store().threads.values().iterator().next().top = true;
        start(MainActivity.class);
        final WBWhiteFragment white = WBWhiteFragment.instance;
        waitFor(() -> white.articleAdapter.getItems().size() == 10);
        assertEquals("白帖12", white.articleAdapter.getItems().get(0).getContent());
        assertEquals("白帖1", text(white.getView(), R.id.head_tv_one));
        // Row 0 of the list is the pinned header, not a thread, so the rows after it are shifted
        // by one.
        assertEquals(400, row(list(white.getView()), 0).getWidth());   // the header spans the list

        // An oversized scroll reaches the bottom whatever the row heights are, which triggers the
        // next page: 10 + 2 = 12 items.
        list(white.getView()).scrollBy(0, 100000);
        waitFor(() -> white.articleAdapter.getItems().size() == 12);

        post("1", author, "新帖");
        // Pulling to refresh reloads from the first page, so the count drops back to 10 and the
        // thread posted just before the pull comes first.
        pull((SwipeRefreshLayout) list(white.getView()).getParent());
        waitFor(() -> white.articleAdapter.getItems().size() == 10);
        assertEquals("新帖", white.articleAdapter.getItems().get(0).getContent());

        // Row 1, not row 0, because the header occupies row 0; the click hands the whole item bean
        // to the detail screen as a serialized extra.
        row(list(white.getView()), 1).performClick();
        Intent open = nextStarted();
        assertEquals(ArticalDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("white", open.getStringExtra("type"));
        assertEquals("新帖", ((AritcleListBean) open.getSerializableExtra("AritcleListBean")).getContent());
    }

    @Test
    public void blackSquareLoadsIdentitiesAndCommentsUnderThePickedOne() {
        Store.User author = newUser("13800000001", "secret1", "甲");
        Store.Post t = post("2", author, "匿名帖");
        login("13800000002", "secret2", "乙");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.wb_black);
        final WBBlackFragment black = WBBlackFragment.instance;
        // Both the thread list and the identity list load asynchronously, so the test waits for
        // both; with no choice made yet, the stored position is "0".
        waitFor(() -> black.adapter.getItems().size() == 1 && AppContext.getAnonymousList().size() == 3);
        assertEquals("0", AppContext.aCache.getAsString("anonyposition"));

        black.getView().findViewById(R.id.detail_choose_layout).performClick();
        // The identity popup is reached by reflection on the fragment's chooseMenu and its
        // popupWindow.
        ListView identities = (ListView) ((android.widget.PopupWindow) field(field(black, "chooseMenu"), "popupWindow"))
                .getContentView().findViewById(R.id.push_listview);
        identities.getAdapter().getView(1, null, identities).findViewById(R.id.item_layout).performClick();
        assertEquals("1", AppContext.aCache.getAsString("anonyposition"));

        // Opens the quick-comment box for the first card. Sending empty text is rejected with a
        // toast before any request is made.
        row(list(black.getView()), 0).findViewById(R.id.comment_layout).performClick();
        View box = black.getView();
        box.findViewById(R.id.send_btn).performClick();
        assertEquals("请填写内容", lastToast());
        ((android.widget.EditText) box.findViewById(R.id.detail_edit)).setText("我来了");
        box.findViewById(R.id.send_btn).performClick();
        waitFor(() -> "评论成功".equals(lastToast()));
        Store.Comment c = store().commentsOf(t.id).get(0);
        assertEquals("我来了", c.content);
        // Position 1 in the identity list is expected to go out as anonymous id "2", and the card
        // shows the comment under the identity's name, not the user's.
        assertEquals("2", c.anonymousId);
        assertEquals("1", black.adapter.getItems().get(0).getComment_num());
        assertEquals("神秘人", black.adapter.getItems().get(0).getComment_list().get(0).getUsername());
    }

    @Test
    public void quickCommentOnTheWhiteSquareAsksForLoginThenRaisesTheCount() {
        Store.User author = newUser("13800000001", "secret1", "甲");
        Store.Post t = post("1", author, "白帖");
        MainActivity main = start(MainActivity.class);
        WBWhiteFragment white = WBWhiteFragment.instance;
        waitFor(() -> white.articleAdapter.getItems().size() == 1);
        row(list(white.getView()), 0).findViewById(R.id.comment_layout).performClick();
        ((android.widget.EditText) white.getView().findViewById(R.id.detail_edit)).setText("沙发");
        white.getView().findViewById(R.id.send_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("13800000002", "secret2", "乙");
        white.getView().findViewById(R.id.send_btn).performClick();
        waitFor(() -> "评论成功".equals(lastToast()));
        assertEquals("沙发", store().commentsOf(t.id).get(0).content);
        // White-board comments carry an empty anonymous id, and the card lists the commenter's
        // real user name.
        assertEquals("", store().commentsOf(t.id).get(0).anonymousId);
        assertEquals("1", white.articleAdapter.getItems().get(0).getComment_num());
        assertEquals("乙", white.articleAdapter.getItems().get(0).getComment_list().get(0).getUsername());
    }

    @Test
    public void publishWithPicturesFromTheCameraButtonPutsTheThreadOnTopOfItsFeed() throws Exception {
        Store.User author = newUser("13800000001", "secret1", "甲");
        post("1", author, "旧帖");
        Store.User me = login("13800000002", "secret2", "乙");
        MainActivity main = start(MainActivity.class);
        final WBWhiteFragment white = WBWhiteFragment.instance;
        waitFor(() -> white.articleAdapter.getItems().size() == 1);

        // The right button first opens a dialog to choose the kind of post; push_article leads to
        // PushPicturesActivity.
        click(main, R.id.bt_right_to);
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.push_article).performClick();
        PushPicturesActivity push = (PushPicturesActivity) startNext();
        click(push, R.id.bt_right_to);
        assertEquals("请简单描述一下吧^-^", lastToast());

        grantPictures();
        click(push, R.id.choose_picture);
        Intent picker = nextStarted();
        assertEquals(SelectPictureActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(9, picker.getIntExtra("intent_max_num", 0));
        ArrayList<String> picked = new ArrayList<>();
        // Two images of 2000x1000 and 2001x1000, since (2000 + 1) / 2 is 1000 in integer division.
        for (int i = 0; i < 2; i++) picked.add(picture("p" + i + ".png", 2000 + i, (2000 + i) / 2));
        shadowOf(push).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", picked));
        // pictureFiles fills asynchronously after the picker result arrives, so the test polls its
        // size before publishing.
        final ArrayList<?> files = (ArrayList<?>) field(push, "pictureFiles");
        waitFor(() -> files.size() == 2);

        type(push, R.id.push_title, "今天的晚霞");
        click(push, R.id.bt_right_to);
        waitFor(push::isFinishing);
        assertEquals("发布成功", lastToast());
        // The new thread is looked up by the id of the feed's first item, which proves that the
        // feed was refreshed with the new thread on top.
        Store.Post t = store().threads.get(white.articleAdapter.getItems().get(0).getId());
        assertEquals("今天的晚霞", t.content);
        assertEquals(me.id, t.userId);
        assertEquals("1", t.groupId);
        assertEquals("2", t.type);
        assertEquals(2, t.images.size());
        assertEquals(2, white.articleAdapter.getItems().size());
        // Each picked picture is expected to be uploaded as one stored file.
        assertTrue(store().files.size() == 2);
    }

    @Test
    public void leavingWhilePicturesAreCompressedIsQuiet() {
        login("13800000002", "secret2", "乙");
        grantPictures();
        ActivityController<PushPicturesActivity> screen = Robolectric.buildActivity(PushPicturesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PushPicturesActivity.class).putExtra("group_id", "1").putExtra("typeModel", "white")).setup();
        PushPicturesActivity push = screen.get();
        click(push, R.id.choose_picture);
        shadowOf(push).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture",
                new ArrayList<>(Collections.singletonList(picture("big.png", 3000, 2000)))));
        // Tearing down in lifecycle order before the background work finishes; settle lets that
        // work run its course on the dead screen.
        screen.pause().stop().destroy();   // before it is compressed
        settle(1500);
    }

    @Test
    public void publishOnTheBlackBoardGoesOutUnderTheIdentity() {
        login("13800000002", "secret2", "乙");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.wb_black);
        final WBBlackFragment black = WBBlackFragment.instance;
        waitFor(() -> AppContext.getAnonymousList().size() == 3);
        // Position "2" is expected to be 小透明, sent as anonymous id "3".
        AppContext.aCache.put("anonyposition", "2");
        click(main, R.id.bt_right_to);
        ShadowDialog.getLatestDialog().findViewById(R.id.push_pictures).performClick();
        // the picture type asks for the camera first
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The first click on push_pictures does not open the screen without the camera permission;
        // the click after granting it does.
        ShadowDialog.getLatestDialog().findViewById(R.id.push_pictures).performClick();
        PushPicturesActivity push = (PushPicturesActivity) startNext();
        assertEquals("小透明", text(push, R.id.nickname));
        type(push, R.id.push_title, "说点悄悄话");
        click(push, R.id.bt_right_to);
        waitFor(push::isFinishing);
        // Lets the black feed reload after publishing so that its first item is the new thread.
        settle(1500);
        Store.Post t = store().threads.values().iterator().next();
        assertEquals("2", t.groupId);
        assertEquals("3", t.anonymousId);
        assertEquals("小透明", black.adapter.getItems().get(0).getUsername());
    }

    @Test
    public void aClosedPinnedHeaderStaysAwayForTheDayAndFlowersAndQuickCommentsReachTheirCards() {
        Store.User author = newUser("13800000001", "secret1", "甲");
        post("1", author, "置顶帖").top = true;
        post("1", author, "普通帖");
        login("13800000002", "secret2", "乙");
        UserSession.getInstance().deductScore(true);
        start(MainActivity.class);
        final WBWhiteFragment white = WBWhiteFragment.instance;
        waitFor(() -> white.articleAdapter.getItems().size() == 2);
        // Row 1 is the first thread because the header is row 0; praise given on the detail screen
        // is expected to raise only that thread's card, so the other card stays at "0".
        row(list(white.getView()), 1).performClick();
        ArticalDetailActivity detail = (ArticalDetailActivity) startNext();
        click(detail, R.id.prise_layout);
        waitFor(() -> "1".equals(white.articleAdapter.getItems().get(0).getPraise_num()));
        assertEquals("0", white.articleAdapter.getItems().get(1).getPraise_num());

        // The close button is searched from the root view, so the header's own view hierarchy does
        // not matter.
        white.getView().getRootView().findViewById(R.id.head_img_close).performClick();
        assertTrue(UserSession.getInstance().isWhiteHeadClosed());
        // With the header closed, row 0 is now the first thread itself.
        row(list(white.getView()), 0).findViewById(R.id.comment_layout).performClick();
        ((android.widget.EditText) white.getView().findViewById(R.id.detail_edit)).setText("顶");
        white.getView().findViewById(R.id.send_btn).performClick();
        waitFor(() -> "评论成功".equals(lastToast()));
        assertEquals("1", white.articleAdapter.getItems().get(0).getComment_num());
        forgetScreens();
        start(MainActivity.class);
        WBWhiteFragment again = WBWhiteFragment.instance;
        waitFor(() -> again.articleAdapter.getItems().size() == 2);
        // Two rows means only the threads; the header did not come back after the restart on the
        // same day.
        assertEquals(2, list(again.getView()).getAdapter().getItemCount());

        // on a later day the header is back
        UserSession.getInstance().setWhiteDate("2000-01-01");
        forgetScreens();
        start(MainActivity.class);
        WBWhiteFragment later = WBWhiteFragment.instance;
        // Three rows means the header is back in front of the two threads once the stored close
        // date is in the past.
        waitFor(() -> list(later.getView()).getAdapter().getItemCount() == 3);
    }
}
