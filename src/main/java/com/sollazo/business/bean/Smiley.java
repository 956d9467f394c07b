/*
 * Maps emoji texts from a string-array resource to drawable ids emoji_0 through emoji_88 by
 * position, and serves those ids either whole or by page. A single instance is created lazily by
 * getInstance. Its constructor reads the texts and builds the text-to-drawable map, and later
 * calls reuse it. The drawable list is static and shared, so getPageSizeRes needs no instance.
 */
package com.sollazo.business.bean;

import com.sollazo.business.R;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Smiley {
	// string-array resource holding the emoji texts
	public static final int DEFAULT_SMILEY_TEXTS = R.array.default_smiley_texts;
	
	private Context mContext;
	/**
	 * Emoji text to drawable id; if the text array repeats a string, the later index wins.
	 */
	private final HashMap<String, Integer> mSmileyToRes;
	private final String[] mSmileyTexts;
	private static final String RES_SEPARATOR = "emoji_";

	private static Smiley sInstance;

	// drawable resource ids, in the same order as the emoji texts
	private static final ArrayList<Integer> smileyIds = new ArrayList<Integer>();
	static {
		smileyIds.add(R.drawable.emoji_0);
		smileyIds.add(R.drawable.emoji_1);
		smileyIds.add(R.drawable.emoji_2);
		smileyIds.add(R.drawable.emoji_3);
		smileyIds.add(R.drawable.emoji_4);
		smileyIds.add(R.drawable.emoji_5);
		smileyIds.add(R.drawable.emoji_6);
		smileyIds.add(R.drawable.emoji_7);
		smileyIds.add(R.drawable.emoji_8);
		smileyIds.add(R.drawable.emoji_9);

		smileyIds.add(R.drawable.emoji_10);
		smileyIds.add(R.drawable.emoji_11);
		smileyIds.add(R.drawable.emoji_12);
		smileyIds.add(R.drawable.emoji_13);
		smileyIds.add(R.drawable.emoji_14);
		smileyIds.add(R.drawable.emoji_15);
		smileyIds.add(R.drawable.emoji_16);
		smileyIds.add(R.drawable.emoji_17);
		smileyIds.add(R.drawable.emoji_18);
		smileyIds.add(R.drawable.emoji_19);

		smileyIds.add(R.drawable.emoji_20);
		smileyIds.add(R.drawable.emoji_21);
		smileyIds.add(R.drawable.emoji_22);
		smileyIds.add(R.drawable.emoji_23);
		smileyIds.add(R.drawable.emoji_24);
		smileyIds.add(R.drawable.emoji_25);
		smileyIds.add(R.drawable.emoji_26);
		smileyIds.add(R.drawable.emoji_27);
		smileyIds.add(R.drawable.emoji_28);
		smileyIds.add(R.drawable.emoji_29);

		smileyIds.add(R.drawable.emoji_30);
		smileyIds.add(R.drawable.emoji_31);
		smileyIds.add(R.drawable.emoji_32);
		smileyIds.add(R.drawable.emoji_33);
		smileyIds.add(R.drawable.emoji_34);
		smileyIds.add(R.drawable.emoji_35);
		smileyIds.add(R.drawable.emoji_36);
		smileyIds.add(R.drawable.emoji_37);
		smileyIds.add(R.drawable.emoji_38);
		smileyIds.add(R.drawable.emoji_39);

		smileyIds.add(R.drawable.emoji_40);
		smileyIds.add(R.drawable.emoji_41);
		smileyIds.add(R.drawable.emoji_42);
		smileyIds.add(R.drawable.emoji_43);
		smileyIds.add(R.drawable.emoji_44);
		smileyIds.add(R.drawable.emoji_45);
		smileyIds.add(R.drawable.emoji_46);
		smileyIds.add(R.drawable.emoji_47);
		smileyIds.add(R.drawable.emoji_48);
		smileyIds.add(R.drawable.emoji_49);

		smileyIds.add(R.drawable.emoji_50);
		smileyIds.add(R.drawable.emoji_51);
		smileyIds.add(R.drawable.emoji_52);
		smileyIds.add(R.drawable.emoji_53);
		smileyIds.add(R.drawable.emoji_54);
		smileyIds.add(R.drawable.emoji_55);
		smileyIds.add(R.drawable.emoji_56);
		smileyIds.add(R.drawable.emoji_57);
		smileyIds.add(R.drawable.emoji_58);
		smileyIds.add(R.drawable.emoji_59);

		smileyIds.add(R.drawable.emoji_60);
		smileyIds.add(R.drawable.emoji_61);
		smileyIds.add(R.drawable.emoji_62);
		smileyIds.add(R.drawable.emoji_63);
		smileyIds.add(R.drawable.emoji_64);
		smileyIds.add(R.drawable.emoji_65);
		smileyIds.add(R.drawable.emoji_66);
		smileyIds.add(R.drawable.emoji_67);
		smileyIds.add(R.drawable.emoji_68);
		smileyIds.add(R.drawable.emoji_69);

		smileyIds.add(R.drawable.emoji_70);
		smileyIds.add(R.drawable.emoji_71);
		smileyIds.add(R.drawable.emoji_72);
		smileyIds.add(R.drawable.emoji_73);
		smileyIds.add(R.drawable.emoji_74);
		smileyIds.add(R.drawable.emoji_75);
		smileyIds.add(R.drawable.emoji_76);
		smileyIds.add(R.drawable.emoji_77);
		smileyIds.add(R.drawable.emoji_78);
		smileyIds.add(R.drawable.emoji_79);

		smileyIds.add(R.drawable.emoji_80);
		smileyIds.add(R.drawable.emoji_81);
		smileyIds.add(R.drawable.emoji_82);
		smileyIds.add(R.drawable.emoji_83);
		smileyIds.add(R.drawable.emoji_84);
		smileyIds.add(R.drawable.emoji_85);
		smileyIds.add(R.drawable.emoji_86);
		smileyIds.add(R.drawable.emoji_87);
		smileyIds.add(R.drawable.emoji_88);

	}

	/**
	 * Indexes into smileyIds; an index outside 0..88 throws IndexOutOfBoundsException.
	 */
	private static int getSmileyResource(int which) {
		return smileyIds.get(which);

	}

	/**
	 * Returns the shared static list itself, not a copy, so a caller's changes are seen by every
	 * later lookup and page.
	 */
	public List<Integer> getResList() {
		return smileyIds;
	}
	
	/**
	 * Any failure, such as a position past the text array or a null position on unboxing, is
	 * swallowed and yields the empty string.
	 */
	public String getEmojiText(Integer position){
		String s = "";
		try {
			s = mSmileyTexts[position];
		} catch (Exception e) {
		}
		return s;
	}


	/**
	 * Loops over all 89 drawable ids and reads the text at the same index, so the string array
	 * needs at least 89 entries or the constructor throws ArrayIndexOutOfBoundsException. Texts
	 * beyond index 88 get no map entry.
	 */
	private HashMap<String, Integer> buildSmileyToRes() {
		HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>(
				mSmileyTexts.length);
		for (int i = 0; i < smileyIds.size(); i++) {
			smileyToRes.put(mSmileyTexts[i], Smiley.getSmileyResource(i));
		}

		return smileyToRes;
	}

	/**
	 * Only the first call's Context is used; a later call with another Context still returns the
	 * instance built from the first.
	 */
	public static Smiley getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Smiley(context);
		}
		return sInstance;
	}

	private Smiley(Context context) {
		mContext = context;
		mSmileyTexts = mContext.getResources().getStringArray(
				DEFAULT_SMILEY_TEXTS);
		mSmileyToRes = buildSmileyToRes();
	}

	public HashMap<String, Integer> getSmileyToResMap() {
		return mSmileyToRes;
	}

	/**
	 * Returns a 1-based page as a view on the shared list. With 89 ids and pageSize 20, lastPage
	 * is 89/20+1 = 5. Page 2 spans indices 20 to 39, and page 5 starts at 80 and takes 89%20 = 9
	 * ids. A pageSize of 0 throws ArithmeticException, and a page past lastPage throws from
	 * subList.
	 */
	public static List<Integer> getPageSizeRes(int page, int pageSize) {
		int max = smileyIds.size();
		int lastPage = max / pageSize + 1;
		int startIndex = (page - 1) * pageSize;
		int offset = page == lastPage ? max % pageSize : pageSize;
		List<Integer> list = smileyIds.subList(startIndex, startIndex + offset);
		return list;
	}
}
