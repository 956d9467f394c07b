/*
 * Single-chat message types. ruid is the recipient that sendMessage posts and uses for fail marks
 * and the conversation entry, and nested subclasses set the content kind, with audio and picture
 * overriding the row conversion.
 */
package com.sollazo.business.message;

import com.sollazo.business.bean.db.DBChat;

import java.util.List;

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

	public static class PubPointAudioMessage extends PublishPointMessage
	{
		public long length;
		public String audioPath;


		@Override
		public DBChat convertToDBChat()
		{
			// As in the circle audio type, the row holds the local file path and length instead of
			// the sent data.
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

	public static class PubPointLocationMessage extends PublishPointMessage
	{
	}

	public static class PubPointPictureMessage extends PublishPointMessage
	{
		public String localImgPath;

		public String img_format;

		@Override
		public DBChat convertToDBChat()
		{
			// The row keeps the local path until a successful send replaces it with the server's
			// data.
			DBChat dbChat = super.convertToDBChat();

			dbChat.setData(localImgPath);

			return dbChat;
		}

	}

	public static class PubPointRecommendMessage extends PublishPointMessage
	{

	}

	public static class PubPointTextMessage extends PublishPointMessage
	{
	}
}
