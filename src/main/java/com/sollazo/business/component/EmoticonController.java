/*
 * Manages a user's chat emoticons. It uploads an image, registers its URL with the sticker server,
 * copies the server's full sticker list into the local T_CHAT_EMOTICON table, and builds an
 * in-memory list of groups from the built-in smileys plus the stored packs. The network calls
 * chain: uploadAndAddEmoticon compresses and posts the image, addEmoticon posts the returned URL,
 * and syncUserEmoticons replaces the owner's rows and fires EmoticonNotifyCallback. emoticonList
 * is built in each constructor; the sync and delete methods here change only the database. The
 * paging methods map a flat page position onto the groups, in emoticonList order.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.facebook.fresco.FrescoImageHelper;
import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.EmoticonListBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.Smiley;
import com.sollazo.business.bean.db.DBChatEmoticon;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.ImageTools;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.sollazo.business.utils.ExifHelper;
public class EmoticonController {
	/**
	 * Groups in display order. Every paging method walks this list front to back and skips null
	 * entries and entries whose dataType is none of the three known types.
	 */
	public List<EmoticonListBean> emoticonList = new ArrayList<EmoticonListBean>();
	/**
	 * Items per page in the built-in smiley group; 45 smileys give 3 pages holding 20, 20 and 5
	 * items.
	 */
	public final int localPageSize = 20;
	/**
	 * Items per page in a custom group; the placeholder item that buildEmoticonList inserts counts
	 * toward this.
	 */
	public final int customPageSize = 8;
	public final int emoticonPageSize = 8;

	/**
	 * Used to open the database, to load Smiley resources and to read the screen size in
	 * compressImage.
	 */
	public Context context;
	/**
	 * Null when the one-argument constructor is used; sync and delete then update only the
	 * database.
	 */
	EmoticonNotifyCallback notifyCallback;
	public EmoticonController(Context context){
		this.context = context;
		emoticonList = buildEmoticonList();
	}
	public EmoticonController(Context context, EmoticonNotifyCallback callback){
		this.context = context;
		emoticonList = buildEmoticonList();
		this.notifyCallback = callback;
	}
	/**
	 * GIFs are sent as they are if smaller than 600 KB; any other image is first recompressed to
	 * JPEG by compressImage. The base64 payload is posted with its MD5 as verifystr. On success
	 * the returned URL is passed to addEmoticonByUrl, which continues the add-and-sync chain.
	 */
	public void uploadAndAddEmoticon(final BaseActivity activity, String path) {
		if (activity == null) {
			return;
		}
		// replace removes every occurrence of the scheme, not only the leading one.
		if(!TextUtils.isEmpty(path) && path.startsWith("file://")){
			path = path.replace("file://", "");
		}
		if (TextUtils.isEmpty(path)) {
			UIUtils.showToast("图片不存在");
			return;
		}
		String data = "";
		try {
			// The check is trimmed and case-insensitive, so "pic.GIF" takes the GIF branch.
			if (path.trim().toLowerCase().endsWith(".gif")) {
				File file = new File(path);
				// 600 * 1024 = 614400 bytes; a GIF of that size or larger is refused before it is
				// read.
				if (file.length() >= 600 * 1024) {
					UIUtils.showToast("GIF图片太大");
					return;
				}
				data = FileUtils.fileToBase64(new File(path));
			} else {
				// compressImage always writes to the same file, so path now names the compressed
				// JPEG, and that file becomes the local source in the callback. An undecodable
				// image throws FileNotFoundException, an IOException, so the catch leaves data
				// empty.
				File f = compressImage(path);
				if(f != null){
					path = f.getAbsolutePath();
				}
				data = FileUtils.fileToBase64(f);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// This catches both an empty encoding and any exception from the reads above.
		if(TextUtils.isEmpty(data)){
			UIUtils.showToast("压缩失败");
			return;
		}
		final String localPath=path;
		// The callback dismisses this dialog first, whatever the result.
		activity.showProgressDialog();
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.imgApiBase + "uploadimg";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", StringUtils.getAppToken(AppContext.getInstance()));
		map.put("uid", StringUtils.getUid(AppContext.getInstance()));
		map.put("sendtime", System.currentTimeMillis());
		map.put("client_info", RequestVo.getClientInfos());
		map.put("data", data);
		map.put("source", 17);
		map.put("verifystr", MD5.encode(data));
		vo.requestDataMap = map;
		activity.requestData(vo, new BaseActivity.DataCallback<String>() {

			@Override
			public void onResult(String o, boolean isFromCache) {
				activity.dismissProgressDialog();
				// Success needs a non-empty response, a parsed result and success equal to 1;
				// anything else shows the upload-failure toast.
				PhotoUploadService.UploadImgResult uImgResult = GsonUtils.fromJson(o,
						PhotoUploadService.UploadImgResult.class);
				if (!TextUtils.isEmpty(o) && uImgResult != null
						&& uImgResult.success == 1) {
					String url = uImgResult.file_url;
					FrescoImageHelper.addDiskCacheFromLocalImg(localPath, url);
					addEmoticonByUrl(activity, url);
				} else {
					UIUtils.showToast("上传失败");
				}
			}
		});
	}
	public void addEmoticonByUrl(BaseActivity activity, String url) {
		// An empty pack name makes addEmoticon send no packname field.
		addEmoticon(activity,url,"");
	}
	/**
	 * On success the sync step dismisses the progress dialog, and this method dismisses it only on
	 * failure.
	 */
	public void addEmoticon(final BaseActivity activity, String url, String packname) {
		if(activity == null || TextUtils.isEmpty(url)){
			return;
		}
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.stickerAddUrl;
		HashMap<String, Object> vMap = new HashMap<String, Object>();
		vMap.put("uid", AppContext.getInstance().getLoginInfo()
				.getUid());
		vMap.put("apptoken", AppContext.getInstance().getLoginInfo()
				.getToken());
		vMap.put("client_info", RequestVo.getClientInfos());

		vMap.put("url", url);
		// packname is sent only when InfoMethod.isValidString accepts it.
		if(InfoMethod.isValidString(packname)){
			vMap.put("packname", packname);
		}
		vo.requestDataMap = vMap;
		// On success this dialog is dismissed in the callback of syncUserEmoticons.
		activity.showProgressDialog();
		activity.requestData(vo, new BaseActivity.DataCallback<String>() {

			@Override
			public void onResult(String o, boolean isFromCache) {
				try {
					// Success is a substring match on the raw text, so a response formatted as
					// "success": 1, with a space, counts as a failure.
					if (InfoMethod.isValidString(o)
							&& o.contains("\"success\":1")) {
						syncUserEmoticons(activity);
					} else {
						UIUtils.showToast("添加表情失败");
						activity.dismissProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});		
	}
	/**
	 * Nothing is sent when the stored login uid is empty or "0". On success=1 the owner's rows are
	 * replaced, a success toast is shown and the callback fires. The dialog is dismissed after
	 * every response that reaches the callback.
	 */
	public void syncUserEmoticons(final BaseActivity activity) {
		if (activity == null) {
			return;
		}
		UserService userService = new UserService(activity);
		String uid = userService.getLoginUid();
		if (StringUtils.isEmpty(uid) || "0".equals(uid)) {
			return;
		}
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.stickerAllUrl;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppContext.getInstance().getLoginInfo().getUid());
		map.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = map;

		activity.requestData(vo, new BaseActivity.DataCallback<String>() {

			@Override
			public void onResult(String o, boolean isFromCache) {
				try {
					if (InfoMethod.isValidString(o)) {
						JSONObject json = new JSONObject(o);
						if (json.optInt("success") == 1) {
							// If the data array is missing, optJSONArray gives null and toString
							// throws; the catch absorbs it, so nothing is saved and no toast
							// appears.
							String data = json.optJSONArray("data").toString();
							List<EmoticonListBean> sList = GsonUtils.fromJson(data,new TypeToken<List<EmoticonListBean>>(){});
							saveEmoticonsToDb(sList);
							UIUtils.showToast("添加表情成功");
							if (notifyCallback != null) {
								notifyCallback.onEmoticonChanged();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed outside the try so that parse failures still dismiss the dialog.
				activity.dismissProgressDialog();
			}
		});
	}
	/**
	 * After the server confirms, only the matching local row is removed; the server list is not
	 * fetched again and emoticonList is left as it was.
	 */
	public void deleteEmoticon(final BaseActivity activity,final String id) {
		if (activity == null || TextUtils.isEmpty(id)) {
			UIUtils.showToast("表情删除失败");
			return;
		}
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.stickerRemoveUrl;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppContext.getInstance().getLoginInfo().getUid());
		map.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
		map.put("client_info", RequestVo.getClientInfos());
		map.put("id", id);
		vo.requestDataMap = map;
		activity.showProgressDialog();
		activity.requestData(vo, new BaseActivity.DataCallback<String>() {

			@Override
			public void onResult(String o, boolean isFromCache) {
				try {
					if (InfoMethod.isValidString(o)
							&& o.contains("\"success\":1")) {
						UIUtils.showToast("表情删除成功");
						deleteEmoticonFromDb(id);
						if (notifyCallback != null) {
							notifyCallback.onEmoticonChanged();
						}
					} else {
						UIUtils.showToast("表情删除失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.dismissProgressDialog();
			}
		});
	}
	/**
	 * Returns true when at least one row for the current owner has exactly this URL. An empty or
	 * null url returns false without opening the database. The URL is quoted and escaped with
	 * DatabaseUtils.sqlEscapeString before it is joined into the query.
	 */
	public boolean hasEmoticon(String url) {
		if(!TextUtils.isEmpty(url)){
			FinalDBDemai db = new FinalDBDemai(context,
					"demaiOne.db");
			Class<DBChatEmoticon> Object = DBChatEmoticon.class;
			String ownerId = String.valueOf(AppContext.getInstance().getLoginUid());
			String sql = "SELECT * FROM T_CHAT_EMOTICON"
					+ " WHERE ownerId=" + ownerId
					+ " AND url=" + DatabaseUtils.sqlEscapeString(url);
			String tabName = "T_CHAT_EMOTICON";
			List<DBChatEmoticon> ret = db.queryList(Object, sql, tabName);
			if (ret != null && ret.size()>0) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Sends the same request as syncUserEmoticons, but as a blocking call on a ThreadPoolManager
	 * task. It shows no dialog or toast and fires no callback; only the table changes.
	 */
	public void loadRemoteEmoticons() {

		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				//同步用户表情
				RequestVo vo = new RequestVo();
				vo.requestUrl = URLs.stickerAllUrl;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uid", AppContext.getInstance().getLoginInfo().getUid());
				map.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
				map.put("client_info", RequestVo.getClientInfos());
				vo.requestDataMap = map;
				// HttpUtil.postJsonFactory returns the response directly, which is why this runs
				// off the calling thread.
				String res = (String) HttpUtil.postJsonFactory(vo);
				try {
					if (InfoMethod.isValidString(res)) {
						JSONObject json = new JSONObject(res);
						if (json.optInt("success") == 1) {
							String data = json.optJSONArray("data").toString();
							List<EmoticonListBean> sList = GsonUtils.fromJson(data,new TypeToken<List<EmoticonListBean>>(){});
							saveEmoticonsToDb(sList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 删除数据库表情数据
	 */
	private int deleteEmoticonFromDb(String id) {
		// The query uses bound arguments. It returns the number of rows deleted, which is 0 when
		// the owner has no row with this id.
		FinalDBDemai db = new FinalDBDemai(context, "demaiOne.db");
		//删除ownerId与id对应的数据
		String ownerId = String.valueOf(AppContext.getInstance().getLoginUid());
		String whereClause=" ownerId=? and id=? ";
		int affectedRows = db.delete("T_CHAT_EMOTICON", whereClause,new String[] { ownerId,id });
		return affectedRows;
	}
	private void saveEmoticonsToDb(List<EmoticonListBean> sList) {
		// Writes one row per emoticon and copies packname, packid and packtype onto each row.
		// Packs that are null, have no items or have an invalid packname are skipped, and so are
		// null items. Two valid packs with 3 and 2 items give 5 rows. A null list returns here and
		// keeps the old rows; an empty list still clears them.
		if (sList == null)
			return;

		String ownerId = String.valueOf(AppContext.getInstance().getLoginUid());
		List<DBChatEmoticon> insertList = new ArrayList();
		for (int i = 0; i < sList.size(); i++) {
			EmoticonListBean bean = sList.get(i);
			if (bean == null || bean.data == null || bean.data.size() <= 0 || !InfoMethod.isValidString(bean.packname)) {
				continue;
			}
			for (int j = 0; j < bean.data.size(); j++) {
				EmoticonListBean.EmoticonData e = bean.data.get(j);
				if (e == null)
					continue;
				DBChatEmoticon be = new DBChatEmoticon();
				be.id = e.id;
				be.url = e.url;
				be.name = e.name;
				be.create_time = e.create_time;
				be.packname = bean.packname;
				be.packid=bean.packid;
				be.packtype=bean.packtype;
				be.ownerId = ownerId;
				insertList.add(be);
			}
		}
		FinalDBDemai db = new FinalDBDemai(context, "demaiOne.db");
		// The delete comes before the insert, so the owner's table becomes exactly the new list;
		// stickers removed on the server disappear here too.
		db.delete("T_CHAT_EMOTICON", "ownerId=? ", new String[] { ownerId });
		db.insertList(insertList, "T_CHAT_EMOTICON");
	}

	public List<EmoticonListBean> buildEmoticonList(){
		// Group 0 is always the built-in smiley group. Stored packs follow: packtype "2" becomes a
		// custom group, "3" an emoticon group, and any other type is dropped. Every custom group
		// gets a placeholder item at index 0. If there is no custom group, one holding only the
		// placeholder is appended, so the result always has at least two groups.
		List<EmoticonListBean> emoticonList = new ArrayList<>();
		//创建表情列表:默认表情
		List<Integer> sList = Smiley.getInstance(context).getResList();
		EmoticonListBean bean_def = new EmoticonListBean();
		bean_def.dataType = EmoticonListBean.DATA_TYPE_LOCAL;
		for (int i = 0; sList != null && i < sList.size(); i++) {
			EmoticonListBean.EmoticonData data = new EmoticonListBean.EmoticonData(bean_def);
			// The drawable resource id is stored as its decimal string, so an id of 42 becomes
			// "42".
			data.url = "" + sList.get(i);
			if (bean_def.data == null) {
				bean_def.data = new ArrayList<>();
			}
			bean_def.data.add(data);
		}
		emoticonList.add(bean_def);

		List<EmoticonListBean> spList = loadEmoticonPacksFromDb();
		for (int i = 0; spList != null && i < spList.size(); i++) {
			EmoticonListBean bean = spList.get(i);
			// packtype comes from the stored rows; loadEmoticonPacksFromDb sets it.
			if (bean != null && "2".equals(bean.packtype)) { //自定义表情
				bean.dataType = EmoticonListBean.DATA_TYPE_CUSTOM;
				emoticonList.add(bean);
			} else if (bean != null && "3".equals(bean.packtype)) {
				bean.dataType = EmoticonListBean.DATA_TYPE_EMOTICON;
				emoticonList.add(bean);
			}
		}
		boolean hasCustomPack = false;
		for (int i = 0; i < emoticonList.size(); i++) {
			EmoticonListBean bean = emoticonList.get(i);
			if (bean != null && "2".equals(bean.packtype)) {
				hasCustomPack = true;

				if (bean.data == null) {
					bean.data = new ArrayList<>();
				}
				EmoticonListBean.EmoticonData data = new EmoticonListBean.EmoticonData(bean);
				data.url = "EmoticonController_Virtual_data";
				// Inserting at index 0 puts the placeholder in the first cell of the first page.
				// With 8 per page, a pack of 7 stickers becomes 8 items on 1 page, and 8 stickers
				// become 9 items on 2 pages.
				bean.data.add(0,data);
			}
		}
		if (!hasCustomPack) { //添加虚拟的"自定义表情包"
			// packtype and packid are left unset on this group; only dataType marks it as custom,
			// and its single item fills one page.
			EmoticonListBean customPack = new EmoticonListBean();
			customPack.dataType = EmoticonListBean.DATA_TYPE_CUSTOM;

			if (customPack.data == null) {
				customPack.data = new ArrayList<>();
			}
			EmoticonListBean.EmoticonData data = new EmoticonListBean.EmoticonData(customPack);
			data.url = "EmoticonController_Virtual_data";
			customPack.data.add(0,data);

			emoticonList.add(customPack);
		}
		return emoticonList;
	}

	/**
	 * 查询表情包
	 */
	private List<EmoticonListBean> loadEmoticonPacksFromDb() {
		// First it reads the distinct packids for the owner, then each pack's rows, newest
		// create_time first. Each result bean has only packid, packtype and data filled, not
		// packname. Packs with no usable rows are left out.
		List<EmoticonListBean> listShowEmoticon = new ArrayList<EmoticonListBean>();
		FinalDBDemai fdb = new FinalDBDemai(context,
				"demaiOne.db");
		Class<DBChatEmoticon> Object = DBChatEmoticon.class;
		String ownerId = String.valueOf(AppContext.getInstance().getLoginUid());
		String sql = "SELECT DISTINCT packid FROM T_CHAT_EMOTICON"
				+ " WHERE ownerId="+ ownerId;
		String tabName = "T_CHAT_EMOTICON";
		// Only the packid column is selected, so the other fields of these objects are not filled.
		List<DBChatEmoticon> ret = fdb.queryList(Object, sql, tabName);

		if(ret != null){
			for(int i=0;i<ret.size();i++)
			{
				DBChatEmoticon dbEmoticon = ret.get(i);
				String id = "";
				if(dbEmoticon != null){
					id = dbEmoticon.getPackid();
				}
				// saveEmoticonsToDb does not require a packid, so rows stored without one are kept
				// in the table but never shown.
				if(dbEmoticon == null || TextUtils.isEmpty(id)){
					continue;
				}
				String packSql = "SELECT * FROM T_CHAT_EMOTICON"
						+ " WHERE ownerId="
						+ ownerId
						+ " AND packid="
						+ DatabaseUtils.sqlEscapeString(id)
						+ " ORDER BY create_time DESC";
				List<DBChatEmoticon> packEmoticons = fdb.queryList(Object, packSql, tabName);

				EmoticonListBean emoticonListBean = new EmoticonListBean();
				emoticonListBean.packid = id;

				if(packEmoticons != null){
					for(int j =0;j<packEmoticons.size();j++)
					{
						DBChatEmoticon emoticon = packEmoticons.get(j);
						EmoticonListBean.EmoticonData emoticonData = new EmoticonListBean.EmoticonData(emoticonListBean);
						if(emoticon != null)
						{
							emoticonData.id = emoticon.id;
							emoticonData.name = emoticon.name;
							emoticonData.url = emoticon.url;
							emoticonData.create_time = emoticon.create_time;

							if (emoticonListBean.data == null) {
								emoticonListBean.data = new ArrayList<>();
							}
							// This is set again for each row, so the last non-null row, the
							// oldest, decides the pack's type.
							emoticonListBean.packtype = emoticon.packtype;
							emoticonListBean.data.add(emoticonData);
						}
					}
				}

				if(emoticonListBean.data != null && emoticonListBean.data.size() > 0){
					listShowEmoticon.add(emoticonListBean);
				}
			}
		}
		return listShowEmoticon;
	}


	/**
	 * Called after a successful sync in syncUserEmoticons and after a successful delete, but not
	 * by loadRemoteEmoticons.
	 */
	public static interface EmoticonNotifyCallback{
		public void onEmoticonChanged();
	}

	/**
	 * 计算本地表情包分页数量
	 */
	private int countLocalPages(List<EmoticonListBean.EmoticonData> list){
		if (list==null){
			return 0;
		}
		// Ceiling division: 45 items give 45/20 = 2 with remainder 5, so 3 pages; 40 items give
		// exactly 2; an empty list gives 0.
		int size = list.size()/ localPageSize;
		if (list.size() - size*localPageSize > 0){
			size++;
		}
		return size;
	}
	/**
	 * 计算自定义表情包分页数量
	 */
	private int countCustomPages(List<EmoticonListBean.EmoticonData> list){
		if (list==null){
			return 0;
		}
		// 9 items give 9/8 = 1 with remainder 1, so 2 pages; 8 items give 1.
		int size =list.size()/customPageSize;
		if (list.size() - size*customPageSize > 0){
			size++;
		}
		return size;
	}
	/**
	 * 计算表情包分页数量
	 */
	private int countEmoticonPages(List<EmoticonListBean.EmoticonData> list){
		if (list==null){
			return 0;
		}
		// Same rounding up as countCustomPages, with the same page size.
		int size =list.size()/emoticonPageSize;
		if (list.size() - size*emoticonPageSize > 0){
			size++;
		}
		return size;
	}
	/**
	 * Example: 45 smileys (3 pages), a custom group of 7 stickers plus the placeholder (1 page)
	 * and a pack of 10 (2 pages) give 6.
	 */
	public int getTotalPageCount() {
		int count = 0;
		if (emoticonList!=null){
			for (int i=0;i<emoticonList.size();i++){
				EmoticonListBean bean = emoticonList.get(i);
				if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_LOCAL) {
					count+=countLocalPages(bean.data);
				} else if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_CUSTOM){
					count+=countCustomPages(bean.data);
				} else if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_EMOTICON){
					count+=countEmoticonPages(bean.data);
				}
			}
		}
		return count;
	}
	public int getLocalPageCount() {
		int count = 0;
		if (emoticonList!=null){
			for (int i=0;i<emoticonList.size();i++){
				EmoticonListBean bean = emoticonList.get(i);
				if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_LOCAL) {
					count+=countLocalPages(bean.data);
				}
			}
		}
		return count;
	}

	/**
	 * Walks a running page total and returns 21 for a page in the local group or 8 for a page in
	 * any other group; positions past the end give 0. In the 6-page example, 0 to 2 give 21, 3 to
	 * 5 give 8, and 6 gives 0.
	 */
	public int getItemType(int i) {
		int group = 0,currentCount=0;
		if (emoticonList!=null){
			for (int j=0;j<emoticonList.size();j++){
				EmoticonListBean beans = emoticonList.get(j);
				if (beans !=null && beans.dataType == EmoticonListBean.DATA_TYPE_LOCAL) {
					currentCount += countLocalPages(beans.data);
					if (i < currentCount){
						return 21;
					}
				} else if (beans !=null && beans.dataType == EmoticonListBean.DATA_TYPE_CUSTOM){
					currentCount += countCustomPages(beans.data);
					if (i < currentCount) {
						return 8;
					}
				} else if (beans !=null && beans.dataType == EmoticonListBean.DATA_TYPE_EMOTICON){
					currentCount += countEmoticonPages(beans.data);
					if (i < currentCount) {
						return 8;
					}
				}
			}
		}
		return group;
	}
	/**
	 * Returns 1, 2 or 3 for the group kind that holds the page, or 0 past the end. A negative
	 * position matches the first counted group.
	 */
	public int getItemDataType(int i) {
		int group = 0,currentCount=0;
		if (emoticonList!=null){
			for (int j=0;j<emoticonList.size();j++){
				EmoticonListBean beans = emoticonList.get(j);
				if (beans !=null && beans.dataType == EmoticonListBean.DATA_TYPE_LOCAL) {
					currentCount += countLocalPages(beans.data);
					if (i < currentCount){
						return 1;
					}
				} else if (beans !=null && beans.dataType == EmoticonListBean.DATA_TYPE_CUSTOM){
					currentCount += countCustomPages(beans.data);
					if (i < currentCount) {
						return 2;
					}
				} else if (beans !=null && beans.dataType == EmoticonListBean.DATA_TYPE_EMOTICON){
					currentCount += countEmoticonPages(beans.data);
					if (i < currentCount) {
						return 3;
					}
				}
			}
		}
		return group;
	}
	/**
	 * Returns an index into emoticonList. The index also counts skipped entries, so it stays
	 * aligned with getEmoticonList. In the 6-page example, position 4 gives 2. Past the end it
	 * returns -1, and with no list it returns 0.
	 */
	public int getGroupIndexAt(int position) {
		if (emoticonList!=null){
			int group=0,currentCount=0;
			for (int i=0;i<emoticonList.size();i++){
				EmoticonListBean bean = emoticonList.get(i);
				if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_LOCAL) {
					currentCount+= countLocalPages(bean.data);
					if (position < currentCount){
						return group;
					}
				} else if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_CUSTOM){
					currentCount+= countCustomPages(bean.data);
					if (position < currentCount) {
						return group;
					}
				} else if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_EMOTICON){
					currentCount+= countEmoticonPages(bean.data);
					if (position < currentCount) {
						return group;
					}
				}
				group++;
			}
			return -1;
		}
		return 0;
	}
	
	/**
	 * customCount is the running page total, and localCount, once a group is passed, is the number
	 * of pages before the current one. The local branch indexes with position itself, so it
	 * expects the local group at the head, where buildEmoticonList puts it. In the 6-page example,
	 * position 5 lands in the 10-item pack at page 5-4 = 1, from 8 to 16, with to clamped to 10.
	 * The result is a subList view of the group's data.
	 */
	public List<EmoticonListBean.EmoticonData> getPageData(int position) {
		if (emoticonList!=null){
			int from=0,to=0;
			int localCount=0,customCount=0;
			for (int i=0;i<emoticonList.size();i++){
				EmoticonListBean bean = emoticonList.get(i);
				if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_LOCAL) {
					int temp = countLocalPages(bean.data);
					customCount+=temp;
					localCount+=temp;
					if (position < customCount){
						from = (position) * localPageSize;
						to = (position) * localPageSize+localPageSize;
						if (bean.data !=null){
							if (bean.data.size() - to<0){
								to = bean.data.size();
							}
						}
						return bean.data == null ?null : bean.data.subList(from, to);
					}
				} else if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_CUSTOM){
					int temp = countCustomPages(bean.data);
					customCount+=temp;
					if (position < customCount) {
						from = (position-localCount) * customPageSize;
						to = (position-localCount) * customPageSize+customPageSize;
						if (bean.data !=null){
							if (bean.data.size() - to<0){
								to = bean.data.size();
							}
						}
						return bean.data == null ?null : bean.data.subList(from, to);
					}
					localCount+=temp;
				} else if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_EMOTICON){
					int temp = countEmoticonPages(bean.data);
					customCount+=temp;
					if (position < customCount) {
						from = (position-localCount) * emoticonPageSize;
						to = (position-localCount) * emoticonPageSize+emoticonPageSize;
						if (bean.data !=null){
							if (bean.data.size() - to<0){
								to = bean.data.size();
							}
						}
						return bean.data == null ?null : bean.data.subList(from, to);
					}
					localCount+=temp;
				}
			}
			return null;
		}
		return null;
	}
	/**
	 * Uses the same running totals as getPageData; in the 6-page example, position 5 gives page 1
	 * of its group. It returns -1 past the end, or 0 with no list.
	 */
	public int getPositionInGroup(int position) {
		if (emoticonList!=null){
			int to=0;
			int localCount=0,customCount=0;
			for (int i=0;i<emoticonList.size();i++){
				EmoticonListBean bean = emoticonList.get(i);
				if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_LOCAL) {
					int temp = countLocalPages(bean.data);
					customCount+=temp;
					if (position < customCount){
						return position ;
					}
					localCount+=temp;
				} else if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_CUSTOM){
					int temp = countCustomPages(bean.data);
					customCount+=temp;
					if (position < customCount) {
						to = position-localCount;
						return to;
					}
					localCount+=temp;
				} else if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_EMOTICON){
					int temp = countEmoticonPages(bean.data);
					customCount+=temp;
					if (position < customCount) {
						to = position-localCount;
						return to;
					}
					localCount+=temp;
				}
			}
			return -1;
		}
		return 0;
	}
	/**
	 * 获取位置GroupPosition
	 */
	public int getGroupStartPosition(int i){
		// i is an index into emoticonList, and the result is the number of pages before that
		// group; in the 6-page example, i = 2 gives 3 + 1 = 4. It returns -1 if i is out of range
		// or names a skipped entry, and 0 with no list.
		int position = 0;
		if (emoticonList!=null){
			for (int j=0;j<emoticonList.size();j++){
				EmoticonListBean beans = emoticonList.get(j);
				if (beans !=null && beans.dataType == EmoticonListBean.DATA_TYPE_LOCAL) {
					int temp = countLocalPages(beans.data);
					if (j == i) {
						return position;
					} else {
						position += temp;
					}
				} else if (beans !=null && beans.dataType == EmoticonListBean.DATA_TYPE_CUSTOM){
					int temp = countCustomPages(beans.data);
					if (j == i) {
						return position;
					} else {
						position += temp;
					}
				} else if (beans !=null && beans.dataType == EmoticonListBean.DATA_TYPE_EMOTICON){
					int temp = countEmoticonPages(beans.data);
					if (j == i) {
						return position;
					} else {
						position += temp;
					}
				}
			}
		} else {
			return position;
		}
		return -1;
	}
	public int getGroupPageCount(int gp){
		// The argument is compared with running page totals, so it is a flat page position, and
		// the result is the page count of the group that holds it; in the 6-page example, 5 gives
		// 2. It returns -1 past the end, or 0 with no list.
		int count = 0,currentCount = 0;
		if (emoticonList!=null){
			for (int i=0;i<emoticonList.size();i++){
				EmoticonListBean bean = emoticonList.get(i);
				if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_LOCAL) {
					count = countLocalPages(bean.data);
					currentCount+=count;
					if (gp<currentCount){
						return count;
					}
				} else if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_CUSTOM){
					count = countCustomPages(bean.data);
					currentCount+=count;
					if (gp < currentCount) {
						return count;
					}
				} else if (bean !=null && bean.dataType == EmoticonListBean.DATA_TYPE_EMOTICON){
					count = countEmoticonPages(bean.data);
					currentCount+=count;
					if (gp < currentCount) {
						return count;
					}
				}
			}
		} else {
			return count;
		}
		return -1;
	}

	public List<EmoticonListBean> getEmoticonList(){
		// Both branches give the same reference, so callers share and can change the live list.
		return emoticonList == null ? null : emoticonList;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (width > reqWidth || height > reqHeight) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
			// Keep increasing the sample size while the decoded pixel count
			// is more than twice the requested area.
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	private File compressImage(String original) throws FileNotFoundException {

		// Every call overwrites this one file, so its content holds only until the next
		// compression.
		File f = new File(FileUtils.getRootPath() + "/imgerin");
		File newFile = new File(original);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(original, options);

		options.inSampleSize = calculateInSampleSize(options, context.getResources()
				.getDisplayMetrics().widthPixels, context.getResources()
				.getDisplayMetrics().heightPixels);
		options.inJustDecodeBounds = false;

		Bitmap bm = BitmapFactory.decodeFile(original, options);
		if (bm == null) {
			// A null decode means the file is missing or not a decodable image; the caller's
			// IOException catch handles it.
			throw new FileNotFoundException(original);
		}

		int bitwidth = bm.getWidth();
		@SuppressWarnings("unused")
		int bitheight = bm.getHeight();

		int wideth = 0;
		int height = 0;

		// cap the shorter side at 1280 pixels, keeping the aspect ratio
		if (bm.getWidth() <= bm.getHeight()) {
			if (bm.getWidth() > 1280) {
				wideth = 1280;
			} else {
				wideth = bm.getWidth();
			}
			if (wideth == 1280) {
				// Example: 2000x3000 keeps width 1280 and height 1280/2000*3000 = 1920; sides
				// already at or under 1280 stay unchanged.
				height = (int) ((1280.0f / bm.getWidth()) * bm.getHeight());
			} else {
				height = bm.getHeight();
			}

		} else {
			if (bm.getHeight() > 1280) {
				height = 1280;
			} else {
				height = bm.getHeight();
			}

			if (height == 1280) {
				wideth = (int) ((1280.0f / bm.getHeight()) * bm.getWidth());
			} else {
				wideth = bm.getWidth();
			}
		}
		// The rotation read from the original file's EXIF data is passed in so the saved JPEG is
		// rotated as the original was.
		Bitmap scaled = ImageTools.scaleBitmap(bm, wideth, height,
				ExifHelper.getRotation(original));
		FileOutputStream out = new FileOutputStream(f, false);
		try {
			// JPEG at quality 75; the stream is closed in finally even if compress throws.
			scaled.compress(Bitmap.CompressFormat.JPEG, 75, out);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The decoded source bitmap is recycled only after the scaled copy has been written.
		bm.recycle();
		return f;
	}
}
