package com.sollazo.business.bean;

import java.util.List;

/**
 * 首字母、包含内容、如果为0就删除后边的不用了
 */
public class ResultData {
	public String placeholder;//	String	搜索框占位符
	public List<Section> section;//	List<Section>	结果
}
