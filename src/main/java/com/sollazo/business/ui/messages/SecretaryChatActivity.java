/*
 * Secretary chat screen built on PointChatActivity. It restyles the shared header with a blue
 * background, the secretary icon and title, and a clear-all action, and it installs a
 * SecretaryChatAdapter over the parent's message list before the parent wires its listeners. The
 * back button closes the screen, other clicks go to the parent, and closing the screen broadcasts
 * the quit-secretary action.
 */
package com.sollazo.business.ui.messages;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.SecretaryChatAdapter;
import com.sollazo.business.config.Constants;

/**
 * 小秘书聊天对话框界面。
 */

public class SecretaryChatActivity extends PointChatActivity
{
    private RelativeLayout headerLayout = null;

    private RelativeLayout backLayout = null;
    private RelativeLayout extraLayout = null;

    public TextView headerTitle;

    public ImageView headerIcon;

    public TextView headerAction;

    /**
     * The broadcast carries only the action, with no extras.
     */
    private void sendQuitBroadcast()
    {
        Intent intent = new Intent();
        intent.setAction(Constants.BroadcastType.quitSecretaryAction);
        sendBroadcast(intent);
    }

    @Override
    protected void initView()
    {
        super.initView();

        headerLayout = (RelativeLayout)findViewById(R.id.header);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.background_blue));

        backLayout = (RelativeLayout)findViewById(R.id.btnBack);
        backLayout.setOnClickListener(this);

        headerIcon = (ImageView)findViewById(R.id.ivChangeUser);
        headerIcon.setVisibility(View.VISIBLE);
        headerIcon.setImageResource(R.drawable.icon_xiaomishu_50);

        headerTitle = (TextView)findViewById(R.id.tvTitle);
        headerTitle.setVisibility(View.VISIBLE);
        headerTitle.setText(R.string.secretary);

        headerAction = (TextView)findViewById(R.id.tvConfirm);
        headerAction.setVisibility(View.VISIBLE);
        headerAction.setText(R.string.clear_all);

    }

    @Override
    public void initListener()
    {
        // The adapter is created and attached before super.initListener() runs, so it is already
        // in place during the parent's setup.
        chatAdapter = new SecretaryChatAdapter(messageList, this, dbDemaiOne, getTableName(), messageListView);
        messageListView.setAdapter(chatAdapter);
        super.initListener();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            default:
                // Any other id goes to the parent's click handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        // 发送广播退出消息
        sendQuitBroadcast();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
