/*
 * Gathers helpers for the super-card screens: measuring and cutting strings by display width,
 * packing lists into pipe-separated text and back, input watchers and filters, SQLite lookups and
 * updates on the friend and circle-member tables of "demaiThree.db", photo capture, pick and crop
 * flows, filling MyLinkedView with tag items, and server requests built as RequestVo maps and sent
 * through BaseActivity.requestData, most with a callback object given this instance. Both camera
 * URI creators write the shared cameraUri, cameraPath and cameraFile fields and the "jiyu_camera"
 * preference, which getSavedCameraUri reads back. getTotalMember fills the static mlist and sets
 * the static over flag, so both are shared across instances. The static ...For wrappers expose
 * createCameraUri, updateAttention and updateFriendFlags to other classes in the package.
 */
package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchTagBean;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.edit.CropNewActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.ImageUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.ValidUtils;
import com.sollazo.business.widget.MyLinkedView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class InfoMethod {
	/**
	 * Written by both createTempImageUri and createCameraUri together with cameraPath and
	 * cameraFile, so the three always describe the file most recently created by either method.
	 */
	private Uri cameraUri;

	public static boolean enabled = false;
	public static String BIRTH_KEY = "birth";
	public static String HOME_KEY = "home";
	public static String AREA_KEY = "area";
	public static String COUNTRY_KEY = "country";

	public List<CircleDetail> circleDetails = new ArrayList<CircleDetail>();
	public int selectedIndex = 0;
	public int defaultType = 1;
	public int currentType = 0;
	String keyword = "";

	/**
	 * 获取一个字符串的显示宽度
	 * 
	 * ASCII认为是1个长度，非ASCII是两个长度
	 */
	public static int getDisplayWidth(String str) {
		// Each char counts by its byte length in the platform default charset (UTF-8 on Android):
		// under 2 bytes counts 1, otherwise 2. For example "ab中" gives eWidth 2 and cWidth 1, so 2
		// + 1 * 2 = 4; a null string gives 0.
		int width = 0;
		if (str != null) {
			int eWidth = 0;
			int cWidth = 0;
			for (int i = 0; i < str.length(); i++) {
				// 获取一个字符
				String temp = String.valueOf(str.charAt(i));
				if (temp.getBytes().length < 2) {
					eWidth++;
				} else {
					cWidth++;
				}
			}
			width = eWidth + cWidth * 2;
		}
		return width;
	}

	/**
	 * 获得裁剪文件在本地SD卡中的路径
	 */
	public static Uri getSavedCameraUri(Context context) {
		// The value comes from the "jiyu_camera" preference written by createTempImageUri and
		// createCameraUri. When the key is absent the default "a" passes isValidString and is
		// parsed; null comes back only for a stored blank or "null" value.
		String temp = (String) FileUtils.SharePrefrenceUtil.get(context, "jiyu_camera", "a");
		if (isValidString(temp)) {
			return Uri.parse(temp);
		}
		return null;
	}

	/**
	 * 创建一个缓存的文件的uri,并且保存在Sharedpreferenced中
	 */
	private Uri createTempImageUri(Uri mImageCaptureUri, Activity context) {
		// When external storage is not mounted a toast is shown and null returned, so cropImage
		// then passes a null output URI on.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File filePath = new File(Constants.GFile.portraitDir);
			if (!filePath.exists()) {
				filePath.mkdirs();// 创建照片的存储目录
			}
			// The file name is the second-precision timestamp plus ".tmp", so two calls within the
			// same second map to the same path.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String fileName = null;
			String fileCodename = null;
			fileCodename = ImageUtils.getPathFromUri(mImageCaptureUri);
			if (StringUtils.isEmpty(fileCodename)) {
				fileCodename = ImageUtils.queryPathFromUri(context, mImageCaptureUri);
			}
			StringUtils.isEmpty(FileUtils.getFileName(fileCodename));
			fileName = timeStamp + "." + "tmp";
			// Setting the three fields and the preference together lets getSavedCameraUri return
			// this URI even from another InfoMethod instance.
			cameraPath = Constants.GFile.portraitDir + fileName;
			cameraFile = new File(cameraPath);
			cameraUri = Uri.fromFile(cameraFile);
			FileUtils.SharePrefrenceUtil.put(context, "jiyu_camera", cameraUri.toString());
			return cameraUri;
		} else {
			UIHelper.showToast(context, context.getString(R.string.tip_sdcard_not_mount));
			return null;
		}
	}

	// 供监听器类调用私有方法
	static Uri createCameraUriFor(InfoMethod method, Context context) {
		return method.createCameraUri(context);
	}

	/**
	 * 按照显示宽度对一个字符串进行截取
	 * 
	 * ASCII认为是1个长度，非ASCII是两个长度
	 */
	public static String truncateToWidth(String str, int width) {
		// width is in double-width units and compared against width * 2, so width 2 allows four
		// ASCII chars or two CJK chars. Chars are appended until the running width reaches the
		// limit exactly, e.g. width 2 and "ab中c": a→1, b→2, 中→4 equals 4, so "ab中" is returned. A
		// string within the limit is returned whole; null yields "".
		if (str != null) {
			StringBuffer finalStr = new StringBuffer();
			int eWidth = 0;
			int cWidth = 0;
			for (int i = 0; i < str.length(); i++) {
				// 获取一个字符
				String temp = String.valueOf(str.charAt(i));
				if (temp.getBytes().length < 2) {
					eWidth++;
				} else {
					cWidth++;
				}
				if (eWidth + cWidth * 2 == width * 2) {
					finalStr.append(temp);
					break;
				} else if (eWidth + cWidth * 2 > width * 2) {
					finalStr.delete(finalStr.length() - 1, finalStr.length());
					break;
				}
				finalStr.append(temp);
			}
			str = String.valueOf(finalStr);
		} else {
			str = "";
		}

		return str;
	}

	/**
	 * Produces a literal for concatenation into SQL: a quoted string with embedded single quotes
	 * doubled, or the bare word NULL. Since "UID = NULL" is never true in SQL, a null uid matches
	 * no row in the queries below.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}

	private void updateAttention(Context mContext, String friendUid, int content) {
		// Each call opens its own FinalDBDemai on "demaiThree.db"; nothing is cached between
		// calls.
		FinalDBDemai finalDBDemai = new FinalDBDemai(mContext, "demaiThree.db");
		// Only the first row of the owner/friend pair is changed, though replaceList writes the
		// whole list back. content 0 stores attention "-1", content 1 stores "-2", and any other
		// value writes the rows back unchanged. With no row nothing is written.
		List<DBFriendship> list = finalDBDemai.queryList(DBFriendship.class, "SELECT * FROM T_FRIENDSRELATIONS WHERE OWNERID="
				+ AppContext.getInstance().getLoginInfo().getUid() + "  AND UID=" + sqlLiteral(friendUid), "T_FRIENDSRELATIONS");
		if (list != null && list.size() > 0) {
			DBFriendship dbFriendship = list.get(0);
			if (content == 0) {
				dbFriendship.setAttention(String.valueOf(-1));
			} else if (content == 1) {
				dbFriendship.setAttention(String.valueOf(-2));
			}
			finalDBDemai.replaceList(list, "T_FRIENDSRELATIONS");
		}
	}

	/**
	 * 更新本地备注、星标
	 * 
	 * @param flag
	 *            1备注2星标
	 */
	private void updateFriendFlags(Context mContext, String friendUid, String content, int flag) {
		FinalDBDemai finalDBDemai = new FinalDBDemai(mContext, "demaiThree.db");
		List<DBFriendship> list = finalDBDemai.queryList(DBFriendship.class, "SELECT * FROM T_FRIENDSRELATIONS WHERE OWNERID="
				+ AppContext.getInstance().getLoginInfo().getUid() + "  AND UID=" + sqlLiteral(friendUid), "T_FRIENDSRELATIONS");

		if (list != null && list.size() > 0) {
			DBFriendship dbFriendship = list.get(0);

			// flag 1 overwrites noteName with content; flag 2 ignores content and toggles starflag
			// between "0" and "1", leaving any other stored value as it is.
			if (flag == 1) {
				dbFriendship.setNoteName(content);
			} else if (flag == 2) {
				String flagStr = dbFriendship.getStarflag();
				if ("0".equals(flagStr)) {
					dbFriendship.setStarFlag("1");
				} else if ("1".equals(flagStr)) {
					dbFriendship.setStarFlag("0");
				}
			}
			// Both columns are always written, so changing one flag also rewrites the other with
			// the value just read. The WHERE uses the row's own uid and getLoginUid for the owner.
			ContentValues cv = new ContentValues();
			cv.put("starflag", dbFriendship.getStarflag());
			cv.put("noteName", dbFriendship.getNoteName());
			finalDBDemai.updateWithValues("T_FRIENDSRELATIONS", " ownerId=? and uid=? ", new String[] {
					String.valueOf(AppContext.getInstance().getLoginUid()), dbFriendship.getUid() }, cv);
		}
	}

	// 供监听器类调用私有方法
	static void updateAttentionFor(InfoMethod method, Context context, String friendUid, int content) {
		method.updateAttention(context, friendUid, content);
	}

	// 供监听器类调用私有方法
	static void updateFriendFlagsFor(InfoMethod method, Context context, String friendUid, String content, int flag) {
		method.updateFriendFlags(context, friendUid, content, flag);
	}

	public static boolean isCjkChar(char input) {
		// True for chars in the CJK ideograph blocks, General Punctuation, CJK Symbols and
		// Punctuation, and Halfwidth and Fullwidth Forms, e.g. '中' or the fullwidth comma '，';
		// ASCII letters and digits give false.
		Character.UnicodeBlock block = Character.UnicodeBlock.of(input);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	/**
	 * 验证手机号码是否合法
	 * 
	 * @param nickname
	 *            手机电话号码
	 * @return true为合法，false为不合法
	 */
	public static boolean isValidPhoneNumber(String area, String nickname) {
		// Area "86" needs exactly 11 chars that also pass isValidMobiNumber. Other areas only need a
		// length from 6 to 17, with no check on the characters. area must not be null.
		if (StringUtils.isNotEmpty(nickname)) {
			int mSize = nickname.length();
			// 中国地区的
			if (area.equals("86")) {
				return mSize == 11 && ValidUtils.isValidMobiNumber(nickname);
			}
			// 国际地区
			else {
				return mSize > 5 && mSize <= 17;
			}
		} else {
			return false;
		}
	}

	public static boolean isValidString(String str) {
		// Valid means non-null, containing a non-space char after trim, and not the literal text
		// "null"; callers use it to skip blank or "null" entries.
		return null != str && !str.trim().equals("") && !str.equals("null");
	}

	/**
	 * 登录用户（有效 uid）才能查看名片
	 */
	public static boolean isSuperCardEnabled(String uid) {
		// A uid of "0" is rejected along with any blank or "null" uid.
		return isValidString(uid) && !"0".equals(uid);
	}

	public static String nullToEmpty(String str) {
		// Unlike isValidString, whitespace-only input is returned unchanged; only null, "" and
		// "null" become "".
		return (str == null || str.equals("") || str.equals("null")) ? "" : str;
	}

	private Uri createCameraUri(Context context) {
		// Same flow as createTempImageUri, but the name is "demai_camera_" plus the timestamp with
		// a ".jpeg" suffix and no source URI is involved.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File filePath = new File(Constants.GFile.portraitDir);
			if (!filePath.exists()) {
				filePath.mkdirs();// 创建照片的存储目录
			}
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String fileName = null;
			fileName = "demai_camera_" + timeStamp + ".jpeg";
			cameraPath = Constants.GFile.portraitDir + fileName;
			cameraFile = new File(cameraPath);
			cameraUri = Uri.fromFile(cameraFile);
			FileUtils.SharePrefrenceUtil.put(context, "jiyu_camera", cameraUri.toString());
			return cameraUri;
		} else {
			UIHelper.showToast(context, context.getString(R.string.tip_sdcard_not_mount));
			return null;
		}
	}

	private String cameraPath;
	private File cameraFile;

	/**
	 * 创建图片选择dialog ，从相机或相册选取图片
	 */
	public Dialog createPhotoDialog(Activity activity, int requestCode) {
		// Passes 1 as addAllRequestType; the dialog is returned unshown.
		return buildPhotoDialog(activity, requestCode, 1);
	}

	/**
	 * 根据Uri获取真实的图片路径
	 * 
	 * @param uri
	 * @param context
	 * @return
	 */
	public String getRealPathFromUri(Context context, Uri uri) {
		// context must be an Activity, since it is cast to call managedQuery. The path is read
		// from the DATA column of the first row; a null uri or a null cursor yields null.
		String picPath = null;
		if (uri != null) {
			Cursor cursor = null;
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = ((Activity) context).managedQuery(uri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				picPath = cursor.getString(column_index);
			}
		}
		return picPath;
	}

	/**
	 * 将传入的数据通过“|”组合成一个字符串
	 */
	public String joinWithPipe(List<String> strs) {
		// Entries failing isValidString are skipped; for example ["a","b"] gives "a|b", which
		// splitPipeValues turns back into the two entries.
		String str = "";
		for (int i = 0; i < strs.size(); i++) {
			if (isValidString(strs.get(i))) {
				str += i == 0 ? strs.get(i) : "|" + strs.get(i);
			}
		}
		return str;
	}

	/**
	 * 模糊查找联系人
	 */
	public List<CircleDetail> searchAttentionFriends(Context mContext, String uid, int pageIndex, int requestNum, String keyword) {

		// The keyword filter is wrapped in parentheses so its ORs don't bind to the owner and
		// attention conditions ahead of it; an empty keyword adds no filter.
		StringBuffer sb = new StringBuffer();
		if (!StringUtils.isEmpty(keyword)) {

			keyword = StringUtils.escapeSql(keyword);
			sb.append(" and (name like '%" + keyword + "%'");
			sb.append(" or area like '%" + keyword + "%'");
			sb.append(" or post like '%" + keyword + "%'");
			sb.append(" or pyname like '%" + keyword + "%'");
			sb.append(" or company like '%" + keyword + "%'");
			sb.append(" or sequence like '%" + keyword + "%'");
			sb.append(" or noteName like '%" + keyword + "%')");
		}
		List<CircleDetail> cList = new ArrayList<CircleDetail>();
		// Only rows with attention = 2 for the given owner are read. SQLite takes "limit a,b" as
		// offset a and count b, so pageIndex is a row offset: pageIndex 20 with requestNum 20
		// returns rows 21 to 40.
		String sql = "SELECT DISTINCT uid,name,noteName,company,post,attention,status,flag FROM T_FRIENDSRELATIONS"
				+ " WHERE OWNERID=" + sqlLiteral(uid) + "  and (attention=2) and (uid != " + String.valueOf(1374) + ") "
				+ sb.toString() + "  order by updatetime desc , pyname asc , time desc limit " + pageIndex + "," + requestNum;
		FinalDBDemai finalDBDemai = new FinalDBDemai(mContext, "demaiThree.db");
		List<DBFriendship> list = finalDBDemai.queryList(DBFriendship.class, sql, "T_FRIENDSRELATIONS");

		// Only uid and nickname (taken from name) are copied into each CircleDetail; an empty list
		// comes back when the query finds nothing or returns null.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				CircleDetail circleDetail = new CircleDetail();
				circleDetail.uid = list.get(i).getUid();
				circleDetail.nickname = list.get(i).getName();

				cList.add(circleDetail);
			}
			return cList;

		} else {
			return cList;
		}
	}

	/**
	 * 模糊查找联系人
	 */
	public List<CircleDetail> searchContacts(Context mContext, String table, int pageIndex, String keyword) {
		StringBuffer sb = new StringBuffer();
		if (!StringUtils.isEmpty(keyword)) {

			keyword = StringUtils.escapeSql(keyword);
			sb.append(" and (nickname like '%" + keyword + "%'");
			sb.append(" or name like '%" + keyword + "%'");
			sb.append(" or post like '%" + keyword + "%'");
			sb.append(" or pyname like '%" + keyword + "%'");
			sb.append(" or company like '%" + keyword + "%')");
		}

		String myUid = AppContext.getInstance().getLoginInfo().getUid();

		// Rows with role -3, -2, -1 or 0 and the logged-in user's own row are left out; the rest
		// sort by role, then pinyin name, then newest time.
		String sql = "select * from " + StringUtils.getCircleMemberTableName(mContext, table) + " where role != -3 and role != -2 and role != -1 and role != 0 and uid != " + myUid
				+ " " + sb.toString() + " order by role asc, pyname asc , time desc";

		// A pageIndex of -1 or below returns every match; otherwise it is a row offset and 20 rows
		// are read, e.g. 40 returns rows 41 to 60.
		String limitSql = " limit " + pageIndex + "," + 20;
		if (pageIndex > -1) {
			sql += limitSql;
		}
		FinalDBDemai finalDBDemai = new FinalDBDemai(mContext, "demaiThree.db");
		List<CircleDetail> circleList = finalDBDemai.queryList(CircleDetail.class, sql, StringUtils.getCircleMemberTableName(mContext, table));
		// A null result is replaced by an empty list so callers can iterate without a null check.
		if (circleList == null) {
			circleList = new ArrayList<CircleDetail>();
		}
		return circleList;
	}

	public void pickImage(Activity act) {
		// The picked image comes back to the activity with request code 998.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		act.startActivityForResult(intent, 998);
	}

	boolean flagPending = true;

	/**
	 * 展示图片选择dialog ，从相机或相册选取图片
	 */
	public void showPhotoChoiceDialog(final Activity activity, final int addOneRequestType, final int addAllRequestType) {
		// Unlike buildPhotoDialog, this shows the dialog at once, clears flagPending, and passes
		// addAllRequestType again as the gallery listener's last argument where buildPhotoDialog
		// passes 0.
		View myView = LayoutInflater.from(activity).inflate(R.layout.dialog_photo, null, true);
		Dialog myDialog = new Dialog(activity, R.style.selectorDialog);
		myDialog.setContentView(myView);

		this.adjustDialogBottom(activity, myDialog);

		myDialog.show();
		this.flagPending = false;
		myView.findViewById(R.id.layout_photo_capture).setOnClickListener(new TakePhotoClickListener(this, activity, addOneRequestType, myDialog));
		myView.findViewById(R.id.layout_photo_from_album).setOnClickListener(
				new PickFromGalleryClickListener(this, activity, addAllRequestType, addOneRequestType, myDialog, addAllRequestType));
		myView.findViewById(R.id.dialog_list_cancel).setOnClickListener(new CancelPhotoDialogListener(this, myDialog));
	}

	public void fillLinkedView(Activity context, MyLinkedView myLinkedView, List<String> mlabel, int maxLines) {
		// Plain labels: no style resources and no trailing input slot.
		fillLinkedViewWithStyles(context, myLinkedView, mlabel, maxLines, null, false);
	}

	/**
	 * 填充linkedview <br>
	 * 带有 选择 自定义标签部分的 label
	 */
	public void fillLinkedViewWithStyles(final Activity context, MyLinkedView myLinkedView, List<String> mlabel, int maxLines, final int[] selfTags,
			boolean isEdit) {

		// Offsets use 12dp and spacing 15dp; removeAllViews runs first so repeated calls replace
		// the items rather than append to them.
		int paddingH = DeviceInfoUtils.dip2px(context, 12.0F);
		int paddingV = DeviceInfoUtils.dip2px(context, 15.0F);
		myLinkedView.removeAllViews();
		myLinkedView.topOffset = paddingH;
		myLinkedView.bottomOffset = paddingH;
		myLinkedView.setSpacing(paddingV, paddingH);
		myLinkedView.setMaxLines(maxLines);
		int num = 0;

		// A null label list leaves the view empty even in edit mode. With isEdit one slot past the
		// last label becomes the input button, e.g. three labels give slots 0 to 2 for labels and
		// slot 3 for the button.
		if (mlabel != null) {

			num = mlabel.size();
			if (isEdit) {
				num++;
			}

			for (int i = 0; i < num; i++) {
				View mView = LayoutInflater.from(context).inflate(R.layout.item_superbg, null);
				TextView mText = (TextView) mView.findViewById(R.id.text_card_superbg);
				ImageView delImageView = (ImageView) mView.findViewById(R.id.image_card_superbg_delete);
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				display.getMetrics(dm);
				// Every tag is capped at the screen width less 54dp, and the first styled tag is
				// stretched to exactly that width.
				mText.setMaxWidth(dm.widthPixels - DeviceInfoUtils.dip2px(context, 54.0F));

				// selfTags needs two entries once there is more than one slot: index 0 styles the
				// first slot and index 1 every later one.
				if (null != selfTags) {
					if (i == 0) {
						ViewGroup.LayoutParams params = mText.getLayoutParams();
						params.width = dm.widthPixels - DeviceInfoUtils.dip2px(context, 54.0F);
						mText.setLayoutParams(params);
						mView.setBackgroundResource(selfTags[0]);
					} else {
						mView.setBackgroundResource(selfTags[1]);
					}
					mText.setTextColor(context.getResources().getColor(R.color.text_color_black));
				}

				delImageView.setVisibility(View.GONE);
				if (i < mlabel.size()) {
					// Labels failing isValidString are not added, so the shown views can skip
					// indices.
					if (isValidString(mlabel.get(i))) {
						mText.setText(mlabel.get(i));

						// Without selfTags the tag is the text before the first space, e.g. "Java
						// 5" is tagged "Java"; with selfTags the tag is the slot index instead.
						String pyName = mlabel.get(i);
						if (pyName.contains(" ")) {
							pyName = pyName.substring(0, pyName.indexOf(" "));
						}
						if (null == selfTags) {
							mView.setTag(pyName);
						} else {
							mView.setTag(i);
						}

						myLinkedView.addView(mView);
						mView.setOnClickListener(new StyledTagClickListener(this, selfTags, context));
					}
				} else {
					// The input slot gets its click listener on the text view, not on the whole
					// item view.
					mView.setBackgroundResource(R.drawable.shape_button_corner_normal_gray);
					mText.setText(context.getString(R.string.tag_input));
					mText.setTextColor(context.getResources().getColor(R.color.common_gray_normal));
					mText.setOnClickListener(new AddImpressionClickListener(this, context, selfTags));

					myLinkedView.addView(mView);
				}
			}

			myLinkedView.getViewTreeObserver().addOnGlobalLayoutListener(new StyledTagsHeightListener(this, myLinkedView));
		}

	}

	/**
	 * 使dialog宽度与屏幕相同并显示在底部
	 * 
	 * @param mAcitvity
	 * @param dialog
	 */
	public void adjustDialogBottom(Context mAcitvity, Dialog dialog) {
		// Uses the full pixel width of the default display and gravity BOTTOM;
		// onWindowAttributesChanged applies the changed attributes to the dialog window. This
		// class calls it before show.
		WindowManager windowManager = (WindowManager) mAcitvity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = width;
		layoutParams.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(layoutParams);
	}

	public void sendImpression(final Context mContext, final BaseActivity activity, final int type, final SuperCardFirstResult.ImpressionList item,
			final int position) {

		RequestVo requestVo = new RequestVo();
		// Sends item.id and the action type to the impression endpoint; ImpressionCallback
		// receives the same type, item and position.
		requestVo.requestUrl = URLs.tempBase + "impression";

		HashMap<String, Object> fileKeys = new HashMap<String, Object>();

		fileKeys.put("apptoken", StringUtils.getAppToken(mContext));
		fileKeys.put("uid", StringUtils.getUid(mContext));
		fileKeys.put("id", item.id);
		fileKeys.put("type", type);
		fileKeys.put("client_info", RequestVo.getClientInfos());

		requestVo.requestDataMap = fileKeys;

		activity.requestData(requestVo, new ImpressionCallback(this, type, item, activity, position));
	}

	/**
	 * 设置黑名单
	 * 
	 * @param activity
	 * @param targetUid
	 * @param shieldType
	 *            0添加 1删除
	 */
	public void updateBlacklist(final Context mContext, BaseActivity activity, final String targetUid, final int shieldType) {

		RequestVo requestVo = new RequestVo();
		// shieldType flag 0添加 1删除
		if (shieldType == 0) {
			requestVo.requestUrl = URLs.tempBase + "addblacklist";
		} else if (shieldType == 1) {
			requestVo.requestUrl = URLs.tempBase + "delblacklist";
		}

		HashMap<String, Object> fileKeys = new HashMap<String, Object>();
		fileKeys.put("apptoken", StringUtils.getAppToken(mContext));
		fileKeys.put("uid", StringUtils.getUid(mContext));
		fileKeys.put("target", targetUid);
		fileKeys.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = fileKeys;
		activity.requestData(requestVo, new BlacklistCallback(this, mContext, targetUid, shieldType, activity));
	}

	/**
	 * 赞同
	 * 
	 * @param type
	 *            1印象 2动态 4该用户
	 */
	public void sendApproval(final Context mContext, BaseActivity activity, final String objid, int type, final int num, final String isAgree,
			final TextView value1, final TextView value2, final int position) {

		RequestVo requestVo = new RequestVo();
		HashMap<String, Object> fileKeys = new HashMap<String, Object>();
		// 该用户
		if (type == 4) {
			requestVo.requestUrl = URLs.tempBase + "userapproval";
			fileKeys.put("target", objid);
		}
		// 动态
		else if (type == 2) {
			requestVo.requestUrl = URLs.tempBase + "feedapproval";
			fileKeys.put("tid", objid);
			fileKeys.put("type", num);
		}
		// 印象
		else if (type == 1) {
			requestVo.requestUrl = URLs.tempBase + "impression";
			fileKeys.put("id", objid);
			fileKeys.put("type", num);
		}

		// Token and uid here come from activity, not from mContext.
		fileKeys.put("apptoken", StringUtils.getAppToken(activity));
		fileKeys.put("uid", StringUtils.getUid(activity));
		fileKeys.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = fileKeys;

		activity.requestData(requestVo, new ApprovalCallback(this, num, value1, value2, position, mContext));
	}

	/**
	 * 编辑卡片的单个字段
	 */
	public void editCardField(final Context context, final BaseActivity activity, final String key, final Object value) {
		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		// Wraps the single pair in lists so it follows the editCardFields path with mode 0.
		keys.add(key);
		values.add(value);

		editCardFields(context, activity, keys, values);
	}

	/**
	 * 设置备注或星标
	 * 
	 * @param activity
	 * @param targetUid
	 * @param flag
	 *            1备注2星标
	 */
	public void setRemarkOrStar(final Context mContext, BaseActivity activity, final String targetUid, final String value, final int flag) {

		RequestVo requestVo = new RequestVo();
		HashMap<String, Object> fileKeys = new HashMap<String, Object>();

		// For flag 2, value is the current star state as an integer string and the opposite is
		// sent: "0" sends star 1, any other number sends 0. A non-numeric value makes
		// Integer.parseInt throw NumberFormatException before any request.
		if (flag == 1) {
			requestVo.requestUrl = URLs.tempBase + "setremark";
			fileKeys.put("remark", value);
		} else if (flag == 2) {
			requestVo.requestUrl = URLs.tempBase + "setstar";
			int starParamInt = Integer.parseInt(value);

			fileKeys.put("star", starParamInt == 0 ? 1 : 0);
		}

		fileKeys.put("apptoken", StringUtils.getAppToken(mContext));
		fileKeys.put("uid", StringUtils.getUid(mContext));
		fileKeys.put("target", targetUid);
		fileKeys.put("client_info", RequestVo.getClientInfos());

		requestVo.requestDataMap = fileKeys;

		activity.requestData(requestVo, new RemarkOrStarCallback(this, flag, activity, mContext, targetUid, value));
	}

	/**
	 * 编辑卡片
	 */
	public void editCardFields(final Context context, final BaseActivity activity, final List<String> keys, final List<Object> values) {
		editCardFieldsWithMode(context, activity, keys, values, 0);
	}

	/**
	 * 编辑卡片
	 */
	public void editCardFieldsWithMode(final Context context, final BaseActivity activity, final List<String> keys, final List<Object> values, final int mode) {

		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "editcard";

		HashMap<String, Object> fileKeys = new HashMap<String, Object>();

		// apptoken and uid go in first, so a key in keys with the same name replaces them;
		// client_info is put last and always keeps its own value.
		fileKeys.put("apptoken", StringUtils.getAppToken(context));
		fileKeys.put("uid", StringUtils.getUid(context));
		// Pairs are added only when both lists are non-null and the same size; otherwise the
		// request carries no card fields. For example keys ["name","post"] with values ["A","B"]
		// put name=A and post=B.
		if (keys != null && values != null && keys.size() == values.size()) {
			for (int i = 0; i < keys.size(); i++) {
				fileKeys.put(keys.get(i), values.get(i));
			}
		}
		fileKeys.put("client_info", RequestVo.getClientInfos());

		requestVo.requestDataMap = fileKeys;

		activity.requestData(requestVo, new SaveCardCallback(this, activity, mode, context, values));
	}

	/**
	 * 填充标记
	 * 
	 * @param context
	 * @param myLinkedView
	 * @param mlabel
	 */

	public void showSearchTags(Context context, MyLinkedView myLinkedView, List<SearchTagBean.TagDetailBean> mlabel) {
		// -1 leaves the line limit of myLinkedView as it is.
		showSearchTagsWithLimit(context, myLinkedView, mlabel, -1);
	}

	public void showSearchTagsWithLimit(Context context, MyLinkedView myLinkedView, List<SearchTagBean.TagDetailBean> mlabel, int maxLines) {
		myLinkedView.removeAllViews();

		int paddingH = DeviceInfoUtils.dip2px(context, 12.0F);
		int paddingV = DeviceInfoUtils.dip2px(context, 15.0F);
		// A one-line view gets no top offset, and maxLines of 0 or less skips setMaxLines.
		if (maxLines != 1) {
			myLinkedView.topOffset = paddingH;
		}
		myLinkedView.bottomOffset = paddingH;
		myLinkedView.setSpacing(paddingV, paddingH);
		if (maxLines > 0) {
			myLinkedView.setMaxLines(maxLines);
		}

		// The view was already cleared above, so an empty or null list leaves it empty.
		if (mlabel == null || mlabel.size() == 0) {
			return;
		}
		for (int i = 0; i < mlabel.size(); i++) {
			int mPosition = i;
			SearchTagBean.TagDetailBean tBean = mlabel.get(mPosition);

			View mView = LayoutInflater.from(context).inflate(R.layout.item_superbg, null);
			TextView mText = (TextView) mView.findViewById(R.id.text_card_superbg);
			ImageView delImageView = (ImageView) mView.findViewById(R.id.image_card_superbg_delete);

			// colored 1 switches the background; other values keep the layout's default.
			if (tBean.colored == 1) {
				mView.setBackgroundResource(R.drawable.shape_button_corner_normal_colored);
			}

			// When an icon URL exists it is loaded by FrescoImageHelper.getAvatar into the item's
			// image view and the text gets 9dp left padding; otherwise that image is hidden.
			if (tBean.icon == null || tBean.icon.equals("")) {
				delImageView.setVisibility(View.GONE);
			} else {
				mText.setPadding(DeviceInfoUtils.dip2px(context, 9.0F), 0, 0, 0);
				FrescoImageHelper.getAvatar(tBean.icon, delImageView);
			}

			// Tags whose name fails isValidString are not added; the name itself is stored as the
			// view tag.
			if (isValidString(tBean.name)) {
				mText.setText(tBean.name);
				mView.setTag(mlabel.get(mPosition).name);
				myLinkedView.addView(mView);

				mView.setOnClickListener(new SearchTagClickListener(this, context));
			}
		}
		myLinkedView.getViewTreeObserver().addOnGlobalLayoutListener(new SearchTagsHeightListener(this, myLinkedView));
	}

	public void dialPhone(Context context, String phoneNumer) {
		// ACTION_DIAL opens the dialer with the number filled in without placing the call, so no
		// call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumer));
		context.startActivity(intent);
	}

	/**
	 * 裁剪图片
	 */
	public void cropImage(Uri uri, Activity activity, int type, float ratio) {
		// A null uri does nothing. The source goes as a string extra and the output URI from
		// createTempImageUri as EXTRA_OUTPUT; the result returns with request code type.
		if (uri != null) {
			Intent intent = new Intent(activity, CropNewActivity.class);
			intent.putExtra("uri", uri.toString());
			Uri outUri = createTempImageUri(uri, activity);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
			intent.putExtra("ratio", ratio);
			activity.startActivityForResult(intent, type);
		}
	}

	public void addLengthLimit(EditText editText, int maxLenth) {
		// maxLine 0 means no line limit.
		addLengthWatcher(editText, maxLenth, 0);
	}

	/**
	 * 
	 * @param editText
	 * @param maxLenth
	 * @param maxLine
	 *            最大行数
	 */
	public void addLengthWatcher(EditText editText, int maxLenth, int maxLine) {
		// Each call adds another watcher; the EditText keeps the earlier ones.
		editText.addTextChangedListener(new InfoMethod.SpecialCharFilterTextWatcher(editText, maxLine, maxLenth));
	}

	public void loadCircleMembers(final BaseActivity context, String uid) {
		// The progress dialog is shown before the request is queued.
		context.showProgressDialog();
		context.requestData(circleMemberRequest(context, uid), new MemberListCallback(this, context, uid));
	}

	/** getcirclemember: 圈子 gid 的全部成员 */
	private RequestVo circleMemberRequest(Context context, String gid) {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "getcirclemember";

		HashMap<String, Object> fileKeys = new HashMap<String, Object>();
		fileKeys.put("apptoken", StringUtils.getAppToken(context));
		fileKeys.put("uid", StringUtils.getUid(context));
		fileKeys.put("gid", gid);
		fileKeys.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = fileKeys;
		return requestVo;
	}

	public Dialog buildPhotoDialog(final Activity activity, final int addOneRequestType, final int addAllRequestType) {
		// The dialog is returned without being shown. The gallery listener gets 0 as its last
		// argument, where showPhotoChoiceDialog passes addAllRequestType.
		View myView = LayoutInflater.from(activity).inflate(R.layout.dialog_photo, null);
		Dialog myDialog = new Dialog(activity, R.style.selectorDialog);
		myDialog.setContentView(myView);

		this.adjustDialogBottom(activity, myDialog);

		myView.findViewById(R.id.layout_photo_capture).setOnClickListener(new TakePhotoClickListener(this, activity, addOneRequestType, myDialog));
		myView.findViewById(R.id.layout_photo_from_album).setOnClickListener(
				new PickFromGalleryClickListener(this, activity, addAllRequestType, addOneRequestType, myDialog, 0));

		myView.findViewById(R.id.dialog_list_cancel).setOnClickListener(new CancelPhotoDialogListener(this, myDialog));

		return myDialog;
	}

	/**
	 * 将数据通过管道拆开并存入
	 */
	public ArrayList<String> splitPipeValues(String str) {
		// null or "" gives an empty list.
		ArrayList<String> result = new ArrayList<String>();

		if (str == null || str.length() == 0) {
			return result;
		}

		// Only leading spaces are removed; entries keep their own spaces, so "a | b" yields "a "
		// and " b".
		while (str.startsWith(" ")) {
			str = str.substring(1);
		}
		String[] datas = null;
		// split takes a regex, so the pipe is escaped. For example " a||null|b" splits into
		// ["a","","null","b"] and keeps only "a" and "b", since blank and "null" fail
		// isValidString.
		if (str.contains("|")) {

			datas = str.split("\\|");
		} else {
			datas = new String[] { str };
		}
		if (datas != null && datas.length != 0) {
			for (int i = 0; i < datas.length; i++) {
				if (isValidString(datas[i])) {
					result.add(datas[i]);
				}
			}
		} else {
			return result;
		}
		return result;
	}

	/**
	 * 在拍照前请检查Camara权限
	 * 
	 * @param activity
	 * @param requestType
	 */
	public void requestCameraPermission(final Activity activity, final int requestType) {
		// Only a BaseActivity can request permissions here; for any other activity nothing
		// happens. CameraPermissionCallback receives the permission list, activity and
		// requestType.
		if (activity instanceof BaseActivity) {
			ArrayList<String> permissions = new ArrayList<String>();
			permissions.add(android.Manifest.permission.CAMERA);
			((BaseActivity) activity).requestPermissions(new CameraPermissionCallback(this, permissions, activity, requestType));
		}
	}

	public void fillPlainTags(Context context, MyLinkedView myLinkedView, List<String> tags) {
		// Clears before the empty check, so a null or empty list still empties the view. Unlike
		// the other fillers it sets no spacing or line limit.
		myLinkedView.removeAllViews();
		if (tags == null || tags.size() == 0) {
			return;
		}
		View mView;
		TextView mText;
		ImageView delImageView;
		int paddingH = DeviceInfoUtils.dip2px(context, 12.0F);
		int paddingV = DeviceInfoUtils.dip2px(context, 15.0F);
		myLinkedView.topOffset = paddingH;
		myLinkedView.bottomOffset = paddingH;
		for (int i = 0; i < tags.size(); i++) {
			String mli = tags.get(i);
			mView = LayoutInflater.from(context).inflate(R.layout.item_superbg, null);
			mText = (TextView) mView.findViewById(R.id.text_card_superbg);
			delImageView = (ImageView) mView.findViewById(R.id.image_card_superbg_delete);
			delImageView.setVisibility(View.GONE);
			if (isValidString(mli)) {
				mText.setText(mli);
				// Color 0 is fully transparent, so plain tags show text with no background.
				mView.setBackgroundColor(0);
				mView.setTag(tags.get(i));
				myLinkedView.addView(mView);

				mView.setOnClickListener(new PlainTagClickListener(this, context));
			}
		}
		myLinkedView.getViewTreeObserver().addOnGlobalLayoutListener(new PlainTagsHeightListener(this, myLinkedView));
	}

	/**
	 * 公司简介：去掉空行
	 */
	public static String formatIntro(String intro) {
		// The regex replaces each run of whitespace ending in a newline with one newline, then
		// trim removes the edges: "a \n\n  \nb" becomes "a\nb", and null gives "".
		return nullToEmpty(intro).replaceAll("(\\s*\\n)+", "\n").trim();
	}

	/**
	 * 禁止输入空格
	 */
	public void setFilterBlanck(EditText editText) {
		// setFilters replaces the whole filter array, so any filter set earlier, such as a
		// maxLength from the layout, is dropped.
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Returning null keeps the typed text as it is; otherwise the same text without
				// U+0020 spaces is inserted. Tabs and other whitespace pass through.
				String text = source.subSequence(start, end).toString();
				return text.contains(" ") ? text.replace(" ", "") : null;
			}
		} });
	}

	/**
	 * 打开相册多选页，结果返回 999
	 */
	public void openGarreryList(Activity activity) {
		// Opens the list with extra_selcount 1 and extra_sel_jump_pages 1.
		activity.startActivityForResult(new Intent(activity, LocalImageListTableActivity.class).putExtra("extra_selcount", 1)
				.putExtra("extra_sel_jump_pages", 1), 999);
	}

	/**
	 * 拍照（99）或相册（999）选取图片；关闭后页面可再次打开
	 */
	public void showDialog(final Activity activity, final BaseActivity baseActivity) {
		View myView = LayoutInflater.from(activity).inflate(R.layout.dialog_photo, null);
		final Dialog myDialog = new Dialog(activity, R.style.selectorDialog);
		myDialog.setContentView(myView);
		this.adjustDialogBottom(activity, myDialog);
		// Capture uses request type 99; the gallery item opens openGarreryList and then dismisses.
		myView.findViewById(R.id.layout_photo_capture).setOnClickListener(new TakePhotoClickListener(this, activity, 99, myDialog));
		myView.findViewById(R.id.layout_photo_from_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGarreryList(activity);
				myDialog.dismiss();
			}
		});
		myView.findViewById(R.id.dialog_list_cancel).setOnClickListener(new CancelPhotoDialogListener(this, myDialog));
		// iscanclick is set true on any dismissal, whether from either option, cancel or the back
		// key.
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				baseActivity.iscanclick = true;
			}
		});
		myDialog.show();
	}

	/**
	 * 隐私设置已移到“隐私设置”页，提示用户前往
	 */
	public void setClickPrivacy(Context context, Activity activity, int type, int current) {
		View myView = LayoutInflater.from(context).inflate(R.layout.dialog_two, null);
		Dialog myDialog = new Dialog(context, R.style.selectorDialog);
		myDialog.setContentView(myView);
		((TextView) myView.findViewById(R.id.dialog_two_title)).setText("请到隐私设置中修改");
		// Both buttons get a listener holding the dialog so it can be closed from there.
		myView.findViewById(R.id.dialog_two_btn_sure).setOnClickListener(new OpenPrivacySettingsListener(activity, myDialog));
		myView.findViewById(R.id.dialog_two_btn_cancle).setOnClickListener(new ClosePrivacyDialogListener(myDialog));
		myDialog.show();
	}

	/**
	 * 旧版编辑页保存：changeJson 为改动的字段，记入 key；cardJson 为整张名片，存为本地名片；再提交 editcard
	 */
	public void savaChange(Context context, BaseActivity activity, String key, String changeJson, String cardJson) {
		// changeJson is stored under key before it is parsed, so it stays stored even when parsing
		// fails.
		FileUtils.SharePrefrenceUtil.put(context, key, changeJson);
		if (cardJson != null) {
			activity.saveSuperCardInfo(cardJson);
		}
		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		try {
			// Each top-level name and value of changeJson becomes one editcard field in the
			// iterator's order, e.g. {"post":"x","company":"y"} sends post and company.
			JSONObject json = new JSONObject(changeJson);
			Iterator<String> it = json.keys();
			while (it.hasNext()) {
				String name = it.next();
				keys.add(name);
				values.add(json.get(name));
			}
		} catch (JSONException e) {
			// A malformed changeJson ends here, after the preference and card JSON were saved, and
			// no editcard request goes out.
			e.printStackTrace();
			return;
		}
		editCardFields(context, activity, keys, values);
	}

	/**
	 * 定位是否可用（有位置且“附近”未关闭）；不可用时提示或引导去隐私设置
	 */
	public boolean showLocalSet(Activity activity) {
		// getLocalJingWei returns two doubles; both exactly 0 is treated as no location, with a
		// toast and false.
		double[] location = LocationUtils.getInstance(activity).getLocalJingWei();
		if (location[0] == 0 && location[1] == 0) {
			Toast.makeText(activity, activity.getString(R.string.square_no_location), Toast.LENGTH_LONG).show();
			return false;
		} else if (!isNearbyOpen(activity)) {
			// With a location but the nearby setting closed, a dialog offers to open it; false is
			// returned at once, before the user answers.
			View view = LayoutInflater.from(activity).inflate(R.layout.circle_update_success_dialog, null);
			TextView ok = (TextView) view.findViewById(R.id.update_circle_ma_ok);
			ok.setText(activity.getString(R.string.circle_open_local_set));
			((TextView) view.findViewById(R.id.update_circle_ma_msg)).setText(activity.getString(R.string.circle_no_local_set));
			Dialog dialog = new Dialog(activity, R.style.customDialog);
			ok.setOnClickListener(new OpenNearbyPrivacyListener(activity, dialog));
			view.findViewById(R.id.update_circle_ma_cancle).setOnClickListener(new CloseNearbyDialogListener(dialog));
			dialog.setContentView(view);
			dialog.show();
			return false;
		}
		return true;
	}

	/**
	 * 同 showLocalSet 的判断，不提示
	 */
	public boolean hasLocalSet(Activity activity) {
		double[] location = LocationUtils.getInstance(activity).getLocalJingWei();
		// Same two checks as showLocalSet without any toast or dialog.
		return !(location[0] == 0 && location[1] == 0) && isNearbyOpen(activity);
	}

	/**
	 * “附近”设置未关闭（偏好为 0 表示关闭）
	 */
	private boolean isNearbyOpen(Context context) {
		// The key is per user: uid followed by "pref_mine_around_newtag". The default -1 makes a
		// never-written preference count as open; only a stored 0 closes it. A stored non-Integer
		// value makes the cast throw ClassCastException.
		int local = (Integer) FileUtils.SharePrefrenceUtil.get(context, StringUtils.getUid(context) + "pref_mine_around_newtag",
				Integer.valueOf(-1));
		return local != 0;
	}

	/**
	 * 输入框有内容时显示清除按钮
	 */
	public class searchTextWatcher implements TextWatcher {
		private View clearView;

		public searchTextWatcher(View clearView) {
			this.clearView = clearView;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// GONE rather than INVISIBLE, so the clear button takes no space while the field is
			// empty.
			clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 报名提示（如“张三、李四等5人报名了”）中的名字显示为蓝色
	 */
	public void setBlueName(String text, TextView view, Context context) {
		SpannableString ss = new SpannableString(text);
		// The names end at "等", or at "报名" when there is no "等"; if neither is found end is -1 and
		// no span is set.
		int end = text.indexOf("等");
		if (end < 0) {
			end = text.indexOf("报名");
		}
		int start = 0;
		// Each name between "、" separators gets its own span: in "A、B等5人报名了" end is 3, i 1 is "、"
		// so span 0..1, then i 3 closes span 2..3. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
		for (int i = 0; i <= end; i++) {
			if (i == end || text.charAt(i) == '、') {
				if (i > start) {
					ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.link_color)), start, i, 33);
				}
				start = i + 1;
			}
		}
		view.setText(ss);
	}

	/** 本地成员表分页的起点, 每页20条 */
	public int sqlpage;
	/** getTotalMember 完成后为 true */
	public static volatile boolean over;
	/** getTotalMember 取到的第一页成员 */
	public static List<CircleDetail> mlist = new ArrayList<CircleDetail>();

	/**
	 * 拉取圈子全部成员存入本地成员表, mlist 放第一页, 无论成败最后置 over
	 */
	public void getTotalMember(final Context context, BaseActivity activity, final String cid) {
		activity.requestData(circleMemberRequest(context, cid), new BaseActivity.DataCallback<String>() {
			@Override
			public void onResult(String data, boolean cache) {
				// mlist is reset before the result is checked, so a failed parse leaves an empty
				// list rather than the previous one.
				BeanResult result = com.sollazo.business.utils.GsonUtils.fromJson(data, BeanResult.class);
				mlist = new ArrayList<CircleDetail>();
				if (result != null && result.mlist != null) {
					// The member table for cid is emptied and refilled with the full server list,
					// then mlist reads back its first 20 rows through getLocalMember.
					FinalDBDemai db = new FinalDBDemai(context, "demaiThree.db");
					db.delete(StringUtils.getCircleMemberTableName(context, cid), null, null);
					db.insertList(result.mlist, StringUtils.getCircleMemberTableName(context, cid));
					mlist = getLocalMember(context, cid, 0);
				}
				// over is set on every result, failed or not, and this method never sets it back
				// to false.
				over = true;
			}
		});
	}

	/** 本地成员表中从 offset 起的20个成员, 圈主、管理员在前 */
	public List<CircleDetail> getLocalMember(Context context, String cid, int offset) {
		// offset counts rows: 0 gives the first 20 by role ascending, 20 the next 20.
		return new FinalDBDemai(context, "demaiThree.db").queryList(CircleDetail.class, "select * from "
				+ StringUtils.getCircleMemberTableName(context, cid) + " order by role asc limit 20 offset " + offset,
				StringUtils.getCircleMemberTableName(context, cid));
	}

	/** 从本地成员表删除这些成员 */
	public void deleteMember(Context context, List<CircleDetail> members, String cid) {
		FinalDBDemai db = new FinalDBDemai(context, "demaiThree.db");
		// One parameterized delete per member by uid; an empty list deletes nothing.
		for (CircleDetail member : members) {
			db.delete(StringUtils.getCircleMemberTableName(context, cid), "uid = ?", new String[] { member.uid });
		}
	}

	/**
	 * Gson fills mlist from the JSON field of the same name; other fields of the response are
	 * ignored.
	 */
	public static class BeanResult {
		public List<CircleDetail> mlist;
	}

	/**
	 * 过滤表情等特殊字符，限制长度（按显示宽度，汉字计 1、英文计 0.5）与行数（maxLine 为 0 时不限）
	 */
	public static class SpecialCharFilterTextWatcher implements TextWatcher {
		private EditText editText;
		private int maxLine;
		private int maxLength;

		/**
		 * The two-argument form sets maxLine 0, so lines are not limited.
		 */
		public SpecialCharFilterTextWatcher(EditText editText, int maxLength) {
			this(editText, 0, maxLength);
		}

		public SpecialCharFilterTextWatcher(EditText editText, int maxLine, int maxLength) {
			this.editText = editText;
			this.maxLine = maxLine;
			this.maxLength = maxLength;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < text.length(); i++) {
				// Dropping every surrogate char removes all characters outside the Basic
				// Multilingual Plane, such as most emoji, both halves at once.
				if (!Character.isSurrogate(text.charAt(i))) {
					sb.append(text.charAt(i));
				}
			}
			String result = sb.toString();
			// split with limit -1 keeps trailing empty strings, so a final newline counts as a new
			// line. Each pass removes only the last line and the newline before it: with maxLine
			// 2, "a\nb\nc" has 3 lines and becomes "a\nb" (5 - 1 - 1 = 3 chars).
			if (maxLine > 0) {
				String[] lines = result.split("\n", -1);
				if (lines.length > maxLine) {
					result = result.substring(0, result.length() - lines[lines.length - 1].length() - 1);
				}
			}
			// maxLength counts CJK chars, so the width limit is maxLength * 2: maxLength 10 allows
			// 20 ASCII chars or 10 CJK chars, and truncateToWidth cuts to that.
			if (maxLength > 0 && getDisplayWidth(result) > maxLength * 2) {
				result = truncateToWidth(result, maxLength);
			}
			// setText fires this watcher again; the equality check stops that second pass, whose
			// text is already clean, from setting text once more. The cursor then goes to the end.
			if (!result.equals(text)) {
				editText.setText(result);
				editText.setSelection(result.length());
			}
		}
	}
}
