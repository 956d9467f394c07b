package com.sollazo.business.ui.tryst;

class TabTrystListActivity$1
    implements Runnable
{

     final TabTrystListActivity activity;
    private final int position;


    /**
     * The captured position is already clamped to zero or above by populateTabs.
     */
    TabTrystListActivity$1(TabTrystListActivity tabtrystlistactivity, int i)
    {
        activity = tabtrystlistactivity;
        position = i;
    }

    @Override
    public void run()
    {
        // Both views are set so the highlighted tab and the shown page agree.
        activity.tabIndicator.setCurrentItem(position);
        activity.viewPager.setCurrentItem(position);
    }
}
