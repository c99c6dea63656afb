/*
 * Lets the signed-in user edit their profile and send it to the server. The editable fields are
 * avatar, nickname, birthday, signature, marital state, temperament, height and weight, job,
 * hometown, hobby and usual date place. onCreate copies the global MyApplication.user into a local
 * User, and every row dialog and focus handler edits only that copy. The global user changes only
 * when a save reply reaches successHC, where saveUser merges the reply back. Avatar changes go
 * from camera or album to a crop activity, then onActivityResult uploads the file and the upload
 * reply applies the new URL at once. When the VIP and plugin conditions hold, two UserInfoData
 * copies act as a before/after pair that is handed to BaseManager after each successful change.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.base.utils.BBLiveUtil;
import cn.pelderix.meetoftuhao.module.date.view.DatePromptDialog;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_BirthdayDialog;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_HeadDialog;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_HeightWeightDialog;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_HometownDialog;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_ManpiontDialog;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_MaritalStatusDialog;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_SexDialog;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_WomanpiontDialog;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.ImageData;
import com.cysaro.host.utils.UserInfoData;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;
import frame.cache.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能说明: 资料编辑
 */
@SuppressWarnings("all")
public class PersonalDetailsEditorActivity extends BaseActivity {
    /**
     * Static, so a single field is shared by every instance; each call to init overwrites it with
     * the hometown row of the newest activity.
     */
    public static RelativeLayout hometown_rl;
    private SimpleDraweeView head_img;
    private RelativeLayout sex_rl, nickname_rl, birthday_rl, signature_rl, maritalstatus_rl, piont_rl, heightWeight_rl, occupation_rl, interest_rl, often_rl;
    private TextView sex_text, sexhint_text, nickname_text, birthday_text, birthdayhint_text, signature_text, maritalStatus_text, maritalStatushint_text, piont_text, pionthint_text, height_weight_text,
            occupation_text, hometown_text, hometownhint_text, interest_text, often_text, heightweighthint_text;
    private EditText nickname_edt, interest_edt, signature_edt, often_edt, occupation_edt;
    /**
     * Absolute path of the last avatar file sent for upload, set just before each upload in
     * onActivityResult.
     */
    private String imgPath;
    private LinearLayout head_img_ll, ll;
    private View finish_ll, backLy;
    /**
     * Server time taken from the "time4" field of the action-121 reply. It stays null until that
     * reply arrives, and the birthday row ignores taps while it is empty.
     */
    private String timing;
    /**
     * Working copy of the profile. onCreate fills it from MyApplication.user, the dialogs and
     * focus handlers change it, it is sent as the update body, and back() compares it with the
     * global user to decide whether to prompt.
     */
    private User user = new User();
    /**
     * Activity class read from the "jumpClass" intent extra. The action-111 success path jumps
     * there, or to HomeActivity when this is null.
     */
    private Class jumpClass;
    /**
     * Last height and weight shown on screen. They prefill the height/weight dialog only when both
     * are non-null.
     */
    private Double height;
    private Double weight;
    /**
     * Set to true once an avatar upload succeeds.
     */
    private Boolean isHead = false;
    /**
     * Pattern "#0" prints a double without decimals, so a height of 170.6 appears as "171" when it
     * prefills the dialog.
     */
    private Format df = new DecimalFormat("#0");

    private Uri mImageCaptureUri;//拍照保存的绝对路径
    /**
     * Output file of the latest crop request, which case 4 of onActivityResult uploads. Each crop
     * gets a new timestamped name, so earlier files are not overwritten.
     */
    private File dropFile;

    private PersonalDetailsEditor_SexDialog sexDialog;//性别
    private PersonalDetailsEditor_HeadDialog headDialog;//头像
    private PersonalDetailsEditor_BirthdayDialog birthdayDialog;//生日
    private PersonalDetailsEditor_HeightWeightDialog heightWeightDialog;//身高体重
    private PersonalDetailsEditor_HometownDialog hometownDialog;//家乡
    private PersonalDetailsEditor_MaritalStatusDialog maritalStatusDialog;//婚姻状态
    private PersonalDetailsEditor_ManpiontDialog manpiontDialog;//男性对方的要求
    private PersonalDetailsEditor_WomanpiontDialog womanpiontDialog;//女性对方的要求

