package jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ChannelDetailActivity;
import com.example.wls.demo.ChannelTranslateActivity;
import com.example.wls.demo.MainActivity;
import com.example.wls.demo.MoreChannelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.Store;
import base.request.AppConfigLoader;
import cn.lemon.view.RefreshRecyclerView;
import fragment.CaegoryFragment;
import fragment.ChannelMoreLeftFragment;
import fragment.ChannelMoreRightFragment;
import support.AppTest;
import util.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChannelTest extends AppTest {

    // ---- helpers ----

    /** A channel on the server, made by the given master, who is its first member. */
    private Store.Group channel(String name, Store.User master, double lat, double lng) {
        synchronized (server) {
            Store.Group g = new Store.Group();
            g.id = store().id();
            g.name = name;
            g.typeId = "11";
            g.userId = master.id;
            g.lat = lat;
            g.lng = lng;
            g.members.add(master.id);
            store().groups.put(g.id, g);
            return g;
        }
    }

    private Store.Post post(Store.Group g, Store.User author, String text) {
        synchronized (server) {
            Store.Post t = new Store.Post();
            t.id = store().id();
            t.userId = author.id;
            t.groupId = g.id;
            t.content = text;
            store().threads.put(t.id, t);
            return t;
        }
    }

    /** The row view at the position of a refresh list, laid out as on screen. */
    private static View row(View refreshList, int position) {
        RecyclerView list = ((RefreshRecyclerView) refreshList).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void tap(View v) {
        v.performClick();
        settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int indexOf(CaegoryFragment tab, Store.Group g) {
        for (int i = 0; i < tab.channels.size(); i++) if (tab.channels.get(i).getId().equals(g.id)) return i;
        return -1;
    }

    private MainActivity channelsTab() {
        AppConfigLoader.loadAppConfig();   // as the splash screen does
        waitFor(() -> !TextUtils.isEmpty(AppContext.getWhite_group_id()));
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
        channel("新社群", other, 0, 0).members.add(me.id);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, CaegoryFragment.instance.channels.size());
        settle();
        tab = CaegoryFragment.instance;
        assertEquals(3, tab.channels.size());
        list = (ListView) tab.getView().findViewById(R.id.drag_listView);

        list.performItemClick(null, indexOf(tab, theirs), 0);
        assertEquals(theirs.id, nextStarted().getStringExtra("group_id"));

        // a master may not leave; anyone else confirms and leaves
        list.getOnItemLongClickListener().onItemLongClick(list, null, indexOf(tab, mine), 0);
        assertEquals("不能删除自己创建的社群", lastToast());
        list.getOnItemLongClickListener().onItemLongClick(list, null, indexOf(tab, theirs), 0);
        confirm();
        assertFalse(theirs.members.contains(me.id));
        assertEquals(2, tab.channels.size());
        assertEquals(-1, indexOf(tab, theirs));

        tab.getView().findViewById(R.id.title_bar).findViewById(R.id.bt_left_back).performClick();
        assertEquals(MoreChannelActivity.class.getName(), nextStarted().getComponent().getClassName());
        tab.getView().findViewById(R.id.title_bar).findViewById(R.id.bt_right_to).performClick();
        assertEquals(ChannelTranslateActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- 2. discover channels ----

    @Test
    public void discoverListsNearbyAndHotFollowsInStepAndOpens() {
        Store.User me = login("13800000001", "secret1", "我");
        Store.User other = newUser("13800000002", "secret2", "他");
        UserSession.getInstance().setLatitude(30.0);
        UserSession.getInstance().setLongitude(120.0);
        Store.Group far = channel("远的", other, 40.0, 116.0);
        Store.Group near = channel("近的", other, 30.01, 120.01);
        Store.User fan = newUser("13800000003", "secret3", "粉");
        far.members.add(fan.id);
        channelsTab();
        MoreChannelActivity more = start(MoreChannelActivity.class);
        ChannelMoreLeftFragment nearby = ChannelMoreLeftFragment.instance;
        ChannelMoreRightFragment hot = ChannelMoreRightFragment.instance;
        View nearList = nearby.getView().findViewById(R.id.recycler_view);
        View hotList = hot.getView().findViewById(R.id.recycler_view);
        assertEquals("近的", text(row(nearList, 0), R.id.name_channel));
        assertEquals("远的", text(row(hotList, 0), R.id.name_channel));

        tap(row(nearList, 0).findViewById(R.id.cha_linear));
        assertEquals("关注成功", lastToast());
        assertTrue(near.members.contains(me.id));
        assertEquals("已关注", text(row(nearList, 0), R.id.cha_tv));
        assertEquals("已关注", text(row(hotList, 1), R.id.cha_tv));
        assertEquals(1, CaegoryFragment.instance.channels.size());

        tap(row(hotList, 1).findViewById(R.id.cha_linear));
        assertEquals("已取消", lastToast());
        assertFalse(near.members.contains(me.id));
        assertEquals("关注", text(row(nearList, 0), R.id.cha_tv));
        assertEquals(0, CaegoryFragment.instance.channels.size());

        row(hotList, 0).performClick();
        assertEquals(far.id, nextStarted().getStringExtra("group_id"));
    }
}
