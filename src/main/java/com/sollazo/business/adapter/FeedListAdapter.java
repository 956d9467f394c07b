/*
 * Renders a list of feed entries (DynamicInfo) in a ListView and maps each entry's numeric type to
 * one of seven cell layouts, each with its own holder class. For every row getView inflates or
 * reuses the layout and gives the holder the search keyword, the view mode and the cooperation
 * listener. It then binds the entry with the screen width and rewires clicks, so likes, comments,
 * reposts, comment expansion and sub-item taps reach ICooperationListener with the row's position.
 * setViewMode also derives topicFlag, which the avatar click passes on. Static helpers highlight
 * search terms in text and map category numbers to icons.
 */
package com.sollazo.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sollazo.business.R;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.feedlist.cell.FeedListBaseHolder;
import com.sollazo.business.ui.feedlist.cell.FeedListDynamicHolder;
import com.sollazo.business.ui.feedlist.cell.FeedListDynamicRepostHolder;
import com.sollazo.business.ui.feedlist.cell.FeedListHuodongHolder;
import com.sollazo.business.ui.feedlist.cell.FeedListLinkHolder;
import com.sollazo.business.ui.feedlist.cell.FeedListLinkRepostHolder;
import com.sollazo.business.ui.feedlist.cell.FeedListTrystHolder;
import com.sollazo.business.ui.feedlist.cell.FeedListTrystRepostHolder;
import com.sollazo.business.ui.mine.MinePeopleListActivity;
import com.sollazo.business.utils.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedListAdapter extends BaseAdapter {

    /**
     * Callbacks through which rows report user actions; apart from opening the people list and the
     * card screen, the adapter acts only through these.
     */
    public interface ICooperationListener {
        void onSubItemClick(int itemPos, int cellPos);

        void onCommentsExpand(int position, final ListView lv, final DynamicCommentsAdapter adapter);

        void onItemLike(int position);

        void onItemComment(int position);

        void onItemRepost(int position);

        void onDynamicDeleted(DynamicInfo dy);
    }

    private LayoutInflater inflater;

    private List<DynamicInfo> dynamics;

    /**
     * Source flag passed to UIHelper.openSuperCardFrom when an avatar is tapped; only setViewMode
     * changes it, and it stays 0 until a mapped mode is set.
     */
    int topicFlag = 0;
    /**
     * Passed to each holder through setMode, and also used by the tryst cases to hide the
     * superscript.
     */
    public int viewMode = 0;
    /**
     * Starts null; callers write it directly, and it is given to every holder before binding.
     */
    public String keyword = null;

    Context context;
    ICooperationListener listener;

    private int screenWidth;

    public FeedListAdapter(Context context, List<DynamicInfo> dynamics, ICooperationListener l) {
        inflater = LayoutInflater.from(context);
        // The context must be an Activity, because it is cast to read the display width that every
        // holder's bind receives; any other Context throws ClassCastException.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // Keeps the caller's list itself, so removeDynamic also changes the caller's list.
        this.dynamics = dynamics;
        this.context = context;
        listener = l;
    }

    /**
     * Maps a feed entry to its view type, or -1 for an unsupported type.
     */
    public static int getItemType(DynamicInfo dy) {
        // Type 20003 is a repost whose layout depends on original_type, and other types map
        // directly; any unmatched type or original_type leaves -1, which getView turns into an
        // empty View. For example, a repost of a 20005 entry gives 6, the link repost layout,
        // while a plain 20005 entry gives 2, the link layout.
        int resId = -1;
        if (dy.type == 20003) {
            // repost: the view type follows the original entry's type
            if (dy.original_type == 20001) {
                resId = 7;
            } else if (dy.original_type == 20005) {
                resId = 6;
            } else if (dy.original_type == 20008) {
                resId = 8;
            }
        } else {
            if (dy.type == 20001) {
                resId = 3;
            } else if (dy.type == 20002) {
                resId = 1;
            } else if (dy.type == 20005) {
                resId = 2;
            } else if (dy.type == 20008) {
                resId = 5;
            }

        }
        return resId;
    }

    public static CharSequence highlightText(String text, String red) {
        CharSequence out = text;
        // On any exception the last value assigned to out is returned: the original text, or the
        // text after the line-break or font replacement.
        try {
            // Runs only when both strings are non-empty and the text contains the term; otherwise
            // the input is returned unchanged, newlines included.
            if (!StringUtils.isEmpty(text) && !StringUtils.isEmpty(red) && text.contains(red)) {
                // Newlines become <br/> first, because Html.fromHtml treats a plain newline as
                // ordinary whitespace.
                text = text.replaceAll("\n", "<br/>");
                out = text;
                // Pattern.quote makes the term match literally, and Matcher.quoteReplacement stops
                // a $ or backslash in it from being read as a group reference; every occurrence is
                // wrapped, so "ab ab" with term "ab" gets two font tags.
                text = text.replaceAll(Pattern.quote(red),
                        Matcher.quoteReplacement("<font color='#4487c2'>" + red + "</font>"));
                out = text;
                out = Html.fromHtml(text);
            }
        } catch (Exception ex) {
        }
        return out;
    }

    /**
     * Colors the regex matches of pattern in text from the begin offset onward; unlike
     * highlightText, the pattern is read as a regular expression, not a literal.
     */
    public static void highlightSpans(Context context, Spannable text, String pattern, int begin) {
        if (context == null || text == null || StringUtils.isEmpty(pattern)) {
            return;
        }

        // color the first match at or after begin, then continue after it
        Pattern regex = Pattern.compile(pattern);
        Matcher regexMatcher = regex.matcher(text);
        // Each call rescans from the start of text and skips matches before begin, so the
        // recursion goes one level per match. With text "ab ab", pattern "ab" and begin 0, the
        // match at 0 is colored over 0 to 2; the recursive call with begin 2 skips it and colors 3
        // to 5, and since 5 equals the length no further call is made.
        while (regexMatcher.find()) {
            String result = regexMatcher.group(); // the word of text to highlight
            if (regexMatcher.start() >= begin) {
                int start = regexMatcher.start();
                int end = result.length() + start;
                text.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.highlight_text_color)),
                        regexMatcher.start(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (end < text.length()) {
                    highlightSpans(context, text, pattern, end);
                }
                // Ends this call's loop because the recursive call has already handled every later
                // match.
                break;
            }
        }
    }

    /**
     * Reattached on every getView, because a recycled holder would otherwise report the position
     * and entry of the row it showed before.
     */
    private void bindClicks(final FeedListBaseHolder holder, final DynamicInfo dy, final int position) {
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View target) {

                // One listener serves five views and dispatches on the view id; ids outside these
                // cases do nothing.
                switch (target.getId()) {
                case R.id.bottom_bar:
                    if (listener != null) {
                        listener.onItemLike(position);
                    }
                    break;
                case R.id.feed_body_heat_layout:
                    // Handled here rather than through the listener, so it runs even when listener
                    // is null.
                    context.startActivity(new Intent(context, MinePeopleListActivity.class).putExtra("tid",
                            dy.repost_id).putExtra("tag",
                            7));
                    break;
                case R.id.comment_button_layout:
                    if (listener != null) {
                        listener.onItemComment(position);
                    }
                    break;
                case R.id.feed_repost_avatar:
                    if (listener != null) {
                        listener.onItemRepost(position);
                    }
                    break;
                case R.id.feed_list_avatar:
                    UIHelper.openSuperCardFrom(context, dy.topic_uid + "", topicFlag);
                    break;
                default:
                    break;

                }
            }
        };
        holder.bottomBar.setOnClickListener(clickListener);
        holder.avatar.setOnClickListener(clickListener);
        holder.repostAvatar.setOnClickListener(clickListener);
        holder.commentButton.setOnClickListener(clickListener);
        holder.heatLayout.setOnClickListener(clickListener);
        holder.toolbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The toolbar tap supplies only the row position, with no ListView or adapter.
                    listener.onCommentsExpand(position, null, null);
                }
            }
        });
        holder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int pos, long id) {
                if (listener != null) {
                    // Reports both the row position captured at bind time and the position of the
                    // tapped cell inside the row.
                    listener.onSubItemClick(position, pos);
                }
            }
        });
    }

    /**
     * Maps category numbers 0 to 9 to their icons; any other value returns -1, which is not a
     * drawable id.
     */
    public static int getIconRes(int actImg) {

        int resId = -1;
        switch (actImg) {
        case 0:
            resId = R.drawable.ic_variety;
            break;
        case 1:
            resId = R.drawable.ic_food;
            break;
        case 2:
            resId = R.drawable.ic_music;
            break;
        case 3:
            resId = R.drawable.ic_movie;
            break;
        case 4:
            resId = R.drawable.ic_sport;
            break;
        case 5:
            resId = R.drawable.ic_travel;
            break;
        case 6:
            resId = R.drawable.ic_bar;
            break;
        case 7:
            resId = R.drawable.ic_friend;
            break;
        case 8:
            resId = R.drawable.ic_discuss;
            break;
        case 9:
            resId = R.drawable.ic_ic_book;
            break;
        default:

            break;

        }
        return resId;
    }

    public static boolean isRepostType(int type) {
        return 20003 == type;
    }

    public void setViewMode(int mode) {
        this.viewMode = mode;
        // Modes 1 to 6 set topicFlag to 38, 36, 37, 40, 41 and 42; any other mode still updates
        // viewMode but leaves topicFlag at its previous value.
        switch (mode) {
        case 1:
            this.topicFlag = 38;
            break;
        case 2:
            this.topicFlag = 36;
            break;
        case 3:
            this.topicFlag = 37;
            break;
        case 4:
            this.topicFlag = 40;
            break;
        case 5:
            this.topicFlag = 41;
            break;
        case 6:
            this.topicFlag = 42;
            break;

        default:

            break;

        }

    }

    public DynamicInfo getDynamicInfo(int pos) {
        // Returns null when the list is null or pos is past its end, so getItem does not throw for
        // positions beyond the data.
        return dynamics != null && pos <= dynamics.size() - 1 ? dynamics.get(pos) : null;
    }

    public void removeDynamic(DynamicInfo dynamic) {
        if (dynamic != null) {
            // Removes by equals from the shared list and redraws; a null argument is ignored.
            dynamics.remove(dynamic);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return dynamics == null ? 0 : dynamics.size();
    }

    @Override
    public Object getItem(int position) {
        return getDynamicInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // ListView needs this to exceed every type that getItemViewType returns; the mapped types
        // run from 1 to 8.
        return 12;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        return getItemType(dynamics.get(position));
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicInfo dy = dynamics.get(position);

        // ListView hands back only views of the same view type, so each case's cast of the
        // recycled tag matches the holder that case created.
        switch (getItemType(dy)) {
        case 3:
            FeedListDynamicHolder dyHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.feed_list_item, null);
                dyHolder = new FeedListDynamicHolder(convertView);
                convertView.setTag(dyHolder);
            } else {
                dyHolder = (FeedListDynamicHolder) convertView.getTag();
            }
            // Every case follows the same order: set keyword and mode, bind the entry, then attach
            // clicks through bindClicks.
            dyHolder.setKeyword(keyword);
            dyHolder.setMode(viewMode, listener);
            dyHolder.bind(dy, context, screenWidth);
            bindClicks(dyHolder, dy, position);
            break;
        case 7:
            FeedListDynamicRepostHolder dyRepostHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.feed_dynamic_repost_list_item, null);
                dyRepostHolder = new FeedListDynamicRepostHolder(convertView);
                convertView.setTag(dyRepostHolder);
            } else {
                dyRepostHolder = (FeedListDynamicRepostHolder) convertView.getTag();
            }
            dyRepostHolder.setKeyword(keyword);
            dyRepostHolder.setMode(viewMode, listener);
            dyRepostHolder.bind(dy, context, screenWidth);
            bindClicks(dyRepostHolder, dy, position);
            break;
        case 2:
            FeedListLinkHolder linkHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.feed_link_list_item, null);
                linkHolder = new FeedListLinkHolder(convertView);
                convertView.setTag(linkHolder);
            } else {
                linkHolder = (FeedListLinkHolder) convertView.getTag();
            }
            linkHolder.setKeyword(keyword);
            linkHolder.setMode(viewMode, listener);
            linkHolder.bind(dy, context, screenWidth);
            bindClicks(linkHolder, dy, position);
            break;
        case 6:
            FeedListLinkRepostHolder linkRepostHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.feed_link_repost_list_item, null);
                linkRepostHolder = new FeedListLinkRepostHolder(convertView);
                convertView.setTag(linkRepostHolder);
            } else {
                linkRepostHolder = (FeedListLinkRepostHolder) convertView.getTag();
            }
            linkRepostHolder.setKeyword(keyword);
            linkRepostHolder.setMode(viewMode, listener);
            linkRepostHolder.bind(dy, context, screenWidth);
            bindClicks(linkRepostHolder, dy, position);
            break;
        case 1:
            FeedListHuodongHolder huodongHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.feed_huodong_list_item, null);
                huodongHolder = new FeedListHuodongHolder(convertView);
                convertView.setTag(huodongHolder);
            } else {
                huodongHolder = (FeedListHuodongHolder) convertView.getTag();
            }
            huodongHolder.setKeyword(keyword);
            huodongHolder.setMode(viewMode, listener);
            huodongHolder.bind(dy, context, screenWidth);
            bindClicks(huodongHolder, dy, position);
            break;
        case 5:
            FeedListTrystHolder trystHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.feed_tryst_list_item, null);
                trystHolder = new FeedListTrystHolder(convertView);
                convertView.setTag(trystHolder);
            } else {
                trystHolder = (FeedListTrystHolder) convertView.getTag();
            }
            // Mode 6 hides the superscript on tryst cells, in both the plain and repost layouts.
            trystHolder.superScriptHidden = viewMode == 6;
            trystHolder.setKeyword(keyword);
            trystHolder.setMode(viewMode, listener);
            trystHolder.bind(dy, context, screenWidth);
            bindClicks(trystHolder, dy, position);
            break;
        case 8:
            FeedListTrystRepostHolder trystRepostHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.feed_tryst_repost_list_item, null);
                trystRepostHolder = new FeedListTrystRepostHolder(convertView);
                convertView.setTag(trystRepostHolder);
            } else {
                trystRepostHolder = (FeedListTrystRepostHolder) convertView.getTag();
            }
            trystRepostHolder.superScriptHidden = viewMode == 6;
            trystRepostHolder.setKeyword(keyword);
            trystRepostHolder.setMode(viewMode, listener);
            trystRepostHolder.bind(dy, context, screenWidth);
            bindClicks(trystRepostHolder, dy, position);
            break;
        default:
            // Unsupported types, which getItemType reports as -1, get a blank View built from the
            // parent's context.
            convertView = new View(parent.getContext());
            break;
        }

        return convertView;
    }

}
