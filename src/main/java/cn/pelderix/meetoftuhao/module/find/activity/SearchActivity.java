/*
 * Runs a people search: a user who is not logged in is sent to login and the screen closes;
 * otherwise a tap on the search bar swaps in an input panel with the keyboard shown. On confirm, a
 * non-empty query builds a fresh result list and adapter and places a new SearchFragment in the
 * list container, then hides the keyboard. Cancel clears the query, and return closes the screen.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.find.fragment.SearchFragment;
import cn.pelderix.meetoftuhao.module.freshfeel.adapter.NearbyListAdapter;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

/**
 * 寻人
 */
public class SearchActivity extends BaseActivity{
	private LinearLayout cancelLy;
	private LinearLayout searchLy;
	private LinearLayout returnLy;
	private LinearLayout confirmLy;
	private EditText searchpageEt;
	private RelativeLayout searchRl;
	private LinearLayout searchpageLy;
	private RelativeLayout listview_rl;
	private InputMethodManager imm;
	private SearchFragment fragment;
	/**
	 * Filter values passed to every SearchFragment; nothing in this class changes them, so each
	 * search uses 2 and 0.
	 */
	private int sex=2;
	private int time=0;
	/**
	 * Query text read on the last confirm tap.
	 */
	private String nameidString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked before setContentView; finishing and returning keeps find() from looking up
		// views in a layout that was never set.
		if (MyApplication.user == null) {
			Jump.jumpForLogin(getThis(), SearchActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_find_search);
		find();
	}
	/**
	 * 控件找寻
	 */
	private void find(){
		// Needs the layout from setContentView; the listener below dispatches on the ids of the
		// four views given handlers here.
		searchLy=(LinearLayout) findViewById(R.id.find_search_search_ly);
		searchLy.setOnClickListener(listener);
		
		confirmLy=(LinearLayout) findViewById(R.id.find_search_searchpage_confirm_ly);
		confirmLy.setOnClickListener(listener);
		
		searchpageEt=(EditText) findViewById(R.id.find_search_searchpage_et);
		
		searchpageLy=(LinearLayout) findViewById(R.id.find_search_searchpage_ly);
		
		searchRl=(RelativeLayout) findViewById(R.id.find_search_rl);
		
		cancelLy=(LinearLayout) findViewById(R.id.find_search_searchpage_cancel_ly);
		cancelLy.setOnClickListener(listener);
		
		listview_rl=(RelativeLayout) findViewById(R.id.find_search_listview_rl);
		
		returnLy=(LinearLayout) findViewById(R.id.find_search_return_ll);
		returnLy.setOnClickListener(listener);
	}
	
	/**
	 * 控件监听事件
	 */
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.find_search_search_ly:
				// Hides the header bar and shows the input panel in its place.
				searchRl.setVisibility(View.GONE);
				searchpageLy.setVisibility(View.VISIBLE);
				//设置可获得焦点  
				searchpageEt.setFocusable(true);  
				searchpageEt.setFocusableInTouchMode(true);  
				//请求获得焦点  
				searchpageEt.requestFocus();
				//显示软键盘
				imm = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state, so a keyboard that is hidden here
                // gets shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
			case R.id.find_search_searchpage_cancel_ly:
				// Only empties the field; the input panel and any result list stay visible.
				searchpageEt.setText("");
				break;
			case R.id.find_search_searchpage_confirm_ly:
				nameidString = searchpageEt.getText().toString();
				// Exact match with the empty string, so a query of only spaces, such as "  ", is
				// still searched.
				if (nameidString.equals("")) {
					hint();
				}else{
					listview_rl.setVisibility(View.VISIBLE);
					// A new list per search keeps earlier results out of the new adapter.
					pageList=new PageList<User>();
					fragment = new SearchFragment(getAdapter(pageList), sex, time, nameidString, mOnSearchListener);
					FragmentTransaction fm= getSupportFragmentManager().beginTransaction();
					// replace drops any earlier SearchFragment in the container, so only the
					// latest search is shown.
					fm.replace(R.id.find_search_listview_rl, fragment);
					fm.commit();
					// Any failure while hiding the keyboard is ignored; the search has already
					// been committed.
					try {
						InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchpageEt.getWindowToken(),0);
					} catch (Exception e) {
					}
				}
				break;
			case R.id.find_search_return_ll:
				// Falls into default, which only breaks.
				finish();
			default:
				break;
			}
		}
	};
	/**
	 * Reassigned on each confirmed search before being handed to the adapter.
	 */
	PageList<User> pageList=new PageList<User>();
	

	/**
	 * 搜索结束的监听
	 */
	private SearchFragment.OnSearchEndListener mOnSearchListener=new SearchFragment.OnSearchEndListener() {
		
		// Both callbacks are empty, so the screen does not change when a search ends, with or
		// without results.
		@Override
		public void noData() {
			
		}
		
		@Override
		public void haveData() {
			
		}
	};
	/**
	 * 获取列表的适配器
	 */
	private PageListAdapter<User> getAdapter(PageList<User> pageList){
		return new NearbyListAdapter(getThis(), pageList);
	}
	
	/**
	 * 给出提示
	 */
	private void hint(){
		Toast.makeText(SearchActivity.this, "请输入要搜索内容！",Toast.LENGTH_LONG).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only passes the result to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
