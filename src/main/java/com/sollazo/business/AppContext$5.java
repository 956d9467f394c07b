package com.sollazo.business;

import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.HashMap;

class AppContext$5 implements Runnable {
   final AppContext context;

   AppContext$5(AppContext context) {
      this.context = context;
   }

   @Override
   public void run() {
      (new StringBuilder(String.valueOf(this.context.locationInfo.longitude))).append(",").append(this.context.locationInfo.latitude).append(",").append(this.context.locationInfo.address).toString();
      User user = this.context.getLoginUser();
      // Reports only for a logged-in user whose uid parses to a positive integer; a missing or
      // non-numeric uid counts as 0 and is skipped.
      if(user != null && StringUtils.toInt(user.getUid(), 0) > 0) {
         RequestVo requestVo = new RequestVo();
         requestVo.requestUrl = (new StringBuilder(String.valueOf(URLs.tempBase))).append("reportpoi").toString();
         // The saved pair is read as longitude at index 0 and latitude at index 1.
         double[] latLng = LocationUtils.getInstance(AppContext.instance).loadSavedLatLng();
         HashMap map = new HashMap();
         map.put("uid", this.context.getLoginUser().getUid());
         map.put("apptoken", this.context.getLoginUser().getToken());
         map.put("lng", Double.valueOf(latLng[0]));
         map.put("lat", Double.valueOf(latLng[1]));
         map.put("client_info", RequestVo.getClientInfos());
         requestVo.requestDataMap = map;
         // The response is only logged; nothing else depends on it.
         LogUtils.d("AppContext", "startReportPoi resString:" + (String)HttpUtil.postMapDefault(requestVo));
      }

   }
}
