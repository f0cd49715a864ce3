/*
 * Stores values on disk as one serialized Entry file per key, keeping one shared instance per
 * directory. The put overloads wrap a value and its expiry in an Entry for write. The two getters
 * go through read, which deserializes the Entry and deletes an expired file before returning null.
 * write and read are synchronized, so calls on one instance never overlap their file access.
 */
package cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 磁盘缓存：每个键一个文件，放在 cacheDir/ACache 下。字符串可带有效期（秒）。
 */
public class ACache {

    private static final Map<String, ACache> instances = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // The map is keyed by absolute path, so every Context that resolves to the same cache
        // directory gets the same instance and shares its lock.
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /** saveTime 为有效秒数，-1 表示不过期。 */
    public void put(String key, String value, int saveTime) {
        // Turns seconds into an absolute time in milliseconds: saveTime 60 at a current time of
        // 1000 ms gives expire 61000, and any negative saveTime gives -1, which never expires.
        long expire = saveTime < 0 ? -1 : System.currentTimeMillis() + saveTime * 1000L;
        write(key, new Entry(expire, value));
    }

    public void put(String key, Serializable value) {
        write(key, new Entry(-1, value));
    }

    public String getAsString(String key) {
        Object value = read(key);
        return value instanceof String ? (String) value : null;
    }

    public Object getAsObject(String key) {
        return read(key);
    }

    private synchronized void write(String key, Entry entry) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
            try {
                out.writeObject(entry);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized Object read(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                Entry entry = (Entry) in.readObject();
                // An entry read after its expire time is deleted on the spot, so the next read
                // finds no file; any read or cast failure is logged and returns null, the same
                // result as a missing key.
                if (entry.expire != -1 && System.currentTimeMillis() > entry.expire) {
                    file.delete();
                    return null;
                }
                return entry.value;
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File file(String key) {
        // Files are named by key.hashCode(), so two keys with equal hashes map to one file and the
        // later put replaces the earlier value.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private static class Entry implements Serializable {
        final long expire;
        final Serializable value;

        Entry(long expire, Serializable value) {
            this.expire = expire;
            this.value = value;
        }
    }
}
