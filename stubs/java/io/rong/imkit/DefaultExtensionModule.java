// Stand-in for RongCloud IMKit's DefaultExtensionModule: the image plug-in and one emoji tab.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.emoticon.EmojiTab;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule implements IExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType type) {
        List<IPluginModule> list = new ArrayList<>();
        // Only the image plug-in is offered in this stub, unlike IMKit's module, which also adds
        // others such as the file plug-in.
        list.add(new ImagePlugin());
        return list;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> list = new ArrayList<>();
        list.add(new EmojiTab());
        return list;
    }

    @Override public void onAttachedToExtension(RongExtension extension) {}

    @Override public void onDetachedFromExtension() {}
}
