/*
 * Shows the result of a successful withdrawal to a bank card: the amount, the application time and
 * the arrival time. start8 packs the three strings into intent extras. initView finds the text
 * views, and initListener reads the extras, fills string resources with them and shows each line
 * only when its value is present. Tapping the header or the confirm button closes the screen.
 */
package com.sollazo.business.wallet;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 提现到银行卡成功提示界面
 * 
 */
public class WithdrawCashToBankCardSuccessActivity extends BaseActivity implements View.OnClickListener {
    private String amount;//提现金额
    private String applyTime;//申请时间
    private String doneTime;//到账时间
    private TextView amountView;
    private TextView applyTimeView;
    private TextView doneTimeView;

    /**
     * Any of the three values may be null or empty; the receiving screen then hides the matching
     * line instead of failing.
     */
    public static void start8(Activity context, String amount, String applyTime, String doneTime) {
        Intent intent = new Intent(context, WithdrawCashToBankCardSuccessActivity.class);
        intent.putExtra("WithdrawCashToBankCardSuccessActivity_AMOUNT", amount);
        intent.putExtra("WithdrawCashToBankCardSuccessActivity_APPLY_TIME", applyTime);
        intent.putExtra("WithdrawCashToBankCardSuccessActivity_DONE_TIME", doneTime);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_withdraw_cash_to_bankcard_success);
    }

    @Override
    protected void initView() {

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_head);
        layout.setOnClickListener(this);

        Button BackBtn = (Button) findViewById(R.id.btn_back);
        BackBtn.setVisibility(View.VISIBLE);

        TextView BarTitle = (TextView) findViewById(R.id.tv_title);
        BarTitle.setText(getResources().getString(R.string.withdraw_success_title));

        TextView confirmTV = (TextView) findViewById(R.id.confirm_button);
        confirmTV.setOnClickListener(this);
        amountView = (TextView) findViewById(R.id.amount);
        applyTimeView = (TextView) findViewById(R.id.apply_time);
        doneTimeView = (TextView) findViewById(R.id.done_time);

    }

    /**
     * Reads the extras and writes into views assigned in initView, so it depends on initView
     * having run first.
     */
    @Override
    protected void initListener() {
        Intent intent = getIntent();
        if (intent != null) {
            amount = intent.getStringExtra("WithdrawCashToBankCardSuccessActivity_AMOUNT");
            applyTime = intent.getStringExtra("WithdrawCashToBankCardSuccessActivity_APPLY_TIME");
            doneTime = intent.getStringExtra("WithdrawCashToBankCardSuccessActivity_DONE_TIME");
        }
        String showData = null;

        if (!TextUtils.isEmpty(amount)) {
            try {
                BigDecimal bigDecimal = new BigDecimal(amount);
                // The amount arrives in cents and is divided by 100 to two decimals: "12345"
                // becomes 123.45. HALF_DOWN matters only for fractional cents: "12345.5" gives
                // 123.455, which rounds down to 123.45.
                BigDecimal decimal = bigDecimal.divide(new BigDecimal(100), 2, RoundingMode.HALF_DOWN);
                DecimalFormat df = new DecimalFormat("0.00");
                // The "0.00" pattern keeps two decimals and a leading zero, so 50 cents shows as
                // "0.50".
                String balance = df.format(decimal.doubleValue());
                showData = getResources().getString(R.string.withdraw_success_amount_hint, balance);
                amountView.setText(showData);
                amountView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                // A non-numeric amount makes the BigDecimal constructor throw
                // NumberFormatException; the line is hidden with INVISIBLE, which keeps its space
                // in the layout.
                amountView.setVisibility(View.INVISIBLE);
            }

        } else {
            amountView.setVisibility(View.INVISIBLE);
        }

        // The times are shown as given, with no parsing or formatting.
        if (!TextUtils.isEmpty(applyTime)) {
            showData = getResources().getString(R.string.withdraw_success_apply_time, applyTime);
            applyTimeView.setText(showData);
            applyTimeView.setVisibility(View.VISIBLE);
        } else {
            applyTimeView.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(doneTime)) {
            showData = getResources().getString(R.string.withdraw_success_done_time, doneTime);
            doneTimeView.setText(showData);
            doneTimeView.setVisibility(View.VISIBLE);
        } else {
            doneTimeView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header and the confirm button fall through to the same finish call.
            case R.id.rl_head:
            case R.id.confirm_button:
                finish();
                break;
        }
    }

}
