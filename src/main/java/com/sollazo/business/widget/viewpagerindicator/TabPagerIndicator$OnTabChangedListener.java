package com.sollazo.business.widget.viewpagerindicator;

/**
 * Gets the new tab index and whether a tap caused the change.
 */
public interface TabPagerIndicator$OnTabChangedListener {
    void onTabChanged(int position, boolean isFromTouch);
}
