package cn.pelderix.meetoftuhao.module.message.provider;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * The app's input-bar module in place of the kit's default one: the emoticon tabs stay, and the
 * plug-ins (pictures) are offered in private chats only; the customer-service chat gets none.
 */
public class IDefaultExtensionModule extends DefaultExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType type) {
        return type == Conversation.ConversationType.PRIVATE ? super.getPluginModules(type) : new ArrayList<IPluginModule>();
    }
}
