/*
 * Loads bitmaps into ImageView widgets through a memory cache, then an on-disk cache, then an HTTP
 * fetch. One instance is shared through getInstance. addTask serves memory hits and local paths at
 * once, and queues remote URLs in taskMap. doTask drains that queue into a fixed thread pool,
 * where TaskThread resolves the bitmap through getBitmap. It then posts the result to a
 * TaskHandler, which shows it only if the view's tag still matches the URL. The static six mode
 * and the template bitmap, set through setSix, decide whether images are shown as they are or cut
 * to the template's hexagon shape.
 */
package com.sollazo.business.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.sollazo.business.R;
import com.sollazo.business.utils.ImgGetFromHttp;
import com.sollazo.business.utils.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    // 任务集合
    private HashMap<String, ImageView> taskMap;

    // 内存缓存
    private ImageMemoryCache memoryCache;
    // 文件缓存
    private ImgFileCache fileCache;
    // 创建缓存图片固定大小的线程池
    private ExecutorService executorService;

    // 单例对象
    private static ImageLoader instance;

    private TaskHandler taskHandler = null;

    private String taskUrl = null;

    private TaskThread task = null;

    /**
     * When false, getBitmap stops at the memory and file caches and never goes to the network.
     */
    private boolean tag = true;// 判断是否去网络获取图片

    private boolean isCrop = false;
    /**
     * Static display mode shared by all callers: 0 shows bitmaps as they are, 2 crops them to
     * template, and any other value makes displayImg show nothing.
     */
    private static int six = 0;
    private Bitmap template;
    // 全局上下文
    private Context context;

    private ImageLoader(Context con) {
        // 返回可用处理器的Java虚拟机的数量
        int cpuNums = Runtime.getRuntime().availableProcessors();
        // 创建一个可重用固定线程数的线程池
        executorService = Executors
                .newFixedThreadPool(cpuNums + 1);
        // 初始化
        memoryCache = new ImageMemoryCache(con);
        fileCache = new ImgFileCache();
        taskMap = new HashMap<String, ImageView>();
        context = con;
    }

    public void setSix(int i, Bitmap temp) {
        six = i;
        template = temp;
    }

    // 获取单例
    public static ImageLoader getInstance(Context con) {
        if (instance == null) {
            instance = new ImageLoader(con);
        }
        // Every call resets the display mode to 0, so setSix must be called after getInstance for
        // the hexagon mode to take effect.
        six = 0;
        return instance;
    }

    public void addTask(String url, ImageView imgView) {

        try {
            Bitmap bitmap = memoryCache.getBitmapFromCache(url);
            // 如果缓存过就直接从缓存从拿
            if (bitmap != null) {
                // The tag records which URL the view expects; TaskHandler compares against it to
                // drop results for views that were reused.
                imgView.setTag(url);
                displayImg(imgView, bitmap, url);
            } else if (url != null && !url.equals("") && !url.equals("null")) {
                // 添加任务
                if (url.startsWith("file:") || url.startsWith("/")) {
                    // Paths starting with "file:" or "/" are decoded on the calling thread, with
                    // no cache lookup beyond the memory check above.
                    loadImageFromFile(url, imgView);
                } else {
                    synchronized (taskMap) {
                        imgView.setTag(url);
                        taskMap.put(Integer.toString(imgView.hashCode()), imgView);
                    }
                    // 执行任务
                    if (allowLoad) {
                        // While locked, URLs stay queued in taskMap until unLock drains them.
                        doTask();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("url:" + url + "," + e.getMessage());
        }
    }

    private void loadImageFromFile(String path, ImageView imgView) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        displayImg(imgView, bitmap, path);
    }

    private void doTask() {
        synchronized (taskMap) {
            Collection<ImageView> con = taskMap.values();
            for (ImageView img : con) {
                if (img != null && img.getTag() != null) {
                    loadImage((String) img.getTag(), img);
                }
            }
            // Clearing inside the same lock means a view added during the drain waits for the next
            // doTask call.
            taskMap.clear();
        }
    }

    private void loadImage(String url, ImageView imgView) {
        // The Handler is built on the calling thread and binds to that thread's Looper, so
        // loadImage must run on a thread with a Looper for results to reach the UI.
        TaskHandler handler = new TaskHandler(url, imgView);
        TaskThread tasks = new TaskThread(handler, url);
        executorService.submit(tasks);
    }

    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;

        // 以000开头时强制从网络刷新
        if (url.startsWith("000")) {
            // A "000" prefix forces a network fetch, skipping both caches; the remaining URL is
            // fetched as it is.
            String ursString = url.substring(3);
            bitmap = ImgGetFromHttp.get(ursString);
            if (ursString.contains("face.jpg?")) {
                ursString = ursString.substring(0,
                        ursString.indexOf("face.jpg?") + "face.jpg".length());
            }
            if (bitmap != null) {
                // Old entries are removed before the new bitmap is stored, and only when the fetch
                // succeeded, so a failed refresh keeps the cached copy.
                memoryCache.removeTocache(ursString);
                fileCache.deleteBitmap(ursString);
                memoryCache.addBitmapToCache(ursString, bitmap);
                fileCache.saveBitmap(bitmap, ursString);
            }
        } else {
            bitmap = memoryCache.getBitmapFromCache(url);
            // 如果缓存中没有 则去文件缓存中拿
            if (bitmap == null) {
                bitmap = fileCache.getImage(url);
                if (bitmap == null && tag) {
                    bitmap = ImgGetFromHttp.get(url);
                    if (bitmap != null) {
                        memoryCache.addBitmapToCache(url, bitmap);
                        fileCache.saveBitmap(bitmap, url);
                    }
                } else {
                    // This branch runs when the file cache returned a bitmap, and also when
                    // network loading is off, promoting the disk result into memory.
                    memoryCache.addBitmapToCache(url, bitmap);
                }
            }
        }
        return bitmap;
    }

    private Bitmap getDefalut() {
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ownerface);
        return bitmap;
    }

    private int mWidth, mHeight;

    public void setWidthHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setIsCrop(boolean bl) {
        isCrop = bl;
    }

    // 任务线程
    private class TaskThread implements Callable<String> {
        private String url;
        private Handler handler;

        public TaskThread(Handler handler, String url) {
            this.url = url;
            this.handler = handler;
        }

        @Override
        public String call() throws Exception {
            Message msg = new Message();
            // getBitmap runs here on a pool thread, so disk and network I/O stay off the UI
            // thread.
            msg.obj = getBitmap(url);
            if (msg.obj != null) {
                handler.sendMessage(msg);
            } else {
                // In hexagon mode a failed load still shows the bundled default face image; in
                // other modes nothing is posted.
                if (six == 2) {
                    msg.obj = getDefalut();
                    handler.sendMessage(msg);
                }
            }
            return url;
        }
    }

    private void displayImg(ImageView imgView, Bitmap bitmap, String url) {
        if (six == 0) {
            imgView.setImageBitmap(bitmap);
        } else if (six == 2) {
            // The source is scaled to the template's exact size first, because getHexagonBitmap
            // throws when the two sizes differ.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, template.getWidth(), template.getHeight(), true);
            Bitmap hexagonBitmap = getHexagonBitmap(scaledBitmap, template);
            imgView.setImageBitmap(hexagonBitmap);
        }
    }

    /**
     * 将正方形bitmap裁剪成六边形bitmap
     */
    public static Bitmap getHexagonBitmap(Bitmap src, Bitmap template) {
        if (src == null || template == null) {
            return null;
        }

        int srcW = src.getWidth();
        int srcH = src.getHeight();
        int tempW = template.getWidth();
        int tempH = template.getHeight();
        if (srcW != tempW || srcH != tempH) {
            throw new IllegalArgumentException("srcW=" + srcW + "srcH=" + srcH + "tempW=" + tempW + "tempH=" + tempH);
        }
        int[] srcPixels = new int[srcW * srcH];
        int[] tempPixels = new int[tempW * tempH];
        src.getPixels(srcPixels, 0, srcW, 0, 0, srcW, srcH);
        template.getPixels(tempPixels, 0, tempW, 0, 0, tempW, tempH);
        for (int i = 0; i < srcW * srcH; i++) {
            // The arithmetic shift leaves the alpha byte sign-extended: 0x00000000 gives 0 and
            // keeps the transparent template pixel, 0xFF123456 gives -1 and takes the source
            // pixel, so any pixel with nonzero alpha in the template is replaced.
            if (tempPixels[i] >> 24 != 0) {
                tempPixels[i] = srcPixels[i];
            }
        }
        Bitmap newBitmap = Bitmap.createBitmap(tempPixels, srcW, srcH, Bitmap.Config.ARGB_8888);
        return newBitmap;
    }

    private void fitImageView(ImageView imgobj, Bitmap bitmap) {
        bitmap.getHeight();
        bitmap.getWidth();
        imgobj.setImageBitmap(bitmap);
    }

    private boolean allowLoad = true;

    // 锁定页面 不允许再加载内容
    public void lock() {
        allowLoad = false;
    }

    // 开锁 允许加载 执行加载任务
    public void unLock() {
        allowLoad = true;
        // Re-enables loading and immediately starts every URL queued while locked.
        doTask();
    }

    public void restore() {
        // Unlike unLock, this re-enables loading without draining the queue, so queued URLs start
        // only on the next addTask or unLock.
        allowLoad = true;
    }

    // 任务处理
    private class TaskHandler extends Handler {

        ImageView imageView;

        String url;

        public TaskHandler(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void handleMessage(Message msg) {
            // Results for a view whose tag has since been changed to another URL are discarded.
            if (imageView.getTag().equals(url)) {
                if (msg.obj != null) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    displayImg(imageView, bitmap, url);
                    imageView.requestLayout();
                    LogUtils.d("ImageLoader", "成功添加img--url-" + url);
                }
            }
        }
    }

}
