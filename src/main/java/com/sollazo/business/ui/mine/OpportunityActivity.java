/*
 * Runs a form for creating or editing one DynamicInfo event record. initData takes the record from
 * the launching intent, else from the saved draft in SharedPreferences, else from a fresh default,
 * and then normalises it. initView binds the widgets and copies the record into them. During
 * editing, watchers, click handlers, date dialogs and onActivityResult all write back into the
 * shared opportunity field, and pendingContent marks which content-list item a returning text or
 * photo result should fill. publish validates the record and opens a preview under request code
 * 2008, whose OK result closes this activity; the back key and the close button go through
 * confirmExit, which can store the record as a draft.
 */
package com.sollazo.business.ui.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.OpportunitySUAdapter;
import com.sollazo.business.adapter.PublishAdapter;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.OpportunityController;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.discover.DateDialog;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfo;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfoType;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper.WeiboSinaAuthCallBackLisener;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.GridViewFillHeight;
import com.sollazo.business.widget.dragsortlistview.DragSortController;
import com.sollazo.business.widget.dragsortlistview.DragSortListView;
import com.sollazo.business.widget.dragsortlistview.DragSortListView.DropListener;
import com.sollazo.business.widget.dragsortlistview.DragSortListView.RemoveListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the click, item-click, checkbox and Weibo-auth listener, so onClick,
 * onItemClick, onCheckedChanged and onAuthSuccess dispatch on view or parent ids for every widget
 * that registers this.
 */
public class OpportunityActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener, OnCheckedChangeListener, WeiboSinaAuthCallBackLisener {

    private ImageView topImage;
    private TextView topTitle;
    private TextView topAction;
    private EditText titleInput;
    private RelativeLayout coverLayout;
    private TextView coverHint;
    private FrescoImageView coverImage;
    private TextView beginTimeText;
    private TextView endTimeText;
    private TextView addressText;
    private View locationRow;
    private EditText personCountInput;
    private DragSortListView contentList;
    private DragSortController dragController;
    private CheckBox needApplyCheck;
    private LinearLayout applyFormLayout;
    private TextView addApplyItemView;
    private GridViewFillHeight applyGrid;
    private TextView wxText;
    private View wxIcon;
    private TextView wbText;
    private View wbIcon;

    /**
     * Pattern used to show begintime and endtime, which prepareInfo leaves in milliseconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yy年MM月dd日  HH:mm");
    /**
     * Multiplier that prepareInfo uses to turn second timestamps into milliseconds.
     */
    private long millisFactor = 1000L;
    private String defaultValue = "0";

    /**
     * The record being edited. Every handler reads and changes this one object, and publish and
     * saveDraft pass it on as it stands.
     */
    DynamicInfo opportunity;
    /**
     * Adapter over opportunity.content itself, so new items appear by adding to that list and then
     * calling notifyDataSetChanged.
     */
    PublishAdapter contentAdapter;
    /**
     * Content item that the next text or photo result should overwrite; null means a result
     * appends a new item instead. List clicks and the text button set it, and the gallery button
     * clears it.
     */
    private PublishContentInfo pendingContent;

    private OpportunitySUAdapter applyAdapter;
    /**
     * Labels shown in the apply-form grid. initFormValues fills them from the space-separated
     * applyform string and hands the list to applyAdapter.
     */
    private List<String> applyItems = new ArrayList<String>();

    private IWXAPI wxApi;

    /**
     * Shared controller used for blank checks and for the InfoMethod that builds the photo
     * dialogs.
     */
    private OpportunityController controller = OpportunityController.getInstance();

    private void resetForm() {
    }

    /**
     * Writes the grid's current selection into applyform as the string form of getSelectedLabels.
     * It is called before each save or publish so the stored record matches the grid.
     */
    final void applyFormToInfo() {
        opportunity.applyform = applyAdapter.getSelectedLabels().toString();
    }

    /**
     * Starting record when neither the intent nor a draft supplies one: signup required and type
     * 20002.
     */
    private DynamicInfo createDefaultInfo() {
        DynamicInfo info = new DynamicInfo();
        info.needapply = 1;
        info.type = 20002;
        return info;
    }

