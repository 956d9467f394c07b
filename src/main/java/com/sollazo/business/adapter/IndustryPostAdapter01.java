/*
 * Renders a list of industry and post rows, drawing each row with one of five layouts picked from
 * its template string: title, selected entry, add box, selectable entry or submit button. Row
 * views are reused through one holder class per layout, which is stored in the view tag. The list,
 * the activity, the adapter itself, the add-box flag and the typed text are all static, so the
 * static click listeners and SubMit can insert rows, delete rows and refresh the list. SubMit
 * reads the activity's static selection, sends it to the server as SetUserBasic, and on a type 1
 * success opens the friend search and closes the activity.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.haveveins.IndustryPostActivity01;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MapUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 绑定行业岗位 选择
 * 自定义Adapter
 * 
 */
public class IndustryPostAdapter01 extends BaseAdapter {
	private static final String TAG = "IndustryPostSeledAdapter";
	
	/**
	 * title 标题
	 */
	public static final String V_FIRST_TYPE = "title";
	
	/**
	 * selected 已经选择 
	 */
	public static final String V_SECOND_TYPE = "selected";
	
	/**
	 * add 添加 
	 */
	public static final String V_THIRD_TYPE = "add";
	
	/**
	 * select 选择 
	 */
	public static final String V_FOUR_TYPE = "select";
	
	/**
	 * submit 提交 
	 */
	public static final String V_FIVE_TYPE = "submit";
	
	/**
	 * V_ITEM_FIRST 标题 
	 */
	public static final int V_ITEM_FIRST = 0; 
	
	/**
	 * V_ITEM_SECOND 已经选择 
	 */
	public static final int V_ITEM_SECOND  = 1;
	
	/**
	 * V_ITEM_THIRD 增加
	 */
	public static final int V_ITEM_THIRD  = 2;
	
	/**
	 * V_ITEM_FOUR 选择 
	 */
	public static final int V_ITEM_FOUR  = 3;
	
	/**
	 * V_ITEM_FIVE 提交 
	 */
	public static final int V_ITEM_FIVE  = 4;
	
	/**
	 * _mContext 上下文对象 
	 */
	private Context _mContext;
	
	/**
	 * _mListItems 列表数据对象 
	 */
	private static List<PublicEntityComponent.IndustryPost> _mListItems;

	/**
	 * _mListContainer 列表容器对象 
	 */
	private LayoutInflater _mListContainer;

	/**
	 * isAdd 是否点击增加 
	 */
	public static boolean isAdd = false; 
	
	/**
	 * strText 增加文字 
	 */
	public static String strText = "";
	
	/**
	 * _mActivity Activity 
	 */
	private static IndustryPostActivity01 _mActivity;
	
	/**
	 * _mAdapter Adapter 
	 */
	public static IndustryPostAdapter01 _mAdapter;
	
	/**
	 * 增加
	 */
	public void add(List<PublicEntityComponent.IndustryPost> mDatas){
		// Appends to the same list object given to the constructor or to update, so the caller's
		// list grows too; notifyDataSetChanged then redraws the ListView.
		_mListItems.addAll(mDatas);
		notifyDataSetChanged();
	}
	
	/**
	 * 增加
	 */
	public void add(PublicEntityComponent.IndustryPost mDatas,Integer idx){
		// idx must lie in 0..size; List.add shifts the row at idx and every later row down by one,
		// e.g. idx 4 in a 5-row list moves the old last row to index 5.
		_mListItems.add(idx,mDatas);
		notifyDataSetChanged();
	}
	
	/**
	 * 更新
	 */
	public void update(List<PublicEntityComponent.IndustryPost> mDatas){
		// Stores the reference without copying, so later add calls change mDatas itself.
		_mListItems = mDatas;
		notifyDataSetChanged();
	}
	
