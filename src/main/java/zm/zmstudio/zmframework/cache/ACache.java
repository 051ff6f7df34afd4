/*
 * Disk key-value cache for strings and bitmaps. get hands out one shared instance per cache
 * directory, each key maps to one file, and the put and get methods convert values to and from
 * bytes through the synchronized read and write helpers. I/O errors are swallowed, so a failed
 * read returns null and a failed write does nothing.
 */
package zm.zmstudio.zmframework.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的磁盘键值缓存，每个key一个文件，位于 cacheDir/ACache
 */
public class ACache {

    /**
     * Keyed by absolute directory path, so every Context in the app shares one instance and
     * therefore one lock.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        String path = dir.getAbsolutePath();
        ACache cache = INSTANCES.get(path);
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(path, cache);
        }
        return cache;
    }

    private File file(String key) {
        // The file name is the key's hashCode in decimal; for example, key "a" is stored in file
        // 97.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /**
     * All file access goes through synchronized methods on the shared instance, so within this
     * process a read never overlaps a write.
     */
    private synchronized void write(String key, byte[] data) {
        // Recreates the directory on each write, so writes still work after the cache directory
        // has been cleared.
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            // Opening the stream truncates any existing file, so each put fully replaces the
            // previous value.
            out = new FileOutputStream(file(key));
            out.write(data);
        } catch (IOException ignored) {
        } finally {
            close(out);
        }
    }

    private synchronized byte[] read(String key) {
        File f = file(key);
        // A missing file means no value, and null is returned without opening a stream.
        if (!f.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until end of stream, collecting the whole file in memory.
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
        }
    }

    public void put(String key, String value) {
        if (value == null) {
            // A null string deletes the entry rather than storing anything.
            remove(key);
        } else {
            write(key, value.getBytes(UTF8));
        }
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF8);
    }

    public void put(String key, Bitmap value) {
        if (value == null) {
            // Unlike the string overload, a null bitmap leaves any existing entry untouched.
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect here.
        value.compress(Bitmap.CompressFormat.PNG, 100, bos);
        write(key, bos.toByteArray());
    }

    public Bitmap getAsBitmap(String key) {
        byte[] data = read(key);
        // Null when nothing is stored; decodeByteArray also returns null for bytes that do not
        // decode as an image.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file existed for the key.
        return file(key).delete();
    }
}
