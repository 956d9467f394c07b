/*
 * Asks the app API whether the school list needs updating and, if it does, downloads the new list
 * on a pooled thread. run posts a SchoolUpdate request and reads isupdate, durl and md5 from the
 * response's result object. It stores the md5 in rmd5 before calling downloadFile. The background
 * runnable later checks the downloaded file's checksum against that field. JSON parsing errors are
 * only logged.
 */
package com.sollazo.business.task;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.RequestVo;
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

public class UpdateSchoolXmlTask implements Runnable {
	protected static final String TAG = "UpdateSchoolXmlTask";
	private AppContext _mAppContext;
	public int mThreadId = 0;
	public String rmd5 = "";
	public UpdateSchoolXmlTask mTask = null;

	public UpdateSchoolXmlTask(AppContext appContext) {
		_mAppContext = appContext;
		mTask = this;
	}

	@Override
	public void run() {
		try {
			_mAppContext.getLoginInfo();

			RequestVo vo = new RequestVo();
			vo.requestUrl = "http://api.service.example/appapi";
			RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
			jsonFactory.setMethod("SchoolUpdate");
			// Request parameters are positional: API version, app constant, device IMEI, then
			// platform name.
			Object[] params = { "6.0", Constants.APP,
					_mAppContext.getDeviceInfo().mIMEI, "android" };
			jsonFactory.setParams(params);
			vo.requestJsonFactory = jsonFactory;
			String result = (String) HttpUtil.postJsonFactory(vo);
			LogUtils.d("result:" + result);
			// Only a response that passes the shared result check is parsed; otherwise the task
			// ends without downloading.
			boolean isok = BaseParser.checkRresult(result);
			if (isok) {
				String resObj = JSONUtils.getString(result, "result", "");
				boolean isupdate = JSONUtils.getBoolean(resObj, "isupdate",
						false);
				String durl = JSONUtils.getString(resObj, "durl", "");
				LogUtils.d("durl:" + durl);
				// Kept in a field rather than a local because the download runnable runs later on
				// another thread and reads it there.
				rmd5 = JSONUtils.getString(resObj, "md5", "");
				LogUtils.d(TAG, "rmd5:" + rmd5);
				if (isupdate) {
					downloadFile(durl);
				}
			}
		} catch (JSONException e) {
			LogUtils.d(TAG, e.getMessage());
		}
	}

	public void downloadFile(final String url) {
		ThreadPoolQueue.execute(new Runnable() {
			@Override
			public void run() {
				// When the device is offline the download is skipped and not retried.
				if (_mAppContext.isNetworkConnected()) {
					LogUtils.d("downloadFile start :" + url);
					mThreadId = Identities.randomInt();
					File mkFile = new File(
							Constants.GFile.xmlDir);
					if (!mkFile.exists()) {
						// mkdir creates only the last directory level, so the parent of xmlDir
						// must already exist for this to succeed.
						mkFile.mkdir();
					}
					// downloaded beside the list, which it replaces only once its checksum matches
					File mFile = new File(Constants.GFile.xmlDir ,
							"schoollist.xml.tmp");
					if (mFile.exists()) {
						// Removes a temp file left by an earlier run so the download starts
						// afresh.
						mFile.delete();
					}
					try {
						HttpClientDownLoadTask.downloadFile(
								mFile.getAbsolutePath(), url);
						LogUtils.d(TAG + "下载配置文件成功downLoadFinish ");
						String tmpMd5 = MD5FileUtil.getFileMD5String(mFile);
						// discard the file when its checksum does not match the server's
						if (!rmd5.equals(tmpMd5)) {
							if (mFile.exists()) {
								mFile.delete();
							}
						} else {
							mFile.renameTo(new File(Constants.GFile.xmlDir, "schoollist.xml"));
						}
						LogUtils.d("tmpMd5:" + tmpMd5);
						LogUtils.d("rmd5  :" + rmd5);
					} catch (IOException e) {
						LogUtils.d("下载配置文件失败 ");
						// A failed download leaves no partial temp file behind, and the existing
						// list stays untouched.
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
