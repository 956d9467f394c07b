/*
 * Dialog that offers publish categories in a six-cell grid and reports the user's choice to
 * PublishActivity.flushLayout. Cells 0 to 4 send their position and label, then close the dialog.
 * Cell 5 shows an input row for a custom label of up to five characters, which the row's button
 * sends as category 5. The activity is set only by the two-argument constructor, and every choice
 * calls it.
 */
package com.sollazo.business.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.ui.mine.PublishActivity;
import com.sollazo.business.ui.supercard.InfoMethod;

public class PublishSubDialog extends Dialog implements android.view.View.OnClickListener{
	/**
	 * Parallel arrays of label string ids and drawable ids, indexed by grid position; onCreate
	 * fills them.
	 */
	private int[] title = new int[6];
	private int[] dra = new int[6];
	private GridView gridView;
	private Context context;
	private PublishActivity activity;
	private EditText editText;
	private Button button;
	private LinearLayout layout;
	
	
	public PublishSubDialog(Context context) {
		super(context, R.style.noTitleDialog);
		this.context = context;
	}
	public PublishSubDialog(Context context,PublishActivity activity) {
		this(context);
		this.context = context;
		this.activity = activity;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_addsub_dialog);
		layout = (LinearLayout) findViewById(R.id.publish_editadd_layout);
		editText = (EditText) findViewById(R.id.publish_editadd_edit);
		// Limits the custom label to 5 characters.
		InputFilter[] filters = {new InputFilter.LengthFilter(5)};
		editText.setFilters(filters);
		button = (Button) findViewById(R.id.publish_editadd_btn);
		button.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.publish_addsub_grid);
		// Index 5 is the add-custom entry, so both arrays must keep the same order and the click
		// handler's position 5 check must match.
		title = new int[]{R.string.pub_tag_activities,R.string.pub_tag_project,R.string.pub_tag_job,R.string.text_vote,R.string.havevein_publish_raise_public,R.string.h_hb_ip_add};
		dra = new int[]{R.drawable.pbu_selector1,R.drawable.pbu_selector2,R.drawable.pbu_selector3,R.drawable.pbu_selector4,R.drawable.pbu_selector5,R.drawable.pub_selector};	
		gridView.setAdapter(new MyAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> ape, View v, int position,long id) {
				if(position==5){
					layout.setVisibility(View.VISIBLE);
				}else{
					activity.flushLayout(position,context.getString(title[position]));
					dismiss();
				}
			}
		});
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Fixed at 6 to match the two arrays.
			return 6;
		}

		@Override
		public Object getItem(int p) {
		
			return null;
		}

		@Override
		public long getItemId(int p) {
			
			return p;
		}

		@Override
		public View getView(int p, View conv, ViewGroup arg2) {
			
			 // Each cell's icon and label are read from the arrays by position, and a new view is
			 // inflated for every call.
			 View v = LayoutInflater.from(context).inflate(R.layout.text_item, null);
			 TextView tv =(TextView) v.findViewById(R.id.text_item_content);
			Drawable drawable = context.getResources().getDrawable(dra[p]);
			// The icon is shrunk to about five sixths, dividing before multiplying. For example, a
			// minimum width of 90 gives 75, and 100 gives 16 * 5 = 80.
			drawable.setBounds(0, 0, drawable.getMinimumWidth()/6*5, drawable.getMinimumHeight()/6*5);
			tv.setCompoundDrawables(null, drawable, null, null);
			tv.setText(context.getString(title[p]));
			return v;
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_editadd_btn:
			// This local title hides the title array field.
			String title = editText.getText().toString().trim();
			// The trimmed text is published as category 5 only when it is a valid string (not
			// empty, not "null"); otherwise a toast is shown and the dialog stays open.
			if(InfoMethod.isValidString(title)){
				activity.flushLayout(5, title);
				dismiss();
			}else{
				Toast.makeText(context, context.getString(R.string.pa), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
		
	}
}
