/*
 * Hosts the IM kit's conversation list for private and customer-service chats and copies the kit's
 * unread total onto the bottom tab badge. onCreate builds the list fragment's address from TYPES
 * and attaches the fragment. It then registers this activity as the unread-count observer for the
 * same TYPES, and onDestroy unregisters it. onResume re-selects this screen's bottom tab, and the
 * back key closes the app instead of stepping back.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

/**
 * The Messages tab: top bar, the conversation list (private and customer-service chats, newest
 * first, each with its unread count) and the bottom tabs, whose message badge shows the total unread
 * count. Also the screen of the address rong://<pkg>/conversationlist.
 */
public class NewsActivity extends BaseWithRedActivity implements IUnReadMessageObserver {
	/**
	 * Used by both the list address and the unread observer, so the badge counts only the kinds of
	 * chat the list shows; a type added here changes both.
	 */
	private static final Conversation.ConversationType[] TYPES = {
			Conversation.ConversationType.PRIVATE, Conversation.ConversationType.CUSTOMER_SERVICE};
	ConversationListFragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_news_main);
		new TopDefaultView(getThis(), findViewById(R.id.yh_top)).initTop(null, "消息");
		bottomMainView = new BottomMainView(this, findViewById(R.id.yh_bottom));
		listFragment = new ConversationListFragment();
		// Each type becomes a query parameter set to false, which the kit's conversation-list
		// address reads as listing that type's chats one by one instead of folding them into one
		// aggregate row.
		Uri.Builder uri = Uri.parse("rong://" + getPackageName()).buildUpon().appendPath("conversationlist");
		for (Conversation.ConversationType t : TYPES) {
			uri.appendQueryParameter(t.getName(), "false");
		}
		listFragment.setUri(uri.build());
		getSupportFragmentManager().beginTransaction().replace(R.id.yh_news_content, listFragment).commit();
		// Registered after bottomMainView is set, because onCountChanged writes into its badge.
		RongIM.getInstance().addUnReadMessageCountChangedObserver(this, TYPES);
	}

	@Override
	public void onCountChanged(int count) {
		// Caps the text, so 150 shows as 99+ and 7 as 7; at 0 the next line hides the badge.
		bottomMainView.messageNewsTx.setText(count > 99 ? "99+" : String.valueOf(count));
		bottomMainView.messageNewsTx.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the kit stops calling onCountChanged on a finished
		// activity.
		RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Selects this screen's tab each time it comes back to the front.
		bottomMainView.checkBtn(bottomMainView.btn2);
	}

	/**
	 * No-op here; the badge is updated through onCountChanged instead.
	 */
	@Override
	public void reNews() {
	}

	@Override
	public void refreshDataConfig() {
	}

	@Override
	public boolean doback(int keyCode, KeyEvent event) {
		// Returning true marks the key as handled after the app is closed.
		closeApp();
		return true;
	}
}
