/*
 * Edits the employment part of a card. In on-job mode it holds a list of company and position
 * pairs plus three 0/1 flags (start-business, fresh-graduate, and job-hunting with a wanted post
 * and money); in off-job mode it holds a single status text. loadViewLayout reads the incoming
 * "tag" and "post" extras, findViewById builds the matching mode, and processLogic loads the
 * cached card from a private file and ticks the boxes from it. On confirm, the company list and
 * any flag or wanted value that differs from the cached card go into sei, which is passed to
 * savaChange, and a result intent returns tag, post and status to the caller.
 */
package com.sollazo.business.ui.supercard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.SuperEditInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.BadageListView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SuperEditCompanyActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private BadageListView listView;
	private CheckBox isonjobBox, startbusiness, fresh, require;
	private EditText requeirPost, requeirMoney, statusEditText;
	private RelativeLayout bottomlayout;
	private LinearLayout onjobLayout, notonjoblayout;
	private Button addButton;
	private MyAdapter adapter;
	/**
	 * True for on-job mode and false for off-job; set from the "tag" extra and flipped by the
	 * status checkbox.
	 */
	private boolean tag = true;
	/**
	 * post holds the raw "post" extra: a JSON company list in on-job mode, a status text
	 * otherwise.
	 */
	private java.lang.String post, wantMoney, wantPost;
	/**
	 * Backing list for MyAdapter; replaced wholesale when the "post" extra is parsed, then edited
	 * in place by row text watchers, the add dialog and long-press delete.
	 */
	private List<SuperCardFirstResult.Companys> companys = new ArrayList<SuperCardFirstResult.Companys>();
	private InfoMethod method = new InfoMethod();
	/**
	 * 0/1 mirrors of the start-business, fresh-graduate and job-hunting checkboxes, kept up to
	 * date by onCheckedChanged.
	 */
	private int start, curent, hunt;
	/**
	 * Collects only changed values, as strings, for the save call.
	 */
	private SuperEditInfo sei = new SuperEditInfo();
	/**
	 * Card parsed from the cache file; null when the file is missing or empty, and updated
	 * alongside sei on confirm.
	 */
	private SuperCardFirstResult third;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.super_btn_back:
			finish();
			break;
		case R.id.main_head_title_publish:
			Intent intent = new Intent();
			// Result extras are the mode, the company list JSON when there are rows (on-job only),
			// and the status text, which stays empty in on-job mode.
			intent.putExtra("tag", tag);
			
			java.lang.String statusString = "";
			// With no cached card, the stand-in card made below is not saved as the card.
			boolean noCard = third == null;
			
				if (tag) {
					if (adapter.getCount() > 0) {
						java.lang.String string = GsonUtils.toJson(companys);
						intent.putExtra("post", string);
						
					}
					sei.partcompanys = companys;
					if (third == null) {
						third = new SuperCardFirstResult();
					}
					// Example: a cached make of 1 ticks startbusiness during setData, so start is
					// 1; if the user unticks it, start becomes 0, 1 != 0, so sei.make becomes "0"
					// and third.make becomes 0. Boxes left untouched add nothing.
					if (third.make != start) {
						sei.make = start + "";
						third.make = start;
					}
					if (third.freshgraduate != curent) {
						sei.freshgraduate = curent + "";
						third.freshgraduate = curent;
					}
					if (third.work != hunt) {
						sei.work = hunt + "";
						third.work = hunt;
					}
					// Wanted post and money are read whenever the work flag is 1, so an edit
					// under a flag already on is saved too.
					if (hunt == 1) {
						wantPost = requeirPost.getText().toString().trim();
						wantMoney = requeirMoney.getText().toString().trim();
						// A blank or unchanged wanted post or money is left out of sei.
						if (method.isValidString(wantPost)
								&& !wantPost.equals(third.bussiness)) {
							sei.bussiness = wantPost;
							third.bussiness = wantPost;
						}
						if (method.isValidString(wantMoney)
								&& !wantMoney.equals(third.money)) {
							sei.money = wantMoney;
							third.money = wantMoney;
						}
					}
				}else{
					// Off-job mode replaces the whole company list with one entry whose company
					// holds the status text and whose post is empty.
					companys.clear();
					statusString = statusEditText.getText().toString().trim();
					
					companys.add(new SuperCardFirstResult().new Companys(statusString, ""));
					sei.partcompanys = companys;
				}
				
				intent.putExtra("status", statusString);

				// savaChange gets the "editpost" key, the changes and, only when a cached card
				// existed, the updated card.
				if (sei != null && !GsonUtils.toJson(sei).equals("{}")) {
					method.savaChange(
							this,
							this,
							"editpost",
							GsonUtils.toJson(sei),
							noCard ? null : GsonUtils.toJson(third));
				}
				// RESULT_OK is set even when nothing was saved, so the caller always receives the
				// extras.
				setResult(RESULT_OK, intent);
				finish();
			
			break;
		case R.id.edit_company_add_btn:
			showAdd();
			break;

		default:
			break;
		}

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.supercard_edit_post_company);
		Intent intent = getIntent();
		// tag and post must be read here, before findViewById, which picks the mode from them.
		tag = intent.getBooleanExtra("tag", true);
		post = intent.getStringExtra("post");
	}

	private void setData(java.lang.String data) {
		// Ticking boxes here fires onCheckedChanged, since the listeners are already attached, and
		// that is how start, curent and hunt pick up cached 1 values; a 0 on a box already
		// unticked fires nothing and the field keeps its default 0. Values other than 0 or 1 leave
		// a box as it is.
		third = GsonUtils.fromJson(data, SuperCardFirstResult.class);
		if (third != null) {
			if (third.make == 1) {
				startbusiness.setChecked(true);
			} else if (third.make == 0) {
				startbusiness.setChecked(false);
			}

			if (third.freshgraduate == 1) {
				fresh.setChecked(true);
			} else if (third.freshgraduate == 0) {
				fresh.setChecked(false);
			}

			if (third.work == 1) {
				require.setChecked(true);
				// The wanted post and money fields are shown and filled only for a cached work
				// value of 1.
				bottomlayout.setVisibility(View.VISIBLE);
				if (method.isValidString(third.bussiness)) {
					requeirPost.setText(third.bussiness);
				}
				if (method.isValidString(third.money)) {
					requeirMoney.setText(third.money);
				}
			} else if (third.work == 0) {
				require.setChecked(false);
			}

		}
	}

	@SuppressLint("NewApi")
	private void showAdd() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.super_card_edit_company_item, null);
		final EditText co = (EditText) view
				.findViewById(R.id.edit_company_item_name);
		final EditText po = (EditText) view
				.findViewById(R.id.edit_company_item_position);

		AlertDialog.Builder dialog;
		// Build.VERSION.SDK is a string, parsed here with 0 as fallback; the themed Builder
		// constructor is used only from API level 11, where it was added.
		if (StringUtils.toInt(Build.VERSION.SDK, 0) >= 11) {
			dialog = new AlertDialog.Builder(this, R.style.customDialog);
		} else {
			dialog = new AlertDialog.Builder(this);
		}
		dialog.setView(view)
				.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								java.lang.String cString = co.getText().toString().trim();
								java.lang.String pString = po.getText().toString().trim();

								// A row is added only when both name and position pass
								// isValidString; otherwise the dialog closes with nothing added.
								if (method.isValidString(cString)&&method.isValidString(pString)) {
									companys.add(new SuperCardFirstResult().new Companys(cString,
											pString));
									adapter.notifyDataSetChanged();
									// Re-run after every change to companys, just as after the
									// initial setAdapter.
									new UserDynamicMtthod()
											.setListViewHeight(listView);
								}
							}
						})
				.setNegativeButton(getString(R.string.cancle), null)
				.setInverseBackgroundForced(true).create().show();
	}

	@Override
	protected void processLogic() {
		// Runs after findViewById, so the checkboxes that setData touches are already assigned.
		getData("SuperCard");
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.main_head_title_text))
				.setText(R.string.super_edit_company);
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.super_btn_back)).setOnClickListener(this);
		TextView righ = (TextView) findViewById(R.id.main_head_title_publish);
		method.setRight(righ, getString(R.string.sure));
		righ.setOnClickListener(this);
		listView = (BadageListView) findViewById(R.id.edit_add_company_post_listview);
		isonjobBox = (CheckBox) findViewById(R.id.edit_company_check_status);
		onjobLayout = (LinearLayout) findViewById(R.id.on_job_layout);
		notonjoblayout = (LinearLayout) findViewById(R.id.not_on_job_layout);
		isonjobBox.setOnCheckedChangeListener(this);
		addButton = (Button) findViewById(R.id.edit_company_add_btn);
		addButton.setOnClickListener(this);
		startbusiness = (CheckBox) findViewById(R.id.edit_company_check_crarv);
		fresh = (CheckBox) findViewById(R.id.edit_company_check_current);
		require = (CheckBox) findViewById(R.id.edit_company_check_hunting);
		startbusiness.setOnCheckedChangeListener(this);
		fresh.setOnCheckedChangeListener(this);
		require.setOnCheckedChangeListener(this);
		bottomlayout = (RelativeLayout) findViewById(R.id.edit_post_com_layout);
		requeirPost = (EditText) findViewById(R.id.edit_company_item_job);
		requeirMoney = (EditText) findViewById(R.id.edit_company_item_money);
		statusEditText = (EditText) findViewById(R.id.not_onjob_input_status);
		// On-job mode parses post as a JSON list; off-job mode treats it as the status text.
		if (tag) {
			if (method.isValidString(post)) {
				companys = GsonUtils.fromJson(post,
						new TypeToken<List<SuperCardFirstResult.Companys>>() {
						});
			}
			// Ticking the status box fires onCheckedChanged, which sets tag, the label and the
			// layout visibility for on-job mode.
			isonjobBox.setChecked(true);
			onjobLayout.setVisibility(View.VISIBLE);
		} else {
			if (method.isValidString(post)) {
				notonjoblayout.setVisibility(View.VISIBLE);
				isonjobBox.setText(getString(R.string.super_edit_not_on_job));
				if (method.isValidString(post)) {
					statusEditText.setText(post);
				}
			} else {
				isonjobBox.setChecked(true);
				onjobLayout.setVisibility(View.VISIBLE);
				// An off-job request without status text falls back to on-job mode.
				tag = true;
			}
		}

		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		new UserDynamicMtthod().setListViewHeight(listView);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				new AlertDialog.Builder(SuperEditCompanyActivity.this)
						.setMessage(
								getString(R.string.super_edit_add_more_delete))
						.setPositiveButton(
								getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Removes the row at the position captured when the long
										// press happened.
										companys.remove(position);
										adapter.notifyDataSetChanged();
										new UserDynamicMtthod()
												.setListViewHeight(listView);
									}
								})
						.setNegativeButton(getString(R.string.cancle), null)
						.create().show();
				// Returns false, leaving the long press unconsumed.
				return false;
			}
		});
	}

	// 读取本地缓存的名片数据并回填界面
	private void getData(java.lang.String url) {
		// Example: the url "SuperCard" reads the private file named "SuperCard" + UID + ".data"; a
		// missing file yields an empty string, so setData is skipped and the screen keeps its
		// defaults.
		java.lang.String result = read(url + UID + ".data");
		if (method.isValidString(result)) {
			setData(result);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.edit_company_check_status:
			if (isChecked) {
				tag = true;
				isonjobBox.setText(getString(R.string.super_edit_on_job));
				onjobLayout.setVisibility(View.VISIBLE);
				notonjoblayout.setVisibility(View.GONE);
			} else {
				tag = false;
				isonjobBox.setText(getString(R.string.super_edit_not_on_job));
				onjobLayout.setVisibility(View.GONE);
				notonjoblayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.edit_company_check_crarv:
			if (isChecked) {
				start = 1;
			} else {
				start = 0;
			}
			break;
		case R.id.edit_company_check_current:
			if (isChecked) {
				curent = 1;
			} else {
				curent = 0;
			}
			break;
		case R.id.edit_company_check_hunting:
			if (isChecked) {
				hunt = 1;
				bottomlayout.setVisibility(View.VISIBLE);
				// Captures the current field text at the moment hunting is ticked.
				wantPost = requeirPost.getText().toString().trim();
				wantMoney = requeirMoney.getText().toString().trim();
			} else {
				hunt = 0;
				bottomlayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}

	public java.lang.String read(java.lang.String fileName) {
		// Lines are joined with no separator, so line breaks in the file are dropped; a read error
		// is printed and whatever was read so far is returned.
		StringBuilder sb = new StringBuilder("");
		FileInputStream inputStream;
		try {
			// openFileInput opens the file from the app's private files directory.
			inputStream = openFileInput(fileName);
			InputStreamReader iStream;
			iStream = new InputStreamReader(inputStream, "UTF-8");
			BufferedReader reader = new BufferedReader(iStream);
			java.lang.String line = reader.readLine();
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 when companys is null, so the list shows no rows instead of failing.
			return companys == null ? 0 : companys.size();
		}

		@Override
		public Object getItem(int position) {
			return companys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call and convertView is never used, so each view
			// carries only the two watchers for its own position.
			View comView = LayoutInflater.from(SuperEditCompanyActivity.this)
					.inflate(R.layout.super_card_edit_company_item, null);
			EditText company = (EditText) comView
					.findViewById(R.id.edit_company_item_name);
			EditText postedit = (EditText) comView
					.findViewById(R.id.edit_company_item_position);
			final int po = position;
			if (position < companys.size()) {
				company.setText(companys.get(position).company);
				company.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Edits are written straight back into companys, so the list already holds
						// typed changes at confirm time; the company name is trimmed, but the
						// position text is stored exactly as typed.
						companys.get(po).company = s.toString().trim();
					}
				});
				postedit.setText(companys.get(position).post);
				postedit.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						companys.get(po).post = s.toString();
					}
				});
			}
			return comView;
		}

	}

}
