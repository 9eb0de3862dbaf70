/*
 * Holds one shared HttpProxyCacheServer that caches streamed audio on external storage, and
 * helpers to total and clear that same directory. getProxy builds the server on first use with a
 * size cap and MD5-based file names. getCacheSize walks the directory and formats the byte count,
 * and clearCache deletes its entries.
 */
package com.zenbevio.android.helper.player;

import android.content.Context;
import android.os.Environment;

import com.zenbevio.android.helper.cache.HttpProxyCacheServer;
import com.zenbevio.android.helper.cache.ProxyCacheUtils;
import com.zenbevio.android.helper.cache.file.FileNameGenerator;

import java.io.File;
import java.text.DecimalFormat;

public final class Cache {

    private static HttpProxyCacheServer proxy = null;

    private static final String CACHE_PATH = "Android/data/com.ivy.BookProject/files/download/cache/";

    /**
     * The first caller's context builds the proxy; contexts passed later are ignored.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        return proxy == null ? (proxy = newProxy(context)) : proxy;
    }

    private static HttpProxyCacheServer newProxy(Context context) {
        // The cap is 300 * 1024 * 1024 = 314,572,800 bytes.
        return new HttpProxyCacheServer.Builder(context).maxCacheSize(300 * 1024 * 1024)
                .cacheDirectory(new File(Environment.getExternalStorageDirectory(),CACHE_PATH))
                .fileNameGenerator(new FileNameGenerator() {
                    @Override
                    public String generate(String url) {
                        // The name is the MD5 of the whole url plus ".cache", so different urls
                        // with the same last segment get their own files.
                        if (url != null) {
                            final StringBuilder result = new StringBuilder();
                            result.append(ProxyCacheUtils.computeMD5(url));
                            result.append(".cache");
                            return result.toString();
                        }
                        // A null url yields a null name.
                        return url;
                    }
                }).build();
    }

    public static String getCacheSize(){
        File file = new File(Environment.getExternalStorageDirectory(),CACHE_PATH);
        return getNetFileSizeDescription(getFileSize(file));
    }

    /**
     * Sums file lengths recursively; a plain file counts its own length, and File.length gives 0
     * for a path that does not exist.
     */
    private static long getFileSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                File nextFile = fileList[i];
                size = size + getFileSize(nextFile);
            }
        } else {
            size = size + file.length();
        }

        return size;
    }

    private static String getNetFileSizeDescription(long size) {
        StringBuffer bytes = new StringBuffer();
        DecimalFormat format = new DecimalFormat("###.0");
        // The shift drops the remainder before formatting, so the text is a whole number followed
        // by .0; for example 1,572,864 bytes gives 1,572,864 >> 20 = 1 and reads 1.0MB.
        if (size >= 1024 * 1024 * 1024) {
            double i = size >> 30;
            bytes.append(format.format(i)).append("GB");
        } else if (size >= 1024 * 1024) {
            double i = size >> 20;
            bytes.append(format.format(i)).append("MB");
        } else if (size >= 1024) {
            double i = size >> 10;
            bytes.append(format.format(i)).append("KB");
        } else if (size < 1024) {
            // Zero and negative sizes both read 0B; 500 reads 500B.
            if (size <= 0) {
                bytes.append("0B");
            } else {
                bytes.append(size).append("B");
            }
        }
        return bytes.toString();
    }


    public  static  void clearCache(){
        try {
            File file = new File(Environment.getExternalStorageDirectory(),CACHE_PATH);
            // Deletes only the directory's direct entries, because File.delete does not recurse
            // and so a non-empty subdirectory stays; any exception is printed and swallowed.
            if (file.isDirectory()) {
                File[] fileList = file.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    File nextFile = fileList[i];
                    nextFile.delete();
                }
            } else {
                file.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
