/*
 * Lists the circles the user created and joined in two grids, and lets the user open a circle
 * chat, a full list, system messages or the create-circle flow. Circle data comes from getData's
 * server request, and setData splits it into the two adapters, so findViewById must have created
 * those adapters first. The create button asks the server for the card level through getIntiger,
 * and applyCreat then either opens creation or shows a dialog. The isCanClick flag blocks repeat
 * level requests until the dialog is dismissed or the screen resumes.
 */
package com.sollazo.business.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.CircleGridAdapter;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.bean.CircleFirstList;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.messages.SystemMessageActivity;
import com.sollazo.business.ui.square.CreateCircleMiddleActivity;
import com.sollazo.business.ui.square.DeMaiCircleListMoreActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//我的圈子
public class MineCircleActivity extends BaseActivity implements View.OnClickListener{

	private TextView text1,text2,text3;//群发消息
	private MyGridView mycreateGridView,myaddGridView;//我创建的，我加入的

	private CircleGridAdapter cAdapter,addAdapter;
	/**
	 * Replaced by the parsed list on each response.
	 */
	private List<CircleFirstList.ItemList> contents = new ArrayList<CircleFirstList.ItemList>();

	//防止重复点击
	private boolean isCanClick = true;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.mycircle_activity);
	}

	/**
	 * Entry 0 of the parsed list feeds the created grid and entry 1 feeds the joined grid, and any
	 * further entries are skipped. An entry with no children leaves its adapter untouched.
	 */
	private void setData(String jsonContent){
		CircleFirstList cc = GsonUtils.fromJson(jsonContent, CircleFirstList.class);
		if(cc != null && cc.list != null){
			contents = cc.list;
			if(contents != null && contents.size() > 0){
				for(int i = 0 ;i < contents.size(); i++){
					CircleFirstList.ItemList itemList = contents.get(i);
					if(itemList.child != null && itemList.child.size()>0){
						List<CircleFirstList.ItemList.BranchCircle> child = itemList.child;
						// With 10 children, subList(0, 7) keeps indexes 0 to 6, so grid position 7
						// is left for the "view more" click that the item listeners handle.
						// subList returns a view of the original list.
						if(child.size() > 7){//只显示7个，第8个为查看更多
							child =  child.subList(0, 7);
						}
						if(i == 0){//我创建的
							cAdapter.addData(child);
						}else if(i == 1){//我加入的
							addAdapter.addData(child);
						}
					}
				}
				// Both grid heights are set after the loop, once both adapters have been given
				// their data.
				new UserDynamicMtthod().setGridViewHeight(myaddGridView,4);
				new UserDynamicMtthod().setGridViewHeight(mycreateGridView,4);
			}
		}
	}

	@Override
	protected void processLogic() {
		getData();
	}

	@Override
	protected void findViewById() {
		TextView right = (TextView) findViewById(R.id.main_head_title_publish);
		right.setText(getString(R.string.circle_edit_apply));
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((TextView)findViewById(R.id.main_head_title_text)).setText(getString(R.string.circle_my));
		
		mycreateGridView = (MyGridView) findViewById(R.id.circle_mycreate_gridview);
		myaddGridView = (MyGridView) findViewById(R.id.circle_myadd_gridview);

		text1 = (TextView) findViewById(R.id.my_msg_1);
		text2 = (TextView) findViewById(R.id.my_msg_2);
		text3 = (TextView) findViewById(R.id.my_msg_3);
		findViewById(R.id.my_msg_more).setOnClickListener(this);


		cAdapter = new CircleGridAdapter(this);
		addAdapter = new CircleGridAdapter(this);

		mycreateGridView.setAdapter(cAdapter);
		myaddGridView.setAdapter(addAdapter);

		mycreateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 7 opens the full list with type 4 for created circles, while the joined
				// grid uses type 5.
				if(arg2 == 7){//查看更多
					startActivity(new Intent(MineCircleActivity.this,DeMaiCircleListMoreActivity.class)
					.putExtra("type", 4));//我创建的
				}else{
					// The cid string is converted to an int for the chat screen.
					CircleFirstList.ItemList.BranchCircle branchCircle = (CircleFirstList.ItemList.BranchCircle) cAdapter.getItem(arg2);
					String cid = branchCircle.cid;
					startActivity(new Intent(MineCircleActivity.this,CircleChatActivity.class)
					.putExtra("cid", StringUtils.toInt(cid))
					.putExtra("cname",branchCircle.name)
					.putExtra("headImg",branchCircle.headimg));
				}
			}
		});
		myaddGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(arg2 == 7){//查看更多
					startActivity(new Intent(MineCircleActivity.this,DeMaiCircleListMoreActivity.class)
					.putExtra("type", 5));//我加入的
				}else{
					CircleFirstList.ItemList.BranchCircle branchCircle = (CircleFirstList.ItemList.BranchCircle) addAdapter.getItem(arg2);
					String cid = branchCircle.cid;
					// A cid such as "12.0" becomes "12" before it is converted with toInt, which
					// is passed 0 as its second argument.
					if(cid.contains(".0")){
						cid = cid.replace(".0", "");
					}
					startActivity(new Intent(MineCircleActivity.this,CircleChatActivity.class)
					.putExtra("cid", StringUtils.toInt(cid,0))
					.putExtra("cname", branchCircle.name)
					.putExtra("headImg", branchCircle.headimg));
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.super_btn_back:
			finish();
			break;
		case R.id.main_head_title_publish://申请建圈
			// The flag is cleared here and set again only by the dialog's negative button or by
			// onResume, so the level request cannot be sent twice while one is pending.
			if(isCanClick){
				isCanClick = false;

				//先看是否达标，否则弹框提示
				getIntiger();


			}

			break;

		case R.id.my_msg_more://更多消息
			startActivity(new Intent(MineCircleActivity.this,SystemMessageActivity.class));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the create button after returning from any screen launched here, including
		// the card screen opened by the dialog's positive button.
		isCanClick = true;
	}


	/**
	 * 获取圈子
	 */
	public void getData(){
		RequestVo vo = new RequestVo();
		// The context is assigned to a static field of RequestVo before each request.
		RequestVo.context = this;
		vo.requestUrl = "https://service.example/api/circleindex";
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("apptoken", TOKEN);
		map.put("uid", UID);
		// sendtime carries the current time in milliseconds.
		map.put("sendtime", System.currentTimeMillis());
		map.put("client_info", RequestVo.getClientInfos());
		map.put("source", 1);
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				stopProgressDialog();
				// The progress dialog is stopped first; a null or empty response then leaves the
				// grids as they are.
				if(paramObject != null && !paramObject.equals("")){
					setData(paramObject);
				}
			}
		});
	}


	private void applyCreat(int level,int min_level){
		// For example, level 3 with min_level 2 opens creation, while level 1 with min_level 2
		// shows the dialog with 2 filled into the message.
		if(level >= min_level){
			startActivity(new Intent(MineCircleActivity.this,CreateCircleMiddleActivity.class));
		}else{
			String c = getString(R.string.message_supercard_not_enough,String.valueOf(min_level));
			new AlertDialog.Builder(this).setMessage(c).setPositiveButton(getString(R.string.circle_look_super), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					startActivity(new Intent(MineCircleActivity.this,SuperCardActivity.class)
					.putExtra("uid", UID));
				}
			}).setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Only this button re-enables creation directly; the positive button relies on
					// onResume after the card screen returns.
					isCanClick = true;
				}
			}).create().show();
		}
	}

	/**
	 * 获取等级
	 */
	public void getIntiger(){

		RequestVo vo = new RequestVo();
		RequestVo.context = this;
		vo.requestUrl = "https://service.example/api/getcardlevel";
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("apptoken", TOKEN);
		map.put("uid", UID);
		map.put("sendtime", System.currentTimeMillis());
		// id is also set to the current time in milliseconds.
		map.put("id", System.currentTimeMillis());
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				int levle = -1;
				int setlevle = 0;
				// Without a "level" field the defaults -1 and 0 remain, so applyCreat(-1, 0)
				// always shows the not-enough dialog with a min_level of 0.
				if(paramObject != null && paramObject.contains("\"level\":")){
					SuperCardActivity.CardLevel cardLevel = GsonUtils.fromJson(paramObject, SuperCardActivity.CardLevel.class);
					levle = cardLevel.level;
					setlevle = cardLevel.min_level;
				}
				applyCreat(levle,setlevle);
			}
		});
	}

}
