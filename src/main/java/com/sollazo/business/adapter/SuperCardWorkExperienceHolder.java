/*
 * Caches the three text views of one work experience row.
 */
package com.sollazo.business.adapter;

import android.widget.TextView;

class SuperCardWorkExperienceHolder {
	public TextView tvOutline; // 大纲
	public TextView tvIntro;
	public TextView tvDesc;
}
