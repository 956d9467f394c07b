package com.sollazo.business.config;

import android.os.Environment;

import java.io.File;

public final class Constants$Log {

    /**
     * Same path as Constants$GFile.crashDir: both resolve to "<root>/jiyu/crash/".
     */
    public static final String crashLogDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "crash" + File.separator);

    public static final String dogxDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "dogx" + File.separator);

}
