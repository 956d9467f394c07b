/*
 * Loads one user's feed. It reads the target uid from the "uid" intent extra and sends GetUserFeed
 * with the signed-in TOKEN and UID, the target uid, limit 15 and skip 0. A usable response is
 * parsed into FirstRequest.
 */
package com.sollazo.business.ui.mine;

import com.sollazo.business.R;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;

/***
 * 个人动态
 */
public class MineMyPublishActivity extends BaseActivity {

    private int limit=15;
    private int skip=0;
    private String uid="";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.search_friends_activity);
        if(getIntent()!=null){
            // Replaces the "" default with null when the extra is absent.
            uid=getIntent().getStringExtra("uid");
        }
    }

    @Override
    protected void processLogic() {
        final RequestVo requestVo=new RequestVo();
        requestVo.context=context;
        RequestVo.RequestJsonFactory factory=new RequestVo.RequestJsonFactory();
        factory.setMethod("GetUserFeed");
        factory.setParams(new Object[]{"6.0", Constants.APP, getDeviceInfo().mIMEI, "android", TOKEN, UID,uid,limit,skip});
        requestVo.requestJsonFactory=factory;
        getDataFromServer(requestVo, new DataCallback<String>() {
            @Override
            public void processData(String paramObject, boolean paramBoolean) {
                // Responses that are null, empty or exactly "no request" are skipped.
                if(paramObject!=null&&!paramObject.equals("")&&!paramObject.equals("no request")){
                    FirstRequest fe= GsonUtils.fromJson(paramObject,FirstRequest.class);
                    Object result=fe.result;
                }
            }
        });
    }

    @Override
    protected void findViewById() {

    }

}
