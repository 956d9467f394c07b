/*
 * Fills one search-result row for a skill: avatar, name, post, a price or free label, cover, title
 * and a text summary. onFinishInflate looks up every child view, so it must run before bindData or
 * setDividerVisibility. bindData reads a DynamicInfo and picks the price label by its money value.
 * It loads the cover straight from the item and builds the summary from text entries among the
 * first two content entries, ignoring pictures. setDividerVisibility shows or hides the divider
 * and, on GONE, also sets the spacer height.
 */
package com.sollazo.business.ui.cell.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfo;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfoType;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面的顾问技能cell
 */
public class SearchSkillCell extends LinearLayout implements ListCell {
    private SearchSkillCell rootCell;
    private FrescoImageView avatarView;
    private LinearLayout footerLayout;
    private TextView priceView;
    private TextView nameView;
    private TextView postView;
    private FrescoImageView coverView;
    private ImageView badgeView;
    private TextView titleView;
    private TextView contentView;
    private View dividerView;
    private View spacerView;

    public SearchSkillCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {
        // The view with id root_cell must be a SearchSkillCell, or this cast throws.
        rootCell = (SearchSkillCell) findViewById(R.id.root_cell);
        avatarView = (FrescoImageView) findViewById(R.id.avatar);
        footerLayout = (LinearLayout) findViewById(R.id.footer_layout);
        priceView = (TextView) findViewById(R.id.price);
        nameView = (TextView) findViewById(R.id.name);
        postView = (TextView) findViewById(R.id.post);
        coverView = (FrescoImageView) findViewById(R.id.cover);
        badgeView = (ImageView) findViewById(R.id.badge);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        dividerView = findViewById(R.id.divider);
        spacerView = findViewById(R.id.spacer);
    }

    /**
     * Only GONE also sets the spacer height, to 5 dp in pixels, for example 15 px at density 3.
     * Other values leave the spacer at whatever height it last had.
     */
    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
        if (visibility == View.GONE) {
            ViewGroup.LayoutParams params = spacerView.getLayoutParams();
            params.height = DeviceInfoUtils.dip2px(getContext(), 5.0F);
            spacerView.setLayoutParams(params);
        }
    }


    @Override
    public void bindData(Object item, int position, BaseAdapter adapter) {
        DynamicInfo dynamicInfo = (DynamicInfo) item;
        // The numeric topic_uid is turned into a String by concatenation before the face URL is
        // built.
        String avatarUrl = URLs.buildFaceUrl(dynamicInfo.topic_uid + "", "s");
        FrescoImageHelper.getAvatar(avatarUrl, avatarView);
        nameView.setText(dynamicInfo.name);
        postView.setText(dynamicInfo.post);
        // A zero or negative amount shows a fixed label in place of a price. For example, 0 or -1
        // gives the label, while 50 gives the formatted amount with a suffix.
        if (dynamicInfo.money<=0) {
            priceView.setText("免费");
        }else{
            priceView.setText(StringUtils.formatMoney(dynamicInfo.money) + "元/次");
        }

        String image = dynamicInfo.cover;
        // An empty cover is not replaced by a picture entry from the content, unlike in
        // SearchDynamicCell.
        FrescoImageHelper.getImage(image, coverView);

        titleView.setText(dynamicInfo.title);
        StringBuilder contentStr = new StringBuilder();

        if (dynamicInfo.content != null) {
            List<PublishContentInfo> contentInfos = new ArrayList<>();

            // at most the first two content entries are used
            int count = dynamicInfo.content.size() > 2 ? 2 : dynamicInfo.content.size();
            // With entries TEXT, TEXT, TEXT, only the first two texts are joined into the summary.
            for (int i = 0; i < count; i++) {
                PublishContentInfo publishContentInfo = dynamicInfo.content.get(i);
                if (publishContentInfo != null) {
                    String type = publishContentInfo.type;
                    // Entries whose type maps to no PublishContentInfoType are skipped.
                    PublishContentInfoType infoType = PublishContentInfoType.getType(type);
                    if (infoType != null) {
                        switch (infoType) {
                            case TEXT:
                                String text = publishContentInfo.value.toString();
                                if (!StringUtils.isEmpty(text)) {
                                    // Text entries are appended with no separator, so two text
                                    // entries run together.
                                    contentStr.append(text);
                                }
                                break;
                            // Picture entries are recognised but add nothing to this row.
                            case PIC:
                                break;
                        }
                    }
                }
            }
        }

        contentView.setText(contentStr.toString());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer keeps the visibility it has in the layout, unlike in SearchDynamicCell.
        initViews();
    }
}
