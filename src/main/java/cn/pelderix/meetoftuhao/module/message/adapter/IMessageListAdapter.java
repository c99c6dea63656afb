/*
 * Filters and rewrites chat messages before the IM kit's message list shows them. add drops any
 * incoming UIMessage whose extra JSON marks it as a typing or recall-input signal, so those never
 * enter the list. bindView rewrites certain text messages just before they are drawn.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IMessageListAdapter extends MessageListAdapter {

    public IMessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public void add(UIMessage element) {
        // The extra string is handed to isIntercept; when that returns true the element is dropped
        // here and super.add never runs.
        if (isIntercept(MessageUtil.getMessageExtra(element.getMessage()))) return;

        super.add(element);
    }

    /**
     * Returns true only when extra parses as a JSON object whose "extratype" is exactly
     * "inputting_message" or "input_recall_message". Empty, absent, JSON-null or malformed extras
     * all return false, so those messages are kept. Example: {"extratype":"inputting_message"}
     * gives true, {"extratype":"text"} gives false.
     */
    private boolean isIntercept(String extra) {
        if (TextUtils.isEmpty(extra)) return false;

        try {
            JSONObject jsonObject = new JSONObject(extra);
            // isNull is true both for a missing key and for an explicit JSON null.
            if (jsonObject.isNull("extratype")) return false;

            String extraType = jsonObject.optString("extratype");
            return TextUtils.equals(extraType, "inputting_message")
                    || TextUtils.equals(extraType, "input_recall_message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        // Applies only to the one fixed sender ID and only when isActualVip is false. The whole
        // content is replaced, not just the marker, and setContent changes the TextMessage object
        // itself rather than a copy made for display.
        if (TextUtils.equals(data.getSenderUserId(), "KEFU150209336827696") && !MyApplication.isActualVip()) {
            MessageContent messageContent = data.getContent();
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                String content = textMessage.getContent();
                if (!TextUtils.isEmpty(content) && content.contains("#常见问题#")) {
                    content = "您好，很高兴为您服务，请问有什么可以帮您的？\n\n如需转接人工客服，请点击输入框左侧按钮（客服工作时间：工作日10:00-17:00）";
                    textMessage.setContent(content);
                }
            }
        }

        // Runs after the rewrite so the replaced text is what gets drawn.
        super.bindView(v, position, data);
    }

}
