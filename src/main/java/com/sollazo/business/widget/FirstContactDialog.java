/*
 * Full-screen dialog that first shows an intro screen, then, when show_next is tapped, runs a
 * five-second countdown on a ProgressView before revealing a contact list read from the local
 * "demaiThree.db" database. The list loads 20 rows per page through XListView's load-more
 * callback. _mSkip holds the row offset, _mListData holds the latest page and _mAllData gathers
 * every loaded page. The tag field sets what show_next does. The first tap starts the countdown
 * task. The second tap checks the button label: if the first page's count query found contacts, it
 * starts a follow task for each loaded contact before closing the dialog.
 */
package com.sollazo.business.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.MobileContactsAdapter;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.dialog.UserInfoAttentionAndUnfollowDialogForContact;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

import com.sollazo.business.utils.DeviceInfoUtils;
public class FirstContactDialog extends Dialog implements View.OnClickListener,XListView.IXListViewListener{

	/**
	 * time is the countdown length in milliseconds; nowtime is the countdown's start timestamp,
	 * which the background task sets when it begins counting.
	 */
	int time = 5000;
	long nowtime = 0;

	private XListView listView;
	
	private ImageView blue;

	/**
	 * Click stage for show_next: 0 before the countdown has started, 1 after it.
	 */
	int tag = 0;

	private Context context;
	private TextView title;
	private ProgressView progress;
	/**
	 * The current user's uid is appended to this prefix to build each page query.
	 */
	public String sqlPrefix = "SELECT * FROM T_CONTACTSFRIENDS WHERE OWNERID=";
	/**
	 * Row offset for the page query's LIMIT clause: reset to 0 by onRefresh and raised by 20 for
	 * each extra page.
	 */
	public int _mSkip;
	private FinalDBDemai _mDbDemaiDb3;
	/**
	 * Reassigned to each page's query result, so it holds only the most recent page, while
	 * _mAllData keeps every row loaded since the last replace-mode load.
	 */
	private List<DBMobileListinfo> _mListData = ListUtils.newArrayList();
	private List<DBMobileListinfo> _mAllData = ListUtils.newArrayList();
	private MobileContactsAdapter adapter;
	/**
	 * Guard for setLayout's listener: the views are resized only while this is 0, and it becomes 1
	 * after the first resize that succeeds.
	 */
	private int vt = 0;

	public FirstContactDialog(Context context) {
		super(context, R.style.fullDialog);
		this.context = context;

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.first_contact_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		progress = (ProgressView) findViewById(R.id.f_c_progress);
		title = (TextView) findViewById(R.id.dialog_list_title);
		blue = (ImageView) findViewById(R.id.blue_img);
		findViewById(R.id.dialog_dis).setOnClickListener(this);
		findViewById(R.id.show_next).setOnClickListener(this);
		
		listView = (XListView) findViewById(R.id.f_con_list);
		_mDbDemaiDb3 = new FinalDBDemai(context,"demaiThree.db");
		adapter = new MobileContactsAdapter(context, _mListData);
		listView.setAdapter(adapter);
		
		// Pull-to-load-more is enabled and pull-to-refresh is disabled, so onLoadMore drives
		// paging from the list gesture.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		
		Button btn= (Button) findViewById(R.id.show_next);
		adapter.setTag(2, btn);

	}
	
