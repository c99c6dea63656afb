/*
 * Fills a tracker's bookkeeping from what is already in its directory. Each entry's size and
 * last-modified time are recorded, then the total and count are stored once at the end; an
 * unlistable directory leaves them unchanged.
 */
package frame.cache;

import java.io.File;

final class InitScanTask implements Runnable {
	final LruFileTracker tracker;
	InitScanTask(LruFileTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		int i = 0;
		int j = 0;
		File[] files = this.tracker.directory.listFiles();
		if (files != null) {
			for (File file : files) {
				i = (int) (i + this.tracker.sizeOf(file));
				j++;
				this.tracker.fileTimes.put(file, Long.valueOf(file.lastModified()));
			}
			this.tracker.totalSize.set(i);
			this.tracker.fileCount.set(j);
		}
	}
}
