package com.sollazo.business.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps emoji text to drawable resource ids. The string array and smileyIds are paired by index.
 */
public class Smiley {
	// string-array resource holding the emoji texts
	public static final int DEFAULT_SMILEY_TEXTS = 2131099651;
	
	private Context mContext;
	private final HashMap<String, Integer> mSmileyToRes;
	private final String[] mSmileyTexts;
	private static final String RES_SEPARATOR = "emoji_";

	private static Smiley sInstance;

	// drawable resource ids, in the same order as the emoji texts
	private static final ArrayList<Integer> smileyIds = new ArrayList<Integer>();
	static {
		// Order matters: entry i is the drawable for text i, and each literal must match the
		// generated resource table. There are 89 entries in all.
		smileyIds.add(2130837653);
		smileyIds.add(2130837654);
		smileyIds.add(2130837665);
		smileyIds.add(2130837676);
		smileyIds.add(2130837687);
		smileyIds.add(2130837698);
		smileyIds.add(2130837709);
		smileyIds.add(2130837720);
		smileyIds.add(2130837731);
		smileyIds.add(2130837741);

		smileyIds.add(2130837655);
		smileyIds.add(2130837656);
		smileyIds.add(2130837657);
		smileyIds.add(2130837658);
		smileyIds.add(2130837659);
		smileyIds.add(2130837660);
		smileyIds.add(2130837661);
		smileyIds.add(2130837662);
		smileyIds.add(2130837663);
		smileyIds.add(2130837664);

		smileyIds.add(2130837666);
		smileyIds.add(2130837667);
		smileyIds.add(2130837668);
		smileyIds.add(2130837669);
		smileyIds.add(2130837670);
		smileyIds.add(2130837671);
		smileyIds.add(2130837672);
		smileyIds.add(2130837673);
		smileyIds.add(2130837674);
		smileyIds.add(2130837675);

		smileyIds.add(2130837677);
		smileyIds.add(2130837678);
		smileyIds.add(2130837679);
		smileyIds.add(2130837680);
		smileyIds.add(2130837681);
		smileyIds.add(2130837682);
		smileyIds.add(2130837683);
		smileyIds.add(2130837684);
		smileyIds.add(2130837685);
		smileyIds.add(2130837686);

		smileyIds.add(2130837688);
		smileyIds.add(2130837689);
		smileyIds.add(2130837690);
		smileyIds.add(2130837691);
		smileyIds.add(2130837692);
		smileyIds.add(2130837693);
		smileyIds.add(2130837694);
		smileyIds.add(2130837695);
		smileyIds.add(2130837696);
		smileyIds.add(2130837697);

		smileyIds.add(2130837699);
		smileyIds.add(2130837700);
		smileyIds.add(2130837701);
		smileyIds.add(2130837702);
		smileyIds.add(2130837703);
		smileyIds.add(2130837704);
		smileyIds.add(2130837705);
		smileyIds.add(2130837706);
		smileyIds.add(2130837707);
		smileyIds.add(2130837708);

		smileyIds.add(2130837710);
		smileyIds.add(2130837711);
		smileyIds.add(2130837712);
		smileyIds.add(2130837713);
		smileyIds.add(2130837714);
		smileyIds.add(2130837715);
		smileyIds.add(2130837716);
		smileyIds.add(2130837717);
		smileyIds.add(2130837718);
		smileyIds.add(2130837719);

		smileyIds.add(2130837721);
		smileyIds.add(2130837722);
		smileyIds.add(2130837723);
		smileyIds.add(2130837724);
		smileyIds.add(2130837725);
		smileyIds.add(2130837726);
		smileyIds.add(2130837727);
		smileyIds.add(2130837728);
		smileyIds.add(2130837729);
		smileyIds.add(2130837730);

		smileyIds.add(2130837732);
		smileyIds.add(2130837733);
		smileyIds.add(2130837734);
		smileyIds.add(2130837735);
		smileyIds.add(2130837736);
		smileyIds.add(2130837737);
		smileyIds.add(2130837738);
		smileyIds.add(2130837739);
		smileyIds.add(2130837740);

	}

	private static int getSmileyResource(int which) {
		return smileyIds.get(which);

	}

	/**
	 * Returns the shared static list itself, so a change made by a caller alters every later
	 * lookup.
	 */
	public List<Integer> getResList() {
		return smileyIds;
	}
	
	public String getEmojiText(Integer position){
		String s = "";
		try {
			// Any failure, such as an index out of range or a null position, yields "".
			s = mSmileyTexts[position];
		} catch (Exception e) {
		}
		return s;
	}


	private HashMap<String, Integer> buildSmileyToRes() {
		HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>(
				mSmileyTexts.length);
		// The loop runs over smileyIds, so the text array needs at least 89 entries or
		// construction throws. When two texts are the same, the later id wins.
		for (int i = 0; i < smileyIds.size(); i++) {
			smileyToRes.put(mSmileyTexts[i], Smiley.getSmileyResource(i));
		}

		return smileyToRes;
	}

	/**
	 * Created on the first call and keeps that first context; later contexts are ignored. Not
	 * synchronized.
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
	 * Pages are 1-based. With 89 ids and pageSize 20, lastPage is 5, and page 5 covers indexes 80
	 * to 88 (89 % 20 = 9 items). If the size divides evenly, the last page is empty. Page 0, a
	 * page past lastPage, or pageSize 0 throws. The result is a view backed by smileyIds.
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
