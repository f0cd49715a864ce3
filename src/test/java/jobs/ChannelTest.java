/*
 * Tests the channel screens against the local server: the channels tab in MainActivity, the nearby
 * and hot discover lists, a channel's feed, card and member list, creating a channel, editing and
 * managing one, and the list of one's own channels. channel() writes a Store.Group straight into
 * the store. Tests then change that same record's members, bans, description and logo, and read
 * them back to see what the app sent. Several tests hold the server lock while tapping or closing
 * a screen, so the answer arrives after the list has scrolled, the screen has closed or a second
 * request is in flight.
 */
package jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ArticalDetailActivity;
import com.example.wls.demo.ChannelControlActivity;
import com.example.wls.demo.ChannelDatumActivity;
import com.example.wls.demo.ChannelDetailActivity;
import com.example.wls.demo.ChannelMemberActivity;
import com.example.wls.demo.ChannelTranslateActivity;
import com.example.wls.demo.IntegralActivity;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.MoreChannelActivity;
import com.example.wls.demo.MyChannelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import adapter.ArticleAdapter2;
import backend.Store;
import bean.PersonBeen;
import base.request.AnonymousListLoader;
import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.RecyclerAdapter;
import fragment.CaegoryFragment;
import fragment.ChannelMoreLeftFragment;
import fragment.ChannelMoreRightFragment;
import support.AppTest;
import support.Pictures;
import util.ApiConfig;
import util.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelTest extends AppTest {

    // ---- helpers ----

    /** A channel on the server, made by the given master, who is its first member. */
    private Store.Group channel(String name, Store.User master, double lat, double lng) {
        // The group is built and stored under the server lock, so the server never sees it half
        // filled.
        synchronized (server) {
            Store.Group g = new Store.Group();
            // Ids come from the store's own counter, so a new group does not clash with stored
            // records.
            g.id = store().id();
            g.name = name;
            // typeId "11" is the category that the form and the my-channels list show as 美食;
            // choosing 旅行 in the form stores "12".
            g.typeId = "11";
            g.userId = master.id;
            g.lat = lat;
            g.lng = lng;
            // The master is added as a member, so a fresh channel counts one member.
            g.members.add(master.id);
            store().groups.put(g.id, g);
            return g;
        }
    }

    private static int indexOf(CaegoryFragment tab, Store.Group g) {
        // Finds the group's position in the tab's loaded list by id, or -1 when it is absent; the
        // long-click calls pass this position because the rows follow the list's order.
        for (int i = 0; i < tab.channels.size(); i++) if (tab.channels.get(i).getId().equals(g.id)) return i;
        return -1;
    }

    private MainActivity channelsTab() {
        // The app configuration is loaded before MainActivity starts. switchTab(1) then shows the
        // channels tab, and settle lets its first load arrive.
        loadAppConfig();
        MainActivity main = start(MainActivity.class);
        main.switchTab(1);
        settle();
        return main;
    }

    // ---- 1. the channels tab ----

    @Test
    public void channelsTabListsFollowedChannelsOpensLeavesAndLeadsOn() {
        Store.User me = login("13800000001", "secret1", "我");
        Store.User other = newUser("13800000002", "secret2", "他");
        Store.Group mine = channel("我的社群", me, 0, 0);
        Store.Group theirs = channel("他的社群", other, 0, 0);
        theirs.members.add(me.id);
        channelsTab();
        CaegoryFragment tab = CaegoryFragment.instance;
        ListView list = (ListView) tab.getView().findViewById(R.id.drag_listView);
        assertEquals(2, list.getAdapter().getCount());

        // the next start shows the cached list at once, then the server's
        Store.Group fresh = channel("新社群", other, 0, 0);
        fresh.members.add(me.id);
        // A second MainActivity, built fresh: before its tab is shown, the list already holds the
        // two cached channels, and the third appears only after the server answers.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, CaegoryFragment.instance.channels.size());
        again.switchTab(1);
        waitFor(() -> CaegoryFragment.instance.channels.size() == 3);
        tab = CaegoryFragment.instance;
        list = (ListView) tab.getView().findViewById(R.id.drag_listView);

        list.performItemClick(null, indexOf(tab, theirs), 0);
        // A tap opens the channel with its id passed as group_id.
        assertEquals(theirs.id, nextStarted().getStringExtra("group_id"));

        // a master may not leave; anyone else confirms and leaves
        list.getOnItemLongClickListener().onItemLongClick(list, null, indexOf(tab, mine), 0);
        // Long-pressing my own channel is refused with 不能删除自己创建的社群 and asks nothing.
        assertEquals("不能删除自己创建的社群", lastToast());
        synchronized (server) {   // two leaves in flight at once
            list.getOnItemLongClickListener().onItemLongClick(list, null, indexOf(tab, theirs), 0);
            confirm();
            list.getOnItemLongClickListener().onItemLongClick(list, null, indexOf(tab, fresh), 0);
            confirm();
        }
        settle();
        assertFalse(theirs.members.contains(me.id) || fresh.members.contains(me.id));
        // Both leaves are applied, leaving only my own channel, at position 0.
        assertEquals(1, tab.channels.size());
        assertEquals(0, indexOf(tab, mine));

        // The title bar's left button and the add button both open discovery; the right button
        // opens the create gate.
        tab.getView().findViewById(R.id.title_bar).findViewById(R.id.bt_left_back).performClick();
        assertEquals(MoreChannelActivity.class.getName(), nextStarted().getComponent().getClassName());
        tab.getView().findViewById(R.id.add_more_img).performClick();
        assertEquals(MoreChannelActivity.class.getName(), nextStarted().getComponent().getClassName());
        tab.getView().findViewById(R.id.title_bar).findViewById(R.id.bt_right_to).performClick();
        assertEquals(ChannelTranslateActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- 2. discover channels ----

    @Test
    public void discoverListsNearbyAndHotFollowsInStepAndOpens() {
        Store.User me = login("13800000001", "secret1", "我");
        Store.User other = newUser("13800000002", "secret2", "他");
        // The device is placed at 30.0, 120.0, so the near channel about 0.01 degrees away heads
        // the nearby list.
        UserSession.getInstance().setLatitude(30.0);
        UserSession.getInstance().setLongitude(120.0);
        Store.Group far = channel("远的", other, 40.0, 116.0);
        Store.Group near = channel("近的", other, 30.01, 120.01);
        Store.User fan = newUser("13800000003", "secret3", "粉");
        // The far channel gets an extra follower, which puts it first in the hot list.
        far.members.add(fan.id);
        // Nine more channels make eleven in all, one more than a first hot page of ten.
        for (int i = 0; i < 9; i++) channel("社群" + i, other, 0, 0);
        channelsTab();
        MoreChannelActivity more = start(MoreChannelActivity.class);
        ChannelMoreLeftFragment nearby = ChannelMoreLeftFragment.instance;
        ChannelMoreRightFragment hot = ChannelMoreRightFragment.instance;
        View nearList = nearby.getView().findViewById(R.id.recycler_view);
        View hotList = hot.getView().findViewById(R.id.recycler_view);
        assertEquals("近的", text(row(nearList, 0), R.id.name_channel));
        assertEquals("远的", text(row(hotList, 0), R.id.name_channel));

        // Following from the nearby row updates the same channel's row in the hot list, at
        // position 1, and adds it to the channels tab.
        click(row(nearList, 0).findViewById(R.id.cha_linear));
        assertEquals("关注成功", lastToast());
        assertTrue(near.members.contains(me.id));
        assertEquals("已关注", text(row(nearList, 0), R.id.cha_tv));
        assertEquals("已关注", text(row(hotList, 1), R.id.cha_tv));
        assertEquals(1, CaegoryFragment.instance.channels.size());
        // a long press on it in the channels tab asks to leave
        ListView followed = (ListView) CaegoryFragment.instance.getView().findViewById(R.id.drag_listView);
        followed.getOnItemLongClickListener().onItemLongClick(followed, null, 0, 0);
        // The long press asks before leaving; the dialog is dismissed so nothing changes.
        assertEquals("是否退出改社群？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Unfollowing from the hot row undoes all three: the store membership, the nearby row's
        // label and the tab's list.
        click(row(hotList, 1).findViewById(R.id.cha_linear));
        assertEquals("已取消", lastToast());
        assertFalse(near.members.contains(me.id));
        assertEquals("关注", text(row(nearList, 0), R.id.cha_tv));
        assertEquals(0, CaegoryFragment.instance.channels.size());

        row(hotList, 0).performClick();
        // A tap on a hot row opens that channel's feed with its id as group_id.
        assertEquals(far.id, nextStarted().getStringExtra("group_id"));

        // the hot list's next page brings the eleventh channel only
        click(more, R.id.right_bt);
        // right_bt switches to the hot list; laying out a short list and scrolling to the end asks
        // for the next page.
        RecyclerView hotRows = ((RefreshRecyclerView) hotList).getRecyclerView();
        layout(hotRows, 400, 300);
        hotRows.scrollBy(0, 100000);
        waitFor(() -> ((RecyclerAdapter<?>) hotRows.getAdapter()).getItems().size() > 10);
        // The further settle after more than ten appear shows that no extra page comes in: exactly
        // 11 items.
        settle(1500);
        assertEquals(11, ((RecyclerAdapter<?>) hotRows.getAdapter()).getItems().size());
    }

    @Test
    public void aFollowAnsweredAfterScrollingAwayCountsForTheChannelTapped() {
        login("13800000001", "secret1", "我");
        Store.User other = newUser("13800000002", "secret2", "他");
        UserSession.getInstance().setLatitude(30.0);
        UserSession.getInstance().setLongitude(120.0);
        // Store.PAGE channels, each 0.01 degrees further north, so the nearby order starts with
        // 社群1.
        for (int i = 1; i <= Store.PAGE; i++) channel("社群" + i, other, 30.0 + i / 100.0, 120.0);
        channelsTab();
        start(MoreChannelActivity.class);
        RecyclerView rows = list(ChannelMoreLeftFragment.instance.getView());
        layout(rows, 400, 300); // a short screen: a few rows at a time
        RecyclerView.ViewHolder tapped = rows.findViewHolderForAdapterPosition(0);
        synchronized (server) { // the answer comes after the list has scrolled
            click(tapped.itemView.findViewById(R.id.cha_linear));
            rows.scrollBy(0, 100000);
        }
        // The holder that was tapped now shows another position. After the answer, the row at
        // position 0 must still read 已关注 and 关注:2 (master plus me), and position 1 must stay
        // unfollowed.
        assertTrue(tapped.getAdapterPosition() != 0);
        settle();
        rows.scrollBy(0, -100000);
        assertEquals("已关注", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.cha_tv));
        assertEquals("关注:2", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.channel_follow));
        assertEquals("关注", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.cha_tv));
    }

    // ---- 3. a channel's feed ----

    private static Intent feed(Store.Group g, String type) {
        // type is left null for an ordinary channel; "black" turns on the anonymous comment bar.
        return new Intent(RuntimeEnvironment.getApplication(), ChannelDetailActivity.class)
                .putExtra("group_id", g.id).putExtra("type", type);
    }

    private static ArticleAdapter2 articles(Activity a) {
        // The adapter of the activity's recycler, which holds the loaded posts.
        return (ArticleAdapter2) list(a).getAdapter();
    }

    @Test
    public void feedPagesJoinsBehindLoginAndPostsPicturesUnlessBanned() throws Exception {
        Store.User other = newUser("13800000002", "secret2", "他");
        Store.Group g = channel("摄影社", other, 0, 0);
        for (int i = 0; i < 12; i++) post(g.id, other, "帖子" + i);
        ChannelDetailActivity feed = start(ChannelDetailActivity.class, feed(g, null));
        assertEquals("摄影社", text(feed, R.id.title_view));
        // Twelve posts: the first page shows ten, and scrolling to the end brings in the last two.
        assertEquals(10, articles(feed).getItems().size());
        RecyclerView rows = list(feed);
        layout(rows, 400, 300);
        rows.scrollBy(0, 100000);   // to the end: the next page
        // feed is reassigned further down, so the lambda needs this effectively final copy.
        ChannelDetailActivity first = feed;
        waitFor(() -> articles(first).getItems().size() == 12);
        // Joining while logged out opens LoginActivity instead.
        click(feed, R.id.join_btn);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        Store.User me = login("13800000001", "secret1", "我");
        g.banned.add(me.id);
        feed = start(ChannelDetailActivity.class, feed(g, null));
        click(feed, R.id.action_a);
        // A banned member trying to post gets 你已经被该社群禁止发帖子了^_^.
        assertEquals("你已经被该社群禁止发帖子了^_^", lastToast());
        g.banned.remove(me.id);
        // With the ban lifted, joining adds the membership at once and hides the join button.
        click(feed, R.id.join_btn);
        assertTrue(g.members.contains(me.id));
        assertEquals(View.GONE, feed.findViewById(R.id.join_btn).getVisibility());

        // the picker, then the publish screen with the chosen picture
        Pictures.onDevice(Collections.singletonList(picture("photo.png", 64, 48)));
        click(feed, R.id.action_a);
        Activity picker = startNext();
        ((GridView) picker.findViewById(R.id.select_picture_grid)).performItemClick(null, 0, 0);
        click(picker, R.id.select_picture_done);
        Activity publish = startNext();
        settle(1000);
        type(publish, R.id.push_title, "今天的照片");
        click(publish, R.id.bt_right_to);
        // The store reaching thirteen posts in this channel shows the new post has arrived.
        waitFor(() -> store().threadCount(g) == 13);
        Store.Post made = null;
        for (Store.Post t : store().threads.values()) if (t.content.equals("今天的照片")) made = t;
        assertEquals(me.id, made.userId);
        assertEquals(1, made.images.size());
    }

    @Test
    public void aFailedNextPageIsAskedAgainAndAnArticleDeletedInItsDetailLeavesTheFeed() {
        Store.User me = login("13800000001", "secret1", "我");
        Store.Group g = channel("摄影社", me, 0, 0);
        for (int i = 0; i < 25; i++) post(g.id, me, "帖子" + i);
        ChannelDetailActivity feed = start(ChannelDetailActivity.class, feed(g, null));
        RecyclerView rows = list(feed);
        layout(rows, 400, 300);
        String url = ApiConfig.Endpoints.groupThreadListUrl;
        // The static endpoint is pointed at an address where the request fails, and is put back in
        // finally so a thrown scroll does not leave it broken for other tests.
        ApiConfig.Endpoints.groupThreadListUrl = "http://127.0.0.1:9/api/groupThreadList";   // the network fails
        try {
            rows.scrollBy(0, 100000);
            settle(1500);
        } finally {
            ApiConfig.Endpoints.groupThreadListUrl = url;
        }
        // The failed page adds nothing, so there are still ten posts.
        assertEquals(10, articles(feed).getItems().size());

        click(row(rows, 0).findViewById(R.id.comment_layout));
        // Opening a post's comments starts the detail screen for a result; it is started here by
        // hand with that same intent.
        Intent opened = shadowOf(feed).getNextStartedActivityForResult().intent;
        ArticalDetailActivity detail = start(ArticalDetailActivity.class, opened);
        ThreadDetailTest.more(detail, R.id.item3);   // delete
        waitFor(detail::isFinishing);
        answer(feed, opened, detail);
        assertEquals(9, articles(feed).getItems().size());
        // Twenty-five posts 帖子0 to 帖子24 are shown newest first. Deleting the top one, 帖子24, leaves
        // nine, with 帖子23 first.
        assertEquals("帖子23", articles(feed).getItems().get(0).getContent());

        rows.scrollBy(0, -100000);
        rows.scrollBy(0, 100000);   // the page that failed comes now
        waitFor(() -> articles(feed).getItems().size() > 9);
        // The retried page adds ten more, giving 19.
        assertEquals(19, articles(feed).getItems().size());
    }

    @Test
    public void feedCommentsInlineUnderTheAnonymousIdentityPickedOnABlackChannel() {
        Store.User other = newUser("13800000002", "secret2", "他");
        Store.Group g = channel("树洞", other, 0, 0);
        Store.Post t = post(g.id, other, "说说心事");
        Store.User me = login("13800000001", "secret1", "我");
        AnonymousListLoader.loadAnonymousList();   // as the black board does when it starts
        settle();
        ChannelDetailActivity feed = start(ChannelDetailActivity.class, feed(g, "black"));
        // Tapping a post in a black channel shows the inline comment bar together with the
        // identity chooser.
        click(row(feed.findViewById(R.id.recycler_view), 0));
        assertEquals(View.VISIBLE, feed.findViewById(R.id.button_id).getVisibility());
        assertEquals(View.VISIBLE, feed.findViewById(R.id.detail_choose_layout).getVisibility());
        click(feed, R.id.send_btn);
        // An empty comment is refused with 请填写内容.
        assertEquals("请填写内容", lastToast());

        click(feed, R.id.detail_choose_layout);
        ListView identities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.push_listview);
        // The second identity in the popup list; the stored comment then carries anonymousId "2".
        click(identities.getAdapter().getView(1, null, identities).findViewById(R.id.item_layout));
        type(feed, R.id.detail_edit, "抱抱");
        click(feed, R.id.send_btn);
        assertEquals("评论成功", lastToast());
        Store.Comment c = store().commentsOf(t.id).get(0);
        assertEquals(me.id, c.userId);
        assertEquals("2", c.anonymousId);
        // The post's comment count becomes 1 and the inline bar hides once sent.
        assertEquals("1", articles(feed).getItems().get(0).getComment_num());
        assertEquals(View.GONE, feed.findViewById(R.id.button_id).getVisibility());
    }

    // ---- 4. a channel's card ----

    private static Intent card(Store.Group g) {
        return new Intent(RuntimeEnvironment.getApplication(), ChannelDatumActivity.class).putExtra("groupId", g.id);
    }

    @Test
    public void cardShowsMembersQuitsAndFollowsInStepAndInvites() {
        Store.User me = login("13800000001", "secret1", "我");
        Store.User other = newUser("13800000002", "secret2", "他");
        Store.User fan = newUser("13800000003", "secret3", "粉");
        Store.Group g = channel("跑步", other, 0, 0);
        // local is the place name the card shows at the start of its location line.
        g.local = "西湖";
        g.members.add(fan.id);
        g.members.add(me.id);
        channelsTab();
        // Before the card opens, the channel is followed and sits first in the tab.
        assertEquals(0, indexOf(CaegoryFragment.instance, g));
        ChannelDatumActivity card = start(ChannelDatumActivity.class, card(g));
        assertEquals("跑步", text(card, R.id.channel_name));
        assertEquals("这个群主很懒，什么也没有介绍", text(card, R.id.channel_desc));
        assertTrue(text(card, R.id.channel_location).startsWith("西湖 ("));
        // Three members: the master, the fan and me.
        assertEquals("3", text(card, R.id.channel_number));
        assertEquals(3, ((ViewGroup) card.findViewById(R.id.channel_member)).getChildCount());
        assertEquals(View.GONE, card.findViewById(R.id.btn_control).getVisibility());

        // Quitting asks first and drops the channel from the tab at once, while following again
        // asks nothing.
        click(card, R.id.btn_join);
        confirm();
        assertFalse(g.members.contains(me.id));
        assertEquals("关注社群", text(card, R.id.btn_join));
        assertEquals(-1, indexOf(CaegoryFragment.instance, g));
        click(card, R.id.btn_join);
        assertTrue(g.members.contains(me.id));
        assertEquals("退出社群", text(card, R.id.btn_join));

        // the member list: the master first, a row opens a profile
        click(card, R.id.btn_chengyuan);
        Activity members = startNext();
        View list = members.findViewById(R.id.attention_list);
        assertEquals("他", text(row(list, 0), R.id.item_member_name));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_qunzhu).getVisibility());
        assertEquals(3, ((RecyclerView) list).getAdapter().getItemCount());
        row(list, 1).performClick();
        // Row 1 is the fan, whose profile opens with the id extra.
        assertEquals(fan.id, nextStarted().getStringExtra("id"));

        click(card, R.id.btn_invite);
        Activity invite = startNext();
        // The weixin invite answers with 分享成功.
        click(invite, R.id.invite_weixin);
        assertEquals("分享成功", lastToast());
    }

    @Test
    public void memberListAsksAgainForAPageThatFailedAndIgnoresAnAnswerOnceClosed() {
        Store.Group g = channel("跑步", newUser("13800000002", "x", "他"), 0, 0);
        // Twenty-five more members join. The first page gives 11 rows, and the retried second page
        // brings it to 21, ten more.
        for (int i = 0; i < 25; i++) g.members.add(newUser("139000000" + (10 + i), "x", "员" + i).id);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChannelMemberActivity.class).putExtra("group_id", g.id);
        ChannelMemberActivity members = start(ChannelMemberActivity.class, open);
        RecyclerView list = (RecyclerView) members.findViewById(R.id.attention_list);
        assertEquals(11, list.getAdapter().getItemCount());
        synchronized (server) {
            // Removing the group makes the next page fail; once it is put back, a second onLoad
            // asks for that page again.
            store().groups.remove(g.id);
        }
        members.onLoad();
        settle();
        synchronized (server) {
            store().groups.put(g.id, g);
        }
        members.onLoad();
        settle();
        assertEquals(21, list.getAdapter().getItemCount());

        synchronized (server) { // the first page answers once the screen is closed
            // A second member screen is built and destroyed while the lock is held, so its first
            // answer arrives after destroy; the settle afterwards must run through without error.
            Robolectric.buildActivity(ChannelMemberActivity.class, open).setup().destroy();
        }
        settle();
    }

    @Test
    public void cardOfMyOwnChannelRefusesQuittingAndOffersManaging() {
        Store.User me = login("13800000001", "secret1", "我");
        Store.Group g = channel("我的", me, 0, 0);
        ChannelDatumActivity card = start(ChannelDatumActivity.class, card(g));
        click(card, R.id.btn_join);
        // The master quitting is refused with a toast and the membership stays.
        assertEquals("你是群主，不能退出该社群！", lastToast());
        assertTrue(g.members.contains(me.id));
        click(card, R.id.btn_control);
        Intent next = nextStarted();
        assertEquals(ChannelControlActivity.class.getName(), next.getComponent().getClassName());
        // Managing opens ChannelControlActivity with the id passed as channelId.
        assertEquals(g.id, next.getStringExtra("channelId"));
    }

    // ---- 5. create a channel ----

    @Test
    public void createChannelThroughTheCardGateAndTheFormSpendsTheCard() throws Exception {
        Store.User me = login("13800000001", "secret1", "我");
        card(me, "3", 1);   // 社群卡
        grantPictures();
        Pictures.onDevice(Collections.singletonList(picture("photo.png", 64, 48)));
        channelsTab();
        // The tab's create button leads to the gate, which shows the one card.
        click(CaegoryFragment.instance.getView().findViewById(R.id.title_bar).findViewById(R.id.bt_right_to));
        Activity gate = startNext();
        assertEquals("社群卡X1（用积分换）", text(gate, R.id.tv_jifen));
        click(gate, R.id.channel_null);
        Activity form = startNext();
        // The form's category starts at 美食.
        assertEquals("美食", text(form, R.id.classification));

        click(form, R.id.checkBox);
        click(form, R.id.submit);
        // Submitting without a logo is refused with 请上传头像图片.
        assertEquals("请上传头像图片", lastToast());
        click(form, R.id.image_icon);
        Intent asked = nextStarted();
        // The picker is started by hand from the intent the form asked for, and its result is
        // handed back with answer.
        Activity picker = start(asked);
        ((GridView) picker.findViewById(R.id.select_picture_grid)).performItemClick(null, 0, 0);
        answer(form, asked, picker);

        click(form, R.id.text_channel_name);
        AlertDialog names = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) names.findViewById(R.id.edit_nickname)).setText("一二三四五六七八九十一二三四五六七八九十");
        confirm();
        assertEquals("不能超过20个字", lastToast());
        click(form, R.id.text_channel_name);
        ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_nickname)).setText("周末骑行");
        confirm();
        click(form, R.id.text_classification);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.right_listview)).performItemClick(null, 1, 0);
        settle();
        assertEquals("旅行", text(form, R.id.classification));
        click(form, R.id.text_location);
        asked = nextStarted();
        Activity places = start(asked);
        settle();
        ((ListView) places.findViewById(R.id.poi_list)).performItemClick(null, 0, 0);
        answer(form, asked, places);

        click(form, R.id.submit);
        waitFor(() -> "创建成功".equals(lastToast()));
        Store.Group made = null;
        for (Store.Group g : store().channels()) if (g.name.equals("周末骑行")) made = g;
        assertEquals(me.id, made.userId);
        assertEquals("12", made.typeId);
        // The logo URL ends in a file name the store holds, so the upload and the create request
        // refer to the same file.
        assertTrue(store().files.containsKey(made.logo.substring(made.logo.lastIndexOf('/') + 1)));
        assertEquals(text(form, R.id.location), made.local);
        // Creating spends the one card of type "3".
        assertEquals(0, store().unusedCards(me.id, "3"));
        assertEquals(MyChannelActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void createGateWithoutACardLeadsToEarningPoints() {
        login("13800000001", "secret1", "我");
        AppContext.setPersonBeen(new PersonBeen());   // the profile is not loaded yet: nothing to go on
        Activity early = start(ChannelTranslateActivity.class);
        click(early, R.id.channel_null);
        // With no profile, the gate's button does nothing and the screen stays open.
        assertFalse(early.isFinishing());
        channelsTab();
        Activity gate = start(ChannelTranslateActivity.class);
        // Once the tab has loaded the profile, the gate shows zero cards; the button asks, then
        // opens IntegralActivity and finishes the gate.
        assertEquals("社群卡X0（用积分换）", text(gate, R.id.tv_jifen));
        click(gate, R.id.channel_null);
        confirm();
        assertEquals(IntegralActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(gate.isFinishing());

        Activity mine = start(MyChannelActivity.class);
        // My channels with none shows the same button, which takes the same path.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.channel_null).getVisibility());
        click(mine, R.id.channel_null);
        confirm();
        assertEquals(IntegralActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- 6. edit, 7. manage, 8. my channels ----

    private static Intent control(Store.Group g) {
        return new Intent(RuntimeEnvironment.getApplication(), ChannelControlActivity.class).putExtra("channelId", g.id);
    }

    @Test
    public void editChannelSignatureAndLogoFromTheManageScreen() throws Exception {
        Store.User me = login("13800000001", "secret1", "我");
        Store.Group g = channel("骑行", me, 0, 0);
        grantPictures();
        Pictures.onDevice(Collections.singletonList(picture("photo.png", 64, 48)));
        Activity manage = start(ChannelControlActivity.class, control(g));
        click(manage, R.id.bt_right_to);
        Activity edit = start(nextStarted());

        // A blank, a fifty-one-character text and a valid one, in that order; the first two are
        // refused with toasts and only the last is saved.
        String[] tries = {" ", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多", "欢迎骑友"};
        for (String signature : tries) {
            click(edit, R.id.text_signature);
            ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_signature)).setText(signature);
            confirm();
            if (signature.equals(" ")) assertEquals("请输入社群签名", lastToast());
            else if (signature.length() > 50) assertEquals("不能超过50个字", lastToast());
        }
        assertEquals("修改成功", lastToast());
        assertEquals("欢迎骑友", g.desc);
        // A saved signature sets result code 203 for the screen that opened the editor.
        assertEquals(203, shadowOf(edit).getResultCode());

        click(edit, R.id.image_icon_linear);
        Intent asked = nextStarted();
        Activity picker = start(asked);
        ((GridView) picker.findViewById(R.id.select_picture_grid)).performItemClick(null, 0, 0);
        answer(edit, asked, picker);
        // The logo upload is awaited on the store record.
        waitFor(() -> !g.logo.isEmpty());
        assertTrue(store().files.containsKey(g.logo.substring(g.logo.lastIndexOf('/') + 1)));
    }

    @Test
    public void manageChannelPinsAndRejectsThreadsAndBansMembers() {
        Store.User me = login("13800000001", "secret1", "我");
        Store.User fan = newUser("13800000003", "secret3", "粉");
        Store.Group g = channel("骑行", me, 0, 0);
        g.members.add(fan.id);
        Store.Post older = post(g.id, fan, "旧帖");
        Store.Post newer = post(g.id, fan, "新帖");
        // Kept as a controller so the test can later pause, stop and destroy the screen itself.
        ActivityController<ChannelControlActivity> screen = Robolectric.buildActivity(ChannelControlActivity.class, control(g)).setup();
        settle();
        ChannelControlActivity manage = screen.get();
        View threads = manage.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        // Newer posts come first.
        assertEquals("新帖", text(row(threads, 0), R.id.content));
        click(row(threads, 0).findViewById(R.id.to_top));
        confirm();
        // Pinning and unpinning each ask first, flip the store's top flag and change the button
        // label.
        assertTrue(newer.top);
        assertEquals("取消置顶", text(row(threads, 0), R.id.to_top));
        click(row(threads, 0).findViewById(R.id.to_top));
        confirm();
        assertFalse(newer.top);
        click(row(threads, 1).findViewById(R.id.delete));
        confirm();
        // Deleting marks the post rejected and drops it from the list.
        assertTrue(older.rejected);
        assertEquals(1, ((RefreshRecyclerView) threads).getRecyclerView().getAdapter().getItemCount());

        click(manage, R.id.radio2);
        View members = manage.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        // The master's row hides its ban button as INVISIBLE.
        assertEquals(View.INVISIBLE, row(members, 0).findViewById(R.id.to_top).getVisibility());
        assertEquals("粉", text(row(members, 1), R.id.name));
        click(row(members, 1).findViewById(R.id.to_top));
        confirm();
        assertTrue(g.banned.contains(fan.id));
        // Banning asks first, records the ban in the store and turns the label into 取消禁止.
        assertEquals("取消禁止", text(row(members, 1), R.id.to_top));
        click(row(members, 1).findViewById(R.id.to_top));
        confirm();
        assertFalse(g.banned.contains(fan.id));
        RecyclerView memberRows = ((RefreshRecyclerView) members).getRecyclerView();
        pull((SwipeRefreshLayout) memberRows.getParent());
        settle(1500);
        // A pull to refresh reloads the same two members.
        assertEquals(2, ((RecyclerAdapter<?>) memberRows.getAdapter()).getItems().size());
        // leaving within a refresh's delay: its late reply finds the list gone
        pull((SwipeRefreshLayout) memberRows.getParent());
        screen.pause().stop().destroy();
        settle(1500);
    }

    @Test
    public void aBanAnsweredAfterScrollingAwayMarksTheMemberBanned() {
        Store.User me = login("13800000001", "secret1", "我");
        Store.Group g = channel("骑行", me, 0, 0);
        // Store.PAGE - 1 members plus the master make exactly one full page.
        for (int i = 1; i < Store.PAGE; i++) g.members.add(newUser("1380000010" + i, "secret2", "成员" + i).id);
        ChannelControlActivity manage = start(ChannelControlActivity.class, control(g));
        click(manage, R.id.radio2);
        RecyclerView rows = list(manage.getSupportFragmentManager().getFragments().get(1).getView());
        layout(rows, 400, 300); // a short screen: a few rows at a time
        RecyclerView.ViewHolder tapped = rows.findViewHolderForAdapterPosition(1);
        synchronized (server) { // the answer comes after the list has scrolled
            click(tapped.itemView.findViewById(R.id.to_top));
            confirm();
            rows.scrollBy(0, 100000);
        }
        // The tapped holder now shows another position. The ban must still land on member 1's row,
        // and row 2 keeps 禁止发帖.
        assertTrue(tapped.getAdapterPosition() != 1);
        settle();
        rows.scrollBy(0, -100000);
        assertEquals("取消禁止", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.to_top));
        assertEquals("禁止发帖", text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.to_top));
    }

    @Test
    public void myChannelsListsMineManagesAndOpensOne() {
        Store.User me = login("13800000001", "secret1", "我");
        Store.User other = newUser("13800000002", "secret2", "他");
        channel("第一个", me, 0, 0);
        Store.Group second = channel("第二个", me, 0, 0);
        channel("别人的", other, 0, 0).members.add(me.id);
        Activity mine = start(MyChannelActivity.class);
        View list = mine.findViewById(R.id.recycler_view);
        assertEquals(2, ((RefreshRecyclerView) list).getRecyclerView().getAdapter().getItemCount());
        assertEquals(View.GONE, mine.findViewById(R.id.channel_null).getVisibility());
        // The later of my two channels, 第二个, heads the list.
        assertEquals("第二个", text(row(list, 0), R.id.channel_nick));
        assertEquals("美食", text(row(list, 0), R.id.channel_name));
        // The settings button opens managing with the id as channelId; a tap on the row opens the
        // feed with group_id.
        click(row(list, 0).findViewById(R.id.channel_setting));
        Intent next = nextStarted();
        assertEquals(ChannelControlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(second.id, next.getStringExtra("channelId"));
        row(list, 0).performClick();
        assertEquals(second.id, nextStarted().getStringExtra("group_id"));
    }
}
