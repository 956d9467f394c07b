package com.sollazo.business.component;

import com.sollazo.business.bean.ConfigureBean;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;

class PayController$1
        implements BaseActivity.DataCallback<String>
{
    final PayController controller;
    private final BaseActivity activity;
    private final SharedPreferencesUtil preferences;

    PayController$1(PayController controller, BaseActivity activity, SharedPreferencesUtil preferences)
    {
        this.controller = controller;
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onResult(String result, boolean isCache)
    {
        this.activity.dismissProgressDialog();
        if ((result != null) && (!result.equals("")))
        {
            ConfigureBean configureBean = GsonUtils.fromJson(result, ConfigureBean.class);
            if ((configureBean != null) && (configureBean.success == 1))
            {
                this.controller.configure.copy(configureBean);
                this.preferences.putString("key_config", GsonUtils.toJson(this.controller.configure));
            }
        }
    }
}
