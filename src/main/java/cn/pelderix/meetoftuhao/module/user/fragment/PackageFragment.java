/*
 * Lists one person's package items in one category, page by page, through the PageListfragment
 * base. It shares the layout, view IDs and parser with GiftFragment but requests myPackage instead
 * of myGift. The query fields are set only by the constructor taking a PageListAdapter, a person
 * ID and a category.
 */
package cn.pelderix.meetoftuhao.module.user.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.user.adapter.PackageAdapter;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.fragment.PageListfragment;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

@SuppressLint("ValidFragment")
public class PackageFragment extends PageListfragment<Goods> {
	private Long personId;
	private int category;
	public PackageFragment(PageListAdapter<Goods> nearbyLvAdapter, Long personId,int category) {
		super(nearbyLvAdapter);
		this.personId=personId;
		this.category=category;
		
	}
	/**
	 * Sets no fields from its four arguments, so personId stays null and category stays 0.
	 */
	@SuppressLint("ValidFragment")
	public PackageFragment(PackageAdapter packageAdapter, int category2, Long personId2,
			int screenW) {

	}
	public PackageFragment() {
	
	}
	@SuppressLint("ValidFragment")
	public PackageFragment(PageListAdapter<Goods> nearbyLvAdapter,String tag) {
		super(nearbyLvAdapter,tag);
	}
	/**
	 * Holds the most recently parsed page; each resultToPageList call overwrites it.
	 */
	private PageList<Goods> page;
	
	@Override
	public int listViewID() {
		return R.id.package_lv;
	}

	@Override
	public int nullTxViewID() {
		return R.id.package_lv_nullTx;
	}

	@Override
	public int layout() {
		return R.layout.yh_package_listview;
	}

	@Override
	public HttpRequest getHttpRequestBean(String pageNum) {
		// pageNum must parse as a decimal integer; otherwise Integer.parseInt throws
		// NumberFormatException before any request is built.
		return YhHttpInterface.myPackage(Integer.parseInt(pageNum),personId,category);
	}

	@Override
	public PageList<Goods> resultToPageList(HttpResponse2 resultJsonObject) {
		page=JsonToObj.jsonToPackageList(resultJsonObject.toJsonObject());
		return page;
	}

	@Override
	public void doAfterFirstLoading() {
		// An empty first page shows a hint to complete the personal page for a better chance of
		// getting gifts. Otherwise the label is hidden.
		if(getAdapter().getPageList().size()==0){
			nullTx.setVisibility(View.VISIBLE);
			nullTx.setText("完善个人主页才能更有机会获得礼物");
		}else{
			nullTx.setVisibility(View.GONE);
		}

	}

}
