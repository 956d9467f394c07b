/*
 * Shows the user's saved collection items as a paged list loaded from the server, and either opens
 * an item's detail screen or previews it in a dialog that attaches it to a chat. The launch extras
 * set fromId, which picks the click behaviour, and the chat peer fields. onResume and
 * pull-to-refresh clear the list and request the first page. Scrolling to the end requests the
 * next page. parseResponse appends rows and switches between the list and the empty layout. The
 * offset and hasMore fields are shared by loadData, resetList and the scroll handler, and several
 * methods use the adapter that initListener creates.
 */
package com.sollazo.business.ui.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.adapter.CollectionAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CollectionBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.ui.discover.MeetingPublishActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.tryst.TrystAddTimeActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;
import com.sollazo.business.widget.swipemenulistview.SwipeMenu;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuCreator;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuItem;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the back button click, watches scroll state to request more pages, and receives the
 * pull-to-refresh and pull-to-load callbacks of the list.
 */
public class CollectionListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        XListView.IXListViewListener {
    /**
     * Shown in place of the list when there are no rows; showEmptyView keeps exactly one of the
     * two visible.
     */
    private LinearLayout emptyLayout;
    private Button backButton;
    private TextView titleView;
    /**
     * Holds the most recent preview dialog so dismissDialog can close it; each showPreviewDialog
     * call replaces it.
     */
    public Dialog dialog;
    SwipeMenuListView listView;
    CollectionAdapter adapter;

    /**
     * "FROM_ID_CHAT" makes a row tap open the preview dialog and "FROM_ID_MINE" makes it open the
     * detail screen; with any other value a tap does nothing.
     */
    String fromId = "";
    boolean fromIsPoint = false;
    /**
     * Passed to every ChatController attach call; readIntentExtras sets these to null when the
     * extras are absent, as they are after start().
     */
    String otherUid = "";
    String otherName = "";

    /**
     * 分页参数
     */
    private int offset = 0;
    /**
     * Number of rows asked for per request, sent as "limit".
     */
    private int pageSize = 20;
    /**
     * Copied from the server's hasmore; loadData sends nothing while it is 0 or less, and
     * resetList sets it back to 1.
     */
    private int hasMore = 1;

    public Handler handler = new Handler();

