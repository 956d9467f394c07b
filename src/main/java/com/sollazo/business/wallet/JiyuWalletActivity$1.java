package com.sollazo.business.wallet;

import com.sollazo.business.ui.main.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class JiyuWalletActivity$1 implements BaseActivity.DataCallback<String> {

    int initialOffset;
    int initialLimit;

    JiyuWalletActivity$1(JiyuWalletActivity activity) {
        this.activity = activity;
        initialOffset = activity.pageOffset;
        initialLimit = activity.pageSize6;
    }

    @Override
    public void onResult(String result, boolean d) {
        activity.dismissProgressDialog();
        if (activity.refreshLayout.isRefreshing()) activity.refreshLayout.refreshComplete();
        @SuppressWarnings("unused")
        String action = null;
        @SuppressWarnings("unused")
        int success = 0, uid = 0;
        @SuppressWarnings("unused")
        double return_time;

        long balance;
        JSONObject jo = null;
        if (result != null) {
            try {
                jo = new JSONObject(result);
            } catch (Exception e) {
            }
        }

        int total = 0;
        if (jo != null) {
            action = jo.optString("action");
            success = jo.optInt("success");
            uid = jo.optInt("uid");
            return_time = jo.optDouble("return_time");

            balance = jo.optLong("balance");

            total = jo.optInt("total");
            activity.balanceValue = String.valueOf(balance);
            // 余额以分为单位, 显示为元
            int fen = (int) (balance % 100);
            String fenstr = fen < 10 ? "0" + fen : String.valueOf(fen);
            String balanceStr = String.valueOf(balance / 100) + "." + fenstr;

            activity.balanceText.setText(balanceStr);

            ArrayList<JiyuWalletActivity$TransactionBean> items = new ArrayList<JiyuWalletActivity$TransactionBean>();
            JSONArray list = jo.optJSONArray("list");
            if (list != null) {
                for (int k = 0; k < list.length(); k++) {
                    JSONObject jtransaction = list.optJSONObject(k);
                    if (jtransaction == null) continue;
                    items.add(new JiyuWalletActivity$TransactionBean(jtransaction));
                }
            }

            if (initialOffset == 0) {
                activity.adapter.setItems(items);
                activity.adapter.notifyDataSetChanged();
            } else {
                activity.adapter.addItems(items);
                activity.adapter.notifyDataSetChanged();
            }

        }

        int adapterCount = activity.adapter.getCount();
        if (adapterCount < total) {
            activity.loadMoreContainer.loadMoreFinish(false, true);
            activity.pageOffset = adapterCount;
        } else {
            activity.loadMoreContainer.loadMoreFinish(false, false);
        }

    }

    final JiyuWalletActivity activity;
}
