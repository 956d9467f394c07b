/*
 * Lists conversation summaries (`DBMessageList`) using `item_list_group` rows. When the inflated
 * root is a `TimeLineCell`, all binding is handed to that cell. Rows are split into two view types
 * by their "top" flag, so pinned and unpinned rows are recycled separately. The second constructor
 * also keeps the owning fragment and a database helper.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.cell.TimeLineCell;
import com.sollazo.business.ui.messages.MessagesFragment;

import java.util.HashSet;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private List<DBMessageList> messages = null;

    private Context context;

    HashSet<Integer> selectedPositions = new HashSet<Integer>();

    private MessagesFragment messagesFragment = null;
    private ListView listView = null;
    private String ownerIdText;
    private FinalDBDemai dbHelper;

    public MessageListAdapter(Context context, ListView listView,
                              List<DBMessageList> messages) {
        this.messages = messages;
        this.listView = listView;
        this.context = context;
        // Captured once at construction from the logged-in uid.
        ownerIdText = String.valueOf(AppContext.getInstance().getLoginUid());
    }

    public MessageListAdapter(Context context, MessagesFragment fragment,
                              ListView listView, List<DBMessageList> messages, FinalDBDemai dbDemai) {
        this(context, listView, messages);
        dbHelper = dbDemai;
        messagesFragment = fragment;
    }

    public DBMessageList getMessage(int position) {
        return messages.get(position);
    }

    public void clearSelection() {
        selectedPositions.clear();
    }

    /**
     * Replaces the list without notifying, so the caller has to call `notifyDataSetChanged`
     * afterwards.
     */
    public void setMessages(List<DBMessageList> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int pos) {
        return getMessage(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public int getItemViewType(int position) {
        // "0" maps to 0 and "1" maps to 1. Anything else, including null, falls back to 0, which
        // keeps the value inside the two types declared by `getViewTypeCount`.
        String top = messages.get(position).getTop();
        if ("0".equals(top)) {
            return 0;
        } else if ("1".equals(top)) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_list_group, null);

        } else {
            view = convertView;
        }

        // When the layout root is not a `TimeLineCell`, the view is returned without any data
        // bound.
        if (view instanceof TimeLineCell) {

            ((TimeLineCell) view).bind(getMessage(position));
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns 0 (not pinned) or 1 (pinned).
        return 2;
    }

}
