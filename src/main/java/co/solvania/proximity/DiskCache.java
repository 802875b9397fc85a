/*
 * Maps cache keys to files in the app's cache directory and judges freshness by file modification
 * time. Each getInstance call builds a new instance, and getStore returns that same object.
 */
package co.solvania.proximity;

import android.content.Context;

import java.io.File;

/**
 * Response cache: one file per key in the app's cache directory.
 */
class DiskCache {
    private final File directory;

    private DiskCache(File directory) {
        this.directory = directory;
    }

    public static DiskCache getInstance(Context context) {
        return new DiskCache(context.getCacheDir());
    }

    public DiskCache getStore() {
        return this;
    }

    public File getFile(String key) {
        return new File(directory, key);
    }

    /**
     * @return whether an entry is stored under the key and is younger than maxAgeMs
     */
    public boolean isFresh(String key, long maxAgeMs) {
        File file = getFile(key);
        // Example: with maxAgeMs 60000, a file modified 30 s ago is fresh and one modified 90 s
        // ago is not. A timestamp ahead of the clock gives a negative age and counts as fresh.
        return file.exists() && System.currentTimeMillis() - file.lastModified() < maxAgeMs;
    }
}
