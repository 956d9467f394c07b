package com.sollazo.business.ui.signinwith;

public interface SinaWeiboHelper$WeiboSinaAuthCallBackLisener {
	/**
	 * Called only after a valid token has been saved. Failure and cancel have no callback.
	 */
	void onAuthSuccess();
}
