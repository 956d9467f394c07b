/*
 * Lets a PublishMessage travel through Parcel-based channels such as Intent extras by writing it
 * with Java serialization. Its serializable fields cross over, while transient ones such as
 * tableName come back null.
 */
package com.sollazo.business.message;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageWrapper implements Parcelable
{
	private PublishMessage _message;
	
	public MessageWrapper(PublishMessage m)
	{
		this._message = m;
	}
	
	public MessageWrapper(Parcel in)
	{
		_message = (PublishMessage) in.readSerializable();
	}
	
	public PublishMessage getMessage()
	{
		return this._message;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeSerializable(_message);
	}

	/**
	 * CREATOR's required methods delegate to fromParcel and newWrapperArray, which build from the
	 * Parcel constructor and a plain array.
	 */
	public static final Parcelable.Creator<MessageWrapper> CREATOR  = new Parcelable.Creator<MessageWrapper>()
	{
		public MessageWrapper fromParcel(Parcel in)
		{
			return new MessageWrapper(in);
		}

		public MessageWrapper[] newWrapperArray(int size)
		{
			return new MessageWrapper[size];
		}

		@Override
		public MessageWrapper createFromParcel(Parcel source)
		{
			return fromParcel(source);
		}

		@Override
		public MessageWrapper[] newArray(int size)
		{
			return newWrapperArray(size);
		}
	};
}
