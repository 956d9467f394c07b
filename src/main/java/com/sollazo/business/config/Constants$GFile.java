package com.sollazo.business.config;

import android.content.Context;
import android.os.Environment;

import com.sollazo.business.utils.StringUtils;

import java.io.File;

/**
 * The storage root is read once, when this class first loads, so later changes to it are not seen.
 * Absolute directories sit under "<root>/jiyu/".
 */
public final class Constants$GFile {
    /**
     * Each directory ends with File.separator, so a file name can be appended directly, e.g.
     * audioDir + "a.amr" gives "<root>/jiyu/audio/a.amr".
     */
    public static final String audioDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "audio" + File.separator);
    public static final String contactsDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "contacts" + File.separator);

    /**
     * Resolves to the same directory as Constants$Log.crashLogDir.
     */
    public static final String crashDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "crash" + File.separator);
    public static final String crashZipDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "crashzip" + File.separator);
    public static final String diskLruCacheDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "DiskLruCache" + File.separator);
    /**
     * Unlike the directories here, this has no trailing separator; add File.separator before
     * appending.
     */
    public static final String externalRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String gifDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "gif" + File.separator);

    public static final String httpDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "http" + File.separator);
    public static final String imageCacheDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "nostra13imgall" + File.separator);

    // relative path, without the external storage root
    public static final String opportunityDir = ("jiyu" + File.separator + "Opportunity" + File.separator);
    public static final String patchDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "patch" + File.separator);
    public static final String picassoCacheDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "picasso-cache" + File.separator);
    public static final String portraitDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "Portrait" + File.separator);
    public static final String shareImgDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "shareimg" + File.separator);
    public static final String timeoutCrashZipDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "timeout_crash_zip" + File.separator);
    public static final String timeoutDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "timeout" + File.separator);

    public static final String useTimeDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "usetime" + File.separator);
    public static final String xmlDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "xml" + File.separator);

    /**
     * Relative path with no storage root, e.g. "jiyu/URLs/<folder>/supercardinfo", with no
     * trailing slash.
     */
    public static String getSuperCardInfoPath(Context mContext) {
        return getUrlsPath(mContext) + "/" + "supercardinfo";
    }

    /**
     * Relative and uses "/" rather than File.separator; the last segment comes from
     * StringUtils.getUrlsFolderName(mContext).
     */
    public static String getUrlsPath(Context mContext) {
        return "jiyu/URLs/" + StringUtils.getUrlsFolderName(mContext);
    }
}
