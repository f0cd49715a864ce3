/*
 * Exercises parts that run without the backend: the SQLite helpers that keep comment, collect,
 * follow, push and user records, the PlayService state machine over Robolectric's
 * ShadowMediaPlayer, and the QR capture screen fed a picture file. Before each test, the private
 * static DBHelper instance is reset and the database file deleted, so each test begins with empty
 * tables. Playback is moved forward by advancing the main looper. QR pictures are made here with
 * ZXing, saved as PNG and passed to MipcaActivityCapture through the image_path extra.
 */
package parts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;

import com.bds.rong.app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hyphenate.easeui.db.DBHelper;
import com.hyphenate.easeui.db.PushCacheHelper;
import com.hyphenate.easeui.db.TuiCollectCacheHelper;
import com.hyphenate.easeui.db.TuiComentCache;
import com.hyphenate.easeui.db.TuiComentCacheHelper;
import com.hyphenate.easeui.db.TuiFollowCache;
import com.hyphenate.easeui.db.TuiFollowCacheHelper;
import com.hyphenate.easeui.db.UserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import music.MusicManager;
import music.PlayService;
import music.model.Music;
import zxing.ui.MipcaActivityCapture;

import static support.AppTest.field;
import static support.AppTest.start;
import static support.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the local notice store, the music player and the QR scan screen.
 * Real pixels need native graphics, a Robolectric sandbox of its own; these rules need no server, so
 * no backend stand-in starts here (the AppTest ones start theirs on the same port in theirs).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi")
public class LocalPartsTest {

    /** DBHelper is a process-wide singleton: each test opens it anew on its own application. */
    @Before
    public void freshDatabase() throws Exception {
        // Reflection is needed because the field is private; the old helper is closed before the
        // field is cleared and the file deleted, so the next helper opens a fresh database.
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DBHelper old = (DBHelper) instance.get(null);
        if (old != null) {
            old.close();
        }
        instance.set(null, null);
        RuntimeEnvironment.getApplication().deleteDatabase("rong_sqlite_cbc.db");
    }