	/**
	 * IndustryPostAdapter01 构造函数
	 * @param activity 
	 * @param context 
	 * @param listItems datas
	 */
	public IndustryPostAdapter01(IndustryPostActivity01 activity, Context context, List<PublicEntityComponent.IndustryPost> listItems) {
		// Every field except _mContext and the inflater is static, so building a second adapter
		// repoints the static listeners and SubMit at the newest activity, list and adapter.
		_mActivity = activity;
		_mContext = context;
		_mListContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		_mListItems = listItems;
		// This static self-reference lets the static click listeners insert rows and refresh
		// without being given an adapter instance.
		_mAdapter = this;
	}

	@Override
	public int getCount() {
		return _mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return _mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
        // Must equal the number of V_ITEM_* values (0 to 4). ListView keeps one recycle pool per
        // type, so a convertView passed to getView always came from a row of the same type, and
        // its tag casts to the matching holder.
        return 5;
    }
	
	@Override
	public int getItemViewType(int position) {
		// Each if compares the template with one constant. A template that matches none keeps the
		// default 0 and is drawn as a title. template must be non-null, because equals is called
		// on it.
		PublicEntityComponent.IndustryPost _mBean = _mListItems.get(position);
		int _mIntT = V_ITEM_FIRST;
		if(_mBean.template.equals(V_FIRST_TYPE)) {
			// title 标题
			_mIntT = V_ITEM_FIRST;
		} 
		if(_mBean.template.equals(V_SECOND_TYPE)) {
			// 第二类型
			_mIntT = V_ITEM_SECOND;
		} 
		if(_mBean.template.equals(V_THIRD_TYPE)) {
			// 第三类型
			_mIntT = V_ITEM_THIRD;
		} 
		if(_mBean.template.equals(V_FOUR_TYPE)) {
			// 第四类型
			_mIntT = V_ITEM_FOUR;
		} 
		if(_mBean.template.equals(V_FIVE_TYPE)) {
			// 第五类型
			_mIntT = V_ITEM_FIVE;
		} 
		return _mIntT;
	}
	
