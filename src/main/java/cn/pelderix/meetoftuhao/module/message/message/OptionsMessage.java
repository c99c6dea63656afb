/*
 * A custom IM message that carries a list of option labels, stored as UTF-8 JSON of the form
 * {"options":[...]}. The no-argument constructor fills in the three default labels for a message
 * being sent. The byte-array constructor rebuilds the list from received data, and encode writes
 * it back in the same shape.
 */
package cn.pelderix.meetoftuhao.module.message.message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

/**
 * The matchmaker's option card (drawn by OptionsMessageItemProvider): three options, in the order
 * the provider reads them (age and job, area, help). Stored locally, not counted as unread.
 */
@MessageTag(value = "YH:OptionsMsg", flag = MessageTag.ISPERSISTED)
public class OptionsMessage extends MessageContent {
    /**
     * Never null; it is empty after a failed decode.
     */
    private final List<CharSequence> options = new ArrayList<>();

    public OptionsMessage() {
        options.add("年龄职业");
        options.add("区域");
        options.add("助力");
    }

    public OptionsMessage(byte[] data) {
        try {
            JSONArray a = new JSONObject(new String(data, StandardCharsets.UTF_8)).getJSONArray("options");
            for (int i = 0; i < a.length(); i++) options.add(a.getString(i));
        } catch (Exception e) {
            // Any parse error, such as a missing options key or malformed text, leaves an empty
            // list rather than a partial one.
            options.clear();
        }
    }

    public List<CharSequence> getOptions() {
        return options;
    }

    @Override
    public byte[] encode() {
        JSONArray a = new JSONArray();
        // toString turns any CharSequence, such as styled text, into a plain string for the JSON.
        for (CharSequence o : options) a.put(o.toString());
        try {
            return new JSONObject().put("options", a).toString().getBytes(StandardCharsets.UTF_8);
        } catch (org.json.JSONException e) {
            // put can only fail on a null key or a non-finite number, and neither is possible
            // here, so the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
