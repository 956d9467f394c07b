/*
 * Response model for the skill list: rows with cover, id, main-skill flag, price and title, parsed
 * by MySkillActivity.
 */
package com.sollazo.business.ui.mine.skill;

import com.sollazo.business.bean.BaseDataBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MySkillListBean extends BaseDataBean {

	public List<SkillListItem> list = new ArrayList<SkillListItem>();

	public class SkillListItem implements Serializable {
		public String cover;
		/**
		 * Both id and is_main are doubles: rows treat is_main equal to 1.0 as the main skill.
		 */
		public double id;
		public double is_main;
		public int price;
		public String title;

		public SkillListItem() {
		}
	}

}
