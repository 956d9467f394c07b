/*
 * A fragment that shows image URLs as pages of a ViewPager and advances them on a timer. Each page
 * is a Fresco drawee view added to the pager, with the position taken modulo the list size. A
 * one-shot MyTimerTask posts a message three seconds after it is scheduled, and the fragment's
 * Handler then moves the pager to nextPage on the Handler's thread. Page scrolling reschedules
 * that task, and onHiddenChanged stops the timer when the fragment is hidden and starts a fresh
 * one when it is shown.
 */
package com.sollazo.business.widget;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MeetingBanner extends BaseFragment {
    List<String> imageUrls = new ArrayList<>();
    ViewPager viewPager;
    /**
     * The page the next timer tick moves to, wrapped by pageCount in onPageScrolled. For example,
     * with pageCount 3, position 2 gives 0, which returns to the first page.
     */
    int nextPage = 1;
    /**
     * Scrolling only reschedules the auto-advance when this is above 1.
     */
    int pageCount = 0;
    /**
     * Replaced in onHiddenChanged, because a cancelled java.util.Timer cannot schedule again.
     */
    Timer timer = new Timer();
    MyTimerTask timerTask;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        viewPager = new ViewPager(context);
        return viewPager;
    }

    @Override
    protected void initViews(View root) {

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // getCount returns 0 for an empty list, so this modulo never runs with a zero
                // divisor.
                String url = imageUrls.get(position % imageUrls.size());
                return addBannerImage(url, container);
            }
        };
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each scroll callback cancels the pending task and schedules a new one, so the
                // advance comes three seconds after the last movement.
                if (MeetingBanner.this.pageCount > 1) {
                    nextPage = (position + 1) % (pageCount);
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    timerTask = new MyTimerTask(MeetingBanner.this);
                    timer.schedule(timerTask, 3000);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private SimpleDraweeView addBannerImage(String url, ViewGroup container) {
        SimpleDraweeView draweeView = FrescoImageHelper.createView(context);
        container.addView(draweeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrescoParam param = new FrescoParam(url);
        param.setDefaultImage(R.drawable.apptheme_navigation_back_default);
        FrescoImageHelper.getImage(param, draweeView, null);
        return draweeView;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both the task and the timer are discarded on every visibility change. New ones are
        // created only when the fragment becomes visible.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (!hidden) {
            timerTask = new MyTimerTask(this);
            timer = new Timer();
            timer.schedule(timerTask, 3000);
        }
    }

    // Switches to the next page when a timer task fires
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 2 marks a message sent by MyTimerTask. The pager change runs here rather than
            // in the task because Timer tasks run on a background thread.
            if (msg.arg1 == 2 && viewPager != null) {
                viewPager.setCurrentItem(nextPage);
            }
        }
    };

    /**
     * Each instance runs once and only posts a message to the banner's handler, leaving the UI
     * change to that handler's thread.
     */
    static class MyTimerTask extends TimerTask {
        final MeetingBanner banner;

        MyTimerTask(MeetingBanner banner) {
            this.banner = banner;
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.arg1 = 2;
            banner.handler.sendMessage(msg);

        }
    }
}
