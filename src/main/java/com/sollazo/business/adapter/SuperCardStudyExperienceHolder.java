/*
 * Caches the date range, school and description views of one row.
 */
package com.sollazo.business.adapter;

import android.widget.TextView;

class SuperCardStudyExperienceHolder {
	public TextView tvOutline; //大纲
	public TextView tvIntro;
	public TextView tvDesc;
}
