/*
 * Two-level object cache keyed by strings: a static concurrent in-memory map in front of one
 * shared DiskCache. put hands each write to a single background thread, which stores into both
 * levels in submission order. lookup and get check memory first and fall back to disk, and get
 * also copies a disk hit into memory. Because writes are asynchronous, a read right after put may
 * not see the value yet.
 */
package frame.cache;

import android.text.TextUtils;

import frame.base.FrameApplication;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据缓存，缓存的数据可以是任何对象，缓存的key是String
 *
 */
public class DataCache<T> {
	/**
	 * 内存中缓存
	 */
	public static Map<String, Object> memoryCache = new ConcurrentHashMap<String, Object>();
	
	/**
	 * 硬盘中缓存
	 */
	public static DiskCache diskCache = DiskCache.getInstance(getCacheDir());
	
	private static ExecutorService writeExecutor = Executors.newSingleThreadExecutor();
	
	/**
	 * 放置缓存，包括内存和硬盘
	 * @param key
	 * @param value
	 */
	public static void put(String key, Object value){
		writeExecutor.execute(new PutTask(key, value));
	}
	
	/**
	 * 查找缓存，包括内存和硬盘
	 * @param key
	 * @return value
	 */
	public static Object lookup(String key){
		Object object = memoryCache.get(key);
		// Unlike get, this does not copy a disk hit into memory.
		if(object == null) object = diskCache.getObject(key);
		return object;
	}
	
	/**
	 * 获得缓存<br/>
	 * 有就返回，没有就为null
	 * @param key
	 */
	public T get(String key){
		// Null or empty keys return null without touching either level.
		if(TextUtils.isEmpty(key))
			return null;
		//先从内存比获取
		Object val = memoryCache.get(key);
		//如果内存中没有，在去硬盘上取
		if(val == null){
			//从硬盘缓存取出对象
			val = diskCache.getObject(key);
			//取出后放在内存缓存中，方便下一次获取
			if(val != null)
				memoryCache.put(key, val);
		}
		// Unchecked cast: a stored value of another type fails only where the caller uses it as T.
		return (T)val;
	}
	
	/**
	 * 获取文件缓存目录
	 * @return
	 */
	private static File getCacheDir() {
		// When external files storage is available, FrameApplication.FILE_CACHE is used and
		// DiskCache creates it if missing; otherwise a fileCache folder under the internal cache
		// dir is used.
		if (FrameApplication.getInstance().getExternalFilesDir(null) != null) {
			return new File(FrameApplication.FILE_CACHE);
		}
		File dir = new File(FrameApplication.getInstance().getCacheDir(), "fileCache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}	
	
	/**
	 * 删除key对应的缓存
	 * @param key
	 */
	public static void remove(String key){
		if(memoryCache.containsKey(key))
			memoryCache.remove(key);
		// The disk entry is removed whether or not the key was in memory.
		diskCache.remove(key);
	}
}