	/**
	 * Builds the page query: rows owned by the current uid with type -2, -1 or 1, or type 0 with
	 * uid 0, excluding the user's own uid, ordered by uid descending, 20 rows starting at _mSkip.
	 * With addOrModify true the page is appended to the adapter; with false it replaces the
	 * adapter's contents.
	 */
	private void getListViewData(final boolean addOrModify) {
		//需要查询的条件
		String strSQL = sqlPrefix
				+ StringUtils.getUid(context) + " "
				+ " and ((type == -2 or type == -1 or type == 1  or (type == 0 and uid == 0 )) and uid != "
				+ StringUtils.getUid(context) + ") order by uid desc limit "
				+ _mSkip + "," + 20;
			
		// Counts a different set of rows than the page query: type neither 0 nor 2, uid non-zero
		// and not the user's own. This count sets the title and limits load-more.
		String numSQL = "SELECT COUNT(*) FROM T_CONTACTSFRIENDS WHERE OWNERID=" + StringUtils.getUid(context) + "  and (type !=0 and type != 2 and  uid != 0 and  uid != "+StringUtils.getUid(context)+ ")" ;
		// The title and button label are set only for the first page.
		if (_mSkip == 0) {
			long num=_mDbDemaiDb3.queryForLong(numSQL,"T_CONTACTSFRIENDS");
			if(num >0){
				String string = String.format(context.getString(R.string.f_a_f),num+"");
				SpannableString ss = new SpannableString(string);
				// Colours characters 3 up to length-7 blue. For example, a 20-character formatted
				// string gets the span [3, 13).
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_text)), 3,  string.length()-7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				title.setText(ss);
				Button btn = (Button) findViewById(R.id.show_next);
				// onClick case 1 checks for this label before it sends follow requests.
				btn.setText(context.getString(R.string.havevein_sina_notfollow));
			}else{
				title.setText(context.getString(R.string.f_a_e));
			}
			
		}
		//查询数据库 并返回
		_mListData = _mDbDemaiDb3.queryList(DBMobileListinfo.class, strSQL,"T_CONTACTSFRIENDS");
		// A replace-mode load discards the accumulated rows before it adds the new page.
		if (!addOrModify) {
			_mAllData.clear();
		}
		if (_mListData != null) {
			_mAllData.addAll(_mListData);
		}
			
		// The divider is 1dp while rows exist. When the first page is empty it is set to 0; an
		// empty extra page leaves it unchanged.
		if (_mListData != null && _mListData.size() > 0) {
			setListViewData(addOrModify);
			listView.setDividerHeight(DeviceInfoUtils.dip2px(context,1));
		} else {
			if (!addOrModify) {
				listView.setDividerHeight(0);
			}
		}
	}
	
	private void setListViewData(boolean addOrModify) {
		try {
			
			if (addOrModify) {
				adapter.addContacts(_mListData);
			} else {
				adapter.setContacts(_mListData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		_mListData.clear();
		_mSkip = 0;
		listView.stopLoadMore();
		listView.stopRefresh();
		
		listView.setFreshTime(context,
				"MessageMyAttentionsFrushTime");
		getListViewData(false);
	}

	@Override
	public void onLoadMore() {
		String numSQL = "SELECT COUNT(*) FROM T_CONTACTSFRIENDS WHERE OWNERID=" + StringUtils.getUid(context) + "  and (type !=0 and type != 2 and  uid != 0 and  uid != "+StringUtils.getUid(context)+ ")" ;
		long num=_mDbDemaiDb3.queryForLong(numSQL,"T_CONTACTSFRIENDS");
		// Loads another page only while the count exceeds the rows the adapter holds. For example,
		// num 45 with 40 rows shown moves _mSkip to 40 and fetches; num 40 with 40 shown only
		// stops the load-more spinner.
		if (_mListData!=null&&num-adapter.getCount()>0) {
			_mSkip += 20;
			getListViewData(true);
			listView.stopLoadMore();
		} else {
			listView.stopLoadMore();
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_dis:
			dismiss();
			break;
		case R.id.show_next:

			switch (tag) {
			case 0:
				// Shows the progress area, schedules the ring sizing, hides the magnifier and the
				// button, and starts the countdown. tag becomes 1, so the next tap, after
				// onPostExecute shows the button again, goes to case 1.
				findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
				setLayout();
				findViewById(R.id.f_a_magnifying).setVisibility(View.GONE);
				v.setVisibility(View.GONE);
				new Ansy().execute(nowtime);

				tag++;
				break;
			case 1:
				Button btn = (Button) v;
				String msg = btn.getText().toString();
				if (msg != null) {
					// Only the follow label starts follow tasks; any other label just closes the
					// dialog.
					if (msg.equals(context
							.getString(R.string.havevein_sina_notfollow))) {
						for (int i = 0; i < _mAllData.size(); i++) {
							DBMobileListinfo entity = _mAllData.get(i);
							// Entries without a valid uid, or with uid "0", are skipped.
							if(InfoMethod.isValidString(entity.getUid())&&!entity.getUid().equals("0")){
								// Positional arguments for the follow task: login info, friendship
								// record, a new ImageView, and the entity.
								Object[] params = { 
										AppContext.getInstance()
														.getLoginInfo(),
														entity.getDBFriendship(),
										new ImageView(context), entity };
								new UserInfoAttentionAndUnfollowDialogForContact(
										(Activity) context,
										R.string.login_lfp_sending_in,
										R.string.login_lfp_send_failed, false)
										.execute(params);
							}
						}
					}
					dismiss();
				}
				break;
			default:
				break;
			}

			break;

		}

	}

	/**
	 * Sleeps one second, then reads the clock in a loop without pausing until time milliseconds
	 * have passed, publishing the elapsed percentage, and returns 100.
	 */
	class Ansy extends AsyncTask<Long, Integer, Integer> {

		@Override
		protected Integer doInBackground(Long... params) {

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			nowtime = System.currentTimeMillis();
			int pp =0;

			while (true) {
				long center = System.currentTimeMillis();
				// Once the full duration has passed, a final 100 is published if it was not
				// reached, so the ring always ends empty.
				if (center > nowtime + time) {
					if(pp<100)
					publishProgress(100);
					return 100;
				}
				// Elapsed share of the countdown. For example, 2500 ms of 5000 gives 50.
				int pro = (int) ((center - nowtime) * 100 / time);
				// Progress is published only when the percentage is exactly one above the last
				// value published.
				if(pro-pp==1){
				publishProgress(pro);
				pp=pro;
				}
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
			// The ring shows the time remaining, going from 100 down to 0.
			progress.setProgress(100 - values[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);

			if (result == 100) {

				findViewById(R.id.f_a_before).setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);;
				findViewById(R.id.show_next).setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				// Once the intro is hidden, the first page is loaded in replace mode.
				getListViewData(false);
			}

		}

	}

	/**
	 * Waits for a layout pass in which blue has a measured height h. The progress ring is then
	 * sized to an h-by-h square and the centre image to h - screenWidth/11 + 4 on each side. For
	 * example, h 600 on a 1080-pixel-wide screen gives 600 - 98 + 4 = 506.
	 */
	private void setLayout() {

		ViewTreeObserver vto2 = blue.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				
				if(vt==0){
					// The listener removes itself on its first callback, so resizing happens only
					// if blue already has a non-zero height at that point.
					blue.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					DisplayMetrics metric = new DisplayMetrics();
					((WindowManager)  context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
							.getMetrics(metric);

					ImageView img = (ImageView) findViewById(R.id.f_center_img);				
					ViewGroup.LayoutParams params = img.getLayoutParams();

				
					int h = blue.getMeasuredHeight();

					if (h > 0) {

						vt++;

						params.height = h - metric.widthPixels / 11 + 4;
						params.width = h - metric.widthPixels / 11 + 4;

						img.setLayoutParams(params);

						ViewGroup.LayoutParams params2 = progress.getLayoutParams();
						params2.height = h;
						params2.width = h;
						progress.setLayoutParams(params2);
					}

				}
				

			}
		});

	}

}
