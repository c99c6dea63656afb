// Stand-in for RongCloud IMKit's RongExtension: the chat input bar (a vertical LinearLayout from the
// layout) that knows its conversation and the plug-ins of the registered modules.
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId;

    public RongExtension(Context context) { this(context, null); }

    /**
     * This stub builds no child views, unlike IMKit's RongExtension, which inflates its own input
     * box, buttons and plug-in board when created.
     */
    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setConversation(Conversation.ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
        for (IExtensionModule m : RongExtensionManager.getInstance().getExtensionModules()) m.onAttachedToExtension(this);
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public List<IPluginModule> getPluginModules() {
        List<IPluginModule> list = new ArrayList<>();
        for (IExtensionModule m : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> p = m.getPluginModules(conversationType);
            if (p != null) list.addAll(p);
        }
        return list;
    }
}
