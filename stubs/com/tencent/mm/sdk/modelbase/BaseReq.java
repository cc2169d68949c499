package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base (the SDK is served only under another package): the
 * transaction that pairs a request with WeChat's answer, carried under EXTRA_TRANSACTION.
 */
public class BaseReq {
	public static final String EXTRA_TRANSACTION = "wx_transaction";

	public String transaction;
}
