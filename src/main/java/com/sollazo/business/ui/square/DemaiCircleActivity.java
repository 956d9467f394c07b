/*
 * Builds the circle square page as a fragment. onCreateView records the screen size, binds views
 * and requests the circleindex data. setData then rebuilds total_layout with one block per
 * category, up to four circle tiles in its upper row and four in its lower row, and a "more" icon
 * when the category total exceeds 7. Clicks are routed by the clicked view's tag. An Integer tag
 * opens DeMaiCircleListMoreActivity for that category. A comma-separated String tag opens a
 * circle's chat or detail screen. The create button first asks getcardlevel for the user's card
 * level, and isshowCreate blocks repeat requests until applyCreat answers.
 */
package com.sollazo.business.ui.square;

import com.sollazo.business.utils.DeviceInfoUtils;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.CircleFirstList;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class DemaiCircleActivity extends Fragment implements View.OnClickListener{

	private int width,height;
	private View view;
	private Context context;

	private LinearLayout layout;
	private List<CircleFirstList.ItemList> contents = new ArrayList<CircleFirstList.ItemList>();
	/**
	 * tag is set in setData per category (more than three children) and read by addAddIcon to
	 * choose the row for the more icon.
	 */
	private boolean tag = false,minetag = false;
	private InfoMethod method = new InfoMethod();
	/**
	 * True while a card-level request is in flight; getIntiger sets it, and applyCreat and
	 * onResumeme clear it.
	 */
	private boolean isshowCreate = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view= inflater.inflate(R.layout.square_circle_activity, null, false);

		context=getActivity().getApplicationContext();

		WindowManager wm = getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		width=display.getWidth();
		height=display.getHeight();

		findViewById();
		onResumeme();
		return view;
	}

	private void createNewItem(CircleFirstList.ItemList.BranchCircle bCircle,LinearLayout layout,boolean tag){
		View view= LayoutInflater.from(context).inflate(R.layout.item_phote, null);
		TextView name=(TextView) view
				.findViewById(R.id.grid_text_photo);
		ImageView img = (ImageView) view.findViewById(R.id.grid_img_photo);
		name.setVisibility(View.VISIBLE);

		// Tile side is width*55/60/4 with integer division, so a width of 1080 gives 59400/60 =
		// 990, then 990/4 = 247 pixels.
		int h = width*55/60/4;
		ViewGroup.LayoutParams params = img.getLayoutParams();
		// The image is 7dp smaller than the tile on each side; the tile layout is 30dp taller than
		// the tile, leaving room for the name.
		params.width = h - DeviceInfoUtils.dip2px(context, 7);
		params.height = h - DeviceInfoUtils.dip2px(context, 7);
		img.setLayoutParams(params);

		ViewGroup.LayoutParams param = name.getLayoutParams();
		param.width = h;
		name.setLayoutParams(param);

		name.setText(bCircle.name);

		RelativeLayout lay = (RelativeLayout) view.findViewById(R.id.item_phote_layout);
		ViewGroup.LayoutParams params5 = lay.getLayoutParams();
		params5.height = h + DeviceInfoUtils.dip2px(context, 30);
		lay.setLayoutParams(params5);

		PicassoUtils.withDefault(img, bCircle.headimg);
		// The tag string is read back by onClick. "cid,1,name,headimg" leads to the chat screen
		// and "cid,0" to the detail screen.
		if(tag){
			view.setTag(bCircle.cid+","+"1"+","+bCircle.name+","+bCircle.headimg);
		} else {
			view.setTag(bCircle.cid+","+"0");
		}
		view.setOnClickListener(this);
		layout.addView(view);
	}

	//加号大小
	private void addAddIcon(LinearLayout down , LinearLayout up){
		LinearLayout view = new LinearLayout(context);		
		view.setOrientation(LinearLayout.VERTICAL);

		ImageView img = new ImageView(context);
		img.setBackgroundResource(R.drawable.recommend_formore);
		LinearLayout.LayoutParams lim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The icon cell uses the same side length as a circle tile so it lines up with the row.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width*55/60/4,width*55/60/4);
		view.setGravity(Gravity.CENTER);
		img.setLayoutParams(lim);
		view.setLayoutParams(ll);
		view.addView(img);
		// Copies the category index that setData stored on the upper row, so onClick reads it as
		// an Integer tag.
		view.setTag(up.getTag());
		view.setOnClickListener(this);
		// With more than three children the upper row is full, so the icon goes into the lower
		// row. With three or fewer it follows the tiles in the upper row.
		if(tag){
			down.addView(view);
		} else {
			up.addView(view);
		}
	}

	private void setData(String data){
		// Old blocks are cleared before parsing, so a response with no list leaves the page empty.
		layout.removeAllViews();

		CircleFirstList cc=GsonUtils.fromJson(data, CircleFirstList.class);
		if(cc != null && cc.list != null){
			((TextView) view.findViewById(R.id.circle_total_info)).setText(cc.desc);

			contents = cc.list;
			if(contents != null && contents.size() > 0){
				for (int i = 0; i < contents.size(); i++) {
					// The first category is never drawn; drawing starts at index 1.
					if(i == 0) continue;
					CircleFirstList.ItemList itemList = contents.get(i);
					// Categories with no children get no block at all.
					if(itemList.child == null || itemList.child.size() <= 0){
						continue;
					}
					List<CircleFirstList.ItemList.BranchCircle> child = itemList.child;
					View view = getView1();
					ViewHolder holder = (ViewHolder) view.getTag();
					if(child.size() > 3){
						tag = true;
					} else {
						tag = false;
					}
					boolean b = false;
					if(i==0){
						b=true;
					}else {
						b=false;
					}
					holder.title.setText(itemList.text);
					for (int j = 0; j < child.size(); j++) {
						CircleFirstList.ItemList.BranchCircle bCircle = child.get(j);
						// Children 0 to 3 fill the upper row and 4 to 7 the lower row, so with 10
						// children the last two are not shown.
						if(j < 4){
							createNewItem(bCircle, holder.up,b);
						} else if(j >= 4 && j < 8){
							createNewItem(bCircle, holder.down,b);
						}
					}
					// The more icon appears only when the category total is above 7, e.g. a total
					// of 12 with 8 children shown.
					if(itemList.total > 7){
						holder.up.setTag(i);
						addAddIcon(holder.down, holder.up);
					}
					layout.addView(view);
				}
			}
		}
	}

	private void onResumeme() {
		RequestVo  vo=new RequestVo();
		RequestVo.context=context;
		vo.requestUrl="http://service.sample.example/api/"+"circleindex";
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("apptoken", ((BaseActivity)getActivity()).TOKEN);
		map.put("uid", ((BaseActivity)getActivity()).UID);
		map.put("sendtime", System.currentTimeMillis());
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap=map;
		((BaseActivity)getActivity()).getDataFromServer(vo, new BaseActivity.DataCallback<String>() {

			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				if(paramObject != null && !paramObject.equals("")){
					setData(paramObject);
				}
			}
		});
		isshowCreate = false;
	}

	protected void findViewById() {
		layout = (LinearLayout) view.findViewById(R.id.total_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		// Left margin is 1/80 of the screen width, about 13 pixels at width 1080.
		params.setMargins(width/80, 0, 0, 0);
		layout.setLayoutParams(params);

		TextView right = (TextView) view.findViewById(R.id.circle_total_creat);
		right.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.circle_total_creat){
			if (!AppContext.getInstance().isLogin()) {
				getActivity().startActivity(new Intent(context, LoginActivity.class));
			}else {
				// Skips the request while one started by getIntiger is still pending.
				if(!isshowCreate){
					getIntiger();
				}
			}
		} else if(v instanceof Button || v instanceof LinearLayout){
			Object object = v.getTag();
			if(object instanceof Integer){
				int tt = (Integer) v.getTag();
				// Only a tag of 0 makes a logged-out user log in first; other category indexes
				// open the list directly.
				if (!AppContext.getInstance().isLogin() && tt == 0) {
					getActivity().startActivity(new Intent(context, LoginActivity.class));
				} else {
					// The category index becomes the list screen's "type", and the user's UID is
					// passed as "c_id".
					getActivity().startActivity(new Intent(context, DeMaiCircleListMoreActivity.class).putExtra("type", tt).
							putExtra("c_id", ((BaseActivity)getActivity()).UID));
				}
			} else if(object instanceof String){
				String conStrings [] = ((String)v.getTag()).split(",");
				// The second field of the tag picks the screen: "1" opens the chat screen using
				// the name and head image fields, anything else opens the detail screen.
				if(conStrings[1].contains("1")){
					minetag = true;
				} else {
					minetag = false;
				}
				if(!AppContext.getInstance().isLogin()){
					getActivity().startActivity(new Intent(context, LoginActivity.class));
				} else {
					if(minetag){
						String gid = conStrings[0];
						getActivity().startActivity(new Intent(context, CircleChatActivity.class).
								putExtra("cid", StringUtils.toInt(gid)).
								putExtra("cname", conStrings[2]).
								putExtra("headImg", conStrings[3]));
					} else {
						getActivity().startActivity(new Intent(context, DemaiCircleDetailActivity.class).
								putExtra("gid", Integer.parseInt(conStrings[0])).
								putExtra("tag", minetag));
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void applyCreat(int level,int set){
		// Creation opens only when the user's level reaches the required one; for example, level 3
		// against 5 shows a dialog naming 5. The dialog can open the super card screen.
		if(level >= set){
			getActivity().startActivity(new Intent(context,CreateCircleMiddleActivity.class));
		} else {
			String c = getString(R.string.message_supercard_not_enough, String.valueOf(set));
			new android.app.AlertDialog.Builder(getActivity()).setMessage(c).setPositiveButton(
					getString(R.string.circle_look_super), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							getActivity().startActivity(new Intent(context,SuperCardActivity.class).
									putExtra("uid", ((BaseActivity)getActivity()).UID));
							arg0.dismiss();
						}
					}).setNegativeButton(getString(R.string.sure), null).create().show();
		}
		isshowCreate = false;
	}

	/**
	 * Stored as the tag of each inflated category block so setData can reach its title and both
	 * rows.
	 */
	class ViewHolder{
		TextView title;
		LinearLayout up,down;
	}

	private android.view.View getView1() {
		ViewHolder holder = new ViewHolder();
		View view=LayoutInflater.from(context)
				.inflate(R.layout.circle_list_item, null);
		holder.title = (TextView) view.findViewById(R.id.circle_my_title);
		holder.up = (LinearLayout) view.findViewById(R.id.circle_my1);
		holder.down = (LinearLayout) view.findViewById(R.id.circle_my2);
		view.setTag(holder);
		return view;
	}

	public void getIntiger() {
		// Set before the request so further taps on create are ignored until applyCreat runs.
		isshowCreate = true;
		RequestVo vo = new RequestVo();
		vo.context = context;
		vo.requestUrl = "http://service.sample.example/api/"+"getcardlevel";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", ((BaseActivity)getActivity()).TOKEN);
		map.put("uid", ((BaseActivity)getActivity()).UID);
		map.put("sendtime", System.currentTimeMillis());
		map.put("id", System.currentTimeMillis());
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = map;

		((BaseActivity)getActivity()).getDataFromServer(vo, new BaseActivity.DataCallback<String>() {

			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				int levle = -1;
				int setlevle = 0;
				// If the response has no "level" field, level stays -1 and the required level
				// stays 0, so applyCreat shows the not-enough dialog with 0.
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
