// Stand-in for RongCloud IMKit 2.x (not served): observer of the unread message count.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
