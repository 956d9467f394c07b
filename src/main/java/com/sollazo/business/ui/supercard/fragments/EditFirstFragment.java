/*
 * Shows and edits the first page of a profile card: the fragment's "data" argument is parsed as
 * JSON into firstResult, and its fields are shown in labelled rows. Tapping a row opens a picker
 * dialog, a city dialog or another activity. Results come back through onActivityResult, keyed by
 * request codes 8, 9, 10 and 50 to 53, and update both firstResult and the views. Sex and single
 * choices are written in place and also sent at once through InfoMethod.editCardField. The
 * pickerType field carries the picker's mode from showPickerDialog to onClick.
 */
package com.sollazo.business.ui.supercard.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.SuperCardFirstResult.Companys;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.ui.supercard.EditSuperCardActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.edit.EditCityDialog;
import com.sollazo.business.ui.supercard.edit.EditPostActivity;
import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;
import com.sollazo.business.ui.supercard.edit.PhoneBindActivity;
import com.sollazo.business.ui.supercard.edit.ZoomPhotoActivity;
import com.sollazo.business.utils.CalendarConversion;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;

import java.util.Calendar;
import java.util.List;

public class EditFirstFragment extends BaseFragment implements OnClickListener
{

	/**
	 * Parsed card data. It is changed in place as edits come back, so later intents such as the
	 * post editor and phone binding get the current values.
	 */
	private SuperCardFirstResult firstResult;
	private FrescoImageView avatarView;
	private LinearLayout companyContainer;
	private TextView nameText;
	private TextView postText;
	private TextView sexText;
	private TextView birthdayText;
	private TextView areaText;
	private TextView homeText;
	private TextView singleText;
	private TextView firstFlagText;
	private TextView secondFlagText;

	/**
	 * The city dialogs are created on first tap and reused afterwards, each one bound to the
	 * TextView it fills.
	 */
	private Dialog birthdayDialog;
	private Dialog homeDialog;
	private Dialog areaDialog;
	/**
	 * Shared helper for the photo choice dialog, the camera permission request and remote field
	 * edits.
	 */
	InfoMethod infoMethod3 = new InfoMethod();
	private boolean enabled = true;
	View rootView;
	Dialog pickerDialog;

