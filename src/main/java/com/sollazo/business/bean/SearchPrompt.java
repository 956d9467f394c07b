/*
 * Holds search suggestion entries, each with bid, type, title and value.
 */
package com.sollazo.business.bean;

import java.util.List;

public class SearchPrompt  {
	public List<ProfessionList> data;         // 返回的返回数据
	
	public class ProfessionList{
		/**
		 * As a non-static inner class, it needs an enclosing SearchPrompt to be created, as in
		 * prompt.new ProfessionList(...).
		 */
		public ProfessionList(String bid, String type, String title,
				String value) {
			this.bid = bid;
			this.type = type;
			this.title = title;
			this.value = value;
		}
		public String bid;
		public String type;  //	类型，area-地区，profession-行业，job-职位，org-机构，offer-机遇，text-关键字
		public String title;  //	标题，用于展示标题内容
		public String value; //	值，判断唯一性的值
	}
}
