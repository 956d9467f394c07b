package com.sollazo.business;

import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.utils.HttpUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class AppContext$7 implements Runnable {
   final AppContext context;
   private final String content;
   private final File file;

   AppContext$7(AppContext context, String content, File file) {
      this.context = context;
      this.content = content;
      this.file = file;
   }

   @Override
   public void run() {
      RequestVo requestVo = new RequestVo();
      requestVo.requestUrl = (new StringBuilder(String.valueOf(URLs.tempBase))).append("addvote").toString();
      String response = HttpUtil.postText(requestVo, this.content);

      try {
         // The file is deleted only when "success" is 1; any other value or a non-JSON reply keeps
         // it.
         if((new JSONObject(response)).getInt("success") == 1) {
            this.file.delete();
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
