/*
 * Shows one tryst order for confirmation and starts its payment. start7 puts the order bean into
 * the intent, and initListener fills the price, address, date, person and tryst views from it. The
 * pay button runs payOrder, which hands the amount and order id to
 * RedpackageEncapsulationController. onActivityResult then reads the outcome for request code 10.
 * On success it posts a TrystPayEvent and polls with PayNoticeController for confirmation, then
 * posts the final status and closes the screen.
 */
package com.sollazo.business.ui.tryst;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.ConfigureBean;
import com.sollazo.business.bean.TrystManagerBean;
import com.sollazo.business.bean.TrystPayBean;
import com.sollazo.business.component.PayController;
import com.sollazo.business.component.PayNoticeController;
import com.sollazo.business.component.RedpackageEncapsulationController;
import com.sollazo.business.event.TrystPayEvent;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TrystOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in initData; it is the activity passed to payTryst.
     */
    private BaseActivity activity10;

    /**
     * Launches the screen only when a bean is given; with null it shows a parameter-error toast
     * and does nothing else.
     */
    public static void start7(Activity act, TrystManagerBean bean) {
        Intent intent = new Intent(act, TrystOrderConfirmActivity.class);
        if (bean != null) {
            intent.putExtra(PARAMETER_BEAN, bean);
            act.startActivity(intent);
        } else {
            UIUtils.showToast("参数错误");
        }
    }

    /**
     * Intent extra key shared by start7 and initListener.
     */
    private static final String PARAMETER_BEAN = "TrystOrderConfirmActivity_PARAMETER_BEAN";
    private TrystManagerBean bean;

    @Override
    protected void initData() {
        // initListener reads its string templates through this field, so it has to be set before
        // the views are filled.
        resources = getResources();
        activity10 = this;
        setContentView(R.layout.activity_tryst_order_confirm);
    }

    private TextView titleText;
    private TextView priceText;
    private TextView dateText;
    private TextView addressText;
    private TextView nameText;
    private TextView postText;
    private TextView priceHintText;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView picView;
    private TextView payButton;

    @Override
    protected void initView() {
        ((RelativeLayout) findViewById(R.id.back_layout)).setOnClickListener(this);
        ((Button) findViewById(R.id.right_button)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_text)).setText("技能支付");
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        nameText = (TextView) findViewById(R.id.title);
        postText = (TextView) findViewById(R.id.post);
        picView = (SimpleDraweeView) findViewById(R.id.pic);
        titleText = (TextView) findViewById(R.id.tryst_title);
        priceText = (TextView) findViewById(R.id.price);
        dateText = (TextView) findViewById(R.id.date);
        addressText = (TextView) findViewById(R.id.address);
        payButton = (TextView) findViewById(R.id.pay);
        payButton.setOnClickListener(this);
        priceHintText = (TextView) findViewById(R.id.price_hint);
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    protected void initListener() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the extra is missing, which sends initListener to the branch that
            // hides the details.
            bean = (TrystManagerBean) intent.getSerializableExtra(PARAMETER_BEAN);
        }
        if (bean != null) {
            // Registered before any payment can start, because payOrder passes WXShareHelper.api
            // to payTryst. Both steps require a non-null bean.
            WXShareHelper.getApi(TrystOrderConfirmActivity.this);
            // A negative amount skips the block, so the price views keep their layout defaults.
            if (bean.money >= 0) {
                try {
                    // money is stored in cents
                    BigDecimal money = new BigDecimal(bean.money);
                    // Worked example: 12345 becomes 123.45 here, and the "0.00" pattern below shows
                    // "123.45".
                    money = money.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_DOWN);
                    String formatValue = new DecimalFormat("0.00").format(money.doubleValue());
                    // This local priceText shadows the field of the same name, which is why the
                    // field is written as this.priceText.
                    String priceText = resources.getString(R.string.template_cost_format, formatValue);
                    this.priceText.setText(priceText);
                    this.priceText.setVisibility(View.VISIBLE);
                    // The local String is reused for the hint template, filled with the same
                    // formatted amount.
                    priceText = resources.getString(R.string.template_cost_hint, formatValue);
                    this.priceHintText.setText(priceText);
                    this.priceHintText.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The local String declared in the try block is out of scope here, so
                    // priceText means the field and both price views are hidden.
                    priceText.setVisibility(View.GONE);
                    priceHintText.setVisibility(View.GONE);
                }
            }

            if (InfoMethod.isValidString(bean.address)) {
                String text = resources.getString(R.string.template_address_format, bean.address);
                addressText.setText(text);
                addressText.setVisibility(View.VISIBLE);
            } else {
                addressText.setVisibility(View.GONE);
            }

            // The date is shown only when meetdate has exactly two entries. Only the first one is
            // used, read as seconds and multiplied by 1000 for milliseconds, so 60 becomes 60000.
            if (bean.meetdate != null && bean.meetdate.length == 2) {
                long seconds = StringUtils.toLong(String.valueOf(bean.meetdate[0]));
                Date date = new Date(seconds * 1000);
                String text = TimeUtil.formatDate(date.getTime());
                String templateText = resources.getString(R.string.template_date_format, text);
                dateText.setText(templateText);
                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }

            // Without a valid uid, no avatar is loaded and the view keeps its layout default.
            if (InfoMethod.isValidString(bean.uid)) {
                FrescoImageHelper.getAvatar(URLs.buildFaceUrl(bean.uid, "s"), avatarView);
            }
            if (InfoMethod.isValidString(bean.name)) {
                nameText.setText(bean.name);
                nameText.setVisibility(View.VISIBLE);
            } else {
                nameText.setVisibility(View.GONE);
            }
            if (InfoMethod.isValidString(bean.post)) {
                postText.setText(bean.post);
                postText.setVisibility(View.VISIBLE);
            } else {
                postText.setVisibility(View.GONE);
            }
            // picView is only ever made visible here; with no pictures it keeps its layout
            // visibility.
            if (InfoMethod.isValidString(bean.pics)) {
                FrescoImageHelper.getImage(bean.pics, picView);
                picView.setVisibility(View.VISIBLE);
            }
            if (InfoMethod.isValidString(bean.title)) {
                titleText.setText(bean.title);
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }
        } else {
            // Without a bean, these four views are hidden and the others keep their layout
            // defaults. The pay button then does nothing, since payOrder checks for a bean.
            priceText.setVisibility(View.GONE);
            priceHintText.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
        }
    }

    /**
     * Shared singleton; its static payOrderNo is read later in onActivityResult.
     */
    private RedpackageEncapsulationController redpackageController = RedpackageEncapsulationController.getInstance();

    /**
     * Payment starts only with a bean, a non-negative amount and a non-empty order id; each
     * failing check after the first shows its own toast. The amount goes out as its raw value in
     * cents, so 12345 is sent as "12345".
     */
    private void payOrder() {
        if (bean != null) {
            TrystPayBean payBean = new TrystPayBean();
            payBean.apptoken = channelId;
            payBean.uid = deviceId;
            if (bean.money >= 0) {
                payBean.balance = String.valueOf(bean.money);
                if (!TextUtils.isEmpty(bean.id)) {
                    payBean.id = bean.id;
                    // Hands off to the controller with this activity and the WeChat API object
                    // that initListener prepared.
                    redpackageController.payTryst(activity10, payBean, WXShareHelper.api);
                } else {
                    UIUtils.showToast("技能订单有误");
                }
            } else {
                UIUtils.showToast("支付金额有误");
            }
        }
    }

    private Resources resources;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for request code 10 with RESULT_OK are handled; other results are ignored.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                // The result intent and its extras must be present, or these calls throw.
                String payResult = intent.getExtras().getString("pay_result");
                String errorMsg = intent.getExtras().getString("error_msg");
                String extraMsg = intent.getExtras().getString("extra_msg");
                // "success" and "cancel" are compared ignoring case.
                if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("success")) {
                    // With no payOrderNo recorded, a successful result does nothing further: no
                    // event, no toast, no polling.
                    if (!TextUtils.isEmpty(RedpackageEncapsulationController.payOrderNo)) {
                        // A status-1 event is posted before polling confirms the payment, and
                        // another follows from onSuccess or onFailure, so listeners can receive
                        // two events for one order.
                        EventBus.getDefault().post(new TrystPayEvent(1, RedpackageEncapsulationController.payOrderNo));
                        // The configuration gives the polling limits passed to
                        // PayNoticeController: the maximum number of tries and the valid time.
                        final ConfigureBean configureBean = PayController.getInstance().getConfigure((Context) TrystOrderConfirmActivity.this);
                        showProgressDialog();
                        final PayNoticeController noticeController = new PayNoticeController(getApplication(), deviceId, channelId, RedpackageEncapsulationController.payOrderNo,
                                configureBean.getMax_try_num_for_paynotice(), configureBean.getValid_time_for_paynotice());
                        noticeController.setCallback(new PayNoticeController.ICallback() {
                            @Override
                            public void onSuccess() {
                                dismissProgressDialog();
                                UIUtils.showToast("支付成功。");
                                EventBus.getDefault().post(new TrystPayEvent(1, RedpackageEncapsulationController.payOrderNo));
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                dismissProgressDialog();
                                EventBus.getDefault().post(new TrystPayEvent(0, RedpackageEncapsulationController.payOrderNo));
                                finish();
                            }
                        });
                        // Starts polling; each callback dismisses the progress dialog shown above
                        // and closes the screen.
                        noticeController.pollRedPackage();
                    }
                } else if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("cancel")) {
                    UIUtils.showToast("用户取消支付。");
                } else {
                    // Any other result joins the two messages with a line break; a missing value
                    // shows as "null" through string concatenation.
                    UIUtils.showToast(errorMsg + "\n" + extraMsg);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.pay:
                payOrder();
                break;
            default:
                break;
        }
    }
}
