/*
 * Extends the kit's private-conversation row so that, when the kit knows only the target's id, the
 * name and portrait come from UserInfoTable. A title equal to the target id is taken as the sign
 * that the kit has no name yet. The same rule is used by the row binding and by the title lookup.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.net.Uri;
import android.view.View;

import cn.pelderix.meetoftuhao.db.UserInfoTable;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.model.UserInfo;

/**
 * The Messages tab's row of a private chat: name and portrait come from the kit's user cache, then
 * from the app's own user table (UserInfoTable).
 */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class MyPrivateConversationProvider extends PrivateConversationProvider {
    @Override
    public void bindView(View view, int position, UIConversation data) {
        // Patches the UIConversation before the superclass draws it, so the row shows the local
        // name and icon.
        UserInfo cached = UserInfoTable.getUserInfo(data.getConversationTargetId());
        // Replaces only a title that is still the raw id. For example, target 1001 titled 1001
        // with a cached name gets that name, while a real title is kept; the portrait is replaced
        // along with it, even when it is null.
        if (cached != null && cached.getName() != null && data.getConversationTargetId().equals(data.getUIConversationTitle())) {
            data.setUIConversationTitle(cached.getName());
            data.setIconUrl(cached.getPortraitUri());
        }
        super.bindView(view, position, data);
    }

    @Override
    public String getTitle(String targetId) {
        String title = super.getTitle(targetId);
        // Same rule as bindView: the local table is consulted only when the kit returned the id
        // itself.
        if (targetId.equals(title)) {
            UserInfo cached = UserInfoTable.getUserInfo(targetId);
            if (cached != null && cached.getName() != null) return cached.getName();
        }
        return title;
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        Uri uri = super.getPortraitUri(targetId);
        // The local portrait is used only when the kit has none, and it may itself be null.
        if (uri == null) {
            UserInfo cached = UserInfoTable.getUserInfo(targetId);
            if (cached != null) return cached.getPortraitUri();
        }
        return uri;
    }
}
