/*
 * Shows a titled group of city tags with a footer text inside a list row. bindData expects a
 * three-element array of title, list of CityInfo and footer; it keeps the list and hands the city
 * names to the TagCells widget in list order. When a tag is selected, its position indexes back
 * into that same list, and the matching CityInfo goes to the registered OnCityClickListener.
 * onFinishInflate must run before bindData, because it looks up the child views and registers this
 * cell as the tag selection listener.
 */
package com.sollazo.business.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.CityInfo;
import com.sollazo.business.widget.tagcells.TagCells;
import com.sollazo.business.widget.tagcells.TagObj;

import java.util.ArrayList;
import java.util.List;

public class HotCityCell extends LinearLayout implements ListCell,TagCells.OnItemSelectListener{

	private TextView titleView;
	private TagCells tagCells;
	private TextView footerView;
	
	public HotCityCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void findViews(){
		titleView=(TextView)findViewById(R.id.title);
		tagCells=(TagCells)findViewById(R.id.tagcells);
		footerView=(TextView)findViewById(R.id.text);
	}

	private OnCityClickListener cityClickListener;
	
	public void setCityClickListener(OnCityClickListener cityClickListener) {
		this.cityClickListener = cityClickListener;
	}

	/**
	 * Set on each bind and read on tag selection, so a tag's position maps to the CityInfo at the
	 * same index.
	 */
	List<CityInfo> cities=null;
	
	@Override
	public void onItemSelect(TagCells cells, View v, int position, TagObj tag) {
		CityInfo city=cities.get(position);
		if(null!=cityClickListener){
			cityClickListener.onCityClick(city);
		}
	}
	
	@Override
	public void bindData(Object item, int position,BaseAdapter adapter) {
		// item holds the title, the list of cities and the footer text
		Object[] cityMessage=(Object[])item;
		String title=cityMessage[0].toString();
		titleView.setText(title);
		// Unchecked cast: element 1 of the array must be a List of CityInfo, or reading a name
		// fails later in the loop.
		cities=(List<CityInfo>)cityMessage[1];
		if(cities.size()>0){
			List<String> citynames=new ArrayList<String>();
			for(CityInfo info:cities){
				citynames.add(info.name);
			}
			tagCells.setTagTexts(citynames);
		}
		footerView.setText(cityMessage[2].toString());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
		tagCells.setSingleChoice(true);
		tagCells.setOnItemSelectListener(this);
	}

	public interface OnCityClickListener{
			void onCityClick(CityInfo city);
		}
}
