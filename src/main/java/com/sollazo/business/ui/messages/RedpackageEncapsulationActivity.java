/*
 * Builds and sends a red packet from a chat. The launching intent says which chat is the target
 * and whether the packet is one-to-one, and that choice decides between the single-amount layout
 * and the group layout with amount and count. Text watchers trim what is typed, store it in
 * amountInput or countInput, and call checkInput, which checks it against the limits in the
 * fetched ConfigureBean and refreshes the total shown. Tapping send runs the same check through
 * handleError, then builds a PChargeBean and hands it to the controller for payment. The payment
 * outcome arrives in onActivityResult, which returns the packet bean to the caller on success.
 */
package com.sollazo.business.ui.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.ConfigureBean;
import com.sollazo.business.bean.PChargeBean;
import com.sollazo.business.component.PayController;
import com.sollazo.business.component.PayNoticeController;
import com.sollazo.business.component.RedpackageEncapsulationController;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIHeaderUtil;
import com.sollazo.business.utils.UIUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 类描述：红包封装页面
 */
public class RedpackageEncapsulationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True for a one-to-one packet; set from the launching intent in initData, it decides which
     * layout, watchers and request fields are used.
     */
    public boolean pointMode = false;
    private RelativeLayout sendLayout;
    private LinearLayout pointLayout;
    private LinearLayout normalLayout;
    private TextView titleView;
    //接口输入定义
    public String chatId = "";
    /**
     * 1 means the typed amount is the total to split across the count; 2 means it is the amount of
     * each packet and the total is amount times count. One-to-one mode sets 2.
     */
    public int packetType = 1;
    /**
     * Zero value shown whenever the input is missing or cannot be checked.
     */
    public BigDecimal defaultAmount = new BigDecimal(0);
    //内部控件输入
    EditText pointAmountEdit;
    private EditText pointTipEdit;
    EditText amountEdit;
    //normal mode
    EditText countEdit;
    private EditText tipEdit;
    private TextView modeHintView;
    private TextView toggleView;
    /**
     * Limits for per-packet amount, total amount and receiver count; loaded in initListener, and
     * checkInput reads it without a null check, so no validation may run before that.
     */
    ConfigureBean config;
    //界面显示输出
    private TextView amountView;
    /**
     * Latest raw text of the amount field, written by the watchers and read by checkInput and
     * sendRedpack.
     */
    String amountInput = "";
    /**
     * Latest raw text of the count field; only written in group mode.
     */
    String countInput = "";
    private String formattedAmount;
    RedpackageEncapsulationController controller = RedpackageEncapsulationController.getInstance();
    /**
     * Value checkInput returns when every check passes; handleError allows sending for it and for
     * any code outside -1 to -8.
     */
    public final int flagOn = 1;
    public final int flagOff = 0;
    /**
     * Always two decimals, so 3.5 is shown as 3.50 and zero as 0.00.
     */
    private DecimalFormat decimalFormat = new DecimalFormat(
            "0.00");
    private Handler handler = new Handler();

    /**
     * Opens this screen for a result; after a successful payment the caller gets the packet bean
     * back with this requestCode. A null activity is ignored.
     */
    public static void start5(Activity activity, boolean isPoint, String group_id, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, RedpackageEncapsulationActivity.class);
        intent.putExtra("RedpackageEncapsulationActivity_IS_POINT", isPoint);
        intent.putExtra("RedpackageEncapsulationActivity_CHAT_ID", group_id);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 检查输入是否有效，返回错误码
     * -1：金额为0或者单个金额小于设置的单个金额
     * -2：人数超过最大设置数
     * -3：未定义模式
     * -4：总金额超过最大设置
     */
    final int checkInput() {
        // Starts as flagOn (1) and is overwritten by the first failing check, so only one code is
        // returned. Besides the codes listed above, -5 means over the per-packet maximum, -6 a
        // missing or non-numeric amount or count, -7 a count not above zero and -8 both fields
        // empty.
        int code = flagOn;
        String amount = amountInput;
        // In one-to-one mode the typed amount is the whole packet, so it is checked only against
        // the per-packet range and packetType is not read.
        if (pointMode) {//点对点红包
            // The pattern admits only digits and dots; an empty or non-matching amount falls
            // through to -6 and the zero total.
            if (!(TextUtils.isEmpty(amount) || !amount.matches(numberPattern))) {
                BigDecimal bAmount = new BigDecimal(amount);
                if (bAmount.doubleValue() < config.getMin_amount_for_per() || bAmount.doubleValue() > config.getMax_amount_for_per()) {
                    setSendEnabled(false);
                    showAmount(bAmount);
                    if (bAmount.doubleValue() < config.getMin_amount_for_per()) {
                        code = -1;
                    } else {
                        code = -5;
                    }
                } else {
                    setSendEnabled(true);
                    showAmount(bAmount);
                }
            } else {
                setSendEnabled(false);
                showAmount(defaultAmount);
                code = -6;
            }
        } else {//群组红包
            // Both fields empty gives -8 before any parsing, so an untouched form gets its own
            // message.
            if (TextUtils.isEmpty(amountInput) && TextUtils.isEmpty(countInput)) {
                code = -8;
            } else {
                String count = countInput;
                // Amount and count must both be non-empty, consist of digits and dots, and not
                // start with a dot; otherwise the result is -6.
                if (!(TextUtils.isEmpty(amount) || !amount.matches(numberPattern) || amount.startsWith("."))) {
                    if (!(TextUtils.isEmpty(count) || !count.matches(numberPattern)) && !count.startsWith(".")) {
                        BigDecimal bAmount = new BigDecimal(amount);
                        BigDecimal bCount = new BigDecimal(count);
                        BigDecimal divideAmount;
                        // A count of zero gives -7 instead of reaching the division below.
                        if (bCount.doubleValue() > 0) {//红包数量有效
                            if (packetType == 1) {//普通红包，除总额/个数
                                // The per-packet share is truncated to cents. For example, a total
                                // of 10 over 3 packets gives 3.33, and 0.05 over 10 packets gives
                                // 0.00, which is below any positive minimum and yields -1.
                                divideAmount = bAmount.divide(bCount, 2, RoundingMode.DOWN);
                                // The per-packet range is checked before the total and receiver
                                // limits, so an out-of-range share hides those errors.
                                if (divideAmount.doubleValue() < config.getMin_amount_for_per() || divideAmount.doubleValue() > config.getMax_amount_for_per()) {
                                    showAmount(bAmount);
                                    setSendEnabled(false);
                                    if (divideAmount.doubleValue() < config.getMin_amount_for_per()) {
                                        code = -1;
                                    } else {
                                        code = -5;
                                    }
                                } else {//金额有效
                                    if (bAmount.doubleValue() > config.getMax_amount()) {
                                        // Over the total limit the total is still shown; over the
                                        // receiver limit (-2) the total view is left as it was.
                                        setSendButtonState(false, false);
                                        showAmount(bAmount);
                                        code = -4;
                                    } else if (bCount.intValue() > config.getMax_Receviver()) {
                                        setSendButtonState(false, false);
                                        code = -2;
                                    } else {
                                        setSendEnabled(true);
                                        showAmount(bAmount);
                                    }
                                }
                            } else if (packetType == 2) {//总额=单个金额*个数
                                // Here divideAmount holds the total, e.g. 2.5 per packet times 4
                                // packets shows 10.00, while the typed amount is what gets checked
                                // against the per-packet range.
                                divideAmount = bAmount.multiply(bCount);
                                if (bAmount.doubleValue() < config.getMin_amount_for_per() || bAmount.doubleValue() > config.getMax_amount_for_per()) {
                                    setSendEnabled(false);
                                    showAmount(divideAmount);
                                    if (bAmount.doubleValue() < config.getMin_amount_for_per()) {
                                        code = -1;
                                    } else {
                                        code = -5;
                                    }
                                } else {
                                    if (divideAmount.doubleValue() > config.getMax_amount()) {
                                        setSendButtonState(false, false);
                                        showAmount(divideAmount);
                                        code = -4;
                                    } else if (bCount.intValue() > config.getMax_Receviver()) {
                                        setSendButtonState(false, false);
                                        code = -2;
                                    } else {
                                        setSendEnabled(true);
                                        showAmount(divideAmount);
                                    }
                                }
                            } else {
                                // Any other packetType returns -3 without touching the view.
                                code = -3;
                            }
                        } else {
                            setSendEnabled(false);
                            showAmount(defaultAmount);
                            code = -7;
                        }
                    } else {
                        setSendEnabled(false);
                        showAmount(defaultAmount);
                        code = -6;
                    }
                } else {
                    setSendEnabled(false);
                    showAmount(defaultAmount);
                    code = -6;
                }
            }
        }
        return code;
    }

    /**
     * Only group mode can switch. It flips the amount field between total and per-packet meaning,
     * then re-runs checkInput so the shown total follows. For example, amount 10 with count 4
     * shows 10.00 as type 1 and 40.00 as type 2.
     */
    private void toggleMode() {
        if (!pointMode) {
            if (packetType == 1) {
                packetType = 2;
                showSplitHint();
                toggleView.setText(R.string.redpackage_encapsulation_to_normal);
            } else if (packetType == 2) {
                packetType = 1;
                showNormalHint();
                toggleView.setText(R.string.redpackage_encapsulation_to_split);
            }
            checkInput();
        }
    }

    private void showSplitHint() {
        String hint = getString(R.string.redpackage_encapsulation_split_hint);
        SpannableStringBuilder style = new SpannableStringBuilder(hint);
        int color = getResources().getColor(R.color.colorYellow);
        // Colours the hint yellow from character index 8 to its end; the hint string must be at
        // least 8 characters long or setSpan throws.
        style.setSpan(new ForegroundColorSpan(color), 8, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        modeHintView.setText(style);
    }

    private void showNormalHint() {
        String hint = getString(R.string.redpackage_encapsulation_normal_hint);
        SpannableStringBuilder style = new SpannableStringBuilder(hint);
        int color = getResources().getColor(R.color.colorYellow);
        // Same colouring as the split hint, applied to the normal-mode text.
        style.setSpan(new ForegroundColorSpan(color), 8, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        modeHintView.setText(style);
    }

    /**
     * 错误处理
     *
     * @return 1可发送，0不可发送
     */
    private int handleError() {
        // Runs checkInput again rather than relying on the last keystroke, then shows one dialog
        // per error code; only a passing check returns 1.
        int canSend = 0;
        int code = checkInput();
        if (code == -1) {
            controller.showMessageDialog(this, getResources().getString(R.string.redpackage_encapsulation_error_lower_limit));
        } else if (code == -2) {
            showMaxReceiverError();
        } else if (code == -3) {
            controller.showMessageDialog(this, "红包模式异常");
        } else if (code == -4) {
            showMaxAmountError();
        } else if (code == -5) {
            controller.showMessageDialog(this, getResources().getString(R.string.redpackage_encapsulation_error_upper_limit));
        } else if (code == -6) {
            controller.showMessageDialog(this, getResources().getString(R.string.redpackage_encapsulation_error_zone));
        } else if (code == -7) {
            controller.showMessageDialog(this, "人数不能为小于等于0");
        } else if (code == -8) {
            controller.showMessageDialog(this, "您还没有填写红包信息");
        } else {
            canSend = 1;
        }
        return canSend;
    }

    final void showMaxReceiverError() {
        controller.showMessageDialog(this, "一个红包最多只能发" + config.getMax_Receviver() + "人");
    }

    private void showMaxAmountError() {
        controller.showMessageDialog(this, "总金额不得超过" + config.getMax_amount() + "元");
    }

    String numberPattern = "[0-9.]+";
    /**
     * Filters the one-to-one amount field. Each correction calls setText, which fires this watcher
     * again with the corrected text, so the method returns at once and leaves checkInput to that
     * second pass.
     */
    private TextWatcher pointWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // 以点开头时去掉开头的点
            amountInput = s.toString();
            // A leading dot is dropped. replaceFirst takes a regex, but its first match here is
            // the character at index 0, which is that dot, so ".5" becomes "5".
            if (amountInput.startsWith(".")) {
                amountInput = amountInput.replaceFirst(".", "");
                pointAmountEdit.setText(amountInput);
                return;
            }
            // maxLen is the number of digits in the whole part of the maximum total, e.g. a
            // maximum of 200 gives 3; 4 is used while config is not loaded.
            int maxLen = 4;
            if (config != null) {
                maxLen = String.valueOf((int) config.getMax_amount()).length();
            }
            // 是否包含.
            // 包含.
            if (amountInput.contains(".")) {
                int index = amountInput.indexOf(".");
                // More than two decimals are cut back, e.g. "12.345" becomes "12.34".
                if (index + 3 < amountInput.length()) {
                    amountInput = amountInput.substring(0, index + 3);
                    pointAmountEdit.setText(amountInput);
                    pointAmountEdit.setSelection(amountInput.length());
                    return;
                } else if (index - maxLen > 0) {
                    String temp = amountInput.substring(index,
                            amountInput.length());
                    amountInput = amountInput.substring(0, maxLen) + temp;
                    pointAmountEdit.setText(amountInput);
                    pointAmountEdit.setSelection(maxLen);
                    return;
                }
            } else {
                // Without a dot the text is cut to maxLen digits, e.g. "2000" becomes "200" when
                // maxLen is 3.
                if (amountInput.length() > maxLen) {
                    amountInput = amountInput.substring(0, maxLen);
                    pointAmountEdit.setText(amountInput);
                    pointAmountEdit.setSelection(maxLen);
                    return;
                }
            }
            checkInput();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Same filtering as pointWatcher, applied to the group amount field; a change to one watcher
     * needs the same change in the other.
     */
    private TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // 以点开头时去掉开头的点
            amountInput = s.toString();
            if (amountInput.startsWith(".")) {
                amountInput = amountInput.replaceFirst(".", "");
                amountEdit.setText(amountInput);
                return;
            }
            int maxLen = 4;
            if (config != null) {
                maxLen = String.valueOf((int) config.getMax_amount()).length();
            }
            // 是否包含.
            // 包含.
            if (amountInput.contains(".")) {
                int index = amountInput.indexOf(".");
                if (index + 3 < amountInput.length()) {
                    amountInput = amountInput.substring(0, index + 3);
                    amountEdit.setText(amountInput);
                    amountEdit.setSelection(amountInput.length());
                    return;
                } else if (index - maxLen > 0) {
                    String temp = amountInput.substring(index,
                            amountInput.length());
                    amountInput = amountInput.substring(0, maxLen) + temp;
                    amountEdit.setText(amountInput);
                    amountEdit.setSelection(maxLen);
                    return;
                }
            } else {
                if (amountInput.length() > maxLen) {
                    amountInput = amountInput.substring(0, maxLen);
                    amountEdit.setText(amountInput);
                    amountEdit.setSelection(maxLen);
                    return;
                }
            }
            checkInput();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Filters the group count field. A value starting with 0 is cleared. A value above the
     * receiver limit shows the limit dialog and is replaced by the limit, e.g. 150 with a limit of
     * 100 becomes 100.
     */
    private TextWatcher countWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            countInput = s.toString();
            // Empty text still reaches checkInput, so the total view and send state are reset when
            // the count is deleted.
            if (TextUtils.isEmpty(countInput) || !countInput.startsWith("0")) {
                if (!TextUtils.isEmpty(countInput) &&
                        (countInput.matches(numberPattern))) {
                    int intval = Integer.valueOf(countInput);
                    if (config != null) {
                        if (intval > config.getMax_Receviver()) {
                            showMaxReceiverError();
                            String maxCount = String.valueOf(config.getMax_Receviver());
                            // setText fires this watcher again with the clamped value, and that
                            // second pass runs checkInput.
                            countEdit.setText(maxCount);
                            countEdit.setSelection(maxCount == null ? 0 : maxCount.length());
                            return;
                        }
                    }
                }
                checkInput();
            } else {
                // Clearing fires the watcher again with empty text, which then reaches checkInput;
                // so "0" or "05" leave the field empty.
                countEdit.setText("");
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Re-validates through handleError, then fills a PChargeBean. One-to-one packets go to ruid
     * with a count of 1, and group packets go to gid with the typed count. The payment result
     * comes back through onActivityResult.
     */
    private void sendRedpack() {
        int canSend = handleError();
        if (canSend == 0) return;
        PChargeBean request = new PChargeBean();
        if (pointMode) {
            request.ruid = chatId;
            // The tip is trimmed and has its newlines removed; if nothing is left, the default tip
            // string is used.
            String toast = pointTipEdit.getText().toString().trim().replaceAll("\n", "");
            request.tip = StringUtils.isEmpty(toast) ? getResources().getString(R.string.defaut_redpackage_tip_word) : toast;
            request.num = "1";
        } else {
            request.gid = chatId;
            String toast = tipEdit.getText().toString().trim().replaceAll("\n", "");
            request.tip = StringUtils.isEmpty(toast) ? getResources().getString(R.string.defaut_redpackage_tip_word) : toast;
            request.num = countInput;
        }
        // In one-to-one mode this is 2, as set in initListener.
        request.type = packetType;
        try {
            // The amount is sent as whole cents, e.g. "12.50" gives "1250". With packetType 2
            // this is the per-packet value, not the total.
            BigDecimal bAmount = new BigDecimal(amountInput);
            request.amount = String.valueOf(bAmount.movePointRight(2).intValue());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        controller.payCharge(this, request, WXShareHelper.getApi(this));
    }

    @Override
    protected void initData() {
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_redpackage_encapsulation);
        Intent intent = getIntent();
        if (intent != null) {
            // These keys match the ones written by start5; without the extra the mode defaults to
            // group.
            pointMode = intent.getBooleanExtra("RedpackageEncapsulationActivity_IS_POINT", false);
            chatId = intent.getStringExtra("RedpackageEncapsulationActivity_CHAT_ID");
        }
    }

    /**
     * Formats the value to two decimals inside the amount string resource; null is shown as the
     * zero default.
     */
    public void showAmount(BigDecimal value) {
        if (value == null) {
            value = defaultAmount;
        }
        formattedAmount = decimalFormat.format(value.doubleValue());
        String amount = getResources().getString(R.string.redpackage_encapsulation_amount_, formattedAmount);
        amountView.setText(amount);
    }

    public void setSendEnabled(boolean enabled) {
        setSendButtonState(enabled, true);
    }


    /**
     * 发送按钮始终可点击，参数不影响状态
     */
    public void setSendButtonState(boolean enabled, boolean showColor) {
        // Both arguments are ignored: the send area always gets the enabled background and this
        // click listener, so it is the check in sendRedpack that decides whether a send goes out.
        sendLayout.setBackgroundResource(R.drawable.redpacket_enveloped_able_bg);
        sendLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        RelativeLayout root = (RelativeLayout) findViewById(R.id.main_rootview);
        root.setBackgroundColor(getResources().getColor(R.color.redpackage_encapsulation_color));
        UIHeaderUtil.setHeadMiddleLayout(this, R.string.redpackage_encapsulation_header_title);
        Button button = (Button) findViewById(R.id.title_bar_btn_left);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.redpackage_encapsulation_title_txt);
        pointLayout = (LinearLayout) findViewById(R.id.redpackage_encapsulation_point_layout);
        normalLayout = (LinearLayout) findViewById(R.id.redpackage_encapsulation_normal_layout);
        pointAmountEdit = (EditText) findViewById(R.id.redpackage_encapsulation_point_amount_edit);
        pointTipEdit = (EditText) findViewById(R.id.redpackage_encapsulation_point_tip_edit);
        countEdit = (EditText) findViewById(R.id.redpackage_encapsulation_count_edit);
        amountEdit = (EditText) findViewById(R.id.redpackage_encapsulation_amount_edit);
        tipEdit = (EditText) findViewById(R.id.redpackage_encapsulation_tip_edit);
        modeHintView = (TextView) findViewById(R.id.redpackage_encapsulation_mode_hint);
        toggleView = (TextView) findViewById(R.id.redpackage_encapsulation_toggle);
        amountView = (TextView) findViewById(R.id.redpackage_encapsulation_amount_txt);
        sendLayout = (RelativeLayout) findViewById(R.id.redpackage_encapsulation_send_layout);
        // These two calls need amountView and sendLayout to be found above first.
        showAmount(defaultAmount);
        setSendButtonState(false, false);
    }

    @Override
    protected void initListener() {
        // Config is loaded before any watcher is attached, because each keystroke leads to
        // checkInput, which reads it.
        config = PayController.getInstance().fetchConfigure(this);
        WXShareHelper.getApi(this);
        UIUtils.applyThemeColor(this, R.color.redpackage_encapsulation_color);
        // Only the layout for the current mode is shown, and only its fields get watchers.
        if (pointMode) {
            pointLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
        } else {
            pointLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        }
        if (pointMode) {
            pointAmountEdit.addTextChangedListener(pointWatcher);
            // One-to-one packets are sent as type 2 with a count of 1, so the typed amount is the
            // single packet's value.
            packetType = 2;
            toggleView.setText(getResources().getString(R.string.redpackage_encapsulation_show_point_mode));
            pointAmountEdit.requestFocus();
        } else {
            amountEdit.addTextChangedListener(amountWatcher);
            countEdit.addTextChangedListener(countWatcher);
            // Tapping the mode hint toggles between total and per-packet amount; this listener is
            // set only in group mode.
            modeHintView.setOnClickListener(this);
            packetType = 1;
            showNormalHint();
            countEdit.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with RESULT_OK is handled; other results leave the screen
        // unchanged.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                String pay_result = data.getExtras().getString("pay_result");
                String msg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                if (!TextUtils.isEmpty(pay_result) && pay_result.equalsIgnoreCase("success")) {
                    controller.dismissPayDialog();
                    //返回红包信息
                    Intent result = new Intent();
                    // The packet bean is read from a static field on the controller. If it has an
                    // order number, a payment-notice poll starts using the retry count and valid
                    // time from the configuration.
                    if (RedpackageEncapsulationController.redPackageChatBean != null) {
                        //进行支付补正通知
                        if (!TextUtils.isEmpty(RedpackageEncapsulationController.redPackageChatBean.order_no)) {
                            ConfigureBean configureBean = PayController.getInstance().getConfigure((Context) this);
                            PayNoticeController payNoticeController =
                                    new PayNoticeController(this.getApplication(), deviceId, channelId,
                                            RedpackageEncapsulationController.redPackageChatBean.order_no, configureBean.getMax_try_num_for_paynotice(),
                                            configureBean.getValid_time_for_paynotice());
                            payNoticeController.pollRedPackage();
                        }
                        result.putExtra(RedpackageEncapsulationController.RED_PACKAGE_BEAN_KEY, RedpackageEncapsulationController.redPackageChatBean);
                    }
                    // The caller receives RESULT_OK and, if present, the bean under
                    // RED_PACKAGE_BEAN_KEY.
                    setResult(resultCode, result);
                    finish();
                } else if (!TextUtils.isEmpty(pay_result) && pay_result.equalsIgnoreCase("cancel")) {
                    if (RedpackageEncapsulationController.redPackageChatBean != null) {
                        // fromID 1 and 2 select the WeChat and Alipay cancel messages; any other
                        // value gets the generic one.
                        if (RedpackageEncapsulationController.redPackageChatBean.fromID == 1) {
                            UIUtils.showToast("用户取消微信支付");
                        } else if (RedpackageEncapsulationController.redPackageChatBean.fromID == 2) {
                            UIUtils.showToast("用户取消支付宝支付");
                        } else {
                            UIUtils.showToast("用户取消支付");
                        }
                    } else {
                        UIUtils.showToast("用户取消支付");
                    }
                    // The static bean is cleared and the screen stays open, so the form can be
                    // sent again.
                    RedpackageEncapsulationController.redPackageChatBean = null;
                } else {
                    // Any other outcome shows both messages joined by a newline, clears the bean
                    // and closes without setting a result.
                    UIUtils.showToast(msg + "\n" + extraMsg);
                    RedpackageEncapsulationController.redPackageChatBean = null;
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back button closes the screen, the send area sends, and the mode hint toggles the
        // amount meaning.
        switch (view.getId()) {
            case R.id.title_bar_btn_left://返回按钮
                finish();
                break;
            case R.id.redpackage_encapsulation_send_layout:
                sendRedpack();
                break;
            case R.id.redpackage_encapsulation_mode_hint:
                toggleMode();
                break;
        }
    }
}
