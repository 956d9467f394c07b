/*
 * Lets the user edit one meeting offer, held in meetingInfo, and sends it to a preview screen for
 * publishing. initData takes the object from the intent (copied through Gson), or else the stored
 * draft, or else a new object, and normalizes it. initView wires the views, adapters and the
 * drag-sort content list. initListener then fills the views, checks the profile card and, for an
 * existing meeting, merges a server copy. Each edit opens another screen under a request code;
 * onActivityResult writes the result into meetingInfo, refreshes the matching view and usually
 * saves the draft through DynamicQueue, and onPause saves again.
 */
package com.sollazo.business.ui.discover;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;
import com.sollazo.business.adapter.LightspotsAdapter;
import com.sollazo.business.adapter.PublishAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.DynamicQueue;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.FullScrollController;
import com.sollazo.business.dialog.ActionSheet;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoAddActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.tryst.TrystAddTimeActivity;
import com.sollazo.business.ui.tryst.TrystCalendarActivity;
import com.sollazo.business.ui.tryst.TrystTimeActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.ListViewFillHeight;
import com.sollazo.business.widget.dragsortlistview.DragSortController;
import com.sollazo.business.widget.dragsortlistview.DragSortListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * All form state lives in meetingInfo and the views only mirror it. currentContent and bannerIndex
 * record which content row or banner slot the next returned result should fill, so each must be
 * set before the editor or picker is launched.
 */
