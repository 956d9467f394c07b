package com.sollazo.business.message;

import com.sollazo.business.bean.db.DBChat;

/**
 * DBChat data holds the local image path until a successful send replaces it with the server's
 * value.
 */
public class PublishPointMessage$PubPointPictureMessage extends PublishPointMessage
{
	public String localImgPath;

	public String img_format;

	@Override
	public DBChat convertToDBChat()
	{
		DBChat dbChat = super.convertToDBChat();

		dbChat.setData(localImgPath);

		return dbChat;
	}

}
