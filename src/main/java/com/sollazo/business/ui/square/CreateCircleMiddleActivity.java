/*
 * An intermediate screen shown before circle creation. getRemindList fetches the creation remarks
 * and keeps the layout invisible until a response with "success":1 arrives. setData then shows the
 * allowed count and the rules list. The create button responds only when that count is positive.
 * It opens CreateCircleActivity, forwarding the "from" extra when present, and finishes this
 * screen.
 */
package com.sollazo.business.ui.square;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.CreatMiddleListAdapter;
import com.sollazo.business.bean.CreateCircleRemark;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CreateCircleActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;

public class CreateCircleMiddleActivity extends BaseActivity implements View.OnClickListener {
    private TextView canNum;
    private TextView creatBtn;
    private ListView listView;
    private CreatMiddleListAdapter adapter;
    /**
     * Read in processLogic and passed on to CreateCircleActivity when non-null.
     */
    private java.lang.String from;//第一次超级名片还是经纪圈进入
    /**
     * Holds the last parsed response. getRemindList and getSuper both write it.
     */
    private CreateCircleRemark data;
    private View ll_all;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.create_circl_middle_activity);
    }

    @Override
    protected void processLogic() {
        // ll_all is assigned in findViewById, so findViewById must run before this.
        ll_all.setVisibility(View.INVISIBLE);
        from = getIntent().getStringExtra("from");
        getRemindList();
    }

    private void setData() {
        // data.text is a number, so 3 shows as "3" in the create_c_t1 text.
        canNum.setText(java.lang.String.format(getString(R.string.create_c_t1), data.text + ""));
        // With a count of 0 no listener is attached, and tapping the button does nothing.
        if (data.text > 0) {
            creatBtn.setOnClickListener(this);
        }
        if (data.list != null && data.list.size() > 0) {
            adapter = new CreatMiddleListAdapter(this, data.list);
            listView.setAdapter(adapter);
        }
    }


    @Override
    protected void findViewById() {
        canNum = (TextView) findViewById(R.id.create_c_num);
        creatBtn = (TextView) findViewById(R.id.create_c_bt);
        listView = (ListView) findViewById(R.id.rules_list);
        findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.super_btn_back).setOnClickListener(this);
        ll_all = findViewById(R.id.ll_all);
    }

    private void getRemindList() {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = "https://app.backend.example/api/createcircleremark";
        HashMap<java.lang.String, Object> map = new HashMap<java.lang.String, Object>();
        map.put("apptoken", TOKEN);
        map.put("uid", UID);
        map.put("sendtime", System.currentTimeMillis());
        map.put("id", System.currentTimeMillis());
        map.put("client_info", RequestVo.getClientInfos());
        vo.requestDataMap = map;
        getDataFromServer(vo, new DataCallback<java.lang.String>() {
            @Override
            public void processData(java.lang.String paramObject, boolean paramBoolean) {
                stopProgressDialog();
                // A failed or empty response leaves the whole layout invisible.
                if (paramObject != null && paramObject.contains("\"success\":1")) {
                    ll_all.setVisibility(View.VISIBLE);
                    data = GsonUtils.fromJson(paramObject, CreateCircleRemark.class);
                    setData();
                }
            }

        });

    }


    /**
     * Same parameters, different endpoint. It replaces data without calling setData or showing the
     * layout.
     */
    private void getSuper() {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = "https://app.backend.example/api/cardperfectionremark";
        HashMap<java.lang.String, Object> map = new HashMap<java.lang.String, Object>();
        map.put("apptoken", TOKEN);
        map.put("uid", UID);
        map.put("sendtime", System.currentTimeMillis());
        map.put("id", System.currentTimeMillis());
        map.put("client_info", RequestVo.getClientInfos());
        vo.requestDataMap = map;
        getDataFromServer(vo, new DataCallback<java.lang.String>() {
            @Override
            public void processData(java.lang.String paramObject, boolean paramBoolean) {
                stopProgressDialog();
                if (paramObject != null && paramObject.contains("\"success\":1")) {
                    data = GsonUtils.fromJson(paramObject, CreateCircleRemark.class);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_c_bt:
                if (UIUtils.isNotNull(from)) {
                    startActivity(new Intent(this, CreateCircleActivity.class).putExtra("from", from));
                } else {
                    startActivity(new Intent(this, CreateCircleActivity.class));
                }
                // Finishing here means going back from CreateCircleActivity does not return to
                // this screen.
                finish();
                break;
            case R.id.super_btn_back:
                finish();
                break;
        }

    }
}
