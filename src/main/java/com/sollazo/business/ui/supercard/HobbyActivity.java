/*
 * Edits one profile's tag lists, chosen by the integer "from" extra: 0 for hobby tags plus
 * reading, music, film and travel sub-lists, 5 for industry, 6 for personal labels. The "tag"
 * extra carries JSON that loadViewLayout parses into first; findViewById then binds views using
 * the title and mode set there, and processLogic splits the stored string into oneList and draws
 * it as removable chips followed by an add button. Adds and deletes go through deleOrAddItem,
 * which changes first and copies the touched field into sei, so sei holds only edited fields.
 * Saving serializes both objects and hands them to InfoMethod.savaChange, while the back button
 * closes without saving.
 */
package com.sollazo.business.ui.supercard;

import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.SuperEditInfo;
import com.sollazo.business.ui.haveveins.HaveveinHobbyActivity;
import com.sollazo.business.ui.haveveins.IndustryPostSeledActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.MyLinkedView;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱好编辑
 */
public class HobbyActivity extends BaseActivity implements OnClickListener {

	/**
	 * Shared by every add dialog; cancel and OK act on whichever dialog was shown last.
	 */
	private Dialog editDialog;
	private MyLinkedView topLinkedView;
	private TextView tiTextView;
	/**
	 * Mode code from the launching intent: 0 hobbies, 5 industry, 6 personal labels; any other
	 * value leaves first unparsed and shows no lists.
	 */
	int from = 0;
	/**
	 * Tokens of the top-level chip view, rebuilt by checkData; in mode 6 it is the source of
	 * personmark on save, and mode 0 requires fewer than 50 entries before opening the hobby
	 * picker.
	 */
	private ArrayList<String> oneList = new ArrayList<String>();
	private SuperCardFirstResult first;
	/**
	 * Collects only the fields changed in this session; its lists are the same objects as first's,
	 * so later edits to first's lists show up in sei too.
	 */
	private SuperEditInfo sei=new SuperEditInfo();
	private String title;
	/**
	 * Screen width minus 30dp, used as the maximum width of each chip's text; stays 0 if the tag
	 * extra fails isValidString.
	 */
	private int width=0;
	/**
	 * Open or closed state of the reading, music, film and travel sections, flipped on each header
	 * tap.
	 */
	private boolean isShowB = false;
	private boolean isShowM = false;
	private boolean isShowF = false;
	private boolean isShowT = false;
	/**
	 * Reads the mode and JSON before views are bound, because findViewById uses title; in mode 0 a
	 * failed parse returns before width is computed.
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_hobby);
		from = getIntent().getIntExtra("from", 0);
		String data = getIntent().getStringExtra("tag");

		if (new InfoMethod().isValidString(data)) {
			if (from == 0) {
				first = GsonUtils.fromJson(data, SuperCardFirstResult.class);
				if(first==null)
					return;
				title = getString(R.string.super_card_habbies);
			}
			if (from == 5) {
				first = GsonUtils.fromJson(data, SuperCardFirstResult.class);
				title = getString(R.string.super_card_industry);
				if(first==null)
					return;
			}
			if (from == 6) {
				first = GsonUtils.fromJson(data, SuperCardFirstResult.class);
				title = getString(R.string.super_card_professional_label);
				if(first==null)
					return;
			}
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			width=dm.widthPixels-DeviceInfoUtils.dip2px(HobbyActivity.this, 30);
		}
	}

	@Override
	protected void processLogic() {
		// In mode 0 only the top view gets the "mytag" tag, which the add button checks to choose
		// the hobby picker over the text dialog; modes 5 and 6 leave it untagged, so deletes there
		// reach deleOrAddItem with an empty tag string.
		if (from == 0) {
			if(first==null)
				return;
			topLinkedView.setTag("mytag");
			checkData(first.mytag,topLinkedView);
			setData(oneList,topLinkedView);
			findViewById(R.id.list_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.super_tv_edithabby_tags).setVisibility(View.VISIBLE);
		}
		if (from == 5||from==6) {
			findViewById(R.id.super_tv_edithabby_tags).setVisibility(View.VISIBLE);
			if (from == 5) {
				checkData(first.profession,topLinkedView);
			}
			if(from==6)
				checkData(first.personmark,topLinkedView);
			setData(oneList,topLinkedView);
		}
	}
	/**
	 * Inflates one chip for a non-empty value, treating the string "null" as empty; the delete
	 * icon carries the chip as its tag so the click can remove it from the parent view, then
	 * forwards the parent's tag to deleOrAddItem.
	 */
	private void addOneItem(final String list,final MyLinkedView view,int n){
		if(list==null||list.equals("")||list.equals("null"))
			return;
		View v=LayoutInflater.from(HobbyActivity.this)
				.inflate(R.layout.hobby_item, null);
		ImageView img=(ImageView) v.findViewById(R.id.hobby_item_iv);
		TextView text=(TextView) v.findViewById(R.id.hobby_item_tv);
		text.setMaxWidth(width);
		text.setText(list);
		img.setTag(v);
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				view.removeView((View) v.getTag());
				String ts=(String)view.getTag();
				if(ts==null)
					ts="";
				deleOrAddItem(ts, false,list);
			}
		});
		// A negative n inserts before the trailing add button: with children A, B and the button
		// the count is 3, so the chip goes to index 2; with only the button it goes to index 0.
		// Non-negative n appends, used while setData fills the view before the button exists.
		if(n<0){
			int po=0;
			if(view.getChildCount()>1)
				po=view.getChildCount()-1;
			view.addView(v,po);
		}else{
			view.addView(v);
		}
	}
	/**
	 * Fills a chip view from list, then appends the add button, whose tag is the view so its click
	 * knows which list it serves. When refilling, the view must be cleared first, as
	 * onActivityResult does, or a second button appears.
	 */
	private void setData(List<String> list,final MyLinkedView view) {
		view.setSpacing(10, 0);
		if(list!=null)
		for (int i = 0; i < list.size(); i++) {
			addOneItem(list.get(i),view,0);
		}
		TextView child=new TextView(HobbyActivity.this);
		child.setBackgroundResource(R.drawable.circle_retangle);
		child.setText(" + "+getString(R.string.h_hb_ip_add));
		child.setTextSize(18);
		child.setPadding(20, 15, 30, 15);
		child.setTextColor(getResources().getColor(R.color.blue_sign_in));
		child.setTag(view);
		child.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 0 branches on the view's own tag: "mytag" opens the hobby picker with
				// request code 10, a sub-list tag such as "2,0" opens the text dialog. Mode 5
				// opens the industry picker with code 15; mode 6 always edits the top view.
				switch (from) {
				case 0:
					MyLinkedView mlv=(MyLinkedView)v.getTag();
					if(((String)mlv.getTag()).equals("mytag")){		
						if(oneList.size()<50){
							sei.mytag=first.mytag;
							startActivityForResult((new Intent(HobbyActivity.this,
									HaveveinHobbyActivity.class).putExtra("from", 2)
									.putStringArrayListExtra("list", oneList)),10);	
						}else
							Toast.makeText(HobbyActivity.this, getString(R.string.super_card_habbies_noti), 0).show();
					}else
						showEditDialog(mlv,2);
					break;
				case 5:
					startActivityForResult((new Intent(HobbyActivity.this,
							IndustryPostSeledActivity.class).putExtra(
							"IsFormSel", 2).putExtra("Level", 2).
							putExtra("IndustryOrJob", "first_category"))
							,15);
					break;
				case 6:					
					showEditDialog(topLinkedView, 2);
					break;
				default:
					break;
				}

			}
		});
		view.addView(child);
		view.invalidate();
		ViewTreeObserver vto = view.getViewTreeObserver();
		// On every layout pass the view's layout height is set to its measured height, so it
		// tracks chips being added or removed.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams params=view.getLayoutParams();
				params.height=view.getMeasuredHeight();
				view.setLayoutParams(params);
				if(params.height>0){
				}else{
				}
			}
		});
	}

	/**
	 * Splits a stored tag string into oneList, choosing one separator by priority: full-width
	 * comma, then ASCII comma, then space. For "a,b c" the ASCII comma wins, giving "a" and "b c".
	 * A null or empty s returns before oneList is cleared, keeping the old entries.
	 */
	private void checkData(String s,MyLinkedView view) {
		if (s == null || s.length() == 0)
			return;
		while (s.startsWith(" ")) {
			s = s.substring(1);
		}
		String[] ss = null;
		if (s.contains("，")) {// 中文逗号
			ss = s.split("\\，");
		} else if (s.contains(",")) {// 英文逗号
			ss = s.split("\\,");
		} else if (s.contains(" ")) {// 空格
			ss = s.split(" ");
		} else {
			ss = new String[] { s };
		}
		if (ss == null || ss.length == 0)
			return;
		// In mode 6 personmark is rebuilt from the kept tokens, space-joined with a trailing
		// space, so "x，y" becomes "x y ".
		oneList.clear();
		if (from == 6)
			first.personmark = "";
		for (int i = 0; i < ss.length; i++) {
			if(new InfoMethod().isValidString(ss[i])){
				oneList.add(ss[i]);
				if (from == 6)
					first.personmark=first.personmark+ss[i]+" ";
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 10 replaces the whole hobby string with the picker's "key" result and redraws the
		// top view from scratch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:// 已拥有爱好
				String keys = data.getStringExtra("key");
				if (keys != null) {
					topLinkedView.removeAllViews();
					checkData(keys,topLinkedView);
					setData(oneList,topLinkedView);
					first.mytag=keys;
					sei.mytag=first.mytag;
				}
				break;
			case 15:// 选择行业
				String indString = data.getStringExtra("IndustryText");
				if(indString==null||indString.equals(""))
					break;
				// The duplicate check is a substring match on the whole profession string; a new
				// value is appended after one space, so "A" plus "B" gives "A B".
				addOneItem(indString, topLinkedView, -1);
				if(!first.profession.contains(indString)){
					first.profession+=" "+indString;
					sei.profession=first.profession;
				}else{
					Toast.makeText(this, getString(R.string.super_card_simpletag), 0).show();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void findViewById() {
		topLinkedView = (MyLinkedView) findViewById(R.id.super_tv_edithabby_subitem);
		tiTextView = (TextView) findViewById(R.id.main_head_title_text);
		tiTextView.setText(title);
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_sub_item)).setText(title+" : ");
		findViewById(R.id.super_edithobby_save_btn).setOnClickListener(this);
		if (from == 0) {
			findViewById(R.id.rl_read).setOnClickListener(this);
			findViewById(R.id.rl_music).setOnClickListener(this);
			findViewById(R.id.rl_movie).setOnClickListener(this);
			findViewById(R.id.rl_visit).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_read:// 读书
			getNewPage(0);
			break;
		case R.id.rl_music:// 音乐
			getNewPage(1);
			break;
		case R.id.rl_movie:// 电影
			getNewPage(2);
			break;
		case R.id.rl_visit:// 旅游
			getNewPage(3);
			break;
		case R.id.super_edithobby_save_btn:
			// Both branches serialize first the same way; the screen closes right after saving.
			if(from==0){
				saveChange(3);
			}else
			saveChange(1);
			finish();
			break;
		case R.id.super_btn_back:// 返回
			finish();
			break;
		}
	}

	/**
	 * For mode 6 sei.personmark is rebuilt from oneList, so chip deletes, which only touch
	 * oneList, still reach the save. Saving is skipped when sei serializes to "{}" or fails
	 * isValidString; an n other than 1 or 3 would send an empty string for first.
	 */
	private void saveChange(int n) {
		if(sei==null)
			return;
		if(from==6&&oneList!=null){
			sei.personmark="";
			for (int i = 0; i < oneList.size(); i++) {
				sei.personmark+=oneList.get(i)+" ";
			}
		}
		String jsonString=GsonUtils.toJson(sei);
		String firstjsonString="";
		if(n==1){
			firstjsonString=GsonUtils.toJson(first);
		}else if(n==3){
			firstjsonString=GsonUtils.toJson(first);
		}
		if(new InfoMethod().isValidString(jsonString)&&!jsonString.equals("{}"))
		new InfoMethod().savaChange(this, this, UID+"editinfo", jsonString,firstjsonString);
	}

	/**
	 * 切换页面
	 * 
	 * @param tag
	 *            0-阅读 1-音乐 2-电影 3-旅游
	 */
	private void getNewPage(int tag) {
		// Each case toggles one section; rows are built only on the first opening, since
		// addSubList returns early on a non-empty layout, so later taps just show or hide them.
		// Null lists in first are shown as empty rows.
		switch (tag) {
		case 0:
			List<List<String>> list = new ArrayList<List<String>>();
			String[] names = new String[] {
					getString(R.string.super_card_booklist_now) + ":",
					getString(R.string.super_card_booklist_want) + ":",
					getString(R.string.super_card_booklist_gone) + ":" };
			list.add(isNu(first.booktagreading));
			list.add(isNu(first.booktagunread));
			list.add(isNu(first.booktagread));
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.activity_hobby_layout1);
			if(isShowB){
				layout1.setVisibility(View.GONE);
			}else{
				layout1.setVisibility(View.VISIBLE);
				addSubList(names, layout1, list, tag);
			}
			isShowB=!isShowB;
			break;
		case 1:
			List<List<String>> list1 = new ArrayList<List<String>>();
			LinearLayout layout2 = (LinearLayout) findViewById(R.id.activity_hobby_layout2);
			names = new String[] { getString(R.string.super_card_music_love)
					+ ":" };
			// Music has a single row; a missing MusicInfo yields an empty row instead of a null
			// list.
			if (first.musicfavorite != null) {
				list1.add(isNu(first.musicfavorite.musicfavorite));
			}else
				list1.add(new ArrayList<String>());
			if(isShowM){
				layout2.setVisibility(View.GONE);
			}else{
				layout2.setVisibility(View.VISIBLE);
				addSubList(names, layout2, list1, tag);
			}
			isShowM=!isShowM;
			break;
		case 2:
			List<List<String>> list2 = new ArrayList<List<String>>();
			LinearLayout layout3 = (LinearLayout) findViewById(R.id.activity_hobby_layout3);
			names = new String[] {
					getString(R.string.super_card_film_want) + ":",
					getString(R.string.super_card_film_watch) + ":" };
			list2.add(isNu(first.videotagwantsee));
			list2.add(isNu(first.videotagsee));
			if(isShowF){
				layout3.setVisibility(View.GONE);
			}else{
				layout3.setVisibility(View.VISIBLE);
				addSubList(names, layout3, list2, tag);
			}
			isShowF=!isShowF;
			break;
		case 3:
			List<List<String>> list3 = new ArrayList<List<String>>();
			LinearLayout layout4 = (LinearLayout) findViewById(R.id.activity_hobby_layout4);
			names = new String[] {
					getString(R.string.super_card_travel_want) + ":",
					getString(R.string.super_card_travel_gone) + ":" };
			list3.add(isNu(first.traveltagwantgo));
			list3.add(isNu(first.traveltaggo));
			if(isShowT){
				layout4.setVisibility(View.GONE);
			}else{
				layout4.setVisibility(View.VISIBLE);
				addSubList(names, layout4, list3, tag);
			}
			isShowT=!isShowT;
			break;
		default:
			break;
		}
	}

	/**
	 * 加载阅读、音乐、电影、旅游的各项子项
	 * 
	 * @param names
	 *            子项名字s
	 * @param layout
	 *            包含子项的容器
	 * @param list
	 *            子项内容值
	 */
	public void addSubList(String[] names, LinearLayout layout,
			List<List<String>> list, int tag) {
		if(names==null)
			return;
		// Existing children mean the section was built before; building again would duplicate its
		// rows.
		if(layout.getChildCount()>0){
			return;
		}
		for (int i = 0; i < names.length; i++) {
			View layoutItem = LayoutInflater.from(HobbyActivity.this).inflate(
					R.layout.hobby_sub_item, null);
			TextView title = (TextView) layoutItem
					.findViewById(R.id.tv_sub_item);
			MyLinkedView view = (MyLinkedView) layoutItem
					.findViewById(R.id.super_tv_edithabby_subitem);
			// The tag "category,row", such as "2,1" for the second film list, is what
			// deleOrAddItem parses to find the field to edit. list must hold at least names.length
			// entries.
			view.setTag(tag + "," + i);
			title.setText(names[i]);
			setData(list.get(i),view);
			layout.addView(layoutItem);
		}
	}

	/**
	 * 添加爱好
	 * 
	 * @param linkedView
	 */
	public void showEditDialog(final MyLinkedView linkedView,
			int lins) { 
		
		// lins sets the input's line count. The dialog stays open when the trimmed text is blank
		// or StringUtils.length reports more than 40.
		View view = LayoutInflater.from(HobbyActivity.this).inflate(R.layout.contain_edit_dialog, null);
		final EditText edit = (EditText) view.findViewById(R.id.super_edit);
		edit.setHint(getString(R.string.text_vote_success_only));
		edit.setLines(lins);
		edit.setGravity(Gravity.CENTER_VERTICAL);
		new InfoMethod().setFilterBlanck(edit);
		ImageButton cancle = (ImageButton) view.findViewById(R.id.edit_close_button);
		Button ok = (Button) view.findViewById(R.id.super_edit_ok);
		cancle.setOnClickListener(new OnClickListener() { // 取消
			
			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
		editDialog=new Dialog(HobbyActivity.this, R.style.customDialog);
		editDialog.setContentView(view);
		editDialog.show();
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String sign = edit.getText().toString().trim();
				if (sign == null||sign.equals("")) {
					return;
				} else if (StringUtils.length(sign)>40) {
					Toast.makeText(HobbyActivity.this,getString(R.string.super_card_more_noti), Toast.LENGTH_SHORT).show();
				} else {
					// Mode 6 rejects a value already in oneList; other modes accept duplicates. In
					// mode 6 the top view has no tag, so deleOrAddItem does nothing and oneList
					// alone records the addition.
					linkedView.topOffset = 30;
					if (from == 6) {
						if (!oneList.contains(sign)) {
							oneList.add(sign);
							addOneItem(sign, linkedView, -1);
							deleOrAddItem((String)linkedView.getTag(), true,sign);
							editDialog.dismiss();
						}else{
							Toast.makeText(HobbyActivity.this, getString(R.string.super_card_simpletag), 0).show();
						}
					} else {
						addOneItem(sign, linkedView, -1);
						deleOrAddItem((String)linkedView.getTag(), true,sign);
						editDialog.dismiss();
					}
				}
			}
		});
	
	}
	private void deleOrAddItem(String tags,boolean add,String key){
		// A tag containing a comma is parsed as "category,row", so "0,2" selects the already-read
		// book list. Otherwise, for deletes only, the key is removed from the mode's top-level
		// data; tag then stays -1 and the switch below does nothing.
		int tag=-1;
		int po=-1;
		if(tags!=null&&!tags.equals("")&&tags.contains(",")){
			String[] ss=tags.split("\\,");
			tag=StringUtils.toInt(ss[0], -1);
			po=StringUtils.toInt(ss[1], -1);
		}else if(tags!=null&&!tags.contains(",")&&!add){//删除"我的标签"label
			switch (from) {
			case 0:
				oneList.remove(key);
				// replace removes every occurrence of the key as a substring, leaving doubled
				// spaces that removeEmpty collapses for sei: deleting "b" from "a b c" gives "a
				// c" in first and "a c" in sei.
				first.mytag=first.mytag.replace(key, "");
				sei.mytag=removeEmpty(first.mytag);
				break;
			case 5:
				first.profession=first.profession.replace(key, "");
				sei.profession=removeEmpty(first.profession);;
				break;
			case 6:
				oneList.remove(key);
				break;

			default:
				break;
			}
		}
		// Adds create a missing list first; deletes remove one matching entry and expect the list
		// to exist. sei receives the same list object as first.
		switch (tag) {
		case 0:// 阅读
			switch (po) {
			case 0:
				if (add) {
					if (first.booktagreading == null) {
						first.booktagreading = new ArrayList<String>();
					}
					first.booktagreading.add(key);
				} else {
					first.booktagreading.remove(key);
				}
				sei.booktagreading=first.booktagreading;
				break;
			case 1:
				if (add) {
					if (first.booktagunread == null) {
						first.booktagunread = new ArrayList<String>();
					}
					first.booktagunread.add(key);
				} else {
					first.booktagunread.remove(key);
				}
				sei.booktagunread=first.booktagunread;
				break;
			case 2:
				if (add) {
					if (first.booktagread == null) {
						first.booktagread = new ArrayList<String>();
					}
					first.booktagread.add(key);
				} else {
					first.booktagread.remove(key);
				}
				sei.booktagread=first.booktagread;
				break;

			default:
				break;
			}
			break;
		case 1:// 音乐
			if (add) {
				if (first.musicfavorite == null) {
					// MusicInfo is an inner class, so a throwaway SuperCardFirstResult serves as
					// its enclosing instance.
					first.musicfavorite = (new SuperCardFirstResult()).new MusicInfo();
					first.musicfavorite.musicfavorite = new ArrayList<String>();
				}
				first.musicfavorite.musicfavorite.add(key);
			} else {
				first.musicfavorite.musicfavorite.remove(key);
			}
			if(sei.musicfavorite==null)
				sei.musicfavorite=(new SuperCardFirstResult()).new MusicInfo();
			sei.musicfavorite.musicfavorite=first.musicfavorite.musicfavorite;
			break;
		case 2:// 电影
			if (po == 0) {
				if (add) {
					if (first.videotagwantsee == null) {
						first.videotagwantsee = new ArrayList<String>();
					}
					first.videotagwantsee.add(key);
				} else {
					first.videotagwantsee.remove(key);
				}
				sei.videotagwantsee=first.videotagwantsee;
			} else if (po == 1) {
				if (add) {
					if (first.videotagsee == null) {
						first.videotagsee = new ArrayList<String>();
					}
					first.videotagsee.add(key);
				} else {
					first.videotagsee.remove(key);
				}
				sei.videotagsee=first.videotagsee;
			}
			break;
		case 3:// 旅游
			if (po == 0) {
				if (add) {
					if (first.traveltagwantgo == null) {
						first.traveltagwantgo = new ArrayList<String>();
					}
					first.traveltagwantgo.add(key);
				} else {
					first.traveltagwantgo.remove(key);
				}
				sei.traveltagwantgo=first.traveltagwantgo;
			} else if (po == 1) {
				if (add) {
					if (first.traveltaggo == null) {
						first.traveltaggo = new ArrayList<String>();
					}
					first.traveltaggo.add(key);
				} else {
					first.traveltaggo.remove(key);
				}
				sei.traveltaggo=first.traveltaggo;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The empty list is not stored back in first; deleOrAddItem creates the real list on the first
	 * add.
	 */
	private List<String> isNu(List<String> list) {
		return list == null ? new ArrayList<String>() : list;
	}
	/**
	 * Collapses runs of spaces by repeating the pass: three spaces become two, then one. Null
	 * yields an empty string.
	 */
	private String removeEmpty(String s){
		if(s!=null){
			while(s.indexOf("  ")>-1){
				s=s.replace("  ", " ");
			}
			return s;
		}
		return "";
	}
}
