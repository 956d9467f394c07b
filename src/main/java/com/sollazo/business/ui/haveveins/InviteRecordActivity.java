/*
 * Shows the invite-record screen. It fills the title bar with a back icon, a back label and a
 * title, makes the back controls visible, and wires the left header area to close the screen.
 * processLogic starts an InviteRecordSyncTask built with the application context. The refresh and
 * load-more callbacks required by the XListView listener interface do nothing.
 */
package com.sollazo.business.ui.haveveins;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.task.InviteRecordSyncTask;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.XListView;

public class InviteRecordActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private static final String TAG = "InviteRecordActivity";
    private RelativeLayout _mRelativeLayoutLeft = null;
    private ImageView _mMainHeadSupercard;
    private TextView _mMainHeadTitleSupercard;
    private TextView _mMain_head_title_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three init calls dereference views that are assigned only in findViewById. They must
        // therefore stay after super.onCreate, by which point those views have to be looked up, or
        // they fail with a NullPointerException.
        initViewData();
        initVisibility();
        initOnClickListener();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.message_activity_funs);
    }

    @Override
    protected void findViewById() {
        _mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
        _mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
        _mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
        _mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
    }

    @Override
    protected void processLogic() {
        InviteRecordSyncTask mIRecordSyncTask = new InviteRecordSyncTask(appContext);
        // The task is created and started here and is not kept in a field, so this screen holds no
        // handle to it afterwards.
        mIRecordSyncTask.synchron();
    }

    private void initViewData(){
        _mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
        _mMainHeadTitleSupercard.setText(R.string.back);

        _mMain_head_title_text.setText(R.string.message_ia_aecord);
    }
    private void initVisibility(){
        _mMainHeadSupercard.setVisibility(View.VISIBLE);
        _mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
    }

    private void initOnClickListener(){
        _mRelativeLayoutLeft.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
        // Tapping the left header area, the only view wired in initOnClickListener, closes the
        // screen.
        switch (v.getId()){
            case R.id.main_head_title_ll_left:
                finish();
                break;
            default:
                break;
        }
    }
}
