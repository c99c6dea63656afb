/*
 * Customizes the chat screen of the RongCloud IM kit by extending its conversation fragment with
 * its own bottom bar for emoticons, picture picking, camera capture, text sending and hold-to-talk
 * voice input. onViewCreated first binds the custom toggle views, then reads the conversation type
 * and target id from the fragment URI and prepares the emoticon tabs and image plugin. Every
 * toggle click goes through onClick, which hides the other boards so only one of the emoticon
 * board, the voice board or the soft keyboard is meant to show at a time. Camera capture runs as a
 * chain: permission request code 100, capture request code 3, then preview request code 4. A
 * handler and two fields count the seconds shown on the voice button while it is held.
 */
package cn.pelderix.meetoftuhao.module.message.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.adapter.IMessageListAdapter;

import frame.listener.ClickThrottleListener;

import io.rong.common.RLog;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.EmoticonTabAdapter;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.plugin.image.PicturePreviewActivity;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.message.TextMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class IConversationFragment extends ConversationFragment implements View.OnClickListener{

    /**
     * Callback that onResume calls on every resume; it has no null check, so setInflateComplete
     * must be called before the fragment first resumes.
     */
    private InflateComplete inflateComplete;
    private List<IExtensionModule> mExtensionModuleList;
    private ViewGroup mContainerLayout;
    private RongExtension rongExtension;
    private EditText mEditText;
    private EmoticonTabAdapter mEmotionTabAdapter;
    private View mRecordToggle;
    private Button mYhVoiceInputToggle;
    private View mYhPhotographToggle;
    private View mVoiceToggleLayout;
    /**
     * Conversation type and target id come from the fragment URI in initData and are used to build
     * outgoing text messages.
     */
    private Conversation.ConversationType mConversationType;
    private String targetId;
    /**
     * File-scheme URI of the last photo file created for the camera; onActivityResult reads its
     * path once the capture succeeds.
     */
    private Uri mTakePictureUri;
    private ImagePlugin imagePlugin;

    public IConversationFragment.InflateComplete getInflateComplete() {
        return inflateComplete;
    }

    public void setInflateComplete(InflateComplete inflateComplete) {
        this.inflateComplete = inflateComplete;
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // Supplies the app's own list adapter in place of the kit's default one.
        return new IMessageListAdapter(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before initData, because initPlugins reads plugin modules from
        // rongExtension.
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        inflateComplete.onInflateComplete();
    }

    private void initData() {
        // The last path segment of the URI is upper-cased before valueOf, so a segment such as
        // "private" maps to the PRIVATE enum constant. A segment that names no constant throws
        // IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(getUri().getLastPathSegment().toUpperCase(Locale.US));
        // With no targetId query parameter this stays null, and onClick then ignores every toggle
        // click.
        targetId = getUri().getQueryParameter("targetId");

        mExtensionModuleList = RongExtensionManager.getInstance().getExtensionModules();

        mEmotionTabAdapter = new EmoticonTabAdapter();

        initEmoticonTabs();
        initPlugins();
    }

    private void initView(View view) {
        rongExtension = (RongExtension) view.findViewById(R.id.rc_extension);
        mContainerLayout = (ViewGroup)rongExtension.findViewById(R.id.rc_container_layout);
        mEditText = (EditText)rongExtension.findViewById(R.id.rc_edit_text);

        // Each toggle is wrapped in ClickThrottleListener, which passes clicks on to this
        // fragment's onClick.
        pictureIv = (ImageView) view.findViewById(R.id.yh_rc_picture_toggle);
        pictureIv.setOnClickListener(new ClickThrottleListener(this));

        emoticonIv = (ImageView) view.findViewById(R.id.yh_rc_emoticon_toggle);
        emoticonIv.setOnClickListener(new ClickThrottleListener(this));

        sendIv = view.findViewById(R.id.yh_rc_send_toggle);
        sendTv = (TextView) view.findViewById(R.id.yh_rc_send_toggle_text);
        sendIv.setOnClickListener(new ClickThrottleListener(this));

        mRecordToggle = view.findViewById(R.id.yh_rc_record_toggle);
        mRecordToggle.setOnClickListener(new ClickThrottleListener(this));
        mYhVoiceInputToggle = (Button)view.findViewById(R.id.yh_rc_audio_input_toggle);
        mYhPhotographToggle = view.findViewById(R.id.yh_rc_photograph_toggle);
        // The touch listener returns false, so the button still gets its normal touch handling
        // after the timer logic runs.
        mYhVoiceInputToggle.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                onVoiceInputToggleTouch(v, event);
                return false;
            }
        });
        mYhPhotographToggle.setOnClickListener(new ClickThrottleListener(this));
        mVoiceToggleLayout = view.findViewById(R.id.yh_rc_voice_toggle_layout);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

        // Any scroll state other than 0 (SCROLL_STATE_IDLE), such as a drag or fling, closes the
        // emoticon and voice boards.
        if (scrollState != 0){
            hideEmoticonBoard();
            hideVoiceToggleBoard();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing at all until initData has found a non-empty target id.
        if(!TextUtils.isEmpty(targetId)){

            switch (view.getId()) {
                case R.id.yh_rc_emoticon_toggle:
                    setEmoticonBoard();
                    break;
                case R.id.yh_rc_send_toggle:
                    // The text is read before the editor is cleared, so the send button always
                    // empties the input, even when nothing gets sent.
                    String content = this.mEditText.getText().toString();
                    this.mEditText.getText().clear();
                    this.mEditText.setText("");
                    // Whitespace-only text such as "   " fails the trim check and is only logged.
                    if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                        TextMessage textMessage = TextMessage.obtain(content);
                        // Whatever mention info the mention manager returns is attached, so
                        // @-mentions typed in the editor go out with the message.
                        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
                        if(mentionedInfo != null) {
                            textMessage.setMentionedInfo(mentionedInfo);
                        }

                        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(this.targetId, this.mConversationType, textMessage);
                        // Push content, push data and the send callback are all null, so this code
                        // gets no success or failure result.
                        RongIM.getInstance().sendMessage(message, (String)null, (String)null, (IRongCallback.ISendMessageCallback)null);
                    } else {
                        RLog.e("ConversationFragment", "text content must not be null");
                    }
                    break;

                case R.id.yh_rc_picture_toggle:
                    // The plugin opens only if initPlugins found an image plugin and storage read
                    // permission is already granted. Otherwise requestPermissions is left to ask
                    // for it, and the user has to tap again.
                    if (this.imagePlugin != null && PermissionCheckUtil.requestPermissions(this, new String[]{
                            "android.permission.READ_EXTERNAL_STORAGE"})) {
                        this.imagePlugin.onClick(this, this.rongExtension);
                    }
                    break;
                case R.id.yh_rc_record_toggle:
                    // Tapping the record toggle while the voice board shows closes it. Otherwise
                    // it closes the emoticon board and the keyboard first, so only the voice board
                    // is visible.
                    if(this.mVoiceToggleLayout.getVisibility() == View.VISIBLE){
                        this.hideVoiceToggleBoard();
                    } else {
                        this.hideEmoticonBoard();
                        this.hideInputKeyBoard();
                        this.showVoiceToggleBoard();
                    }
                    break;
                case R.id.yh_rc_photograph_toggle:
                    // Request code 100 matches the case in onRequestPermissionsResult, which
                    // starts the camera once the user grants permission.
                    if(PermissionCheckUtil.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 100)) {
                        this.requestCamera();
                    }
                    break;
            }
        }
    }

    private void hideVoiceToggleBoard() {
        this.mVoiceToggleLayout.setVisibility(View.GONE);
    }

    private void showVoiceToggleBoard() {
        this.mVoiceToggleLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmoticonBoard() {
        // Visibility is set through the emoticon adapter, which owns the emoticon board view.
        this.mEmotionTabAdapter.setVisibility(View.GONE);
    }

    private void setEmoticonBoard() {
        // The adapter is bound to rongExtension lazily, on the first tap. Later taps only switch
        // its visibility.
        if(this.mEmotionTabAdapter.isInitialized()) {
            if(this.mEmotionTabAdapter.getVisibility() == View.VISIBLE) {
                this.mEmotionTabAdapter.setVisibility(View.GONE);
                // Closing the board also drops the editor's focus. Opening it gives the editor
                // focus but hides the soft keyboard, so the emoticons take the keyboard's place.
                this.mEditText.clearFocus();
            } else {
                this.mEmotionTabAdapter.setVisibility(View.VISIBLE);
                this.mContainerLayout.setSelected(true);
                this.mEditText.requestFocus();
                this.hideInputKeyBoard();
                this.hideVoiceToggleBoard();
            }
        } else {
            this.mEmotionTabAdapter.bindView(this.rongExtension);
            this.mEmotionTabAdapter.setVisibility(View.VISIBLE);
            this.mContainerLayout.setSelected(true);
            this.mEditText.requestFocus();
            this.hideInputKeyBoard();
            this.hideVoiceToggleBoard();
        }

    }

    private void initEmoticonTabs() {
        Iterator<IExtensionModule> moduleIterator = this.mExtensionModuleList.iterator();

        while(moduleIterator.hasNext()) {
            IExtensionModule moduleObj = moduleIterator.next();
            List<IEmoticonTab> tabList = moduleObj.getEmoticonTabs();
            // Tabs from each registered extension module are added under that module's canonical
            // class name.
            this.mEmotionTabAdapter.initTabs(tabList, moduleObj.getClass().getCanonicalName());
        }

    }

    private void initPlugins() {
        List<IPluginModule> pluginModules = this.rongExtension.getPluginModules();
        // Only the first plugin module is used. If it is not an ImagePlugin, the
        // ClassCastException is swallowed, imagePlugin stays null and the picture toggle does
        // nothing.
        if(pluginModules != null && pluginModules.size() != 0) {
            try {
                this.imagePlugin = (ImagePlugin)pluginModules.get(0);
            } catch (Exception exception) {
            }
        }
    }

    private void hideInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard however it was opened. Using the editor's window token ties
        // the call to the window that holds the input.
        imm.hideSoftInputFromWindow(this.mEditText.getWindowToken(), 0);
    }

    private void showInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.mEditText, 0);
    }

    /**
     * Tapping the editor closes both custom boards so the soft keyboard can take their place.
     */
    public void onEditTextClick(EditText editText) {
        this.hideEmoticonBoard();
        this.hideVoiceToggleBoard();

    }

    public void onSwitchToggleClick(View v, ViewGroup rootView) {
        super.onSwitchToggleClick(v, rootView);
        this.hideEmoticonBoard();
        this.hideVoiceToggleBoard();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // An empty editor makes the send view unclickable and greys out its label. The first typed
        // character enables both again.
        if(TextUtils.isEmpty(s)) {
            sendIv.setClickable(false);
            sendTv.setEnabled(false);
        } else {
            sendIv.setClickable(true);
            sendTv.setEnabled(true);
        }

    }

    private ImageView pictureIv, emoticonIv;
    private View sendIv;
    private TextView sendTv;

    private int timeCount;
    private boolean stopRecord;
    /**
     * Runs once a second while recording. Each run adds one second and schedules the next until
     * stopRecord is set. The run after that resets the count and the button label without
     * scheduling another.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (!stopRecord) {
                timeCount++;
                //录音时候显示时间
                String time = timeCount < 60 ? (timeCount < 10 ? "0:0" + timeCount : "0:" + timeCount) : ((timeCount % 60) < 10 ? ((timeCount / 60) + ":0" + (timeCount % 60)) : ((timeCount / 60) + ":" + (timeCount % 60)));
                mYhVoiceInputToggle.setText(time);
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                timeCount = 0;
                mYhVoiceInputToggle.setText("按住说话");
            }
        }
    };


    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        super.onVoiceInputToggleTouch(v, event);
        // Action 0 is ACTION_DOWN. Pending ticks are removed before the count restarts, so a quick
        // second press never runs two timers at once.
        if(event.getAction() == 0) {
            stopRecord = false;
            handler.removeMessages(1);
            timeCount = 0;
            mYhVoiceInputToggle.setText("0:00");
            //开始记时
            handler.sendEmptyMessageDelayed(1, 1000);
        } else if(event.getAction() == 3 || event.getAction() == 1) {
            stopRecord = true;
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only a grant of the CAMERA permission under code 100 opens the camera. A denial
                // shows a short toast, since Toast duration 0 is LENGTH_SHORT.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(permissions[0].equals("android.permission.CAMERA")) {
                        this.requestCamera();
                    }
                } else {
                    Toast.makeText(this.getActivity(), this.getString(R.string.rc_permission_grant_needed), 0).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void requestCamera() {
        // Photos go into the shared public Pictures directory, which is created if it does not
        // exist.
        File photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if(!photoDir.exists()) {
            photoDir.mkdirs();
        }

        // The file name is the current time in milliseconds plus ".jpg", for example
        // "1500000000000.jpg".
        String photoName = System.currentTimeMillis() + ".jpg";
        File photo = new File(photoDir, photoName);
        this.mTakePictureUri = Uri.fromFile(photo);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Flag 0x10000 is MATCH_DEFAULT_ONLY. It lists the camera apps that can handle the capture
        // intent, so each can be granted access below.
        List<ResolveInfo> resolveInfoList = this.getActivity().getPackageManager().queryIntentActivities(intent, 0x10000);
        Uri uriForFile;
        try {
            // The camera gets a FileProvider content URI whose authority is the package name
            // followed by the kit's authority suffix string. If the provider is not set up in the
            // manifest, this throws a RuntimeException.
            uriForFile = FileProvider.getUriForFile(this.getActivity(), this.getActivity().getPackageName() + this.getString(R.string.rc_authorities_fileprovider), photo);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Please check IMKit Manifest FileProvider config.");
        }

        Iterator<ResolveInfo> resolveInfoIterator = resolveInfoList.iterator();

        while(resolveInfoIterator.hasNext()) {
            ResolveInfo resolveInfo = resolveInfoIterator.next();
            String packageName = resolveInfo.activityInfo.packageName;
            // Flags 2 and 1 grant write and read access to the content URI, so any listed camera
            // app can write the photo.
            this.getActivity().grantUriPermission(packageName, uriForFile, 2);
            this.getActivity().grantUriPermission(packageName, uriForFile, 1);
        }

        // The "output" extra tells the camera where to save the full-size image. Request code 3
        // brings the result back to onActivityResult.
        intent.putExtra("output", uriForFile);
        this.startActivityForResult(intent, 3);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:
                if(resultCode == Activity.RESULT_OK && this.mTakePictureUri != null) {
                    // The preview screen reads its pictures from the static PicItemHolder list, so
                    // the list is replaced with one holding only the new photo before the preview
                    // starts.
                    PictureSelectorActivity.PicItemHolder.itemList = new ArrayList<>();
                    PictureSelectorActivity.PicItem picItem = new PictureSelectorActivity.PicItem();
                    Class clazz = picItem.getClass();
                    try {
                        // PicItem's uri field is set by reflection to the photo's file path. If
                        // that fails, the exception is only printed and the preview is not opened.
                        Field uriField = clazz.getDeclaredField("uri");
                        uriField.setAccessible(true);
                        uriField.set(picItem, this.mTakePictureUri.getPath());
                        PictureSelectorActivity.PicItemHolder.itemList.add(picItem);
                        Intent intent = new Intent(this.getActivity(), PicturePreviewActivity.class);
                        this.startActivityForResult(intent, 4);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    // Scanning the file adds the new photo to the device media store, whether or
                    // not the preview opened.
                    MediaScannerConnection.scanFile(this.getActivity(), new String[]{this.mTakePictureUri.getPath()}, (String[])null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                }
                break;
            case 4:
                // Result code 1 from the preview passes the chosen images, with the send-original
                // flag, to the inherited onImageResult.
                if(resultCode == 1) {
                    boolean isOriginal = data.getBooleanExtra("sendOrigin", false);
                    onImageResult(data.getParcelableArrayListExtra("android.intent.extra.RETURN_RESULT"), isOriginal);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Closes every input panel at once so callers outside this fragment can reset the bottom bar.
     */
    public void hideBoard() {
        hideVoiceToggleBoard();
        hideEmoticonBoard();
        hideInputKeyBoard();
    }

    /**
     * Lets the host be notified each time this fragment resumes.
     */
    public interface InflateComplete{
        public void onInflateComplete();
    }
}
