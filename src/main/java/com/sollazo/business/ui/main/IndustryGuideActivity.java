/*
 * Shows industry tags laid out over seven RelativeLayouts and opens a user search for the tag that
 * is tapped. findViewById gathers every TextView child of those layouts into _mTextViewLists and
 * wires the skip button. processLogic reads the IsForm extra and calls getListViewData, which
 * requests "GetStaticResource" and passes the returned string array to setListViewData. Each
 * string labels the tag at the same index and gets a listener. That listener highlights the tag,
 * starts SearchFriendsActivity with the text as title and key, and resets every other tag to the
 * unselected background. When IsForm is 2 the page closes after starting the search; the skip
 * button goes to MainActivity and closes the page.
 */
package com.sollazo.business.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 行业导航 activity
 */
public class IndustryGuideActivity extends BaseActivity implements View.OnClickListener
{

	protected static final String TAG = "IndustryGuideActivity";
	
	private RelativeLayout _mRl_view_01; //存放标签的父级布局
	private RelativeLayout _mRl_view_02; //存放标签的父级布局
	private RelativeLayout _mRl_view_03; //存放标签的父级布局
	private RelativeLayout _mRl_view_04; //存放标签的父级布局
	private RelativeLayout _mRl_view_05; //存放标签的父级布局
	private RelativeLayout _mRl_view_06; //存放标签的父级布局
	private RelativeLayout _mRl_view_07; //存放标签的父级布局
	private TextView _mRl_view_tv;
	private RelativeLayout _mRl00_iv_tiaoguo;
	
	public static final String ISFORM = "IsForm";//标记来源
	/**
	 * Source marker taken from the IsForm extra; it stays 1 when the extra is absent, and only the
	 * value 2 changes behaviour.
	 */
	public Integer _mIsForm = 1;
	
