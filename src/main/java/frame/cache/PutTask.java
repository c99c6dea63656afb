/*
 * Runnable queued by DataCache.put that logs the key, then stores the value in the shared memory
 * map and serializes it to the disk cache with no expiry.
 */
package frame.cache;

/**
 * 存储Runnable
 *
 */
class PutTask implements Runnable{
	public String key;
	public Object value;
	
	public PutTask(String key, Object value){
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void run() {
		Logger.error("put", "put key:" + key);
		DataCache.memoryCache.put(this.key, value);
		DataCache.diskCache.putObject(key, value);
	}
}
