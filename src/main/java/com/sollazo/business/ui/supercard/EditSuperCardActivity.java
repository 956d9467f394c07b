/*
 * Hosts five card-editing pages as fragments behind a RadioGroup, creating each one the first time
 * it is shown and showing one at a time. onResume reads the saved card JSON through FileUtils. If
 * it parses with success 1 it becomes cardData; otherwise the card is requested and
 * CardInfoCallback stores and saves a good reply. The first good load checks the tab in
 * currentTab, which fires TabCheckedListener to highlight its divider and show its fragment. Each
 * new fragment gets cardData under "data". Activity results go to the current tab's fragment.
 */
package com.sollazo.business.ui.supercard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.ui.supercard.fragments.EditFirstFragment;
import com.sollazo.business.ui.supercard.fragments.EditSecondFragment;
import com.sollazo.business.ui.supercard.fragments.HobbyActivity;
import com.sollazo.business.ui.supercard.fragments.SuperEditContactActivity;
import com.sollazo.business.ui.supercard.fragments.SuperPersonEditActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 编辑超名片
 */
public class EditSuperCardActivity extends BaseActivity implements View.OnClickListener {
	private RadioGroup radioGroup;
	private FragmentManager fragmentManager;
	/**
	 * The card JSON. A fragment gets the value held at the moment it is created, so a later load
	 * does not reach fragments that already exist.
	 */
	String cardData;
	private BaseFragment firstFragment;
	private BaseFragment secondFragment;
	private BaseFragment thirdFragment;
	private BaseFragment fourthFragment;
	private BaseFragment fifthFragment;
	/**
	 * Index 0 to 4 of the shown tab. Until the first tab check it only holds the requested tab
	 * from the "from" extra.
	 */
	int currentTab = 0;
	/**
	 * Starts as five null slots, one per tab, filled by createFragment or onAttachFragment.
	 */
	private BaseFragment[] fragments = { firstFragment, secondFragment,
			thirdFragment, fourthFragment, fifthFragment };

	@Override
	protected void initData() {
		setContentView(R.layout.act_edit_super_card);
		if (getIntent() != null) {
			// Defaults to 0 when the extra is absent; a value outside 0 to 4 later makes checkTab
			// do nothing.
			currentTab = getIntent().getIntExtra("from", 0);
		}

	}

	/**
	 * Requests card info when no valid saved copy exists. CardInfoCallback handles the
	 * reply.
	 */
	private void requestCardInfo() {
		RequestVo info = new RequestVo();
		info.requestUrl = URLs.tempBase + "cardinfo";
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// Sends the inherited channelId as apptoken and deviceId as uid.
		paramsMap.put("apptoken", this.channelId);
		paramsMap.put("uid", this.deviceId);
		paramsMap.put("client_info", RequestVo.getClientInfos());
		info.requestDataMap = paramsMap;
		requestData(info, new CardInfoCallback(this));
	}

	/**
	 * 0 until the first valid card data selects a tab, then 1. This keeps onResume and
	 * CardInfoCallback from selecting it again, and it changes how onNewIntent treats "from".
	 */
	int tabInitialized = 0;

	@Override
	protected void initListener() {

	}

