package com.sollazo.business.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollazo.business.bean.NewVersionItem;
import com.sollazo.business.config.Constants;

class MainActivity$2 extends BroadcastReceiver {
    final MainActivity activity;

    MainActivity$2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Constants.BroadcastType.remindAction)) {
            String dataType = intent.getStringExtra("data_type");
            if (("number_tips".equals(dataType))) {
                this.activity.refreshMessageBadge();
            }

        } else if (intent.getAction().equals(Constants.BroadcastType.maintainAction)) {
            this.activity.refreshMessageBadge();
        } else if (intent.getAction().equals(Constants.BroadcastType.banbenContractAction)) {
            if (intent.getBooleanExtra("flag", false))
                this.activity.refreshMessageBadge();
        } else if (intent.getAction().equals(Constants.BroadcastType.contractClickedAction)) {
            if (intent.getBooleanExtra("demai_contract_hasClicked", false))
                this.activity.refreshMessageBadge();
        } else if ((intent.getAction().startsWith(Constants.BroadcastType.remindAction)) && (!intent.getAction().equals(Constants.BroadcastType.remindAction + "firemsg_zan")))
            this.activity.refreshMessageBadge();
        else if (intent.getAction().equals(Constants.BroadcastType.newVersionAction)) {
            NewVersionItem versionItem = (NewVersionItem) intent.getSerializableExtra(DownloadDialogActivity.EXTRA_VERSION_ITEM);
            Intent dialogintent = new Intent(this.activity, DownloadDialogActivity.class);
            dialogintent.putExtra(DownloadDialogActivity.EXTRA_VERSION_ITEM, versionItem);
            this.activity.startActivity(dialogintent);
        } else if (intent.getAction().equals(Constants.BroadcastType.refreshBadgeAction))
            this.activity.refreshMessageBadge();
    }
}
