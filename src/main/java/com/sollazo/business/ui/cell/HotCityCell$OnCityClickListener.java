package com.sollazo.business.ui.cell;

import com.sollazo.business.bean.CityInfo;

/**
 * Receives the city behind the tapped tag in a hot city row.
 */
public interface HotCityCell$OnCityClickListener{
		void onCityClick(CityInfo city);
	}
