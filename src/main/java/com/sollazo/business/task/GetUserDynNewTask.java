/*
 * Decides whether another user's dynamic changed since the logged-in user last saw it, and shows
 * or hides a marker ImageView to match. The main task looks up the T_USERSDYNAMICVIEW row keyed by
 * owner (login uid), uid and tid, and compares its stored time with the given time. When the times
 * differ it updates the row. It returns "1" to show the marker, or "0" or "" to hide it, and
 * onPostExecute applies that on the UI thread. InertUserDynNewTask inserts such a row only when
 * none exists.
 */
package com.sollazo.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.db.DBUsersDynamicView;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 获取用户动态是否最新
 */
public class GetUserDynNewTask extends AsyncTask<String, Integer, String> {
	private static final String TAG = "GetUserDynNewTask";

	/**
	 * Held weakly so the task does not keep the context alive. It is only checked for null before
	 * the query.
	 */
	private WeakReference<Context> _mContextReference = null;
	private FinalDBDemai _mDbDemaiDb3 = null;

	private ImageView _mImageView = null;

	private String uid = "", id = "",time="";

	public GetUserDynNewTask(ImageView _mImageView, Context context,
			FinalDBDemai dbDemaiDb3, String uid, String id,String time) {
		this._mContextReference = new WeakReference<Context>(context);
		this._mImageView = _mImageView;
		this._mDbDemaiDb3 = dbDemaiDb3;
		this.uid = uid;
		this.id = id;
		this.time=time;
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			Context context = _mContextReference.get();
			if (context == null) {
				// When the context is gone the task still returns "1", so onPostExecute makes the
				// marker visible.
				return "1";
			}
			if (!AppContext.getInstance().isLogin()) {
				// Not logged in yields "", which is not "1", so the marker is hidden.
				return "";
			}
			String[] whereNames = new String[] { "ownerId", "uid", "tid" };
			// The order of the values must match whereNames and the placeholders of the update
			// clause below.
			String[] whereValues = new String[] { AppContext.getInstance()
					.getLoginUid() + "", uid, id };

			List<DBUsersDynamicView> list = _mDbDemaiDb3.findByWhereValues(
					whereNames, whereValues, DBUsersDynamicView.class,
					"T_USERSDYNAMICVIEW", null, null);
			if (list != null && list.size() > 0) {
				DBUsersDynamicView mUsersDynamicView = list.get(0);
				String localTime = mUsersDynamicView.getTime();
				// Example: stored "100" and given "100" returns "0" (hidden). Given "120", the row
				// is rewritten to "120" and "1" is returned (shown). A later check with "120" then
				// hides the marker.
				if (time.equals(localTime)) {
					return "0";
				} else {
					mUsersDynamicView.setTime(time);
					String where = "ownerId=? and uid=? and tid=?";
					_mDbDemaiDb3.updateObject(
							"T_USERSDYNAMICVIEW", where,
							whereValues, mUsersDynamicView);
					return "1";
				}
			} else {
				// With no stored row the dynamic counts as new.
				return "1";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception falls through to "1", so a failed lookup shows the marker.
		return "1";
	}

	@Override
	protected void onPostExecute(String type) {
		super.onPostExecute(type);
		LogUtils.d(TAG, "type:" + type);
		// Every value other than "1" hides the image. That includes "0" and "".
		if (type.equals("1")) {
			_mImageView.setVisibility(View.VISIBLE);
		} else {
			_mImageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 插入用户动态信息表（仅在记录不存在时插入）
	 */
	public static class InertUserDynNewTask extends
			AsyncTask<String, Integer, String> {

		private WeakReference<Context> _mContextReference = null;
		private FinalDBDemai _mDbDemaiDb3 = null;
		private DBUsersDynamicView _mUsersDynamicView = null;

		/**
		 * The row passed in must carry uid and tid. The lookup's owner comes from the login uid,
		 * not from the object.
		 */
		public InertUserDynNewTask(Context context, FinalDBDemai dbDemaiDb3,
				DBUsersDynamicView mUsersDynamicView) {
			_mContextReference = new WeakReference<Context>(context);
			_mDbDemaiDb3 = dbDemaiDb3;
			_mUsersDynamicView = mUsersDynamicView;
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				String[] whereNames = new String[] { "ownerId", "uid", "tid" };
				String[] whereValues = new String[] {
						AppContext.getInstance().getLoginUid() + "",
						_mUsersDynamicView.getUid(),
						_mUsersDynamicView.getTid() };
				List<DBUsersDynamicView> list = _mDbDemaiDb3
						.findByWhereValues(whereNames, whereValues,
								DBUsersDynamicView.class,
								"T_USERSDYNAMICVIEW", null, null);
				// The row is inserted only when no match exists, so repeated calls add no
				// duplicates and leave an existing row's time untouched.
				if (list == null || list.size() <= 0) {
					_mDbDemaiDb3.insertObject(_mUsersDynamicView,
							"T_USERSDYNAMICVIEW");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String type) {
			super.onPostExecute(type);
		}
	}

}
