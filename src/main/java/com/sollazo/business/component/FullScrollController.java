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

    public FullScrollController(ScrollView scrollView, ListView listView) {
        this.listView = listView;
        this.scrollView = scrollView;
        removeListenerTask = new FullScrollController$1(this);

        scrollTask = new FullScrollController$2(this);

        layoutListener = new FullScrollController$3(this);
    }

    public void attach() {
        listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

}
