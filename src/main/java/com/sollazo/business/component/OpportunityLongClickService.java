/*
 * Static helpers that bind one OpportunityLongClickBean to a list row of a given kind: a nearby
 * feed post, a new event, people to meet, suggested circles, or a single recommended profile. Each
 * method uses the view-holder pattern. When convertView is null it inflates the layout, caches the
 * child views in a holder and stores that holder as the view's tag. Otherwise it reads the holder
 * back from the tag. It then attaches a click listener that opens a screen and fills the views.
 * Rows are recycled, so the methods reset reused children before filling them. Several methods
 * cast the context to Activity.
 */
package com.sollazo.business.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.OpportunityLongClickAdpater;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.OpportunityLongClickBean;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.haveveins.HaveveinsUsersDynamicDetailsActivity;
import com.sollazo.business.ui.haveveins.LongClickHaveveinInterestPersonActivity;
import com.sollazo.business.ui.haveveins.RecCircleSearchActivity;
import com.sollazo.business.ui.huodong.HuodongDetailActivity;
import com.sollazo.business.ui.mine.ActiveDetailShortClass;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.roundediamgeview.RoundedImageView;

import java.util.ArrayList;

public class OpportunityLongClickService {

    /**
     * describe: 附近商机
     */
    public static View getNearBusiness(final Context context, LayoutInflater inflater, final OpportunityLongClickBean entity, int position, View convertView, ViewGroup parent) {
        OpportunityLongClickAdpater.NearByBusinessHolder holder;
        if(convertView == null) {
            holder = new OpportunityLongClickAdpater.NearByBusinessHolder();
            // Inflating with a null parent means the layout root's own layout params are not
            // applied; the list supplies its own when the row is attached.
            convertView = inflater.inflate(R.layout.jiyu_long_feed_describe, null);
            holder.ll_all = (LinearLayout)convertView.findViewById(R.id.ll_all);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.company = (TextView)convertView.findViewById(R.id.company_position);
            holder.content = (TextView)convertView.findViewById(R.id.content);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.ll_describe_icons = (LinearLayout)convertView.findViewById(R.id.ll_describe_icons);
            // The tag lets a recycled row skip the findViewById lookups. The convertView passed
            // back in must come from this same method, or the cast in the else branch fails.
            convertView.setTag(holder);
        }else {
            holder = (OpportunityLongClickAdpater.NearByBusinessHolder) convertView.getTag();
        }

        // The listener is set again on every bind so that a recycled view captures the current
        // entity, not the one from the row it last showed.
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the author uid and the topic id are filled into a fresh BlockData, which
                // goes to the detail screen under the key entityudynamic.
                HaveveinIndex.BlockData data = new HaveveinIndex.BlockData();
                HaveveinIndex.KVFeedDetail detail = new HaveveinIndex.KVFeedDetail();
                // The uid goes through StringUtils.toInt and is turned back into a string, the
                // same form used for the avatar URL below.
                detail.uid = "" + StringUtils.toInt(entity.uid);
                detail.id = StringUtils.toLong(entity.topicId);
                data.mFeedDetail = detail;
                context.startActivity(new Intent(context, HaveveinsUsersDynamicDetailsActivity.class)
                        .putExtra("entityudynamic", data));
            }
        });

        PicassoUtils.withFace(holder.icon, URLs.buildFaceUrl(""+StringUtils.toInt(entity.uid), "s"));
        holder.name.setText(entity.founder);
        holder.company.setText(entity.company+" "+entity.post);
        // Both branches set visibility because a recycled row may still carry the state from a
        // previous entity. GONE removes the empty text's space from the layout.
        if(UIUtils.isNotNull(entity.text)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(entity.text);
        }else {
            holder.content.setVisibility(View.GONE);
        }

        // addtime is passed through removePointbig10000ToLong and then handed as a string to
        // getFriendlyTimeDe10 for display.
        holder.time.setText(TimeUtil.getFriendlyTimeDe10("" + StringUtils.removePointbig10000ToLong(entity.addtime), false));
        // 数据填充前，全部置隐
        for(int i = 0; i < holder.ll_describe_icons.getChildCount(); i++) {
            // INVISIBLE rather than GONE keeps each slot's space, so the photo strip keeps its
            // layout when a post has fewer photos than slots.
            holder.ll_describe_icons.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        if(entity.photos != null && entity.photos.size() > 0) {
            // Gives three equal thumbnails across the screen width, less an 11dp margin on each
            // side and two 14dp gaps. If the screen is 1080px and dip2px gives 33 for 11 and 42
            // for 14, all_after is 1014 and each thumbnail is (1014 - 84) / 3 = 310px square.
            int all_after = DeviceInfoUtils.getScreenWidth((Activity) context) - DeviceInfoUtils.dip2px(context, 11) * 2;
            int single_diplay = (int) ((all_after - (DeviceInfoUtils.dip2px(context, 14) * 2)) / 3.0f);
            for(int i = 0; i < entity.photos.size(); i++) {
                // ViewGroup.getChildAt returns null past the last child, and null fails the
                // instanceof test. Photos beyond the available slots are therefore skipped rather
                // than crashing.
                View child = holder.ll_describe_icons.getChildAt(i);
                // A child that is not a RoundedImageView is skipped, so it stays hidden from the
                // reset loop above.
                if(child instanceof RoundedImageView) {
                    RoundedImageView child_IV = (RoundedImageView) holder.ll_describe_icons.getChildAt(i);
                    child_IV.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams params = child_IV.getLayoutParams();
                    params.width = single_diplay;
                    params.height = single_diplay;
                    child_IV.setLayoutParams(params);
                    // Each thumbnail loads the URL variant that StringUtils.getImgUrl builds with
                    // the _m suffix.
                    PicassoUtils.withDefault(child_IV, StringUtils.getImgUrl(entity.photos.get(i), "_m"));
                }
            }
        }
        return convertView;
    }

    /**
     * describe: 新建活动
     */
    public static View getNearHuodong(final Context context, LayoutInflater inflater, final OpportunityLongClickBean entity, int position, View convertView, ViewGroup parent) {
        OpportunityLongClickAdpater.NearByHuodongHolder holder;
        if(convertView == null) {
            holder = new OpportunityLongClickAdpater.NearByHuodongHolder();
            convertView = inflater.inflate(R.layout.jiyu_long_feed_new_huodong, null);
            holder.ll_all = (LinearLayout)convertView.findViewById(R.id.ll_all);
            holder.huodong_poster = (ImageView)convertView.findViewById(R.id.huodong_poster);
            holder.huodong_time_top = (TextView)convertView.findViewById(R.id.huodong_time_top);
            holder.time_bottom = (TextView)convertView.findViewById(R.id.time_bottom);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.ll_icons = (LinearLayout)convertView.findViewById(R.id.ll_icons);
            holder.tv_join_count = (TextView)convertView.findViewById(R.id.tv_join_count);
            holder.tv_bottom = (TextView)convertView.findViewById(R.id.tv_bottom);
            convertView.setTag(holder);
        }else {
            holder = (OpportunityLongClickAdpater.NearByHuodongHolder) convertView.getTag();
        }

        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // entity.uid must be non-null here. A creator matching UIUtils.getUid() gets
                // ActiveDetailShortClass; anyone else gets HuodongDetailActivity. Both receive the
                // same targetId and tid extras.
                if(entity.uid.equals(UIUtils.getUid())) {
                    intent = new Intent(context, ActiveDetailShortClass.class);
                }else {
                    intent = new Intent(context, HuodongDetailActivity.class);
                }
                intent.putExtra("targetId", entity.uid).putExtra("tid", entity.topicId);
                UIUtils.startActivity(intent);
            }
        });

        // entity.photos must hold at least one entry. The first photo is used both for the size
        // lookup and as the poster. Indices 0 and 1 of the returned array are passed as the
        // image's width and height to getRatioHeight.
        int[] imgSize = StringUtils.getImgSizeFromUri(entity.photos.get(0));
        ViewGroup.LayoutParams params = holder.huodong_poster.getLayoutParams();
        int picWidth = DeviceInfoUtils.getScreenWidth((Activity)context);
        params.width = picWidth;
        params.height = (int) DemaiDensityUtils.getRatioHeight(picWidth, imgSize[0], imgSize[1]);
        holder.huodong_poster.setLayoutParams(params);
        // Setting the default image before the Picasso load stops a recycled row from showing the
        // previous event's poster while the new one loads.
        holder.huodong_poster.setImageResource(R.drawable.ic_image_default);
        PicassoUtils.withDefault(holder.huodong_poster, entity.photos.get(0));

        // The two time labels are rewritten only when both begintime and endtime are present. Both
        // labels are derived from the same pair of converted timestamps.
        if(UIUtils.isNotNull(entity.begintime) && UIUtils.isNotNull(entity.endtime)) {
                holder.huodong_time_top.setText(BusinessUtil.getHuodongTimeTop(StringUtils.removePointbig10000ToLong(entity.begintime), StringUtils.removePointbig10000ToLong(entity.endtime)));
                holder.time_bottom.setText(BusinessUtil.getHuodongTimeBottom(StringUtils.removePointbig10000ToLong(entity.begintime), StringUtils.removePointbig10000ToLong(entity.endtime)));
        }
        holder.title.setText(entity.title);

        // The count text is cleared and every avatar slot hidden before filling, so a recycled row
        // never shows another event's participants.
        holder.tv_join_count.setText("");
        for(int i = 0; i < holder.ll_icons.getChildCount(); i++) {
            holder.ll_icons.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        if(UIUtils.isNotNull(entity.join_uids)) {
            holder.tv_join_count.setText(entity.join_uids.size() + "人已参加");
            // At most eight avatars are shown, however many have joined. With 12 join_uids the
            // text reads 12人已参加 and only the first eight faces load. Each of those slots must be
            // an ImageView, because of the cast.
            for(int i = 0; i < entity.join_uids.size() && i < 8; i++) {
                ImageView child = (ImageView) holder.ll_icons.getChildAt(i);
                child.setVisibility(View.VISIBLE);
                PicassoUtils.withFace(child, URLs.buildFaceUrl(""+StringUtils.toInt(entity.join_uids.get(i)), "s"));
            }
        }

        if(UIUtils.isNotNull(entity.tip)) {
            holder.tv_bottom.setText(entity.tip);
        }
        return convertView;
    }

    /**
     * describe: 想认识的人
     */
    public static View getIntersetPerson(final Context context, LayoutInflater inflater, final OpportunityLongClickBean entity, int position, View convertView, ViewGroup parent) {
        OpportunityLongClickAdpater.HolderInterestPerson holder;
        if(convertView == null) {
            holder = new OpportunityLongClickAdpater.HolderInterestPerson();
            convertView = inflater.inflate(R.layout.jiyu_long_feed_interest_persons, null);
            holder.ll_all = (LinearLayout)convertView.findViewById(R.id.ll_all);
            holder.ll_infos = (LinearLayout)convertView.findViewById(R.id.ll_infos);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }else {
            holder = (OpportunityLongClickAdpater.HolderInterestPerson) convertView.getTag();
        }

        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.startActivity(new Intent(context, LongClickHaveveinInterestPersonActivity.class));
            }
        });

        holder.title.setText(entity.title);

        // The person entries are rebuilt on every bind. Without clearing them first, a recycled
        // row would pile up children from earlier binds.
        holder.ll_infos.removeAllViews();
        if(UIUtils.isNotNull(entity) && UIUtils.isNotNull(entity.items)) {
            for (int i = 0; i < entity.items.size() && i < 3; i++) {
                OpportunityLongClickBean.SubPerson subPerson = entity.items.get(i);
                View child;
                // Passing ll_infos as the parent with attachToRoot false gives the child layout
                // params of the parent's type. The child is still only added by the explicit
                // addView at index i.
                child = inflater.inflate(R.layout.long_click_feed_item_interest_persons, holder.ll_infos, false);
                ImageView icon = (ImageView) child.findViewById(R.id.icon);
                TextView name = (TextView) child.findViewById(R.id.name);
                TextView company_position = (TextView) child.findViewById(R.id.company_position);
                TextView content = (TextView) child.findViewById(R.id.content);

                PicassoUtils.withFace(icon, URLs.buildFaceUrl(""+StringUtils.toInt(subPerson.uid), "s"));
                name.setText(subPerson.name);
                content.setText(subPerson.tip);
                company_position.setText(subPerson.company+ " " + subPerson.post);

                holder.ll_infos.addView(child, i);
            }
        }

        return convertView;
    }

    /**
     * describe: 感兴趣的圈子
     */
    public static View getInterestCircle(final Context context, LayoutInflater inflater, final OpportunityLongClickBean entity, int position, View convertView, ViewGroup parent) {
        OpportunityLongClickAdpater.HolderInterestCircle holder;
        if(convertView == null) {
            holder = new OpportunityLongClickAdpater.HolderInterestCircle();
            convertView = inflater.inflate(R.layout.jiyu_long_feed_interest_circles, null);
            holder.ll_all = (LinearLayout)convertView.findViewById(R.id.ll_all);
            holder.ll_infos = (LinearLayout)convertView.findViewById(R.id.ll_infos);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }else {
            holder = (OpportunityLongClickAdpater.HolderInterestCircle) convertView.getTag();
        }

        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecCircleSearchActivity.class);
                ArrayList<String> list = new ArrayList<String>();
                // entity.items is read when the tap happens, so the JSON array under cids holds
                // every item's cid, including any beyond the four tiles shown.
                for(int i = 0; i < entity.items.size(); i++) {
                    list.add(entity.items.get(i).cid);
                }
                intent.putExtra("cids", GsonUtils.toJson(list));
                context.startActivity(intent);
            }
        });

        holder.title.setText(entity.title);

        int all_after = DeviceInfoUtils.getScreenWidth((Activity) context) - DeviceInfoUtils.dip2px(context, 11) * 2;
        // Four tiles share the width after the 11dp side margins and three 5dp gaps, and each tile
        // loses a further 2dp. If dip2px gives 33, 15 and 6 on a 1080px screen, all_after is 1014
        // and each tile is (1014 - 45) / 4 - 6 = 236.25, truncated to 236px.
        int single_diplay = (int) ((all_after - (DeviceInfoUtils.dip2px(context, 5) * 3)) / 4.0f - DeviceInfoUtils.dip2px(context, 2));
        holder.ll_infos.removeAllViews();
        if(UIUtils.isNotNull(entity) && UIUtils.isNotNull(entity.items) && UIUtils.isNotNull(entity.items.size() > 0)) {
            for (int i = 0; i < entity.items.size() && i < 4; i++) {
                OpportunityLongClickBean.SubPerson subPerson = entity.items.get(i);
                View child;
                child = inflater.inflate(R.layout.long_click_item_feed_interest_circles, holder.ll_infos, false);
                // This cast holds because inflating with ll_infos, a LinearLayout, as parent
                // produced LinearLayout.LayoutParams.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = single_diplay;
                // Only tiles after the first get the 5dp left margin. These are the three gaps
                // already subtracted in single_diplay.
                if (i > 0) {
                    params.setMargins(DeviceInfoUtils.dip2px(context, 5), 0, 0, 0);
                }
                child.setLayoutParams(params);

                ImageView icon = (ImageView) child.findViewById(R.id.icon);
                ViewGroup.LayoutParams paramsIcon = icon.getLayoutParams();
                // The icon is made square at the tile width, so the logo fills the tile across.
                paramsIcon.width = single_diplay;
                paramsIcon.height = single_diplay;
                icon.setLayoutParams(paramsIcon);

                TextView name = (TextView) child.findViewById(R.id.name);
                TextView num = (TextView) child.findViewById(R.id.num);

                PicassoUtils.withDefault(icon, subPerson.logo);
                name.setText(subPerson.title);
                // total is shown followed by 人 beneath the circle title.
                num.setText(subPerson.total+ "人");

                holder.ll_infos.addView(child, i);
            }
        }

        return convertView;
    }

    /**
     * describe: 特别推荐
     */
    public static View getSpecialRecommand(final Context context, LayoutInflater inflater, final OpportunityLongClickBean entity, int position, View convertView, ViewGroup parent) {
        OpportunityLongClickAdpater.HolderSpecialRecommand holder;
        if(convertView == null) {
            holder = new OpportunityLongClickAdpater.HolderSpecialRecommand();
            convertView = inflater.inflate(R.layout.jiyu_long_feed_special_recommand, null);
            holder.ll_all = (LinearLayout)convertView.findViewById(R.id.ll_all);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.position = (TextView)convertView.findViewById(R.id.position);
            holder.company = (TextView)convertView.findViewById(R.id.company);
            holder.content = (TextView)convertView.findViewById(R.id.content);
            holder.tip = (TextView)convertView.findViewById(R.id.tv_sign);
            convertView.setTag(holder);
        }else {
            holder = (OpportunityLongClickAdpater.HolderSpecialRecommand) convertView.getTag();
        }

        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.openSuperCard(context, entity.uid);
            }
        });

        // Unlike the other rows, the avatar URL here is built from entity.uid as given, without
        // the toInt conversion.
        PicassoUtils.withFace(holder.icon, URLs.buildFaceUrl(entity.uid, "s"));
        holder.title.setText(entity.title);
        holder.name.setText(entity.name);
        holder.position.setText(entity.post);

        holder.company.setText(entity.company);
        // intro and tip are each shown only when present and set to GONE otherwise. Both branches
        // reset a recycled card.
        if(UIUtils.isNotNull(entity.intro)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(entity.intro);
        } else {
            holder.content.setVisibility(View.GONE);
        }

        if(UIUtils.isNotNull(entity.tip)) {
            holder.tip.setVisibility(View.VISIBLE);
            holder.tip.setText(entity.tip);
        }else {
            holder.tip.setVisibility(View.GONE);
        }

        return convertView;
    }
}
