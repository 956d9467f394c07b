/*
 * Singleton that runs the charge, withdrawal, recharge and tryst payment requests. Every server
 * call follows one pattern. Parameters go into a map, and JJSONKit encodes its JSON into data plus
 * a key. A signature is made with that key over an underscore-joined field string, and
 * DataKEYCallback carries the key with the response so the result callback can decode it. Charge
 * and tryst payments first fetch the balance, then show a shared pay dialog whose rows submit
 * through package-private static bridges. State shared with those callbacks lives in payDialog,
 * balanceCheckFailed, handler and the static order and chat-bean fields.
 */
package com.sollazo.business.component;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.PChargeBean;
import com.sollazo.business.bean.RechargeBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.TrystPayBean;
import com.sollazo.business.bean.WithDrawToBankCardBean;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.jjsonkit.JJSONKit;
import com.pingplusplus.android.PaymentActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public class RedpackageEncapsulationController {
    /**
     * Set by ChargeResultCallback just before it launches a channel 1 or 2 payment; being static,
     * it stays after the dialog and callback are gone.
     */
    public static RedpackageEncapsulationController$RedPackageChatBean redPackageChatBean;
    /**
     * Created eagerly, and the private constructor keeps this the only instance.
     */
    private static RedpackageEncapsulationController instance = new RedpackageEncapsulationController();
    public static String RED_PACKAGE_BEAN_KEY = "REC_RED_PACKAGE_BEAN";
    /**
     * rechargeOrderNo is reset to null before each recharge request, and payOrderNo before each
     * tryst payment request.
     */
    public static String rechargeOrderNo;
    public static String payOrderNo;
    /**
     * Holds the most recent pay dialog. Each show method replaces it, and dismissPayDialog acts
     * only on that latest one.
     */
    public Dialog payDialog;
    public Dialog messageDialog;
    /**
     * Symbol of Locale.CHINA's currency, looked up once when the singleton is built.
     */
    public String currencySymbol = NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA);
    /**
     * Set by showChargeDialog when the balance, amount or num cannot be parsed;
     * ChargeLowBalanceListener reads it to choose its toast.
     */
    boolean balanceCheckFailed = false;
    /**
     * Built with the no-argument Handler constructor during static initialisation, so it uses the
     * looper of the thread that first touches this class. ChargeResultCallback posts its finish
     * tasks here.
     */
    Handler handler = new Handler();

    private RedpackageEncapsulationController() {
    }

    public static RedpackageEncapsulationController getInstance() {
        return instance;
    }

    /**
     * Entry point for a charge. A zero-amount channel 0 charge is submitted at once. Any other
     * charge first fetches the balance, and ChargeBalanceCallback shows the pay dialog when the
     * reply arrives.
     */
    public void payCharge(BaseActivity activity, PChargeBean bean, IWXAPI iwxapi) {
        if (activity != null) {
            // Only the exact string "0" counts as free, so "0.00" goes through the balance fetch.
            if (bean.amount.equals("0") && bean.channel == 0) {
                submitCharge(activity, bean);
            } else {
                // Once the balance reply arrives, ChargeBalanceCallback dismisses this progress
                // dialog on every path.
                activity.showProgressDialog();
                fetchUserRedPackages(activity, new ChargeBalanceCallback(this, bean, activity, iwxapi));
            }
        }
    }

    /**
     * 提现
     */
    public void withdrawToBankCard(BaseActivity activity, WithDrawToBankCardBean bean) {
        if (activity != null && bean != null) {
            activity.showProgressDialog();
            try {
                RequestVo requestVo = new RequestVo();
                requestVo.requestUrl = URLs.withdrawUrl;
                JJSONKit jjsonKit = new JJSONKit();
                HashMap<String, Object> prameMap = new HashMap<String, Object>();
                prameMap.put("uid", BaseActivity.deviceId);
                prameMap.put("apptoken", BaseActivity.channelId);
                prameMap.put("amount", bean.amount);
                prameMap.put("username", bean.username);
                prameMap.put("cardnum", bean.cardnum);
                prameMap.put("mobile", bean.phone);

                // encode returns the encoded data at index 0 and a per-request key at index 1. The
                // key signs the request and is kept so the reply can be decoded.
                String[] paraArrays = jjsonKit.encode(GsonUtils.toJson(prameMap));
                String data = paraArrays[0];
                String secKey = paraArrays[1];
                // The withdrawal sign source is uid_apptoken_amount; for example, amount 100 gives
                // "devId_chanId_100".
                String encrypt = jjsonKit.sign(secKey, BaseActivity.deviceId + "_" + BaseActivity.channelId + "_" + bean.amount);
                HashMap<String, Object> requestDataMap = new HashMap<String, Object>();
                requestDataMap.put("data", data);
                requestDataMap.put("encrypt", encrypt);
                requestDataMap.put("client_info", RequestVo.getClientInfos());
                requestVo.requestDataMap = requestDataMap;
                // DataKEYCallback pairs secKey with WithdrawResultCallback so that callback can
                // decode the reply with the same key.
                activity.requestData(requestVo,
                        new DataKEYCallback(secKey,
                                new WithdrawResultCallback(this, jjsonKit, activity, bean)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the bank card saved for the logged-in uid. It returns null when nothing is stored
     * under that key or when reading throws, and the exception is only logged.
     */
    public WithDrawToBankCardBean getBankCardInfo() {
        WithDrawToBankCardBean tmpBean = null;
        try {
            SharedPreferencesUtil spu = new SharedPreferencesUtil(AppContext.getInstance());
            // The key is a fixed prefix plus the login uid, so each account keeps its own card.
            String bankCardJson = spu.getString("jiyu_BANK_CARD_INFO" + AppContext.getInstance().getLoginUid(), "");
            tmpBean = TextUtils.isEmpty(bankCardJson) ? null : GsonUtils.fromJson(bankCardJson, WithDrawToBankCardBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmpBean;
    }

    /**
     * Stores the card as JSON under the same per-uid key that getBankCardInfo reads. A null bean
     * is ignored, and write errors are only logged.
     */
    public void saveBankCardInfo(WithDrawToBankCardBean bean) {
        if (bean != null) {
            try {
                new SharedPreferencesUtil(AppContext.getInstance()).putString("jiyu_BANK_CARD_INFO" + AppContext.getInstance().getLoginUid(), GsonUtils.toJson(bean));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the card, this flag is stored under one key for all accounts, and it defaults to
     * false.
     */
    public boolean isBankCardRepeatFlag() {
        boolean tmpBoolean = new SharedPreferencesUtil(AppContext.getInstance()).getBoolean("jiyu_BANK_CARD_REPET_FLAG", false);
        return tmpBoolean;
    }

    public void setBankCardRepeatFlag(boolean flag) {
        new SharedPreferencesUtil(AppContext.getInstance()).putBoolean("jiyu_BANK_CARD_REPET_FLAG", Boolean.valueOf(flag));
    }

    /**
     * 充值
     */
    public void recharge(BaseActivity activity, RechargeBean bean) {
        if (activity != null && bean != null) {
            activity.showProgressDialog();
            try {
                RequestVo requestVo = new RequestVo();
                requestVo.requestUrl = URLs.rechargeUrl;
                JJSONKit jjsonKit = new JJSONKit();
                HashMap<String, Object> prameMap = new HashMap<String, Object>();
                prameMap.put("uid", BaseActivity.deviceId);
                prameMap.put("apptoken", BaseActivity.channelId);
                prameMap.put("amount", bean.amount);
                prameMap.put("channel", bean.channel);

                String[] paraArrays = jjsonKit.encode(GsonUtils.toJson(prameMap));
                String data = paraArrays[0];
                String secKey = paraArrays[1];
                // Channel is part of both the parameters and the sign source
                // uid_apptoken_channel_amount.
                String encrypt = jjsonKit.sign(secKey, BaseActivity.deviceId + "_" + BaseActivity.channelId + "_" + bean.channel + "_" + bean.amount);
                HashMap<String, Object> requestDataMap = new HashMap<String, Object>();
                requestDataMap.put("data", data);
                requestDataMap.put("encrypt", encrypt);
                requestDataMap.put("client_info", RequestVo.getClientInfos());
                requestVo.requestDataMap = requestDataMap;
                // Reset before each recharge request is sent.
                rechargeOrderNo = null;
                activity.requestData(requestVo, new DataKEYCallback(secKey,
                        new RechargeResultCallback(this, jjsonKit, activity)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point for a tryst payment. There is no free shortcut as in payCharge: it always
     * fetches the balance first, and TrystBalanceCallback opens the tryst pay dialog.
     */
    public void payTryst(final BaseActivity activity, TrystPayBean bean, IWXAPI iwxapi) {
        if (activity != null) {
            activity.showProgressDialog();
            fetchUserRedPackages(activity, new TrystBalanceCallback(this, activity, bean, iwxapi));
        }
    }

    // 供回调类调用私有方法
    static void submitTrystPayFor(RedpackageEncapsulationController controller, BaseActivity activity, TrystPayBean bean) {
        controller.submitTrystPay(activity, bean);
    }

    /**
     * Sends the tryst payment for bean.id with the channel the dialog row chose. bean.balance
     * holds the price, which showTrystPayDialog compares against the account balance.
     */
    private void submitTrystPay(final BaseActivity activity, TrystPayBean bean) {
        if (activity != null && bean != null) {
            try {
                RequestVo requestVo = new RequestVo();
                requestVo.requestUrl = URLs.meetPayUrl;
                JJSONKit jjsonKit = new JJSONKit();
                HashMap<String, Object> prameMap = new HashMap<String, Object>();
                prameMap.put("uid", BaseActivity.deviceId);
                prameMap.put("apptoken", BaseActivity.channelId);
                prameMap.put("id", bean.id);
                prameMap.put("channel", bean.channel);
                // Channels 1 and 2 force balance to "0". Because the bean itself is changed, the
                // signature below also uses "0".
                if (1 == bean.channel || 2 == bean.channel) {
                    bean.balance = "0";
                }
                prameMap.put("balance", bean.balance);

                String[] paraArrays = jjsonKit.encode(GsonUtils.toJson(prameMap));
                String data = paraArrays[0];
                String secKey = paraArrays[1];
                // The sign source is uid_apptoken_id_balance; for example, id 7 paid by channel 2
                // signs "…_7_0".
                String encrypt = jjsonKit.sign(secKey, BaseActivity.deviceId + "_" + BaseActivity.channelId + "_" + bean.id + "_" + bean.balance);
                HashMap<String, Object> requestDataMap = new HashMap<String, Object>();
                requestDataMap.put("data", data);
                requestDataMap.put("encrypt", encrypt);
                requestDataMap.put("client_info", RequestVo.getClientInfos());
                requestVo.requestDataMap = requestDataMap;
                // Shown again here because this path starts from dialog clicks, after
                // TrystBalanceCallback has dismissed the earlier progress dialog.
                activity.showProgressDialog();
                // Reset before each tryst payment request.
                payOrderNo = null;
                activity.requestData(requestVo, new DataKEYCallback(secKey,
                        new TrystPayResultCallback(this, jjsonKit, bean, activity)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 银行卡号校验：长度 16~19 位、卡号前缀，以及 Luhn 校验
     */
    public boolean isValidBankCardNumber(String bankCardNo) {
        if (bankCardNo == null || bankCardNo.length() <= 0) {
            return false;
        }
        // Lengths from 16 to 19 pass, so 15 or 20 characters fail before any digit is examined.
        if (bankCardNo.length() < 16 || bankCardNo.length() > 19) {
            return false;
        }

        // The accepted prefixes are 62, 4, and 51 through 55.
        if ((!bankCardNo.startsWith("62") && !bankCardNo.startsWith("4") && !bankCardNo.startsWith("51") && !bankCardNo.startsWith("52")
                && !bankCardNo.startsWith("53") && !bankCardNo.startsWith("54") && !bankCardNo.startsWith("55"))) {
            return false;
        }

        // Reversed so that index 0 holds the check digit and every second digit after it
        // (positions 2, 4, …) is doubled, as Luhn requires.
        bankCardNo = new StringBuilder(bankCardNo).reverse().toString();
        if (bankCardNo == null || bankCardNo.length() <= 0) {
            return false;
        }

        char[] bankNoChars = bankCardNo.toCharArray();
        int[] bankNos = new int[bankNoChars.length];
        for (int i = 1, len = bankNos.length; i <= len; i++) {
            String tmpStr = bankCardNo.substring(i - 1, i);
            // Any character that is not a digit, including a space, rejects the number.
            if (tmpStr == null || tmpStr.length() <= 0 || "".equals(tmpStr.trim()) || !tmpStr.matches("[0-9]")) {
                return false;
            }
            bankNos[i - 1] = Integer.parseInt(tmpStr);
            if ((i % 2) == 0) {
                bankNos[i - 1] = bankNos[i - 1] * 2;
                // A doubled digit of 10 or more has 9 subtracted, so 7 becomes 14 and then 5, the
                // same as adding its two digits.
                bankNos[i - 1] = (bankNos[i - 1] >= 10) ? bankNos[i - 1] - 9 : bankNos[i - 1];
            }
        }

        int bankNoOddSum = 0;
        int bankNoEvenSum = 0;
        // The odd and even sums are simply added back together, so sum is the total of all
        // adjusted digits.
        for (int i = 1; i <= bankNos.length; i++) {
            if ((i % 2) == 0) {
                bankNoEvenSum += bankNos[i - 1];
            } else {
                bankNoOddSum += bankNos[i - 1];
            }
        }

        int sum = bankNoOddSum + bankNoEvenSum;

        // Example: 4111111111111111 reversed is fifteen 1s followed by 4. The eight odd positions
        // add 8, and the doubled even positions add seven 2s and an 8, making 22, so the sum is 30
        // and the number passes.
        return (sum % 10) == 0;
    }

    /**
     * Shows the shared pay dialog layout for a recharge. The balance row is hidden, and the WeChat
     * row is also hidden when iwxapi is null or WeChat is not installed. Both remaining rows get
     * listeners that hold callback.
     */
    public void showRechargeChoice(final BaseActivity activity, IWXAPI iwxapi, final IRechargeChoiceCallback callback) {
        if (activity != null && callback != null) {

            View rootView = LayoutInflater.from(activity).inflate(R.layout.g_pay_dialog, null);

            RelativeLayout rlWX = (RelativeLayout) rootView.findViewById(R.id.rl_weixin);
            RelativeLayout rlAliPay = (RelativeLayout) rootView.findViewById(R.id.rl_alipay);
            RelativeLayout rlBalance = (RelativeLayout) rootView.findViewById(R.id.rl_balance);

            Button btnCancle = (Button) rootView.findViewById(R.id.btn_pay_cancle);
            btnCancle.setOnClickListener(new RechargeChoiceCancelListener(this));

            rlWX.setOnClickListener(new RechargeWxChoiceListener(this, callback));

            rlAliPay.setOnClickListener(new RechargeAlipayChoiceListener(this, callback));

            rlBalance.setVisibility(View.GONE);

            if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
                rlWX.setVisibility(View.GONE);
            }

            payDialog = new Dialog(activity, R.style.Theme_dialog);
            payDialog.setContentView(rootView);
            // Touches outside do not close the dialog; it stays until a button handler dismisses
            // it.
            payDialog.setCanceledOnTouchOutside(false);

            int windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

            Window dialogWindow = payDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // The dialog is the screen width minus 30 pixels, for example 1050 px on a 1080 px
            // screen.
            lp.width = windowWidth - 30;

            dialogWindow.setAttributes(lp);
            payDialog.show();
        }
    }

    /**
     * Requests one red packet by id and hands the raw reply and the request key to callback. An id
     * of zero or less sends nothing, so callback never runs.
     */
    public void fetchRedPackage(final BaseActivity activity, int redpackageID, final RPCallback callback) {
        if (activity != null && redpackageID > 0) {
            try {
                RequestVo requestVo = new RequestVo();
                requestVo.requestUrl = URLs.getRedPacketUrl;
                JJSONKit jjsonKit = new JJSONKit();
                HashMap<String, Object> prameMap = new HashMap<String, Object>();
                prameMap.put("apptoken", BaseActivity.channelId);
                prameMap.put("uid", BaseActivity.deviceId);
                prameMap.put("id", redpackageID);

                String[] paraArrays = jjsonKit.encode(GsonUtils.toJson(prameMap));
                String data = paraArrays[0];
                String secKey = paraArrays[1];
                // The sign source is uid_apptoken_id; for example, packet 42 signs "…_42".
                String encrypt = jjsonKit.sign(secKey, BaseActivity.deviceId + "_" + BaseActivity.channelId + "_" + redpackageID);
                HashMap<String, Object> requestDataMap = new HashMap<String, Object>();
                requestDataMap.put("data", data);
                requestDataMap.put("encrypt", encrypt);
                requestDataMap.put("client_info", RequestVo.getClientInfos());
                requestVo.requestDataMap = requestDataMap;
                activity.requestData(requestVo, new DataKEYCallback(secKey, callback));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the account balance for the current uid; ChargeBalanceCallback and
     * TrystBalanceCallback read amount from its decoded reply. If building the request throws, the
     * exception is only logged and callback never runs.
     */
    public void fetchUserRedPackages(final BaseActivity activity, final RPCallback callback) {
        if (activity != null) {
            try {
                RequestVo requestVo = new RequestVo();
                requestVo.requestUrl = URLs.balanceUrl;
                JJSONKit jjsonKit = new JJSONKit();
                HashMap<String, Object> prameMap = new HashMap<String, Object>();
                prameMap.put("apptoken", BaseActivity.channelId);
                prameMap.put("uid", BaseActivity.deviceId);

                String[] paraArrays = jjsonKit.encode(GsonUtils.toJson(prameMap));
                String data = paraArrays[0];
                String secKey = paraArrays[1];
                String encrypt = jjsonKit.sign(secKey, BaseActivity.deviceId + "_" + BaseActivity.channelId);
                HashMap<String, Object> requestDataMap = new HashMap<String, Object>();
                requestDataMap.put("data", data);
                requestDataMap.put("encrypt", encrypt);
                requestDataMap.put("client_info", RequestVo.getClientInfos());
                requestVo.requestDataMap = requestDataMap;
                activity.requestData(requestVo, new DataKEYCallback(secKey, callback));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks payNoticeUrl about an order, using the uid and token passed in instead of
     * BaseActivity's static ids. It sends through BaseActivity.sendRequest, so a Context is
     * enough. It has no try/catch, so encoding exceptions reach the caller.
     */
    public void queryRedPackageOrder(Context context, RPCallback callback, String orderSn, String uid, String token) {
        if (context != null) {
            RequestVo requestVo = new RequestVo();
            requestVo.requestUrl = URLs.payNoticeUrl;
            JJSONKit jjsonKit = new JJSONKit();
            HashMap<String, Object> prameMap = new HashMap<String, Object>();
            prameMap.put("apptoken", token);
            prameMap.put("uid", uid);
            prameMap.put("ordersn", orderSn);

            String[] paraArrays = jjsonKit.encode(GsonUtils.toJson(prameMap));
            String data = paraArrays[0];
            String secKey = paraArrays[1];
            String encrypt = jjsonKit.sign(secKey, uid + "_" + token + "_" + orderSn);
            HashMap<String, Object> requestDataMap = new HashMap<String, Object>();
            requestDataMap.put("data", data);
            requestDataMap.put("encrypt", encrypt);
            requestDataMap.put("client_info", RequestVo.getClientInfos());
            requestVo.requestDataMap = requestDataMap;
            BaseActivity.sendRequest(context, requestVo, new DataKEYCallback(secKey, callback));
        }
    }

    // 供回调类调用私有方法
    static void submitChargeFor(RedpackageEncapsulationController controller, BaseActivity activity, PChargeBean bean) {
        controller.submitCharge(activity, bean);
    }

    /**
     * Builds and sends a charge. Type 3 goes to meetAddUrl and every other type to
     * sendRedPacketUrl. Both the parameters and the sign source depend on type, and
     * ChargeResultCallback receives the same JJSONKit for decoding.
     */
    private void submitCharge(final BaseActivity activity, final PChargeBean bean) {
        // isChargeValid runs first, so an invalid bean sends nothing and shows no progress dialog.
        if (activity != null && isChargeValid(bean)) {
            try {
                RequestVo requestVo = new RequestVo();
                requestVo.requestUrl = URLs.sendRedPacketUrl;
                if (bean.type == 3) {
                    requestVo.requestUrl = URLs.meetAddUrl;
                }

                JJSONKit jjsonKit = new JJSONKit();
                String[] paraArrays = jjsonKit.encode(GsonUtils.toJson(buildChargeParams(bean, activity)));
                String data = paraArrays[0];
                String secKey = paraArrays[1];
                String encrypt = jjsonKit.sign(secKey, buildChargeSignSource(bean, activity));
                HashMap<String, Object> requestDataMap = new HashMap<String, Object>();
                requestDataMap.put("data", data);
                requestDataMap.put("encrypt", encrypt);
                requestDataMap.put("client_info", RequestVo.getClientInfos());
                requestVo.requestDataMap = requestDataMap;
                activity.showProgressDialog();
                activity.requestData(requestVo, new DataKEYCallback(secKey,
                        new ChargeResultCallback(this, jjsonKit, bean, activity)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Types 1 and 2 send amount, num, ruid, gid, channel, tip and balance. Type 3 sends target and
     * content instead. Any other type yields an empty map.
     */
    private HashMap<String, Object> buildChargeParams(PChargeBean bean, BaseActivity activity) {
        HashMap<String, Object> prameMap = new HashMap<String, Object>();
        switch (bean.type) {
            case 1:
            case 2:
                prameMap.put("type", bean.type);
                prameMap.put("amount", bean.amount);
                prameMap.put("num", bean.num);
                prameMap.put("ruid", bean.ruid);
                prameMap.put("gid", bean.gid);
                prameMap.put("channel", bean.channel);
                prameMap.put("tip", bean.tip);

                prameMap.put("uid", BaseActivity.deviceId);
                prameMap.put("apptoken", BaseActivity.channelId);
                prameMap.put("balance", bean.balance);
                break;
            case 3:
                prameMap.put("uid", BaseActivity.deviceId);
                prameMap.put("amount", bean.amount);
                prameMap.put("apptoken", BaseActivity.channelId);
                prameMap.put("target", bean.target);
                prameMap.put("channel", bean.channel);
                prameMap.put("content", bean.content);
                break;
        }

        return prameMap;
    }

    /**
     * Types 1 and 2 sign uid_apptoken_type_amount_num_balance, type 3 signs
     * uid_apptoken_target_amount_channel, and other types sign an empty string. For example, type
     * 2 with amount 100, num 5 and balance 900 gives "…_2_100_5_900".
     */
    private String buildChargeSignSource(PChargeBean bean, BaseActivity activity) {
        String tString = "";
        switch (bean.type) {
            case 1:
            case 2:
                tString = BaseActivity.deviceId + "_" + BaseActivity.channelId + "_" + bean.type + "_" + bean.amount + "_" + bean.num + "_" + bean.balance;
                break;
            case 3:
                tString = BaseActivity.deviceId + "_" + BaseActivity.channelId + "_" + bean.target + "_" + bean.amount + "_" + bean.channel;
                break;
        }

        return tString;
    }

    /**
     * A bean passes only when its channel is 0 to 3, with channel 0 allowed only for amount "0".
     * It is then checked by type: types 1 and 2 need a channel other than 0 plus a ruid or gid,
     * and type 3 needs a target or content. Any other type fails. Example: type 1 on channel 0
     * with amount "0" fails, so a free charge is possible only for type 3.
     */
    private boolean isChargeValid(PChargeBean bean) {
        boolean tmpVal = false;
        if (bean != null
                && (bean.channel == 1 || bean.channel == 2 || bean.channel == 3 || bean.channel == 0)
                && (bean.channel == 0 ? "0".equalsIgnoreCase(bean.amount) : true)) {
            switch (bean.type) {
                case 1:
                case 2:
                    tmpVal = (bean.channel != 0 && (InfoMethod.isValidString(bean.ruid) || InfoMethod.isValidString(bean.gid)));
                    break;
                case 3:
                    tmpVal = (InfoMethod.isValidString(bean.target) || InfoMethod.isValidString(bean.content));
                    break;
            }
        }
        return tmpVal;
    }

    // 供回调类调用私有方法
    static void openWxPayFor(RedpackageEncapsulationController controller, BaseActivity activity, String data) {
        controller.openWxPay(activity, data);
    }

    /**
     * Starts the app's own wxapi.WXPayEntryActivity by explicit component name, passing the
     * payload under Ping++'s charge extra key. The result comes back to activity with request code
     * 10.
     */
    private void openWxPay(BaseActivity activity, String data) {
        if (activity != null && InfoMethod.isValidString(data)) {
            Intent intent = new Intent();
            String packageName = activity.getPackageName();
            // The name is built from the runtime package name, so the entry activity must sit in
            // that package's wxapi subpackage.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);

            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            activity.startActivityForResult(intent, 10);
        }
    }

    /**
     * Launches Ping++'s PaymentActivity with the decoded charge payload, using request code 10 as
     * openWxPay does. A null activity or empty data starts nothing.
     */
    final void openPingPlusPlusPayment(BaseActivity activity, String data) {
        if (activity != null && InfoMethod.isValidString(data)) {
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            activity.startActivityForResult(intent, 10);
        }
    }

    /**
     * Shows the pay dialog for a charge after ChargeBalanceCallback has put the fetched balance in
     * bean.balance. Which listener the balance row gets depends on whether that balance covers the
     * cost: the amount for types 1 and 3, or the amount times num for type 2.
     */
    public void showChargeDialog(final BaseActivity activity, final PChargeBean bean, IWXAPI iwxapi) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.g_pay_dialog, null);

        RelativeLayout rlWX = (RelativeLayout) rootView.findViewById(R.id.rl_weixin);
        RelativeLayout rlAliPay = (RelativeLayout) rootView.findViewById(R.id.rl_alipay);
        RelativeLayout rlBalance = (RelativeLayout) rootView.findViewById(R.id.rl_balance);

        Button btnCancle = (Button) rootView.findViewById(R.id.btn_pay_cancle);
        btnCancle.setOnClickListener(new ChargePayCancelListener(this));

        rlWX.setOnClickListener(new ChargeWxPayListener(this, activity, bean));

        rlAliPay.setOnClickListener(new ChargeAlipayListener(this, activity, bean));

        boolean sufficient = false;
        // Reset on every show, so a parse failure from an earlier dialog does not carry over.
        balanceCheckFailed = false;
        try {
            double balance = Double.valueOf(bean.balance);
            double amount = Double.valueOf(bean.amount);
            // Example: type 2 with amount 100 and num 5 needs a balance of 500 or more. Types
            // other than 1, 2 and 3 never count as sufficient.
            switch (bean.type) {
                case 1:
                case 3:
                    if (balance >= amount) {
                        sufficient = true;
                    }
                    break;
                case 2:
                    if (balance >= (amount * Integer.valueOf(bean.num))) {
                        sufficient = true;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            balanceCheckFailed = true;
        }

        rlBalance.setOnClickListener(null);
        if (sufficient) {
            rlBalance.setOnClickListener(new ChargeBalancePayListener(this, activity, bean));
        } else {
            rlBalance.setOnClickListener(new ChargeLowBalanceListener(this));
        }

        TextView tvAmount = (TextView) rootView.findViewById(R.id.tv_account_moeny);

        if (InfoMethod.isValidString(bean.balance)) {
            try {
                BigDecimal bdAmount = new BigDecimal(bean.balance);
                // Divided by 100 to two places with HALF_DOWN, so "12345" is shown as 123.45. Text
                // that is not a number throws, and the line is then hidden.
                bdAmount = bdAmount.divide(new BigDecimal(100.00), 2, RoundingMode.HALF_DOWN);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String returnValue = decimalFormat.format(bdAmount.doubleValue());
                tvAmount.setText(activity.getResources().getString(R.string.g_dry_money, returnValue));
                tvAmount.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                tvAmount.setVisibility(View.GONE);
            }
        } else {
            tvAmount.setVisibility(View.GONE);
        }

        if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
            rlWX.setVisibility(View.GONE);
        }

        payDialog = new Dialog(activity, R.style.Theme_dialog);
        payDialog.setContentView(rootView);
        payDialog.setCanceledOnTouchOutside(false);

        int windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        Window dialogWindow = payDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = windowWidth - 30;

        dialogWindow.setAttributes(lp);
        payDialog.show();
    }

    /**
     * Tryst counterpart of showChargeDialog. The account balance arrives as a separate argument,
     * and bean.balance holds the price, compared directly with no type or count. A parse error
     * only leaves the balance row on the low-balance listener, which has no failure flag to
     * consult.
     */
    final void showTrystPayDialog(final BaseActivity activity, final TrystPayBean bean, IWXAPI iwxapi, String balance) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.g_pay_dialog, null);

        RelativeLayout rlWX = (RelativeLayout) rootView.findViewById(R.id.rl_weixin);
        RelativeLayout rlAliPay = (RelativeLayout) rootView.findViewById(R.id.rl_alipay);
        RelativeLayout rlBalance = (RelativeLayout) rootView.findViewById(R.id.rl_balance);

        Button btnCancle = (Button) rootView.findViewById(R.id.btn_pay_cancle);
        btnCancle.setOnClickListener(new TrystPayCancelListener(this));

        rlWX.setOnClickListener(new TrystWxPayListener(this, activity, bean));

        rlAliPay.setOnClickListener(new TrystAlipayListener(this, activity, bean));

        boolean sufficient = false;
        try {
            // Equality counts as enough: a balance of "500" covers a price of "500".
            double tmpBalance = Double.valueOf(balance);
            double amount = Double.valueOf(bean.balance);
            if (tmpBalance >= amount) {
                sufficient = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        rlBalance.setOnClickListener(null);
        if (sufficient) {
            rlBalance.setOnClickListener(new TrystBalancePayListener(this, activity, bean));
        } else {
            rlBalance.setOnClickListener(new TrystLowBalanceListener(this));
        }

        TextView tvAmount = (TextView) rootView.findViewById(R.id.tv_account_moeny);

        if (InfoMethod.isValidString(balance)) {
            try {
                BigDecimal bdAmount = new BigDecimal(balance);
                bdAmount = bdAmount.divide(new BigDecimal(100.00), 2, RoundingMode.HALF_DOWN);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String returnValue = decimalFormat.format(bdAmount.doubleValue());
                tvAmount.setText(activity.getResources().getString(R.string.g_dry_money, returnValue));
                tvAmount.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                tvAmount.setVisibility(View.GONE);
            }
        } else {
            tvAmount.setVisibility(View.GONE);
        }

        if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
            rlWX.setVisibility(View.GONE);
        }

        payDialog = new Dialog(activity, R.style.Theme_dialog);
        payDialog.setContentView(rootView);
        payDialog.setCanceledOnTouchOutside(false);

        int windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        Window dialogWindow = payDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = windowWidth - 30;

        dialogWindow.setAttributes(lp);
        payDialog.show();
    }

    /**
     * Acts only on the latest payDialog and only while it is showing, so calling it twice or
     * before any dialog does nothing.
     */
    public void dismissPayDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    /**
     * One-button message dialog. The cancel and bottom views are hidden, and the sure button's
     * listener receives this controller. The dialog is kept in messageDialog so
     * dismissMessageDialog can close it.
     */
    public void showMessageDialog(BaseActivity activity, String message) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_two, null);

        TextView btnSure = (TextView) rootView.findViewById(R.id.dialog_two_btn_sure);
        btnSure.setOnClickListener(new MessageDialogSureListener(this));
        rootView.findViewById(R.id.dialog_two_btn_cancle).setVisibility(View.GONE);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.dialog_two_title);
        tvMessage.setText(message);
        rootView.findViewById(R.id.dialog_two_bottom).setVisibility(View.GONE);

        messageDialog = new Dialog(activity, R.style.custom_dialog);
        messageDialog.setContentView(rootView);
        messageDialog.setCanceledOnTouchOutside(false);

        messageDialog.show();
    }

    public void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    /**
     * 将请求时生成的密钥与响应一起交给回调，用于解密响应数据
     */
    public static class DataKEYCallback implements BaseActivity.DataCallback<String> {
        /**
         * The per-request key from JJSONKit.encode, passed to callback as msgKey.
         */
        String key;
        RPCallback callback;

        public DataKEYCallback(String key, RPCallback callback) {
            super();
            this.key = key;
            this.callback = callback;
        }

        @Override
        public void onResult(String data, boolean isCache) {

            // isCache is ignored, and a null callback drops the reply; otherwise the raw reply is
            // forwarded unchanged together with key.
            if (callback != null) {
                callback.onResult(data, key);
            }
        }

    }

    /**
     * Result interface for every encoded request here: data is the raw server reply, and msgKey is
     * the key needed to decode its payload.
     */
    public interface RPCallback {
        void onResult(String data, String msgKey);
    }

    /**
     * Passed to showRechargeChoice, which hands it to both row listeners.
     */
    public interface IRechargeChoiceCallback {
        void onChoice(int channel);
    }
}
