/*
 * Sends a one-time download statistic to the backend when the app's BaiduMobAd_CHANNEL metadata
 * equals a fixed channel string. A shared-preferences flag keyed by that channel string records
 * that the request was made, so later runs skip it. runNoLogin queues chinaUnicom on
 * ThreadPoolQueue, and runLogin queues an empty runnable.
 */
package com.sollazo.business.task;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.config.Constants;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MFReflectionUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;

/**
 * 启动时上报服务端（每个渠道只上报一次）。
 */
public class EveryFirstReportedTask {

    private AppContext _mAppContext;

    private SharedPreferencesUtil mSharedPres;

    public EveryFirstReportedTask(AppContext context){
        this._mAppContext = context;
        // The preferences helper is built once here and reused for both the flag read and the flag
        // write in chinaUnicom.
        mSharedPres = new SharedPreferencesUtil(_mAppContext);

    }

    /**
     * 未登录时上报
     */
    public void runNoLogin(){
        // chinaUnicom does preference and network I/O, so it runs on the pool instead of the
        // caller's thread.
        ThreadPoolQueue.execute(new Runnable() {
            @Override
            public void run() {
                chinaUnicom();
            }
        });
    }

    /**
     * 用户登录后执行，目前为空任务
     */
    public void runLogin(){
        ThreadPoolQueue.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 中国联通渠道号匹配
     */
    public void chinaUnicom(){
        String mChannel = "chinaunicom_android_01";
        String mKey = "cucc";

        String metaDataname = "BaiduMobAd_CHANNEL";

        // If the metadata comes back null, the equals call below throws inside the try, and the
        // catch only logs it.
        String metaData= (String) MFReflectionUtils.getMetaData(_mAppContext,metaDataname);
        try {
            if(metaData.equals(mChannel)){
                // A default of 0 means this channel has not been reported yet. The 1 written after
                // the request makes every later call skip the post.
                Integer chid=mSharedPres.get(mChannel,0);
                LogUtils.d("chid："+chid);
                if (chid==0){
                    _mAppContext.getLoginInfo();
                    RequestVo vo = new RequestVo();
                    vo.context = _mAppContext;
                    vo.requestUrl = "http://api.backend-host.example/api";
                    RequestVo.RequestJsonFactory rjFactory = new RequestVo.RequestJsonFactory();
                    rjFactory.setMethod("AddDownStatistics");
                    Object[] params = new Object[] { "6.0", Constants.APP,
                            _mAppContext.getDeviceInfo().mIMEI ,"android",mKey};
                    rjFactory.setParams(params);
                    vo.requestJsonFactory = rjFactory;
                    String result= (String) HttpUtil.postJsonFactory(vo);
                    // The flag is set only after postJsonFactory returns. If anything earlier
                    // throws, the flag stays 0 and the next call tries again.
                    mSharedPres.put(mChannel,1);
                }
            }
        }catch (Exception e){
           LogUtils.e(e.getMessage());
        }
    }

}
