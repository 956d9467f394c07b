package com.sollazo.business.utils.patch;

import com.sollazo.business.utils.HttpUtil;

class PatchUtil$1 implements HttpUtil.DownloadListener {

	PatchUtil$1() {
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
