// Stand-in for RongCloud IMKit's IUnReadMessageObserver: told the unread total of the observed types.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
