/*
 * Lets a circle owner raise the circle's member cap by spending points. getData fetches the
 * upgrade rules for cid, and the callback fills in the user's points and then sets MyAdapter on
 * the list. Each rule row is styled by checkShow, which compares the rule with the current cap
 * from the "top" extra and the user's points in code. Tapping an enabled row calls
 * circleMaxUpdate. On success it shows a dialog whose ok button opens CircleChatActivity and whose
 * cancel button finishes the activity. The dialog's buttons are handled in onClick through the
 * shared exitDialog field.
 */
package com.sollazo.business.ui.square;

import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.bean.CircleMaxUpdate;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleMaxUpdateActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView title;
    private XListView listView;

    /**
     * Read from the "cid" extra, with -1 as the fallback. It stays 0 only when there is no intent.
     */
    private int cid = 0;
    /**
     * The user's points from the rule response. They are set before the adapter exists, so
     * checkShow always compares against them.
     */
    private int code = 0;//我的积分
    /**
     * The current member cap, parsed from the "top" string extra through StringUtils.toInt with
     * fallback 0.
     */
    private int topNum = 0;

    private java.lang.String img;
    private java.lang.String name;
    /**
     * The circle's current member count as a string. It is only shown in the success dialog.
     */
    private java.lang.String total;
    private List<CircleMaxUpdate.UpdateRules> rules = new ArrayList<CircleMaxUpdate.UpdateRules>();
    /**
     * Created only in circleMaxUpdate's success path.
     */
    private Dialog exitDialog;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.circle_update_max_activity);
        Intent intent = getIntent();
        if (intent != null) {
            cid = intent.getIntExtra("cid", -1);
            total = intent.getStringExtra("total");
            name = intent.getStringExtra("name");
            img = intent.getStringExtra("img");
            topNum = StringUtils.toInt(intent.getStringExtra("top"), 0);
        }
    }

    @Override
    protected void processLogic() {
        getData(cid);
    }


    @Override
    protected void findViewById() {
        findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.super_btn_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.main_head_title_publish);
        listView = (XListView) findViewById(R.id.circle_max_listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.mFooterView.hide();
        ((TextView) findViewById(R.id.main_head_title_text)).setText(getString(R.string.circle_max_last));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The ok and cancel ids are wired only when the success dialog is built, right before
            // exitDialog is assigned, so exitDialog is set in both cases.
            case R.id.update_circle_ma_ok:
                startActivity(new Intent(this, CircleChatActivity.class).putExtra("cid", cid).putExtra("cname", name).putExtra("headImg", img));
                finish();
                exitDialog.dismiss();
                break;
            case R.id.update_circle_ma_cancle:
                finish();
                exitDialog.dismiss();
                break;

            case R.id.super_btn_back:
                finish();
                break;
        }

    }

    /**
     * The parameter code is the rule's cost, while this.code is the user's points. With topNum 50
     * and 300 points: a rule of 100 members for 200 is enabled; 100 members for 500 is not; 50
     * members for any cost is not, because the cap must be strictly larger.
     */
    private void checkShow(int max, int code, TextView textView) {
        if (max > topNum && this.code >= code) {
            textView.setBackgroundResource(R.drawable.blue_rectangle_ciecle);
            textView.setTextColor(getResources().getColor(R.color.blue_sign_in));
            // The cap is stored in the view's tag and read back in the listener, so one listener
            // class serves every row.
            textView.setTag(max);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int max = (Integer) v.getTag();
                    circleMaxUpdate(max);
                }
            });
        } else {
            // The listener is not cleared here, but getView inflates a fresh row each time, so no
            // listener from an earlier rule carries over.
            textView.setBackgroundResource(0);
            textView.setTextColor(getResources().getColor(R.color.dynamic_item_black00));
        }
    }

    /**
     * Sends cid as a string here; circleMaxUpdate sends it as an int.
     */
    public void getData(int cid) {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = "https://app.backend.example/api/circleupgradetopnumrule";
        HashMap<java.lang.String, Object> map = new HashMap<java.lang.String, Object>();
        map.put("apptoken", TOKEN);
        map.put("uid", UID);
        map.put("cid", cid + "");
        map.put("sendtime", System.currentTimeMillis());
        map.put("client_info", RequestVo.getClientInfos());
        vo.requestDataMap = map;
        getDataFromServer(vo, new DataCallback<java.lang.String>() {
            @Override
            public void processData(java.lang.String paramObject, boolean paramBoolean) {
                if (paramObject != null && !paramObject.equals("")) {
                    CircleMaxUpdate obj = GsonUtils.fromJson(paramObject, CircleMaxUpdate.class);
                    if (obj.success == 1) {
                        // Points and rules are shown only when reason is 0 and mypoints is above
                        // 0. Otherwise the header text and the list stay unset. code is assigned
                        // before the adapter is created, which checkShow relies on.
                        if (obj.reason == 0 && obj.mypoints > 0) {
                            setPoint(obj.mypoints + "");
                            code = obj.mypoints;
                            if (obj.rules != null && obj.rules.size() > 0) {
                                rules = obj.rules;
                                listView.setAdapter(new MyAdapter());

                            }
                        }
                    }

                }
            }

        });

    }

    /**
     * Colors the first 8 characters of the formatted text. The formatted text must be at least 8
     * characters long, or setSpan throws. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private void setPoint(java.lang.String c) {
        TextView title = (TextView) findViewById(R.id.update_success_title);
        java.lang.String tl = java.lang.String.format(getString(R.string.circle_update_max_suc), c);
        SpannableString styledText = new SpannableString(tl);
        styledText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.message_demai_growth_title_l_color)), 0, 8, 33);
        title.setText(styledText);
    }

    /**
     * Reads the activity's rules field directly. getView never reuses convertView.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rules.size();
        }

        @Override
        public Object getItem(int arg0) {
            return rules.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The item id is simply the row position.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(CircleMaxUpdateActivity.this).inflate(R.layout.circle_update_max_rule_item, null);
            TextView mem = (TextView) v.findViewById(R.id.cir_up_member);
            TextView point = (TextView) v.findViewById(R.id.cir_up_point);
            TextView btn = (TextView) v.findViewById(R.id.cir_up_btn);
            CircleMaxUpdate.UpdateRules ruleitem = rules.get(position);
            mem.setText(ruleitem.topnum + getString(R.string.h_ren));
            point.setText(ruleitem.points + getString(R.string.super_card_badge_grownumber));
            checkShow(ruleitem.topnum, ruleitem.points, btn);
            return v;
        }

    }

    /**
     * Asks the server to set the cap to top. For example, with total "30" and top 100, the
     * dialog's middle line reads the member label, then "30 / 100" in brackets. A body without
     * "success":1 shows the failure toast, and an empty body does nothing.
     */
    private void circleMaxUpdate(final int top) {
        RequestVo vo = new RequestVo();
        vo.context = context;
        vo.requestUrl = "https://app.backend.example/api/circleupgradetopnum";
        HashMap<java.lang.String, Object> map = new HashMap<java.lang.String, Object>();
        map.put("apptoken", TOKEN);
        map.put("uid", UID);
        map.put("cid", cid);
        map.put("topnum", top);
        map.put("sendtime", System.currentTimeMillis());
        map.put("client_info", RequestVo.getClientInfos());
        vo.requestDataMap = map;
        getDataFromServer(vo, new DataCallback<java.lang.String>() {
            @Override
            public void processData(java.lang.String paramObject, boolean paramBoolean) {
                if (paramObject != null && !paramObject.equals("")) {
                    if (paramObject.contains("\"success\":1")) {
                        View view = LayoutInflater.from(CircleMaxUpdateActivity.this).inflate(R.layout.circle_update_success_dialog, null);
                        TextView msg = (TextView) view.findViewById(R.id.update_circle_ma_msg);
                        TextView midmsg = (TextView) view.findViewById(R.id.update_circle_mamid_msg);
                        TextView ok = (TextView) view.findViewById(R.id.update_circle_ma_ok);
                        ok.setText(getString(R.string.circle_chat));
                        msg.setText(java.lang.String.format(getString(R.string.circle_upmax_suc), top + ""));
                        midmsg.setVisibility(View.VISIBLE);
                        midmsg.setText("(" + getString(R.string.circle_member_title) + total + " / " + top + ")");
                        // Both dialog buttons are routed to the activity's onClick.
                        ok.setOnClickListener(CircleMaxUpdateActivity.this);
                        view.findViewById(R.id.update_circle_ma_cancle).setOnClickListener(CircleMaxUpdateActivity.this);
                        exitDialog = new Dialog(CircleMaxUpdateActivity.this, R.style.customDialog);
                        //设置自定义样式
                        exitDialog.setContentView(view);
                        exitDialog.show();
                        //弹出升级成功对话框
                    } else {

                        Toast.makeText(CircleMaxUpdateActivity.this, getString(R.string.circle_update_title21), Toast.LENGTH_LONG).show();
                    }


                }
            }

        });

    }
}
