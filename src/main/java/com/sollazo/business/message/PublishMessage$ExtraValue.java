package com.sollazo.business.message;

import java.io.Serializable;

public class PublishMessage$ExtraValue implements Serializable
{
	/**
	 * Fields default to empty strings, so unset values serialize as "" rather than null.
	 */
	public String uid = "";
	public String name = "";

	public PublishMessage$ExtraValue()
	{
	}

	public PublishMessage$ExtraValue(String uid, String name)
	{
		this.uid = uid;
		this.name = name;
	}
}
