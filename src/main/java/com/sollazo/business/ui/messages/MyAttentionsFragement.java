/*
 * Shows the logged-in user's contacts from the local T_FRIENDSRELATIONS table in a pull-to-refresh
 * list. The list has three toggle filter tabs and a header of shortcut entries. initData binds the
 * header, tabs and list, and initViews opens the database and loads the first page. Tab clicks,
 * refresh and load-more each set offset and call loadFriendships. That method builds SQL from
 * filterMode and offset and passes the page of rows to updateAdapter. listView must be bound
 * before the first load, because updateAdapter calls setAdapter on it.
 */
package com.sollazo.business.ui.messages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.MessageMyAttentionsAdapter;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.DMContactNewlyIncreasedController;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseListFragment;
import com.sollazo.business.ui.mine.MineCircleActivity;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明：联系人-列表
 */
@SuppressLint("ValidFragment") public class MyAttentionsFragement extends BaseListFragment {

    private MessageMyAttentionsAdapter adapter;
    private List<DBFriendship> friendships = ListUtils.newArrayList();
    /**
     * Read once when the fragment is constructed, so a later change of login is not reflected in
     * baseQuery.
     */
    public String uid = String.valueOf(AppContext.getInstance().getLoginInfo().getUid());
    /**
     * The uid is concatenated into the SQL: rows must belong to this owner, and the owner's own
     * row is excluded.
     */
    public String baseQuery = "SELECT DISTINCT uid,name,noteName,company,post,attention,status,flag,starflag " +
            "FROM T_FRIENDSRELATIONS WHERE OWNERID=" + uid + " and uid != " + uid + "  ";
    /**
     * Starred contacts come first, then the most recently updated, then the newest by time.
     */
    public String orderClause = " order by STARFLAG desc, updatetime desc , time desc ";
    /**
     * Row offset used in the limit clause; it grows by 20 per load-more and goes back to 0 on
     * refresh or on a filter change.
     */
    public int offset;
    /**
     * -1 is the default view (starred, attention 0 or attention 2); applyFilter sets 2, 3 or 4
     * from the selected tab.
     */
    private int filterMode = -1;
    private FinalDBDemai db;
    private XListView listView;
    private TextView[] tabTexts = new TextView[3];
    private LinearLayout bannerLayout;
    private RelativeLayout firstTab, secondTab, thirdTab;
    private TextView emptyText;
    private View headerView;
    private LinearLayout contactsLayout, inviteLayout, birthdayLayout, groupLayout;

    /**
     * Only the value 1 changes where the add banner leads; every other value opens the
     * phone-contacts screen.
     */
    private int entryType = 4;

    public MyAttentionsFragement(FragmentActivity activity) {
    }

    public MyAttentionsFragement() {
    }

    private void loadFriendships(boolean isAppend) {
        // This local variable shadows the orderClause field and holds the whole SQL statement, not
        // just the ordering.
        String orderClause = "";
        if (filterMode == -1) {
            // Each branch ends with "limit offset,20"; for example, offset 40 gives "limit 40,20",
            // which is rows 41 to 60 of the ordered result.
            orderClause = this.baseQuery + " and (STARFLAG=1 or attention=0 or attention=2) " + this.orderClause + " limit " + this.offset + "," + 20;
        } else if (filterMode == 2) {
            orderClause = this.baseQuery + " and (attention=2) " + this.orderClause + " limit " + this.offset + "," + 20;
        } else if (filterMode == 3) {
            orderClause = this.baseQuery + " and (attention=0 ) " + this.orderClause + " limit " + this.offset + "," + 20;
        } else if (filterMode == 4) {
            orderClause = this.baseQuery + " and STARFLAG=1 " + this.orderClause + " limit " + this.offset + "," + 20;
        }

        List<DBFriendship> allFriends = this.db.queryList(DBFriendship.class, orderClause, "T_FRIENDSRELATIONS");
        // A null query result is treated as an empty page, so the adapter is still updated.
        if (allFriends == null) {
            allFriends = new ArrayList<DBFriendship>();
        }
        // Holds only the page just read, not the rows accumulated so far; in append mode
        // updateAdapter passes this page to addFriendships.
        this.friendships = allFriends;

        updateAdapter(isAppend);
    }

    /**
     * Maps a tab index from toggleTab to filterMode: 0 gives 4 (starred), 1 gives 2 (attention=2),
     * 2 gives 3 (attention=0). -1, meaning every tab is now unselected, gives the default view.
     */
    private void applyFilter(int index) {
        switch (index) {
            case 0:
                filterMode = 4;
                break;
            case 1:
                filterMode = 2;
                break;
            case 2:
                filterMode = 3;
                break;
            default:
                filterMode = -1;
                break;
        }

        if (adapter != null) {
            adapter.setFilterMode(0);
        }
        if (friendships != null) {
            friendships.clear();
        }

        // Restarts paging at the first page and replaces, rather than appends to, the adapter
        // contents.
        offset = 0;
        loadFriendships(false);
    }

    private void updateAdapter(boolean isAppend) {
        if (this.adapter == null) {
            // The first load creates the adapter with the current page and the newly-increased
            // contact count, so isAppend has no effect on this path.
            this.adapter = new MessageMyAttentionsAdapter(getActivity(),
                    this.friendships,
                    DMContactNewlyIncreasedController.getContactCount());
            this.listView.setAdapter(this.adapter);
        } else {
            if (isAppend) {
                this.adapter.addFriendships(this.friendships);
            } else {
                this.adapter.setFriendships(this.friendships);
            }
        }
    }

