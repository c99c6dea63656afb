/*
 * Builds a date post from the user's input and submits it to the server. The input covers date
 * type, day and time slot, address with optional coordinates, payment split, a car option, a
 * description and an optional picture. Entry needs a logged-in user, and users with sex 0 must
 * also have an invitation code. A theme saved in shared preferences (address, id, coordinates,
 * picture, type id) locks the type and address when present. Choosing a type requests recommended
 * places (response id 51), and a pick from the address dialog reaches the handler, which fills the
 * address and picture. Publishing uploads a chosen picture (id 333) and then posts the date (id
 * 112), or, once today's limit is reached, caches the data and diverts to the VIP or charged flow.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.CreateDate;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.date.adapter.MeetRecommendPlaceAdapter;
import cn.pelderix.meetoftuhao.module.date.view.CreateDateAddressDialog;
import cn.pelderix.meetoftuhao.module.date.view.CreateDateDialog;
import cn.pelderix.meetoftuhao.module.date.view.CreateDatePayTypeDialog;
import cn.pelderix.meetoftuhao.module.date.view.CreateDateTimeDialog;
import cn.pelderix.meetoftuhao.module.date.view.CreateDateTypeDialog;
import cn.pelderix.meetoftuhao.module.date.view.SolveHLvScrollView;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.SelectImgActivity;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_HeadDialog;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.AnalyticsTracker;
import frame.net.request.HttpResponse2;
import frame.image.ImageFilterUtil;
import frame.cache.DataCache;
import frame.cache.FileUtils;
import frame.cache.Logger;
import frame.cache.SpHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人发布约会
 */
public class CreateDateActivity extends BaseActivity implements MeetRecommendPlaceAdapter.NotifyChangeClickTag {
    private LinearLayout backRl;
    private ImageView backImg;
    WindowManager wm;
    private TextView typeTx, payTypeTx, byCarTx, addressTx;
    private Button issueBtn, dateBtn, timeBtn, addressBtn;
    private ImageView timeImg;
    private SimpleDraweeView picImg;
    private RelativeLayout picUpLoadRl;
    private EditText themeEt;
    private CreateDateDialog createDateDialog;
    private CreateDateAddressDialog addressDialog;

    private CreateDatePayTypeDialog payTypeDialog;
    private CreateDateTypeDialog typeDialog;
    private CreateDateTimeDialog createDateTimeDialog;
    private RadioGroup payTypeRg;
    private RadioButton aaTypeRb, myTypeRb, youTypeRb;
    private HashMap<String, String> mapType = new HashMap<String, String>();
    private SolveHLvScrollView scrollView;
    private String local_video_url = "";
    /**
     * Payment split sent with the post: 2 for AA, 0 for my treat, 1 for your treat, as set by the
     * radio listener. The default 2 matches the AA button that init checks. The pay-type dialog
     * can overwrite it with its own ids.
     */
    private int pay_type = 2;
    /**
     * 1 while the "by car" option is on, 0 otherwise; each tap on byCarTx flips it.
     */
    private int by_car = 0;
    /**
     * df_date builds the day list and the seven-day deadline; df parses the combined day and time
     * button text in getdeductTime.
     */
    private SimpleDateFormat df_date = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat df_time = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * One request object is reused for every publish attempt. setCreateDate overwrites its fields
     * from the screen right before each send or cache, so it always holds the latest input.
     */
    private CreateDate createDate = new CreateDate();
    private int date_type_id = 0;
    /**
     * Time slot from the time dialog: -1 means "随意" (any time), 0 morning, 1 afternoon, 2 night.
     * setCreateDate maps the slot to a cut-off hour and an is_limit code.
     */
    private int timeType = -1;
    /**
     * Index of the choice in dateList made in the date dialog: 0 is the seven-day option, 1 is
     * today, higher values are later days. init sets it to 0.
     */
    private int dateType = -1;
    /**
     * Fifteen labels for the date dialog: "七天内有效", today with a "（今天）" suffix, then the following
     * 13 days.
     */
    private ArrayList<String> dateList = null;
    /**
     * Picture to upload. Camera and album results set it, request 4 replaces it with the cropped
     * path, and doResult swaps in a compressed copy when the file is over 200 KB.
     */
    private File dropFile;
    /**
     * Output file URI handed to the camera in pickFromCamera; request 1 resolves it back to a
     * path.
     */
    private Uri mImageCaptureUri;
    private Bitmap bimmap;
    private Bitmap copyBitmap;
    private Double rotate;
    private LinearLayout goldLy, conditionLy, descLy, top_ly;
    /**
     * img_name is copied into the post by setCreateDate. It and video_url are filled from the id
     * 111 response.
     */
    private String img_url, video_url, video_ip_url, img_name;
    private RelativeLayout picDisplayRl;
    /**
     * Today in yyyy-MM-dd without the "（今天）" suffix. It is written to the date button when index 1
     * is picked, so the button text stays parseable by df.
     */
    private String today;
    private String imgPath;
    /**
     * Server file name returned by the picture upload (id 333), sent as the post's img_url.
     */
    private String dateImgUrl;
    //见面推荐集合
    private List<RecommendPlace> mRecommendPlaces = new ArrayList<>();
    private MeetRecommendPlaceAdapter mAdapter;
    /**
     * Coordinates of a theme or recommended place. When both are non-empty, setCreateDate uses
     * them instead of address_longitude/address_latitude, which come from the map picker.
     */
    private String longitude, latitude;
    private String address_longitude, address_latitude;
    private String adress;
    /**
     * Set when the user picks a typed address in the address dialog (position below 0). The
     * handler then keeps a user-chosen picture visible and uploadable.
     */
    private boolean isNoImg = false;
    /**
     * Overwritten in onCreate by the "topicType" extra. A null or "其他" value opens the type dialog
     * at start.
     */
    private String type = "其他";
    /**
     * Source file path read by doResult.
     */
    private String path;
    private String cutposition;
    private String district;
    private String city;
    private TextView payTypeYouTx;
    private TextView payTypeMeTx;
    private TextView picTx;
    private boolean isConfirmClick;
    /**
     * Theme values loaded from shared preferences in onCreate; a successful post clears them.
     */
    private String dateThemeId;
    private String dateThemeImgUrl;
    private String dateThemeTypeId;

