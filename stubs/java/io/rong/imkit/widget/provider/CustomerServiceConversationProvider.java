// Stand-in for RongCloud IMKit's CustomerServiceConversationProvider: the list row of a customer-service chat.
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ConversationProviderTag;

@ConversationProviderTag(conversationType = "customer_service", portraitPosition = 1)
public class CustomerServiceConversationProvider extends PrivateConversationProvider {
}
