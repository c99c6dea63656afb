/*
 * Tracks the files of one DiskCache directory with a running total size, a file count and a
 * last-access time per file. When a new file would push the count or the size over its limit, it
 * evicts the least recently used file first. DiskCache calls trackFile after every write,
 * touchFile before every read and deleteByKey on removal. The counters are atomics and the time
 * map is synchronized. The constructor starts a background thread that runs InitScanTask with this
 * tracker.
 */
package frame.cache;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 缓存文件跟踪器<br/>
 * 记录缓存文件的最后访问时间，按数量和大小限制进行LRU淘汰<br/>
 *
 */
public class LruFileTracker{
    
    /**缓存中最大文件数*/
    private final int maxCount;
    /**缓存中的最大容量*/
    private final long maxSize;
    
    /**缓存当前大小*/
    final AtomicLong totalSize; 
    /**缓存文件数量*/
    final AtomicInteger fileCount;
    /**文件最后修改时间的记录*/
    final Map<File, Long> fileTimes;

    /**硬盘缓存*/
    final DiskCache cache;
    protected File directory;
    
    LruFileTracker(DiskCache cache, File directory, long maxSize, int maxCount) {
    	this.cache = cache;
    	// Synchronized because reads call touchFile on the callers' threads while DataCache writes
    	// call trackFile on its writer thread.
    	this.fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        this.directory = directory;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
        this.totalSize = new AtomicLong();
        this.fileCount = new AtomicInteger();
        
        // 开始监视线程
        startTrimThread();
    }

    /**
     * 启动缓存文件监视线程
     */
    private void startTrimThread() {
    	// The thread starts inside the constructor, so it may run before the caller has the
    	// tracker.
    	Thread thread = new Thread(new InitScanTask(this));
        thread.start();
    }

    /**
     * 轨迹记录
     * @param file 轨迹记录对应的文件
     */
    final void trackFile(File file) {
    	// 首先检查缓存文件数量是否超过限制，超过则执行LRU逐个清理
        int count = fileCount.get();
        // Evicts until one more file fits; e.g. with maxCount 3 and 3 tracked files, one file goes
        // before the new one is counted. Each pass lowers the count by one, so the loop ends even
        // when nothing is left to evict.
        while (count + 1 > maxCount) {
            long size = evictOldest();
            totalSize.addAndGet(-size);
            count = fileCount.addAndGet(-1);
        }
        fileCount.addAndGet(1);
        // Measured after the write, so this is the new file's real size on disk.
        long size = sizeOf(file);
        
        // 检查缓存文件总大小是否超过最大大小，超过则LRU清理
        long totalSizeL = totalSize.get();
        // Stops once the new file fits or nothing is tracked; e.g. with maxSize 100, a total of 90
        // and a 30-byte file, entries are evicted until the total is at most 70.
        while (totalSizeL + size > maxSize && !fileTimes.isEmpty()) {
            totalSizeL = totalSize.addAndGet(-evictOldest());
        }
        
        // 此文件放入硬盘缓存中，更新缓存总大小
        totalSize.addAndGet(size);
        
        // 记录文件最近的修改时间，根据最近修改时间，实现LRU算法
        Long now = System.currentTimeMillis();
        // The file's own modification time is set as well, but eviction compares only the values
        // in fileTimes.
        file.setLastModified(now);
        fileTimes.put(file, now);
    }
    
    /**
     * 根据key获得其文件<br/>
     * 并且更新其修改时间<br/>    
     * @param key
     */
    final File touchFile(String key) {
    	// The entry is recorded even when the file does not exist; readBytes checks existence
    	// afterwards.
    	File file = fileFor(key);
    	Long now = System.currentTimeMillis();
        file.setLastModified(now);
        fileTimes.put(file, now);
    	return file;
    }
    
    /**
     * 文件名对应的缓存文件名
     * @param key
     * @return
     */
    final File fileFor(String key) {
    	// The key's decimal hashCode is the whole name, e.g. key "a" maps to file "97", and a
    	// negative hash gives a name starting with '-'.
    	return new File(directory, key.hashCode()+"");
    }
    
    /**
     * 删除key对应的缓存文件
     * @param key
     * @return
     */
    final boolean deleteByKey(String key) {
		File file = fileFor(key);
		long size = sizeOf(file);
		boolean deleted = file.delete();
		// The counters change only when the file was both deleted and tracked, so deleting an
		// untracked file leaves the totals unchanged.
		if (deleted && fileTimes.remove(file) != null) {
			totalSize.addAndGet(-size);
			fileCount.addAndGet(-1);
		}
		return deleted;
	}
    
    /**
     * 更具文件的最后访问时间，剔除最不常用的文件
     * @return 所剔除文件的大小
     */
    private long evictOldest() {
        if (fileTimes.isEmpty()) {
            return 0;
        }
        File leastAccessFile = null;
        Long oldestTime = null;
        
        Set<Map.Entry<File, Long>> fileTimesS = fileTimes.entrySet();
        // Iterating a view of a synchronizedMap requires holding the map's own lock.
        synchronized (fileTimes) {
            for (Map.Entry<File,Long> entry : fileTimesS) {
            	if(leastAccessFile == null){
            		leastAccessFile = entry.getKey();
            		oldestTime = entry.getValue();
            		continue;
            	}
                Long time = entry.getValue();
                // Strict less-than keeps the entry seen first when times tie.
                if (time < oldestTime) { 
                    oldestTime = time;
                    leastAccessFile = entry.getKey();
                }
            }
        }
        // The size is measured before deletion, because a file that is gone reports length 0.
        long fileSize = sizeOf(leastAccessFile);
        if (leastAccessFile.delete()) {
            fileTimes.remove(leastAccessFile);
        } 
        return fileSize;
    }
    
    /**
     * 返回文件大小
     * @param file
     * @return
     */
    final long sizeOf(File file) {
        return file.length();
    }
}
