package com.sollazo.business.ui.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.NetUtil;

/**
 * * 任务处理工具类 在子线程中处理数据 将数据存放到Message中以便更新UI 最后将其事件返回到Handler中,处理UI更新。
 * 
 * 
 */
public class BaseActivity$BaseTask implements Runnable {

	private Context context;
	private RequestVo requestVo;
	private Handler handler;

	private boolean needCache = false;

	public BaseActivity$BaseTask(Context context, RequestVo requestVo, Handler handler,
			boolean... params) {
		this.context = context;
		this.requestVo = requestVo;
		this.handler = handler;
		// The optional trailing flag turns caching on; leaving it out means false.
		if (params != null && params.length > 0) {
			needCache = params[0];
		}
	}

	@Override
	public void run() {
		try {
			String content = null;
			Message msg = new Message();
			String cacheKey = null;
			// A cached copy, if any, is posted before the network call. The callback can therefore
			// run twice: first with isCache true, then with the fresh reply.
			if (needCache) {
				if ((cacheKey = HttpUtil.getCacheKey(requestVo)) != null) {
					content = HttpUtil.readCache(context, cacheKey);
					if (content != null) {
						Message cacheMsg = new Message();
						cacheMsg.what = -1;
						cacheMsg.obj = content;
						handler.sendMessage(cacheMsg);
					}
				}
			}
			if (NetUtil.getNetworkInfo(context) != null) {
				// 访问服务器
				if (requestVo.requestJsonFactory != null) {
					content = HttpUtil.postJson(requestVo);
				} else {
					content = HttpUtil.request(requestVo);
				}
				msg.what = 1;
				msg.obj = content;
				// Sent before the cache write, so the callback may run before the cache is
				// updated.
				handler.sendMessage(msg);
				if (needCache && cacheKey != null && content != null
						&& content instanceof String) {
					// Only replies containing "success":1 are cached, so failed replies never
					// overwrite a cache entry.
					if ((content.contains("\"success\":1"))) {
						HttpUtil.writeCache(cacheKey, content.toString());
					}
				}

			} else {
				// 没有网络
				msg.what = 2;
				msg.obj = null;
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