    /**
     * Returns a fresh DynamicInfo built by a Gson round trip of the intent's OPPORTUNITY_BEAN
     * extra, or null when there is no intent or no extra.
     */
    private DynamicInfo readInfoFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            DynamicInfo info = (DynamicInfo) intent.getSerializableExtra("OPPORTUNITY_BEAN");
            if (info != null) {
                info = GsonUtils.fromJson(GsonUtils.toJson(info), DynamicInfo.class);
                return info;
            }
        }
        return null;
    }

    /**
     * Reached from the back key and the top-left button. A record with id 0 gets an offer to save
     * a draft; any other id gets an offer to go to publish. Both click handlers act only when the
     * clicked view id is btn_dialog_l, and any other button does nothing in these handlers.
     */
    private void confirmExit() {
        if (opportunity.id == 0) {
            MyDialog.showAlertDialog(this, "是否保存信息?", "取消", "保存", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The apply-form selection is copied first because saveDraft serialises
                    // opportunity exactly as it stands.
                    if (v.getId() == R.id.btn_dialog_l) {
                        applyFormToInfo();
                        saveDraft(OpportunityActivity.this, opportunity);
                        finish();
                    }
                }
            });
        } else {
            MyDialog.showAlertDialog(this, "是否保存信息?", "取消", "预览发布", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_dialog_l) {
                        // publish can stop on a validation toast, in which case the activity stays
                        // open.
                        publish();
                    }
                }
            });
        }
    }

    /**
     * Active share targets get colour c1 and full opacity, inactive ones c4 and 30% opacity; call
     * this after any change to wx or wb.
     */
    private void refreshShareState() {
        wxText.setTextColor(getResources().getColor(opportunity.wx ? R.color.c1 : R.color.c4));
        wbText.setTextColor(getResources().getColor(opportunity.wb ? R.color.c1 : R.color.c4));
        wxIcon.setAlpha(opportunity.wx ? 1.0f : 0.3f);
        wbIcon.setAlpha(opportunity.wb ? 1.0f : 0.3f);
    }

    /**
     * Marks WeChat as a share target only when the WeChat app is installed, using the wxApi
     * created in initListener; otherwise it shows a toast and wx stays false.
     */
    private void shareWeChat() {
        if (!wxApi.isWXAppInstalled()) {
            UIHelper.showToast(this, getString(R.string.tip_wechat));
        } else {
            opportunity.wx = true;
            refreshShareState();
        }
    }

    /**
     * Reads the draft that saveDraft wrote under key jiyuhd_back in preferences file SP and forces
     * its type to 20002; returns null when the JSON parses to null.
     */
    public static DynamicInfo loadSavedInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        String json = sp.getString("jiyuhd_back", "");
        DynamicInfo info = GsonUtils.fromJson(json, DynamicInfo.class);
        if (info != null) {
            info.type = 20002;
            return info;
        }
        return null;
    }

    private void toggleApplyItem(int position) {
        applyAdapter.toggleSelection(position);
    }

    /**
     * Stores info as JSON under the key that loadSavedInfo reads, or an empty string for null.
     * commit writes synchronously, so the draft is stored before the callers finish the activity.
     */
    public static void saveDraft(Context context, DynamicInfo info) {
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("jiyuhd_back", info == null ? "" : GsonUtils.toJson(info));
        editor.commit();
    }

    /**
     * Normalises a loaded or new record before any views are built. The checks after the content
     * block read and write the opportunity field rather than info; initData passes that same
     * object, so both names refer to one record.
     */
    private void prepareInfo(DynamicInfo info) {
        if (info != null) {
            // Guarantees at least one content item: a missing or empty list gets one text item
            // with no value, which the text button can later reuse.
            if (info.content == null) {
                info.content = new ArrayList<PublishContentInfo>();
            }
            if (info.content.size() == 0) {
                PublishContentInfo tmp = new PublishContentInfo();
                tmp.type = PublishContentInfoType.TEXT.type;
                info.content.add(tmp);
            }

            // needapply and applycheck are forced to 0 or 1, defaulting to 1; for example, a
            // needapply of 5 becomes 1.
            if (opportunity.needapply != 0 && opportunity.needapply != 1) {
                opportunity.needapply = 1;
            }

            if (opportunity.applycheck != 1 && opportunity.applycheck != 0) {
                opportunity.applycheck = 1;
            }

            // Times stored in seconds are converted to milliseconds
            if (opportunity.begintime > 0) {
                // Values up to 10,000,000,000 are taken as seconds, so 1,500,000,000 becomes
                // 1,500,000,000,000, while a value above the limit is left as it is. Zero and
                // negative values become 0, which the refresh methods show as an empty field and
                // publish rejects.
                if (opportunity.begintime <= 10000000000L) {
                    opportunity.begintime = opportunity.begintime * millisFactor;
                }
            } else {
                opportunity.begintime = 0;
            }

            if (opportunity.endtime > 0) {
                if (opportunity.endtime <= 10000000000L) {
                    opportunity.endtime = opportunity.endtime * millisFactor;
                }
            } else {
                opportunity.endtime = 0;
            }
            // With signup off, the form is emptied and applycheck is set to 2, a value that
            // refreshApplyCheck leaves unhighlighted.
            if (opportunity.needapply == 0) {
                opportunity.applyform = "";
                opportunity.applycheck = 2;
            }

            // A missing cid is built from deviceId followed by the current Unix seconds; once set,
            // it is kept on later saves because it is no longer empty.
            if (StringUtils.isEmpty(opportunity.cid)) {
                opportunity.cid = deviceId + (System.currentTimeMillis() / 1000);
            }

        }
    }

    private void refreshCover() {
        if (StringUtils.isEmpty(opportunity.cover)) {
            coverHint.setVisibility(View.VISIBLE);
        } else {
            DeviceInfoUtils.getScreenWidth(this);
            String uri = opportunity.cover;
            if ((!StringUtils.isEmpty(uri) && uri.startsWith("/"))) {
                uri = "file://" + uri;
            }
            FrescoParam fp = new FrescoParam(uri);
            fp.setDefaultImage(R.drawable.default_image);

            FrescoImageHelper.getImage_ChangeRatio(fp, coverImage);
            coverHint.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the normalised record into the widgets; it runs once from initView and needs
     * opportunity set by initData. Setting text on titleInput and personCountInput fires their
     * watchers, which write the same values back. setChecked on needApplyCheck fires
     * onCheckedChanged only when the state actually changes.
     */
    private void initFormValues() {
        // 顶部分享状态指示
        refreshShareState();
        // 活动名称
        titleInput.setText(opportunity.title);
        // 活动海报
        refreshCover();
        // 开始时间
        refreshBeginTime();
        // 结束时间
        refreshEndTime();
        // 活动地点
        addressText.setText(opportunity.address);
        // 活动人数
        personCountInput.setText(opportunity.pernumber == 0 ? "" : "" + opportunity.pernumber);
        // 报名设置
        needApplyCheck.setChecked(1 == opportunity.needapply);
        // Each space-separated word of applyform becomes a grid label, so "a b" gives a and b. The
        // list is filled before the adapter is created on it.
        if (!StringUtils.isEmpty(opportunity.applyform)) {
            String[] applyForms = opportunity.applyform.split(" ");
            if (applyForms != null) {
                for (int i = 0; i < applyForms.length; i++) {
                    applyItems.add(applyForms[i]);
                }
            }
        }

        // The adapter is created only here, after applyItems is filled, and applyFormToInfo
        // depends on it existing.
        applyAdapter = new OpportunitySUAdapter(this, applyItems);
        applyGrid.setAdapter(applyAdapter);
        // 报名方式
        refreshApplyCheck();
    }

    private void refreshApplyCheck() {
        // Highlights the manual option (colour c5, its marker visible) for applycheck 0 and the
        // auto option for 1. Any other value, such as the 2 set when signup is off, leaves both
        // options as they were.
        if (opportunity.applycheck == 0) {
            ((TextView) findViewById(R.id.create_opportunity_checktype_manual)).setTextColor(getResources().getColor(R.color.c5));
            ((TextView) findViewById(R.id.create_opportunity_checktype_auto)).setTextColor(getResources().getColor(R.color.c3));
            findViewById(R.id.create_opportunity_checktype_manual_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.create_opportunity_checktype_auto_iv).setVisibility(View.GONE);
        } else if (1 == opportunity.applycheck) {
            ((TextView) findViewById(R.id.create_opportunity_checktype_auto)).setTextColor(getResources().getColor(R.color.c5));
            ((TextView) findViewById(R.id.create_opportunity_checktype_manual)).setTextColor(getResources().getColor(R.color.c3));
            findViewById(R.id.create_opportunity_checktype_auto_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.create_opportunity_checktype_manual_iv).setVisibility(View.GONE);
        }
    }

    final void refreshBeginTime() {
        // Shows empty text for 0 or less; otherwise it formats the millisecond value with
        // dateFormat.
        if (opportunity.begintime <= 0) {
            beginTimeText.setText("");
        } else {
            beginTimeText.setText(dateFormat.format(new Date(opportunity.begintime)));
        }
    }

    final void refreshEndTime() {
        if (opportunity.endtime <= 0) {
            endTimeText.setText("");
        } else {
            endTimeText.setText(dateFormat.format(new Date(opportunity.endtime)));
        }
    }

    /**
     * Opens a date dialog seeded with begintime, or with the current time when unset. Both pickers
     * share the dateDialog field: while one dialog is open, a second call does nothing, and
     * dismiss or cancel clears the field so the next tap can open a dialog again.
     */
    private void showBeginDatePicker() {
        long time = opportunity.begintime;
        if (time == 0) {
            time = new Date().getTime();
        }
        if (dateDialog == null) {
            dateDialog = new DateDialog(this, time)
                    .setOnDateChoseListener(new DateDialog.OnDateChoseListener() {
                        @Override
                        public void onDateChose(long date) {
                            // The chosen value is stored as it comes and shown through
                            // refreshBeginTime.
                            opportunity.begintime = date;
                            refreshBeginTime();
                        }
                    });
            dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dateDialog = null;
                }
            });
            dateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dateDialog = null;
                }
            });
            dateDialog.show();
        }
    }

    /**
     * Same flow as showBeginDatePicker but for endtime; publish later checks that endtime is not
     * before begintime.
     */
    private void showEndDatePicker() {
        long time = opportunity.endtime;
        if (time == 0) {
            time = new Date().getTime();
        }
        if (dateDialog == null) {
            dateDialog = new DateDialog(this, time)
                    .setOnDateChoseListener(new DateDialog.OnDateChoseListener() {
                        @Override
                        public void onDateChose(long date) {
                            opportunity.endtime = date;
                            refreshEndTime();
                        }
                    });
            dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dateDialog = null;
                }
            });
            dateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dateDialog = null;
                }
            });
            dateDialog.show();
        }
    }

    private void openLocationPicker() {
        // Request code 10 is handled in onActivityResult, which reads a "name" string and a
        // two-element "lat" array.
        NavigationUtil.startLocationForResult(OpportunityActivity.this, 10, 1, false);
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: cover, title, begin
     * time set, begin not in the past, end set, end not before begin, address, then 1 to 100000
     * people. Only after all checks pass does it fill the derived fields and open the preview
     * under request code 2008.
     */
    final void publish() {
        applyFormToInfo();
        // 判断是否可以发布
        if (controller.isBlank(opportunity.cover)) {
            UIHelper.showToast(this, "活动海报不可为空");
            return;
        }

        // Title and address are taken from the widgets at this point, so the validated values
        // match what is shown.
        opportunity.title = titleInput.getText().toString();

        if (controller.isBlank(opportunity.title)) {
            UIHelper.showToast(this, "活动名称不可为空");
            return;
        }
        if (opportunity.begintime == 0) {
            UIHelper.showToast(this, "活动时间安排不可为空");
            return;
        }

        // Compared with the current time in milliseconds, so a begin time a minute in the past is
        // rejected; equal begin and end times pass the later check.
        if (opportunity.begintime < new Date().getTime()) {
            UIHelper.showToast(this, "活动的开始时间必须大于当前的时间");
            return;
        }

        if (opportunity.endtime == 0) {
            UIHelper.showToast(this, "活动时间安排不可为空");
            return;
        }
        if (opportunity.endtime < opportunity.begintime) {
            UIHelper.showToast(this, "活动时间安排不正确");
            return;
        }
        opportunity.address = addressText.getText().toString();
        if (StringUtils.isEmpty(opportunity.address)) {
            UIHelper.showToast(this, "活动地点不能为空");
            return;
        }

        // pernumber comes from personCountWatcher. An empty field leaves 0 and fails here, as does
        // 100001.
        if (opportunity.pernumber < 1 || opportunity.pernumber > 100000) {
            UIHelper.showToast(this, "活动人数必须在1-100000人");
            return;
        }

        // With signup off, the form is cleared and applycheck is set to 0 before the record goes
        // to the preview.
        if (opportunity.needapply == 0) {
            opportunity.applyform = "";
            opportunity.applycheck = 0;
        }

        // pic_num is recounted from zero as the number of list items whose view type is 1; for
        // example, two such items among five gives 2.
        opportunity.pic_num = 0;
        for (int i = 0; i < contentList.getAdapter().getCount(); i++) {
            if (contentList.getAdapter().getItemViewType(i) == 1) {
                opportunity.pic_num++;
            }
        }

        // The author name and a "company post" string come from the logged-in user. topic_uid is
        // deviceId parsed as an int, or 0 when deviceId is empty.
        User u = appContext.getLoginInfo();
        opportunity.setName(u.getName());
        opportunity.setPost(u.getCompany() + " " + u.getPost());
        opportunity.topic_uid = !TextUtils.isEmpty(deviceId) ? Integer.parseInt(deviceId) : 0;
        NavigationUtil.startArticlescrapDetailForResult(context, opportunity, 2008);
    }

    /**
     * The drag handle and the click-to-remove target are child ids inside each list row. Sorting
     * and removal are both enabled, and both modes are set to 0.
     */
    public DragSortController createDragController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.list_item_drag);
        controller.setClickRemoveId(R.id.list_item_text);
        controller.setRemoveEnabled(true);
        controller.setSortEnabled(true);
        controller.setDragInitMode(0);
        controller.setRemoveMode(0);
        return controller;
    }

    /**
     * Source priority is intent bean, then saved draft, then a default. A draft or default whose
     * time is 1 or less gets the current Unix time in seconds, while intent records keep their
     * time. prepareInfo then runs on whichever record was chosen.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_create_opportunity);
        opportunity = readInfoFromIntent();
        if (opportunity == null) {
            opportunity = loadSavedInfo(this);
            if (opportunity != null && opportunity.time <= 1)
                opportunity.time = System.currentTimeMillis() / 1000;
        }
        if (opportunity == null) {
            opportunity = createDefaultInfo();
            if (opportunity.time <= 1)
                opportunity.time = System.currentTimeMillis() / 1000;
        }
        prepareInfo(opportunity);
    }

    @Override
    protected void initView() {
        // Binds the widgets and registers this activity or the watchers as their listeners. It
        // calls initFormValues last because that method writes into the views found here.
        findViewById(R.id.create_opportunity_top_left).setOnClickListener(this);
        findViewById(R.id.create_opportunity_top_right).setOnClickListener(this);

        topImage = (ImageView) findViewById(R.id.common_title_left_iv);
        topImage.setVisibility(View.VISIBLE);
        topImage.setImageResource(R.drawable.ic_opportunity_dialog_close);

        topTitle = (TextView) findViewById(R.id.common_title_center_tv);
        topTitle.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.common_create_opportunity);

        topAction = (TextView) findViewById(R.id.common_title_right_tv);
        topAction.setVisibility(View.VISIBLE);
        topAction.setText("预览发布");
        topAction.setTextColor(getResources().getColor(R.color.c22));

        titleInput = (EditText) findViewById(R.id.create_opportunity_title_input);
        titleInput.addTextChangedListener(titleWatcher);
        coverLayout = (RelativeLayout) findViewById(R.id.create_opportunity_cover_layout);
        coverLayout.setOnClickListener(this);
        coverHint = (TextView) findViewById(R.id.create_opportunity_cover_hint);

        coverImage = (FrescoImageView) findViewById(R.id.create_opportunity_cover);
        beginTimeText = (TextView) findViewById(R.id.create_opportunity_begintime_text);
        beginTimeText.setOnClickListener(this);
        endTimeText = (TextView) findViewById(R.id.create_opportunity_endtime_text);
        endTimeText.setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.create_opportunity_location_text);
        addressText.setOnClickListener(this);
        locationRow = findViewById(R.id.create_opportunity_location_row);
        locationRow.setOnClickListener(this);
        personCountInput = (EditText) findViewById(R.id.create_opportunity_personcount_input);
        personCountInput.addTextChangedListener(personCountWatcher);

        // The content list is backed by opportunity.content through contentAdapter. The drag
        // controller serves as both the float-view manager and the touch listener, so drags start
        // from the row handle.
        contentList = (DragSortListView) findViewById(R.id.create_opportunity_listview);
        dragController = createDragController(contentList);
        contentList.setFloatViewManager(dragController);
        contentList.setOnTouchListener(dragController);
        contentAdapter = new PublishAdapter(context, opportunity.content);
        contentList.setOnItemClickListener(this);
        contentList.setAdapter(contentAdapter);
        contentList.setDropListener(dropListener);
        contentList.setRemoveListener(removeListener);
        findViewById(R.id.create_opportunity_bottom_gallery).setOnClickListener(this);
        findViewById(R.id.create_opportunity_bottom_text).setOnClickListener(this);
        needApplyCheck = (CheckBox) findViewById(R.id.create_opportunity_needapply_check);
        needApplyCheck.setOnCheckedChangeListener(this);

        applyFormLayout = (LinearLayout) findViewById(R.id.create_opportunity_applyform_layout);
        addApplyItemView = (TextView) findViewById(R.id.create_opportunity_addapplyitem);
        addApplyItemView.setOnClickListener(this);
        applyGrid = (GridViewFillHeight) findViewById(R.id.create_opportunity_applyform_grid);
        applyGrid.setOnItemClickListener(this);
        findViewById(R.id.create_opportunity_checktype_auto_layout).setOnClickListener(this);
        findViewById(R.id.create_opportunity_checktype_manual_layout).setOnClickListener(this);
        // 顶部分享状态指示
        findViewById(R.id.common_top_share_wx).setOnClickListener(this);
        wxText = (TextView) findViewById(R.id.common_top_share_wx_text);
        wxIcon = findViewById(R.id.common_top_share_wx_img);
        findViewById(R.id.common_top_share_wb).setOnClickListener(this);
        wbText = (TextView) findViewById(R.id.common_top_share_wb_text);
        wbIcon = findViewById(R.id.common_top_share_wb_img);
        ((TextView) findViewById(R.id.common_title_left_text)).setText(R.string.common_taiji);
        initFormValues();
    }

    @Override
    protected void initListener() {
        // Creates and registers the WeChat API object that shareWeChat checks, then also calls
        // WXShareHelper.getApi.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        WXShareHelper.getApi(this);
    }

    @SuppressWarnings("unchecked")
    public void bindSinaWeibo() {
        Map<String, String> map = new HashMap<String, String>();
        AppContext ap = AppContext.getInstance();
        User user = ap.getLoginInfo();
        if (!StringUtils.isEmpty(user.getSinaJson())) {
            map = GsonUtils.fromJson(user.getSinaJson(), new TypeToken<Map<String, String>>() {});
            Oauth2AccessToken accessToken = new Oauth2AccessToken();
            accessToken.setToken(map.get("platToken"));
            accessToken.setExpiresTime(Long.valueOf(map.get("platExpiresIn")));
            accessToken.setUid(map.get("platId"));
            if (accessToken.isSessionValid()) {
                opportunity.wb = true;
                refreshShareState();
            } else {// 需要做微博授权操作
                SinaWeiboHelper.login(this, this);
            }
        } else {// 需要做微博授权操作
            SinaWeiboHelper.login(this, this);
        }
    }

    @Override
    public void onAuthSuccess() {
        opportunity.wb = true;
        refreshShareState();
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
        try {
            Map<String, String> map = new HashMap<String, String>();
            String uid = accessToken.getUid();
            String token = accessToken.getToken();
            String expires_in = accessToken.getExpiresTime() + "";
            map.put("platId", uid);
            map.put("platToken", token);
            map.put("platExpiresIn", expires_in);
            User user = this.appContext.getLoginInfo();
            user.setSinaJson(GsonUtils.toJson(map));
            this.appContext.saveLoginInfo(user);
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        case 32973:
            // The result of the Weibo login started by SinaWeiboHelper.login is passed back to
            // that helper.
            SinaWeiboHelper.onActivityResult(this, requestCode, resultCode, intent);
            break;
        case 10:
            // A blank name keeps the old address. lat holds latitude then longitude and is ignored
            // unless it has exactly two entries.
            if (resultCode == RESULT_OK && intent != null) {
                String address = intent.getStringExtra("name");
                if (!controller.isBlank(address)) {
                    opportunity.address = address;
                }
                addressText.setText(opportunity.address);
                double lat[] = intent.getDoubleArrayExtra("lat");
                if (lat != null && lat.length == 2) {
                    opportunity.lat = lat[0];
                    opportunity.lng = lat[1];
                }
            }
            break;

        case 10035:
            // 更新文字模块的类容
            if (resultCode == RESULT_OK && intent.getExtras() != null) {
                // Text editor result: fills the item chosen earlier, or appends a new text item
                // when none was chosen. In both cases pendingContent stays set afterwards, until
                // the text button or a list tap sets it again.
                String value = intent.getExtras().getString("content", "");
                if (pendingContent == null) {
                    pendingContent = new PublishContentInfo();
                    pendingContent.type = PublishContentInfoType.TEXT.type;
                    opportunity.content.add(pendingContent);
                }
                pendingContent.value = value;
                contentAdapter.notifyDataSetChanged();
            }
            break;
        case 11:
            // Handles request code 11 from startLocationSelf: the "content" string replaces the
            // address, and lat and lng stay unchanged.
            if (resultCode == RESULT_OK && intent.getExtras() != null) {
                String address = intent.getExtras().getString("content", "");
                opportunity.address = address;
                addressText.setText(opportunity.address);
            }
            break;
        case 2008:
            // RESULT_OK from the preview screen closes the form; any other result leaves it open
            // for more edits.
            if (RESULT_OK == resultCode) { // 发布操作成功
                finish();
            }
            break;
        case 99:
            try {
                // Camera result for a content photo: the URI saved by InfoMethod either replaces
                // pendingContent's value or becomes a new picture item.
                if (resultCode == RESULT_OK && controller.getInfoMethod() != null) {
                    if (InfoMethod.getSavedCameraUri(this) != null) {
                        String uri = InfoMethod.getSavedCameraUri(this).toString();
                        if (pendingContent == null) {
                            pendingContent = new PublishContentInfo();
                            pendingContent.type = PublishContentInfoType.PIC.type;
                            opportunity.content.add(pendingContent);
                        }
                        pendingContent.value = uri;
                        contentAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        case 9996:
            try {
                // Camera result for the cover, read from the URI that InfoMethod saved.
                if (resultCode == RESULT_OK && controller.getInfoMethod() != null) {
                    if (InfoMethod.getSavedCameraUri(this) != null) {
                        String uri = InfoMethod.getSavedCameraUri(this).toString();
                        opportunity.cover = uri;
                        refreshCover();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        case 9997:
            // A picked cover is accepted only when the first path starts with /storage/, /system,
            // /mnt or file:/. Other values show an invalid-URI toast, and the old cover stays.
            if (resultCode == RESULT_OK && intent != null) {
                List<String> paths = intent.getStringArrayListExtra("uris");
                try {
                    if (paths != null && paths.size() > 0) {
                        String uri = paths.get(0);
                        if (!controller.isBlank(uri)) {
                            if (uri.startsWith("/storage/") || uri.startsWith("/system") || uri.startsWith("/mnt") || uri.startsWith("file:/")) {
                                opportunity.cover = uri;
                                refreshCover();
                            } else {
                                UIHelper.showToastRes(this, R.string.uri_invalid);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
        case 100:
            // Multi-pick for the content list. With no pendingContent, each local path is appended
            // as its own picture item, and pendingContent is reset to null after each so the next
            // path also appends. Non-local paths are skipped, and an empty entry ends the loop.
            // With a pendingContent, the first local path replaces its value and returns, and a
            // non-local path shows a toast and returns.
            if (resultCode == RESULT_OK && intent != null) {
                List<String> paths = intent.getStringArrayListExtra("uris");
                try {
                    if (paths != null && paths.size() > 0) {
                        int newCount = 0;
                        for (String uri : paths) {
                            try {
                                if (!StringUtils.isEmpty(uri)) {
                                    boolean isLocal = uri.startsWith("/storage/") || uri.startsWith("/system") || uri.startsWith("/mnt") || uri.startsWith("file:/");
                                    if (!isLocal) {
                                        if (pendingContent != null) {
                                            UIHelper.showToastRes(this, R.string.uri_invalid);
                                            return;
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        if (pendingContent == null) {
                                            pendingContent = new PublishContentInfo();
                                            pendingContent.type = PublishContentInfoType.PIC.type;
                                            pendingContent.value = uri;
                                            opportunity.content.add(pendingContent);
                                            newCount++;
                                            pendingContent = null;
                                        } else {
                                            pendingContent.value = uri;
                                            contentAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    }
                                } else {
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                        }
                        // One refresh after the loop covers all appended items; the early returns
                        // above either refresh themselves or change nothing.
                        contentAdapter.notifyDataSetChanged();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps needapply in step with the checkbox and shows the apply-form section only while it
        // is checked.
        opportunity.needapply = isChecked ? 1 : 0;
        applyFormLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.create_opportunity_bottom_text:
            // Reuses the first text item (view type 2) whose value is null or empty instead of
            // adding another; otherwise it clears pendingContent so the edited text is appended.
            PublishContentInfo selectedContentInfo = null;
            int alreadyExistTypeCount = 0;
            for (int i = 0; i < contentList.getAdapter().getCount(); i++) {
                if (contentList.getAdapter().getItemViewType(i) == 2) {
                    alreadyExistTypeCount++;
                    PublishContentInfo contentInfo = (PublishContentInfo) contentList.getAdapter().getItem(i);
                    if (contentInfo != null) {
                        if (contentInfo.value == null || "".equals(contentInfo.value)) {
                            selectedContentInfo = contentInfo;
                            break;
                        }
                    }
                }
            }
            if (selectedContentInfo != null) {
                pendingContent = selectedContentInfo;
                NavigationUtil.startGroupModifyType4(this, pendingContent.value == null ? "" : pendingContent.value.toString());
            } else {
                // The limit applies only when the list already holds 30 or more items and at least
                // 30 of them are text items. For example, 30 filled text items block a new one,
                // while 30 items that include photos do not.
                if (contentList.getAdapter().getCount() >= 30 && alreadyExistTypeCount >= 30) {
                    UIUtils.showToast("最多只能插入30个文字模块");
                    return;
                }
                pendingContent = null;
                NavigationUtil.startGroupModifyType4(this, "");
            }
            break;
        case R.id.create_opportunity_bottom_gallery:
            // Counts view-type-1 items and offers the photo dialog the room left under 30, so 12
            // existing items leave 18. pendingContent is cleared so the results append.
            int x = 0;
            pendingContent = null;
            for (int i = 0; i < contentList.getAdapter().getCount(); i++) {
                if (contentList.getAdapter().getItemViewType(i) == 1) {
                    x++;
                }
            }
            if (x >= 30) {
                UIUtils.showToast("最多可以添加30张照片");
                return;
            }
            controller.getInfoMethod().buildPhotoDialog(this, 99, 30 - x).show();
            break;
        case R.id.create_opportunity_begintime_text:
            showBeginDatePicker();
            break;
        case R.id.create_opportunity_bottom_submit:
            resetForm();
            break;
        case R.id.create_opportunity_checktype_auto_layout:
            opportunity.applycheck = 1;
            refreshApplyCheck();
            break;
        case R.id.create_opportunity_checktype_manual_layout:
            opportunity.applycheck = 0;
            refreshApplyCheck();
            break;
        case R.id.create_opportunity_endtime_text:
            showEndDatePicker();
            break;
        case R.id.create_opportunity_location_row:
            openLocationPicker();
            break;
        case R.id.create_opportunity_location_text:
            NavigationUtil.startLocationSelf(OpportunityActivity.this, opportunity.address, 11);
            break;

        case R.id.create_opportunity_top_left:
            confirmExit();
            break;
        case R.id.create_opportunity_top_right:
            publish();
            break;
        case R.id.create_opportunity_cover_layout:
            controller.getInfoMethod().createPhotoDialog(this, 9996).show();
            break;
        case R.id.common_top_share_wx:
            // Tapping an active share target turns it off at once; tapping an inactive one goes
            // through the install or login checks.
            if (opportunity.wx) {
                opportunity.wx = false;
                refreshShareState();
            } else {
                shareWeChat();
            }
            break;
        case R.id.common_top_share_wb:
            if (opportunity.wb) {
                opportunity.wb = false;
                refreshShareState();
            } else {
                bindSinaWeibo();
            }
            break;
        case R.id.create_opportunity_save_draft:
            // Same steps as the save path in confirmExit: copy the apply form, write the draft,
            // then close.
            applyFormToInfo();
            saveDraft(this, opportunity);
            finish();
            break;
        case R.id.create_opportunity_give_up:
            finish();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid taps toggle an apply-form label. List taps store the tapped item in pendingContent,
        // then open the text editor with its current value, or for a picture item open the photo
        // dialog under request code 99 so the result replaces that picture.
        switch (parent.getId()) {
        case R.id.create_opportunity_applyform_grid:
            toggleApplyItem(position);
            break;
        case R.id.create_opportunity_listview:
            pendingContent = contentAdapter.getContentInfo(position);
            PublishContentInfoType type = PublishContentInfoType.getType(pendingContent.type);
            if (PublishContentInfoType.TEXT == type) {
                NavigationUtil.startGroupModifyType4(this, pendingContent.value == null ? "" : pendingContent.value.toString());
            } else if (PublishContentInfoType.PIC == type) {
                controller.getInfoMethod().createPhotoDialog(this, 99).show();
            }
            break;
        }
    }

    private DropListener dropListener = new DropListener() {
        @Override
        public void drop(int from, int to) {
            // Moves an item by removing and then reinserting it; with A, B, C, a drop from 0 to 2
            // gives B, C, A.
            PublishContentInfo item = contentAdapter.getContentInfo(from);
            contentAdapter.remove(item);
            contentAdapter.insert(item, to);
        }
    };

    private RemoveListener removeListener = new RemoveListener() {
        @Override
        public void remove(int which) {
        }
    };

    /**
     * Keeps pernumber in step with the count field. Blank text sets 0. Text that Integer.valueOf
     * rejects, such as 99999999999, restores the previous value, and that setText runs this
     * watcher again with valid text.
     */
    private TextWatcher personCountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String pernumber = s.toString();
            if (controller.isBlank(pernumber)) {
                opportunity.pernumber = 0;
            } else {
                int number;
                try {
                    number = Integer.valueOf(pernumber);
                    opportunity.pernumber = number;
                } catch (Exception ex) {
                    personCountInput.setText(opportunity.pernumber == 0 ? "" : "" + opportunity.pernumber);
                }

            }
        }
    };

    /**
     * Stores the title on every edit, so a draft saved without publishing still carries the typed
     * title.
     */
    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String title = s.toString();
            opportunity.title = title;
        }
    };

    /**
     * Parses like personCountWatcher, but when parsing fails it leaves both pernumber and the
     * field unchanged.
     */
    private TextWatcher extraWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String pernumber = s.toString();
            if (controller.isBlank(pernumber)) {
                opportunity.pernumber = 0;
            } else {
                int number;
                try {
                    number = Integer.valueOf(pernumber);
                    opportunity.pernumber = number;
                } catch (Exception ex) {

                }

            }
        }
    };

    /**
     * Single date dialog shared by both time pickers; it is null whenever no picker is open.
     */
    private DateDialog dateDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through confirmExit and is consumed, so it never closes the form
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
