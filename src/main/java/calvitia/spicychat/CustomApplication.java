package calvitia.spicychat;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Application object for accessing Volley's {@link RequestQueue}.
 */
public class CustomApplication extends Application {

    // Debug options
    public static final String TAG = "VolleyPatterns";
    public static final boolean DEVELOPER_MODE = false;

    /**
     * Shared singleton instance.
     */
    private static CustomApplication sInstance;

    /**
     * Singleton getter.
     * @return Application singleton instance.
     */
    public static synchronized CustomApplication getInstance() {
        // Holds null until onCreate has run, so callers earlier in process start get null.
        return sInstance;
    }

    /**
     * Instance of the request queue.
     */
    private RequestQueue mRequestQueue;

    /**
     * Instance of the Image Loader.
     */
    private ImageLoader imageLoader;

    /**
     * Returns the instance of the request queue.
     * Creates the queue if necessary.
     * @return queue
     */
    public RequestQueue getRequestQueue() {
        // Built once, on the first request. Later calls return the same queue.
        if (mRequestQueue == null) {

            // Define a new Instance
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());

            // Clear the cache every time the queue is created
            try {

                // Runs only at creation. Any exception is swallowed, so a cache failure never
                // stops the queue from being returned.
                if (mRequestQueue.getCache() != null) {

                    mRequestQueue.getCache().clear();

                }

            } catch (Exception exceptionClearCacheFirstQueue) {
                // Problem clearing cache
            }
        }

        return mRequestQueue;
    }

    /**
     * Adds a request to the global queue.
     * Sets the default tag if tag is empty.
     * @param request to queue
     * @param tag    tag to set
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // 20000 ms first timeout, 1 retry, multiplier 1.0: Volley grows the timeout by timeout ×
        // multiplier, so the retry waits 40000 ms and one request can take about 60 s in all.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        // Responses are never written to the Volley cache, and the cache is also emptied when the
        // queue is built.
        request.setShouldCache(false);
        VolleyLog.d("Adding request to queue: %s", request.getUrl());
        getRequestQueue().add(request);
    }

    /**
     * Adds a request to the global queue.
     * Uses the default tag.
     * @param request to queue
     */
    public <T> void addToRequestQueue(Request<T> request) {
        // Unlike the tagged overload, this always uses TAG and writes no log line.
        request.setTag(TAG);

        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    /**
     * Cancels all pending requests by the specified TAG, it is important
     * to specify a TAG so as not to cancel all queue requests.
     * @param tag requests with this tag will be canceled
     */
    public void cancelPendingRequests(Object tag) {

        // With no queue yet, nothing can be pending. Checking here avoids building a queue just to
        // cancel. A null tag makes Volley's cancelAll throw IllegalArgumentException.
        if (mRequestQueue != null) {

            mRequestQueue.cancelAll(tag);

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so classes from secondary dex files can
        // load.
        MultiDex.install(base);
    }


    @TargetApi(9)
    @Override
    public void onCreate() {
        // sInstance is set only after super.onCreate.
        super.onCreate();

        // Set the reference of the current class instance
        sInstance = this;



        /*********************************************************************************************
         * CONFIG IMAGE LOADER
         * Create global configuration and initialize ImageLoader with this configuration
         ***************************************************************************************/
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.branco)
                .showImageForEmptyUri(R.drawable.branco) // resource or drawable
                .showImageOnFail(R.drawable.branco) // resource or drawable
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Memory cache 3 × 1024 × 1024 = 3,145,728 bytes and disk cache 10 MiB. Disk copies are
        // cut to at most 480×320. LIFO loads the most recently requested image first. RGB_565 uses
        // 2 bytes per pixel, not 4.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(defaultOptions)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheExtraOptions(480, 320, null)
                .memoryCache(new com.nostra13.universalimageloader.
                        cache.memory.impl.LruMemoryCache(3 * 1024 * 1024))
                .memoryCacheSize(3 * 1024 * 1024)
                .diskCacheSize(10 * 1024 * 1024)
                .threadPoolSize(3)
                .writeDebugLogs()
                .build();
        // END: Create global configuration and initialize ImageLoader with this configuration


        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // Set ImageLoader
        imageLoader = ImageLoader.getInstance();
        /*****************************************************************************************
         *********************************************** end CONFIG
         *******************************************************************************************/


    }


    /**
     * Gets the instance of the Image Loader.
     */
    public ImageLoader getImageLoader() {

        return imageLoader;

    }
}
