/*
 * Loads, page by page, the users a person follows. It uses the same PageListfragment flow, list
 * layout and view IDs as the followers list. An optional Goods object, set by only one
 * constructor, is sent with every page request; the other constructors leave it null.
 */
package cn.pelderix.meetoftuhao.module.user.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.fragment.PageListfragment;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

@SuppressLint("ValidFragment")
public class FollowsListFragment extends PageListfragment<User> {
	/**
	 * Boxed, but every constructor assigns it from a primitive long, so it is never null here.
	 */
	private Long persoid;
    /**
     * Null unless the constructor taking a Goods is used.
     */
    private Goods good;
    
	public FollowsListFragment(PageListAdapter<User> nearbyLvAdapter,
			long persoid) {
		super(nearbyLvAdapter);
		this.persoid = persoid;
	}
	public FollowsListFragment(PageListAdapter<User> nearbyLvAdapter,
			long persoid,Goods good) {
		super(nearbyLvAdapter);
		this.persoid = persoid;
		this.good=good;
	}
	
	public FollowsListFragment(PageListAdapter<User> nearbyLvAdapter,
			long persoid,String string) {
		super(nearbyLvAdapter,string);
		this.persoid = persoid;
		
	}
	@Override
	public HttpRequest getHttpRequestBean(String pageNum) {
		// good is passed even when it is null, together with the person ID and the page number.
		return YhHttpInterface.followslist(persoid,pageNum,good);
	}
	
	@Override
	public PageList<User> resultToPageList(HttpResponse2 resultJsonObject) {
		return JsonToObj.jsonToPersonList(resultJsonObject.toJsonObject());
	}
	@Override
	public int listViewID() {
		return R.id.nearby_lv;
	}
	@Override
	public int nullTxViewID() {
		return R.id.nearby_lv_nullTx;
	}
	@Override
	public int layout() {
		return R.layout.yh_nearby_listview;
	}
	@Override
	public void doAfterFirstLoading() {
		// Closes the loading dialog, then updates the empty label for the first page.
		dismissDialog();
        showNUll();
	}
/**
 * Refreshes the adapter outside the paging flow, then checks the empty state again.
 */
public void refreshPageList(PageList<User> pageList) {
		
		getAdapter().refreshPageList(pageList);
		
		showNUll();
	}
	
	/**
	 * Shows "暂无关注" for an empty list and hides the label otherwise.
	 */
	public void showNUll(){
		if(getAdapter().getPageList().size()==0){
			nullTx.setVisibility(View.VISIBLE);
			nullTx.setText("暂无关注");
		}else{
			nullTx.setVisibility(View.GONE);
		}
	}

}
