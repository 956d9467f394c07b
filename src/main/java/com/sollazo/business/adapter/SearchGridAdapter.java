/*
 * Shows a repeating grid of people avatars in a RecyclerView. getItemCount reports
 * Integer.MAX_VALUE, and getItemAt wraps each position modulo the list size, so scrolling cycles
 * through the same items without end. Items arrive as untyped objects. bindHolder round-trips each
 * one through Gson into HabbyPeoper or HotPeoper, depending on the habbyMode flag fixed at
 * construction, and the screen width measured in the constructor sets the square avatar size. Any
 * click listener must be set before holders are created; the bound position is stored in the
 * avatar tag and parsed back when the avatar is clicked.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.SearchTagBean;
import com.sollazo.business.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchGridAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference as given to the constructor or setItems; it must be non-empty before any
     * bind, because getItemAt divides by its size.
     */
    private List<Object> items = new ArrayList<Object>();
    /**
     * Read only in createHolder, so a listener set later reaches only holders created after that
     * call.
     */
    RecyclerAdapter.OnItemClickListener itemClickListener;
    /**
     * Display width in pixels, read once in the constructor; later changes to the display width
     * are not seen.
     */
    private int screenWidth;
    /**
     * Chooses both the bean type used to read items and the cell size (a sixth or a third of the
     * screen width).
     */
    private boolean habbyMode;

    public SearchGridAdapter(List<Object> items, Context context, boolean habbyMode) {
        this.items = items;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        this.habbyMode = habbyMode;
    }

    /**
     * Inflates the cell and caches its three views. The click listener is attached only if one is
     * already set at this point.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_peoper, parent, false);
        ViewHolder vh = new ViewHolder(this, v);
        vh.avatar = (FrescoImageView)v.findViewById(R.id.avatar);
        vh.nameText = (TextView) v.findViewById(R.id.nameText);
        vh.postText = (TextView) v.findViewById(R.id.postText);
        if(this.itemClickListener != null) {
            vh.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the raw adapter position from bindHolder, not the wrapped
                    // index. With 5 items, a click on position 7 passes 7, and getItemAt(7) would
                    // give item 2.
                    itemClickListener.onItemClick(v,Integer.parseInt(v.getTag().toString()));
                }
            });
        }

        return vh;
    }

    /**
     * Wraps the position into range: with 5 items, position 12 gives 12 % 5 = 2. An empty list
     * makes this throw ArithmeticException.
     */
    public Object getItemAt(int position) {
        return items.get(position % items.size());
    }

    public void setItemClickListener(RecyclerAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Sizes the avatar from the mode, converts the wrapped item to a typed bean, then loads the
     * face image and texts. Text widths are capped last so they match the size chosen above.
     */
    public void bindHolder(ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.avatar.getLayoutParams();
        if (this.habbyMode) {
            // For example, a 1080 px screen gives 180 px cells in this mode; the post line is
            // hidden here.
            layoutParams.height = this.screenWidth / 6;
            layoutParams.width = this.screenWidth / 6;
            holder.postText.setVisibility(View.GONE);
            // Serialising and then parsing back turns whatever object the list holds (for example
            // a generic map) into the typed bean.
            SearchTagBean.HabbyPeoper peoper = GsonUtils.fromJson(GsonUtils.toJson(getItemAt(position)), SearchTagBean.HabbyPeoper.class);
            String uid = peoper.uid + "";
            // A uid of 0 is taken as absent, and the face URL is built from id instead.
            if(peoper.uid == 0) {
                uid = peoper.id + "";
            }
            FrescoImageHelper.getBigAvatar(URLs.buildFaceUrl(uid + ""), holder.avatar);
            if(peoper.name != null && !peoper.name.equals("")) {
                holder.nameText.setText(peoper.name);
            } else {
                holder.nameText.setText("");
            }
        } else {
            // On a 1080 px screen this gives 360 px cells.
            layoutParams.height = this.screenWidth / 3;
            layoutParams.width = this.screenWidth / 3;
            SearchTagBean.HotPeoper peoper = GsonUtils.fromJson(GsonUtils.toJson(getItemAt(position)), SearchTagBean.HotPeoper.class);
            String uid = peoper.uid + "";
            if(peoper.uid == 0) {
                uid = peoper.id + "";
            }
            String faceUrl = URLs.buildFaceUrl(uid + "");
            FrescoParam p = new FrescoParam(faceUrl);
            p.setRoundAsCircle(false);
            p.setDefaultImage(R.drawable.avatar_default);
            // Sets the placeholder on the hierarchy with CENTER_CROP before loading, so the
            // default avatar shows while the image loads or if it fails.
            holder.avatar.getHierarchy().setPlaceholderImage(holder.avatar.getContext().getResources().getDrawable(p.DefaultImageID), ScalingUtils.ScaleType.CENTER_CROP);
            FrescoImageHelper.getImage(p, holder.avatar, null);
            if(peoper.name != null && !peoper.name.equals("")) {
                holder.nameText.setText(peoper.name);
            } else {
                holder.nameText.setText("");
            }
            if(peoper.post != null && !peoper.post.equals("")) {
                holder.postText.setVisibility(View.VISIBLE);
                holder.postText.setText(peoper.post);
            } else {
                holder.postText.setVisibility(View.GONE);
            }
        }
        // Keeps the name and post no wider than the avatar they sit under.
        holder.nameText.setMaxWidth(layoutParams.width);
        holder.postText.setMaxWidth(layoutParams.width);
        holder.avatar.setLayoutParams(layoutParams);
        // Read back by the click listener from createHolder.
        holder.avatar.setTag(position);
    }

    /**
     * Swaps the list reference without notifying the adapter; the caller must trigger a refresh.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A virtually endless count; getItemAt maps each position back into the real list.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

	/**
	 * Holds the cached avatar and text views for one cell, plus the adapter that created it.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

	   FrescoImageView avatar;
	   TextView nameText;
	   TextView postText;
	   final SearchGridAdapter adapter;

	   public ViewHolder(final SearchGridAdapter adapter, final View itemView) {
	      super(itemView);
	      this.adapter = adapter;
	   }
	}
}