	@Override
	public View getView(int _mInt, View convertView, ViewGroup parent) {
		// Any exception while binding, including a failed holder cast, is logged, and the
		// convertView as it stands (possibly null or half bound) is returned.
		try {
			PublicEntityComponent.IndustryPost mBean = _mListItems.get(_mInt);
			int _mTempInt = getItemViewType(_mInt);
			switch (_mTempInt) {
				// 第0类型
				case V_ITEM_FIRST:
					ItemFirstHolder mFirstItemView = null;
					// Inflates and looks up child views only for a new row; a recycled row reuses
					// the holder stored in its tag.
					if (convertView == null) {
						// 获取list_item布局文件的视图
						convertView = _mListContainer.inflate(R.layout.list_item_industry_post_title, null);
						
						mFirstItemView = new ItemFirstHolder();
						
						// 获取控件对象
						mFirstItemView.mTvHintTitle = (TextView) convertView.findViewById(R.id.tv_hint_title);
						
						// 设置控件集到convertView
						convertView.setTag(mFirstItemView);
					}else {
						mFirstItemView = (ItemFirstHolder)convertView.getTag();
					}
					// 设置标题
					mFirstItemView.mTvHintTitle.setText(StringUtils.getSpannableStr(mBean.name,_mContext,R.color.red, 0));
					break;
				// 第1类型
				case V_ITEM_SECOND:
					ItemSecondHolder mSecondItemView = null;
					if (convertView == null) {
						// 获取list_item布局文件的视图
						convertView = _mListContainer.inflate(R.layout.list_item_industry_post_main, null);
						mSecondItemView = new ItemSecondHolder();
     					// 获取控件对象
						mSecondItemView.mTvHintTitle = (TextView) convertView.findViewById(R.id.tv_job_title);
						mSecondItemView.mBtnIvDel = (ImageView) convertView.findViewById(R.id.btn_iv_del);
						mSecondItemView.mBtnIvChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
						// 设置控件集到convertView
						convertView.setTag(mSecondItemView);
					}else {
						mSecondItemView = (ItemSecondHolder)convertView.getTag();
					}
					// Uses the same layout as type 3 rows, but here the delete icon shows and the
					// check mark is hidden.
					mSecondItemView.mBtnIvChecked.setVisibility(View.GONE);
					// 设置标题
					mSecondItemView.mTvHintTitle.setText(mBean.name);
					mSecondItemView.mBtnIvDel.setVisibility(View.VISIBLE);
					// A new listener on every bind captures the current bean, so a recycled row
					// deletes the item it now shows and not the one it first showed.
					mSecondItemView.mBtnIvDel.setOnClickListener(DelTextCListener(mBean));
					break;
				// 第2类型
				case V_ITEM_THIRD:
					ItemThirdHolder mThirdItemView = null;
					if (convertView == null) {
						// 获取list_item布局文件的视图
						convertView = _mListContainer.inflate(R.layout.list_item_industry_post_add_btn, null);
						mThirdItemView = new ItemThirdHolder();
     					// 获取控件对象
						mThirdItemView.mLLAddBtn = (LinearLayout) convertView.findViewById(R.id.ll_add_btn);
						mThirdItemView.mTvAddBtn = (TextView) convertView.findViewById(R.id.tv_add_btn);
						mThirdItemView.mLLContentAdd = (LinearLayout) convertView.findViewById(R.id.ll_content_add);
						mThirdItemView.mTvContent = (EditText) convertView.findViewById(R.id.tv_content);
						mThirdItemView.mLoginBtnLogin  = (Button)convertView.findViewById(R.id.bt_btn_true);
						// 设置控件集到convertView
						convertView.setTag(mThirdItemView);
					}else {
						mThirdItemView = (ItemThirdHolder)convertView.getTag();
					}
					// isAdd and strText are static, so an open input box and its typed text come
					// back when notifyDataSetChanged or scrolling redraws this row.
					if(isAdd){
						mThirdItemView.mLLContentAdd.setVisibility(View.VISIBLE);
						mThirdItemView.mLLAddBtn.setVisibility(View.GONE);
						// 设置标题
						mThirdItemView.mTvContent.setText(strText);
						mThirdItemView.mTvContent.setFocusable(true);
						mThirdItemView.mTvContent.requestFocus();
					} else {
						mThirdItemView.mLLContentAdd.setVisibility(View.GONE);
						mThirdItemView.mLLAddBtn.setVisibility(View.VISIBLE);
					}
					// Both listeners get this row's own layouts and EditText, so the click
					// handlers can switch the add button and the input box directly.
					mThirdItemView.mLLAddBtn.setOnClickListener(AddBtnCListener(mThirdItemView.mLLAddBtn,mThirdItemView.mLLContentAdd,mThirdItemView.mTvContent));
					mThirdItemView.mLoginBtnLogin.setOnClickListener(AddTextCListener(mThirdItemView.mLLAddBtn,mThirdItemView.mLLContentAdd,mThirdItemView.mTvContent));
					// Copies every edit into strText, which AddTextCListener reads as the new
					// row's name; a watcher is added on each bind.
					mThirdItemView.mTvContent.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							strText = s.toString();
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}
						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					break;
				// 第3类型
				case V_ITEM_FOUR:
					ItemFourHolder mFourItemView = null;
					if (convertView == null) {
						// 获取list_item布局文件的视图
						convertView = _mListContainer.inflate(R.layout.list_item_industry_post_main, null);
						mFourItemView = new ItemFourHolder();
						// 获取控件对象
						mFourItemView.mTvHintTitle = (TextView) convertView.findViewById(R.id.tv_job_title);
						mFourItemView.mBtnIvDel = (ImageView) convertView.findViewById(R.id.btn_iv_del);
						mFourItemView.mBtnIvChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
						// 设置控件集到convertView
						convertView.setTag(mFourItemView);
					}else {
						mFourItemView = (ItemFourHolder)convertView.getTag();
					}
					// Both icons are hidden first, so a recycled row doesn't keep the check mark
					// of the item it showed before; the mark comes back only when isShowSel is
					// true.
					mFourItemView.mBtnIvDel.setVisibility(View.GONE);
					mFourItemView.mBtnIvChecked.setVisibility(View.GONE);
					// 设置标题
					mFourItemView.mTvHintTitle.setText(mBean.name);
					if (mBean.isShowSel) {
						mFourItemView.mBtnIvChecked.setVisibility(View.VISIBLE);
					}
					break;
				// 第4类型
				case V_ITEM_FIVE:
					ItemFiveHolder mFiveItemView = null;
					if (convertView == null) {
						// 获取list_item布局文件的视图
						convertView = _mListContainer.inflate(R.layout.list_item_industry_post_submit, null);
						
						mFiveItemView = new ItemFiveHolder();
     					// 获取控件对象
						mFiveItemView.mBtnSubmit = (Button) convertView.findViewById(R.id.submit_btn);
						
						// 设置控件集到convertView
						convertView.setTag(mFiveItemView);
					}else {
						mFiveItemView = (ItemFiveHolder)convertView.getTag();
					}
					// A click submits with type 1.
					mFiveItemView.mBtnSubmit.setOnClickListener(SubMitTextCListener(mBean));
					break;
			}   
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return convertView;
	}
	
