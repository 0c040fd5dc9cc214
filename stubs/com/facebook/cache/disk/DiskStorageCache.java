// Stand-in for Fresco's main disk cache (DiskStorageCache): part of the project's replacement of
// Fresco, which cannot run here (0.9 fails at initialize on SDK 35; later versions need native
// code or androidx).
package com.facebook.cache.disk;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * One file per key in the configured folder, named by the SHA-1 of the key's URI plus ".cnt".
 * When the folder grows past its limit, the least recently used files are deleted.
 */
public class DiskStorageCache {
    private static final String CONTENT_SUFFIX = ".cnt";
    private static final String TEMP_SUFFIX = ".tmp";

    private final File mDirectory;
    private final long mMaxCacheSize;

    public DiskStorageCache(DiskCacheConfig config) {
        mDirectory = config.getBaseDirectory();
        mMaxCacheSize = config.getMaxCacheSize();
    }

    /** The cached file for the key, or null when it is not on disk. */
    public BinaryResource getResource(CacheKey key) {
        if (key.getUriString().startsWith("file:")) {
            // A local image needs no download: it is its own cached file (the Imoji stand-in's stickers).
            File local = new File(android.net.Uri.parse(key.getUriString()).getPath());
            return local.exists() ? new FileBinaryResource(local) : null;
        }
        File file = getContentFile(key);
        if (!file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return new FileBinaryResource(file);
    }

    /** A new empty file in the cache folder, to be filled and then passed to commit. */
    public File createTemporary() throws IOException {
        if (!mDirectory.exists() && !mDirectory.mkdirs()) {
            throw new IOException("cannot create " + mDirectory);
        }
        return File.createTempFile("fetch", TEMP_SUFFIX, mDirectory);
    }

    /** Moves a filled temporary file to the key's place and keeps the folder under its limit. */
    public BinaryResource commit(CacheKey key, File temporary) throws IOException {
        File file = getContentFile(key);
        if (file.exists()) {
            file.delete();
        }
        if (!temporary.renameTo(file)) {
            temporary.delete();
            throw new IOException("cannot rename " + temporary + " to " + file);
        }
        trimToSize();
        return new FileBinaryResource(file);
    }

    public void clearAll() {
        File[] files = mDirectory.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File getContentFile(CacheKey key) {
        return new File(mDirectory, sha1(key.getUriString()) + CONTENT_SUFFIX);
    }

    private synchronized void trimToSize() {
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= mMaxCacheSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= mMaxCacheSize) {
                break;
            }
            if (f.getName().endsWith(CONTENT_SUFFIX)) {
                total -= f.length();
                f.delete();
            }
        }
    }

    private static String sha1(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
