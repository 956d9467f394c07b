/*
 * Lets the user enter a recharge amount and pick a pay channel, then submits the recharge through
 * the shared RedpackageEncapsulationController singleton. The amount watcher sets amountValid and
 * the channel callback sets channelChosen, and both call updateButtonState, which arms the pay
 * button only when both flags are true. submitRecharge converts the amount text to whole cents and
 * hands a RechargeBean to the controller. The payment result comes back in onActivityResult under
 * request code 10; on success with a pending order number, a PayNoticeController polls before the
 * screen closes.
 */
package com.sollazo.business.wallet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.ConfigureBean;
import com.sollazo.business.bean.RechargeBean;
import com.sollazo.business.component.PayController;
import com.sollazo.business.component.PayNoticeController;
import com.sollazo.business.component.RedpackageEncapsulationController;
import com.sollazo.business.component.RedpackageEncapsulationController.IRechargeChoiceCallback;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.OperationUtils;
import com.sollazo.business.utils.UIUtils;

import java.math.BigDecimal;

/**
 * 红包充值界面
 */
public class RechargeActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Holds this activity, set in initData; it is the context passed to the controller for the
     * channel dialog and for the recharge call.
     */
    private BaseActivity activity11;
    TextView payChannelView;
    EditText amountInput;
    private TextView payButton;

    private Drawable enabledBackground;
    private Drawable disabledBackground;

    private int enabledTextColor;
    private int disabledTextColor;

    /**
     * Latest text of the amount field as edited by amountWatcher; submitRecharge parses it again
     * rather than reusing a stored number.
     */
    String amountText = "";
    //支付渠道：1 支付宝，2 微信
    String payChannel = "";
    /**
     * channelChosen and amountValid are the two gates read by updateButtonState and
     * submitRecharge; both start false, so the button begins disabled.
     */
    boolean channelChosen = false;
    boolean amountValid = false;

    //单例声明

    private RedpackageEncapsulationController redpackageController = RedpackageEncapsulationController
            .getInstance();

    /**
     * Opens this screen without extras, so every field starts empty.
     */
    public static void launch(Activity context) {
        Intent i = new Intent(context, RechargeActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Clicks from pay_tv reach here only while updateButtonState has attached this listener,
        // that is, only in the enabled state.
        switch (v.getId()) {
            case R.id.rl_head:
                finish();
                break;

            case R.id.choice_amount_ll: {
                // The choice dialog reports back through choiceCallback, which sets the channel
                // and refreshes the button.
                redpackageController.showRechargeChoice(activity11, WXShareHelper.api,
                        choiceCallback);
            }
            break;
            case R.id.amount_edt: {
                openAmountInput();
            }
            break;
            case R.id.pay_tv:
                //充值
                submitRecharge();
                break;
            default:
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissProgressDialog();
        // Request code 10 marks the payment result; for any other code only the progress dialog is
        // dismissed.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");

                String error_msg = data.getExtras().getString("error_msg"); // 如果支付失败, 返回错误信息
                String extra_msg = data.getExtras().getString("extra_msg"); // 错误信息的补充
                if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {
                    // 支付成功后，做轮询的接口请求

                    if (!TextUtils.isEmpty(RedpackageEncapsulationController.rechargeOrderNo)) { //充值
                        // The poll limits, maximum tries and valid time, come from the
                        // configuration held by PayController.
                        ConfigureBean config = PayController.getInstance().getConfigure(this);
                        showProgressDialog();
                        // The order number to poll is read from a static field on the controller;
                        // deviceId and channelId are inherited, not declared in this class.
                        PayNoticeController payNoticeController = new PayNoticeController(getApplication(),
                                deviceId, channelId,
                                RedpackageEncapsulationController.rechargeOrderNo,
                                config.getMax_try_num_for_paynotice(),
                                config.getValid_time_for_paynotice());

                        payNoticeController.setCallback(new PayNoticeController.ICallback() {
                            @Override
                            public void onSuccess() {
                                dismissProgressDialog();
                                UIUtils.showToast("充值成功");
                                //成功就可以退出
                                finish();

                            }

                            @Override
                            public void onFailure() {
                                //确认后退出
                                dismissProgressDialog();
                                finish();

                            }
                        });

                        //进行轮询操作
                        payNoticeController.pollRedPackage();

                        // Returning here skips the immediate success toast below; the polling
                        // callback shows it on success or just closes on failure.
                        return;
                    }

                    //如果不轮询，提示充值成功
                    UIUtils
                            .showToast("充值成功"	);
                    //确认后退出
                    finish();
                } else if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("cancel")) {
                    UIUtils
                            .showToast("用户取消支付");
                } else {
                    // Any other result, including an empty one, shows the error message and its
                    // supplement joined by a newline.
                    UIUtils
                            .showToast(error_msg + "\n" + extra_msg);
                }
            }
        }
    }

    /**
     * 金额输入监听，金额有效时启用支付按钮
     */
    TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            amountText = s.toString();
            /*
			 * 只允许用户输入只带一位或两位小数点的金额
			 */
            if (amountText.startsWith(".")) {//判断是不是以.开头
                // replaceFirst takes a regular expression in which "." matches any character;
                // because the text starts with a dot, the character removed is that dot. setText
                // makes the watcher run again on the new text, and that pass decides validity and
                // the button state.
                amountText = amountText.replaceFirst(".", "");//把.换成空
                amountInput.setText(amountText);
                amountValid = false;
            } else {
                if (TextUtils.isEmpty(amountText)) {
                    amountValid = false;
                } else {
                    try {
                        BigDecimal decimal = new BigDecimal(amountText);
                        // Converts yuan to cents: "12.34" becomes 1234. longValue drops any
                        // fraction left over, so "0.001" becomes 0 cents and is rejected as not
                        // positive.
                        long amountF = decimal.movePointRight(2).longValue();
                        if (amountF <= 0) {
                            amountValid = false;
                        } else {
                            amountValid = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        amountValid = false;
                        return;

                    }
                }
                updateButtonState();
                if (amountText.contains(".")) {//如果这个字符串包含一个字符序列 .

                    int k = amountText.indexOf(".");
                    // Keeps at most two digits after the dot: for "5.678", k is 1 and 1 + 3 < 5,
                    // so the text becomes "5.67" and the cursor moves to its end.
                    if (k + 3 < amountText.length()) { //小数点后超过两位时截断到两位
                        amountText = amountText.substring(0, k + 3);
                        amountInput.setText(amountText);
                        amountInput.setSelection(amountText.length());

                    } else if (k - 100 > 0) { //amountText输入的整数部分长度大于100.

                        // Runs when the integer part has more than 100 digits (k > 100): it keeps
                        // the first 100 digits, reattaches the dot and the decimals, and puts the
                        // cursor after the integer part.
                        String x = amountText.substring(k, amountText.length());
                        String y = amountText.substring(0, 100);
                        amountText = y + x;
                        amountInput.setText(amountText);
                        amountInput.setSelection(100);
                    }

                } else {
                    // Without a dot, the whole text is capped at 100 characters.
                    if (amountText.length() > 100) {
                        amountText = amountText.substring(0, 100);
                        amountInput.setText(amountText);
                        amountInput.setSelection(100);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //支付方式选择回调
    private IRechargeChoiceCallback choiceCallback = new IRechargeChoiceCallback() {

        @Override
        public void onChoice(int choice) {
            // Set before the branch check and cleared in the else branch, so any value other than
            // 1 or 2 leaves no channel selected.
            channelChosen = true;

            if (choice == 1) {  // 1 支付宝 2 微信
                //支付宝
                payChannelView.setText("支付宝支付");
                // payChannel holds the channel code as a string, "1" for Alipay and "2" for
                // WeChat, and is sent unchanged as RechargeBean.channel.
                payChannel = String
                        .valueOf( 1);
            } else if (choice == 2) {
                //微信
                payChannelView.setText("微信支付");
                payChannel = String
                        .valueOf( 2);
            } else {
                payChannelView.setText("");
                channelChosen = false;
                payChannel = "";
            }
            updateButtonState();
        }
    };

    /**
     * Removes focus from the amount field, makes it non-focusable and hides the soft keyboard, so
     * the screen opens with the keyboard down; a tap on the field then goes to onClick, which
     * calls openAmountInput.
     */
    private void closeAmountInput() {
        amountInput.clearFocus();
        amountInput.setFocusable(false);
        amountInput.requestFocus();
        hideSoftKeyboard(this);
    }

    private void openAmountInput() {
        // Keyboard display is delegated to OperationUtils with the amount field as target.
        OperationUtils.showKeyboard(this, amountInput);
    }

    /**
     * Besides changing colour and background, the listener is attached only in the enabled state,
     * so a disabled button ignores taps.
     */
    final void updateButtonState() {
        if (amountValid && channelChosen) {
            payButton.setTextColor(enabledTextColor);
            payButton.setBackground(enabledBackground);
            payButton.setOnClickListener(this);  // 按钮事件
        } else {
            payButton.setTextColor(disabledTextColor);
            payButton.setBackground(disabledBackground);
            payButton.setOnClickListener(null);
        }
    }

    private void submitRecharge() {
        // Both flags are checked again, and the amount is parsed again below, so the value sent
        // matches the current text.
        if (amountValid && channelChosen) {

            String channel_str = "";

            channel_str = payChannel;

            //未选择支付方式时提示
            if (TextUtils.isEmpty(channel_str)) {
                UIUtils.showToast("请选择支付方式");
                return;
            }
            RechargeBean rechargeBean = new RechargeBean();
            rechargeBean.channel = channel_str;
            // uid takes deviceId and apptoken takes channelId.
            rechargeBean.uid = deviceId;
            rechargeBean.apptoken = channelId;

            //充值
            try {
                BigDecimal decimal = new BigDecimal(amountText);

                long amountF = decimal.movePointRight(2).longValue();
                if (amountF <= 0) {
                    UIUtils.showToast("请填写正确的金额");
                    return;
                }
                // The amount is sent as a string of whole cents, for example "1234" for 12.34.
                rechargeBean.amount = amountF + "";
            } catch (Exception e) {
                e.printStackTrace();
                UIUtils.showToast("请输入正确的充值金额");
                return;
            }
            // The controller's repeat flag is set before recharge is called, so further taps send
            // nothing while the flag stays true.
            if (!redpackageController.isBankCardRepeatFlag()) {
                // 防止重复提交
                redpackageController.setBankCardRepeatFlag(true);
                redpackageController.recharge(activity11, rechargeBean);
            }
        } else {
            UIUtils.showToast("请填写充值信息");
        }
    }

    @Override
    protected void initData() {
        // Stores this activity and sets the layout that the findViewById calls in initView need.
        activity11 = this;
        setContentView(R.layout.activity_wallet_software_recharge);
    }

    @Override
    protected void initView() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_head);
        layout.setOnClickListener(this);

        Button BackBtn = (Button) findViewById(R.id.btn_back);
        BackBtn.setVisibility(View.VISIBLE);

        TextView BarTitle = (TextView) findViewById(R.id.tv_title);
        BarTitle.setText("示例钱包充值");

        RelativeLayout chioceLayout= (RelativeLayout) findViewById(R.id.choice_amount_ll);
        chioceLayout.setOnClickListener(this);
        payChannelView = (TextView) findViewById(R.id.choice_TV);
        amountInput = (EditText) findViewById(R.id.amount_edt);
        amountInput.setOnClickListener(this);
        amountInput.addTextChangedListener(amountWatcher);
        payButton = (TextView) findViewById(R.id.pay_tv);
        Resources resources = getResources();
        enabledBackground = resources.getDrawable(R.drawable.btn_blue);
        disabledBackground = resources.getDrawable(R.drawable.btn_black);
        enabledTextColor = resources.getColor(R.color.white);
        disabledTextColor = resources.getColor(R.color.black);
        // Starts with the keyboard hidden and the button disabled, since both flags are still
        // false.
        closeAmountInput();
        updateButtonState();
    }

    @Override
    protected void initListener() {
        // Calls WXShareHelper.getApi with this activity; the helper's static api field is what
        // onClick passes to the channel dialog.
        WXShareHelper.getApi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any payment dialog the singleton controller still shows, since the controller
        // lives on after this activity.
        RedpackageEncapsulationController.getInstance().dismissPayDialog();
    }
}
