/*
 * A dialog with a day wheel and a time wheel: the five-argument constructor (or
 * newTimeSelectDialog) stores the item arrays and a preselected value, then initDialog inflates
 * the layout and setView fills the wheels. Turning the day wheel updates date, and an item
 * containing "七天内有效" empties the time wheel until another day is chosen. Confirm passes the day
 * string and the time wheel index to the listener, which must be set before then because it is
 * called without a null check.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.view.wheel.StrericWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

public class TimeSelectDialog extends Dialog {
	
	private Context context ;
	private Window window = null;
	private WheelView dayWv,timeWv;
	private String date=null;
	private String currItemValue = null;
	private boolean is_in_seven;
	private String[] dates,times;
	private Button true_btn,cancel_btn;
	
	public View view;
	
	public TimeSelectDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Does not call initDialog, so the view, buttons and wheels stay unset.
	 */
	public TimeSelectDialog(Context context, int theme) {
		super(context, theme);
		
	}
	
	public TimeSelectDialog(Context context,int theme,String wanggoTimeselect,String[] dates,String[] times) {
		this(context, theme);
		if (!TextUtils.isEmpty(wanggoTimeselect)) {
			currItemValue = wanggoTimeselect;
		}
		this.dates = dates;
		this.times = times;
		this.context = context;
		initDialog();
	}
	
	
	private void initDialog() {
		this.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.yh_date_time_selelct_dialog, null);
		this.setContentView(view);
		window = TimeSelectDialog.this.getWindow();
	    // Stretches the dialog to full screen width with height fitting its content.
	    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		setView();
		
		
		cancel_btn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				TimeSelectDialog.this.dismiss();	
			}
		});
		
		true_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The time is reported as an index into times, not as text.
				timeSelectConfirmListener.onConfirm(date,timeWv.getCurrentItem());
				TimeSelectDialog.this.dismiss();
			}
		});
	}
	
	void setView() {
		// findViewById on the dialog works here because setContentView has already run.
		cancel_btn = (Button) findViewById(R.id.yh_date_time_select_cancle_btn);
		true_btn = (Button) findViewById(R.id.yh_date_time_select_confirm_btn);
		dayWv = (WheelView) view.findViewById(R.id.yh_date_time_select_day_wheel);
		timeWv = (WheelView) view.findViewById(R.id.yh_date_time_select_time_wheel);
		
		dayWv.setAdapter(new StrericWheelAdapter(dates));
		// The same preselected value is searched in both arrays; with no match, item 1 is
		// selected.
		dayWv.setCurrentItem(indexOfOr(dates, currItemValue, 1));
		// Seeded from the wheel so that confirming without scrolling still reports the shown day.
		date  = dayWv.getCurrentItemValue();
		
		
		dayWv.setCyclic(false);
		dayWv.setInterpolator(new AnticipateOvershootInterpolator());
		dayWv.setNowitemClickListener(new WheelView.nowitemClickListener() {
			
			@Override
			public void onNowitem(String nowItem) {
				date = nowItem;
				//选中"七天内有效"时清空时间列表
				if(date.contains("七天内有效")){
					timeWv.setAdapter(new StrericWheelAdapter(new String[]{}));
					is_in_seven = true;
				}else{
					// is_in_seven limits restoring times to the moment of leaving the seven-day
					// item, not on every day change.
					if(is_in_seven){
					timeWv.setAdapter(new StrericWheelAdapter(times));
					}
					is_in_seven = false;//之前已经不是一周以内了
				}
				
				
			}
		});
		
		timeWv.setAdapter(new StrericWheelAdapter(times));
		timeWv.setCurrentItem(indexOfOr(times, currItemValue, 1));
		timeWv.setCyclic(false);
		timeWv.setInterpolator(new AnticipateOvershootInterpolator());
	}
	
	/**
	 * Returns the first index equal to value, otherwise fallback; for example {"a","b","c"} with
	 * "c" gives 2, and a null value gives 1.
	 */
	private static int indexOfOr(String[] items, String value, int fallback) {
		if (items != null && value != null) {
			for (int i = 0; i < items.length; i++) {
				if (value.equals(items[i])) {
					return i;
				}
			}
		}
		return fallback;
	}
	
	private TimeSelectConfirmListener timeSelectConfirmListener;
	public void setTimeSelectListener(TimeSelectConfirmListener timeSelectConfirmListener) {
		this.timeSelectConfirmListener = timeSelectConfirmListener;
	}
	public interface TimeSelectConfirmListener{
		void onConfirm(String dateStr,int timeIndex);
	}
	
	
	
	
	
	

	public static TimeSelectDialog  newTimeSelectDialog(Context context,int theme,String wanggoTimeselect,
			String[] dates,String[] times){
		TimeSelectDialog mTimeSelectDialog = new TimeSelectDialog(context, theme, wanggoTimeselect,
				dates,times);
		return mTimeSelectDialog;
	}
	

}
