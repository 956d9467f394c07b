// Stand-in for Ping++'s PaymentActivity: no payment channel, so every charge answers pay_result "cancel" (unpaid) unless a test sets another answer.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	private static String payResult = "cancel";

	public static void setPayResultForTest(String result) {
		payResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		setResult(RESULT_OK, data);
		finish();
	}
}
