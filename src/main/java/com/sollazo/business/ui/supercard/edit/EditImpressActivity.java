/*
 * Lets the user edit a list of short text tags, shown as removable chips followed by an add chip,
 * and return the edited list. The incoming labels and ids are copied into originalLabels and
 * originalIds at start, and on save the current lists are compared with those copies. When
 * fromType is 6, the differences are sent as delete and add requests; pending counts the
 * outstanding replies, and replied hands okIntent back after the last one. For other fromType
 * values, the whole list is saved through InfoMethod and returned at once. Chip taps, the add
 * screen's result and rebuildTags keep the chips in step with labels.
 */
package com.sollazo.business.ui.supercard.edit;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.MyLinkedView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class EditImpressActivity extends BaseActivity implements OnClickListener {

    private Dialog dialog;
    /**
     * Set from the caller's "from" extra: 3, 4, 5 and 6 each pick a title, and 6 alone selects the
     * request-based save and its own chip backgrounds.
     */
    int fromType = 0;

    MyLinkedView tagLayout;

    /**
     * labels and ids are kept index-aligned: a chip tap removes entry k from both. Labels appended
     * from the add screen get no id, so ids can be shorter than labels.
     */
    ArrayList<String> labels = new ArrayList<>();
    /**
     * Each chip tap appends the removed label and id to these lists; the save path works out
     * removals from the snapshots instead.
     */
    ArrayList<String> removedLabels = new ArrayList<>();
    ArrayList<String> removedIds = new ArrayList<>();
    ArrayList<String> ids = new ArrayList<>();

    /**
     * Snapshots taken in initData before any edit; getRemovedIds and getAddedLabels compare the
     * current lists against them.
     */
    private ArrayList<String> originalLabels = new ArrayList<>();
    private ArrayList<String> originalIds = new ArrayList<>();

    /**
     * The result, handed back once each request sent has answered; the part of a request that
     * failed is taken out of it first.
     */
    private Intent okIntent = new Intent();
    /**
     * Replies still awaited; set to 1 or 2 just before requests are sent and counted down in
     * replied.
     */
    private int pending;




    @Override
    protected void initData() {
        setContentView(R.layout.layout_impress);

        if (getIntent() != null){
            fromType = getIntent().getIntExtra("from",0);
            // getStringArrayListExtra returns null when the extra is absent, hence the fallbacks
            // below, which let later code treat both lists as non-null.
            labels = getIntent().getStringArrayListExtra("list");
            ids = getIntent().getStringArrayListExtra("ids");
        }

        if (labels == null){
            labels = new ArrayList<>();
        }

        if (ids == null){
            ids = new ArrayList<>();
        }

        // These are copies, so later edits to labels and ids leave the snapshots intact.
        originalLabels.addAll(labels);
        originalIds.addAll(ids);
    }

    @Override
    protected void initView() {
        findViewById(R.id.v_pillars).setVisibility(View.GONE);
        tagLayout = (MyLinkedView) findViewById(R.id.my_tag_layout);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);

        if (fromType == 3){
            tvTitle.setText(getString(R.string.travel_tag_wantgo));
        }else if (fromType == 4){
            tvTitle.setText(getString(R.string.travel_tag_go));
        }else if (fromType == 5){
            tvTitle.setText(getString(R.string.impress));
        } else if (fromType == 6){
            tvTitle.setText(getString(R.string.travel_stats_title_impression));
        }

        TextView tvBack = (TextView) findViewById(R.id.tv_title_back);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setText(getString(R.string.cancel));
        tvBack.setTextColor(getResources().getColor(R.color.black));
        findViewById(R.id.iv_title_back).setOnClickListener(this);

        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText(getString(R.string.ok));
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setTextColor(getResources().getColor(R.color.black));
        tv_title_right.setOnClickListener(this);

        findViewById(R.id.rl_title_bar).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        rebuildTags();
    }

    /**
     * Recreates every chip from labels. It must run after each change to labels, because each
     * chip's tag holds its index, and that index goes stale once the list shifts.
     */
    final void rebuildTags(){
        tagLayout.removeAllViews();
        tagLayout.topOffset = 24;
        tagLayout.bottomOffset = 24;
        tagLayout.setSpacing(30,24);

        int length = labels.size();

        // one extra item at the end serves as the "add" button
        for (int i = 0; i <= length;i++){
            View view = LayoutInflater.from(context).inflate(R.layout.layout_text_tag, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_name);
            ImageView iv = (ImageView)view.findViewById(R.id.iv_delete);
            ViewGroup.LayoutParams ivParams = iv.getLayoutParams();
            // The delete icon is forced to a 12dp square on every chip, the add chip included,
            // before its visibility is decided.
            ivParams.width = DeviceInfoUtils.dip2px(this,12.0F);

            ivParams.height = ivParams.width;

            iv.setLayoutParams(ivParams);


            // Indexes below labels.size() are label chips; index length is the add chip. A label
            // that fails InfoMethod.isValidString still shows its delete icon but gets no text and
            // no click listener, so it cannot be removed.
            if (i < labels.size()){
                if (fromType == 6){
                    view.setBackgroundResource(R.drawable.tag_bl_gray1_xh1);
                }
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.x_icon_grey);
                iv.setTag(i);

                //如果是默认值的话,长度为0,不允许删除
                if (InfoMethod.isValidString(labels.get(i))){
                    tv.setText(labels.get(i));
                    view.setTag(i);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is the index given when the chip was built, and it still
                            // holds because every removal rebuilds the chips. Example: with labels
                            // [a,b,c], tapping b gives k=1, so labels become [a,c], and ids lose
                            // entry 1 if they have one.
                            int k = (int) v.getTag();
                            removedLabels.add(labels.get(k));
                            labels.remove(k);
                            rebuildTags();

                            // Skips the id step when ids has no entry at k, for example for a
                            // label appended from the add screen past the end of ids.
                            if (ids != null && ids.size() > k){
                                removedIds.add(ids.get(k));
                                ids.remove(k);
                            }

                        }
                    });
                }
            }else{
                iv.setVisibility(View.GONE);
                if (fromType == 6){
                    view.setBackgroundResource(R.drawable.travel_stats_impression_bg);
                }else{
                    view.setBackgroundResource(R.drawable.tag_bl_blue_xh);
                }
                tv.setText(getString(R.string.addimpressions));
                tv.setTextColor(getResources().getColor(R.color.c_00A0FF));
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the add screen with request code 101; onActivityResult does not
                        // check the code and appends any non-empty "text" it returns.
                        startActivityForResult(new Intent(EditImpressActivity.this, EditTravelItemActivity.class).putExtra("from",fromType),101);
                    }
                });
            }
            tagLayout.addView(view);


        }

        tagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removed first so the listener runs once per rebuild, not on every later layout
                // pass.
                tagLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                ViewGroup.LayoutParams para = tagLayout.getLayoutParams();
                // Pins the layout's height to its measured height, wrapping the existing params in
                // LinearLayout.LayoutParams so their width carries over.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(para);
                linearParams.height = tagLayout.getMeasuredHeight();

                tagLayout.setLayoutParams(linearParams);
            }
        });
    }

    /**
     * ids is a comma-joined string, e.g. ["7","9"] gives "7,9". A failed reply takes the removed
     * ids out of the result.
     */
    private void deleteImpressions(String ids) {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "deleteimpression";

        HashMap<String, Object> map = new HashMap<>();
        map.put("apptoken", channelId);
        map.put("uid", deviceId);
        map.put("ids", ids);
        map.put("client_info", RequestVo.getClientInfos());

        requestVo.requestDataMap = map;
        // The reply goes to replied under "delData" whatever isSuccess says; replied judges
        // success from the reply body alone.
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean isSuccess) {
                dismissProgressDialog();
                replied(data, "delData");
            }
        });
    }

    private void addImpressions(String ids) {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "addimpression";

        HashMap<String, Object> map = new HashMap<>();
        map.put("apptoken", channelId);
        map.put("uid", deviceId);
        // label carries the comma-joined texts; target is the app-wide target id.
        map.put("target", AppContext.getInstance().getTargetId());
        map.put("label", ids);
        map.put("client_info", RequestVo.getClientInfos());

        requestVo.requestDataMap = map;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean isSuccess) {
                dismissProgressDialog();
                replied(data, "addData");
            }
        });
    }

    /**
     * Takes key's part out of the result when the reply is no success; the last reply hands the
     * result back and closes the screen.
     */
    private void replied(String data, String key) {
        // Success means the reply text contains "success":1; a null reply or any other text counts
        // as failure and drops that key's list from okIntent.
        if (data == null || !data.contains("\"success\":1")) {
            okIntent.removeExtra(key);
            UIUtils.showToast(R.string.save_failed);
        }
        // Example: after the confirm path sets pending to 2, the first reply brings it to 1 and
        // the second to 0, which returns okIntent and closes the screen.
        if (--pending == 0) {
            setResult(RESULT_OK, okIntent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            String result = null;

            result = data.getStringExtra("text");
            // A missing or empty text is ignored; any other text is appended, even when labels
            // already holds it.
            if (result != null && !result.equals("")) {
                labels.add(result);
                rebuildTags();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();

                break;
            case R.id.tv_title_right:
                if (labels != null){
                    String resultLabels = "";
                    // For fromType 6, removals need confirmation first. With no removals, only
                    // additions are sent, and with neither the screen closes without setting a
                    // result.
                    if (fromType == 6){
                        ArrayList<String> removedIds = getRemovedIds();
                        if (removedIds.size() > 0){
                            showConfirmDialog();
                        }else {
                            ArrayList<String> addedLabels = getAddedLabels();

                            if (addedLabels.size() > 0){
                                for (String labels:addedLabels) {
                                    // Each label is followed by a comma, so ["x","y"] gives "x,y,"
                                    // here, whereas the confirm path gives "x,y".
                                    resultLabels += labels+",";
                                }

                                showProgressDialog();
                                // One request is sent, so its single reply closes the screen.
                                pending = 1;
                                addImpressions(resultLabels);
                                // delData is an empty list here, since this branch runs only when
                                // no ids were removed.
                                okIntent.putExtra("delData",removedIds);
                                okIntent.putExtra("addData",addedLabels);
                            }else {
                                finish();
                            }
                        }

                    }else{
                        String gulp = "";

                        // The field key follows fromType: 3, 4 and 5 map to the three keys below,
                        // and any other value leaves it empty.
                        if (fromType == 3){
                            gulp = "traveltagwantgo";
                        }else if (fromType == 4){
                            gulp = "traveltaggo";
                        }else if (fromType == 5){
                            gulp = "personmark";
                        }

                        // Labels are sent pipe-joined under that key, and the full list is
                        // returned as "data" straight away, without waiting for a reply.
                        new InfoMethod().editCardFields(this,this,Arrays.asList(new String[]{gulp}),Arrays.asList(new Object[]{new InfoMethod().joinWithPipe(labels)}));

                        Intent label = new Intent();
                        label.putExtra("data",labels);
                        setResult(RESULT_OK,label);
                        finish();
                    }
                }

                break;
            case R.id.iv_btn_okConfirm:
                ArrayList<String> removedIds = getRemovedIds();
                String res1 = "";
                for (int i = 0; i < removedIds.size(); i++) {
                    if (i == 0) {
                        res1 += removedIds.get(i);
                    } else {
                        res1 += "," + removedIds.get(i);
                    }
                }
                showProgressDialog();
                // Set before either request goes out. Both requests are always sent, the add
                // request even when res2 is empty, so exactly two replies bring pending to 0.
                pending = 2;
                deleteImpressions(res1);

                ArrayList<String> addLabels = getAddedLabels();
                String res2 = "";
                for (int i = 0; i < addLabels.size(); i++) {
                    if (i == 0) {
                        res2 += addLabels.get(i);
                    } else {
                        res2 += "," + addLabels.get(i);
                    }
                }
                addImpressions(res2);
                okIntent.putExtra("delData",removedIds);
                okIntent.putExtra("addData",addLabels);
                dialog.dismiss();
                break;
            case R.id.iv_btn_cancelConfirm:
                dialog.dismiss();
                break;
        }
    }

    private void showConfirmDialog() {

        ArrayList<String> removedIds = getRemovedIds();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_alert_dialog_card_delete, null);
        view.findViewById(R.id.iv_btn_okConfirm).setOnClickListener(this);
        view.findViewById(R.id.iv_btn_cancelConfirm).setOnClickListener(this);

        ((TextView)view.findViewById(R.id.tv_impress_num)).setText(String.format(getString(R.string.delete_impression),String.valueOf(removedIds.size())));

        ((TextView)view.findViewById(R.id.iv_btn_okConfirm)).setText(getString(R.string.delete_forever));

        // The dialog is built once, with the view inflated on that first call. Views inflated on
        // later calls are never attached, so it keeps the count text from its first showing.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.confirm_dialog_style);
            dialog.setContentView(view);
        }
        dialog.show();
    }

    /**
     * Ids present at start but no longer in ids, in their original order. Example: originals
     * ["7","9","12"] and current ["9"] give ["7","12"].
     */
    private ArrayList<String> getRemovedIds(){
        ArrayList<String> removedIds = new ArrayList<>();
        for (int i = 0;i < originalIds.size();i++){
            if (!ids.contains(originalIds.get(i))){
                removedIds.add(originalIds.get(i));
            }
        }
        return removedIds;
    }

    /**
     * Current labels absent from the snapshot, compared by text. Example: originals ["a","b"] and
     * current ["b","c","c"] give ["c","c"]; removing "a" and adding it back yields nothing for it.
     */
    private ArrayList<String> getAddedLabels(){
        ArrayList<String> addedLabels = new ArrayList<>();
        for (int i = 0;i < labels.size();i++){
            if (!originalLabels.contains(labels.get(i))){
                addedLabels.add(labels.get(i));
            }
        }
        return addedLabels;
    }


}