    /**
     * Runs on the main thread. Message 111 carries the place picked in the address dialog in obj
     * (null for a typed address) and the list position in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 设置图片
                case 111: {
                        RecommendPlace place = (RecommendPlace) msg.obj;
                        int id = msg.arg1;

                        // A recommended place fills in the theme id, address and coordinates and
                        // makes the address text read-only. The map button is enabled only when
                        // both coordinates exist. The place's picture is shown and tagged so the
                        // issue button will not upload it.
                        if (place != null) {
                            dateThemeId = place.getThemeId() == 0 ? null : place.getThemeId() + "";
                            addressTx.setText(place.getThemeTitle());
                            longitude = place.getLongitude() == null ? null : place.getLongitude() + "";
                            latitude = place.getLatitude() == null ? null : place.getLatitude() + "";
                            adress = place.getAddress();
                            addressTx.setInputType(InputType.TYPE_NULL);
                            addressBtn.setEnabled(isHaveCoordinate(longitude, latitude));
                            layoutDateImg(true);
                            picImg.setImageURI(Uri.parse(Tool.checkUrl(place.getImgURL())));
                            picImg.setTag("notCanUpload");
                        } else {
                            addressTx.setText(adress);
                            latitude = null;
                            longitude = null;
                            dateThemeId = null;
                            if (isNoImg) {
                                layoutDateImg(true);
                                picImg.setTag("canUpload");
                            } else {
                                layoutDateImg(false);
                                picImg.setTag("notCanUpload");
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        picImg.requestLayout();

                        // Posted so it runs after the layout change above. The target is the
                        // description block's screen y minus the scroll view height, clamped at 0.
                        // For example, y 1500 with a 1200-high view scrolls to 300, and y 900
                        // scrolls to 0.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                int[] location = new int[2];
                                descLy.getLocationOnScreen(location);
                                int y = location[1];
                                y -= scrollView.getMeasuredHeight();
                                if (y < 0) {
                                    y = 0;
                                }
                                scrollView.smoothScrollTo(0, y);
                            }
                        });
                    }
                    break;
                case 112: {
                        RecommendPlace place = (RecommendPlace) msg.obj;
                        int id = msg.arg1;
                    }
                    break;
            }
        }
    };

    /**
     * Checks both location permissions and asks under request code 6. onRequestPermissionsResult
     * opens the map when the first result is granted.
     */
    protected boolean checkSelfPermissions() {

        return checkSelfPermission(new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, 6);
    }

