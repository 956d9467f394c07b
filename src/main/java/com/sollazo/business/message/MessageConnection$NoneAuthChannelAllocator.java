/*
 * Supplies the channel for the long-polling client from the currently logged-in user, without any
 * extra authentication step. Each call reloads the login info, stores its uid and token in the
 * shared MessageConfig, and builds a Channel from those stored values. It depends on
 * MessageConnection having set its static context and config first.
 */
package com.sollazo.business.message;

import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.component.UserService;
import com.sollazo.business.utils.LogUtils;

import org.galmeza.Channel;
import org.galmeza.ChannelAllocator;

// 简单的channel分配器，不做身份鉴权
public class MessageConnection$NoneAuthChannelAllocator implements ChannelAllocator {

    @Override
    public Channel createChannel() {
        // getLoginInfo must return a user; a null result would fail on the next line.
        User user = new UserService(MessageConnection.context).getLoginInfo(MessageConnection.context);
        LogUtils.d("MessageConnection", "user:" + user.getUid());
        // Refreshes the shared config so the uid and token stay current across reconnects and are
        // visible to other code reading MessageConfig.
        MessageConnection.config.setUid(user.getUid());
        MessageConnection.config.setAppToken(user.getToken());
        LogUtils.d("MessageConnection", "_mMessageConfig:" + MessageConnection.config.getUid());
        Channel c = new Channel();
        c.uid = MessageConnection.config.getUid();
        c.apptoken = MessageConnection.config.getAppToken();
        // Channel id is always 1 here.
        c.id = 1;
        c.client_info = RequestVo.getClientInfos();
        return c;
    }
}
