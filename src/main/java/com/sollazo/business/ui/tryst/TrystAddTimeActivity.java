/*
 * Screen for building a list of time entries in one of three modes: single start and end dates
 * held as two-slot Calendar arrays, or Period objects for fixed periods and for weekly periods
 * with weekdays. The activity owns the state the listener classes read and write: dateType, the
 * adapter's item list, the tab and weekday views, and a click timestamp. initListener reads the
 * starting mode and list from the launching intent and replays tab clicks to set up the views. The
 * confirm button is turned on only by updateConfirmEnabled, which runs after each adapter refresh.
 */
package com.sollazo.business.ui.tryst;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.tryst.TrystCalendarActivity.Period;
import com.sollazo.business.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class TrystAddTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent keys used both to read the incoming mode and list and to return them on confirm.
     */
    public final static String EXTRA_DATATYPE = "extra_datetype";
    public final static String EXTRA_DATALIST = "extra_datalist";
    /**
     * Mode values; the top bar listener switches on the same numbers written as literals.
     */
    public final static int DATETYPE_NORMAL = 1;
    public final static int DATETYPE_PERIOD = 2;
    public final static int DATETYPE_WEEKPERIOD = 3;
    /**
     * Current mode; ModeTabClickListener changes it, and list loading, drawing, adding and
     * confirming branch on it.
     */
    public int dateType = DATETYPE_NORMAL;
    TextView everydaySelector;
    TextView weekdaySelector;
    TextView weekendSelector;
    /**
     * Filled Monday to Sunday in initView, so index i stands for day number i + 1 wherever the
     * selection is read.
     */
    ArrayList<View> weekdayViews = new ArrayList<View>();
    private View mondayView;
    private View tuesdayView;
    private View wednesdayView;
    private View thursdayView;
    private View fridayView;
    private View saturdayView;
    private View sundayView;
    RelativeLayout dailyTab;
    RelativeLayout weeklyTab;
    RelativeLayout periodTab;
    ListView listView;
    /**
     * Created at field initialisation with this activity, like the listeners below; each listener
     * reaches the screen's state through that reference.
     */
    TrystTimeAdapter adapter = new TrystTimeAdapter(this);
    View footerView;
    View addButton;
    View.OnClickListener clickListener = new TopBarClickListener(this);
    View.OnClickListener modeClickListener = new ModeTabClickListener(this);
    View.OnClickListener weekQuickSelectListener = new WeekQuickSelectListener(this);
    View.OnClickListener weekdayClickListener = new WeekdayToggleListener(this);
    View.OnClickListener customItemClickListener = new CustomItemClickListener(this);

    /**
     * Converts pairs of second-based timestamps into list items for the given mode and returns
     * them sorted by start. Lists with fewer than two numbers are skipped. Each pair is multiplied
     * by 1000 and put in min-max order, so [1700, 1600] becomes a span from 1600000 to 1700000 ms.
     */
    public static ArrayList<Object> buildPeriods(ArrayList<ArrayList<Long>> dateList, int dateType) {
        ArrayList<Object> result = new ArrayList<Object>();
        if (dateList == null || dateList.size() == 0) {
            return result;
        }

        // 先去重一次
        ArrayList<ArrayList<Long>> copyDatas = new ArrayList<ArrayList<Long>>();
        // Drops repeated pairs by ArrayList equality, element by element, and writes the reduced
        // list back into the caller's dateList.
        for (ArrayList<Long> item : dateList) {
            if (!copyDatas.contains(item)) {
                copyDatas.add(item);
            }
        }
        dateList.clear();
        dateList.addAll(copyDatas);

        switch (dateType) {
            case DATETYPE_PERIOD:
                for (int i = 0; i < dateList.size(); i++) {
                    ArrayList<Long> numList = dateList.get(i);
                    if (numList == null || numList.size() < 2) {
                        continue;
                    }

                    long start = numList.get(0) * 1000;
                    long end = numList.get(1) * 1000;
                    long min = Math.min(start, end);
                    long max = Math.max(start, end);
                    Period period = new Period(min, max);

                    // Relies on Period's equals to skip a span that is already present.
                    if (!result.contains(period)) {
                        result.add(period);
                    }
                }
                break;
            case DATETYPE_WEEKPERIOD:
                for (int i = 0; i < dateList.size(); i++) {
                    ArrayList<Long> numList = dateList.get(i);
                    if (numList == null || numList.size() < 2) {
                        continue;
                    }

                    long start = numList.get(0) * 1000;
                    long end = numList.get(1) * 1000;
                    long min = Math.min(start, end);
                    long max = Math.max(start, end);
                    Period period = new Period(min, max);
                    // The weekday is taken from the start. Equal spans on different days merge
                    // into one Period that carries each day number.
                    int weekday = TimeUtil.getWeekday(new Date(min));

                    if (!result.contains(period)) {
                        // 没有的话就直接添加
                        result.add(period);
                        period.weekdaylist = new ArrayList<Integer>();
                        period.weekdaylist.add(weekday);
                    } else {

                        // 有的话就合并该weekday
                        Period added = (Period) result.get(result.indexOf(period));
                        if (added.weekdaylist == null) {
                            added.weekdaylist = new ArrayList<Integer>();
                        }
                        if (!added.weekdaylist.contains(weekday)) {
                            // A smaller day goes to the front and any other day to the end, so [3]
                            // plus 1 gives [1, 3]. formatWeekdays reads days in fixed order, so
                            // the stored order does not change the label.
                            if (added.weekdaylist.size() > 0 && weekday < added.weekdaylist.get(0)) {
                                added.weekdaylist.add(0, weekday);
                            } else {
                                added.weekdaylist.add(weekday);
                            }
                        }
                    }
                }
                break;
            default:
                for (int i = 0; i < dateList.size(); i++) {
                    ArrayList<Long> numList = dateList.get(i);
                    if (numList == null || numList.size() < 2) {
                        continue;
                    }

                    long start = numList.get(0) * 1000;
                    long end = numList.get(1) * 1000;
                    long min = Math.min(start, end);
                    long max = Math.max(start, end);

                    // Single-date mode keeps each pair that passed the size check, in a new array
                    // each; repeated pairs were already removed above.
                    Calendar[] item = new Calendar[2];
                    item[0] = Calendar.getInstance();
                    item[0].setTimeInMillis(min);
                    item[1] = Calendar.getInstance();
                    item[1].setTimeInMillis(max);
                    result.add(item);
                }
                break;
        }

        sortByMeetTime(result);

        return result;
    }

    /**
     * Builds the weekday label by testing day numbers 1 to 7 in turn and appending one fixed
     * character for each number present. The output is therefore in ascending order whatever the
     * list order; null or empty gives an empty string.
     */
    public static String formatWeekdays(ArrayList<Integer> weekdaylist) {
        StringBuffer buffer = new StringBuffer();
        if (weekdaylist != null) {
            if (weekdaylist.contains(1)) {
                buffer.append("\u4e00");
            }
            if (weekdaylist.contains(2)) {
                buffer.append("\u4e8c");
            }
            if (weekdaylist.contains(3)) {
                buffer.append("\u4e09");
            }
            if (weekdaylist.contains(4)) {
                buffer.append("\u56db");
            }
            if (weekdaylist.contains(5)) {
                buffer.append("\u4e94");
            }
            if (weekdaylist.contains(6)) {
                buffer.append("\u516d");
            }
            if (weekdaylist.contains(7)) {
                buffer.append("\u65e5");
            }
        }
        return buffer.toString();
    }

    /**
     * Shows or hides the quick-select container and the row of individual days together.
     */
    void setWeekdayPanelVisible(boolean visible) {
        if (visible) {
            weekdayContainer.setVisibility(View.VISIBLE);
            weekdayRow.setVisibility(View.VISIBLE);
        } else {
            weekdayContainer.setVisibility(View.GONE);
            weekdayRow.setVisibility(View.GONE);
        }
    }

    /**
     * 转换时间
     */
    public static Calendar[] toCalendarArray(Object item) {
        // Returns the same instance when item already is a Calendar array, so edits to the result
        // change the list entry. Any other Object array makes the cast throw; the catch then
        // copies up to two elements into a new array, and that copy throws if they are not
        // Calendars. A non-array gives null.
        Calendar[] result = null;
        if (item instanceof Object[]) {
            try {
                result = (Calendar[]) item;
            } catch (Exception e) {
                e.printStackTrace();
                result = new Calendar[2];
                Object[] arr = (Object[]) item;
                if (arr.length >= 2) {
                    result[0] = (Calendar) arr[0];
                    result[1] = (Calendar) arr[1];
                } else if (arr.length >= 1) {
                    result[0] = (Calendar) arr[0];
                }
            }
        }
        return result;
    }

    public static void sortByMeetTime(ArrayList<Object> items) {
        if (items != null) {
            // Sorts in place with SortByMeetTime; Collections.sort is stable, so entries with
            // equal starts keep their order. Null is ignored.
            Collections.sort(items, new SortByMeetTime());
        }
    }

    private RelativeLayout topBar;
    private LinearLayout footerLayout;
    private TextView confirmText;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private RelativeLayout rightLayout;
    private ImageView rightArrow;
    private Button backButton;
    private TextView rightText;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private TextView subtitleText;
    private RelativeLayout weekdayContainer;
    private RelativeLayout weekdayRow;

    /**
     * Sets the layout that bindViews later searches with findViewById.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_try_add_datetime);
    }

    @Override
    protected void initView() {
        bindViews();

        weekdayViews.add(mondayView);
        weekdayViews.add(tuesdayView);
        weekdayViews.add(wednesdayView);
        weekdayViews.add(thursdayView);
        weekdayViews.add(fridayView);
        weekdayViews.add(saturdayView);
        weekdayViews.add(sundayView);

        // 正上方bar
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(clickListener);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("技能日期");
        confirmText.setVisibility(View.VISIBLE);
        confirmText.setText("确定");
        confirmText.setOnClickListener(clickListener);
        // Confirm starts disabled and is turned on only through updateConfirmEnabled; the color
        // state list gives it distinct enabled and disabled looks.
        ColorStateList csl = getResources().getColorStateList(R.drawable.selector_text_trysttime_topbar);
        confirmText.setTextColor(csl);
        confirmText.setEnabled(false);

        // LISTVIEW
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_tryst_add_button, null);
        // The footer holding the add button is added before setAdapter. Its click goes to the same
        // top bar listener as back and confirm.
        listView.addFooterView(footerView);
        addButton = footerView.findViewById(R.id.ll_tryst_add);
        addButton.setOnClickListener(clickListener);

        // 选择方式
        dailyTab.setOnClickListener(modeClickListener);
        weeklyTab.setOnClickListener(modeClickListener);
        periodTab.setOnClickListener(modeClickListener);

        everydaySelector.setOnClickListener(weekQuickSelectListener);
        weekdaySelector.setOnClickListener(weekQuickSelectListener);
        weekendSelector.setOnClickListener(weekQuickSelectListener);

        for (View view : weekdayViews) {
            view.setOnClickListener(weekdayClickListener);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Keeps the first occurrence of each start and end pair and preserves order; Calendar.equals
     * compares the time and the calendar's settings. Every item must be a Calendar array or the
     * cast throws, and arrays whose length is not 2 are never treated as duplicates.
     */
    public ArrayList<Calendar[]> removeDuplicatePeriods(ArrayList<Object> list) {
        ArrayList<Calendar[]> result = new ArrayList<Calendar[]>();
        for (Object o : list) {
            Calendar[] calendar = (Calendar[]) o;
            boolean duplicate = false;
            for (Calendar[] existed : result) {
                if (existed.length == calendar.length
                        && existed.length == 2) {
                    if (existed[0].equals(calendar[0])
                            && existed[1].equals(calendar[1])) {
                        duplicate = true;
                        break;
                    }
                }
            }
            if (!duplicate) {
                result.add(calendar);
            }
        }
        return result;
    }

    /**
     * Reads the starting mode and list from the intent, replays the tab and weekend clicks so the
     * views match, then loads the list; it needs the views bound by initView.
     */
    @Override
    protected void initListener() {
        Serializable data = null;
        Intent intent = getIntent();
        if (intent != null) {
            dateType = intent.getIntExtra(EXTRA_DATATYPE, DATETYPE_NORMAL);
            data = intent.getSerializableExtra(EXTRA_DATALIST);
        }

        // 重置点击间隔，使下面的performClick不被拦截
        lastClickTime = 0;
        // The click timestamp was reset just above so that isClickAllowed passes this programmatic
        // click. Because dateType is already set, the tab listener sees no change of mode and does
        // not clear the list. An unknown mode falls back to daily.
        switch (dateType) {
            case DATETYPE_PERIOD:
                periodTab.performClick();
                break;
            case DATETYPE_WEEKPERIOD:
                weeklyTab.performClick();
                break;
            case DATETYPE_NORMAL:
            default:
                dateType = DATETYPE_NORMAL;
                dailyTab.performClick();
                break;
        }

        // 重置点击间隔，使下面的performClick不被拦截
        lastClickTime = 0;
        // Reset again because the tab click stamped the time. If the weekend selector is not
        // selected yet, this click selects Saturday and Sunday and marks the selector.
        weekendSelector.performClick();

        // The list is loaded after the replayed clicks. Single-date items go through
        // toCalendarArray; the other modes add the items as they are.
        if (data != null && data instanceof ArrayList) {
            adapter.items.clear();

            // 将type/start/end数据格式转化为adapter可用的格式
            if (dateType == DATETYPE_NORMAL) {
                for (Object item : (ArrayList<?>) data) {
                    adapter.items.add(toCalendarArray(item));
                }
            } else {
                adapter.items.addAll((ArrayList<?>) data);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void bindViews() {
        topBar = (RelativeLayout) findViewById(R.id.topbar);
        footerLayout = (LinearLayout) findViewById(R.id.footer_layout);
        confirmText = (TextView) findViewById(R.id.printmenu_tv_confirm);
        leftIcon = (ImageView) findViewById(R.id.printmenu_iv_leftmenu);
        rightIcon = (ImageView) findViewById(R.id.printmenu_iv_toggle);
        rightLayout = (RelativeLayout) findViewById(R.id.printmenu_rl_right);
        rightArrow = (ImageView) findViewById(R.id.printmenu_iv_indicator);
        backButton = (Button) findViewById(R.id.printmenu_btn_back);
        rightText = (TextView) findViewById(R.id.printmenu_iv_role);
        titleLayout = (RelativeLayout) findViewById(R.id.printmenu_rl_title);
        titleText = (TextView) findViewById(R.id.printmenu_tv_title);
        subtitleText = (TextView) findViewById(R.id.printmenu_tv_subtitle);

        dailyTab = (RelativeLayout) findViewById(R.id.tab_daily);
        weeklyTab = (RelativeLayout) findViewById(R.id.tab_weekly);
        periodTab = (RelativeLayout) findViewById(R.id.tab_period);

        weekdayContainer = (RelativeLayout) findViewById(R.id.weekday_container);
        weekendSelector = (TextView) findViewById(R.id.tv_selector_weekend);
        weekdaySelector = (TextView) findViewById(R.id.tv_selector_weekday);
        everydaySelector = (TextView) findViewById(R.id.tv_selector_everyday);

        weekdayRow = (RelativeLayout) findViewById(R.id.weekday_row);
        mondayView = findViewById(R.id.view_monday);
        tuesdayView = findViewById(R.id.view_tuesday);
        wednesdayView = findViewById(R.id.view_wednesday);
        thursdayView = findViewById(R.id.view_thursday);
        fridayView = findViewById(R.id.view_friday);
        saturdayView = findViewById(R.id.view_saturday);
        sundayView = findViewById(R.id.view_sunday);

        listView = (ListView) findViewById(R.id.listview);
    }

    /**
     * Returns day numbers 1 to 7 for the selected day views in ascending order; with none selected
     * it returns all seven, so no selection means every day.
     */
    final ArrayList<Integer> getSelectedWeekdays() {
        ArrayList<Integer> weekdaylist = new ArrayList<Integer>();
        if (weekdayViews != null) {
            for (int i = 0; i < weekdayViews.size(); i++) {
                if (weekdayViews.get(i).isSelected()) {
                    weekdaylist.add(i + 1);
                }
            }
            if (weekdaylist.size() == 0) {
                for (int i = 1; i <= 7; i++) {
                    weekdaylist.add(i);
                }
            }
        }
        return weekdaylist;
    }

    long lastClickTime = 0L;

    /**
     * 判断是否有连续点击
     */
    final boolean isClickAllowed() {
        // One timestamp is shared by all listeners on this screen. A click within 300 ms of the
        // last accepted click is refused, and a refused click does not move the timestamp.
        final long l = System.currentTimeMillis();
        if (l - lastClickTime < 300) {
            return false;
        }
        lastClickTime = l;
        return true;
    }

    final void updateConfirmEnabled() {
        boolean calendarChosen = false;
        if (adapter != null
                && adapter.items != null
                && adapter.items.size() > 0) {
            // Single-date mode needs both start and end in every row; one incomplete row disables
            // confirm at once.
            if (dateType == DATETYPE_NORMAL) { // 选择固定日期
                for (Object item : adapter.items) {
                    Calendar[] c = toCalendarArray(item);
                    if (c == null || c[0] == null || c[1] == null) {
                        // 有一个没有选择就不可点击
                        confirmText.setEnabled(false);
                        return;
                    } else {
                        calendarChosen = true;
                    }
                }
            } else { // 固定时间和每周时间段
                // Period modes only need a non-empty list. An empty or missing list leaves
                // calendarChosen false and disables confirm.
                calendarChosen = true;
            }
        }
        confirmText.setEnabled(calendarChosen);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isClickAllowed()) {
            return;
        }

        // With a footer added, parent.getAdapter() is the ListView's wrapping adapter, so the item
        // is checked before use. Only Period rows open the edit dialog, and its listener holds
        // that Period so the edit happens in place.
        Adapter adapter = parent.getAdapter();
        Object item = adapter.getItem(position);

        if (item != null && item instanceof Period) {
            PeriodDialog dialog = new PeriodDialog(activity, (Period) item);
            dialog.setOnChoseListener(new PCListener(this, (Period) item));
            dialog.show();
        }
    }
}
