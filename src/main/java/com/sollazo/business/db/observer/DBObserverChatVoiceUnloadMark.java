/*
 * Keeps a table of voice messages whose download is still pending, T_CHATVOICEUNLOADMARK, and
 * drains it in the background. When the observed content changes, onChange does two things: it
 * queues a pass for the ugid stored in preferences, if that ugid has pending rows, and then it
 * queues a pass over all of the current owner's rows. Each pass reads up to five rows and
 * downloads each voice into the cache directory with cacheVoiceFile. It deletes a row only once
 * its file is there. All passes and lookups share one static database handle and the static
 * countSql string.
 */
package com.sollazo.business.db.observer;

import android.database.ContentObserver;
import android.database.DatabaseUtils;
import android.os.Handler;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.db.DBChatVoiceUnloadMark;
import com.sollazo.business.common.ThreadPoolPriorityQueue;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.runnable.PriorityRunnable;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.UIUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DBObserverChatVoiceUnloadMark extends ContentObserver {

	/**
	 * The single shared observer, built on the UI handler; the constructor only passes the handler
	 * on, so it does not depend on countSql or database, which are initialised after it.
	 */
	private static DBObserverChatVoiceUnloadMark instance = new DBObserverChatVoiceUnloadMark(UIUtils.getHandler());
    
      /**
       * Built once when the class loads, so it keeps the uid that UIUtils.getUid returned at that
       * moment, while the queries in scheduleUnload read the uid afresh on each pass.
       */
      static String countSql =
      "select count(*) from T_CHATVOICEUNLOADMARK where ownerId = "
      + UIUtils.getUid(); // 未下载语音记录的条数

    // 获取数据库的一个实例对象
    static FinalDBDemai database = new FinalDBDemai(UIUtils.getContext(), "demaiOne.db");
    private Handler handler = null;

    public DBObserverChatVoiceUnloadMark(Handler handler) {
        super(handler);
        this.handler = handler;
    }
   
    public static DBObserverChatVoiceUnloadMark getInstance() {
        return instance;
    }
    /**
     * 删除文件
     * 
     * @param file
     */
    protected static void deleteFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

    /**
     * 下载指定ugid下未下载成功的语音
     * 
     */
    public static void unloadMarks(final String ugid) {
    	// When no user is logged in, nothing is queued and the marks stay for a later call.
    	if(((AppContext) UIUtils.getContext()).isLogin()) {
    	    ThreadPoolPriorityQueue.execute(new PriorityRunnable(1) {		 
                @Override
                public void run() {
                    // Each pass fetches at most five marks and repeats while this ugid still has
                    // any left and the pass removed at least one, so a voice that keeps failing
                    // does not spin the loop.
                    boolean removed;
                    do {
                        removed = false;
                        String sql="select * from T_CHATVOICEUNLOADMARK where ownerId = "+UIUtils.getUid()+" and ugid = "+DatabaseUtils.sqlEscapeString(ugid)+" limit 0,5";
                        List<DBChatVoiceUnloadMark> list = database.queryList(DBChatVoiceUnloadMark.class,
                                sql, "T_CHATVOICEUNLOADMARK");
                        if (list == null  || list.size() <= 0) {
                            // 没有待下载的记录
                        } else {
                            //遍历
                            for (int i = 0; i < list.size(); i++) {
                            	DBChatVoiceUnloadMark mark = list.get(i);
                                String tempPath = cacheVoiceFile(mark.getDuri());
                                if (!"".equals(tempPath)) {
                                	// A row is deleted only after its file exists in the cache; a
                                	// failed download leaves the row for a later pass.
                                	deleteUnloadMark(mark.getUgid(),mark.getChatid());
                                	removed = true;
                                }
                            }
                        }
                    } while (removed && database.queryForLong(buildCountSql(ugid),
                            "T_CHATVOICEUNLOADMARK") > 0);
                }
            });
    	}
    }

    /**
     * 删除数据库未下载语音记录
     * 
     * @param ugid
     * @param chatid
     */
    public static void deleteUnloadMark(String ugid, String chatid) {
        // Values go in as bound arguments, so ugid and chatid need no escaping here, unlike the
        // SQL strings built by concatenation.
        database.delete("T_CHATVOICEUNLOADMARK", "ownerId = ? and ugid = ? and chatid = ? ",
                new String[] { UIUtils.getUid(), ugid, chatid });
    }

    /**
     * 生成查询count sql 根据ugid确定查询条件
     */
    public static String buildCountSql(String ugid) {
    	// The shared countSql field is left untouched, so the loop in scheduleUnload keeps
    	// counting every row of the owner.
    	return "select count(*) from T_CHATVOICEUNLOADMARK where ownerId = "
                + UIUtils.getUid() + " and ugid = " + DatabaseUtils.sqlEscapeString(ugid);
    }

    /**
     * Returns the cache path for duri, or an empty string when the download fails. A file already
     * present counts as downloaded and no request is made.
     */
    public static String cacheVoiceFile(String duri) {
        String tempPath = FileUtils.getCacheDir().getAbsolutePath() + File.separator
                + FileUtils.getFileName(duri);
        File tempFile = new File(tempPath);
        if (!tempFile.exists()) {
            try {
                URL url = new URL(duri);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setRequestMethod("GET");
                // A read that stalls for more than 5000 ms throws and ends in the catch below.
                conn.setReadTimeout(5000);
                FileUtils.writeFile(tempPath, conn.getInputStream());
            } catch (Exception e) {
                e.printStackTrace();
                // Removes any partly written file so that a later call does not take it for a
                // finished download.
                deleteFile(tempFile);
                tempPath = "";
            }
        }
        return tempPath;
    }

    /**
     * Drains every pending mark of the current owner in batches of up to five, repeating while
     * countSql still reports rows and a pass removed at least one.
     */
    private static void scheduleUnload() {
        ThreadPoolPriorityQueue.execute(new PriorityRunnable(10) {	 
            @Override
            public void run() {
                boolean removed;
                do {
                    removed = false;
                    String sql="select * from T_CHATVOICEUNLOADMARK where ownerId = "+UIUtils.getUid()+" limit 0,5";
                    List<DBChatVoiceUnloadMark> list = database.queryList(DBChatVoiceUnloadMark.class,
                            sql, "T_CHATVOICEUNLOADMARK");
                    if (list == null || list.size() <= 0) {
                        // 没有待下载的记录
                    } else {
                        // 遍历
                        for (int i = 0; i < list.size(); i++) {
                        	DBChatVoiceUnloadMark mark = list.get(i);
                            String tempPath = cacheVoiceFile(mark.getDuri());
                            if (!"".equals(tempPath)) {
                            	deleteUnloadMark(mark.getUgid(),mark.getChatid());
                            	removed = true;
                            }
                        }
                    }
                } while (removed && database.queryForLong(countSql, "T_CHATVOICEUNLOADMARK") > 0);
            }
        });
    }
	@Override
	public void onChange(boolean selfChange) {
		if(((AppContext) UIUtils.getContext()).isLogin()) {
        	// The ugid of the chat saved under this preference key; an empty value skips the
        	// per-chat pass.
        	String curChatItemUgid = UIUtils.getPreference("pref_chat_item_ugid_for_voice", "");
        	if(!"".equals(curChatItemUgid)) {
        		if(database.queryForLong(buildCountSql(curChatItemUgid), "T_CHATVOICEUNLOADMARK") > 0) {
            		unloadMarks(curChatItemUgid);
            	}
        	}
            // Queued whether or not the per-chat pass ran, with priority 10, against 1 for that
            // pass.
            scheduleUnload();
        }
	}
}
