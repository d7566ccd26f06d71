/*
 * Downloads remote files with HTTP GET into local cache files and builds file URLs for cached
 * copies. The target file comes from getLocalCacheFile in CacheManager. createCache opens the
 * remote stream first, then the local file, copies one into the other, and turns every failure
 * into a FileNotFoundException.
 */
package net.talveren.android.pf.greeapp58490a;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.talveren.asdk.api.GreePlatform;

public class VegaCacheManager extends CacheManager {

    public String getLocalCachePath(String path, String version) {
        Context context = GreePlatform.getContext();
        String localCachePath = "file:///data/data/" + context.getPackageName() + path;

        if (version != null && !version.equals("0")) {
            localCachePath += "@" + version;
        }

        Log.d("localCachePath", "__" + localCachePath);
        return localCachePath;
    }

    /**
     * Copies the remote file into the cache file in 4096-byte chunks. Any I/O failure surfaces as
     * FileNotFoundException without its cause, and leaves no cache file behind.
     */
    public void createCache(String path, String version, URL remoteFilePath) throws FileNotFoundException {
        File cacheFile = getLocalCacheFile(path, version);
        // Try-with-resources closes both streams even on failure, and closing flushes the buffered
        // output. The input opens first, so an HTTP failure throws before any local file is
        // opened.
        try (DataInputStream in_data = getFileDataInputStream(remoteFilePath);
             DataOutputStream os = getFileDataOutputStream(cacheFile)) {

            byte[] buff = new byte[4096];
            int len;

            while((len = in_data.read(buff)) != -1){
                os.write(buff, 0, len);
            }
        } catch (IOException e) {
            cacheFile.delete();
            throw new FileNotFoundException();
        }
    }

    private DataInputStream getFileDataInputStream(URL remoteFilePath) throws FileNotFoundException {
        try {
            // Redirects are followed. Any final status other than 200 disconnects and fails, and
            // every exception, including that one, comes out as a bare FileNotFoundException.
            HttpURLConnection http = (HttpURLConnection)remoteFilePath.openConnection();
            http.setAllowUserInteraction(false);
            http.setInstanceFollowRedirects(true);
            http.setRequestMethod("GET");
            http.connect();
            if (http.getResponseCode() != HttpURLConnection.HTTP_OK){
                http.disconnect();
                throw new FileNotFoundException();
            }
            return new DataInputStream(http.getInputStream());
        } catch (Exception e) {
            throw new FileNotFoundException();
        }
    }

    private DataOutputStream getFileDataOutputStream(File localCacheFile) throws FileNotFoundException {
        // Creates the parent directories so a nested cache path can be written. FileOutputStream
        // truncates an existing file.
        new File(localCacheFile.getParent()).mkdirs();
        OutputStream out = new FileOutputStream(localCacheFile);
        return new DataOutputStream(new BufferedOutputStream(out));
    }
}
