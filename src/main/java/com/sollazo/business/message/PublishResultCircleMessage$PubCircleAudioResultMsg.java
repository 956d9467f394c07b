/*
 * Circle publish result that adds a file_url field to the inherited result fields.
 */
package com.sollazo.business.message;

public class PublishResultCircleMessage$PubCircleAudioResultMsg extends PublishResultCircleMessage
{
	public String file_url;
}
