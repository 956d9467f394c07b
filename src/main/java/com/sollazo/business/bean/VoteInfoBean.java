/*
 * Holds one vote's details with its status, options, error list and voter uids. The list fields
 * start as empty lists, and each option starts with a zero count and unchecked.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoteInfoBean implements Serializable {

	public String	id;
	public long	uid;
	public String	action;
	public long	promoter_uid;
	public int	can_vote;
	public String	vote_id;
	public String	subject;
	public long	addtime;
	public long	return_time;
	public long	deadline;
	public int	option_type;
	public String	flag;
	public String	post;
	public String	company;
	public String	status;
	public List<Options> options = new ArrayList<Options>();
	public int success;
	public List<ErrorInfo> error = new ArrayList<ErrorInfo>();
	
	public int wholeNum;
	/**
	 * Starts empty, so callers can add voter ids without a null check.
	 */
	public List<Long> uids = new ArrayList<Long>();

	/**
	 * wholeNum and uids are left out of this text.
	 */
	@Override
	public String toString() {
		return "VoteInfoBean [id=" + id + ", uid=" + uid + ", action=" + action
				+ ", promoter_uid=" + promoter_uid + ", can_vote=" + can_vote
				+ ", vote_id=" + vote_id + ", subject=" + subject
				+ ", addtime=" + addtime + ", return_time=" + return_time
				+ ", deadline=" + deadline + ", option_type=" + option_type
				+ ", flag=" + flag + ", post=" + post + ", company=" + company
				+ ", status=" + status + ", options=" + options + ", success="
				+ success + ", error=" + error + "]";
	}

	public static class Options {
		public String option_id;
		public String	value;
		/**
		 * Boxed but given defaults, so a new option reads 0 and false rather than null.
		 */
		public Integer	number = 0;
		public Boolean checked = false;
		
		@Override
		public String toString() {
			return "Options [option_id=" + option_id + ", value=" + value
					+ ", number=" + number + ", checked=" + checked + "]";
		}
	}
}
