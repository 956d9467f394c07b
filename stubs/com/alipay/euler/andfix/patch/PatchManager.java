// Stand-in for AndFix's PatchManager: keeps the patch files it is given in the app's private "apatch" folder and
// drops them when the app version changes; it cannot hot-patch code here, so loading a patch only keeps its file.
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatchManager {

	private final File patchDir;
	private final SharedPreferences prefs;

	public PatchManager(Context context) {
		patchDir = new File(context.getFilesDir(), "apatch");
		prefs = context.getSharedPreferences("_andfix_", Context.MODE_PRIVATE);
	}

	public void init(String appVersion) {
		patchDir.mkdirs();
		if (!String.valueOf(appVersion).equals(prefs.getString("version", null))) {
			removeAllPatch();
			prefs.edit().putString("version", appVersion).apply();
		}
	}

	public void loadPatch() {
	}

	public void addPatch(String path) throws IOException {
		File src = new File(path);
		patchDir.mkdirs();
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(new File(patchDir, src.getName()));
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public void removeAllPatch() {
		File[] files = patchDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
