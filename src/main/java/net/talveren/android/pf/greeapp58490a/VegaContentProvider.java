/*
 * Serves files to callers as read-only descriptors. Each request path is split into a cache path
 * and an optional version after the last "@". On a cache miss, the file is first downloaded from a
 * URL built from CoreData settings. The query, insert, update, delete and type methods return null
 * or 0.
 */
package net.talveren.android.pf.greeapp58490a;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileNotFoundException;
import java.net.URL;
import java.net.URLEncoder;

import net.talveren.asdk.api.GreePlatform;
import net.talveren.asdk.core.util.CoreData;

public class VegaContentProvider extends ContentProvider {

    /**
     * One cache manager for each provider instance, used by every openFile call.
     */
    private VegaCacheManager cacheManager = new VegaCacheManager();

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        try {
            // Rejects any ".." segment before the path reaches the cache or the remote URL.
            if (hasParentSegment(uri.getPath())) {
                throw new FileNotFoundException();
            }
            String path = getPath(uri);
            String version = getVersion(uri);

            // A miss downloads the file; a hit uses no network. touchCache runs in both cases.
            if(!cacheManager.existsCache(path, version)) {
                URL remoteFilePath = new URL(getRemoteFilePath(path));
                cacheManager.createCache(path, version, remoteFilePath);
                Log.d("Vega:cache", "from web: " + path);
            } else {
                Log.d("Vega:cache", "from cache: " + path);
            }

            cacheManager.touchCache(path, version);

            // Opens the file read-only whatever mode the caller asks for.
            return ParcelFileDescriptor.open(
                    cacheManager.getLocalCacheFile(path, version),
                    ParcelFileDescriptor.MODE_READ_ONLY);

        } catch (Exception e) {
            // Every failure, including a bad URL or a failed download, surfaces as
            // FileNotFoundException, the one checked exception openFile declares.
            throw new FileNotFoundException();
        }

    }

    private static boolean hasParentSegment(String path) {
        // "/a/../b" splits into "", "a", "..", "b" and is rejected; "/a..b" has no ".." segment
        // and passes.
        for (String segment : path.split("/")) {
            if (segment.equals("..")) {
                return true;
            }
        }
        return false;
    }

    private String getPath(Uri uri) {
        String path = uri.getPath();
        // Because pos must be > 0, an "@" at index 0 is not a separator. "/img/x.png@12" gives
        // path "/img/x.png" and version "12"; "/img/x.png" gives version null.
        int pos = path.lastIndexOf("@");
        if(pos > 0) {
            path = path.substring(0, pos);
        }

        return path;
    }

    private String getVersion(Uri uri) {
        String path = uri.getPath();
        int pos = path.lastIndexOf("@");
        if(pos > 0) {
            return path.substring(pos + 1);
        }

        return null;
    }


    private String getRemoteFilePath(String path) {
        String ret = "";
        // in production, non-CSS files are fetched through the CDN with the encoded origin URL appended
        if(path.indexOf(".css") < 0 && String.valueOf(CoreData.get("developmentMode", "")).endsWith("production")){
            ret = String.valueOf(CoreData.get("base_url", ""));
            ret += path;
            ret = URLEncoder.encode(ret);
            ret = String.valueOf(CoreData.get("cdn_base_url", "")) + ret;
        } else {
            // CSS files, and all files outside production, are fetched straight from base_url plus
            // the path.
            ret = String.valueOf(CoreData.get("base_url", ""));
            ret += path;
        }

        GreePlatform.getContext();
        return ret;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The provider serves files only through openFile; query, getType, insert, delete and update
     * return null or 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
