/*
 * Static builders that turn each DBChat in a chat list into a row view for ChatAdapter, with one
 * create method per message kind and side. Each builder reuses convertView through a holder stored
 * as its tag and sets the adapter's shared playingSlot from the message with applySexToAdapter. It
 * then binds avatar, name and long-press handling through bindChatHeader for own messages or
 * bindOtherHeader for the other side, and parses chat.getData() as JSON fields, a Gson bean or a
 * pipe-separated string. Long presses go through handleMessageClick into showMessageMenu or
 * showMessagePopup, which keep one popup at a time in chatAdapter.popupWindow and place it with
 * positionPopup. Taps mostly hand off to NavigationUtil, UIHelper or ChatAdapter, and invite
 * replies leave through sendInviteResponse; all of it touches views, so calls belong on the UI
 * thread.
 */
package com.sollazo.business.component;

import com.sollazo.business.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sollazo.business.AppContext;
import com.sollazo.business.adapter.AllPowerfullCardAdapter;
import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.bean.AllPowerfullCardBean;
import com.sollazo.business.bean.ChatActivityShare;
import com.sollazo.business.bean.ChatAppointmentShare;
import com.sollazo.business.bean.ChatDynamicShare;
import com.sollazo.business.bean.ChatInviteShare;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.InversionTryInviteBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBBirthdayTip;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.MediaUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.widget.CustomProgressBar;
import com.sollazo.business.widget.LinkTextView;
import com.sollazo.business.widget.ListViewFillHeight;
import com.sollazo.business.widget.SmiliesTextView;
import com.sollazo.jjsonkit.JJSONKit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息适配服务
 */
public class ChatAdapterService {


    /**
     * Sentinel that the outside-link rows compare with equals against a message's thumb_url. An
     * exact match makes the row show the launcher icon instead of handing the value to Fresco as
     * an image address. The field is public and not final, so any code that reassigns it changes
     * which thumb_url value triggers the icon in every outside-link builder at once.
     */
    public static String placeholderThumb = "应用推荐返回的是html,需要获得其中的图片地址，先硬编码";


    /**
     * One instance shared by every event row to print begin dates as year, month and day with
     * Chinese unit characters. SimpleDateFormat keeps mutable parsing and formatting state, so all
     * calls must stay on one thread, such as the UI thread that binds list rows.
     */
    private static SimpleDateFormat cnDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * The "a" letter prints an AM/PM marker and "hh" a 12-hour clock, so the output is date,
     * marker, then hour and minute. Like cnDateFormat it is a single shared mutable instance and
     * must only be used from one thread.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm");

    /**
     * 匹配@某人
     */
    public static Pattern atPattern = Pattern.compile("[@][^@ ]{0,16}");


    /**
     * Holds the dialog most recently built by showCallDialog. Both dialog buttons dismiss whatever
     * this field holds at the moment they are tapped, and every new call to showCallDialog
     * overwrites it with the new dialog.
     */
    static Dialog currentDialog;




