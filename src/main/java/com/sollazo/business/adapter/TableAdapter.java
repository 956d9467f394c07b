/*
 * Renders a list of group statistics rows, giving rows without children a bare view and the rest
 * one of three inflated layouts chosen from the row's type string. getItemViewType maps each row
 * to a type from 0 to 3, newView inflates the matching layout, and bindView casts the view to the
 * widget that layout yields and fills it. Manager and friends rows forward actions to a shared
 * GroupManagerListener. Manager rows also depend on the filter type set by setFilterType.
 */
package com.sollazo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.GroupInfo.GroupInfoStatics;
import com.sollazo.business.widget.GroupFriendsView;
import com.sollazo.business.widget.GroupManagerView;
import com.sollazo.business.widget.GroupManagerView.GroupManagerListener;
import com.sollazo.business.widget.TableView;

import java.util.List;

public class TableAdapter extends CustomAdapter<GroupInfoStatics> {
    
    private GroupManagerListener managerListener;
    
    /**
     * Defaults to -1, which disables aborting in manager rows until setFilterType sets 0 or 1.
     */
    private int filterType = -1;
    
    public TableAdapter(Context _context, List<GroupInfoStatics> _data) {
        super(_context, _data);
    }
    
    public TableAdapter(Context _context, List<GroupInfoStatics> _data, GroupManagerListener _managerListener) {
        super(_context, _data);
        managerListener = _managerListener;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View newView(Context context, ViewGroup groups, int position) {
        View v = null;
        // Rows with no children get a bare View, matching view type 0 from getItemViewType so list
        // recycling keeps these views apart from inflated ones.
        if (getItem(position).child.size() == 0) {
            v = new View(this.context);
        } else {
            switch (getItemViewType(position)) {
                case 1:
                    v = LayoutInflater.from(context).inflate(R.layout.item_table_manager, null);
                    break;
                case 2:
                    v = LayoutInflater.from(context).inflate(R.layout.item_table_friends, null);
                    break;
                case 3:
                    v = LayoutInflater.from(context).inflate(R.layout.item_table, null);
                    break;
                // A row with children always maps to type 1, 2 or 3, so this branch is not taken
                // for such rows.
                default:
                    break;
            }
        }
        
        return v;
    }
    
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }
    
    @Override
    public void bindView(View view, Context context, int position) {
        GroupInfoStatics entity = getItem(position);
        // A null or empty child list leaves the view untouched, which suits the bare View created
        // for those rows.
        if (entity != null && entity.child != null && entity.child.size() != 0) {
            switch (getItemViewType(position)) {
                // The casts below rely on the root of item_table_manager being a GroupManagerView;
                // the title and count views are looked up inside it.
                case 1:
                    ((TextView) view.findViewById(R.id.c_table_title)).setText(entity.title);
                    // Example: filterType 0 or 1 gives true; the default -1 or any other value
                    // gives false.
                    boolean isAllowAbort = filterType == 0 || filterType == 1;
                    ((GroupManagerView) view).setMembers(entity.child, isAllowAbort);
                    if (entity.child != null) {
                        ((TextView) view.findViewById(R.id.btn_header_num)).setText(entity.child.size() + "");
                    }
                    ((GroupManagerView) view).setListener(managerListener);
                    break;
                case 2:
                    ((TextView) view.findViewById(R.id.c_table_title)).setText(entity.title);
                    if (entity.child != null) {
                        ((TextView) view.findViewById(R.id.btn_header_num)).setText(entity.child.size() + "");
                    }
                    ((GroupFriendsView) view).setFriends(entity.child);
                    ((GroupFriendsView) view).setListener(managerListener);
                    break;
                // Type 3 rows hand the whole entity over, so the root of item_table must be a
                // TableView for the cast.
                case 3:
                    ((TableView) view).setData(entity);
                    break;
                default:
                    break;
            }
        }
    }
    
    @SuppressLint("DefaultLocale")
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        GroupInfoStatics entiry = getItem(position);
        // Because getDataTypeBy never returns null, only an empty child list yields type 0 here.
        DataType dataType = DataType.getDataTypeBy(entiry.type);
        
        if (dataType == null || entiry.child.size() == 0) {
            viewType = 0;
        } else {
            switch (dataType) {
                case MANAGER:
                    viewType = 1;
                    break;
                case FRIENDS:
                    viewType = 2;
                    break;
                default:
                    viewType = 3;
                    break;
            }
        }
        
        return viewType;
    }
    
    @Override
    public int getViewTypeCount() {
        // Covers the four values 0 to 3 that getItemViewType can return.
        return 4;
    }
    
    public enum DataType {
        MANAGER("manager"), FRIENDS("friends"), OTHER("");
        
        public String type;
        
        private DataType(String _type) {
            type = _type;
        }
        
        /**
         * Never returns null. Matching ignores case, and any other value, including null, yields
         * OTHER, so rows with children get view type 1, 2 or 3.
         */
        public static DataType getDataTypeBy(String _type) {
            return MANAGER.type.equalsIgnoreCase(_type) ? MANAGER : FRIENDS.type.equalsIgnoreCase(_type) ? FRIENDS : OTHER;
        }
        
        /**
         * Case-insensitive, so "Friends" and "FRIENDS" both match, and a null type returns false.
         */
        public static boolean isFriends(String _type) {
            return FRIENDS.type.equalsIgnoreCase(_type);
        }
        
        public static boolean isManager(String _type) {
            return MANAGER.type.equalsIgnoreCase(_type);
        }
    }
    
}
