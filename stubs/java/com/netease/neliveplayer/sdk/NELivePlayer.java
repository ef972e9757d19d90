// Stand-in for the NetEase NELivePlayer SDK (not served): the player type and the listeners its callers implement.
package com.netease.neliveplayer.sdk;

public abstract class NELivePlayer {

    public interface OnCompletionListener {
        void onCompletion(NELivePlayer player);
    }

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }
}
