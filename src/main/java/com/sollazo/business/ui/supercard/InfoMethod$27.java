/*
 * Handles the reply to a request to enter a circle chat. A reply containing "success":1 opens
 * CircleChatActivity with the chat id and name. Otherwise it shows the server's error message, or
 * a generic failure toast when that message is absent. Null or empty replies do nothing.
 */
package com.sollazo.business.ui.supercard;

import com.sollazo.business.R;
import android.content.Context;
import android.content.Intent;

import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class InfoMethod$27
  implements BaseActivity.DataCallback<String>
{
  private BaseActivity activity;
  private Context context;
  private long chatId;
  private String chatName;
  
  InfoMethod$27(BaseActivity activity, Context context, long chatId, String chatName)
  {
    this.activity = activity;
    this.context = context;
    this.chatId = chatId;
    this.chatName = chatName;
  }
  
  @Override
  public void onResult(String json, boolean flag)
  {
    if ((json == null) || (json.equals(""))) {
      return;
    }
    if (json.contains("\"success\":1"))
    {
      // chatId goes through StringUtils.formatId and is passed as the int "cid" that the circle chat reads.
      this.activity.startActivity(new Intent(this.context, CircleChatActivity.class).putExtra("cid", StringUtils.toInt(StringUtils.formatId(new StringBuilder(String.valueOf(this.chatId)).toString()))).putExtra("cname", this.chatName));
      return;
    }
    try
    {
      // A parse failure is only logged, so an unparseable reply without success shows no toast.
      JSONObject object = new JSONObject(json);
      if ((object.has("error")) && (StringUtils.isNotEmpty(object.getString("error"))))
      {
        // The error field is read as nested JSON, and its "message" entry is what the toast shows.
        String message = JSONUtils.getString(object.getString("error"), "message", "");
        UIHelper.showToast(this.context, message);
        return;
      }
      // Reached when the reply has no error field or an empty one.
      UIHelper.showToast(this.context, this.context.getString(R.string.circle_chat_enter_failed));
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
