package com.sollazo.business.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.utils.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One permission request: the list to ask for, a per-permission result map, and the callback.
 * Subclasses implement onResult and may override onCancelled and onGoToSettings.
 */
public abstract class BaseActivity$PermissionRequestObj {
	List<String> permissions;

	/**
	 * Every permission starts as DENIED until marked granted. Duplicates in the list share one map
	 * entry.
	 */
	public BaseActivity$PermissionRequestObj(List<String> permissions) {
		this.permissions = permissions;
		for (String p : permissions) {
			permissionResults.put(p, PackageManager.PERMISSION_DENIED);
		}
	}

	void setPermissionGranted(String permission) {
		permissionResults.put(permission, PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Appends each non-granted permission to deniedPermissions without clearing it first, so a
	 * second call lists denials twice. deniedPermissions stays null when everything is granted.
	 */
	final boolean checkAllGranted() {
		boolean all = true;
		for (String pm : permissions) {
			if (permissionResults.get(pm) != PackageManager.PERMISSION_GRANTED) {
				if (deniedPermissions == null)
					deniedPermissions = new ArrayList<String>();
				deniedPermissions.add(pm);
				all = false;
				continue;
			}
		}
		return all;
	}

	public abstract void onResult(boolean all, List<String> permissions,
			BaseActivity$PermissionRequestObj self);

	List<String> deniedPermissions;
	public boolean requestCompleted = false;
	Map<String, Integer> permissionResults = new HashMap<String, Integer>();

	public int getPermissionCount() {
		return permissions.size();
	}

	public String getPermission(int index) {
		return permissions.get(index);
	}

	/**
	 * content names the permissions to enable and is placed into the HTML message. Back and
	 * outside taps cannot close the dialog; only its two buttons can.
	 */
	public void showPermissionDialog(Activity context, String content) {
		String permission = "请在<font color=#ff0000>设置</font>-<font color=#ff0000>应用</font>-<font color=#ff0000>"
				+ AppContext.getInstance().getResources().getString(
						R.string.app_name)
				+ "</font>-<font color=#ff0000>权限</font>中开启"
				+ content + "，否则将无法正常使用。";
		final Dialog dialog = new Dialog(context, R.style.NoBackGroundDialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_view_with_confim, null);
		TextView message = (TextView) layout.findViewById(R.id.dailog_message);
		message.setText(Html.fromHtml(permission));
		TextView cancelEdit = (TextView) layout.findViewById(2131428225);
		cancelEdit.setText("取消");
		TextView confirmEdit = (TextView) layout.findViewById(2131428227);
		confirmEdit.setText("去设置");
		BaseActivity$PermissionRequestObj$1 lt = new BaseActivity$PermissionRequestObj$1(this, dialog, context);
		layout.findViewById(R.id.cancel).setOnClickListener(lt);
		layout.findViewById(R.id.confirm).setOnClickListener(lt);
		dialog.setContentView(layout);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// The dialog is 75% of the screen width; on a 1080px screen that is 810px.
		attributes.width = (int) (DeviceInfoUtils
				.getScreenWidth(context) * 0.75);
		attributes.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(attributes);
		dialog.show();
	}

	public void onGoToSettings() {
	}

	public void onCancelled() {
	}
}
