package com.sollazo.business.message;

/**
 * gid identifies the group for fail marks and the message list.
 */
public class PublishCircleMessage extends PublishMessage
{

	public String gid;

	public PublishCircleMessage()
	{
		super();
	}
}
