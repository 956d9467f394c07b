package com.sollazo.business.ui.main;

import com.sollazo.business.AppContext;
import com.sollazo.business.component.MobileContactsService;

import java.util.List;

class MainActivity$3 extends BaseActivity.PermissionRequestObj {
    final MainActivity outterAct;

    MainActivity$3(MainActivity act, List permissions) {
        super(permissions);
        outterAct = act;
    }

    @Override
    public void onResult(boolean granted, List<String> requestedPermissions, BaseActivity.PermissionRequestObj requestObj)
    {
        if (granted)
            new MobileContactsService().syncContacts(outterAct, (AppContext)outterAct.context2.getApplicationContext(), true);
    }
}
