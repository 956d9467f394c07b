// Part of the local server stand-in (see LocalServer): what every client fetches after a login (the main screen's
// StartService): the share texts, templates whose placeholders the app fills in, and the industry and school lists, as
// the XML files (string-arrays) the card editor's pickers read, each downloaded from the file host and checked by its md5.
package localserver;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ConfigApi {

	/** The share texts by the names the app reads (tipstrings). */
	private static final String[] TIPS = {
			"ShareMeSMS", "我是_TNAME，邀请你加入Sollazo，注册后填写我的邀请码_TSEQUENCE：http://www.invite-app.example/",
			"ShareMeetTimeLineTitle", "_Tname的技能：_Ttitle",
			"ShareMeetTimeLineContent", "_Tcontent",
			"ShareMeetWeChatTitle", "_Tname的技能：_Ttitle",
			"ShareMeetWeCahtContent", "_Tlightspots",
			"ShareActivityTimeLineTitle", "_Ttitle（_Tbegintime，_Taddress）",
			"ShareActivityTimeLineContent", "_Tcontent",
			"ShareActivityWeChatTitle", "_Ttitle",
			"ShareActivityWeCahtContent", "_Tbegintime至_Tendtime，_Taddress，报名截止_Tdeadline",
			"ShareArticleTimeLineTitle", "_Tname：_Ttitle",
			"ShareArticleTimeLineContent", "_Tcontent",
			"ShareArticleWeChatTitle", "_Tname在Sollazo的动态",
			"ShareArticleWeCahtContent", "_Tcontent（_Tcomment_num条评论）",
			"ShareArticleJiYuTitle", "_Tname的动态",
			"ShareArticleJiYuContent", "_Tcontent",
			"ShareOutsideTimeLineTitle", "_Ttitle",
			"ShareOutsideTimeLineContent", "_Tcontent",
			"ShareOutsideWeChatTitle", "_Tname分享：_Ttitle",
			"ShareOutsideWeCahtContent", "_Tcontent",
			"ShareOutsideJiYuTitle", "_Tname分享的链接",
			"ShareOutsideJiYuContent", "_Ttitle",
			"ShareSuperCardTitle", "_Tname的名片",
			"ShareSuperCard", "_Tcompany _Tpost",
			"ShareSuperCardToJiYuName", "_Tname的名片",
			"ShareSuperCardToJiYu", "_Tname _Tcompany _Tpost",
			"ShareWebViewTitle", "_Ttitle",
			"ShareWebView", "_Tcontent _Turl" };

	/** Industries and the posts in each. */
	private static final Map<String, List<String>> INDUSTRIES = new LinkedHashMap<>();
	static {
		INDUSTRIES.put("互联网", Arrays.asList("产品经理", "软件工程师", "设计师", "运营"));
		INDUSTRIES.put("金融", Arrays.asList("银行", "证券", "保险", "投资"));
		INDUSTRIES.put("教育", Arrays.asList("教师", "培训", "教育管理"));
		INDUSTRIES.put("医疗", Arrays.asList("医生", "护士", "医药销售"));
		INDUSTRIES.put("制造", Arrays.asList("工程师", "生产管理", "质量管理"));
	}

	private static final List<String> SCHOOLS = Arrays.asList("北京大学", "清华大学", "复旦大学", "上海交通大学", "浙江大学",
			"南京大学", "武汉大学", "中山大学", "四川大学", "香港大学");

	static void register() {
		LocalServer.routes.put("tipstrings", q -> {
			q.user();
			JsonObject tips = new JsonObject();
			for (int i = 0; i < TIPS.length; i += 2) {
				tips.addProperty(TIPS[i], TIPS[i + 1]);
			}
			return Json.ok("tips", tips);
		});
		// the client sends nothing of the copy it has: each answer offers the current list
		LocalServer.methods.put("ProfessionUpdate", q -> {
			q.user();
			return update("professionlist.xml");
		});
		LocalServer.methods.put("SchoolUpdate", q -> update("schoollist.xml"));
		// GET xml/<name>
		LocalServer.routes.put("file/xml", q -> xml(q.action.substring(q.action.lastIndexOf('/') + 1)));
	}

	private static JsonObject update(String name) {
		return Json.obj("isupdate", true, "durl", "http://file.media-host.example/xml/" + name, "md5", AccountApi.md5(xml(name)));
	}

	/** professionlist.xml: first_category, then s2_sub_<n> for the n-th industry's posts; schoollist.xml: schools_list. */
	private static String xml(String name) {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		if (name.equals("professionlist.xml")) {
			array(x, "first_category", INDUSTRIES.keySet());
			int n = 0;
			for (List<String> posts : INDUSTRIES.values()) {
				array(x, "s2_sub_" + ++n, posts);
			}
		} else if (name.equals("schoollist.xml")) {
			array(x, "schools_list", SCHOOLS);
		} else {
			return null;
		}
		return x.append("</resources>\n").toString();
	}

	private static void array(StringBuilder x, String name, Iterable<String> items) {
		x.append("    <string-array name=\"").append(name).append("\">\n");
		for (String item : items) {
			x.append("        <item>").append(item).append("</item>\n");
		}
		x.append("    </string-array>\n");
	}
}