    /**
     * 为列表item创建菜单
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            buildDeleteItem(menu);
        }

        // Builds the only menu item, so the delete action always arrives as index 0 in
        // menuItemClickListener.
        private void buildDeleteItem(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            // set item background
            deleteItem.setBackground(R.color.red);
            // set item width
            deleteItem.setWidth(DeviceInfoUtils.dip2px(context, 75.0F));
            // set item title
            deleteItem.setTitle(R.string.alert_delete);
            // set item title fontsize
            deleteItem.setTitleSize(17);
            // set item title font color
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };
    /**
     * 响应菜单点击事件
     */
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            // Index 0 is the delete item built by menuCreator; any other index is ignored.
            switch (index) {
                case 0:
                    final List<CollectionBean.CollectionData> list = adapter.getData();
                    if (null != list) {
                        CollectionBean.CollectionData item = list.get(position);
                        // The row stays on screen until the server call reports success; only then
                        // is it removed from the list that getData returned.
                        CollectionsController.getInstance().uncollect(CollectionListActivity.this, item, new CollectionsController.CollectionsCallback() {
                            @Override
                            public void onSuccess(String msg) {
                                list.remove(position);
                                // When the last row is gone the empty layout replaces the list
                                // instead of redrawing an empty list.
                                if (list.size() == 0) {
                                    showEmptyView(true);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });

                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count the header views, so they are subtracted to get the data index;
            // with one header, tapped position 1 maps to row 0.
            CollectionBean.CollectionData data = adapter.getData().get(position - listView.getHeaderViewsCount());
            if (data != null) {
                // Rows marked with isdelete equal to 1 ignore taps entirely.
                if (data.isdelete == 1) {
                    return;
                }
            }

            if (TextUtils.equals("FROM_ID_CHAT", fromId)) {
                showPreviewDialog(activity, data);
            } else if (TextUtils.equals("FROM_ID_MINE", fromId)) {
                navigateToItem(activity, data);
            }
        }
    };

    /**
     * Opens the screen with only the source id; the flag and peer extras are absent, so
     * readIntentExtras leaves fromIsPoint false and the peer fields null.
     */
    public static void start(Activity activity, String fromId) {
        Intent i = new Intent(activity, CollectionListActivity.class);
        i.putExtra("CollectionListActivity_fromID", fromId);
        activity.startActivity(i);
    }

    /**
     * Adds the chat peer's uid and name so a chosen item can be attached to that conversation; the
     * caller's requestCode identifies the result.
     */
    public static void startForResult(Activity activity, String fromId, boolean fromPoint, String otherUid, String otherName, int requestCode) {
        Intent i = new Intent(activity, CollectionListActivity.class);
        i.putExtra("CollectionListActivity_fromID", fromId);
        i.putExtra("CollectionListActivity_FROM_IS_POINT", fromPoint);
        i.putExtra("CollectionListActivity_FROM_OTHER_UID", otherUid);
        i.putExtra("CollectionListActivity_FROM_OTHER_NAME", otherName);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Sends one page request unless the server already said there is nothing more. The token and
     * uid come from the base activity's channelId and deviceId, and the response is handed to
     * parseResponse before any progress dialog is dismissed.
     */
    private void loadData(final boolean showProgress) {
        if (hasMore <= 0) {
            return;
        }

        if (showProgress) {
            // Only the resume path passes true; a pull-to-refresh already shows its own indicator.
            showProgressDialog();
        }
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.collectionListUrl;
        HashMap<String, Object> requestDataMap = new HashMap<String, Object>();
        requestDataMap.put("apptoken", channelId);
        requestDataMap.put("uid", deviceId);
        // skip and limit page through the list. pageSize is the page length; offset is the number
        // of rows already loaded.
        requestDataMap.put("skip", offset);
        requestDataMap.put("limit", pageSize);
        requestDataMap.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = requestDataMap;

        requestData(requestVo, new BaseActivity.DataCallback<String>() {
            @Override
            public void onResult(String response, boolean cancel) {
                parseResponse(response);

                if (showProgress) {
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * true shows the empty layout and hides the list; false does the reverse.
     */
    private void showEmptyView(boolean b) {
        if (b) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // The extras overwrite the field defaults, so a missing string extra turns an empty string
        // into null.
        if (intent != null) {
            fromId = intent.getStringExtra("CollectionListActivity_fromID");
            fromIsPoint = intent.getBooleanExtra("CollectionListActivity_FROM_IS_POINT", false);
            otherUid = intent.getStringExtra("CollectionListActivity_FROM_OTHER_UID");
            otherName = intent.getStringExtra("CollectionListActivity_FROM_OTHER_NAME");
        }
    }

    /**
     * Must run before asking for the first page again: without it skip would keep the old offset
     * and a hasMore of 0 would block the request.
     */
    private void resetList() {
        adapter.clearData();
        hasMore = 1;
        offset = 0;
    }

    /**
     * Sets the layout and reads the launch extras.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_collection_list);
        readIntentExtras();
    }

    /**
     * Chooses a layout by data.type: "20001" and "20005" share the dynamic layout, "20002" uses
     * the activity layout and "20008" the appointment layout; any other type returns without a
     * dialog. The action view attaches the item to the chat and then finishes this screen, while
     * the cancel view only closes the dialog.
     */
    public void showPreviewDialog(Context context, CollectionBean.CollectionData data) {
        View preview;
        if (TextUtils.equals("20001", data.type) || TextUtils.equals("20005", data.type)) {
            preview = LayoutInflater.from(context).inflate(R.layout.layout_preview_dynamic, null);
            TextView titleView = (TextView) preview.findViewById(R.id.collect_title_view);
            final ImageView imageView = (ImageView) preview.findViewById(R.id.collect_image_view);
            TextView messageView = (TextView) preview.findViewById(R.id.collect_address_view);
            TextView actionView = (TextView) preview.findViewById(R.id.collect_action_view);

            if (data != null && data.content != null) {
                StringBuilder sb = new StringBuilder();
                if (InfoMethod.isValidString(data.content.title)) {
                    sb.append(data.content.title);
                }
                // The bracketed tag is placed before the title and coloured alone: the span runs
                // from 0 to the tag's length, so a title "Hi" gives the tag's four characters
                // coloured and "Hi" left plain.
                String dynamicDesString = "[动态]";
                SpannableStringBuilder dynamicDesSpanBuilder = new SpannableStringBuilder(dynamicDesString + sb.toString());
                int colorDynamic = getResources().getColor(R.color.collection_dynamic_bg);
                dynamicDesSpanBuilder.setSpan(new ForegroundColorSpan(colorDynamic), 0, dynamicDesString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(dynamicDesSpanBuilder);

                // An empty image URL hides the image view; otherwise the view is shown and the
                // image is loaded through the Fresco helper.
                if (TextUtils.isEmpty(data.content.image)) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    FrescoImageHelper.getImage(data.content.image, imageView);
                }

                if (InfoMethod.isValidString(data.content.message)) {
                    messageView.setText(data.content.message);
                } else {
                    messageView.setText("");
                }

                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "20001" items go through attachDynamicCollectionResult and "20005" items
                        // through attachOtherDynamicCollectionResult.
                        if (TextUtils.equals("20001", data.type)) {
                            if (fromIsPoint) {
                                ChatController.getInstance().attachDynamicCollectionResult(activity, otherUid, otherName, data);
                            } else {
                                ChatController.getInstance().attachDynamicCollectionResult(activity, otherUid, otherName, data);
                            }
                        } else if (TextUtils.equals("20005", data.type)) {
                            if (fromIsPoint) {
                                ChatController.getInstance().attachOtherDynamicCollectionResult(activity, otherUid, otherName, data);
                            } else {
                                ChatController.getInstance().attachOtherDynamicCollectionResult(activity, otherUid, otherName, data);
                            }
                        }
                        // The dialog is dismissed before finish so it is not left attached to a
                        // finishing activity.
                        dismissDialog();
                        finish();
                    }
                });
            } else {
                // Without content no listener is set on the action view, so tapping it does
                // nothing.
                imageView.setVisibility(View.GONE);
                titleView.setText("");
                messageView.setText("");
            }
        } else if (TextUtils.equals("20002", data.type)) {
            preview = LayoutInflater.from(context).inflate(R.layout.layout_preview_activity, null);
            TextView titleView = (TextView) preview.findViewById(R.id.collect_title_view);
            final ImageView imageView = (ImageView) preview.findViewById(R.id.collect_image_view);
            TextView timeTextView = (TextView) preview.findViewById(R.id.collect_time_view);
            TextView addressView = (TextView) preview.findViewById(R.id.collect_address_view);
            TextView actionView = (TextView) preview.findViewById(R.id.collect_action_view);

            if (data != null && data.content != null) {
                StringBuilder sb = new StringBuilder();
                if (InfoMethod.isValidString(data.content.title)) {
                    sb.append(data.content.title);
                }

                String activityDesString = "[活动]";
                SpannableStringBuilder activityDesSpanBuilder = new SpannableStringBuilder(activityDesString + sb.toString());
                int color = getResources().getColor(R.color.collection_activity_bg);
                activityDesSpanBuilder.setSpan(new ForegroundColorSpan(color), 0, activityDesString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(activityDesSpanBuilder);

                // The image view's visibility is left as the layout defines it; only a non-empty
                // URL loads an image.
                if (!TextUtils.isEmpty(data.content.image)) {
                    FrescoImageHelper.getImage(data.content.image, imageView);
                }

                StringBuilder timeSb = new StringBuilder();
                if (InfoMethod.isValidString(data.content.begintime)) {
                    try {
                        // The stored number is divided by 10 and the quotient used as epoch
                        // milliseconds; for example 15000000000000 becomes 1500000000000.
                        long beginTimeLong = StringUtils.toLong(data.content.begintime);
                        Date beginDate = new Date(beginTimeLong / 10l);
                        // The start is shown in the controller's day format; a parse or format
                        // failure is printed and leaves the start out.
                        String beginDay = CollectionsController.getInstance().getDayFormat().format(beginDate);
                        if (InfoMethod.isValidString(beginDay)) {
                            timeSb.append(beginDay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (InfoMethod.isValidString(data.content.endtime)) {
                    try {
                        long endTimeLong = StringUtils.toLong(data.content.endtime);
                        Date endDate = new Date(endTimeLong / 10l);
                        String endMonth = CollectionsController.getInstance().getMonthFormat().format(endDate);
                        if (InfoMethod.isValidString(endMonth)) {
                            // The end, in month format, is joined with "-" after a start, or
                            // stands alone when no start was written.
                            if (timeSb.length() > 0) {
                                timeSb.append("-" + endMonth);
                            } else {
                                timeSb.append(endMonth);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both parts are passed as the argument of the str_light_time string; when both
                // times are missing the argument is empty.
                timeTextView.setText(getResources().getString(R.string.str_light_time, timeSb.toString()));

                StringBuilder addressSb = new StringBuilder();
                if (InfoMethod.isValidString(data.content.address)) {
                    addressSb.append(data.content.address);
                }
                addressView.setText(getResources().getString(R.string.str_light_place, addressSb.toString()));

                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fromIsPoint) {
                            ChatController.getInstance().attachActivityCollectionResult(activity, otherUid, otherName, data);
                        } else {
                            ChatController.getInstance().attachActivityCollectionResult(activity, otherUid, otherName, data);
                        }
                        dismissDialog();
                        finish();
                    }
                });
            } else {
                titleView.setText("");
                timeTextView.setText("");
                addressView.setText("");
            }

        } else if (TextUtils.equals("20008", data.type)) {
            preview = LayoutInflater.from(context).inflate(R.layout.layout_preview_appointment, null);
            TextView titleView = (TextView) preview.findViewById(R.id.collect_title_view);
            final ImageView imageView = (ImageView) preview.findViewById(R.id.collect_image_view);
            TextView timeTextView = (TextView) preview.findViewById(R.id.collect_time_view);
            TextView addressView = (TextView) preview.findViewById(R.id.collect_address_view);
            TextView actionView = (TextView) preview.findViewById(R.id.collect_action_view);

            if (data != null && data.content != null) {
                StringBuilder sb = new StringBuilder();
                if (InfoMethod.isValidString(data.content.title)) {
                    sb.append(data.content.title);
                }

                String activityDesString = "[技能]";
                SpannableStringBuilder activityDesSpanBuilder = new SpannableStringBuilder(activityDesString + sb.toString());
                int color = getResources().getColor(R.color.collection_appointment_bg);
                activityDesSpanBuilder.setSpan(new ForegroundColorSpan(color), 0, activityDesString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(activityDesSpanBuilder);

                if (!TextUtils.isEmpty(data.content.image)) {
                    FrescoImageHelper.getImage(data.content.image, imageView);
                }

                StringBuilder timeSb = new StringBuilder();
                Date beginDate = null;
                Date endDate = null;
                Calendar calendar = Calendar.getInstance();
                // Both times are needed; if either is missing this block is skipped, and only the
                // meeting-date text below can fill the time.
                if (InfoMethod.isValidString(data.content.begintime) && InfoMethod.isValidString(data.content.endtime)) {
                    try {
                        long beginTimeLong = StringUtils.toLong(data.content.begintime);
                        long endTimeLong = StringUtils.toLong(data.content.endtime);
                        beginDate = new Date(beginTimeLong / 10l);
                        endDate = new Date(endTimeLong / 10l);

                        // Only the day of the year is compared, not the year.
                        calendar.setTime(beginDate);
                        int beginDay = calendar.get(Calendar.DAY_OF_YEAR);
                        calendar.setTime(endDate);
                        int endDay = calendar.get(Calendar.DAY_OF_YEAR);


                        // On the same day the start is shown in time format and the end in month
                        // format; on different days both use the date format. Both cases are
                        // joined with " - ".
                        if (beginDay - endDay == 0) {
                            timeSb.append(CollectionsController.getInstance().getTimeFormat().format(beginDate));
                            String endMonth = CollectionsController.getInstance().getMonthFormat().format(endDate);
                            // If the start formatted to an empty string, the end is written alone
                            // with no separator.
                            if (timeSb.length() <= 0) {
                                timeSb.append(endMonth);
                            } else {
                                timeSb.append(" - " + endMonth);
                            }
                        } else {
                            timeSb.append(CollectionsController.getInstance().getDateFormat().format(beginDate));
                            String endMonth = CollectionsController.getInstance().getDateFormat().format(endDate);
                            if (timeSb.length() <= 0) {
                                timeSb.append(endMonth);
                            } else {
                                timeSb.append(" - " + endMonth);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Text built from meetDates and datetype replaces the begin/end text whenever it
                // is non-empty; if it throws, the begin/end text stays.
                try {
                    String meetingDateRangeText = MeetingPublishActivity.formatDateRange(TrystAddTimeActivity.buildPeriods(data.content.meetDates,
                            data.content.datetype), data.content.datetype, false);
                    if (!TextUtils.isEmpty(meetingDateRangeText)) {
                        timeSb = new StringBuilder();
                        timeSb.append(meetingDateRangeText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeTextView.setText(getResources().getString(R.string.str_light_time, timeSb.toString()));

                StringBuilder addressSb = new StringBuilder();
                if (InfoMethod.isValidString(data.content.address)) {
                    addressSb.append(data.content.address);
                }
                addressView.setText(getResources().getString(R.string.str_light_place, addressSb.toString()));

                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fromIsPoint) {
                            ChatController.getInstance().attachAppointmentCollectionResult(activity, otherUid, otherName, data);
                        } else {
                            ChatController.getInstance().attachAppointmentCollectionResult(activity, otherUid, otherName, data);
                        }
                        dismissDialog();
                        finish();
                    }
                });
            } else {
                titleView.setText("");
                timeTextView.setText("");
                addressView.setText("");
            }

        } else {
            return;
        }

        // The cancel view is looked up in whichever layout was inflated, so each of the three
        // preview layouts must contain collect_cancel_view.
        TextView cancelView = (TextView) preview.findViewById(R.id.collect_cancel_view);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });


        // The full-screen style is narrowed to the screen width less the margin on both sides;
        // with a 1080 px screen and a 40 px margin the dialog is 1000 px wide and centred.
        dialog = new Dialog(context, R.style.demai_dialog_no_title_full_screen);
        dialog.setContentView(preview);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.common_dialog_margin);
        lp.width = screenWidth - 2 * horizontalMargin;
        lp.gravity = Gravity.CENTER;
        // The changed attributes are handed back to the dialog so the new width and gravity take
        // effect before it is shown.
        dialog.onWindowAttributesChanged(lp);
        dialog.show();
    }

    /**
     * A response counts as failed when it is empty or does not contain the literal text
     * "success":1; this is checked on the raw string before any JSON parsing.
     */
    public void parseResponse(String response) {

        if (TextUtils.isEmpty(response) || !response.contains("\"success\":1")) {
            // After a failure, rows already on screen are kept; the empty layout appears only if
            // none are loaded.
            List<CollectionBean.CollectionData> list = adapter.getData();
            if (list != null && list.size() > 0) {
                showEmptyView(false);
            } else {
                showEmptyView(true);
            }
            return;
        }

        CollectionBean result = GsonUtils.fromJson(response, CollectionBean.class);
        if (result != null && result.data != null && result.data.size() > 0) {

            // New rows are appended to those already loaded, and hasMore is updated only when the
            // page has rows.
            adapter.addData(result.data);
            hasMore = result.hasmore;

            showEmptyView(false);
        } else {

            // A successful page with no rows leaves hasMore unchanged, so reaching the end of the
            // list again will send another request.
            List<CollectionBean.CollectionData> list = adapter.getData();
            if (list != null && list.size() > 0) {
                showEmptyView(false);
            } else {
                showEmptyView(true);
            }
        }

    }

    /**
     * Binds the title bar and list. Pull refresh and pull load are enabled with this activity as
     * the listener, and the empty layout stays hidden until the first response decides.
     */
    @Override
    protected void initView() {
        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_content);
        titleView.setText(getResources().getString(R.string.str_collect_list));

        listView = (SwipeMenuListView) findViewById(R.id.listview);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        listView.setFooterDividersEnabled(false);
    }

    /**
     * Opens the detail screen that matches data.type, using from_id parsed as an Integer. A
     * non-numeric from_id throws NumberFormatException, which is caught and printed, so nothing
     * opens; an unknown type also opens nothing.
     */
    public void navigateToItem(Context context, CollectionBean.CollectionData data) {
        if (TextUtils.equals("20001", data.type)) {
            try {
                NavigationUtil.startDynamicDetailById(CollectionListActivity.this, Integer.valueOf(data.from_id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("20002", data.type)) {
            try {
                NavigationUtil.startHuoDongDetailById(CollectionListActivity.this, Integer.valueOf(data.from_id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("20008", data.type)) {
            try {
                NavigationUtil.startTrystDetailById(CollectionListActivity.this, Integer.valueOf(data.from_id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("20005", data.type)) {
            try {
                NavigationUtil.startFeedLinkDetailById(CollectionListActivity.this, Integer.valueOf(data.from_id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires the scroll, swipe-menu and item-click listeners and creates the adapter with an empty
     * list; the adapter exists only after this runs.
     */
    @Override
    protected void initListener() {
        listView.setOnScrollListener(this);
        // set SwipeListener
        listView.setMenuCreator(menuCreator);
        // set OnMenuItemClickListener
        listView.setOnMenuItemClickListener(menuItemClickListener);
        listView.setOnItemClickListener(itemClickListener);


        ArrayList<CollectionBean.CollectionData> list = new ArrayList<>();
        adapter = new CollectionAdapter(this, list);
        listView.setAdapter(adapter);
    }

    /**
     * Stops both list indicators right away and saves the refresh time under its preference key;
     * then clears the list and reloads the first page without a progress dialog.
     */
    @Override
    public void onRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        String timePref = "MessageMyAttentionsFrushTime";
        listView.setFreshTime(this, timePref);

        resetList();
        loadData(false);
    }

    /**
     * Loading further pages is driven by onScrollStateChanged instead.
     */
    @Override
    public void onLoadMore() {

    }


    /**
     * Does nothing when no preview has been built yet.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Every resume, including a return from a detail screen, clears the rows and reloads the first
     * page with a progress dialog, so the list reflects items removed elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resetList();
        loadData(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checks for the end of the list only when scrolling stops, not on every scroll frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            List<CollectionBean.CollectionData> list = adapter.getData();
            if (list != null && list.size() > 0) {
                int size = list.size();
                int headerCount = listView.getHeaderViewsCount();
                int footerCount = listView.getFooterViewsCount();

                // The last adapter position counts headers and footers; with one header, 20 rows
                // and one footer the end is position 21. Once hasMore reaches 0, loadData ignores
                // these calls.
                if (listView.getLastVisiblePosition() == headerCount + size + footerCount - 1) {
                    // The offset is set to the number of rows already loaded before the request,
                    // so the next request asks for the rows after them, e.g. 0 -> 20.
                    offset = size;
                    loadData(true);
                }
            }
        }
    }
}
