/*
 * Each cache folder maps to one shared ACache, and every public read or write locks that instance,
 * so calls for the same folder run one at a time. Strings are stored as their UTF-8 bytes and
 * objects as Java serialization bytes. Both kinds are written through writeBytes and read back
 * through readBytes, which deal only in whole file contents. Storing under an existing key
 * overwrites its file, and reading a key that was never written gives null.
 */
package com.dalmevel.kmtl.utils;

import android.content.Context;

import org.xutils.common.util.MD5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
 * File-backed key/value cache of strings and serialisable objects: one file per key in the app's
 * cache folder "ACache", so the values outlive the process.
 */
public class ACache {
    /**
     * Keyed by the folder's absolute path. Locking this map means two first calls from different
     * threads still end up with a single instance.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * The key may hold any character, so the file is named by its MD5.
     */
    private File fileOf(String key) {
        return new File(cacheDir, MD5.md5(key));
    }

    public synchronized void put(String key, String value) {
        try {
            writeBytes(key, value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The object and everything it references must be serializable. If not, writeObject throws
     * NotSerializableException, which is an IOException, before writeBytes runs, so any earlier
     * value under the key stays.
     */
    public synchronized void put(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the stream's buffered block data, so toByteArray must come after it
            // or the bytes would be cut short.
            out.close();
            writeBytes(key, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * null when nothing is stored under the key.
     */
    public synchronized String getAsString(String key) {
        byte[] data = readBytes(key);
        if (data == null) {
            return null;
        }
        try {
            // Decodes with UTF-8, the same charset put uses to encode.
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * null when nothing (or nothing readable as an object) is stored under the key.
     */
    public synchronized Object getAsObject(String key) {
        byte[] data = readBytes(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream in = null;
        // Fails and gives null when the bytes are not a serialized object, for example a value
        // stored by put(String, String), or when its class cannot be found.
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(data));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public synchronized boolean remove(String key) {
        // False when no file exists for the key or it could not be deleted.
        return fileOf(key).delete();
    }

    private void writeBytes(String key, byte[] data) throws IOException {
        // The folder is created only on the first write, because a read from a missing folder
        // simply finds no file.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // FileOutputStream truncates an existing file, so this replaces any earlier value under
        // the key.
        FileOutputStream out = new FileOutputStream(fileOf(key));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private byte[] readBytes(String key) {
        File file = fileOf(key);
        // A missing file means nothing is stored, and this is reported as null rather than as an
        // empty array.
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4096-byte chunks until read returns -1, so a value of any size comes back
            // whole, and an empty file gives a zero-length array.
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