	/**
	 * 增加点击事件
	 * @param mALayout LinearLayout 对象
	 * @param mTLayout LinearLayout 对象 
	 * @param mEditText EditText 对象
	 * @return OnClickListener
	 */
    private static View.OnClickListener AddBtnCListener(final LinearLayout mALayout,final LinearLayout mTLayout,final EditText mEditText) { 
        return new View.OnClickListener() { 
            @Override 
            public void onClick(View v) { 
            	// Replaces the add button with the input box; setting isAdd keeps the box open
            	// when the row is redrawn.
            	mALayout.setVisibility(View.GONE);
            	mTLayout.setVisibility(View.VISIBLE);
            	isAdd = true;
            	mEditText.setFocusable(true);
            	mEditText.requestFocus();
            	// 打开软键盘
				StringUtils.showSoftKeyBoard(_mActivity);
            } 
        }; 
    }
    
    /**
	 * 增加点击事件
	 * @param mALayout LinearLayout 对象
	 * @param mTLayout LinearLayout 对象 
	 * @param mEditText EditText 对象
	 * @return OnClickListener
	 */
    private static View.OnClickListener AddTextCListener(final LinearLayout mALayout,final LinearLayout mTLayout,final EditText mEditText) { 
        return new View.OnClickListener() { 
            @Override
            public void onClick(View v) { 
            	try {
					// Reaches the ListView by going up exactly three parent levels from the
					// EditText, so this depends on how the row layout nests it; any other nesting
					// makes the cast throw, and the catch swallows that.
					ListView listView = (ListView)mEditText.getParent().getParent().getParent();
					PublicEntityComponent.IndustryPost bean = new PublicEntityComponent.IndustryPost();
					bean.name = strText;
					bean.order = PublicEntityComponent.IndustryPost.O_FIRST;
					// The new row is drawn as a selectable type 3 row.
					bean.template = V_FOUR_TYPE;
					// With more than two rows, the new row takes the type of the row before the
					// last and is inserted just before the last row. E.g. count 5 copies the type
					// from index 3 and inserts at index 4, pushing the old last row to 5.
					// setSelection(count) runs before the insert.
					if(_mAdapter.getCount() > 2){
						bean.type = ((PublicEntityComponent.IndustryPost) _mAdapter.getItem(_mAdapter.getCount() - 2)).type;
						listView.setSelection(_mAdapter.getCount());
						Integer idx = _mAdapter.getCount() - 1;
						_mAdapter.add(bean,idx);
					} else {
						// With two or fewer rows, the new row gets a fixed type and goes to the
						// top, and the list scrolls to position 1.
						bean.type = "s2_sub_15";
						_mAdapter.add(bean, 0);
						listView.setSelection(1);
					}
					// These are set after the insert. The list holds this same object, so they
					// take effect at the next getView.
					bean.subtype = "";
					bean.isShowSel = false;
					// The activity's map must already hold a collection for bean.type. Otherwise
					// this throws, the row stays inserted, and the catch skips the clearing, the
					// isAdd reset and the keyboard hiding below.
					_mActivity._mAllMap.get(bean.type).add(strText);
					
					// setText fires the TextWatcher, which resets strText as well.
					mEditText.setText("");
					listView.setSelected(true);
	            	isAdd = false;
					LogUtils.d("type:" + bean.type);
					// 隐藏软键盘
					StringUtils.hideSoftKeyBoard(_mActivity,v);
				} catch (Exception e) {
					e.printStackTrace();
				}
            } 
        }; 
    }
    
