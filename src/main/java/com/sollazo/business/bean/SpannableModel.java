/*
 * Turns a source string into a Spannable by splitting it on { and letting UrlLinkModel decide
 * which pieces are links. Link titles are appended and given a URLSpan at the model's indices, and
 * plain pieces are joined back in.
 */
package com.sollazo.business.bean;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 将带 { 链接标记的文本解析为带链接的 Spannable
 */
public class SpannableModel {
	
	private StringBuilder mSource;
	private String source;
	private boolean hasLink;
	
	public SpannableModel(String src){
		mSource = new StringBuilder();
		hasLink = false;
		source = src;
	}
	
	public Spannable parseSpannable(){
		String []  sourceArray = source.split("\\{");
		List<UrlLinkModel> mList = new ArrayList<UrlLinkModel>();
		boolean flag = false;
		
		// tmpString is mSource itself, which is never cleared, so calling parseSpannable twice
		// appends the text again.
		StringBuilder tmpString = mSource;
		
		for(String str : sourceArray){
			UrlLinkModel myModel = new UrlLinkModel(str,tmpString.length());
			String tmp = myModel.getTitle();
			
			if(myModel.isLink){
				mList.add(myModel);
			}
			else{
				// The first plain piece is appended as is; each later plain piece gets back the {
				// that split removed.
				if(flag){
					tmpString.append("{" + tmp);
					continue;
				}else{
					flag =  true;
				}
			}
			
			tmpString.append(tmp);
			
		}
		
		Spannable spannableString = new SpannableStringBuilder(mSource); 
		for(UrlLinkModel myModel : mList){
			hasLink = true;
			spannableString.setSpan(new URLSpan(myModel.getLink()), myModel.getStartIndex(),
					myModel.getEndIndex() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return spannableString;
	}

	public String getSource() {
		return source;
	}
	
	public StringBuilder getMSource(){
		return mSource;
    }
	
	public boolean isHasLink(){
		return hasLink;
	}
}
