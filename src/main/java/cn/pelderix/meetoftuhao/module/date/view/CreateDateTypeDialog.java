/*
 * Shows a full-width picker of activity tiles along the bottom of the screen and reports the
 * tapped tile as a label and an integer code. The themed constructor inflates the layout, places
 * the window, creates one shared click handler and then calls init, which finds twelve tiles and
 * attaches that handler to each. A tap goes through MyOnClickListener to the listener stored by
 * setTypeClickListener, and then the dialog closes.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;

public class CreateDateTypeDialog extends Dialog {

	private View view;
	private Window window = null;

	private LinearLayout barLy;
	private LinearLayout ktvLy;
	private LinearLayout movieLy;
	private LinearLayout sportLy;
	private LinearLayout badiningLy;
	private LinearLayout showLy;
	private LinearLayout goPlayLy;
	private LinearLayout goStreetLy;
	private LinearLayout halidayLy;
	private LinearLayout cosmetologyLy;
	private LinearLayout riskLy;
	private LinearLayout otherLy;
	private LinearLayout customLy;
	
	private MyOnClickListener clickListener;
    /**
     * Receives each pick. It stays null until setTypeClickListener is called, and onClick calls it
     * without a null check, so it must be set before the dialog is shown.
     */
    private onIssueDailogTypeClickListener typeClickListener;

	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Maps the tapped tile's view id to a fixed label and code. The codes are not in tile
			// order (the bar tile sends 6, the other tile sends 0), so receivers must match on the
			// number. The callback runs before dismiss.
			switch (v.getId()) {
			case R.id.createdate_type_dining_ly:
				typeClickListener.onDailogType("美食", 1);
				dismiss();
				break;
			case R.id.createdate_type_movie_ly:
				typeClickListener.onDailogType("电影", 2);
				dismiss();
				break;
			case R.id.createdate_type_goStreet_ly:
				typeClickListener.onDailogType("逛街", 13);
				dismiss();
				break;
			case R.id.createdate_type_goplay_ly:
				typeClickListener.onDailogType("游玩", 14);
				dismiss();
				break;
			case R.id.createdate_type_ktv_ly:
				typeClickListener.onDailogType("唱歌", 3);
				dismiss();
				break;
			case R.id.createdate_type_sport_ly:
				typeClickListener.onDailogType("运动", 4);
				dismiss();
				break;
			case R.id.createdate_type_bar_ly:
				typeClickListener.onDailogType("泡吧", 6);
				dismiss();
				break;
			case R.id.createdate_type_haliday_ly:
				typeClickListener.onDailogType("度假", 15);
				dismiss();
				break;
			case R.id.createdate_type_show_ly:
				typeClickListener.onDailogType("演出展览", 9);
				dismiss();
				break;
			case R.id.createdate_type_cosmetology_ly:
				typeClickListener.onDailogType("美容养生", 16);
				dismiss();
				break;
			case R.id.createdate_type_risk_ly:
				typeClickListener.onDailogType("刺激冒险", 17);
				dismiss();
				break;
			case R.id.createdate_type_other_ly:
				typeClickListener.onDailogType("其他", 0);
				dismiss();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Neither inflates the layout nor calls init, so view and every tile stay null. Only the
	 * themed constructor produces a working picker.
	 */
	public CreateDateTypeDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Unlike the one-argument constructor, this one leaves cancel-on-outside-touch at the Dialog
	 * default.
	 */
	public CreateDateTypeDialog(Context context, int theme) {
		super(context, theme);
		view = ((LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.yh_date_createdate_type, null);
		setContentView(view);
		window = getWindow();
		// Bottom gravity, full width and wrap-content height keep the picker as a strip along the
		// bottom edge.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The handler must exist before init runs, because init attaches it to every tile.
		clickListener = new MyOnClickListener();
		init();
	}

	/**
	 * If a tile id is missing from the layout, findViewById returns null and the
	 * setOnClickListener call after it throws.
	 */
	void init() {
		barLy = (LinearLayout) view.findViewById(R.id.createdate_type_bar_ly);
		barLy.setOnClickListener(clickListener);

		ktvLy = (LinearLayout) view.findViewById(R.id.createdate_type_ktv_ly);
		ktvLy.setOnClickListener(clickListener);

		movieLy = (LinearLayout) view.findViewById(R.id.createdate_type_movie_ly);
		movieLy.setOnClickListener(clickListener);

		sportLy = (LinearLayout) view.findViewById(R.id.createdate_type_sport_ly);
		sportLy.setOnClickListener(clickListener);

		badiningLy = (LinearLayout) view.findViewById(R.id.createdate_type_dining_ly);
		badiningLy.setOnClickListener(clickListener);

		showLy = (LinearLayout) view.findViewById(R.id.createdate_type_show_ly);
		showLy.setOnClickListener(clickListener);

		goPlayLy = (LinearLayout) view.findViewById(R.id.createdate_type_goplay_ly);
		goPlayLy.setOnClickListener(clickListener);

		goStreetLy = (LinearLayout) view.findViewById(R.id.createdate_type_goStreet_ly);
		goStreetLy.setOnClickListener(clickListener);

		halidayLy = (LinearLayout) view.findViewById(R.id.createdate_type_haliday_ly);
		halidayLy.setOnClickListener(clickListener);

		cosmetologyLy = (LinearLayout) view.findViewById(R.id.createdate_type_cosmetology_ly);
		cosmetologyLy.setOnClickListener(clickListener);

		riskLy = (LinearLayout) view.findViewById(R.id.createdate_type_risk_ly);
		riskLy.setOnClickListener(clickListener);

		otherLy = (LinearLayout) view.findViewById(R.id.createdate_type_other_ly);
		otherLy.setOnClickListener(clickListener);
	}

	public onIssueDailogTypeClickListener getTypeClickListener() {
		return typeClickListener;
	}

	public void setTypeClickListener(onIssueDailogTypeClickListener typeClickListener) {
		this.typeClickListener = typeClickListener;
	}

	/**
	 * name is the tile's label and type is its code. The dialog always passes a literal here,
	 * never null.
	 */
	public interface onIssueDailogTypeClickListener {
		public void onDailogType(String name, Integer type);
	}
}