    /**
     * 删除点击事件
	 * @param _mBean PublicEntityComponent.IndustryPost 对象
	 * @return OnClickListener
	 */
    private static View.OnClickListener DelTextCListener(final PublicEntityComponent.IndustryPost _mBean) { 
        return new View.OnClickListener() { 
            @Override 
            public void onClick(View v) { 
		     	// 清除
		     	IndustryPostActivity01._mSelectedBean.remove(_mBean);
		     	_mListItems.remove(_mBean);
		     	IndustryPostActivity01._mSelectedBean.size();
		     	_mAdapter.notifyDataSetChanged();
		     	
            } 
        }; 
    }
    
    /**
     * 提交 点击事件
	 * @param bean PublicEntityComponent.IndustryPost 对象 
     * @return OnClickListener
	 */
    private static View.OnClickListener SubMitTextCListener(final PublicEntityComponent.IndustryPost bean) { 
        return new View.OnClickListener() { 
            @Override 
            public void onClick(View v) { 
				// The bean isn't read; SubMit works from the activity's selection.
				SubMit(1);
            }
        }; 
    }
    
    /**
     * 提交
     * @param vInt 提交类型
     */
    public static void SubMit(final Integer vInt){
		// An empty selection only shows a toast and sends nothing.
		if(IndustryPostActivity01._mSelectedBean.size() <= 0) {
			// 未选择行业
			UIHelper.showToast(_mActivity, _mActivity.getString(R.string.h_hb_hy_nohangye));
		} else {
			// 转换Json 参数 
			Map<String, String> jsonData = MapUtils.newHashMap();
			
	        String profession = "";
	        String personmark = "";
			// For type 1, each selected name must contain a colon: the part before it goes to
			// profession and the part after it to personmark, each joined by spaces, and substring
			// drops the trailing space. E.g. IT:Engineer and Finance:Analyst give profession "IT
			// Finance" and personmark "Engineer Analyst". Text after a second colon is ignored. A
			// name without a colon throws here, outside any catch.
			if(vInt == 1) {
				int count = 0;
				for(PublicEntityComponent.IndustryPost item : IndustryPostActivity01._mSelectedBean) {
			      	String[] strs = item.name.split(":");
			    	profession += strs[0] + " ";
			    	personmark += strs[1] + " ";
			    	count++;
			    }
				 jsonData.put("profession", profession.substring(0, profession.length() - 1));
				 jsonData.put("personmark", personmark.substring(0, personmark.length() - 1));
			} else if(vInt == 2) {
				// Type 2 sends the first selected name whole as personmark; any other vInt sends
				// an empty map.
				jsonData.put("personmark", IndustryPostActivity01._mSelectedBean.get(0).name);
			}
			
		    RequestVo vo = new RequestVo();
			vo.context = _mActivity;
			RequestVo.RequestJsonFactory requestJsonFactory=new RequestVo.RequestJsonFactory();
	        requestJsonFactory.setMethod("SetUserBasic");
	        // The parameters are positional: version, app constant, device IMEI, platform, token,
	        // user id, then the JSON of jsonData.
	        requestJsonFactory.setParams(new Object[]{"6.0",Constants.APP,_mActivity.getDeviceInfo().mIMEI, "android",StringUtils.getAppToken(_mActivity),StringUtils.getUid(_mActivity), GsonUtils.toJson(jsonData)});
		    vo.requestJsonFactory = requestJsonFactory;
			_mActivity.getDataFromServer(vo, new BaseActivity.DataCallback<String>() { 
	    		@Override
	    		public void processData(String jsonObject, boolean paramBoolean){
	    			try {
				    	JSONObject root = new JSONObject(jsonObject);
				    	// The third argument is the fallback when result can't be read, so such a
				    	// response counts as a failure.
				    	boolean mIsCode = JSONUtils.getBoolean(root, "result", false);
				    	if(mIsCode){
				    		// On a type 1 success, only the profession part of the first selected
				    		// item is used, as both the search title and the key. The selection is
				    		// cleared after any successful save, whether type 1 or 2.
				    		if(vInt == 1) {
				    			// 成功
				    			UIHelper.showToast(_mActivity, _mActivity.getString(R.string.h_hb_hy_save_suc));
				    			String world = "";
				    			for(PublicEntityComponent.IndustryPost item : IndustryPostActivity01._mSelectedBean) {
							      	String[] strs = item.name.split(":");
							      	world = strs[0];
							      	break;
							    }
				    			Intent intent = new Intent(_mActivity,SearchFriendsActivity.class);
				    			intent.putExtra("title",world);
				    			intent.putExtra("type","user").putExtra("key",world);
				    			// 设置行业过滤
						    	intent.putExtra("from","super");
				    			_mActivity.startActivity(intent);
				    			_mActivity.finish();
					    	}
				    		// 清除 
				    		 IndustryPostActivity01._mSelectedBean.clear();
				    	} else {
				    		// 失败
				    		 UIHelper.showToast(_mActivity, _mActivity.getString(R.string.h_hb_hy_save_err));
				    	}
	    			} catch (Exception e) {
	    				// Parse errors are logged together with the raw response.
	    				LogUtils.e("jsonObject:" + jsonObject + "|" + e.getMessage());
	    			}
	    		}
	    	});
		}
    }
    
