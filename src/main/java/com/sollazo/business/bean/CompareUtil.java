/*
 * Orders SavaInputInfo items in ascending order of their start field.
 */
package com.sollazo.business.bean;

import java.util.Comparator;

/**
 * 按 start 位置比较输入信息
 */
public class CompareUtil implements Comparator<Object>{

	@Override
	public int compare(Object lhs, Object rhs) {
		SavaInputInfo info1;
		SavaInputInfo info2;
		int flag=0;
		if (lhs instanceof SavaInputInfo) {
			info1 = (SavaInputInfo) lhs;
			info2 = (SavaInputInfo) rhs;
			if (info1 .start> info2.start) {
				flag=1;
			}else if (info1 .start< info2.start) {
				flag=-1;
			}
		}
		return flag;
	}

}
