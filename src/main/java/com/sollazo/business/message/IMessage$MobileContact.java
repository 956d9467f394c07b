package com.sollazo.business.message;

import java.io.Serializable;

public class IMessage$MobileContact implements Serializable {

	public String[] mobile;
	public String name;
	public String chatType;
}
