package com.sollazo.business.widget.wheel;

/**
 * Callbacks from WheelScroller; onScroll receives a signed pixel delta.
 */
public interface WheelScroller$ScrollingListener {
    void onScroll(int distance);
    void onScrollStarted();
    void onScrollFinished();
    void onJustifyStarted();
}