    /**
     * Snapshot of the synced profile taken in onCreate. Nothing here updates it afterwards, so
     * every later sync compares against this starting state.
     */
    private UserInfoData mUserInfoBefore;
    /**
     * Working copy that saveUser and the avatar reply update before both copies go to
     * BaseManager.updateUserInfo. Both fields stay null unless the check in onCreate passes, and
     * every use is guarded by a null test on this one.
     */
    private UserInfoData mUserInfoLast;
    /**
     * Set by saveUser when the reply's name differs from the current global name. The action-112
     * handler reads it to decide whether to refresh the RongIM cache.
     */
    private boolean isUpdateRCInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_personaldetail_editor2);
        // Asks for server time before the views are built. The reply arrives later in successHC
        // under action 121 and fills timing.
        YhHttpInterface.getTimingTime().send(getThis(), 121);
        // Must run right after setContentView, because every view field it finds is used in the
        // lines below.
        init();
        // The two UserInfoData copies are created only when the user is a VIP, the plugin is
        // installed and the host user mode exists; otherwise both stay null and all sync steps are
        // skipped.
        if(MyApplication.isActualVip() && BaseManager.getInstance().checkPluginInstalled()&&HostCommUtils.getInstance().getmUserMode()!=null){
            try{
                // If a JSON profile is stored under "user_info_json", it seeds both copies. With
                // none stored, both copies are built from MyApplication.user through setUserInfo.
                String jsonStrBefore = BaseManager.getInstance().getSpConfig().getString("user_info_json","");
                mUserInfoLast = new UserInfoData();
                mUserInfoBefore = new UserInfoData();
                if (TextUtils.isEmpty(jsonStrBefore)){
                    setUserInfo(mUserInfoLast);
                    setUserInfo(mUserInfoBefore);
                }else{
                    mUserInfoLast.setDataFromJson(new JSONObject(jsonStrBefore));//同步的userInfo保留
                    mUserInfoBefore.setDataFromJson(new JSONObject(jsonStrBefore));//同步的 更新mUserInfoLast时使用
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        jumpClass = (Class) getIntent().getSerializableExtra("jumpClass");
        // Removes the click listener init just attached, so tapping the sex row does nothing in
        // this activity. The sex case in clickListener cannot be reached from that row.
        sex_rl.setOnClickListener(null);
        // Copies the fields one by one rather than sharing the object, so edits touch only the
        // local copy until a save succeeds. The head URL is not copied because avatars are saved
        // separately at upload time.
        user.setSex(MyApplication.user.getSex());
        user.setName(MyApplication.user.getName());
        user.setBirthday(MyApplication.user.getBirthday());
        user.setSignature(MyApplication.user.getSignature());
        user.setTemperament(MyApplication.user.getTemperament());
        user.setEmotionalState(MyApplication.user.getEmotionalState());
        user.setHeight(MyApplication.user.getHeight());
        user.setWeight(MyApplication.user.getWeight());
        user.setJob(MyApplication.user.getJob());
        user.setProvince(MyApplication.user.getProvince());
        user.setCity(MyApplication.user.getCity());
        user.setHobby(MyApplication.user.getHobby());
        user.setDateAddress(MyApplication.user.getDateAddress());
        // Tool.checkUrl turns the stored head URL into the address that is displayed.
        head_img.setImageURI(Uri.parse(Tool.checkUrl(MyApplication.user.getHeadUrl())));
        sexhint_text.setVisibility(View.GONE);
        sex_text.setVisibility(View.VISIBLE);
        // Only 0 and 1 produce a label. Any other value leaves sex_text empty, and because the row
        // is disabled above, the finish button then refuses to save.
        if (MyApplication.user.getSex() == 0) {
            sex_text.setText("女");
        } else if (MyApplication.user.getSex() == 1) {
            sex_text.setText("男");
        }
        nickname_text.setVisibility(View.VISIBLE);
        nickname_edt.setVisibility(View.GONE);
        nickname_text.setText(MyApplication.user.getName());
        // Each optional text field swaps its hint or edit box for the text view only when the
        // stored value is non-null and non-empty; otherwise the layout's default state is kept.
        if (MyApplication.user.getBirthday() != null && !"".equals(MyApplication.user.getBirthday())) {
            birthdayhint_text.setVisibility(View.GONE);
            birthday_text.setVisibility(View.VISIBLE);
            birthday_text.setText(MyApplication.user.getBirthday());
        }
        if (MyApplication.user.getSignature() != null && !"".equals(MyApplication.user.getSignature())) {
            signature_edt.setVisibility(View.GONE);
            signature_text.setVisibility(View.VISIBLE);
            signature_text.setText(MyApplication.user.getSignature());
        }
        // Shown only when both values are present, using Double's own text: 170.0 and 60.0 give
        // "170.0cm，60.0kg". The same pair seeds the fields that prefill the dialog.
        if (MyApplication.user.getHeight() != null && null != MyApplication.user.getWeight()) {
            height_weight_text.setVisibility(View.VISIBLE);
            heightweighthint_text.setVisibility(View.GONE);
            height_weight_text.setText(MyApplication.user.getHeight() + "cm，" + MyApplication.user.getWeight() + "kg");
            height = MyApplication.user.getHeight();
            weight = MyApplication.user.getWeight();
        }
        if (MyApplication.user.getJob() != null && !"".equals(MyApplication.user.getJob())) {
            occupation_edt.setVisibility(View.GONE);
            occupation_text.setVisibility(View.VISIBLE);
            occupation_text.setText(MyApplication.user.getJob());
        }
        // Shown as "province-city" when the province is non-null and the city is non-empty.
        if (MyApplication.user.getProvince() != null && MyApplication.user.getCity() != null && !"".equals(MyApplication.user.getCity())) {
            hometownhint_text.setVisibility(View.VISIBLE);
            hometownhint_text.setVisibility(View.GONE);
            hometown_text.setText(MyApplication.user.getProvince() + "-" + MyApplication.user.getCity());
        }
        if (MyApplication.user.getHobby() != null && !"".equals(MyApplication.user.getHobby())) {
            interest_edt.setVisibility(View.GONE);
            interest_text.setVisibility(View.VISIBLE);
            interest_text.setText(MyApplication.user.getHobby());
        }
        if (MyApplication.user.getDateAddress() != null && !"".equals(MyApplication.user.getDateAddress())) {
            often_edt.setVisibility(View.GONE);
            often_text.setVisibility(View.VISIBLE);
            often_text.setText(MyApplication.user.getDateAddress());
        }
        // A value of 0 or null keeps the hint. Values 1 to 5 pick a label; any other value shows
        // the text view with no label.
        if (MyApplication.user.getEmotionalState() != null && MyApplication.user.getEmotionalState() != 0) {
            maritalStatushint_text.setVisibility(View.GONE);
            maritalStatus_text.setVisibility(View.VISIBLE);
            switch (MyApplication.user.getEmotionalState()) {
                case 1:
                    maritalStatus_text.setText("单身");
                    break;
                case 2:
                    maritalStatus_text.setText("恋爱");
                    break;
                case 3:
                    maritalStatus_text.setText("已婚");
                    break;
                case 4:
                    maritalStatus_text.setText("离异");
                    break;
                case 5:
                    maritalStatus_text.setText("保密");
                    break;
            }

        }
        if (MyApplication.user.getTemperament() != null && MyApplication.user.getTemperament() != 0) {
            pionthint_text.setVisibility(View.GONE);
            piont_text.setVisibility(View.VISIBLE);
            // The stored temperament is used directly as an index into MyApplication.temperament,
            // so a value of 3 shows entry 3 of that array.
            piont_text.setText(MyApplication.temperament[MyApplication.user.getTemperament()]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here, before data is read, because data can be null
        // in those cases.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The camera has already written the photo to mImageCaptureUri in pickFromCamera. That
            // file is sent on to be cropped, and the cropped file comes back under request code 4.
            case 1:
                cropImageUri(720, 720, 4);
                break;
            // Reply from doCrop. Its crop app returns the bitmap in the "data" extra instead of a
            // file, so the bitmap is written as PNG to avatar.png in the image cache and uploaded
            // from there.
            case 2:
                final Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bitmap = extras.getParcelable("data");
                    try {
                        File f = new File(MyApplication.IMAGE_CACHE, "avatar.png");
                        // Creates the cache folder if needed so the stream below can open the
                        // file.
                        f.getParentFile().mkdirs();
                        FileOutputStream fos = new FileOutputStream(f);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                        imgPath = f.getAbsolutePath();

                        // The upload reply comes back as action 222 in successHC, which dismisses
                        // this progress dialog.
                        showMyProgressDialog("uploadImg");
                        YhHttpInterface.uploadHead(f, MyApplication.getCurrentUserId(), MyApplication.getToken())
                                .send(getThis(), 222);
                    } catch (Exception e) {
                        // Any failure while writing the bitmap or starting the upload ends here
                        // with a crop-error toast, and nothing is uploaded.
                        e.printStackTrace();
                        showToast("裁剪图片出错");
                    }
                }
                break;
            case 3:
                // Result of the album picker. Its "filePath" extra names the chosen file, which
                // becomes the crop source in place of a camera shot.
                String filePath = data.getStringExtra("filePath");
                try {
                    mImageCaptureUri = Uri.fromFile(new File(filePath));
                    cropImageUri(720, 720, 4);
                } catch (Exception e) {
                    showToast("未知图片来源");
                }

                break;
            case 4:
                // Output of cropImageUri, written to dropFile through EXTRA_OUTPUT. A null
                // dropFile skips the upload.
                if (dropFile != null) {
                    imgPath = dropFile.getAbsolutePath();
                    showMyProgressDialog("uploadImg");
                    YhHttpInterface.uploadHead(dropFile, MyApplication.getCurrentUserId(), MyApplication.getToken())
                            .send(getThis(), 222);
                }
                break;
        }
    }

    @Override
    public void successHC(HttpResponse2 response, int action) {
        // Parsed once here; the 111 and 112 cases turn it into a User.
        JSONObject jsonobj = response.toJsonObject();
        switch (action) {
            case 222:// 上传头像
                dismissDialog();
                // A ret of 0 means success. The new URL is then stored in preferences, on the
                // global user as both head URLs, and in the RongIM cache, so the avatar updates
                // without waiting for a profile save.
                if (response.toJsonObject().optInt("ret") == 0) {
                    isHead = true;
                    String head = response.toJsonObject().optString("url");

                    SpHelper.putString("head_url", head);
                    MyApplication.user.setHeadUrl(head);
                    MyApplication.user.setHeadUrlSrc(head);
                    String rcToken = response.toJsonObject().optString("rctoken");
                    if(rcToken != null){
                        MyApplication.user.setRcToken(rcToken);
                    }
                    // Persists the global user after the head URL and token are set.
                    MyApplication.save();
                    SpHelper.putString("userphoto", head);

                    // Only the picture URL of the synced avatar changes before the before/after
                    // pair is sent.
                    if(mUserInfoLast != null){
                        mUserInfoLast.getAvatar().setPicUrl(head);
                        BaseManager.getInstance().updateUserInfo(mUserInfoBefore,mUserInfoLast);
                    }

                    // Audit mode changes only the toast text; the new URL is applied in both
                    // cases.
                    if (MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit()) {
                        showToast("头像审核中，请耐心等待");
                    } else {
                        showToast("上传头像成功");
                    }

                    head_img.setImageURI(Uri.parse(Tool.checkUrl(head)));

                    // RongIM identifies the user by the numeric user ID converted to text, with
                    // the current name and the new avatar URL.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(MyApplication.user.getUserId() + "", MyApplication.user.getName(), Uri.parse(head)));//刷新自身头像问题
                    BBLiveUtil.setBBLiveUserInfo();

                } else {
                    // Any nonzero ret shows the server's msg, and local state is left unchanged.
                    showToast(response.getString("msg"));
                }
                break;
            // On ret 0 the reply is applied much like the 112 case. In addition, the ID and tokens
            // come from the edit ID and token, MyApplication.concet is called, and the back stack
            // is cleared to jumpClass or HomeActivity.
            case 111:// 保存资料
                dismissDialog();
                if (response.toJsonObject().optInt("ret") == 0) {
                    if (MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit()) {
                        showToast("资料审核中，请耐心等待");
                    } else {
                        showToast("设置成功");
                    }
                    User u1 = JsonToObj.jsonToUser(jsonobj);
                    // The reply user becomes the global user only when none exists; otherwise
                    // saveUser merges the reply into the existing one.
                    if (MyApplication.user == null) {
                        MyApplication.user = u1;
                    }
                    MyApplication.user.setUserId(MyApplication.getEditUserId());
                    MyApplication.user.setToken(MyApplication.getEditUserToken());
                    MyApplication.user.setRcToken(response.toJsonObject().optString("rctoken")); //  融云token

                    // saveUser must run before MyApplication.save, so the merged fields are the
                    // ones that get persisted.
                    saveUser(u1);
                    MyApplication.save();
                    MyApplication.concet();

                    if (jumpClass != null) {
                        jumpClearTop(jumpClass);
                    } else {
                        jumpClearTop(HomeActivity.class);
                    }
                    finish();
                } else {
                    showToast(response.getString("msg"));
                }
                break;
            // Reply to the update sent by either the finish button or the save prompt. On ret 0
            // the reply is merged, the IM token is stored and the page closes; on failure it stays
            // open with the server's message.
            case 112:// 更新用户信息
                dismissDialog();
                if (response.toJsonObject().optInt("ret") == 0) {
                    if (MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit()) {
                        showToast("资料审核中，请耐心等待");
                    } else {
                        showToast("设置成功");
                    }
                    User user = JsonToObj.jsonToUser(jsonobj);

                    // saveUser sets isUpdateRCInfo, so it has to run before the check below reads
                    // that flag.
                    saveUser(user);// 同步
                    MyApplication.user.setRcToken(response.toJsonObject().optString("rctoken")); //  融云token
                    MyApplication.save();
                    // The chat cache is refreshed only when the name changed; an avatar change was
                    // already pushed to the cache when the upload reply arrived.
                    if (isUpdateRCInfo) {
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(MyApplication.user.getUserId() + "", MyApplication.user.getName(), Uri.parse(MyApplication.user.getHeadUrl())));
                        BBLiveUtil.setBBLiveUserInfo();
                    }
                    finish();
                } else {
                    showToast(response.getString("msg"));
                }
                break;
            case 121:
                // Server time used as an input of the birthday dialog; the value is also logged.
                timing = response.toJsonObject().optString("time4");
                Logger.error("aaaaaaaaaaabbbbbbbbb", timing);
                break;
        }
    }

    /**
     * Builds a camera intent that writes the photo to a timestamped file in the image cache; the
     * result returns under request code 1. If no camera app exists, the exception is only printed
     * and nothing happens.
     */
    private void pickFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        mImageCaptureUri = Uri.fromFile(new File(MyApplication.IMAGE_CACHE, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the in-app photo picker in single-select mode. The request code 3 handler in
     * onActivityResult reads its "filePath" extra.
     */
    private void pickFromFile() {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("multiselect", false);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * Crop request that asks the first matching crop activity for a 200 by 200 square. The image
     * is returned as bitmap data and handled under request code 2.
     */
    private void doCrop() {
        new ArrayList<Object>();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        List<ResolveInfo> queryIntentActivities = getPackageManager().queryIntentActivities(intent, 0);

        // With no matching crop activity, a toast is shown and nothing starts.
        if (queryIntentActivities.size() == 0) {
            Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();

            return;
        } else {
            intent.setData(mImageCaptureUri);

            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);

            // The first match is set as an explicit component, so no chooser appears.
            ResolveInfo res = queryIntentActivities.get(0);

            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

            startActivityForResult(intent, CROP_FROM_CAMERA);
        }
    }

    /**
     * Starts a square crop of mImageCaptureUri. The crop and index arguments become the output
     * width and height, so the call (720, 720, 4) asks for a 720 by 720 JPEG written to a new
     * dropFile, with the result returned under requestCode. Return-data is off, so the image comes
     * back only as the file.
     */
    private void cropImageUri(int crop, int index, int requestCode) {
        // dropFile is replaced even when the crop app check below fails and nothing is started.
        dropFile = new File(MyApplication.IMAGE_CACHE, "tmp_avatar2_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

        Uri uri = Uri.fromFile(dropFile);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mImageCaptureUri, "image/*");

        intent.putExtra("crop", "true");

        List<ResolveInfo> queryIntentActivities = getPackageManager().queryIntentActivities(intent, 0);

        if (queryIntentActivities.size() == 0) {
            Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();

            return;
        } else {
            intent.putExtra("aspectX", 1);// X方向比例
            intent.putExtra("aspectY", 1);// Y方向比例
            // outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputX", crop);
            intent.putExtra("outputY", index);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Request codes passed to startActivityForResult. The crop-to-file request uses the literal 4
     * at both of its call sites.
     */
    private final static int SELECT_PIC_BY_TACK_PHOTO = 1;
    private final static int CROP_FROM_CAMERA = 2;
    private final static int SELECT_PIC_BY_PICK_PHOTO = 3;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Finds every view and attaches the shared listeners: rows get clickListener and edit boxes
     * get changeListener. It must run after setContentView and before onCreate reads the fields.
     */
    void init() {
        backLy = findViewById(R.id.personaldetails_back_ly);
        // backLy also gets the focus listener, but its ID matches no case there, so focus changes
        // on it have no effect.
        backLy.setOnFocusChangeListener(changeListener);
        backLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // ll serves as the focus sink; handlers request focus on it to pull focus out of any open
        // edit box.
        ll = (LinearLayout) findViewById(R.id.personaldetail_editor_ll);
        ll.setOnClickListener(clickListener);
        finish_ll = findViewById(R.id.personaldetail_editor_finish_ll);
        finish_ll.setOnClickListener(clickListener);
        head_img = (SimpleDraweeView) findViewById(R.id.personaldetail_editor_head_img);
        head_img_ll = (LinearLayout) findViewById(R.id.personaldetail_editor_head_img_ll);
        head_img.setOnClickListener(clickListener);
        head_img_ll.setOnClickListener(clickListener);

        sex_rl = (RelativeLayout) findViewById(R.id.personaldetail_editor_sex_rl);
        sex_rl.setOnClickListener(clickListener);
        sexhint_text = (TextView) findViewById(R.id.personaldetail_editor_sexhint_text);
        sex_text = (TextView) findViewById(R.id.personaldetail_editor_sex_text);

        nickname_rl = (RelativeLayout) findViewById(R.id.personaldetail_editor_nickname_rl);
        nickname_rl.setOnClickListener(clickListener);
        nickname_edt = (EditText) findViewById(R.id.personaldetail_editor_nickname_edt);
        nickname_edt.setOnFocusChangeListener(changeListener);
        nickname_text = (TextView) findViewById(R.id.personaldetail_editor_nickname_text);

        birthday_rl = (RelativeLayout) findViewById(R.id.personaldetail_editor_birthday_rl);
        birthday_rl.setOnClickListener(clickListener);
        birthdayhint_text = (TextView) findViewById(R.id.personaldetail_editor_birthdayhint_text);
        birthday_text = (TextView) findViewById(R.id.personaldetail_editor_birthday_text);

        signature_rl = (RelativeLayout) findViewById(R.id.personaldetail_editor_signature_rl);
        signature_rl.setOnClickListener(clickListener);
        signature_edt = (EditText) findViewById(R.id.personaldetail_editor_signature_edt);
        signature_edt.setOnFocusChangeListener(changeListener);
        signature_text = (TextView) findViewById(R.id.personaldetail_editor_signature_text);

        maritalstatus_rl = (RelativeLayout) findViewById(R.id.personaldetail_editor_maritalstatus_rl);
        maritalstatus_rl.setOnClickListener(clickListener);
        maritalStatushint_text = (TextView) findViewById(R.id.personaldetail_editor_maritalstatushint_text);
        maritalStatus_text = (TextView) findViewById(R.id.personaldetail_editor_maritalstatus_text);

        piont_rl = (RelativeLayout) findViewById(R.id.personaldetail_editor_piont_rl);
        piont_rl.setOnClickListener(clickListener);
        pionthint_text = (TextView) findViewById(R.id.personaldetail_editor_pionthint_text);
        piont_text = (TextView) findViewById(R.id.personaldetail_editor_piont_text);

        heightWeight_rl = (RelativeLayout) findViewById(R.id.personaldetail_editor_heightweight_rl);
        heightWeight_rl.setOnClickListener(clickListener);
        heightweighthint_text = (TextView) findViewById(R.id.personaldetail_editor_heightweighthint_text);
        height_weight_text = (TextView) findViewById(R.id.personaldetail_editor_weight_height_text);

        occupation_rl = (RelativeLayout) findViewById(R.id.personaldetail_editor_occupation_rl);
        occupation_rl.setOnClickListener(clickListener);
        occupation_edt = (EditText) findViewById(R.id.personaldetail_editor_occupation_edt);
        occupation_edt.setOnFocusChangeListener(changeListener);
        occupation_text = (TextView) findViewById(R.id.personaldetail_editor_occupation_text);

        hometown_rl = (RelativeLayout) findViewById(R.id.personaldetail_editor_hometown_rl);
        hometown_rl.setOnClickListener(clickListener);
        hometownhint_text = (TextView) findViewById(R.id.personaldetail_editor_hometownhint_text);
        hometown_text = (TextView) findViewById(R.id.personaldetail_editor_hometown_text);

        interest_rl = (RelativeLayout) findViewById(R.id.personaldetail_editor_interest_rl);
        interest_rl.setOnClickListener(clickListener);
        interest_edt = (EditText) findViewById(R.id.personaldetail_editor_interest_edt);
        interest_edt.setOnFocusChangeListener(changeListener);
        interest_text = (TextView) findViewById(R.id.personaldetail_editor_interest_text);

        often_rl = (RelativeLayout) findViewById(R.id.personaldetail_editor_often_rl);
        often_rl.setOnClickListener(clickListener);
        often_edt = (EditText) findViewById(R.id.personaldetail_editor_often_edt);
        often_edt.setOnFocusChangeListener(changeListener);
        often_text = (TextView) findViewById(R.id.personaldetail_editor_often_text);

    }

    // 点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {
        // Handles every row tap. Focus moves to ll first, so any open edit box loses focus and
        // changeListener copies its text into user and the text view before this row acts. The
        // finish check below reads nickname_text, so that order matters.
        @Override
        public void onClick(View view) {
            // 这两句话的作用是焦点不在editText上
            ll.setFocusable(true);
            ll.setFocusableInTouchMode(true);
            ll.requestFocus();
            switch (view.getId()) {
                // The image and its container fall through to the same avatar dialog.
                case R.id.personaldetail_editor_head_img:

                    // 头像
                case R.id.personaldetail_editor_head_img_ll:

                    headDialog = new PersonalDetailsEditor_HeadDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                    headDialog.setHeadClickListener(new PersonalDetailsEditor_HeadDialog.headClickListener() {
                        @Override
                        public void onHead(String string) {
                            // "photograph" opens the camera only when permission is already
                            // granted; otherwise onRequestPermissionsResult starts the camera once
                            // the user answers. "album" opens the picker.
                            if (TextUtils.equals(string, "photograph")) {
                                if(checkSelfPermissions()) {
                                    pickFromCamera();
                                }
                            } else if (TextUtils.equals(string, "album")) {
                                pickFromFile();
                            }
                        }
                    });
                    if (!headDialog.isShowing()) {
                        headDialog.show();
                    }

                    break;
                case R.id.personaldetail_editor_finish_ll:
                    // 完成

                    try {
                        // Hides the keyboard using often_edt's window token, which belongs to the
                        // same window as every view here; any failure is ignored.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(often_edt.getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    // Sex and nickname are both required, and each empty one gets an error
                    // background and blocks the request. For example, a nickname with no sex shows
                    // only the sex toast and marks only the sex row.
                    if (sex_text.getText().toString().equals("") && nickname_text.getText().toString().equals("")) {
                        Toast.makeText(PersonalDetailsEditorActivity.this, "请输入性别和昵称", Toast.LENGTH_LONG).show();
                        sex_rl.setBackgroundResource(R.drawable.interface_error_bg);
                        nickname_rl.setBackgroundResource(R.drawable.interface_error_bg);
                    } else if (nickname_text.getText().toString().equals("")) {
                        Toast.makeText(PersonalDetailsEditorActivity.this, "请输入昵称", Toast.LENGTH_LONG).show();
                        nickname_rl.setBackgroundResource(R.drawable.interface_error_bg);
                    } else if (sex_text.getText().toString().equals("")) {
                        Toast.makeText(PersonalDetailsEditorActivity.this, "请输入性别", Toast.LENGTH_LONG).show();
                        sex_rl.setBackgroundResource(R.drawable.interface_error_bg);
                    } else {
                        showDialog("正在设置", "");
                        // A temperament of 0 means nothing was chosen, so it is sent as null.
                        if (user.getTemperament() != null && user.getTemperament() == 0) {
                            user.setTemperament(null);
                        }
                        // The reply arrives in successHC as action 112.
                        YhHttpInterface.updateUserInfo(MyApplication.getCurrentUserId(), MyApplication.getToken(), user)
                                .send(getThis(), 112);
                    }

                    break;

                // 性别
                case R.id.personaldetail_editor_sex_rl:

                    //更新时，清空之前填写过的对TA的期望
                    if (!pionthint_text.getText().toString().equals("") || user.getTemperament() != null) {
                        // Temperament choices depend on sex. A non-empty hint or a stored
                        // temperament is therefore cleared before a new sex is picked, so the old
                        // choice cannot outlive the change.
                        pionthint_text.setVisibility(View.VISIBLE);
                        pionthint_text.setText("");
                        piont_text.setText("");
                        user.setTemperament(null);
                    }

                    sex_rl.setBackgroundResource(R.drawable.interface_normal_bg);
                    sexDialog = new PersonalDetailsEditor_SexDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                    sexDialog.setSexClickListener(new PersonalDetailsEditor_SexDialog.sexClickListener() {
                        @Override
                        public void onSex(String string) {
                            sexhint_text.setVisibility(View.GONE);
                            sex_text.setText(string);
                            // "男" stores 1 and any other label stores 0, matching the 0/1 mapping
                            // in onCreate.
                            if (string.equals("男")) {
                                user.setSex(1);
                            } else {
                                user.setSex(0);
                            }
                        }
                    });
                    if (!sexDialog.isShowing()) {
                        sexDialog.show();
                    }
                    break;

                // 昵称
                case R.id.personaldetail_editor_nickname_rl:

                    // All four free-text rows follow this pattern: swap the text view for its edit
                    // box, copy the text in, put the cursor at the end, then focus and open the
                    // keyboard. The text is written back only when the box loses focus.
                    nickname_edt.setVisibility(View.VISIBLE);
                    nickname_text.setVisibility(View.GONE);
                    nickname_edt.setText(nickname_text.getText().toString());
                    nickname_edt.setSelection(nickname_text.getText().toString().length());
                    //设置可获得焦点
                    nickname_edt.setFocusable(true);
                    nickname_edt.setFocusableInTouchMode(true);
                    //请求获得焦点
                    nickname_edt.requestFocus();
                    showSoftInput(nickname_edt);

                    break;

                // 生日
                case R.id.personaldetail_editor_birthday_rl:

                    // The dialog starts at the user's saved birthday, or at 1994-01-01 when none
                    // is saved.
                    String defaultTime = "1994-01-01";
                    if (MyApplication.user.getBirthday() != null && !"".equals(MyApplication.user.getBirthday())) {
                        defaultTime = MyApplication.user.getBirthday();
                    }
                    // Without server time the tap is ignored, so the row does nothing until the
                    // 121 reply has arrived.
                    if(!TextUtils.isEmpty(timing)){
                        birthdayDialog = new PersonalDetailsEditor_BirthdayDialog(PersonalDetailsEditorActivity.this, R.style.Dialog, timing, defaultTime);
                        birthdayDialog.setBirthdayClickListener(new PersonalDetailsEditor_BirthdayDialog.birthdayClickListener() {
                            @Override
                            public void onBirthday(StringBuffer stringBuffer) {
                                birthdayhint_text.setVisibility(View.GONE);
                                birthday_text.setText(stringBuffer);
                                // The dialog's buffer is stored as text; saveUser later parses the
                                // saved birthday with the pattern yyyy-MM-dd.
                                user.setBirthday(stringBuffer + "");
                            }
                        });
                        if (!birthdayDialog.isShowing()) {
                            birthdayDialog.show();
                        }
                    }

                    break;

                // 签名
                case R.id.personaldetail_editor_signature_rl:

                    signature_edt.setVisibility(View.VISIBLE);
                    signature_text.setVisibility(View.GONE);
                    signature_edt.setText(signature_text.getText().toString());
                    signature_edt.setSelection(signature_text.getText().toString().length());
                    //设置可获得焦点
                    signature_edt.setFocusable(true);
                    signature_edt.setFocusableInTouchMode(true);
                    //请求获得焦点
                    signature_edt.requestFocus();
                    showSoftInput(signature_edt);

                    break;

                // 婚姻状态
                case R.id.personaldetail_editor_maritalstatus_rl:

                    maritalStatusDialog = new PersonalDetailsEditor_MaritalStatusDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                    maritalStatusDialog.setMaritalstatusClickListener(new PersonalDetailsEditor_MaritalStatusDialog.maritalstatusClickListener() {
                        @Override
                        public void onMaritalstatus(String status, int item) {
                            maritalStatushint_text.setVisibility(View.GONE);

                            maritalStatus_text.setText(status);
                            // item is the numeric state stored as the emotional state; onCreate
                            // maps values 1 to 5 back to labels.
                            user.setEmotionalState(item);
                        }
                    });
                    if (!maritalStatusDialog.isShowing()) {
                        maritalStatusDialog.show();
                    }

                    break;

                // 性格
                case R.id.personaldetail_editor_piont_rl:
                    // Which dialog opens depends on the displayed sex label. With neither label
                    // shown, the user is told to choose sex first.
                    if (sex_text.getText().toString().equals("女")) {
                        womanpiontDialog = new PersonalDetailsEditor_WomanpiontDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                        womanpiontDialog.setwomanpiontClickListener(new PersonalDetailsEditor_WomanpiontDialog.womanpiontClickListener() {
                            @Override
                            public void onwomanpiont(String status, Integer item) {
                                pionthint_text.setVisibility(View.GONE);
                                piont_text.setText(status);
                                user.setTemperament(item);
                            }
                        });
                        if (!womanpiontDialog.isShowing()) {
                            womanpiontDialog.show();
                        }
                    } else if (sex_text.getText().toString().equals("男")) {
                        manpiontDialog = new PersonalDetailsEditor_ManpiontDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                        manpiontDialog.setmanpiontClickListener(new PersonalDetailsEditor_ManpiontDialog.manpiontClickListener() {
                            @Override
                            public void onmanpiont(String status, Integer item) {
                                pionthint_text.setVisibility(View.GONE);
                                piont_text.setText(status);
                                user.setTemperament(item);
                            }
                        });
                        if (!manpiontDialog.isShowing()) {
                            manpiontDialog.show();
                        }
                    } else {
                        Toast.makeText(PersonalDetailsEditorActivity.this, "请先选择性别", Toast.LENGTH_LONG).show();
                    }

                    break;

                // 身高体重
                case R.id.personaldetail_editor_heightweight_rl:

                    heightWeightDialog = new PersonalDetailsEditor_HeightWeightDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                    // The dialog is prefilled only when both values are known, formatted by df
                    // without decimals.
                    if (null != height && null != weight) {
                        heightWeightDialog.heightdialog_edt.setText(df.format(height));
                        heightWeightDialog.weightdialog_edt.setText(df.format(weight));
                    }
                    heightWeightDialog.setHeightweightClickListener(new PersonalDetailsEditor_HeightWeightDialog.heightweightClickListener() {
                        @Override
                        public void onHeightweight(String heightText, String weightText) {

                            // Only a pair of non-empty values is accepted; if either is empty,
                            // nothing changes. For example, "170" and "60" set both fields and
                            // show "170.0cm，60.0kg".
                            if (!"".equals(heightText) && !"".equals(weightText)) {
                                heightweighthint_text.setVisibility(View.GONE);
                                height = Double.valueOf(heightText);
                                weight = Double.valueOf(weightText);
                                height_weight_text.setText(height + "cm，" + weight + "kg");

                                user.setHeight(Double.valueOf(heightText));
                                user.setWeight(Double.valueOf(weightText));
                            }

                        }
                    });

                    if (!heightWeightDialog.isShowing()) {
                        heightWeightDialog.show();
                    }

                    break;

                // 兴趣爱好
                case R.id.personaldetail_editor_interest_rl:

                    interest_edt.setVisibility(View.VISIBLE);
                    interest_text.setVisibility(View.GONE);
                    interest_edt.setText(interest_text.getText().toString());
                    interest_edt.setSelection(interest_text.getText().toString().length());
                    //设置可获得焦点
                    interest_edt.setFocusable(true);
                    interest_edt.setFocusableInTouchMode(true);
                    //请求获得焦点
                    interest_edt.requestFocus();
                    showSoftInput(interest_edt);

                    break;

                // 常去约会地点
                case R.id.personaldetail_editor_often_rl:

                    often_edt.setVisibility(View.VISIBLE);
                    often_text.setVisibility(View.GONE);
                    often_edt.setText(often_text.getText().toString());
                    often_edt.setSelection(often_text.getText().toString().length());
                    //设置可获得焦点
                    often_edt.setFocusable(true);
                    often_edt.setFocusableInTouchMode(true);
                    //请求获得焦点
                    often_edt.requestFocus();
                    showSoftInput(often_edt);

                    break;

                // 职业
                case R.id.personaldetail_editor_occupation_rl:

                    occupation_edt.setVisibility(View.VISIBLE);
                    occupation_text.setVisibility(View.GONE);
                    occupation_edt.setText(occupation_text.getText().toString());
                    occupation_edt.setSelection(occupation_text.getText().toString().length());
                    //设置可获得焦点
                    occupation_edt.setFocusable(true);
                    occupation_edt.setFocusableInTouchMode(true);
                    //请求获得焦点
                    occupation_edt.requestFocus();
                    showSoftInput(occupation_edt);

                    break;

                // 家乡
                case R.id.personaldetail_editor_hometown_rl:

                    // On the first tap the dialog is built, wired and shown at once. Later taps
                    // reuse the same dialog and show it after a 500 ms delay, and the isShowing
                    // check means repeated taps open it only once.
                    if (hometownDialog == null) {
                        hometownDialog = new PersonalDetailsEditor_HometownDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                        hometownDialog.setHometownClickListener(new PersonalDetailsEditor_HometownDialog.hometownClickListener() {
                            @Override
                            public void onHometown(String p, String c) {
                                hometownhint_text.setVisibility(View.GONE);
                                // The choice is stored as separate province and city and shown
                                // joined with "-".
                                hometown_text.setText(p + "-" + c);
                                user.setProvince(p);
                                user.setCity(c);
                            }
                        });
                        hometownDialog.show();
                    } else {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (!hometownDialog.isShowing()) {
                                    hometownDialog.show();
                                }
                            }
                        };
                        new Handler().postDelayed(runnable, 500);
                    }


                    break;
            }
        }
    };

    // 焦点监听
    View.OnFocusChangeListener changeListener = new View.OnFocusChangeListener() {
        // When an edit box loses focus, its text goes into the matching text view and into user;
        // gaining focus does nothing. The box swaps back to the text view only when its text is
        // non-empty, so a cleared field stays open as an empty edit box.
        @Override
        public void onFocusChange(View view, boolean b) {
            switch (view.getId()) {
                // 昵称
                case R.id.personaldetail_editor_nickname_edt:
                    if (b) {

                    } else {
                        //输入完成后显示输入内容TextView
                        String nickName = nickname_edt.getText().toString().trim();
                        // The nickname is trimmed and passed through Tool.getKh before it is shown
                        // and stored. The swap test below uses the untrimmed text, so a name of
                        // only spaces swaps back to an empty label, which the finish check then
                        // rejects.
                        nickname_text.setText(Tool.getKh(nickName));
                        user.setName(Tool.getKh(nickName));
                        if (!"".equals(nickname_edt.getText().toString())) {
                            nickname_edt.setVisibility(View.GONE);
                            nickname_text.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                // 签名
                case R.id.personaldetail_editor_signature_edt:
                    if (b) {

                    } else {
                        //输入完成后显示输入内容TextView
                        signature_text.setText(signature_edt.getText().toString());
                        // Stored untrimmed, as are the hobby, date place and job below.
                        user.setSignature(signature_edt.getText().toString());
                        if (!"".equals(signature_edt.getText().toString())) {
                            signature_edt.setVisibility(View.GONE);
                            signature_text.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                // 兴趣
                case R.id.personaldetail_editor_interest_edt:
                    if (b) {

                    } else {
                        //输入完成后显示输入内容TextView
                        interest_text.setText(interest_edt.getText().toString());
                        user.setHobby(interest_edt.getText().toString());
                        if (!"".equals(interest_edt.getText().toString())) {
                            interest_edt.setVisibility(View.GONE);
                            interest_text.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // 约会
                case R.id.personaldetail_editor_often_edt:
                    if (b) {

                    } else {
                        //输入完成后显示输入内容TextView
                        often_text.setText(often_edt.getText().toString());
                        user.setDateAddress(often_edt.getText().toString());
                        if (!"".equals(often_edt.getText().toString())) {
                            often_edt.setVisibility(View.GONE);
                            often_text.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // 职业
                case R.id.personaldetail_editor_occupation_edt:
                    if (b) {

                    } else {
                        //输入完成后显示输入内容TextView
                        occupation_text.setText(occupation_edt.getText().toString());
                        user.setJob(occupation_edt.getText().toString());
                        if (!"".equals(occupation_edt.getText().toString())) {
                            occupation_edt.setVisibility(View.GONE);
                            occupation_text.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    // 弹出软键盘
    void showSoftInput(View v) {
        // Flag 0 requests the keyboard for the given view with no extra options.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    /**
     * The back key runs the same unsaved-changes check as the back view. super is not called, so
     * the activity closes only through the finish calls inside back() and its prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
        }
        return false;
    }

    /**
     * Hides the keyboard and moves focus to ll first, so an open edit box commits its text into
     * user before the comparison. A toContrastString difference prompts to save. Otherwise an
     * empty local name closes at once, and a local name that differs from the global one prompts.
     */
    void back() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(often_edt.getWindowToken(), 0);
        } catch (Exception e) {

        }
        ll.setFocusable(true);
        ll.setFocusableInTouchMode(true);
        ll.requestFocus();
        if (!user.toContrastString().equals(MyApplication.user.toContrastString())) {
            showSavePrompt();
        } else {
            if (user.getName() == null || user.getName().equals("")) {
                finish();
            } else {
                if (!TextUtils.equals(user.getName(), MyApplication.user.getName())) {
                    showSavePrompt();
                } else {
                    finish();
                }
            }
        }

    }

    /**
     * Confirm sends the same update as the finish button, and its 112 reply closes the page on
     * success. The "不保存" button dismisses the prompt and closes without sending.
     */
    void showSavePrompt() {
        final DatePromptDialog promptDialog = new DatePromptDialog(this, R.style.Dialog);
        promptDialog.setPromptTx("您的资料已修改，是否要保存？");
        promptDialog.cancelBtn.setText("不保存");
        promptDialog.confirmBtn.setText("保存");
        promptDialog.setConfirmClickListener(new DatePromptDialog.onConfirmClickListener() {
            @Override
            public void onClickListener() {
                showDialog("正在设置", "");
                if (user.getTemperament() != null && user.getTemperament() == 0) {
                    user.setTemperament(null);
                }
                YhHttpInterface.updateUserInfo(MyApplication.getCurrentUserId(), MyApplication.getToken(), user)
                        .send(getThis(), 112);
            }
        });
        promptDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptDialog.dismiss();
                finish();
            }
        });
        promptDialog.show();
    }

    /**
     * Merges a server reply into the global user one field at a time. Null or empty values are
     * skipped, so a reply never erases local data. Each merged field is mirrored into
     * mUserInfoLast when that copy exists, and the before/after pair is sent once at the end.
     */
    void saveUser(User u) {

        // Runs before the name is overwritten below, so it compares against the old global name;
        // an old name "A" and a reply name "B" set the flag.
        if (!MyApplication.user.getName().equals(u.getName())) {
            isUpdateRCInfo = true;
        }

        if (u != null) {
            if (!TextUtils.isEmpty(u.getName())) {
                MyApplication.user.setName(u.getName());
                if(mUserInfoLast != null){
                    mUserInfoLast.setNickName(u.getName());
                    // The host user mode's nickname is updated alongside the synced copy.
                    HostCommUtils.getInstance().getmUserMode().setNickname(u.getName());
                }
            }
            if (!TextUtils.isEmpty(u.getBirthday())) {
                MyApplication.user.setBirthday(u.getBirthday());
                if(mUserInfoLast != null){
                    // The birthday text becomes epoch milliseconds through stringToLong;
                    // unparseable text gives 0.
                    mUserInfoLast.setBirth(stringToLong(u.getBirthday(),"yyyy-MM-dd"));
                }
            }
            if (!TextUtils.isEmpty(u.getSignature())) {
                MyApplication.user.setSignature(u.getSignature());
                if(mUserInfoLast != null){
                    mUserInfoLast.setSign(u.getSignature());
                }
            }
            // A null value is skipped, so an omitted emotional state keeps its local value.
            if (u.getEmotionalState() != null) {
                MyApplication.user.setEmotionalState(u.getEmotionalState());
                if(mUserInfoLast != null){
                    mUserInfoLast.setRelationship(u.getEmotionalState());
                }
            }
            // Same as above: a null temperament is skipped and the local value is kept.
            if (u.getTemperament() != null) {
                MyApplication.user.setTemperament(u.getTemperament());
                if(mUserInfoLast != null){
                    mUserInfoLast.setPersonality(u.getTemperament());
                }
            }
            // Height and weight are kept as doubles globally but truncated to ints in the synced
            // copy, so 175.8 becomes 175.
            if (u.getHeight() != null && u.getHeight() != Double.NaN) {
                MyApplication.user.setHeight(u.getHeight());
                if(mUserInfoLast != null){
                    mUserInfoLast.setHeight(doubleToInt(u.getHeight()));
                }
            }
            if (u.getWeight() != null && u.getWeight() != Double.NaN) {
                MyApplication.user.setWeight(u.getWeight());
                if(mUserInfoLast != null){
                    mUserInfoLast.setWeight(doubleToInt(u.getWeight()));
                }
            }
            if (!TextUtils.isEmpty(u.getHobby())) {
                MyApplication.user.setHobby(u.getHobby());
                if(mUserInfoLast != null){
                    mUserInfoLast.setHobby(u.getHobby());
                }
            }
            if (!TextUtils.isEmpty(u.getDateAddress())) {
                MyApplication.user.setDateAddress(u.getDateAddress());
                if(mUserInfoLast != null){
                    mUserInfoLast.setPlace(u.getDateAddress());
                }
            }
            if (!TextUtils.isEmpty(u.getJob())) {
                MyApplication.user.setJob(u.getJob());
                if(mUserInfoLast != null){
                    mUserInfoLast.setJob(u.getJob());
                }
            }
            // City, province, coins, VIP level and worth go only to the global user, not to the
            // synced copy.
            if (!TextUtils.isEmpty(u.getCity())) {
                MyApplication.user.setCity(u.getCity());
            }
            if (!TextUtils.isEmpty(u.getProvince())) {
                MyApplication.user.setProvince(u.getProvince());
            }
            if (u.getCoin() != null && u.getCoin() != Double.NaN) {
                MyApplication.user.setCoin(u.getCoin());
            }
            if (u.getFcoin() != null && u.getFcoin() != Double.NaN) {
                MyApplication.user.setFcoin(u.getFcoin());
            }
            // A single ImageData carries both URLs, so a reply that has both sets the thumbnail
            // and the picture on the same avatar object.
            ImageData imageData = new ImageData();
            if (!TextUtils.isEmpty(u.getHeadUrl())) {
                MyApplication.user.setHeadUrl(u.getHeadUrl());
                if(mUserInfoLast != null){
                    MyApplication.user.setHeadUrl(u.getHeadUrl());
                    imageData.setThumbUrl(u.getHeadUrl());
                    mUserInfoLast.setAvatar(imageData);
                }
            }
            if (!TextUtils.isEmpty(u.getHeadUrlSrc())) {
                MyApplication.user.setHeadUrlSrc(u.getHeadUrlSrc());
                if(mUserInfoLast != null){
                    imageData.setPicUrl(u.getHeadUrlSrc());
                    mUserInfoLast.setAvatar(imageData);
                }
            }
            if(u.getVipLevel() != null){
                MyApplication.user.setVipLevel(u.getVipLevel());
            }
            if(u.getWorth() != null){
                MyApplication.user.setWorth(u.getWorth());
            }
            if(u.getAge() != null){
                MyApplication.user.setAge(u.getAge());
                if(mUserInfoLast != null){
                    mUserInfoLast.setAge(u.getAge());
                }
            }
        }

        // Sent after every field is merged, comparing the onCreate snapshot with the updated copy.
        if(mUserInfoLast != null){
            BaseManager.getInstance().updateUserInfo(mUserInfoBefore,mUserInfoLast);
        }

    }

    /**
     * Checks the camera permission; request code 3 ties the answer to onRequestPermissionsResult.
     */
    protected boolean checkSelfPermissions() {
        return checkSelfPermission(Manifest.permission.CAMERA, 3);
    }

    /**
     * Returns true when the permission is already granted. Otherwise it asks the system and
     * returns false, and the caller must wait for onRequestPermissionsResult.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{permission},
                    requestCode);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Request code 3 belongs to the camera permission; once it is granted, the camera pick
        // that was held back earlier starts here.
        if(requestCode == 3){
            // 请求被中断时结果数组为空
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                pickFromCamera();
            }
        }

    }

    /**
     * Enter and D-pad center are consumed before any view sees them, so edit boxes never receive
     * those keys; every other key takes the normal path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds the synced profile from MyApplication.user when no stored JSON exists. Height and
     * weight are cut at the decimal point of Double's text, so 175.0 gives 175, and a null or NaN
     * value gives 0.
     */
    private void setUserInfo(UserInfoData userInfoData) {
        User user = MyApplication.user;
        userInfoData.setNickName(user.getName());
        userInfoData.setAge(user.getAge());
        ImageData avatar = new ImageData();
        avatar.setPicUrl(user.getHeadUrlSrc());
        avatar.setThumbUrl(user.getHeadUrl());
        userInfoData.setAvatar(avatar);
        userInfoData.setBirth(stringToLong(user.getBirthday(),"yyyy-MM-dd"));
        if(user.getHeight() != null && !Double.isNaN(user.getHeight())){
            String heightStr = user.getHeight().toString();
            userInfoData.setHeight(Integer.parseInt(heightStr.substring(0,heightStr.indexOf("."))));
        }else {
            userInfoData.setHeight(0);
        }

        if(user.getWeight() != null && !Double.isNaN(user.getWeight())){
            String weightStr = user.getWeight().toString();
            userInfoData.setWeight(Integer.parseInt(weightStr.substring(0,weightStr.indexOf("."))));
        }else {
            userInfoData.setWeight(0);
        }
        userInfoData.setHobby(user.getHobby());
        // Place is the province and city joined with "-", the same form shown on the hometown row.
        userInfoData.setPlace(user.getProvince()+"-"+user.getCity());
        userInfoData.setJob(user.getJob());
        userInfoData.setSign(user.getSignature());
        userInfoData.setRelationship(user.getEmotionalState());
        userInfoData.setSex(user.getSex());
    }

    /**
     * Parses date with pattern in the default time zone and returns epoch milliseconds, so
     * "1994-01-01" gives local midnight of that day. A ParseException is printed and any other
     * failure, such as null input, is silent; both return 0.
     */
    public static long stringToLong(String date, String pattern) {
        try{
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date d = null;
            d = format.parse(date);
            if(d == null){
                return 0;
            }else {
                return d.getTime();
            }
        }catch (ParseException e){
            e.printStackTrace();
        }catch (Throwable e){

        }
        return 0;
    }

    /**
     * Truncates by cutting Double's text at the decimal point: 60.5 becomes "60.5", then "60",
     * then 60.
     */
    public int doubleToInt(double date){
        String dateStr = date + "";
        return Integer.parseInt(dateStr.substring(0,dateStr.indexOf(".")));
    }
}
