package com.sollazo.business.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HdVerifyEventApplyBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.config.Constants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.huodong.HuoDongVerifyActivity;
import com.sollazo.business.ui.huodong.HuodongApplySingleInfoAcitivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动验证列表适配器
 */
public class HuodongVerifyAdapter extends BaseAdapter {
    /**
     * Owning activity; rows use it to inflate views, start the detail screen, update its header
     * text and run the refuse request.
     */
    private HuoDongVerifyActivity                   _mContext;
    private List<HdVerifyEventApplyBean>            _mListItems = new ArrayList<HdVerifyEventApplyBean>();

    /**
     * Check state keyed by row position, not by item. Lookups unbox the stored Boolean, so every
     * position in the list must have a key; the constructor and setData put one for each.
     */
    private HashMap<Integer, Boolean>               mChecked    = new HashMap<Integer, Boolean>();
    private String mTid;

    public HuodongVerifyAdapter(HuoDongVerifyActivity context,
            List<HdVerifyEventApplyBean> data, String tid) {
        _mContext = context;
        this.mTid=tid;
        // A null list keeps the empty default, so getCount returns 0 and no keys are added.
        if (data != null) {
            _mListItems = data;
            for (int i = 0; i < data.size(); i++) {
                mChecked.put(i, false);
            }
        }
    }

