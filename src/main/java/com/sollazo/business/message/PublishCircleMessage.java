/*
 * Group-chat message types. gid is the group id that sendMessage posts as gid and uses to find the
 * conversation entry, and each nested subclass sets the content kind.
 */
package com.sollazo.business.message;

import com.sollazo.business.bean.db.DBChat;

public class PublishCircleMessage extends PublishMessage
{

	public String gid;

	public PublishCircleMessage()
	{
		super();
	}

	public static class PubCircleAudioMessage extends PublishCircleMessage
	{
		public long length;
		public String audioPath;


		@Override
		public DBChat convertToDBChat()
		{
			// The stored row points at the local audio file and carries its length, while the
			// request sends the data field and length.
			DBChat dbChat = super.convertToDBChat();
			dbChat.setLength(length);
			dbChat.setData(audioPath);
			return dbChat;
		}
	}

	public static class PubCircleLocationMessage extends PublishCircleMessage
	{
	
	}

	public static class PubCirclePictureMessage extends PublishCircleMessage
	{
		public String localImgPath;
		public int img_width;
		public int img_height;
		public String img_format;

		@Override
		public DBChat convertToDBChat()
		{
			// Only the local path reaches the row; image size and format stay on the message.
			DBChat dbChat = super.convertToDBChat();
			dbChat.setData(localImgPath);
			return dbChat;
		}
	}

	public static class PubCircleRecommendMessage extends PublishCircleMessage
	{
	}

	public static class PubCircleTextMessage extends PublishCircleMessage
	{
	}
}
