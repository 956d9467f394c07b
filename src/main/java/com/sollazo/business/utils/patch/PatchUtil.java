/*
 * Downloads a hot patch into the patch directory and hands it to the app's patch manager.
 * downloadPatch sends the last applied patch name as a query parameter and writes the response to
 * a fixed temp file. On success the listener calls applyPatch, which extracts the real patch file
 * through JYPatch, resets the manager, adds the new file and stores its name. A failed download
 * empties the whole directory. The temp file path and the saved name are the state shared between
 * these steps.
 */
package com.sollazo.business.utils.patch;

import com.sollazo.business.AppContext;
import com.sollazo.business.config.Constants;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;

import java.io.File;

public class PatchUtil {

    public static void downloadPatch() {
        String patchDir = Constants.GFile.patchDir;
        File d = new File(patchDir);
        if (!d.exists()) d.mkdirs();

        // 准备好文件名参数
        String pname = getPatchFilename();

        // 准备出URL来
        String urlRoot =
                "https://"
                        + (Constants.debugEnabled ? "dev-api.example/upgradeandroid"
                        : "api.example/upgrade");
        // Before any patch has been applied the saved name is empty, so the URL then ends in
        // "filename=".
        String url = urlRoot + "?v=v" + "2.18" + "&filename="
                + pname;

        // 准备一个临时文件
        String tempName = patchDir + "jiyu.apatch.temp";
        File temp = new File(tempName);
        // A temp file left by an earlier run is removed before the download writes to the same
        // path.
        if (temp.exists()) temp.delete();

        // 下载文件
        HttpUtil.downloadFile(url, temp, new ApplyPatchOnDownload());
    }

    private static void savePatchFilename(String patchFilename) {
        new SharedPreferencesUtil(AppContext.getInstance()).putString(
                "patch_filename", patchFilename);
    }

    /**
     * 应用下载好的到本地的补丁包
     */
    static void applyPatch() {
        String patchDir = Constants.GFile.patchDir;
        File d = new File(patchDir);
        if (!d.exists()) d.mkdirs();

        String tempName = patchDir + "jiyu.apatch.temp";
        File temp = new File(tempName);
        if (temp.exists()) {
            // 获取补丁包文件名称
            JYPatch jyPatch = new JYPatch();
            // extractPatchName writes the payload file as a side effect; an empty result means the
            // temp file was malformed.
            String realPatchName = jyPatch.extractPatchName(tempName).trim();
            if (!StringUtils.isEmpty(realPatchName)) {
                // patchDir is joined to file names by plain concatenation, so it must end with a
                // separator. JYPatch writes next to the temp file, which is the same as patchDir +
                // name only under that rule.
                String finalPatchFile = patchDir + realPatchName;
                if (AppContext.getInstance().getPatchManager() != null) {
                    try {
                        // 如果是有补丁包的话
                        AppContext.getInstance().getPatchManager().removeAllPatch();
                        AppContext.getInstance()
                                .getPatchManager()
                                .init(Constants.debugEnabled
                                        + "2.18");
                        AppContext.getInstance().getPatchManager().addPatch(finalPatchFile);
                        // The name is saved only after addPatch returns. If any step throws, the
                        // old name stays saved and the next download request reports it.
                        savePatchFilename(realPatchName);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // A temp file that yields no name is deleted. One that yields a name is left in
                // place and is removed at the start of the next download.
                temp.delete();
            }
        }

    }

    /**
     * 从本地保存的配置中获取已经下载的补丁包文件名
     */
    private static String getPatchFilename() {
        return new SharedPreferencesUtil(AppContext.getInstance()).getString(
                "patch_filename", "");
    }

    /**
     * 清空补丁包文件夹
     */
    static void clearPatchDir() {
        String patchDir = Constants.GFile.patchDir;
        File d = new File(patchDir);
        if (!d.exists()) d.mkdirs();
        // listFiles returns null on an I/O error or when the path is not a directory. Only direct
        // children are deleted, and a non-empty subdirectory remains because File.delete fails on
        // it.
        File[] chidlren = d.listFiles();
        if (chidlren != null && chidlren.length > 0) {
            for (File child : chidlren)
                child.delete();
        }
    }

    /**
     * Routes HttpUtil's download callbacks to applyPatch or clearPatchDir; it holds no state.
     */
    private static class ApplyPatchOnDownload implements HttpUtil.DownloadListener {

    	ApplyPatchOnDownload() {
    	}

    	// 下载成功的话,就应用下载的补丁包
    	@Override
    	public void onDownloadSuccess(String path) {
    		PatchUtil.applyPatch();
    	}

    	// 如果遇到错误, 那么删除所有补丁
    	@Override
    	public void onDownloadFailure(String result) {
    		PatchUtil.clearPatchDir();
    	}
    }
}
