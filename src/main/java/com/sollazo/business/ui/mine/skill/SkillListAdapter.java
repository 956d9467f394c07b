/*
 * Binds skill rows for MySkillActivity and sends row actions to the server: delete, set main skill
 * and, on other users' lists, a tag row. Each server call goes through activity.requestData, and
 * on success it calls MySkillActivity.loadSkills, which refreshes rows through setItems. Row
 * widgets carry state through view tags: the toggle holds the checkbox, the checkbox holds the id
 * TextView, and that TextView holds the skill id as text. Owner mode, when target equals
 * BaseActivity.deviceId, shows the main-skill controls and the owner footer; otherwise one extra
 * row shows tags.
 */
package com.sollazo.business.ui.mine.skill;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.ui.mine.skill.MySkillListBean.SkillListItem;
import com.sollazo.business.ui.supercard.BlurActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.MyLinkedView;
import com.sollazo.business.widget.ToastHelper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SkillListAdapter extends BaseAdapter {

    /**
     * Must be a MySkillActivity, because the request callbacks cast it to call loadSkills.
     */
    BaseActivity activity;
    /**
     * Created on the first delete prompt and reused for later ones.
     */
    Dialog dialog;
    private LayoutInflater inflater;
    private ArrayList<SkillListItem> items = new ArrayList<SkillListItem>();
    String target;

	/**
	 * Tags given by the three-argument constructor. When non-empty, showTagPicker uses them
	 * instead of requesting meettag.
	 */
	private ArrayList<String> tags=new ArrayList<>();
	/**
	 * Without tags, the tag row requests its tags from the server each time it is built.
	 */
	public SkillListAdapter(BaseActivity activity, String target) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.target = target;
	}


	public SkillListAdapter(BaseActivity activity, String target,ArrayList<String> tags) {
		System.out.println("dddddddddddddd");
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.target = target;
		this.tags=tags;
	}
    /**
     * Posts the skill id as a Double to topicdelete. The list reloads only when the response
     * passes BaseParser.isSuccess and its success field is above zero. A zero success field or a
     * JSONException shows the failure toast, and a response failing isSuccess shows nothing.
     */
    private void deleteSkill(double tid) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, Object> map = new HashMap<>();
        requestVo.requestUrl = (new StringBuilder()).append(URLs.tempBase).append("topicdelete").toString();
        map.put("apptoken", BaseActivity.channelId);
        map.put("uid", StringUtils.getUid(activity));
        map.put("tid", Double.valueOf(tid));
        map.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = map;
        activity.requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String result, boolean flag) {
                try {
                    if (BaseParser.isSuccess(result)) {
					    if (Integer.valueOf(JSONUtils.getInt(result, "success", 0)).intValue() > 0) {
                            ((MySkillActivity) activity).loadSkills();
                        } else {
                            ToastHelper.makeToastText(activity, "删除技能失败！", Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException v) {
                    ToastHelper.makeToastText(activity, "删除技能失败！", Toast.LENGTH_LONG).show();
                    v.printStackTrace();
                }
            }
        });
	}

	/**
	 * With preset tags the view is filled at once. Otherwise it requests meettag and fills the
	 * view from the data array when the response text contains "success":1; that check is made
	 * whether or not the call reported success. getView calls this each time the tag row is built,
	 * so each build without preset tags sends a new request.
	 */
	private void showTagPicker(final MyLinkedView linkedView) {
		if(tags!=null&&tags.size()>0){
			System.out.println("rrrrrrrrrrrrrrrrrrrrrrr");
			new BlurActivity().populateTags(activity, linkedView, tags, target);

		}else {
			RequestVo requestVo = new RequestVo();
			requestVo.requestUrl = URLs.tempBase+"meettag";
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("apptoken", StringUtils.getAppToken(activity));
			params.put("uid", StringUtils.getUid(activity));
			params.put("client_info", RequestVo.getClientInfos());
			requestVo.requestDataMap = params;
			activity.requestData(requestVo, new DataCallback<String>() {
				@Override
				public void onResult(String date, boolean isSuccess) {
					ArrayList<String> emptyList = new ArrayList<String>();
					if (isSuccess) {
						if (date != null && date.contains("\"success\":1")) {
							MySkillActivity.ChooseTopic infos = GsonUtils.fromJson(date, MySkillActivity.ChooseTopic.class);
							if (infos == null){
								return;
							}
							if (infos.data != null) {
								ArrayList<String> alist = infos.data;
								BlurActivity blurActivity = new BlurActivity();
								blurActivity.populateTags(activity, linkedView, alist, target);
							}
						}
					} else {
						if (date != null && date.contains("\"success\":1")) {
							MySkillActivity.ChooseTopic infos = GsonUtils.fromJson(date, MySkillActivity.ChooseTopic.class);
							// only an empty tag list is skipped here
							if (emptyList.equals(infos.data)) {
								return;
							}
							ArrayList<String> alist = infos.data;
							BlurActivity blurActivity = new BlurActivity();
							blurActivity.populateTags(activity, linkedView, alist, target);
						}
					}
				}
			}, true);
		}

	}

    /**
     * id is the text form of a double id, e.g. "12.0". A response containing "success":1 reloads
     * the list, so every row is rebound with the new is_main values. Other responses leave the
     * styling that updateMainState already applied.
     */
    private void setMainSkill(String id) {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = (new StringBuilder()).append(URLs.tempBase).append("setmainskill").toString();
        HashMap<String, Object> map = new HashMap<>();
        map.put("apptoken", BaseActivity.channelId);
        map.put("uid", BaseActivity.deviceId);
        map.put("id", id);
        map.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = map;
        activity.requestData(requestVo, new DataCallback<String>() {

            @Override
            public void onResult(String str, boolean isSuccess) {
                if (str != null && str.contains("\"success\":1")) {
                    ((MySkillActivity) activity).loadSkills();
                }
            }
        });
    }

    /**
     * Restyles the row at once. Only a check sends setMainSkill; an uncheck just restyles.
     */
    final void updateMainState(boolean ischeck, CompoundButton view, TextView tag,String id) {
        styleMainState(ischeck, view, tag);
        if (ischeck) {
            setMainSkill(id);
        }
    }

    /**
     * tag is the row's id TextView, which also serves as the label beside the checkbox. Checked
     * uses the main-skill background and label; unchecked uses the set-as-main ones.
     */
    private void styleMainState(boolean ischeck, CompoundButton view, TextView tag) {
        if (ischeck) {
            view.setBackgroundResource(R.drawable.bg_skill_ismain_bg);
            tag.setText("主推技能");
            tag.setTextColor(activity.getResources().getColor(R.color.buyed_item_text_color));
        } else {
            view.setBackgroundResource(R.drawable.bg_skill_change_ismain_bg);
            tag.setText("设为主推");
            tag.setTextColor(activity.getResources().getColor(R.color.skill_change_ismain_bg_txt));
        }
    }

