/*
 * Renders chat text messages from the messaging SDK in a bubble and builds their conversation-list
 * summaries, decorating the message text from JSON carried in the message's extra field. bindView
 * may promote the status of an old sent message, then runs handleSpannable, then the base binding,
 * then sets the text colour by direction. handleSpannable parses the extra JSON and calls up to
 * four handlers in a fixed order: coloured text, video-call icon, voice-call icon and gift. Each
 * handler reads the builder from message.getTextMessageContent() and edits it in place, so later
 * handlers see what earlier ones added.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.view.VerticalImageSpan;
import cn.pelderix.meetoftuhao.utils.ImageUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import io.rong.imkit.RongContext;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class MyTextMessageItemProvider extends TextMessageItemProvider {

    private static final String TAG = MyTextMessageItemProvider.class.getSimpleName();

    @Override
    public void bindView(View v, int position, TextMessage content, final UIMessage message) {

        // Read from a boolean resource; when false, the status promotion below is skipped.
        boolean isSetReadState = RongContext.getInstance().getResources().getBoolean(R.bool.rc_read_receipt);

        long now = System.currentTimeMillis();
        // Milliseconds since the send time, for example a message sent 45,000 ms ago gives 45,000.
        // The current user id is turned into a string with + "" so it can be compared with the
        // sender id.
        long elapsed = now - message.getSentTime();
        // A message this user sent, still marked SENT and more than 30 * 1000 ms (30 s) old, is
        // shown as READ when rc_read_receipt is true.
        if (isSetReadState && message.getSentStatus() == Message.SentStatus.SENT && TextUtils.equals(message.getSenderUserId(), MyApplication.getCurrentUserId() + "") && elapsed > 30 * 1000) {
            message.setSentStatus(Message.SentStatus.READ);
        }

        // Decorations are applied before super.bindView and the colour after it, so the colour set
        // below is the last one applied to the view.
        handleSpannable(v, content, message);
        super.bindView(v, position, content, message);
        // The bound view must be a TextView or this cast throws.
        TextView textView = (TextView) v;
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            textView.setTextColor(Color.parseColor("#333333"));
        }

    }

    /**
     * Returns null for null data, or when there is neither text nor a non-null presentSrc in the
     * extra JSON.
     */
    public Spannable getContentSummary(Context context, TextMessage data) {
        if (data == null) {
            return null;
        }
        String content = data.getContent();
        if (!TextUtils.isEmpty(content)) {
            // Content of 150 chars is cut to its first 100; emoji conversion then runs on the cut
            // text.
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(AndroidEmoji.ensure(content));
        } else {
            String extra = data.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject json = new JSONObject(extra);
                    // isNull is true for a missing key or a JSON null, so only a real presentSrc
                    // gives the gift label; malformed extra is printed and falls through to null.
                    if (!json.isNull("presentSrc")) {
                        return new SpannableString("[礼物]");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void handleSpannable(View v, TextMessage content, UIMessage message) {
        // Extra that Tool.isJson rejects leaves the text undecorated.
        if (!Tool.isJson(content.getExtra())) {
            return;
        }
        try {
            JSONObject json = new JSONObject(content.getExtra());
            if (!json.isNull("extratext")) {
                String textColor = "";
                if (!json.isNull("textcolor")) {
                    textColor = json.optString("textcolor");
                } else {
                    // Used when textcolor is missing or JSON null.
                    textColor = "#5b7993";
                }
                handleTextColor(json.optString("extratext"), textColor, message);
            }

            if (!json.isNull("extracall")) {
                handleVideoCallText(json.optString("extracall"), message, v.getContext());
            }
            if (!json.isNull("extratalk")) {
                handleTalkCallText(json.optString("extratalk"), message, v.getContext());
            }
            if (!json.isNull("presentSrc")) {
                // A missing presentNumber gives 0, which picks the short label with a trailing
                // icon in handlePresentText.
                handlePresentText(json.optString("presentSrc"), message, v, json.optInt("presentNumber", 0), json.optString("presentName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleTextColor(String extraText, String textColor, UIMessage message) {
        SpannableStringBuilder spannableBuilder = message.getTextMessageContent();
        String tempStr = spannableBuilder.toString();
        if (tempStr.contains(extraText)) {
            List<Integer> startIndexList = new ArrayList<>();
            // match the text literally, not as a regular expression
            Pattern pattern = Pattern.compile(Pattern.quote(extraText));
            Matcher mc = pattern.matcher(tempStr);
            // Collects the start of every non-overlapping match; for text "ab ab" and extraText
            // "ab" the spans are [0,2) and [3,5).
            while (mc.find()) {
                startIndexList.add(mc.start());
            }
            if (startIndexList.size() > 0) {
                for (int i = 0; i < startIndexList.size(); i++) {
                    //设置颜色
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(textColor));
                    spannableBuilder.setSpan(colorSpan, startIndexList.get(i), startIndexList.get(i) + extraText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private void handleVideoCallText(String extraText, UIMessage message, Context context) {
        SpannableStringBuilder spannableBuilder = message.getTextMessageContent();
        String tempStr = spannableBuilder.toString();

        // The marker is added only when absent, so binding again does not repeat it; sent messages
        // get it at the end, received ones at the start.
        if (!tempStr.contains(extraText)) {
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                spannableBuilder.append(extraText);
            } else {
                spannableBuilder.insert(0, extraText);
            }
        }
        tempStr = spannableBuilder.toString();
        // startsWith is tested first, so text that both starts and ends with the marker gets the
        // icon at the start; for received "hi" with marker "[v]" the text becomes "[v]hi" and the
        // icon covers [0,3).
        if (tempStr.startsWith(extraText)) {
            spannableBuilder.setSpan(new ImageSpan(context, R.drawable.icon_video_call_left), 0,
                extraText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (tempStr.endsWith(extraText)) {
            // For sent "hi[v]" (length 5) the icon covers [2,5), drawn in place of the marker
            // characters.
            spannableBuilder.setSpan(new ImageSpan(context, R.drawable.icon_video_call_right),
                tempStr.length() - extraText.length(), tempStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private void handleTalkCallText(String extraText, UIMessage message, Context context) {
        SpannableStringBuilder spannableBuilder = message.getTextMessageContent();
        String tempStr = spannableBuilder.toString();
        if (!tempStr.contains(extraText)) {
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                // A tab separates the marker from the text; placement follows direction as for
                // video calls, and both sides use the same drawable.
                spannableBuilder.append("\t" + extraText);
            } else {
                spannableBuilder.insert(0, extraText + "\t");
            }
        }
        tempStr = spannableBuilder.toString();
        if (tempStr.startsWith(extraText)) {
            spannableBuilder.setSpan(new ImageSpan(context, R.drawable.rc_voip_audio_left_cancel), 0,
                extraText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (tempStr.endsWith(extraText)) {
            spannableBuilder.setSpan(new ImageSpan(context, R.drawable.rc_voip_audio_left_cancel),
                tempStr.length() - extraText.length(), tempStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private void handlePresentText(String extraText, UIMessage message, View v, int number, String presentName) {
        SpannableStringBuilder spannableBuilder = message.getTextMessageContent();
        String tempStr = "";
        // Only an empty builder is decorated; after the label and icon are appended it is
        // non-empty, so a later bind of the same builder adds nothing.
        if (TextUtils.isEmpty(spannableBuilder)) {
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                if (number == 0) {
                    // With a count of 0 the label is a short sentence followed by the icon;
                    // otherwise it is "x<count>" plus the gift name, placed after the icon. A
                    // direction that is neither SEND nor RECEIVE leaves the label empty.
                    tempStr = "你送给她一个";
                } else {
                    tempStr = "  x" + number + "     你送对方" + presentName;
                }
            } else if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                if (number == 0) {
                    tempStr = "他送给你一个";
                } else {
                    tempStr = "  x" + number + "     对方送你" + presentName;
                }
            }
            Bitmap bitmap = null;
            // Text size in pixels is the size a small icon is scaled up to.
            float textSize = ((TextView) v).getTextSize();
            int mFixTextSize = (int) textSize;
            try {
                if (!TextUtils.isEmpty(extraText)) {
                    // The icon comes from a local drawable named after the last path segment
                    // without its extension, for example "/gifts/rose.png" gives "rose". A name
                    // without a dot makes substring throw; that is logged and the cached bitmap at
                    // 150x150 is tried next, then present_icon_def.
                    List<String> segments = Uri.parse(extraText).getPathSegments();
                    String picName = segments.get(segments.size() - 1);
                    picName = picName.substring(0, picName.indexOf("."));
                    bitmap = ImageUtils.getBitmapByDrawable(picName, v.getContext());
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            if (bitmap == null) {
                bitmap = ImageUtils.getCacheBitmap(extraText, 150, 150);
            }
            if (bitmap == null) {
                try {
                    bitmap = ImageUtils.getBitmapByDrawable("present_icon_def", v.getContext());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(bitmap);
                int iconHeight = drawable.getIntrinsicHeight();
                int iconWidth = drawable.getIntrinsicWidth();
                // Height-to-width ratio, taken before any scaling, sizes the icon in the counted
                // layout.
                float wh = 1.0f * iconHeight / (iconWidth * 1.0f);
                // Scales up only when both sides are under the text size, by the smaller ratio so
                // the longer side reaches it. With text 42 px and icon 20x30, the ratios are 2.1
                // and 1.4, so height becomes 42 and width 28.
                if (iconWidth < mFixTextSize && iconHeight < mFixTextSize) {
                    float widthRate = 1.0f * mFixTextSize / iconWidth;
                    float heightRate = 1.0f * mFixTextSize / iconHeight;
                    if (widthRate < heightRate) {
                        iconWidth = mFixTextSize;
                        iconHeight *= widthRate;
                    } else {
                        iconHeight = mFixTextSize;
                        iconWidth *= heightRate;
                    }
                }
                if (number == 0) {
                    // Label, then three spaces; the image covers only the last space.
                    drawable.setBounds(0, 0, iconWidth, iconHeight);
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    spannableBuilder.append(tempStr);
                    spannableBuilder.append("   ");
                    spannableBuilder.setSpan(span, spannableBuilder.length() - 1,
                        spannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableBuilder.append("  ");
                    // Two spaces with the image on the last one, fixed at 82 px high; a 100x50
                    // icon has ratio 0.5 and gets bounds 164x82. The label follows the image.
                    drawable.setBounds(0, 0, (int) (82 / wh), 82);
                    spannableBuilder.setSpan(new VerticalImageSpan(drawable), spannableBuilder.length() - 1,
                        spannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableBuilder.append(tempStr);
                }
            }
        }
    }

}