    /**
     * 自己外链动态
     */
    public static View createMineDynamicOutsideView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Builds the own-side outside-link dynamic row. model must be a DBChat or this cast throws
        // ClassCastException. On first use the layout is inflated with a null parent and its views
        // are cached in a holder stored as the row's tag; a recycled convertView must carry a
        // HolderMineDynamicOutside tag, otherwise the cast in the else branch throws. The title,
        // content, thumb_url and topic_id fields come from the JSON in chat.getData(), each
        // defaulting to an empty string.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderMineDynamicOutside holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineDynamicOutside();
            convertView = inflater.inflate(R.layout.msg_chat_mine_dynamic_outside, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.dynamic_title);
            holder.thumbImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_dynamic_photo);
            holder.contentText = (TextView) convertView.findViewById(R.id.dynamic_content);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineDynamicOutside) convertView.getTag();
        }

        //设置用户头像、样式设置
        applySexToAdapter(chat, chatAdapter);
        // applySexToAdapter runs first so chatAdapter.playingSlot belongs to this message and not
        // to the last row bound. bindChatHeader then loads the avatar, shows or hides the circle
        // name, installs the long-press menu on mainLayout and sets the resend icon on statusImage
        // according to the send flag.
        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);


        String dynamicTitle = JSONUtils.getString(chat.getData(), "title", "");
        String dynamicContent = JSONUtils.getString(chat.getData(), "content", "");
        String thumbUrl = JSONUtils.getString(chat.getData(), "thumb_url", "");
        final String topicId = JSONUtils.getString(chat.getData(), "topic_id", "");

        // INVISIBLE rather than GONE keeps the empty title's space in the layout, so the card
        // keeps its shape whether or not a title was sent. The same rule is used for the content
        // line below.
        if (!TextUtils.isEmpty(dynamicTitle)) {
            holder.titleText.setText(dynamicTitle);
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(dynamicContent)) {
            holder.contentText.setText(dynamicContent);
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setVisibility(View.INVISIBLE);
        }


        if (placeholderThumb.equals(thumbUrl)) {
            //占位值，使用默认图片
            holder.thumbImage.setImageResource(R.drawable.ic_launcher);

        } else if (!TextUtils.isEmpty(thumbUrl)) {
            FrescoImageHelper.getImage(thumbUrl, holder.thumbImage);

        } else {
            FrescoParam param = new FrescoParam();
            param.setURI("res://com.sollazo/2130837769");
            FrescoImageHelper.getImage(param, holder.thumbImage);
        }

        // The tap opens the topic through openTopicById, which catches the exception from a
        // non-numeric, empty or out-of-range topic_id, so a malformed id simply opens nothing.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatAdapterService.openTopicById(context, topicId);
            }
        });

        return convertView;
    }


    /**
     * 对方外链
     */
    public static View createOtherOutsideView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Other-party counterpart of createMineDynamicOutsideView. It uses HolderOtherOutside and
        // bindOtherHeader, which shows the sender's own name in circle chats and loads the
        // sender's avatar. Instead of openTopicById, the tap builds a DynamicInfo carrying both id
        // and title and passes it to the dynamic detail screen.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderOtherOutside holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherOutside();
            convertView = inflater.inflate(R.layout.msg_chat_other_outside, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.dynamic_title);
            holder.thumbImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_dynamic_photo);
            holder.contentText = (TextView) convertView.findViewById(R.id.dynamic_content);
            convertView.setTag(holder);

        } else {
            holder = (ChatAdapter.HolderOtherOutside) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        // bindOtherHeader receives the holder as a SuperHolderOther for its shared name, avatar
        // and content views, and contentLayout as the anchor over which the long-press popup is
        // placed.
        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);

        String dynamicTitle = JSONUtils.getString(chat.getData(), "title", "");
        String dynamicContent = JSONUtils.getString(chat.getData(), "content", "");
        String thumbUrl = JSONUtils.getString(chat.getData(), "thumb_url", "");
        String explain = JSONUtils.getString(chat.getData(), "url", "");
        final String topicId = JSONUtils.getString(chat.getData(), "topic_id", "");


        if (!TextUtils.isEmpty(dynamicTitle)) {
            holder.titleText.setText(dynamicTitle);
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(dynamicContent)) {
            holder.contentText.setText(dynamicContent);
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setVisibility(View.INVISIBLE);
        }


        if (placeholderThumb.equals(thumbUrl)) {
            //占位值，使用默认图片
            holder.thumbImage.setImageResource(R.drawable.ic_launcher);

        } else if (!TextUtils.isEmpty(thumbUrl)) {
            FrescoImageHelper.getImage(thumbUrl, holder.thumbImage);

        } else {
            FrescoParam param = new FrescoParam();
            param.setURI("res://com.sollazo/2130837769");
            FrescoImageHelper.getImage(param, holder.thumbImage);
        }


        // The title is copied into a final local so the anonymous listener can capture it; the
        // listener runs later, on tap, and sends the title from this bind along with the id.
        final String finalDescription = dynamicTitle;
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicInfo dynamicInfo = new DynamicInfo();
                // StringUtils.toInt turns the topic_id string into the numeric id that DynamicInfo
                // carries to the detail screen.
                dynamicInfo.setId(StringUtils.toInt(topicId));
                dynamicInfo.setTitle(finalDescription);
                NavigationUtil.startDynamicDetail(context, dynamicInfo);
            }
        });


        return convertView;
    }


    /**
     * 对方外链
     */
    public static View createOtherOutsideLinkView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Same title, content and three-way thumbnail rules as createOtherOutsideView, but
        // inflated from the other-dynamic-outside layout. Its tap passes only the numeric id to
        // the detail screen, without a title.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderOtherOutside holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherOutside();
            convertView = inflater.inflate(R.layout.msg_chat_other_dynamic_outside, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.dynamic_title);
            holder.thumbImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_dynamic_photo);
            holder.contentText = (TextView) convertView.findViewById(R.id.dynamic_content);
            convertView.setTag(holder);

        } else {
            holder = (ChatAdapter.HolderOtherOutside) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);

        String dynamicTitle = JSONUtils.getString(chat.getData(), "title", "");
        String dynamicContent = JSONUtils.getString(chat.getData(), "content", "");
        String thumbUrl = JSONUtils.getString(chat.getData(), "thumb_url", "");
        final String topicId = JSONUtils.getString(chat.getData(), "topic_id", "");


        if (!TextUtils.isEmpty(dynamicTitle)) {
            holder.titleText.setText(dynamicTitle);
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(dynamicContent)) {
            holder.contentText.setText(dynamicContent);
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setVisibility(View.INVISIBLE);
        }


        if (placeholderThumb.equals(thumbUrl)) {
            //占位值，使用默认图片
            holder.thumbImage.setImageResource(R.drawable.ic_launcher);

        } else if (!TextUtils.isEmpty(thumbUrl)) {
            FrescoImageHelper.getImage(thumbUrl, holder.thumbImage);

        } else {
            FrescoParam param = new FrescoParam();
            param.setURI("res://com.sollazo/2130837769");
            FrescoImageHelper.getImage(param, holder.thumbImage);

        }

        // Each bind installs a fresh listener, replacing the one a recycled row carried, so the
        // captured topicId always belongs to the message now shown.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicInfo dynamicInfo = new DynamicInfo();
                dynamicInfo.setId(StringUtils.toInt(topicId));
                NavigationUtil.startDynamicDetail(context, dynamicInfo);
            }
        });


        return convertView;
    }


    /**
     * 自己发起预约
     */
    public static View createMineAppointmentView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Builds an own appointment-share row from a ChatAppointmentShare parsed with Gson. The
        // parse can yield null, and every later use of data checks for that, so a payload that
        // does not parse leaves a card with a hidden title and empty time and address labels. The
        // tap goes to openAppointmentShare, which also ignores null.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderMineAppointment holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineAppointment();
            convertView = inflater.inflate(R.layout.msg_chat_mine_appointment, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.picImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_event_photo);
            holder.titleText = (TextView) convertView.findViewById(R.id.event_name);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.timeText = (TextView) convertView.findViewById(R.id.event_time);
            holder.addressText = (TextView) convertView.findViewById(R.id.event_address);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineAppointment) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);

        final ChatAppointmentShare data = GsonUtils.fromJson(chat.getData(), ChatAppointmentShare.class);

        if (data != null) {
            // The title comes from a format resource and its first four characters are then
            // recolored. The formatted string must be at least four characters long, otherwise
            // setSpan throws IndexOutOfBoundsException.
            String constant = context.getString(R.string.chat_appointment_title, data.title);
            if (!TextUtils.isEmpty(constant)) {
                SpannableString spanString = new SpannableString(constant);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_appointment_title));
                spanString.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleText.setText(spanString);
                holder.titleText.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }

        // Builds the time range from begintime and endtime. Each value is parsed with
        // StringUtils.toLong, divided by 10 with integer division and formatted through the date
        // format from CollectionsController, then joined with "-". Begin alone gives "B", end
        // alone gives "E", both give "B-E". An exception in one part is printed and only that part
        // is skipped.
        StringBuilder timeStr = new StringBuilder();

        if (data != null && InfoMethod.isValidString(data.begintime)) {
            try {
                long millis = StringUtils.toLong(data.begintime);
                // Integer division drops the last digit, so a stored value ending in 9 formats the
                // same as one ending in 0. Example: 12345678900009 and 12345678900000 both become
                // 1234567890000.
                timeStr.append(CollectionsController.getInstance().getDateFormat().format(millis / 10L));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (data != null && InfoMethod.isValidString(data.endtime)) {
            try {
                long millis = StringUtils.toLong(data.endtime);
                String formatDateEnd = CollectionsController.getInstance().getDateFormat().format(millis / 10L);
                if (timeStr.length() > 0) {
                    timeStr.append("-");
                }
                timeStr.append(formatDateEnd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A non-empty timeString replaces the computed range entirely, so it wins even when
        // begintime and endtime both parsed. The builder is recreated rather than cleared, which
        // drops any text appended above.
        if (data != null && !TextUtils.isEmpty(data.timeString)) {
            timeStr = new StringBuilder();
            timeStr.append(data.timeString);
        }

        // The time line is shown on every bind; with no usable time the resource is formatted with
        // an empty string, so only its fixed text appears.
        holder.timeText.setText(context.getString(R.string.chat_time_label, timeStr.toString()));
        holder.timeText.setVisibility(View.VISIBLE);

        // Both fallback branches format the address resource with an empty string and keep the
        // line visible, so the address line never disappears and never keeps a recycled row's
        // address.
        if (data != null && InfoMethod.isValidString(data.address)) {
            String address = context.getString(R.string.chat_address_label, data.address);
            if (InfoMethod.isValidString(address)) {
                holder.addressText.setText(address);
                holder.addressText.setVisibility(View.VISIBLE);
            } else {
                holder.addressText.setText(context.getString(R.string.chat_address_label, ""));
                holder.addressText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.addressText.setText(context.getString(R.string.chat_address_label, ""));
            holder.addressText.setVisibility(View.VISIBLE);
        }

        // Only a parsed payload loads a picture, through Fresco, from data.pic.
        if (data != null) {
            FrescoImageHelper.getImage(data.pic, holder.picImage);
        }

        // The listener captures data from this bind; openAppointmentShare checks for null, so a
        // card whose payload did not parse ignores taps.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppointmentShare(context, data);
            }
        });

        return convertView;
    }


    /**
     * 对方发起预约
     */
    public static View createOtherAppointmentView(final Context context, ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Other-party version of createMineAppointmentView. Title coloring, the time range with
        // its division by 10, timeString override, address fallback and picture rules match; only
        // the holder type, layout and header binding differ.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderOtherAppointment holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherAppointment();
            convertView = inflater.inflate(R.layout.msg_chat_other_appointment, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.picImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_event_photo);
            holder.titleText = (TextView) convertView.findViewById(R.id.event_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.event_time);
            holder.addressText = (TextView) convertView.findViewById(R.id.event_address);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherAppointment) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);

        final ChatAppointmentShare data = GsonUtils.fromJson(chat.getData(), ChatAppointmentShare.class);

        if (data != null) {
            // Same precondition as the own appointment title: the formatted resource needs at
            // least four characters for the span from 0 to 4.
            String constant = context.getString(R.string.chat_appointment_title, data.title);
            if (!TextUtils.isEmpty(constant)) {
                SpannableString spanString = new SpannableString(constant);
                //设置前景色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_appointment_title));
                //设置字体颜色
                spanString.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleText.setText(spanString);
                holder.titleText.setVisibility(View.VISIBLE);

            } else {
                holder.titleText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }

        StringBuilder timeStr = new StringBuilder();

        if (data != null && InfoMethod.isValidString(data.begintime)) {
            try {

                long millis = StringUtils.toLong(data.begintime);

                // Example: a begintime of 12345678900000 reaches the date format as 1234567890000
                // after the division by 10; the end time, if present, is appended after a "-".
                String formatDateStart = CollectionsController.getInstance().getDateFormat().format(millis / 10L);
                timeStr.append(formatDateStart);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }


        if (data != null && InfoMethod.isValidString(data.endtime)) {
            try {

                long millis = StringUtils.toLong(data.endtime);

                String formatDateEnd = CollectionsController.getInstance().
                        getDateFormat().format(millis / 10L);
                if (timeStr.length() > 0) {
                    timeStr.append("-");
                }

                timeStr.append(formatDateEnd);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (data != null && !TextUtils.isEmpty(data.timeString)) {
            timeStr = new StringBuilder();
            timeStr.append(data.timeString);
        }

        holder.timeText.setText(context.getString(R.string.chat_time_label, timeStr.toString()));
        holder.timeText.setVisibility(View.VISIBLE);

        if (data != null && InfoMethod.isValidString(data.address)) {
            String address = context.getString(R.string.chat_address_label, data.address);
            if (InfoMethod.isValidString(address)) {
                holder.addressText.setText(address);
                holder.addressText.setVisibility(View.VISIBLE);

            } else {
                holder.addressText.setText(context.getString(R.string.chat_address_label, ""));
                holder.addressText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.addressText.setText(context.getString(R.string.chat_address_label, ""));
            holder.addressText.setVisibility(View.VISIBLE);

        }

        if (data != null) {
            FrescoImageHelper.getImage(data.pic, holder.picImage);
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppointmentShare(context, data);
            }
        });

        return convertView;
    }


    /**
     * 对方同意预约
     */
    public static View createOtherAppointmentAgreeView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Renders the appointment-accepted card from the JSON fields title, topic_id, pic and
        // name, where name fills the content line. The picture loads only when pic is non-empty;
        // an empty pic sets no image at all.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderOtherAppointmentAgree holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherAppointmentAgree();
            convertView = inflater.inflate(R.layout.msg_chat_other_appointment_agree, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.dynamic_title);
            holder.thumbImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_dynamic_photo);
            holder.contentText = (TextView) convertView.findViewById(R.id.dynamic_content);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherAppointmentAgree) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);

        String title = JSONUtils.getString(chat.getData(), "title", "");
        final String topicId = JSONUtils.getString(chat.getData(), "topic_id", "");
        String pic = JSONUtils.getString(chat.getData(), "pic", "");
        String dynamicContent = JSONUtils.getString(chat.getData(), "name", "");
        final String explain = JSONUtils.getString(chat.getData(), "link", "");

        if (!TextUtils.isEmpty(title)) {
            holder.titleText.setText(title);
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(pic)) {
            FrescoImageHelper.getImage(pic, holder.thumbImage);
        }

        if (!TextUtils.isEmpty(dynamicContent)) {
            holder.contentText.setText(dynamicContent);
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setVisibility(View.INVISIBLE);
        }

        // The tap opens the dynamic detail by numeric topic id alone, with no title attached.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicInfo dynamicInfo = new DynamicInfo();
                dynamicInfo.setId(StringUtils.toInt(topicId));
                NavigationUtil.startDynamicDetail(context, dynamicInfo);
            }
        });

        return convertView;
    }


    /**
     * 自己同意预约
     */
    public static View createMineAppointmentAgreeView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Own-side twin of createOtherAppointmentAgreeView. It binds through bindChatHeader, so
        // the row also gets the resend icon and a long-press menu that depend on the message's
        // send flag.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderMineAppointmentAgree holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineAppointmentAgree();
            convertView = inflater.inflate(R.layout.msg_chat_mine_appointment_agree, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.titleText = (TextView) convertView.findViewById(R.id.dynamic_title);
            holder.thumbImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_dynamic_photo);
            holder.contentText = (TextView) convertView.findViewById(R.id.dynamic_content);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineAppointmentAgree) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);

        String title = JSONUtils.getString(chat.getData(), "title", "");
        final String topicId = JSONUtils.getString(chat.getData(), "topic_id", "");
        String pic = JSONUtils.getString(chat.getData(), "pic", "");
        String dynamicContent = JSONUtils.getString(chat.getData(), "name", "");

        final String explain = JSONUtils.getString(chat.getData(), "link", "");

        if (!TextUtils.isEmpty(title)) {
            holder.titleText.setText(title);
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(pic)) {
            FrescoImageHelper.getImage(pic, holder.thumbImage);
        }

        if (!TextUtils.isEmpty(dynamicContent)) {
            holder.contentText.setText(dynamicContent);
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setVisibility(View.INVISIBLE);
        }

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicInfo dynamicInfo = new DynamicInfo();
                dynamicInfo.setId(StringUtils.toInt(topicId));
                NavigationUtil.startDynamicDetail(context, dynamicInfo);
            }
        });

        return convertView;
    }


    /**
     * 对方开启预约提醒
     */
    public static View createOtherAppointmentNotifyView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Builds the appointment-reminder card from the JSON fields title, topic_id, address and
        // date. Unlike the appointment-share rows, the date is one value formatted with
        // TimeUtil.formatTime after the same division by 10, and the time and place labels are
        // literal strings rather than resources.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderOtherAppointmentNotify holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherAppointmentNotify();
            convertView = inflater.inflate(R.layout.msg_chat_other_appointment_notify, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.dynamic_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.dynamic_time);
            holder.addressText = (TextView) convertView.findViewById(R.id.dynamic_address);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherAppointmentNotify) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);


        String title = JSONUtils.getString(chat.getData(), "title", "");
        final String topicId = JSONUtils.getString(chat.getData(), "topic_id", "");
        String address = JSONUtils.getString(chat.getData(), "address", "");
        String date = JSONUtils.getString(chat.getData(), "date", "");

        final String explain = JSONUtils.getString(chat.getData(), "link", "");


        // isValidString is the test here instead of TextUtils.isEmpty, so whatever values
        // InfoMethod treats as invalid also hide the title.
        if (InfoMethod.isValidString(title)) {
            holder.titleText.setText(title);
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }

        // A date that fails to parse is printed and leaves the time line as it was before this
        // bind. A missing or invalid date resets the text to the bare label and hides the line.
        try {
            if (InfoMethod.isValidString(date)) {
                long millis = StringUtils.toLong(String.valueOf(date));
                String s = TimeUtil.formatTime(millis / 10L);
                holder.timeText.setText("时间：" + s);
                holder.timeText.setVisibility(View.VISIBLE);
            } else {
                holder.timeText.setText("时间：");
                holder.timeText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The address line stays visible in both branches; only the text after the label changes,
        // and an empty address shows the bare label.
        if (InfoMethod.isValidString(address)) {
            holder.addressText.setText("地点：" + address);
            holder.addressText.setVisibility(View.VISIBLE);
        } else {
            holder.addressText.setText("地点：");
            holder.addressText.setVisibility(View.VISIBLE);
        }

        // Tapping the reminder opens the dynamic detail by topic id, the same target as the
        // appointment-agree rows.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicInfo dynamicInfo = new DynamicInfo();
                dynamicInfo.setId(StringUtils.toInt(topicId));
                NavigationUtil.startDynamicDetail(context, dynamicInfo);
            }
        });
        return convertView;
    }


    /**
     * 生成提示->文字类型
     */
    public static View createHintTextView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Unlike the other builders, model here is a ChatAdapter.HintItem, not a DBChat, and its
        // content string becomes the hint text. The holder is cast from the tag, so a recycled
        // view must come from this same hint layout.
        ChatAdapter.HolderHintText holder = null;
        if (convertView == null) {
            holder = new ChatAdapter.HolderHintText();
            convertView = inflater.inflate(R.layout.message_chat_listitem_hint, null);
            holder.hintText = (TextView) convertView.findViewById(R.id.tv_hint);
            holder.buttonLayout = convertView.findViewById(R.id.horizontal_line_left);
            holder.lineView = convertView.findViewById(R.id.horizontal_line_right);

            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderHintText) convertView.getTag();
        }

        //设置文案
        holder.hintText.setText(((ChatAdapter.HintItem) model).content);

        // The content is compared with the chat_recent_messages resource text. Each branch sets
        // both side views invisible, so those side views are not shown for any hint.
        if (TextUtils.equals(context.getString(R.string.chat_recent_messages), ((ChatAdapter.HintItem) model).content)) {
            holder.buttonLayout.setVisibility(View.INVISIBLE);
            holder.lineView.setVisibility(View.INVISIBLE);

        } else {
            holder.buttonLayout.setVisibility(View.INVISIBLE);
            holder.lineView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    /**
     * 圈子提示
     */
    public static View createCircleHintView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Shows the message's raw data string as hint text. No header, avatar, long-press menu or
        // click handling is bound for this row.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderCircleHint holder = null;
        if (convertView == null) {
            holder = new ChatAdapter.HolderCircleHint();
            convertView = inflater.inflate(R.layout.chat_circle_msg_hint, null);
            holder.hintText = (TextView) convertView.findViewById(R.id.tv_circle_msg_hint);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderCircleHint) convertView.getTag();
        }

        //设置文案
        holder.hintText.setText(chat.getData());

        return convertView;
    }

    /**
     * 红包提示->文字类型
     */
    public static View createRedpackageHintView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Parses data as JSON holding tip and id. The tip contains a bracketed placeholder token
        // that is shown as a plain two-character word and made tappable through
        // RedpackageClickSpan; a JSONException is printed and leaves the row's text untouched.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderCircleHint holder = null;
        if (convertView == null) {
            holder = new ChatAdapter.HolderCircleHint();
            convertView = inflater.inflate(R.layout.redpackage_msg_hint, null);
            holder.hintText = (TextView) convertView.findViewById(R.id.tv_circle_msg_hint);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderCircleHint) convertView.getTag();
        }

        //设置文案
        try {
            JSONObject json = new JSONObject(chat.getData());
            String tip = json.optString("tip");
            // optInt returns 0 when id is missing or not numeric, and RedpackageClickSpan ignores
            // ids that are not positive.
            final int id = json.optInt("id");
            // The offset is searched in the original tip, which still holds the token. Text before
            // the first token is identical in both strings, so that offset is valid in the
            // replaced text. Example: tip "ab[[[红包]]]cd" becomes "ab红包cd", start is 2, and the
            // span covers indexes 2 to 4. Only the first occurrence gets a span.
            String replace = tip.replace("[[[红包]]]", "红包");

            SpannableString spannableString = new SpannableString(replace);
            RedpackageClickSpan span = new RedpackageClickSpan(id);

            int start = tip.indexOf("[[[红包]]]");
            if (start >= 0) {
                spannableString.setSpan(span, start, start + "红包".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The span receives taps through LocalLinkMovementMethod, while the TextView itself is
            // made non-focusable, non-clickable and not long-clickable.
            holder.hintText.setMovementMethod(new LinkTextView.LocalLinkMovementMethod());
            holder.hintText.clearFocus();
            holder.hintText.setFocusable(false);
            holder.hintText.setClickable(false);
            holder.hintText.setLongClickable(false);
            holder.hintText.setText(spannableString);

            // A tap anywhere else in ll_content opens the same red-packet record; this path passes
            // the id as it is, even 0, while the span skips non-positive ids.
            convertView.findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看红包记录
                    NavigationUtil.startRedPocketDetail(context, id);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * 生成提示->文字类型
     */
    public static View createPlainHintView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Binds exactly like createCircleHintView: the same chat_circle_msg_hint layout, the same
        // HolderCircleHint and the raw data string as text, with no header or click handling.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderCircleHint holder = null;
        if (convertView == null) {
            holder = new ChatAdapter.HolderCircleHint();
            convertView = inflater.inflate(R.layout.chat_circle_msg_hint, null);
            holder.hintText = (TextView) convertView.findViewById(R.id.tv_circle_msg_hint);

            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderCircleHint) convertView.getTag();
        }

        //设置文案
        holder.hintText.setText(chat.getData());

        return convertView;
    }


    /**
     * 自己的标签
     */
    public static View createMineTagView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Own tag-recommendation row. The tag is the name field of the JSON in chat.getData(), and
        // a tap runs the tag search for it through NavigationUtil.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderMineTag holder = null;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineTag();
            convertView = inflater.inflate(R.layout.msg_chat_mine_recommand_tag, null);
            holder.tagText = (TextView) convertView.findViewById(R.id.circle_content_text);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);

            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineTag) convertView.getTag();
        }

        final LinearLayout mainLayout = holder.mainLayout;

        //设置用户头像、样式设置
        applySexToAdapter(chat, chatAdapter);
        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, mainLayout, holder.nameText, convertView);

        //设置文案
        final String tag = JSONUtils.getString(chat.getData(), "name", "");
        // An empty name hides the tag text, but the listener below still runs the search, with an
        // empty string.
        if (!TextUtils.isEmpty(tag)) {
            holder.tagText.setText(tag);
        } else {
            holder.tagText.setVisibility(View.INVISIBLE);
        }

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.startSearchTagDetail(context, tag);
            }
        });


        return convertView;
    }


    /**
     * 对方的标签
     */
    public static View createOtherTagView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Other-party version of createMineTagView, with the same name field and the same search
        // on tap; the long-press menu comes from bindOtherHeader.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderOtherTag holder = null;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherTag();
            convertView = inflater.inflate(R.layout.msg_chat_other_recommand_tag, null);
            holder.tagText = (TextView) convertView.findViewById(R.id.circle_content_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherTag) convertView.getTag();
        }

        final LinearLayout mainLayout = holder.contentLayout;

        //设置用户头像、样式设置
        applySexToAdapter(chat, chatAdapter);
        bindOtherHeader(context, chatAdapter, chat, holder, mainLayout, convertView);

        //设置文案
        final String tag = JSONUtils.getString(chat.getData(), "name", "");
        if (!TextUtils.isEmpty(tag)) {
            holder.tagText.setText(tag);
        } else {
            holder.tagText.setVisibility(View.INVISIBLE);
        }


        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.startSearchTagDetail(context, tag);
            }
        });


        return convertView;
    }

    /**
     * 自己的活动分享
     */
    public static View createMineEventView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Builds an own event-share row from a ChatActivityShare parsed with Gson: a recolored
        // title, a sponsor line, the begin date, an address and a picture. A tap opens the event
        // detail through openActivityShare.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderMineEvent holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineEvent();
            convertView = inflater.inflate(R.layout.msg_chat_mine_event, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.picImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_event_photo);
            holder.titleText = (TextView) convertView.findViewById(R.id.event_name);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.userText = (TextView) convertView.findViewById(R.id.event_owner);
            holder.timeText = (TextView) convertView.findViewById(R.id.event_time);
            holder.addressText = (TextView) convertView.findViewById(R.id.event_address);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineEvent) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);

        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);


        final ChatActivityShare data = GsonUtils.fromJson(chat.getData(), ChatActivityShare.class);
        if (data != null) {


            // As with appointment titles, the formatted title must be at least four characters
            // long for the color span from 0 to 4, or setSpan throws.
            String constant = context.getString(R.string.chat_event_title, data.title);
            if (!TextUtils.isEmpty(constant)) {
                SpannableString spanString = new SpannableString(constant);
                //设置前景色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_event_title));
                //设置字体颜色
                spanString.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleText.setText(spanString);
                holder.titleText.setVisibility(View.VISIBLE);

            } else {
                holder.titleText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }

        // The sponsor line is always visible; without a valid name it shows the sponsor resource
        // formatted with an empty string.
        if (data != null && InfoMethod.isValidString(data.name)) {
            String name = context.getString(R.string.chat_event_sponsor, data.name);
            holder.userText.setText(name);
            holder.userText.setVisibility(View.VISIBLE);

        } else {
            String name = context.getString(R.string.chat_event_sponsor, "");
            holder.userText.setText(name);
            holder.userText.setVisibility(View.VISIBLE);
        }


        try {
            if (data != null && InfoMethod.isValidString(data.begintime)) {


                // begintime is parsed, divided by 10 and printed with cnDateFormat inside the time
                // label. The color span then starts at index 3, leaving the first three characters
                // of the label in their default color; the label must therefore be at least three
                // characters long. Example: a 13-character label recolors characters 3 to 12.
                long start = StringUtils.toLong(String.valueOf(data.begintime));

                String timeStr = context.getString(R.string.chat_time_label, cnDateFormat.format(new Date(start / 10L)));

                if (!TextUtils.isEmpty(timeStr)) {
                    SpannableString spanString = new SpannableString(timeStr);
                    //设置前景色
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_event_title));
                    //设置字体颜色
                    spanString.setSpan(foregroundColorSpan, 3, timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.timeText.setText(spanString);
                    holder.timeText.setVisibility(View.VISIBLE);

                } else {
                    String timeText = context.getString(R.string.chat_time_label, "");
                    holder.timeText.setText(timeText);
                    holder.timeText.setVisibility(View.VISIBLE);
                }
            } else {
                String timeStr = context.getString(R.string.chat_time_label, "");
                holder.timeText.setText(timeStr);
                holder.timeText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String timeStr = context.getString(R.string.chat_time_label, "");
            holder.timeText.setText(timeStr);
            holder.timeText.setVisibility(View.VISIBLE);
        }

        // The address line is always visible; only a valid address fills it, otherwise the label
        // is formatted with an empty string.
        if (data != null && InfoMethod.isValidString(data.address)) {
            String address = context.getString(R.string.chat_address_label, data.address);
            if (InfoMethod.isValidString(address)) {
                holder.addressText.setText(address);
                holder.addressText.setVisibility(View.VISIBLE);
            } else {
                String emptyAddress = context.getString(R.string.chat_address_label, "");
                holder.addressText.setText(emptyAddress);
                holder.addressText.setVisibility(View.VISIBLE);

            }
        } else {
            String emptyAddress = context.getString(R.string.chat_address_label, "");
            holder.addressText.setText(emptyAddress);
            holder.addressText.setVisibility(View.VISIBLE);
        }

        if (data != null) {
            FrescoImageHelper.getImage(data.pic, holder.picImage);
        }

        // openActivityShare checks for null, so a card whose payload did not parse ignores taps.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityShare(context, data);
            }
        });


        return convertView;
    }

    /**
     * 对方的活动分享
     */
    public static View createOtherEventView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {

        // Other-party twin of createMineEventView: title, sponsor line, begin date with its
        // division by 10, address and picture follow the same rules; header binding goes through
        // bindOtherHeader.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderOtherEvent holder = null;

        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherEvent();
            convertView = inflater.inflate(R.layout.msg_chat_other_event, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.picImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_event_photo);
            holder.titleText = (TextView) convertView.findViewById(R.id.event_name);
            holder.userText = (TextView) convertView.findViewById(R.id.event_owner);
            holder.timeText = (TextView) convertView.findViewById(R.id.event_time);
            holder.addressText = (TextView) convertView.findViewById(R.id.event_address);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherEvent) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);

        final ChatActivityShare data = GsonUtils.fromJson(chat.getData(), ChatActivityShare.class);
        if (data != null) {
            String constant = context.getString(R.string.chat_event_title, data.title);
            if (!TextUtils.isEmpty(constant)) {
                SpannableString spanString = new SpannableString(constant);
                //设置前景色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_event_title));
                //设置字体颜色
                spanString.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleText.setText(spanString);
                holder.titleText.setVisibility(View.VISIBLE);

            } else {
                holder.titleText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }


        if (data != null && InfoMethod.isValidString(data.name)) {
            String name = context.getString(R.string.chat_event_sponsor, data.name);
            holder.userText.setText(name);
            holder.userText.setVisibility(View.VISIBLE);

        } else {
            String name = context.getString(R.string.chat_event_sponsor, "");
            holder.userText.setText(name);
            holder.userText.setVisibility(View.VISIBLE);
        }

        try {
            if (data != null && InfoMethod.isValidString(data.begintime)) {

                long start = StringUtils.toLong(String.valueOf(data.begintime));

                String timeStr = context.getString(R.string.chat_time_label, cnDateFormat.format(new Date(start / 10L)));

                if (!TextUtils.isEmpty(timeStr)) {
                    SpannableString spanString = new SpannableString(timeStr);
                    //设置前景色
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_event_title));
                    //设置字体颜色
                    spanString.setSpan(foregroundColorSpan, 3, timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.timeText.setText(spanString);
                    holder.timeText.setVisibility(View.VISIBLE);

                } else {
                    String timeText = context.getString(R.string.chat_time_label, "");
                    holder.timeText.setText(timeText);
                    holder.timeText.setVisibility(View.VISIBLE);
                }
            } else {
                String timeStr = context.getString(R.string.chat_time_label, "");
                holder.timeText.setText(timeStr);
                holder.timeText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String timeStr = context.getString(R.string.chat_time_label, "");
            holder.timeText.setText(timeStr);
            holder.timeText.setVisibility(View.VISIBLE);
        }

        if (data != null && InfoMethod.isValidString(data.address)) {
            String address = context.getString(R.string.chat_address_label, data.address);
            if (InfoMethod.isValidString(address)) {
                holder.addressText.setText(address);
                holder.addressText.setVisibility(View.VISIBLE);
            } else {
                String emptyAddress = context.getString(R.string.chat_address_label, "");
                holder.addressText.setText(emptyAddress);
                holder.addressText.setVisibility(View.VISIBLE);
            }
        } else {
            String emptyAddress = context.getString(R.string.chat_address_label, "");
            holder.addressText.setText(emptyAddress);
            holder.addressText.setVisibility(View.VISIBLE);
        }

        if (data != null) {
            FrescoImageHelper.getImage(data.pic, holder.picImage);
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityShare(context, data);
            }
        });

        return convertView;

    }


    /**
     * 自己的动态
     */
    public static View createMineDynamicView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Own dynamic row filled from the name, content and thumb_url JSON fields, with name
        // placed in the title slot. No tap handler is attached in this method.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderMineDynamic holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineDynamic();
            convertView = inflater.inflate(R.layout.msg_chat_mine_dynamic, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.dynamic_title);
            holder.thumbImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_dynamic_photo);
            holder.contentText = (TextView) convertView.findViewById(R.id.dynamic_content);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineDynamic) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);

        String name = JSONUtils.getString(chat.getData(), "name", "");
        String content = JSONUtils.getString(chat.getData(), "content", "");
        String thumbUrl = JSONUtils.getString(chat.getData(), "thumb_url", "");

        if (!TextUtils.isEmpty(name)) {
            holder.titleText.setText(name);
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(content)) {
            holder.contentText.setText(content);
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setVisibility(View.INVISIBLE);
        }

        // The thumbnail loads only for a non-empty address; unlike the share rows, there is no
        // fallback resource.
        if (!TextUtils.isEmpty(thumbUrl)) {
            FrescoImageHelper.getImage(thumbUrl, holder.thumbImage);
        }
        return convertView;
    }


    /**
     * 对方的动态
     */
    public static View createOtherDynamicView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Other-party version of createMineDynamicView with the same three fields and no tap
        // handler.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderOtherDynamic holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherDynamic();
            convertView = inflater.inflate(R.layout.msg_chat_other_dynamic, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.dynamic_title);
            holder.thumbImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_dynamic_photo);
            holder.contentText = (TextView) convertView.findViewById(R.id.dynamic_content);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherDynamic) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);

        String name = JSONUtils.getString(chat.getData(), "name", "");
        String content = JSONUtils.getString(chat.getData(), "content", "");
        String thumbUrl = JSONUtils.getString(chat.getData(), "thumb_url", "");

        if (!TextUtils.isEmpty(name)) {
            holder.titleText.setText(name);
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(content)) {
            holder.contentText.setText(content);
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(thumbUrl)) {
            FrescoImageHelper.getImage(thumbUrl, holder.thumbImage);
        }
        return convertView;
    }


    /**
     * 自己的动态分享
     */
    public static View createMineDynamicShareView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Own dynamic-share row parsed with Gson into ChatDynamicShare. It reuses the dynamic
        // layout and HolderMineDynamic, so a view recycled between this builder and
        // createMineDynamicView has a matching tag type.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderMineDynamic holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineDynamic();
            convertView = inflater.inflate(R.layout.msg_chat_mine_dynamic, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.dynamic_title);
            holder.thumbImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_dynamic_photo);
            holder.contentText = (TextView) convertView.findViewById(R.id.dynamic_content);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineDynamic) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);

        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);


        final ChatDynamicShare data = GsonUtils.fromJson(chat.getData(), ChatDynamicShare.class);


        if (data != null) {
            // The share title follows the same rule as the other share titles: the formatted
            // resource needs at least four characters for the span from 0 to 4.
            String constant = context.getString(R.string.chat_dynamic_share_title, data.title);
            if (!TextUtils.isEmpty(constant)) {
                SpannableString spanString = new SpannableString(constant);
                //设置前景色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_dynamic_share_title));
                //设置字体颜色
                spanString.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleText.setText(spanString);
                holder.titleText.setVisibility(View.VISIBLE);

            } else {
                holder.titleText.setVisibility(View.INVISIBLE);
            }


        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }


        // The content line shows data.content when present; a missing payload or empty content
        // hides it but keeps its space.
        if (data != null) {
            String content = data.content;
            if (!TextUtils.isEmpty(content)) {
                holder.contentText.setText(content);
                holder.contentText.setVisibility(View.VISIBLE);
            } else {
                holder.contentText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.contentText.setVisibility(View.INVISIBLE);
        }

        if (data != null) {
            if (!TextUtils.isEmpty(data.thumb_url)) {
                FrescoImageHelper.getImage(data.thumb_url, holder.thumbImage);

            } else {
                FrescoParam param = new FrescoParam();
                param.setURI("res://com.sollazo/2130837769");
                FrescoImageHelper.getImage(param, holder.thumbImage);

            }
        }

        // openDynamicShare returns early on null, so taps on an unparsed card are ignored.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDynamicShare(context, data);
            }
        });
        return convertView;

    }

    /**
     * 对方的动态分享
     */
    public static View createOtherDynamicShareView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Other-party twin of createMineDynamicShareView, sharing HolderOtherDynamic and the
        // dynamic layout with createOtherDynamicView.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderOtherDynamic holder = null;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherDynamic();
            convertView = inflater.inflate(R.layout.msg_chat_other_dynamic, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.dynamic_title);
            holder.thumbImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_dynamic_photo);
            holder.contentText = (TextView) convertView.findViewById(R.id.dynamic_content);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherDynamic) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);

        final ChatDynamicShare data = GsonUtils.fromJson(chat.getData(), ChatDynamicShare.class);
        if (data != null) {
            String constant = context.getString(R.string.chat_dynamic_share_title, data.title);
            if (!TextUtils.isEmpty(constant)) {
                SpannableString spanString = new SpannableString(constant);
                //设置前景色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_dynamic_share_title));
                //设置字体颜色
                spanString.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleText.setText(spanString);
                holder.titleText.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }


        if (data != null) {
            String content = data.content;
            if (!TextUtils.isEmpty(content)) {
                holder.contentText.setText(content);
                holder.contentText.setVisibility(View.VISIBLE);
            } else {
                holder.contentText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.contentText.setVisibility(View.INVISIBLE);
        }

        if (data != null) {
            if (!TextUtils.isEmpty(data.thumb_url)) {
                FrescoImageHelper.getImage(data.thumb_url, holder.thumbImage);

            } else {
                FrescoParam param = new FrescoParam();
                param.setURI("res://com.sollazo/2130837769");
                FrescoImageHelper.getImage(param, holder.thumbImage);

            }
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDynamicShare(context, data);
            }
        });
        return convertView;

    }


    /**
     * 自己的邀请
     */
    public static View createMineInviteView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Own invite row. The text is the mine-invite resource formatted with targetName, and
        // opening is delegated to chatAdapter.openInvite with the whole DBChat.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderMineInvite holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineInvite();
            convertView = inflater.inflate(R.layout.msg_chat_mine_invite_comment, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.contentText = (TextView) convertView.findViewById(R.id.comment_describe);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineInvite) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);


        ChatInviteShare data = GsonUtils.fromJson(chat.getData(), ChatInviteShare.class);
        // The check is on targetName; without it, or without a parsed payload, the description
        // line is hidden but keeps its space.
        if (data != null && !TextUtils.isEmpty(data.targetName)) {
            String get = context.getString(R.string.chat_invite_comment_mine, data.targetName);
            if (!TextUtils.isEmpty(get)) {
                holder.contentText.setText(get);
                holder.contentText.setVisibility(View.VISIBLE);
            } else {
                holder.contentText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.contentText.setVisibility(View.INVISIBLE);
        }


        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatAdapter.openInvite(context, chat);
            }
        });
        return convertView;
    }

    /**
     * 对方的邀请
     */
    public static View createOtherInviteView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Other-party invite row. It formats the other-invite resource with name instead of
        // targetName, and also opens through chatAdapter.openInvite.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderOtherInvite holder = null;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherInvite();
            convertView = inflater.inflate(R.layout.msg_chat_other_invite_comment, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.contentText = (TextView) convertView.findViewById(R.id.comment_describe);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherInvite) convertView.getTag();
        }
        applySexToAdapter(chat, chatAdapter);
        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);


        ChatInviteShare data = GsonUtils.fromJson(chat.getData(), ChatInviteShare.class);
        if (data != null && !TextUtils.isEmpty(data.name)) {
            String get = context.getString(R.string.chat_invite_comment_other, data.name);

            if (!TextUtils.isEmpty(get)) {
                holder.contentText.setText(get);
                holder.contentText.setVisibility(View.VISIBLE);
            } else {
                holder.contentText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.contentText.setVisibility(View.INVISIBLE);

        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatAdapter.openInvite(context, chat);
            }
        });

        return convertView;
    }

    /**
     * 秘书生日提醒
     */
    public static View createSecretaryBirthdayView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {

        // Builds the birthday reminder card. Besides the sender header it shows the birthday
        // person's avatar, nickname, company and post, verification icons from a flag, and a
        // today, tomorrow or date label; a tap opens that person's profile.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderSecretaryBirthday holder = null;
        if (convertView == null) {
            holder = new ChatAdapter.HolderSecretaryBirthday();
            convertView = inflater.inflate(R.layout.msg_chat_other_birthday, null, false);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.labelImage = (ImageView) convertView.findViewById(R.id.birthday_icon);
            holder.labelText = (TextView) convertView.findViewById(R.id.birthday_title);
            holder.cardImageOne = (SimpleDraweeView) convertView.findViewById(R.id.iv_birthday_photo);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.birthday_user_name);
            holder.infoText = (TextView) convertView.findViewById(R.id.birthday_user_post);
            holder.cardImageThree = (SimpleDraweeView) convertView.findViewById(R.id.iv_card_common_auth_phone);
            holder.cardImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.iv_card_common_auth_id);

            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderSecretaryBirthday) convertView.getTag();
        }
        applySexToAdapter(chat, chatAdapter);

        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);

        // bindOtherHeader already loaded the sender avatar; this loads it again from chat.getUid()
        // before the payload check, so the avatar shows even when the tip fails to parse.
        final DBBirthdayTip birthdayTip = GsonUtils.fromJson(chat.getData(), DBBirthdayTip.class);

        FrescoImageHelper.getAvatar(URLs.buildFaceUrl(chat.getUid(), "s"), holder.avatarView);
        // A null tip stops binding early and clears the tap handler, so the card cannot open a
        // profile.
        if (birthdayTip == null) {
            holder.contentLayout.setOnClickListener(null);
            return convertView;
        }
        FrescoImageHelper.getAvatar(URLs.buildFaceUrl(birthdayTip.getUid(), "s"), holder.cardImageOne);


        if (birthdayTip != null && !TextUtils.isEmpty(birthdayTip.getNickname())) {
            holder.nicknameText.setText(birthdayTip.getNickname());
            holder.nicknameText.setVisibility(View.VISIBLE);

        } else {
            holder.nicknameText.setVisibility(View.INVISIBLE);
            holder.nicknameText.setText("");

        }

        // Both non-empty joins company and post with a space. The else-if condition covers every
        // remaining case and concatenates the two values directly.
        if (!TextUtils.isEmpty(birthdayTip.getCompany()) && !TextUtils.isEmpty(birthdayTip.getPost())) {
            holder.infoText.setText(birthdayTip.getCompany() + " " + birthdayTip.getPost());

        } else if (TextUtils.isEmpty(birthdayTip.getCompany()) || TextUtils.isEmpty(birthdayTip.getPost())) {
            holder.infoText.setText(birthdayTip.getCompany() + birthdayTip.getPost());

        }

        holder.cardImageThree.setVisibility(View.GONE);
        holder.cardImageTwo.setVisibility(View.GONE);

        // flag is parsed as an int and read as a bit set: bit 0 shows cardImageThree, and bit 9,
        // tested as (flag / 512) % 2, shows cardImageTwo. Example: 513 is 512 + 1, so both icons
        // show; 1024 shows neither. A non-numeric flag is printed and both icons stay GONE from
        // the reset above.
        if (!TextUtils.isEmpty(birthdayTip.getFlag())) {
            try {
                int birthdayInt = Integer.parseInt(birthdayTip.getFlag());
                if (birthdayInt > 0 && birthdayInt % 2 == 1) {
                    holder.cardImageThree.setVisibility(View.VISIBLE);
                }
                if (birthdayInt / 512 > 0 && (birthdayInt / 512) % 2 == 1) {
                    holder.cardImageTwo.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The current day of the year is compared with the tip's stored day: equal means today, a
        // difference of exactly 1 means tomorrow, and any other difference shows month and day.
        // Example: on the last day of the year a tip stored for day 1 gives a negative difference
        // and shows the date.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        int dayInYear = calendar.get(Calendar.DAY_OF_YEAR);
        if (dayInYear == birthdayTip.getDayInYear()) {
            holder.labelImage.setBackgroundResource(R.drawable.msg_chat_type_birthday_today);
            holder.labelText.setTextColor(context.getResources().getColor(R.color.birthday_today_text));

            String timeLabel = context.getResources().getString(R.string.birthday_today);
            holder.labelText.setText(timeLabel);


        } else {
            holder.labelImage.setBackgroundResource(R.drawable.msg_chat_type_birthday_notoday);
            holder.labelText.setTextColor(context.getResources().getColor(R.color.chat_event_title));
            String timeLabel;
            if (birthdayTip.getDayInYear() - dayInYear == 1) {
                timeLabel = context.getResources().getString(R.string.birthday_tomorrow);
            } else {
                // The date text is built by concatenating month, a month character, day and a day
                // character, then formatted into the birthday_date resource.
                String birthdayDate = birthdayTip.getMonth() + "月" + birthdayTip.getDay() + "日";
                timeLabel = context.getResources().getString(R.string.birthday_date, birthdayDate);
            }
            holder.labelText.setText(timeLabel);

        }


        // The tap opens the profile of the birthday person, birthdayTip.getUid(), not that of the
        // message sender.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.openSuperCard(context, birthdayTip.getUid());
            }
        });

        return convertView;

    }

    /**
     * 自己外链
     */
    public static View createMineOutsideView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {

        // Own outside-link row. Title, content and the three-way thumbnail choice match the other
        // outside rows; a tap opens the dynamic detail by topic_id, without a title.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderMineOutside holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineOutside();
            convertView = inflater.inflate(R.layout.msg_chat_mine_outside, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.dynamic_title);
            holder.thumbImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_dynamic_photo);
            holder.contentText = (TextView) convertView.findViewById(R.id.dynamic_content);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineOutside) convertView.getTag();
        }

        //设置用户头像、样式设置
        applySexToAdapter(chat, chatAdapter);
        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);

        //设置数据
        String dynamicTitle = JSONUtils.getString(chat.getData(), "title", "");
        String dynamicContent = JSONUtils.getString(chat.getData(), "content", "");
        String thumbUrl = JSONUtils.getString(chat.getData(), "thumb_url", "");
        String explain = JSONUtils.getString(chat.getData(), "url", "");
        final String topicId = JSONUtils.getString(chat.getData(), "topic_id", "");


        if (!TextUtils.isEmpty(dynamicTitle)) {
            holder.titleText.setText(dynamicTitle);
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);

        }

        if (!TextUtils.isEmpty(dynamicContent)) {
            holder.contentText.setText(dynamicContent);
            holder.contentText.setVisibility(View.VISIBLE);

        } else {
            holder.contentText.setVisibility(View.INVISIBLE);

        }


        if (placeholderThumb.equals(thumbUrl)) {
            //占位值，使用默认图片
            holder.thumbImage.setImageResource(R.drawable.ic_launcher);

        } else if (!TextUtils.isEmpty(thumbUrl)) {
            FrescoImageHelper.getImage(thumbUrl, holder.thumbImage);

        } else {
            FrescoParam param = new FrescoParam();
            param.setURI("res://com.sollazo/2130837769");
            FrescoImageHelper.getImage(param, holder.thumbImage);

        }

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicInfo dynamicInfo = new DynamicInfo();
                dynamicInfo.setId(StringUtils.toInt(topicId));
                NavigationUtil.startDynamicDetail(context, dynamicInfo);
            }
        });


        return convertView;
    }


    /**
     * 自己推荐圈子
     */
    public static View createMineRecommendCircleView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {

        // Own circle-recommendation row. The image prefers thumb_url over icon_url, the text
        // prefers title over group_name, and a tap opens the group by gid or, when gid is not all
        // digits, by group_id.
        final DBChat chat = (DBChat) model;


        ChatAdapter.HolderMineRecommandCircle holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineRecommandCircle();
            convertView = inflater.inflate(R.layout.msg_chat_mine_recommand_circle, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.circleImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface_photo);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.labelLayout = (RelativeLayout) convertView.findViewById(R.id.ll_circle);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.titleText = (TextView) convertView.findViewById(R.id.circle_content_text);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineRecommandCircle) convertView.getTag();
        }

        //设置用户头像、样式设置
        applySexToAdapter(chat, chatAdapter);

        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);


        //设置数据
        String imageUrl = JSONUtils.getString(chat.getData(), "thumb_url", "");
        String circleName = JSONUtils.getString(chat.getData(), "group_name", "");
        String imgUrl = JSONUtils.getString(chat.getData(), "icon_url", "");
        String title = JSONUtils.getString(chat.getData(), "title", "");
        final String gid = JSONUtils.getString(chat.getData(), "gid", "");
        final String groupId = JSONUtils.getString(chat.getData(), "group_id", "");

        // With neither URL present the image view is left untouched.
        if (!TextUtils.isEmpty(imageUrl)) {
            FrescoImageHelper.getAvatar(imageUrl, holder.circleImage);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            FrescoImageHelper.getAvatar(imgUrl, holder.circleImage);
        }

        // With neither title nor group_name the text is set to an empty string, so a recycled row
        // never keeps an older circle name.
        if (!TextUtils.isEmpty(title)) {
            holder.titleText.setText(title);
        } else if (!TextUtils.isEmpty(circleName)) {
            holder.titleText.setText(circleName);
        } else {
            holder.titleText.setText("");
        }
        StringUtils.applyTextStyle(holder.titleText);


        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileById(context, gid, groupId);
            }
        });


        return convertView;
    }


    /**
     * 对方推荐圈子
     */
    public static View createOtherRecommendCircleView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {

        // Other-party twin of createMineRecommendCircleView with the same image, text and tap
        // rules; it also forces labelLayout visible on every bind.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderOtherRecommandCircle holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherRecommandCircle();
            convertView = inflater.inflate(R.layout.msg_chat_other_recommand_circle, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.cardImageOne = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface_photo);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.labelLayout = (RelativeLayout) convertView.findViewById(R.id.ll_circle);
            holder.titleText = (TextView) convertView.findViewById(R.id.circle_content_text);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherRecommandCircle) convertView.getTag();
        }
        applySexToAdapter(chat, chatAdapter);

        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);

        //设置数据
        String imageUrl = JSONUtils.getString(chat.getData(), "thumb_url", "");
        String imgUrl = JSONUtils.getString(chat.getData(), "icon_url", "");
        String title = JSONUtils.getString(chat.getData(), "title", "");
        String circleName = JSONUtils.getString(chat.getData(), "group_name", "");
        final String gid = JSONUtils.getString(chat.getData(), "gid", "");
        final String groupId = JSONUtils.getString(chat.getData(), "group_id", "");

        holder.labelLayout.setVisibility(View.VISIBLE);


        if (!TextUtils.isEmpty(imageUrl)) {
            FrescoImageHelper.getAvatar(imageUrl, holder.cardImageOne);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            FrescoImageHelper.getAvatar(imgUrl, holder.cardImageOne);
        }

        if (!TextUtils.isEmpty(title)) {
            holder.titleText.setText(title);
        } else if (!TextUtils.isEmpty(circleName)) {
            holder.titleText.setText(circleName);
        } else {
            holder.titleText.setText("");
        }
        StringUtils.applyTextStyle(holder.titleText);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileById(context, gid, groupId);
            }
        });

        return convertView;
    }


    /**
     * 自己名片
     */
    public static View createMineSupercardView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {


        // Own business-card row parsed from IMessage.RecContact. The card avatar uses userId when
        // present and falls back to uid; the same preference decides which profile a tap opens.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderMineSupercard holder;


        if (convertView == null) {
            holder = new ChatAdapter.HolderMineSupercard();
            convertView = inflater.inflate(R.layout.msg_chat_mine_supercard, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.cardAvatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface_photo);
            holder.firstLabel = (SimpleDraweeView) convertView.findViewById(R.id.iv_card_common_auth_id);
            holder.secondLabel = (SimpleDraweeView) convertView.findViewById(R.id.iv_card_common_auth_phone);
            holder.thirdLabel = (SimpleDraweeView) convertView.findViewById(R.id.iv_card_common_auth_card);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.ll_supercard);
            holder.cardNameText = (TextView) convertView.findViewById(R.id.supercard_name);
            holder.positionText = (TextView) convertView.findViewById(R.id.supercard_post);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineSupercard) convertView.getTag();
        }


        applySexToAdapter(chat, chatAdapter);


        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);


        final IMessage.RecContact data = GsonUtils.fromJson(chat.getData(), IMessage.RecContact.class);

        if (data != null && !TextUtils.isEmpty(data.userId)) {
            //设置图片
            FrescoImageHelper.getAvatar(URLs.buildFaceUrl(data.userId, "s"), holder.cardAvatar);

        } else if (data != null && !TextUtils.isEmpty(data.uid)) {
            FrescoImageHelper.getAvatar(URLs.buildFaceUrl(data.uid, "s"), holder.cardAvatar);
        }

        // A null payload hides the info block and removes the tap handler, then returns before any
        // text or label is touched.
        if (data == null) {
            holder.infoLayout.setVisibility(View.INVISIBLE);
            holder.mainLayout.setOnClickListener(null);
            return convertView;
        }


        holder.infoLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(data.name)) {
            holder.cardNameText.setVisibility(View.VISIBLE);
            holder.cardNameText.setText(data.name);
        } else {
            holder.cardNameText.setText("");
            holder.cardNameText.setVisibility(View.INVISIBLE);
        }

        // nullToEmpty turns nulls into empty strings, so the four-way choice only tests emptiness:
        // both empty hides the line, one present shows it alone, both present are joined with a
        // space. Example: company "North" and post "Lead" give "North Lead".
        String cName = StringUtils.nullToEmpty(data.company);
        String pName = StringUtils.nullToEmpty(data.post);

        if (TextUtils.isEmpty(cName) && TextUtils.isEmpty(pName)) {
            holder.positionText.setVisibility(View.GONE);

        } else if (TextUtils.isEmpty(cName) && !TextUtils.isEmpty(pName)) {
            holder.positionText.setText(pName);
            holder.positionText.setVisibility(View.VISIBLE);

        } else if (!TextUtils.isEmpty(cName) && TextUtils.isEmpty(pName)) {
            holder.positionText.setText(cName);
            holder.positionText.setVisibility(View.VISIBLE);

        } else {
            holder.positionText.setText(cName + " " + pName);
            holder.positionText.setVisibility(View.VISIBLE);
        }

        //显示标签

        try {
            // data.flag is read as a bit set: bit 0 drives secondLabel, bit 9 (flag / 512 % 2)
            // drives thirdLabel and bit 17 (flag >> 17 % 2) drives firstLabel. Example: 131585 =
            // 131072 + 512 + 1 turns all three on. If data.flag does not parse, Integer.valueOf
            // throws before any label changes, so all three keep their previous visibility.
            int flagSuper = Integer.valueOf(data.flag);
            if (flagSuper > 0 && flagSuper % 2 == 1) {
                holder.secondLabel.setVisibility(View.VISIBLE);
            } else {
                holder.secondLabel.setVisibility(View.GONE);
            }

            if (flagSuper / 512 > 0 && (flagSuper / 512) % 2 == 1) {
                holder.thirdLabel.setVisibility(View.VISIBLE);
            } else {
                holder.thirdLabel.setVisibility(View.GONE);
            }

            if ((flagSuper >> 17) > 0 && (flagSuper >> 17) % 2 == 1) {
                holder.firstLabel.setVisibility(View.VISIBLE);
            } else {
                holder.firstLabel.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The text style is applied after both texts are set, so it sees the final name and
        // position strings.
        StringUtils.applyTextStyle(holder.cardNameText);
        StringUtils.applyTextStyle(holder.positionText);

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    // When both ids are present, userId wins, matching the avatar choice above.
                    UIHelper.openSuperCard(context, !TextUtils.isEmpty(data.userId) ? data.userId : data.uid);
                }
            }
        });


        return convertView;
    }


    /**
     * 对方名片
     */
    public static View createOtherSupercardView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {

        // Other-party business card with the same name, position and early-return rules as
        // createMineSupercardView; the icon mapping and flag fallback differ as noted below.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderOtherSupercard holder = null;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherSupercard();
            convertView = inflater.inflate(R.layout.msg_chat_other_supercard, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.cardImageOne = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface_photo);
            holder.cardImageTwo = (SimpleDraweeView) convertView.findViewById(R.id.iv_card_common_auth_id);
            holder.cardImageThree = (SimpleDraweeView) convertView.findViewById(R.id.iv_card_common_auth_phone);
            holder.cardImageFour = (SimpleDraweeView) convertView.findViewById(R.id.iv_card_common_auth_card);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.ll_supercard);
            holder.cardNameText = (TextView) convertView.findViewById(R.id.supercard_name);
            holder.positionText = (TextView) convertView.findViewById(R.id.supercard_post);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherSupercard) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);

        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);

        IMessage.RecContact data = GsonUtils.fromJson(chat.getData(), IMessage.RecContact.class);

        if (data != null && !TextUtils.isEmpty(data.userId)) {
            //设置图片
            FrescoImageHelper.getAvatar(URLs.buildFaceUrl(data.userId, "s"), holder.cardImageOne);
        } else if (data != null && !TextUtils.isEmpty(data.uid)) {
            FrescoImageHelper.getAvatar(URLs.buildFaceUrl(data.uid, "s"), holder.cardImageOne);
        }

        if (data == null) {
            holder.infoLayout.setVisibility(View.INVISIBLE);
            holder.contentLayout.setOnClickListener(null);
            return convertView;
        }


        holder.infoLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(data.name)) {
            holder.cardNameText.setVisibility(View.VISIBLE);
            holder.cardNameText.setText(data.name);
        } else {
            holder.cardNameText.setVisibility(View.INVISIBLE);
            holder.cardNameText.setText("");
        }


        String cName = StringUtils.nullToEmpty(data.company);
        String pName = StringUtils.nullToEmpty(data.post);


        if (TextUtils.isEmpty(cName) && TextUtils.isEmpty(pName)) {
            holder.positionText.setVisibility(View.GONE);

        } else if (TextUtils.isEmpty(cName) && !TextUtils.isEmpty(pName)) {
            holder.positionText.setVisibility(View.VISIBLE);
            holder.positionText.setText(pName);
        } else if (!TextUtils.isEmpty(cName) && TextUtils.isEmpty(pName)) {
            holder.positionText.setVisibility(View.VISIBLE);
            holder.positionText.setText(cName);
        } else {
            holder.positionText.setVisibility(View.VISIBLE);
            holder.positionText.setText(cName + " " + pName);
        }


        // Unlike the own card, a flag that fails to parse counts as 0 here, which sets all three
        // icons GONE. Mapping: bit 0 shows cardImageThree, bit 9 shows cardImageFour and bit 17
        // shows cardImageTwo. Example: 512 alone shows only cardImageFour.
        int flagSuper;
        try {
            flagSuper = Integer.valueOf(data.flag);
        } catch (Exception e) {
            e.printStackTrace();
            flagSuper = 0;
        }
        try {
            if (flagSuper > 0 && flagSuper % 2 == 1) {
                //加v
                holder.cardImageThree.setVisibility(View.VISIBLE);
            } else {
                holder.cardImageThree.setVisibility(View.GONE);
            }

            if (flagSuper / 512 > 0 && (flagSuper / 512) % 2 == 1) {
                //小秘
                holder.cardImageFour.setVisibility(View.VISIBLE);
            } else {
                holder.cardImageFour.setVisibility(View.GONE);
            }

            if ((flagSuper >> 17) > 0 && (flagSuper >> 17) % 2 == 1) {
                //专家
                holder.cardImageTwo.setVisibility(View.VISIBLE);
            } else {
                holder.cardImageTwo.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        StringUtils.applyTextStyle(holder.cardNameText);
        StringUtils.applyTextStyle(holder.positionText);

        // A final copy of data for the anonymous listener to capture; it cannot be null here
        // because of the early return above.
        final IMessage.RecContact finalData = data;
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开名片
                if (finalData != null) {
                    UIHelper.openSuperCard(context, !TextUtils.isEmpty(finalData.userId) ? finalData.userId : finalData.uid);
                }
            }
        });


        return convertView;
    }


    /**
     * 万能卡片
     */
    public static View createAllPowerfullCardView(final BaseActivity activity, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Builds the all-powerful card. The head and body entries of an AllPowerfullCardBean are
        // flattened into one list and shown through an AllPowerfullCardAdapter inside a
        // ListViewFillHeight. No chat header is bound, so this row has no avatar, name or
        // long-press menu.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderAllPowerfullCard holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderAllPowerfullCard();
            convertView = inflater.inflate(R.layout.msg_chat_all_powerfull_card, null, false);
            holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.cardList = (ListViewFillHeight) convertView.findViewById(R.id.list);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderAllPowerfullCard) convertView.getTag();
        }

        if (chat != null && !TextUtils.isEmpty(chat.getData())) {

            final AllPowerfullCardBean data = GsonUtils.fromJson(chat.getData(), AllPowerfullCardBean.class);
            List<Object> dateList = new ArrayList<>();


            // The head goes first, and only when it is present and has a non-empty title.
            if (data != null) {
                if (data.head != null && !TextUtils.isEmpty(data.head.title)) {
                    dateList.add(data.head);
                }

                if (data.body != null && data.body.size() > 0) {
                    // lastType remembers the previous accepted body type; two consecutive entries
                    // of the same type get a LineBean between them, while a change of type does
                    // not. Null entries and types other than "1" or "2" are skipped and leave
                    // lastType unchanged. Example: types 1, 1, 2, 3, 2 give body, line, body,
                    // body, line, body.
                    String lastType = "0";
                    for (int i = 0; i < data.body.size(); i++) {
                        AllPowerfullCardBean.BodyBean bodyBean = data.body.get(i);
                        if (bodyBean != null && TextUtils.equals(bodyBean.type, "1")) {
                            if (TextUtils.equals(lastType, "1")) {
                                // LineBean is an inner class, so it needs an enclosing
                                // AllPowerfullCardBean instance; a throwaway one is created for
                                // each separator.
                                dateList.add(new AllPowerfullCardBean().new LineBean());
                            }

                            dateList.add(bodyBean);
                            lastType = "1";
                        } else if (bodyBean != null && TextUtils.equals(bodyBean.type, "2")) {
                            if (TextUtils.equals(lastType, "2")) {
                                dateList.add(new AllPowerfullCardBean().new LineBean());
                            }
                            dateList.add(bodyBean);
                            lastType = "2";
                        }
                    }
                }
            }


            // A new adapter is built on every bind from the flattened list and the card's link, or
            // "" without one. When the list is empty no adapter is set and the ListView keeps
            // whatever adapter it had.
            if (dateList.size() > 0) {
                String link = "";
                if (data != null && !TextUtils.isEmpty(data.link)) {
                    link = data.link;
                }
                AllPowerfullCardAdapter cardAdapter = new AllPowerfullCardAdapter(activity, dateList, link);
                holder.cardList.setAdapter(cardAdapter);
            }
        }

        return convertView;
    }


    /**
     * 自己位置
     */
    public static View createMineLocationView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {

        // Own location row. chat.getData() is a pipe-separated string: map image address, address
        // text, then two numbers for the map. Missing trailing parts are skipped. Unlike most
        // builders, applySexToAdapter is not called here.
        final DBChat chat = (DBChat) model;


        ChatAdapter.HolderMineLocation holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineLocation();
            convertView = inflater.inflate(R.layout.msg_chat_mine_location_item, null);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.mapImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_image);
            holder.maskImage = (ImageView) convertView.findViewById(R.id.iv_bg_overlay);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_indicaotor);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineLocation) convertView.getTag();
        }

        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);


        String localData = chat.getData();

        if (localData != null && !localData.equals("")) {
            // split takes a regular expression, so the pipe is escaped. Example: "u|Main
            // St|30.5|114.3" gives four parts; part 2 goes into latLng[1] and part 3 into
            // latLng[0], so openMapView later receives 114.3 and then 30.5.
            String[] data = localData.split("\\|");

            if (data != null) {
                //展示地图图片
                FrescoImageHelper.getImage(data[0], holder.mapImage);
                if (data.length > 1 && data[1] != null) {
                    holder.address = data[1];
                    //展示位置信息
                    holder.addressText.setText(data[1]);
                }
                // The array is created before parsing, so if data[2] fails to parse latLng stays
                // {0, 0} and is still non-null; the exception is printed.
                try {
                    if (data.length > 3 && data[2] != null && data[3] != null) {
                        holder.latLng = new double[2];
                        holder.latLng[1] = Double.parseDouble(data[2]);
                        holder.latLng[0] = Double.parseDouble(data[3]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // The holder is also set as the content layout's tag, and the listener reads it back from
        // v.getTag() at tap time, so it uses the address and coordinates the holder has at that
        // moment rather than values captured at bind.
        holder.mainLayout.setTag(holder);

        //点击事件
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatAdapter.HolderMineLocation tagHolder = (ChatAdapter.HolderMineLocation) v.getTag();
                if (tagHolder != null && tagHolder.latLng != null) {
                    NavigationUtil.openMapView(context, tagHolder.latLng[0], tagHolder.latLng[1], tagHolder.address);
                }
            }
        });
        return convertView;
    }


    /**
     * 对方位置
     */
    public static View createOtherLocationView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {

        // Other-party version of createMineLocationView with the same pipe-separated format,
        // swapped coordinate order and tag-based tap handling.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderOtherLocation holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherLocation();
            convertView = inflater.inflate(R.layout.msg_chat_other_location_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.mapImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_image);
            holder.maskImage = (ImageView) convertView.findViewById(R.id.iv_bg_overlay);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_indicaotor);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherLocation) convertView.getTag();
        }
        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);

        String localData = chat.getData();
        if (localData != null && !localData.equals("")) {
            String[] data = localData.split("\\|");

            if (data != null) {
                //展示地图图片
                FrescoImageHelper.getImage(data[0], holder.mapImage);
                if (data.length > 1 && data[1] != null) {
                    holder.address = data[1];
                    //展示位置信息
                    holder.addressText.setText(data[1]);
                }
                try {
                    if (data.length > 3 && data[2] != null && data[3] != null) {
                        holder.latLng = new double[2];
                        holder.latLng[1] = Double.parseDouble(data[2]);
                        holder.latLng[0] = Double.parseDouble(data[3]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        holder.contentLayout.setTag(holder);

        //点击事件
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatAdapter.HolderOtherLocation tagHolder = (ChatAdapter.HolderOtherLocation) v.getTag();
                if (tagHolder != null && tagHolder.latLng != null) {
                    NavigationUtil.openMapView(context, tagHolder.latLng[0], tagHolder.latLng[1], tagHolder.address);
                }
            }
        });


        return convertView;
    }


    /**
     * 自己图片
     */
    public static View createMinePicView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {

        // Own picture row. The loading layer and image are made visible, the bubble mask is styled
        // from chatAdapter.playingSlot, and loadPicImage loads chat.getData() as the image source
        // with a progress drawable; a tap opens the preview.
        final DBChat chat = (DBChat) model;


        ChatAdapter.HolderMinePic holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMinePic();
            convertView = inflater.inflate(R.layout.msg_chat_mine_pic, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.loadLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sended_img);
            holder.picImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_image);
            holder.maskImage = (ImageView) convertView.findViewById(R.id.iv_bg_overlay);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMinePic) convertView.getTag();
        }
        applySexToAdapter(chat, chatAdapter);
        holder.loadLayout.setVisibility(View.VISIBLE);
        holder.picImage.setVisibility(View.VISIBLE);
        //设置图片
        String data = chat.getData();
        //判断文件地址和网络地址
        if (!TextUtils.isEmpty(data) && (data.startsWith("/storage/") || data.startsWith("/system") || data.startsWith("/mnt") || data.startsWith("file:/"))) {
            String imageUri = "file://" + chat.getData();
        }
        // applySexToAdapter ran above, so the bubble style reads this message's playingSlot
        // together with the adapter's own bubble style.
        chatAdapter.setBubbleBackground(holder.maskImage, chatAdapter.playingSlot, chatAdapter.ownBubbleStyle);


        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);

        holder.maskImage.setVisibility(View.VISIBLE);

        // loadPicImage hides loadLayout only once Fresco reports the final image, which is why
        // loadLayout is reset to VISIBLE at the start of every bind.
        loadPicImage(chat, holder.loadLayout, holder.picImage);

        //点击事件
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap hands the whole DBChat to chatAdapter.openImagePreview.
                chatAdapter.openImagePreview(chat);
            }
        });
        return convertView;
    }


    /**
     * 对方图片
     */
    public static View createOtherPicView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {

        // Other-party picture row; binding order, mask styling and image loading match
        // createMinePicView, with the other side's bubble style.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderOtherPic holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherPic();
            convertView = inflater.inflate(R.layout.msg_chat_other_pic, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.loadLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sended_img);
            holder.picImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_image);
            holder.maskImage = (ImageView) convertView.findViewById(R.id.iv_bg_overlay);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherPic) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);

        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);

        holder.loadLayout.setVisibility(View.VISIBLE);
        holder.picImage.setVisibility(View.VISIBLE);

        // The content layout's own background is cleared so the bubble shape comes only from the
        // mask image styled by setOtherBubbleBackground.
        holder.contentLayout.setBackgroundDrawable(null);

        chatAdapter.setOtherBubbleBackground(holder.maskImage, chatAdapter.playingSlot, chatAdapter.otherBubbleStyle);
        holder.maskImage.setVisibility(View.VISIBLE);

        loadPicImage(chat, holder.loadLayout, holder.picImage);


        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatAdapter.openImagePreview(chat);
            }
        });


        return convertView;
    }


    /**
     * 自己红包
     */
    public static View createMineRedpackageView(final BaseActivity activity, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Own red-packet row. The tip from the JSON fills the blessing text and falls back to the
        // default resource when it is not a valid string; a tap delegates to
        // chatAdapter.openRedpackage with the hosting BaseActivity.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderMineRedpackage holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineRedpackage();
            convertView = inflater.inflate(R.layout.msg_chat_mine_redpackage, null, false);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.tipText = (TextView) convertView.findViewById(R.id.tv_bless);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineRedpackage) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);

        bindChatHeader(activity, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);


        String tip = JSONUtils.getString(chat.getData(), "tip", "");

        if (InfoMethod.isValidString(tip)) {
            holder.tipText.setText(tip);
        } else {
            holder.tipText.setText(R.string.redpackage_default_tip);
        }

        //点击事件
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatAdapter.openRedpackage(activity, chat);
            }
        });
        return convertView;
    }


    /**
     * 对方红包
     */
    public static View createOtherRedpackageView(final BaseActivity activity, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Other-party red-packet row with the same tip fallback and the same tap target.
        final DBChat chat = (DBChat) model;


        ChatAdapter.HolderOtherRedpackage holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherRedpackage();
            convertView = inflater.inflate(R.layout.msg_chat_other_redpackage, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.tipText = (TextView) convertView.findViewById(R.id.tv_bless);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherRedpackage) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindOtherHeader(activity, chatAdapter, chat, holder, holder.contentLayout, convertView);

        String tip = JSONUtils.getString(chat.getData(), "tip", "");

        if (InfoMethod.isValidString(tip)) {
            holder.tipText.setText(tip);
        } else {
            holder.tipText.setText(R.string.redpackage_default_tip);
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatAdapter.openRedpackage(activity, chat);
            }
        });


        return convertView;
    }


    /**
     * 自己文本
     */
    public static View createMineTextView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Own text row. The holder is final so the long-press callback on the text can reach
        // mainLayout. chat.getData() must not be null, since both SpannableStringBuilder and
        // Pattern.matcher throw NullPointerException on null.
        final DBChat chat = (DBChat) model;

        final ChatAdapter.HolderMineText holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineText();
            convertView = inflater.inflate(R.layout.msg_chat_mine_text, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.textLayout = (LinearLayout) convertView.findViewById(R.id.ll_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.contentText = (SmiliesTextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineText) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);

        // SmiliesTextView reports its own long press through this callback; forwarding it to
        // performLongClick on mainLayout fires the menu that bindChatHeader installed on that
        // layout.
        holder.contentText.setOnTextLongClickListener(new SmiliesTextView.OnTextLongClickListener() {
            @Override
            public void onLongClick() {
                holder.mainLayout.performLongClick();
            }
        });

        //@某人的部分着色
        String data = chat.getData();
        SpannableStringBuilder builder = new SpannableStringBuilder(data);
        // atPattern matches "@" followed by up to 16 characters that are neither "@" nor a space.
        // Example: "hi @Anna ok" colors "@Anna"; "@a@b" colors "@a" and "@b" separately; a lone
        // "@" matches with zero characters; a longer run colors only "@" plus 16 characters.
        Matcher matcher = atPattern.matcher(data);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // The color is looked up on every match; it is the same resource each time.
            int color = context.getResources().getColor(R.color.chat_at_text);
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.contentText.setSmiliesText(builder, true);
        return convertView;
    }


    /**
     * 对方文本
     */
    public static View createOtherTextView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Other-party text row with the same mention coloring; here a plain tap on the bubble
        // closes any open popup through dismissPopupWindow.
        final DBChat chat = (DBChat) model;

        final ChatAdapter.HolderOtherText holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherText();
            convertView = inflater.inflate(R.layout.msg_chat_other_text, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.textLayout = (LinearLayout) convertView.findViewById(R.id.ll_text);
            holder.contentText = (SmiliesTextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherText) convertView.getTag();
        }

        // bindOtherHeader runs before applySexToAdapter here; neither it nor the text binding
        // reads playingSlot, so the order does not change the result.
        bindOtherHeader(context, chatAdapter, chat, holder, holder.contentLayout, convertView);
        applySexToAdapter(chat, chatAdapter);

        holder.textLayout.setVisibility(View.VISIBLE);
        holder.contentText.setOnTextLongClickListener(new SmiliesTextView.OnTextLongClickListener() {
            @Override
            public void onLongClick() {
                holder.contentLayout.performLongClick();
            }
        });

        //@某人的部分着色
        String data = chat.getData();
        SpannableStringBuilder builder = new SpannableStringBuilder(data);
        Matcher matcher = atPattern.matcher(data);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            int color = context.getResources().getColor(R.color.chat_at_text);
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.contentText.setSmiliesText(builder, true);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow(chatAdapter);
            }
        });
        return convertView;
    }


    /**
     * 自己语音
     */
    public static View createMineAudioView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, final Object model, final int position) {

        // Own voice row. It shows the length followed by a double quote, sizes the bubble by
        // length, restarts the playing animation when the message is flagged as playing, and
        // starts playback on tap through startAudioPlayback.
        final DBChat chat = (DBChat) model;

        ChatAdapter.HolderMineAudio holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineAudio();
            convertView = inflater.inflate(R.layout.msg_chat_mine_audio, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_voice);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_audiolength);
            holder.playImage = (ImageView) convertView.findViewById(R.id.iv_image_audio);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.playImage.setImageResource(R.drawable.voice_anim_r_01);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineAudio) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);

        bindChatHeader(context, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);


        holder.timeLayout.setVisibility(View.VISIBLE);
        holder.timeText.setText(chat.getLength() + "\"");

        float audioTime = chat.getLength();

        //根据语音时长计算气泡宽度
        int maxWidth = context.getResources().getDimensionPixelOffset(R.dimen.chat_name_width);
        int minWidth = context.getResources().getDimensionPixelOffset(R.dimen.chat_bubble_margin);
        int headerWidth = context.getResources().getDimensionPixelOffset(R.dimen.chat_avatar_size);

        // context is cast to Activity for getScreenWidth, so this row can only be bound with an
        // Activity context; any other Context throws ClassCastException.
        float maxViewWidth = (float) DeviceInfoUtils.getScreenWidth((Activity) context) - maxWidth * 2 - minWidth * 2 - headerWidth * 2;

        float audioAverage = maxViewWidth / 60f * 40 / 60f;

        float audioTimeWidth = maxViewWidth / 60f * 20 + audioTime * audioAverage;

        int isPlay = chat.getAudPlay();
        if (isPlay == 0) {
            ViewGroup.LayoutParams lp = holder.mainLayout.getLayoutParams();
            lp.width = (int) audioTimeWidth;
            holder.mainLayout.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = holder.mainLayout.getLayoutParams();
            lp.width = (int) audioTimeWidth;
            holder.mainLayout.setLayoutParams(lp);
        }


        // The drawable is read back from the view after setImageResource, since that is the
        // instance the view draws. AnimationDrawable.start does nothing while already running, so
        // stop then start restarts the animation from its first frame.
        if (chat.isAnimPlayFlag()) {
            holder.playImage.setImageResource(R.drawable.voice_anim_r);
            Drawable drawable = holder.playImage.getDrawable();
            //通过Drawable获取帧动画
            if (drawable instanceof AnimationDrawable) {
                // ChatAdapter.playingAnimation is one static slot, so only the animation of the most
                // recently bound playing row is held there.
                ChatAdapter.playingAnimation = (AnimationDrawable) drawable;
            }


            //播放帧动画
            if (ChatAdapter.playingAnimation != null) {
                ChatAdapter.playingAnimation.stop();
                ChatAdapter.playingAnimation.start();
            }
        } else {
            // A row not flagged as playing shows the first still frame, so a recycled row never
            // keeps a running animation icon.
            holder.playImage.setImageResource(R.drawable.voice_anim_r_01);
        }

        // Styling runs after applySexToAdapter, so the bubble uses this message's playingSlot with
        // the adapter's own bubble style.
        chatAdapter.setBubbleBackground(holder.mainLayout, chatAdapter.playingSlot, chatAdapter.ownBubbleStyle);

        // A final alias so the click listener can pass this row's bubble layout to
        // startAudioPlayback, where the animation icon is looked up.
        final LinearLayout bgLayout = holder.mainLayout;

        //点击事件
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放语音
                ChatAdapterService.startAudioPlayback(chatAdapter, model, position, chat, bgLayout);
            }
        });
        return convertView;
    }


    /**
     * 对方语音
     */
    public static View createOtherAudioView(final Context context, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, final Object model, final int position) {

        // Other-party voice row. It uses the same width formula as createMineAudioView plus an
        // unread dot that is visible while chat.getAudPlay() is 0; a tap goes to
        // switchAudioPlayback, which hides that dot.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderOtherAudio holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherAudio();
            convertView = inflater.inflate(R.layout.msg_chat_other_audio, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.unreadImage = (ImageView) convertView.findViewById(R.id.iv_voice_isread);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_voice);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_audiolength);
            holder.playImage = (ImageView) convertView.findViewById(R.id.iv_image_audio);
            convertView.setTag(holder);

        } else {
            holder = (ChatAdapter.HolderOtherAudio) convertView.getTag();
        }


        applySexToAdapter(chat, chatAdapter);

        final LinearLayout bgLayout = holder.contentLayout;

        bindOtherHeader(context, chatAdapter, chat, holder, bgLayout, convertView);

        holder.timeLayout.setVisibility(View.VISIBLE);
        holder.timeText.setText(chat.getLength() + "\"");

        float audioTime = chat.getLength();

        //根据语音时长计算气泡宽度
        int maxWidth = context.getResources().getDimensionPixelOffset(R.dimen.chat_name_width);
        int minWidth = context.getResources().getDimensionPixelOffset(R.dimen.chat_bubble_margin);
        int headerWidth = context.getResources().getDimensionPixelOffset(R.dimen.chat_avatar_size);

        float maxViewWidth = (float) DeviceInfoUtils.getScreenWidth((Activity) context) - maxWidth * 2 - minWidth * 2 - headerWidth * 2;

        float audioAverage = maxViewWidth / 60f * 40 / 60f;

        float audioTimeWidth = maxViewWidth / 60f * 20 + audioTime * audioAverage;


        final ImageView bgView = holder.unreadImage;

        //未播放时显示提示
        int isPlay = chat.getAudPlay();
        // Both branches set the same width; the branch only decides whether the unread dot shows.
        if (isPlay == 0) {
            ViewGroup.LayoutParams lp = holder.contentLayout.getLayoutParams();
            lp.width = (int) audioTimeWidth;
            holder.contentLayout.setLayoutParams(lp);

            bgView.setVisibility(View.VISIBLE);
        } else {
            ViewGroup.LayoutParams lp = holder.contentLayout.getLayoutParams();
            lp.width = (int) audioTimeWidth;
            holder.contentLayout.setLayoutParams(lp);

            bgView.setVisibility(View.GONE);
        }

        // Same restart logic as the own row, with the left-hand animation; the static
        // ChatAdapter.playingAnimation ends up holding the drawable of the last playing row bound.
        if (chat.isAnimPlayFlag()) {
            holder.playImage.setImageResource(R.drawable.voice_anim_l);
            Drawable drawable = holder.playImage.getDrawable();
            //通过Drawable获取帧动画
            if (drawable instanceof AnimationDrawable) {
                ChatAdapter.playingAnimation = (AnimationDrawable) drawable;
            }


            //播放帧动画
            if (ChatAdapter.playingAnimation != null) {
                ChatAdapter.playingAnimation.stop();
                ChatAdapter.playingAnimation.start();
            }
        } else {
            holder.playImage.setImageResource(R.drawable.voice_anim_l_01);
        }


        chatAdapter.setOtherBubbleBackground(holder.contentLayout, chatAdapter.playingSlot, chatAdapter.otherBubbleStyle);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放语音
                switchAudioPlayback(chatAdapter, model, position, chat, bgLayout, bgView);
            }
        });


        return convertView;
    }


    /**
     * 自己的反约邀请
     */
    public static View createMineInversionTrystInviteView(final BaseActivity activity, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Own counter-invite card parsed from InversionTryInviteBean: a title with an optional
        // wallet icon, the inviter's avatar, nickname, company and post, content with its first
        // two "#" colored, an optional tip, and accept and reject buttons that send the reply
        // through sendInviteResponse.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderMineInversionTrystInvite holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineInversionTrystInvite();
            convertView = inflater.inflate(R.layout.msg_chat_mine_inversion_try_invite, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.inviterAvatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_user_pic);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.companyText = (TextView) convertView.findViewById(R.id.tv_user_company);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_user_content);
            holder.acceptButton = (TextView) convertView.findViewById(R.id.tv_btn_ok);
            holder.rejectButton = (TextView) convertView.findViewById(R.id.tv_btn_cancel);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ll_btn_layout);
            holder.handledLayout = (LinearLayout) convertView.findViewById(R.id.ll_edge);
            holder.tipLayout = (LinearLayout) convertView.findViewById(R.id.hint_layout);
            holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holder.tipText = (TextView) convertView.findViewById(R.id.tv_hint);
            holder.lineView = convertView.findViewById(R.id.view_bg);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineInversionTrystInvite) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        LinearLayout mainLayout = holder.mainLayout;
        bindChatHeader(activity, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);

        if (chat != null) {
            final InversionTryInviteBean bean = GsonUtils.fromJson(chat.getData(), InversionTryInviteBean.class);
            if (bean != null) {
                String title = bean.title;
                int hasMoney = bean.hasMoney;
                if (!TextUtils.isEmpty(title) && hasMoney == 1) {
                    //标题后附红包图标
                    Spannable spannable = new SpannableStringBuilder(title + " 红包");
                    // The drawable needs explicit bounds because ImageSpan draws it at its bounds;
                    // the size comes from the two icon dimensions.
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.little_wallet);
                    drawable.setBounds(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.chat_redpacket_icon_width),
                            activity.getResources().getDimensionPixelOffset(R.dimen.chat_redpacket_icon_height));
                    spannable.setSpan(new ImageSpan(drawable), title.length(), title.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int color = activity.getResources().getColor(R.color.chat_redpacket_text);
                    spannable.setSpan(new ForegroundColorSpan(color), title.length(), title.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.titleText.setText(spannable);
                    holder.titleText.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(title)) {
                    holder.titleText.setText(title);
                    holder.titleText.setVisibility(View.VISIBLE);
                } else {
                    holder.titleText.setVisibility(View.INVISIBLE);
                }

                // This reloads the row avatar from chat.getUid(), replacing the one bindChatHeader
                // set from chatAdapter.currentUid, because it runs afterwards; the inviter avatar
                // below uses bean.uid.
                if (!TextUtils.isEmpty(chat.getUid())) {
                    FrescoImageHelper.getAvatar(URLs.buildFaceUrl(chat.getUid(), "s"), holder.avatarView);
                }
                if (!TextUtils.isEmpty(bean.uid)) {
                    FrescoImageHelper.getAvatar(URLs.buildFaceUrl(bean.uid, "s"), holder.inviterAvatar);
                }

                String nickname = bean.nickname;
                if (!TextUtils.isEmpty(nickname)) {
                    holder.nicknameText.setText(nickname);
                    holder.nicknameText.setVisibility(View.VISIBLE);
                } else {
                    holder.nicknameText.setVisibility(View.INVISIBLE);
                }

                String company = bean.company;
                String post = bean.post;
                // Company is followed by two spaces before post; company alone keeps its trailing
                // spaces. Example: "North" and "Lead" give "North  Lead", and post alone gives
                // just "Lead".
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(company)) {
                    builder.append(company + "  ");
                }
                if (!TextUtils.isEmpty(post)) {
                    builder.append(post);
                }
                if (builder.toString().length() > 0) {
                    holder.companyText.setText(builder.toString());
                    holder.companyText.setVisibility(View.VISIBLE);
                } else {
                    holder.companyText.setText("");
                    holder.companyText.setVisibility(View.INVISIBLE);
                }

                String content = bean.content;
                if (!TextUtils.isEmpty(content)) {
                    //前两个#着色
                    SpannableStringBuilder contentBuilder = new SpannableStringBuilder(content);
                    // Colors only the first two "#" characters, one character each, and only when
                    // both exist. Example: "a#b#c" colors indexes 1 and 3. With one "#", second is
                    // -1 and nothing is colored; with none, both searches return -1.
                    int first = content.indexOf("#");
                    int second = content.indexOf("#", first + 1);
                    if (first >= 0 && second > first) {
                        int color = activity.getResources().getColor(R.color.chat_at_text);
                        contentBuilder.setSpan(new ForegroundColorSpan(color), first, first + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentBuilder.setSpan(new ForegroundColorSpan(color), second, second + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.contentText.setText(contentBuilder);
                    holder.contentText.setVisibility(View.VISIBLE);
                } else {
                    holder.contentText.setText("");
                    holder.contentText.setVisibility(View.INVISIBLE);
                }

                // The tip row appears only for invites with money and a non-empty tip; otherwise
                // it is collapsed and its text cleared.
                if (bean.hasMoney == 1 && !TextUtils.isEmpty(bean.tip)) {
                    holder.tipLayout.setVisibility(View.VISIBLE);
                    holder.tipText.setText(bean.tip);
                } else {
                    holder.tipLayout.setVisibility(View.GONE);
                    holder.tipText.setText("");
                }

                // -1 is ViewGroup.LayoutParams.MATCH_PARENT; the height adds 20 raw pixels to the
                // dimension value, without density scaling, and new params replace any the line
                // view had.
                int topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.chat_tryst_line_top);
                int height = activity.getResources().getDimensionPixelOffset(R.dimen.chat_tryst_line_height) + 20;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, height);
                params.topMargin = topMargin;
                holder.lineView.setLayoutParams(params);

                // Tapping the inviter block opens the inviter's profile by bean.uid.
                holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.openSuperCard(activity, bean.uid);
                    }
                });

                // The buttons are live only while the bean is unanswered (isOnclicked false) and
                // agree is not 1; accept sets status 1 and reject status 2 on the captured bean
                // before sending. Otherwise the handled layout replaces the buttons.
                if (!bean.isOnclicked && bean.agree != 1) {
                    holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bean.status = 1;
                            sendInviteResponse(activity, chatAdapter, chat, bean);
                        }
                    });
                    holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bean.status = 2;
                            sendInviteResponse(activity, chatAdapter, chat, bean);
                        }
                    });
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                    holder.handledLayout.setVisibility(View.GONE);
                } else {
                    holder.buttonLayout.setVisibility(View.GONE);
                    holder.handledLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }


    /**
     * 对方的反约邀请
     */
    public static View createOtherInversionTrystInviteView(final BaseActivity activity, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Other-party counter-invite card; title, avatars, company line, content coloring, tip,
        // divider and buttons follow the same rules as createMineInversionTrystInviteView.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderOtherInversionTrystInvite holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherInversionTrystInvite();
            convertView = inflater.inflate(R.layout.msg_chat_other_inversion_try_invite, null, false);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.inviterAvatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_user_pic);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.companyText = (TextView) convertView.findViewById(R.id.tv_user_company);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_user_content);
            holder.acceptButton = (TextView) convertView.findViewById(R.id.tv_btn_ok);
            holder.rejectButton = (TextView) convertView.findViewById(R.id.tv_btn_cancel);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ll_btn_layout);
            holder.handledLayout = (LinearLayout) convertView.findViewById(R.id.ll_edge);
            holder.tipLayout = (LinearLayout) convertView.findViewById(R.id.hint_layout);
            holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holder.tipText = (TextView) convertView.findViewById(R.id.tv_hint);
            holder.lineView = convertView.findViewById(R.id.view_bg);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherInversionTrystInvite) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindOtherHeader(activity, chatAdapter, chat, holder, holder.contentLayout, convertView);

        if (chat != null) {
            final InversionTryInviteBean bean = GsonUtils.fromJson(chat.getData(), InversionTryInviteBean.class);
            if (bean != null) {
                String title = bean.title;
                int hasMoney = bean.hasMoney;
                if (!TextUtils.isEmpty(title) && hasMoney == 1) {
                    //标题后附红包图标
                    Spannable spannable = new SpannableStringBuilder(title + " 红包");
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.little_wallet);
                    drawable.setBounds(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.chat_redpacket_icon_width),
                            activity.getResources().getDimensionPixelOffset(R.dimen.chat_redpacket_icon_height));
                    spannable.setSpan(new ImageSpan(drawable), title.length(), title.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int color = activity.getResources().getColor(R.color.chat_redpacket_text);
                    spannable.setSpan(new ForegroundColorSpan(color), title.length(), title.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.titleText.setText(spannable);
                    holder.titleText.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(title)) {
                    holder.titleText.setText(title);
                    holder.titleText.setVisibility(View.VISIBLE);
                } else {
                    holder.titleText.setVisibility(View.INVISIBLE);
                }

                // As on the own card, this avatar load runs after bindOtherHeader and so replaces
                // the one it set, here with the same chat.getUid() source.
                if (!TextUtils.isEmpty(chat.getUid())) {
                    FrescoImageHelper.getAvatar(URLs.buildFaceUrl(chat.getUid(), "s"), holder.avatarView);
                }
                if (!TextUtils.isEmpty(bean.uid)) {
                    FrescoImageHelper.getAvatar(URLs.buildFaceUrl(bean.uid, "s"), holder.inviterAvatar);
                }

                String nickname = bean.nickname;
                if (!TextUtils.isEmpty(nickname)) {
                    holder.nicknameText.setText(nickname);
                    holder.nicknameText.setVisibility(View.VISIBLE);
                } else {
                    holder.nicknameText.setVisibility(View.INVISIBLE);
                }

                String company = bean.company;
                String post = bean.post;
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(company)) {
                    builder.append(company + "  ");
                }
                if (!TextUtils.isEmpty(post)) {
                    builder.append(post);
                }
                if (builder.toString().length() > 0) {
                    holder.companyText.setText(builder.toString());
                    holder.companyText.setVisibility(View.VISIBLE);
                } else {
                    holder.companyText.setText("");
                    holder.companyText.setVisibility(View.INVISIBLE);
                }

                String content = bean.content;
                if (!TextUtils.isEmpty(content)) {
                    //前两个#着色
                    SpannableStringBuilder contentBuilder = new SpannableStringBuilder(content);
                    int first = content.indexOf("#");
                    int second = content.indexOf("#", first + 1);
                    if (first >= 0 && second > first) {
                        int color = activity.getResources().getColor(R.color.chat_at_text);
                        contentBuilder.setSpan(new ForegroundColorSpan(color), first, first + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentBuilder.setSpan(new ForegroundColorSpan(color), second, second + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.contentText.setText(contentBuilder);
                    holder.contentText.setVisibility(View.VISIBLE);
                } else {
                    holder.contentText.setText("");
                    holder.contentText.setVisibility(View.INVISIBLE);
                }

                if (bean.hasMoney == 1 && !TextUtils.isEmpty(bean.tip)) {
                    holder.tipLayout.setVisibility(View.VISIBLE);
                    holder.tipText.setText(bean.tip);
                } else {
                    holder.tipLayout.setVisibility(View.GONE);
                    holder.tipText.setText("");
                }

                int topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.chat_tryst_line_top);
                int height = activity.getResources().getDimensionPixelOffset(R.dimen.chat_tryst_line_height) + 20;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, height);
                params.topMargin = topMargin;
                holder.lineView.setLayoutParams(params);

                holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.openSuperCard(activity, bean.uid);
                    }
                });

                if (!bean.isOnclicked && bean.agree != 1) {
                    holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bean.status = 1;
                            sendInviteResponse(activity, chatAdapter, chat, bean);
                        }
                    });
                    holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bean.status = 2;
                            sendInviteResponse(activity, chatAdapter, chat, bean);
                        }
                    });
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                    holder.handledLayout.setVisibility(View.GONE);
                } else {
                    holder.buttonLayout.setVisibility(View.GONE);
                    holder.handledLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }


    /**
     * 自己的反约通知
     */
    public static View createMineInversionTrystNotifyView(final BaseActivity activity, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Own counter-invite notification built from the title, content, post and mobile JSON
        // fields; the mobile line becomes a tappable number through setPhoneLink. As on the invite
        // card, the avatar is reloaded from chat.getUid() after bindChatHeader.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderMineInversionTrystNotify holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderMineInversionTrystNotify();
            convertView = inflater.inflate(R.layout.msg_chat_mine_inversion_tryst_notify, null, false);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_sending);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.postText = (TextView) convertView.findViewById(R.id.tv_post);
            holder.mobileText = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderMineInversionTrystNotify) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindChatHeader(activity, holder.avatarView, chatAdapter, chat, holder.statusImage, holder.mainLayout, holder.nameText, convertView);

        if (chat != null) {
            if (!TextUtils.isEmpty(chat.getUid())) {
                FrescoImageHelper.getAvatar(URLs.buildFaceUrl(chat.getUid(), "s"), holder.avatarView);
            }
            String title = JSONUtils.getString(chat.getData(), "title", "");
            if (!TextUtils.isEmpty(title)) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(title);
            } else {
                holder.titleText.setVisibility(View.INVISIBLE);
            }
            String content = JSONUtils.getString(chat.getData(), "content", "");
            if (!TextUtils.isEmpty(content)) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(content);
            } else {
                // Empty content, post and mobile use GONE so their lines collapse, while an empty
                // title uses INVISIBLE and keeps its space.
                holder.contentText.setVisibility(View.GONE);
            }
            String post = JSONUtils.getString(chat.getData(), "post", "");
            if (!TextUtils.isEmpty(post)) {
                holder.postText.setVisibility(View.VISIBLE);
                holder.postText.setText("职位：" + post);
            } else {
                holder.postText.setVisibility(View.GONE);
                holder.postText.setText("");
            }
            String mobile = JSONUtils.getString(chat.getData(), "mobile", "");
            if (!TextUtils.isEmpty(mobile)) {
                holder.mobileText.setVisibility(View.VISIBLE);
                // setPhoneLink sets both the text and the movement method, so the number answers
                // taps.
                setPhoneLink(holder.mobileText, mobile, activity);
            } else {
                holder.mobileText.setVisibility(View.GONE);
                holder.mobileText.setText("");
            }
        }
        return convertView;
    }


    /**
     * 对方的反约通知
     */
    public static View createOtherInversionTrystNotifyView(final BaseActivity activity, final ChatAdapter chatAdapter, LayoutInflater inflater, View convertView, Object model) {
        // Other-party counter-invite notification with the same four fields and visibility rules
        // as the own version.
        final DBChat chat = (DBChat) model;
        ChatAdapter.HolderOtherInversionTrystNotify holder;
        if (convertView == null) {
            holder = new ChatAdapter.HolderOtherInversionTrystNotify();
            convertView = inflater.inflate(R.layout.msg_chat_other_inversion_tryst_notify, null, false);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_userface);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.postText = (TextView) convertView.findViewById(R.id.tv_post);
            holder.mobileText = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ChatAdapter.HolderOtherInversionTrystNotify) convertView.getTag();
        }

        applySexToAdapter(chat, chatAdapter);
        bindOtherHeader(activity, chatAdapter, chat, holder, holder.contentLayout, convertView);

        if (chat != null) {
            if (!TextUtils.isEmpty(chat.getUid())) {
                FrescoImageHelper.getAvatar(URLs.buildFaceUrl(chat.getUid(), "s"), holder.avatarView);
            }
            String title = JSONUtils.getString(chat.getData(), "title", "");
            if (!TextUtils.isEmpty(title)) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(title);
            } else {
                holder.titleText.setVisibility(View.INVISIBLE);
            }
            String content = JSONUtils.getString(chat.getData(), "content", "");
            if (!TextUtils.isEmpty(content)) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(content);
            } else {
                holder.contentText.setVisibility(View.GONE);
            }
            String post = JSONUtils.getString(chat.getData(), "post", "");
            if (!TextUtils.isEmpty(post)) {
                holder.postText.setVisibility(View.VISIBLE);
                holder.postText.setText("职位：" + post);
            } else {
                holder.postText.setVisibility(View.GONE);
                holder.postText.setText("");
            }
            String mobile = JSONUtils.getString(chat.getData(), "mobile", "");
            if (!TextUtils.isEmpty(mobile)) {
                holder.mobileText.setVisibility(View.VISIBLE);
                setPhoneLink(holder.mobileText, mobile, activity);
            } else {
                holder.mobileText.setVisibility(View.GONE);
                holder.mobileText.setText("");
            }
        }
        return convertView;
    }


    /**
     * 设置自己消息的头部样式和交互效果
     */
    private static void bindChatHeader(final Context context, SimpleDraweeView avatarView, final ChatAdapter chatAdapter, final DBChat chat, final ImageView bgView, final LinearLayout bgLayout, TextView nameText, View convertView) {
        // Names are shown only inside CircleChatActivity, and only when ChatAdapter.superCardResult has a
        // non-empty name.
        if (context instanceof CircleChatActivity) {
            //圈子聊天显示昵称
            if (ChatAdapter.superCardResult != null && !TextUtils.isEmpty(ChatAdapter.superCardResult.name)) {
                String name = ChatAdapter.superCardResult.name;
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(name);

                // The name is measured with a TextPaint at the name text size. When it is narrower
                // than chat_name_width, the ll_username layout gets a right margin of half the
                // gap, which centers it in that width. Example: width 120 px and text 80 px give a
                // 20 px margin. A wider name leaves the margin as it was.
                int headerSize = context.getResources().getDimensionPixelOffset(R.dimen.chat_name_text_size);
                int nameWidth = context.getResources().getDimensionPixelOffset(R.dimen.chat_name_width);

                //测量昵称宽度
                TextPaint textPaint = new TextPaint();
                Rect bounds = new Rect();
                textPaint.setTextSize(headerSize);
                textPaint.getTextBounds(name, 0, name.length(), bounds);

                int strWidth = bounds.width();

                if (strWidth < nameWidth) {
                    int marginOut = (nameWidth - strWidth) / 2;
                    LinearLayout mineCircleLayout = (LinearLayout) convertView.findViewById(R.id.ll_username);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mineCircleLayout.getLayoutParams();
                    lp.rightMargin = marginOut;
                    mineCircleLayout.setLayoutParams(lp);
                }
            } else {
                nameText.setVisibility(View.INVISIBLE);
            }


        } else {
            nameText.setVisibility(View.INVISIBLE);
        }


        // The avatar always comes from chatAdapter.currentUid. A tap opens the profile of the
        // message's uid.
        FrescoImageHelper.getAvatar(URLs.buildFaceUrl(chatAdapter.currentUid, "s"), avatarView);


        //查看用户主页
        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.openSuperCard(context, chat.getUid());
            }
        });


        // The long press goes through handleMessageClick with index 0, which picks the normal menu
        // for a sent message or the resend and delete popup for a failed one; it always returns
        // true, so the long press is consumed.
        bgLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleMessageClick(context, chatAdapter, chat, bgLayout, v, 0);
            }
        });


        //重新发送
        if (chat.getSendFlag() != 0 && chat.getSendFlag() != 1) {
            // Send flags 0 and 1 hide the status icon. Flag 2 shows the resend icon, and tapping
            // it hides the icon and passes the message to chatAdapter.openChatItem. Any other flag
            // leaves the icon as the reused view had it.
            if (chat.getSendFlag() == 2 && chat.getSendFlag() == 2 && bgView != null) {
                bgView.setVisibility(View.VISIBLE);
                bgView.setImageResource(R.drawable.resend_normal);
                bgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bgView.setVisibility(View.GONE);
                        //重新发送该消息
                        chatAdapter.openChatItem(chat);
                    }
                });
            }
        } else {
            bgView.setVisibility(View.GONE);
        }
    }


    /**
     * 发送失败消息的长按菜单
     */
    private static void showMessagePopup(Context context, final ChatAdapter chatAdapter, final DBChat chat, LinearLayout bgLayout, int index) {
        // Builds the two-item popup for a failed own message: resend and delete, 120 by 45 dp. Any
        // popup already showing is dismissed first, so chatAdapter.popupWindow holds only this
        // one.
        View inflate = View.inflate(context, R.layout.message_pop_window_failed, null);
        TextView resendItem = (TextView) inflate.findViewById(R.id.tv_resend);
        TextView deleteItem = (TextView) inflate.findViewById(R.id.tv_delete);
        dismissPopupWindow(chatAdapter);
        chatAdapter.popupWindow = new PopupWindow(inflate, DeviceInfoUtils.dip2px(context, 120f), DeviceInfoUtils.dip2px(context, 45f));
        // index is handleMessageClick's, 0 for own messages, which selects the
        // background pair.
        if (index == 0) {
            Drawable resendItemBg = AppContext.getInstance().getResources().getDrawable(R.drawable.selector_msg_popup_left_r);
            Drawable deleteItemBg = AppContext.getInstance().getResources().getDrawable(R.drawable.selector_msg_popup_right_r);
            resendItem.setBackground(resendItemBg);
            deleteItem.setBackground(deleteItemBg);
        } else {
            Drawable resendItemBg = AppContext.getInstance().getResources().getDrawable(R.drawable.selector_msg_popup_left_l);
            Drawable deleteItemBg = AppContext.getInstance().getResources().getDrawable(R.drawable.selector_msg_popup_right_l);
            resendItem.setBackground(resendItemBg);
            deleteItem.setBackground(deleteItemBg);
        }
        // needVertical false makes positionPopup shift the popup 24 px left of the bubble's
        // center.
        positionPopup(chatAdapter.popupWindow, bgLayout, false);
        resendItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow(chatAdapter);
                // Resend goes to chatAdapter.openChatItem, the same call the resend icon in
                // bindChatHeader makes.
                chatAdapter.openChatItem(chat);
            }
        });
        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow(chatAdapter);
                chatAdapter.showDeferredItem(chat);
            }
        });
    }


    /**
     * 设置对方消息的头部样式和交互效果
     */
    private static void bindOtherHeader(final Context context, final ChatAdapter chatAdapter, final DBChat chat, final ChatAdapter.SuperHolderOther onlyNameView, final LinearLayout messagePhoneLayout, View convertView) {
        // Other-party header. In a circle chat the sender's own name from chat.getName() is shown
        // and centered by a left margin of half the width gap; elsewhere the name is hidden. The
        // avatar always loads from the sender's uid, and tapping it opens that profile.
        if (context instanceof CircleChatActivity) {

            if (!TextUtils.isEmpty(chat.getName())) {
                onlyNameView.nameText.setVisibility(View.VISIBLE);
                onlyNameView.nameText.setText(chat.getName());

                int fullSize = context.getResources().getDimensionPixelOffset(R.dimen.chat_name_text_size);
                int nameWidth = context.getResources().getDimensionPixelOffset(R.dimen.chat_name_width);

                //测量昵称宽度
                TextPaint textPaint = new TextPaint();
                Rect bounds = new Rect();
                textPaint.setTextSize(fullSize);
                textPaint.getTextBounds(chat.getName(), 0, chat.getName().length(), bounds);

                int strWidth = bounds.width();

                // Example: width 120 px and a 70 px name give a 25 px left margin; a name at least
                // as wide leaves the margin as it was.
                if (strWidth < nameWidth) {
                    int marginOut = (nameWidth - strWidth) / 2;
                    LinearLayout otherCircleLayout = (LinearLayout) convertView.findViewById(R.id.ll_username);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) otherCircleLayout.getLayoutParams();
                    lp.leftMargin = marginOut;
                    otherCircleLayout.setLayoutParams(lp);
                }
            } else {
                onlyNameView.nameText.setVisibility(View.INVISIBLE);
            }

        } else {
            onlyNameView.nameText.setVisibility(View.INVISIBLE);

        }


        //头像查看方法
        onlyNameView.avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.openSuperCard(context, chat.getUid());
            }
        });

        FrescoImageHelper.getAvatar(URLs.buildFaceUrl(chat.getUid(), "s"), onlyNameView.avatarView);


        // The long press on the content passes index 1, so handleMessageClick opens the normal
        // menu whatever the send flag; the popup is placed over messagePhoneLayout.
        onlyNameView.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleMessageClick(context, chatAdapter, chat, messagePhoneLayout, v, 1);
            }
        });

        // A long press on the avatar mentions the sender in a group chat, elsewhere opens the
        // profile; it consumes the event, so no click fires after it.
        onlyNameView.avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof CircleChatActivity) {
                    ((CircleChatActivity) context).addMention(chat.getUid(), chat.getName());
                    return true;
                }
                UIHelper.openSuperCard(context, chat.getUid());
                return true;
            }
        });

    }


    /**
     * 根据索引信息打开话题
     */
    public static void openTopicById(Context context, String topicId) {
        // Integer.valueOf throws for a null, empty, non-numeric or out-of-range id; the catch
        // prints it and nothing opens.
        try {
            NavigationUtil.startDynamicDetailById(context, Integer.valueOf(topicId).intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries userId first and backupId second; each must be all digits, so "12a" or "-5" is
     * rejected. Example: ("", "42") opens group 42. A digit string beyond int range passes the
     * regex but makes Integer.valueOf throw NumberFormatException, which is not caught here.
     */
    public static void openProfileById(Context context, String userId, String backupId) {
        if (!TextUtils.isEmpty(userId) && userId.matches("[0-9]+")) {
            NavigationUtil.startGroupDetailById(context, Integer.valueOf(userId).intValue());
        } else if (!TextUtils.isEmpty(backupId) && backupId.matches("[0-9]+")) {
            NavigationUtil.startGroupDetailById(context, Integer.valueOf(backupId).intValue());
        }
    }

    /**
     * 把popup显示到指定控件的上方
     *
     * @param popup  要弹出的popup
     * @param anchor 要显示在哪个view的上方
     */
    private static void positionPopup(final PopupWindow popup, LinearLayout anchor, boolean needVertical) {
        // The popup goes 12 px above the anchor's top, but never above y 80, and is centered on
        // the anchor minus a 24 px shift unless needVertical is true. Example: anchor at (100,
        // 500), 300 px wide, popup 200 by 90 gives y 398 and x 126.
        int[] out = new int[2];
        anchor.getLocationOnScreen(out);

        int y = out[1] - popup.getHeight() - 12;
        int offset = 80;

        if (y < offset) {
            y = offset;
        }

        int delta = needVertical ? 0 : 24;
        int x = (int) (out[0] + anchor.getMeasuredWidth() / 2.0f - popup.getWidth() / 2.0f - delta);

        // A BitmapDrawable background together with focusable and outside-touchable lets touches
        // outside the popup dismiss it.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        // A touch that reaches the content view's own listener dismisses the popup and consumes
        // the event.
        popup.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popup.dismiss();
                return true;
            }
        });

        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }


    /**
     * 设置-对方-手机号的行为
     */
    private static void setPhoneLink(TextView txtView, final String content, final Context context) {

        // "手机：" is three characters, so both spans run from index 3 to the end and cover exactly
        // the number. Example: content "12345" gives "手机：12345" with spans from 3 to 8.
        Spannable builder = new SpannableStringBuilder("手机：" + content);
        builder.setSpan(new BackgroundColorSpan(Color.WHITE), 3, content.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The clickable span opens showCallDialog for the number; updateDrawState turns off the
        // underline a ClickableSpan draws by default.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showCallDialog(content, context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 3, content.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtView.setText(builder); // 设置内容
        // LinkMovementMethod is needed for the ClickableSpan to receive taps inside the TextView.
        txtView.setMovementMethod(LinkMovementMethod.getInstance()); // 开始响应点击事件
    }


    /**
     * 拨打电话确认框
     */
    static void showCallDialog(String phone, final Context context) {
        // Inflates the delete_dialog layout and reuses it as a call confirmation. The OK button
        // carries the number in its tag and, on tap, starts ACTION_DIAL with a tel: URI, which
        // opens the dialer with the number without placing the call.
        View view = LayoutInflater.from(context).inflate(R.layout.delete_dialog, null);
        view.findViewById(R.id.dele_ok).setTag(phone);
        view.findViewById(R.id.dele_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag()));
                context.startActivity(intent);
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.dele_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
            }
        });
        TextView contentView = (TextView) view.findViewById(R.id.dele_title);
        view.findViewById(R.id.dele_ok).setTag(phone);
        String text = context.getString(R.string.chat_call_prefix) + phone;
        SpannableString string = new SpannableString(text);
        // Colors from index 6 to the end. The number is colored exactly when chat_call_prefix is
        // six characters long; if the prefix plus number were shorter than six characters, setSpan
        // would throw.
        string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.link_blue)), 6, text.length(), 0);
        contentView.setText(string);
        ((TextView) view.findViewById(R.id.dele_ok)).setText(context.getString(R.string.chat_call));
        // The new dialog uses the custom_dialog style and replaces currentDialog, which both
        // buttons dismiss.
        currentDialog = new Dialog(context, R.style.custom_dialog);
        currentDialog.setContentView(view);
        currentDialog.show();
    }


    /**
     * 开始播放自己的语音
     */
    public static void startAudioPlayback(ChatAdapter chatAdapter, Object model, int position, DBChat chat, LinearLayout bgLayout) {
        // This runs on a tap, possibly long after other rows were bound and overwrote the shared
        // chatAdapter.playingSlot. The value is set again from this message before playback restyles the
        // bubble.
        ChatAdapter.nextAudioPending = true;
        // Order: the icon switches to the right-hand animation, chatAdapter.switchAudioPlayback
        // runs with this message and icon, playingSlot is reset from this message, and
        // playSelfAudio starts the sound. When the icon is not found nothing else runs, though
        // nextAudioPending is already set.
        ImageView imgView = (ImageView) bgLayout.findViewById(R.id.iv_image_audio);
        if (imgView != null) {
            imgView.setImageResource(R.drawable.voice_anim_r);

            //设置播放位置
            chatAdapter.switchAudioPlayback(chat, imgView);

            //设置背景
            applySexToAdapter(chat, chatAdapter);

            chatAdapter.playSelfAudio(model, position, chat, bgLayout, imgView);
        }
    }


    /**
     * 播放对方的语音
     */
    public static void switchAudioPlayback(ChatAdapter chatAdapter, Object model, int position, DBChat chat, LinearLayout bgLayout, ImageView bgView) {
        // Plays an other-party voice message. The left-hand animation replaces the icon,
        // chatAdapter.stopAudioPlayback runs with this message and icon, playingSlot is reset,
        // playOtherAudio starts the sound and the unread dot bgView is hidden. Nothing after the
        // lookup runs when the icon is not found.
        ChatAdapter.nextAudioPending = true;
        ImageView imgView = (ImageView) bgLayout.findViewById(R.id.iv_image_audio);
        if (imgView != null) {
            imgView.setImageResource(R.drawable.voice_anim_l);

            //设置语音播放的位置
            chatAdapter.stopAudioPlayback(chat, imgView);

            // chatAdapter.playingSlot is set again from this message for the same reason as in
            // startAudioPlayback: rows bound since this one may have changed it.
            applySexToAdapter(chat, chatAdapter);

            chatAdapter.playOtherAudio(model, position, chat, bgLayout, imgView);
            bgView.setVisibility(View.GONE);
        }
    }


    /**
     * 加载图片
     */
    private static void loadPicImage(DBChat chat, final RelativeLayout loadLayout, final SimpleDraweeView imgView) {

        // All three arguments must be non-null or nothing loads. A fresh CustomProgressBar is set
        // as the progress image, the source is chat.getData() with center-crop scaling, and when
        // Fresco reports the final image the loading layout is hidden and the image shown. A
        // failed load does not reach onFinalImageSet, so the loading layout stays visible.
        if (chat != null && imgView != null && loadLayout != null) {
            imgView.getHierarchy().setProgressBarImage(new CustomProgressBar());

            FrescoParam param = new FrescoParam(chat.getData());
            param.setScaleType(ScalingUtils.ScaleType.CENTER_CROP);

            FrescoImageHelper.getImage(param, imgView, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    loadLayout.setVisibility(View.GONE);
                    imgView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * 根据消息的性别设置适配器样式
     */
    public static void applySexToAdapter(DBChat chat, ChatAdapter chatAdapter) {
        // chatAdapter.playingSlot is a single field shared by every row. Each row therefore sets it from
        // its own message before any styling call reads it. Only "1" and "2" are kept; null, "",
        // "0", "3" or any other value becomes 0.
        if (chat.getSex() != null) {
            // Example: "2" stores 2 and "1" stores 1; " 2" with a space stores 0, because equals
            // compares exactly.
            if (chat.getSex().equals("1") || chat.getSex().equals("2")) {
                chatAdapter.playingSlot = Integer.parseInt(chat.getSex());
            } else {
                chatAdapter.playingSlot = 0;
            }
        } else {
            chatAdapter.playingSlot = 0;
        }
    }


    /**
     * 打开活动
     */
    public static void openActivityShare(Context context, ChatActivityShare data) {
        // Copies id, title, sponsor name, address and cover picture into a DynamicInfo. begintime
        // goes through StringUtils.toLong and the same division by 10 the event rows use before
        // formatting, so the detail screen gets the value the row printed.
        if (data != null) {
            DynamicInfo dynamicInfo = new DynamicInfo();
            dynamicInfo.setId(data.topic_id);
            dynamicInfo.setTitle(data.title);
            dynamicInfo.setName(data.name);
            dynamicInfo.setBegintime(StringUtils.toLong(data.begintime) / 10L);
            dynamicInfo.setAddress(data.address);
            dynamicInfo.cover = data.pic;

            NavigationUtil.startHuoDongDetail(context, dynamicInfo);
        }
    }


    /**
     * 打开预约
     */
    public static void openAppointmentShare(Context context, ChatAppointmentShare data) {
        // The appointment's topic_id goes to startDynamicDetailById as it is.
        if (data != null) {
            NavigationUtil.startDynamicDetailById(context, data.topic_id);
        }
    }


    /**
     * 打开动态
     */
    public static void openDynamicShare(Context context, ChatDynamicShare data) {
        // Only id and title are passed on; the content and thumbnail shown in the row stay behind.
        if (data == null) {
            return;
        }
        DynamicInfo dynamicInfo = new DynamicInfo();
        dynamicInfo.setId(data.topic_id);
        dynamicInfo.setTitle(data.title);
        NavigationUtil.startDynamicDetail(context, dynamicInfo);
    }


    /**
     * 长按消息
     *
     * @param index 0、自己的消息；其他、对方的消息
     */
    private static boolean handleMessageClick(Context context, ChatAdapter chatAdapter, DBChat chat, LinearLayout bgLayout, View v, int index) {

        // Own messages (index 0) get the normal menu when sendFlag is 0 and the resend and delete
        // popup when it is 2; flag 1 or any other value shows nothing. Other-party messages always
        // get the normal menu. Returning true in every case consumes the long press, so no click
        // follows it.
        if (index == 0) {

            if (chat.getSendFlag() == 0) {
                //发送成功
                showMessageMenu(context, chatAdapter, chat, bgLayout, v, index);
            } else if (chat.getSendFlag() == 2) {
                //发送失败
                showMessagePopup(context, chatAdapter, chat, bgLayout, index);
            }
        } else {
            showMessageMenu(context, chatAdapter, chat, bgLayout, v, index);
        }

        return true;
    }


    /**
     * 弹出长按的操作菜单
     */
    private static void showMessageMenu(final Context context, final ChatAdapter chatAdapter, final DBChat chat, LinearLayout bgLayout, View v, int index) {

        // Empty types and birthday tips return before anything else, so an open popup stays open
        // for them.
        String type = chat.getType();
        if (TextUtils.isEmpty(type) || TextUtils.equals(type, "birthday_tips")) {
            //生日提醒没有菜单
            return;
        }

        View view = View.inflate(context, R.layout.message_pop_window_normal, null);

        // The previous popup is dismissed before the type is checked, so for types without a menu
        // the old popup closes and no new one appears.
        dismissPopupWindow(chatAdapter);

        boolean hasEmoticon;
        // Popup width depends on type: recommend, location and redpacket 60 dp with delete only,
        // text 200 dp, audio 250 dp, and pic 250 or 120 dp depending on whether the image already
        // exists as an emoticon. Every other type returns without a menu.
        if (TextUtils.equals("recommend", chat.getType()) ||
                TextUtils.equals("location", chat.getType()) ||
                TextUtils.equals("redpacket", chat.getType())) {
            chatAdapter.popupWindow = new PopupWindow(view, DeviceInfoUtils.dip2px(context, 60f), DeviceInfoUtils.dip2px(context, 45f));
            hasEmoticon = false;
        } else if (TextUtils.equals("pic", chat.getType())) {
            //判断是表情是否已经存在
            hasEmoticon = new EmoticonController(context).hasEmoticon(chat.getData());
            if (!hasEmoticon) {
                chatAdapter.popupWindow = new PopupWindow(view, DeviceInfoUtils.dip2px(context, 250f), DeviceInfoUtils.dip2px(context, 45f));
            } else {
                chatAdapter.popupWindow = new PopupWindow(view, DeviceInfoUtils.dip2px(context, 120f), DeviceInfoUtils.dip2px(context, 45f));
            }
        } else if (TextUtils.equals("text", chat.getType())) {
            chatAdapter.popupWindow = new PopupWindow(view, DeviceInfoUtils.dip2px(context, 200f), DeviceInfoUtils.dip2px(context, 45f));
            hasEmoticon = false;
        } else if (TextUtils.equals("audio", chat.getType())) {
            chatAdapter.popupWindow = new PopupWindow(view, DeviceInfoUtils.dip2px(context, 250f), DeviceInfoUtils.dip2px(context, 45f));
            hasEmoticon = false;
        } else {
            return;
        }


        TextView copyItem = (TextView) view.findViewById(R.id.tv_copy);
        TextView forwardItem = (TextView) view.findViewById(R.id.tv_redirect);
        TextView chatCancelItem = (TextView) view.findViewById(R.id.tv_delete);
        TextView speakerItem = (TextView) view.findViewById(R.id.tv_loudspeaker);
        TextView isEmotionTv = (TextView) view.findViewById(R.id.tv_emoticon);
        View copyLine = view.findViewById(R.id.tv_copy_line);
        View forwardLine = view.findViewById(R.id.tv_redirect_line);
        View speakerLine = view.findViewById(R.id.tv_loudspeaker_line);
        View emoticonLine = view.findViewById(R.id.tv_emoticon_line);

        // The emoticon and speaker items start hidden and are turned on per type below; copy
        // starts visible and is hidden for every non-text type.
        isEmotionTv.setVisibility(View.GONE);
        emoticonLine.setVisibility(View.GONE);
        speakerItem.setVisibility(View.GONE);
        speakerLine.setVisibility(View.GONE);


        if (TextUtils.equals("pic", chat.getType()) || TextUtils.equals("audio", chat.getType())
                || TextUtils.equals("recommend", chat.getType()) ||
                TextUtils.equals("location", chat.getType()) ||
                TextUtils.equals("redpacket", chat.getType())) {
            copyItem.setVisibility(View.GONE);
            copyLine.setVisibility(View.GONE);
        }


        // Forwarding is offered for text and pictures only.
        if (TextUtils.equals("text", chat.getType()) || TextUtils.equals("pic", chat.getType())) {
            forwardItem.setVisibility(View.VISIBLE);
            forwardLine.setVisibility(View.VISIBLE);
        } else {
            forwardItem.setVisibility(View.GONE);
            forwardLine.setVisibility(View.GONE);
        }


        //判断是图片
        if (TextUtils.equals("pic", chat.getType())) {
            if (!hasEmoticon) {
                isEmotionTv.setVisibility(View.VISIBLE);
                emoticonLine.setVisibility(View.VISIBLE);
                isEmotionTv.setText("添加表情");
                isEmotionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopupWindow(chatAdapter);
                        chatAdapter.showEmoticon(chat);
                    }
                });
            } else {
                isEmotionTv.setVisibility(View.GONE);
                emoticonLine.setVisibility(View.GONE);
            }
        }


        if (TextUtils.equals("audio", chat.getType())) {
            speakerItem.setVisibility(View.VISIBLE);
            speakerLine.setVisibility(View.VISIBLE);

            // The label names the route the toggle would switch to, chosen from the earpiece mode
            // at the time the menu opens.
            if (MediaUtils.getInstance().isEarpieceMode()) {
                speakerItem.setText("切换至听筒播放");
            } else {
                speakerItem.setText("切换至扬声器播放");
            }
        }


        //设置背景
        if (index == 0) {

            // The first visible item gets the left-rounded background and delete the right-rounded
            // one; the _r drawables serve own messages and the _l drawables the other side. Text
            // puts copy first, audio the speaker item, and pic the emoticon item or, when that is
            // hidden, forward.
            Drawable firstItemBg = AppContext.getInstance().getResources().getDrawable(R.drawable.selector_msg_popup_left_r);
            Drawable deleteItemBg = AppContext.getInstance().getResources().getDrawable(R.drawable.selector_msg_popup_right_r);

            if (TextUtils.equals("text", chat.getType())) {
                copyItem.setBackground(firstItemBg);
            } else if (TextUtils.equals("audio", chat.getType())) {
                speakerItem.setBackground(firstItemBg);
            } else if (TextUtils.equals("pic", chat.getType())) {
                if (!hasEmoticon) {
                    isEmotionTv.setBackground(firstItemBg);
                } else {
                    forwardItem.setBackground(firstItemBg);
                }
            }
            chatCancelItem.setBackground(deleteItemBg);


        } else {
            Drawable firstItemBg = AppContext.getInstance().getResources().getDrawable(R.drawable.selector_msg_popup_left_l);
            Drawable deleteItemBg = AppContext.getInstance().getResources().getDrawable(R.drawable.selector_msg_popup_right_l);

            if (TextUtils.equals("text", chat.getType())) {
                copyItem.setBackground(firstItemBg);

            } else if (TextUtils.equals("audio", chat.getType())) {
                speakerItem.setBackground(firstItemBg);
            } else if (TextUtils.equals("pic", chat.getType())) {
                if (!hasEmoticon) {
                    isEmotionTv.setBackground(firstItemBg);
                } else {
                    forwardItem.setBackground(firstItemBg);
                }
            }

            chatCancelItem.setBackground(deleteItemBg);
        }


        // When delete is the only item it gets the fully rounded background and needVertical true,
        // which drops the 24 px shift in positionPopup. Example: a location message shows only
        // delete, centered over the bubble.
        if (copyItem.getVisibility() == View.GONE && speakerItem.getVisibility() == View.GONE && isEmotionTv.getVisibility() == View.GONE && forwardItem.getVisibility() == View.GONE) {
            //只剩删除项
            chatCancelItem.setBackground(AppContext.getInstance().getResources().getDrawable(R.drawable.selector_msg_popup_all));
            positionPopup(chatAdapter.popupWindow, bgLayout, true);
        } else {
            positionPopup(chatAdapter.popupWindow, bgLayout, false);
        }


        //复制
        if (TextUtils.equals("text", chat.getType())) {
            copyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copied text is chat.getData(), the raw message text including any
                    // mention marks, with an empty clip label; a missing clipboard service skips
                    // the copy but still closes the popup.
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("", chat.getData()));
                    }
                    dismissPopupWindow(chatAdapter);
                }
            });
        }

        //切换听筒/扬声器
        if (TextUtils.equals("audio", chat.getType())) {
            speakerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggleAudioRoute flips between earpiece and speaker; the popup closes right
                    // after.
                    MediaUtils.getInstance().toggleAudioRoute();
                    dismissPopupWindow(chatAdapter);
                }
            });
        }

        //转发消息
        if (TextUtils.equals("text", chat.getType()) || TextUtils.equals("pic", chat.getType())) {
            forwardItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismissPopupWindow(chatAdapter);
                    // Forward closes the popup and hands the message to
                    // chatAdapter.handleChatAction.
                    chatAdapter.handleChatAction(chat);
                }
            });
        }

        //删除消息操作
        chatCancelItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissPopupWindow(chatAdapter);
                // Delete closes the popup and hands the message to chatAdapter.showDeferredItem,
                // the same call the failed-message popup uses.
                chatAdapter.showDeferredItem(chat);
            }
        });
    }


    /**
     * 关闭弹窗
     */
    static void dismissPopupWindow(ChatAdapter chatAdapter) {
        // The field is cleared only when the popup is showing; a popup that was created but is not
        // showing stays referenced until it is replaced.
        if (chatAdapter.popupWindow != null && chatAdapter.popupWindow.isShowing()) {
            chatAdapter.popupWindow.dismiss();
            chatAdapter.popupWindow = null;
        }
    }


    /**
     * 回复反约邀请
     */
    static void sendInviteResponse(final BaseActivity activity, final ChatAdapter chatAdapter, final DBChat chat, final InversionTryInviteBean bean) {
        // Does nothing if any argument is null. The parameter map carries channelId under
        // apptoken, deviceId under uid, the invite's tid and its status, 1 for accept or 2 for
        // reject as set by the card's buttons.
        if (activity != null && chatAdapter != null && chat != null && bean != null) {
            try {
                RequestVo vo = new RequestVo();
                vo.requestUrl = URLs.INVITE_REPLY;
                JJSONKit kit = new JJSONKit();
                HashMap<String, Object> params = new HashMap<>();
                params.put("apptoken", BaseActivity.channelId);
                params.put("uid", BaseActivity.deviceId);
                params.put("tid", bean.tid);
                params.put("status", bean.status);
                // encode returns the encrypted payload first and a key second. The key is used
                // for the signature and handed on to the callback.
                String[] encrypted = kit.encode(GsonUtils.toJson(params));
                String data = encrypted[0];
                String key = encrypted[1];
                // The signed string is deviceId, channelId and tid joined by underscores, signed
                // with the key returned by encode.
                String sign = kit.sign(key, BaseActivity.deviceId + "_" + BaseActivity.channelId + "_" + bean.tid);
                HashMap<String, Object> requestMap = new HashMap<>();
                requestMap.put("data", data);
                requestMap.put("encrypt", sign);
                requestMap.put("client_info", RequestVo.getClientInfos());
                vo.requestDataMap = requestMap;
                // The progress dialog is shown just before the request is sent; an exception
                // anywhere in this block is printed, and no callback runs.
                activity.showProgressDialog();
                // The key from encode is passed to DataKEYCallback together with the result
                // handler.
                activity.requestData(vo,
                        new RedpackageEncapsulationController.DataKEYCallback(key,
                                new RedpackageEncapsulationController.RPCallback() {
                                    @Override
                                    public void onResult(String result, String msgKey) {
                                        // On a result the bean is marked as answered and the
                                        // adapter is told to redraw; result and msgKey are not
                                        // examined.
                                        bean.isOnclicked = true;
                                        chatAdapter.notifyDataSetChanged();
                                    }
                                }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tappable span for the red-packet word in hint rows: it opens the red-packet record for its
     * id and draws in a fixed ARGB color without underline.
     */
    public static class RedpackageClickSpan extends ClickableSpan {
        /**
         * Defaults to 0; onClick navigates only for a positive id, so an id missing from the hint
         * JSON makes the span do nothing.
         */
        int redpackageId = 0;

        public RedpackageClickSpan(int redpackageId) {
            this.redpackageId = redpackageId;
        }

        @Override
        public void onClick(View widget) {
            if (this.redpackageId > 0) {
                // The Context comes from the tapped widget, so the span needs no reference to an
                // Activity.
                NavigationUtil.startRedPocketDetail(widget.getContext(), this.redpackageId);
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(Color.parseColor("#ffdd594d"));
            paint.setUnderlineText(false);
        }
    }

    /**
     * Clickable span whose click prints its text field to standard output; it draws in the paint's
     * link color without underline.
     */
    public static class NOClickableSpan extends ClickableSpan {
        public String text;

        @Override
        public void onClick(View widget) {
            System.out.println("==" + this.text);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(paint.linkColor);
            paint.setUnderlineText(false);
        }
    }
}
