/*
 * Holds one invitation code search hit as string fields on top of Base.
 */
package com.sollazo.business.bean;

public class InvitationCodeSearch extends Base{
	private static final long serialVersionUID = 1L;
	public String uid;/*用户ID*/
	public String name; /*昵称*/
	public String company; /*公司*/
	public String post; /*职位*/
	public String sequence;/*标识（0普通用户,1高级用户）*/

}
