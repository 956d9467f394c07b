/*
 * Lets the user edit three city fields of a super card: a current city and a hometown in text
 * boxes, and a grid of other cities held in citys and shown through a BusinessAdapter borrowed
 * from SuperCardEditActivity. The starting values arrive as intent extras, with the other cities
 * as one space-separated string that processLogic splits into the list. Adding a city appends it
 * to the list and refreshes the grid. On confirm, submit compares each field with its starting
 * value, saves only the changed ones through InfoMethod.savaChange, and returns all three current
 * values to the caller in a RESULT_OK intent.
 */
package com.sollazo.business.ui.supercard;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.bean.SuperEditInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SuperCardEditCityActivity extends  BaseActivity implements View.OnClickListener{
	private EditText bein,home,editcity;
	private GridView come;
	private ImageView editcancle;
	/**
	 * Created in findViewById; processLogic calls update on it, so findViewById must have run
	 * before processLogic.
	 */
	private SuperCardEditActivity.BusinessAdapter adapter;
	private String beinold,comeold,homeold;
	private InfoMethod method = new InfoMethod();
	//超级名片编辑的所有修改项
	private SuperEditInfo sei = new SuperEditInfo();
	/**
	 * Working list behind the grid; the same list object is passed to adapter.update each time,
	 * and this class only adds entries, never removes them.
	 */
	public List<String> citys = new ArrayList<String>();
	private UserDynamicMtthod udm = new UserDynamicMtthod();
	@Override
	protected void loadViewLayout() {		
		setContentView(R.layout.supercard_edit_city);
		Intent intent = getIntent();
		// Starting values, kept so submit can tell which fields changed; "pri" defaults to 0 when
		// the extra is absent.
		beinold = intent.getStringExtra("city");
		comeold = intent.getStringExtra("come");
		homeold = intent.getStringExtra("home");
		superPro = intent.getIntExtra("pri", 0);
	}

	@Override
	protected void processLogic() {
		citys.clear();
		// A value containing a space is split into one entry per piece, e.g. "A B" becomes [A, B];
		// a valid value without a space becomes a single entry, and an invalid one leaves the list
		// empty.
		if (method.isValidString(comeold) && comeold.contains(" ")){
			String[] cityString = comeold.split(" ");
			if (cityString != null && cityString.length>0){
				for (int i = 0; i < cityString.length; i++) {
					citys.add(cityString[i]);
				}
			}	
		}else if (method.isValidString(comeold)){
			citys.add(comeold);
		}
		if (citys != null){
			adapter.update(citys);
			// Adjusts the grid height after the list changes, passing 4 as setGridViewHeight's
			// second argument; the add handler below makes the same call.
			udm.setGridViewHeight(come, 4);
		}
		
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.main_head_title_publish).setVisibility(View.VISIBLE);
		findViewById(R.id.main_head_title_publish).setOnClickListener(this);
		((TextView)findViewById(R.id.main_head_title_publish)).setText(getString(R.string.mine_text55));
		
		inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		((TextView)findViewById(R.id.main_head_title_text)).setText(R.string.super_card_citytitle);
		
		bein = (EditText)findViewById(R.id.se_city_et_cs);
		// Touch focus is turned off so a tap reaches onClick instead of focusing the box; the
		// click handler then turns it back on, requests focus and opens the keyboard.
		bein.setFocusableInTouchMode(false);    
		bein.setOnClickListener(this); 
		
		come = (GridView)findViewById(R.id.come_city_grid);
		adapter= new SuperCardEditActivity().new BusinessAdapter(this, this, come);
		
		home = (EditText)findViewById(R.id.se_city_et_jx);
		home.setFocusableInTouchMode(false);   
		home.setOnClickListener(this); 
		come.setAdapter(adapter);
		
		bein.setText(beinold);
		
		home.setText(homeold);	
		
		editcity = (EditText)findViewById(R.id.edit_city_add);
		TextView add = (TextView) findViewById(R.id.btn_city_add);
		add.setOnClickListener(this);
		editcancle = (ImageView) findViewById(R.id.btn_city_cancle);
		editcancle.setOnClickListener(this);		
		editcity.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the clear icon once the box holds text that isValidString accepts; nothing
				// in this watcher hides it again.
				if (method.isValidString(s.toString())){
					editcancle.setVisibility(View.VISIBLE);						
				}
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {								
			}
		});				
		findViewById(R.id.super_editcity_ok).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.super_btn_back:
			finish();
			break;
		case R.id.main_head_title_publish:
			// Passes tag 3 and the value read from the "pri" extra to setClickPrivacy.
			int tag;tag=3;
			method.setClickPrivacy(this, this, tag , superPro);
			break;		
		case R.id.se_city_et_cs:
			bein.setFocusableInTouchMode(true);                        
			bein.requestFocus();                                       
			inputManager.showSoftInput(bein,0);
			break;	
		case R.id.se_city_et_jx:
			home.setFocusableInTouchMode(true);                        
			home.requestFocus();                                       
			inputManager.showSoftInput(home,0);
			break;	
		case R.id.btn_city_cancle:
			editcity.setText("");
			break;
		case R.id.btn_city_add:
			// Only trimmed text that isValidString accepts is added; no duplicate check is made,
			// so the same city can be added twice.
			if (method.isValidString(editcity.getText().toString().trim())){
				citys.add(editcity.getText().toString().trim());		
				adapter.update(citys);
				new UserDynamicMtthod().setGridViewHeight(come, 4);
				editcity.setText("");
			}			
			break;
		case R.id.super_editcity_ok:
			submit();
			break;
		default:
			break;
		}
		
	}
	private void submit(){
		String be = bein.getText().toString().trim();
		String hometown = home.getText().toString().trim();
		Intent intent = new Intent();
		// Each field is copied into sei only when it differs from its starting value, so sei
		// carries just the changes.
		if (be != null && !be.equals(beinold)){
			sei.area = be;
		}
		String comego="";
		if (adapter != null){
			if (adapter.getCount() > 0){
				for (int i = 0; i < adapter.getCount(); i++) {
					// Appends a space after every item, e.g. items A and B give "A B " with a
					// trailing space; an empty grid gives an empty string.
					comego += adapter.getItem(i)+" ";
				}
			}
			if (comego != null && !comego.equals(comeold)){
				sei.citys = comego;
			}
		}		
		if (hometown != null && !hometown.equals(homeold)){
			sei.home = hometown;
		}
		// Saves under the key "editcity" only when the serialized change set is something other
		// than an empty JSON object.
		if (sei != null && !GsonUtils.toJson(sei).equals("{}")){
			method.savaChange(this,this, "editcity", GsonUtils.toJson(sei), null);
		}
		// All three current values are returned under the keys bein, come and home, whether or not
		// they changed.
		intent.putExtra("bein", be);
		intent.putExtra("come", comego);	
		intent.putExtra("home", hometown);
		setResult(RESULT_OK,intent);
		finish();
		
	}
	InputMethodManager inputManager;  
}
