package com.sollazo.business;

import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.utils.FileUtils$SharePrefrenceUtil;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

class AppContext$6 implements Runnable {
   final AppContext context;

   AppContext$6(AppContext context) {
      this.context = context;
   }

   @Override
   public void run() {
      User user = this.context.getLoginUser();
      // Same guard as the location report: the uid must parse to a positive integer.
      if(user != null && StringUtils.toInt(user.getUid(), 0) > 0) {
         RequestVo requestVo = new RequestVo();
         requestVo.requestUrl = (new StringBuilder(String.valueOf(URLs.tempBase))).append("pointsetups").toString();
         HashMap map = new HashMap();
         map.put("uid", this.context.getLoginUser().getUid());
         map.put("apptoken", this.context.getLoginUser().getToken());
         map.put("troubleFree", Integer.valueOf(1));
         map.put("client_info", RequestVo.getClientInfos());
         requestVo.requestDataMap = map;
         String response = (String)HttpUtil.postMapDefault(requestVo);

         try {
            // A reply that is not JSON or has no "list" key throws, is caught below and leaves all
            // preferences untouched.
            String list = (new JSONObject(response)).getString("list");
            if(list != null && !list.equals("")) {
               FileUtils$SharePrefrenceUtil.put(AppContext.instance, (new StringBuilder(String.valueOf(this.context.getLoginUser().getUid()))).append("pref_point_privacy_list").toString(), list);
               String[] ids = list.split(",");
               // Per-user keys are the uid followed by a fixed suffix; the set defaults to "1"
               // when never stored.
               String privacySet = (String)FileUtils$SharePrefrenceUtil.get(AppContext.instance, (new StringBuilder(String.valueOf(this.context.getLoginUser().getUid()))).append("pref_mine_privacy_set").toString(), "1");

               // Each id is appended only once, e.g. set "1,3" with list "3,5" gives "1,3,5";
               // every id also gets -1 under its own key.
               for(int i = 0; i < ids.length; ++i) {
                  if(privacySet != null && !privacySet.equals("")) {
                     // compare whole comma-separated entries, not substrings
                     if(!("," + privacySet + ",").contains("," + ids[i] + ",")) {
                        privacySet = (new StringBuilder(String.valueOf(privacySet))).append(",").append(ids[i]).toString();
                     }
                  } else {
                     privacySet = new StringBuilder(String.valueOf(ids[i])).toString();
                  }

                  // Saved inside the loop, so ids merged before an exception stay stored.
                  FileUtils$SharePrefrenceUtil.put(AppContext.instance, (new StringBuilder(String.valueOf(this.context.getLoginUser().getUid()))).append("pref_mine_privacy_set").toString(), privacySet);
                  FileUtils$SharePrefrenceUtil.put(AppContext.instance, (new StringBuilder(String.valueOf(this.context.getLoginUser().getUid()))).append("pref_mine_privacy_new").append(ids[i]).toString(), Integer.valueOf(-1));
               }

            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