	/**
	 * Shows entries 1 to 4, or 1 to 5, below the first entry, which initData puts in postText.
	 * With fewer than six entries, the final row is left blank and tagged -1. For example, size 3
	 * gives last 3: rows for entries 1 and 2, then a blank row. Size 7 gives last 5 and rows for
	 * entries 1 to 5 with no blank row. Size 0 adds no rows.
	 */
	private static void fillCompanyPosts(LinearLayout companyContainer,
			final SuperCardFirstResult result, final Activity activity) {
		companyContainer.removeAllViews();
		final int size = result.company_post.size();
		int last = size >= 6 ? 5 : size;
		for (int i = 1; i <= last; i++) {
			View v = LayoutInflater.from(activity).inflate(
					R.layout.card_company_text, null);
			TextView textview = (TextView) v.findViewById(R.id.card_company);
			if (i == last && size < 6) {
				v.setTag(-1);
			} else {
				textview.setText(result.company_post.get(i).company + " "
						+ result.company_post.get(i).post);
				// Adding '\0' (char value 0) leaves the int index unchanged, so the tag is simply
				// i.
				v.setTag(i + '\0');
			}
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final int pos = (Integer) arg0.getTag();
					// This starts from the activity, not the fragment, so Android delivers the
					// result for request 53 to the activity's onActivityResult.
					activity.startActivityForResult(
							new Intent(activity, EditPostActivity.class)
									.putExtra("data",
											GsonUtils.toJson(result.company_post))
									.putExtra("position", pos), 53);
				}
			});
			companyContainer.addView(v);
		}
	}

	/**
	 * 技能必填
	 */
	private void setSkillHint() {
		String string = getString(R.string.edittud1) + "（技能必填）";
		SpannableString ss = new SpannableString(string);
		// Colours the characters from offset 6 up to offset 11 in card_red. This range matches the
		// appended six-character suffix only when the edittud1 text is six characters long.
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				R.color.card_red)), 6, 11, 0);
		postText.setText(ss);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.edit_first_fragment, null);
		// The argument holds JSON, not an id. initViews depends on firstResult being set here,
		// because it only wires the click listeners when firstResult is non-null.
		String uuid = getArguments().getString("data");
		firstResult = GsonUtils.fromJson(uuid, SuperCardFirstResult.class);
		return rootView;

	}

	@Override
	protected void initData() {
		if (firstResult != null) {
			// Loads the avatar at the "s" size variant of the face URL built from the uid.
			FrescoImageHelper.getAvatar(URLs.buildFaceUrl(firstResult.uid, "s"),
					avatarView);
			nameText.setText(InfoMethod.nullToEmpty(firstResult.name));
			// 1 means male and 2 means female. The picker in onClick writes these same codes back.
			if (firstResult.sex == 1) {
				sexText.setText(getString(R.string.male_edit));
			} else if (firstResult.sex == 2) {
				sexText.setText(getString(R.string.female_edit));
			} else {
				sexText.setText(getString(R.string.unknow));
			}

			// The birthday text is set only when both month and day are positive. Calendar months
			// start at 0, hence month - 1.
			if (firstResult.month > 0 && firstResult.day > 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(firstResult.year, firstResult.month - 1,
						firstResult.day);
				String unlunar = "";
				// The lunar date is left out for 1 January to 30 January of 1900. All other dates
				// get it.
				if (!(firstResult.year == 1900 && firstResult.month == 1 && firstResult.day < 31)) {
					unlunar = "  农历"
							+ new CalendarConversion(calendar).getChineseDate();
				}
				birthdayText.setText(firstResult.month + getString(R.string.month_edit) + firstResult.day
						+ getString(R.string.day_edit) + unlunar + "  "
						+ InfoMethod.nullToEmpty(firstResult.constellation));
			}

			areaText.setText(InfoMethod.nullToEmpty(firstResult.area));
			homeText.setText(InfoMethod.nullToEmpty(firstResult.home));
			singleText.setText(firstResult.single == 1 ? getString(R.string.property_identify1)
					: firstResult.single == 2 ? getString(R.string.property_identify2)
							: getString(R.string.un_limit));
			// Bit 0 of flag turns on the first label. For example, flag 513 is odd, and 513 / 512
			// = 1 is odd too, so both labels are shown.
			if (firstResult.flag > 0
					&& firstResult.flag % 2 == 1) {
				firstFlagText.setText(getString(R.string.editud10));
			}
			// flag / 512 being odd means bit 9 is set.
			if (firstResult.flag / 512 > 0
					&& firstResult.flag / 512 % 2 == 1) {
				secondFlagText.setText(getString(R.string.ad_occupation_card));
			}

			// The first entry goes in the main row; fillCompanyPosts lists the rest.
			if (firstResult.company_post != null
					&& firstResult.company_post.size() > 0) {
				postText.setText(firstResult.company_post.get(0).company + " "
						+ firstResult.company_post.get(0).post);
			} else {
				setSkillHint();
			}
			// Throws if company_post is null, because fillCompanyPosts calls size() on it.
			fillCompanyPosts(companyContainer, firstResult, activity);
		}

	}

	/**
	 * 
	 * @param pickerType
	 *            0、性别，1、婚姻
	 */
	public void showPickerDialog(int pickerType) {
		// Saved in the field so that onClick knows whether a choice sets sex (0) or single (1). A
		// new dialog is built on every call.
		this.pickerType = pickerType;
		View view = LayoutInflater.from(hostActivity).inflate(
				R.layout.date_picker, null);
		pickerDialog = new Dialog(hostActivity, R.style.tipdialog);
		pickerDialog.setContentView(view);
		pickerDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Spans the full width and sits at the bottom of the screen. The third button only closes
		// it.
		pickerDialog.getWindow().setGravity(Gravity.BOTTOM);
		pickerDialog.show();
		View tv1 = view.findViewById(R.id.textView1);
		View tv2 = view.findViewById(R.id.textView2);
		View tv3 = view.findViewById(R.id.textView3);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pickerDialog.dismiss();
			}
		});

		// For type 0, textView1 is female and textView2 is male, which matches the codes 2 and 1
		// that onClick stores. For any other type the layout's own labels stay.
		if (pickerType == 0) {
			((TextView) tv1).setText(getString(R.string.female_edit));
			((TextView) tv2).setText(getString(R.string.male_edit));
		} else if (pickerType == 1) {
			((TextView) tv1).setText(getString(R.string.property_identify1));
			((TextView) tv2).setText(getString(R.string.property_identify2));
		}
	}

	private int pickerType;

	@Override
	protected void initViews(View view) {
		avatarView = (FrescoImageView) view.findViewById(R.id.avatar);
		companyContainer = (LinearLayout) view
				.findViewById(R.id.company_container);
		nameText = (TextView) view.findViewById(R.id.name);
		postText = (TextView) view.findViewById(R.id.company);
		sexText = (TextView) view.findViewById(R.id.sex);
		birthdayText = (TextView) view.findViewById(R.id.birthday);
		areaText = (TextView) view.findViewById(R.id.area);
		homeText = (TextView) view.findViewById(R.id.home);
		singleText = (TextView) view.findViewById(R.id.single);
		firstFlagText = (TextView) view.findViewById(R.id.first_flag);
		secondFlagText = (TextView) view.findViewById(R.id.second_flag);

		// Without parsed data none of the rows respond, since every click handler reads
		// firstResult.
		if (firstResult != null) {
			view.findViewById(R.id.avatar_item).setOnClickListener(this);// 头像
			view.findViewById(R.id.user_name).setOnClickListener(this);// 用户昵称
			view.findViewById(R.id.user_company).setOnClickListener(this);// 公司
			view.findViewById(R.id.user_sex).setOnClickListener(this);// 性别
			view.findViewById(R.id.user_single).setOnClickListener(this);// 是否单身
			view.findViewById(R.id.user_birthday).setOnClickListener(this);// 出生日期
			view.findViewById(R.id.user_area).setOnClickListener(this);
			view.findViewById(R.id.user_home).setOnClickListener(this);// 居住地
			view.findViewById(R.id.user_mobile).setOnClickListener(this);// 手机认证
			
			view.findViewById(R.id.user_f).setOnClickListener(this);// 选择机友
			view.findViewById(R.id.user_ad).setOnClickListener(this);// 上传名片
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK, such as cancels, are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 9:
				try {
					// Request 9 is the camera capture. The saved photo is passed to
					// ZoomPhotoActivity, and its result comes back as request 8.
					Uri imagePath = InfoMethod.getSavedCameraUri((Context) hostActivity);
					if (imagePath != null) {
						startActivityForResult(new Intent(getActivity(),
								ZoomPhotoActivity.class).putExtra("uri",
								imagePath.toString()), 8);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 51:// 修改电话
				String mobile = data.getStringExtra("mobile");
				if (InfoMethod.isValidString(mobile)) {
					firstResult.mobile = data.getStringExtra("mobile");
				}
				break;
			case 10:
			case 8:

				String uriString = data.getStringExtra("data");
				if (uriString != null) {
					// "finish" reopens the photo choice dialog. Any other non-empty path is
					// uploaded as type 11 and shown straight away.
					if (uriString.equals("finish")) {
						infoMethod3.showPhotoChoiceDialog(getActivity(),
								9 + '\0', 1);
					} else if (!uriString.equals("")) {
						Intent intent = new Intent();
						intent.setClass(hostActivity,
								PhotoUploadService.class);
						intent.putExtra("up", true);
						intent.putExtra("type", 11);
						intent.putExtra("uri", uriString);
						hostActivity.startService(intent);
						if (uriString.startsWith("/storage/")
								|| uriString.startsWith("/system")) {
							uriString = "file://" + uriString;
						}
						FrescoImageHelper.getAvatar(uriString, avatarView);
					}
				}
				break;
			case 50:
				// Request 50 comes from the camera permission request in the user_ad branch. It
				// calls toString on the saved camera URI without a null check.
				String path = InfoMethod.getSavedCameraUri((Context) hostActivity).toString();
				if (InfoMethod.isValidString(path)) {
					Intent intent = new Intent();
					intent.setClass(hostActivity, PhotoUploadService.class);
					intent.putExtra("up", true);
					intent.putExtra("type", 12);
					intent.putExtra("uri", path);
					hostActivity.startService(intent);

					// A second start of the same service with type 12 only, without the "up" or
					// "uri" extras.
					Intent intent2 = new Intent();
					intent2.setClass(hostActivity, PhotoUploadService.class);
					intent2.putExtra("type", 12);
					hostActivity.startService(intent2);
				}

				break;
			case 52:
				String nickname = data.getStringExtra("text");
				if (nickname != null) {
					firstResult.name = nickname;
					nameText.setText(nickname);
				}
				break;
			case 53:
				String postjson = data.getStringExtra("data");
				if (postjson != null) {
					// A TypeToken is needed here so that Gson builds a List of Companys rather
					// than raw maps.
					List<Companys> posts = GsonUtils.fromJson(postjson,
							new TypeToken<List<Companys>>() {
							});
					if (posts != null) {
						// The list is replaced as a whole. An empty list brings back the
						// required-skill hint and leaves only the blank "add" row.
						firstResult.company_post = posts;
						if (posts.size() > 0) {
							postText.setText(firstResult.company_post.get(0).company
									+ " " + firstResult.company_post.get(0).post);
						} else {
							setSkillHint();//在这里技能必填
						}
						fillCompanyPosts(companyContainer, firstResult, activity);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.avatar_item:
			// 9 + '\0' is just 9, which is the camera request handled in onActivityResult.
			infoMethod3.showPhotoChoiceDialog(getActivity(), 9 + '\0', 1);
			break;
		case R.id.user_name:
			startActivityForResult(
					new Intent(context, EditTravelItemActivity.class).putExtra(
							"from", 2).putExtra("data", firstResult.name), 52);
			break;
		case R.id.user_sex:
			showPickerDialog(0);
			break;
		case R.id.user_single:
			showPickerDialog(1);
			break;
		case R.id.user_area:
			// Each city dialog is given hostActivity twice, along with its target TextView and its
			// key.
			if (areaDialog == null) {
				areaDialog = new EditCityDialog(hostActivity, hostActivity,
						areaText, InfoMethod.AREA_KEY);
			}
			areaDialog.show();
			break;

		case R.id.user_home:
			if (homeDialog == null) {
				homeDialog = new EditCityDialog(hostActivity, hostActivity,
						homeText, InfoMethod.HOME_KEY);
			}
			homeDialog.show();
			break;

		case R.id.user_birthday:
			if (birthdayDialog == null) {
				birthdayDialog = new EditCityDialog(hostActivity, hostActivity,
						birthdayText, InfoMethod.BIRTH_KEY);
			}
			birthdayDialog.show();
			break;
		case R.id.user_company:
			// Position 0 edits the first entry. Position -1 is used when the list is empty or
			// null, the same value fillCompanyPosts tags on its blank row.
			startActivityForResult(
					new Intent(context, EditPostActivity.class).putExtra(
							"data", GsonUtils.toJson(firstResult.company_post))
							.putExtra(
									"position",
									firstResult.company_post != null
											&& firstResult.company_post.size() > 0 ? 0
											: -1), 53);
			break;
		case R.id.user_ad:
			try {
				infoMethod3.requestCameraPermission(hostActivity, 50);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.user_mobile:
			// Started from the host activity, so the result for request 51 goes to that activity's
			// onActivityResult.
			hostActivity.startActivityForResult(
					new Intent(hostActivity, PhoneBindActivity.class).putExtra("mobile", firstResult.mobile), 51);
			break;
		case R.id.user_f:
			// Runs only inside EditSuperCardActivity. That activity's hashCode is passed as an int
			// to the friend search.
			if (getActivity() != null
					&& getActivity() instanceof EditSuperCardActivity) {
				EditSuperCardActivity activity = (EditSuperCardActivity) getActivity();
				NavigationUtil.startSearchFriendsWithGroup(context, "选择机友", activity.hashCode(), false, false);
			}
			break;
		case R.id.textView1: {
			String str = ((TextView) arg0).getText().toString();
			if (pickerType == 0) {
				sexText.setText(str);
				// textView1 means female (2) or single code 1, depending on the picker mode. The
				// local value and the label change together with the remote edit.
				firstResult.sex = 2;
				infoMethod3.editCardField(hostActivity, hostActivity, "sex", 2);

			} else if (pickerType == 1) {
				singleText.setText(str);
				firstResult.single = 1;
				infoMethod3
						.editCardField(hostActivity, hostActivity, "single", 1);
			}
			pickerDialog.dismiss();
		}
			break;
		case R.id.textView2: {
			String str = ((TextView) arg0).getText().toString();
			if (pickerType == 0) {
				sexText.setText(str);
				// textView2 means male (1) or single code 2.
				firstResult.sex = 1;
				infoMethod3.editCardField(hostActivity, hostActivity, "sex", 1);
			} else if (pickerType == 1) {
				singleText.setText(str);
				firstResult.single = 2;
				infoMethod3
						.editCardField(hostActivity, hostActivity, "single", 2);
			}
			pickerDialog.dismiss();
		}
			break;
		case R.id.null_item: {
			String str = ((TextView) arg0).getText().toString();
			if (pickerType == 0) {
				// Resets the field to 0. Here the remote edit is sent before the label and the
				// model are updated.
				infoMethod3
						.editCardField(hostActivity, hostActivity, "sex", 0);
				sexText.setText(str);
				firstResult.sex = 0;
			} else if (pickerType == 1) {
				infoMethod3.editCardField(hostActivity, hostActivity, "single",
						0);
				singleText.setText(str);
				firstResult.single = 0;
			}
			pickerDialog.dismiss();
		}
			break;
		case R.id.textView3:
			pickerDialog.dismiss();
			break;
		}
	}
}
