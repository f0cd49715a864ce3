/*
 * Serves the device's pictures to anything that queries the MediaStore authority, listing the
 * paths given to onDevice with the newest (last given) first. onDevice stores the paths in a
 * static list and registers this provider; query reads that list back into a one-column cursor.
 */
package support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's pictures as MediaStore lists them: the given files, newest first. */
public class Pictures extends ContentProvider {
    /**
     * Static, so it is shared between onDevice and the provider instance that answers queries;
     * each onDevice call replaces the whole list.
     */
    private static final List<String> paths = new ArrayList<>();

    /** Puts the files (the last one the newest) in the device's MediaStore. */
    public static void onDevice(List<String> files) {
        paths.clear();
        paths.addAll(files);
        // Registering under MediaStore.AUTHORITY makes the app's MediaStore queries reach this
        // provider.
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Each row holds one value, the path, so the query's projection must name exactly one
        // column, or MatrixCursor.addRow throws. The selection and sort order are ignored.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Walks backwards, so for [IMG_0, IMG_1, IMG_2] the rows come out IMG_2, IMG_1, IMG_0.
        for (int i = paths.size() - 1; i >= 0; i--) {
            cursor.addRow(new Object[]{paths.get(i)});
        }
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
