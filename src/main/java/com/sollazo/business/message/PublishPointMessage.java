package com.sollazo.business.message;

import java.util.List;

/**
 * ruid identifies the recipient for fail marks and the message list.
 */
public class PublishPointMessage extends PublishMessage
{
	//收信人IDs，多个
	public List<String> ruids;
	// 收信人ID
	public String ruid;

	@Override
	public String toString()
	{
		return super.toString() + "PublishPointMessage [ruid=" + ruid
				+ ", ruids=" + ruids + "]" ;
	}
}
