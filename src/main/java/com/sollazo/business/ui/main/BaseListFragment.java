/*
 * Base list fragment with the same hook pattern as BaseFragment but a different order:
 * onActivityCreated runs initData (processLogic) before initViews (findViewById). It has no
 * request helpers and no null-view check, and each instance owns its own executor, which is shut
 * down in onDestroy.
 */
package com.sollazo.business.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollazo.business.widget.XListView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseListFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * A fixed pool of five threads is created with every instance. shutdown in onDestroy lets
     * queued tasks finish but rejects new ones.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(5);
    protected LayoutInflater inflater;
    protected View contentView;
    protected View _mView;

    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return loadViewLayout(inflater, container);
    }

    /**
     * 列表控件初始化
     */
    protected void initViews() {
        findViewById();
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        processLogic();
    }

    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected void findViewById() {
    }

    protected void processLogic() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化数据
        initData();
        // 初始化视图
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept for subclasses that inflate rows or headers later.
        this.inflater = inflater;
        // 创建Fragment的视图
        View view = createView(inflater, container);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
