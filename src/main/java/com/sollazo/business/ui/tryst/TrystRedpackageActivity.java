/*
 * Lets the user attach an optional red package, entered in yuan, to a tryst publish and pay for
 * it. initView wires the header, the amount field and the send area, and initListener then zeroes
 * the shown total and reads the target_uid and content extras that every charge carries.
 * AmountWatcher trims each edit and feeds it through applyInputAmount to updateAmount, which keeps
 * amountFen in step with the shown total. Sending or skipping builds a charge in payRedpackage for
 * RedpackageEncapsulationController. The pay screen's answer comes back to onActivityResult, which
 * reads the controller's static redPackageChatBean and clears it on cancel or failure.
 */
package com.sollazo.business.ui.tryst;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.bean.ConfigureBean;
import com.sollazo.business.bean.PChargeBean;
import com.sollazo.business.component.PayController;
import com.sollazo.business.component.PayNoticeController;
import com.sollazo.business.component.RedpackageEncapsulationController;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.tryst.reverse.TrystReversePublishActivity;
import com.sollazo.business.utils.UIHeaderUtil;
import com.sollazo.business.utils.UIUtils;


import java.math.BigDecimal;
import java.text.DecimalFormat;

public class TrystRedpackageActivity extends BaseActivity implements View.OnClickListener {
	
	
	private TextView amountView;
	/**
	 * Read from the target_uid extra in initListener and copied into every charge as its target;
	 * null when the extra is absent.
	 */
	private String targetUid;
	/**
	 * Read from the content extra and copied into every charge unchanged.
	 */
	private String content;
	private RelativeLayout sendLayout;
	/**
	 * Package-visible so AmountWatcher can rewrite the field text and move the cursor.
	 */
	EditText amountInput;
	
	/**
	 * Shared controller: payRedpackage hands charges to it, and onActivityResult closes its pay
	 * dialog after a success.
	 */
	private RedpackageEncapsulationController redpackageController = RedpackageEncapsulationController.getInstance();
	
	/**
	 * Zero yuan, used as the starting amount and in place of a null amount in updateAmount.
	 */
	public BigDecimal zeroAmount = new BigDecimal(0.0);
	
	@Override
	protected void initData() {
		setContentView(R.layout.tryst_confirm_askedtogether);

	}

