/*
 * Shows the phone contacts screen: initData sets the layout and puts a MobileContactsFragement
 * into its container, initView sets the header title and back button, and initListener starts a
 * ContactSyncTask on the application context.
 */
package com.sollazo.business.ui.messages;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.task.ContactSyncTask;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIHeaderUtil;

public class MobileContactsActivity extends BaseActivity {

	private MobileContactsFragement fragment;
	private FrameLayout container;
	
	private void showContactsFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment = new MobileContactsFragement(this);
        // replace removes any fragment already in the container, so a second call shows only the
        // new one.
        transaction.replace(R.id.almosts_container_layout, fragment);
        transaction.commit();
	}
	
	@Override
	protected void initData() {
		// Has to come before setContentView, because Android rejects window features once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_almost_friends_new);
		container = (FrameLayout) findViewById(R.id.almosts_container_layout);
		showContactsFragment();
	}

	@Override
	protected void initView() {
		UIHeaderUtil.setHeadMiddleLayout(this, R.string.ab_title_contact_friends);
		findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initListener() {
		// The cast requires the application object to be an AppContext; a new sync starts each
		// time initListener runs.
		ContactSyncTask contactsSyncer = new ContactSyncTask((AppContext) getApplicationContext());
		contactsSyncer.startSync();
	}


}
