/*
 * Base fragment giving subclasses a fixed setup order and a background request path. The lifecycle
 * runs onCreate, which stores the host activity, context, the static deviceId/deviceName and the
 * shared thread pool. Next come createView→loadViewLayout, which must return a view; then
 * initViews→findViewById and the title-bar padding fix; then initData→processLogic. sendRequest
 * and sendRequestAndSave wrap a DataCallback in a BaseHandler and queue a BaseTask on
 * ThreadPoolManager. The task posts what-codes 1 (response), 2 (no network) or -1 (cached copy),
 * and the handler turns each into a DataCallback.onResult call. With caching on, a callback can
 * fire twice: first with cached data, then with the network result.
 */
package com.sollazo.business.ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.task.AppUseLongTimeTask;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.NetUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.CustomProgressDialog;
import com.sollazo.business.widget.ToastHelper;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Public flag that nothing in this class reads.
     */
    public boolean autoLoad = true;
    // 线程池
    private ThreadPoolManager threadPoolManager;
    // 自定义进度条
    private CustomProgressDialog progressDialog;
    public static String deviceId;
    public static String deviceName;
    public BaseActivity hostActivity;
    public BaseActivity activity;
    public Context context;
    public AppContext appContext;
    public Context mContext;
    public BaseActivity mActivity;
    protected InfoMethod infoMethod = new InfoMethod();
    protected int pageSize = 20;

    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return loadViewLayout(inflater, container);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        processLogic();
    }

    protected void initViews(View view) {
        findViewById(view);
    }

    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected void findViewById(View view) {
    }

    protected void processLogic() {
    }

    /**
     * Only delegates to sendRequest, so it never reads or writes the cache.
     */
    public void getDataFromServer(RequestVo request, DataCallback<String> callback) {
        sendRequest(request, callback);
    }

    public DeviceInfoUtils.PhoneInfo getDeviceInfo() {
        return appContext.getDeviceInfo();
    }

    /**
     * Handler() binds to the Looper of the thread that builds it, so callbacks run on the thread
     * that called sendRequest, and that thread must have a Looper.
     */
    public static class BaseHandler extends Handler {
        private DataCallback<String> callback;

        public BaseHandler(Context context, DataCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any exception thrown by the callback is caught and printed here, so a failing
            // callback does not crash the message loop.
            try {
                if (msg.what == 1) {
                    // 请求数据成功
                    handleResponse(msg);
                } else if (msg.what == 2) {
                    // 请求数据失败
                    showNetworkError();
                } else if (msg.what == -1) {
                    // 返回缓存数据
                    handleCachedResponse(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * [网络访问失败消息]
         */
        private void showNetworkError() {
            String error = AppContext.getInstance().getString(R.string.network_error);
            ToastHelper.makeToastText(AppContext.getInstance(), error, Toast.LENGTH_LONG).show();
            // Network failure still reaches the callback, with a null result and isFromCache
            // false, after the toast is shown.
            callback.onResult(null, false);
        }

        /**
         * [请求数据成功]
         */
        private void handleResponse(Message msg) {
            // A null payload, an empty string or the literal text "null" all count as no data and
            // reach the callback as null.
            if (msg.obj != null && !msg.obj.equals("") && !msg.obj.equals("null")) {
                String result = StringUtils.parseResponse((String) msg.obj);
                callback.onResult(result, false);
            } else {
                callback.onResult(null, false);
            }
        }

        /**
         * [返回缓存数据]
         */
        private void handleCachedResponse(Message msg) {
            // No null check is needed here: BaseTask only posts -1 when readCachedFile returned a
            // non-null string.
            String result = StringUtils.parseResponse((String) msg.obj);
            callback.onResult(result, true);
        }
    }

    /**
     * 网络请求，如果要缓存，直接调用sendRequestAndSave
     */
    public void sendRequest(RequestVo request, BaseFragment.DataCallback<String> callback) {
        BaseHandler handler = new BaseHandler(AppContext.getInstance(), callback);
        BaseTask task = new BaseTask(AppContext.getInstance(), request, handler);
        if (threadPoolManager == null) {
            threadPoolManager = ThreadPoolManager.getInstance();
        }
        threadPoolManager.addTask(task);
    }

    /**
     * 网络请求，同时缓存请求,只缓存返回 "success":1的数据
     */
    public void sendRequestAndSave(RequestVo request, DataCallback<String> callback, boolean needCache) {
        BaseHandler handler = new BaseHandler(AppContext.getInstance(), callback);
        BaseTask task = new BaseTask(AppContext.getInstance(), request, handler, needCache);
        if (threadPoolManager == null) {
            threadPoolManager = ThreadPoolManager.getInstance();
        }
        threadPoolManager.addTask(task);
    }

    public static class BaseTask implements Runnable {
        private Context context;
        private RequestVo request;
        private Handler handler;
        private boolean saveToCache = false;

        /**
         * needCache is optional; when it is omitted, saveToCache stays false, and only its first
         * element is used.
         */
        public BaseTask(Context content, RequestVo request, Handler handler, boolean... needCache) {
            this.context = content;
            this.request = request;
            this.handler = handler;

            if (needCache != null && needCache.length > 0)
                saveToCache = needCache[0];
        }

        @Override
        public void run() {
            try {
                String key = null;
                // 如果要保存为缓存
                if (saveToCache) {
                    // The cache key is derived from the request; a null key skips both the cache
                    // read here and the save in fetchData.
                    key = HttpUtil.computeSignature(request);
                    if (key != null) {
                        String object = HttpUtil.readCachedFile(AppContext.getInstance(), key);
                        if (object != null) {
                            Message message = new Message();
                            message.what = -1;
                            message.obj = object;
                            // The cached copy is posted before any network work, so the UI can
                            // show old data at once and be updated when the live response arrives.
                            handler.sendMessage(message);
                        }
                    }
                }
                // With no active network the task posts code 2. If a cached message was already
                // sent, the callback sees the cached result first and then a null failure.
                if (NetUtil.getActiveNetworkInfo2(context) != null) {
                    fetchData(key);
                } else {
                    sendNetError();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 网络没问题的情况下 获取网络请求的数据
        private void fetchData(String key) {
            Message message = new Message();
            Object data = null;
            // A request with a JSON factory is posted as a JSON body; otherwise its map parameters
            // are posted.
            if (request.requestJsonFactory != null) {
                data = HttpUtil.postJsonFactory(request);
            } else {
                data = HttpUtil.postMap(request, 0);
            }
            // Code 1 is sent even when data is null, and BaseHandler passes that on as a null
            // result.
            message.what = 1;
            message.obj = data;
            handler.sendMessage(message);

            // 数据存入缓存
            if (saveToCache && key != null && data != null && data instanceof String) {
                if (((String) data).contains("\"success\":1"))
                    HttpUtil.saveTextFile(key, data.toString());
            }
        }

        // 设置请求异常的状态
        private void sendNetError() {
            Message message = new Message();
            message.what = 2;
            message.obj = null;
            handler.sendMessage(message);
        }
    }

    /**
     * Implementers may override onResult for full control or only processData, which the default
     * onResult forwards to.
     */
    public interface DataCallback<String> {
        default void onResult(String result, boolean isFromCache) {
            processData(result, isFromCache);
        }

        default void processData(String result, boolean isFromCache) {
        }
    }

    /**
     * From KitKat on, the visible title_bar is made taller by the status-bar height and padded by
     * the same amount at the top, so its content sits below the status bar. For example, a 24px
     * status bar and a 48px title_height give a height of 72 and a top padding of 24. It needs
     * getView(), so it is called from onViewCreated.
     */
    protected void adjustStatusBarPadding() {
        // 重新计算标题栏的高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DeviceInfoUtils.getStatusBarHeight(getContext());
            View titleView = getView().findViewById(R.id.title_bar);
            if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
                layoutParams.height = (int) (statusBarHeight + getResources().getDimension(R.dimen.title_height));
                titleView.setPadding(0, statusBarHeight, 0, 0);
                titleView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 显示进度条
     */
    public void showProgressDialog() {
        try {
            if (progressDialog == null) {
                // When the activity is embedded in a parent, the field is switched to the parent
                // for good, so the dialog attaches to the outer window.
                if (activity.getParent() != null)
                    activity = (BaseActivity) activity.getParent();
                // The dialog is created once and reused until dismissProgressDialog clears it.
                progressDialog = CustomProgressDialog.createDialog(activity);
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        try {
            // Nothing is dismissed while the activity is finishing. The reference is then kept,
            // and a later show reuses it.
            if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                progressDialog.dismiss();
                // Clearing the field makes the next showProgressDialog build a fresh dialog.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // Views were already bound by onViewCreated, so processLogic can use the fields set in
        // findViewById.
        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws.
        hostActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context/mContext and activity/mActivity are aliases of the same object, kept so
        // subclasses can use either name.
        context = this.getActivity();
        mContext = context;
        activity = (BaseActivity) this.getActivity();
        mActivity = activity;
        // 登录用户的 uid 和 token，请求中作为 uid / apptoken 发送
        deviceId = StringUtils.getDeviceId(activity);
        deviceName = StringUtils.getAppToken(activity);
        appContext = AppContext.getInstance();
        // 创建线程池
        threadPoolManager = ThreadPoolManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // 创建视图
        View view = createView(inflater, parent);
        // Subclasses must override createView or loadViewLayout; the default null ends here as a
        // RuntimeException.
        if (view == null)
            throw new RuntimeException();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume queues a usage-time record tagged "ResumeApp" on a separate queue, not on
        // threadPoolManager.
        ThreadPoolQueue.execute(new AppUseLongTimeTask.AppUseLongTimeTaskWrite(AppContext.getInstance(), "ResumeApp"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before adjustStatusBarPadding, and both run before onActivityCreated
        // calls initData.
        initViews(view);
        adjustStatusBarPadding();
    }
}
