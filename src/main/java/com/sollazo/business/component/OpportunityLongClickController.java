/*
 * Loads a list of long-click opportunity items from a URL and appends it to a list shown by an
 * adapter. It is a single shared instance: callers set the activity (or context) and the target
 * list first, then call getData. The request runs on the thread-pool and stores its result in the
 * shared list field. A handler on the main looper then appends that result, refreshes the adapter
 * and notifies the callback. A progress dialog is shown on the first load and dismissed when the
 * request finishes.
 */
package com.sollazo.business.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.OpportunityLongClickAdpater;
import com.sollazo.business.bean.OpportunityLongClickBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.randomfeed.OpportunityLongClickDialogFragment;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpportunityLongClickController extends BaseController {
    private OpportunityLongClickAdpater mAdpater;
    private MineCallBack mCallbBack;
    private ArrayList<OpportunityLongClickBean> mList;
    private OpportunityLongClickDialogFragment mFragment;
    private Activity mActivity;
    private Context mContext;
    /**
     * Created eagerly and shared by every caller, so the context, list, adapter and callback are
     * those set most recently.
     */
    private static OpportunityLongClickController mInstance = new OpportunityLongClickController();
    private ProgressDialog progressDialog;

    private OpportunityLongClickController() {
    }

    public static OpportunityLongClickController getInstance() {
        return mInstance;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
        // An Activity is also a Context, so this one call sets both fields.
        this.mContext = this.mActivity;
    }

    public void setFragment(OpportunityLongClickDialogFragment mFragment) {
        this.mFragment = mFragment;
    }


    /**
     * If isFirst is true, setActivity must have been called, because the progress dialog is built
     * on mActivity. When no network is available, only a toast is shown and the callback is never
     * invoked.
     */
    public void getData(OpportunityLongClickAdpater mAdapter, MineCallBack callBack, ArrayList<OpportunityLongClickBean> mList,
                        final String url, boolean isFirst) {
        this.mAdpater = mAdapter;
        this.mCallbBack = callBack;

        if (!AppContext.getInstance().isNetworkConnected()) {
            UIUtils.showToast(R.string.network_not_connected);
        } else {
            if (isFirst) {
                progressDialog = ProgressDialog
                        .show(this.mActivity, "", "正在加载中", true,
                                true, null);

                progressDialog.show();
            }

            ThreadPoolManager.getInstance().addTask(new Runnable() {

                @Override
                public void run() {
                    RequestVo vo = new RequestVo();
                    // RequestVo.context is a static field, so it is set for every request and not
                    // only for this one.
                    RequestVo.context = mContext;
                    vo.requestUrl = url;
                    RequestVo.RequestStringFactory stringFactory = new RequestVo.RequestStringFactory();
                    Map<String, Object> auditMap = new HashMap<String, Object>();
                    auditMap.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
                    auditMap.put("uid", AppContext.getInstance().getLoginInfo().getUid());
                    auditMap.put("presstype", "1");
                    LocationUtils.getInstance(mContext)
                            .getLatLng();
                    double[] jingWei1 = LocationUtils.getInstance(mContext)
                            .getLocalJingWei();
                    // If there is no two-element location array, lng and lat are sent as 0.
                    if (jingWei1 != null && jingWei1.length == 2) {
                        auditMap.put("lng", jingWei1[0]);
                        auditMap.put("lat", jingWei1[1]);
                    } else {
                        auditMap.put("lng", 0);
                        auditMap.put("lat", 0);
                    }
                    // This converts milliseconds to seconds as a float: 1500 ms gives 1.5.
                    auditMap.put("sendtime", (System.currentTimeMillis() / 1000.0f));
                    auditMap.put("client_info", RequestVo.getClientInfos());
                    stringFactory.setParaMap(auditMap);
                    vo.requestStringFactory = stringFactory;

                    String jsonResult = (String) HttpUtil.postWithId(vo);
                    try {
                        // If this check fails, message 1 is sent and the progress dialog is
                        // dismissed.
                        if (BaseParser.checkResultGao(jsonResult)) {
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            // The parsed result goes into the list field, which handler case 0
                            // reads on the main thread.
                            list = GsonUtils
                                    .fromJson(jsonArray.toString(), new TypeToken<ArrayList<OpportunityLongClickBean>>() {
                                    });
                            // An empty or null list is reported as message 1, so the handler never
                            // appends anything for it.
                            if (list != null && list.size() > 0) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                            dialogDimiss();
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                        dialogDimiss();
                    }

                }
            });

        }
    }

    /**
     * Written by the worker thread before message 0 is sent, and read only by the handler after
     * that message arrives.
     */
    ArrayList<OpportunityLongClickBean> list;
    /**
     * The handler is bound to the application's main looper, so handleMessage and the callbacks
     * run on the UI thread.
     */
    private Handler handler = new Handler(((AppContext) UIUtils.getContext()).getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With no adapter, results are dropped but the callback still fires; with an
                    // adapter, mList must have been set through setList.
                    if (mAdpater != null) {
                        mList.addAll(list);
                        mAdpater.notifyDataSetChanged();
                    }
                    // The callback is invoked for both success and failure, so callers can end
                    // their loading state in either case.
                    mCallbBack.dataCalback();
                    break;

                case 1:
                    mCallbBack.dataCalback();
                    break;
                default:
                    break;
            }

        }
    };


    protected void setData(MineCallBack callBack, ArrayList<OpportunityLongClickBean> list) {

    }

    /**
     * Sets the caller-owned list that case 0 appends to; it should be the one the adapter
     * displays.
     */
    public void setList(ArrayList<OpportunityLongClickBean> mList) {
        this.mList = mList;

    }

    /**
     * Called on the main thread once per getData that reaches the network, whatever the outcome.
     */
    public interface MineCallBack {
        void dataCalback();
    }

    /**
     * The dialog is dismissed only while it is showing, and the field is nulled so that repeated
     * calls do nothing.
     */
    public void dialogDimiss() {
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