    /**
     * Makes the clicked tab behave as a toggle and the tabs exclusive, returning the newly
     * selected index or -1. Example: if tab 1 is selected and tab 1 is clicked again, all tabs end
     * up unselected and -1 is returned, which restores the default filter.
     */
    private int toggleTab(int index) {
        int result = -1;

        for (int i = 0; i < tabTexts.length; i++) {
            // 依次遍历每个Tab，把除了参数中为true的tab之外的其他tab都设置为false
            if (i == index) {
                // 当前要设置的是这个Tab
                if (tabTexts[i].isSelected()) {
                    // 这个Tab需要把点击条件取消掉
                    tabTexts[i].setSelected(false);
                } else {
                    // 这个Tab需要改为点击状态
                    tabTexts[i].setSelected(true);
                    result = i;
                }
            } else {
                // 不是当前要设置的Tab状态的，统一要设置为false
                tabTexts[i].setSelected(false);
            }
        }

        return result;
    }

    @Override protected View createView(LayoutInflater inflater,
            ViewGroup container) {
        contentView = inflater.inflate(R.layout.hoem_layout_myattentions,
                container, false);
        return contentView;
    }

    @Override protected void initData() {
        // inflater comes from the base class, not from a parameter of this method.
        headerView = inflater.inflate(R.layout.list_my_attention_listhead, null);
        View footerView = inflater.inflate(R.layout.list_my_attentionsfooterview, null);

		/* 初始化bannerLayout */
        bannerLayout = (LinearLayout) headerView.findViewById(R.id.add_friend_banner_layout);
        bannerLayout.setOnClickListener(this);

        contactsLayout = (LinearLayout) headerView.findViewById(R.id.my_contacts_list_header_view_tv1);
        contactsLayout.setOnClickListener(this);
        inviteLayout = (LinearLayout) headerView.findViewById(R.id.my_contacts_list_header_view_tv2);
        inviteLayout.setOnClickListener(this);
        birthdayLayout = (LinearLayout) headerView.findViewById(R.id.my_contacts_list_header_view_tv4);
        birthdayLayout.setOnClickListener(this);
        groupLayout = (LinearLayout) headerView.findViewById(R.id.my_contacts_list_header_view_tv3);
        groupLayout.setOnClickListener(this);

        thirdTab = (RelativeLayout) contentView.findViewById(R.id.relativeLayout3);
        thirdTab.setOnClickListener(this);
        firstTab = (RelativeLayout) contentView.findViewById(R.id.relativeLayout1);
        firstTab.setOnClickListener(this);
        secondTab = (RelativeLayout) contentView.findViewById(R.id.relativeLayout2);
        secondTab.setOnClickListener(this);
        tabTexts[0] = (TextView) contentView.findViewById(R.id.textView1);
        tabTexts[1] = (TextView) contentView.findViewById(R.id.textView2);
        tabTexts[2] = (TextView) contentView.findViewById(R.id.textView3);

        listView = (XListView) contentView.findViewById(R.id.list_my_attention);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // The header and footer are added here, before loadFriendships first calls setAdapter.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        emptyText = (TextView) contentView.findViewById(R.id.empty_text);
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    @Override protected void initViews() {
        AppContext.getInstance().setCurrentPage(100);
        // Same database file that NewFriendsActivity opens.
        db = new FinalDBDemai(getActivity(), "demaiThree.db");

        offset = 0;

        loadFriendships(false);

    }

    @Override public void onRefresh() {
        if (adapter != null) {
            adapter.setFilterMode(0);
        }
        if (friendships != null) {
            friendships.clear();
        }
        // The list's refresh and load-more indicators are stopped before the reload, which itself
        // runs synchronously below.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setFreshTime(getActivity(), "MessageMyAttentionsFrushTime");
        offset = 0;

        loadFriendships(false);
    }

    @Override public void onLoadMore() {
        // Advances by one page; after two load-more calls offset is 40, and the new rows are
        // appended.
        offset += 20;
        loadFriendships(true);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout1:
                int index = toggleTab(0);
                applyFilter(index);
                break;
            case R.id.relativeLayout2:
                index = toggleTab(1);
                applyFilter(index);
                break;
            case R.id.relativeLayout3:
                index = toggleTab(2);
                applyFilter(index);
                break;
            case R.id.my_contacts_list_header_view_tv1:
                // 通讯录添加好友
                startActivity(new Intent(getActivity(), MobileContactsActivity.class));
                break;
            case R.id.my_contacts_list_header_view_tv2:
                // 邀请好友
                UIHelper.showHaveveinInvitePlatformFriends(getActivity());
                break;
            case R.id.my_contacts_list_header_view_tv3:
                // 我的群
                startActivity(new Intent(getActivity(), MineCircleActivity.class));
                break;
            case R.id.my_contacts_list_header_view_tv4:
                // 生日提醒
                Intent mBirthdayIntent = new Intent(getActivity(), BirthdayActivity.class);
                getActivity().startActivity(mBirthdayIntent);
                break;
            case R.id.add_friend_banner_layout:
                // The banner is hidden once it is clicked and shown again in onResume.
                bannerLayout.setVisibility(View.GONE);
                if (entryType == 1) {
                    // 添加群成员
                    startActivity(new Intent(getActivity(), CreateCircleActivity.class));
                } else {
                    // 添加好友
                    startActivity(new Intent(getActivity(), MobileContactsActivity.class));
                }
            default:
                break;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override public void onResume() {
        super.onResume();

        // Requires initData to have bound bannerLayout before the fragment resumes.
        bannerLayout.setVisibility(View.VISIBLE);
    }
}
