/*
 * Loads the photos and videos of the user whose id is stored under videoAndPhoto_userId and shows
 * them through two adapters. When that user is the signed-in one, photos can be added and deleted.
 * The adapters and the empty text call back through the handler by message code. Loads use request
 * 111, uploads 222 and deletions 223. A successful upload or deletion triggers a reload. Each
 * successful load rewrites the result intent with the current image urls, so the caller receives
 * the last loaded state.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.Video;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.PhotoAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.VideoAdapter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user's picture wall (SP videoAndPhoto_userId): videos and photos. On one's own wall, photos
 * can be added (picker, then upload) and, in edit mode, marked and deleted. A photo opens
 * PhotoDetailActivity; a video opens in a player. The result carries the image urls as "videos"
 * and "pics".
 */
public class VideoAndPhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell a picker result from a return from the
	 * photo detail screen.
	 */
	private static final int PICK = 3, DETAIL = 5;
	private long userId;
	/**
	 * isMe decides whether the edit label shows and is passed to both adapters. isEdit flips on
	 * each tap of that label.
	 */
	private boolean isMe, isEdit;
	private List<Pic> pics = new ArrayList<Pic>();
	private List<Video> videos = new ArrayList<Video>();
	private PhotoAdapter photoAdapter;
	private VideoAdapter videoAdapter;
	private TextView editTx, nullTx;

	/**
	 * The handler is given to both adapters. For 34, arg1 is the photo position passed to the
	 * detail screen; for 36, obj is the Video to play.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 33:// 添加照片
				Intent intent = new Intent(getThis(), PhotoSelectorActivity.class);
				intent.putExtra("multiselect", false);
				startActivityForResult(intent, PICK);
				break;
			case 34:// 查看照片
				Intent detail = new Intent(getThis(), PhotoDetailActivity.class);
				// A new ArrayList is passed, so the detail screen gets its own list. Changes made
				// there reach this screen only through the reload on DETAIL.
				detail.putExtra("listphoto", new ArrayList<Pic>(pics));
				detail.putExtra("p", msg.arg1);
				detail.putExtra("isMe", isMe);
				startActivityForResult(detail, DETAIL);
				break;
			case 35:// 添加视频
				showToast("请在动态中发布视频");
				break;
			case 36:// 播放视频
				Video video = (Video) msg.obj;
				try {
					startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(video.getUrl()), "video/*"));
				} catch (Exception e) {
					showToast("无法播放该视频");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_videoandphoto);
		userId = SpHelper.getLong("videoAndPhoto_userId");
		// getCurrentUserId is checked for null before the comparison unboxes it, so a signed-out
		// viewer is never taken as the owner.
		isMe = MyApplication.getCurrentUserId() != null && userId == MyApplication.getCurrentUserId();
		editTx = (TextView) findViewById(R.id.user_videoandphoto_edit_tx);
		nullTx = (TextView) findViewById(R.id.user_videoandphoto_null_tx);
		editTx.setVisibility(isMe ? View.VISIBLE : View.GONE);
		editTx.setOnClickListener(this);
		findViewById(R.id.user_videoandphoto_back_ly).setOnClickListener(this);
		photoAdapter = new PhotoAdapter(handler, this, pics, false, isMe);
		videoAdapter = new VideoAdapter(handler, this, videos, false, isMe);
		((ListView) findViewById(R.id.user_videoandphoto_photo_lv)).setAdapter(photoAdapter);
		((GridView) findViewById(R.id.user_videoandphoto_video_gv)).setAdapter(videoAdapter);
		load();
	}

	private void load() {
		showMyProgressDialog("videoAndPhoto");
		YhHttpInterface.myPhotoAndVideo(userId, 0).send(getThis(), 111);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_videoandphoto_back_ly) {
			finish();
		} else if (v.getId() == R.id.user_videoandphoto_edit_tx) {
			// Leaving edit mode collects the ids of every video and photo marked for deletion and
			// sends them in one request. If none are marked, nothing is sent.
			if (isEdit) {// 完成：删除标记的视频和照片
				List<String> delV = new ArrayList<String>();
				List<String> delP = new ArrayList<String>();
				for (Video video : videos) if (video.getIsDel()) delV.add(video.getId() + "");
				for (Pic pic : pics) if (pic.getIsDel()) delP.add(pic.getId() + "");
				if (delV.size() + delP.size() > 0) {
					showMyProgressDialog("dele");
					YhHttpInterface.delVideoOrPhoto(delV, delP).send(getThis(), 223);
				}
			}
			// The mode flips whether or not a request went out. The adapters redraw right away,
			// and the lists reload only when the deletion reply arrives.
			isEdit = !isEdit;
			editTx.setText(isEdit ? "完成" : "编辑");
			photoAdapter.notifyDataSetChanged(pics, isEdit);
			videoAdapter.notifyDataSetChanged(videos, isEdit);
		}
	}

	@Override
	public void successHC(HttpResponse2 response, int requestCode) {
		dismissDialog();
		JSONObject json = response.toJsonObject();
		// A non-zero ret stops here for every request code, so a failed upload or deletion does
		// not reload the lists.
		if (json.optInt("ret") != 0) {
			showToast(json.optString("msg"));
			return;
		}
		if (requestCode == 111) {
			pics = JsonToObj.jsonToPics(json);
			JSONArray v = json.optJSONArray("videos");
			// A missing videos array gives an empty list. Otherwise Gson maps the array, and it is
			// copied into an ArrayList because Arrays.asList is fixed-size.
			videos = v == null ? new ArrayList<Video>() : new ArrayList<Video>(Arrays.asList(new Gson().fromJson(v.toString(), Video[].class)));
			// The adapters show the add tile only next to existing items; an empty wall of one's
			// own offers adding through its empty text.
			photoAdapter.notifyDataSetChanged(pics, isEdit);
			videoAdapter.notifyDataSetChanged(videos, isEdit);
			// For another user's empty wall, the empty text keeps its layout wording. For one's
			// own empty wall, it becomes an add prompt whose tap sends message 33. With any
			// photos, it is hidden.
			nullTx.setVisibility(pics.isEmpty() && !isMe ? View.VISIBLE : View.GONE);
			if (pics.isEmpty() && isMe) {
				nullTx.setVisibility(View.VISIBLE);
				nullTx.setText("点击添加照片");
				nullTx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						handler.sendEmptyMessage(33);
					}
				});
			}
			setResultData();
		} else {// 222 上传, 223 删除
			load();
		}
	}

	/**
	 * Collects image urls (getImgUrl) of the videos and photos in list order as two String arrays,
	 * matching the lists last loaded.
	 */
	private void setResultData() {
		String[] v = new String[videos.size()];
		for (int i = 0; i < v.length; i++) v[i] = videos.get(i).getImgUrl();
		String[] p = new String[pics.size()];
		for (int i = 0; i < p.length; i++) p[i] = pics.get(i).getImgUrl();
		setResult(RESULT_OK, new Intent().putExtra("videos", v).putExtra("pics", p));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for both requests. A pick without a filePath extra does
		// nothing.
		if (resultCode != RESULT_OK) return;
		if (requestCode == PICK && data != null && data.getStringExtra("filePath") != null) {
			showMyProgressDialog("uploadPhoto");
			YhHttpInterface.uploadPhoto(new File(data.getStringExtra("filePath"))).send(getThis(), 222);
		} else if (requestCode == DETAIL) {
			load();
		}
	}
}
