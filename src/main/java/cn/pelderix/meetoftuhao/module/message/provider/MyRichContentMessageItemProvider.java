package cn.pelderix.meetoftuhao.module.message.provider;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.RichContentMessageItemProvider;
import io.rong.message.RichContentMessage;

/**
 * The app's rich card: an empty text line is hidden, and a card whose extra carries a jumptype or
 * extratype is left to MessageUtil (through the app's message click listener) instead of opening its link.
 */
@ProviderTag(messageContent = RichContentMessage.class)
public class MyRichContentMessageItemProvider extends RichContentMessageItemProvider {
    @Override
    public void bindView(View v, int position, RichContentMessage content, UIMessage message) {
        super.bindView(v, position, content, message);
        ((ViewGroup) v).getChildAt(1).setVisibility(TextUtils.isEmpty(content.getContent()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, int position, RichContentMessage content, UIMessage message) {
        if (!TextUtils.isEmpty(content.getExtra())) {
            try {
                JSONObject json = new JSONObject(content.getExtra());
                if (!json.isNull("jumptype") || !json.isNull("extratype")) return;
            } catch (Exception e) {
                // not JSON: an ordinary card
            }
        }
        super.onItemClick(view, position, content, message);
    }
}
