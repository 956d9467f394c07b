package com.sollazo.business.message;

import com.sollazo.business.bean.db.DBChat;

/**
 * The local audioPath is stored as data. The length goes both into DBChat and into the send
 * request.
 */
public class PublishPointMessage$PubPointAudioMessage extends PublishPointMessage
{
	public long length;
	public String audioPath;


	@Override
	public DBChat convertToDBChat()
	{
		DBChat dbChat = super.convertToDBChat();

		dbChat.setLength(length);
		dbChat.setData(audioPath);

		return dbChat;
	}

	@Override
	public String toString()
	{
		return super.toString() + "PubPointAudioMessage [length=" + length
				+ ", audioPath=" + audioPath + "]" ;
	}
}
