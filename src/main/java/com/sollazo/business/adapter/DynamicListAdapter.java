/*
 * Feeds a ListView with DynamicInfo rows, turning each entry's numeric type into a view type and
 * binding one of two row layouts through a holder hierarchy. getView picks and reuses a holder
 * through the view tag, calls its bind, then calls bindListeners, which wires clicks that flip the
 * approval state locally and report approve, comment, share and comment-list events by row
 * position to an ICooperationListener. BaseHolder binds what both layouts share; MomentHolder and
 * HuodongHolder add their own fields and append generated image and text views to imageContainer.
 * The holders also support a grid mode and a no-preview mode, but this adapter always binds with
 * both flags off.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfo;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfoType;
import com.sollazo.business.ui.mine.MinePeopleListActivity;
import com.sollazo.business.utils.AppIconBadgeUtil;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.widget.HorizontalListView;
import com.sollazo.business.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import com.sollazo.business.utils.DeviceInfoUtils;
public class DynamicListAdapter extends BaseAdapter {

    Context context;
    /**
     * Holders read this as a pixel width and subtract 24dp from it to get availableWidth.
     */
    private int displayMode;
    /**
     * The constructor keeps the caller's list reference, so later changes to that list appear on
     * the next refresh.
     */
    private List<DynamicInfo> dynamicInfos;
    /**
     * Passed to openSuperCardFrom when a publisher avatar is clicked through bindListeners.
     */
    int source;
    /**
     * May be null; each callback checks for it before calling.
     */
    ICooperationListener listener;

    public DynamicListAdapter(Context context, List<DynamicInfo> dynamicInfos, int displayMode, int source, ICooperationListener listener) {
        this.context = context;
        this.dynamicInfos = dynamicInfos;
        this.displayMode = displayMode;
        this.source = source;
        this.listener = listener;
    }

    /**
     * Resolves the primary type first and falls back to original_type only when the primary maps
     * to -1. A repost has type 20003, which has no mapping, so with original_type 20001 it gets
     * view type 3 and is drawn as a moment. The result is still -1 when neither value matches.
     */
    public static int getViewTypeOf(DynamicInfo dynamicInfos) {
        int viewType = toViewType(dynamicInfos.getType());
        if(-1 == viewType){
            viewType = toViewType(dynamicInfos.original_type);
        }
        return viewType;
    }

    /**
     * Pairs of codes share a view type: 5 or 20004 give 4, 6 or 20005 give 2, 8 or 20002 give 1,
     * 11 or 20001 give 3, and any other code gives -1.
     */
    private static int toViewType(int type){
        int viewType = -1;
        switch (type){
            case 5:
            case 20004:
                viewType = 4;
                break;
            case 6:
            case 20005:
                viewType = 2;
                break;
            case 8:
            case 20002:
                viewType = 1;
                break;
            case 11:
            case 20001:
                viewType = 3;
                break;
        }
        return viewType;
    }

    public static boolean isRepostType(int type){
        // Only 20003 counts as a repost. toViewType has no case for it, so reposts always take
        // their layout from original_type.
        return 20003 == type;
    }

    public DynamicInfo getDynamicInfo(int position) {
        // Returns null when the list is null or the position is past the end. Only the upper bound
        // is checked, so the position must not be negative.
        return dynamicInfos == null || position > dynamicInfos.size() - 1 ? null : dynamicInfos.get(position);
    }

	@Override
	public int getCount() {
		// A null list is treated as zero rows, so ListView never calls the other methods.
		return dynamicInfos == null ? 0 : dynamicInfos.size();
	}

	@Override
	public Object getItem(int position) {
        return getDynamicInfo(position);
    }

	@Override
	public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the list directly. It is non-null here because getCount returns zero for a null
        // list.
        return getViewTypeOf(dynamicInfos.get(position));
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // The view type is resolved exactly as in getItemViewType, so ListView only offers a
        // convertView of the same layout and the tag cast below matches.
        DynamicInfo dynamicInfo = dynamicInfos.get(position);
        int type = getViewTypeOf(dynamicInfo);
        switch (type) {
            case 1:
                HuodongHolder holder1;
                if (convertView == null) {
                    // Inflated without a parent; the ListView attaches the returned view itself.
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_huodong, null);
                    holder1 = new HuodongHolder(convertView);
                    // The holder is kept in the tag so recycled rows skip the findViewById
                    // lookups.
                    convertView.setTag(holder1);
                } else {
                    holder1 = (HuodongHolder) convertView.getTag();
                }
                // Binds in list mode (is9Grid and noPreview both false). In this mode moments show
                // at most one picture and one text, and the comment list and count badge are
                // filled.
                holder1.bind(dynamicInfo, context, displayMode, false, false);
                // Listeners are rebound on every call because they capture position and
                // dynamicInfo; a recycled row would otherwise report its previous item.
                bindListeners(holder1, dynamicInfo, position);
                break;
            case 3:
                MomentHolder holder3;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_moment, null);
                    holder3 = new MomentHolder(convertView);
                    convertView.setTag(holder3);
                } else {
                    holder3 = (MomentHolder) convertView.getTag();
                }
                holder3.bind(dynamicInfo, context, displayMode, false, false);
                bindListeners(holder3, dynamicInfo, position);
                break;
        }
		return convertView;
	}

    @Override
    public int getViewTypeCount() {
        // ListView expects getItemViewType to return values from 0 up to this count minus one;
        // toViewType yields 1 to 4, which fit within 5.
        return 5;
    }

	/**
	 * One click listener, dispatched by view id, is shared by five views. It runs after bind, so
	 * it replaces the avatar and repost-avatar listeners that BaseHolder.bind set.
	 */
	private void bindListeners(final BaseHolder holder, final DynamicInfo dynamicInfo, final int position) {
        OnClickListener clickListener = new OnClickListener() {

            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_mood_publisher:
                        // Uses the adapter's source, unlike bind's own avatar handler, which
                        // derives the source from info.type.
                        UIHelper.openSuperCardFrom(context, "" + dynamicInfo.topic_uid, source);
                        break;
                    case R.id.iv_repost_publisher:
                        context.startActivity(new Intent(context, MinePeopleListActivity.class).putExtra("tid", dynamicInfo.repost_id).putExtra("tag", 7));
                        break;
                    case R.id.bt_mood_approval:
                        // Flips the flag before notifying the listener so the button updates at
                        // once. Values go 0 to 1 and 1 to 0; any nonzero value, such as 2, becomes
                        // 0.
                        dynamicInfo.has_approval = dynamicInfo.has_approval == 0 ? 1 : 0;
                        holder.approveStateText.setSelected(dynamicInfo.has_approval == 0 ? false : true);
                        if (null != listener) {
                            listener.onApprove(position);
                        }
                        break;
                    case R.id.bt_mood_comment:
                        if (null != listener) {
                            listener.onComment(position);
                        }
                        break;
                    case R.id.bt_mood_share:
                        if (null != listener) {
                            listener.onShare(position);
                        }
                        break;
                }
            }
        };

        holder.approveButton.setOnClickListener(clickListener);
        holder.avatar.setOnClickListener(clickListener);
        holder.repostAvatar.setOnClickListener(clickListener);
        holder.commentButton.setOnClickListener(clickListener);
        holder.shareButton.setOnClickListener(clickListener);
        // Hands the row's comment ListView and its current adapter to the listener so it can
        // change them in place.
        holder.commentsToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener){
                    listener.onMoreComments(position, holder.commentList, holder.commentsAdapter);
                }
            }
        });
        // Reports both the row position and the index of the comment tapped within that row.
        holder.commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long l) {
                if(null != listener){
                    listener.onCommentItemClick(position, itemPosition);
                }
            }
        });
        holder.commentList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The list gets focus ahead of its children whenever the selection changes or
                // clears.
                adapterView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                adapterView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }
        });
	}

	/**
	 * Finds the views both row layouts share. The digit views and the image container are assigned
	 * only when the layout contains them, so these fields may stay null.
	 */
	public static class BaseHolder {

        TextView nameText;
		TextView postText;
		public ImageView avatar;
        public ImageView repostAvatar;
        View repostContainer;
		public TextView heatText;
		public View shareButton;
		public View approveButton;
		public TextView approveStateText;
        public View commentButton;
        /**
         * The two digit views show the comment count as badge images, at most two digits.
         */
        private ImageView countTensDigit;
        private ImageView countOnesDigit;
        public MyListView commentList;
		LinearLayout imageContainer;
        /**
         * Recreated on each list-mode bind and passed to onMoreComments, so the listener always
         * receives the adapter currently attached to commentList.
         */
        DynamicCommentsAdapter commentsAdapter;
        public LinearLayout commentsToggle;

		public BaseHolder(View view) {
			repostContainer = view.findViewById(R.id.ll_repost_holder);
			repostAvatar = (ImageView) view.findViewById(R.id.iv_repost_publisher);
			avatar = (ImageView) view.findViewById(R.id.iv_mood_publisher);
			nameText = (TextView) view.findViewById(R.id.tv_mood_publisher);
			postText = (TextView) view.findViewById(R.id.tv_mood_content);
			shareButton = view.findViewById(R.id.bt_mood_share);
			heatText = (TextView) view.findViewById(R.id.tv_mood_share);
			approveStateText = (TextView)view.findViewById(R.id.tv_mood_approval_number);
			approveButton = view.findViewById(R.id.bt_mood_approval);
            commentsToggle = (LinearLayout) view.findViewById(R.id.ll_comments_placeholder);
            View commentsTensDigit = view.findViewById(R.id.iv_comment_number10);
            // Layouts without these ids leave the fields null.
            if (commentsTensDigit != null) {
                countTensDigit = (ImageView) commentsTensDigit;
            }
            View commentsOneDigit = view.findViewById(R.id.iv_comment_number);
            if (commentsOneDigit != null) {
                countOnesDigit = (ImageView) commentsOneDigit;
            }
            commentButton = view.findViewById(R.id.bt_mood_comment);
            commentList = (MyListView) view.findViewById(R.id.mlv_mood_comment);
			View imageContainerView = view.findViewById(R.id.ll_mood_picture);
			if (imageContainerView != null)
				imageContainer = (LinearLayout) imageContainerView;
		}

        // Width and height are the third and second last path segments of the image url.
        private int[] parseImageRatio(String url) {
            // For a url such as a/b/640/480/name.jpg the split gives five parts and the result is
            // {640, 480}. A url with fewer than three segments, or a non-numeric segment that
            // makes parseInt throw, returns null.
            if (url == null || url.trim().length() <= 0 || url.contains("/") == false) return null;
            String[] parts = url.split("/");
            if (parts == null || parts.length < 3) return null;
            String widthString = parts[parts.length - 3];
            String heightString = parts[parts.length - 2];
            try {
                return new int[]{Integer.parseInt(widthString), Integer.parseInt(heightString)};
            } catch (Exception e) {
                return null;
            }
        }

		/**
		 * The aspect ratio is width divided by height and defaults to 1 when the url holds no
		 * size. In list mode tall images are clamped: 300 by 900 gives 0.333, which is raised to
		 * 0.666, so the view is at most about 1.5 times as tall as it is wide.
		 */
		void addImage(final Context context, String imageUrl, int availableWidth, boolean is9Grid, final int position, final List<String> urls, final boolean noPreview, final String dynamicId) {
			int[] size = parseImageRatio(imageUrl);
            float aspectRatio = 1f;
            if (size != null) {
                aspectRatio = size[0] * 1.0f / size[1];
                if (is9Grid == false && aspectRatio < 0.666f) {// Long pic.
                    aspectRatio = 0.666f;
                }
            }
            // Each call creates and appends a new view, so callers must clear imageContainer
            // before rebinding a recycled row. imageContainer must also be non-null here, which
            // needs the layout to contain ll_mood_picture.
            SimpleDraweeView imageView = FrescoImageHelper.createView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DeviceInfoUtils.dip2px(context, 15), 0, 0);
            imageContainer.addView(imageView, params);

            imageView.setAspectRatio(aspectRatio);
            if (is9Grid) {
                FrescoParam param = new FrescoParam(imageUrl);
                param.setDefaultImage(R.drawable.default_img_small);
                // When no size was parsed from the url, the image is loaded through
                // getImage_ChangeRatio rather than getImage.
                if (size == null) {
                    FrescoImageHelper.getImage_ChangeRatio(param, imageView);
                }
                else {
                    FrescoImageHelper.getImage(param, imageView, null);
                }

                // Only grid images get a preview tap. urls is the caller's list, which keeps
                // growing while images are added, so a later tap previews every picture collected
                // by then, starting at this image's index.
                imageView.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        if(!noPreview) {
                            NavigationUtil.startPicturePreview(context, urls, position, dynamicId);
                        }
                    }
                });
            }
            else {
                FrescoParam param = new FrescoParam(imageUrl);
                param.setDefaultImage(R.drawable.default_img_small);
                // A focus point of (0.5, 0) crops around the horizontal centre at the top, so a
                // clamped long picture shows its top part.
                param.setScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                param.setScaleFocusPoint(0.5f, 0f);
                FrescoImageHelper.getImage(param, imageView, null);
            }
		}

		/**
		 * This flag decides maxLines, not the layout mode. MomentHolder passes !is9Grid, so in
		 * list mode text is limited to two lines; in grid mode, and from HuodongHolder, text is
		 * selectable instead.
		 */
		void addText(Context context, String textContent, boolean is9Grid) {
			TextView textView = new TextView(context);
			textView.setText(textContent);
			if (is9Grid) {
				textView.setMaxLines(2);
			} else {
				// Selectable text view : Need API 11
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					textView.setTextIsSelectable(true);
				}
			}
			textView.setTextAppearance(context, R.style.news_item_content_text);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The negative bottom margin of 2dp pulls the next view up under the text.
            lp.setMargins(0, DeviceInfoUtils.dip2px(context, 9), 0, DeviceInfoUtils.dip2px(context, 2) * -1);
			imageContainer.addView(textView, lp);
		}

		/**
		 * Sets the name, post, avatar, repost strip, heat and approval state. The avatar listener
		 * set here uses source 26 for type 20001, 30 for 20002 and 0 otherwise; through this
		 * adapter it is replaced by bindListeners.
		 */
		public void bind(final DynamicInfo info, final Context context, int displayMode, boolean is9Grid, boolean noPreview) {

            nameText.setText(StringUtils.nullToEmpty(info.getName()));
			postText.setText(StringUtils.nullToEmpty(info.getPost()));
			FrescoImageHelper.getAvatar(URLs.buildFaceUrl("" + info.getTopic_uid()), avatar);
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int source = info.type == 20001 ? 26 : 0;
                    source = info.type == 20002 ? 30 : source;
                    UIHelper.openSuperCardFrom(context, "" + info.getTopic_uid(), source);
                }
            });

            // The repost strip and the repost publisher's avatar appear only for type 20003; for
            // every other type the strip is hidden, clearing any state left from a recycled row.
            if(DynamicListAdapter.isRepostType(info.type)){
                repostContainer.setVisibility(View.VISIBLE);
                FrescoImageHelper.getAvatar(URLs.buildFaceUrl("" + info.repost_uid), repostAvatar);
                repostAvatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, MinePeopleListActivity.class).putExtra("tid", info.repost_id).putExtra("tag", 7));
                    }
                });
            }else{
                repostContainer.setVisibility(View.GONE);
            }

            // Heat is shown as its number followed by a degree sign.
            heatText.setText(info.heat + "℃");
			approveStateText.setSelected(info.getApproval_state() == 0 ? false : true);

            // In grid mode the comment list and count badge are left untouched; in list mode a new
            // adapter is built from comment_list and the list is hidden when the adapter has no
            // rows.
            if(!is9Grid) {
                commentsAdapter = new DynamicCommentsAdapter(context, info.comment_list);
                commentList.setAdapter(commentsAdapter);
                commentList.setVisibility(commentsAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
            }

            if(!is9Grid) {
                // The badge shows the last two digits: 37 shows 3 and 7, 5 hides the tens view and
                // shows 5, and 123 shows 2 and 3.
                if (info.comment_num < 10) {
                    countTensDigit.setVisibility(View.GONE);
                    countOnesDigit.setImageResource(getBadgeResId(info.comment_num % 10));
                } else {
                    countTensDigit.setVisibility(View.VISIBLE);
                    countTensDigit.setImageResource(getBadgeResId((info.comment_num / 10) % 10));
                    countOnesDigit.setImageResource(getBadgeResId(info.comment_num % 10));
                }
            }
		}

	}

	/**
	 * Adds a title, address and picture-count rows, and builds the content blocks into
	 * imageContainer.
	 */
	public static class MomentHolder extends BaseHolder {
		TextView picCountText;
		View picCountRow;
		TextView addressText;
		View addressRow;

		public MomentHolder(View view) {
			super(view);
			picCountText = (TextView) view.findViewById(R.id.tv_mood_pic);
			picCountRow = view.findViewById(R.id.ll_mood_pic);
			addressText = (TextView) view.findViewById(R.id.tv_mood_location);
			addressRow = view.findViewById(R.id.ll_mood_location);
		}

		private void addTitle(Context context, String titleContent) {
			TextView textView = new TextView(context);
			textView.setText(titleContent);
			textView.setTextAppearance(context, R.style.news_item_title_text);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, DeviceInfoUtils.dip2px(context, 10), 0, DeviceInfoUtils.dip2px(context, 5) * -1);
			imageContainer.addView(textView, lp);
		}

		@Override
		public void bind(final DynamicInfo info, final Context context, int displayMode, boolean is9Grid, boolean noPreview) {
			// Cleared first because addImage, addText and addTitle only append, and a recycled row
			// would otherwise keep the previous item's views.
			imageContainer.removeAllViews();
			super.bind(info, context, displayMode, is9Grid, noPreview);

			if (!StringUtils.isEmpty(info.title)) {
				addTitle(context, info.title);
			}

			if (!TextUtils.isEmpty(info.address)) {
				addressText.setText(info.address);
				addressRow.setVisibility(View.VISIBLE);
			} else {
				addressRow.setVisibility(View.GONE);
			}
			if (picCountRow != null) {
				// picCountRow may be missing from the layout, so it is checked for null; the count
				// is shown followed by a suffix.
				if (info.pic_num > 0) {
					picCountRow.setVisibility(View.VISIBLE);
					picCountText.setText(info.pic_num + "图");
				} else {
					picCountRow.setVisibility(View.GONE);
				}
			}

			// Without content, only the header fields above are bound.
			if (info.content == null) {
				return;
			}
			/**
			 * Display one image and one text at most while listing
			 */
			boolean isAddedImage = false;
			boolean isAddedText = false;
			int addedIndex = 0;
            // In list mode this is true, so addText caps text at two lines.
            boolean isTextSingleLine = !is9Grid;
            int availableWidth = displayMode - DeviceInfoUtils.dip2px(context, 24);
            List<String> pictureDatas = new ArrayList<>();
            // Content types that getType does not recognise are skipped. In list mode only the
            // first PIC and the first TEXT are shown; in grid mode every entry is added in order.
            for (PublishContentInfo pci : info.content) {
                PublishContentInfoType type = PublishContentInfoType.getType(pci.type);
                if(type == null) continue;
                switch (type) {
                    case PIC:
                        if (!is9Grid && isAddedImage) {
                            continue;
                        }
                        isAddedImage = true;
                        pictureDatas.add(pci.value.toString());
                        // addedIndex counts only the pictures added, so it matches the picture's
                        // index in pictureDatas for the preview.
                        addImage(context, pci.value.toString(), availableWidth, is9Grid, addedIndex++, pictureDatas, noPreview,new StringBuilder(String.valueOf(info.id)).toString());
                        break;
                    case TEXT:
                        if (!is9Grid && isAddedText) {
                            continue;
                        }
                        isAddedText = true;
                        addText(context, pci.value.toString(), isTextSingleLine);
                        break;
                }
            }
		}
	}

    /**
     * Maps a digit from 0 to 9 to its badge drawable; any other number returns -1.
     */
    public static int getBadgeResId(int number) {
        switch (number) {
            case 0:
                return R.drawable.number0;
            case 1:
                return R.drawable.number1;
            case 2:
                return R.drawable.number2;
            case 3:
                return R.drawable.number3;
            case 4:
                return R.drawable.number4;
            case 5:
                return R.drawable.number5;
            case 6:
                return R.drawable.number6;
            case 7:
                return R.drawable.number7;
            case 8:
                return R.drawable.number8;
            case 9:
                return R.drawable.number9;
            default:
                return -1;
        }
    }

    /**
     * Binds an activity row: title, cover, time range, address, distance, start label, sign-up
     * heads and, in grid mode, the content blocks.
     */
    public static class HuodongHolder extends BaseHolder {
		TextView titleText;
        TextView timeRangeText;
		TextView addressText;
        TextView distanceText;
        TextView joinText;
        View joinRow;
        View joinClickArea;
        HorizontalListView headList;

        TextView startedTimeText;
        public FrescoImageView coverImage;

        public HuodongHolder(View view) {
			super(view);
			titleText = (TextView) view.findViewById(R.id.tv_item_title);
            coverImage = (FrescoImageView) view.findViewById(R.id.iv_item_cover);
            timeRangeText = (TextView) view.findViewById(R.id.tv_time_range);
			addressText = (TextView) view.findViewById(R.id.tv_location_museum);
            distanceText = (TextView)view.findViewById(R.id.tv_site_distance);
            joinText = (TextView)view.findViewById(R.id.tv_joined_heads_person_number);
            joinRow = view.findViewById(R.id.ll_joined_heads);
            joinClickArea = view.findViewById(R.id.ll_joined_heads_container);
            headList = (HorizontalListView)view.findViewById(R.id.mhlv_joined_heads_list);
            startedTimeText = (TextView) view.findViewById(R.id.tv_time_start);
        }

		@Override
		public void bind(final DynamicInfo info, final Context context, int displayMode, boolean is9Grid, boolean noPreview) {
			super.bind(info, context, displayMode, is9Grid, noPreview);
            int availableWidth = displayMode - DeviceInfoUtils.dip2px(context, 24);
			titleText.setText(StringUtils.nullToEmpty(info.getTitle()));
            // In list mode, a repost with no cover takes its cover from the content. The loop does
            // not stop at the first match, so the last non-empty picture wins, and it is written
            // into info.cover, so it stays set for later binds.
            if(!is9Grid && DynamicListAdapter.isRepostType(info.type) && info.content != null && StringUtils.isEmpty(info.cover)){
                for(PublishContentInfo pci : info.content){
                    PublishContentInfoType type = PublishContentInfoType.getType(pci.type);
                    if(type == null || StringUtils.isEmpty(pci.value.toString())) continue;
                    switch (type) {
                        case PIC:
                            info.cover = pci.value.toString();
                            break;
                    }
                }
            }
			// In grid mode the cover is loaded through getImage_ChangeRatio; in list mode it is
			// loaded with a fixed ratio of 0.667.
			if (StringUtils.isEmpty(info.cover)) {
				coverImage.setVisibility(View.GONE);
            } else {
                coverImage.setVisibility(View.VISIBLE);
                if(is9Grid) {
                    FrescoImageHelper.getImage_ChangeRatio(new FrescoParam(info.cover), coverImage);
                } else {
                    FrescoImageHelper.getImage_ChangeRatio(new FrescoParam(info.cover), coverImage, 0.667f);
                }
            }
            // The row is hidden only when both times are zero. Times are in seconds: the end is
            // multiplied by 1000 before formatClockTime, and when both fall on the same day only
            // the end's clock time is shown after the tilde.
            if(0 == info.begintime && 0 == info.endtime){
                timeRangeText.setVisibility(View.GONE);
            }else {
                if (TimeUtil.isSameDay(info.getBegintime(), info.getEndtime())) {
                    timeRangeText.setText(TimeUtil.formatTime(info.getBegintime() + "", true) + "~" + TimeUtil.formatClockTime(info.getEndtime() * 1000L));
                } else {
                    timeRangeText.setText(TimeUtil.formatTime(info.getBegintime() + "", true) + "~" + TimeUtil.formatTime(info.getEndtime() + "", true));
                }
                timeRangeText.setVisibility(View.VISIBLE);
            }
			addressText.setText(StringUtils.nullToEmpty(info.address));
            distanceText.setText(StringUtils.nullToEmpty(info.distance));
			// Hides or shows the address row as a whole, through the TextView's parent, for
			// dynamic entries.
			if (info.isDynamic()) {
				((View) addressText.getParent()).setVisibility(View.GONE);
			} else {
				((View) addressText.getParent()).setVisibility(View.VISIBLE);
			}

            // The start label appears only for non-dynamic entries in grid mode; it formats the
            // item time and appends a fixed suffix.
            if (!info.isDynamic() && is9Grid) {
                startedTimeText.setVisibility(View.VISIBLE);
                long startTime = info.getTime() == 0 ? info.getTime() : info.getTime();
                startedTimeText.setText(TimeUtil.getFriendlyTime(String.valueOf(startTime), false) + "发起");
            } else {
                startedTimeText.setVisibility(View.GONE);
            }

            joinRow.setVisibility(info.getJoin_num() <= 0 ? View.GONE : View.VISIBLE);
            joinClickArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtil.startHuodongManagerType0(context, info);
                }
            });
            // The head list is sized to fit every join uid: four uids give four times avatarSize
            // in dp, converted to pixels.
            ViewGroup.LayoutParams layoutParams = headList.getLayoutParams();
            int friendRadius = DynamicHeadImageAdapter.avatarSize;
            int joinHeadCount = info.getJoin_uids() == null ? 0 : info.getJoin_uids().size();
            layoutParams.width = DeviceInfoUtils.dip2px(context, friendRadius * joinHeadCount);
            headList.setLayoutParams(layoutParams);
            // The text counts only sign-ups when no friends joined, and otherwise names both the
            // friend count and the total. The head adapter is bound only when join_num is
            // positive.
            if (info.getJoin_num() > 0) {
                if (info.getFriendCount() == 0) {
                    joinText.setText("有" + info.getJoin_num() + "人报名");
                } else {
                    joinText.setText("你有" + info.getFriendCount() + "名机友已经报名，共" + info.getJoin_num() + "人");
                }
                headList.bindAdapter(new DynamicHeadImageAdapter(context, info.getJoin_uids()));
            }

            // In grid mode the container is rebuilt with every non-empty picture and text entry.
            // In list mode this holder leaves the container unchanged.
            if (is9Grid && imageContainer != null && info.content != null) {
                imageContainer.removeAllViews();
                int addedIndex = 0;
                List<String> pictureDatas = new ArrayList<>();
                for (PublishContentInfo pci : info.content) {
                    PublishContentInfoType type = PublishContentInfoType.getType(pci.type);
                    if (type == null || StringUtils.isEmpty(pci.value.toString())) continue;
                    switch (type) {
                        case PIC:
                            pictureDatas.add(pci.value.toString());
                            addImage(context, pci.value.toString(), availableWidth, is9Grid, addedIndex++, pictureDatas, noPreview, new StringBuilder(String.valueOf(info.id)).toString());
                            break;
                        case TEXT:
                            addText(context, pci.value.toString(), false);
                            break;
                    }
                }
            }
		}

	}

    /**
     * Every callback receives the row's position in the adapter's list.
     */
    public interface ICooperationListener{
        void onApprove(int dynamicInfoPosition);
        void onComment(int dynamicInfoPosition);
        void onShare(int dynamicInfoPosition);

        void onMoreComments(int dynamicInfoPosition, ListView listView, DynamicCommentsAdapter adapter);
        void onCommentItemClick(int dynamicInfoPosition, int commentPosition);
    }

}
