/*
 * Builds share text for SMS, chat and timeline targets by loading a template string from shared
 * preferences and replacing placeholder tokens with values. Each public getter fixes a
 * PlatformShareType and passes its arguments to one of two private fillers. fillSmsTemplate
 * handles SMS: an empty argument falls back to the logged-in user's profile, and it can also
 * insert a super card sequence number. fillShareTemplate handles every other type and substitutes
 * only what the caller passed. The type picks the preference key, and a missing or empty template
 * yields an empty string. Nothing is cached, so every call rereads preferences and the login
 * state.
 */
package com.sollazo.business.utils;

import android.text.TextUtils;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.User;
import com.sollazo.business.component.SuperCardController;

/**
 * Static helper with no fields, so calls share nothing except the preferences and login state they
 * read.
 */
public class PlatformShareHandleUtil {

	/**
	 * 生成分享短信内容
	 */
	public static String getSmsShareContent() {

		// Passing empty strings for all four fields makes every placeholder fall back to the
		// logged-in user's profile; for example, a stored template "_TNAME, _TPOST" with a user
		// whose name is X and post is Y gives "X, Y".
		String content = fillSmsTemplate(PlatformShareType.SMS, "", "", "", "");

		return content;
	}

	/**
	 * 
	 * @param type
	 *            模板类型
	 * @param name
	 *            用户名
	 * @param company
	 *            公司名
	 * @param post
	 *            职位
	 * @param mobile
	 *            手机号
	 */
	private static String fillSmsTemplate(PlatformShareType type, String name,
			String company, String post, String mobile) {

		// Read once per call; when no one is logged in this is null, and each fallback below then
		// becomes an empty string.
		User user = AppContext.getInstance().getLoginInfo();
		// A new preferences helper is built on each call, so a template stored elsewhere is picked
		// up by the next call without any reset.
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
				AppContext.getInstance());

		String shareContent = "";
		// Only SMS reaches the template logic; any other type returns the empty string set above.
		switch (type) {
		case SMS:

			switch (type) {
			case SMS:
				// The SMS template lives under a single key and is read with an empty default.
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_ME_SMS", "");
				break;

			default:
				break;
			}
			// An empty or absent template short-circuits to "" and skips every substitution,
			// including the super card lookup.
			if (TextUtils.isEmpty(shareContent)) {

				shareContent = "";

			} else {

				// SMS tokens are upper case and matching is case sensitive, so a mixed-case token
				// such as _Tname from the other template family is left untouched here.
				if (shareContent.contains("_TNAME")) {

					String targetName = "";
					// An explicit argument wins; only an empty or null one falls back to the
					// user's name, and with no user the token is simply removed.
					if (TextUtils.isEmpty(name)) {
						if (user != null) {
							targetName = user.getName();
						} else {
							targetName = "";
						}
					} else {
						targetName = name;
					}
					// String.replace swaps every occurrence, so a token used twice in the template
					// is filled in both places.
					shareContent = shareContent
							.replace("_TNAME", targetName);
				}

				// Same argument-then-user fallback as the name, applied to the company.
				if (shareContent.contains("_TCOMPANY")) {
					String targetCompany = "";
					if (TextUtils.isEmpty(company)) {
						if (user != null) {
							targetCompany = user.getCompany();
						} else {
							targetCompany = "";
						}
					} else {
						targetCompany = company;
					}

					shareContent = shareContent.replace("_TCOMPANY",
							targetCompany);
				}

				// Same argument-then-user fallback, applied to the post.
				if (shareContent.contains("_TPOST")) {
					String targetPost = "";
					if (TextUtils.isEmpty(post)) {
						if (user != null) {
							targetPost = user.getPost();
						} else {
							targetPost = "";
						}
					} else {
						targetPost = post;
					}

					shareContent = shareContent
							.replace("_TPOST", targetPost);
				}

				// Tokens are handled in a fixed order (name, company, post, mobile, sequence).
				// Text inserted by an earlier step is scanned by later steps, so a name containing
				// "_TMOBILE" would itself be replaced by the mobile number.
				if (shareContent.contains("_TMOBILE")) {
					String targetMobile = "";
					if (TextUtils.isEmpty(mobile)) {
						if (user != null) {
							targetMobile = user.getMobile();
						} else {
							targetMobile = "";
						}
					} else {
						targetMobile = mobile;
					}
					shareContent = shareContent.replace("_TMOBILE",
							targetMobile);
				}

				// The sequence has no caller argument and is fetched only when the template asks
				// for it, so templates without _TSEQUENCE never touch the super card controller.
				if (shareContent.contains("_TSEQUENCE")) {

					String sequence = getSuperCardSequence();

					shareContent = shareContent.replace("_TSEQUENCE",
							sequence);
				}

			}

			break;
		default:
			break;
		}

