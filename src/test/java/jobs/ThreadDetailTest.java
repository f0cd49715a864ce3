/*
 * Tests of one thread's detail screen and the screens it leads to: paged comments, emoji and
 * anonymous comments, replies, likes, flowers, the share and more sheets, pinning, banning,
 * reporting, and the lists of my threads and collections. Each test seeds the backend Store with
 * boards, users, posts and comments, opens the screens with the intents the app uses, then checks
 * both the screen and the Store. Private fields such as adapters are read through the field
 * helper, and results between screens are passed back by hand through Robolectric's shadows.
 */
package jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ArticalDetailActivity;
import com.example.wls.demo.CollectionActivity;
import com.example.wls.demo.CommentDetailActivtiy;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.PriseListActivity;
import com.example.wls.demo.PublishActivity;
import com.example.wls.demo.ReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import adapter.CommentAdapter;
import backend.Store;
import base.request.AnonymousListLoader;
import bean.CommentListBean;
import cn.lemon.view.adapter.RecyclerAdapter;
import fragment.WBWhiteFragment;
import imagelib.ImagePagerActivity;
import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One thread: its comments and replies, flowers, the share and more sheets, reporting, my threads and collections. */
public class ThreadDetailTest extends AppTest {
    /**
     * Author of most threads, made anew before each test with the 13800000001 account.
     */
    Store.User author;

    @Before
    public void boards() {
        // Boards come from the seed; posts below use "1" for the white board and "2" for the black
        // one.
        boardsOfTheSeed();
        author = newUser("13800000001", "secret1", "甲");
    }

