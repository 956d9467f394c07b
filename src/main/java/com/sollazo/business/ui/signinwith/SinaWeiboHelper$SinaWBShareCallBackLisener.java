package com.sollazo.business.ui.signinwith;

/**
 * Declares no methods, so implementing it adds no callbacks.
 */
public interface SinaWeiboHelper$SinaWBShareCallBackLisener {

}
