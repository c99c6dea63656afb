/*
 * Builds the date summary dialog, exposes its views for the caller to fill, and turns taps into
 * handler messages. The caller supplies the theme and a handler that must not be null, because
 * both taps that send a message use it directly.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A date's summary over the nearby screen (NearbyActivity fills the views from the date detail).
 * The reply button posts 789 to the handler, the date's body 456 (open its detail page); close dismisses.
 */
public class NearbyDialog extends Dialog {
	public SimpleDraweeView head_img;
	/**
	 * Filled by the caller after construction; none of them is set here.
	 */
	public TextView name_tx, age_tx, distance_tx, theme_tx, content_tx, time_tx, adress_tx;
	public ImageView vip_img, sex_img;
	public LinearLayout sex_ll;
	public Button appointment_btn;

	public NearbyDialog(Context context, int theme, final Handler handler) {
		super(context, theme);
		setContentView(R.layout.yh_nearby_dialog);
		head_img = (SimpleDraweeView) findViewById(R.id.nearby_dialog_head_img);
		name_tx = (TextView) findViewById(R.id.nearby_dialog_name_tx);
		vip_img = (ImageView) findViewById(R.id.nearby_dialog_vip_img);
		sex_ll = (LinearLayout) findViewById(R.id.nearby_dialog_sex_ll);
		sex_img = (ImageView) findViewById(R.id.nearby_dialog_sex_img);
		age_tx = (TextView) findViewById(R.id.nearby_dialog_age_tx);
		distance_tx = (TextView) findViewById(R.id.nearby_dialog_distance_tx);
		theme_tx = (TextView) findViewById(R.id.nearby_dialog_theme_tx);
		content_tx = (TextView) findViewById(R.id.nearby_dialog_content_tx);
		time_tx = (TextView) findViewById(R.id.nearby_dialog_time_tx);
		adress_tx = (TextView) findViewById(R.id.nearby_dialog_adress_tx);
		appointment_btn = (Button) findViewById(R.id.nearby_dialog_appointment_btn);
		// The button's text and look are left to the caller; only its tap is wired here.
		appointment_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first. The message is empty, so the handler must already know
				// which date it concerns.
				dismiss();
				handler.sendEmptyMessage(789);
			}
		});
		// A tap anywhere on the content block, not only on its text, opens the detail through 456.
		findViewById(R.id.nearby_dialog_content_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				handler.sendEmptyMessage(456);
			}
		});
		findViewById(R.id.nearby_dialog_close_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close sends no message, so the handler sees nothing.
				dismiss();
			}
		});
	}
}
