/*
 * Bottom dialog that lets the user change a circle's privilege level through a radio group.
 * onCreate shows or hides the first option based on type, checks the radio that matches the
 * current level, then adds a listener that posts each new choice to the server through the hosting
 * BaseActivity. A reply containing a success flag dismisses the dialog. Every dismissal asks a
 * DemaiCircleDetailActivity context to reload its data, so the detail screen shows the change. The
 * cancel button only dismisses.
 */
package com.sollazo.business.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.square.DemaiCircleDetailActivity;
import com.sollazo.business.utils.StringUtils;

import java.util.HashMap;

/**
 * 圈中人详情修改隐私
 */
public class CircleManageDialog extends Dialog implements View.OnClickListener
{
	private String type;
	private String priString;
	private String cid;
	private Context context;
	private BaseActivity activity;

	/**
	 * Leaves type and priString null, but onCreate calls equals on both, so showing the dialog
	 * needs the five-argument constructor.
	 */
	public CircleManageDialog(Context context,BaseActivity activity)
	{
		super(context);
		this.context = context;
		this.activity = activity;
	}

	public CircleManageDialog(Context context, String type, String pri, String cid,BaseActivity activity)
	{
		super(context, R.style.bottomCustomDialog);
		this.type = type;
		this.priString = pri;
		this.cid = cid;
		this.context = context;
		this.activity = activity;
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
		// Runs on every dismissal, whether from cancel, a successful request or the system, so the
		// detail screen refetches even when nothing changed.
		if(context instanceof DemaiCircleDetailActivity)
		{
			((DemaiCircleDetailActivity) context).getData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_detail_creator_dialog);

		RadioGroup group = (RadioGroup) findViewById(R.id.circle_privacy_group);

		findViewById(R.id.relation_pri_cancle).setOnClickListener(this);

		// Type "0" offers the first privilege option and its divider, and "1" hides them; any
		// other value keeps the layout's default visibility.
		if (type.equals("0"))
		{
			findViewById(R.id.change_circle_1).setVisibility(View.VISIBLE);
			findViewById(R.id.pri_dialog_devider).setVisibility(View.VISIBLE);
		}
		else if (type.equals("1"))
		{
			findViewById(R.id.change_circle_1).setVisibility(View.GONE);
			findViewById(R.id.pri_dialog_devider).setVisibility(View.GONE);
		}
		// The radio is checked before the listener is attached, so the initial state sends no
		// request. priString "0" to "3" maps to the four radios in order.
		if (priString.equals("0"))
		{
			group.check(R.id.change_circle_1);
		}
		if (priString.equals("1"))
		{
			group.check(R.id.change_circle_2);
		}
		if (priString.equals("2"))
		{
			group.check(R.id.change_circle_3);
		}
		if (priString.equals("3"))
		{
			group.check(R.id.change_circle_4);
		}

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Privilege value sent to the server: 0 to 3 by radio, or -1 if the id matches
				// none of them.
				int type = -1;

				switch (checkedId)
				{
				case R.id.change_circle_1:
					type = 0;
					break;

				case R.id.change_circle_2:
					type = 1;
					break;

				case R.id.change_circle_3:
					type = 2;
					break;

				case R.id.change_circle_4:
					type = 3;
					break;

				default:
					break;
				}

				changeCircleName(type);

			}
		});

	}

	@Override
	public void onClick(View v)
	{
		dismiss();
	}

	public void changeCircleName(final int type)
	{
		RequestVo vo = new RequestVo();
		// This is a static field, so the assignment changes the context seen by every RequestVo.
		RequestVo.context = context;
		vo.requestUrl = "https://service.circles.example/api/editcircle";
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("apptoken", StringUtils.getAppToken(context));
		map.put("uid", StringUtils.getUid(context));
		map.put("cid", cid);

		// Request time in epoch milliseconds.
		map.put("sendtime", System.currentTimeMillis());

		map.put("client_info", RequestVo.getClientInfos());
		map.put("privilege", type);
		vo.requestDataMap = map;

		activity.getDataFromServer(vo, new BaseActivity.DataCallback<String>()
		{

			@Override
			public void processData(String paramObject, boolean paramBoolean)
			{
				if (paramObject != null && !paramObject.equals(""))
				{
					// Success is detected by a substring match on the raw response. Any other
					// non-empty reply leaves the dialog open with the new radio still checked.
					if (paramObject.contains("\"success\":1"))
					{
						dismiss();
					}
				}
			}

		});

	}

}
