/*
 * Edits a list of strings passed in the intent extra list, titled by the extra from (1 or 2), with
 * EditBookActivity$MyAdapter working on the shared bookList. The finish text joins the list into
 * one value and passes it to infoMethod.editCardFields under booklist or videolist. It then
 * returns the split value in extra data with RESULT_OK. Every click, including back, finishes the
 * activity.
 */
package com.sollazo.business.ui.supercard.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.List;

//1 read book  2 watch video
public class EditBookActivity extends BaseActivity implements View.OnClickListener {

	InfoMethod infoMethod = new InfoMethod();
	private ListView listView;

	ArrayList<String> bookList;
	/**
	 * Row being edited, -1 for none; set by the adapter's click listeners and read in getView and
	 * the text watcher.
	 */
	int editingPosition = -1;
	InputMethodManager inputMethodManager;

	private EditBookActivity$MyAdapter adapter;
	private int from = 0;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_edit_book_video);

		// 对新的bookList进行读取，在初始化的时候，传入信息

		if (getIntent() != null) {
			bookList = getIntent().getStringArrayListExtra("list");
			from = getIntent().getIntExtra("from", 0);
		}
		if (bookList == null) {
			bookList = new ArrayList<String>();
		}

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	/**
	 * Enough rows to fill the screen at 42 dp each, plus one: 1920 px at 3 px per dp gives
	 * 1920/126 = 15, so 16.
	 */
	int visibleCount = 0;
	/**
	 * Set when an empty entry is appended; the next getView focuses the last entry and clears this
	 * flag.
	 */
	boolean focusLast = false;

	@Override
	protected void initView() {

		visibleCount = DeviceInfoUtils.getScreenHeight(this) / DeviceInfoUtils.dip2px(this, 42f)
				+ 1;

		listView = (ListView) findViewById(R.id.lv_book);

		adapter = new EditBookActivity$MyAdapter(this);

		listView.setAdapter(adapter);

		TextView titleView = (TextView) findViewById(R.id.tv_book);

		if (from == 1) {
			titleView.setText(getString(R.string.edit_book));
		}else if (from == 2) {
			titleView.setText(getString(R.string.edit_video));
		}

		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_back).setOnClickListener(this);

		TextView setting = (TextView) findViewById(R.id.tv_title);
		setting.setText(getString(R.string.store_light_finish));
		setting.setTextColor(getResources().getColor(R.color.custom_red));
		setting.setVisibility(View.VISIBLE);
		setting.setOnClickListener(this);

	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_title:
				if (bookList != null) {

					List<String> fieldList = new ArrayList<>();
					List<Object> valueList = new ArrayList<>();

					if (from == 1) {
						//book
						fieldList.add("booklist");
					} else if (from == 2) {
						//video
						fieldList.add("videolist");
					}

					String value = infoMethod.joinWithPipe(bookList);
					valueList.add(value);

					infoMethod.editCardFields(this, this, fieldList, valueList);

					// The list sent back is rebuilt from the joined string, so it holds the
					// entries as saved after join and split.
					bookList = infoMethod.splitPipeValues(value);
					//ok,finish intent here
					Intent intent = new Intent();
					intent.putExtra("data", bookList);
					setResult(Activity.RESULT_OK, intent);
				}
				break;
			default:
				break;

		}

		// Reached for both the finish text and the back area; back leaves the result cancelled.
		finish();
	}
}
