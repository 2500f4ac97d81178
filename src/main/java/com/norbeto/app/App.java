/*
 * Application object that stores itself in a static field and, on creation, sets up the image
 * loader and the app initializer. It then serves as a process-wide hub: it owns the image loader's
 * disk cache, a single location request, and a list of activities that exitApp can finish in one
 * pass. Other classes reach it through getInstance, which returns null until onCreate has run.
 */
package com.norbeto.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.inpase.registration.R;
import com.norbeto.utils.AppInitializer;
import com.norbeto.utils.InphaseLog;
import com.norbeto.utils.LocationHelper;
import com.norbeto.utils.NetworkUtil;
import com.norbeto.utils.ToastUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Global/Manager Class
 *
 */
public class App extends Application {
    public static App instance;
    private ImageLoader imageLoader;
    private LocationHelper locationHelper;
    
    /** 存放所有activity的 **/
    private List<Activity> activities = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initImageLoader(instance);
        AppInitializer.getInstance().init(instance);
    }

    public static App getInstance() {
        return instance;
    }

    public ImageLoader getImageLoader() {
        // Lazily fetched; isImageCacheReady, clearImageCache and isImageCacheMissing go through here too.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        return imageLoader;
    }
    
    
    private void initImageLoader(Context ctx){
    	// Cached files live in the app's own cache directory under this relative path and are
    	// named by an MD5 of the image URI. The unlimited disk cache never evicts by size.
    	File cacheDir = StorageUtils.getOwnCacheDirectory(ctx, "114/imagecache");
        // Three loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3. LIFO makes the most
        // recently queued image load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
        		.threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPoolSize(3)
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
        		.memoryCache(new WeakMemoryCache())
        		.diskCache(new UnlimitedDiskCache(cacheDir))
        		.build();
        ImageLoader.getInstance().init(config);
    }
    
    /**
     * True once the disk cache exists, which initImageLoader in onCreate sets up;
     * isImageCacheMissing is its exact negation.
     */
    public boolean isImageCacheReady(){
    	return getImageLoader().getDiskCache() != null;
    }
    
    public void clearImageCache(){
    	getImageLoader().clearDiskCache();
    }
    
    public boolean isImageCacheMissing(){
    	return getImageLoader().getDiskCache() == null;
    }
    
    
    public void startLocation(LocationHelper.LocationCallback callback){
    	// Network type 0 counts as no connection: only a toast is shown and the callback is never
    	// called.
    	if(NetworkUtil.getNetworkType(instance)==0){
			ToastUtils.showToast(instance, R.string.net_error);
    	} else {
    		// A new helper takes this call's callback, unless a request is still running.
    		if(locationHelper==null||!locationHelper.isLocating()){
        		locationHelper = new LocationHelper(instance, callback);
        	}
        	// When a request is already running this does nothing, so a later caller's callback is
        	// dropped. For example, call one creates helper A with callback 1 and starts it; call
        	// two, made while A is still locating, keeps A and starts nothing.
        	if(!locationHelper.isLocating()){
        		locationHelper.startLocation();
        	}
    	}
    }
    
    public void stopLocation(){
    	if(locationHelper!=null&&locationHelper.isLocating()){
    		locationHelper.stopLocation();
    	}
    }
    
    
    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        // Each add logs the class name of every tracked activity, so the log shows the whole list
        // each time.
        activities.add(activity);
        for (Activity a : activities) {
        	if (a != null) {
        		InphaseLog.logInfoTagged("activity", "--" + a.getClass().getName());
        	}
		}
    }
    
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
    
    /** 遍历所有Activity并finish **/
	public void exitApp(boolean exit) {
		try {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
			activities.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Because it sits in finally, the process exit runs even if finishing an activity
			// throws.
			if (exit) {
				System.exit(0);
			}
		}
	}
}
