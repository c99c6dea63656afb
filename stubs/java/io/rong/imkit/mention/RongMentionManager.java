// Stand-in for RongCloud IMKit's RongMentionManager: @-mentions are for group chats, which this app has
// not, so a send carries no mention.
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() { return INSTANCE; }

    public MentionedInfo onSendButtonClick() { return null; }
}
