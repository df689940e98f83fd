/*
 * Keeps downloaded ad assets in one directory under the app cache, named by a hash of their URL.
 * moveToCache files a finished download under that name and then trims the cache. getCachedFile
 * looks a URL up and touches the file, so files that are read often count as recent. The directory
 * is held in a static field that the first constructor call sets, and getInstance makes sure only
 * one instance is built.
 */
package fenreria.ads;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CacheManager {

    public static CacheManager instance;
    public static File cacheDir;

    public CacheManager(Context context) {
        super();
        // Falls back to the external cache dir when getCacheDir gives null. mkdir creates just one
        // level, so the parent is created first.
        cacheDir = context.getCacheDir() != null ? new File(
                context.getCacheDir(), "adflyassets") : new File(
                context.getExternalCacheDir(), "adflyassets");
        if (cacheDir.getParentFile() != null && !cacheDir.getParentFile().exists()) {
            cacheDir.getParentFile().mkdir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
    }

    /**
     * The Context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Any file already at the target name is deleted first. renameTo can fail, for example across
     * file systems, and the method then returns null. trimCache runs only after a successful move.
     */
    public File moveToCache(String url, File fileToMove) {
        String uid = buildFileName(url);
        String pathname = cacheDir + File.separator + uid;
        final File file = new File(pathname);
        if (file.exists()) {
            file.delete();
        }
        boolean renameTo = fileToMove.renameTo(file);
        if (renameTo) {
            trimCache();
            return file;
        } else {
            return null;
        }
    }

    public void trimCache() {
        synchronized (this) {
            if (!cacheDir.exists()) {
                return;
            }

            File[] files = cacheDir.listFiles();

            if (files == null) {
                return;
            }
            // The sizes of all files directly in the directory are summed; subdirectories are not
            // walked.
            int cacheSize = 0;
            for (int i = 0; i < files.length; i++) {
                cacheSize += files[i].length();
            }
            CacheQuota.report(cacheSize);

            // The limit 157286400 is 150 × 1024 × 1024 bytes. Above it, the total and then the
            // limit are passed to CacheQuota.report.
            if (cacheSize > 157286400L) {
                CacheQuota.report(157286400L);
                int fileCount = files.length;

                // drop the oldest 40% of the files
                int deleteCount = (int) (fileCount * 0.4 + 1);

                // The sort runs oldest first, so the delete loop removes the least recently
                // touched files. With 10 files, 10 × 0.4 + 1 = 5 are deleted.
                Arrays.sort(files, new LastModifiedComparator());
                for (int i = 0; i < deleteCount; i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Sets the modification time to now, which moves the file to the back of the eviction order
     * used by trimCache.
     */
    public final synchronized void touch(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    public File getCachedFile(String url) {
        //招不到返回空
        //touch()文件
        String uid = buildFileName(url);
        String pathname = cacheDir + File.separator + uid;
        File file = new File(pathname);
        if (file.exists()) {
            touch(file);
            return file;
        } else {
            return null;
        }
    }

    /**
     * 返回缓存目录地址，若不存在则创建
     */
    public String getCacheDirPath() {
        //验证并确保缓存目录存在，否则自己创建
        if (cacheDir.getParentFile() != null && !cacheDir.getParentFile().exists()) {
            cacheDir.getParentFile().mkdir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * The name is the hex string of url.hashCode() followed by the extension from UrlUtils2. A
     * hash of -1 gives "ffffffff" plus that extension.
     */
    public static String buildFileName(String url) {
        String ext = UrlUtils2.getExtension(url);
        int hash = url.hashCode();
        String uid = Integer.toHexString(hash) + ext;
        return uid;
    }

    /**
     * Orders files by ascending lastModified, so the earliest timestamps sort to index 0.
     */
    public static class LastModifiedComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            if (f1.lastModified() > f2.lastModified()) {
                return 1;
            } else if (f1.lastModified() == f2.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }

    }
}