    /**
     * The type extra selects the white or black form of the screen; settle(800) lets the first
     * page of comments load.
     */
    static ArticalDetailActivity open(Store.Post t, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticalDetailActivity.class)
                .putExtra("thread_id", t.id).putExtra("type", type);
        ArticalDetailActivity detail = start(ArticalDetailActivity.class, intent);
        settle(800);
        return detail;
    }

    static List<CommentListBean> comments(ArticalDetailActivity detail) {
        // The comment adapter is a private field of the detail screen, read through the field
        // helper.
        return ((CommentAdapter) field(detail, "discussAdapter")).getItems();
    }

    static View headerText(Activity a, int id) {
        // The thread body, the empty-comments text and the pictures live in the list's header
        // view, not in the activity layout.
        return ((View) field(a, "headView")).findViewById(id);
    }

    static void more(ArticalDetailActivity detail, int item) {
        // detail_share opens the more sheet, in which the item is tapped.
        click(detail, R.id.detail_share);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        settle();
    }

    @Test
    public void readsAThreadWithItsPagedCommentsOrTheEmptyState() {
        Store.Post quiet = post("1", author, "没人理");
        Store.Post busy = post("1", author, "热闹帖");
        // 12 comments against a first page of 10; the newest, 评论12, comes first.
        for (int i = 1; i <= 12; i++) comment(busy, author, "评论" + i);

        ArticalDetailActivity first = open(quiet, "white");
        assertEquals("没人理", ((TextView) headerText(first, R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, headerText(first, R.id.discuss_null).getVisibility());

        ArticalDetailActivity second = open(busy, "white");
        assertEquals(10, comments(second).size());
        assertEquals("评论12", comments(second).get(0).getContent());
        // Scrolling far down loads the next page, which brings the list to all 12.
        list(second).scrollBy(0, 100000);
        waitFor(() -> comments(second).size() == 12);
        assertEquals(View.GONE, headerText(second, R.id.discuss_null).getVisibility());
    }

    @Test
    public void commentsWithAnEmojiAfterTheLoginGateAndAnEmptyTry() {
        Store.Post t = post("1", author, "白帖");
        ArticalDetailActivity detail = open(t, "white");
        // Sending while logged out opens LoginActivity for the LOGIN_RESULT request.
        click(detail, R.id.send_btn);
        org.robolectric.shadows.ShadowActivity.IntentForResult gate = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), gate.intent.getComponent().getClassName());
        assertEquals(ArticalDetailActivity.LOGIN_RESULT, gate.requestCode);

        login("13800000002", "secret2", "乙");
        click(detail, R.id.send_btn);
        assertEquals("请填写内容", lastToast());

        click(detail, R.id.detail_choose_emoji);
        // Faces 0 and 1 are added, then the grid's last cell, the delete key, removes the whole
        // second face, leaving [微笑] before 好 is typed.
        GridView faces = (GridView) detail.findViewById(R.id.Container).findViewById(R.id.face_grid);
        faces.performItemClick(faces, 0, 0);
        faces.performItemClick(faces, 1, 1);
        faces.performItemClick(faces, faces.getCount() - 1, 0);   // the delete key takes the whole "[大笑]"
        type(detail, R.id.detail_edit, text(detail, R.id.detail_edit) + "好");
        assertEquals("[微笑]好", text(detail, R.id.detail_edit));
        click(detail, R.id.send_btn);
        waitFor(() -> "评论成功".equals(lastToast()));
        assertEquals("[微笑]好", store().commentsOf(t.id).get(0).content);
        assertEquals("[微笑]好", comments(detail).get(0).getContent());
        assertEquals(View.GONE, headerText(detail, R.id.discuss_null).getVisibility());
    }

    @Test
    public void blackThreadCommentGoesOutUnderTheCachedIdentity() {
        Store.Post t = post("2", author, "匿名帖");
        comment(t, author, "先来");
        login("13800000002", "secret2", "乙");
        // The anonymous names are loaded and the cached position is set before the screen opens,
        // so the comment goes out under the identity at position 1.
        AnonymousListLoader.loadAnonymousList();
        waitFor(() -> AppContext.getAnonymousList().size() == 3);
        AppContext.aCache.put("anonyposition", "1");
        ArticalDetailActivity detail = open(t, "black");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_choose_layout).getVisibility());
        assertEquals(1, comments(detail).size());
        type(detail, R.id.detail_edit, "悄悄说");
        click(detail, R.id.send_btn);
        waitFor(() -> "评论成功".equals(lastToast()));
        // Position 1 of the list maps to anonymous id "2", shown as 神秘人.
        assertEquals("2", store().commentsOf(t.id).get(0).anonymousId);
        assertEquals("神秘人", comments(detail).get(0).getUsername());
    }

    @Test
    public void repliesToACommentAndTheDetailCountsThem() {
        Store.Post t = post("1", author, "白帖");
        Store.Comment c = comment(t, author, "楼主自评");
        login("13800000002", "secret2", "乙");
        ArticalDetailActivity detail = open(t, "white");
        // Row 0 of the list is the header, so row 1 is the first comment.
        row(list(detail), 1).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(c.id, opened.getStringExtra("id"));
        CommentDetailActivtiy replies = start(CommentDetailActivtiy.class, opened);
        click(replies, R.id.send_btn);
        assertEquals("请填写内容", lastToast());
        type(replies, R.id.detail_edit, "同意");
        click(replies, R.id.send_btn);
        waitFor(() -> "评论成功".equals(lastToast()));
        assertEquals("同意", store().replies.get(0).content);
        // After a reply, the reply screen's result code is DISCUSS_RESULT.
        assertEquals(ArticalDetailActivity.DISCUSS_RESULT, shadowOf(replies).getResultCode());

        // The result is passed back to the detail screen by hand, which then raises that comment's
        // reply count to 1.
        shadowOf(detail).receiveResult(opened, shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
        assertEquals("1", comments(detail).get(0).getReply_num());
        assertEquals("1条回复", ((TextView) row(list(detail), 1).findViewById(R.id.back_num)).getText().toString());
    }

    @Test
    public void likesACommentAndTakesItBack() {
        Store.Post t = post("1", author, "白帖");
        Store.Comment c = comment(t, author, "好评");
        Store.User me = login("13800000002", "secret2", "乙");
        ArticalDetailActivity detail = open(t, "white");
        TextView like = (TextView) row(list(detail), 1).findViewById(R.id.num);
        // Each tap toggles the like: the first adds the user to the likers and shows 1, the second
        // removes them and shows 0.
        like.performClick();
        waitFor(() -> "点赞成功".equals(lastToast()));
        assertTrue(c.likers.contains(me.id));
        assertEquals("1", like.getText().toString());
        like.performClick();
        waitFor(() -> "取消点赞".equals(lastToast()));
        assertFalse(c.likers.contains(me.id));
        assertEquals("0", like.getText().toString());
    }

    @Test
    public void givesAFlowerOnceAfterTheCostDialogAndListsTheGiver() {
        Store.Post t = post("1", author, "白帖");
        Store.User me = login("13800000002", "secret2", "乙");
        ArticalDetailActivity detail = open(t, "white");
        click(detail, R.id.prise_layout);
        // The flower costs points, so a dialog shows the cost first; confirm accepts it.
        confirm();
        waitFor(() -> lastToast() != null && lastToast().startsWith("献花成功"));
        assertEquals(11, me.score);
        assertEquals("1", text(detail, R.id.detail_prise_num));
        click(detail, R.id.prise_layout);
        // A second flower is refused by a toast, and the thread keeps one praiser.
        assertEquals("你已经送过花了^_^~", lastToast());
        assertEquals(1, t.praisers.size());

        headerText(detail, R.id.prise_list).performClick();
        PriseListActivity givers = (PriseListActivity) startNext();
        settle();
        assertEquals(1, ((RecyclerAdapter<?>) field(givers, "adapter")).getItems().size());
    }

    @Test
    public void aFlowerFromAFeedCardWithTooFewPointsIsRefused() {
        Store.Post t = post("1", author, "白帖");
        Store.User me = login("13800000002", "secret2", "乙");
        // 5 points are too few for a flower, so the feed card's flower is refused and the score
        // stays 5.
        me.score = 5;
        start(MainActivity.class);
        // The white feed fragment is reached through its static instance once MainActivity has
        // started.
        WBWhiteFragment white = WBWhiteFragment.instance;
        waitFor(() -> white.articleAdapter.getItems().size() == 1);
        row(list(white.getView()), 0).findViewById(R.id.prise_layout).performClick();
        confirm();
        waitFor(() -> lastToast() != null && lastToast().startsWith("积分不足"));
        assertTrue(t.praisers.isEmpty());
        assertEquals(5, me.score);
    }

    @Test
    public void sharesThroughTheShareSheetAndTheCountRises() {
        Store.Post t = post("1", author, "白帖");
        login("13800000002", "secret2", "乙");
        ArticalDetailActivity detail = open(t, "white");
        // item1 opens the share sheet, in which share_item2 sends the share.
        more(detail, R.id.item1);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_item2).performClick();
        waitFor(() -> t.shareNum == 1);
        assertEquals("分享成功", lastToast());
        assertEquals("1", ((bean.AritcleListBean) field(detail, "aritcleListBean")).getShare_num());
    }

    @Test
    public void collectsAndUncollectsAnothersThreadAndReportsIt() {
        Store.Post t = post("1", author, "白帖");
        Store.User me = login("13800000002", "secret2", "乙");
        ArticalDetailActivity detail = open(t, "white");
        // The delete item is hidden on another user's thread.
        assertEquals(View.GONE, more(detail, R.id.item3, false));
        more(detail, R.id.item2);
        waitFor(() -> t.collectors.contains(me.id));
        assertEquals("收藏成功", lastToast());
        click(detail, R.id.detail_share);
        assertEquals("取消收藏", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item2)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.item2).performClick();
        waitFor(() -> !t.collectors.contains(me.id));

        more(detail, R.id.item6);
        Intent report = nextStarted();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(t.id, report.getStringExtra("thread_id"));
    }

    /** Opens the more sheet and tells whether the item shows; the sheet is closed again. */
    static int more(ArticalDetailActivity detail, int item, boolean unused) {
        click(detail, R.id.detail_share);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        int visibility = sheet.findViewById(item).getVisibility();
        // item7 closes the sheet without acting.
        sheet.findViewById(R.id.item7).performClick();
        settle();
        return visibility;
    }

    @Test
    public void deletesOwnThreadFromTheDetailAndTheFeedDropsIt() {
        Store.User me = login("13800000002", "secret2", "乙");
        Store.Post mine = post("1", me, "我的帖");
        post("1", author, "别人的帖");
        start(MainActivity.class);
        WBWhiteFragment white = WBWhiteFragment.instance;
        waitFor(() -> white.articleAdapter.getItems().size() == 2);
        // Row 1 is the user's own thread, as the remaining item 别人的帖 shows.
        row(list(white.getView()), 1).performClick();
        ArticalDetailActivity detail = (ArticalDetailActivity) startNext();
        settle();
        // On one's own thread the collect item is hidden, while item3 deletes it and closes the
        // detail.
        assertEquals(View.GONE, more(detail, R.id.item2, false));
        more(detail, R.id.item3);
        waitFor(detail::isFinishing);
        assertTrue(mine.removed);
        assertEquals(1, white.articleAdapter.getItems().size());
        assertEquals("别人的帖", white.articleAdapter.getItems().get(0).getContent());
    }

    @Test
    public void theSquaresMasterPinsUnpinsAndBansTheAuthor() {
        Store.User other = newUser("13800000003", "secret3", "丙");
        Store.Post t = post("1", other, "白帖");
        // As the board master, item5 pins and unpins the thread and item4 bans its author from
        // posting in group "1".
        loginAsMaster();
        ArticalDetailActivity detail = open(t, "white");
        more(detail, R.id.item5);
        waitFor(() -> t.top);
        assertEquals("置顶成功", lastToast());
        click(detail, R.id.detail_share);
        assertEquals("取消置顶", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item5)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.item5).performClick();
        waitFor(() -> !t.top);

        more(detail, R.id.item4);
        waitFor(() -> store().groups.get("1").banned.contains(other.id));
        assertEquals("已禁止该用户发帖", lastToast());
    }

    @Test
    public void reportsWithTheTickedReasonsAfterAnEmptyTry() {
        Store.Post t = post("1", author, "白帖");
        Store.User me = login("13800000002", "secret2", "乙");
        ReportActivity report = start(ReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("thread_id", t.id));
        // Reporting with nothing ticked is refused by a toast.
        click(report, R.id.bt_right_to);
        assertEquals("请选择举报内容", lastToast());
        CheckBox second = (CheckBox) report.findViewById(R.id.report_item2);
        CheckBox fourth = (CheckBox) report.findViewById(R.id.report_item4);
        second.setChecked(true);
        fourth.setChecked(true);
        click(report, R.id.bt_right_to);
        waitFor(report::isFinishing);
        assertEquals("举报成功", lastToast());
        // The ticked reasons are sent as their labels joined by "|", in the order of the boxes.
        assertEquals(second.getText() + "|" + fourth.getText(), store().reports.get(0).get("reason"));
        assertEquals(me.id, store().reports.get(0).get("user_id"));
    }

    @Test
    public void myThreadsListsMineAndDeletesOne() {
        Store.User me = login("13800000002", "secret2", "乙");
        Store.Post first = post("1", me, "第一帖");
        post("2", me, "黑板帖");
        post("1", author, "别人的帖");
        PublishActivity mine = start(PublishActivity.class);
        RecyclerAdapter<?> adapter = (RecyclerAdapter<?>) field(mine, "adapter");
        // Only the user's own threads are listed, from both boards; the other author's thread is
        // left out.
        assertEquals(2, adapter.getItems().size());
        RecyclerView rows = list(mine);
        // Row 1 is 第一帖, as the removed flag checked below shows; its delete button asks for a
        // confirm first.
        row(rows, 1).findViewById(R.id.position_id).performClick();
        confirm();
        waitFor(() -> "删除成功".equals(lastToast()));
        assertTrue(first.removed);
        assertEquals(1, adapter.getItems().size());
    }

    @Test
    public void aDeleteAnsweredAfterScrollingAwayRemovesTheThreadDeleted() {
        Store.User me = login("13800000002", "secret2", "乙");
        // Exactly one page of the user's own threads.
        for (int i = 1; i <= Store.PAGE; i++) post("1", me, "第" + i + "帖");
        PublishActivity mine = start(PublishActivity.class);
        RecyclerAdapter<?> adapter = (RecyclerAdapter<?>) field(mine, "adapter");
        Object deleted = adapter.getItems().get(0);
        RecyclerView rows = list(mine);
        layout(rows, 400, 200); // a short screen: a few rows at a time
        RecyclerView.ViewHolder tapped = rows.findViewHolderForAdapterPosition(0);
        synchronized (server) { // the answer comes after the list has scrolled
            click(tapped.itemView.findViewById(R.id.position_id));
            confirm();
            rows.scrollBy(0, 100000);
        }
        // The tapped holder now stands at another position, so the delete must still remove the
        // item that was tapped, as the two checks below show.
        assertTrue(tapped.getAdapterPosition() != 0);
        waitFor(() -> "删除成功".equals(lastToast()));
        assertEquals(Store.PAGE - 1, adapter.getItems().size());
        assertFalse(adapter.getItems().contains(deleted));
    }

    @Test
    public void myCollectionsDropAThreadUncollectedInItsDetail() {
        Store.Post t = post("1", author, "收藏帖");
        Store.User me = login("13800000002", "secret2", "乙");
        // The thread starts out collected, so the collection list shows it.
        t.collectors.add(me.id);
        CollectionActivity collection = start(CollectionActivity.class);
        RecyclerAdapter<?> adapter = (RecyclerAdapter<?>) field(collection, "adapter");
        assertEquals(1, adapter.getItems().size());
        row(list(collection), 0).performClick();
        Intent opened = shadowOf(collection).getNextStartedActivityForResult().intent;
        ArticalDetailActivity detail = start(ArticalDetailActivity.class, opened);
        more(detail, R.id.item2);
        waitFor(() -> t.collectors.isEmpty());
        // Going back finishes the detail, and answer then passes its result to the collection
        // screen, which drops the thread.
        click(detail, R.id.bt_left_img);
        answer(collection, opened, detail);
        assertEquals(0, adapter.getItems().size());
    }

    @Test
    public void picturesOpenFullScreenAtTheTappedOneAndSave() {
        Store.Post t = post("1", author, "有图");
        // Two pictures; the second one is tapped, so the pager opens at index 1 and shows 2/2.
        t.images.add(server.base + "/files/seed/white.png");
        t.images.add(server.base + "/files/seed/black.png");
        ArticalDetailActivity detail = open(t, "white");
        ((android.view.ViewGroup) headerText(detail, R.id.img_linear)).getChildAt(1).findViewById(1).performClick();
        Intent full = nextStarted();
        assertEquals(1, full.getIntExtra("image_index", -1));
        ImagePagerActivity pager = (ImagePagerActivity) start(ImagePagerActivity.class, full);
        assertEquals("2/2", text(pager, R.id.image_pager_index));
        click(pager, R.id.image_pager_save);
        waitFor(() -> lastToast() != null);
        assertTrue(lastToast(), lastToast().startsWith("图片已保存到"));
        // The text after the prefix is the path of the saved file, which must not be empty.
        assertTrue(new java.io.File(lastToast().substring("图片已保存到".length())).length() > 0);
    }
}