    /**
     * A new helper for each call; all of them share their data through the one database file.
     */
    private static TuiComentCacheHelper comments() {
        return new TuiComentCacheHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Fills the helper's many positional fields with fixed values, except the sender, the name "u"
     * plus the sender, thread, text and receiver; the date field ends in the text's length, e.g. 5
     * for "first".
     */
    private static void comment(String from, String thread, String text, String to) {
        comments().intsertPush(from, "u" + from, "", "1", "2024-01-0" + text.length(), thread, "post", "1", "", "", "c", text, "", "0", to);
    }

    @Test
    public void commentNoticesByReceiverThreadAndSender() {
        // Three notices go to receiver 9 and one to 8; sender 5 has three of them and thread t1
        // has two.
        comment("5", "t1", "first", "9");
        comment("6", "t1", "second", "9");
        comment("5", "t2", "third", "9");
        comment("5", "t2", "other's", "8");

        // a receiver's notices in the order they came (the screens reverse them: newest first)
        List<TuiComentCache> mine = comments().queryListUser("9");
        // queryListUser returns rows in insertion order, as the rising ids show, and null rather
        // than an empty list for a receiver with no rows.
        assertEquals(3, mine.size());
        assertEquals("first", mine.get(0).getComent_conent());
        assertEquals("third", mine.get(2).getComent_conent());
        assertTrue(mine.get(0).getId() < mine.get(1).getId() && mine.get(1).getId() < mine.get(2).getId());
        assertNull(comments().queryListUser("7"));
        // searchPush counts a thread's rows, searchPushs gives one row of a sender, and
        // searchAllPush gives all of a sender's rows for any receiver.
        assertEquals(2, comments().searchPush("t1"));
        assertEquals(0, comments().searchPush("t9"));
        assertEquals("second", comments().searchPushs("6").getComent_conent());
        assertEquals(3, comments().searchAllPush("5").size());

        comments().deletePush(5);  // the sender's first notice only
        // Four rows less one leaves three, and sender 5's earliest remaining row is now "third".
        assertEquals(3, comments().queryList().size());
        assertEquals("third", comments().searchPushs("5").getComent_conent());

        // After deleteAllPush, queryList is empty rather than null, while queryListUser still
        // gives null.
        comments().deleteAllPush();
        assertTrue(comments().queryList().isEmpty());
        assertNull(comments().queryListUser("9"));
    }

    @Test
    public void collectFollowPushAndUserStores() {
        // The eleventh argument is the receiver and deletePush takes a sender id; removing sender
        // 6's only row leaves none, so searchAllPush then gives null.
        TuiCollectCacheHelper collects = new TuiCollectCacheHelper(RuntimeEnvironment.getApplication());
        collects.intsertPush("5", "ann", "", "1", "t", "t1", "post", "1", "", "", "9", "a");
        collects.intsertPush("6", "bob", "", "1", "t", "t1", "post", "1", "", "", "9", "b");
        collects.intsertPush("5", "ann", "", "1", "t", "t2", "post", "1", "", "", "8", "c");
        assertEquals(2, collects.queryListUser("9").size());
        assertEquals(2, collects.searchPush("t1"));
        collects.deletePush(6);
        assertEquals(1, collects.queryListUser("9").size());
        assertNull(collects.searchAllPush("6"));
        collects.deleteAllPush();
        assertTrue(collects.queryList().isEmpty());
        assertNull(collects.queryListUser("8"));

        // The last argument is the receiver, and follow rows come back for it in insertion order.
        TuiFollowCacheHelper follows = new TuiFollowCacheHelper(RuntimeEnvironment.getApplication());
        follows.intsertPush("5", "ann", "", "t1", "0", "9");
        follows.intsertPush("6", "bob", "", "t2", "0", "9");
        follows.intsertPush("7", "cat", "", "t3", "0", "8");
        List<TuiFollowCache> followers = follows.queryListUser("9");
        assertEquals("ann", followers.get(0).getUsername());
        assertEquals("bob", followers.get(1).getUsername());
        assertEquals(2, followers.size());
        // The receiver id is matched as a value: this string of quotes and OR finds no row and
        // gives null like any unknown id.
        assertNull(follows.queryListUser("' OR '1'='1"));
        follows.deleteAllPush();
        assertNull(follows.queryListUser("8"));

        // a pushed message is kept once per time: a second one at that time replaces it
        PushCacheHelper pushes = new PushCacheHelper(RuntimeEnvironment.getApplication());
        // Both messages at time 1000 leave one row holding the later text, so the store has two
        // rows; deletePush here takes the time, not a sender.
        pushes.intsertPush("5", "ann", "", "1", "hello", 1000L);
        pushes.intsertPush("5", "ann", "", "1", "hello again", 1000L);
        pushes.intsertPush("6", "bob", "", "1", "hi", 2000L);
        assertEquals(1, pushes.searchPush(1000L));
        assertEquals("hello again", pushes.searchPushs(1000L).getSketch());
        assertEquals(2, pushes.queryList().size());
        assertEquals(1, pushes.searchAllPush("6").size());
        pushes.deletePush(1000L);
        assertEquals(0, pushes.searchPush(1000L));
        assertNull(pushes.searchPushs(1000L));
        assertEquals(1, pushes.queryList().size());
        pushes.deleteAllPush();
        assertTrue(pushes.queryList().isEmpty());

        // the signed-in user's row: one per user id, updated on the next login
        UserHelper users = new UserHelper(RuntimeEnvironment.getApplication());
        // The third insert for id 5 updates that row in place, so its row id stays below user 6's;
        // an unknown id gives null.
        users.intsertUser("5", "a.png", "ann", "hi", "1", "13800000000");
        users.intsertUser("6", "b.png", "bob", "yo", "0", "13800000001");
        users.intsertUser("5", "c.png", "anna", "hey", "1", "13800000000");
        assertEquals("anna", users.searchUserId("5").getUsername());
        assertEquals("c.png", users.searchUserId("5").getAvatar_url());
        assertEquals("bob", users.searchUserId("6").getUsername());
        assertTrue(users.searchUserId("5").getId() < users.searchUserId("6").getId());
        assertNull(users.searchUserId("7"));
    }

    /**
     * The shadow player knows each path only by what is registered for it, so nothing is fetched
     * from this URL.
     */
    private static Music music(long id) {
        Music music = new Music();
        music.setId(id);
        music.setPath("http://127.0.0.1:8719/music/" + id + ".mp3");
        music.setTitle("song " + id);
        return music;
    }

    /**
     * The shadow player schedules its preparation and completion on the main looper, so advancing
     * it is what moves playback on.
     */
    private static void playFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads PlayService's private player field through AppTest.field, to compare the shadow's own
     * state with the service's flags.
     */
    private static ShadowMediaPlayer.State playerState(PlayService service) {
        return shadowOf((MediaPlayer) field(service, "player")).getState();
    }

    @Test
    public void playerPlaysPausesAndStops() throws Exception {
        // MediaInfo(10000, 100) is a 10 s track that takes 100 ms to prepare, so playFor(200) gets
        // past preparation and playFor(11000) reaches the end.
        for (long id = 1; id <= 3; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music(id).getPath()),
                    new ShadowMediaPlayer.MediaInfo(10000, 100));
        }
        // Setting music 4's source throws an IOException, which is the unreadable case at the end
        // of the test.
        ShadowMediaPlayer.addException(DataSource.toDataSource(music(4).getPath()), new IOException("gone"));
        PlayService service = MusicManager.getPlayService();

