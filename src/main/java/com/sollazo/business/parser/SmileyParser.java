/*
 * Replaces smiley codes in text with inline image spans. The constructor builds one alternation
 * regex from every code in the smiley map, quoting each code so that brackets match literally.
 * replaceSmileys scans the text with that regex and puts a square ImageSpan over each match, sized
 * from fontSize. The single shared instance keeps the Context it was first created with.
 */
package com.sollazo.business.parser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.sollazo.business.bean.Smiley;
import com.sollazo.business.utils.DeviceInfoUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情代码（如"[微笑]"）替换成表情图片
 */
public class SmileyParser {

	private static SmileyParser sInstance;
	private final Context mContext;
	private final HashMap<String, Integer> mSmileyToRes;
	private final Pattern mPattern;
	private int fontSize = 18;

	public static SmileyParser getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SmileyParser(context);
		}
		return sInstance;
	}

	private SmileyParser(Context context) {
		mContext = context;
		mSmileyToRes = Smiley.getInstance(context).getSmileyToResMap();
		StringBuilder patternString = new StringBuilder("(");
		for (String s : mSmileyToRes.keySet()) {
			patternString.append(Pattern.quote(s)).append('|');
		}
		// Replaces the trailing '|' with the closing parenthesis. For example, codes "[a]" and
		// "[b]" give (\Q[a]\E|\Q[b]\E).
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		mPattern = Pattern.compile(patternString.toString());
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public CharSequence replaceSmileys(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		// Converts fontSize through dip2px. Each smiley is then drawn as a size-by-size square
		// aligned to the text bottom.
		int size = DeviceInfoUtils.dip2px(mContext, fontSize);
		while (matcher.find()) {
			Drawable d = mContext.getResources().getDrawable(mSmileyToRes.get(matcher.group()));
			d.setBounds(0, 0, size, size);
			// EXCLUSIVE_EXCLUSIVE keeps text typed directly before or after a code outside its
			// image span.
			builder.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
