package com.sollazo.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollazo.business.bean.db.DBNewFriends;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a new-friends result (a count, a success code and DBNewFriends entries) across Android
 * Parcels. writeToParcel writes count, success, then the list, and the Parcel constructor reads
 * them back in that same order, so both sides must change together.
 */
public class NewFriends implements Parcelable {

	public int count;
	public int success;
	public List<DBNewFriends> data;

	public NewFriends() {

	}

	protected NewFriends(Parcel in) {
		count = in.readInt();
		success = in.readInt();
		data = new ArrayList<DBNewFriends>();
		// Fills the fresh list in place, using the class loader of DBNewFriends.
		in.readList(data, DBNewFriends.class.getClassLoader());


	}

	public static final Creator<NewFriends> CREATOR = new Creator<NewFriends>() {
		@Override
		public NewFriends createFromParcel(Parcel in) {
			return new NewFriends(in);
		}

		@Override
		public NewFriends[] newArray(int size) {
			return new NewFriends[size];
		}
	};

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(count);
		dest.writeInt(success);
		dest.writeList(data);

	}
}