/**
 * tid is the string form of a double id and is parsed back before deleting, e.g. "12.0" to 12.0.
 * Both buttons dismiss the shared dialog; the positive one sends the delete first.
 */
private void showDeleteDialog(final String tid) {
        View view = inflater.inflate(R.layout.simple_dialog_layout, null);
        view.findViewById(R.id.dialog_pos_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteSkill(Double.parseDouble(tid));
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
		((TextView) view.findViewById(R.id.dialog_text)).setText("确定要删除该技能吗？");
		// The reused dialog gets a new content view each time, so its buttons always act on the
		// latest tid.
		if (dialog == null) {
			dialog = new Dialog(activity, R.style.CommonDialog);
		}
		dialog.setContentView(view);
		dialog.show();
	}

	public void addItems(List<SkillListItem> skills) {
		items.addAll(skills);
		notifyDataSetChanged();
	}

	/**
	 * Replaces all rows; addItems appends and notifies, so its one notify covers both steps.
	 */
	public void setItems(List<SkillListItem> skills) {
		items.clear();
		addItems(skills);
	}

	// lists of other users get one extra row for the tags
	@Override
	public int getCount() {
		return target.equals(BaseActivity.deviceId) ? items.size() : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;
		// Type 0 rows reuse convertView through a ViewHolder. Type 1, the tag row, is inflated
		// fresh on every call.
		switch (getItemViewType(position)) {
		case 0:
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_skill_list, null);
				holder.cover = (FrescoImageView) convertView.findViewById(R.id.skill_item_row_cover);
				holder.title=(TextView)convertView.findViewById(R.id.skill_item_row_title);
				holder.price=(TextView)convertView.findViewById(R.id.skill_item_row_price);
				holder.id=(TextView)convertView.findViewById(R.id.skill_item_row_id);
				holder.detail=(TextView)convertView.findViewById(R.id.skill_item_row_detail);
				holder.delete=(TextView)convertView.findViewById(R.id.skill_item_row_delete);
				holder.mainCheck=(CheckBox)convertView.findViewById(R.id.skill_item_row_ismain_check);
				holder.mainRow=(LinearLayout)convertView.findViewById(R.id.skill_item_row_ismain_container);
				holder.mainToggle=(LinearLayout)convertView.findViewById(R.id.skill_item_row_ismain_trigger);
				holder.ownerFooter=convertView.findViewById(R.id.skill_item_row_footer_owner);
				holder.priceTag=(TextView)convertView.findViewById(R.id.skill_item_row_price_tag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SkillListItem item = items.get(position);
			if (InfoMethod.isValidString(item.cover)) {
				FrescoImageHelper.getImage(item.cover, holder.cover);
			}
			holder.title.setText(item.title);
			// A price above zero is formatted and the price tag shown. Zero or less shows a fixed
			// free label and hides the tag.
			if (item.price > 0) {
				holder.price.setText(StringUtils.formatMoney(item.price));
				holder.priceTag.setVisibility(View.VISIBLE);
			} else {
				holder.priceTag.setVisibility(View.GONE);
				holder.price.setText("免费");
			}
			// Wires the tag chain read by the listeners below: checkbox to id TextView, and id
			// TextView to the id text, e.g. 12.0 stored as "12.0".
			holder.mainCheck.setTag(holder.id);
			holder.id.setTag(item.id + "");
			// The main skill is shown checked and is made non-clickable; binding only restyles.
			holder.mainCheck.setOnCheckedChangeListener(null);
			holder.mainCheck.setChecked(item.is_main == 1.0D ? true : false);
			holder.mainCheck.setClickable(item.is_main == 1.0D ? false : true);
			styleMainState(item.is_main == 1.0D, holder.mainCheck, holder.id);
			// A user check arrives here and goes to updateMainState, with the id read back through
			// the tag chain.
			holder.mainCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                TextView mSkillId = (TextView) buttonView.getTag();
	                if (null != mSkillId) {
	                    String skillId = (String) mSkillId.getTag();
                        updateMainState(isChecked, buttonView, mSkillId,skillId);
                    }
				}
			});
        // The wider toggle area flips the checkbox only while it is clickable, so tapping the
        // current main skill does nothing.
        holder.mainToggle.setTag(holder.mainCheck);
        holder.mainToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox ischeck = (CheckBox) v.getTag();
                if (null != ischeck) {
                    TextView tag = (TextView) ischeck.getTag();
					if (tag != null) {
						String skillId = (String) tag.getTag();
						boolean isCheckFlag = ischeck.isChecked();
						// Changing the checked state fires the checked-change listener above
						// with the new state.
						if (ischeck.isClickable()) {
							ischeck.setChecked(!isCheckFlag);
						}
					}
                }

            }
        });
        // target is fixed per adapter, so the visibility set here stays correct on recycled rows.
        if (!target.equals(BaseActivity.deviceId)) {
            holder.mainRow.setVisibility(View.GONE);
        } else {
            holder.ownerFooter.setVisibility(View.VISIBLE);
        }
        // The detail tap casts the double id to int, e.g. 12.0 to 12, and opens the publish screen
        // with that DynamicInfo.
        holder.detail.setTag(Double.valueOf(item.id));
        holder.detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                double skillId = ((Double) view.getTag()).doubleValue();
                DynamicInfo info = new DynamicInfo();
                info.id = (int) skillId;
                NavigationUtil.startMeetingPublish(activity, info);
            }

        });
        // Delete goes through a confirmation dialog rather than straight to the server.
        holder.delete.setTag((item.id + ""));
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mSkillId = (String) v.getTag();
                showDeleteDialog(mSkillId);
			}

		});

		retView = convertView;
		break;
	case 1:
            // Reached only for position items.size() on other users' lists, because of getCount
            // and getItemViewType.
            View foot = inflater.inflate(R.layout.item_mine_skill_tags, null);
            MyLinkedView myLinkedView = (MyLinkedView) foot.findViewById(R.id.mytags);
            showTagPicker(myLinkedView);
            retView = foot;
        }
        return retView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 0 : 1;
    }

    /**
     * Caches one skill row's child views so rebinding skips findViewById.
     */
    class ViewHolder {

        public FrescoImageView cover;
        public TextView title;
        public TextView price;
        public TextView priceTag;
        public TextView id;
        public TextView detail;
        public TextView delete;
        CheckBox mainCheck;
        LinearLayout mainRow;
        LinearLayout mainToggle;
        View ownerFooter;
    }

}
