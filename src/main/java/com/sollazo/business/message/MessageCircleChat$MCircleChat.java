package com.sollazo.business.message;

import com.sollazo.business.utils.StringUtils;

public class MessageCircleChat$MCircleChat extends IMessage$BaseChat implements Comparable<MessageCircleChat$MCircleChat> {

	private static final long serialVersionUID = 6644507828368443226L;
	public String headimg;
	public String cid;
	public String content;
	public String unique_id;
	public String uid;
	public String nickname;
	public String sex;
	public String verifystr;
	public String addtime;
	public String type;
	public String title;
	public String flag;
	public MessageCircleChat$MCircleChat(MessageCircleChat owner) {
		super(owner);

	}

	/**
	 * Ascending by addtime read as a number: "100" against "200" gives -1. addtime must parse as a
	 * double on both sides, or Double.valueOf throws.
	 */
	@Override
	public int compareTo(MessageCircleChat$MCircleChat arg0) {
		Double value1 = Double.valueOf(arg0.addtime);
		Double value2 = Double.valueOf(addtime);
		Double result =value2-value1;
		if(result<0){
			return -1;
		}else if(value1.doubleValue() == value2.doubleValue()){
			return 0;
		}
		else{

			return 1;
			
		}
	}
	@Override
	public long getSpxLength() {
		
		return StringUtils.parseSpxLength(content);
	}
	
}
