package com.sollazo.business.bean;

import java.util.ArrayList;
import java.util.List;

public class HaveveinIndex extends Base{

	private static final long serialVersionUID = 1L;

	public String lastver;

	//1:有热点弹出提醒 0:无
	public Integer hasmore;

	//热点集合
	public String newstext;

	public Integer tips_ver;

	public List<HaveveinIndex$SearchKey> searchkey;

	public List<HaveveinIndex$BlockData> blockdata;

	/**
	 * Only blockdata starts as an empty list here; searchkey stays null until something assigns
	 * it.
	 */
	public HaveveinIndex(){
		blockdata = new ArrayList<HaveveinIndex$BlockData>();
	}
}
