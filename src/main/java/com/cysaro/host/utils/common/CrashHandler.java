/*
 * A lazily created singleton that init installs as the default uncaught-exception handler,
 * remembering the one it replaces. On a crash it writes the thread name and stack trace to a file,
 * and only then chains to the earlier handler, which usually ends the process.
 */
package com.cysaro.host.utils.common;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** Writes each uncaught exception to files/crash/<time>.txt, then lets the previous handler run. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private final Context context;
	private Thread.UncaughtExceptionHandler previous;

	private CrashHandler(Context context) {
		// The application context is preferred so the singleton does not keep an Activity alive.
		// The given context is used only when getApplicationContext returns null.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized CrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context);
		}
		return instance;
	}

	public void init() {
		// Calling init again is harmless: without this check, previous would be set to this
		// handler, and uncaughtException would call itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			// The file is named by milliseconds, for example 1700000000000.txt. Any write failure
			// is swallowed so that the chaining below still runs.
			PrintWriter w = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".txt")));
			w.println("thread: " + t.getName());
			e.printStackTrace(w);
			w.close();
		} catch (Exception ignored) {
		}
		// Null when no default handler existed before init. In that case nothing runs after the
		// file is written.
		if (previous != null) {
			previous.uncaughtException(t, e);
		}
	}
}