    /**
     * A new list resets every position to unchecked. A null list keeps the old items and their
     * check state, but the view still refreshes.
     */
    public void setData(List<HdVerifyEventApplyBean> data) {
        if (data != null) {
            this._mListItems = data;
            for (int i = 0; i < data.size(); i++) {
                mChecked.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _mListItems.size();
    }

    @Override
    public HdVerifyEventApplyBean getItem(int position) {
        return _mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        View cView = view;
        VerifyListItemView mContent = null;

        try {
            HdVerifyEventApplyBean entity = _mListItems.get(i);
            if (cView == null) {
                cView = View.inflate(_mContext, R.layout.huodongverify_list_item, null);
                mContent = new VerifyListItemView();
                mContent.mRlRoot = (RelativeLayout) cView.findViewById(R.id.ll_linear);
                mContent.mRlCheck = (RelativeLayout) cView.findViewById(R.id.rl_check_root);
                mContent.mRlContent = (RelativeLayout) cView.findViewById(R.id.rl_content_root);
                mContent.mRlCancel = (RelativeLayout) cView.findViewById(R.id.rl_cancel_root);
                mContent.mIvCheck = (ImageView) cView.findViewById(R.id.cb_checkbox);
                mContent.mIvUser = (ImageView) cView.findViewById(R.id.iv_icon);
                mContent.mTvName = (TextView) cView.findViewById(R.id.tv_username);
                mContent.mTvTime = (TextView) cView.findViewById(R.id.tv_time);
                mContent.mTvCancel = (TextView) cView.findViewById(R.id.tv_cancel);
                cView.setTag(mContent);
            } else {
                mContent = (VerifyListItemView) cView.getTag();
            }

            // Recycled rows keep the previous row's photo, listeners and colours, so reset them
            // all before binding. Otherwise a reused row could act on another row's position.
            mContent.mIvUser.setImageResource(R.drawable.ownerface);
            mContent.mRlCheck.setOnClickListener(null);
            mContent.mRlContent.setOnClickListener(null);
            mContent.mRlCancel.setOnClickListener(null);
            mContent.mTvCancel.setBackgroundColor(_mContext.getResources().getColor(R.color.white));
            mContent.mRlRoot.setBackgroundColor(_mContext.getResources().getColor(R.color.white));
            
            // A null entry shows a blank row with no click handlers.
            if (null == entity) {
                return cView;
            }
            UniversalImageLoadTool.disPlayUserFace(
                    URLs.buildFaceUrl(entity.uid + "", "s"), mContent.mIvUser);
            mContent.mTvName.setText(entity.name);

            try {
                // The raw time is converted, divided by 10, then formatted. A parse failure only
                // leaves the time text as it was.
                String timeStr = TimeUtil.format13count("yyyy.MM.dd/HH:mm", 
                        StringUtils.removePointbig10000ToLong(entity.time + "")/10);
                mContent.mTvTime.setText(timeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // is_apply 0 means pending: only these rows get a check box, a refuse button and a
            // check background. 1 shows as passed and -1 as refused, and neither gets check or
            // refuse listeners.
            if (0 == entity.is_apply) {
                boolean ischeck = mChecked.get(i);
                if (ischeck) {
                    mContent.mIvCheck.setBackgroundResource(R.drawable.pwd_radio_selected);
                    //添加选中后的背景色
                    mContent.mRlRoot.setBackgroundColor(_mContext.getResources().getColor(R.color.huodong_baoming_bg_checked));
                } else {
                    mContent.mIvCheck.setBackgroundResource(R.drawable.pwd_radio);

                    mContent.mRlRoot.setBackgroundColor(_mContext.getResources().getColor(R.color.white));
                }
                mContent.mTvCancel.setBackgroundResource(R.drawable.shape_corners_5_solid_f5f5f5);
                
                mContent.mRlCheck.setOnClickListener(getCheckClick(i));
                mContent.mRlCancel.setOnClickListener(getRequestClick(i));
                mContent.mTvCancel.setText("拒绝");
            } else if (1 == entity.is_apply) {
                mContent.mIvCheck.setVisibility(View.INVISIBLE);
                
                mContent.mIvCheck.setBackgroundResource(R.drawable.pwd_radio);
                mContent.mTvCancel.setText("已通过");
            } else if (-1 == entity.is_apply) {
                mContent.mIvCheck.setVisibility(View.INVISIBLE);
                mContent.mIvCheck.setBackgroundResource(R.drawable.pwd_radio);
                mContent.mTvCancel.setText("已拒绝");
            }
            
            // The detail screen opens for every non-null row, whatever its status.
            mContent.mRlContent.setOnClickListener(getDetailClick(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cView;
    }
    
    /**
     * Toggles only pending rows. It then sets the header to "empty all" once every pending row is
     * checked, and to "select all" otherwise.
     */
    private View.OnClickListener getCheckClick(final int pos){
        return new View.OnClickListener() {
            public void onClick(View v) {
                HdVerifyEventApplyBean entity = _mListItems.get(pos);
                if (0 == entity.is_apply) {
                    boolean isCheck = mChecked.get(pos);
                    mChecked.put(pos, !isCheck);
                    if(isCheckAll()){
                        _mContext._mMain_head_right_text.setText(R.string.pub_emptyall);
                    }else{
                        _mContext._mMain_head_right_text.setText(R.string.pub_selall);
                    }
                    notifyDataSetChanged();
                }
            }
        };
    }
    
    /**
     * Refuses the single applicant at this position.
     */
    private View.OnClickListener getRequestClick(final int pos){
        return new View.OnClickListener() {
            public void onClick(View v) {
                onClickForRefuse(pos);
            }
        };
    }
    
    private View.OnClickListener getDetailClick(final int pos){
        return new View.OnClickListener() {
            public void onClick(View v) {
                HdVerifyEventApplyBean entity = _mListItems.get(pos);
                Intent intent = new Intent(_mContext, HuodongApplySingleInfoAcitivity.class);
                intent.putExtra("HuodongApplySingleInfoAcitivity_TID", mTid);
                intent.putExtra("HuodongApplySingleInfoAcitivity_BEAN", entity);
                _mContext.startActivity(intent);
            }
        };
    }

    /**
     * Only pending rows count. A list with no pending rows returns true.
     */
    public boolean isCheckAll() {
        for (int i = 0; i < this._mListItems.size(); i++) {
            HdVerifyEventApplyBean entity = _mListItems.get(i);
            if (0 == entity.is_apply) {
                boolean isCheck = mChecked.get(i);
                if (!isCheck) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rows that are already passed or refused are never marked.
     */
    public void checkAll(boolean flag) {
        for (int i = 0; i < this._mListItems.size(); i++) {
            HdVerifyEventApplyBean entity = _mListItems.get(i);
            if (0 == entity.is_apply) {
                mChecked.put(i, flag);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Ids of checked pending rows, in list order. Null entries are skipped.
     */
    public List<String> getData() {
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < this._mListItems.size(); i++) {
            HdVerifyEventApplyBean entity = _mListItems.get(i);
            if (null == entity) {
                continue;
            }
            if (0 == entity.is_apply) {
                if (mChecked.get(i)) {
                    data.add(entity.id);
                }
            }
        }
        return data;
    }
    
    public static class VerifyListItemView {
        public RelativeLayout mRlRoot;
        public RelativeLayout mRlCheck;
        public RelativeLayout mRlContent;
        public RelativeLayout mRlCancel;
        public ImageView mIvCheck;
        public ImageView mIvUser;
        public TextView mTvName;
        public TextView mTvTime;
        public TextView mTvCancel;
    }
    
    /**
     * Sends EventApplyAdmin for this event with a one-element id list as JSON and status "-1". The
     * row changes only after the server confirms.
     */
    private void onClickForRefuse(final int pos){
        HdVerifyEventApplyBean entity = _mListItems.get(pos);
        if(null == entity || null == _mContext){
            return ;
        }
        List<String> data = new ArrayList<String>();
        data.add(entity.id);
        
        RequestVo vo = new RequestVo();
        RequestVo.context = _mContext;
        vo.requestUrl = "https://api.vendor.example/appapi";
        RequestVo.RequestJsonFactory taskFactory = new RequestVo.RequestJsonFactory();
        taskFactory.setMethod("EventApplyAdmin");
        Object[] params = new Object[] { "6.0", Constants.APP, _mContext.getDeviceInfo().mIMEI, "android",
                AppContext.getInstance().getLoginInfo().getToken(),
                AppContext.getInstance().getLoginInfo().getUid(),
                mTid, GsonUtils.toJson(data), "-1" };
        taskFactory.setParams(params);
        vo.requestJsonFactory = taskFactory;
        _mContext.startProgressDialog();
        _mContext.getDataFromServer(vo, new BaseActivity.DataCallback<String>() {

            @Override
            public void processData(String paramObject, boolean paramBoolean) {
                try {
                    // Stop the dialog before parsing, so a malformed reply cannot leave it
                    // showing.
                    _mContext.stopProgressDialog();
                    if(BaseParser.checkRresult(paramObject)){
                        JSONObject obj = new JSONObject(paramObject);
                        String result = obj.getString("result");
                        // Marking the item refused locally makes the next bind show "已拒绝" and drop
                        // its listeners, with no reload of the list.
                        if("true".equalsIgnoreCase(result)){
                            // Uses the position captured when the click was bound, so it indexes
                            // whatever list is current when the reply arrives.
                            _mListItems.get(pos).is_apply = -1;
                            HuodongVerifyAdapter.this.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {}
            }
        });
    }
}