	/**
	 * The entry at index i receives the i-th string of the server result, so the order set in
	 * AddTextView decides which text lands on which tag.
	 */
	public List<TextView> _mTextViewLists =  ListUtils.newArrayList();//创建View集合，用于控制界面View点击后的背景状态



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only warns here; getListViewData repeats the check and sends nothing while offline, so
		// the tags keep their layout text.
		if (!appContext.isNetworkConnected())
		{
			UIHelper.showToastRes(this, R.string.network_not_connected);
		}
		initOnClickListener();
	}
	
	private void initOnClickListener()
	{
		
	}

	
	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.industry_guide_page);
	}

	@Override
	protected void processLogic()
	{
		Intent intent = getIntent();
		if(intent.hasExtra(ISFORM)){
			_mIsForm = intent.getIntExtra(ISFORM,1);
		}
		getListViewData();
	}

	
	@Override
	protected void findViewById()
	{
		_mRl_view_01 = (RelativeLayout) findViewById(R.id.rl_view_01);
		_mRl_view_02 = (RelativeLayout) findViewById(R.id.rl_view_02);
		_mRl_view_03 = (RelativeLayout) findViewById(R.id.rl_view_03);
		_mRl_view_04 = (RelativeLayout) findViewById(R.id.rl_view_04);
		_mRl_view_05 = (RelativeLayout) findViewById(R.id.rl_view_05);
		_mRl_view_06 = (RelativeLayout) findViewById(R.id.rl_view_06);
		_mRl_view_07 = (RelativeLayout) findViewById(R.id.rl_view_07);
		_mRl00_iv_tiaoguo = (RelativeLayout) findViewById(R.id.rl00_iv_tiaoguo);
		_mRl00_iv_tiaoguo.setOnClickListener(tiaoGuoClickListener(context));
		
		
		
		AddTextView();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 加载 获取listview上的数据
	 */
	private void getListViewData()
	{
		if (appContext.isNetworkConnected())
		{
			RequestVo vo = new RequestVo();
			vo.context = context;
			vo.requestUrl = "http://api.company.example/api";
			RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
			factory.setMethod("GetStaticResource");
			Object[] params = new Object[] { "6.0", Constants.APP, getDeviceInfo().mIMEI, "android",
					appContext.getLoginInfo().getToken(), appContext.getLoginInfo().getUid(), 3};
			factory.setParams(params);
			vo.requestJsonFactory = factory;
			super.getDataFromServer(vo, new DataCallback<String>()
			{
				@Override
				public void processData(String paramObject,boolean paramBoolean)
				{
					try
					{
						if (BaseParser.checkRresult(paramObject))
						{
							
							// Falls back to an empty array when "result" is absent, so
							// setListViewData then changes no tag.
							String[] resArrayTmp = JSONUtils.getStringArray(paramObject, "result",new String[]{});
							LogUtils.d("resArrayTmp:" + resArrayTmp.length);
							
							setListViewData(resArrayTmp);
						}

					}
					catch (JSONException e)
					{
						LogUtils.d(TAG, e.getMessage());
					}

				}
			});
		}

	}
	
	// 当点击直接进入的时候执行的方法
	private View.OnClickListener tiaoGuoClickListener(final Context context)
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(context, MainActivity.class);
				// Finishing after starting MainActivity removes this page from the back stack, so
				// Back does not return to it.
				startActivity(intent);
				finish();
			}
		};
	}

	/**
	 * 创建标签点击监听：跳转到用户搜索页
	 * @param context 上下文
	 * @param txt 文本
	 * @param textView 文本控件
	 * @return 点击监听
	 */
	private View.OnClickListener searchClickListener(final Context context, final String txt, final TextView textView)
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//设置选中状态的背景图
				textView.setBackgroundResource(R.drawable.fw_default_selected);
				// The tag text is sent as both "title" and "key", with type "search_users" and
				// isFirstRun "1" as strings.
				Intent intent = new Intent(context, SearchFriendsActivity.class);
				intent.putExtra("title", txt);
				intent.putExtra("key", txt);
				intent.putExtra( "type", "search_users");
				intent.putExtra("isFirstRun", "1");
				startActivity(intent);
				// Runs after the clicked tag was marked selected, leaving only that tag with the
				// selected background.
				setBackground(textView);
				if(_mIsForm.intValue() == 2){
					finish();
				}
			}
		};
	}
	
	/**
	 * 将其他控件背景图置为未选中背景图
	 * @param textView 被点击的控件
	 */
	public void setBackground(TextView textView)
	{
		for (int i = 0; i < _mTextViewLists.size(); i++)
		{
			// The comparison is by view instance, so every collected tag other than the clicked
			// one is reset.
			if(!_mTextViewLists.get(i).equals(textView)){
				_mTextViewLists.get(i).setBackgroundResource(R.drawable.fw_default_select);
			}
		}
	}

	/**
	 * 将标签文本设置到对应的 TextView 上
	 * @param resArrayTmp 标签文本
	 */
	public void setListViewData(String[] resArrayTmp)
	{
		//遍历获取标签 设置上去
		for (int i = 0; i < resArrayTmp.length; i++)
		{
			// Strings beyond the number of collected TextViews are dropped: with 25 strings and 20
			// tags, the last 5 are ignored. With fewer strings than tags, the remaining tags keep
			// their layout text and get no click listener.
			if (_mTextViewLists.size() > i)
			{
				//获取相对应的 textview 设置文本内容
				_mTextViewLists.get(i).setText(resArrayTmp[i]);
				//设置标签点击事件
				_mTextViewLists.get(i).setOnClickListener(searchClickListener(this, resArrayTmp[i], _mTextViewLists.get(i)));
			}

		}
	}

	/**
	 * 收集各布局中的标签 TextView
	 */
	public void AddTextView()
	{

		  // Layouts are walked in the order 07, 06, 05, 04, 03, 01, 02, and children in index
		  // order within each, which fixes which server string lands on which tag. Children that
		  // are not TextViews are skipped. Calling this method twice would add each tag again.
		  int childCount07 = _mRl_view_07.getChildCount();
		  for (int i = 0; i < childCount07; i++) { 
			  if (_mRl_view_07.getChildAt(i) instanceof TextView) 
			  { 
				   _mTextViewLists.add((TextView)
			  _mRl_view_07.getChildAt(i));
			  LogUtils.d("_mTextViewLists:" + _mTextViewLists.size()); 
			  } 
		  } 
		  int childCount06 = _mRl_view_06.getChildCount(); 
		  for (int i = 0; i< childCount06; i++) 
		  { 
			  if (_mRl_view_06.getChildAt(i) instanceof TextView) 
			  { 
				  _mTextViewLists.add((TextView)
					 _mRl_view_06.getChildAt(i)); 
			  	} 
		  } 


		int childCount05 = _mRl_view_05.getChildCount();
		for (int i = 0; i < childCount05; i++)
		{
			if (_mRl_view_05.getChildAt(i) instanceof TextView)
			{
				_mTextViewLists.add((TextView)_mRl_view_05.getChildAt(i));
			}
		}
	        
		int childCount04 = _mRl_view_04.getChildCount();
		for (int i = 0; i < childCount04; i++)
		{
			if (_mRl_view_04.getChildAt(i) instanceof TextView)
			{
				_mTextViewLists.add((TextView)_mRl_view_04.getChildAt(i));
			}
		}
	        	 
		int childCount03 = _mRl_view_03.getChildCount();
		for (int i = 0; i < childCount03; i++)
		{
			if (_mRl_view_03.getChildAt(i) instanceof TextView)
			{
				_mTextViewLists.add((TextView)_mRl_view_03.getChildAt(i));
			}
		}
	     
		int childCount01 = _mRl_view_01.getChildCount();
		for (int i = 0; i < childCount01; i++)
		{
			if (_mRl_view_01.getChildAt(i) instanceof TextView)
			{
				_mTextViewLists.add((TextView)_mRl_view_01.getChildAt(i));
			}
		}
		
		int childCount02 = _mRl_view_02.getChildCount();
		for (int i = 0; i < childCount02; i++)
		{
			if (_mRl_view_02.getChildAt(i) instanceof TextView)
			{
				_mTextViewLists.add((TextView)_mRl_view_02.getChildAt(i));
			}
		}
	}

	@Override
    public void onClick(View v)
	{
		// Register and login both open LoginActivity and are told apart by the "type" extra, 2 for
		// register and 3 for login; any other id does nothing.
		switch (v.getId())
		{
			case R.id.btn_register:
				Intent rintent = new Intent(context, LoginActivity.class);
				rintent.putExtra("type", 2);
				context.startActivity(rintent);
				break;
			case R.id.btn_login:
				Intent lintent = new Intent(context, LoginActivity.class);
				lintent.putExtra("type", 3);
				context.startActivity(lintent);
				break;
			default:
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		int code = event.getKeyCode();
		return super.dispatchKeyEvent(event);
	}
}
