/*
 * A bottom-anchored dialog where the user picks a recommended place from a list or types a meeting
 * location, then confirms with an issue button. Tapping a list row posts a message to the dialog's
 * Handler. The handler toggles that row's selection, keeps at most one place selected, and copies
 * the place's title into the text field, which is locked against typing while a place is selected.
 * The text watcher enables the button only when the field is non-empty, and the button passes the
 * text and the selected index, or -1, to the registered onIssueAddressClickListener.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CreateDateAddressDialog extends Dialog implements TextWatcher, View.OnClickListener {
    private LayoutInflater mInflater;
    private View view;
    private Window window = null;
    private ListView listView;
    private Button issueBtn;
    private EditText addressEt;
    /**
     * Holds a copy of the constructor's list, but the RecommendPlace objects themselves are
     * shared, so selection flags changed here also change the caller's objects.
     */
    private List<RecommendPlace> mRecommendPlaces = new ArrayList<RecommendPlace>();
    private MyAdapter mAdapter;
    public onIssueAddressClickListener addressClickListener;
    private String address;//约见地点
    /**
     * Index of the selected row, or -1 when the text was typed rather than picked.
     */
    private int position = -1;//选择的地址的下标

    public CreateDateAddressDialog(Context context, int theme, List<RecommendPlace> list) {
        super(context, theme);
        mInflater = LayoutInflater.from(context);
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_createdate_address, null);
        setContentView(view);
        window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Must run before init(), which decides from this list whether to show the list view at
        // all.
        mRecommendPlaces.addAll(list);
        init();
    }

    private void init() {
        addressEt = (EditText) view.findViewById(R.id.createdate_address_et);
        listView = (ListView) view.findViewById(R.id.createdate_address_lv);
        issueBtn = (Button) view.findViewById(R.id.createdate_address_issue_btn);
        if (mRecommendPlaces != null && mRecommendPlaces.size() > 0) {
            initLv();
        } else {
            listView.setVisibility(View.GONE);
        }
        addressEt.addTextChangedListener(this);
        issueBtn.setOnClickListener(this);
    }

    /**
     * Clears any selection left on the shared place objects from an earlier use, so each opening
     * starts with nothing picked.
     */
    private void initLv() {
        mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
        listView.setVisibility(View.VISIBLE);
        for (int i = 0; i < mRecommendPlaces.size(); i++) {
            if (mRecommendPlaces.get(i).isSelected()) {
                mRecommendPlaces.get(i).setSelected(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for typing and also for the setText calls in the handler, so picking a place
        // enables the button and deselecting it disables it. Whitespace-only text counts as
        // non-empty.
        if (s.toString().equals("")) {
            issueBtn.setEnabled(false);
            issueBtn.setBackgroundResource(R.drawable.meet_btn_cancle_shape);
        } else {
            issueBtn.setEnabled(true);
            issueBtn.setBackgroundResource(R.drawable.meet_btn_issue_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createdate_address_issue_btn:
                // Sends nothing while the field is empty; with text, addressClickListener must
                // already be set through setOnClickListener. The position is -1 for a typed place,
                // while a picked third row sends its title and 2.
                if (!TextUtils.isEmpty(addressEt.getText().toString())) {
                    addressClickListener.onAddress(addressEt.getText().toString(), position);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Registers the callback used by the issue button; it is separate from any View click
     * listener.
     */
    public void setOnClickListener(onIssueAddressClickListener c) {
        addressClickListener = c;
    }

    public interface onIssueAddressClickListener {
        public void onAddress(String s, int position);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRecommendPlaces.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecommendPlaces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HolderView holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.createdate_address_listview_item, null);
                holder = new HolderView();
                holder.addressRl = (RelativeLayout) convertView.findViewById(R.id.createdate_address_item_rl);
                holder.placeImg = (SimpleDraweeView) convertView.findViewById(R.id.createdate_address_item_img);
                holder.titleTx = (TextView) convertView.findViewById(R.id.createdate_address_item_title);
                holder.chooseImg = (ImageView) convertView.findViewById(R.id.createdate_address_item_choose_img);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            // Row state comes only from the place's isSelected flag, so a recycled view is redrawn
            // to match its data on every bind.
            final RecommendPlace place = mRecommendPlaces.get(position);
            holder.titleTx.setText(place.getThemeTitle());
            if(place.isSelected()) {
                holder.chooseImg.setImageResource(R.drawable.issuedate_btn_choose2_pre);
            } else {
                holder.chooseImg.setImageResource(R.drawable.issuedate_btn_choose2_nor);
            }
            // A new listener is attached on each bind so it captures the current position and
            // place; the tap goes through the Handler instead of changing state here.
            holder.addressRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    handler.obtainMessage(111, position, 0, place).sendToTarget();
                }
            });
            holder.placeImg.setImageURI(Uri.parse(Tool.checkUrl(place.getImgURL())));
            return convertView;
        }

        public void notifyDataSetChanged(List<RecommendPlace> mRecommendPlaces) {
            // Replaces the dialog's list reference rather than copying it, then redraws.
            CreateDateAddressDialog.this.mRecommendPlaces = mRecommendPlaces;
            this.notifyDataSetChanged();
        }

        public class HolderView {
            private RelativeLayout addressRl;
            private ImageView chooseImg;
            private SimpleDraweeView placeImg;
            private TextView titleTx;
        }

    }

    /**
     * The Handler is bound to the looper of the thread that builds the dialog, so message 111 is
     * handled there after the tap returns. arg1 carries the row index and obj carries the place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    RecommendPlace place = (RecommendPlace) msg.obj;
                    position = msg.arg1;
                    // Tapping the selected row deselects it, clears the text, restores the prompt
                    // hint, resets address and position to null and -1, and allows typing again.
                    // The remove and add at the same index leave the list order unchanged.
                    if (place.isSelected()) {
                        place.setSelected(false);
                        mRecommendPlaces.remove(position);
                        mRecommendPlaces.add(position, place);
                        addressEt.setText("");
                        addressEt.setHint("选择或填写约会地点");
                        address = null;
                        position = -1;
                        addressEt.setText("");
                        addressEt.setInputType(InputType.TYPE_CLASS_TEXT);
                    } else {
                        //当前位置置为选中状态
                        for (int i = 0; i < mRecommendPlaces.size(); i++) {
                            // Every selected row is cleared and only the tapped index is set, e.g.
                            // tapping row 1 while row 3 was selected leaves only row 1 selected.
                            if (mRecommendPlaces.get(i).isSelected()) {
                                mRecommendPlaces.get(i).setSelected(false);
                            }
                            if (i == position) {
                                mRecommendPlaces.get(i).setSelected(true);
                            }
                        }
                        // The field shows the title while address holds the place's address, and
                        // TYPE_NULL stops keyboard typing until the row is deselected.
                        addressEt.setText(place.getThemeTitle());
                        address = place.getAddress();
                        addressEt.setInputType(InputType.TYPE_NULL);
                    }
                    // Redraws after either branch so the check icons match the flags.
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

}
