/*
 * Keeps downloaded bitmaps as files under a fixed folder on external storage, naming each file
 * after its URL. Creating an instance prunes the folder, removing about 40% of its files, oldest
 * first, when cached files exceed 10 MB or free space falls under 10 MB. getImage refreshes a
 * file's modification time on each hit, so that pruning keeps recently used images. All sizes are
 * compared in whole megabytes. When external storage is not mounted, the directory path falls back
 * to starting at the filesystem root.
 */
package com.sollazo.business.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.sollazo.business.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class ImgFileCache {
    private static final String TAG = "FileCache";

    private static final String CACHEDIR = "jiyu/ImgCache";

    // 缓存的类型
    private static final String WHOLESALE_CONV = ".cach";

    // 默认存储大小
    private static int CACHE_SIZE = 10;

    // 文件最小限制大小
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;

    private static final int MB = 1024 * 1024;

    public ImgFileCache() {
        // 清理文件缓存
        removeCache(getDirectory(CACHEDIR));
    }

    // 从SD卡上获取图片
    public Bitmap getImage(String url) {
        final String path = getDirectory(CACHEDIR) + "/" + cvtUrlToFileName(url);
        File file = new File(path);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                // A file that no longer decodes is removed, so the next save can replace it.
                file.delete();
            } else {
                LogUtils.d(TAG, "文件缓存匹配成功");
                updateFileTime(path);
                return bitmap;
            }
        }
        return null;
    }

    // 删除缓存目录中的图片
    public void deleteBitmap(String url) {
        // The file is deleted only when it decodes; getImage itself already removes files that
        // fail to decode.
        Bitmap temp = getImage(url);
        if (temp != null) {
            String file = getDirectory(CACHEDIR) + "/" + cvtUrlToFileName(url);
            File f = new File(file);
            if (f.exists()) {
                f.delete();
            }
        }

    }

    // 将图片存入指定图片缓存目录
    public void saveBitmap(Bitmap bitmap, String url) {
        if (bitmap == null)
            return;
        // 判断sdcard上是否有足够的空间
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > sdFreeSpace()) {
            return;
        }

        // 将图片命名
        String fileName = cvtUrlToFileName(url);

        String dirs = getDirectory(CACHEDIR);

        // 判断文件夹是否存在
        File dirFile = new File(dirs);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File file = new File(dirs + "/" + fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStream outputStream = new FileOutputStream(file, false);
            // 压缩保存到本地
            if (fileName.contains(".png")) {
                // Format follows the file name: names containing ".png" are saved as PNG,
                // everything else as JPEG at quality 75, which PNG ignores.
                bitmap.compress(Bitmap.CompressFormat.PNG, 75, outputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
            }
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            LogUtils.w("ImageFileCache", "FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.w("ImageFileCache", "IOException");
        }
    }

    private boolean removeCache(String dirPath) {
        try {
            File dir = new File(dirPath);
            File[] files = dir.listFiles();
            // A missing or unreadable folder counts as success, since there is nothing to prune.
            if (files == null) {
                return true;
            }
            // 判断sd卡是否存在
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return false;
            }
            int dirSize = 0;
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().endsWith(WHOLESALE_CONV)) {
                    dirSize += files[i].length();
                }
            }
            if (dirSize > CACHE_SIZE * MB || FREE_SD_SPACE_NEEDED_TO_CACHE > sdFreeSpace()) {
                // 按修改时间删除最旧的约40%文件
                int removeFactor = (int) ((0.4 * files.length) + 1);
                Arrays.sort(files, new FileLastModifySort());
                for (int i = 0; i < removeFactor; i++) {
                    if (files.length > 0) {
                        if (files[i].getName().contains(WHOLESALE_CONV)) {
                            files[i].delete();
                        }
                    }
                }
            }

            // Returns false when free space is still 10 MB or less after pruning.
            if (sdFreeSpace() <= CACHE_SIZE) {
                return false;
            }

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        return true;
    }

    public void updateFileTime(String path) {
        File file = new File(path);
        long newModifiedTime = System.currentTimeMillis();
        file.setLastModified(newModifiedTime);
    }

    // 计算sdcard上的剩余空间
    public int sdFreeSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        int sdFreeMB = 0;
        // Both branches multiply available blocks by block size in double and truncate to whole
        // MB, e.g. 2621440 blocks of 4096 bytes give 10240.
        int sdk = Integer.parseInt(Build.VERSION.SDK);
        if (sdk > 18) {
            double sdFreeSize = (stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
            sdFreeMB = (int) sdFreeSize;
        } else {
            double a = stat.getAvailableBlocks();
            double b = stat.getBlockSize();
            double sdFreeSize = a * b / MB;
            sdFreeMB = (int) sdFreeSize;
        }
        return sdFreeMB;
    }

    // 根据URL生成缓存文件名 头像地址拼接上级目录名
    private String cvtUrlToFileName(String url) {
        // File name is the last path segment plus ".cach", with '?' turned into '$'; an empty URL
        // gives just ".cach".
        String[] strs = url.split("/");
        String endString = "";
        if (strs != null && strs.length > 0) {
            String s = strs[strs.length - 1];
            if (s != null && s.startsWith("face.jpg")
                    && !s.startsWith("000")) {
                int sub = 0;
                if (strs[strs.length - 2].contains("s")) {
                    sub = 3;
                } else {
                    sub = 2;
                }
                endString = strs[strs.length - sub] + strs[strs.length - 1] + WHOLESALE_CONV;
                if (endString.contains("?")) {
                    endString = endString.substring(0, endString.indexOf("?"));
                }
            } else {
                endString = s + WHOLESALE_CONV;
            }
            if (endString.contains("?")) {
                endString = endString.replace("?", "$");
            }
        }
        return endString;
    }

    // 获取文件夹路径
    public String getDirectory(String path) {
        final String dir = getSDpath() + "/" + path;
        return dir;
    }

    // 获取SD卡根目录路径
    private String getSDpath() {
        File sdDir = null;
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // 获取跟目录
            sdDir = Environment.getExternalStorageDirectory();
        }

        // An empty string when storage is not mounted makes getDirectory return "/jiyu/ImgCache".
        return sdDir != null ? sdDir.toString() : "";
    }

    // 按文件最后修改时间升序排序
    private class FileLastModifySort implements Comparator<File> {
        public int compare(File arg0, File arg1) {
            // Sorts ascending by modification time, so index 0 is the least recently used file.
            if (arg0.lastModified() > arg1.lastModified()) {
                return 1;
            } else if (arg0.lastModified() == arg1.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    // ------------缓存清理-----------------
    // 获得缓存目录大小
    public int getCachSize() {
        // 判断sd卡是否存在
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return 0;
        }
        File dir = new File(getDirectory(CACHEDIR));
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        int dirSize = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().endsWith(WHOLESALE_CONV)) {
                dirSize += files[i].length();
            }
        }
        // 换算成MB
        return dirSize / 1024 / 1024;
    }

    // 清空缓存目录
    public boolean cleanCach(String route, String fileType) {
        // 判断sd卡是否存在
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return false;
        }
        File dir = new File(getDirectory(route));
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (int i = 0; i < files.length; i++) {
            // Deletes only files whose names end with fileType; returns false when storage is
            // unmounted or the folder cannot be listed.
            if (files[i].getName().endsWith(fileType)) {
                files[i].delete();
            }
        }
        return true;
    }

}
