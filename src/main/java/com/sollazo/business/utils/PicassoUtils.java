/*
 * Wraps Picasso image loading for ImageViews with fixed placeholder and error drawables, and sets
 * up and clears the Picasso singleton and its caches. initPicasso has to run before anything calls
 * Picasso.with, since it installs the singleton with an OkHttp disk cache, the shared mLruCache
 * memory cache and the local thread pool. The loaders and cache helpers reach that singleton
 * through Picasso.with. Most url loaders show a fallback drawable for an empty url, otherwise
 * queue an asynchronous Picasso request, and log any Exception or OutOfMemoryError instead of
 * throwing it. When LogUtils.islog is set, the withFace and withDefault loaders attach a
 * fetchImgTime callback that logs how long each load took.
 */
package com.sollazo.business.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.config.Constants;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okio.ByteString;

public class PicassoUtils {
    private static final String TAG = "PicassoUtils";
	/**
	 * Memory cache handed to Picasso in initPicasso. It stays null before that, so clearCache does
	 * nothing until then.
	 */
	public static LruCache mLruCache=null;
	
	/**
	 * Sets the fixed ic_message_bee drawable directly, without Picasso. A decode failure or
	 * OutOfMemoryError is logged instead of thrown.
	 */
	public static void withSecretary(ImageView userimg){
		try {
			userimg.setImageResource(R.drawable.ic_message_bee);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		} catch(Exception e){
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		}

	}
	
	/**
	 * Picasso callback that logs the url, key and elapsed milliseconds of one load. date must be a
	 * start time formatted with StringUtils.dateFormater8, as the loaders do, because both
	 * callbacks parse it back with that formatter.
	 */
	public static class fetchImgTime implements Callback{
		public String  url="";
		public String  key="";
		public String  date="";
		
		public  fetchImgTime(String imgurl,String skey,String sdate){
			this.url=imgurl;
			this.key=skey;
			this.date=sdate;
		}
		
		@Override
		public void	onError(){
			try { 
				String enddate = StringUtils.dateFormater8.get().format(new Date());
				// The end time is formatted and parsed again so both ends share the formatter's
				// resolution. For example, if the format stops at seconds, a start of 10:00:01 and
				// an end of 10:00:03 give a diff of 2000.
				long diff = StringUtils.dateFormater8.get().parse(enddate).getTime() - StringUtils.dateFormater8.get().parse(this.date).getTime();
				LogUtils.d(TAG,"end onError图片地址url："+this.url+"|"+this.key+"|"+enddate+"|时间:"+diff); 
			} catch (Exception e) {
				// Any Exception is caught here, so a bad start date never escapes the callback.
				e.printStackTrace();
			}
		}
		
