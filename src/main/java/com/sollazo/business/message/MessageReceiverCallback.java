/*
 * Receives parsed messages from the connection library, confirms their unique ids with the server
 * over HTTP, and only then passes them to MessageDispatcherTask. getInstance lazily builds the
 * singleton together with a UserService and four database handles kept in static fields, which go
 * to every dispatch in a fixed order. The acknowledgement URL is set once in a static initializer.
 */
package com.sollazo.business.message;

import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.UserService;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galmeza.GalmeZaCallback;
import org.galmeza.msg.GalmeZaMessage;

/**
 * 接收消息回调 
 */
public class MessageReceiverCallback implements GalmeZaCallback {

	public static MessageReceiverCallback instance;
	public static UserService userService;
	public static FinalDBDemai demaiOne;
	public static FinalDBDemai demaiTwo;
	public static FinalDBDemai demaiThree;
	public static FinalDBDemai demaiFour;
	
	/**
	 * One request object shared by every acknowledgement.
	 */
	public static RequestVo requestVo = new RequestVo();
	
	static {
		requestVo.requestUrl = URLs.tempBase+"chatcallback";
	}
	
	private MessageReceiverCallback() {
	}

	/**
	 * Synchronized so concurrent first calls create one instance and one set of databases; the
	 * connection's context must already be set when this first runs.
	 */
	public static synchronized MessageReceiverCallback getInstance() {
		if (instance == null) {
			instance = new MessageReceiverCallback();
			
			MessageConnection connection = MessageConnection.getInstance();
			
			userService = new UserService(connection.getContext());
			
			demaiOne = new FinalDBDemai(connection.getContext(),"demaiOne.db");
			demaiTwo = new FinalDBDemai(connection.getContext(),"demaiTwo.db");
			demaiThree = new FinalDBDemai(connection.getContext(),"demaiThree.db");
			demaiFour = new FinalDBDemai(connection.getContext(),"demaiFour.db");
		}
		return instance;
	}

	@Override
	public void onIMessageReceived(IMessage iMessage) {

		if(iMessage!=null){
			String data_type = iMessage.getData_type();
			// A message without unique ids is never acknowledged, so isOk stays false and it is
			// never dispatched.
			List<String> entries = iMessage.uniqueIds;
			boolean isOk = false;
			
			// 先向服务端确认收到消息，成功后再分发
			if(entries!=null&&entries.size()>0){
				MessageConfig config = MessageConnection.getInstance().getConfig();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", config.getUid());
				params.put("apptoken", config.getAppToken());
				params.put("data_type", data_type);
				params.put("unique_ids", entries.toArray());
				params.put("id", "0");
				params.put("client_info", RequestVo.getClientInfos());
				String strJson = GsonUtils.toJson(params);
				// postText runs on the calling thread; any non-empty response counts as
				// confirmation, and an empty one drops the message.
				String sNetData = HttpUtil.postText(requestVo, strJson);
				if(StringUtils.isNotEmpty(sNetData)){
					isOk = true;
				}
			}
			
			if(isOk){
				// By position, demaiOne fills dispatchMessage's dbSKW slot, demaiTwo dbChat,
				// demaiThree dbMsgList and demaiFour dbMsgId.
				MessageDispatcherTask.dispatchMessage(iMessage, demaiOne, demaiTwo, demaiThree, demaiFour);
			}
		}
	}

	/**
	 * GalmeZaMessage callbacks are ignored.
	 */
	@Override
	public void onCometMessageReceived(GalmeZaMessage cometMessage) {

	}
}
