package com.sollazo.business.component;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.MobileContactUploads;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.task.UpdateMobileListinfoTask;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传手机通讯录，再取回服务器匹配后的联系人（T_CONTACTSFRIENDS）
 */
public class MobileContactsService {

	public void syncContacts(final Context context, final AppContext appContext, boolean force) {
		ThreadPoolQueue.execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<MobileContactUploads> contacts = readContacts(context);
					if (contacts.size() > 0 && uploadContacts(appContext.getLoginInfo(), contacts)) {
						new UpdateMobileListinfoTask(appContext).run();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.d("上传手机通讯录失败：" + e.getMessage());
				}
			}
		});
	}

	/**
	 * 读取手机通讯录：每个联系人的姓名和号码
	 */
	private List<MobileContactUploads> readContacts(Context context) {
		Map<String, MobileContactUploads> contacts = new LinkedHashMap<String, MobileContactUploads>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1 },
					ContactsContract.Data.MIMETYPE + " in (?, ?)",
					new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
					ContactsContract.Data.CONTACT_ID);
			while (cursor != null && cursor.moveToNext()) {
				String id = cursor.getString(0);
				String data = cursor.getString(2);
				if (TextUtils.isEmpty(data) || "null".equalsIgnoreCase(data)) {
					continue;
				}
				MobileContactUploads uploads = contacts.get(id);
				if (uploads == null) {
					uploads = new MobileContactUploads();
					contacts.put(id, uploads);
				}
				if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(1))) {
					uploads.mobileList.add(data);
				} else {
					uploads.name = data;
				}
			}
		} finally {
			StringUtils.closeCursor(cursor);
		}
		List<MobileContactUploads> list = new ArrayList<MobileContactUploads>();
		for (MobileContactUploads uploads : contacts.values()) {
			if (uploads.mobileList.size() > 0) {
				list.add(uploads);
			}
		}
		return list;
	}

	private boolean uploadContacts(User user, List<MobileContactUploads> contacts) {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "uploadmobile";
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("apptoken", user.getToken());
		paraMap.put("uid", user.getUid());
		paraMap.put("list", GsonUtils.toJson(contacts));
		paraMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = paraMap;
		String result = (String) HttpUtil.postMapDefault(requestVo);
		return result != null && result.contains("\"success\":1");
	}
}
