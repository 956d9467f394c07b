/*
 * Scrolls a ScrollView to its bottom whenever a list inside it finishes layout. attach registers a
 * global layout listener on the list. Each layout pass cancels and reposts a 100 ms scroll task,
 * so a burst of layouts gives a single scroll. Each scroll cancels and reposts a 150 ms task that
 * unregisters the listener, so once layouts stop, later layouts no longer scroll unless attach is
 * called again. The three callbacks reach the shared views through the controller's fields.
 */
package com.sollazo.business.component;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 使项目达到全显示
 * <p/>
 * 调用者需调用attach方法，不需要调用者自行实现OnGlobalLayoutListener监听，已封装
 */
public class FullScrollController {
    ScrollView scrollView;
    View listView;
    Runnable scrollTask;
    Runnable removeListenerTask;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * The list is stored as a plain View, since only its tree observer and post methods are used.
     */
    public FullScrollController(ScrollView scrollView, ListView listView) {
        this.listView = listView;
        this.scrollView = scrollView;
        removeListenerTask = new RemoveLayoutListenerTask(this);

        scrollTask = new ScrollToBottomTask(this);

        layoutListener = new ScrollOnLayoutListener(this);
    }

    /**
     * Nothing scrolls until this is called after construction.
     */
    public void attach() {
        listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }


    private static class RemoveLayoutListenerTask implements Runnable {
        final FullScrollController controller;

        RemoveLayoutListenerTask(FullScrollController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            controller.listView.getViewTreeObserver().removeOnGlobalLayoutListener(controller.layoutListener);
        }
    }

    private static class ScrollToBottomTask implements Runnable {
        final FullScrollController controller;

        ScrollToBottomTask(FullScrollController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            // FOCUS_DOWN scrolls to the bottom of the ScrollView's content.
            controller.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            controller.listView.removeCallbacks(controller.removeListenerTask);
            // A scroll at 180 ms schedules removal at 330 ms, and another scroll before then
            // pushes the removal back.
            controller.listView.postDelayed(controller.removeListenerTask, 150);

        }
    }

    private static class ScrollOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final FullScrollController controller;

        ScrollOnLayoutListener(FullScrollController controller) {
            this.controller = controller;
        }

        @Override
        public void onGlobalLayout() {
            // Removing before posting debounces the scroll: layouts at 0, 40 and 80 ms leave one
            // scroll, at 180 ms.
            controller.listView.removeCallbacks(controller.scrollTask);
            controller.listView.postDelayed(controller.scrollTask, 100);
        }
    }
}
