/*
 * Asks the backend whether the profession XML list has an update. If it does, the file is
 * downloaded to a temporary file and installed only when its MD5 matches the hash the server sent.
 * run does the check on the caller's thread and keeps the expected hash in rmd5. downloadFile
 * queues the download on ThreadPoolQueue, and that pool thread reads rmd5, so run must assign it
 * before calling downloadFile.
 */
package com.sollazo.business.task;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.config.Constants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.Identities;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MD5FileUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

/**
 * <pre>
 *     desc   : 行业xml更新
 * </pre>
 */
public class UpdateIndustryXmlTask implements Runnable {

	protected static final String TAG = "UpdateIndustryXmlTask";
	/**
	 * Each download assigns a new random value here.
	 */
	public int mThreadId = 0;
	public String rmd5 = "";
	public UpdateIndustryXmlTask mTask = null;
	private AppContext _mAppContext;

	public UpdateIndustryXmlTask(AppContext appContext) {
		_mAppContext = appContext;
		mTask = this;
	}

	@Override
	public void run() {
		try {
			User user = _mAppContext.getLoginInfo();
			RequestVo vo = new RequestVo();
			vo.requestUrl = "http://api.backend-host.example/api";

			RequestVo.RequestJsonFactory rjFactory = new RequestVo.RequestJsonFactory();
			rjFactory.setMethod("ProfessionUpdate");

			Object[] params = new Object[] { "6.0",
					Constants.APP, _mAppContext.getDeviceInfo().mIMEI,
					"android", user.getToken(), user.getUid() };

			rjFactory.setParams(params);
			vo.requestJsonFactory = rjFactory;


			String result = (String) HttpUtil.postJsonFactory(vo);
			LogUtils.d("result:" + result);

			// Fields are read only from responses that BaseParser.checkRresult accepts. Otherwise
			// run ends with no download.
			if (BaseParser.checkRresult(result)) {

				String resObj = JSONUtils.getString(result, "result", "");
				boolean isupdate = JSONUtils.getBoolean(resObj, "isupdate",false);
				String durl = JSONUtils.getString(resObj, "durl", "");
				LogUtils.d("durl:" +durl);

				// Stored in a field because the pool thread started by downloadFile compares
				// against it after run has moved on.
				rmd5 = JSONUtils.getString(resObj, "md5", "");
				LogUtils.d(TAG, "rmd5:" + rmd5);

				// isupdate defaults to false when absent, so a response without it never triggers
				// a download.
				if (isupdate) {
					downloadFile(durl);
				}
			}

		} catch (JSONException e1) {
			LogUtils.d(TAG, e1.getMessage());
		}

	}

	public void downloadFile(final String url) {
		ThreadPoolQueue.execute(new Runnable() {
			@Override
			public void run() {
				if (_mAppContext.isNetworkConnected()) {
					LogUtils.d("downloadFile start :" + url);
					mThreadId = Identities.randomInt();
					File mkFile = new File(Constants.GFile.xmlDir);
					if (!mkFile.exists()) {// 判断文件夹是否存在，若不存在则新建一个文件夹
						// mkdir creates only the last directory level.
						mkFile.mkdir();
					}
					// 先下载到临时文件，md5效验通过后才替换原有的文件
					File mFile = new File(Constants.GFile.xmlDir,
							"professionlist.xml.tmp");
					// A leftover temporary file is removed before the new download is written to
					// the same path.
					if (mFile.exists()) {
						mFile.delete();
					}
					try {
						LogUtils.d("UpdateIndustryXmlTask下载配置文件成功downLoadFinish " + url);
						HttpClientDownLoadTask.downloadFile(mFile.getAbsolutePath(), url);

						String tmpMd5 = MD5FileUtil.getFileMD5String(mFile);

						// md5效验不通过，删除文件
						if (rmd5.equals(tmpMd5) == false) {
							if (mFile.exists()) {
								mFile.delete();
							}
						} else {
							// Only a verified file replaces professionlist.xml.
							mFile.renameTo(new File(Constants.GFile.xmlDir, "professionlist.xml"));
						}

						LogUtils.d("tmpMd5:" + tmpMd5);
						LogUtils.d("rmd5  :" + rmd5);

					} catch (IOException e) {
						LogUtils.d("下载配置文件失败 ");
						if (mFile.exists()) {
							mFile.delete();
						}
					}
					LogUtils.d("downloadFile end");
				}
			}
		});
	}
}
