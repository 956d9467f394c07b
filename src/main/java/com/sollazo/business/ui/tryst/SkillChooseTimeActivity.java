/*
 * Shows the days a skill is offered as weekday tags and, when editing is allowed, hands the chosen
 * days on as indices 0 to 6 into a fixed name list that starts at Sunday. initListener reads the
 * incoming indices and flags from the launching intent and builds one tag per index. It needs
 * initView to have run first, because it uses the tag view and the confirm text that initView
 * binds. Confirming calls deliverChosenDays, which maps the selected tags back to indices and
 * returns or forwards them; the bottom button only closes.
 */
package com.sollazo.business.ui.tryst;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.tagcells.TagCells;
import com.sollazo.business.widget.tagcells.TagObj;

import java.util.ArrayList;

public class SkillChooseTimeActivity extends BaseActivity {
	/**
	 * A name's position in this list is the day index exchanged with callers, so the order must
	 * not change.
	 */
	private static ArrayList<String> weekdayNames = new ArrayList<>();
	private TagCells tagCells;
	private Button confirmButton;
	private TextView confirmText;
	/**
	 * Read-only unless the caller passes false; in that mode tags can't be toggled and the confirm
	 * text is hidden.
	 */
	boolean justLook = true;
	/**
	 * 0 returns the days as an activity result, 1 forwards them to TrystRegistActivity, and any
	 * other value just closes.
	 */
	private int fromType = 0;
	static {
		weekdayNames.add("星期日");
		weekdayNames.add("星期一");
		weekdayNames.add("星期二");
		weekdayNames.add("星期三");
		weekdayNames.add("星期四");
		weekdayNames.add("星期五");
		weekdayNames.add("星期六");
	}
	ArrayList<Integer> oldData = new ArrayList<>();

	final void deliverChosenDays() {
		ArrayList<Integer> ds = new ArrayList<>();

		ArrayList<TagObj> selectTags = tagCells.getSelectedTags();
		if (selectTags != null) {
			for (TagObj str : selectTags) {
				// Tags are matched back by their text, so the third name yields 2; text not in the
				// list is dropped.
				int index = weekdayNames.indexOf(str.text);
				if (index >= 0)
					ds.add(index);
			}
		}
		if (fromType == 0) {
			Intent localIntent = new Intent();
			localIntent.putIntegerArrayListExtra("extra_datalist", ds);
			setResult(RESULT_OK, localIntent);
			this.finish();
		} else if (fromType == 1) {
			Intent intent = new Intent(context, TrystRegistActivity.class);
			// The original days travel alongside the new ones, tagged with date type 3, so the
			// registration screen receives both.
			intent.putIntegerArrayListExtra("EXTRA_OLDDATA_K", oldData);
			intent.putExtra("extra_datetype", 3);
			intent.putExtra("extra_datalist", ds);
			startActivity(intent);
			this.finish();
		} else {
			this.finish();
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_tryst_choose_skilltime);
	}

	@Override
	protected void initView() {
		confirmText = (TextView) this.findViewById(R.id.title_right_v1);
		confirmText.setVisibility(View.VISIBLE);
		confirmText.setText("确定");
		confirmText.setTextColor(getResources().getColor(R.color.mainBlue));
		confirmText.setOnClickListener(new ConfirmClickListener(this));

		this.findViewById(R.id.title_right_v2).setVisibility(View.GONE);

		tagCells = (TagCells) this.findViewById(R.id.tags);
		tagCells.setSingleChoice(true);

		confirmButton = (Button) this.findViewById(R.id.reservation_schedule_select_bt_ok);
		confirmButton.setOnClickListener(new CloseClickListener(this));
	}

	@Override
	protected void initListener() {
		if (getIntent() != null) {
			// This can be null when the extra is missing; the null check below then leaves the tag
			// list empty.
			oldData = getIntent().getIntegerArrayListExtra("extra_datalist");
			justLook = getIntent().getBooleanExtra("EXTRA_JUSTLOOK", true);
			fromType = getIntent().getIntExtra("EXTRA_FROM", 0);
		}

		if (justLook) {
			tagCells.setTagClickable(false);
		} else {
			tagCells.setTagClickable(true);
		}

		confirmText.setVisibility(justLook ? View.GONE : View.VISIBLE);

		ArrayList<TagObj> tagTimes = new ArrayList<>();
		if (oldData != null && oldData.size() > 0) {
			for (int k = 0; k < oldData.size(); k++) {
				int t = oldData.get(k);
				// Each incoming value must lie in 0 to 6, otherwise get throws.
				String str = weekdayNames.get(t);
				tagTimes.add(new TagObj(0, str, false));
			}
		}
		tagCells.setTags(tagTimes);
	}

	@Override
	protected String getTitleText() {
		return "服务日期";
	}

	private static class ConfirmClickListener implements android.view.View.OnClickListener {
	    final SkillChooseTimeActivity activity;

	    /**
	     * Confirm in the title bar. It delivers the selection through deliverChosenDays.
	     */
	    ConfirmClickListener(SkillChooseTimeActivity skillchoosetimeactivity) {
	        activity = skillchoosetimeactivity;
	    }

	    @Override
	    public void onClick(View view) {
	        activity.deliverChosenDays();
	    }
	}

	private static class CloseClickListener
	    implements android.view.View.OnClickListener
	{
	     final SkillChooseTimeActivity activity;

	    CloseClickListener(SkillChooseTimeActivity skillchoosetimeactivity)
	    {
	        activity = skillchoosetimeactivity;
	    }

	    @Override
	    public void onClick(View view)
	    {
	        // Finishes without calling setResult, so a caller waiting for a result gets Android's
	        // default cancelled code.
	        activity.finish();
	    }
	}
}
