/*
 * Bank-card withdrawal screen. launch passes the balance in fen as a string extra. initView shows
 * that balance in yuan and pre-fills the holder, card number and phone from the controller's last
 * saved card. The withdraw button runs submitWithdraw, which checks the fields in order and hands
 * a filled bean to the controller. initData sets the layout that initView's lookups need, so it
 * has to run first.
 */
package com.sollazo.business.wallet;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.WithDrawToBankCardBean;
import com.sollazo.business.component.RedpackageEncapsulationController;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.ValidUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 提现到银行卡界面
 */
public class WithdrawCashToBankCardActivity extends BaseActivity implements View.OnClickListener {
    private String balance;//余额，单位分
    private EditText amountInput;
    private EditText usernameInput;
    private EditText cardnumInput;
    private EditText phoneInput;

    private RedpackageEncapsulationController redpackageController = RedpackageEncapsulationController
            .getInstance();

    public static void launch(Activity context, String balance) {
        Intent intent = new Intent(context, WithdrawCashToBankCardActivity.class);
        // The extra key must match the one read in initData.
        intent.putExtra("WithdrawCashToBankCardActivity_BALANCE", balance);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_withdraw_cash_to_bankcard);
        // This is null when the activity is started without the extra; initView then hides the
        // balance line and submitWithdraw skips the balance check.
        balance = getIntent().getStringExtra("WithdrawCashToBankCardActivity_BALANCE");
    }

    @Override
    protected void initView() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_head);
        layout.setOnClickListener(this);

        Button BackBtn = (Button) findViewById(R.id.btn_back);
        BackBtn.setVisibility(View.VISIBLE);

        TextView BarTitle = (TextView) findViewById(R.id.tv_title);
        BarTitle.setText("提现到银行卡");

        amountInput = (EditText) findViewById(R.id.amount_edt);
        usernameInput = (EditText) findViewById(R.id.username_edt);
        cardnumInput = (EditText) findViewById(R.id.cardnum_edt);
        phoneInput = (EditText) findViewById(R.id.phone_edt);

        TextView balanceView = (TextView) findViewById(R.id.balance_tv);
        try {
            // Converts fen to yuan: "12345" becomes 123.45. Whole fen divide exactly, so HALF_DOWN
            // never rounds them. A null or non-numeric balance throws and lands in the catch
            // below.
            BigDecimal decimal = new BigDecimal(balance).divide(new BigDecimal(100), 2, RoundingMode.HALF_DOWN);
            balanceView.setText("可提现余额：" + new DecimalFormat("0.00").format(decimal.doubleValue()) + "元");
        } catch (Exception e) {
            balanceView.setVisibility(View.GONE);
        }

        // 上次提现成功的银行卡信息
        WithDrawToBankCardBean cardBean = redpackageController.getBankCardInfo();
        if (cardBean != null) {
            usernameInput.setText(cardBean.username);
            cardnumInput.setText(cardBean.cardnum);
            phoneInput.setText(cardBean.phone);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.withdraw_tv).setOnClickListener(this);
    }

    private void submitWithdraw() {
        WithDrawToBankCardBean bean = new WithDrawToBankCardBean();
        try {
            // Converts yuan text to fen: "12.5" gives 1250, "12.345" gives 1234 because longValue
            // drops the fraction, and "0.004" gives 0 and is rejected below. Empty or non-numeric
            // text throws NumberFormatException and shows the same toast.
            long amountF = new BigDecimal(amountInput.getText().toString().trim()).movePointRight(2).longValue();
            if (amountF <= 0) {
                UIUtils.showToast("请填写正确的金额");
                return;
            }
            // Both sides are in fen. A balance that is not a number throws here and is reported as
            // a wrong amount.
            if (!TextUtils.isEmpty(balance) && amountF > Long.parseLong(balance)) {
                UIUtils.showToast("余额不足");
                return;
            }
            bean.amount = amountF + "";
        } catch (Exception e) {
            UIUtils.showToast("请填写正确的金额");
            return;
        }
        bean.username = usernameInput.getText().toString().trim();
        if (TextUtils.isEmpty(bean.username)) {
            UIUtils.showToast("请填写持卡人姓名");
            return;
        }
        // Spaces are stripped everywhere, not only at the ends, so grouped input still passes the
        // card check.
        bean.cardnum = cardnumInput.getText().toString().replace(" ", "");
        if (!redpackageController.isValidBankCardNumber(bean.cardnum)) {
            UIUtils.showToast("请填写正确的银行卡号");
            return;
        }
        bean.phone = phoneInput.getText().toString().trim();
        if (!ValidUtils.isValidMobiNumber(bean.phone)) {
            UIUtils.showToast("请填写正确的手机号码");
            return;
        }
        // deviceId and channelId come from the base activity. Each check above returns after one
        // toast, so the controller call runs only when all of them passed.
        bean.uid = deviceId;
        bean.apptoken = channelId;
        redpackageController.withdrawToBankCard(this, bean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap anywhere on the header closes the screen; the back button gets no listener of
            // its own here.
            case R.id.rl_head:
                finish();
                break;
            case R.id.withdraw_tv:
                submitWithdraw();
                break;
        }
    }
}