	@Override
	protected void initView() {
		RelativeLayout layout_jy_title = (RelativeLayout) findViewById(R.id.layout_jy_title);
		layout_jy_title.setBackgroundColor(getResources().getColor(R.color.background_color_tryst));
				
		UIHeaderUtil.setHeadMiddleLayout(TrystRedpackageActivity.this, R.string.title_tryst_bouns);
		
		final Button backButton = ((Button)findViewById(R.id.header_back));
		backButton.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.header_text)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.header_text)).setText("跳过");
		
		// The right header area holds the skip text and publishes through payRedpackage(0); the
		// left one closes the screen without a result.
		findViewById(R.id.main_head_title_ll_right).setOnClickListener(this);
		findViewById(R.id.main_head_title_ll_left).setOnClickListener(this);

		amountView = (TextView) findViewById(R.id.amount);
		amountInput = (EditText) findViewById(R.id.amount_input);
		// Every edit of the field recomputes amountFen through AmountWatcher and applyInputAmount.
		amountInput.addTextChangedListener(amountWatcher);
		sendLayout = (RelativeLayout)findViewById(R.id.send_layout);
		sendLayout.setOnClickListener(this);
		
	}

	@Override
	protected void initListener() {
		// Called before any charge is built, because payRedpackage reads the static
		// WXShareHelper.api.
		WXShareHelper.getApi(this);
		// Shows 0.00 and sets amountFen to 0 before any input; it writes to amountView, so
		// initView must already have run.
		updateAmount(zeroAmount);
		targetUid = getIntent().getStringExtra("target_uid");
		content = getIntent().getStringExtra("content");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// 10: result of the pay screen
		if (requestCode == 10) {
			// Results other than RESULT_OK are ignored and leave redPackageChatBean as it was.
			if (resultCode == RESULT_OK) {
				// With RESULT_OK, data and its extras must be non-null, or these reads throw.
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 结果:失败原因
				String extraMsg = data.getExtras().getString("extra_msg"); // 结果:额外信息
				// Result strings are matched ignoring case; a null or empty result falls through
				// to the failure branch.
				if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {
					redpackageController.dismissPayDialog();
					Intent intent = new Intent();
					// redPackageChatBean is static on the controller, so it carries the pending order
					// from payCharge to this result.
					if(RedpackageEncapsulationController.redPackageChatBean != null){
						//post paynotice
						if(!TextUtils.isEmpty(RedpackageEncapsulationController.redPackageChatBean.order_no)){
							// The retry count and validity window for pay-notice polling come from
							// PayController's configure.
							ConfigureBean configure = PayController.getInstance().getConfigure((Context) this);
							// Polling runs on the bean's order number and is skipped when order_no
							// is empty.
							new PayNoticeController(getApplication(),deviceId,channelId,RedpackageEncapsulationController.redPackageChatBean.order_no,
									configure.getMax_try_num_for_paynotice(),configure.getValid_time_for_paynotice()).pollRedPackage();
						}
						// The caller gets the bean under RED_PACKAGE_BEAN_KEY; with no bean the
						// result intent carries no extras.
						intent.putExtra(RedpackageEncapsulationController.RED_PACKAGE_BEAN_KEY, RedpackageEncapsulationController.redPackageChatBean);
					}
					// Also finishes the publish screen through AppManager, so both screens close
					// on success.
					AppManager.getInstance().finishActivity(TrystReversePublishActivity.class);
					UIUtils.showToastWithIcon("发布成功！", R.drawable.iconsmile);
					// resultCode is RESULT_OK here, so the caller sees a success.
					setResult(resultCode, intent);
					finish();
				} else if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("cancel")) {
					if(RedpackageEncapsulationController.redPackageChatBean != null){
						
						// fromID 1 and 2 pick a specific cancel message; any other value, or no
						// bean at all, gets the generic one.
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
					// The screen stays open after a cancel so the user can send again; with the
					// static bean cleared, a later result here finds no bean unless a new one has
					// been set.
					RedpackageEncapsulationController.redPackageChatBean = null;
				} else {
					// Any other result, null included, shows both messages, clears the bean and
					// closes without setting a result.
					UIUtils.showToast(errorMsg + "\n" + extraMsg);
					RedpackageEncapsulationController.redPackageChatBean = null;
					finish();
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		
		final int tid = v.getId();
		switch(tid){
		case R.id.main_head_title_ll_right:
			// publish with a zero amount
			payRedpackage(0);
			break;
		case R.id.main_head_title_ll_left:
			finish();
			break;
		case R.id.send_layout:
			// Less than the minimum cannot be sent from here. Publishing without payment goes
			// through payRedpackage(0).
			if(amountFen < minAmountYuan * 100){
				
				UIUtils.showToast("单个红包最小不能少于1.00元！");
				return;
			}
			// amountFen is at least 100 here, e.g. an input of 2.5 gives 250 fen.
			payRedpackage(amountFen);
			break;
		}
	}
	
	/**
	 * fenAmt is in fen and travels as its decimal string, e.g. 150 becomes "150"; a zero amount
	 * selects channel 0 and any other amount channel 3.
	 */
	public void payRedpackage(int fenAmt){
		PChargeBean charge = new PChargeBean();
		charge.type = 3;
		if(fenAmt == 0){
			charge.channel = 0;//0:no pay
		} else {
			charge.channel = 3;
		}

		charge.target = targetUid;
		charge.content = content;
		charge.amount = String.valueOf(fenAmt);//fen
		redpackageController.payCharge(this, charge, WXShareHelper.api);
	}
	
	/**
	 * Minimum in yuan for the send area, compared as minAmountYuan * 100 against amountFen.
	 */
	private int minAmountYuan = 1;
	private int maxAmountFen = 5000;
	
	/**
	 * Written only by updateAmount; empty or non-numeric input leaves it unchanged, so clearing
	 * the field keeps the last value.
	 */
	private int amountFen;
	
	/**
	 * Sets amountFen and the shown total from a yuan amount; null counts as zero.
	 */
	public void updateAmount(BigDecimal amountYuan){
		if(amountYuan == null){
			amountYuan = zeroAmount;
		}
		// Yuan is converted to fen in decimal arithmetic and truncated toward zero, e.g. 12.5
		// becomes 1250.
		amountFen = amountYuan.multiply(new BigDecimal(100)).intValue();
		// DecimalFormat "0.00" always shows two decimals and goes through double, e.g. 12.5 shows
		// as 12.50; the result fills the total_amount format string.
		String amountStr = amountFormat.format(amountYuan.doubleValue());
		String totatAmountString = getResources().getString(R.string.total_amount, amountStr);
		amountView.setText(totatAmountString);
	}

	private TextWatcher amountWatcher = new AmountWatcher(this);
	/**
	 * Latest field text after AmountWatcher's trimming, read by applyInputAmount.
	 */
	String inputText;
	
	/**
	 * Only digits and dots pass; any other character leaves the amount unchanged.
	 */
	String amountPattern = "[0-9.]+";
	private DecimalFormat amountFormat = new DecimalFormat("0.00");
	/**
	 * Parses inputText as yuan and forwards it to updateAmount when it is non-empty and made only
	 * of digits and dots; otherwise nothing changes.
	 */
	final void applyInputAmount(){
		if(TextUtils.isEmpty(inputText)){
			
		} else if((! inputText.matches(amountPattern))){
			
		} else {
			BigDecimal currAmount;
			currAmount = new BigDecimal(inputText);
			updateAmount(currAmount);
			if(currAmount.doubleValue() < 0.01){
				
			} else {
				double tmpAmount = currAmount.doubleValue();
			}
		}
	}
	

	/**
	 * Limits the amount field to at most four integer digits and two decimals, then passes the text to
	 * applyInputAmount.
	 */
	private static class AmountWatcher implements TextWatcher {
		final TrystRedpackageActivity activity;

		AmountWatcher(final TrystRedpackageActivity sActivity) {
			activity = sActivity;
		}

		@Override
		public void afterTextChanged(final Editable arg0) {}

		@Override
		public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2,
				final int arg3) {}

		@Override
		public void onTextChanged(final CharSequence arg0, final int arg1, final int arg2,
				final int arg3) {
			// Works on the full new text; each setText below re-enters this method with the
			// trimmed text before the outer call goes on.
			this.activity.inputText = arg0.toString();

			if (this.activity.inputText.startsWith(".")) {
				// replaceFirst takes a regex in which a dot matches any character; here that first
				// character is the leading dot, so .5 becomes 5.
				this.activity.inputText = this.activity.inputText.replaceFirst(".", "");
				this.activity.amountInput.setText(this.activity.inputText);
			}
			if (this.activity.inputText.contains(".")) {
				final int pointIndex = this.activity.inputText.indexOf(".");
				// More than two digits after the first point are cut, e.g. 1.234 (point at 1,
				// length 5) becomes 1.23, and the cursor moves to the end.
				if (pointIndex + 3 < this.activity.inputText.length()) {
					this.activity.inputText = this.activity.inputText.substring(0, pointIndex + 3);
					this.activity.amountInput.setText(this.activity.inputText);
					this.activity.amountInput.setSelection(this.activity.inputText.length());

				}
				// Five or more digits before the point keep only the first four plus the fraction,
				// e.g. 12345.6 becomes 1234.6 with the cursor after the fourth digit; exactly
				// four, as in 1234.5, pass.
				if (pointIndex - 4 > 0) {
					final String pointMiddle =
							this.activity.inputText.substring(pointIndex,
									this.activity.inputText.length());
					final String integerVal = this.activity.inputText.substring(0, 4);
					this.activity.inputText = integerVal + pointMiddle;

					this.activity.amountInput.setText(this.activity.inputText);
					this.activity.amountInput.setSelection(4);

				}

			} else { // value without pointer
				// Without a point the text is cut to four characters, so 12345 becomes 1234;
				// together with the rules above, the largest amount is 9999.99.
				if (this.activity.inputText.length() > 4) {
					this.activity.inputText = this.activity.inputText.substring(0, 4);
					this.activity.amountInput.setText(this.activity.inputText);
					this.activity.amountInput.setSelection(4);
				}
			}
			// Runs on every change, trimmed or not, so amountFen always follows the field.
			this.activity.applyInputAmount();
		}

	}
}
