/*
 * Backs a ListView of user rows from two sources: search results and GaoUsersBean items. allItems
 * mirrors whatever the add and set methods add, and it drives getCount and getItem. getView reads
 * searchResults by position whenever that list has entries, and otherwise reads gaoUsers. The mode
 * field changes how rows render: mode 4 shows an action button whose click posts a delblacklist
 * request through the activity and removes the user once the response reports success, and mode 7
 * formats the time field with TimeUtil.
 */
package com.sollazo.business.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.GaoUsersBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchResultBean;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchUsersAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
    private BaseActivity activity;
	/**
	 * Public and appended to directly by the add methods; a row index into this list must match
	 * the same index in allItems.
	 */
	public List<SearchResultBean.SearchResultUsers> searchResults = new ArrayList<SearchResultBean.SearchResultUsers>();
    private String keyword = "";
    public List<GaoUsersBean.GaoUsersItem> gaoUsers = new ArrayList<GaoUsersBean.GaoUsersItem>();
    /**
     * Every item from either source in insertion order; getCount and getItem use only this list.
     */
    public List<Object> allItems = new ArrayList<Object>();
    /**
     * getView checks the values 0, 4 and 7. Only search rows use mode 0, and only gao rows use 4
     * and 7.
     */
    private int mode = 0; // 4: blacklist

	public SearchUsersAdapter(BaseActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

    public SearchUsersAdapter(BaseActivity activity, String keyword) {
        this(activity);
        this.keyword = keyword;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

	/**
	 * Appends to both the typed list and allItems, then refreshes the list view.
	 */
	public void addSearchResults(List<SearchResultBean.SearchResultUsers> users) {
		this.searchResults.addAll(users);
        this.allItems.addAll(users);
		this.notifyDataSetChanged();
	}

    /**
     * Clears allItems as well, so any gao items that were shown drop out of the count.
     */
    public void setSearchResults(List<SearchResultBean.SearchResultUsers> users) {
        this.searchResults.clear();
        this.allItems.clear();
        this.addSearchResults(users);
    }

    /**
     * Same pattern as addSearchResults, for the gao list.
     */
    public void addGaoUsers(List<GaoUsersBean.GaoUsersItem> users) {
        this.gaoUsers.addAll(users);
        this.allItems.addAll(users);
        this.notifyDataSetChanged();
    }

    /**
     * Clears allItems too, which also drops any search results from the count.
     */
    public void setGaoUsers(List<GaoUsersBean.GaoUsersItem> users) {
        this.gaoUsers.clear();
        this.allItems.clear();
        this.addGaoUsers(users);
    }

	@Override
	public int getCount() {
        // Uses the combined list, not the list getView reads rows from.
        return this.allItems.size();
	}

	@Override
	public Object getItem(int index) {
		return this.allItems.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The row position doubles as the id, so ids aren't stable across removals.
		return index;
	}

    /**
     * The button tag holds the GaoUsersItem set in getView. A missing tag or a uid of 0 or less is
     * ignored.
     */
    private View.OnClickListener createDeleteListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaoUsersBean.GaoUsersItem user = (GaoUsersBean.GaoUsersItem)v.getTag();
                if(user != null && user.uid > 0) {
                    deleteFromBlacklist(user);
                }
            }
        };
    }

	/**
	 * Reuses the holder stored in the view's tag when a view is recycled; otherwise it inflates
	 * the row and caches its child views.
	 */
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.search_result_user_item, null);
			viewHolder.avatar = (FrescoImageView) convertView.findViewById(R.id.avatar);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			viewHolder.postText = (TextView) convertView.findViewById(R.id.postText);
			viewHolder.commonClueText = (TextView) convertView.findViewById(R.id.commonClue);
			viewHolder.areaText = (TextView) convertView.findViewById(R.id.areaText);
            viewHolder.actionButton = (TextView) convertView.findViewById(R.id.actionButton);
            viewHolder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        // Search results take priority: gao rows render only when searchResults is empty or null.
        if (this.searchResults != null && this.searchResults.size() > 0) {
            SearchResultBean.SearchResultUsers user = searchResults.get(index);

            // avatar
            FrescoImageHelper.getAvatar(URLs.buildFaceUrl(user.id+"", "s"), viewHolder.avatar);
            // name
            if (InfoMethod.isValidString(user.name)) {
                // In the shown code, bindText only sets the text, so both branches display the
                // same thing.
                if (this.mode == 0) {
                    this.bindText(viewHolder.nameText, user.name);
                } else {
                    viewHolder.nameText.setText(user.name);
                }
            } else {
                viewHolder.nameText.setText("");
            }

            // post
            if (InfoMethod.isValidString(user.post)) {
                if (this.mode == 0) {
                    this.bindText(viewHolder.postText, user.post);
                } else {
                    viewHolder.postText.setText(user.post);
                }
                viewHolder.postText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.postText.setVisibility(View.GONE);
            }

            // common clue
            if (InfoMethod.isValidString(user.commonClue)) {
                if (this.mode == 0) {
                    this.bindText(viewHolder.commonClueText, user.commonClue);
                } else {
                    viewHolder.commonClueText.setText(user.commonClue);
                }
                viewHolder.commonClueText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.commonClueText.setVisibility(View.GONE);
            }
            // area
            if (InfoMethod.isValidString(user.area)) {
                if (this.mode == 0) {
                    this.bindText(viewHolder.areaText, user.area);
                } else {
                    viewHolder.areaText.setText(user.area);
                }
                viewHolder.areaText.setVisibility(View.VISIBLE);
            } else if (InfoMethod.isValidString(user.distance)) {
                if (this.mode == 0) {
                    this.bindText(viewHolder.areaText, user.distance);
                } else {
                    viewHolder.areaText.setText(user.distance);
                }
                viewHolder.areaText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.areaText.setVisibility(View.GONE);
            }
        } else if (this.gaoUsers != null && this.gaoUsers.size() > 0) {
            GaoUsersBean.GaoUsersItem user = gaoUsers.get(index);

            // avatar
            FrescoImageHelper.getAvatar(URLs.buildFaceUrl(user.uid+"", "s"), viewHolder.avatar);
            // name
            if (InfoMethod.isValidString(user.name)) {
                viewHolder.nameText.setText(user.name);
            } else {
                viewHolder.nameText.setText("");
            }

            // post
            if (InfoMethod.isValidString(user.post)) {
                if (InfoMethod.isValidString(user.company)) {
                    viewHolder.postText.setText(user.company + " " + user.post);
                } else {
                    viewHolder.postText.setText(user.post);
                }
            } else if (InfoMethod.isValidString(user.company)) {
                viewHolder.postText.setText(user.company);
            } else {
                viewHolder.postText.setText("");
            }

            // common clue
            if (InfoMethod.isValidString(user.commonClue)) {
                viewHolder.commonClueText.setText(user.commonClue);
            } else {
                viewHolder.commonClueText.setText("");
            }
            // area
            if (mode == 4) {
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.areaText.setVisibility(View.GONE);
                viewHolder.actionButton.setTag(user);
                // A fresh listener is set on every bind; it reads the user from the tag, so
                // recycled rows act on their current user.
                viewHolder.actionButton.setOnClickListener(this.createDeleteListener());
            } else {
                viewHolder.actionButton.setVisibility(View.GONE);
                if (InfoMethod.isValidString(user.time)) {
                    // Mode 7 shows the time through TimeUtil.formatTime; other modes show the raw
                    // string.
                    if (mode == 7) {
                        viewHolder.areaText.setText(TimeUtil.formatTime(user.time, false) + "");
                    } else {
                        viewHolder.areaText.setText(user.time);
                    }
                    viewHolder.areaText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.areaText.setVisibility(View.GONE);
                }
            }
        }

		return convertView;
	}

    /**
     * Sets the text as given.
     */
    private void bindText(TextView textView, String text) {
        textView.setText(text);
    }

    /**
     * Posts the app token, the current uid, the target uid and client info to the delblacklist
     * endpoint through the activity's request helper.
     */
    private void deleteFromBlacklist(final GaoUsersBean.GaoUsersItem user) {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "delblacklist";
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("apptoken", StringUtils.getAppToken(activity));
        values.put("uid", StringUtils.getUid(activity));
        values.put("target", user.uid);
        values.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = values;

        activity.requestData(requestVo, new BaseActivity.DataCallback<String>() {
            @Override
            public void onResult(String data, boolean success) {
                // Success is judged by the raw response containing the exact text "success":1.
                // remove(Object) drops the same item object from both lists before the refresh.
                if (data != null && data.contains("\"success\":1")) {
                    SearchUsersAdapter.this.gaoUsers.remove(user);
                    SearchUsersAdapter.this.allItems.remove(user);
                    SearchUsersAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

	/**
	 * Caches one row's child views; it is stored in the row's tag so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {

	   public FrescoImageView avatar;
	   public TextView nameText;
	   public TextView postText;
	   public TextView commonClueText;
	   public TextView areaText;
	   public TextView actionButton;
	   View divider;
	   final SearchUsersAdapter adapter;

	   ViewHolder(final SearchUsersAdapter adapter) {
	      this.adapter = adapter;
	   }
	}
}
