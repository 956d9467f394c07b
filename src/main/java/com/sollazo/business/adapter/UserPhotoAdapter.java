/*
 * Grid adapter for photo cells. Paths may be http(s) URLs, file: or content: URIs, or absolute
 * storage paths, and each kind is loaded into a Fresco view by the matching helper call.
 * photoCount is both a counter and a mode switch: at -1, the value left by the two shorter
 * constructors, no trailing "add picture" cell is shown. Any value above -1 adds that cell, except
 * when the adapter is read-only and photoCount is exactly 30. Cell size comes from a stored screen
 * width minus 14, divided by columns. When any description is present, descriptions are indexed in
 * step with paths and drawn under each cell.
 */
package com.sollazo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserPhotoAdapter extends BaseAdapter {

    /**
     * Grid position i shows photoPaths[i]; when the add cell is on it sits at index size().
     */
    List<String> photoPaths = new ArrayList<String>();

    private LayoutInflater inflater;
    private Context context;
    private float columns;
    private String sourceType;
    private List<String> photoDescriptions = new ArrayList<String>();
    private boolean editable = true;
    /**
     * Values above -1 turn the add cell on (see getCount).
     */
    public int photoCount = -1;
    public int itemWidth = 0;
    private boolean showSelectIcon = true;

    public UserPhotoAdapter(Context context, List<String> filePaths,
            Boolean editable, float columns, int photoCount,
            boolean showSelectIcon) {
        this(context);
        // The entries are copied into the adapter's own list, so later changes to filePaths are
        // not seen. filePaths must not be null.
        photoPaths.addAll(filePaths);
        // editable is unboxed here, so a null Boolean throws NullPointerException.
        this.editable = editable;
        this.columns = columns;
        this.showSelectIcon = showSelectIcon;
        this.photoCount = photoCount;
    }

    /**
     * Photos loaded page by page with a caption under each; sourceType "circle" shows them as
     * avatars.
     */
    public UserPhotoAdapter(Context context, boolean editable, float columns, String sourceType) {
        this(context);
        this.editable = editable;
        this.columns = columns;
        this.sourceType = sourceType;
        this.showSelectIcon = false;
    }

    public UserPhotoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The "width" preference must be stored as an Integer; its default is 1. E.g. 720 gives
        // 706, which splits into about 235.3 px per cell with 3 columns.
        itemWidth = (Integer) (FileUtils.SharePrefrenceUtil.get(context, "width", 1)) - 14;
    }

    /**
     * Positions out of range are ignored. Descriptions are not removed here, unlike in the delete
     * button's handler. At -1, photoCount drops to -2, which still keeps the add cell off.
     */
    public void removeItem(int location) {
        if (location >= 0 && location < photoPaths.size()) {
            photoPaths.remove(location);
            photoCount--;
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty paths are dropped. photoCount does not change, unlike in appendItems.
     */
    public void addItem(String photo) {
        if (photo == null || photo.equals(""))
            return;
        photoPaths.add(photo);
        notifyDataSetChanged();
    }

    /**
     * Resetting to 0 turns the add cell on before the new photos are counted. E.g. 4 photos give
     * photoCount 4 and 5 cells.
     */
    public void setItems(List<String> photos) {
        photoPaths.clear();
        photoCount = 0;
        appendItems(photos);
    }

    public String getPath(int position) {
        // content: URIs are resolved to a file path through InfoMethod, and other entries are
        // returned as stored. Positions at or past the end, including the add cell, give null.
        if (photoPaths.size() > position && photoPaths.get(position).startsWith("content:")) {
            return new InfoMethod().getRealPathFromUri(context, Uri.parse(photoPaths.get(position)));
        } else if (photoPaths.size() > position) {
            return photoPaths.get(position);
        }
        return null;
    }

    /**
     * Once any description exists, getView reads photoDescriptions.get(position) for every cell,
     * so both lists must grow together. photoCount is not changed.
     */
    public void addData(List<String> photos, List<String> descriptions) {
        photoPaths.addAll(photos);
        photoDescriptions.addAll(descriptions);
        notifyDataSetChanged();
    }

    public void updateData(List<String> photos, List<String> descriptions) {
        photoPaths.clear();
        photoDescriptions.clear();
        addData(photos, descriptions);
    }

    /**
     * A null or empty list changes nothing; otherwise photoCount grows by the number added. E.g.
     * from -1, appending 3 makes it 2, which turns the add cell on.
     */
    public void appendItems(List<String> photos) {
        if (photos == null || photos.size() <= 0)
            return;
        photoCount += photos.size();
        photoPaths.addAll(photos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (photoCount > -1) {
            // E.g. photoCount 5 with 5 paths gives 6 cells, the last being the add cell. A
            // read-only adapter at exactly 30 shows no add cell.
            if (!editable && photoCount == 30) {
                return photoPaths.size();
            } else {
                // 末尾多出一个"添加图片"项
                return photoPaths.size() + 1;
            }
        }
        return photoPaths.size();
    }

    @Override
    public String getItem(int position) {
        return getPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The picture is the cell width minus 4 dp on each side, while the selection overlay keeps
        // the full cell width.
        float itemWidth_ = itemWidth / columns;
        int rightMargin = DeviceInfoUtils.dip2px(context, 4);
        // A new cell is inflated on every call and convertView is not reused, so each delete
        // listener below is fresh.
        View view = inflater.inflate(R.layout.item_mypic, null);
        FrescoImageView iv_pic = (FrescoImageView) view
                .findViewById(R.id.iv_pic);
        ImageView iv_selection = (ImageView) view
                .findViewById(R.id.iv_selection);

        ViewGroup.LayoutParams params1 = iv_pic
                .getLayoutParams();
        params1.height = (int) itemWidth_ - rightMargin * 2;
        params1.width = (int) itemWidth_ - rightMargin * 2;
        // Editable cells get an extra 10 px margin. The cast requires iv_pic's parent in
        // item_mypic to be a RelativeLayout.
        if (editable) {
            ((RelativeLayout.LayoutParams) params1).setMargins(10, 10, 10, 10);
        }
        iv_pic.setLayoutParams(params1);
        if (showSelectIcon) {
            iv_selection.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = iv_selection
                    .getLayoutParams();
            params.height = (int) itemWidth_;
            params.width = (int) itemWidth_;
            iv_selection.setLayoutParams(params);
        } else {
            iv_selection.setVisibility(View.GONE);
        }

        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        TextView tvDescription = (TextView) view
                .findViewById(R.id.tv_description);
        // This reads a description for every shown position, including the add cell when it is on,
        // so the list needs an entry for each.
        if (photoDescriptions != null && photoDescriptions.size() > 0) {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(photoDescriptions.get(position));
            RelativeLayout cellLayout = (RelativeLayout) view
                    .findViewById(R.id.cell_layout);
            ViewGroup.LayoutParams params2 = cellLayout
                    .getLayoutParams();
            // The cell grows 35 dp taller to fit the caption under the picture.
            params2.height = (int) itemWidth_
                    + DeviceInfoUtils.dip2px(context, 35);
            cellLayout.setLayoutParams(params2);
        } else {
            tvDescription.setVisibility(View.GONE);
        }
        // The slot just after the last photo is the add cell, but only when photoCount turns it
        // on.
        if (photoCount > -1 && position == photoPaths.size()) {
            iv_pic.setImageResource(R.drawable.icon_add_picture);
        } else {
            // The placeholder stays when the path is null or matches none of the prefixes below.
            iv_pic.setImageResource(R.drawable.personal_card_detail_head);
            String photo = photoPaths.get(position);
            if (photo != null) {
                if (photo.startsWith("http:") || photo.startsWith("https:")) {
                    // URLs ending in /face.jpg, or any URL when sourceType is "circle", go
                    // unchanged to getAvatar. All other URLs load the "_s" form built by
                    // StringUtils.getImgUrl.
                    if (!photo.endsWith("/face.jpg")
                            && (sourceType == null || !sourceType
                                    .equals("circle")))
                        FrescoImageHelper.getImage(
                                StringUtils.getImgUrl(photo, "_s"), iv_pic);
                    else
                        FrescoImageHelper.getAvatar(photo, iv_pic);
                } else if (photo.startsWith("file:")) {
                    FrescoImageHelper.getImage(photo, iv_pic);
                } else if (photo.startsWith("/storage/")
                        || photo.startsWith("/system")
                        || photo.startsWith("/mnt")) {
                    FrescoImageHelper.getImage(("file://" + photo), iv_pic);

                } else if (photo.startsWith("content:"))
                    FrescoImageHelper.getImage(photo, iv_pic);
            }
            if (editable) {
                iv_delete.setVisibility(View.VISIBLE);
                // The position is stored on the button so the handler removes the cell that was
                // tapped.
                iv_delete.setTag(position);
                iv_delete.setFocusable(true);
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer location_ = (Integer) v.getTag();
                        if (photoPaths != null
                                && photoPaths.size() > (int) location_) {
                            // The cast to int selects remove(int index), not remove(Object).
                            photoPaths.remove((int) location_);
                            if (photoDescriptions.size() > (int) location_) {
                                photoDescriptions.remove((int) location_);
                            }
                            notifyDataSetChanged();
                            // Keeps photoCount in step with the shorter list. At -1 this gives -2,
                            // which still keeps the add cell off.
                            photoCount--;
                        }
                        if (photoCount > -1) {

                        }
                    }
                });
            }
        }
        return view;
    }
}
