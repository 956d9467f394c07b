/*
 * Runs a face-to-face group screen where the user taps four digits on a keypad. The fourth digit
 * starts polling user/findForGroup with that number and the device location. Each reply refills
 * the users grid through FaceAdapter and schedules the next poll two seconds later on handler
 * until the screen finishes; the first reply also swaps the keypad for the face-code view. The
 * enter button sends the same number to user/enterGroup. A successful reply opens the circle chat,
 * closes this screen and asks SocketMgr to resync the circle list.
 */
package com.sollazo.business.ui.group;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.socketio.SocketMgr;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.io.Serializable;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.adapter.CustomAdapter;

public class GroupFaceCreateActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Backing list of the grid; FaceAdapter is built over this same list, so showResult edits it
     * in place rather than replacing it.
     */
    private List<ResultDataBean> users = new ArrayList();
    private FaceAdapter adapter;
    /**
     * Digits typed so far, in typing order, never more than four.
     */
    private List<Integer> selectedNumbers = new ArrayList<Integer>();
    /**
     * Four digit slots, slot i showing selectedNumbers.get(i); each is a ViewGroup with a
     * placeholder as child 0 and a TextView as child 1.
     */
    private View[] numberViews = new View[4];
    /**
     * Set when the first search reply arrives; later polls then skip the loading dialog and the
     * state switch.
     */
    boolean entered = false;

    private void addNumber(int i) {
        // Taps after the fourth digit are ignored, so the number never grows past four digits.
        if (selectedNumbers.size() == 4)
            return;
        selectedNumbers.add(i);
        // Only the newly filled slot is redrawn; its index is the new size minus one.
        updateNumberView(selectedNumbers.size()-1);
        // Example: tapping 3, 0, 7, 1 fills all four slots, and the 1 starts the first search with
        // number "3071".
        if (selectedNumbers.size() == 4) {
            findForGroup();
        }
    }
    
    private void showResult(String results) {
    	Result result = GsonUtils.fromJson(results, Result.class);
    	if(result!=null){
    		if(result.success==1){
    			// The whole list is replaced with the latest batch, so users missing from a reply
    			// drop out of the grid.
    			users.clear();
    			users.addAll(result.data);
    			adapter.notifyDataSetChanged();
    		}
    	}
	}

    private void updateNumberView(int i) {
        if (i < 0 || i >= numberViews.length)
            return;
        // Slots below the digit count show their digit, and slots at or above it go back to the
        // placeholder.
        if (i < selectedNumbers.size()) {
            ((ViewGroup) numberViews[i]).getChildAt(0).setVisibility(View.GONE);
            TextView textView = (TextView) ((ViewGroup) numberViews[i]).getChildAt(1);
            textView.setVisibility(View.VISIBLE);
            textView.setText(selectedNumbers.get(i) + "");
        } else {
            ((ViewGroup) numberViews[i]).getChildAt(0).setVisibility(View.VISIBLE);
            ((ViewGroup) numberViews[i]).getChildAt(1).setVisibility(View.GONE);
        }
    }

    private void removeLastNumber() {
        if (selectedNumbers.size() > 0)
            selectedNumbers.remove(selectedNumbers.size() - 1);
        // After removal the size equals the index of the slot just emptied, e.g. removing the
        // third digit leaves size 2 and resets slot 2; with nothing to remove, slot 0 is redrawn
        // as a placeholder.
        updateNumberView(selectedNumbers.size());
    }

    private String getNumberString() {
    	// Requires four digits, since selectedNumbers.get throws IndexOutOfBoundsException on a
    	// shorter list. Digits are joined as text, so 0, 4, 0, 9 gives "0409" with its leading
    	// zero kept.
    	return selectedNumbers.get(0) + "" + selectedNumbers.get(1)
                + "" + selectedNumbers.get(2) + "" + selectedNumbers.get(3);
    }

    final void showEnteredState() {
        // Ends the keypad phase: both the keypad and the digit display are hidden in favour of the
        // face-code view.
        entered = true;
        findViewById(R.id.ll_numbers).setVisibility(View.GONE);
        findViewById(R.id.ll_number_display).setVisibility(View.GONE);
        findViewById(R.id.ivFaceCode).setVisibility(View.VISIBLE);
    }

    private void enterGroup() {
        RequestVo vo = new RequestVo();
        vo.requestUrl = URLs.feedBase + "user/enterGroup";
        // A two-element coordinate array; the request sends element 1 before element 0, joined by
        // a comma.
        double[] latlng = LocationUtils.getInstance(context).getLocalJingWei();
        HashMap<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("apptoken", channelId);
        reqparams.put("uid", deviceId);
        reqparams.put("latlng", latlng[1] + "," + latlng[0]);
        reqparams.put("number", getNumberString());
        reqparams.put("client_info", RequestVo.getClientInfos());
        vo.requestDataMap = reqparams;
        showLoadingDialog();
        requestData(vo, new BaseActivity.DataCallback<String>() {

            @Override
            public void onResult(String data, boolean needLogin) {
                dismissProgressDialog();
                if (data != null) {
                	EnterGroup eg = GsonUtils.fromJson(data, EnterGroup.class);
                    // Only a parsed reply with success 1 moves on; any other reply just closes the
                    // dialog.
                    if (eg!= null && eg.success == 1) {
                        Intent i = new Intent(getApplicationContext(), CircleChatActivity.class);
                        i.putExtra("cid", eg.gid);
                        i.putExtra("cname", eg.name);
                        startActivity(i);
                        // The chat is started before this screen finishes, and the circle list is
                        // synced after that.
                        finish();
                        
                        SocketMgr.getInstance().syncCircleList();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_group_face_create);
    }

    @Override
    protected void initView() {
        findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvtiltle)).setText("面对面建群");
        // The order of these slots decides which view shows which digit position.
        numberViews[0] = findViewById(R.id.tv_number1);
        numberViews[1] = findViewById(R.id.tv_number2);
        numberViews[2] = findViewById(R.id.tv_number3);
        numberViews[3] = findViewById(R.id.tv_number4);
        findViewById(R.id.tv_0).setOnClickListener(this);
        findViewById(R.id.tv_1).setOnClickListener(this);
        findViewById(R.id.tv_2).setOnClickListener(this);
        findViewById(R.id.tv_3).setOnClickListener(this);
        findViewById(R.id.tv_4).setOnClickListener(this);
        findViewById(R.id.tv_5).setOnClickListener(this);
        findViewById(R.id.tv_6).setOnClickListener(this);
        findViewById(R.id.tv_7).setOnClickListener(this);
        findViewById(R.id.tv_8).setOnClickListener(this);
        findViewById(R.id.tv_9).setOnClickListener(this);
        findViewById(R.id.btnClear).setOnClickListener(this);
        findViewById(R.id.btnEnterGroup).setOnClickListener(this);
        // The adapter and grid share users, so showResult only needs notifyDataSetChanged.
        adapter = new FaceAdapter(context, users);
        GridView gridView = (GridView) findViewById(R.id.gvFaceUsers);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.tv_0:
                addNumber(0);
                break;
            case R.id.tv_1:
            	addNumber(1);
                break;
            case R.id.tv_2:
            	addNumber(2);
                break;
            case R.id.tv_3:
            	addNumber(3);
                break;
            case R.id.tv_4:
            	addNumber(4);
                break;
            case R.id.tv_5:
            	addNumber(5);
                break;
            case R.id.tv_6:
            	addNumber(6);
                break;
            case R.id.tv_7:
            	addNumber(7);
                break;
            case R.id.tv_8:
            	addNumber(8);
                break;
            case R.id.tv_9:
            	addNumber(9);
                break;
            case R.id.btnClear:
                removeLastNumber();
                break;
            case R.id.btnEnterGroup:
                enterGroup();
                break;
            // Starts a search right away with the current digits, under the same four-digit
            // precondition as getNumberString.
            case R.id.ivRefresh:{
            	findForGroup();
            	break;
            }
            default:
                break;
        }
    }

    /**
     * Only the first call, before entered is set, shows the loading dialog. Every response while
     * the screen is not finishing schedules the next call 2000 ms later, so polling goes on until
     * the screen finishes and onDestroy removes refreshTask.
     */
    public void findForGroup() {
        RequestVo vo = new RequestVo();
        vo.requestUrl = URLs.feedBase + "user/findForGroup";
        double[] latlng = LocationUtils.getInstance(context).getLocalJingWei();
        HashMap<String, Object> reqparams = new HashMap<String, Object>();
        reqparams.put("apptoken", channelId);
        reqparams.put("uid", deviceId);
        reqparams.put("latlng", latlng[1] + "," + latlng[0]);
        reqparams.put("number", getNumberString());
        reqparams.put("client_info", RequestVo.getClientInfos());
        vo.requestDataMap = reqparams;
        if(!entered){
        	showLoadingDialog();
        }
        requestData(vo, new BaseActivity.DataCallback<String>() {

            @Override
            public void onResult(String data, boolean needLogin) {
            	// Runs for the first reply only, even a null one: it closes the loading dialog and
            	// switches to the entered state.
            	if(!entered){
            		 dismissProgressDialog();
            		 showEnteredState();
            	}
                if (data != null) {
                    showResult(data);
                }
                // 2秒改变1次
                if (!isFinishing()) {
                    handler.postDelayed(refreshTask, 2000);
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the activity, and refreshTask runs on that thread.
     */
    Handler handler = new Handler();
    Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
        	findForGroup();
        }
    };
    
	@Override
	protected void onDestroy() {
		// Removes any poll still waiting in the queue; without this the delayed task could start
		// requests after the screen is gone.
		handler.removeCallbacks(refreshTask);
		super.onDestroy();
	}

	/**
	 * Parsed reply of user/enterGroup; gid and name go to the chat as "cid" and "cname".
	 */
	public static class EnterGroup implements Serializable {

		public int success;
		public int gid;
		public String name;
		public String logo;
		public int uid;

		/**
		 * transient keeps the activity reference out of Java serialization and out of Gson's
		 * default field mapping.
		 */
		transient final GroupFaceCreateActivity activity;

		public EnterGroup(GroupFaceCreateActivity activity) {
			this.activity = activity;
		}
	}

	public static class FaceAdapter extends CustomAdapter {

		public FaceAdapter(Context context, List items) {
			super(context, items);
		}

		// one extra cell at the end for the "more" item
		@Override
		public int getCount() {
			return super.getCount() + 1;
		}

		@Override
		public Object getItem(int position) {
			return getBean(position);
		}

		public ResultDataBean getBean(int position) {
			return (ResultDataBean) super.getItem(position);
		}

		@Override
		public int getItemViewType(int position) {
			// The extra cell sits right after the data: with 3 users getCount is 4, and only
			// position 3 gets type 1.
			return position == super.getCount() ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View newView(Context ctx, ViewGroup parent, int position) {
			// Each type inflates its own layout: type 0 a friend cell, type 1 the more cell.
			View view = null;
			int type = getItemViewType(position);
			switch (type) {
			case 0:
				view = LayoutInflater.from(ctx).inflate(R.layout.grid_item_friends, parent, false);
				break;
			case 1:
				view = LayoutInflater.from(ctx).inflate(R.layout.grid_item_more, parent, false);
				break;
			default:
				break;
			}
			return view;
		}

		@Override
		public void bindView(View v, Context ctx, int position) {
			// Only type 0 cells are bound; the more cell keeps its inflated content.
			int type = getItemViewType(position);
			switch (type) {
			case 0:
				ResultDataBean bean = getBean(position);
				((TextView) v.findViewById(R.id.tvName)).setText(bean.name);
				// The avatar URL is built from the bean id at the small size.
				FrescoImageHelper.getAvatar(URLs.buildFaceUrl(bean.id, "s"), (ImageView) v.findViewById(R.id.ivFace));
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Parsed reply of user/findForGroup; its data replaces users only when success is 1.
	 */
	public static class Result implements Serializable {

		public int success;
		public List<ResultDataBean> data;

		transient final GroupFaceCreateActivity activity;

		public Result(GroupFaceCreateActivity activity) {
			this.activity = activity;
		}
	}

	public static class ResultDataBean implements Serializable {

		public String name;
		public String id;

		transient final GroupFaceCreateActivity activity;

		public ResultDataBean(GroupFaceCreateActivity activity) {
			this.activity = activity;
		}
	}
}
