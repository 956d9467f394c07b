// Stand-in for the Weibo SDK's BaseResponse: the outcome of a share through the Weibo client.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
}
