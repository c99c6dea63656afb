package com.cysaro.host.utils.common.task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Background tasks of the plug-in host, on a small shared pool. */
public class TaskUtil {
	private static final TaskUtil instance = new TaskUtil();
	private final ExecutorService pool = Executors.newFixedThreadPool(2);

	public static TaskUtil getInstance() {
		return instance;
	}

	public <T> Future<T> addCallable(Callable<T> task) {
		return pool.submit(task);
	}
}
