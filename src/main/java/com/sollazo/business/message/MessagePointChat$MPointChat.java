package com.sollazo.business.message;

import com.sollazo.business.utils.StringUtils;

public class MessagePointChat$MPointChat extends IMessage$BaseChat implements
		Comparable<MessagePointChat$MPointChat> {
	private static final long serialVersionUID = 6644507828368443226L;
	public String uid;
	public String nickname;
	public String post;
	public String status;
	public String flag;
	public String type;
	public String content;
	public String verifystr;
	public String addtime;
	public String unique_id;
	public String sex;
	final MessagePointChat outer;

	public MessagePointChat$MPointChat(MessagePointChat chat) {
		super(chat);
		outer = chat;
	}

	/**
	 * Ascending by addtime read as a number: "1500" against "1600" gives -1, equal values give 0.
	 * A null or non-numeric addtime throws.
	 */
	@Override
	public int compareTo(MessagePointChat$MPointChat o) {
		Double dOld = Double.valueOf(o.addtime);
		Double dNew = Double.valueOf(this.addtime);
		return dNew < dOld ? -1 : (dNew.doubleValue() == dOld.doubleValue() ? 0 : 1);
	}

	/**
	 * Hash and equality use only the outer container and uid. Two items from one sender in the
	 * same container are equal even with different addtime or unique_id, while ordering uses
	 * addtime alone.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + getOuterType().hashCode();
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MessagePointChat$MPointChat other = (MessagePointChat$MPointChat) obj;
		if (!getOuterType().equals(other.getOuterType()))
			return false;
		if (uid == null) {
			if (other.uid != null)
				return false;
		} else if (!uid.equals(other.uid))
			return false;
		return true;
	}

	private MessagePointChat getOuterType() {
		return outer;
	}

	@Override
	public String toString() {
		return "MPointChat [uid=" + uid + ", nickname=" + nickname
				+ ", post=" + post + ", status=" + status + ", flag="
				+ flag + ", type=" + type + ", content=" + content
				+ ", verifystr=" + verifystr + ", addtime=" + addtime
				+ ", unique_id=" + unique_id + ", sex=" + sex
				+ "]";
	}

	@Override
	public long getSpxLength() {
		return StringUtils.parseSpxLength(this.content);
	}

}