		@Override
		public void	onSuccess(){
			try { 
				String enddate = StringUtils.dateFormater8.get().format(new Date());
				long diff = StringUtils.dateFormater8.get().parse(enddate).getTime() - StringUtils.dateFormater8.get().parse(this.date).getTime();
				LogUtils.d(TAG,"end onSuccess图片地址url："+this.url+"|"+this.key+"|"+enddate+"|时间:"+diff); 
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * An empty or null url shows ownerface at once. Otherwise Picasso fetches the image
	 * asynchronously, with ownerface as both placeholder and error image.
	 */
	public static void withFace(ImageView userimg,String imgurl){
		try {
			if(TextUtils.isEmpty(imgurl)){
				userimg.setImageResource(R.drawable.ownerface);
			}else{
				if(LogUtils.islog){
					// The random key pairs this start line with the end line logged by
					// fetchImgTime, since the same url may be loading several times at once.
					String key=Identities.randomId();
					String date = StringUtils.dateFormater8.get().format(new Date());
					LogUtils.d(TAG,"start withFace图片地址url："+imgurl+"|"+date+"|"+key+"|"+AppContext.mNetType); 
					
					// Picasso.with returns the process-wide singleton, so the application context
					// is passed rather than the view's.
					Picasso.with(AppContext.getInstance())
					.load(imgurl)
					.placeholder(R.drawable.ownerface)
					.error(R.drawable.ownerface)// 错误请求，默认显示
					.into(userimg,new fetchImgTime(imgurl,"withFace|"+key,date));
				}else{
					Picasso.with(AppContext.getInstance())
					.load(imgurl)
					.placeholder(R.drawable.ownerface)
					.error(R.drawable.ownerface)// 错误请求，默认显示
					.into(userimg);
				}
			}
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to keep a
			// failed decode from crashing the caller.
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		} catch(Exception e){
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * Same as the two-argument withFace, but the non-logging request carries mrequestTag, so
	 * Picasso's pauseTag, resumeTag or cancelTag can act on it as a group.
	 */
	public static void withFace(ImageView userimg,String imgurl,String mrequestTag){
		try {
			if(TextUtils.isEmpty(imgurl)){
				userimg.setImageResource(R.drawable.ownerface);
			}else{
				if(LogUtils.islog){
					String key=Identities.randomId();
					String date = StringUtils.dateFormater8.get().format(new Date());
					LogUtils.d(TAG,"start withFace图片地址url："+imgurl+"|"+date+"|"+key+"|"+AppContext.mNetType); 
					
					Picasso.with(AppContext.getInstance())
					.load(imgurl) 
					.placeholder(R.drawable.ownerface)
					.error(R.drawable.ownerface)// 错误请求，默认显示
					.into(userimg,new fetchImgTime(imgurl,"withFace|"+key,date));
				}else{
					Picasso.with(AppContext.getInstance())
					.load(imgurl) 
					.placeholder(R.drawable.ownerface)
					.error(R.drawable.ownerface)// 错误请求，默认显示
					.tag(mrequestTag)
					.into(userimg);
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		} catch(Exception e){
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * Face load with a caller-supplied callback and transformation. The transformation runs on the
	 * decoded bitmap before it is shown, and the callback reports success or error. For an empty
	 * url the callback is never invoked.
	 */
	public static void withFaceForCallback(ImageView userimg,String imgurl,Callback imgcallback,Transformation transformation){
		try {
			if(TextUtils.isEmpty(imgurl)){
				userimg.setImageResource(R.drawable.ownerface);
			}else{
				Picasso.with(AppContext.getInstance())
				.load(imgurl)
				.placeholder(R.drawable.ownerface)
				.error(R.drawable.ownerface)// 错误请求，默认显示
				.transform(transformation)
				.into(userimg, imgcallback);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		} catch(Exception e){
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * Generic image load with ic_image_default for an empty url, the placeholder and the error
	 * image. Unlike withFace, the logging branch writes no start line, only fetchImgTime's end
	 * line.
	 */
	public static void withDefault(ImageView userimg,String imgurl){
		try {
			if(TextUtils.isEmpty(imgurl)){
				userimg.setImageResource(R.drawable.ic_image_default);
			}else{
				if(LogUtils.islog){
					String key=Identities.randomId();
					String date = StringUtils.dateFormater8.get().format(new Date());
					Picasso.with(AppContext.getInstance())
					.load(imgurl)
					.placeholder(R.drawable.ic_image_default)
					.error(R.drawable.ic_image_default)// 错误请求，默认显示
					.into(userimg,new fetchImgTime(imgurl,"withDefault|"+key,date));
				}else{
					Picasso.with(AppContext.getInstance())
					.load(imgurl)
					.placeholder(R.drawable.ic_image_default)
					.error(R.drawable.ic_image_default)// 错误请求，默认显示
					.into(userimg);
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		} catch(Exception e){
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * Tagged variant of withDefault. Here the logging branch also writes a start line with the
	 * url, start time and key.
	 */
	public static void withDefault(ImageView userimg,String imgurl,String mrequestTag){
		try {
			if(TextUtils.isEmpty(imgurl)){
				userimg.setImageResource(R.drawable.ic_image_default);
			}else{
                if(LogUtils.islog){
                    String key=Identities.randomId();
                    String date = StringUtils.dateFormater8.get().format(new Date());
                    LogUtils.d(TAG,"start withDefault图片地址url："+imgurl+"|"+date+"|"+key);
                    Picasso.with(AppContext.getInstance())
                            .load(imgurl)
                            .placeholder(R.drawable.ic_image_default)
                            .error(R.drawable.ic_image_default)// 错误请求，默认显示
                            .into(userimg,new fetchImgTime(imgurl,"withDefault|"+key,date));
                }else{
                    Picasso.with(AppContext.getInstance())
                            .load(imgurl)
                            .placeholder(R.drawable.ic_image_default)
                            .error(R.drawable.ic_image_default)// 错误请求，默认显示
                            .tag(mrequestTag)
                            .into(userimg);
                }
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		} catch(Exception e){
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * Adds resize, so Picasso scales the bitmap to resizeW by resizeH pixels before display. That
	 * size is part of the memory-cache key, so it is cached apart from other sizes of the same
	 * url.
	 */
	public static void withDefault(ImageView userimg,String imgurl,String mrequestTag,int resizeW,int resizeH){
		try {
			if(TextUtils.isEmpty(imgurl)){
				userimg.setImageResource(R.drawable.ic_image_default);
			}else{
				if(LogUtils.islog){
					String key=Identities.randomId();
					String date = StringUtils.dateFormater8.get().format(new Date());
					LogUtils.d(TAG,"start withDefault图片地址url："+imgurl+"|"+date+"|"+key); 
					Picasso.with(AppContext.getInstance())
					.load(imgurl) 
					.placeholder(R.drawable.ic_image_default)
					.error(R.drawable.ic_image_default)// 错误请求，默认显示
					.resize(resizeW, resizeH)
					.into(userimg,new fetchImgTime(imgurl,"withDefault|"+key,date));
				}else{
					Picasso.with(AppContext.getInstance())
					.load(imgurl) 
					.placeholder(R.drawable.ic_image_default)
					.error(R.drawable.ic_image_default)// 错误请求，默认显示
					.tag(mrequestTag)
					.resize(resizeW, resizeH)
					.into(userimg);
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		} catch(Exception e){
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * Same load with a caller-chosen resource used for an empty url, the placeholder and the error
	 * image. It attaches no logging callback and no tag.
	 */
	public static void withDefault(ImageView userimg,String imgurl,int defaultImg){
		try {
			if(TextUtils.isEmpty(imgurl)){
				userimg.setImageResource(defaultImg);
			}else{
				Picasso.with(AppContext.getInstance())
				.load(imgurl) 
				.placeholder(defaultImg)
				.error(defaultImg)
				.into(userimg);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		} catch(Exception e){
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * 蜜粉
	 * @param userimg
	 * @param imgurl
	 */
	public static void withDefaulBee(ImageView userimg,String imgurl){
		try {
			if(TextUtils.isEmpty(imgurl)){
				userimg.setImageResource(R.drawable.defaulthead);
			}else{
				  Picasso.with(AppContext.getInstance())
			        .load(imgurl) 
			        .placeholder(R.drawable.defaulthead)
			        .error(R.drawable.defaulthead)// 错误请求，默认显示
			        .into(userimg);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		} catch(Exception e){
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * 加载小加载圈
	 * @param userimg
	 * @param imgurl
	 */
	public static void withLoadingSmall(ImageView userimg,String imgurl){
		try {
			if(TextUtils.isEmpty(imgurl)){
				userimg.setImageResource(R.anim.loading_small_anim);
			}else{
				  Picasso.with(AppContext.getInstance())
			        .load(imgurl) 
			        .placeholder(R.drawable.ic_image_default)
			        .error(R.drawable.ic_image_default)// 错误请求，默认显示
			        .into(userimg);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		} catch(Exception e){
			e.printStackTrace();
			LogUtils.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * 加载没有占位
	 * @param userimg
	 * @param imgurl
	 */
	public static void withNothingPlace(ImageView userimg,String imgurl){
		try {
			// An empty url leaves the view as it is. Failures are only logged, without a stack
			// trace.
			if(!TextUtils.isEmpty(imgurl)){
				  Picasso.with(AppContext.getInstance())
			        .load(imgurl) 
			        .into(userimg);
			}
		} catch (OutOfMemoryError e) {
			LogUtils.d(TAG, e.getMessage());
		} catch(Exception e){
			LogUtils.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * 加载图片
	 * @param userimg
	 * @param res
	 */
	public static void withPlaceForDrawable(ImageView userimg,int res){
		try {
				  // Loading a resource id through Picasso decodes it on Picasso's executor rather
				  // than the calling thread, and keeps the result in the memory cache.
				  Picasso.with(AppContext.getInstance())
			        .load(res) 
			        .placeholder(R.drawable.ic_image_default)
			        .error(R.drawable.ic_image_default)// 错误请求，默认显示
			        .into(userimg);
		} catch (OutOfMemoryError e) {
			LogUtils.d(TAG, e.getMessage());
		} catch(Exception e){
			LogUtils.d(TAG, e.getMessage());
		}
	}
	
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Two core threads. ThreadPoolExecutor adds a thread beyond the core only when a task cannot
     * be queued, so MAXIMUM_POOL_SIZE matters only once the 128-slot queue is full. With 2 busy
     * threads and 128 waiting tasks, the 131st task starts a third thread.
     */
    private static final int CORE_POOL_SIZE = 2; 
    private static final int MAXIMUM_POOL_SIZE = Integer.MAX_VALUE; 
    /**
     * Seconds an idle thread above the two core threads stays alive before it ends.
     */
    private static final int KEEP_ALIVE = 2;
    private static final BlockingQueue<Runnable> mPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128); 

    private static final ThreadFactory mThreadFactory = new ThreadFactory() {
        // Starts at 1, so threads are named #1, #2 and so on. It is atomic because the pool may
        // create threads from several submitting threads.
        private final AtomicInteger mCount = new AtomicInteger(1);
    
        @Override
        public Thread newThread(Runnable r) {
            int threadNumber = mCount.getAndIncrement();
            return new Thread(r, "DMLibrary->DMTaskExecutor #" + threadNumber);
        }
    };
	
	/**
	 * Executor that initPicasso hands to Picasso for its fetch and decode work.
	 */
	public static final ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
			KEEP_ALIVE, TimeUnit.SECONDS, mPoolWorkQueue, mThreadFactory);
	/**
	 * 初始化Picasso，设置磁盘缓存、内存缓存和线程池
	 * @param context
	 */
	  public static void initPicasso(Context context) {
		  // Locking Picasso.class serializes concurrent calls while the singleton is built and
		  // installed. Picasso.setSingletonInstance throws IllegalStateException once a singleton
		  // exists, so this must run once, before any Picasso.with call.
		  synchronized(Picasso.class){//确保只使用同一个picasso
			  File imgfile = new File(Constants.GFile.picassoCacheDir);//指定存放照片的位置
			  if (!imgfile.exists()) imgfile.mkdirs();
			  // LruCache(context) sizes itself from the app's available heap. It is kept in
			  // mLruCache so clearCache can empty it later.
			  mLruCache=new LruCache(context);
		    	// OkHttpDownloader stores HTTP responses in imgfile, the folder whose files
		    	// clearOneSDcardCache deletes.
		    	Picasso mPicasso = new Picasso.Builder(context)
		      .downloader(new OkHttpDownloader(imgfile))//如果不用OkHttpDownloader，就是用UrlConnectionDownloader
		      .memoryCache(mLruCache)
		      .executor(mThreadPoolExecutor)
		      .build();

		    Picasso.setSingletonInstance(mPicasso);
		  }
	  }
	  
	  
	  /**
	   * 清除指定缓存
	   * @param context
	   * @param path 图片文件地址
	   */
	   public static void clearOneCache(Context context,String path){
		   try {
			   // invalidate drops only the memory-cache entry for this path; the disk copy stays.
			   // The File and Uri overloads below do the same for those keys.
			   Picasso.with(context).invalidate(path); 
			} catch (Exception e) {
				e.printStackTrace();
			}
	   }
	   /**
	    * 清除指定缓存
	    * @param context
	    * @param file
	    */
	   public static void clearOneCache(Context context,File file){
		   try {
				Picasso.with(context).invalidate(file); 
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
	   }
	   /**
	    * 清除指定缓存
	    * @param context
	    * @param uri
	    */
	   public static void clearOneCache(Context context,Uri uri){
		   try {
				Picasso.with(context).invalidate(uri); 
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
	   }
	  
	  /**
	   * 获取缓存文件夹
	   * @return
	   */
	  public static File getSDcacheFile(){
		  // Returns a new File for the Picasso cache folder without checking that it exists.
		  return new File(Constants.GFile.picassoCacheDir);
	  }
	  
	  /**
	   * 清除内存缓存
	   * @param context
	   */
	  public static void clearCache(Context context){
		  try {
			if(mLruCache!=null){
				// Clears only the memory cache; disk files stay.
				mLruCache.clear(); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  
	  /**
	   * 删除指定url的磁盘缓存
	   * @param context
	   * @param url
	   */
	  public static void clearOneSDcardCache(Context context,String url){
		  try {
				// Deletes both files named from the url's MD5 hex with .0 and .1 in the Picasso
				// cache folder, skipping any that are missing. url must be non-null, because
				// md5Hex turns a null into an AssertionError, which this catch of Exception does
				// not handle.
				File cacheFile = new File(getSDcacheFile(),md5Hex(url)+".0");
				File cache1File = new File(getSDcacheFile(),md5Hex(url)+".1");  
				if (cacheFile.exists()) cacheFile.delete();
				if (cache1File.exists()) cache1File.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * MD5 and UTF-8 are always available on the platform, so a checked exception is treated as
	   * impossible and rethrown as AssertionError. A null input ends up there too.
	   */
	  public static String md5Hex(String input) {
		 try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] md5bytes = messageDigest.digest(input.getBytes("UTF-8"));
			// hex() gives 32 lowercase characters for the 16 digest bytes.
			return ByteString.of(md5bytes).hex();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	  }
  
  /**
   * gridview或listview滑动的时候，停止掉Picasso
   */
  public static class PicassoScrollListener implements AbsListView.OnScrollListener {
    /**
     * Context used as the Picasso tag. Only requests tagged with this same object are paused or
     * resumed.
     */
    private final Context context;

    public PicassoScrollListener(Context context) {
      this.context = context;
    }

    /**
     * Required by the interface; nothing is done per scroll position.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      final Picasso picasso = Picasso.with(context);
      // Loading runs while the list is idle or dragged by a finger. In any other state, the fling,
      // it pauses, so images are not fetched for rows that fly past.
      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
          || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
        picasso.resumeTag(context);//重新加载
      } else {
        picasso.pauseTag(context);//停止加载
      }
    }
  }
}
