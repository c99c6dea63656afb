/*
 * Shows one theme's list of places with a header image and description above it. The constructor
 * fixes the theme ID and header height, and startThread fills the header from the disk cache
 * before the request goes out. resultToPageList pulls the header fields out of each response along
 * with the page of places, and successHC writes those fields back to the cache so the next opening
 * can show them at once. refreshHeader reads the shared themeImg and themeDesc fields, so it shows
 * whichever source set them last.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.SingleTheme;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.adapter.HotPlaceAdapter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;
import frame.base.bean.PageList;
import frame.cache.DataCache;
import frame.cache.Logger;
import frame.fragment.PageListfragment;

public class SingleThemeFragment extends PageListfragment<HotPlace> {
	private SingleTheme singleTheme;

	private String themeImg;
	private String themeTitle;
	private String themeDesc;

	private SimpleDraweeView headerImg;
	private TextView headerTitleTx;
	private TextView headerDescTx;

	private DataCache<String> cache;
	private View headerView;
	private PhoneInfo info;
	private int height;
	private String themeID;

	public SingleThemeFragment() {
	}

	/**
	 * Only this constructor sets themeID and the header height, and the lint suppression covers
	 * passing arguments through a non-default fragment constructor. The height keeps a 720:450
	 * ratio to screen width in integer math, e.g. screenW 1080 gives 450*1080/720 = 675 px.
	 */
	@SuppressLint("ValidFragment")
	public SingleThemeFragment(HotPlaceAdapter adapter, String themeID,
			String title) {
		super(adapter, title);
		this.themeID = themeID;
		info = MyApplication.phoneInfo;
		height = 450 * info.screenW / 720;
	}

	@Override
	public int listViewID() {
		return R.id.date_lv;
	}

	@Override
	public int nullTxViewID() {
		return R.id.date_lv_nullTx;
	}

	@Override
	public int layout() {
		return R.layout.yh_datelist_nearby_listview;
	}

	/**
	 * themeID and page must be numeric strings, because parseLong and parseInt throw
	 * NumberFormatException otherwise.
	 */
	@Override
	public HttpRequest getHttpRequestBean(String page) {
		return YhHttpInterface.getSingleThemeChild(Long.parseLong(themeID),
				Integer.parseInt(page));
	}

	/**
	 * Besides returning the page of places, this stores the theme image, description and title as
	 * a side effect for refreshHeader and the cache.
	 */
	@Override
	public PageList<HotPlace> resultToPageList(HttpResponse2 response) {
		singleTheme = JsonToObj.jsonToSingleThemeChild(response.toJsonObject());
		themeImg = singleTheme.getThemeTitleImg();
		themeDesc = singleTheme.getThemeDesc();
		themeTitle = singleTheme.getThemeTitle();
		return singleTheme.getPageList();
	}

	/**
	 * The header image gets its precomputed height before the header is added to the list, so the
	 * image box is sized before any image loads.
	 */
	@Override
	public void addTopView() {
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.yh_date_single_theme_header, null);
		headerImg = (SimpleDraweeView) headerView
				.findViewById(R.id.yh_date_single_theme_header_img);
		headerImg.getLayoutParams().height = height;
		headerTitleTx = (TextView) headerView
				.findViewById(R.id.yh_date_single_theme_header_titledesc_tx);
		listView.addHeaderView(headerView);
	}

	@Override
	public void initList() {
		listView.setOnRefreshListener(rf);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(false);
	}

	@Override
	public void startThread(String str, String msg, int type) {
		// Cached values are keyed by themeID, so each theme keeps its own header; the header is
		// shown early only when a cached image exists.
		cache = new DataCache<String>();
		themeImg = cache.get("single_theme_img" + themeID);
		themeDesc = cache.get("single_theme_desc" + themeID);
		if (!TextUtils.isEmpty(themeImg)) {
			refreshHeader();
		}
		showMyProgressDialog(msg);
		super.startThread(str, msg, type);
	}
	
	/** 成功回调 */
	@Override
	public void successHC(HttpResponse2 response, int type) {
		dismissDialog();
		super.successHC(response, type);
		// Only request types 1 and 2 write the cache, storing whatever themeImg and themeDesc hold
		// once the superclass has handled the response.
		switch (type) {
		case 1:
		case 2:
			DataCache.put("single_theme_img" + themeID, themeImg);
			DataCache.put("single_theme_desc" + themeID, themeDesc);
			break;
		default:
			break;
		}

	}

	@Override
	public void refreshHeader() {
		// If either the image or the description is present, both are applied; with neither, the
		// image height drops to 0 so the empty header takes no space. The description is indented
		// with two full-width spaces.
		if (!TextUtils.isEmpty(themeImg) || !TextUtils.isEmpty(themeDesc)) {
			headerImg.setImageURI(Uri.parse(Tool.checkUrl(themeImg)));
			Logger.error("refreshHeader", "" + themeTitle);
			headerTitleTx.setText("　　" + themeDesc);
		} else {
			headerImg.getLayoutParams().height = 0;
		}
	}

}
