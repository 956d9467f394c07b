/*
 * Drives a compose screen for publishing a post in one of several sub-types, along with a separate
 * vote form, and keeps an unfinished post as a per-user draft. The code needs loadViewLayout, then
 * findViewById, then processLogic. The first sets the layout, reads intent extras and creates the
 * three segment lists in map; the second binds views and may restore a draft; the third uses views
 * bound by the second. Location, remind and recommend segments inserted into the content text are
 * tracked in map by start and end offsets, which each insertion or deletion must shift, and
 * flushWords turns them into icon and link spans. Submitting goes through getDetailContent, which
 * validates, builds the PublishInputText payload, and starts PhotoUploadService once per photo and
 * once more for the publish request, all under one clientid. Leaving the screen fills the PubBraft
 * draft instead and stores it as JSON in shared preferences under UID plus "pubdraft", where
 * setBraft reads it back.
 */
package com.sollazo.business.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.adapter.UserPhotoAdapter;
import com.sollazo.business.bean.AddVoteBean;
import com.sollazo.business.bean.PublishBrafFile;
import com.sollazo.business.bean.PublishInputText;
import com.sollazo.business.bean.SavaInputInfo;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.square.DemaiVotePreviewActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.MyScrollView;
import com.sollazo.business.widget.PublishSubDialog;
import com.sollazo.business.widget.datepicker.DateSlider;
import com.sollazo.business.widget.datepicker.DefaultDateSlider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PublishActivity extends BaseActivity implements View.OnClickListener {

    public static final String CHANGE_TO_BUSSINESS_REQUEST = "isChangeToBussinessRequest";
    /**
     * Add-photo button; once the adapter holds 9 photos its left drawable is swapped and its text
     * greyed through changeDraw.
     */
    public TextView imgAdd;
    /**
     * Activity date in milliseconds at local midnight of the picked day, 0 until one is picked or
     * restored; checkTime treats 0 as "no activity date".
     */
    long activeTime;
    DatePicker datePicker;
    TimePicker timePicker;
    private EditText title, content, address, edit_topic;
    private TextView time, baomingTime, openChoose, time_deadline;
    private RadioGroup titleGroup, baoBox, rg_single_multi;
    private RelativeLayout time_deadline_layout;
    private GridView gridView;
    private LinearLayout showInputLayout, voteAddLayout, ll_vote;
    private EditText addEdit;
    InputMethodManager inputManager;
    private Dialog dateDialog;
    private Calendar calendar;
    private Dialog braftDialog;
    private MyScrollView scrollView;
    private LinearLayout ll_bg;
    private Button btn_save_preview;
    private UserPhotoAdapter adapter;
    /**
     * Segment ranges inside the content text, keyed 1 for locations, 2 for reminded users and 3
     * for recommended users. loadViewLayout creates all three lists so map.get(i) for i in 1..3 is
     * non-null, and setBraft may replace the whole map with a draft's copy.
     */
    private HashMap<Integer, List<SavaInputInfo>> map = new HashMap<Integer, List<SavaInputInfo>>();
    /**
     * Sub-type code sent as the first publish parameter; starts at "8012" and is rewritten by the
     * title radio group, flushLayout, setStringId and, when cid is set, by getDetailContent.
     */
    private String type = "8012";
    /**
     * Separator placed between the parts that getDetailContent appends to json.text.
     */
    private String devider = "//";
    /**
     * Filled from the launching intent or a restored draft; a non-empty cid adds cname as an extra
     * first entry in the scope chooser and changes type on submit.
     */
    private String cid = "", cname = "";
    /**
     * privat is the chosen index in the scope option array, ch the initial content height in
     * pixels, and posiEditor the content offset where the next segment is inserted.
     */
    private int privat = 0, ch = 0, posiEditor = 0, come = 0;
    /**
     * Photo URIs copied from the adapter by getList; the same list object is handed to both json
     * and the draft.
     */
    private ArrayList<String> pics = new ArrayList<String>();
    private InfoMethod method = new InfoMethod();
    /**
     * Payload serialised and sent on submit; braftGson below is the draft that is serialised when
     * the user leaves without publishing.
     */
    private PublishInputText json = new PublishInputText();
    private PublishInputText.PubBraft braftGson = new PublishInputText().new PubBraft();

    private AddVoteBean addVoteBean;
    /**
     * One string per vote option row, written by each row's watcher at the index captured when the
     * row was created.
     */
    private List<String> vote_list = new ArrayList<String>();
    /**
     * Per segment key, the strings sent as json.maps: the JSON of each location's coordinates for
     * key 1, and every user uid for keys 2 and 3.
     */
    private HashMap<Integer, List<String>> result = new HashMap<Integer, List<String>>();
    /**
     * Vote deadline in seconds since the epoch, 0 when none has been chosen.
     */
    private long deadline = 0;
    private List<String> noBlankList = new ArrayList<String>();
    /**
     * 1 for single choice and 2 for multiple choice, driven by rg_single_multi.
     */
    private int option_type = 1;
    private final int DEFAULT_VOTE_NUMS = 3;
    String midString = "", endString = "";
    /**
     * Arguments of the last content onTextChanged call, kept so updateAfterChange can read them
     * without parameters.
     */
    private int constart = 0, concount = 0, conbefore = 0;
    /**
     * b counts selections of the second title radio button so its one-time setup runs on the first
     * selection only; totalLines and conhight are the content line count and measured height used
     * for growing the field.
     */
    int b = 0, totalLines = 0, conhight = 0;
    /**
     * Cursor-jump flag: set to 1 on a content click or location request, raised after each insert,
     * and set to -2 by MyFilter; isCanClick moves the cursor out of a segment only while it equals
     * 1.
     */
    private int lt = 0;
    private String date;
    private String timeString;
    static final int DEFAULTDATESELECTOR_ID = 0;
    /**
     * Receives the vote end day from the slider dialog created in onCreateDialog.
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            time_deadline.setText(getString(R.string.text_vote_line_colon) + formatter.format(selectedDate.getTime()));
            int deadYear = selectedDate.get(Calendar.YEAR);
            int deadMonth = selectedDate.get(Calendar.MONTH);
            int deadDayMonth = selectedDate.get(Calendar.DAY_OF_MONTH);
            // Moving the picked day to 23:59:59 local time keeps the vote open through all of that
            // day before converting to seconds.
            selectedDate.set(deadYear, deadMonth, deadDayMonth, 23, 59, 59);
            deadline = selectedDate.getTimeInMillis() / 1000;
        }
    };
    /**
     * Number of switches into the vote layout; changeLayout copies the vote subject back into
     * content only after at least one such switch.
     */
    private int votetag = 0;
    /**
     * Set by dispatchKeyEvent on the back key and cleared at the start of every onClick, so
     * onDestroy saves a draft silently only when the screen was left through the back key.
     */
    private boolean tochBack = false;
    /**
     * subKey holds the label passed to flushLayout, and the vote label here means vote mode.
     * citysign is the "tag" extra; when non-empty it prefills content and stops setBraft from
     * restoring a draft.
     */
    private String subKey = "", citysign;
    /**
     * Coordinates of a location segment, assigned in flushWords and read when its link is tapped.
     */
    private double[] db;
    /**
     * String resource ids for the title, content and address hints; bstringId and cstringId also
     * become bracketed labels inside the published text through getRe.
     */
    int astringId = 0, bstringId = 0, cstringId = 0;
    /**
     * initBottomHeight is the window y of the bottom toolbar at first layout, the baseline that
     * setGridHide compares against.
     */
    private int subLen = 0, initBottomHeight;
    /**
     * isRepeatSet is raised by flushWords just before it sets text, so MyFilter lets that one
     * programmatic change through unfiltered.
     */
    private boolean isRepeatSet = false, isRepeatSetDele = false;
    private int isDele = -1;

    private static final int ITEM_HEIGHT = 50;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.mine_publish_activity);
        if (getIntent() != null) {
            citysign = getIntent().getStringExtra("tag");
            cid = getIntent().getStringExtra("cid");
            cname = getIntent().getStringExtra("name");
        }
        for (int i = 1; i < 4; i++) {
            map.put(i, new ArrayList<SavaInputInfo>());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void processLogic() {
        time_deadline_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Id 0 is a managed dialog built by onCreateDialog; the Activity caches it after
                // first creation and reuses it on later clicks.
                showDialog(DEFAULTDATESELECTOR_ID);
            }
        });
        double[] location = LocationUtils.getInstance(PublishActivity.this).getLocalJingWei();
        String cityString = LocationUtils.getInstance(PublishActivity.this).getLocalCurrentCity();
        json.city = cityString;
        // Index 1 of the LocationUtils array is written as latitude and index 0 as longitude, both
        // as decimal strings.
        json.latitude = location[1] + "";
        json.longitude = location[0] + "";
        json.tag = "";
    }

    @Override
    protected void findViewById() {
        imgAdd = ((TextView) findViewById(R.id.publish_input_img));
        voteFindview();
        showInputLayout = ((LinearLayout) findViewById(R.id.publish_activity_bottom));
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        calendar = Calendar.getInstance();

        findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.super_btn_back).setOnClickListener(this);
        findViewById(R.id.publish_detail_tag).setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        findViewById(R.id.publish_input_location).setOnClickListener(this);
        findViewById(R.id.publish_input_remind).setOnClickListener(this);
        findViewById(R.id.publish_input_recommend).setOnClickListener(this);

        TextView righ = ((TextView) findViewById(R.id.main_head_title_publish));
        righ.setVisibility(View.VISIBLE);
        righ.setText(R.string.mine_publish);
        righ.setOnClickListener(this);
        title = (EditText) findViewById(R.id.publish_detail_title);
        content = (EditText) findViewById(R.id.publish_detail_content);
        if (InfoMethod.isValidString(citysign)) {
            content.setText(citysign);
        }
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // The stored "height" preference (default 1) divided by 5 gives the starting content
        // height; for example a stored 1920 yields 384 pixels.
        ch = ((Integer) FileUtils.SharePrefrenceUtil.get(context, "height", 1));
        ch = ch / 5;
        params.height = ch;

        scrollView = (MyScrollView) findViewById(R.id.publish_scroll);
        // The bottom toolbar holding the location, remind, recommend and image buttons becomes
        // visible once content takes focus.
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showInputLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        content.requestFocus();

        final ViewTreeObserver vto2 = content.getViewTreeObserver();
        // One-shot listener: it removes itself and, on the first layout only, records the measured
        // height and grows the field to lines times line height if the text is taller. For
        // example, 6 lines at 40 px gives 240, which replaces a measured 200.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (conhight == 0) {
                    conhight = content.getMeasuredHeight();
                    totalLines = content.getLineCount();
                    if (totalLines > 0) {
                        int sum = totalLines * content.getLineHeight();
                        if (conhight < sum) {
                            ViewGroup.LayoutParams params = content.getLayoutParams();
                            params.height = sum;
                        }
                    }
                }
            }
        });

        final ViewTreeObserver vto3 = showInputLayout.getViewTreeObserver();
        // One-shot listener that records the toolbar's first laid-out y position as the baseline
        // for setGridHide.
        vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                showInputLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (initBottomHeight == 0) {
                    initBottomHeight = getBott();
                }
            }
        });
        content.addTextChangedListener(new TextWatcher() {

            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept for updateAfterChange: start of the change, characters removed and
                // characters added.
                constart = start;
                conbefore = before;
                concount = count;
                LogUtils.d("beforetextchanged", s + " start= " + start + "  before=" + before + "  " + count + "  selection=" + (start + count - before));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("NewApi")
            @Override
            public void afterTextChanged(Editable s) {
                // Lines gained since the previous change. While the previous count is below 4, the
                // gain is measured against 4, so short text triggers no scroll until the field
                // reaches 5 lines: a previous count of 3 and a new count of 5 gives 1.
                int nowlines = content.getLineCount() - totalLines;
                if (totalLines < 4) {
                    nowlines = content.getLineCount() - 4;
                }
                if (nowlines == 1) {

                    final int hei = content.getLineHeight();
                    // Posting defers the one-line scroll until after the pending layout, so it
                    // applies to the grown content.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollBy(0, hei);
                        }
                    });

                }
                // Stored as the baseline for the next change; the height then grows whenever lines
                // times line height exceeds the measured height.
                totalLines = content.getLineCount();
                int sum = totalLines * content.getLineHeight();
                if (conhight < sum) {
                    ViewGroup.LayoutParams params = content.getLayoutParams();
                    params.height = sum;
                }
            }
        });
        address = (EditText) findViewById(R.id.publish_detail_address);
        time = (TextView) findViewById(R.id.publish_detail_time);
        gridView = ((GridView) findViewById(R.id.publish_photo_gv));
        openChoose = (TextView) findViewById(R.id.publish_open_choose);
        openChoose.setOnClickListener(this);

        findViewById(R.id.publish_submit_btn).setOnClickListener(this);
        baoBox = (RadioGroup) findViewById(R.id.need_baoming_group);
        baomingTime = (TextView) findViewById(R.id.publish_bao_time_put);
        baomingTime.setOnClickListener(this);
        // The screen opens in the non-vote layout, with the vote form hidden.
        changeLayout(true);
        // The first option hides the registration-deadline row and the second shows it;
        // getDetailContent reads the same two ids to set actstatus.
        baoBox.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.pub_time_btn_1:
                        findViewById(R.id.pub_time_layout).setVisibility(View.GONE);
                        break;
                    case R.id.pub_time_btn_2:
                        findViewById(R.id.pub_time_layout).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        titleGroup = (RadioGroup) findViewById(R.id.publish_group);
        // The dream button restores type "8012" and hides the title, address, time and
        // registration rows. The other button runs a one-time flushLayout with tag 0, re-applies
        // the current sub tag, and shows those rows or switches to the vote form for sub tag 3.
        titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup rg, int id) {
                int[] location = new int[2];
                content.getLocationInWindow(location);
                switch (id) {
                    case R.id.publish_dream_btn:
                        changeLayout(true);
                        type = "8012";
                        content.setHint(getString(R.string.pub_dream_discription));
                        findViewById(R.id.publish_requir_layout).setVisibility(View.GONE);
                        findViewById(R.id.publish_requir_divider).setVisibility(View.GONE);
                        address.setVisibility(View.GONE);
                        findViewById(R.id.publish_add_divider).setVisibility(View.GONE);
                        time.setVisibility(View.GONE);
                        findViewById(R.id.publish_time_divider).setVisibility(View.GONE);
                        findViewById(R.id.baoming_set_layout).setVisibility(View.GONE);
                        break;
                    case R.id.publish_crowdfunding_btn:
                        b += 1;
                        if (b == 1) {
                            flushLayout(0, getString(R.string.pub_tag_activities));
                        }
                        // This sets type and the hint ids from the draft's sub tag; the hint is
                        // used only when content is empty, so typed text is never covered.
                        setStringId(braftGson.subTag);
                        if (!InfoMethod.isValidString(content.getText().toString())) {
                            content.setHint(bstringId);
                        }
                        if (braftGson.subTag == 3) {
                            changeLayout(false);
                        }
                        findViewById(R.id.publish_requir_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.publish_requir_divider).setVisibility(View.VISIBLE);
                        address.setVisibility(View.VISIBLE);
                        findViewById(R.id.publish_add_divider).setVisibility(View.VISIBLE);
                        time.setVisibility(View.VISIBLE);
                        findViewById(R.id.publish_time_divider).setVisibility(View.VISIBLE);
                        findViewById(R.id.baoming_set_layout).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // Taken as the new baseline for the height-growth checks after the visibility
                // changes above.
                conhight = content.getMeasuredHeight();
            }
        });
        time.setOnClickListener(this);
        // Title, content and address start not focusable by touch; onClick makes each one
        // focusable, focuses it and opens the keyboard, which lets the content click also set lt.
        title.setFocusableInTouchMode(false);
        title.setOnClickListener(this);

        content.setFocusableInTouchMode(false);
        content.setOnClickListener(this);

        address.setFocusableInTouchMode(false);
        address.setOnClickListener(this);


        // The adapter displays the pics list and keeps its own photoCount, which the 9-photo limit
        // and getList rely on.
        adapter = new UserPhotoAdapter(this, pics, true, 4.5f, pics.size(), true);
        gridView.setAdapter(adapter);
        UserDynamicMtthod udm = new UserDynamicMtthod();
        udm.setGridViewHeight(gridView, 4);
        // A draft is restored only when no "tag" extra prefilled the content.
        if (!InfoMethod.isValidString(citysign) && come == 0) {
            setBraft();
        }

        // With cid set, the scope label starts at cname, matching entry 0 of the longer option
        // array in onClick.
        if (InfoMethod.isValidString(cid)) {
            openChoose.setText(cname);
        } else {
            openChoose.setText(getString(R.string.pub_scope_public));
        }
    }

    /**
     * Builds either the publish request (submit true) or the draft (submit false), returning early
     * with a toast when a required field is missing. Without submit it only fills braftGson and,
     * if isshow, asks whether to save. With submit it uploads photos, starts the publish service,
     * records the request, clears the draft and opens the success screen.
     */
    private void getDetailContent(boolean submit, boolean isshow) {
        String contentString = "";

        contentString = content.getText().toString();

        if (InfoMethod.isValidString(contentString)) {
            // For each key the segments are sorted in SavaInputInfo's natural order, then
            // flattened: coordinates as JSON for locations and user uids for the other two keys.
            for (int i = 1; i < 4; i++) {
                Collections.sort(map.get(i));
                List<String> uidS = new ArrayList<String>();
                for (int j = 0; j < map.get(i).size(); j++) {
                    SavaInputInfo sii = map.get(i).get(j);
                    if (i == 1) {
                        uidS.add(GsonUtils.toJson(sii.lat));
                    } else {

                        for (int k = 0; k < sii.users.size(); k++) {
                            uidS.add(sii.users.get(k).uid);
                        }
                    }
                }
                result.put(i, uidS);
            }
            // Remind and recommend segments are cut out of the text that is sent, while
            // braftGson.text keeps the full text, segments included.
            List<SavaInputInfo> list = new ArrayList<SavaInputInfo>();
            list.addAll(map.get(2));
            list.addAll(map.get(3));
            Collections.sort(list);
            braftGson.text = contentString;
            if (list != null && list.size() > 0) {
                // Walking the sorted list from its end means that, with segments ordered by
                // position, removing a later one leaves earlier offsets valid. String.replace
                // removes every occurrence of that exact substring, not only the one at
                // start..end.
                for (int i = list.size() - 1; i >= 0; i--) {
                    //	要处理 start----end
                    SavaInputInfo sii = list.get(i);
                    contentString = contentString.replace(contentString.subSequence(sii.start, sii.end), "");
                }
            }
            json.maps = result;
            braftGson.mapsbraf = map;
            json.text = contentString;

            // Type "8012" gets a fixed title. Other types use the sub-category label and compose
            // text as title, bracketed content label, then content; a missing title is only
            // blocked on submit for types "8005" and "9004".
            if (type.equals("8012")) {
                json.title = getString(R.string.pub_tag_dream);
            } else {
                json.title = subKey;
                String titles = title.getText().toString();
                if (!InfoMethod.isValidString(titles)) {
                    if ((type.equals("8005") || type.equals("9004")) && submit) {
                        Toast.makeText(PublishActivity.this, getString(R.string.pub_tag_14), Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    if (!submit) {
                        braftGson.title = titles;
                    }
                    json.text = titles + getRe(bstringId) + contentString;
                }
                // The address is appended after the separator with its own bracketed label, and it
                // is required on submit for the same two types.
                String back = address.getText().toString();
                if (InfoMethod.isValidString(back)) {
                    braftGson.address = back;
                    json.text = json.text + devider + getRe(cstringId) + back;
                } else if ((type.equals("8005") || type.equals("9004")) && submit) {
                    Toast.makeText(PublishActivity.this, getString(R.string.pub_tag_13), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            braftGson.tag = json.title;
        } else if (submit) {
            if (type.equals("8012") && adapter.photoCount > 0) {
                json.text = "";
            } else {
                Toast.makeText(PublishActivity.this, getString(R.string.pub_detail_null), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // When no text was composed, a submit, or a draft with no text, just closes the screen.
        if (json.text == null && (submit || !InfoMethod.isValidString(braftGson.text))) {
            this.finish();
        } else {
            // The user id concatenated with the current time in seconds, for example uid 12 and
            // 1000 seconds giving "121000". It ties each photo upload and the publish request
            // together and names the record file.
            json.clientid = String.valueOf(UID) + (System.currentTimeMillis() / 1000);
            int num = adapter.photoCount;
            // One service start per photo, each carrying that photo's URI and the shared clientid.
            if (num != 0 && submit) {
                //	先上传图片
                for (int i = 0; i < num; i++) {
                    Intent bin = new Intent();
                    bin.setClass(PublishActivity.this, PhotoUploadService.class);
                    bin.putExtra("up", true);
                    bin.putExtra("type", 2);
                    bin.putExtra("uri", adapter.getItem(i));
                    bin.putExtra("clientid", json.clientid);
                    startService(bin);
                }
            }

            getList();
            json.pics = pics;
            json.tid = "";
            braftGson.pics = pics;
            // Local flag, shadowing the field of the same name, that becomes true only when the
            // request is complete enough to publish.
            boolean b = false;
            // For types "8005" and "9004" the activity time is required on submit and appended
            // with its label. If neither registration option is checked, the flag stays false and
            // a submit does nothing further.
            if (type.equals("9004") || type.equals("8005")) {
                timeString = time.getText().toString();
                if (InfoMethod.isValidString(timeString)) {
                    braftGson.time = timeString;

                    braftGson.activetime = activeTime;
                    json.text = json.text + devider + getRe(R.string.pub_activities_time) + timeString;
                } else if (submit) {
                    Toast.makeText(PublishActivity.this, getString(R.string.pub_tag_18), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (baoBox.getCheckedRadioButtonId() == R.id.pub_time_btn_2) {
                    json.actstatus = "1";

                    braftGson.actstatus = "1";
                    String baot = baomingTime.getText().toString().trim();
                    // The registration deadline must be non-empty and pass checkTime. The toast
                    // tells apart an empty field (pub_tag_8) from a time that fails checkTime
                    // (pub_tag_08).
                    if (InfoMethod.isValidString(baot) && checkTime()) {
                        b = true;
                        json.deadline = baot;

                        braftGson.deadline = baot;

                        braftGson.baotime = baoTime;
                    } else if (submit) {
                        int id = R.string.pub_tag_08;
                        if (!InfoMethod.isValidString(baot)) {
                            id = R.string.pub_tag_8;
                        }
                        Toast.makeText(PublishActivity.this, getString(id), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (baoBox.getCheckedRadioButtonId() == R.id.pub_time_btn_1) {
                    json.actstatus = "2";

                    braftGson.actstatus = "2";
                    b = true;
                }
            } else {
                b = true;
            }

            // A non-empty cid turns any type other than "9004" into "9001" before the request or
            // draft is built.
            if (InfoMethod.isValidString(cid)) {
                if (!type.equals("9004")) {
                    type = "9001";
                }
                braftGson.cid = cid;
                braftGson.cname = cname;
            }
            if (submit) {
                if (b) {
                    // Parameter order read by PhotoUploadService: type, payload JSON, cid, privacy
                    // index, "0", clientid; num tells it how many photo uploads belong to this
                    // request.
                    String[] params = {type, GsonUtils.toJson(json), cid, privat + "", "0", json.clientid};
                    Intent in = new Intent(PublishActivity.this, PhotoUploadService.class);
                    in.putExtra("up", false);
                    in.putExtra("name", "publish");
                    in.putExtra("num", num);
                    in.putExtra("submit", params);
                    startService(in);
                    PublishBrafFile pbf = new PublishBrafFile();
                    pbf.num = num;
                    pbf.params = params;
                    pbf.urls = pics;

                    // The record of the request is written under the user's Publish folder, named
                    // by clientid; a write failure is only printed and publishing still proceeds.
                    try {
                        FileUtils.write2SDcard("jiyu/" + UID + "/Publish/" + json.clientid, GsonUtils.toJson(pbf));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FileUtils.SharePrefrenceUtil.deleteData(PublishActivity.this,
                            UID + "pubdraft");
                    String text = json.text;
                    // The success screen receives at most the first 50 characters of the published
                    // text.
                    if (text.length() > 50) {
                        text = text.substring(0, 50);
                    }
                    startActivity(new Intent(PublishActivity.this, PublishSuccessActivity.class)
                            .putExtra("id", json.clientid).putExtra("subtype", type).putExtra("text", text));
                    finish();
                }
            } else {
                // Draft path: the privacy index is stored, and the save-or-discard dialog appears
                // only when isshow is true.
                braftGson.priva = privat;
                if (isshow) {
                    showExitDialog();
                }
            }
        }
    }

    /**
     * Rebuilds pics from the first photoCount adapter items, so the list matches what the grid
     * shows.
     */
    private void getList() {
        if (adapter != null && adapter.photoCount >= 0) {
            pics.clear();
            for (int i = 0; i < adapter.photoCount; i++) {
                pics.add(adapter.getItem(i));
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(final View v) {
        // Clearing tochBack here means that screens closed through the dialog buttons are not
        // saved a second time in onDestroy.
        tochBack = false;
        switch (v.getId()) {

            // Builds the registration deadline from the two pickers created by showDetailTime. It
            // is shown, formatted, only when checkTime accepts it; otherwise a toast appears and
            // the calendar is cleared.
            case R.id.publish_date_ok:
                calendar.clear();
                calendar.set(Calendar.YEAR, datePicker.getYear());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                Long long1 = calendar.getTimeInMillis();
                baoTime = long1;
                if (checkTime()) {
                    baomingTime.setText(new SimpleDateFormat(getString(R.string.time_paten_two_point))
                            .format(new java.sql.Date(long1)));
                } else {
                    Toast.makeText(PublishActivity.this, getString(R.string.pub_tag_7), Toast.LENGTH_SHORT).show();
                    calendar.clear();
                }
                dateDialog.dismiss();
                break;
            case R.id.relation_pri_cancle_date:
                dateDialog.dismiss();
                break;
            // PublishSubDialog receives this Activity as its host.
            case R.id.publish_detail_vote_tag:
            case R.id.publish_detail_tag:
                new PublishSubDialog(this, this).show();
                break;
            // Shows the row for typing a new vote option and hides this button; add(View) restores
            // the button afterwards.
            case R.id.void_add_btn:

                voteAddLayout.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);

                break;
            case R.id.btn_save_preview:

                saveToPreview(true);

                break;

            // Save button of the exit dialog: stores the draft JSON with its current type under
            // UID plus "pubdraft", then closes the screen.
            case R.id.update_circle_ma_ok:

                braftGson.subtype = type;

                String textkey = GsonUtils.toJson(braftGson);
                FileUtils.SharePrefrenceUtil.put(PublishActivity.this, UID + "pubdraft", textkey);
                braftDialog.dismiss();
                finish();
                break;
            // Discard button of the exit dialog: removes any stored draft before closing.
            case R.id.update_circle_ma_cancle:
                FileUtils.SharePrefrenceUtil.deleteData(PublishActivity.this, UID + "pubdraft");
                braftDialog.dismiss();
                finish();
                break;
            case R.id.publish_detail_title:
                title.setFocusableInTouchMode(true);
                title.requestFocus();
                inputManager.showSoftInput(title, 0);
                break;
            case R.id.publish_detail_content:
                content.setFocusableInTouchMode(true);
                content.requestFocus();
                inputManager.showSoftInput(content, 0);
                showInputLayout.setVisibility(View.VISIBLE);
                lt = 1;
                break;
            case R.id.publish_detail_address:
                address.setFocusableInTouchMode(true);
                address.requestFocus();
                inputManager.showSoftInput(address, 0);
                break;
            // Preselects today, or the earlier activity date. The picked day's local midnight
            // becomes activeTime.
            case R.id.publish_detail_time:
                calendar.clear();
                calendar = Calendar.getInstance();
                int y = calendar.get(Calendar.YEAR);
                int m = calendar.get(Calendar.MONTH);
                int d = calendar.get(Calendar.DAY_OF_MONTH);
                if (activeTime > 0) {
                    calendar.setTimeInMillis(activeTime);
                    y = calendar.get(Calendar.YEAR);
                    m = calendar.get(Calendar.MONTH);
                    d = calendar.get(Calendar.DAY_OF_MONTH);
                }
                new DatePickerDialog(PublishActivity.this, 0, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.clear();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        activeTime = calendar.getTimeInMillis();
                        // Whole UTC days since the epoch, plus one, compared with today's. For
                        // example, a day index of 19999 plus 1 against today's 20000 gives 0 and
                        // is accepted; an index two days back gives -1 and is rejected.
                        long mun = activeTime / 1000 / 60 / 60 / 24 + 1;
                        long timenn = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
                        if (mun - timenn >= 0) {
                            // Calendar months are zero-based, so one is added for display.
                            time.setText(year + getString(R.string.year) + (month + 1) +
                                    getString(R.string.month) + dayOfMonth + getString(R.string.day));
                        } else {
                            Toast.makeText(PublishActivity.this, getString(R.string.pub_tag_7), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, y, m, d).show();
                break;
            // When cid is set the options start with cname, so privat indexes the longer array;
            // the same index and array choice are used again in setBraft.
            case R.id.publish_open_choose:
                final String[] op1 = {getString(R.string.pub_scope_public),
                        getString(R.string.pub_scope_onlymyfriend), getString(R.string.pub_scope_onlyme)};
                final String[] op2 = {cname, getString(R.string.pub_scope_public),
                        getString(R.string.pub_scope_onlymyfriend), getString(R.string.pub_scope_onlyme)};
                String[] op;
                if (InfoMethod.isValidString(cid)) {
                    op = op2;
                } else {
                    op = op1;
                }
                AlertDialog.Builder dialog;
                // Build.VERSION.SDK is parsed as an int with 0 as the fallback; the themed builder
                // constructor is only used from API 11.
                if (StringUtils.toInt(Build.VERSION.SDK, 0) >= 11) {
                    dialog = new AlertDialog.Builder(PublishActivity.this, R.style.customDialog);
                } else {
                    dialog = new AlertDialog.Builder(PublishActivity.this);
                }
                dialog.setSingleChoiceItems(op, privat, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        privat = i;
                        dialog.dismiss();
                        if (InfoMethod.isValidString(cid)) {
                            openChoose.setText(op2[i]);
                        } else {
                            openChoose.setText(op1[i]);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancle), null).setInverseBackgroundForced(true).create().show();
                break;
            // In vote mode the vote is saved through saveToPreview; otherwise the regular draft is
            // built and the save dialog is shown.
            case R.id.super_btn_back:
                if (subKey != null && subKey.equals(getString(R.string.text_vote))) {
                    saveToPreview(false);
                    break;
                }
                getDetailContent(false, true);
                break;

            case R.id.main_head_title_publish:
            case R.id.publish_submit_btn:
                getDetailContent(true, false);
                break;
            case R.id.publish_bao_time_put:
                showDetailTime(baoTime);
                break;

            // At most 9 photos; the count comes from the adapter, not from pics.
            case R.id.publish_input_img:
                if (adapter != null && adapter.photoCount < 9) {
                    showDialog();
                } else {
                    Toast.makeText(PublishActivity.this, getString(R.string.pub_tag_6), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.publish_input_location:
                // At most 6 location segments; the chosen place returns through onActivityResult
                // with request code 10.
                if (map.get(1) != null && map.get(1).size() >= 6) {
                    Toast.makeText(PublishActivity.this, getString(R.string.pub_tag_15), Toast.LENGTH_LONG).show();
                    break;
                }
                lt = 1;
                startActivityForResult(new Intent(this, LocationActivity.class), 10);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (tochBack) {
            if (subKey != null && subKey.equals(getString(R.string.text_vote))) {
                saveToPreview(false);
            } else {
                getDetailContent(false, false);
                braftGson.subtype = type;
                String textkey = GsonUtils.toJson(braftGson);
                FileUtils.SharePrefrenceUtil.put(PublishActivity.this, UID + "pubdraft", textkey);
            }
        }
        super.onDestroy();
    }

    //报名截止时间须晚于当前时间，且最多比活动日期晚一天
    private boolean checkTime() {
        // Both times are turned into whole UTC days. For example, an activity on day 100 accepts a
        // deadline on day 101 (100 - 101 = -1) but not on day 102; with no activity date, only the
        // future check applies.
        long nowt = System.currentTimeMillis();
        if (baoTime > nowt &&
                (activeTime <= 0 || (activeTime / 1000 / 60 / 60 / 24 - baoTime / 1000 / 60 / 60 / 24 >= -1))) {
            return true;
        }
        return false;
    }

    /**
     * Registration deadline in milliseconds, 0 until picked or restored from a draft.
     */
    long baoTime;

    /**
     * Creates fresh pickers stored in fields so the OK branch of onClick can read them; only the
     * date is preset, and only when a previous deadline exists.
     */
    private void showDetailTime(long timenow) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_light, null);
        datePicker = (DatePicker) view.findViewById(R.id.publish_datePicker);
        timePicker = (TimePicker) view.findViewById(R.id.publish_timePicker);
        if (timenow > 0) {
            calendar.setTimeInMillis(timenow);
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        }
        view.findViewById(R.id.publish_date_ok).setOnClickListener(this);
        view.findViewById(R.id.relation_pri_cancle_date).setOnClickListener(this);
        dateDialog = new Dialog(PublishActivity.this, R.style.customDialog);
        dateDialog.setContentView(view);
        dateDialog.show();
    }

    /**
     * Camera requests go through InfoMethod with code 99; gallery picks use code 999 and may
     * select up to 9 minus the current count, which is why getList refreshes pics first.
     */
    public void showDialog() {
        new AlertDialog.Builder(PublishActivity.this).setTitle(getString(R.string.edit_get_img)).setItems(new String[]{getString(R.string.edit_get_catch),
                getString(R.string.edit_get_location)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    try {
                        method.requestCameraPermission(PublishActivity.this, 99);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (which == 1) {
                    getList();
                    startActivityForResult(new Intent(PublishActivity.this, LocalImageListTableActivity.class).putExtra("extra_selcount", (9 - pics.size())).putExtra("extra_sel_jump_pages", 1), 999);
                }
            }
        }).setNegativeButton(getString(R.string.cancle), null).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            ArrayList<SavaInputInfo.PubUser> users = new ArrayList<SavaInputInfo.PubUser>();
            switch (requestCode) {
                case 99:
                    // The camera image is read from the location InfoMethod saved for it; when
                    // that yields null, the permission request is repeated.
                    uri = InfoMethod.getSavedCameraUri(this);
                    if (uri != null) {
                        adapter.appendItems(Collections.singletonList(uri.toString()));

                        if (adapter.photoCount == 9) {
                            changeDraw(imgAdd, R.drawable.pa2, 0);
                        }
                    } else {
                        try {
                            method.requestCameraPermission(PublishActivity.this, 99);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    setGridHide();
                    break;
                case 998:
                    // Adds the single URI returned by an image picker under request code 998.
                    uri = data.getData();
                    adapter.addItem(uri.toString());
                    break;
                case 999:
                    adapter.appendItems(data.getStringArrayListExtra("uris"));
                    if (adapter.photoCount == 9) {
                        changeDraw(imgAdd, R.drawable.pa2, 0);
                    }

                    setGridHide();
                    break;
                // Inserts the place name at the cursor and shifts every segment starting at or
                // after it by the name length. For example, "ab" with the cursor at 1 and "Park"
                // becomes "aParkb" with a new range 1..5, and a segment at 1..3 moves to 5..7.
                case 10: //获取位置名称
                    if (content.getSelectionStart() >= 0) {
                        posiEditor = content.getSelectionStart();
                    }
                    if (posiEditor < 0) {
                        posiEditor = 0;
                    }
                    String location = data.getStringExtra("name");
                    double[] latlng = data.getDoubleArrayExtra("lat");
                    if (InfoMethod.isValidString(location)) {
                        String con = content.getText().toString();
                        StringBuffer buffer = new StringBuffer(con);
                        String text = buffer.insert(posiEditor, location).toString();
                        content.setText(text);
                        lt += 1;
                        users.add(new SavaInputInfo().new PubUser(location, ""));
                        for (int i = 1; i < 4; i++) {
                            for (SavaInputInfo info : map.get(i)) {
                                if (posiEditor <= info.start) {
                                    info.start = info.start + location.length();
                                    info.end = info.end + location.length();
                                }
                            }
                        }
                        map.get(1).add(new SavaInputInfo(posiEditor, posiEditor + location.length(), users, latlng));
                    }
                    break;

                case 11://获取通讯录人
                    if (content.getSelectionStart() >= 0) {
                        posiEditor = content.getSelectionStart();
                    }
                    if (posiEditor < 0) {
                        posiEditor = 0;
                    }
                    ArrayList<String> reminduids = data.getStringArrayListExtra("uids");
                    ArrayList<String> remindnames = data.getStringArrayListExtra("names");

                    // Names and uids must pair up one to one. The range end is the cursor plus 5,
                    // plus each name length plus 2: one two-letter name at cursor 0 gives 0..9.
                    if (reminduids.size() == remindnames.size() && reminduids.size() > 0) {
                        lt += 1;
                        int start = posiEditor;
                        int end = posiEditor + 5;
                        for (int i = 0; i < reminduids.size(); i++) {
                            end = end + remindnames.get(i).length() + 2;
                            users.add(new SavaInputInfo().new PubUser(remindnames.get(i), reminduids.get(i)));
                        }
                        // inputSubEdit shifts existing segments before the new one is added, so
                        // the new range itself is not shifted; flushWords then re-applies the
                        // icons.
                        inputSubEdit(2, users);
                        map.get(2).add(new SavaInputInfo(start, end, users));
                        flushWords();
                    }
                    break;
                case 12://查看关联人的接口,并添加推荐人
                    if (content.getSelectionStart() >= 0) {
                        posiEditor = content.getSelectionStart();
                    }
                    if (posiEditor < 0) {
                        posiEditor = 0;
                    }
                    ArrayList<String> reuids = data.getStringArrayListExtra("uids");
                    ArrayList<String> renames = data.getStringArrayListExtra("names");
                    if (reuids.size() == renames.size() && reuids.size() > 0) {
                        lt += 1;
                        int start = posiEditor;
                        // Same as the remind case, but starting from the cursor plus 7 and stored
                        // under key 3.
                        int end = posiEditor + 7;
                        for (int i = 0; i < reuids.size(); i++) {
                            end = end + renames.get(i).length() + 2;
                            users.add(new SavaInputInfo().new PubUser(renames.get(i), reuids.get(i)));
                        }
                        inputSubEdit(3, users);
                        map.get(3).add(new SavaInputInfo(start, end, users));
                        flushWords();
                    }
                    break;

                case 13:
                    // The vote preview reports completion with key 13, which also closes this
                    // screen.
                    if (data.getIntExtra("key", 0) == 13) {
                        this.finish();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Appends the images carried by a new intent that reaches this running Activity.
        ArrayList<String> mImages = intent.getStringArrayListExtra("extra_images");
        adapter.appendItems(mImages);
    }


    /**
     * Binds the vote form and creates DEFAULT_VOTE_NUMS empty option rows, each mirrored into
     * vote_list by position, then tracks single or multiple choice.
     */
    private void voteFindview() {
        addEdit = ((EditText) findViewById(R.id.edit_topic_edit));
        voteAddLayout = (LinearLayout) findViewById(R.id.vote_add_layout);
        findViewById(R.id.void_add_btn).setOnClickListener(this);
        findViewById(R.id.publish_detail_vote_tag).setOnClickListener(this);
        ll_vote = (LinearLayout) findViewById(R.id.ll_vote);  //每个投票项的layout
        time_deadline = (TextView) findViewById(R.id.time_deadline);  //最终的结束日期
        time_deadline_layout = (RelativeLayout) findViewById(R.id.time_deadline_layout);  //结束日期的layout
        btn_save_preview = (Button) findViewById(R.id.btn_save_preview);  //保存并预览
        edit_topic = (EditText) findViewById(R.id.edit_topic);
        edit_topic.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

                // The subject field's height is 10 dp more than the larger of 140 dp and its lines
                // times line height; at density 1, 6 lines of 30 px give 180 + 10 = 190 px.
                int sum = edit_topic.getLineCount()
                        * edit_topic.getLineHeight();
                ViewGroup.LayoutParams params = edit_topic.getLayoutParams();
                if (DeviceInfoUtils.dip2px(PublishActivity.this, 140) < sum) {

                    params.height = DeviceInfoUtils.dip2px(PublishActivity.this, 10) + sum;
                } else {
                    params.height = DeviceInfoUtils.dip2px(PublishActivity.this, 140 + 10);
                }
                edit_topic.setLayoutParams(params);

            }
        });
        rg_single_multi = (RadioGroup) findViewById(R.id.rg_single_multi);  //单选多选

        btn_save_preview.setOnClickListener(this);
        // vote_list is filled first because each row reads its entry for initial text and its
        // watcher calls set at that index.
        for (int i = 0; i < DEFAULT_VOTE_NUMS; i++) {
            vote_list.add("");
        }
        for (int i = 0; i < DEFAULT_VOTE_NUMS; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.edit_vote_item, null);
            ll_vote.addView(view);//将每个EditText添加到投票选项的layout里面
            EditText et = (EditText) view.findViewById(R.id.edit_vote_item);
            et.setText(vote_list.get(i));
            final int position = i;
            et.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    vote_list.set(position, s.toString());
                }
            });
        }
        addVoteBean = new AddVoteBean();
        rg_single_multi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int rbId) {
                switch (rbId) {
                    case R.id.rb_single:
                        option_type = 1;
                        break;
                    case R.id.rb_multi:
                        option_type = 2;
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * 弹出时间选择对话框
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        Calendar c = Calendar.getInstance();
        switch (id) {
            case DEFAULTDATESELECTOR_ID:
                dialog = new DefaultDateSlider(this, mDateSetListener, c);
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    /**
     * 提交时进入投票预览，返回时保存草稿
     * （1）投票标题不能为空
     * （2）投票选项至少两个
     */
    private void saveToPreview(boolean boo) {
        String subject = edit_topic.getEditableText().toString();
        if (subject != null && TextUtils.isEmpty(subject.trim()) && boo) {
            Toast.makeText(PublishActivity.this, R.string.text_vote_no_blank, Toast.LENGTH_SHORT).show();
        } else {
            if (!isMoreThan2Items(vote_list) && boo) {
                Toast.makeText(context, String.format(getString(R.string.text_please_fill_in_limit_vote_options), DEFAULT_VOTE_NUMS), Toast.LENGTH_SHORT).show();
                return;
            }
            // The shared noBlankList is refilled on each call and handed to the bean, so blank
            // rows are dropped from the options.
            noBlankList.clear();
            for (int i = 0; i < vote_list.size(); i++) {
                if (!TextUtils.isEmpty(vote_list.get(i))) {
                    noBlankList.add(vote_list.get(i));
                }
            }
            // Login token and uid come from AppContext; cid is parsed as an int with 0 passed as
            // the fallback, and the deadline stays in seconds.
            addVoteBean.apptoken = AppContext.getInstance().getLoginInfo().getToken();
            addVoteBean.uid = Long.valueOf(AppContext.getInstance().getLoginInfo().getUid());
            addVoteBean.subject = edit_topic.getEditableText().toString();
            addVoteBean.options = noBlankList;
            addVoteBean.cid = StringUtils.toInt(cid, 0);
            addVoteBean.deadline = deadline;
            addVoteBean.option_type = option_type;
            // Submitting opens the preview with request code 13. Backing out closes the screen
            // when subject, options and deadline are all empty; otherwise the vote JSON becomes
            // the draft text and the save dialog opens.
            if (boo) {
                Intent i = new Intent(PublishActivity.this, DemaiVotePreviewActivity.class);
                i.putExtra("addVoteBean", addVoteBean);
                startActivityForResult(i, 13);
            } else {
                if (!InfoMethod.isValidString(addVoteBean.subject) && (addVoteBean.options == null || addVoteBean.options.size() <= 0) && addVoteBean.deadline <= 0) {
                    finish();
                } else {
                    braftGson.text = GsonUtils.toJson(addVoteBean);
                    showExitDialog();
                }
            }
        }
    }

    /**
     * 至少得有两适投票项是不同的
     *
     * @param list
     * @return true:有两项不同
     * false:投票项少于2
     */
    private boolean isMoreThan2Items(List<String> list) {
        HashSet<String> set = new HashSet<String>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++)
                if (list.get(i) != null && !TextUtils.isEmpty(list.get(i).trim())) {
                    set.add(list.get(i));
                }
            return set.size() >= 2;
        }
        return false;
    }

    /**
     * Turns the text in the add row into a new option row. Its watcher captures the last index of
     * vote_list, so edits reach the matching entry; the add row is then hidden and its button
     * shown again.
     */
    public void add(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.edit_vote_item, null);
        ll_vote.addView(view);//将每个EditText添加到投票选项的layout里面
        EditText et = (EditText) view.findViewById(R.id.edit_vote_item);
        et.setText(addEdit.getText().toString());
        vote_list.add(addEdit.getText().toString());
        addEdit.setText("");
        final int position = vote_list.size() - 1;
        et.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                vote_list.set(position, s.toString());
            }
        });
        findViewById(R.id.void_add_btn).setVisibility(View.VISIBLE);
        voteAddLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps which of the two containers is visible and copies text between the content field and
     * the vote subject.
     */
    private void changeLayout(boolean traditional) {
        if (traditional) {
            findViewById(R.id.vote_publish_layout).setVisibility(View.GONE);
            findViewById(R.id.old_publish_layout).setVisibility(View.VISIBLE);
            if (votetag > 0) {
                content.setText(InfoMethod.nullToEmpty(edit_topic.getText().toString()));
            }
        } else {
            votetag += 1;
            findViewById(R.id.vote_publish_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.old_publish_layout).setVisibility(View.GONE);
            edit_topic.setText(InfoMethod.nullToEmpty(content.getText().toString()));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            tochBack = true;
            content.setFocusableInTouchMode(false);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Records the chosen sub tag in the draft and applies it only when the label is non-empty. Tag
     * 3 switches to the vote form with type "0000". Tag 0 uses the activity hints, type "9004"
     * with cid or "8005" without, and shows the time and registration rows. Other tags hide those
     * rows and take type and hints from setStringId.
     */
    public void flushLayout(int tag, String key) {
        braftGson.subTag = tag;
        if (subKey != null && InfoMethod.isValidString(key)) {
            subKey = key;
            if (tag == 3) {
                braftGson.tag = getString(R.string.text_vote);
                type = "0000";
                changeLayout(false);
            } else {
                ((Button) findViewById(R.id.publish_detail_tag)).setText(key);

                changeLayout(true);
                if (tag == 0) {
                    if (InfoMethod.isValidString(cid)) {
                        type = "9004";
                    } else {
                        type = "8005";
                    }
                    astringId = R.string.pub_activities_title;
                    bstringId = R.string.pub_activities_discription;
                    cstringId = R.string.pub_activities_extra;
                    findViewById(R.id.baoming_set_layout).setVisibility(View.VISIBLE);
                    time.setVisibility(View.VISIBLE);
                    findViewById(R.id.publish_time_divider).setVisibility(View.VISIBLE);
                } else {
                    time.setVisibility(View.GONE);
                    findViewById(R.id.publish_time_divider).setVisibility(View.GONE);
                    findViewById(R.id.baoming_set_layout).setVisibility(View.GONE);
                    setStringId(tag);
                }
                // Hints are replaced only on empty fields, so text the user typed is never
                // touched.
                if (!InfoMethod.isValidString(title.getText().toString().trim())) {
                    title.setHint(astringId);
                }
                if (!InfoMethod.isValidString(content.getText().toString())) {
                    content.setHint(bstringId);
                }
                if (!InfoMethod.isValidString(address.getText().toString().trim())) {
                    address.setHint(cstringId);
                }
            }
        }
    }

    /**
     * Maps a sub tag to type and hint ids. Tags -1 and 5 share one mapping, tag 0 changes only the
     * content hint, and any other tag leaves type and hints unchanged.
     */
    private void setStringId(int tag) {
        switch (tag) {
            case -1:
            case 5:
                type = "1001";
                astringId = R.string.pub_crowdfunding_title;
                bstringId = R.string.havevein_dynamic_user_details_tite;
                cstringId = R.string.pub_crowdfunding_content;
                break;
            case 0:
                bstringId = R.string.pub_activities_discription;
                break;
            case 1:
                type = "8013";
                astringId = R.string.pub_project_title;
                bstringId = R.string.pub_project_discription;
                cstringId = R.string.pub_crowdfunding_content;
                break;
            case 2:
                type = "8004";
                astringId = R.string.pub_job_title;
                bstringId = R.string.pub_job_discription;
                cstringId = R.string.pub_crowdfunding_extra;
                break;
            case 4:
                type = "8014";
                astringId = R.string.pub_crowdfunding_title;
                bstringId = R.string.havevein_dynamic_user_details_tite;
                cstringId = R.string.pub_crowdfunding_content;
                break;
            default:
                break;
        }
    }

    /**
     * Wraps a string resource between the brace_left and brace_right resources to form a label
     * inside the published text.
     */
    private String getRe(int id) {
        return getString(R.string.brace_left) + getString(id) + getString(R.string.brace_right);
    }

    //type:2.提醒 3.推荐
    private void inputSubEdit(int type, ArrayList<SavaInputInfo.PubUser> users) {
        if (posiEditor >= 0 && users != null && users.size() > 0) {
            String key = "";
            String conString = content.getText().toString();
            StringBuffer buffer = new StringBuffer(conString);
            for (int i = 0; i < users.size(); i++) {
                key = key + "[" + users.get(i).name + "]";
                if (i == 0) {
                    subLen = 0;
                    if (type == 2) {
                        key = getString(R.string.pub_tag_17) + key;
                    } else if (type == 3) {
                        key = getString(R.string.pub_tag_16) + key;
                    }
                    key = "m" + key;
                }
            }
            subLen = key.length();
            conString = buffer.insert(posiEditor, key).toString();
            int start = 0;
            int end = 0;
            for (int i = 1; i < 4; i++) {
                for (int j = 0; j < map.get(i).size(); j++) {
                    SavaInputInfo info = map.get(i).get(j);
                    if (posiEditor <= info.start) {
                        start = info.start + key.length();
                        end = info.end + key.length();
                        map.get(i).get(j).start = start;
                        map.get(i).get(j).end = end;
                    }
                }
            }
            content.setText(conString);
            content.requestFocus();
            content.setSelection(conString.length());
        }
    }

    //	给位置、提醒、推荐片段加上图标，位置片段另加链接
    private void flushWords() {
        // Raised before setText so MyFilter passes this programmatic text once without treating it
        // as typing.
        isRepeatSet = true;
        String conString = content.getText().toString();

        if (conString.length() >= 2) {
            SpannableString ss = new SpannableString(conString);
            int did = R.drawable.publish_input_loca;

            int sum = 0;
            for (int i = 1; i < 4; i++) {
                for (int j = 0; j < map.get(i).size(); j++) {
                    sum++;
                    SavaInputInfo infos = map.get(i).get(j);
                    if (i == 2) {
                        did = R.drawable.publish_input_remind;
                    } else if (i == 3) {
                        did = R.drawable.publish_input_recommend;
                    }

                    if (i == 1) {
                        db = infos.lat;
                        final String edn = infos.users.get(0).name;
                        if (db != null) {
                            URLSpan clickableSpan = new URLSpan(infos.users.get(0).name) {
                                @Override
                                public void onClick(View widget) {
                                    startActivity(new Intent(PublishActivity.this, LocationActivity.class).putExtra("lat", db).putExtra("name", edn));
                                }

                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(context.getResources().getColor(R.color.blue_sign_in));
                                    //超链接形式的下划线，false 表示不显示下划线，true表示显示下划线
                                    ds.setUnderlineText(true);
                                }
                            };
                            // Every segment range must lie inside the current text, or setSpan
                            // throws.
                            ss.setSpan(clickableSpan, infos.start, infos.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    Drawable d = getResources().getDrawable(did);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                    int sta = infos.start;
                    ss.setSpan(span, sta, sta + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                }
            }
            // Text is replaced only if at least one segment exists; LinkMovementMethod is what
            // lets the URLSpan onClick run on a tap.
            if (sum > 0) {
                content.setText(ss);
                content.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Blocks edits that touch a segment. Per the InputFilter contract, returning the replaced part
     * of dest keeps the text unchanged, while returning source accepts the edit as is.
     */
    class MyFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {

            if (isRepeatSet) {    //是程序在设置字符串
                isRepeatSet = false;
                lt = -2;
                return source;
            } else {
                posiEditor = dstart;
                if (isCanClick(dend)) {
                    // An empty source over a non-empty range is a pure deletion; its end offset is
                    // recorded in isDele.
                    if (start == end && start == 0) {
                        if (dstart < dend) {
                            isDele = dend;
                        }
                    }
                    return dest.subSequence(dstart, dend);
                }
            }


            return source;
        }

    }

    /**
     * True when the cursor or the range end lies strictly inside a segment, or the range strictly
     * covers one. For a segment 3..8, cursor 5 gives true, while a cursor at 3 with end 3 gives
     * false, so segment boundaries stay editable. While lt is 1 the cursor is also moved to the
     * segment end.
     */
    private boolean isCanClick(int end) {

        if (end <= 0) {
            if (content.getSelectionStart() >= 0) {
                posiEditor = content.getSelectionStart();
            }
            end = content.getSelectionEnd();
        }
        for (int i = 1; i < 4; i++) {
            for (int j = 0; j < map.get(i).size(); j++) {
                SavaInputInfo info = map.get(i).get(j);

                if ((posiEditor > info.start && posiEditor < info.end)
                        || (end < info.end && end > info.start) || (posiEditor < info.start && end > info.end)) {
                    if (lt == 1) {
                        content.requestFocus();
                        if (info.end >= 0) {
                            content.setSelection(info.end);
                        } else {
                            content.setSelection(content.length());
                        }
                    }

                    if (content.getSelectionStart() >= 0) {
                        posiEditor = content.getSelectionStart();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    //	调用时间concount  conbefore constart 全局变量获取，不做参数
    private void updateAfterChange() {
        int start;
        int end;
        // The net change in length: for example, typing 2 characters at 0 in front of a segment
        // 4..9 moves it to 6..11.
        int isAdd = concount - conbefore;
        for (int i = 1; i < 4; i++) {
            for (int j = 0; j < map.get(i).size(); j++) {
                SavaInputInfo info = map.get(i).get(j);
                if (constart <= info.start) {
                    start = info.start + isAdd;
                    end = info.end + isAdd;
                    map.get(i).get(j).start = start;
                    map.get(i).get(j).end = end;
                }
            }
        }
        flushWords();
    }

    /**
     * Finds the segment that ends at dend and removes its last user, cutting text backwards from
     * dend. The length removed is the last name length plus 3, plus 4 for a lone reminded user or
     * plus 6 for a lone recommended user, removing the whole segment; with more users it is one
     * less and only the end shrinks. A lone reminded user named "Li" removes 9 characters.
     */
    private void delData(int dend) {
        isDele = -1;
        String conString = content.getText().toString();
        StringBuffer buffer = new StringBuffer(conString);
        int len = 0;
        for (int i = 1; i < 4; i++) {
            for (int j = 0; j < map.get(i).size(); j++) {
                SavaInputInfo info = map.get(i).get(j);
                if (dend == info.end && info.users != null && info.users.size() > 0) {
                    len = info.users.get(info.users.size() - 1).name.length() + 3;
                    if (info.users.size() == 1) {
                        if (i == 2) {
                            len += 4;
                        } else if (i == 3) {
                            len += 6;
                        }
                        map.get(i).remove(j);
                    } else {
                        len--;
                        map.get(i).get(j).users.remove(info.users.size() - 1);
                        map.get(i).get(j).end = info.end - len;
                    }
                    conString = buffer.replace(dend - len, dend, "").toString();
                    isRepeatSetDele = true;
                    break;
                }
            }
        }
        // Segments starting at or after dend shift left by the removed length; when nothing
        // matched, the length is 0 and nothing moves.
        for (int i = 1; i < 4; i++) {
            for (int j = 0; j < map.get(i).size(); j++) {
                SavaInputInfo infos = map.get(i).get(j);
                if (dend <= infos.start) {
                    int start = infos.start - len;
                    int end = infos.end - len;
                    map.get(i).get(j).start = start;
                    map.get(i).get(j).end = end;
                }
            }
        }
        content.setText(conString);
    }

    /**
     * Flattens every user uid across the given segments in order, returning an empty list for null
     * or empty input.
     */
    private ArrayList<String> getUids(List<SavaInputInfo> infos) {
        ArrayList<String> uidS = new ArrayList<String>();
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {

                List<SavaInputInfo.PubUser> PubUser1 = infos.get(i).users;
                if (PubUser1 != null && PubUser1.size() > 0) {
                    for (int j = 0; j < PubUser1.size(); j++) {
                        uidS.add(PubUser1.get(j).uid);
                    }
                }
            }

            return uidS;
        } else {
            return uidS;
        }
    }


    /**
     * setCompoundDrawables needs explicit bounds, so the drawable's minimum size is used. c
     * selects the text colour: 0 and 1 pick two greys, and any other value leaves the colour as
     * is.
     */
    public void changeDraw(TextView text, int id, int c) {
        Drawable drawable = context.getResources().getDrawable(id);

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        text.setCompoundDrawables(drawable, null, null, null);
        if (c == 0) {
            text.setTextColor(getResources().getColor(R.color.light_gray_l));

        } else if (c == 1) {
            text.setTextColor(getResources().getColor(R.color.light_gray));
        }
    }

    /**
     * Both buttons route to onClick, which saves or deletes the draft; the dialog is kept in
     * braftDialog so those branches can dismiss it.
     */
    private void showExitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.circle_update_success_dialog, null);
        TextView msg = (TextView) view.findViewById(R.id.update_circle_ma_msg);
        TextView ok = (TextView) view.findViewById(R.id.update_circle_ma_ok);
        ok.setText(getString(R.string.crop_save));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ok.setWidth(dm.widthPixels / 2);
        msg.setText(getString(R.string.pub_tag_26));
        ok.setOnClickListener(this);
        view.findViewById(R.id.update_circle_ma_cancle).setOnClickListener(this);
        braftDialog = new Dialog(PublishActivity.this, R.style.customDialog);
        braftDialog.setContentView(view);
        braftDialog.show();
    }

    /**
     * Restores only a draft that has a subtype and text. Checking the second radio button also
     * runs its listener before flushLayout re-applies the saved sub tag and label.
     */
    private void setBraft() {
        String braftString = (String) FileUtils.SharePrefrenceUtil.get(this,
                UID + "pubdraft", "a");
        if (InfoMethod.isValidString(braftString)) {
            PublishInputText.PubBraft braf = GsonUtils.fromJson(braftString, PublishInputText.PubBraft.class);
            if (braf != null && braf.subtype != null && InfoMethod.isValidString(braf.text)) {
                if (braf.subtype.equals("8012")) {
                    titleGroup.check(R.id.publish_dream_btn);
                } else {
                    titleGroup.check(R.id.publish_crowdfunding_btn);
                    flushLayout(braf.subTag, InfoMethod.nullToEmpty(braf.tag));
                }
                if (braf.subTag == 3) {
                    // For sub tag 3 the draft text holds the vote as JSON; its deadline is stored
                    // in seconds and converted to milliseconds for display.
                    AddVoteBean avb = GsonUtils.fromJson(InfoMethod.nullToEmpty(braf.text), AddVoteBean.class);
                    if (avb != null) {
                        edit_topic.setText(InfoMethod.nullToEmpty(avb.subject));
                        if (avb.deadline > 0) {
                            avb.deadline = avb.deadline * 1000;
                            time_deadline.setText(getString(R.string.text_vote_line_colon) + (new SimpleDateFormat("yyyy-MM-dd")).format(new java.util.Date(avb.deadline)));
                        }
                        if (avb.option_type == 2) {
                            rg_single_multi.check(R.id.rb_multi);
                        } else {
                            rg_single_multi.check(R.id.rb_single);
                        }
                        if (avb.options != null && avb.options.size() > 0) {
                            for (int i = 0; i < avb.options.size(); i++) {
                                // Saved options fill existing rows first, and additem creates rows
                                // for the rest.
                                if (ll_vote.getChildCount() > i) {
                                    EditText et = (EditText) ll_vote.getChildAt(i)
                                            .findViewById(R.id.edit_vote_item);
                                    et.setText(avb.options.get(i));
                                } else {//就增加
                                    additem(avb.options.get(i));
                                }
                            }
                        }
                    }
                } else {
                    if (braf.text != null) {
                        content.setText(braf.text);
                        // The saved offset map replaces the current one before flushWords, so the
                        // restored text and ranges match.
                        if (braf.maps != null) {
                            map = braf.mapsbraf;
                            flushWords();
                        }
                    }
                    if (braf.title != null) {
                        title.setText(braf.title);
                    }
                    if (braf.address != null) {
                        address.setText(braf.address);
                    }
                    if (braf.time != null) {
                        time.setText(braf.time);
                        activeTime = braf.activetime;
                    }

                    if (braf.actstatus != null) {
                        if (braf.actstatus.equals("0")) {
                            baoBox.check(R.id.pub_time_btn_1);
                        } else if (braf.actstatus.equals("1")) {
                            baoBox.check(R.id.pub_time_btn_2);
                            if (braf.deadline != null) {
                                baomingTime.setText(braf.deadline);
                                baoTime = braf.baotime;
                            }
                        }
                    }
                    if (braf.pics != null && braf.pics.size() > 0) {
                        adapter.appendItems(braf.pics);
                        if (adapter.photoCount == 9) {
                            changeDraw(imgAdd, R.drawable.pa2, 0);

                        }
                        setGridHide();
                    }
                    if (InfoMethod.isValidString(braf.cid)) {
                        cid = braf.cid;
                        cname = braf.cname;
                    }
                    // Uses the same option arrays as the scope chooser, so a saved index selects
                    // the same label.
                    if (braf.priva > 0) {
                        final String[] op1 = {getString(R.string.pub_scope_public),
                                getString(R.string.pub_scope_onlymyfriend), getString(R.string.pub_scope_onlyme)};
                        final String[] op2 = {cname, getString(R.string.pub_scope_public),
                                getString(R.string.pub_scope_onlymyfriend), getString(R.string.pub_scope_onlyme)};
                        String[] op;
                        if (InfoMethod.isValidString(cid)) {
                            op = op2;
                        } else {
                            op = op1;
                        }
                        openChoose.setText(op[braf.priva]);
                        privat = braf.priva;
                    }
                }
            }
        }
    }

    /**
     * Like add(View), but takes the text directly and leaves the add row's visibility alone.
     */
    public void additem(String str) {
        View view = LayoutInflater.from(this).inflate(R.layout.edit_vote_item, null);
        ll_vote.addView(view);//将每个EditText添加到投票选项的layout里面
        EditText et = (EditText) view.findViewById(R.id.edit_vote_item);
        et.setText(str);
        vote_list.add(str);
        final int position = vote_list.size() - 1;
        et.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                vote_list.set(position, s.toString());
            }
        });
    }

    /**
     * Window y coordinate of the bottom toolbar.
     */
    private int getBott() {
        int[] loc = new int[2];
        showInputLayout.getLocationInWindow(loc);
        return loc[1];
    }

    public void setGridHide() {
        // When the toolbar sits higher than at first layout, the photo grid collapses to one line;
        // otherwise it gets its full height.
        if (getBott() < initBottomHeight) {
            UserDynamicMtthod udm = new UserDynamicMtthod();
            udm.setGridOneLine(gridView, 4);
        } else {
            UserDynamicMtthod udm = new UserDynamicMtthod();
            udm.setGridViewHeight(gridView, 4);
        }
    }
}
