/*
 * Checks the base screens' hook order, the emoji text and the picture picker under Robolectric.
 * HookActivity and HookFragment append to the shared static calls list, and each phase clears that
 * list and compares its new entries in order. The emoji test appends emoji codes to an EditText
 * and checks the image spans put over them. The picker tests write JPEGs, list them through the
 * Pictures provider, start SelectPictureActivity with extras, tap grid cells and read back the
 * result code and result intent. Static state (calls, HookActivity.swipeBack) outlives a test, so
 * each test resets what it reads.
 */
package parts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.bds.rong.app.R;
import com.hyphenate.easeui.emoji.Emoji;
import com.hyphenate.easeui.emoji.EmojiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import base.BaseActivity;
import base.BaseFragment;
import imagelib.SelectPictureActivity;
import support.Pictures;

import static support.AppTest.start;
import static support.AppTest.click;
import static support.AppTest.text;
import static support.AppTest.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the screen bases, the emoji text and the picture picker.
 * Real pixels need native graphics, a Robolectric sandbox of its own; these rules need no server, so
 * no backend stand-in starts here (the AppTest ones start theirs on the same port in theirs).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi")
public class ScreenPartsTest {

    /**
     * Filled by both hook classes. Being static, it keeps entries from earlier tests and phases,
     * so every phase clears it first.
     */
    static final List<String> calls = new ArrayList<>();

    public static class HookActivity extends BaseActivity {
        /**
         * The swipe phase flips this between gestures and expects the outcome to follow. It must
         * be set back to true before a test starts the activity.
         */
        static boolean swipeBack = true;

        @Override
        protected int getViewResid() {
            calls.add("layout");
            // The "init true" entry relies on this layout holding R.id.capture_result.
            return R.layout.activity_capture;
        }

        @Override
        protected void init() {
            // Records whether the layout is already inflated when init runs (its view is found)
            // and whether the base's intent field is set; the test expects both true.
            calls.add("init " + (findViewById(R.id.capture_result) != null) + " " + (intent != null));
        }

        @Override
        protected void DownLoadData() {
            calls.add("load");
        }

        @Override
        protected boolean isSupportSwipeBack() {
            return swipeBack;
        }
    }

