/*
 * Holds whether a circle can be created, plus level remark entries that each pair a level with its
 * remark text.
 */
package com.sollazo.business.bean;

import java.util.List;

/**
 * 创建圈子，圈子等级的标签备注信息
 */
public class CreateCircleRemark{
	
	public int can_create;
	public int text;
	public List<LevelInfo> list;
	
	public class CardRemark{
		public List<LevelInfo> remark;
	}
	
	public class LevelInfo{
		public String level;//	级数
        public String remark;//:	备注信息
	}
}
