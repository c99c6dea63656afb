package cn.pelderix.meetoftuhao.module.message.provider;

import io.rong.imkit.model.ConversationProviderTag;

/** The Messages tab's row of the customer-service chat: drawn like a private chat, with the app's user table. */
@ConversationProviderTag(conversationType = "customer_service", portraitPosition = 1)
public class MyCustomerServiceConversationProvider extends MyPrivateConversationProvider {
}