    /**
     * Returns true when already granted. Otherwise it asks for this one permission and returns
     * false, and the caller's action resumes from onRequestPermissionsResult.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    private List<String> per = new ArrayList<>();

    /**
     * per collects the missing permissions, but the request asks for the whole array. A false
     * result means the answer arrives later through onRequestPermissionsResult.
     */
    public boolean checkSelfPermission(String[] permission, int requestCode) {
        per.clear();
        for (String tt : permission) {
            if (ContextCompat.checkSelfPermission(this, tt) != PackageManager.PERMISSION_GRANTED) {
                per.add(tt);
            }
        }

        if (per.size() > 0) {
            ActivityCompat.requestPermissions(this, permission, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        // Code 3 is the camera permission asked from the picture dialog; code 6 is the location
        // pair. Only the first grant result is checked before the action resumes.
        if(requestCode==3){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromCamera();
            }
        }else if(requestCode==6){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startMapActivity();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error("xxx", "CreateDateActivity     onCreate");

        // Without a user, go to login and pass this class as the screen to return to. finish plus
        // return stops the rest of setup.
        if (MyApplication.user == null) {
            Jump.jumpForLogin(getThis(), CreateDateActivity.class);
            finish();
            return;
        }
        // Users with sex 0 and no invitation code are sent to bind one instead of posting.
        if (MyApplication.user.getSex() == 0 && TextUtils.isEmpty(MyApplication.user.getInvitationCode())) {
            jump(BindInvitationCodeActivity.class);
            finish();
            return;
        }
        // Drops the picture and request data cached by an earlier attempt that was diverted to the
        // VIP or charged flow.
        DataCache.remove("jm_create_date_uploadimg_file");
        DataCache.remove("jm_create_date_common_data");

        // Theme values stored by another screen. init treats a non-empty address plus a theme id
        // as a theme date.
        adress = SpHelper.getString("date_theme_adress", null);
        dateThemeId = SpHelper.getString("date_theme_id", null);
        latitude =SpHelper.getString("date_theme_latitude", null);
        longitude = SpHelper.getString("date_theme_longitude", null);
        dateThemeImgUrl = SpHelper.getString("date_theme_img_url", null);
        dateThemeTypeId = SpHelper.getString("date_theme_type_id", null);

        setContentView(R.layout.meet_date_createdate);
        // Read before init, which uses both the type name and its id.
        type = getIntent().getStringExtra("topicType");
        date_type_id = getIntent().getIntExtra("topicTypeId", -1);
        init();
        initHLv(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A create_am_success extra of "yes" means the post was completed elsewhere. The screen
        // opens the detail page, clears the flag and closes.
        String created = getIntent().getStringExtra("create_am_success");
        if (TextUtils.equals(created, "yes")) {
            Logger.error("xxx", "create_am_success");

            jump(DetailTestActivitiy.class);
            getIntent().putExtra("create_am_success", (Serializable) null);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so the next onResume sees the new extras, such as create_am_success.
        setIntent(intent);
        Logger.error("xxx", "CreateDateActivity     onNewIntent");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.error("xxx", "CreateDateActivity     onDestory");
    }

    /**
     * Sends only when the network is available. The response reaches successHC with id 51 and
     * replaces the recommended place list.
     */
    private void requestRecommendPlace(int typeId) {
        if (NetUtil.checkNetworkState(getThis())) {
            showMyProgressDialog("recommend_place");
            YhHttpInterface.getRecommendPlace(MyApplication.getCity(), typeId).sendWithBody(getThis(), 51, "recommend_place");
        }
    }

    /**
     * True only when both strings are non-null and non-empty.
     */
    protected boolean isHaveCoordinate(String longitude, String latitude) {
        return !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds views and listeners, fills the date list and sets up the type, time, date and pay
     * dialogs. It must run after setContentView, since every findViewById depends on it.
     */
    void init() {
        descLy = (LinearLayout) findViewById(R.id.meet_date_createdate_desc_ll);
        picDisplayRl = (RelativeLayout) findViewById(R.id.yh_createdate_pic_display_rl);
        picUpLoadRl = (RelativeLayout) findViewById(R.id.yh_createdate_upload_pic_rl);
        picUpLoadRl.setOnClickListener(clickListener);
        picImg = (SimpleDraweeView) findViewById(R.id.createdate_pic_img);
        picImg.setOnClickListener(clickListener);
        picImg.setTag("notCanUpload");
        top_ly = (LinearLayout) findViewById(R.id.createdate_top_ly);
        scrollView = (SolveHLvScrollView) findViewById(R.id.createdate_content_sv);
        backRl = (LinearLayout) findViewById(R.id.createdate_back_ll);
        backRl.setOnClickListener(clickListener);
        backImg = (ImageView) findViewById(R.id.createdate_back_img);
        backImg.setOnClickListener(clickListener);
        wm = getWindowManager();
        dateBtn = (Button) findViewById(R.id.createdate_date_btn);
        dateBtn.setBackgroundResource(R.drawable.meet_date_createdate_bg);
        dateBtn.setOnClickListener(clickListener);

        timeBtn = (Button) findViewById(R.id.createdate_time_btn);
        timeBtn.setOnClickListener(clickListener);

        timeImg = (ImageView) findViewById(R.id.createdate_time_img);

        issueBtn = (Button) findViewById(R.id.createdate_issue_btn);
        issueBtn.setOnClickListener(clickListener);

        addressBtn = (Button) findViewById(R.id.createdate_address_btn);
        addressBtn.setOnClickListener(clickListener);
        payTypeTx = (TextView) findViewById(R.id.createdate_paytype_tv);
        payTypeTx.setOnClickListener(clickListener);
        byCarTx = (TextView) findViewById(R.id.createdate_bycar_tx);
        byCarTx.setOnClickListener(clickListener);
        addressTx = (TextView) findViewById(R.id.createdate_address_tv);
        addressTx.setOnClickListener(clickListener);
        // A theme date locks the address text. The map button is disabled when the theme already
        // has coordinates and enabled when it lacks them.
        if(!TextUtils.isEmpty(adress) && !TextUtils.isEmpty(dateThemeId)){
            isThemeDate = true;
            addressTx.setText(adress);
            addressTx.setInputType(InputType.TYPE_NULL);
            if(!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)){
                addressBtn.setEnabled(false);
            }else{
                addressBtn.setEnabled(true);
            }
        }

        typeTx = (TextView) findViewById(R.id.createdate_datetype_tv);
        typeTx.setOnClickListener(clickListener);

        payTypeRg = (RadioGroup) findViewById(R.id.createdate_paytype_rg);
        aaTypeRb = (RadioButton) findViewById(R.id.createdate_paytype_aa_rb);
        myTypeRb = (RadioButton) findViewById(R.id.createdate_paytype_my_rb);
        youTypeRb = (RadioButton) findViewById(R.id.createdate_paytype_you_rb);
        // Matches the default pay_type 2.
        aaTypeRb.setChecked(true);
        payTypeRg.setOnCheckedChangeListener(checkListener);


        themeEt = (EditText) findViewById(R.id.createdate_theme_et);
        final Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());


        // Defaults to the seven-day option, so the time button starts hidden with "随意" and
        // setCreateDate uses the seven-day deadline.
        dateBtn.setText("七天内有效");
        dateType = 0;
        dateList = new ArrayList<String>();
        dateList.add("七天内有效");
        dateList.add(df_date.format(cal.getTime()) + "（今天）");
        today = df_date.format(cal.getTime());
        // Calendar is lenient, so adding 1 to DATE rolls over month ends; from the 30th of a
        // 30-day month, the next entry is the 1st of the following month.
        for (int i = 0; i < 13; i++) {
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
            dateList.add(df_date.format(cal.getTime()));
        }

        createDateDialog = new CreateDateDialog(this, R.style.Dialog, dateList);
        createDateDialog.setDateClickListener(new CreateDateDialog.onIssueDailogDateClickListener() {
            @Override
            public void onDailogType(String dateText, Integer ids) {
                dateType = ids;
                dateBtn.setText(dateText);
                if (ids == 0) {
                    timeBtn.setVisibility(View.GONE);
                    timeImg.setVisibility(View.GONE);
                } else if (ids == 1) {
                    timeBtn.setVisibility(View.VISIBLE);
                    timeImg.setVisibility(View.VISIBLE);
                    dateBtn.setText(today);// 这一步使用于现在当选择时间或者半天的时候说时间是今天
                } else {
                    timeBtn.setVisibility(View.VISIBLE);
                    timeImg.setVisibility(View.VISIBLE);
                }
            }
        });

        timeBtn.setText("随意");


        mapType.put("美食", "一起去吃饭");
        mapType.put("电影", "一起去看场电影");
        mapType.put("KTV", "一起来K歌");
        mapType.put("运动", "一起锻炼身体");
        mapType.put("游戏", "一起来游戏");
        mapType.put("泡吧", "一起来泡吧");
        mapType.put("旅行", "一场说走就走的旅行");
        mapType.put("兴趣", "寻找有共同兴趣爱好的人");
        mapType.put("技能", "谁能来教教我");
        mapType.put("演出", "谁陪我去听他的演唱会");
        mapType.put("学习", "做学霸，谁伴我左右");
        //如果当前约会来源主题，禁止操作类型文本框

        if(!isThemeDate) {

            if (type == null || type.equals("其他")) {
                typeDialog = new CreateDateTypeDialog(this, R.style.Dialog);
                typeDialog.setTypeClickListener(new CreateDateTypeDialog.onIssueDailogTypeClickListener() {
                    @Override
                    public void onDailogType(String typeName, Integer ids) {
                        date_type_id = ids;
                        // An empty name leaves the text and the request untouched, but the id is
                        // still stored.
                        if(!"".equals(typeName)){
                            typeTx.setText(typeName);
                            typeTx.setEnabled(true);
                            //请求主题
                            requestRecommendPlace(date_type_id);
                        }

                    }
                });
                typeDialog.show();
            }
        }else{
            // The stored type id is also the index into MyApplication.dateType for the label.
            date_type_id = Integer.parseInt(dateThemeTypeId);
            typeTx.setText(MyApplication.dateType[date_type_id]);
            typeTx.setInputType(InputType.TYPE_NULL);
            typeTx.setEnabled(false);
            typeTx.setOnClickListener(null);
        }

        // A type passed in the intent is shown, and its recommended places are requested with the
        // id from "topicTypeId".
        if (!TextUtils.isEmpty(type)) {

            typeTx.setText(type);
            typeTx.setEnabled(true);
            requestRecommendPlace(date_type_id);
        }
        createDateTimeDialog = new CreateDateTimeDialog(this, R.style.Dialog);
        createDateTimeDialog.setTypeClickListener(new CreateDateTimeDialog.onIssueDailogTimeClickListener() {
            @Override
            public void onDailogType(String timeText, Integer ids) {
                timeType = ids;
                // -1 from the dialog shows "随意" again.
                if (ids == -1) {
                    timeBtn.setText("随意");
                } else {
                    timeBtn.setText(timeText);
                }
            }
        });
        // Shows the theme picture at 312/720 of the screen width, so 1080 px wide gives 468 px
        // high. It is tagged so it is not uploaded.
        if (!TextUtils.isEmpty(dateThemeImgUrl)) {
            Logger.error("StringUtils", "StringUtils");
            picDisplayRl.getLayoutParams().height = MyApplication.phoneInfo.screenW * 312 / 720;
            picImg.setImageURI(Uri.parse(Tool.checkUrl(dateThemeImgUrl)));
            picImg.setTag("notCanUpload");
            picImg.setClickable(true);
            picImg.setVisibility(View.VISIBLE);
        }
        payTypeDialog = new CreateDatePayTypeDialog(this, R.style.Dialog);
        payTypeDialog.setTypeClickListener(new CreateDatePayTypeDialog.onIssueDailogTypeClickListener() {
            @Override
            public void onDailogType(String typeName, int ids) {
                payTypeDialog.dismiss();
                payTypeTx.setText(typeName);
                pay_type = ids;
            }
        });
    }

    /**
     * false creates the adapter around the current list. true hands the adapter the list that
     * replaced it after a recommended place response.
     */
    private void initHLv(boolean isNotice) {
        if (!isNotice) {
            mAdapter = new MeetRecommendPlaceAdapter(this, this.handler, mRecommendPlaces);
        } else {
            mAdapter.notifyDataSetChanged(mRecommendPlaces);
        }
    }

    /**
     * Flags the adapter sets through notifyChangeClickTag.
     */
    boolean isImgClick;

    /**
     * Compresses the chosen picture off the main thread through doResult. Back on the main thread,
     * it uploads the picture (id 333) or, with no picture, posts the date directly (id 112).
     */
    class CompressTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            doResult();

            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            Logger.error("onPostExecute", path + "    " + dateThemeImgUrl);
            if (dropFile != null) {
                Logger.error("img", "upload");
                // 如果有图片上传图片
                try {
                    YhHttpInterface.UploadIMG(dropFile).sendWithBody(getThis(), 333, "createdate");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            else {
                // 如果没有上传有上边传则调发布约会接口
                setCreateDate();
                YhHttpInterface.createDate(createDate).sendWithBody(getThis(), 112, "createdate");
            }
        }
    }

    /**
     * true hides the upload placeholder and shows the picture at 375 dp high across the full
     * screen width; false shows the placeholder instead.
     */
    private void layoutDateImg(boolean isImg) {
        if (isImg) {
            picUpLoadRl.setVisibility(View.GONE);
            picImg.setVisibility(View.VISIBLE);
            picImg.getLayoutParams().height = Tool.dp2px(curContext, 375);
            picImg.getLayoutParams().width = MyApplication.phoneInfo.screenW;
        } else {
            picUpLoadRl.setVisibility(View.VISIBLE);
            picImg.setVisibility(View.GONE);
        }
    }

    /**
     * Set in init when the stored theme has both an address and an id; cleared after a successful
     * post.
     */
    private boolean isThemeDate = false;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("ResourceAsColor") @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.createdate_back_ll:
                case R.id.createdate_back_img: {
                        finish();
                    }
                    break;
                case R.id.createdate_pic_img:
                // The placeholder and the shown picture both open the camera or album choice. The
                // camera path first needs CAMERA permission (code 3).
                case R.id.yh_createdate_upload_pic_rl: {
                        PersonalDetailsEditor_HeadDialog headDialog = new PersonalDetailsEditor_HeadDialog(CreateDateActivity.this, R.style.Dialog);
                        headDialog.show();
                        headDialog.setHeadClickListener(new PersonalDetailsEditor_HeadDialog.headClickListener() {
                            @Override
                            public void onHead(String type) {
                                if (TextUtils.equals(type, "photograph")) {
                                    // 拍照
                                    if (checkSelfPermission(Manifest.permission.CAMERA, 3)) {
                                        pickFromCamera();
                                    }
                                } else if (TextUtils.equals(type, "album")) {
                                    // 相册选取
                                    pickFromFile();
                                }
                            }
                        });
                    }
                    break;
                case R.id.createdate_datetype_tv: {
                        // Created here on first tap when init did not create it.
                        if (typeDialog == null) {
                            typeDialog = new CreateDateTypeDialog(CreateDateActivity.this, R.style.Dialog);
                            typeDialog.setTypeClickListener(new CreateDateTypeDialog.onIssueDailogTypeClickListener() {
                                @Override
                                public void onDailogType(String typeName, Integer ids) {
                                     // 点击后跳到这
                                    date_type_id = ids;
                                    if(!"".equals(typeName)){
                                        typeTx.setText(typeName);
                                        typeTx.setEnabled(true);
                                        //请求主题
                                        requestRecommendPlace(date_type_id);
                                    }

                                }
                            });
                        }
                        typeDialog.show();
                    }
                    break;
                case R.id.createdate_paytype_tv: {
                        payTypeDialog.show();
                    }
                    break;
                case R.id.createdate_date_btn: {
                        createDateDialog.show();
                    }
                    break;
                case R.id.createdate_time_btn: {
                        createDateTimeDialog.show();
                    }
                    break;
                case R.id.createdate_address_tv: {
                        // Rebuilt on each tap so it lists the current recommended places. A
                        // position below 0 means the user typed an address.
                        addressDialog = new CreateDateAddressDialog(CreateDateActivity.this, R.style.Dialog, mRecommendPlaces);
                        addressDialog.setOnClickListener(new CreateDateAddressDialog.onIssueAddressClickListener() {
                            @Override
                            public void onAddress(String arrressText, int position) {
                                addressDialog.dismiss();
                                adress = arrressText;
                                RecommendPlace place = null;
                                System.out.println(position + "空数");
                                if (position >= 0) {
                                    place = mRecommendPlaces.get(position);
                                    isNoImg = false;
                                } else {
                                    isNoImg = true;
                                }
                                // Routed through the handler so all view updates for a picked
                                // address happen in one place; arg1 carries the position.
                                handler.obtainMessage(111, position, 0, place).sendToTarget();
                            }
                        });
                        addressDialog.show();
                    }
                    break;
                case R.id.createdate_address_btn: {
                    // Opens the map only when location permission is already granted; otherwise
                    // the grant callback opens it.
                    if(checkSelfPermissions()) {
                        startMapActivity();
                    }
                    break;
                }
                case R.id.createdate_bycar_tx: {
                        // Flips by_car between 0 and 1 and restyles the label to match.
                        if (by_car == 1) {
                            byCarTx.setTextColor(getResources().getColor(R.color.default_checkbox2));
                            byCarTx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.issuedate_btn_choose2_nor), null, null, null);
                            by_car = 0;
                        } else {
                            byCarTx.setTextColor(getResources().getColor(R.color.meet_text_color));
                            byCarTx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.issuedate_btn_choose2_pre), null, null, null);
                            by_car = 1;
                        }
                    }
                    break;
                case R.id.createdate_issue_btn: {
                        // Publishing runs only after isCheckout passes. The progress dialog is
                        // dismissed on each path below or later in successHC.
                        if (isCheckout()) {
                            showDialog("发布中...");
                            // Uploads only a picture the user chose and cropped; theme and place
                            // pictures are tagged "notCanUpload".
                            if ("canUpload".equals((String) picImg.getTag()) && dropFile != null) {
                                // A limit of -1 means unlimited. When today's count has reached
                                // the limit, the picture file and request are cached under the
                                // keys cleared in onCreate, and the user goes to the VIP or
                                // charged flow.
                                if(MyApplication.dataConfig.getPublishLimitToday() != -1 && MyApplication.dataConfig.getPublishLimitToday() <=MyApplication.dataConfig.getPublishedNumToday()) {
                                    dismissDialog();
                                    setCreateDate();
                                    DataCache.put("jm_create_date_uploadimg_file", dropFile);
                                    DataCache.put("jm_create_date_common_data", createDate);
                                    MobclickAgentUtil.onEventPublishDateCharge();
                                    CreateDateIntercept();
                                }else {
                                    // 如果有图片上传图片
                                    try {
                                        // The upload response (id 333) then triggers the post.
                                        YhHttpInterface.UploadIMG(dropFile).sendWithBody(getThis(), 333, "upload_img");
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        dismissDialog();
                                        showToast("图片读取失败，请重新选择图片");
                                    }
                                }
                            } else {
                                Logger.error("xxx", "发布限制次数=  " + MyApplication.dataConfig.getPublishLimitToday() + "    已发布=  " + MyApplication.dataConfig.getPublishedNumToday());
                                // Same limit rule as above when no picture is uploaded; only the
                                // request data is cached.
                                if (MyApplication.dataConfig.getPublishLimitToday() != -1 && MyApplication.dataConfig.getPublishLimitToday() <= MyApplication.dataConfig.getPublishedNumToday()) {
                                    dismissDialog();
                                    setCreateDate();
                                    DataCache.put("jm_create_date_common_data", createDate);
                                    MobclickAgentUtil.onEventPublishDateCharge();
                                    CreateDateIntercept();

                                } else {
                                    // 如果没有上传有上边传则调发布约会接口
                                    setCreateDate();
                                    YhHttpInterface.createDate(createDate).sendWithBody(getThis(), 112, "createdate");
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * With an address and coordinates, DateMapActivity shows that place. Otherwise MapActivity
     * lets the user pick one, returning under 3333.
     */
    private void startMapActivity() {
        if(!TextUtils.isEmpty(adress)&&!TextUtils.isEmpty(longitude)&&!TextUtils.isEmpty(latitude)) {
            Intent intent = new Intent(CreateDateActivity.this, DateMapActivity.class);
            intent.putExtra("addressLongitude",Double.parseDouble(longitude));
            intent.putExtra("addressLatitude",Double.parseDouble(latitude));
            intent.putExtra("place", adress);
            intent.putExtra("title", "约会地址");
            startActivity(intent);
        }else {
            Intent intent = new Intent(CreateDateActivity.this, MapActivity.class);
            startActivityForResult(intent,3333);
        }
    }



    /**
     * Files over 200 KB are decoded scaled to 720, re-encoded as JPEG quality 90 into a new cache
     * file, and that file replaces dropFile. blockSize rounds bytes up to KB: 204800 bytes gives
     * 200 and is kept, 204801 gives 201 and is compressed. On failure, the original file stays in
     * dropFile.
     */
    private          void doResult() {
        Logger.error("doResult", path + "");
        dropFile = new File(path);
        int blockSize = (int) ((dropFile.length() - 1) / 1024 + 1);
        if (blockSize > 200) {
            Logger.error("压缩前", dropFile.getAbsolutePath());
            try {
                bimmap = ImageFilterUtil.decodeScaled(dropFile, 720);
                File tmpFile = new File(MyApplication.IMAGE_CACHE, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                if (!tmpFile.exists()) {
                    tmpFile.getParentFile().mkdirs();
                    tmpFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(tmpFile);
                bimmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);// 把数据写入文件
                dropFile = tmpFile;
                recycle();
            } catch (Exception e) {
                Logger.error("图片解析失败", "图片解析失败");
                recycle();
            }
        }
        Logger.error("压缩hou", dropFile.getAbsolutePath());
    }

    /**
     * 检测VIP拦截
     */
    protected void CreateDateIntercept() {
        // Non-VIP users go to VipActivity with this class as the screen to come back to; VIP users
        // go to the charged post screen. Callers put the request data in the cache before calling.
        if(!MyApplication.isPrivilegeVip())
        {

            jump(VipActivity.class, "jump_class_after_openvip_success", CreateDateActivity.class);
        }
        else
        {
            jump(ChargeCreateDateActivity.class);
        }
    }

    /**
     * Frees the decoded bitmap once it has been written to disk.
     */
    private void recycle() {
        if (bimmap != null && !bimmap.isRecycled()) {
            bimmap.recycle();
            bimmap = null;
        }
    }

    /**
     * Copies the screen into createDate. Call it right before each send or cache so the latest
     * input is used.
     */
    public void setCreateDate() {
        // An empty theme id becomes 0.
        createDate.themeId = !TextUtils.isEmpty(dateThemeId)? Long.parseLong(dateThemeId) : 0;
        createDate.date_type_id = date_type_id;
        createDate.theme = themeEt.getText().toString();
        String hour = "";
        // Maps slot to cut-off: any time and night end at 23:59:59 (is_limit 1 and 5), morning at
        // 12:00:00 (3), afternoon at 18:00:00 (4).
        if (timeType == -1) {
            hour = " 23:59:59";
            createDate.is_limit = 1;// 表示中间没有
        } else if (timeType == 0) {//上午
            hour = " 12:00:00";
            createDate.is_limit = 3;
        } else if (timeType == 1) {//下午
            hour = " 18:00:00";
            createDate.is_limit = 4;
        } else if (timeType == 2) {//夜晚
            hour = " 23:59:59";
            createDate.is_limit = 5;
        }
        // The seven-day option overrides both: is_limit becomes 2 and the deadline is seven days
        // from now at 23:59:59, so a post made on day 10 ends on day 17. Other choices append the
        // slot's hour to the date button text.
        if (dateType == 0) {
            createDate.is_limit = 2;
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 7);

            createDate.datetime = df_date.format(cal.getTime()) + " " + "23:59:59";// 如果选七天内有效，则永远都是一个星期;
        } else {
            createDate.datetime = dateBtn.getText().toString() + hour;
        }
        createDate.address = addressTx.getText().toString();
        // Theme or place coordinates take priority; otherwise the map picker's values are used,
        // which may be null.
        if(!TextUtils.isEmpty(latitude)&&!TextUtils.isEmpty(longitude)){
            createDate.address_longitude = longitude;//添加主题则从主题地址获取
            createDate.address_latitude = latitude;
        }else{
            createDate.address_longitude = address_longitude;//用户输入地址获取经纬度
            createDate.address_latitude = address_latitude;
        }
        createDate.dateType = typeTx.getText().toString();
        createDate.payType = pay_type;
        createDate.by_car = by_car;
        createDate.img_name = img_name;
        createDate.video_url = video_url;
        createDate.img_url = dateImgUrl;
    }

    /**
     * Checks in order and toasts the first failure: type set, time not in the past and at most
     * 43200 minutes (30 days) ahead, address set, description not blank. getdeductTime returns 0
     * for unparseable text, so the seven-day option or a "随意" time passes both time checks.
     */
    Boolean isCheckout() {
        Boolean isOk = false;

        if (typeTx.getText().toString().equals((""))) {
            showToast("请填充类型");
        } else if (getdeductTime() < 0) {
            showToast("不可以小于当前时间");
        } else if (getdeductTime() > 43200) {
            showToast("时间为30天内");
        } else if (addressTx.getText().toString().equals((""))) {
            showToast("请填充地点");
        } else if (handelInput(themeEt.getText().toString().trim()).equals((""))) {
            showToast("请填充详情");
        } else {
            isOk = true;
        }
        return isOk;
    }

    public boolean isMobile(String phone) {

        Pattern pattern = Pattern.compile("^[1]\\d{10}$");// 验证手机号
        Matcher matcher = pattern.matcher(phone);
        boolean b = matcher.matches();
        return b;
    }

    // 返回所选时间与当前时间相差的分钟数，解析失败时返回0
    long getdeductTime() {
        Date time1;
        Date time2;
        try {
            // Joins the date and time button text. The current time is formatted and reparsed to
            // drop seconds, so the difference is in whole minutes; a choice of 14:30 against 14:00
            // now gives 30.
            time1 = df.parse(dateBtn.getText().toString() + " " + timeBtn.getText().toString());
            time2 = df.parse(df.format(new Date()).toString());
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }catch (Exception e){
           e.printStackTrace();
            return 0;
        }
        long diff = (time1.getTime() - time2.getTime()) / 1000 / 60;
        return diff;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ENTER and DPAD_CENTER are consumed here and never reach the views, including the
        // description field.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // Request 2 receives an inline bitmap in "data" and writes it as PNG to avatar.png in
            // the image cache. That local file does not replace the dropFile field.
            case 2:
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");// 返回的
                    try {
                        File dropFile = new File(MyApplication.IMAGE_CACHE, "avatar.png");
                        dropFile.getParentFile().mkdirs();
                        FileOutputStream fos = new FileOutputStream(dropFile);
                        photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 解析出现错误解析图片失败
                        showToast("裁剪图片出错");
                    }
                }
                break;
            // Camera result: the file behind mImageCaptureUri becomes dropFile and goes to
            // SelectImgActivity for cropping under request 4.
            case 1:

                dropFile = new File(FileUtils.getPathFromUri(getThis(), mImageCaptureUri));

                Intent intent2 = new Intent(this, SelectImgActivity.class);
                intent2.putExtra("img", dropFile.getPath());
                startActivityForResult(intent2, 4);
                break;
            // Album result: the picked "filePath" becomes dropFile and goes to cropping under
            // request 4. Any exception shows an unknown-source toast.
            case 3:
                String filePath = data.getStringExtra("filePath");
                try {
                    dropFile = new File(filePath);
                    Logger.error("nnnnnnn", Uri.decode(dropFile.getPath()) + "");
                    Intent intent = new Intent(this, SelectImgActivity.class);
                    intent.putExtra("img", Uri.decode(dropFile.getPath()));
                    startActivityForResult(intent, 4);
                } catch (Exception e) {
                    showToast("未知图片来源");
                }
                break;
            // Runs only when request 1 or 3 set a source file. A non-empty cropped path replaces
            // it, and the "canUpload" tag makes the issue button upload it.
            case 4:// 照片剪切成功
                imgPath = data.getStringExtra("path");
                Logger.error("imgPath", imgPath + "");

                if (dropFile != null) {
                    if (!TextUtils.isEmpty(imgPath)) {
                        dropFile = new File(imgPath);
                    }
                    Bitmap type = ImageFilterUtil.decodeFile(imgPath);
                    picImg.setVisibility(View.VISIBLE);
                    picImg.setImageBitmap(type);
                    picImg.setTag("canUpload");
                    layoutDateImg(true);
                }

                break;
            //地图选择service地点
            case 3333:
                // These coordinates are used only when no theme or place coordinates are set.
                address_latitude = data.getExtras().getString("address_latitude");
                address_longitude = data.getExtras().getString("address_longitude");
                addressTx.setText(data.getExtras().getString("address"));
                break;
        }
    }

    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked button to pay_type: AA 2, my 0, you 1.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.createdate_paytype_aa_rb:
                    pay_type = 2;
                    break;
                case R.id.createdate_paytype_my_rb:
                    pay_type = 0;
                    break;
                case R.id.createdate_paytype_you_rb:
                    pay_type = 1;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void successHC(HttpResponse2 result, int id) {
        if (id == 111) {
            // A ret of 0 means success. The returned names are stored and the date is posted (id
            // 112).
            if (result.toJsonObject().optInt("ret") == 0) {
                video_url = result.toJsonObject().optString("file_name");
                video_ip_url = result.toJsonObject().optString("url");
                img_url = result.toJsonObject().optString("img_url");
                img_name = result.toJsonObject().optString("img_name");
                setCreateDate();
                YhHttpInterface.createDate(createDate).sendWithBody(getThis(), 112, "createdate");
            } else {
                dismissDialog();
                showToast(result.toJsonObject().optString("msg"));
            }

        } else if (id == 112) {
            dismissDialog();
            if (result.toJsonObject().optInt("ret") == 0) {
                // Audit mode changes only the toast text.
                if(MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit()){
                    showToast("约会审核中，请耐心等待");
                }else{
                    showToast("发布约会成功");
                }
                // Stores the new date id, the poster id and a page tag. The theme keys are then
                // cleared so the next visit starts without a theme.
                SpHelper.putLong("appointmentID", result.toJsonObject().optLong("date_id"));
                SpHelper.putLong("issueID", MyApplication.getCurrentUserId());
                SpHelper.putString("pageTag", "CreateDate");
                SpHelper.putString("date_theme_adress", null);
                SpHelper.putString("date_theme_latitude", null);
                SpHelper.putString("date_theme_longitude", null);
                SpHelper.putString("date_theme_id", null);
                SpHelper.putString("date_theme_img_url", null);
                adress = null;
                latitude = null;
                longitude = null;
                dateThemeId = null;
                dateThemeImgUrl = null;
                isThemeDate = false;


                jump(DetailTestActivitiy.class);
                // Counts this post against today's limit, which is checked before publishing, and
                // persists the new count.
                MyApplication.dataConfig.setPublishedNumToday(MyApplication.dataConfig.getPublishedNumToday() + 1);
                MyApplication.save();
                MobclickAgentUtil.onEventPublishDateSuccess();
                AnalyticsTracker.onDatePublished();
                finish();
            } else {
                showToast(result.toJsonObject().optString("msg"));
            }
        } else if (id == 333) {

            if (result.toJsonObject().optInt("ret") == 0) {
                // The uploaded file name is sent as img_url in the post that follows.
                dateImgUrl = result.toJsonObject().optString("file_name");
                setCreateDate();
                YhHttpInterface.createDate(createDate).sendWithBody(getThis(), 112, "createdate");
            } else {
                dismissDialog();
                showToast(result.toJsonObject().optString("msg"));
            }

        }else if(id == 51) {
            dismissDialog();
            if(result.toJsonObject().optInt("ret") == 0){
                // Replaces the list field. A null or empty result leaves the adapter as it was,
                // while the address dialog reads the new field.
                mRecommendPlaces = JsonToObj.jsonToRecommendPlace(result.toJsonObject());
                if (mRecommendPlaces != null && mRecommendPlaces.size() > 0) {
                    initHLv(true);
                }
            }else {
                showToast(result.toJsonObject().optString("msg"));
            }
        }

    }

    private void issueCheck() {
        // Enables the issue button only when type, pay type, date, address and description are
        // non-empty and the time is more than 0 and less than 43200 minutes ahead.
        if (!TextUtils.isEmpty(typeTx.getText().toString())
                && !TextUtils.isEmpty(payTypeTx.getText().toString())
                && !TextUtils.isEmpty(dateBtn.getText().toString())
                && getdeductTime() > 0
                && getdeductTime() < 12 * 60 * 60
                && !TextUtils.isEmpty(addressTx.getText().toString())
                && TextUtils.isEmpty(themeEt.getText().toString()) == false) {
            issueBtn.setEnabled(true);
            issueBtn.setBackgroundResource(R.drawable.meet_btn_issue_bg);
        } else {
            issueBtn.setEnabled(false);
            issueBtn.setBackgroundResource(R.drawable.meet_btn_cancle_shape);
        }
    }

    @Override
    public void nullResultHC(int id) {
        super.nullResultHC(id);
    }

    public int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel; 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Collapses runs of two or more spaces into one, so "a   b" becomes "a b". isCheckout trims
     * first, so input made only of spaces ends up empty.
     */
    protected String handelInput(String data) {
        return data.replaceAll(" {2,}", " ");
    }

    private void pickFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Timestamped file in the image cache for the camera to write into; the result returns
        // under request 1. If no camera app exists, the exception is caught and nothing opens.
        mImageCaptureUri = Uri.fromFile(new File(MyApplication.IMAGE_CACHE,
                "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void pickFromFile() {
        // Single-photo picker; the chosen path returns under request 3.
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("multiselect", false);
        startActivityForResult(intent, 3);
    }

    /**
     * Crop the image
     */
    private void doCrop() {

        List<Intent> cropOptions = new ArrayList<Intent>();

        // Sends mImageCaptureUri to the first app that handles the crop action, asking for a 200
        // by 200 square returned inline under request 2. Without a crop app, it toasts and
        // returns.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        List<ResolveInfo> list = getPackageManager()
                .queryIntentActivities(intent, 0);

        if (list.size() == 0) {
            Toast.makeText(this, "Can not find image crop app",
                    Toast.LENGTH_SHORT).show();

            return;
        } else {
            intent.setData(mImageCaptureUri);

            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", true);

            ResolveInfo res = list.get(0);

            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));

            startActivityForResult(intent, 2);
        }
    }

    private void cropImageUri(int mOutputX, int mOutputY, int request) {
        // ///下面的是裁切图片
        dropFile = new File(MyApplication.IMAGE_CACHE, "tmp_avatar2_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

        Uri outPutUri = Uri.fromFile(dropFile);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mImageCaptureUri, "image/*");
        intent.putExtra("crop", "true");

        List<ResolveInfo> list = getPackageManager().
                queryIntentActivities(intent, 0);

        if (list.size() == 0) {
            Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", mOutputX);// 输出图片大小
        intent.putExtra("outputY", mOutputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, request);
    }

    @Override
    public void notifyChangeClickTag(boolean isImgClick, boolean isConfirmClick) {
        // Called by the adapter to record its two click flags.
        this.isImgClick = isImgClick;
        this.isConfirmClick = isConfirmClick;
    }
}
