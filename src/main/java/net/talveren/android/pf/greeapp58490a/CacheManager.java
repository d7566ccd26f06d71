package net.talveren.android.pf.greeapp58490a;

import android.net.Uri;

import java.io.File;

public abstract class CacheManager {

    /**
     * Gives the file: URL of the cache file of path at version.
     */
    public abstract String getLocalCachePath(String path, String version);

    public File getLocalCacheFile(String path, String version) {
        return new File(Uri.parse(getLocalCachePath(path, version)).getPath());
    }

    public boolean existsCache(String path, String version) {
        return getLocalCacheFile(path, version).exists();
    }

    /**
     * Sets the cache file's last-modified time to now.
     */
    public void touchCache(String path, String version) {
        getLocalCacheFile(path, version).setLastModified(System.currentTimeMillis());
    }
}
