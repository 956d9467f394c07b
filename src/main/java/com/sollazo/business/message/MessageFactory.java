/*
 * Builds a typed message from a raw JSON string. A non-empty "error" field takes priority and
 * yields an error message carrying the nested code. Otherwise a longPolling action (any case) is
 * routed by data_type to the matching service's parser, and an unknown type goes to a catch-all
 * parser. Any other action leaves the result null, and so does an exception thrown before msg is
 * assigned, so callers must check for null.
 */
package com.sollazo.business.message;

import android.annotation.SuppressLint;

import com.sollazo.business.component.CircleInfoService;
import com.sollazo.business.component.MessageCircleService;
import com.sollazo.business.component.MessageEComService;
import com.sollazo.business.component.MessagePointService;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.StringUtils;

import org.json.JSONObject;

/**
 * 消息生成工厂 
 */
@SuppressLint("DefaultLocale")
public class MessageFactory {

    public static IMessage createMessage(String content) {

        // Returned unchanged when no branch assigns it.
        IMessage msg = null;
        try {
            JSONObject jo = new JSONObject(content);
            // The error value is parsed again as JSON object text, so an error string that is not
            // a JSON object ends in the catch.
            if(jo.has("error")&&StringUtils.isNotEmpty(jo.getString("error"))){
            	JSONObject joError = new JSONObject(jo.getString("error"));
            	// msg is assigned before code is read, so if the nested object lacks "code", the
            	// exception is caught and an error message with no code is still returned.
            	msg = new MessageEntityComponent.ComErrorMessage();
            	
            	((MessageEntityComponent.ComErrorMessage)msg).code = joError.getString("code");
            }else if(jo.has("action")&&jo.getString("action").toLowerCase().equals("longPolling".toLowerCase())){
            	// A missing data_type becomes empty and falls through to parseUnresolvedMessage.
            	String data_type = JSONUtils.getString(jo, "data_type", "");
            	
            	if(data_type.equals("point")){
            		msg = MessagePointService.getInstance().parseMessagePointChat(content);
            	}else if(data_type.equals("circlemsg")){
            		msg = MessageCircleService.getDefault().parseChatJson(content);
            	}else if(data_type.equals("pointtip")){
            		msg = MessagePointService.getInstance().parseChatTip(content);
            	}else if(data_type.equals("circleinfo")){
            		msg = CircleInfoService.getInstance().parseCircleInfo(content);
            	}else if(data_type.equals("number_tips")){
            		msg = MessageEComService.getInstance().parseNumberTips(content);
            	}else if(data_type.equals("recommendtip")){
            		msg = MessageEComService.getInstance().parseRecommendedTip(content);
            	}else if(data_type.equals("firemsg")){
            		msg = MessageEComService.getInstance().parseFireMsg(content);
            	}else if(data_type.equals("birthday_tips")){
            		msg = MessageEComService.getInstance().parseBirthdayTips(content);
            	}else if(data_type.equals("circle_system_msg")){
            		msg = CircleInfoService.getInstance().parseCircleSystemMsg(content);
            	}else if(data_type.equals("notice_bar_msg")){
            		msg = MessageEComService.getInstance().parseNoticeBarMsgs(content);
            	}else if(data_type.equals("attention_tips")){
            		msg = MessageEComService.getInstance().parseAttention(content);
            	}else if(data_type.equals("circlehint")){
            		msg = CircleInfoService.getInstance().parseCircleHintMsg(content);
            	}else if(data_type.equals("circle_invite")){
            		msg = CircleInfoService.getInstance().parseCircleInvite(content);
            	}else if(data_type.equals("new_focus_num")){
            		msg = MessageEComService.getInstance().parseNewFocusNum(content);
            	}else if(data_type.equals("beehive_invite")){
            		msg = MessageEComService.getInstance().parseBeehiveInvite(content);
            	}else if(data_type.equals("notice_msg")){
            		msg = MessageEComService.getInstance().parseNoticeTxtMsg(content);
            	}else{
					msg = MessageEComService.getInstance().parseUnresolvedMessage(content);
				}
            }
        } catch (Exception e) {
            // Exceptions are only printed; the caller gets null or whatever msg held when the
            // exception was thrown.
            e.printStackTrace();
        }
        return msg;
    }

}
