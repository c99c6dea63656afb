/*
 * Lists the hot places of one theme in a SingleThemeFragment whose HotPlaceAdapter posts user
 * actions to mHandler. Messages 11 to 14 open the theme detail, the same-theme dates list or the
 * list of interested users, or toggle the current user's "want to go" mark. A toggle updates the
 * item in pageList, redraws it through the adapter, and then sends request type 201, whose reply
 * arrives in successHC. The detail screen is started for result. onActivityResult uses the list
 * position saved in SpHelper under "refresh_index" to bring that item's mark in line with what the
 * detail screen reports.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.view.TopmainView;
import cn.pelderix.meetoftuhao.module.date.adapter.HotPlaceAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.SingleThemeFragment;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;

import java.util.List;

import org.json.JSONObject;

public class SingleThemeActivity extends BaseActivity {

    private TopmainView topView;
    private RelativeLayout singleMainRl;
    private ImageView backImg;
    private LinearLayout backLl;

    private FragmentTransaction fragmentTransaction;
    private SingleThemeFragment fragment;
    private HotPlaceAdapter mAdapter;
    /**
     * Created with the activity, so this same instance is handed to the adapter; changes made here
     * appear once notifyDataSetChanged is called.
     */
    private PageList<HotPlace> pageList = new PageList<>();

    private String themeID;
    private MyOnClickListener myOnClickListener = new MyOnClickListener();

    private Handler mHandler = new Handler() {
        // Shared by all cases; each case overwrites it before use.
        private String themeid;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 11: //点击约会主题进入主题详情界面
                    themeid = (String) msg.obj;
                    // The tapped position in arg1 is saved so that onActivityResult can find the
                    // item again; request code 1 ties the result back to this launch.
                    SpHelper.putInt("refresh_index", msg.arg1);
                    Intent intent = new Intent(getThis(), DateThemeDetailActivity.class);
                    intent.putExtra("theme_id", themeid);
                    startActivityForResult(intent, 1);
                    break;

                case 12: //主题约会 约会更多
                    themeid = (String) msg.obj;
                    // Passes the id under "theme_id", the extra SameThemeDatesActivity reads.
                    jumpBefore(SameThemeDatesActivity.class, "theme_id", themeid);
                    break;

                case 13: //想去 哪些VIP去过
                    HotPlace hotPlace = (HotPlace) msg.obj;
                    // Concatenating with an empty string turns the numeric theme id into a String.
                    themeid = hotPlace.getThemeid() + "";
                    // These values reach InterestListActivity through SpHelper rather than through
                    // intent extras, so they must be written before the jump.
                    SpHelper.putString("interestlist_theme_id", themeid);
                    SpHelper.putString("yk_theme_detail_invite_title", hotPlace.getTitle());
                    SpHelper.putString("yk_theme_detail_invite_content", hotPlace.getTitleDesc());
                    SpHelper.putString("yk_theme_detail_invite_imgurl", hotPlace.getImg_url());
                    jumpBefore(InterestListActivity.class);
                    break;

                case 14: //想去
                    if(MyApplication.user==null){
                        // Without a logged-in user, nothing is toggled; the login screen opens and
                        // returns to this activity afterwards.
                        Jump.jumpForLoginToBack(getThis(), SingleThemeActivity.class, "goBackOnlyFinish", true);
                    } else {
                        int index = msg.arg1;
                        HotPlace par = (HotPlace) msg.obj;
                        // op is always the reverse of the current mark: an item already marked
                        // gets "remove", an unmarked one gets "add".
                        boolean isWillInterest = par.isGo();
                        /********************想去按钮状态*************************/
                        String op;
                        if(isWillInterest){
                            par.setGo(false);
                            op = "remove";
                        } else {
                            par.setGo(true);
                            op = "add";
                        }
                        Logger.error("xxx", "ddd");
                        // The same object is taken out and put back at the same index after being
                        // updated, so its position is kept. For example, an unmarked item at index
                        // 3 gets setGo(true) and op "add", the current user is put at the front of
                        // its interests, its count rises by one, and it returns to index 3.
                        pageList.removeItemAt(index);
                        pageList.getItems().add(index, refreshInterest(par, op));
                        mAdapter.setPageList(pageList);
                        mAdapter.notifyDataSetChanged();

                        /*********************请求服务器状态*********************************/
                        requestWantToGo(op, par.getThemeid());
                    }
                    break;

                default :
                    break;
            }
        }

    };

    /**
     * Handles the result of the detail screen opened by message 11. An index of -1 means no
     * position was saved, and the size check skips indexes past the current list end. The item is
     * changed only when the reported state differs from its mark, so the count is not changed
     * twice. For example, if the item at 2 is unmarked and the result has hasInterest true, it is
     * marked and refreshInterest adds one.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        switch(requestCode){
            case 1:
                if(resultCode==RESULT_OK){
                    boolean isWillInterest = data.getBooleanExtra("hasInterest", false);
                    int index = SpHelper.getInt("refresh_index", -1);
                    if (index != -1) {
                        if (pageList.getItems().size() > index) {
                            HotPlace par = pageList.getItems().get(index);
                            if (isWillInterest != par.isGo()) {
                                pageList.removeItemAt(index);
                                par.setGo(isWillInterest);
                                Logger.error("xxx", isWillInterest + "  " + index);
                                if(isWillInterest){
                                    Logger.error("xxx", "add");
                                    pageList.getItems().add(index, refreshInterest(par, "add"));
                                }else{
                                    Logger.error("xxx", "remove");
                                    pageList.getItems().add(index, refreshInterest(par, "remove"));
                                }
                                mAdapter.setPageList(pageList);
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent carries no id, falls back to the value that onSaveInstanceState stored.
        themeID = getIntent().getStringExtra("theme_id");
        if (themeID == null) {
            themeID = savedInstanceState.getString("yk_single_theme_themeId");
        }
        setContentView(R.layout.yh_date_single_theme);
        initTop();
        initView();
        initFrag(themeID);
    }

    /**
     * Sends second argument 1 for "remove" and 0 for "add"; any other op sends nothing. Both
     * requests use type 201, which successHC handles.
     */
    protected void requestWantToGo(String op, long themeId) {
        if("remove".equals(op)){
            YhHttpInterface.dateThemeDetailInterest(themeId, 1).send(getThis(), 201);
        } else if("add".equals(op)){
            YhHttpInterface.dateThemeDetailInterest(themeId, 0).send(getThis(), 201);
        }
    }

    /**
     * Changes par in place and returns the same object. For "remove", only the first entry whose
     * id matches the current user is taken out and the count drops by one; with no match, the list
     * and count stay unchanged. For "add", the current user is put at the front and the count
     * rises by one.
     */
    protected HotPlace refreshInterest(HotPlace par, String op) {
        List<User> interests = par.getInterests();

        if("remove".equals(op)){
            for(int i=0; i<interests.size(); i++){
                if(MyApplication.user.getUserId().longValue() == interests.get(i).getUserId().longValue()) {
                    interests.remove(i);
                    par.setInterestNum(par.getInterestNum()-1);
                    Logger.error("xxx", "-1操作     "+ interests.size());
                    break;
                }
            }
        } else if("add".equals(op)){
            interests.add(0, MyApplication.user);
            par.setInterestNum(par.getInterestNum() + 1);
        }
        par.setInterests(interests);
        return par;
    }

    /**
     * Stores themeID so that a recreated activity can read it back in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("yk_single_theme_themeId", themeID);
    }

    /**
     * The adapter receives mHandler, which is how taps on list items reach the message cases
     * above. The adapter and the fragment share the key "child_themes" plus the id; when called
     * from onCreate, the parameter and the field hold the same value.
     */
    private void initFrag(String themeId) {
        mAdapter = new HotPlaceAdapter(getThis(), pageList, mHandler, "child_themes"+themeID);
        fragment = new SingleThemeFragment(mAdapter, themeId, "child_themes"+themeID);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.yh_date_theme_single_lv_rl, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Only the back row gets a click listener; the other views are just looked up.
     */
    private void initView() {
        singleMainRl = (RelativeLayout) findViewById(R.id.yh_date_theme_single_lv_rl);
        backImg = (ImageView) findViewById(R.id.yh_date_theme_single_back_img);
        backLl = (LinearLayout) findViewById(R.id.yh_date_theme_single_back_ll);
        backLl.setOnClickListener(myOnClickListener);
    }

    private void initTop() {
    }

    /**
     * Reacts only to the back row, which finishes the activity; other ids are ignored.
     */
    class MyOnClickListener implements  View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yh_date_theme_single_back_ll:
                    finish();
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * Handles only request type 201: a ret of 0 is logged as success, and any other value shows
     * the server's msg as a toast. Other types are ignored.
     */
    @Override
    public void successHC(HttpResponse2 rsp, int type) {
        JSONObject json = rsp.toJsonObject();
        switch (type) {
            case 201:
                dismissDialog();
                if(json.optInt("ret") == 0){
                    Logger.error("xxx", "想去请求成功");
                } else {
                    showToast(json.optString("msg"));
                }
                break;
            default:
                break;
        }
    }

}