		// Holds "" for a non-SMS type or a missing template; otherwise it holds the filled text.
		return shareContent;
	}

	/**
	 * 判断并填入模板值
	 */
	private static String fillShareTemplate(PlatformShareType type,
			String name, String company, String post, String title,
			String content, String lightspots, String beginTime,
			String endTime, String address, String deadline,
			String outsiteNum, String commentNum, String appraiseName,
			String url, String topicId) {

		// All fifteen value parameters are positional strings, so each caller must pass them in
		// exactly this order and use "" for the fields its template type does not use.
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
				AppContext.getInstance());
		String shareContent = "";

		// SMS is served only by fillSmsTemplate, so here it returns "" at once; every other type
		// goes through the key lookup below.
		switch (type) {
		case SMS:
			break;
		default:

			// Each type maps to one preference key. A new PlatformShareType constant without a
			// case here falls to default and always produces "".
			switch (type) {
			case MEET_WECHAT_TITLE:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_MEET_WECHAT_TITLE", "");
				break;
			case MEET_TIMELINE_TITLE:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_MEET_TIMELINE_TITLE", "");
				break;
			case MEET_WECHAT_CONTENT:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_MEET_WECHAT_CONTENT", "");
				break;
			case MEET_TIMELINE_CONTENT:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_MEET_TIMELINE_CONTENT", "");
				break;
			case ACTIVITY_WECHAT_TITLE:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_ACTIVITY_WECHAT_TITLE", "");
				break;
			case ACTIVITY_TIMELINE_TITLE:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_ACTIVITY_TIMELINE_TITLE", "");
				break;
			case ACTIVITY_WECHAT_CONTENT:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_ACTIVITY_WECHAT_CONTENT", "");
				break;
			case ACTIVITY_TIMELINE_CONTENT:
				shareContent = sharedPreferencesUtil
						.getString("N_PLATFORM_SHARE_ACTIVITY_TIMELINE_CONTENT",
								"");
				break;
			// The DYNAMIC_* types read keys named ARTICLE rather than DYNAMIC, so a template
			// stored under a DYNAMIC-named key would not be found.
			case DYNAMIC_WECHAT_TITLE:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_ARTICLE_WECHAT_TITLE", "");
				break;
			case DYNAMIC_TIMELINE_TITLE:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_ARTICLE_TIMELINE_TITLE", "");
				break;
			case DYNAMIC_JIYU_TITLE:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_ARTICLE_JIYU_TITLE", "");
				break;
			case DYNAMIC_WECHAT_CONTENT:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_ARTICLE_WECHAT_CONTENT", "");
				break;
			case DYNAMIC_TIMELINE_CONTENT:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_ARTICLE_TIMELINE_CONTENT", "");
				break;
			case DYNAMIC_JIYU_CONTENT:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_ARTICLE_JIYU_CONTENT", "");
				break;
			case OUTSIDE_WECHAT_TITLE:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_OUTSIDE_WECHAT_TITLE", "");
				break;
			case OUTSIDE_TIMELINE_TITLE:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_OUTSIDE_TIMELINE_TITLE", "");
				break;
			case OUTSIDE_JIYU_TITLE:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_OUTSIDE_JIYU_TITLE", "");
				break;
			case OUTSIDE_WECHAT_CONTENT:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_OUTSIDE_WECHAT_CONTENT", "");
				break;
			case OUTSIDE_TIMELINE_CONTENT:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_OUTSIDE_TIMELINE_CONTENT", "");
				break;
			case OUTSIDE_JIYU_CONTENT:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_OUTSIDE_JIYU_CONTENT", "");
				break;
			case SUPERCARD_TITLE:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_SUPERCARD_TITLE", "");
				break;
			case SUPERCARD:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_SUPERCARD", "");
				break;
			// SUPERCARD_JIYU_TITLE reads the key ending in TOJIYU_NAME, not a TITLE key.
			case SUPERCARD_JIYU_TITLE:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_SUPERCARD_TOJIYU_NAME", "");
				break;
			case SUPERCARD_JIYU_CONTENT:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_SUPERCARD_TOJIYU_CONTENT", "");
				break;
			case WEBVIEW:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_WEBVIEW", "");
				break;
			case WEBVIEW_TITLE:
				shareContent = sharedPreferencesUtil.getString(
						"N_PLATFORM_SHARE_WEBVIEW_TITLE", "");
				break;
			default:
				break;
			}

			// An empty template means no substitution work, and the method returns an empty
			// string.
			if (TextUtils.isEmpty(shareContent)) {
				shareContent = "";
			} else {
				// Unlike the SMS path there is no profile fallback: an empty or null argument
				// deletes the token. For example, template "_Tname shared _Ttitle" with name null
				// and title "T" gives " shared T".
				if (shareContent.contains("_Tname")) {
					String targetName = "";
					if (TextUtils.isEmpty(name)) {

						targetName = "";
					} else {
						targetName = name;
					}
					shareContent = shareContent.replace("_Tname",
							targetName);
				}

				if (shareContent.contains("_Tcompany")) {
					String targetCompany = "";
					if (TextUtils.isEmpty(company)) {
						targetCompany = "";
					} else {
						targetCompany = company;
					}

					shareContent = shareContent.replace("_Tcompany",
							targetCompany);
				}

				if (shareContent.contains("_Tpost")) {
					String targetPost = "";
					if (TextUtils.isEmpty(post)) {
						targetPost = "";
					} else {
						targetPost = post;
					}

					shareContent = shareContent.replace("_Tpost",
							targetPost);
				}
				
				// Replacement runs in this fixed order, and a value inserted earlier is scanned by
				// later steps; a title holding "_Tcontent" would have that text replaced by the
				// content argument.
				if (shareContent.contains("_Ttitle")) {
					String targetTitle = "";
					if (TextUtils.isEmpty(title)) {
						targetTitle = "";
					} else {
						targetTitle = title;
					}

					shareContent = shareContent.replace("_Ttitle",
							targetTitle);
				}

				if (shareContent.contains("_Tcontent")) {
					String targetContent = "";
					if (TextUtils.isEmpty(content)) {
						targetContent = "";
					} else {
						targetContent = content;
					}

					shareContent = shareContent.replace("_Tcontent",
							targetContent);
				}

				// No token is a prefix of another (for example _Ttitle versus _Ttopic_id, or
				// _Tcontent versus _Tcomment_num), so one replacement never cuts into another
				// token.
				if (shareContent.contains("_Ttopic_id")) {
					String targetTopicId = "";
					if (TextUtils.isEmpty(topicId)) {
						targetTopicId = "";
					} else {
						targetTopicId = topicId;
					}

					shareContent = shareContent.replace("_Ttopic_id",
							targetTopicId);
				}
				
				// Only the meeting wrappers fill lightspots; every other wrapper passes "", so the
				// token is blanked for them.
				if (shareContent.contains("_Tlightspots")) {
					String targetLightspots = "";
					if (TextUtils.isEmpty(lightspots)) {
						targetLightspots = "";
					} else {
						targetLightspots = lightspots;
					}

					shareContent = shareContent.replace("_Tlightspots",
							targetLightspots);
				}

				// Times are inserted exactly as the caller formatted them; no date parsing happens
				// here.
				if (shareContent.contains("_Tbegintime")) {
					String targetBegintime = "";
					if (TextUtils.isEmpty(beginTime)) {
						targetBegintime = "";
					} else {
						targetBegintime = beginTime;
					}

					shareContent = shareContent.replace("_Tbegintime",
							targetBegintime);
				}
				if (shareContent.contains("_Tendtime")) {
					String targetEndTime = "";
					if (TextUtils.isEmpty(endTime)) {
						targetEndTime = "";
					} else {
						targetEndTime = endTime;
					}

					shareContent = shareContent.replace("_Tendtime",
							targetEndTime);
				}

				if (shareContent.contains("_Taddress")) {
					String targetAddress = "";
					if (TextUtils.isEmpty(address)) {
						targetAddress = "";
					} else {
						targetAddress = address;
					}

					shareContent = shareContent.replace("_Taddress",
							targetAddress);
				}
				// Only the activity wrappers supply a deadline.
				if (shareContent.contains("_Tdeadline")) {
					String targetDeadline = "";
					if (TextUtils.isEmpty(deadline)) {
						targetDeadline = "";
					} else {
						targetDeadline = deadline;
					}

					shareContent = shareContent.replace("_Tdeadline",
							targetDeadline);
				}
				// Counts arrive already as strings; only the dynamic and outside wrappers pass
				// them.
				if (shareContent.contains("_Toutsite_num")) {
					String targetOutsiteNum = "";
					if (TextUtils.isEmpty(outsiteNum)) {
						targetOutsiteNum = "";
					} else {
						targetOutsiteNum = outsiteNum;
					}

					shareContent = shareContent.replace("_Toutsite_num",
							targetOutsiteNum);
				}
				if (shareContent.contains("_Tcomment_num")) {
					String targetCommentNum = "";
					if (TextUtils.isEmpty(commentNum)) {
						targetCommentNum = "";
					} else {
						targetCommentNum = commentNum;
					}

					shareContent = shareContent.replace("_Tcomment_num",
							targetCommentNum);
				}

				// appraiseName is supplied only by the super card wrappers.
				if (shareContent.contains("_Tappraise_name")) {
					String targetAppraiseName = "";
					if (TextUtils.isEmpty(appraiseName)) {
						targetAppraiseName = "";
					} else {
						targetAppraiseName = appraiseName;
					}

					shareContent = shareContent.replace("_Tappraise_name",
							targetAppraiseName);
				}

				// url is supplied only by the WebView wrappers.
				if (shareContent.contains("_Turl")) {
					String targetUrl = "";
					if (TextUtils.isEmpty(url)) {
						targetUrl = "";
					} else {
						targetUrl = url;
					}

					shareContent = shareContent.replace("_Turl", targetUrl);
				}
			}
			break;
		}
		// Holds "" for SMS, an unmapped type or a missing template; otherwise it holds the filled
		// template.
		return shareContent;
	}

	/**
	 * 生成SuperCard 标题
	 * 
	 * @param name
	 *            用户名
	 * @param company
	 *            公司名
	 * @param post
	 *            职位
	 * @param appraiseName
	 *            评价名
	 */
	public static String getSupercardTitle(String name, String company,
			String post, String appraiseName) {

		// Supplies name, company, post and appraiseName; the other eleven slots are blank, so any
		// other token in this template is removed.
		String shareContent = fillShareTemplate(
				PlatformShareType.SUPERCARD_TITLE, name, company, post, "", "",
				"", "", "", "", "", "", "", appraiseName, "","");

		return shareContent;
	}

	/**
	 * 生成动态 朋友圈标题
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param outsiteNum
	 *            外部发表数量
	 * @param commentNum
	 *            评论数量
	 * @param topicId
	 *            话题ID
	 */
	public static String getDynamicTimelineTitle(String name, String title,
			String content, String outsiteNum, String commentNum, String topicId) {

		// Each dynamic wrapper passes name, title, content, outsiteNum, commentNum and topicId
		// into their slots. Company, post and the meeting, activity, appraise and url fields stay
		// blank.
		String shareContent = fillShareTemplate(
				PlatformShareType.DYNAMIC_TIMELINE_TITLE, name, "", "", title,
				content, "", "", "", "", "", outsiteNum, commentNum, "", "",topicId);
		return shareContent;
	}

	/**
	 * 生成会议 朋友圈标题
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param lightspots
	 *            亮点
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param address
	 *            地址
	 * @param topicId
	 *            话题ID
	 */
	public static String getMeetTimelineTitle(String name, String title,
			String content, String lightspots, String beginTime,
			String endTime, String address, String topicId) {

		// Each meeting wrapper fills lightspots, beginTime, endTime and address as well as name,
		// title, content and topicId. Deadline and the count fields stay blank.
		String shareContent = fillShareTemplate(
				PlatformShareType.MEET_TIMELINE_TITLE, name, "", "", title,
				content, lightspots, beginTime, endTime, address, "", "", "",
				"", "",topicId);
		return shareContent;
	}

	/**
	 * 生成SuperCard 描述
	 * 
	 * @param name
	 *            用户名
	 * @param company
	 *            公司名
	 * @param post
	 *            职位
	 * @param appraiseName
	 *            评价名
	 */
	public static String getSupercardContent(String name, String company,
			String post, String appraiseName) {

		// The SUPERCARD type reads the bare N_PLATFORM_SHARE_SUPERCARD key for the description
		// text.
		String shareContent = fillShareTemplate(PlatformShareType.SUPERCARD,
				name, company, post, "", "", "", "", "", "", "", "", "",
				appraiseName, "","");
		return shareContent;
	}

	/**
	 * 生成动态 朋友圈描述
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param outsiteNum
	 *            外部发表数量
	 * @param commentNum
	 *            评论数量
	 * @param topicId
	 *            话题ID
	 */
	public static String getDynamicTimelineContent(String name, String title,
			String content, String outsiteNum, String commentNum, String topicId) {

		// Same argument layout as getDynamicTimelineTitle; only the type, and so the template key,
		// differs.
		String shareContent = fillShareTemplate(
				PlatformShareType.DYNAMIC_TIMELINE_CONTENT, name, "", "", title,
				content, "", "", "", "", "", outsiteNum, commentNum, "", "",topicId);

		return shareContent;
	}

	/**
	 * 生成会议 朋友圈描述
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param lightspots
	 *            亮点
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param address
	 *            地址
	 * @param topicId
	 *            话题ID
	 */
	public static String getMeetTimelineContent(String name, String title,
			String content, String lightspots, String beginTime,
			String endTime, String address, String topicId) {

		// Same layout as getMeetTimelineTitle, read from the content template.
		String shareContent = fillShareTemplate(
				PlatformShareType.MEET_TIMELINE_CONTENT, name, "", "", title,
				content, lightspots, beginTime, endTime, address, "", "", "",
				"", "",topicId);
		return shareContent;
	}

	/**
	 * 获取超级名片序号
	 */
	private static String getSuperCardSequence() {
		String sequence = "";

		// Asks the controller for its first result using the application context; a null result
		// leaves the sequence empty.
		SuperCardFirstResult firstResult = SuperCardController.getInstance()
				.getFirstResult(AppContext.getInstance());
		if (firstResult != null) {
			// Concatenating with "" yields the field's string form, so a numeric sequence such as
			// 42 becomes "42".
			sequence = firstResult.sequence + "";
		} else {
			sequence = "";
		}

		return sequence;
	}

	/**
	 * SuperCard应用内分享标题
	 */
	public static String getSupercardJiyuTitle(String name, String company,
			String post, String appraiseName) {

		// Takes the same four inputs as getSupercardTitle and reads the key ending in TOJIYU_NAME.
		String shareContent = fillShareTemplate(
				PlatformShareType.SUPERCARD_JIYU_TITLE, name, company, post,
				"", "", "", "", "", "", "", "", "", appraiseName, "","");

		return shareContent;
	}

	/**
	 * 动态分享到微信标题
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param outsiteNum
	 *            外部发表数量
	 * @param commentNum
	 *            评论数量
	 * @param topicId
	 *            话题ID
	 */
	public static String getDynamicWechatTitle(String name, String title,
			String content, String outsiteNum, String commentNum, String topicId) {

		// Dynamic layout again, read from the ARTICLE WECHAT title key.
		String shareContent = fillShareTemplate(
				PlatformShareType.DYNAMIC_WECHAT_TITLE, name, "", "", title,
				content, "", "", "", "", "", outsiteNum, commentNum, "", "",topicId);

		return shareContent;
	}

	/**
	 * 会议分享到微信标题
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param lightspots
	 *            亮点
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param address
	 *            地址
	 * @param topicId
	 *            话题ID
	 */
	public static String getMeetWechatTitle(String name, String title,
			String content, String lightspots, String beginTime,
			String endTime, String address, String topicId) {

		// Meeting layout again, read from the MEET WECHAT title key.
		String shareContent = fillShareTemplate(
				PlatformShareType.MEET_WECHAT_TITLE, name, "", "", title,
				content, lightspots, beginTime, endTime, address, "", "", "",
				"", "",topicId);

		return shareContent;
	}

	/**
	 * SuperCard应用内分享内容
	 */
	public static String getSupercardJiyuContent(String name, String company,
			String post, String appraiseName) {

		// Super card layout, read from the TOJIYU_CONTENT key.
		String shareContent = fillShareTemplate(
				PlatformShareType.SUPERCARD_JIYU_CONTENT, name, company, post,
				"", "", "", "", "", "", "", "", "", appraiseName, "","");

		return shareContent;
	}

	/**
	 * 动态分享到微信内容
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param outsiteNum
	 *            外部发表数量
	 * @param commentNum
	 *            评论数量
	 * @param topicId
	 *            话题ID
	 */
	public static String getDynamicWechatContent(String name, String title,
			String content, String outsiteNum, String commentNum, String topicId) {

		// Dynamic layout, read from the ARTICLE WECHAT content key.
		String shareContent = fillShareTemplate(
				PlatformShareType.DYNAMIC_WECHAT_CONTENT, name, "", "", title,
				content, "", "", "", "", "", outsiteNum, commentNum, "", "",topicId);

		return shareContent;
	}

	/**
	 * 会议分享到微信内容
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param lightspots
	 *            亮点
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param address
	 *            地址
	 * @param topicId
	 *            话题ID
	 */
	public static String getMeetWechatContent(String name, String title,
			String content, String lightspots, String beginTime,
			String endTime, String address, String topicId) {

		// Meeting layout, read from the MEET WECHAT content key.
		String shareContent = fillShareTemplate(
				PlatformShareType.MEET_WECHAT_CONTENT, name, "", "", title,
				content, lightspots, beginTime, endTime, address, "", "", "",
				"", "",topicId);

		return shareContent;
	}

	/**
	 * WebView标题
	 */
	public static String getWebviewTitle(String name, String title,
			String content, String url) {

		// The WebView wrappers supply only name, title, content and url; the url goes into the
		// slot just before topicId.
		String shareContent = fillShareTemplate(
				PlatformShareType.WEBVIEW_TITLE, name, "", "", title, content,
				"", "", "", "", "", "", "", "", url,"");
		return shareContent;
	}

	/**
	 * 动态应用内分享标题
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param outsiteNum
	 *            外部发表数量
	 * @param commentNum
	 *            评论数量
	 * @param topicId
	 *            话题ID
	 */
	public static String getDynamicJiyuTitle(String name, String title,
			String content, String outsiteNum, String commentNum, String topicId) {

		// Dynamic layout, read from the ARTICLE JIYU title key.
		String shareContent = fillShareTemplate(
				PlatformShareType.DYNAMIC_JIYU_TITLE, name, "", "", title,
				content, "", "", "", "", "", outsiteNum, commentNum, "", "",topicId);

		return shareContent;
	}

	/**
	 * 活动分享到朋友圈标题
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param deadline
	 *            截止时间
	 * @param address
	 *            地址
	 * @param topicId
	 *            话题ID
	 */
	public static String getActivityTimelineTitle(String name, String title,
			String content, String beginTime, String endTime, String deadline,
			String address, String topicId) {
		// The wrapper takes deadline before address, but the filler expects address before
		// deadline. The call passes them in the filler's order, so keep that swap when editing any
		// activity wrapper.
		String shareContent = fillShareTemplate(
				PlatformShareType.ACTIVITY_TIMELINE_TITLE, name, "", "", title,
				content, "", beginTime, endTime, address, deadline, "", "", "",
				"",topicId);

		return shareContent;
	}

	/**
	 * WebView内容
	 */
	public static String getWebviewContent(String name, String title,
			String content, String url) {

		// Uses the WEBVIEW type for the body text, with the same slots as getWebviewTitle.
		String shareContent = fillShareTemplate(PlatformShareType.WEBVIEW,
				name, "", "", title, content, "", "", "", "", "", "", "", "",
				url,"");

		return shareContent;
	}

	/**
	 * 动态应用内分享内容
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param outsiteNum
	 *            外部发表数量
	 * @param commentNum
	 *            评论数量
	 * @param topicId
	 *            话题ID
	 */
	public static String getDynamicJiyuContent(String name, String title,
			String content, String outsiteNum, String commentNum, String topicId) {

		// Dynamic layout, read from the ARTICLE JIYU content key.
		String shareContent = fillShareTemplate(
				PlatformShareType.DYNAMIC_JIYU_CONTENT, name, "", "", title,
				content, "", "", "", "", "", outsiteNum, commentNum, "", "",topicId);

		return shareContent;
	}

	/**
	 * 活动分享到朋友圈内容
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param deadline
	 *            截止时间
	 * @param address
	 *            地址
	 * @param topicId
	 *            话题ID
	 */
	public static String getActivityTimelineContent(String name, String title,
			String content, String beginTime, String endTime, String deadline,
			String address, String topicId) {

		// Activity layout with the address and deadline order swapped, read from the timeline
		// content key.
		String shareContent = fillShareTemplate(
				PlatformShareType.ACTIVITY_TIMELINE_CONTENT, name, "", "",
				title, content, "", beginTime, endTime, address, deadline, "",
				"", "", "",topicId);

		return shareContent;
	}

	/**
	 * 边外分享到朋友圈标题
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param outsiteNum
	 *            外部发表数量
	 * @param commentNum
	 *            评论数量
	 * @param topicId
	 *            话题ID
	 */
	public static String getOutsideTimelineTitle(String name, String title,
			String content, String outsiteNum, String commentNum, String topicId) {
		// Outside wrappers use the same slots as the dynamic ones, with their own OUTSIDE keys.
		String shareContent = fillShareTemplate(
				PlatformShareType.OUTSIDE_TIMELINE_TITLE, name, "", "", title,
				content, "", "", "", "", "", outsiteNum, commentNum, "", "",topicId);

		return shareContent;
	}

	/**
	 * 活动分享到微信标题
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param deadline
	 *            截止时间
	 * @param address
	 *            地址
	 * @param topicId
	 *            话题ID
	 */
	public static String getActivityWechatTitle(String name, String title,
			String content, String beginTime, String endTime, String deadline,
			String address, String topicId) {

		// Activity layout with the address and deadline order swapped, read from the WECHAT title
		// key.
		String shareContent = fillShareTemplate(
				PlatformShareType.ACTIVITY_WECHAT_TITLE, name, "", "", title,
				content, "", beginTime, endTime, address, deadline, "", "", "",
				"",topicId);

		return shareContent;
	}

	/**
	 * 边外分享到朋友圈内容
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param outsiteNum
	 *            外部发表数量
	 * @param commentNum
	 *            评论数量
	 * @param topicId
	 *            话题ID
	 */
	public static String getOutsideTimelineContent(String name, String title,
			String content, String outsiteNum, String commentNum, String topicId) {
		// Outside layout, read from the OUTSIDE TIMELINE content key.
		String shareContent = fillShareTemplate(
				PlatformShareType.OUTSIDE_TIMELINE_CONTENT, name, "", "", title,
				content, "", "", "", "", "", outsiteNum, commentNum, "", "",topicId);

		return shareContent;
	}

	/**
	 * 活动分享到微信内容
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param deadline
	 *            截止时间
	 * @param address
	 *            地址
	 * @param topicId
	 *            话题ID
	 */
	public static String getActivityWechatContent(String name, String title,
			String content, String beginTime, String endTime, String deadline,
			String address, String topicId) {

		// Activity layout with the address and deadline order swapped, read from the WECHAT
		// content key.
		String shareContent = fillShareTemplate(
				PlatformShareType.ACTIVITY_WECHAT_CONTENT, name, "", "", title,
				content, "", beginTime, endTime, address, deadline, "", "", "",
				"",topicId);

		return shareContent;
	}

	/**
	 * 边外分享到微信标题
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param outsiteNum
	 *            外部发表数量
	 * @param commentNum
	 *            评论数量
	 * @param topicId
	 *            话题ID
	 */
	public static String getOutsideWechatTitle(String name, String title,
			String content, String outsiteNum, String commentNum, String topicId) {

		// Outside layout, read from the OUTSIDE WECHAT title key.
		String shareContent = fillShareTemplate(
				PlatformShareType.OUTSIDE_WECHAT_TITLE, name, "", "", title,
				content, "", "", "", "", "", outsiteNum, commentNum, "", "",topicId);

		return shareContent;
	}

	/**
	 * 边外分享到微信内容
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param outsiteNum
	 *            外部发表数量
	 * @param commentNum
	 *            评论数量
	 * @param topicId
	 *            话题ID
	 */
	public static String getOutsideWechatContent(String name, String title,
			String content, String outsiteNum, String commentNum, String topicId) {

		// Outside layout, read from the OUTSIDE WECHAT content key.
		String shareContent = fillShareTemplate(
				PlatformShareType.OUTSIDE_WECHAT_CONTENT, name, "", "", title,
				content, "", "", "", "", "", outsiteNum, commentNum, "", "",topicId);

		return shareContent;
	}

	/**
	 * 边外应用内分享标题
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param outsiteNum
	 *            外部发表数量
	 * @param commentNum
	 *            评论数量
	 * @param topicId
	 *            话题ID
	 */
	public static String getOutsideJiyuTitle(String name, String title,
			String content, String outsiteNum, String commentNum, String topicId) {

		// Outside layout, read from the OUTSIDE JIYU title key.
		String shareContent = fillShareTemplate(
				PlatformShareType.OUTSIDE_JIYU_TITLE, name, "", "", title,
				content, "", "", "", "", "", outsiteNum, commentNum, "", "",topicId);
		return shareContent;
	}

	/**
	 * 边外应用内分享内容
	 * 
	 * @param name
	 *            用户名
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param outsiteNum
	 *            外部发表数量
	 * @param commentNum
	 *            评论数量
	 * @param topicId
	 *            话题ID
	 */
	public static String getOutsideJiyuContent(String name, String title,
			String content, String outsiteNum, String commentNum, String topicId) {

		// Outside layout, read from the OUTSIDE JIYU content key.
		String shareContent = fillShareTemplate(
				PlatformShareType.OUTSIDE_JIYU_CONTENT, name, "", "", title, content,
				"", "", "", "", "", outsiteNum, commentNum, "", "",topicId);

		return shareContent;
	}

	/**
	 * One constant per template. Every constant except SMS has its own preference key in
	 * fillShareTemplate, and SMS is served only by fillSmsTemplate.
	 */
	public enum PlatformShareType {
		SMS, MEET_WECHAT_TITLE, MEET_TIMELINE_TITLE, MEET_WECHAT_CONTENT, MEET_TIMELINE_CONTENT, ACTIVITY_WECHAT_TITLE, ACTIVITY_TIMELINE_TITLE, ACTIVITY_WECHAT_CONTENT, ACTIVITY_TIMELINE_CONTENT, DYNAMIC_WECHAT_TITLE, DYNAMIC_TIMELINE_TITLE, DYNAMIC_JIYU_TITLE, DYNAMIC_WECHAT_CONTENT, DYNAMIC_TIMELINE_CONTENT, DYNAMIC_JIYU_CONTENT, OUTSIDE_WECHAT_TITLE, OUTSIDE_TIMELINE_TITLE, OUTSIDE_JIYU_TITLE, OUTSIDE_WECHAT_CONTENT, OUTSIDE_TIMELINE_CONTENT, OUTSIDE_JIYU_CONTENT, SUPERCARD_TITLE, SUPERCARD, SUPERCARD_JIYU_TITLE, SUPERCARD_JIYU_CONTENT, WEBVIEW, WEBVIEW_TITLE
	}
}
