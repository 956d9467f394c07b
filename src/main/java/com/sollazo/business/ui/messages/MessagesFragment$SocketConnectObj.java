package com.sollazo.business.ui.messages;

import java.io.Serializable;

public class MessagesFragment$SocketConnectObj implements Serializable{
	public static final int CONNECT_SUCCESS=0;
	public static final int CONNECT_ING=1;
	public static final int CONNECT_FAILED=2;
	
	public int status=0;
	
	public MessagesFragment$SocketConnectObj(int status){
		this.status=status;
	}
}
