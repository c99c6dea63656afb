/*
 * Lets the user pick local pictures. PhotoSelectorDomain loads the recent photos into
 * photoListener and the albums into the album adapter, and choosing an album reloads the grid
 * through the same listener. The handler is given to each grid item and takes two messages: what
 * 333 picks a photo and what 444 drops one. It keeps pathList, the chosen paths, in step with the
 * photos' checked flags and refreshes the done count. In single mode a pick returns at once. In
 * multi mode the done button returns pathList.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.domain.PhotoSelectorDomain;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker. Extras: multiselect (false: a tap returns "filePath"), picMaxNum and pathList
 * (the paths already chosen); with multiselect the done button returns "pathList".
 */
@SuppressLint("HandlerLeak")
public class PhotoSelectorActivity extends BaseActivity {
	public interface OnLocalReccentListener { void onPhotoLoaded(List<PhotoModel> photos); }
	public interface OnLocalAlbumListener { void onAlbumLoaded(List<AlbumModel> albums); }

	private boolean multiselect;
	private int picMaxNum;
	/**
	 * Chosen paths in pick order, seeded from the caller's extra. Every loaded photo list takes
	 * its checked flags from this list.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();
	/**
	 * The same list object is photoAdapter's row list, because MBaseAdapter keeps the reference,
	 * so it is only ever refilled in place.
	 */
	private final ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
	private PhotoSelectorDomain domain;
	private PhotoAdapter photoAdapter;
	private AlbumAdapter albumAdapter;
	private ListView albumLv;
	private TextView doneTx;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 333 carries the photo in a Bundle under "photo" and, in obj, a view to show as the
			// item's mark.
			if (msg.what == 333) {
				PhotoModel photo = (PhotoModel) msg.getData().getSerializable("photo");
				// Single mode returns the path at once and never reaches the limit check.
				if (!multiselect) {
					setResult(RESULT_OK, new Intent().putExtra("filePath", photo.getOriginalPath()));
					finish();
					return;
				}
				// With picMaxNum 3 and three paths chosen, a fourth pick only shows the toast, and
				// the view in obj stays as it was.
				if (pathList.size() >= picMaxNum) {
					showToast(getString(R.string.photo_selector_max) + picMaxNum);
					return;
				}
				pathList.add(photo.getOriginalPath());
				// The match is by path, so every row with that path is marked whichever object
				// came in the message.
				for (PhotoModel p : photos) if (p.getOriginalPath().equals(photo.getOriginalPath())) p.setChecked(true);
				((View) msg.obj).setVisibility(View.VISIBLE);
			} else if (msg.what == 444) {
				// 444 carries the path in obj; List.remove(Object) drops one occurrence of it.
				pathList.remove((String) msg.obj);
				for (PhotoModel p : photos) if (p.getOriginalPath().equals(msg.obj)) p.setChecked(false);
			}
			showCount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_base_choice_photo_selector);
		// Without extras the picker is single-select with a limit of 1.
		multiselect = getIntent().getBooleanExtra("multiselect", false);
		picMaxNum = getIntent().getIntExtra("picMaxNum", 1);
		// Callers pass any list of paths (PublishDynamicActivity a LinkedList) as a Serializable.
		@SuppressWarnings("unchecked")
		java.util.Collection<String> given = (java.util.Collection<String>) getIntent().getSerializableExtra("pathList");
		// The extra may be absent, leaving pathList empty.
		if (given != null) pathList.addAll(given);
		GridView grid = (GridView) findViewById(R.id.photo_selector_gv);
		photoAdapter = new PhotoAdapter();
		grid.setAdapter(photoAdapter);
		albumLv = (ListView) findViewById(R.id.photo_selector_album_lv);
		albumAdapter = new AlbumAdapter(this, new ArrayList<AlbumModel>());
		albumLv.setAdapter(albumAdapter);
		albumLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks only the tapped album as checked, so the album list acts like a radio
				// group.
				for (int i = 0; i < albumAdapter.getCount(); i++) albumAdapter.getItem(i).setCheck(i == position);
				albumAdapter.notifyDataSetChanged();
				albumLv.setVisibility(View.GONE);
				// The new grid goes through photoListener, which reapplies pathList, so choices
				// made in other albums stay marked.
				domain.getAlbum(albumAdapter.getItem(position).getName(), photoListener);
			}
		});
		findViewById(R.id.photo_selector_album_tx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				albumLv.setVisibility(albumLv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.photo_selector_back_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doneTx = (TextView) findViewById(R.id.photo_selector_done_tx);
		// The done button is only shown in multi mode.
		doneTx.setVisibility(multiselect ? View.VISIBLE : View.GONE);
		doneTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("pathList", pathList));
				finish();
			}
		});
		// doneTx must already be assigned here, because showCount writes to it and the handler
		// calls showCount after every message.
		showCount();
		// The album click listener reads domain when it is clicked, so assigning it after the
		// listener is set is enough.
		domain = new PhotoSelectorDomain(this);
		domain.getReccent(photoListener);
		domain.updateAlbum(new OnLocalAlbumListener() {
			@Override
			public void onAlbumLoaded(List<AlbumModel> albums) {
				albumAdapter.update(albums);
			}
		});
	}

	/**
	 * A field initializer, so it is already set when onCreate passes it to domain.
	 */
	private final OnLocalReccentListener photoListener = new OnLocalReccentListener() {
		@Override
		public void onPhotoLoaded(List<PhotoModel> list) {
			// Refilled in place because photoAdapter holds this same list.
			photos.clear();
			for (PhotoModel p : list) {
				p.setChecked(pathList.contains(p.getOriginalPath()));
				photos.add(p);
			}
			photoAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * With 2 chosen and a limit of 9, the button reads the done string followed by "(2/9)".
	 */
	private void showCount() {
		doneTx.setText(getString(R.string.photo_selector_done) + "(" + pathList.size() + "/" + picMaxNum + ")");
	}

	private class PhotoAdapter extends MBaseAdapter<PhotoModel> {
		/**
		 * A third of the screen width: on a 1080-pixel-wide screen each cell is 360 by 360.
		 */
		private final int width = MyApplication.phoneInfo.screenW / 3;

		PhotoAdapter() {
			super(PhotoSelectorActivity.this, photos);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as a PhotoItem; otherwise a new one is made.
			PhotoItem item = convertView == null ? new PhotoItem(context) : (PhotoItem) convertView;
			item.setLayoutParams(new AbsListView.LayoutParams(width, width)); // a square a third of the screen wide
			PhotoModel photo = models.get(position);
			item.setImageDrawable(photo, width);
			item.setSelected(photo.isChecked());
			item.setOnClick(handler);
			return item;
		}
	}
}
