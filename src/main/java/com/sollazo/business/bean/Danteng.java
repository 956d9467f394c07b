/*
 * Applicant record whose field names are the form labels. toJson emits four single-key objects in
 * the order 姓名, 手机, 公司, 职位, and writes "" for a 公司 or 职位 value of "无". 其他 is not written, and a
 * null field leaves an empty object in its slot.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动管理申请人信息
 */
public class Danteng implements Serializable {
    public static final long serialVersionUID = 1L;
    public String 其他;
    public String 手机;
    public String 公司;
    public String 姓名;
    public String 职位;

    public JSONArray toJson() {
        JSONArray jsonArray = new JSONArray();
        JSONObject name = null;
        try {
            name = new JSONObject().put("姓名", 姓名);
            JSONObject phone = new JSONObject().put("手机", 手机);
            JSONObject company = new JSONObject().put("公司", "无".equals(公司) ? "" : 公司);
            JSONObject post = new JSONObject().put("职位", "无".equals(职位) ? "" : 职位);
            jsonArray.put(name);
            jsonArray.put(phone);
            jsonArray.put(company);
            jsonArray.put(post);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
}
