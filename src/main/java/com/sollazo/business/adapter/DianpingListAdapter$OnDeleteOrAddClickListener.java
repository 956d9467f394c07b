package com.sollazo.business.adapter;

public interface DianpingListAdapter$OnDeleteOrAddClickListener {
	
	/**
	 * Receives the list position of the row whose delete text was tapped.
	 */
	public void onClick(int position);
}
