/*
 * Shows the members of one circle, with the creator as a list header and managers and members
 * grouped in an expandable adapter, and lets the creator or managers invite, remove, promote or
 * demote members. Each resume starts a member load: getData waits on a background thread for the
 * fetch, falls back to a page from the local table, and posts to MyHandler so setData splits and
 * binds rows on the main thread. The role field holds the current user's standing (2 creator, 1
 * manager, 0 member); setData and setCreat rewrite it, and together with type and source it
 * decides which header button and dialog options appear. Management takes two steps: a dialog
 * option sets tag and switches the adapter into selection mode, then the header button sends the
 * selected uids through saveDataForServer, which mirrors a successful change into the local member
 * table and closes the screen. Local search and load-more paging share mlist, and isSearch stops
 * paging once search results replace the list.
 */
package com.sollazo.business.ui.square;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.adapter.BadgeExpandableAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CreateCircleActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 圈子成员列表
 */
@SuppressLint("NewApi")
public class DemaiCircleMemberListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener
{
    /**
     * Rows of the current page or search result; setData reads it and saveDataForServer matches
     * selected uids against it. After a load it can be the same list object as InfoMethod.mlist,
     * so clearing it also clears that list.
     */
    private List<CircleDetail> mlist = new ArrayList<CircleDetail>();
    private List<CircleDetail> memberList = new ArrayList<CircleDetail>();
    private List<CircleDetail> managerList = new ArrayList<CircleDetail>();
    private InfoMethod method = new InfoMethod();
    private BadgeExpandableAdapter memberadapter;
    /**
     * Current user's standing: 2 creator, 1 manager, 0 plain member. It starts from the intent and
     * is overwritten by setData and setCreat.
     */
    private int role = 0;
    private TextView right;
    /**
     * True while the adapter is in selection mode and the header button reads "sure".
     */
    private boolean show = false;
    private int cid = 0;
    private MyHandler handler = new MyHandler();
    private Dialog dialog;
    private XListView listView;
    private int source;
    private EditText editText;
    /**
     * Chosen management action: 0 remove, 1 make manager, 2 cancel manager; -1 until a dialog
     * option is picked.
     */
    private int tag = -1;
    /**
     * Filled by saveDataForServer before the request and read again by its callback, so it must
     * stay a field rather than a local.
     */
    List<CircleDetail> cdl = new ArrayList<CircleDetail>();
    private Dialog sureDialog;
    InputMethodManager inputManager;
    private String type;
    /**
     * True while the normal paged list is shown; a search that finds rows sets it false so
     * onLoadMore stops paging.
     */
    private boolean isSearch = true;

