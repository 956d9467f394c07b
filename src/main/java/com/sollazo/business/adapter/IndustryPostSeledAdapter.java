/*
 * Drives a list with five row types for picking industry posts: each IndustryPost's template
 * string chooses a title, selected, add, select or submit row, and getView binds the matching
 * holder. Much of the state is static and shared with the owning IndustryPostSeledActivity: the
 * last constructed adapter, the activity, the item list, and the add row's open flag and draft
 * text. Because of this, the static click listeners act on whichever adapter was built most
 * recently. The add row lets the user type a new entry, which is inserted as a select row and
 * recorded in the activity's _mAllMap, while a selected row's delete icon removes its entry from
 * both _mSelectedBean and the list. SubMit turns _mSelectedBean into profession and personmark
 * fields, sends them as a SetUserBasic request, and on success opens SearchFriendsActivity.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.bean.PublicEntityComponent.IndustryPost;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.RequestVo.RequestJsonFactory;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.haveveins.IndustryPostSeledActivity;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MapUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IndustryPostSeledAdapter extends BaseAdapter {

	/**
	 * Row view types returned by getItemViewType; they must stay within 0..4 because
	 * getViewTypeCount reports 5.
	 */
	public static final int V_ITEM_FIRST = 0;
	public static final int V_ITEM_SECOND = 1;
	public static final int V_ITEM_THIRD = 2;
	public static final int V_ITEM_FOUR = 3;
	public static final int V_ITEM_FIVE = 4;
	/**
	 * Template strings compared with IndustryPost.template to pick the row type, in the same order
	 * as the V_ITEM constants.
	 */
	public static final String V_FIRST_TYPE = "title";
	public static final String V_SECOND_TYPE = "selected";
	public static final String V_THIRD_TYPE = "add";
	public static final String V_FOUR_TYPE = "select";
	public static final String V_FIVE_TYPE = "submit";
	// 开关标识和内容
	public static IndustryPostSeledAdapter _mAdapter;
	/**
	 * Shared by every row and every instance: isAdd says whether the add row shows its edit box,
	 * and strText holds the draft text, so an add row that is bound again restores what was typed.
	 */
	public static boolean isAdd = false;
	public static String strText = "";
	/**
	 * Static so the static listeners can reach them; each new adapter overwrites them, together
	 * with _mAdapter.
	 */
	private static IndustryPostSeledActivity _mActivity;
	private static List<IndustryPost> _mListItems;
	private static final String TAG = "IndustryPostSeledAdapter";
	private Context _mContext;
	private LayoutInflater _mListContainer;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            数据源
	 */
	@SuppressWarnings("static-access") public IndustryPostSeledAdapter(
			IndustryPostSeledActivity activity, Context context,
			List<IndustryPost> data) {
		_mActivity = activity;
		_mContext = context;
		_mListContainer = LayoutInflater.from(context);// 设置布局
		_mListItems = data;
		// Registers this instance as the adapter that the static click listeners and
		// AddTextCListener operate on.
		_mAdapter = this;

	}

	/**
	 * 添加数据
	 * 
	 * @param data
	 */
	public void add(List<IndustryPost> data) {
		_mListItems.addAll(data);
		notifyDataSetChanged();// 强制动态刷新数据
	}

	/**
	 * Inserts at index and shifts later rows down; index must lie between 0 and getCount()
	 * inclusive, or List.add throws.
	 */
	public void add(IndustryPost data, Integer index) {

		_mListItems.add(index, data);

		notifyDataSetChanged();// 强制动态刷新数据
	}

	/**
	 * 更新数据
	 * 
	 * @param data
	 */
	public void update(List<IndustryPost> data) {
		// Keeps the caller's list object itself, so the delete listener's removals change that
		// same list.
		_mListItems = data;
		notifyDataSetChanged();// 强制动态刷新数据
	}

	/**
	 * 返回item的个数
	 */
	@Override public int getCount() {
		return _mListItems.size();
	}

	/**
	 * 根据item的位置返回对象
	 */
	@Override public Object getItem(int position) {
		return _mListItems.get(position);
	}

	/**
	 * 返回item的id
	 */
	@Override public long getItemId(int position) {
		return position;
	}

	@Override public int getViewTypeCount() {
		return 5;
	}

	/**
	 * Tests the template against each type string in turn; a template that matches none keeps the
	 * default 0 and is drawn as a title row. For the template "select" the fourth test matches and
	 * 3 is returned.
	 */
	@Override public int getItemViewType(int position) {
		IndustryPost enity = _mListItems.get(position);
		int type = 0;
		if (enity.template.equals(V_FIRST_TYPE)) {
			type = 0;
		}
		if (enity.template.equals(V_SECOND_TYPE)) {
			type = 1;
		}
		if (enity.template.equals(V_THIRD_TYPE)) {
			type = 2;
		}
		if (enity.template.equals(V_FOUR_TYPE)) {
			type = 3;
		}
		if (enity.template.equals(V_FIVE_TYPE)) {
			type = 4;
		}
		return type;
	}

	/**
	 * 返回view，生成每个item的视图
	 */
	@Override public View getView(final int position, View convertView,
			ViewGroup parent) {
		// Any exception while binding is only logged, and convertView is returned as it stands.
		try {
			IndustryPost enity = _mListItems.get(position);
			int type = getItemViewType(position);
			switch (type) {
			case V_ITEM_FIRST:
				ItemFirstHolder mFirstItemView;
				// Each branch inflates a view and caches a holder only when there is no view to
				// reuse; a recycled view always has the same type, since getItemViewType keeps the
				// types apart, so the cast of the tag holds.
				if (convertView == null) {
					convertView = _mListContainer.inflate(
							R.layout.list_item_industry_post_title, null);
					mFirstItemView = new ItemFirstHolder();
					mFirstItemView.mTvHintTitle = (TextView) convertView
							.findViewById(R.id.tv_hint_title);
					convertView.setTag(mFirstItemView);
				} else {
					mFirstItemView = (ItemFirstHolder) convertView.getTag();
				}
				mFirstItemView.mTvHintTitle.setText(StringUtils
						.getSpannableStr(enity.name, _mContext, R.color.red, 0));
				break;
			case V_ITEM_SECOND:
				ItemSecondHolder mSecondItemView;
				if (convertView == null) {
					convertView = _mListContainer.inflate(
							R.layout.list_item_industry_post_main, null);
					mSecondItemView = new ItemSecondHolder();
					mSecondItemView.mTvHintTitle = (TextView) convertView
							.findViewById(R.id.tv_job_title);
					mSecondItemView.mBtnIvDel = (ImageView) convertView
							.findViewById(R.id.btn_iv_del);
					mSecondItemView.mBtnIvChecked = (ImageView) convertView
							.findViewById(R.id.iv_checked);
					convertView.setTag(mSecondItemView);
				} else {
					mSecondItemView = (ItemSecondHolder) convertView.getTag();
				}
				// Selected rows share their layout with select rows, so the checkmark is hidden
				// and the delete icon shown on every bind.
				mSecondItemView.mBtnIvChecked.setVisibility(View.GONE);
				mSecondItemView.mTvHintTitle.setText(enity.name);
				mSecondItemView.mBtnIvDel.setVisibility(View.VISIBLE);
				mSecondItemView.mBtnIvDel.setOnClickListener(DelTextCListener(
						enity));
				break;
			case V_ITEM_THIRD:
				ItemThirdHolder mThirdItemView;
				if (convertView == null) {
					convertView = _mListContainer.inflate(
							R.layout.list_item_industry_post_add_btn, null);
					mThirdItemView = new ItemThirdHolder();
					mThirdItemView.mLLAddBtn = (LinearLayout) convertView
							.findViewById(R.id.ll_add_btn);
					mThirdItemView.mTvAddBtn = (TextView) convertView
							.findViewById(R.id.tv_add_btn);
					mThirdItemView.mLLContentAdd = (LinearLayout) convertView
							.findViewById(R.id.ll_content_add);
					mThirdItemView.mTvContent = (EditText) convertView
							.findViewById(R.id.tv_content);
					mThirdItemView.mLoginBtnLogin = (Button) convertView
							.findViewById(R.id.bt_btn_true);
					convertView.setTag(mThirdItemView);
				} else {
					mThirdItemView = (ItemThirdHolder) convertView.getTag();
				}
				// Visibility is reset from the static isAdd on every bind, so the add row keeps
				// its open or closed state when the list scrolls or refreshes.
				if (isAdd) {
					mThirdItemView.mLLContentAdd.setVisibility(View.VISIBLE);
					mThirdItemView.mLLAddBtn.setVisibility(View.GONE);
					mThirdItemView.mTvContent.setText(strText);
					mThirdItemView.mTvContent.setFocusable(true);
					mThirdItemView.mTvContent.requestFocus();
				} else {
					mThirdItemView.mLLContentAdd.setVisibility(View.GONE);
					mThirdItemView.mLLAddBtn.setVisibility(View.VISIBLE);

				}
				mThirdItemView.mLLAddBtn.setOnClickListener(AddBtnCListener(
						mThirdItemView.mLLAddBtn, mThirdItemView.mLLContentAdd,
						mThirdItemView.mTvContent));
				mThirdItemView.mLoginBtnLogin.setOnClickListener(AddTextCListener(
						mThirdItemView.mLLAddBtn, mThirdItemView.mLLContentAdd,
						mThirdItemView.mTvContent));
				// Copies each edit into strText, which AddTextCListener reads in place of the
				// EditText.
				mThirdItemView.mTvContent
						.addTextChangedListener(new TextWatcher() {

							@Override public void afterTextChanged(Editable s) {
							}

							@Override public void beforeTextChanged(
									CharSequence s, int start, int count,
									int after) {

							}

							@Override public void onTextChanged(
									CharSequence s, int start, int before,
									int count) {
								strText = s.toString();
							}
						});

				break;
			case V_ITEM_FOUR:
				ItemFourHolder mFourItemView;
				if (convertView == null) {
					convertView = _mListContainer.inflate(
							R.layout.list_item_industry_post_main, null);
					mFourItemView = new ItemFourHolder();
					mFourItemView.mTvHintTitle = (TextView) convertView
							.findViewById(R.id.tv_job_title);
					mFourItemView.mBtnIvDel = (ImageView) convertView
							.findViewById(R.id.btn_iv_del);
					mFourItemView.mBtnIvChecked = (ImageView) convertView
							.findViewById(R.id.iv_checked);
					convertView.setTag(mFourItemView);
				} else {
					mFourItemView = (ItemFourHolder) convertView.getTag();
				}
				// Both icons are hidden first because the view may be recycled from a row that
				// showed them; the checkmark comes back only when isShowSel is set.
				mFourItemView.mBtnIvDel.setVisibility(View.GONE);
				mFourItemView.mBtnIvChecked.setVisibility(View.GONE);
				mFourItemView.mTvHintTitle.setText(enity.name);
				if (enity.isShowSel) {
					mFourItemView.mBtnIvChecked.setVisibility(View.VISIBLE);
				}

				break;
			case V_ITEM_FIVE:
				ItemFiveHolder mFiveItemView;
				if (convertView == null) {
					convertView = _mListContainer.inflate(
							R.layout.list_item_industry_post_submit, null);
					mFiveItemView = new ItemFiveHolder();
					mFiveItemView.mBtnSubmit = (Button) convertView
							.findViewById(R.id.submit_btn);
					convertView.setTag(mFiveItemView);
				} else {
					mFiveItemView = (ItemFiveHolder) convertView.getTag();
				}
				mFiveItemView.mBtnSubmit
						.setOnClickListener(SubMitTextCListener(enity));
				break;
			}

		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return convertView;
	}

	/**
	 * Opens the add row's edit box and sets isAdd so later binds keep it open, then focuses the
	 * field and shows the soft keyboard.
	 */
	private static OnClickListener AddBtnCListener(final LinearLayout mALayout,
			final LinearLayout mTLayout, final EditText mEditText) {
		return new OnClickListener() {

			@Override public void onClick(View v) {
				mALayout.setVisibility(View.GONE);
				mTLayout.setVisibility(View.VISIBLE);
				isAdd = true;
				mEditText.setFocusable(true);
				mEditText.requestFocus();
				StringUtils.showSoftKeyBoard(_mActivity);
			}

		};
	}

	private OnClickListener AddTextCListener(final LinearLayout mALayout,
			final LinearLayout mTLayout, final EditText mEditText) {
		return new OnClickListener() {

			@Override public void onClick(View v) {
				// Checks the shared strText, so an empty draft only shows a toast and adds
				// nothing.
				if (TextUtils.isEmpty(strText)) {
					Toast.makeText(_mContext, "输入为空", Toast.LENGTH_SHORT).show();
				} else {
					try {
						// Expects the EditText to sit exactly three parents below the ListView;
						// with any other nesting the cast throws, and the exception is only
						// printed.
						ListView listView = (ListView) mEditText.getParent()
								.getParent().getParent();
						IndustryPost bean = new IndustryPost();
						bean.name = strText;
						bean.order = IndustryPost.O_FIRST;
						bean.template = V_FOUR_TYPE;
						// With more than two rows, the new entry copies the type of the
						// second-to-last row and is placed just before the last row: with 5 rows
						// it takes the type of the row at index 3 and is inserted at index 4.
						// Otherwise it gets a fixed type and goes first.
						if (_mAdapter.getCount() > 2) {
							bean.type = ((IndustryPost) _mAdapter
									.getItem(_mAdapter.getCount() - 2)).type;
							listView.setSelection(_mAdapter.getCount());
							Integer index = _mAdapter.getCount() - 1;
							_mAdapter.add(bean, index);
						} else {
							bean.type = "s2_sub_15";
							_mAdapter.add(bean, 0);
							listView.setSelection(1);
						}
						bean.subtype = "";
						bean.isShowSel = false;
						// Records the text in the activity's _mAllMap list for its type. Clearing
						// the EditText then fires the TextWatcher, which empties strText, and
						// resetting isAdd makes the next bind show the add button again.
						_mActivity._mAllMap.get(bean.type).add(strText);
						mEditText.setText("");
						listView.setSelected(true);
						isAdd = false;
						LogUtils.d("type:" + bean.type);
						StringUtils.hideSoftKeyBoard(_mActivity, v);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
	}

	/**
	 * Removes the row's entity from the activity's selection and from the shared list, then
	 * refreshes the most recently constructed adapter.
	 */
	private static OnClickListener DelTextCListener(final IndustryPost enity) {
		return new OnClickListener() {

			@Override public void onClick(View v) {
				_mActivity._mSelectedBean.remove(enity);
				_mListItems.remove(enity);
				int size = _mActivity._mSelectedBean.size();
				_mAdapter.notifyDataSetChanged();
			}

		};
	}

	private static OnClickListener SubMitTextCListener(final IndustryPost enity) {
		return new OnClickListener() {

			@Override public void onClick(View v) {
				SubMit(1);
			}

		};
	}

	/**
	 * Type 1 sends profession and personmark built from every selected name, type 2 sends only the
	 * first selected name as personmark, and any other value sends an empty field map. An empty
	 * selection shows a toast and sends nothing.
	 */
	public static void SubMit(final Integer type) {
		if (_mActivity._mSelectedBean.size() <= 0) {
			UIHelper.showToast(
					_mActivity,
					_mActivity
							.getString(R.string.h_hb_hy_nohangye));
			return;
		}
		Map<String, String> jsonData = MapUtils.newHashMap();
		String profession = "";
		String personmark = "";
		if (type == 1) {
			int count = 0;
			// Each name is split on ':' into a profession part and a personmark part: the names
			// "a:b" and "c:d" build "a c " and "b d ", which are trimmed below to "a c" and "b d".
			for (IndustryPost item : _mActivity._mSelectedBean) {
				String[] strs = item.name.split(":");
				profession += strs[0] + " ";
				personmark += strs[1] + " ";
				count++;
			}
			// 去掉末尾的空格
			jsonData.put("profession", profession.substring(0,
					profession.length() - 1));
			jsonData.put("personmark", personmark.substring(0,
					personmark.length() - 1));
		} else if (type == 2) {
			jsonData.put("personmark", _mActivity._mSelectedBean.get(0).name);
		}
		RequestVo vo = new RequestVo();
		// context is assigned on the RequestVo class, not on the vo instance.
		RequestVo.context = _mActivity;
		RequestJsonFactory factory = new RequestJsonFactory();
		factory.setMethod("SetUserBasic");
		// Positional parameters for SetUserBasic: a fixed version string, the app constant, the
		// device IMEI, the platform, the app token, the user id and the field map encoded as JSON.
		factory.setParams(new Object[] { "6.0", Constants.APP,
				_mActivity.getDeviceInfo().mIMEI, "android",
				StringUtils.getAppToken(_mActivity),
				StringUtils.getUid(_mActivity), GsonUtils.toJson(jsonData) });
		vo.requestJsonFactory = factory;
		_mActivity.getDataFromServer(vo, new DataCallback<String>() {

			@Override public void processData(String jsonObject,
					boolean paramBoolean) {
				try {
					// A missing or non-boolean result counts as false and shows the save-error
					// toast; a reply that isn't valid JSON is only logged.
					boolean res = JSONUtils.getBoolean(new JSONObject(
							jsonObject), "result", false);
					if (res) {
						if (type == 1) {
							UIHelper.showToast(
									_mActivity,
									_mActivity
											.getString(R.string.h_hb_hy_save_suc));
							String world = "";
							Iterator<IndustryPost> iterator = _mActivity._mSelectedBean
									.iterator();
							// Only the first selected item's profession part becomes the search
							// title and key for SearchFriendsActivity, after which the picker
							// activity finishes.
							if (iterator.hasNext()) {
								IndustryPost item = iterator.next();
								world = item.name
										.split(":")[0];
							}
							Intent intent = new Intent(_mActivity,
									SearchFriendsActivity.class);
							intent.putExtra("title", world);
							intent.putExtra("type", "user").putExtra("key", world);
							intent.putExtra("from", "super");
							_mActivity.startActivity(intent);
							_mActivity.finish();
						}
						// Clears the selection after any successful save, including type 2, which
						// shows no toast and stays on screen.
						_mActivity._mSelectedBean.clear();
					} else {
						UIHelper.showToast(
								_mActivity,
								_mActivity
										.getString(R.string.h_hb_hy_save_err));
					}
				} catch (Exception e) {
					LogUtils.e("jsonObject:" + jsonObject + "|"
							+ e.getMessage());
				}
			}
		});
	}

	/**
	 * View holders kept in each row's tag, one for each row type; ItemSecondHolder and
	 * ItemFourHolder wrap the same layout.
	 */
	public static class ItemFirstHolder {

		public TextView mTvHintTitle;

	}

	public static class ItemSecondHolder {

		public ImageView mBtnIvDel;
		public ImageView mBtnIvChecked;
		public TextView mTvHintTitle;

	}

	public static class ItemThirdHolder {
		public TextView mTvAddBtn;
		public LinearLayout mLLAddBtn;
		public Button mLoginBtnLogin;
		public LinearLayout mLLContentAdd;
		public EditText mTvContent;
	}

	public static class ItemFourHolder {

		public ImageView mBtnIvDel;
		public ImageView mBtnIvChecked;
		public TextView mTvHintTitle;

	}

	public static class ItemFiveHolder {

		public Button mBtnSubmit;

	}

}
