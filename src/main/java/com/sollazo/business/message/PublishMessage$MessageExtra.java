package com.sollazo.business.message;

import java.io.Serializable;
import java.util.List;

public class PublishMessage$MessageExtra implements Serializable
{
	/**
	 * Sent inside the extra JSON array of group text messages. type defaults to 1.
	 */
	public int type = 1;
	public List<PublishMessage$ExtraValue> value;
}
