/*
 * Robolectric tests that build the app's dialogs, popup menu and recycler and scroll helpers
 * inside a freshly set-up plain Activity, then check what they show and which callbacks fire. Each
 * test wires listeners that record into local lists or one-element int arrays, since anonymous
 * classes can only touch effectively final locals. The layout helper gives a view a width and
 * height before child views are read, and settle runs after clicks, attaching and scrolls before
 * their effects are asserted. The Rows adapter gives rows of a fixed height, so the recycler tests
 * can predict pixel positions.
 */
package jobs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog.AddLinkDialog;
import app.dialog.ChannelDialog;
import app.dialog.LoadingDialogs;
import app.dialog.QrCodeDialog;
import app.popup.PopupMenu;
import bean.ChannelBean;
import support.AppTest;
import util.recyclerUtils.BaseRecyclerAdapter;
import util.recyclerUtils.BaseViewHolder;
import util.recyclerUtils.DividerItemDecoration;
import util.recyclerUtils.MyRecyclerView;
import util.recyclerUtils.MyScrollView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ComponentsTest extends AppTest {

    /**
     * setup() drives the activity through create, start and resume before returning it; every call
     * builds a new activity, so tests that need the same one keep it in a local.
     */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Rows of 100 px for the recycler parts. */
    static class Rows extends BaseRecyclerAdapter<String> {
        /**
         * super receives an empty list, and then count labels row0, row1 and so on are added to
         * the inherited dataList, so the adapter holds exactly count items.
         */
        Rows(Activity activity, int count) {
            super(activity, new ArrayList<String>());
            for (int i = 0; i < count; i++) dataList.add("row" + i);
        }

        @Override
        protected BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            // Each row matches the parent's width and is exactly 100 px tall; the divider, header
            // and scroll tests derive their expected tops and visible ranges from this height.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new BaseViewHolder(row) {
            };
        }

        /**
         * Binding is left empty because only the rows' height matters to these tests, not their
         * content.
         */
        @Override
        protected void onBindItemHolder(BaseViewHolder holder, int position) {
        }
    }

    @Test
    public void qrCodeDialogShowsTheVoucherAndTheQrCodeOfItsInput() throws Exception {
        QrCodeDialog dialog = new QrCodeDialog(host(), R.style.no_frame_dialog);
        // The dialog is already showing straight after construction, with no separate show call.
        assertTrue(dialog.isShowing());
        dialog.setVoucher("2026-12-31", "No.1024", "街角咖啡", "voucher:1024");
        assertEquals("街角咖啡", ((TextView) dialog.findViewById(R.id.business_name)).getText().toString());
        assertEquals("No.1024", ((TextView) dialog.findViewById(R.id.code_number)).getText().toString());
        // The QR image is read back as a bitmap and must be 300 px wide.
        Bitmap code = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.code_img)).getDrawable()).getBitmap();
        assertEquals(300, code.getWidth());
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The pixels are decoded with ZXing, which proves the image really encodes setVoucher's
        // fourth argument, not just that some image was set.
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("voucher:1024", new QRCodeReader().decode(read).getText());
    }

    @Test
    public void addLinkDialogChecksNameThenAddressAndHandsOnTheTrimmedLink() {
        final List<String> got = new ArrayList<>();
        AddLinkDialog dialog = new AddLinkDialog(host(), R.style.no_frame_dialog);
        dialog.setCallback(new AddLinkDialog.AddLinkCallback() {
            public void onSubmit(String name, String address) {
                got.add(name + "|" + address);
            }
        });
        // The same OK button is clicked three times, so each stage of the check is seen in turn.
        View ok = dialog.findViewById(R.id.id_dialog_cleanchache_ok);
        ok.performClick();
        // With both fields empty, the name is checked first and its toast is shown.
        assertEquals("请输入链接名称", lastToast());
        ((EditText) dialog.findViewById(R.id.add_link_name)).setText(" 官网 ");
        ok.performClick();
        assertEquals("请输入链接地址", lastToast());
        // Neither rejected click reached the callback.
        assertTrue(got.isEmpty());
        ((EditText) dialog.findViewById(R.id.add_link_address)).setText(" http://example.com ");
        ok.performClick();
        settle();
        // Both values arrive with their surrounding spaces trimmed, joined here as name|address,
        // and a successful submit closes the dialog.
        assertEquals(Arrays.asList("官网|http://example.com"), got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void popupMenuShowsItemsWithIconsAndReportsTheTappedOne() {
        Activity activity = host();
        final List<Integer> tapped = new ArrayList<>();
        PopupMenu menu = new PopupMenu(activity, new String[]{"文字", "图片"},
                new int[]{R.drawable.music_play, R.drawable.music_pause});
        menu.setListener(new PopupMenu.OnPopupItemListener() {
            public void onItemClick(int position) {
                tapped.add(position);
            }
        });
        // The anchor is attached to the activity's content view before menu.show uses it.
        View anchor = new View(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(anchor);
        menu.show(anchor);
        // The popup is taken from the application shadow as the most recently created PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.push_listview);
        // The list is laid out at 320 by 180 so that its item views exist; child 1 is the second
        // item, so it pairs the second label with the second icon.
        layout(list, 320, 180);
        View second = list.getChildAt(1);
        assertEquals("图片", ((TextView) second.findViewById(R.id.pop_text)).getText().toString());
        assertEquals(R.drawable.music_pause,
                shadowOf(((ImageView) second.findViewById(R.id.pop_img)).getDrawable()).getCreatedFromResId());
        // Tapping the item's layout reports its position, 1, and dismisses the popup.
        second.findViewById(R.id.item_layout).performClick();
        assertEquals(Arrays.asList(1), tapped);
        assertFalse(popup.isShowing());
    }

    @Test
    public void dividerIsDrawnBetweenTheRowsOfAVerticalList() {
        Activity activity = host();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows(activity, 3));
        list.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, 2, Color.RED));
        layout(list, 400, 600);
        final List<RectF> red = new ArrayList<>();
        // This canvas only records the drawRect calls made with red paint, so the divider's
        // rectangles can be compared exactly.
        list.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                if (paint.getColor() == Color.RED) red.add(new RectF(left, top, right, bottom));
            }
        });
        // There is one divider under each of the three rows, including the last.
        assertEquals(3, red.size());
        // The rows are 100 px tall and the divider is 2 px: row 0 spans 0 to 100 and its divider
        // 100 to 102, row 1 starts at 102 and ends at 202, and its divider spans 202 to 204, each
        // across the full 400 px width.
        assertEquals(new RectF(0, 100, 400, 102), red.get(0));
        assertEquals(new RectF(0, 202, 400, 204), red.get(1));
        // The decoration pushes each following row down by the divider's thickness.
        assertEquals(102, list.getChildAt(1).getTop());
    }

    @Test
    public void aHeaderAndAFooterEachTakeARowAroundTheItems() {
        Activity activity = host();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Rows rows = new Rows(activity, 3);
        View header = new View(activity);
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        rows.setHeaderView(header);
        rows.setHasHeader(true);
        // Only a header view is supplied, yet the footer flag alone still adds a row.
        rows.setHasFooter(true);
        list.setAdapter(rows);
        layout(list, 400, 600);
        // Five children means the header, the three items and the footer.
        assertEquals(5, list.getChildCount());
        assertSame(header, list.getChildAt(0));
        // The first item starts right below the 50 px header.
        assertEquals(50, list.getChildAt(1).getTop());
    }

    @Test
    public void myScrollViewReportsReachingTheBottomOncePerArrival() {
        Activity activity = host();
        MyScrollView scroll = new MyScrollView(activity, null);
        View content = new View(activity);
        // Content 2000 px tall in a 700 px view allows a maximum scroll of 2000 − 700 = 1300.
        content.setMinimumHeight(2000);
        scroll.addView(content);
        final int[] bottoms = {0};
        scroll.setOnBottomListener(new MyScrollView.OnBottomListener() {
            public void onBottom() {
                bottoms[0]++;
            }
        });
        layout(scroll, 400, 700);
        scroll.scrollTo(0, 600);
        // At 600 the visible bottom is 1300, short of 2000, so nothing is reported.
        assertEquals(0, bottoms[0]);
        scroll.scrollTo(0, 1300);
        // At 1300 the bottom edge is reached, and it is reported once.
        assertEquals(1, bottoms[0]);
        scroll.scrollTo(0, 100);
        // After leaving the bottom at 100, arriving again at 1300 reports a second time, so the
        // report fires once per arrival, not once in total.
        scroll.scrollTo(0, 1300);
        assertEquals(2, bottoms[0]);
    }

    @Test
    public void myRecyclerViewReportsScrollingAndLoadsMoreAtTheLastRow() {
        Activity activity = host();
        MyRecyclerView list = new MyRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows(activity, 20));
        final List<String> scrolls = new ArrayList<>();
        final int[] loads = {0};
        list.setOnMyScrollListener(new MyRecyclerView.OnScrollListener() {
            public void onScroll(int firstPos, int lastPos) {
                scrolls.add(firstPos + "-" + lastPos);
            }
        });
        list.setLoadingData(new MyRecyclerView.LoadingListener() {
            public void onLoad() {
                loads[0]++;
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list, new ViewGroup.LayoutParams(400, 500));
        settle();
        list.smoothScrollToPosition(5);
        settle(1000);
        // Scrolling to row 5 does not reach the last of the 20 rows, so no load is asked for.
        assertEquals(0, loads[0]);
        list.smoothScrollToPosition(19);
        settle(1000);
        // At the end the visible rows are 15 to 19, because 500 px holds five rows ending at the
        // last one, and reaching row 19 asks for one load.
        assertEquals("15-19", scrolls.get(scrolls.size() - 1));
        assertEquals(1, loads[0]);
    }

    @Test
    public void channelDialogPutsThePickedChannelIntoItsTargetAndReportsItsId() {
        Activity activity = host();
        TextView target = new TextView(activity);
        List<ChannelBean> channels = new ArrayList<>();
        // Each pair is an id and a name; the ids differ from the list positions, so the test can
        // tell which value is reported.
        for (String[] c : new String[][]{{"7", "摄影"}, {"8", "骑行"}}) {
            ChannelBean bean = new ChannelBean();
            bean.setId(c[0]);
            bean.setName(c[1]);
            channels.add(bean);
        }
        final List<String> picked = new ArrayList<>();
        ChannelDialog dialog = new ChannelDialog(activity, R.style.no_frame_dialog, target, "选择社群", channels);
        dialog.setListener(new ChannelDialog.ChannelSelectListener() {
            public void onChannelSelected(String id) {
                picked.add(id);
            }
        });
        assertEquals("选择社群", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        layout(list, 300, 400);
        // Clicking position 1 selects the second channel.
        list.performItemClick(list.getChildAt(1), 1, 1);
        settle();
        // The picked channel's name goes into the target view, its id, not its position, goes to
        // the listener, and the dialog closes.
        assertEquals("骑行", target.getText().toString());
        assertEquals(Arrays.asList("8"), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogIsOneSharedDialogUntilDismissed() {
        Activity activity = host();
        ProgressDialog spinner = LoadingDialogs.createMessageDialog(activity, "请稍等");
        // While a dialog exists, the other create method returns that same instance instead of
        // making a new one.
        assertSame(spinner, LoadingDialogs.createUploadDialog(activity));
        LoadingDialogs.showDialog();
        assertSame(spinner, ShadowDialog.getLatestDialog());
        assertTrue(spinner.isShowing());
        // The message is shown with "..." appended.
        assertEquals("请稍等...", shadowOf(spinner).getMessage().toString());
        LoadingDialogs.dismissDialog();
        assertFalse(spinner.isShowing());
        // After a dismiss, the next create builds a new dialog.
        ProgressDialog upload = LoadingDialogs.createUploadDialog(activity);
        assertNotSame(spinner, upload);
        LoadingDialogs.showDialog();
        // setProgress acts on the current shared dialog, which here is the upload one.
        LoadingDialogs.setProgress(40);
        assertEquals(40, upload.getProgress());
        // back cancels it; once its caller is done, the next create makes a new one
        upload.cancel();
        LoadingDialogs.dismissDialog();
        assertNotSame(upload, LoadingDialogs.createMessageDialog(host(), "图片压缩中"));
        // The test ends with its last dialog dismissed.
        LoadingDialogs.dismissDialog();
    }
}
