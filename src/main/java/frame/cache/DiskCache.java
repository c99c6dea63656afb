/*
 * File-backed cache of byte arrays and serialized objects, one file per key in a directory, with
 * size and count limits enforced by a LruFileTracker. putObject serializes a value with Java
 * serialization and hands the bytes to writeBytes, optionally through CacheHeader to add an
 * expiry. getObject reads them back via readBytes, which drops expired files and strips the header
 * before deserializing. getInstance shares one instance and tracker per directory and process.
 */
package frame.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 硬盘缓存中的缓存对象<br/>
 * 对缓存对象进行简单的分装，隐藏底层的实现细节<br/>
 *
 */
public class DiskCache{

	/**
	 * Keyed by absolute directory path plus "_" and the process id.
	 */
	private static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();
	
	private LruFileTracker tracker;
	
	public static DiskCache getInstance(File dir) {
		// Default limits are 50,000,000 bytes and effectively no limit on the number of files.
		return getInstance(dir, 50000000L, Integer.MAX_VALUE);
	}
	
	/**
	 * 获得DiskCache对象
	 * @param dir 硬盘缓存位置目录
	 * @param maxSize 最大缓存大小
	 * @param maxCount 最大缓存数目
	 * @return
	 */
	public static DiskCache getInstance(File dir, long maxSize, int maxCount) {
		// The same directory in another process gets its own instance and tracker, because the key
		// carries the pid.
		DiskCache cache = instances.get(dir.getAbsolutePath()+getProcessSuffix());
		if (cache == null) {
			cache = new DiskCache(dir, maxSize, maxCount);
			instances.put(dir.getAbsolutePath()+getProcessSuffix(), cache);
		}
		return cache;
	}
	
	/**
	 * 获取区分进程的后缀名字
	 * @return
	 */
	private static String getProcessSuffix() {
		return "_" + android.os.Process.myPid();
	}
	
	private DiskCache(File dir, long maxSize, int maxCount) {
		if (!dir.exists()) {
			if(!dir.mkdirs()) {
				// If the directory cannot be created, construction fails and getInstance throws
				// instead of storing an instance.
				throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
			}
		}
		
		tracker = new LruFileTracker(this, dir, maxSize, maxCount);
	}
	
	/**
	 * 将字节数据写入文件中
	 * @param key 文件名
	 * @param data 字节内容
	 */
	public  void writeBytes(String key, byte[] data) {
		// The file name comes from the key's hashCode, so keys with equal hash codes share one
		// file.
		File file = tracker.fileFor(key);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Tracking runs in finally, so the file is counted and the limits are enforced even
			// when the write failed partway.
			tracker.trackFile(file);
		}
	}
	
	/**
	 * 将字节数据和缓存头数据写入文件中
	 * @param key 文件名
	 * @param data 字节内容
	 * @param expireTime 过期时间，单位为秒
	 */
	public void writeBytes(String key, byte[] data, int expireTime) {
		// The header is put in front, so the stored file begins with the creation time and these
		// seconds.
		writeBytes(key, CacheHeader.addHeader(expireTime, data));
	}
	
	/**
	 * 读取字节数据
	 * @param key
	 * @return
	 */
	public byte[] readBytes(String key) {
		RandomAccessFile in = null;
		boolean purge = false;
		try {
			// touchFile refreshes the access time before reading, so a read counts as use for LRU
			// eviction.
			File file = tracker.touchFile(key);
			if (file.exists()) {
				in = new RandomAccessFile(file, "r");
				// The whole file is read into one buffer sized from its length cast to int.
				byte[] data = new byte[(int) in.length()];
				in.read(data);
				// An expired entry reads as missing; its file is deleted in finally, after the
				// stream has been closed.
				if (CacheHeader.isExpired(data)) {
					purge = true;
					return null;
				}
				// Files without a header come back unchanged.
				return CacheHeader.stripHeader(data);
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (purge) {
				remove(key);
			}
		}
	}
	
	/**
	 * 将文件写入缓存中
	 * @param key
	 * @param value
	 */
	public void putObject(String key, Object value) {
		// -1 means no expiry: the bytes are written without a header, and such entries never
		// expire.
		putObject(key, value, -1);
	}
	
	/**
	 * 将文件写入缓存中，同时设置缓存的过期时间
	 * @param key
	 * @param value
	 * @param expiration 超时时间，单位为秒
	 */
	public void putObject(String key, Object value, int expiration) {
		ObjectOutputStream oos = null;
		try {
			// 序列化对象
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(value);
			byte[] bytes = baos.toByteArray();
			if (expiration != -1) {
				writeBytes(key, bytes, expiration);
			} else {
				writeBytes(key, bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try{
				oos.close();
			}catch(IOException e){
				
			}
		}
	}
	
	/**
	 * 从硬盘缓存中获取对象<br/>
	 * 如果不存在或者已经超时就为null<br/>
	 * 否则全部读出缓存的对象
	 * @param key
	 * @return
	 */
	public Object getObject(String key) {
		// A missing, expired or unreadable file gives null bytes, and then null.
		byte[] bytes = readBytes(key);
		ByteArrayInputStream bais  = null;
		ObjectInputStream ois  = null;
        
		if (bytes != null) {
			Object value = null;
			try {
				// 反序列化对象
				bais = new ByteArrayInputStream(bytes);
        		ois  = new ObjectInputStream(bais);
				// Failures to deserialize, including truncated data (EOFException), are logged and
				// return null rather than throwing.
				value = ois.readObject();
				return value;
			} catch (EOFException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if(bais != null){
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(ois != null){
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 *  删除文件
	 * @param key
	 * @return
	 */
	public boolean remove(String key) {
		// The tracker also lowers its size and count when the file was tracked.
		return tracker.deleteByKey(key);
	}
}
