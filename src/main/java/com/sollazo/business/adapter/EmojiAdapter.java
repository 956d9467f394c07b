/*
 * Supplies the cells of one page of an emoticon grid and picks the layout by displayType: 1 shows
 * local images whose resource ids are stored as numbers in each entry's url, 2 loads custom images
 * through Fresco, and 3 loads web images with a caption. The page's entries are loaded once, in
 * the constructor, from EmoticonController for the given tab, and both getItem and the view
 * builders read them. getCount returns the fixed count passed in rather than the data size, so
 * cells past the data are still built but hidden. Each builder reuses a recycled cell through a
 * holder stored as the view's tag.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;
import com.sollazo.business.bean.EmoticonListBean.EmoticonData;
import com.sollazo.business.bean.Smiley;
import com.sollazo.business.component.EmoticonController;
import com.sollazo.business.parser.SmileyParser;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Number of grid cells on the page, independent of how many entries were loaded; in local mode
     * the last cell is the delete button.
     */
    private int count;
    /**
     * Chooses the layout in getView and the item source in getItem; any value outside 1 to 3 gives
     * an empty View.
     */
    private int displayType;
    private int tabId;
    private Smiley smiley;
    private List<EmoticonData> emoticons;

    public EmojiAdapter(Context context, int tabId, int count, int displayType) {
        super();
        this.context = context;
        this.tabId = tabId;
        inflater = LayoutInflater.from(this.context);
        smiley = Smiley.getInstance(this.context);
        this.count = count;
        this.displayType = displayType;
        // Loaded only here and never reloaded by this class, so changed data needs a new adapter.
        this.emoticons = new EmoticonController(this.context).getPageData(this.tabId);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        switch (displayType) {
        case 1:
            // Local emoji ids run on across pages, and each page holds count - 1 emoji because its
            // last cell is the delete button: with count 21, tabId 2 and position 5 the id is 2 *
            // 20 + 5 = 45.
            int Id = tabId * (count - 1) + position;
            ret = SmileyParser.getInstance(this.context).replaceSmileys(smiley.getEmojiText(Id));
            break;
        default:
            // Other display types return the loaded entry, or null when nothing was loaded or the
            // position is past the data.
            if (emoticons != null && position < emoticons.size()) {
                ret = emoticons.get(position);
            }
            break;
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1: local emoji, 2: custom emoji, 3: web emoticons with a caption
        switch (displayType) {
        case 1:
            convertView = getLocalView(position, convertView);
            break;
        case 2:
            convertView = getCustomView(position, convertView);
            break;
        case 3:
            convertView = getWebView(position, convertView);
            break;
        default:
            convertView = new View(context);
            break;
        }
        return convertView;
    }

    /**
     * Builds a local cell: the last position shows the delete button, and earlier ones show the
     * drawable whose id is parsed from the entry's url.
     */
    private View getLocalView(int position, View convertView) {
        LocalViewHolder holder = null;
        if (convertView == null) {
            holder = new LocalViewHolder();
            convertView = inflater.inflate(R.layout.feed_send_emoticon_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.ItemImage);
            convertView.setTag(holder); // bind the holder on the view
        } else {
            holder = (LocalViewHolder) convertView.getTag();
        }

        // the last cell is the delete button
        if (position == getCount() - 1) {
            // With count 21 this is position 20.
            holder.image.setImageResource(R.drawable.em_delete_btn_bg);
        } else {
            if (emoticons != null && position < emoticons.size()) {
                try {
                    // Here the url holds a numeric resource id; a non-numeric value throws
                    // NumberFormatException, which is caught and printed so one bad entry does not
                    // stop the grid from drawing.
                    Integer resId = Integer.valueOf(emoticons.get(position).url);
                    holder.image.setImageResource(resId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // there is no data, hide it
                holder.image.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Builds a custom cell; an entry whose url is the virtual marker string gets a fixed resource
     * URI instead of a network image.
     */
    private View getCustomView(int position, View convertView) {
        CustomViewHolder holder = null;
        if (convertView == null) {
            holder = new CustomViewHolder();
            convertView = inflater.inflate(R.layout.nim_custom_emoji_layout_gridview_item, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.ItemImage);
            convertView.setTag(holder); // bind the holder on the view
        } else {
            holder = (CustomViewHolder) convertView.getTag();
        }

        // image
        if (emoticons != null && position <= emoticons.size() - 1) {
            if (emoticons != null && position < emoticons.size()) {
                EmoticonData tempData = emoticons.get(position);
                if (tempData != null) {
                    // equals is called on the literal, so a null url does not throw here.
                    if ("EmoticonController_Virtual_data".equals(tempData.url)) {
                        FrescoParam tempParam = new FrescoParam();
                        tempParam.setURI("res://com.sollazo/2130838015");
                        FrescoImageHelper.getImage(tempParam, holder.image);
                    } else {
                        FrescoImageHelper.getImage(tempData.url, holder.image);
                    }
                }
            }
        } else {
            // there is no data, hide it
            holder.image.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Builds a captioned cell, setting both the Fresco image and the entry's name as its text.
     */
    private View getWebView(int position, View convertView) {
        WebViewHolder holder = null;
        if (convertView == null) {
            holder = new WebViewHolder();
            convertView = inflater.inflate(R.layout.nim_custom_emoji_layout_gridview_adverse_item, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.ItemImage);
            holder.text = (TextView) convertView.findViewById(R.id.ItemText);
            convertView.setTag(holder); // bind the holder on the view
        } else {
            holder = (WebViewHolder) convertView.getTag();
        }

        // image
        if (emoticons != null && position <= emoticons.size() - 1) {
            if (emoticons != null && position < emoticons.size()) {
                EmoticonData tempData = emoticons.get(position);
                if (tempData != null) {
                    FrescoImageHelper.getImage(tempData.url, holder.image);
                    holder.text.setText(tempData.name);
                }
            }
        } else {
            // there is no data, hide it
            holder.image.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * holder for saving views for better performance
     * 
     */
    public static class LocalViewHolder {
        public ImageView image;
    }

    /**
     * holder for saving views for better performance
     * 
     */
    public static class CustomViewHolder {
        public SimpleDraweeView image;
    }

    public static class WebViewHolder {
        public SimpleDraweeView image;
        public TextView text;
    }
}
