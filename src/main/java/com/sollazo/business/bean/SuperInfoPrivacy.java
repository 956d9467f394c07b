/*
 * Holds per-field privacy switches as boxed integers, so an unset field stays null.
 */
package com.sollazo.business.bean;

/**
 * 个人简版的权隐信息
 */
public class SuperInfoPrivacy{
	
	public Integer view_personal_contact;/*允许被拨打联系方式 1:允许  2:不允许*/
	public Integer view_company_contact;/*允许被拨打工作经历 1:允许  2:不允许*/
	public Integer birthday;
	public Integer city;
	public Integer business;
	public Integer career;
	public Integer learning_experience;
	public Integer current_post;

	/**
	 * Leaves every field null.
	 */
	public SuperInfoPrivacy() {
		
	}
	
	/**
	 * Autoboxes each int, so after this constructor all eight fields are non-null.
	 */
	public SuperInfoPrivacy(int view_personal_contact, int view_company_contact, int birthday, int city, int business, int career, int learning_experience, int current_post){
		this.view_personal_contact = view_personal_contact;
		this.view_company_contact = view_company_contact;
		this.birthday = birthday;
		this.city = city;
		this.business = business;
		this.career = career;
		this.learning_experience = learning_experience;
		this.current_post = current_post;
	}
}
