package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's answer base (the SDK is served only under another package): WeChat's
 * answer carries its error code and string under EXTRA_ERR_CODE and EXTRA_ERR_STR.
 */
public class BaseResp {
	public static final String EXTRA_ERR_CODE = "wx_err_code";
	public static final String EXTRA_ERR_STR = "wx_err_str";

	public int errCode;
	public String errStr;
	public String transaction;
}