public class MeetingPublishActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Created in initData and used for the camera permission request, image cropping and the photo
     * dialogs.
     */
    InfoMethod infoMethod;
    /** 拖动列表container */
    private DragSortListView contentListView = null;
    /** 用来将列表中的整行的任意部分设置拖动事件的控制器 */
    private DragSortController dragController;
    /** 拖动列表的adapter */
    PublishAdapter contentAdapter;
    /**
     * Built on meetingInfo.lightspots; refreshLightspots gives it the current list again after
     * each edit.
     */
    private LightspotsAdapter lightspotsAdapter;
    /**
     * Set in onItemClick to the clicked lightspot row before the editor opens with request 10003;
     * the result is written back at this index, or appended when the index lies past the list.
     */
    private int lightspotIndex = 0;

    /** 拖动列表的时候实时刷新view */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // from and to are content indexes, as the list reports them without headers. For
            // example, with three items, drop(0, 2) removes content[0] and inserts it at
            // content[2]. A drop with from == to changes nothing.
            int start = 0;
            // end is the last valid index; with an empty list it is -1, so no drop passes the
            // range check.
            int end = meetingInfo.content.size() - 1;
            if (from != to && from >= start && to >= start && from <= end && to <= end) {
                PublishActivity.PublishContentInfo pc = meetingInfo.content.remove(from);
                meetingInfo.content.add(to, pc);
                contentAdapter.notifyDataSetChanged();
                // The draft is saved right after every reorder; a failing save is only printed,
                // and the new order stays in memory.
                try {
                    saveDraft(MeetingPublishActivity.this, meetingInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Removes a row and then rebuilds the list so that no two text rows sit next to each other.
     * Example: [TEXT "a", PIC, TEXT "b"] with the picture removed becomes [TEXT "a", TEXT "b"] and
     * then [TEXT "a\nb"].
     */
    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            if (which >= 0 && which < meetingInfo.content.size()) {
                meetingInfo.content.remove(which);

                // 删除后合并相邻的文字
                LinkedList<PublishActivity.PublishContentInfo> contentList = new LinkedList<PublishActivity.PublishContentInfo>();
                // True while the previous kept row is text, so the next text row is joined onto it
                // rather than kept on its own.
                boolean text = false;
                for (int i = 0; i < meetingInfo.content.size(); ++i) {
                    PublishActivity.PublishContentInfo pc = meetingInfo.content.get(i);
                    if (PublishActivity.PublishContentInfoType.TEXT.type.equals(pc.type)) {
                        if (!text) {
                            text = true;
                            contentList.add(pc);
                        } else {
                            // The first row of a text run is changed in place, and its object is
                            // kept in the list.
                            PublishActivity.PublishContentInfo firstPc = contentList.getLast();
                            firstPc.value = firstPc.value + "\n" + pc.value;
                        }
                    } else {
                        text = false;
                        contentList.add(pc);
                    }
                }
                // The same list object is refilled rather than replaced, so every holder of the
                // meetingInfo.content reference sees the merged rows.
                meetingInfo.content.clear();
                meetingInfo.content.addAll(contentList);

                contentAdapter.notifyDataSetChanged();
                try {
                    saveDraft(MeetingPublishActivity.this, meetingInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /** 滚动控制器 */
    private FullScrollController scrollController;

    /**
     * Shows formatWeekdays(selectedDates) through showDateText.
     */
    private TextView dateText;
    /** 技能名称 */
    private TextView titleText;
    /** 技能类型 */
    private TextView categoryText;
    private ListView lightspotsListView;

    // 见面场合
    private TextView addressTypeText;
    private TextView addressText;
    private View addressRow;
    /**
     * Both edits have watchers that parse the text into meetingInfo each time it changes.
     */
    private EditText personCountEdit, moneyEdit;
    private ScrollView scrollView;
    /**
     * requestFocusTarget gives this view focus at the start of onClick and onActivityResult, which
     * takes focus away from the two edit fields.
     */
    private View focusTarget;
    /**
     * The content row being edited. When it is null, the next text or photo result appends a new
     * row instead of changing an existing one.
     */
    private PublishActivity.PublishContentInfo currentContent;

    /**
     * 设置数据
     */
    DynamicInfo meetingInfo;
    /**
     * Slot i shows bannerLogos[i] for i from 0 to 3.
     */
    private SimpleDraweeView[] bannerImages = new SimpleDraweeView[4];
    /**
     * The banner slot that the next camera, crop or album result fills; showImageActionSheet sets
     * it.
     */
    int bannerIndex = 0;
    /**
     * Weekday list edited on the date row. It comes from TrystTimeActivity.weekdaysOf in
     * normalizeData or from request 10007, and submitPublish turns it into meetDates.
     */
    ArrayList<Integer> selectedDates = null;
    /**
     * Copied to meetingInfo.datetype on submit; a result for request 10007 sets it to 3.
     */
    int dateType = 1;

    private TextWatcher moneyWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // "12" stores 1200. Text that does not parse, including numbers too large for an int,
        // shows a toast if it is non-empty and then clears the field. Clearing runs this watcher
        // again with "", which stores 0 without a second toast.
        @Override
        public void afterTextChanged(Editable s) {
            String v = s.toString();
            int vi = 0;
            try {
                vi = Integer.valueOf(v) * 100;
            } catch (Exception e) {
                if (!StringUtils.isEmpty(v)) {
                    UIHelper.showToast(activity, "请输入数字");
                    moneyEdit.setText("");
                }
                vi = 0;
            }
            meetingInfo.money = vi;
        }
    };

    private void showAddress() {
        addressText.setText(meetingInfo.address);
    }

    private TextWatcher personCountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same parsing as the money watcher, without the factor of 100; bad input is cleared
            // and 0 is stored.
            String v = s.toString();
            int vi = 0;
            try {
                vi = Integer.valueOf(v);
            } catch (Exception e) {
                if (!StringUtils.isEmpty(v)) {
                    UIHelper.showToast(activity, "请输入数字");
                    personCountEdit.setText("");
                }
                vi = 0;
            }
            meetingInfo.pernumber = vi;
        }
    };
    /**
     * Undoes the factor of 100 by integer division, so 1200 shows "12" and 1250 also shows "12"; 0
     * shows an empty field.
     */
    private void showMoney() {
        moneyEdit.setText((meetingInfo.money == 0) ? "" : "" + meetingInfo.money / 100);
    }

    private void refreshIfExisting() {
        // Set only when the intent supplied an object with a positive id, so new meetings and
        // drafts never make this request.
        if (isExistingMeeting) {
            requestTopicAd();
        }
    }

    /**
     * Posts apptoken, uid, topic_id, location and client info. In the reply, each field the server
     * fills replaces the local value and its view is redrawn, while empty server fields leave
     * local values alone. A null parse result changes nothing.
     */
    private void requestTopicAd() {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.topicInfoSecondUrl;

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("apptoken", channelId);
        map.put("uid", deviceId);
        map.put("topic_id", meetingInfo.id);

        double[] ds = LocationUtils.getInstance(activity).getLatLng();
        map.put("lat", ds[1]);
        map.put("lng", ds[0]);
        map.put("client_info", RequestVo.getClientInfos());

        requestVo.requestDataMap = map;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean isCache) {
                DynamicInfo result = GsonUtils.fromJson(data, DynamicInfo.class);
                // 先判空，如果为空就不用管
                if (result == null) {
                    return;
                }

                // Dates are taken only when the server gives a positive datetype and at least one
                // date. selectedDates is then rebuilt from the merged object, so the date row and
                // a later submit both use the server dates.
                if (result.datetype > 0 && result.meetDates != null && result.meetDates.size() > 0) {
                    meetingInfo.datetype = result.datetype;
                    meetingInfo.meetDates = result.meetDates;
                    dateType = meetingInfo.datetype;
                    selectedDates = TrystTimeActivity.weekdaysOf(meetingInfo, true);
                    showDateText();
                }
                if (!StringUtils.isEmpty(result.title)) {
                    meetingInfo.title = result.title;
                }
                showTitle();
                if (!StringUtils.isEmpty(result.address)) {
                    meetingInfo.address = result.address;
                }
                showAddress();
                if (result.cate != null && result.cate.size() > 0) {
                    meetingInfo.cate = result.cate;
                }
                showCategories();
                if (result.address_type != null && result.address_type.size() > 0) {
                    meetingInfo.address_type = result.address_type;
                }
                showAddressTypes();
                if (result.pernumber != 0) {
                    meetingInfo.pernumber = result.pernumber;
                }
                // Money is copied whenever result.type is non-zero, whatever its value, so a
                // server money of 0 clears the local amount.
                if (result.type != 0) {
                    meetingInfo.money = result.money;
                }
                showMoney();
            }
        });
    }

    /**
     * Joins the categories with commas, e.g. ["a","b"] gives "a,b"; a null or empty list gives an
     * empty text.
     */
    private void showCategories() {
        if (meetingInfo.cate == null || meetingInfo.cate.size() <= 0) {
            categoryText.setText("");
        } else {
            Iterator<String> objectIterator = meetingInfo.cate.iterator();
            StringBuilder catesTV = new StringBuilder();
            while (objectIterator.hasNext()) {
                catesTV.append(objectIterator.next());
                if (objectIterator.hasNext()) {
                    catesTV.append(",");
                }
            }
            categoryText.setText(catesTV.toString());
        }
    }

    /**
     * Same comma join as showCategories, for the meeting place types.
     */
    private void showAddressTypes() {
        if (meetingInfo.address_type == null || meetingInfo.address_type.size() <= 0) {
            addressTypeText.setText("");
        } else {
            Iterator<String> objectIterator = meetingInfo.address_type.iterator();
            StringBuilder addressTypesTV = new StringBuilder();
            while (objectIterator.hasNext()) {
                addressTypesTV.append(objectIterator.next());
                if (objectIterator.hasNext()) {
                    addressTypesTV.append(",");
                }
            }
            addressTypeText.setText(addressTypesTV.toString());
        }
    }

    /**
     * For each of the four slots, an empty or missing URL hides the view and any other URL is
     * loaded through Fresco with the default banner drawable as placeholder. getBannerUrl returns
     * null for slots past the list's end, so a short list only hides views.
     */
    final void showBannerImages() {
        String url;
        for (int i = 0; i < 4; ++i) {
            url = getBannerUrl(i);
            if (TextUtils.isEmpty(url)) {
                bannerImages[i].setVisibility(View.GONE);
            } else {
                FrescoParam param = new FrescoParam(url);
                param.setDefaultImage(R.drawable.default_rectangle_banner);
                FrescoImageHelper.getImage(param, bannerImages[i], null);
                bannerImages[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 发布活动
     */
    private void submitPublish() {
        // Copies the author's name and post from the login, and rebuilds meetDates and datetype
        // from the date row. It then checks banners, categories, title, dates, place types,
        // lightspots and content in that order, and the first empty one shows a toast and stops. A
        // full form opens the preview with request 10004, whose OK result finishes this screen.
        User user = appContext.getLoginInfo();
        meetingInfo.setName(user.getName());
        meetingInfo.setPost(user.getCompany() + " " + user.getPost());
        meetingInfo.topic_uid = TextUtils.isEmpty(deviceId) ? 0 : Integer.parseInt(deviceId);
        // meetDates is rebuilt before the checks, so the date check tests what selectedDates holds
        // now and not an older stored value.
        meetingInfo.meetDates = TrystTimeActivity.buildMeetDates(selectedDates);
        meetingInfo.datetype = dateType;

        // 判空
        int sum = 0;
        for (String x : meetingInfo.bannerLogos) {
            if (!TextUtils.isEmpty(x)) {
                ++sum;
            }
        }
        if (sum == 0) {
            UIHelper.showToast(this, "技能海报不可为空");
            return;
        }
        if (meetingInfo.cate == null || meetingInfo.cate.size() == 0) {
            UIHelper.showToast(this, "所属品类不可为空");
            return;
        }
        if (TextUtils.isEmpty(meetingInfo.title)) {
            UIHelper.showToast(this, "技能名称不可为空");
            return;
        }
        if (meetingInfo.meetDates.size() == 0) {
            UIHelper.showToast(this, "服务日期不可为空");
            return;
        }
        if (meetingInfo.address_type.size() == 0) {
            UIHelper.showToast(this, "见面场合不可为空");
            return;
        }
        sum = 0;
        for (String x : meetingInfo.lightspots) {
            if (!TextUtils.isEmpty(x)) {
                ++sum;
            }
        }
        if (sum == 0) {
            UIHelper.showToast(this, "技能亮点不可为空");
            return;
        }
        sum = 0;
        // Any content row with a non-empty value counts, text or picture, so a single photo meets
        // this check.
        for (PublishActivity.PublishContentInfo pc : meetingInfo.content) {
            if (!TextUtils.isEmpty(pc.value.toString())) {
                ++sum;
            }
        }
        if (sum == 0) {
            UIHelper.showToast(this, "技能描述不可为空");
            return;
        }

        NavigationUtil.startMeetingPreviewForResult(this, meetingInfo, 10004);
    }

    private void showDateText() {
        // formatWeekdays calls size() on its list, so a null selectedDates throws here; the
        // exception is only printed and the old text stays.
        try {
            dateText.setText(formatWeekdays(selectedDates));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkProfileComplete() {
        // When the profile card is not complete, shows a dialog that can't be dismissed by
        // touching outside or by Back; its listener opens InfoAddActivity.
        if (!InfoAddActivity.isInfoComplete(InfoAddActivity.buildInfoFromCard((Context) this))) {
            final Dialog dialog = MyDialog.showConfirmDialog(this, "超级名片资料不够完善，是否完善?", "取消", "完善",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MeetingPublishActivity.this, InfoAddActivity.class));
                        }
                    });

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    public static DynamicInfo getDraft(Context c) {
        // Returns whatever the save queue's getYJ returns; both branches of the conditional give
        // the same value.
        DynamicInfo local = DynamicQueue.getInstance(c).getSaveQueue().getYJ();
        return (local == null) ? null : local;
    }

    public static String formatTwoDigits(int n) {
        // 5 gives "05" and 12 gives "12"; used for minutes in the time ranges below.
        return n < 10 ? "0" + n : "" + n;
    }

    // 七天全选时显示“每天”
    public static String formatWeekdays(ArrayList<Integer> lst) {
        // Only the size is checked, so any seven entries give "每天"; a null list throws.
        return (lst.size() == 7) ? "每天" : TrystTimeActivity.formatWeekdays(lst);
    }

    /**
     * Turns date entries into a short label, chosen by type. Type 1 treats entries as explicit
     * start and end times, type 2 as daily time windows, and type 3 as weekday groups of Period
     * objects. A null list, or any other type, gives "".
     */
    public static String formatDateRange(ArrayList<Object> lst, int type, boolean yearFirst) {
        if (lst == null) {
            return "";
        }
        StringBuffer sb;
        if (type == 1) {
            Calendar start = null;
            Calendar end = null;
            int currentYear = TimeUtil.getYear(new Date());
            // Type 1 takes the earliest start and the latest end over all entries that
            // toCalendarArray resolves. Entries for which it returns null are skipped.
            for (Object o : lst) {
                // 获取开始时间 结束时间
                Calendar[] es = TrystAddTimeActivity.toCalendarArray(o);
                if (es == null) {
                    continue;
                }

                if (start == null) {
                    start = es[0];
                } else {
                    try {
                        // A null calendar makes the comparison throw; the exception is ignored and
                        // the current earliest start is kept. The end comparison below works the
                        // same way.
                        if (es[0].getTimeInMillis() < start.getTimeInMillis()) {
                            start = es[0];
                        }
                    } catch (Exception e) {
                    }
                }

                if (end == null) {
                    end = es[1];
                } else {
                    try {
                        if (end.getTimeInMillis() < es[1].getTimeInMillis()) {
                            end = es[1];
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // Reached with nulls when no entry resolved, and the label is then empty.
            if (start == null || end == null) {
                return "";
            }
            int startYear = start.get(Calendar.YEAR);
            int startMonth = start.get(Calendar.MONTH) + 1;
            int startDate = start.get(Calendar.DATE);
            int startHour = start.get(Calendar.HOUR_OF_DAY);
            int startMinute = start.get(Calendar.MINUTE);
            int endYear = end.get(Calendar.YEAR);
            int endMonth = end.get(Calendar.MONTH) + 1;
            int endDate = end.get(Calendar.DATE);
            int endHour = end.get(Calendar.HOUR_OF_DAY);
            int endMinute = end.get(Calendar.MINUTE);
            sb = new StringBuffer();
            // The start year appears, as two digits (year % 100), only when it is not the current
            // year. Across a year change the end year is always printed.
            if (startYear != endYear) {
                if (startYear != currentYear) {
                    sb.append(startYear % 100 + "年");
                }
                sb.append(startMonth + "月" + startDate + "日");
                sb.append("-");
                sb.append(endYear % 100 + "年" + endMonth + "月" + endDate + "日");
            } else {
                if (startYear != currentYear) {
                    sb.append(startYear % 100 + "年");
                }
                sb.append(startMonth + "月" + startDate + "日");
                // The hour:minute form, e.g. 9 and 5 giving "9:05", is used only for a single day
                // in the current year; a single day in another year prints as a date-to-date span.
                if (startMonth == endMonth && startDate == endDate && startYear == currentYear) {
                    // 同一天
                    sb.append(" ");
                    sb.append(startHour + ":" + formatTwoDigits(startMinute));
                    sb.append("-" + endHour + ":" + formatTwoDigits(endMinute));
                } else {
                    sb.append("-");
                    sb.append(endMonth + "月" + endDate + "日");
                }
            }
            return sb.toString();
        } else if (type == 2) {
            // Minutes since midnight. start begins at 1440 and end at 0, and they become the
            // earliest start and the latest end. Periods 9:00-12:00 and 14:30-18:00 give 540 and
            // 1080, so "每天 9:00-18:00". An entry that isn't a Period throws and is skipped; an
            // empty list yields "每天 24:00-0:00".
            int start = 24 * 60;
            int end = 0;

            for (Object o : lst) {
                try {
                    TrystCalendarActivity.Period pd = (TrystCalendarActivity.Period) o;
                    start = Math.min(start, pd.start_h * 60 + pd.start_m);
                    end = Math.max(end, pd.end_h * 60 + pd.end_m);
                } catch (Exception e) {
                }
            }
            int startHour = start / 60;
            int startMin = start % 60;
            int endHour = end / 60;
            int endMin = end % 60;
            return "" + "每天" + " "
                    + startHour + ":" + formatTwoDigits(startMin) + "-"
                    + endHour + ":" + formatTwoDigits(endMin);
        } else if (type == 3) {
            // 按星期组合分组
            StringBuffer resBuffer = new StringBuffer();
            // Keys are weekday lists, which compare by content and order: two periods on [1,3]
            // share a group, but [3,1] makes a separate one.
            HashMap<ArrayList<Integer>, ArrayList<TrystCalendarActivity.Period>> weekMap = new HashMap<>();
            for (Object o : lst) {
                try {
                    TrystCalendarActivity.Period pd = (TrystCalendarActivity.Period) o;

                    ArrayList<Integer> weekDayLsit;
                    // A missing, empty or seven-day weekday list is replaced by the full list 1 to
                    // 7, so all of these fall into one everyday group.
                    if (pd.weekdaylist != null && pd.weekdaylist.size() > 0 && pd.weekdaylist.size() < 7) {
                        weekDayLsit = pd.weekdaylist;
                    } else {
                        weekDayLsit = new ArrayList<>();
                        for (int i = 1; i <= 7; i++) {
                            weekDayLsit.add(i);
                        }
                    }

                    if (weekMap.containsKey(weekDayLsit)) {
                        ArrayList<TrystCalendarActivity.Period> periodList = weekMap.get(weekDayLsit);
                        // A period already in its group, as judged by contains, is not added
                        // twice.
                        if (!periodList.contains(pd)) {
                            periodList.add(pd);
                        }
                    } else {
                        ArrayList<TrystCalendarActivity.Period> periodList = new ArrayList<>();
                        periodList.add(pd);
                        weekMap.put(weekDayLsit, periodList);
                    }
                } catch (Exception e) {
                }

            }
            int size = weekMap.size();

            Iterator<Map.Entry<ArrayList<Integer>, ArrayList<TrystCalendarActivity.Period>>> it = weekMap.entrySet().iterator();
            ArrayList<Integer> weekTotalList = new ArrayList<>();
            while (it.hasNext()) {
                Map.Entry<ArrayList<Integer>, ArrayList<TrystCalendarActivity.Period>> entry = it.next();
                ArrayList<Integer> weekList = entry.getKey();
                ArrayList<TrystCalendarActivity.Period> timeList = entry.getValue();
                // With one group, a partial weekday list returns only "每周" plus the days, with no
                // times. The full seven-day key instead gives "每天" and the time window of that
                // group's periods.
                if (size == 1) {//说明是只有一期
                    if (weekList == null|| weekList.size() <=0 || weekList.size() >= 7) {
                         //每天
                        resBuffer.append("每天");
                     } else {
                         //周几
                        return "每周"+TrystAddTimeActivity.formatWeekdays(weekList);
                    }

                    int start = 24 * 60;
                    int end = 0;
                    for (TrystCalendarActivity.Period pd : timeList) {
                        try {
                            start = Math.min(start, pd.start_h * 60 + pd.start_m);
                            end = Math.max(end, pd.end_h * 60 + pd.end_m);
                        } catch (Exception e) {

                        }
                    }
                    int startHour = start / 60;
                    int startMin = start % 60;
                    int endHour = end / 60;
                    int endMin = end % 60;
                    resBuffer.append(" "+startHour + ":" + formatTwoDigits(startMin) + "-" + endHour + ":" + formatTwoDigits(endMin));
                     return "" + resBuffer.toString();
                } else {//说明有不止一期
                    // With several groups, only the union of their weekdays is collected; times
                    // are not shown unless the union covers all seven days.
                    for (int num : weekList) {
                        if (!weekTotalList.contains(num)) {
                            weekTotalList.add(num);
                        }
                    }
                }
            }
            // A partial union, e.g. groups [1] and [3], returns "每周" with both days and a trailing
            // space. A full union, or an empty input list, falls back to the type 2 window over
            // every period.
            if (weekTotalList.size() > 0 && weekTotalList.size() < 7) {
                return "每周" + TrystAddTimeActivity.formatWeekdays(weekTotalList)+ " ";
            } else {
                //每天+时间
                return formatDateRange(lst, 2, false);
            }
        }
        return "";
    }

    // 保存草稿
    public static void saveDraft(Context context, DynamicInfo beanToSave) {
        // Null input and objects that DynamicQueue.isEmptyDraft reports as empty are not stored,
        // so an untouched form leaves no draft behind.
        if (beanToSave == null) {
            return;
        }
        if (DynamicQueue.isEmptyDraft(beanToSave)) {
            return;
        }
        DynamicQueue.getInstance(context).getSaveQueue().saveDraft(beanToSave, context);
        LogUtils.d("MeetingPublishActivity", "save");
    }

    private void showImageActionSheet(final int idx) {
        // The slot index is stored before the sheet opens because the camera, crop and album
        // results only see bannerIndex. The delete option appears only when the slot holds a valid
        // string.
        bannerIndex = idx;
        String key = getBannerUrl(idx);

        List<Object[]> items = new ArrayList<Object[]>();
        // 第一种拍照
        items.add(new Object[]{"拍照", Integer.valueOf(0)});
        // 第二种从相册选择
        items.add(new Object[]{"从相册选择", Integer.valueOf(1)});

        if (InfoMethod.isValidString(key)) {
            items.add(new Object[]{"删除", Integer.valueOf(2), Integer.valueOf(R.color.action_sheet_delete)});
        }

        new ActionSheet(this, items, new MyDialog.OnActionSheetSelected() {
            @Override
            public void onClick(int which) {
                int fromWhere = 0;
                switch (which) {
                    case 0: // 相机
                        // The camera path uses request 8888; onActivityResult then crops the saved
                        // camera image under 8889, which fills the slot.
                        fromWhere = 8888;
                        try {
                            infoMethod.requestCameraPermission(MeetingPublishActivity.this, fromWhere);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1: // 从相册选择
                        fromWhere = 9997;
                        // The album picker returns under 9997, where only the first local path is
                        // placed into the slot.
                        startActivityForResult(new Intent(MeetingPublishActivity.this, LocalImageListTableActivity.class)
                                .putExtra("extra_selcount", 30).putExtra("extra_sel_jump_pages", 1), fromWhere);
                        break;
                    case 2:// 删除
                        String url = getBannerUrl(idx);
                        if (!StringUtils.isEmpty(url)) {
                            // Deletion stores "" instead of removing the entry, so the list keeps
                            // four slots and the empty string hides the view.
                            meetingInfo.bannerLogos.set(idx, "");
                            showBannerImages();
                        }
                        break;
                    default:
                        return;
                }

            }
        }).show();

    }

    private String getBannerUrl(int idx) {
        // Returns null for an index outside the list instead of throwing.
        String key = (idx >= 0 && idx < meetingInfo.bannerLogos.size()) ? meetingInfo.bannerLogos.get(idx) : null;
        return key;
    }

    /**
     * Decides which object the form edits. The intent object set by initData comes first, then the
     * stored draft, then a new object whose time is set to now in seconds when it is 1 or less.
     * normalizeData always runs last.
     */
    final void loadMeetingInfo() {
        // 检查meetingInfo的合法性
        if (meetingInfo == null) {
            meetingInfo = getDraft((Context) this);
            if (meetingInfo != null) {
                // A draft's id is zeroed so it is handled as a new meeting; isExistingMeeting was
                // already decided from the intent object alone.
                meetingInfo.id = 0;
            }
        }

        // 没有草稿时新建
        if (meetingInfo == null) {
            meetingInfo = createDynamicInfo();
            if (meetingInfo.time <= 1) {
                meetingInfo.time = System.currentTimeMillis() / 1000;
            }
        }

        normalizeData();
    }

    private void normalizeData() {
        // A missing cid is built from deviceId plus the current seconds for a new meeting, or
        // deviceId plus the id for an existing one, e.g. deviceId "42" with id 7 gives "427".
        if (TextUtils.isEmpty(meetingInfo.cid)) {
            if (meetingInfo.id == 0) {
                meetingInfo.cid = new StringBuilder(String.valueOf(deviceId)).append(System.currentTimeMillis() / 1000)
                        .toString();
            } else {
                meetingInfo.cid = new StringBuilder(String.valueOf(deviceId)).append(meetingInfo.id).toString();
            }
        }

        meetingInfo.type = 20008;
        // Cuts money to whole hundreds: 1250 becomes 1200. A negative value such as -150 becomes
        // -100 and is then raised to 0.
        meetingInfo.money = meetingInfo.money / 100 * 100; // 最小单位是元
        if (meetingInfo.money < 0) {
            meetingInfo.money = 0;
        }
        if (meetingInfo.content == null) {
            meetingInfo.content = new ArrayList<>();
        }
        if (meetingInfo.lightspots == null) {
            meetingInfo.lightspots = new ArrayList<>();
        }
        // Four nulls are added and the list is cut back to four. One logo thus becomes [logo,
        // null, null, null]; an empty list gets exactly four nulls and needs no cut.
        if (meetingInfo.bannerLogos.size() < 4) {
            meetingInfo.bannerLogos.add(null);
            meetingInfo.bannerLogos.add(null);
            meetingInfo.bannerLogos.add(null);
            meetingInfo.bannerLogos.add(null);
            if (meetingInfo.bannerLogos.size() > 4) {
                List<String> newLogos = new ArrayList<>();
                newLogos.addAll(meetingInfo.bannerLogos.subList(0, 4));
                meetingInfo.bannerLogos = newLogos;
            }
        }
        if (meetingInfo.meetDates == null) {
            meetingInfo.meetDates = new ArrayList<>();
        }
        // The date row and any later submit start from the stored datetype and dates.
        dateType = meetingInfo.datetype;
        selectedDates = TrystTimeActivity.weekdaysOf(meetingInfo, true);
    }

    // 是否是已经存在的动态
    private boolean isExistingMeeting = false;

    private DynamicInfo getIntentInfo() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return null;
        }

        // The object is copied through Gson, so edits change a new instance and not the one
        // returned by getSerializableExtra.
        DynamicInfo info = (DynamicInfo) intent.getSerializableExtra("MEETING_BEAN");
        if (info != null) {
            String s = GsonUtils.toJson(info);
            info = GsonUtils.fromJson(s, DynamicInfo.class);
        }
        return info;
    }

    // 结束当前画面，(1)是否需要保存，(2)删条目
    private void confirmExit() {
        // A non-empty form asks whether to save; that dialog's listener keeps saveOnPause true and
        // finishes, so onPause saves the draft. An empty form with a cid deletes the stored entry
        // under that cid and finishes. An empty form without a cid stays open.
        if (!DynamicQueue.isEmptyDraft(meetingInfo)) {
            // 如果不为空，提示存不存
            MyDialog.showConfirmDialog(this, "是否保存信息?", "取消", "保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveOnPause = true;
                    finish();
                }
            });
        } else {
            // 如果是空的，看是不是老东西
            if (meetingInfo != null && !StringUtils.isEmpty(meetingInfo.cid)) {
                // 有老的，没新的，删老的
                DynamicQueue.getInstance(context).getSaveQueue().remove(meetingInfo.cid, this);
                finish();
            }
        }
    }


    private DynamicInfo createDynamicInfo() {
        return new DynamicInfo();
    }

    // 拖动列表控制移动区域
    public DragSortController createDragController(DragSortListView dslv) {

        // Drags start from the view with id drag_anchor, and click removal targets the view with
        // id root; both sorting and removal are turned on.
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_anchor);
        controller.setClickRemoveId(R.id.root);
        controller.setRemoveEnabled(true);
        controller.setSortEnabled(true);
        controller.setDragInitMode(0);
        controller.setRemoveMode(0);
        return controller;
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_meeting_publish);
        infoMethod = new InfoMethod();
        meetingInfo = getIntentInfo();
        if (meetingInfo != null && meetingInfo.id > 0) {
            isExistingMeeting = true;
        }
        loadMeetingInfo();
    }

    @Override
    protected void initView() {
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.btn_photo).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_create).setOnClickListener(this);

        findViewById(R.id.imageLayout1).setOnClickListener(this);
        findViewById(R.id.imageLayout2).setOnClickListener(this);
        findViewById(R.id.imageLayout3).setOnClickListener(this);
        findViewById(R.id.imageLayout4).setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.date_text);
        dateText.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("发布技能");
        findViewById(R.id.submit_btn).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.submit_btn)).setText(getString(R.string.submit_developer));

        bannerImages[0] = (SimpleDraweeView) findViewById(R.id.imageView1);
        bannerImages[1] = (SimpleDraweeView) findViewById(R.id.imageView2);
        bannerImages[2] = (SimpleDraweeView) findViewById(R.id.imageView3);
        bannerImages[3] = (SimpleDraweeView) findViewById(R.id.imageView4);

        categoryText = (TextView) findViewById(R.id.category_text);
        categoryText.setOnClickListener(this);
        addressTypeText = (TextView) findViewById(R.id.address_type_text);
        addressTypeText.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.subject_tv);
        titleText.setOnClickListener(this);
        lightspotsListView = (ListView) findViewById(R.id.lightspots_list);
        lightspotsAdapter = new LightspotsAdapter(this, meetingInfo.lightspots);
        lightspotsListView.setAdapter(lightspotsAdapter);
        lightspotsListView.setOnItemClickListener(this);

        contentListView = (DragSortListView) findViewById(R.id.content_list);
        dragController = createDragController(contentListView);

        // (2)拖动列表
        contentAdapter = new PublishAdapter(getApplicationContext(), meetingInfo.content);
        contentListView.setFloatViewManager(dragController);
        contentListView.setOnTouchListener(dragController);
        contentListView.setOnItemClickListener(this);
        contentListView.setAdapter(contentAdapter);
        contentListView.setDropListener(dropListener);
        contentListView.setRemoveListener(removeListener);

        TextView preview = (TextView) findViewById(R.id.closeTV);
        preview.setVisibility(View.VISIBLE);

        preview.setText("发布预览");
        preview.setTextColor(getResources().getColor(R.color.deepred));

        addressText = (TextView) findViewById(R.id.address_text);
        addressText.setOnClickListener(this);
        addressRow = findViewById(R.id.address_lay);
        addressRow.setOnClickListener(this);
        
        personCountEdit = (EditText) findViewById(R.id.person_count_edit);
        personCountEdit.addTextChangedListener(personCountWatcher);
        moneyEdit = (EditText) findViewById(R.id.money_edit);
        moneyEdit.addTextChangedListener(moneyWatcher);
        

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        focusTarget = findViewById(R.id.focus_target);
        
        // Pairs the outer scroll view with the content list; attach() is called each time content
        // rows are added.
        this.scrollController = new FullScrollController(this.scrollView, this.contentListView);
    }

    @Override
    protected void initListener() {
        // Fills the views first. The server request that follows overwrites fields later, when its
        // reply arrives.
        refreshViews();
        checkProfileComplete();
        refreshIfExisting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case writes the result into meetingInfo and redraws its view. For most requests a
        // result other than OK returns early and skips both the draft save and the super call. not
        // decides whether the draft is saved at the end: it is false only after 10004 (this screen
        // is closing) and 8888 (a crop is still pending).
        requestFocusTarget();

        boolean not = true;

        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK && data != null) {
                    String name = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(name)) {
                        meetingInfo.address = name;
                    }
                    showAddress();
                    
                    // The array holds latitude at index 0 and longitude at index 1; any other
                    // length leaves the coordinates unchanged.
                    double[] latlng = data.getDoubleArrayExtra("lat");
                    if (latlng != null && latlng.length == 2) {
                        meetingInfo.lat = latlng[0];
                        meetingInfo.lng = latlng[1];
                    }
                } else {
                    return;
                }
                break;
            case 11:
                if (resultCode == RESULT_OK && data.getExtras() != null) {
                    String str = data.getExtras().getString("content", "");

                    // A typed address keeps the old coordinates only when one address contains the
                    // other, e.g. "Main St 5" changed to "Main St". Any other change, or an empty
                    // old or new address, clears lat, lng and distance.
                    if (StringUtils.isEmpty(meetingInfo.address) 
                            || StringUtils.isEmpty(str)
                            || !(meetingInfo.address.contains(str) || str.contains(meetingInfo.address))) {
                        meetingInfo.lat = 0;
                        meetingInfo.lng = 0;
                        meetingInfo.distance = "";
                    }

                    meetingInfo.address = str;
                    showAddress();
                } else {
                    return;
                }
                break;
            case 10002:
                if (resultCode == RESULT_OK) {
                    String str = data.getExtras().getString("content", "");
                    meetingInfo.title = str;
                    showTitle();
                } else {
                    return;
                }
                break;
            case 10003:
                if (resultCode == RESULT_OK) {
                    String str = data.getExtras().getString("content", "");
                    
                    // A valid index edits that lightspot, and empty text deletes it. Otherwise the
                    // text goes into a trailing empty entry if there is one, or is appended: ["a",
                    // ""] becomes ["a", text].
                    if (lightspotIndex >= 0 && lightspotIndex < meetingInfo.lightspots.size()) {
                        if (TextUtils.isEmpty(str)) {
                            meetingInfo.lightspots.remove(lightspotIndex);
                        } else {
                            meetingInfo.lightspots.set(lightspotIndex, str);
                        }
                    } else {
                        // (2) 添加
                        if (meetingInfo.lightspots.size() > 0 
                                && TextUtils.isEmpty(meetingInfo.lightspots.get(meetingInfo.lightspots.size()-1))) {
                            // 位置写到最后一条空的地方
                            meetingInfo.lightspots.set(meetingInfo.lightspots.size()-1, str);
                        } else {
                            meetingInfo.lightspots.add(str);
                        }
                        
                    }
                    refreshLightspots();
                } else {
                    return;
                }
                break;
            case 10004:
                // 发布完成
                if (resultCode == RESULT_OK) {
                    finish();
                    not = false;
                } else {
                    return;
                }
                break;
            case 8888:
                // 拍照完成，裁剪
                if (resultCode == RESULT_OK) {
                    try {
                        // Crops the saved camera image; the cropped result returns as 8889. The
                        // draft isn't saved here because nothing has changed yet.
                        if (InfoMethod.getSavedCameraUri((Context) this) != null) {
                            infoMethod.cropImage(InfoMethod.getSavedCameraUri((Context) this),
                                    MeetingPublishActivity.this, 8889, 0.65f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    not = false;
                } else {
                    return;
                }
                break;
            case 8889:
                if (resultCode == RESULT_OK) {
                    if (infoMethod != null && InfoMethod.getSavedCameraUri((Context) this) != null) {
                        // The banner slot chosen in showImageActionSheet receives the saved camera
                        // URI as a string.
                        meetingInfo.bannerLogos.set(bannerIndex, InfoMethod.getSavedCameraUri((Context) this).toString());
                        showBannerImages();
                    }
                } else {
                    return;
                }
                break;
            case 10035:
                if (resultCode == RESULT_OK && data.getExtras() != null) {
                    // With no row selected, a new text row is appended and the list is scrolled
                    // into view. With a row selected, only that row's text is replaced.
                    if (currentContent == null) {
                        currentContent = new PublishActivity.PublishContentInfo();
                        currentContent.type = PublishActivity.PublishContentInfoType.TEXT.type;
                        currentContent.value = data.getExtras().getString("content", "");
                        meetingInfo.content.add(currentContent);

                        scrollController.attach();
                        refreshContent();
                    } else {
                        currentContent.value = data.getExtras().getString("content", "");
                        refreshContent();
                    }
                } else {
                    return;
                }
                break;
            case 9997:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        ArrayList<String> resultList = data
                                .getStringArrayListExtra("uris");
                        if (resultList != null && resultList.size() > 0) {
                            for (int nResult = 0; nResult < resultList.size(); ++nResult) {
                                try {
                                    String photoUrl = resultList.get(nResult);
                                    if (StringUtils.isEmpty(photoUrl)) {
                                        // An empty entry ends the scan. The first local path, one
                                        // starting with /storage/, /system, /mnt or file:/, fills
                                        // the banner slot and ends it too. A non-local path ends
                                        // it with a toast when a content row is selected, and is
                                        // skipped otherwise.
                                        break;
                                    }
                                    boolean isLocal = photoUrl.startsWith("/storage/") ||
                                            photoUrl.startsWith("/system") ||
                                            photoUrl.startsWith("/mnt") ||
                                            photoUrl.startsWith("file:/");
                                    if (isLocal) {
                                        meetingInfo.bannerLogos.set(bannerIndex, photoUrl);
                                        showBannerImages();
                                        break;
                                    } else if (currentContent != null){
                                        UIHelper.showToastRes(this,
                                                R.string.f1_post_content_must_local_photo);
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
                break;
            case 9999:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        ArrayList<String> resultList = data
                                .getStringArrayListExtra("uris");
                        if (resultList != null && resultList.size() > 0) {
                            for (int nResult = 0; nResult < resultList.size(); ++nResult) {
                                try {
                                    String photoUrl = resultList.get(nResult);
                                    if (StringUtils.isEmpty(photoUrl)) {
                                        break;
                                    }
                                    boolean isLocal = photoUrl.startsWith("/storage/") ||
                                            photoUrl.startsWith("/system") ||
                                            photoUrl.startsWith("/mnt") ||
                                            photoUrl.startsWith("file:/");
                                    // Non-local paths are skipped, or refused with a toast and a
                                    // stop when a row is being edited.
                                    if (!isLocal) {
                                        if (currentContent != null) {
                                            UIHelper.showToastRes(this,
                                                    R.string.f1_post_content_must_local_photo);
                                            break;
                                        }
                                        continue;
                                    }
                                    
                                    // Without a selected row, each local path is appended as a new
                                    // picture row; currentContent is reset to null each time so
                                    // the loop keeps appending. With a selected row, the first
                                    // local path replaces its picture and the loop stops.
                                    if (currentContent == null) {
                                        currentContent = new PublishActivity.PublishContentInfo();
                                        currentContent.type = PublishActivity.PublishContentInfoType.PIC.type;
                                        currentContent.value = photoUrl;
                                        meetingInfo.content.add(currentContent);
                                        currentContent = null;
                                    } else {
                                        currentContent.value = photoUrl;
                                        contentAdapter.notifyDataSetChanged();
                                        break;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            scrollController.attach();
                            contentAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }

                break;
            case 9998:
                if (resultCode == RESULT_OK) {
                    try {
                        if (infoMethod != null && InfoMethod.getSavedCameraUri((Context) this) != null) {
                            // The saved camera URI becomes a new picture row, or replaces the
                            // selected row's picture.
                            if (currentContent == null) {
                                currentContent = new PublishActivity.PublishContentInfo();
                                currentContent.type = PublishActivity.PublishContentInfoType.PIC.type;
                                currentContent.value = InfoMethod.getSavedCameraUri((Context) this).toString();
                                meetingInfo.content.add(currentContent);

                                scrollController.attach();
                                contentAdapter.notifyDataSetChanged();
                            } else {
                                currentContent.value = InfoMethod.getSavedCameraUri((Context) this).toString();
                                contentAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
                break;
            case 9996:
                if (resultCode == RESULT_OK) {
                    try {
                        if (infoMethod != null && InfoMethod.getSavedCameraUri((Context) this) != null) {
                            meetingInfo.bannerLogos.set(bannerIndex, InfoMethod.getSavedCameraUri((Context) this).toString());
                            showBannerImages();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
                break;
            case 10005:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> taglist = data.getStringArrayListExtra("taglist");
                    // The returned list replaces the categories as it is; a missing extra stores
                    // null, which showCategories shows as empty.
                    meetingInfo.cate = taglist;
                    showCategories();
                } else {
                    not = true;
                }
                break;
            case 10006:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> taglist = data.getStringArrayListExtra("taglist");
                    meetingInfo.address_type = taglist;
                    showAddressTypes();
                } else {
                    not = true;
                }
                break;
            case 10007:
                if (resultCode == RESULT_OK) {
                    dateType = 3;
                    // Any OK date result switches to date type 3 and rebuilds meetDates from the
                    // returned weekday list.
                    selectedDates = data.getIntegerArrayListExtra("extra_datalist");
                    meetingInfo.meetDates = TrystTimeActivity.buildMeetDates(selectedDates);
                    meetingInfo.datetype = dateType;
                    showDateText();
                } else {
                    not = true;
                }
                break;
            default:
                not = true;
                break;
        }

        // 保存草稿
        if (not) {
            saveDraft(this, meetingInfo);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showTitle() {
        titleText.setText(meetingInfo.title);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        requestFocusTarget();

        switch (v.getId()) {
            case R.id.category_text:
                NavigationUtil.startTrystCategoryForResult(this, 10005, meetingInfo.cate);
                break;
            case R.id.address_type_text:
                NavigationUtil.startTrystSneceForResult(this, 10006, meetingInfo.address_type, false);
                break;
            case R.id.subject_tv:
                NavigationUtil.startGroupModifyType6(this, titleText.getText().toString(), 10002);
                break;
            case R.id.address_lay:
                NavigationUtil.startLocationForResult(this, 10,
                            2, false);
                break;
            case R.id.address_text:
                NavigationUtil.startGroupModifyType5(this, meetingInfo.address, 11);
                break;
            case R.id.left_back:
                confirmExit();
                break;

            case R.id.btn_create:
                submitPublish();
                break;
            case R.id.date_text:
                // 选时间
                NavigationUtil.startTrystTimeForResult(this, this.selectedDates, this.dateType, 10007);
                break;
            case R.id.btn_photo:
                // 启动装载图片的条目(空白)
                currentContent = null;
                // Counts rows that the adapter reports as view type 1 and allows at most 30; the
                // dialog gets the rest, e.g. 28 rows allow 2 more.
                int photoCount = 0;
                for (int i =0; i < contentListView.getAdapter().getCount(); i++) {
                  if (contentListView.getAdapter().getItemViewType(i) == 1) {
                      photoCount++; 
                  }
                }
                if (photoCount >= 30) {
                    UIUtils.showToast("最多可以添加30张照片");
                } else {
                    infoMethod.buildPhotoDialog(this, 9998, 30 - photoCount)
                    .show();
                }
                break;
            case R.id.btn_text:
                // 启动装载文本的条目
                int sCount = 0;
                PublishActivity.PublishContentInfo selectedContent = null;
                // Looks for a row of view type 2 with an empty value to reuse. selectedContent is
                // cleared after each row that doesn't match, so it is non-null after the loop only
                // when such a row was found.
                for (int i = 0; i < contentListView.getAdapter().getCount(); i++) {
                    if (contentListView.getAdapter().getItemViewType(i) == 2) {
                        sCount += 1;  
                        selectedContent = (PublishActivity.PublishContentInfo) contentListView
                                    .getAdapter().getItem(i);
                        if (selectedContent != null && selectedContent.value == null 
                               || "".equals(selectedContent.value)) {
                            break;
                        }
                    }
                    selectedContent = null;
                }
                
                if (selectedContent != null) {
                    // 有空的文字条目，直接编辑
                    currentContent = selectedContent;
                    NavigationUtil.startGroupModifyType4(this,
                            currentContent.value == null ? "" : currentContent.value.toString());
                } else {
                    // 没有空的文字条目，新增
                    if (contentListView.getAdapter().getCount() < 30 || sCount < 30 ) {
                        currentContent = null;
                        NavigationUtil.startGroupModifyType4(this, "");
                    } else {
                        UIUtils.showToast("最多只能插入30个文字模块");
                    }
                }

                break;
            case R.id.imageLayout1:
                showImageActionSheet(0);
                break;
            case R.id.imageLayout2:
                showImageActionSheet(1);
                break;
            case R.id.imageLayout3:
                showImageActionSheet(2);
                break;
            case R.id.imageLayout4:
                showImageActionSheet(3);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The drag-sort list is checked first. A text row reopens the text editor with its value,
        // and a picture row opens the photo dialog under 9998, which replaces that row's picture.
        // Any other list of type ListViewFillHeight edits a lightspot under 10003.
        if (parent instanceof DragSortListView) {
            currentContent = contentAdapter.getContentInfo(position);
            PublishActivity.PublishContentInfoType type = PublishActivity.PublishContentInfoType.getType(currentContent.type);
            // (1)如果是纯文本，就编辑
            if (PublishActivity.PublishContentInfoType.TEXT == type) {
                NavigationUtil.startGroupModifyType4(this, currentContent.value.toString());
            } else if (PublishActivity.PublishContentInfoType.PIC == type) {
                // (2)如果是图片，就设置
                infoMethod.createPhotoDialog(this, 9998).show();
            }
        } else if (parent instanceof ListViewFillHeight) {
            lightspotIndex = position;
            NavigationUtil.startGroupModifyType7(this, lightspotsAdapter.getLabel(position), 
                    10003);
        }

    }

    boolean saveOnPause = true;

    @Override
    protected void onPause() {
        super.onPause();
        // saveOnPause starts true and is only ever set to true, so every pause attempts a save,
        // and saveDraft skips empty forms.
        if (saveOnPause) {
            try {
                saveDraft((Context) MeetingPublishActivity.this, meetingInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        // Reloads and redraws only when meetingInfo is null; in normal flow initData has already
        // set it.
        super.onResume();

        try {
            if (this.meetingInfo == null) {
                loadMeetingInfo();
                refreshViews();
                LogUtils.d("MeetingPublishActivity", "onResume Load & setData");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestFocusTarget() {
        focusTarget.requestFocus();
    }

    // 从meetingInfo里加载信息显示
    final void refreshViews() {

        showBannerImages();

        // 类别文字
        showCategories();

        showTitle();

        showAddressTypes();

        refreshContent();
        refreshLightspots();
        
        showAddress();
        
        personCountEdit.setText((meetingInfo.pernumber == 0) ? "" : ("" + meetingInfo.pernumber));

        showDateText();
        
        showMoney();
    }
    
    /**
     * The adapter gets the current list again because some paths assign new content objects
     * instead of changing the old ones.
     */
    private void refreshContent() {
        contentAdapter.setData(meetingInfo.content);
        contentAdapter.notifyDataSetChanged();
    }
    
    private void refreshLightspots() {
        lightspotsAdapter.setItems(meetingInfo.lightspots);
        lightspotsAdapter.notifyDataSetChanged();
    }
}