    @Override
    protected void loadViewLayout()
    {
        setContentView(R.layout.circle_member_list);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getIntent() != null)
        {
            cid = getIntent().getIntExtra("cid", 0);
            source = getIntent().getIntExtra("source", 0);
            role = getIntent().getIntExtra("role", -1);            
            // Swaps intent values 0 and 2 into the scheme setData uses; for example, an intent
            // role of 0 becomes 2, the creator value that setCreat also assigns. Value 1, or a
            // missing extra (-1), passes through unchanged.
            if(role ==0){
            	role = 2;
            }else if(role ==2){
            	role = 0;
            }
            type = getIntent().getStringExtra("type");
            
        }

    }

    @Override
    protected void processLogic()
    {
        if (show)
        {
            right.setText(getString(R.string.sure));
        }
        else
        {
            right.setText(getString(R.string.circle_edit_manage));
        }
    }

    /**
     * Reloads from page 0 every time the screen returns to the foreground. The progress dialog
     * started here is stopped only by the loader thread once it has rows.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        mlist.clear();
        startProgressDialog();
        getData(false);
    }

    private void getData(final boolean add)
    {
    	
    	// A fresh load resets the page offset, re-enables paging and lowers the shared flag before
    	// starting the fetch, so the wait in the thread below blocks until this fetch finishes.
    	if(!add){
    		method.sqlpage = 0;
    		isSearch = true;
    		InfoMethod.over = false;
    		method.getTotalMember(this, this, cid+"");
    	}
        new Thread()
        {
        	
            // Runs off the main thread because it spins on InfoMethod.over. On a load-more call
            // the flag is not reset, so the wait passes at once if the flag is already true.
            public void run()
            {
            	// 等待成员数据加载完成
            	while(!InfoMethod.over){
            		
            	}
            	mlist = InfoMethod.mlist;
            	// An empty server list, as after onLoadMore clears the shared list, leads to the
            	// local table page at offset method.sqlpage.
            	if(mlist==null||mlist.size()==0){
            		mlist = method.getLocalMember(DemaiCircleMemberListActivity.this,cid+"",method.sqlpage);
            	}
                	
                // setData touches views, so the result goes to the main-thread handler with arg1 1
                // and the add flag. If both sources are empty, nothing is posted.
                if (mlist != null && mlist.size() > 0)
                {

                    DemaiCircleMemberListActivity.this.stopProgressDialog();
                    Message message = new Message();
                    message.arg1 = 1;
                    message.obj = add;
                    handler.sendMessage(message);
                }
            };
        }.start();
    }

    private void setData(boolean add)
    {
        if (mlist != null && mlist.size() > 0)
        {    	
        	
        	
            managerList.clear();
            memberList.clear();
            for (int i = 0; i < mlist.size(); i++)
            {
                CircleDetail cDetail = mlist.get(i);
                // Row role codes: 0 creator, 1 manager, 2 member.
                if (mlist.get(i).role == 0)
                {
                    // The list holds one header before the creator is added. setCreat adds two
                    // more, making the count 3, so later reloads and pages skip this branch and
                    // the creator header is added once.
                    if(listView.getHeaderViewsCount()==1){
                    	setCreat(cDetail);
                    }
                    
                }
                else if (mlist.get(i).role == 1)
                {
                    // A row matching the logged-in UID updates role, so the buttons below follow
                    // the server's view of the user.
                    if (cDetail.uid.equals(UID))
                    {
                        role = 1;
                    }
                    managerList.add(cDetail);
                }
                else if (mlist.get(i).role == 2)
                {
                    if (cDetail.uid.equals(UID))
                    {
                        role = 0;
                    }
                    memberList.add(cDetail);
                }
            }

            if (memberadapter == null)
            {
                memberadapter = new BadgeExpandableAdapter(this);
                listView.setAdapter(memberadapter);
            }
            // Creators and managers get the edit button; everyone else sees it only when type is
            // "1" or "0", the types for which showManageDialog always offers invite.
            if (role > 0)
            {
                if (show)
                {
                    right.setText(getString(R.string.sure));
                }
                else
                {
                    right.setText(getString(R.string.circle_edit_manage));
                }
                right.setVisibility(View.VISIBLE);
                right.setTextColor(getResources().getColor(R.color.chen_search_gray0));
                right.setOnClickListener(this);
            }
            else
            {
                if (type != null && (type.equals("1") || type.equals("0")))
                {
                    right.setVisibility(View.VISIBLE);
                    right.setOnClickListener(this);
                }
                else
                {
                    right.setVisibility(View.GONE);
                }
            }
            // Load-more pages are appended to the adapter groups; a fresh load or a search
            // replaces them.
            if (add)
            {
                if (managerList.size() >= 0)
                {
                    memberadapter.addManager(managerList, managerList.size());
                }
                if (memberList.size() >= 0)
                {
                    memberadapter.addMember(memberList);
                }
            }
            else
            {
                if (managerList.size() >= 0)
                {
                    memberadapter.updateManager(managerList, managerList.size());
                }
                if (memberList.size() >= 0)
                {
                    memberadapter.updateMember(memberList);
                }
            }
        }
    }

    @Override
    protected void findViewById()
    {
        findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.super_btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.main_head_title_text)).setText(R.string.circle_member_title);
        right = (TextView) findViewById(R.id.main_head_title_publish);
        listView = (XListView) findViewById(R.id.managerlist);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        editText = (EditText) findViewById(R.id.et_search);
        // Not focusable in touch mode, so the first tap reaches onClick, which then enables focus
        // and opens the keyboard.
        editText.setFocusableInTouchMode(false);
        editText.setOnClickListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// event is null when the soft keyboard's action button fires; a hardware Enter
				// arrives as a key-down with an unspecified action. Both run the search, and
				// returning true consumes the event.
				if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
					
					String name = editText.getText().toString().trim();
					// The search runs only when method.isValidString accepts the trimmed text.
					if(method.isValidString(name)){
						getSearchData(name);
					}
					return true;
				}
				return false;
			}
		});
        findViewById(R.id.search_img).setOnClickListener(this);
        findViewById(R.id.circle_birth_member).setOnClickListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Runs on a background thread at every pause and opens its own FinalDBDemai on the same
        // database file that search and save use.
        new Thread()
        {
            @Override
            public void run()
            {
                // 删除role为-3和-2标志的数据
                new FinalDBDemai(DemaiCircleMemberListActivity.this, "demaiThree.db").delete(StringUtils
                        .getCircleMemberTableName(DemaiCircleMemberListActivity.this, cid + ""), "role = ? or role = ? ",
                        new String[] { "-3", "-2" });

            }
        }.start();
    }
    
   

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.et_search:
        	
        	editText.setFocusableInTouchMode(true);
        	editText.requestFocus();
        	inputManager.showSoftInput(editText, 0);

        	break;
        case R.id.circle_birth_member:
            startActivity(new Intent(this, SearchFriendsActivity.class).putExtra("title", getString(R.string.super_con_birth))
            		.putExtra("type", "circle_birthday").putExtra("key", cid + ""));
            break;
        case R.id.update_circle_ma_ok:
            // The uids come from the tag that ShowRemoveDialog put on this button; an empty or
            // missing list sends nothing.
            List<String> uidss = (List<String>) v.getTag();
            if (uidss != null && uidss.size() > 0)
            {
                saveDataForServer(uidss);
            }

            break;

        case R.id.update_circle_ma_cancle:
            sureDialog.dismiss();
            break;

        case R.id.member_manage_invite:
            startActivity(new Intent(this, CreateCircleActivity.class).putExtra("cid", cid + ""));
            dialog.dismiss();
            break;
        case R.id.member_manage_remove:
            // The tag chosen here is what saveDataForServer later acts on and what manageMember
            // passes to the adapter.
            tag = 0;
            manageMember();
            break;
        case R.id.member_manage_condition:
            tag = 1;
            manageMember();
            break;
        case R.id.cancle_manage_condition:
            tag = 2;
            manageMember();
            break;
        case R.id.member_manage_cancle:
            dialog.dismiss();
            break;
        case R.id.search_img:
        	String name = editText.getText().toString().trim();
        	if(method.isValidString(name)){
        		getSearchData(name);
        	}
        	break;

        case R.id.super_btn_back:
            finish();
            break;
        
        case R.id.main_head_title_publish:
            if (show)
            {
                List<String> uids = new ArrayList<String>();
                // Copies the adapter's selected uids. With none selected, a toast is shown and the
                // user stays in selection mode.
                uids.addAll(memberadapter.getUids());
                if (uids != null && uids.size() > 0)
                {
                    // Removal asks for confirmation first; promotion and demotion are sent at
                    // once.
                    if (tag == 0)
                    {
                        ShowRemoveDialog(uids);
                    }
                    else
                    {
                        saveDataForServer(uids);
                    }
                }
                else
                {
                    Toast.makeText(this, getString(R.string.circle_noone), Toast.LENGTH_LONG).show();
                }

            }
            else
            {
                showManageDialog();
            }
            break;
        }
    }

    /**
     * Created as a field while the activity is constructed, so it is bound to the main looper;
     * only messages with arg1 1 are handled.
     */
    class MyHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.arg1 == 1)
            {
                setData((Boolean) msg.obj);
            }
        }

    }

    /**
     * Each call flips selection mode, so the same dialog option enters it and the header button's
     * flow leaves it.
     */
    private void manageMember()
    {
        dialog.dismiss();
        show = !show;
        // The adapter receives the action and the caller's role so it can decide which rows are
        // selectable.
        memberadapter.setShow(show, tag, role);
        if (show)
        {
            right.setText(getString(R.string.sure));
        }
        else
        {
            right.setText(getString(R.string.circle_edit_manage));
        }

    }

    private void showManageDialog()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.circlr_member_manage_dialog, null);
        TextView invite = (TextView) view.findViewById(R.id.member_manage_invite);
        TextView remove = (TextView) view.findViewById(R.id.member_manage_remove);
        TextView manage = (TextView) view.findViewById(R.id.member_manage_condition);
        TextView managecancle = (TextView) view.findViewById(R.id.cancle_manage_condition);
        TextView cancle = (TextView) view.findViewById(R.id.member_manage_cancle);

        // Invite shows for type "3" only to the creator, for type "2" to creators and managers,
        // and for types "1" and "0" to everyone.
        if ((type != null && type.equals("3")&& (role == 2))
        		||("2".equals(type)&&(role >0))
        		|| "1".equals(type)
                || "0".equals(type))
        {
            invite.setVisibility(View.VISIBLE);
            invite.setOnClickListener(this);
        }
        else
        {
            invite.setVisibility(View.GONE);
        }

        // Plain members (role 0 or below) do not see the management block.
        if (role <= 0)
        {
            view.findViewById(R.id.man_layout).setVisibility(View.GONE);
        }
        else
        {
            view.findViewById(R.id.man_layout).setVisibility(View.VISIBLE);
        }

        // Make and cancel manager appear only for the creator when source is 3. Managers and other
        // sources hide both; role 0 with source 3 keeps the layout's own visibility.
        if (role == 1 || source != 3)
        {
            manage.setVisibility(View.GONE);
            managecancle.setVisibility(View.GONE);
        }
        else
        {
            if (role == 2)
            {
                manage.setVisibility(View.VISIBLE);
                managecancle.setVisibility(View.VISIBLE);
                // mmm counts adapter entries that cannot be promoted. Example: adapter count 2 and
                // memberadapter.tag 1 gives mmm 2, and 2 - 2 = 0 hides make manager; with tag 0,
                // mmm 1 and the option shows.
                int mmm = 1;
                if (memberadapter.tag > 0)
                {
                    mmm += 1;
                    managecancle.setVisibility(View.VISIBLE);
                }
                else
                {
                    managecancle.setVisibility(View.GONE);
                }

                if (memberadapter.getCount() - mmm > 0)
                {
                    manage.setVisibility(View.VISIBLE);
                }
                else
                {
                    manage.setVisibility(View.GONE);
                }

            }
        }

        remove.setOnClickListener(this);
        manage.setOnClickListener(this);
        managecancle.setOnClickListener(this);
        cancle.setOnClickListener(this);

        dialog = new Dialog(this, R.style.customDialog);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Anchors the dialog to the bottom edge, horizontally centred.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.show();
    }

    private void saveDataForServer(final List<String> uids)
    {

        if (mlist != null)
        {
            cdl.clear();
            // Compares every row with every selected uid, so the cost grows with rows times
            // selections.
            for (int j = 0; j < mlist.size(); j++)
            {
                if (uids != null)
                {
                    for (int i = 0; i < uids.size(); i++)
                    {
                        if (mlist.get(j).uid.equals(uids.get(i)))
                        {
                            CircleDetail detail = mlist.get(j);
                            // Only real changes go into cdl: promotion takes members only and
                            // demotion takes managers only. The new role is written into the mlist
                            // objects before the request, while uids is sent unfiltered.
                            if (tag == 1 && detail.role == 2)
                            {

                                detail.role = 1;
                                cdl.add(mlist.get(j));
                            }
                            else if (tag == 2 && detail.role == 1)
                            {
                                detail.role = 2;
                                cdl.add(mlist.get(j));
                            }
                            else if (tag == 0)
                            {
                                cdl.add(mlist.get(j));
                            }

                        }
                    }
                }

            }

        }
        RequestVo vo = new RequestVo();
        RequestVo.context = this;
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Removal and role changes use different endpoints; for role changes the tag itself (1 or
        // 2) is sent as "type".
        if (tag == 0)
        {
            vo.requestUrl = "http://api.example/api/delcirclemember";
        }
        else if (tag == 1 || tag == 2)
        {
            vo.requestUrl = "http://api.example/api/setmanager";
            map.put("type", tag);
        }
        map.put("apptoken", TOKEN);
        map.put("uid", UID);
        map.put("sendtime", System.currentTimeMillis());
        map.put("client_info", RequestVo.getClientInfos());
        map.put("cid", cid);
        map.put("uids", uids);
        vo.requestDataMap = map;
        getDataFromServer(vo, new BaseActivity.DataCallback<String>()
        {
            @Override
            public void processData(String path, boolean arg1)
            {
                DemaiCircleMemberListActivity.this.stopProgressDialog();
                if (path != null && !path.equals(""))
                {
                    // Success is judged by a substring of the raw response, so "\"success\": 1"
                    // written with a space would count as failure.
                    if (path.contains("\"success\":1"))
                    {
                        if (tag == 0)
                        {
                            // Mirrors the change locally: removed rows are deleted and changed
                            // rows are replaced with their updated role, then the screen closes
                            // instead of reloading.
                            method.deleteMember(DemaiCircleMemberListActivity.this, cdl, cid + "");
                        }
                        else
                        {
                            new FinalDBDemai(DemaiCircleMemberListActivity.this, "demaiThree.db").replaceList(
                                    cdl,
                                    StringUtils.getCircleMemberTableName(DemaiCircleMemberListActivity.this, cid + ""));
                        }
                        DemaiCircleMemberListActivity.this.finish();
                    }
                    else
                    {
                        Toast.makeText(DemaiCircleMemberListActivity.this,
                                getString(R.string.badge_failed_circle_title), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Left empty because pull-to-refresh is disabled in findViewById.
     */
    @Override
    public void onRefresh()
    {
    	
    }

    @Override
    public void onLoadMore()
    {
        // Each load-more moves the local offset by 20, from 0 to 20 to 40, and passes add=true so
        // rows are appended; no paging happens after a search or on an empty list.
        if(mlist.size()>0&&isSearch){
	    	mlist.clear();
	    	method.sqlpage += 20;
	    	getData(true);
        }
    }
    
    /**
     * Builds the creator's header row and its group title and adds both to the list.
     */
    private void setCreat(final CircleDetail cDetail){
    	View view = LayoutInflater.from(this).inflate(R.layout.search_friends_item, null);
        PicassoUtils.withFace((ImageView) view.findViewById(R.id.userItem_iv_icon),
                URLs.buildFaceUrl(cDetail.uid, "s"));
        ((TextView) view.findViewById(R.id.userItem_tv_name)).setText(cDetail.nickname);
        // Seeing one's own uid as creator sets role 2.
        if (cDetail.uid.equals(UID))
        {
            role = 2;
        }
        if (cDetail.status != null)
        {
            // status and flag must hold decimal integers, since Integer.parseInt throws
            // NumberFormatException on anything else.
            if (Integer.parseInt(cDetail.status) > 0)
            {
                view.findViewById(R.id.userItem_iv_email).setVisibility(View.VISIBLE);
            }
            else
            {
                view.findViewById(R.id.userItem_iv_email).setVisibility(View.GONE);
            }
        }

        if (cDetail.flag != null)
        {
            int id = Integer.parseInt(cDetail.flag);
            // Tests the lowest bit: flag 1 or 3 shows the phone icon, flag 2 hides it.
            if (id > 0 && id % 2 == 1)
            {
                view.findViewById(R.id.userItem_iv_phone).setVisibility(View.VISIBLE);
            }
            else
            {
                view.findViewById(R.id.userItem_iv_phone).setVisibility(View.GONE);
            }
            // Tests bit 9: flag 513 shows both the phone and the id icon, while 512 shows only the
            // id icon.
            if (id / 512 > 0 && (id / 512) % 2 == 1)
            {
                view.findViewById(R.id.userItem_iv_id).setVisibility(View.VISIBLE);
            }
            else
            {
                view.findViewById(R.id.userItem_iv_id).setVisibility(View.GONE);
            }
        }

        TextView post = (TextView) view.findViewById(R.id.userItem_tv_belowName);
        // Post and company are joined with a space when both are valid; otherwise whichever one is
        // valid is shown, and with neither the layout's text stays.
        if (method.isValidString(cDetail.post)
        		&& method.isValidString(cDetail.company))
        {
            post.setText(cDetail.post + " " + cDetail.company);
        }
        else if (method.isValidString(cDetail.post))
        {
            post.setText(cDetail.post);
        }
        else if (method.isValidString(cDetail.company))
        {
            post.setText(cDetail.company);
        }  
        
        View tiTextView = LayoutInflater.from(this).inflate(R.layout.expandable_group_item, null);
        TextView tt = (TextView) tiTextView.findViewById(R.id.group_item_tv);
        tt.setText(getString(R.string.circle_creato));
        
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                startActivity(new Intent(DemaiCircleMemberListActivity.this, SuperCardActivity.class).putExtra(
                        "uid", cDetail.uid));
            }
        });
        // The title is added before the user row so it sits above it.
        listView.addHeaderView(tiTextView);
        listView.addHeaderView(view);
    }
   
    private void ShowRemoveDialog(final List<String> uids){
    	View view = LayoutInflater.from(this).inflate(R.layout.circle_update_success_dialog, null);
        TextView msg = (TextView) view.findViewById(R.id.update_circle_ma_msg);
        TextView ok = (TextView) view.findViewById(R.id.update_circle_ma_ok);
        ok.setText(getString(R.string.sure));
        ok.setOnClickListener(this);
        // The button's tag carries the selection to onClick, which passes it to saveDataForServer.
        ok.setTag(uids);
        
        msg.setText(getString(R.string.circle_change_remove_msg));
        view.findViewById(R.id.update_circle_ma_cancle).setOnClickListener(this);

        sureDialog = new Dialog(this, R.style.customDialog);
        sureDialog.setContentView(view);

        sureDialog.show();
    }
    
    private void getSearchData(String name){
    	List<CircleDetail> list = new ArrayList<CircleDetail>();
    	// 转义单引号，防止拼接SQL被注入
    	String safeName = name.replace("'", "''");
       
    	// Matches rows whose nickname, post or company contains the text, ordered by role, so the
    	// creator (0) comes first, then managers (1), then members (2). The query runs
    	// synchronously on the main thread.
    	String sql = "select * from "+StringUtils
		                  .getCircleMemberTableName(DemaiCircleMemberListActivity.this, cid + "")
		                  + " where nickname like "+"'%"+(safeName) + "%'" + " or post like "
		                  +"'%" +(safeName) + "%'" + " or company like "+ "'%"+(safeName) + "%'" 
		                  + " order by "  + "role" +" asc ";
    	list.addAll(new FinalDBDemai(DemaiCircleMemberListActivity.this, "demaiThree.db").queryList(
                CircleDetail.class, sql, StringUtils
                        .getCircleMemberTableName(DemaiCircleMemberListActivity.this, cid + "")));
    	
    	// Only a non-empty result replaces the list; with no hits, the list and paging stay as
    	// they were. Because setData(false) replaces the groups, the creator header is not added
    	// again.
    	if(list.size()>0){
    		isSearch = false;
    		mlist.clear();
    		mlist.addAll(list);
    		setData(false);
    	}
    	
    	// The keyboard is hidden whether or not anything matched.
    	inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    	
    }
}