	@Override
	protected void initView() {
		findViewById(R.id.actionbar_lltitle).setVisibility(View.VISIBLE);
		findViewById(R.id.actionbar_ivleft).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_tvtitle))
				.setText(getString(R.string.vcard_edit_title));

		fragmentManager = getSupportFragmentManager();
		radioGroup = (RadioGroup) findViewById(R.id.nav_content);
		// The listener is set here, before onResume can call checkTab, so the first check already
		// shows a fragment.
		radioGroup
				.setOnCheckedChangeListener(new TabCheckedListener(this));
	}

	/**
	 * Checking a radio fires TabCheckedListener, which highlights the tab and shows its
	 * fragment. That is how the first fragment gets created. Values outside 0 to 4 do nothing.
	 */
	final void checkTab(int tab) {
		switch (tab) {
		case 0:
			radioGroup.check(R.id.rb_basic_info);
			break;
		case 1:
			radioGroup.check(R.id.rb_social_concept);
			break;
		case 2:
			radioGroup.check(R.id.rb_work_info);
			break;
		case 3:
			radioGroup.check(R.id.rb_radio_interest);
			break;
		case 4:
			radioGroup.check(R.id.rb_radio_contact);
			break;
		default:
			break;
		}
	}

	/**
	 * Colors exactly one divider blue2 and the other four divideline; with a value outside 0 to 4
	 * all five get divideline.
	 */
	final void highlightTab(int tab) {
		if (tab == 0) {
			findViewById(R.id.divider_basic_info).setBackgroundColor(
					getResources().getColor(R.color.blue2));
		} else {
			findViewById(R.id.divider_basic_info).setBackgroundColor(
					getResources().getColor(R.color.divideline));
		}
		if (tab == 1) {
			findViewById(R.id.divider_social_concept).setBackgroundColor(
					getResources().getColor(R.color.blue2));
		} else {
			findViewById(R.id.divider_social_concept).setBackgroundColor(
					getResources().getColor(R.color.divideline));
		}

		if (tab == 2) {
			findViewById(R.id.divider_work_info).setBackgroundColor(
					getResources().getColor(R.color.blue2));
		} else {
			findViewById(R.id.divider_work_info).setBackgroundColor(
					getResources().getColor(R.color.divideline));
		}

		if (tab == 3) {
			findViewById(R.id.divider_radio_interest).setBackgroundColor(
					getResources().getColor(R.color.blue2));
		} else {
			findViewById(R.id.divider_radio_interest).setBackgroundColor(
					getResources().getColor(R.color.divideline));
		}

		if (tab == 4) {
			findViewById(R.id.divider_radio_contact).setBackgroundColor(
					getResources().getColor(R.color.blue2));
		} else {
			findViewById(R.id.divider_radio_contact).setBackgroundColor(
					getResources().getColor(R.color.divideline));
		}
	}

	public void createFragment(int position) {
		// Out-of-range positions are ignored.
		if (0 > position || fragments.length <= position)
			return;

		switch (position) {
		case 0:
			fragments[position] = new EditFirstFragment();
			break;
		case 1:
			fragments[position] = new EditSecondFragment();
			break;
		case 2:
			fragments[position] = new SuperPersonEditActivity();
			break;
		case 3:
			fragments[position] = new HobbyActivity();
			break;
		case 4:
			fragments[position] = new SuperEditContactActivity();
			break;
		default:
			break;
		}
		// cardData is null here if no load has succeeded yet.
		Bundle bundle = new Bundle();
		bundle.putString("data", cardData);
		fragments[position].setArguments(bundle);
	}

	public void showFragment(int position) {
		this.currentTab = position;
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Every other fragment that exists is hidden, so only one is visible after the commit.
		for (int i = 0; i < fragments.length; i++) {
			if (i != position && null != fragments[i]) {
				transaction.hide(fragments[i]);
			}
		}

		// On the first visit the fragment is created and added to R.id.content; later visits show
		// the kept instance, so each page keeps its state across tab switches.
		if (null == fragments[position]) {
			createFragment(position);
			transaction.add(R.id.content, fragments[position]);
		} else {
			transaction.show(fragments[position]);
		}

		// Allows committing after the state has been saved, at the cost that this change may be
		// lost if the activity is restored.
		transaction.commitAllowingStateLoss();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the current tab's fragment, whichever page started the request.
		fragments[this.currentTab].onActivityResult(requestCode, resultCode,
				data);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// When the activity is recreated the FragmentManager attaches the old fragments again.
		// Putting them back into their slots by type lets showFragment reuse them instead of
		// adding second copies.
		if (null == fragments[0] && fragment instanceof EditFirstFragment) {
			fragments[0] = (EditFirstFragment) fragment;
		} else if (null == fragments[1]
				&& fragment instanceof EditSecondFragment) {
			fragments[1] = (EditSecondFragment) fragment;
		} else if (null == fragments[2]
				&& fragment instanceof SuperPersonEditActivity) {
			fragments[2] = (SuperPersonEditActivity) fragment;
		} else if (null == fragments[3]
				&& fragment instanceof HobbyActivity) {
			fragments[3] = (HobbyActivity) fragment;
		} else if (null == fragments[4]
				&& fragment instanceof SuperEditContactActivity) {
			fragments[4] = (SuperEditContactActivity) fragment;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_ivleft:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is paired with unregister in onDestroy, so events reach this activity only
		// while it exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Only events whose senderHashCode equals this activity's hashCode are handled. circle takes
	 * precedence over friend, and with neither nothing happens.
	 */
	public void onEventMainThread(ChoseGroupEvent event) {
		// The first result is fetched for every event, including those sent by other instances.
		SuperCardFirstResult info = SuperCardController.getInstance().getFirstResult((Context) this);
		if(this.hashCode() ==event.senderHashCode) {
			if (event.circle != null) {
				ChatController.getInstance().shareInviteToCircle(this, event, info);
			} else if (event.friend != null) {
				ChatController.getInstance().shareInviteToPoint(this, event, info);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Once tabInitialized is 1, this switches the tab on screen, and showFragment then sets
		// currentTab.
		if (newIntent != null) {
			// Before the first tab check only currentTab is stored, and the first good load in
			// onResume or CardInfoCallback will check it.
			if (tabInitialized == 0) {
				currentTab = newIntent.getIntExtra("from", 0);
			} else {
				checkTab(newIntent.getIntExtra("from", 0));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so newly saved data is picked up each time, but a tab is selected
		// only once.
		final String result = FileUtils.getSuperCardInfo(EditSuperCardActivity.this);
		SuperCardFirstResult info = GsonUtils.fromJson(result, SuperCardFirstResult.class);
		if (info != null && info.success == 1) {
			// 设置数据，分发到各个页面
			cardData = result;
			if (tabInitialized == 0) {
				tabInitialized++;
				checkTab(EditSuperCardActivity.this.currentTab);
			}
		}else {
			// A new request is made on each resume while the saved copy is missing or does not
			// parse with success 1.
			requestCardInfo();
		}
	}

	private static class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
		final EditSuperCardActivity activity;

		TabCheckedListener(EditSuperCardActivity _activity) {
			activity = _activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup radiogroup, int i) {
			// Maps radio ids to indices; an unknown id leaves currentTab as it was, so the
			// previous tab is highlighted and shown again.
			switch (i) {
			case R.id.rb_basic_info:
				activity.currentTab = 0;
				break;

			case R.id.rb_social_concept:
				activity.currentTab = 1;
				break;
			case R.id.rb_work_info:
				activity.currentTab = 2;
				break;

			case R.id.rb_radio_interest:
				activity.currentTab = 3;
				break;

			case R.id.rb_radio_contact:
				activity.currentTab = 4;
				break;
			default:
				break;
			}
			activity.highlightTab(activity.currentTab);
			activity.showFragment(activity.currentTab);

		}
	}

	private static class CardInfoCallback implements BaseActivity.DataCallback<String> {
		final EditSuperCardActivity activity;

		CardInfoCallback(EditSuperCardActivity _activity) {
			activity = _activity;
		}

		@Override
		public void onResult(String response, boolean isFromCache) {
			// Null or empty replies, and those without success 1, are dropped with no retry;
			// isFromCache is not read.
			if (response != null && !response.equals("")) {
				SuperCardFirstResult info = GsonUtils.fromJson(
						response, SuperCardFirstResult.class);
				// Only a reply that parsed with success 1 is kept and saved, and the save comes
				// after the tab check.
				if (info != null && info.success == 1) {
					// 设置数据，分发到各个页面
					activity.cardData = response;
					if (activity.tabInitialized == 0) {
						activity.tabInitialized++;
						activity.checkTab(activity.currentTab);
					}
					// 保存数据
					activity.saveSuperCardInfo(response);
				}
			}

		}
	}
}