	/**
	 * Holds the view for title rows (type 0), whose text is drawn in red.
	 */
	public static class ItemFirstHolder {
		/**
		 * 提示标题
		 */
		public TextView mTvHintTitle;
	}
	
	/**
	 * Holds the views for selected rows (type 1): the name, a delete icon and a check mark.
	 */
	public static class ItemSecondHolder {
		/**
		 * 提示标题
		 */
		public TextView mTvHintTitle;
		
		/**
		 * 删除
		 */
	 	public ImageView mBtnIvDel;
	 	
	 	/**
		 * 是否选择
		 */
		public ImageView mBtnIvChecked;
	}
	
	/**
	 * Holds the views for the add row (type 2): the add button area, the input area, the field for
	 * the new name and the confirm button.
	 */
	public static class ItemThirdHolder {
		/**
		 * 添加
		 */
		public LinearLayout mLLAddBtn;
		
		/**
		 * 添加
		 */
		public LinearLayout mLLContentAdd;
		
		/**
		 * 提示标题
		 */
		public TextView mTvAddBtn;
		
		/**
		 * 输入内容
		 */
		public EditText mTvContent;
		
		/**
		 * 确认 
		 */
		public Button mLoginBtnLogin;
	}
	
	/**
	 * Holds the views for selectable rows (type 3). They use the same layout as type 1 rows but
	 * show only the check mark, when isShowSel is true.
	 */
	public static class ItemFourHolder {
		/**
		 * 提示标题
		 */
		public TextView mTvHintTitle;
		
		/**
		 * 删除
		 */
	 	public ImageView mBtnIvDel;
	 	
	 	/**
		 * 是否选择
		 */
		public ImageView mBtnIvChecked;
		
	}
	
	/**
	 * Holds the button of the submit row (type 4).
	 */
	public static class ItemFiveHolder {
		/**
		 * submit 提交 
		 */
		public Button mBtnSubmit;
	}
}
