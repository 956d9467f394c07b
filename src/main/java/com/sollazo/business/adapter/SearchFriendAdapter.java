/*
 * Renders one of three kinds of list rows, chosen by the `from` string given at construction:
 * "user" rows from SearchAroundData, "dynamic" post rows from ContentInfo, and "bee" rows from
 * BeeMember. Each kind has its own backing list. The add methods append to it and the update
 * methods replace it, and both then call notifyDataSetChanged. getView inflates
 * search_friends_item only for a fresh row, reuses the ViewHolder kept on recycled rows, and then
 * fills the fields for the active kind. Because rows are recycled, most branches set each view's
 * visibility both ways. Checkbox selection is kept as uids in posiList, which showCheck resets and
 * getCheck exposes; `type` picks extra behaviour for user rows.
 */
package com.sollazo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.UserDynamicMtthod.ViewHolder;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.FangFengResult.BeeMember;
import com.sollazo.business.bean.SearchCommendResult.ContentInfo;
import com.sollazo.business.bean.SearchFriends.SearchAroundData;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.PublishTextShow;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi") public class SearchFriendAdapter extends BaseAdapter {

    /**
     * Rows for from "user"; update swaps in the caller's list itself, so later changes the caller
     * makes to that list show up on the next redraw.
     */
    private List<SearchAroundData> user = new ArrayList<SearchAroundData>();

    /**
     * Post rows for from "dynamic"; updateDyna replaces the reference the same way update does.
     */
    private List<ContentInfo> dynamic = new ArrayList<ContentInfo>();

    //选中的列表

    private List<String> posiList = new ArrayList<String>();

    //定位经纬度
    double location[] = new double[2];

    /**
     * Set in the four-argument constructor; it inflates each new row with a null parent.
     */
    private LayoutInflater inflater;
    /**
     * Expected to be "user", "dynamic" or "bee"; any other value makes getCount return 0, and a
     * null value throws on the first equals call.
     */
    private String from;

    /**
     * When true, user rows show a checkbox bound to posiList.
     */
    private boolean show;

    /**
     * Rows for from "bee"; only ever appended to, through addBee.
     */
    private List<BeeMember> bee = new ArrayList<BeeMember>();

    /**
     * Read only in user rows: 1 shows the area, 2 and 3 show the distance, 2 also caches the first
     * row's position, and 4 shows the release button.
     */
    private int type;

    /**
     * Optional outer list; only remove uses it, to recompute its height.
     */
    private ListView listView;

    /**
     * Delegates to the four-argument constructor, then keeps listView; with the shorter
     * constructor it stays null and remove skips the resize.
     */
    public SearchFriendAdapter(Context context, BaseActivity activity, String from, int type, ListView listView) {
        this(context, activity, from, type);
        this.listView = listView;
    }

    /**
     * Appends and redraws; there is no replacing variant for bee rows.
     */
    public void addBee(List<BeeMember> data) {
        this.bee.addAll(data);
        notifyDataSetChanged();
    }

    public void addDyna(List<ContentInfo> data) {
        this.dynamic.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the whole post list; a null argument makes getCount return 0 but would make a
     * dynamic getView throw.
     */
    public void updateDyna(List<ContentInfo> data) {
        this.dynamic = data;
        this.notifyDataSetChanged();
    }

    public void add(List<SearchAroundData> data) {
        this.user.addAll(data);
        this.notifyDataSetChanged();
    }

    public void update(List<SearchAroundData> data) {
        this.user = data;
        this.notifyDataSetChanged();
    }

    /**
     * Turning selection mode on clears earlier ticks so each session starts empty; turning it off
     * keeps posiList, so getCheck still returns what was ticked.
     */
    public void showCheck(boolean show) {
        if (show) {
            posiList.clear();
        }
        this.show = show;
        this.notifyDataSetChanged();
    }

    /**
     * Removes only from the user list, by index, so i must be in range or an
     * IndexOutOfBoundsException is thrown; the outer list's height is then recomputed for the
     * shorter data.
     */
    public void remove(int i) {
        this.user.remove(i);
        this.notifyDataSetChanged();
        if (listView != null) {
            UserDynamicMtthod method = new UserDynamicMtthod();
            method.setListViewHeight(listView);
        }
    }

    /**
     * Returns the live selection list, so later ticks and unticks show through to the caller.
     */
    public List<String> getCheck() {
        return posiList;
    }

    /**
     * Size of whichever list matches from; for example, from "bee" with three members gives 3.
     */
    @Override public int getCount() {
        if (from.equals("user") && user != null) {
            return user.size();
        } else if (from.equals("dynamic") && dynamic != null) {
            return dynamic.size();
        } else if (from.equals("bee") && bee != null) {
            return bee.size();
        }
        return 0;
    }

    /**
     * Bee rows have no branch here and return null; position is not range-checked beyond what
     * List.get does.
     */
    @Override public Object getItem(int position) {
        if (from.equals("user")) {
            return user.get(position);
        } else if (from.equals("dynamic")) {
            return dynamic.get(position);
        }
        return null;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * Shared InfoMethod used by the blacklist release buttons.
     */
    InfoMethod imethod = new InfoMethod();
    private Context context;
    private BaseActivity activity;
    /**
     * Only ever set to true, by setChangeIcon, after which every bee row uses the blue "disong"
     * button style.
     */
    private boolean isChange = false;

    /**
     * Stores the collaborators and reads the cached latitude and longitude from LocationUtils into
     * location.
     */
    public SearchFriendAdapter(Context context, BaseActivity activity, String from, int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.from = from;
        this.type = type;
        this.activity = activity;

        //获取缓存的定位经纬度
        location = LocationUtils.getInstance(context).getLocalJingWei();
    }

    public void setChangeIcon() {
        isChange = true;
        notifyDataSetChanged();
    }

    /**
     * Builds or refills one row; the three blocks below are independent if checks, and only the
     * one matching from runs.
     */
    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final UserDynamicMtthod method = new UserDynamicMtthod();

        // Fresh row: inflate the layout and let initialView build the holder; recycled rows carry
        // their holder in the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_friends_item, null);
            holder = method.initialView(convertView, holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resets the avatar first, so a recycled row does not show the previous person's face
        // while the new image loads.
        holder.img.setImageResource(R.drawable.defaulthead);

        //显示动态
        if (dynamic != null && from.equals("dynamic")) {
            holder.midlelayout.setVisibility(View.VISIBLE);
            final ContentInfo info = dynamic.get(position);
            UniversalImageLoadTool.disPlayImg(URLs.buildFaceUrl(info.uid, "s"), holder.img);
            if (info.name != null && !info.name.equals("")) {
                holder.name.setText(info.name);
            } else {
                holder.name.setText("");
            }

            holder.time.setVisibility(View.GONE);
            // Joins post and company with one space: post "Sales" and company "Shop" give "Sales
            // Shop"; either alone is used as is. INVISIBLE keeps the line's space when both are
            // empty.
            String jobString = "";
            if (info.post != null && !info.post.equals("")) {
                jobString = info.post;
            }
            if (info.company != null && !info.company.equals("")) {
                if (!jobString.equals("")) {
                    jobString = jobString.concat(" ").concat(info.company);
                } else {
                    jobString = info.company;
                }
            }
            if (!jobString.equals("")) {
                holder.job.setVisibility(View.VISIBLE);
                holder.job.setText(jobString);
            } else {
                holder.job.setVisibility(View.INVISIBLE);
            }

            holder.birthday.setVisibility(View.GONE);

            // tag is text here and is parsed as a double with a default of 0, so "1" and "1.0"
            // both show the heart and unparsable text hides it.
            if (info.tag != null && !info.tag.equals("")) {
                if (StringUtils.toDouble(info.tag, Double.valueOf(0.0)) == 1) {
                    holder.heart.setVisibility(View.VISIBLE);
                } else {
                    holder.heart.setVisibility(View.GONE);
                }
            } else {
                holder.heart.setVisibility(View.GONE);
            }

            if (info.status != null && !info.status.equals("")) {
                // status is tried as an int and as a truncated double, and either being positive
                // shows the mail icon; "0.5" truncates to 0 and stays hidden.
                if ((StringUtils.toInt(info.status, 0)) > 0 || ((int) StringUtils.toDouble(info.status, 0.0)) > 0) {
                    holder.email.setVisibility(View.VISIBLE);
                } else {
                    holder.email.setVisibility(View.GONE);
                }
            } else {
                holder.email.setVisibility(View.GONE);
            }

            //城市
            holder.city.setText(info.city);
            method.setFlag(info.flag, holder);
            holder.require.setText(info.text);

            PublishTextShow ptshow = new PublishTextShow();
            ptshow.setPubItem(info.text, context, holder.require, null);

            // The line count is read once the text just set is laid out; before that it is 0 or
            // the previous row's. Only text longer than four lines gets the expand/collapse toggle.
            final TextView textView = holder.showmore;
            final TextView requireText = holder.require;
            requireText.post(new Runnable() {
                @Override public void run() {
                    int maxlines = requireText.getLineCount();
                    if (maxlines > 4) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                if (textView.getText().equals(context.getString(R.string.show_more_text))) {
                                    requireText.setMaxLines(1000);
                                    textView.setText(context.getString(R.string.close_text));
                                } else if (textView.getText().equals(context.getString(R.string.close_text))) {
                                    textView.setText(context.getString(R.string.show_more_text));
                                    requireText.setMaxLines(4);
                                }
                            }
                        });
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
            });

            // A non-null image string is split into "_s" URLs for a photo grid; the raw string
            // goes into the grid's tag, and setGridViewHeight is called with 3 to size it.
            if (info.image != null) {
                holder.gridView.setVisibility(View.VISIBLE);
                List<String> listImgs = StringUtils.getImgUrlLList(info.image, "_s");//获取图片链接列表

                UserPhotoAdapter adapter = new UserPhotoAdapter(context, listImgs, Boolean.valueOf(false), 4.2f, -1, false);
                holder.gridView.setAdapter(adapter);
                holder.gridView.setTag(info.image);
                method.setGridViewHeight(holder.gridView, 3);

            } else {
                holder.gridView.setVisibility(View.GONE);
            }

            if (info.time != null) {
                // time is seconds as decimal text; the cast applies to the parsed double before
                // the multiply, so "1500000000.9" becomes 1500000000 and then milliseconds.
                holder.publishtime.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date((long) Double.parseDouble(info.time) * 1000L)));
            }

            // A numeric approval count such as "12" shows 12; non-numeric text parses to -1 and is
            // shown raw. The tag keeps the number for the click handler.
            int pro = (int) StringUtils.toDouble(info.approval_num, -1.0);
            holder.zan.setTag(pro);
            if (pro > -1) {
                holder.zan.setText(pro + "");
            } else {
                holder.zan.setText(info.approval_num);
            }

            // Sends the post id, the author uid, the count stored in the tag and the clicked
            // TextView to sendApproval, which receives the view it may update.
            holder.zan.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    int flag = (Integer) v.getTag();
                    new InfoMethod().sendApproval(context, activity, info.id, 2, flag, info.uid, (TextView) v, null, 0);
                }
            });
            pro = (int) StringUtils.toDouble(info.view_num, -1.0);
            if (pro > -1) {
                holder.scan.setText(pro + "");
            } else {
                holder.scan.setText(info.view_num);
            }

            //评论
            if (info.comments_num == null) {
                holder.ping.setText(info.comment);
            } else {
                holder.ping.setText(info.comments_num);
            }
            holder.zhuan.setText(info.reposts_num);

            //设置评论界面
            if (info.comments != null && info.comments.size() > 0) {
                holder.listview.setVisibility(View.VISIBLE);
                holder.listview.setAdapter(method.new TextAdapter(context, info.comments));
                method.setListViewHeight(holder.listview);
            } else {
                holder.listview.setVisibility(View.GONE);
            }
        }

        //显示好友列表
        if (user != null && from.equals("user")) {
            holder.midlelayout.setVisibility(View.GONE);
            final SearchAroundData detail = user.get(position);

            // The tag carries the row's current data, so the listener reads the item now shown
            // rather than one captured by an older binding.
            if (show) {//显示复选框
                holder.cBox.setVisibility(View.VISIBLE);
                holder.cBox.setTag(detail);
                // The tick follows the selected list, set while no listener would record it.
                holder.cBox.setOnCheckedChangeListener(null);
                holder.cBox.setChecked(posiList.contains(detail.uid));
                holder.cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SearchAroundData data = (SearchAroundData) buttonView.getTag();
                        if (isChecked) {//添加选中
                            // Selection is stored by uid, so the tick survives scrolling and
                            // recycling and is restored above through contains.
                            posiList.add(data.uid);
                        } else {
                            posiList.remove(data.uid);
                        }
                    }
                });
            } else {
                holder.cBox.setVisibility(View.GONE);
            }

            // Face loading through Picasso is wrapped so a failure only prints a stack trace
            // instead of breaking the row.
            try {
                PicassoUtils.withFace(holder.img, URLs.buildFaceUrl(detail.uid, "s"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Forces a single line because the same view may have shown a multi-line post in a
            // dynamic row.
            holder.require.setSingleLine(true);
            holder.require.setText("");
            if (detail.name != null && !detail.name.equals("")) {
                holder.name.setText(detail.name);
            } else {
                holder.name.setText("");
            }
            if (detail.newsource != null && !detail.newsource.equals("")) {
                holder.require.setVisibility(View.VISIBLE);
                holder.require.setText(detail.newsource);
            } else {
                holder.require.setVisibility(View.GONE);
            }

            // For type 2, the first row's position is saved under "signin_address_near_person" and
            // shown in place of newsource; an empty position hides the line.
            if (position == 0 && type == 2) {
                //缓存第一条的位置作为签到地址
                if (detail != null && !TextUtils.isEmpty(detail.position)) {
                    SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(AppContext.getInstance());
                    sharedPreferencesUtil.putString("signin_address_near_person", detail.position);
                    holder.require.setVisibility(View.VISIBLE);
                    holder.require.setText(detail.position);
                } else {
                    holder.require.setText("");
                    holder.require.setVisibility(View.GONE);
                }
            }

            //显示距离或地区
            if (type == 2 || type == 3) {
                if (detail.distance != null && !detail.distance.equals("")) {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(detail.distance);
                } else {
                    holder.time.setVisibility(View.GONE);
                }
            } else if (type == 1) {

                // Type 1 only sets the text and leaves the field's visibility as it was.
                holder.time.setText(detail.area);
            }

            // The uid and position go into keyed tags; the click reads the uid back from the view,
            // so a recycled button acts on the row it now shows.
            if (type == 4) {//黑名单
                holder.release.setVisibility(View.VISIBLE);
                holder.release.setTag(R.string.mine_tag_1, detail.uid);
                holder.release.setTag(R.string.mine_tag_2, position);
                holder.release.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        imethod.updateBlacklist(context, activity, (String) v.getTag(R.string.mine_tag_1), 1);
                    }
                });
            }

            String jobString = "";
            if (detail.post != null && !detail.post.equals("")) {
                jobString = detail.post;
            }
            if (detail.company != null && !detail.company.equals("")) {
                if (!jobString.equals("")) {
                    jobString = jobString.concat(" ").concat(detail.company);
                } else {
                    jobString = detail.company;
                }
            }
            if (!jobString.equals("")) {
                holder.job.setVisibility(View.VISIBLE);
                holder.job.setText(jobString);
            } else {
                holder.job.setVisibility(View.INVISIBLE);
            }

            if (detail.birthday != null && !detail.birthday.equals("")) {
                method.setBirthdayVisibility(detail.birthday, holder.birthday, context);
            } else {
                holder.birthday.setVisibility(View.GONE);
            }

            // Here tag is an int field, so only exactly 1 shows the heart.
            if (detail.tag == 1) {
                holder.heart.setVisibility(View.VISIBLE);
            } else {
                holder.heart.setVisibility(View.GONE);
            }

            if (detail.status != null && !detail.status.equals("")) {
                // Unlike dynamic rows, status must be integer text; "1.0" would throw a
                // NumberFormatException here.
                if (Integer.parseInt(detail.status) > 0) {
                    holder.email.setVisibility(View.VISIBLE);
                } else {
                    holder.email.setVisibility(View.GONE);
                }
            } else {
                holder.email.setVisibility(View.GONE);
            }

            // Without a flag, the phone and id markers are hidden instead of being set by setFlag.
            if (detail.flag != null) {
                method.setFlag(detail.flag, holder);
            } else {
                holder.phone.setVisibility(View.GONE);
                holder.id.setVisibility(View.GONE);
            }
        }

        //设置蜂巢
        if (from.equals("bee") && bee != null) {
            holder.midlelayout.setVisibility(View.GONE);
            final BeeMember member = bee.get(position);
            UniversalImageLoadTool.disPlayImg(URLs.buildFaceUrl(member.uid, "s"), holder.img);
            holder.require.setSingleLine(true);

            if (member.nickname != null && !member.nickname.equals("")) {
                holder.name.setText(member.nickname);
            } else {
                holder.name.setText("");
            }

            String jobString = "";
            if (member.post != null && !member.post.equals("")) {
                jobString = member.post;
            }
            if (member.company != null && !member.company.equals("")) {
                if (!jobString.equals("")) {
                    jobString = jobString.concat(" ").concat(member.company);
                } else {
                    jobString = member.company;
                }
            }
            if (!jobString.equals("")) {
                holder.job.setVisibility(View.VISIBLE);
                holder.job.setText(jobString);
            } else {
                holder.job.setVisibility(View.INVISIBLE);
            }

            //分发按钮
            holder.change.setVisibility(View.VISIBLE);
            // With isChange on, the button is centred with white "disong" text on a blue
            // background; otherwise only the background is set.
            if (isChange) {
                holder.change.setGravity(Gravity.CENTER);
                holder.change.setBackgroundResource(R.drawable.blue_btn_change);
                holder.change.setText(context.getString(R.string.fang_feng_disong));
                holder.change.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.change.setBackgroundResource(R.drawable.change_card_btn);
            }

            // The member uid rides in the tag; a click wraps it in a one-element list for
            // allChangeCard, which also receives the button view.
            holder.change.setTag(member.uid);
            holder.change.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add((String) v.getTag());
                    //分发蜂巢
                    method.allChangeCard(list, activity, context, (TextView) v);
                }
            });

            if (member.status != null && !member.status.equals("")) {
                // Same integer-only parsing as in user rows, so non-integer status text throws.
                if (Integer.parseInt(member.status) > 0) {
                    holder.email.setVisibility(View.VISIBLE);
                } else {
                    holder.email.setVisibility(View.GONE);
                }
            } else {
                holder.email.setVisibility(View.GONE);
            }

            if (member.flag != null) {
                method.setFlag(member.flag, holder);
            }

            //显示距离
            if (member.distance != null) {
                holder.time.setText(member.distance);
            }
        }

        // The same view goes back to the list, now holding the holder the next recycle will reuse.
        return convertView;
    }
}
