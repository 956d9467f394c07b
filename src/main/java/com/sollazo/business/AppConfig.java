/*
 * Keeps key/value settings in a java.util.Properties file named config inside the app's private
 * directory from Context.getDir, through one shared instance. Every read goes through loadConfig,
 * which parses the file afresh on each call, and no values are cached between calls. setConfig and
 * removeConfig load the whole set, change it, and write all of it back with saveConfig. The class
 * also holds shared key names for other settings and a path on external storage.
 */
package com.sollazo.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
@SuppressLint("NewApi")
public class AppConfig {

    private static AppConfig appConfig;
    private Context context;

    /**
     * Creates the instance on first use and keeps only that first call's Context; the argument of
     * every later call is ignored.
     */
    public static AppConfig getInstance(Context context)
    {
        if (appConfig == null) {
            appConfig = new AppConfig();
            appConfig.context = context;
        }
        return appConfig;
    }

    private void saveConfig(Properties props) {
        FileOutputStream fos = null;
        try {
            // 把config建在（自定义）app_config的目录下
            File dirConf = context.getDir("config", Context.MODE_PRIVATE);
            File conf = new File(dirConf, "config");
            fos = new FileOutputStream(conf);

            // Overwrites the file with every current entry; with a null comment, store still
            // writes its timestamp header line.
            props.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // fos is still null if the directory or stream could not be opened, so close throws
            // here and that exception is dropped.
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    public String getConfig(String key) {
        Properties props = loadConfig();
        return (props != null) ? props.getProperty(key) : null;
    }

    /**
     * Returns an empty Properties rather than null when the file is missing or unreadable, because
     * every exception is swallowed.
     */
    public Properties loadConfig() {
        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            // 读取app_config目录下的config
            File dirConf = context.getDir("config", Context.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator+ "config");

            props.load(fis);
        } catch (Exception e) {
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    /**
     * A null key or value makes Properties.setProperty throw NullPointerException before anything
     * is written.
     */
    public void setConfig(String key,String value)
    {
        Properties props = loadConfig();
        props.setProperty(key, value);
        saveConfig(props);
    }
    
    /**
     * Absent keys are skipped quietly, and the file is rewritten even when nothing was removed.
     */
    public void removeConfig(String...key){
    	Properties props = loadConfig();
    	for(String k:key)
    		props.remove(k);
    	saveConfig(props);
    }
    
    public static String spConfigName = "sp_config";
    public static String currentCityKey = "current_city";
    public static String currentLocationKey = "current_location";
    public static String longLatKey = "long_lat";
    public static String serverVersionCodeKey = "serverVersionCode";
    
    /**
     * Built once when the class loads, and ends with a separator so file names can be appended
     * directly.
     */
    public static final String externalDir = Environment.getExternalStorageDirectory() + File.separator + "jiyu" + File.separator;
}
