/*
 * Lists question options as tappable text rows and reports the tapped QuestionOption to a Handler
 * as message what 10. Each row's click first stores its option in the shared option field, then
 * forwards to one shared throttled listener. That listener reads the field when it posts, so the
 * field must be set before the throttled call.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.QuestionOption;

import frame.listener.ClickThrottleListener;

import java.util.List;

public class MsgOptionAdapter extends BaseAdapter {
	private List<QuestionOption> options;
	private Context context;
	private Handler handler;
	/**
	 * Last tapped option, written by each row's click and read by onClickListener.
	 */
	private QuestionOption option;

	public MsgOptionAdapter(Context context, Handler handler, List<QuestionOption> options) {
		this.options = options;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		// The option id serves as the row id.
		return options.get(i).getOptionId();
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.jm_conversation_option_item, null);
			holder.optionTx = (TextView) convertView.findViewById(R.id.jm_conversation_option_item_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final QuestionOption option = options.get(i);
		holder.optionTx.setText(option.getTitle());
		holder.optionTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storing the option first lets the shared throttled callback post this row's
				// option rather than an earlier one.
				MsgOptionAdapter.this.option = option;
				onClickListener.onClick(v);
			}
		});

		return convertView;
	}

	// Throttles repeated clicks to one per 1500 ms
	ClickThrottleListener onClickListener = new ClickThrottleListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Posts whatever option was stored most recently in the field.
			handler.obtainMessage(10, option).sendToTarget();
		}
	}, 1500);

	static class ViewHolder {
		TextView optionTx;
	}
}
