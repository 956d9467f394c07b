/*
 * Holds the share texts for each place content can be shared to, along with a success flag.
 */
package com.sollazo.business.bean;

/**
 * 各平台分享文案
 */
public class PlatformShareDocInfo {
	public int success;
	public Tips tips;

	/**
	 * Each field is one text, named by what is shared (meet, activity, article, outside link,
	 * super card, web view) and where it goes (SMS, time line, WeChat, JiYu), mostly as title and
	 * content pairs.
	 */
	public static class Tips {
		public String ShareMeSMS;
		public String ShareMeetTimeLineTitle;
		public String ShareMeetTimeLineContent;
		public String ShareMeetWeChatTitle;
		public String ShareMeetWeCahtContent;
		public String ShareActivityTimeLineTitle;
		public String ShareActivityTimeLineContent;
		public String ShareActivityWeChatTitle;
		public String ShareActivityWeCahtContent;
		public String ShareArticleTimeLineTitle;
		public String ShareArticleTimeLineContent;
		public String ShareArticleWeChatTitle;
		public String ShareArticleWeCahtContent;
		public String ShareArticleJiYuTitle;
		public String ShareArticleJiYuContent;
		public String ShareOutsideTimeLineTitle;
		public String ShareOutsideTimeLineContent;
		public String ShareOutsideWeChatTitle;
		public String ShareOutsideWeCahtContent;
		public String ShareOutsideJiYuTitle;
		public String ShareOutsideJiYuContent;
		public String ShareSuperCardTitle;
		public String ShareSuperCard;
		public String ShareSuperCardToJiYuName;
		public String ShareSuperCardToJiYu;
		public String ShareWebViewTitle;
		public String ShareWebView;
	}
}
