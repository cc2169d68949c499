package com.alipay.sdk.app;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt here). It never pays: payV2 answers
 * unpaid (resultStatus 6001, cancelled) unless a test's own call to answerNextWith sets the status
 * of the next answer.
 */
public class PayTask {
	private static String nextStatus = null;

	public PayTask(Activity activity) {
	}

	public static void answerNextWith(String resultStatus) {
		nextStatus = resultStatus;
	}

	/**
	 * Ignores orderInfo; real payV2 carries out the payment.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		String status = nextStatus != null ? nextStatus : "6001";
		nextStatus = null;
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status);
		result.put("result", "");
		result.put("memo", "");
		return result;
	}
}
