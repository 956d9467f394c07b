/*
 * Holds a vote reply: success flag, vote id, uid, action, error and return time.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public class VoteResult implements Serializable{

	public int success;
	public String vote_id;
	public int	uid;
	public String	action;
	public ErrorInfo error;
	public int return_time;
	
}