    public static class HookFragment extends BaseFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.fragment_face;
        }

        @Override
        protected void initView(View rootView) {
            // Expects the view handed to initView to be the fragment's own view, so the entry
            // reads "initView true".
            calls.add("initView " + (getView() == rootView));
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected void lazyLoad() {
            calls.add("lazy");
        }
    }

    /**
     * Sends only a down and an up, 200 ms apart, with 10 px of vertical drift. For example, 5 to
     * 300 is a 295 px move that starts at the left edge, while 200 to 390 starts mid-screen (the
     * mdpi qualifier makes the screen 400 px wide).
     */
    private static void swipe(Activity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, 310, 0));
    }

    @Test
    public void activityAndFragmentHooksRunInOrder() {
        calls.clear();
        HookActivity.swipeBack = true;
        // start runs the whole setup lifecycle and then settles the looper, so all three hooks
        // have run before the assertion.
        HookActivity activity = start(HookActivity.class);
        assertEquals(Arrays.asList("layout", "init true true", "load"), calls);

        // a visible fragment loads at once, after its view and data hooks
        calls.clear();
        // commitNow runs the fragment's lifecycle at once, so calls is complete right after it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HookFragment()).commitNow();
        assertEquals(Arrays.asList("initView true", "initData", "lazy"), calls);

        // a hidden one (a pager's other page) loads the first time it is shown, once
        calls.clear();
        HookFragment page = new HookFragment();
        // Hidden before it is added, as a pager's off-screen page is.
        page.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(Arrays.asList("initView true", "initData"), calls);
        page.setUserVisibleHint(true);
        // Hiding and showing again must not load a second time: only one "lazy" is expected after
        // all three calls.
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        // calls was not cleared after the add, so the two entries from that add are still at the
        // front.
        assertEquals(Arrays.asList("initView true", "initData", "lazy"), calls);

        // its view rebuilt: it loads again
        calls.clear();
        // Detach then attach destroys and recreates the fragment's view, so all three hooks are
        // expected again, lazy included.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(Arrays.asList("initView true", "initData", "lazy"), calls);

        // swipe back: from the left edge only, and only where the screen allows it
        swipe(activity, 200, 390);
        // Starts at x = 200, far from the left edge, so even a 190 px move must not finish the
        // activity.
        assertFalse(activity.isFinishing());
        HookActivity.swipeBack = false;
        // An edge swipe while the screen refuses swipe back.
        swipe(activity, 5, 300);
        assertFalse(activity.isFinishing());
        HookActivity.swipeBack = true;
        // The same edge swipe once allowed must finish the activity.
        swipe(activity, 5, 300);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emojiCodesShowAsImagesAndStayCodes() throws Exception {
        HookActivity activity = start(HookActivity.class);
        // A bare EditText that is never added to a window; the activity only serves as its
        // context.
        EditText edit = new EditText(activity);
        // as the comment panel does: a tapped emoji's code is appended, then the text is redrawn
        edit.setText("好");
        // Indices 0 and 10 are expected to hold the codes [微笑] and [赞], as the asserts below
        // check; "[无此]" is bracketed like a code but is not one of them.
        Emoji smile = EmojiUtil.getEmojiList().get(0);
        Emoji good = EmojiUtil.getEmojiList().get(10);
        edit.getEditableText().append(smile.getContent()).append(good.getContent()).append("[无此]");
        EmojiUtil.handlerEmojiText(edit, edit.getText().toString(), activity);

        Editable text = edit.getText();
        // The text itself is unchanged: the codes are only covered by spans, so the stored string
        // still holds them.
        assertEquals("好[微笑][赞][无此]", text.toString());
        // The cursor is expected at the end of the text after the redraw.
        assertEquals(text.length(), edit.getSelectionStart());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        // Only the two known codes get spans; the unknown bracketed code stays plain text.
        assertEquals(2, spans.length);
        assertEquals("[微笑]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("[赞]", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        // Comparing constant states checks that each span draws the matching emoji resource, not
        // merely some drawable.
        assertEquals(activity.getResources().getDrawable(R.drawable.wg_emoji_smile).getConstantState(),
                spans[0].getDrawable().getConstantState());
        assertEquals(activity.getResources().getDrawable(R.drawable.wg_emoji_good).getConstantState(),
                spans[1].getDrawable().getConstantState());
        // The emoji image is expected to be as wide as one line of the field's text.
        assertEquals(edit.getLineHeight(), spans[0].getDrawable().getBounds().width());
    }

    /**
     * Writes count JPEGs named IMG_i, i pixels wide per 100 plus 300 and 200 high (IMG_1 is 400 x
     * 200), each a different colour. The paths are returned in creation order and registered with
     * Pictures, which lists the last first, so grid position 0 is IMG_(count-1).
     */
    private static List<String> putPictures(int count) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The return value is ignored, since the directory may already exist.
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(300 + 100 * i, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40 * i, 100, 200));
            File file = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
        }
        Pictures.onDevice(paths);
        return paths;
    }

    private static void pick(SelectPictureActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.select_picture_grid);
        // Uses the grid's laid-out child at that position; the position also serves as the item
        // id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void pickerKeepsToItsLimitAndReturnsThePaths() throws Exception {
        List<String> files = putPictures(3);  // listed newest first: IMG_2, IMG_1, IMG_0
        // A limit of two pictures.
        SelectPictureActivity picker = start(SelectPictureActivity.class,
                new Intent().setClass(org.robolectric.RuntimeEnvironment.getApplication(), SelectPictureActivity.class)
                        .putExtra("intent_max_num", 2));
        // All three files written above must be listed.
        assertEquals(3, ((GridView) picker.findViewById(R.id.select_picture_grid)).getAdapter().getCount());
        // Done with nothing picked only toasts and leaves the picker open.
        click(picker, R.id.select_picture_done);
        assertEquals("请先选择图片", lastToast());
        assertFalse(picker.isFinishing());

        // Positions 0 and 1 are IMG_2 and IMG_1; the done button shows picked/limit.
        pick(picker, 0);
        pick(picker, 1);
        assertEquals("完成(2/2)", text(picker, R.id.select_picture_done));
        // A third pick over the limit is refused with a toast.
        pick(picker, 2);
        assertEquals("最多选择2张图片", lastToast());
        // Tapping a picked cell again unpicks it, leaving one of two.
        pick(picker, 0);
        assertEquals("完成(1/2)", text(picker, R.id.select_picture_done));
        // Position 2 is IMG_0, so IMG_1 and IMG_0 are now picked.
        pick(picker, 2);
        click(picker, R.id.select_picture_done);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // IMG_1 (position 1, picked second) and IMG_0 (position 2, picked last) are expected in
        // that order.
        assertEquals(Arrays.asList(files.get(1), files.get(0)),
                shadowOf(picker).getResultIntent().getSerializableExtra("intent_selected_picture"));
    }

    @Test
    public void portraitPickIsReturnedCroppedWithCode200() throws Exception {
        List<String> files = putPictures(2);
        // The crop extra with a limit of one puts the picker in portrait mode.
        SelectPictureActivity picker = start(SelectPictureActivity.class,
                new Intent().setClass(org.robolectric.RuntimeEnvironment.getApplication(), SelectPictureActivity.class)
                        .putExtra("intent_max_num", 1).putExtra("crop", true));
        // In this mode there is no done button, because the first tap decides.
        assertEquals(View.GONE, picker.findViewById(R.id.select_picture_done).getVisibility());
        pick(picker, 0);  // IMG_1, 400 x 200
        assertTrue(picker.isFinishing());
        // Expects the code 200, not RESULT_OK.
        assertEquals(200, shadowOf(picker).getResultCode());
        String portrait = shadowOf(picker).getResultIntent().getStringExtra("PORTRAIT_FILE_PATH");
        assertNotNull(portrait);
        // The cropped picture is a new file, not one of those written.
        assertFalse(files.contains(portrait));
        Bitmap square = BitmapFactory.decodeFile(portrait);
        // The 400 x 200 source comes back 200 x 200, a square the size of its shorter side.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
    }
}
