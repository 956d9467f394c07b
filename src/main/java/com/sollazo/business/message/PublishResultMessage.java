/*
 * Plain serializable holder for a publish result's fields. success is an Integer, so it stays null
 * when unset.
 */
package com.sollazo.business.message;

import java.io.Serializable;

public class PublishResultMessage implements Serializable
{
	public String type;
	public String id;
	public String uid;
	public Integer success;
	public String time;
	public String action;

	public PublishResultMessage()
	{
	
	}	
}
