package cn.pelderix.meetoftuhao.module.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs an Alipay order through the pay task off the main thread and reports the result as the
 * broadcast the pay screens listen for: "action_order_payment_success" for resultStatus 9000,
 * else "action_order_payment_failed" (pay_type 1, errCode = resultStatus, errString = memo).
 */
public class AliPayActivity {
	private final Activity activity;

	public AliPayActivity(Activity activity) {
		this.activity = activity;
	}

	public void Pay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				String status = result.get("resultStatus");
				Intent intent = new Intent("9000".equals(status) ? "action_order_payment_success" : "action_order_payment_failed");
				intent.putExtra("pay_type", 1).putExtra("errCode", status).putExtra("errString", result.get("memo")).putExtra("usewap", false);
				activity.sendBroadcast(intent.setPackage(activity.getPackageName()));
			}
		}).start();
	}
}