        service.play(music(1));
        assertTrue(service.isPlaying());  // preparing counts as playing
        assertEquals(1, service.getPlayingMusic().getId());
        // After 200 ms the 100 ms preparation is over and the player has been started.
        playFor(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState(service));
        // playPause toggles: from playing to pausing, which pauses the shadow player, and back to
        // started.
        service.playPause();
        assertTrue(service.isPausing());
        assertFalse(service.isPlaying());
        assertEquals(ShadowMediaPlayer.State.PAUSED, playerState(service));
        service.playPause();
        assertTrue(service.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState(service));

        // another music replaces it; a pause while it prepares holds after it is ready
        service.play(music(2));
        assertEquals(2, service.getPlayingMusic().getId());
        // This pause comes while music 2 is still preparing, so once prepared the player stays
        // PREPARED until the next playPause starts it.
        service.playPause();
        playFor(200);
        assertTrue(service.isPausing());
        assertEquals(ShadowMediaPlayer.State.PREPARED, playerState(service));
        service.playPause();
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState(service));

        // 11 s passes the 10 s duration; on completion both flags are false, and playPause from
        // that state does not start playing again.
        playFor(11000);  // played to its end
        assertFalse(service.isPlaying());
        assertFalse(service.isPausing());
        service.playPause();
        assertFalse(service.isPlaying());

        service.play(music(4));  // a source that cannot be read
        // When setting the source throws, the service ends neither playing nor pausing.
        assertFalse(service.isPlaying());
        assertFalse(service.isPausing());
    }

    /**
     * The text is encoded as UTF-8 so non-ASCII characters survive. Pixel i takes the module at
     * column i % size and row i / size, painted black or white, and the PNG is saved in the cache
     * dir with its path returned; size 300 gives 90000 pixels.
     */
    private static String qrPicture(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("qrcode", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Starts the capture screen on a picture path through the image_path extra and returns the
     * text its capture_result view shows.
     */
    private static String scan(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class).putExtra("image_path", path);
        return text(start(MipcaActivityCapture.class, intent), R.id.capture_result);
    }

    @Test
    public void scanScreenReadsTheQrCodeInAPicture() throws Exception {
        // The decoded text must equal the encoded one exactly, query characters and the non-ASCII
        // name included.
        assertEquals("http://127.0.0.1/card?id=42&name=卡片", scan(qrPicture("http://127.0.0.1/card?id=42&name=卡片", 300)));
        // a large picture is scaled down before it is read
        assertEquals("group:7", scan(qrPicture("group:7", 2100)));
        // A plain white picture holds no code, so the screen shows its text for a picture without
        // one.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("未识别到二维码", scan(file.getAbsolutePath()));
    }
}
