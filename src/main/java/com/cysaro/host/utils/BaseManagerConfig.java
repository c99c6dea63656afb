/*
 * Holds the Application, handed out as the Context, together with one Config opened on it at
 * construction, so every caller shares the same settings object.
 */
package com.cysaro.host.utils;

import android.app.Application;
import android.content.Context;

/** The host application and its settings. */
public class BaseManagerConfig {
	private final Application application;
	private final Config spConfig;

	public BaseManagerConfig(Application application) {
		this.application = application;
		this.spConfig = new Config(application);
	}

	public Context getContext() {
		return application;
	}

	public Config getSpConfig() {
		return spConfig;
	}
}
