/*
 * Lets the user edit a profile card's work history (which 0) or study history (which 1) and
 * returns the edited list to the caller. loadViewLayout reads the card JSON and picks the mode,
 * findViewById binds that mode's form fields, and processLogic fills the list adapter. Existing
 * entries are shown as rows whose MyTextWatcher writes each change straight into works or schools.
 * A separate form below the list collects a new entry, which saveEdit validates and appends. On
 * save, the list's JSON is compared with the snapshot taken at load, and the activity may go on to
 * a friend search.
 */
package com.sollazo.business.ui.supercard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.adapter.SchoolEditAdapter;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.SuperEditInfo;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.XmlPullParserUtils;
import com.sollazo.business.widget.BadageListView;
import com.sollazo.business.widget.DateChooseMyselfDialog;
import com.sollazo.business.widget.MyScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 超级名片--工作、学习经历编辑
 */
public class SuperPersonEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Value of the "from" extra; any value above 0 makes a successful save open a friend search
	 * instead of only finishing.
	 */
	private int from=-1;

	private MyScrollView scrollView; // 滚动布局
	private Button addButton; // 添加工作
	/**
	 * Entries shown in work mode; list rows edit these objects in place and saveEdit appends new
	 * ones.
	 */
	private List<SuperCardFirstResult.CompanyInfo> works = new ArrayList<SuperCardFirstResult.CompanyInfo>();
	private List<SuperCardFirstResult.SchoolInfo> schools = new ArrayList<SuperCardFirstResult.SchoolInfo>();
	/**
	 * JSON snapshot of works taken in processLogic; save compares against it to decide whether the
	 * list changed. school does the same for schools.
	 */
	private String work="";
	private String school="";
	/**
	 * Date fields of the new-entry form; saveEdit reads the dates from their tags, not their
	 * displayed text.
	 */
	private TextView start, end;
	private EditText name, type;
	private EditText brift;
	/**
	 * 0 selects work mode and 1 study mode; it comes from the "which" extra.
	 */
	private int which;
	private BadageListView listView;
	private BaseAdapter adapter;
	private SuperCardFirstResult first;
	/**
	 * The "post" extra, prefilled into the post field when there are no work entries yet.
	 */
	private String postDemai="";
	/**
	 * Gets only the lists that changed, plus the rebuilt personmark; it is what savaChange stores
	 * and what "newdata" is built from.
	 */
	private SuperEditInfo sei=new SuperEditInfo();
	/**
	 * True while the new-entry form is open; saveEdit returns true without doing anything when
	 * this is false.
	 */
	private boolean isedit=false;
	/**
	 * Set while a school name is being typed; the next back press is then consumed to show the
	 * list instead of leaving.
	 */
	private boolean ischoose=false;
	boolean show=false;

	private boolean isName=false;
	/**
	 * True only for the duration of the save click, so saveEdit skips refreshing the list just
	 * before the activity finishes.
	 */
	private boolean okBtn=false;
	private InfoMethod method=new InfoMethod();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.super_edit_exprice_activity);

		Intent in = getIntent();
		which = in.getIntExtra("which", -1);
		from= in.getIntExtra("from", -1);
		// The locally stored card is preferred; the "first" extra is used only when the stored
		// string fails isValidString.
		String str = FileUtils.getSuperCardInfo(this);
		if (!method.isValidString(str)) {
			str = in.getStringExtra("first");
		}
		first = GsonUtils.fromJson(str,SuperCardFirstResult.class);

		if (first != null) {
			//学习经历
			if (which == 1) {
				superPro=first.privacy_learning_experience;
				((TextView)findViewById(R.id.super_edit_curenttitlehint)).setText(getString(R.string.super_edit_study_top));
				// Only in study mode is name bound here, as an AutoCompleteTextView that
				// getXMLDataTask later gives suggestions; work mode binds it in findViewById.
				name = (AutoCompleteTextView) findViewById(R.id.super_edit_item_study_et_company);
				// School names are loaded off the main thread and attached in onPostExecute.
				new getXMLDataTask().execute(new Void[0]);
			}
			//职业经历
			if (which == 0) {
				Intent intent = getIntent();
				postDemai = intent.getStringExtra("post");
				// show marks the current post rather than the career list; it decides which
				// privacy value is edited and whether the work title hint is set.
				show = intent.getBooleanExtra("show", false);
				if(!show){
					((TextView)findViewById(R.id.super_edit_curenttitlehint)).setText(getString(R.string.super_edit_work_top));
					superPro=first.privacy_career;
				}else{
					superPro=first.privacy_current_post;
				}
				// Splits personmark into oneList, which save later joins back into sei.personmark.
				checkData(first.personmark);
			}
		}
	}


	/**
	 * 处理界面逻辑
	 */
	@Override
	protected void processLogic() {
		if (which == 0) {
			((TextView)findViewById(R.id.main_head_title_text)).setText(R.string.super_card_work);
			if (first.companys != null) {
				// The "to now" entries are moved to the front before the snapshot is taken, so an
				// untouched list serializes to the same JSON at save.
				works = setPosition(first.companys);
				work=GsonUtils.toJson(works);
			}
			adapter = new WorkAdapter();
			// With no entries the form opens at once, and isedit makes save validate it.
			if(works==null||works.size()==0){
				findViewById(R.id.super_editcompany_layout).setVisibility(View.VISIBLE);
				isedit=true;
				type.setText(method.nullToEmpty(postDemai));
			}
			listView.setAdapter(adapter);
		} else if (which == 1) {
			((TextView)findViewById(R.id.main_head_title_text)).setText(R.string.super_card_study);
			if (first.schools != null) {
				schools = first.schools;
				school=GsonUtils.toJson(schools);
			}
			adapter = new StudyAdapter();
			listView.setAdapter(adapter);

			if(schools==null||schools.size()==0){
				isedit=true;
				findViewById(R.id.super_editschool_layout).setVisibility(View.VISIBLE);
				// Tag 1 lets namewatcher react to typing in the school name.
				namewatcher.setTag(1);
			}
		}
		// Called after setting the adapter, as saveEdit does after each added entry.
		new UserDynamicMtthod().setListViewHeight(listView);
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.main_head_title_publish).setVisibility(View.VISIBLE);
		findViewById(R.id.main_head_title_publish).setOnClickListener(this);
		((TextView)findViewById(R.id.main_head_title_publish)).setText(getString(R.string.mine_text55));

		inputManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		Button back = (Button) findViewById(R.id.super_btn_back);
		scrollView = (MyScrollView) findViewById(R.id.super_edit_person_scroll);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		listView = (BadageListView) findViewById(R.id.super_work_list);
		addButton = (Button) findViewById(R.id.work_company_add_btn);


		findViewById(R.id.super_person_save_btn).setOnClickListener(this);

		// The two modes use different view ids for the same form roles, so the fields are bound
		// per mode.
		if (which == 0) {
			findViewById(R.id.super_dialog_cancle_work).setOnClickListener(this);
			start = (TextView) findViewById(R.id.super_edit_item_et_from);
			end = (TextView) findViewById(R.id.super_edit_item_et_to);

			name = (EditText) findViewById(R.id.super_edit_item_work_et_company);
			type = (EditText) findViewById(R.id.super_edit_item_work_et_post);

			brift = (EditText) findViewById(R.id.super_edit_item_work_et_intro);
			new InfoMethod().setFilterBlanck(type);
			type.setHint(getString(R.string.pub_tag_36));
		} else if (which == 1) {
			namewatcher=new NameTextWatcher();
			start = (TextView) findViewById(R.id.super_edit_item_study_from);
			end = (TextView) findViewById(R.id.super_edit_item_study_to);
			type = (EditText) findViewById(R.id.super_edit_item_study_et_type);
			// name was already bound in loadViewLayout for study mode.
			name.addTextChangedListener(namewatcher);
			name.setOnClickListener(this);
			findViewById(R.id.super_dialog_cancle).setOnClickListener(this);
		}
		start.setOnClickListener(this);
		end.setOnClickListener(this);
		addButton.setFocusable(true);
		addButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.super_btn_back:
			finish();
			break;
		case R.id.main_head_title_publish:
			// ty picks the privacy item: in work mode 1 when show is set and 5 otherwise, in study
			// mode 6.
			int ty=5;
			if(which==0){
				if(show){
					ty=1;
				}else{
					ty=5;
				}
			}else if (which == 1){
				ty=6;
			}
			method.setClickPrivacy(this, this, ty, superPro);
			break;
		// An open form is first saved into the list. Only on success is it cleared and shown again
		// for the next entry. On failure it keeps its content so the user can correct it. isedit
		// ends up true either way.
		case R.id.work_company_add_btn:  //公司 + or  school +
			if (which == 1) {
				// Tag 0 keeps the name clearing below from setting ischoose; the tag is set back
				// to 1 once the form is reopened.
				namewatcher.setTag(0);
			}
			isChange=false;
			boolean b=true;
			if(isedit){
				b=saveEdit();
			}
			if(b){
				start.setText("");
				end.setText("");
				// Tags are cleared too, because saveEdit takes the dates from the tags.
				start.setTag("");
				end.setTag("");
				name.setText("");
				type.setText("");
				
				if (which == 0) {
					brift.setText("");
					findViewById(R.id.super_editcompany_layout).setVisibility(View.VISIBLE);
				} else if (which == 1) {
					findViewById(R.id.empty_layout).setVisibility(View.GONE);
					findViewById(R.id.super_editschool_layout).setVisibility(View.VISIBLE);
					namewatcher.setTag(1);
				}
			}
			isedit=true;
			// Posted so the scroll runs after layout has placed the newly shown form.
			scrollView.post(new Runnable() {
				
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
			
			break;
		case R.id.super_person_save_btn:
			okBtn=true;
			boolean b1=saveEdit();
			if(b1){
				// seioEditInfo only serves to serialize the current list for the comparison.
				SuperEditInfo seioEditInfo=new SuperEditInfo();
				String coo;
				if(which==0){
					seioEditInfo.companys=works;
					coo=GsonUtils.toJson(seioEditInfo.companys);
					// In-place row edits change this JSON as well. For example, renaming a post in
					// a row makes it differ from work, so sei and first take the list.
					if(!coo.equals(work)){
						sei.companys=works;
						if (first != null) {
							first.companys=works;
						}
					}
				}else if(which==1){
					seioEditInfo.schools=schools;
					coo=GsonUtils.toJson(seioEditInfo.schools);
					if(!coo.equals(school)){
						sei.schools=schools;
						if (first != null) {
							first.schools=schools;
						}
					}
				}

				if(sei!=null){
					Intent inten = new Intent();
					if (which == 0) {
						inten.putExtra("newdata", GsonUtils.toJson(sei.companys));
						if (oneList != null) {
							// personmark is rebuilt from oneList, each tag followed by a space:
							// ["a","b"] gives "a b ".
							sei.personmark = "";
							for (int i = 0; i < oneList.size(); i++) {
								sei.personmark +=oneList.get(i) + " ";
							}
						}
					} else if (which == 1) {
						inten.putExtra("newdata", GsonUtils.toJson(sei.schools));
					}
					setResult(RESULT_OK, inten);
					// Stored under the user's id plus "editperson", with both the changed data and
					// the whole card.
					new InfoMethod().savaChange(this, this, UID+"editperson", GsonUtils.toJson(sei), GsonUtils.toJson(first));
				}

				// The key is the first company or school name. When it is null or empty, the
				// activity just finishes.
				if(from>0){
					String key="";
					if(which==0){
						if(works.size()>0){
							key=works.get(0).company;
						}
					}else if(which==1){
						if(schools.size()>0){
							key=schools.get(0).school;
						}
					}
					if(key!=null&&!key.equals("")){
						startActivity(new Intent(
								this,
								SearchFriendsActivity.class).putExtra("title",key).putExtra("type", "user").putExtra("key", key).putExtra("from","super"));
						finish();
					}else{
						finish();
					}
				}else{
					finish();
				}
			}
			// Reset so later saveEdit calls from the add button refresh the list again.
			okBtn=false;
			break;
		case R.id.super_edit_item_study_from: // 开始时间
		case R.id.super_edit_item_et_from: // 开始时间
			TextView ys = (TextView) v;
			// The tapped view is handed to the dialog; list rows reuse these view ids, so their
			// date fields also land in this case.
			DateChooseMyselfDialog startDialog = new DateChooseMyselfDialog(
					this, 1910, false, ys);
			startDialog.show();
			break;
		case R.id.super_edit_item_study_to: // 结束时间
		case R.id.super_edit_item_et_to: // 结束时间
			TextView ye = (TextView) v;
			DateChooseMyselfDialog endDialog = new DateChooseMyselfDialog(
					this, 1910, true, ye);
			endDialog.show();
			break;
		// Closing the form discards its content without adding an entry.
		case R.id.super_dialog_cancle:
			isedit=false;
			findViewById(R.id.super_editschool_layout).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			ischoose=false;
			break;
		case R.id.super_dialog_cancle_work:
			isedit=false;
			findViewById(R.id.super_editcompany_layout).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public String gets(EditText editText) {
		// Returns the field text with surrounding whitespace trimmed.
		return editText.getText().toString().trim();
	}


	/** 保存编辑的内容*/
	public boolean saveEdit(){
		
		if(!isedit){
			return true;
		}
		
		String st = (String) start.getTag();
		String en = (String) end.getTag();
		String n = gets(name);
		String t = gets(type);

		// A missing name or type is rejected only when something else was filled in (getNull). A
		// fully blank form counts as nothing to add and returns true. For example, a start date
		// alone gives the toast and false.
		if(!method.isValidString(n)||!method.isValidString(t)){
			if(isedit){
				if(getNull(n, t, st, en)){
					Toast.makeText(this, getString(R.string.super_editstudy_remind), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			return true;
		}else{
			// Dates are checked only when both name and type are present.
			boolean b=timeIsRight(st, en);
			if (!b) {
				Toast.makeText(this, getString(R.string.super_edit_study_timeerror), Toast.LENGTH_SHORT).show();
				return false;
			}

			if (which == 0) {
				SuperCardFirstResult.CompanyInfo ci = new SuperCardFirstResult().new CompanyInfo(n, st, en,
						brift.getText().toString(), t);
				// An entry ending "to now" goes to the front, the same order setPosition gives at
				// load.
				if (en.equals(getString(R.string.super_edit_time_to))) {
					works.add(0, ci);
				} else
					works.add(ci);
				if(method.isValidString(t)&&sei!=null){
					// Each post is added to oneList once, so personmark gets no duplicates from
					// the form.
					if(!oneList.contains(t)){
						oneList.add(t);
					}
				}
			} else if (which == 1) {
					// Null dates are stored as empty strings; study entries always go to the end.
					schools.add(new SuperCardFirstResult().new SchoolInfo(n, method.nullToEmpty(st), method.nullToEmpty(en), t));
			}
			if(!okBtn){
				adapter.notifyDataSetChanged();
				new UserDynamicMtthod().setListViewHeight(listView);
			}
		}
		return true;
	}
	
	
	
	/** 是否已填写了部分内容（仅有简介输入框时） */
	private boolean getNull(String n,String t,String st,String en){
		// In study mode brift is never bound, so it is null: the expression is true but the result
		// is false, and a partly filled study form counts as blank.
		boolean b=method.isValidString(n)||method.isValidString(t)||
				method.isValidString(st)||method.isValidString(en)||
				brift==null||method.isValidString(gets(brift));
		return b&&brift!=null;
	}


	/**获取学校列表*/
	private List<String> getChooseArray(){

		// Bundled fallback used when no downloaded school file exists.
		String[] schooList =  getResources().getStringArray(R.array.schoollist);
		List<String> nString = Arrays.asList(schooList);
		return nString;
	}

	
	/**编辑监听*/
	private NameTextWatcher namewatcher;
	/**
	 * Acts only while tag is 1: it marks the chooser open and refreshes the suggestion adapter.
	 */
	class NameTextWatcher implements TextWatcher{
		int tag=0;
		public void setTag(int tag){
			this.tag=tag; 
		}
		@SuppressLint("NewApi")
		@Override
		public void afterTextChanged(Editable s) {

			if (tag==1) {
				ischoose=true;
				isName=true;
				if(schoolAdapter!=null){
					schoolAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
	
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back is checked, and only the first press while ischoose is set is
		// consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN){
			if(ischoose){
				listView.setVisibility(View.VISIBLE);
				ischoose=false;
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	
	/**
	 * Writes edits made in a row back into works or schools at position. old picks the field: 0
	 * start, 1 end, 2 company or school, 3 post or type, 4 intro (work only). A date's text reads
	 * "2013-09" and is stored without the dash, "201309", as the picker's tag holds it.
	 */
	class MyTextWatcher implements TextWatcher {
		/**
		 * position indexes works or schools; old selects the field, as described above.
		 */
		private int position, old;
		private EditText eidText;
		private View view;
		
		public MyTextWatcher(int position, int old) {
			this.old = old;
			this.position = position;
		}
		
		public MyTextWatcher(int position, int old,EditText edit,View view) {
			this.old = old;
			this.position = position;
			this.eidText=edit;
			this.view=view;
		}

		@SuppressLint("NewApi")
		@Override
		public void afterTextChanged(Editable text) {
			
			if (which == 0) {
				// position is fixed when the row is built; getView inflates a fresh row for each
				// call, so each row has its own watchers.
				SuperCardFirstResult.CompanyInfo coi = works.get(position);
				switch (old) {
				case 0:
					coi.start = text.toString().replace("-", "");
					break;

				case 1:
					coi.end = text.toString().replace("-", "");
					break;

				case 2:
					coi.company = text.toString();
					break;

				case 3:
					// On a post change the old post leaves oneList and the new one joins it.
					// Typing "dev" over "de" removes "de" and adds "dev", so oneList follows the
					// row.
					if(method.isValidString(coi.post)&&oneList!=null){
						if(oneList.contains(coi.post)){
							oneList.remove(coi.post);
						}
					}
					coi.post = text.toString();
					String typestring=coi.post;
					if(method.isValidString(typestring)){
						if(!oneList.contains(typestring)){
                            oneList.add(typestring);
						}
					}
					break;

				case 4:
					coi.intro = text.toString();
					break;

				default:
					break;
				}
			} else if (which == 1) {
				SuperCardFirstResult.SchoolInfo sInfo = schools.get(position);
				switch (old) {
				case 0:
					sInfo.start = text.toString().replace("-", "");
					break;

				case 1:
					sInfo.end = text.toString().replace("-", "");
					break;

				case 2:
					sInfo.school = text.toString();
					break;

				case 3:
					sInfo.type = text.toString();
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Starting to edit a school name in a row opens the chooser state, so back returns to
			// the list first.
			if (which == 1 && old == 2) {
				ischoose = true;
				isName = false;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (which == 1) {
			}
		}
	}

	private SchoolEditAdapter schoolAdapter;
	InputMethodManager inputManager;
	
	private List<String> oneList = new ArrayList<String>();
	ArrayList<String> hanString = new ArrayList<String>();
	private boolean isChange=false;
	private int changPosition=0;

	
	private class getXMLDataTask extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			// An exception leaves this empty list, so the adapter then has no suggestions.
			List<String> list = new ArrayList<String>();
			try {
				// A file under xmlDir takes precedence over the bundled array.
				File mFile = new File(Constants.GFile.xmlDir,"schoollist.xml");
				if(mFile.exists()){
					InputStream is = new FileInputStream(mFile);
					LogUtils.d("schoolEdit", "获取SDcard数据...");
					list = XmlPullParserUtils.readXML(is,"utf-8").get("schools_list");
				} else {
					list = getChooseArray();
					LogUtils.d("schoolEdit", "获取安装包里面xml数据...");
				}
			} catch (Exception e) {
				LogUtils.e("schoolEdit", "学校错误选择:" + e.getMessage());
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// Runs on the main thread. name is cast because only study mode starts this task and
			// binds it as an AutoCompleteTextView. With threshold 1, suggestions appear after one
			// character.
			schoolAdapter = new SchoolEditAdapter(SuperPersonEditActivity.this, result);
			((AutoCompleteTextView) name).setAdapter(schoolAdapter);
			((AutoCompleteTextView) name).setThreshold(1);
			// Redraws the rows so each picks up the new schoolAdapter in getView.
			adapter.notifyDataSetChanged();
		}
	}

	
	
	
	/*-----设置数据显示-----*/
	class StudyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return schools.size();
		}

		@Override
		public Object getItem(int position) {
			return schools.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a new row is inflated each time, so watchers never carry
			// over from another position.
			View view = LayoutInflater.from(SuperPersonEditActivity.this).inflate(R.layout.supercard_edit_item_study,null);
			TextView starttime = (TextView) view.findViewById(R.id.super_edit_item_study_from);
			TextView endtime = (TextView) view.findViewById(R.id.super_edit_item_study_to);
			AutoCompleteTextView co = (AutoCompleteTextView) view.findViewById(R.id.super_edit_item_study_et_company);
			EditText po = (EditText) view.findViewById(R.id.super_edit_item_study_et_type);

			starttime.setOnClickListener(SuperPersonEditActivity.this);
			endtime.setOnClickListener(SuperPersonEditActivity.this);
			final SuperCardFirstResult.SchoolInfo info = schools.get(position);

			view.findViewById(R.id.super_dialog_cancle).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Removed by object, not index, so the row's stored position doesn't
							// matter here.
							schools.remove(info);
							notifyDataSetChanged();
						}
					});

			starttime.setText(getTime(method.nullToEmpty(info.start)));
			endtime.setText(getTime(method.nullToEmpty(info.end)));
			co.setText(method.nullToEmpty(info.school));
			co.setAdapter(schoolAdapter);
			po.setText(method.nullToEmpty(info.type));
			
			// Watchers are added after setText, so filling the row does not write back into the
			// entry.
			starttime.addTextChangedListener(new MyTextWatcher(position,0));
			endtime.addTextChangedListener(new MyTextWatcher(position,1));
			co.addTextChangedListener(new MyTextWatcher(position,2,co,view));
			po.addTextChangedListener(new MyTextWatcher(position,3));
			// A non-empty tag on a date view replaces the stored date.
			if (starttime.getTag() != null&&!((String) starttime.getTag()).equals("")) {
				info.start = (String) starttime.getTag();
			}
			if (endtime.getTag() != null&&!((String) endtime.getTag()).equals("")) {
				info.end = (String) endtime.getTag();
			}

			return view;
		}
	}
	
	class WorkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return works.size();
		}

		@Override
		public Object getItem(int position) {
			return works.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(SuperPersonEditActivity.this).inflate(R.layout.supercard_edit_item_work,null);
			TextView starttime = (TextView) view.findViewById(R.id.super_edit_item_et_from);
			TextView endtime = (TextView) view.findViewById(R.id.super_edit_item_et_to);
			EditText co = (EditText) view.findViewById(R.id.super_edit_item_work_et_company);
			EditText inw = (EditText) view.findViewById(R.id.super_edit_item_work_et_intro);
			AutoCompleteTextView po = (AutoCompleteTextView) view.findViewById(R.id.super_edit_item_work_et_post);
			TextView del = (TextView) view.findViewById(R.id.super_dialog_cancle_work);
			// The position is kept in the tag so the delete handler knows which entry to remove.
			del.setTag(position);
			
			del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int po=(Integer) v.getTag();
                    works.remove(po);
                    notifyDataSetChanged();
                }
            });

			starttime.setOnClickListener(SuperPersonEditActivity.this);
			endtime.setOnClickListener(SuperPersonEditActivity.this);
			final SuperCardFirstResult.CompanyInfo info = works.get(position);

			starttime.setText(getTime(method.nullToEmpty(info.start)));
			endtime.setText(getTime(method.nullToEmpty(info.end)));
			co.setText(method.nullToEmpty(info.company));
			inw.setText(method.nullToEmpty(info.intro));
			po.setText(method.nullToEmpty(info.post));
			new InfoMethod().setFilterBlanck(po);
			po.setHint(getString(R.string.pub_tag_36));

			starttime.addTextChangedListener(new MyTextWatcher(position,0));
			endtime.addTextChangedListener(new MyTextWatcher(position,1));
			co.addTextChangedListener(new MyTextWatcher(position,2));
			po.addTextChangedListener(new MyTextWatcher(position,3));
			inw.addTextChangedListener(new MyTextWatcher(position,4));

			if (starttime.getTag() != null && !((String) starttime.getTag()).equals("")) {
				info.start = (String) starttime.getTag();
			}
			if (endtime.getTag() != null&&!((String) endtime.getTag()).equals("")) {
				info.end = (String) endtime.getTag();
			}

			return view;
		}
	}
	/**
	 * Formats a stored yyyyMM date for display; the "to now" text is left as is. For 5 or 6
	 * characters a dash goes after the year: "201309" becomes "2013-09" and "20139" becomes
	 * "2013-9". Other lengths are unchanged, and null becomes "".
	 */
	private String getTime(String t){
		if(t==null){
			t="";
		}else if(!t.equals(getString(R.string.super_edit_time_to))) {
			if(t.length()>=5&&t.length()<=6){
				if(t.length()==5||t.length()==6){
					t=t.substring(0,4)+"-"+t.substring(4,t.length());
				}else{
					t=t.substring(0,4);
				}
			}
		}
		return t;
	}

	/**
	 * Moves entries whose end equals the "to now" text to the front of the same list object and
	 * returns it.
	 */
	private List<SuperCardFirstResult.CompanyInfo> setPosition(List<SuperCardFirstResult.CompanyInfo> old) {
		SuperCardFirstResult.CompanyInfo end ;
		for (int i = 0; i < old.size(); i++) {
			end = old.get(i);
			if(end.end!=null){
				if (end.end.equals(getString(R.string.super_edit_time_to))) {
					old.remove(i);
					old.add(0, end);
				}
			}
		}
		return old;
	}
	
	/**
	 * A start date is required. An end of "to now" is accepted. Two 6-character dates must compare
	 * start below end, so 201301 to 201309 passes and equal dates fail. Other cases pass when both
	 * are valid, or in study mode even without an end. Work mode without an end fails.
	 */
	private boolean timeIsRight(String start,String end) {
	
		boolean b=false;
		if(!method.isValidString(start)) {
			Toast.makeText(this, getString(R.string.super_edit_study_timeerror), Toast.LENGTH_SHORT).show();
			return false;
		}else if(end!=null&&end.equals(getString(R.string.super_edit_time_to))){
			return true;
		}else if(end!=null&&start!=null&&start.length()==6&&end.length()==6){
			// A value that isn't a number becomes 0.
			int a=StringUtils.toInt(start,0);
			int c=StringUtils.toInt(end, 0);
			if(a<c){
				return true;
			}
		}else if(method.isValidString(start)&&method.isValidString(end)){
			return true; 
		}else if(which == 1) {
			return true;
		}
		return b;
	}
	
	/**
	 * Leading spaces are dropped, then the first separator found is used: fullwidth comma, then
	 * ASCII comma, then space. "a,b c" splits into "a" and "b c". Valid parts fill oneList and are
	 * rejoined into personmark, each followed by a space.
	 */
	private void checkData(String s){
		if(s==null||s.length()==0){
			return;
		}
		while (s.startsWith(" ")) {
			s = s.substring(1);
		}
		String[] ui = null;
		if(s.contains("，")){
			ui=s.split("\\，");
		}else if(s.contains(",")){
			ui=s.split("\\,");
		}else if(s.contains(" ")){
			ui=s.split(" ");
		}else{
			ui=new String[1];
			ui[0]=s;
		}
		
		if(ui!=null&&ui.length!=0){
			oneList.clear();
			this.first.personmark = "";
			for (int i = 0; i < ui.length; i++) {
				if(new InfoMethod().isValidString(ui[i])){
					oneList.add(ui[i]);
					this.first.personmark += ui[i] + " ";
				}
			}
		}
	}

}
