/*
 * Collects a vote draft (a subject, at least three distinct non-blank options, single or multiple
 * choice, and an optional deadline) and passes it to DemaiVotePreviewActivity as an AddVoteBean
 * extra. findViewById builds three option rows, and each row's TextWatcher writes its text into
 * vote_list at a fixed index; add appends both a row and a list slot. processLogic wires the
 * deadline picker and needs the views bound first. Pressing save checks the subject and options,
 * copies the non-empty entries into noBlankList and fills the bean with the login token, uid, cid,
 * deadline and option_type. A "close_demai_vote_edit" broadcast finishes the screen; its receiver
 * is registered in processLogic and removed in onDestroy.
 */
package com.sollazo.business.ui.square;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.AddVoteBean;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.datepicker.DateSlider;
import com.sollazo.business.widget.datepicker.DefaultDateSlider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * 编辑投票页面
 */
public class DemaiVoteEditActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private LinearLayout ll_vote;
    private RelativeLayout time_deadline_layout;
    RadioGroup rg_single_multi;
	private EditText edit_topic;
	private TextView time_deadline;
	private Button btn_save_preview;
	private AddVoteBean addVoteBean;
	/**
	 * One string per option row, in the same order as the rows in ll_vote; it starts with three
	 * empty strings and only grows.
	 */
	private List<String> vote_list = new ArrayList<String>();
	/**
	 * Stays 0 when the launching intent has no "cid" extra, and is copied into the bean unchanged.
	 */
	private int cid = 0;
	/**
	 * Deadline in epoch seconds; it stays 0 until a date is picked, and the preview shows 0 as no
	 * deadline.
	 */
	private long deadline = 0;
	private List<String> noBlankList = new ArrayList<String>();
    private int option_type = 1;//选项类型1单选，2多选
	static final int DEFAULTDATESELECTOR_ID = 0;
	/**
	 * The number of distinct non-blank options needed before saving, and also the number of empty
	 * slots vote_list starts with.
	 */
	private final int DEFAULT_VOTE_NUMS = 3;
	

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_vote_edit);
	}

	@Override
	protected void processLogic() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("close_demai_vote_edit");
		// The receiver is registered here, so the unregisterReceiver call in onDestroy must stay
		// to balance it.
		registerReceiver(receiver, filter);
		
		// Uses time_deadline_layout, so findViewById must already have run; showDialog reaches
		// onCreateDialog with this id.
		time_deadline_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 showDialog(DEFAULTDATESELECTOR_ID);  
			}
		});

	}
	
	@Override
	protected void findViewById() {
		cid = getIntent().getIntExtra("cid", cid);
		ll_vote = (LinearLayout) findViewById(R.id.ll_vote);
		ll_vote.setOnTouchListener(this);
		time_deadline = (TextView) findViewById(R.id.time_deadline);
		time_deadline_layout = (RelativeLayout) findViewById(R.id.time_deadline_layout);
		btn_save_preview = (Button) findViewById(R.id.btn_save_preview);
		edit_topic = (EditText) findViewById(R.id.edit_topic);
		rg_single_multi = (RadioGroup) findViewById(R.id.rg_single_multi);
		
		btn_save_preview.setOnClickListener(this);
		
		// vote_list gets its slots before the rows are built, so each row's setText and later
		// set(position, ...) always find an entry.
		for (int i = 0; i < DEFAULT_VOTE_NUMS; i++)
		    vote_list.add("");
		
		for (int i = 0; i < 3; i++) {
			View view = LayoutInflater.
					from(DemaiVoteEditActivity.this).inflate(R.layout.edit_vote_item, null);
			ll_vote.addView(view);
			EditText et = (EditText) view.findViewById(R.id.edit_vote_item);
			et.setText(vote_list.get(i));
			// Each watcher captures its own index, so it keeps writing to the same slot of
			// vote_list.
			final int position = i;
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
				    vote_list.set(position, s.toString());
				}
			});
		}
		addVoteBean = new AddVoteBean();
		// option_type starts at 1, and ids other than rb_single and rb_multi leave it unchanged.
		rg_single_multi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_single:
					option_type = 1;//单选
					break;
				case R.id.rb_multi:
					option_type = 2;//多选
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭
		case R.id.main_head_title_supercard:
		case R.id.main_head_supercard:
			finish();
			break;
			
		case R.id.btn_save_preview:
		    String subject = edit_topic.getEditableText().toString();
		    // A subject made only of spaces is refused, but the untrimmed text is what goes into
		    // the bean.
		    if ((subject != null) && TextUtils.isEmpty(subject.trim())) {
		        Toast.makeText(DemaiVoteEditActivity.this, R.string.text_vote_no_blank, Toast.LENGTH_SHORT).show();
		        return;
		    }
			
			// Needs three distinct non-blank options; for example "a", "a", "b" gives only two and
			// is refused.
			if (!isMoreThan2Items(vote_list)) {
			    Toast.makeText(context,
			            String.format(getString(R.string.text_please_fill_in_limit_vote_options),
			            DEFAULT_VOTE_NUMS), Toast.LENGTH_SHORT).show();
				return;
			}
			// Cleared first so a second save does not add to the previous result; isEmpty does not
			// trim, so an option made only of spaces is kept here.
			noBlankList.clear();
			for (int i = 0; i < vote_list.size(); i++) {
				if (!TextUtils.isEmpty(vote_list.get(i))) {
					noBlankList.add(vote_list.get(i));
				}
			}
			addVoteBean.apptoken = AppContext.getInstance().getLoginInfo().getToken();
			addVoteBean.uid = Long.valueOf(AppContext.getInstance().getLoginInfo().getUid());
			addVoteBean.subject = edit_topic.getEditableText().toString();
			// The bean holds a reference to noBlankList itself, the same list a later save clears
			// and refills.
			addVoteBean.options = noBlankList;
			addVoteBean.cid = cid;
			addVoteBean.deadline = deadline;
			addVoteBean.option_type = option_type;
			
			// The preview reads the bean back with getSerializableExtra under the same
			// "addVoteBean" key.
			Intent i = new Intent(DemaiVoteEditActivity.this, DemaiVotePreviewActivity.class);
			i.putExtra("addVoteBean", addVoteBean);
			startActivity(i);
			break;
		}
	}
	
	 @Override  
	 protected Dialog onCreateDialog(int id) {  
	     // Any id other than DEFAULTDATESELECTOR_ID returns null; the slider opens on the current
	     // date.
	     Dialog dialog = null;
	     final Calendar c = Calendar.getInstance();  
	     switch (id) {  
	     //DateSlider控件
	     case DEFAULTDATESELECTOR_ID:  
	         dialog = new DefaultDateSlider(this,mDateSetListener,c);  
	         break;  
	     }
	     return dialog;  
	 }
	 private DateSlider.OnDateSetListener mDateSetListener =  
		        new DateSlider.OnDateSetListener() {  
	        @Override
	        public void onDateSet(DateSlider view, Calendar selectedDate) {  
	            // update the deadline text view with the corresponding date
	        	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
	        	time_deadline.setText(getString(R.string.text_vote_line_colon) + formatter.format(selectedDate.getTime()));
	        	//截止时间设为所选日期当天的23:59:59
	        	int year = selectedDate.get(Calendar.YEAR);
	        	int month = selectedDate.get(Calendar.MONTH);
	        	int day = selectedDate.get(Calendar.DAY_OF_MONTH);
	        	// set overwrites the hour, minute and second but leaves the milliseconds as they
	        	// were; the division by 1000 below drops them.
	        	selectedDate.set(year, month, day, 23, 59, 59);
	        	deadline = selectedDate.getTimeInMillis() / 1000;
	        }  
		    };
		    
	/**
	 * Returns false, so the touch is not consumed and ll_vote's own handling goes on.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return false;
	}
	private static final int ITEM_HEIGHT = 50;

  @Override
  protected void onDestroy() {
  	unregisterReceiver(receiver);
  	super.onDestroy();
  }
  /**
   * Finishes this screen on any broadcast with the "close_demai_vote_edit" action.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		    finish();
		}
  };
  
  /**
   * The new row starts empty; position is read after the append, so when the list already holds 3
   * entries the new row writes to index 3.
   */
  public void add(View view) {
      vote_list.add("");
      final View childView = LayoutInflater.from(DemaiVoteEditActivity.this).inflate(R.layout.edit_vote_item, null);
      ll_vote.addView(childView);
      EditText et = (EditText) childView.findViewById(R.id.edit_vote_item);
      final int position = vote_list.size() -1;
      et.addTextChangedListener(new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              
          }

          @Override
          public void afterTextChanged(Editable s) {
              vote_list.set(position, s.toString());
          }
      });
  }
  
  
  /**
   * 是否至少有DEFAULT_VOTE_NUMS个不同的非空选项
   */
  private boolean isMoreThan2Items(List<String> list) {
      // Counts each distinct non-blank string once; blankness is judged after trim but the
      // untrimmed text is stored, so "a" and "a " count as two, and a null or empty list returns
      // false.
      HashSet<String> set =new HashSet<String>();
      if (list != null && list.size() > 0) {
          for(int i = 0; i < list.size(); i++) {
              if (list.get(i) != null && !TextUtils.isEmpty(list.get(i).trim()))
                  set.add(list.get(i));
          }
          if ( set.size() >= DEFAULT_VOTE_NUMS)
              return true;
          else
              return false;
      } else
          return false;
  }
}
