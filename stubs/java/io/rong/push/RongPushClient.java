// Stand-in for RongCloud Push's RongPushClient: only its conversation types are used.
package io.rong.push;

public class RongPushClient {
    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE, PUSH_SERVICE;

        public String getName() { return name().toLowerCase(java.util.Locale.US); }
    }
}
