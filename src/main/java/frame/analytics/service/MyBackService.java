package frame.analytics.service;

import android.app.IntentService;
import android.content.Intent;

import frame.analytics.config.BuriedPointConfig;
import frame.cache.SpHelper;
import frame.net.ApiRequest;
import frame.net.request.HttpResponse2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Background reports. Action ...OCPAConversion posts a conversion (extra "conversionType", optional
 * "price") to the analytics server; an accepted activation (MOBILEAPP_ACTIVITE) is remembered in
 * the pref "isOCPAActivateOK" so it is sent once.
 */
public class MyBackService extends IntentService {
	public static final String ACTION_CONVERSION = "frame.analytics.service.MyBackService.OCPAConversion";

	public MyBackService() {
		super("MyBackService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || !ACTION_CONVERSION.equals(intent.getAction()) || !BuriedPointConfig.instance.enabled()) {
			return;
		}
		String type = intent.getStringExtra("conversionType");
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("conversionType", type);
		Object price = intent.getExtras().get("price");
		if (price != null) {
			p.put("price", String.valueOf(price));
		}
		HttpResponse2 hr = new ApiRequest().post(BuriedPointConfig.instance.conversionUrl, p);
		if ("MOBILEAPP_ACTIVITE".equals(type) && hr.toJsonObject() != null && hr.toJsonObject().optInt("ret", -1) == 0) {
			SpHelper.putBoolean("isOCPAActivateOK", true);
		}
	}
}
