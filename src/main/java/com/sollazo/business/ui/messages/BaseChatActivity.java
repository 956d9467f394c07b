/*
 * Implements the shared screen logic for one-to-one and circle chats. It reads the chat target
 * from the launching Intent, loads local chat rows into messageList, and merges history, unread
 * and new messages that MessageController delivers through callbacks, inserting time and "recent
 * messages" hint rows along the way. messageList is the one list shared with ChatAdapter; each
 * path changes it and then refreshes the adapter, either directly or through the one-second
 * scheduleRefresh debounce. The input bar switches between text, hold-to-talk recording with a
 * 60-second timer, an emoticon pager and a function panel whose pickers answer through
 * onActivityResult; subclasses supply the table name, remote identity and send methods.
 */
package com.sollazo.business.ui.messages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gauss.recorder.SpeexRecorder;
import com.sollazo.business.AppContext;
import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.adapter.EmoticonTabAdapter;
import com.sollazo.business.adapter.SmiliesVpAdapter;
import com.sollazo.business.bean.ChatActivityShare;
import com.sollazo.business.bean.ChatAppointmentShare;
import com.sollazo.business.bean.ChatDynamicOutsideShare;
import com.sollazo.business.bean.ChatDynamicShare;
import com.sollazo.business.bean.ChatInviteShare;
import com.sollazo.business.bean.CircleShare;
import com.sollazo.business.bean.EmoticonListBean;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.TagShare;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBLocalSearchKeywords;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.bean.db.DBMyCircle;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.common.ThreadPoolManagerOrder;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.EmoticonController;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.dialog.ChatNewCountPopupWindow;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.message.MessageController;
import com.sollazo.business.message.PublishMessage;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.CollectionListActivity;
import com.sollazo.business.ui.mine.LocationActivity;
import com.sollazo.business.utils.BitmapUtil;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.ImageTools;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MediaUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.OperationUtils;
import com.sollazo.business.utils.PlatformShareHandleUtil;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.SmiliesEditView;
import com.sollazo.business.widget.ToastHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import com.sollazo.business.utils.ExifHelper;
/**
 * 聊天基类
 */
@SuppressLint("NewApi")
public abstract class BaseChatActivity extends BaseActivity implements
        SensorEventListener,
        View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener,
        SpeexRecorder.SpeexRecorderWriteAudioOKListener,
        SpeexRecorder.TimerStart,
        ChatNewCountPopupWindow.ChatNewOperListener,
        MessageController.MessageListener {
    /**
     * Registered in onResume and unregistered in onPause; each reading is passed to MediaUtils in
     * onSensorChanged.
     */
    protected SensorManager sensorManager = null;
    protected Sensor proximitySensor = null;
    public ChatAdapter chatAdapter;
    /**
     * Holds DBChat rows and ChatAdapter.HintItem rows in display order, oldest first. initView
     * hands this same instance to ChatAdapter, so any add or remove shows up after the next
     * notifyDataSetChanged. Code that casts get(0) to DBChat relies on no hint being there yet.
     */
    public List<Object> messageList = new ArrayList<Object>();
    /**
     * Set once an empty history page comes back, and it stops the scroll listener from asking
     * again; onNewIntent clears it. isLoading blocks a second page request while one is pending
     * and is cleared in onHistoryMessages.
     */
    public boolean noMoreHistory = false;
    public boolean isLoading = false;
    /**
     * These are the values stored as plusPanel's tag: 0 for empty, 1 for the emoticon panel, 2 for
     * the function panel. onClick compares the tag to decide whether a button opens or closes its
     * panel.
     */
    private int tagNothing = 0;//面板状态标识
    int tagSmile = 1;
    private int tagFunction = 2;
    protected String myUid = "";
    public LinearLayout noticeLayout;
    public TextView noticeText;
    public LinearLayout newCountLayout;
    public TextView newCountText;
    public ListView messageListView;
    public ViewGroup listHeaderView;
    public ProgressBar loadingProgress;
    public TextView loadMoreText;
    protected ViewGroup plusPanel;
    protected SmiliesEditView inputEditText;
    protected Button voiceButton;        //按住说话的按钮
    protected Button inputModeButton;    //切换键盘，语音输入的按钮
    protected Button actionButton;        //更多/发送按钮
    protected View emoticonPanel;
    protected ViewGroup functionPanel;
    protected int[] voiceButtonLocation;
    protected SpeexRecorder speexRecorder;
    /**
     * Cleared when a take is under one second, dragged up to cancel, or dropped by
     * hideVoiceContainer; startRecorder sets it back to true.
     */
    protected boolean recordValid = true;
    /**
     * recordStartTime is set only in onTimerStart, when the recorder reports it has started, not
     * on touch down; stopRecording measures the take from it.
     */
    protected long recordStartTime;
    protected long recordEndTime;
    protected int recordSeconds;
    protected File recordFile;
    protected List<PublishMessage.ExtraValue> extraValues;
    private boolean scrollToBottomEnabled = true;
    private boolean isSending = false;
    String logTag = "BaseChatActivity";
    /**
     * Registered for publishAction in initListener and unregistered in onDestroy.
     */
    protected BroadcastReceiver chatBroadcastReceiver = new MyBroadcastReceiver();
    public int lastScrollPosition = 0;
    public TextView titleLabel;
    public TextView titleNameText;
    public ImageView titleIcon;
    private RelativeLayout backBar = null;
    private ImageView voiceBarImage;
    /**
     * Width of the level bar view; updateVoiceLevel also derives the bar's height from it.
     */
    private int recordBarWidth;
    int recordBarHeight;
    int recordBarMargin;
    private Bitmap voiceBarBitmap;
    private Bitmap voiceBarCropBitmap;
    private ImageView recordingIcon;
    RelativeLayout.LayoutParams recordLayoutParams;
    private LinearLayout recordingLayout;
    private LinearLayout countDownLayout;
    TextView countDownText;
    private LinearLayout cancelLayout;
    private RelativeLayout voiceContainer;
    private int touchDownX;
    private int touchDownY;
    /**
     * Replaced by readChatTarget for each new target. Its listener is registered in onResume and
     * removed in onPause and onDestroy.
     */
    MessageController messageController;
    /**
     * Unread count from the launching Intent. Above 6 on the first load it adds the "recent
     * messages" hint and the new-count banner.
     */
    protected Integer unreadCount = 0;
    protected String messageType;
    protected String shareSubType;
    protected String cardUid = "";
    protected String cardName = "";
    protected String cardCompany = "";
    protected String cardPost = "";
    protected String cardMobile = "";
    protected String cardEmail = "";
    private String cardArea;
    private String cardPrivateInfo;
    private int privacyState;
    private String myTag;
    protected SuperCardFirstResult superCard;
    /**
     * True until the first onNewMessages call is handled, and reset by onNewIntent; while it is
     * true, onNewMessages asks the controller for new messages once more.
     */
    private boolean firstLoad = true;
    public int historyPageIndex = 0;
    public int historyPageCount = 0;
    public boolean isRefreshing = false;
    /**
     * dbDemaiOne holds the per-conversation chat tables and T_MESSAGELIST; dbDemaiThree goes to
     * the conversation update-time helper; dbDemaiFour holds T_LOCALSEARCHKEYWORDS.
     */
    public FinalDBDemai dbDemaiOne;
    protected FinalDBDemai dbDemaiThree;
    protected FinalDBDemai dbDemaiFour;
    public int newMsgCounter = 0;
    public int newMsgIndex = 0;
    /**
     * The camera writes to this path. openCamera sets it to a fresh timestamped file, and the
     * camera result moves it to the scaled copy.
     */
    String cameraImagePath = null;
    Uri cameraImageUri = null;
    private long lastLoadTime = 0L;
    public static int pageSize2 = 5;
    /**
     * Both sides of a camera photo are divided by this before sending, so with 3 a 3000×4000 photo
     * is stored at 1000×1333.
     */
    private static int imageScale = 3;
    private final int maxFileBytes = 1024 * 1024;
    public boolean isPendingSend = false;
    protected PublicEntityComponent.UsersDynamicDeltails dynamicDetailShare = null;
    protected CircleShare circleShare = null;
    protected TagShare tagShare = null;
    protected ChatActivityShare activityShare = null;
    protected ChatAppointmentShare appointmentShare = null;
    protected ChatDynamicOutsideShare dynamicOutsideShare = null;
    protected ChatDynamicShare dynamicShare = null;
    protected ChatInviteShare inviteShare = null;
    protected ChatDynamicOutsideShare outsideShare = null;
    protected IMessage.RecContact recContact = null;
    protected DBChat redirectChat = null;
    protected String _defaultText = "";
    protected String pointUid = "";//点对点聊天对象uid
    protected String pointName = "";//点对点聊天对象name
    protected String circleId = "";//圈子聊天id
    protected String circleName = "";//圈子聊天名称
    protected String secretaryText = "";//小秘分享
    protected String circleHeadImg = "";//圈子头像
    protected boolean isPointChat = true;// 判断是点对点还是圈子聊天
    private String defaultState = "-2";
    protected String userSex = "0";//用户性别
    private final int typeSingle = 1;
    private final int typeMulti = 2;
    /**
     * recordCountingDown turns true in the timer's last ten seconds, so touch moves show the
     * countdown overlay instead of the cancel one. recordStopped is set when the timer runs out,
     * so later moves keep the overlay hidden until release. startRecorder resets both.
     */
    boolean recordCountingDown = false;
    boolean recordStopped = false;
    /**
     * Holds the messages prepared for a batch of pictures. sendPictures pairs entry j with file j
     * and clears the list afterwards; onCreate also clears it.
     */
    public List<PublishMessage> pendingMessages = new ArrayList<PublishMessage>();
    /**
     * Handed to SpeexRecorder in startRecorder. A message with what 1 carries a level in arg1.
     * Once stopRecording has released the recorder, the overlay is hidden instead of drawing the
     * level.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                if (speexRecorder == null) {
                    updateVoiceUi(VoiceUI.ALL_GONE);
                    return;
                }
                try {
                    updateVoiceLevel(message.arg1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private float recordLevelRatio = 0;
    /**
     * In updateVoiceLevel an rms at or above this value counts as full scale; the two fields that
     * follow hold steps of that calculation.
     */
    private float recordMaxLevel = 1700000;
    private float recordLevelQuotient = 0;
    private float recordLevelRemainder = 0;
    /**
     * Cleared one second after each touch on the list ends. While it is true, a downward drag of
     * more than 20 px on the list calls cancelVoiceSending.
     */
    public boolean canSlideCancel = false;
    boolean pendingRefresh = false;
    /**
     * initEmoticonPanel replaces the emoticonPanel field with a newly inflated view. When the
     * emoticon panel was showing, updatePlusPanel must therefore put the new view into plusPanel,
     * or the old one would stay on screen.
     */
    public EmoticonController.EmoticonNotifyCallback emoticonCallback = new EmoticonController.EmoticonNotifyCallback() {
        @Override
        public void onEmoticonChanged() {
            // The panel is rebuilt on the custom group when it was showing, and reopened.
            int tag = (Integer) plusPanel.getTag();
            initEmoticonPanel(tag == tagSmile ? 1 : 0);
            if (tag == tagSmile) {
                updatePlusPanel(PlusUI.SMILE_VISIBLE);
            }
        }
    };

    /**
     * A long press asks for confirmation, then deletes the emoticon by id through a new
     * EmoticonController wired to emoticonCallback, so the panel is rebuilt afterwards. An
     * emoticon with no id is left alone.
     */
    public BaseChatActivity.SmiliesItemLongClickCallback smileyLongClickCallback = new BaseChatActivity.SmiliesItemLongClickCallback() {
        @Override
        public void onLongClick(final EmoticonListBean.EmoticonData emoticon) {
            ChatController.getInstance().showOkDialog(BaseChatActivity.this, "确认删除此表情？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (emoticon != null && !TextUtils.isEmpty(emoticon.id)) {
                        new EmoticonController(BaseChatActivity.this, emoticonCallback).deleteEmoticon(BaseChatActivity.this, emoticon.id);
                    }
                }
            });
        }
    };
    public BaseChatActivity.SmiliesItemClickCallback smileyClickCallback = new BaseChatActivity.SmiliesItemClickCallback() {
        @Override
        public void onClick(EmoticonListBean.EmoticonData emoticon) {
            // Smileys are typed into the input by SmiliesVpAdapter; stickers are sent as pictures.
            if (emoticon != null && !TextUtils.isEmpty(emoticon.url)) {
                sendPicture(emoticon.url, false, null, 0);
            }
        }

        @Override
        public void onCancel() {
            // The "add" cell picks one image for a new sticker (request code 23).
            Intent intent = new Intent(activity, LocalImageListTableActivity.class);
            intent.putExtra("extra_selcount", 1);
            intent.putExtra("extra_sel_jump_pages", 1);
            startActivityForResult(intent, 23);
        }
    };
    /**
     * Enforces a 60-second limit in one-second ticks and is started from onTimerStart. From 10000
     * ms left, the countdown shows whole seconds by integer division: 9400 ms left shows 9. On
     * finish the take ends through stopRecording, just as on release.
     */
    CountDownTimer recordTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished <= 10000) {
                recordCountingDown = true;
                countDownText.setText(String.valueOf(millisUntilFinished / 1000));
            }
        }

        public void onFinish() {
            recordCountingDown = false;
            recordStopped = true;
            updateVoiceUi(VoiceUI.ALL_GONE);
            stopRecording();
        }
    };
    /**
     * The message with what 1000 is posted 1.5 s after a first load with more than 6 unread, with
     * the count as obj.
     */
    private Handler unreadHintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                showNewCountLayout((Integer) msg.obj);
            }
        }
    };
    /**
     * newCountHint is the hint that showNewCountPopup inserts and that onOperate jumps to.
     * loadingHint is the "recent messages" row placed by the unread paths, which onLoadFinished
     * uses to pick a scroll position.
     */
    ChatAdapter.HintItem newCountHint = null;
    boolean hasLoadedHistory = false;
    boolean hasPendingHistory = false;
    boolean pendingNewMessages = false;
    private ChatAdapter.HintItem loadingHint = null;
    /**
     * Separate from firstLoad: it only governs onUnreadMessages and is never reset.
     */
    private boolean isFirstLoad = true;

    /**
     * Inflates a fresh emoticon panel and wires the group tab strip, the ViewPager and the
     * indicator dots. Page indexes run across all groups, so the controller maps each page to its
     * group's start page, its position within the group and the group's page count; the dots only
     * ever show the current group. A jumpType above 0 opens that group; 0 leaves the pager on the
     * first page. The panel is stored in emoticonPanel but not attached, which updatePlusPanel
     * does.
     */
    protected void initEmoticonPanel(int jumpType) {
        final EmoticonController controller = new EmoticonController(this);
        emoticonPanel = View.inflate(this, R.layout.smilies_panel, null);
        final ViewPager smilyVp = (ViewPager) emoticonPanel.findViewById(R.id.vp_smiles);
        final LinearLayout indicatorsLl = (LinearLayout) emoticonPanel.findViewById(R.id.ll_indicators);
        RecyclerView typesRv = (RecyclerView) emoticonPanel.findViewById(R.id.rv_emoticon_tab);
        List<EmoticonListBean> emoticonListBeen = controller.getEmoticonList();
        typesRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        int position = 0;
        int pageCount = controller.getGroupPageCount(position);
        buildIndicatorDots(indicatorsLl, controller.getPositionInGroup(position), pageCount);
        final EmoticonTabAdapter tabAdapter = new EmoticonTabAdapter(this, emoticonListBeen);
        typesRv.setAdapter(tabAdapter);
        // Tapping tab n moves the pager to group n's first page without animation and redraws the
        // dots for that group.
        tabAdapter.setOnItemClickListener(new EmoticonTabAdapter.OnItemClick() {
            @Override
            public void onItemClick(View v, int position) {
                int pos = controller.getGroupStartPosition(position);
                smilyVp.setCurrentItem(pos, false);
                tabAdapter.setSelectedIndex(position);
                int pageCount = controller.getGroupPageCount(pos);
                buildIndicatorDots(indicatorsLl, controller.getPositionInGroup(pos), pageCount);
            }
        });
        // The adapter receives inputEditText and both callbacks, so plain smileys go into the
        // input while sticker taps and long presses reach the callbacks above.
        SmiliesVpAdapter vpAdapter = new SmiliesVpAdapter(
                BaseChatActivity.this, inputEditText,
                smileyClickCallback, smileyLongClickCallback);
        smilyVp.setAdapter(vpAdapter);
        smilyVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int index) {
                buildIndicatorDots(indicatorsLl, controller.getPositionInGroup(index), controller.getGroupPageCount(index));
            }

            public void onPageScrolled(int index, float percent, int offset) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        if (jumpType > 0) {
            int pos = controller.getGroupStartPosition(jumpType);
            smilyVp.setCurrentItem(pos, false);
            tabAdapter.setSelectedIndex(jumpType);
            int pageCount1 = controller.getGroupPageCount(pos);
            buildIndicatorDots(indicatorsLl, controller.getPositionInGroup(pos), pageCount1);
        }
    }

    /**
     * Only one-to-one chats open the contact selector, and they pass the current partner's uid.
     */
    private void chooseContact() {
        if (getChatType() == "point") {
            NavigationUtil.startSelectContactWithUids(this, 0, new String[]{pointUid}, "选择联系人");
        }
    }

    /**
     * Opens the local gallery for up to nine images with request code 1; onActivityResult sends
     * each returned path as a picture.
     */
    private void openImagePicker() {
        cameraImageUri = Uri.parse("file://" + cameraImagePath);

        AppManager.getInstance().addActivity(this);
        Intent intent = new Intent(activity, LocalImageListTableActivity.class);
        intent.putExtra("extra_selcount", 9);//图片选择数量，最多能选9个
        intent.putExtra("extra_sel_jump_pages", 2);//直达到第2页
        startActivityForResult(intent, 1);
    }

    /**
     * A new path under the chat image directory, named by the current millisecond, is chosen
     * before the camera permission is requested. The capture intent writes the full photo there
     * and request code 0 handles it. If the permission is denied, nothing is launched.
     */
    private void openCamera() {
        File sdcard_file = FileUtils.getChatImagePath();
        cameraImagePath = sdcard_file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
        cameraImageUri = Uri.parse("file://" + cameraImagePath);

        if (context instanceof BaseActivity) {

            List<String> permList = new ArrayList<String>();
            permList.add(Manifest.permission.CAMERA);
            requestPermissions(new BaseActivity.PermissionRequestObj(permList) {
                @Override
                public void onResult(boolean granted, List<String> deniedPerms, BaseActivity.PermissionRequestObj requestObj) {
                    if (granted) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(intent, 0);
                    }
                }
            });
        }
    }

    /**
     * The button's screen position is captured here because updateVoiceStateByTouch compares
     * finger movement with its top edge.
     */
    final void startVoiceRecord() {
        voiceButtonLocation = new int[2];
        voiceButton.getLocationOnScreen(voiceButtonLocation);
        updateVoiceUi(VoiceUI.RECORDING);
        voiceButton.setText(getResources().getString(R.string.chat_send_voice_touch));
        startRecorder();
    }

    private void endVoiceRecord() {
        updateVoiceUi(VoiceUI.ALL_GONE);
        voiceButton.setText(getResources().getString(R.string.chat_send_voice));
        stopRecording();
    }

    /**
     * Releases the recorder and stops the timer, then checks the length. A take under one second,
     * or one with recordStartTime at 0 because onTimerStart has not run, is marked invalid, its
     * file deleted and a toast shown. Otherwise the length is rounded with Math.rint and capped at
     * 60: 1499 ms gives 1, 2500 ms gives 2 because rint rounds a tie to even, and 3500 ms gives 4.
     * Exceptions are printed and dropped.
     */
    final void stopRecording() {
        try {
            if (recordingLayout != null) {
                recordingLayout.clearAnimation();
            }
            if (speexRecorder != null) {
                speexRecorder.setRecording(false);
                speexRecorder = null;
            }

            recordEndTime = Calendar.getInstance().getTimeInMillis();

            recordTimer.cancel();

            if (recordStartTime == 0 || (recordEndTime - recordStartTime) < 1000) {
                recordValid = false;
                if (recordFile != null) {
                    if (recordFile.exists()) {
                        recordFile.delete();
                        recordFile = null;
                    }
                }
                ToastHelper.makeToastText(getApplicationContext(), "说话时间太短！", Toast.LENGTH_SHORT).show();
            } else {
                recordSeconds = (int) Math.rint(Double.valueOf((recordEndTime - recordStartTime)) / 1000);
                if (recordSeconds > 60) recordSeconds = 60;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the finger's raw screen Y with the voice button's top; a finger at least 100 px
     * above it makes the take invalid. With the button top at 1800, a finger at 1700 gives 1800 ≤
     * 1800 and cancels, while 1750 keeps recording. In the last ten seconds the countdown overlay
     * stays up either way and only recordValid changes. Needs voiceButtonLocation from
     * startVoiceRecord.
     */
    private void updateVoiceStateByTouch(MotionEvent e) {
        if (recordStopped) {
            updateVoiceUi(VoiceUI.ALL_GONE);
        } else if (recordCountingDown) {
            if (Math.abs(e.getRawY()) + 100 <= voiceButtonLocation[1]) {
                updateVoiceUi(VoiceUI.COUNT_DOWN);
                recordValid = false;
            } else {
                updateVoiceUi(VoiceUI.COUNT_DOWN);
                recordValid = true;
            }
        } else {
            if (Math.abs(e.getRawY()) + 100 <= voiceButtonLocation[1]) {
                updateVoiceUi(VoiceUI.CANCEL);
                recordValid = false;
            } else {
                updateVoiceUi(VoiceUI.RECORDING);
                recordValid = true;
            }
        }
    }

    /**
     * Rebuilds the dots from scratch, one per page of the group, highlighting the one at position.
     * A position outside 0..size-1 leaves all dots plain.
     */
    private void buildIndicatorDots(LinearLayout indicatorsLl, int position, int size) {
        indicatorsLl.removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = View.inflate(this, R.layout.smilies_indicator_item, null);
            ImageView iv_indicator = (ImageView) view.findViewById(R.id.iv_indicator);
            if (i == position) {
                iv_indicator.setBackground(getResources().getDrawable(R.drawable.vp_select));
            } else {
                iv_indicator.setBackground(getResources().getDrawable(R.drawable.vp_nomal));
            }
            indicatorsLl.addView(view);
        }
    }

    private enum PlusUI {
        NOTHING,
        SOMETHING_VISIBLE,
        SMILE_VISIBLE,
    }

    /**
     * SOMETHING_VISIBLE and SMILE_VISIBLE empty plusPanel before adding their view, because a view
     * can have only one parent and both panels share the container. NOTHING acts only while the
     * panel is visible, so closing a hidden panel changes nothing, tag included. Showing the
     * emoticon panel also switches the bar from voice to text input.
     */
    private void updatePlusPanel(PlusUI ui) {
        if (ui == null) {
            return;
        }
        switch (ui) {
            case NOTHING:
                if (plusPanel.getVisibility() == View.VISIBLE) {
                    plusPanel.removeAllViews();
                    hideView(plusPanel);
                    plusPanel.setTag(tagNothing);
                }
                break;
            case SOMETHING_VISIBLE:
                plusPanel.removeAllViews();
                plusPanel.addView(functionPanel);
                showView(plusPanel);
                plusPanel.setTag(tagFunction);
                break;
            case SMILE_VISIBLE:
                plusPanel.removeAllViews();
                plusPanel.addView(emoticonPanel);
                showView(plusPanel);
                plusPanel.setTag(tagSmile);
                hideView(voiceButton);
                showView(inputEditText);
                break;
        }
    }

    private enum VoiceUI {
        RECORDING,
        COUNT_DOWN,
        CANCEL,
        ALL_GONE
    }

    /**
     * Exactly one of the three overlays is visible while recording. ALL_GONE hides the container
     * with GONE, which is the state that onBackPressed and hideVoiceContainer check for.
     */
    private void updateVoiceUi(VoiceUI ui) {
        if (ui == null) {
            return;
        }
        switch (ui) {
            case RECORDING:
                voiceContainer.setVisibility(View.VISIBLE);
                recordingLayout.setVisibility(View.VISIBLE);
                countDownLayout.setVisibility(View.INVISIBLE);
                cancelLayout.setVisibility(View.INVISIBLE);
                break;
            case COUNT_DOWN:
                voiceContainer.setVisibility(View.VISIBLE);
                recordingLayout.setVisibility(View.INVISIBLE);
                countDownLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.INVISIBLE);
                break;
            case CANCEL:
                voiceContainer.setVisibility(View.VISIBLE);
                recordingLayout.setVisibility(View.INVISIBLE);
                countDownLayout.setVisibility(View.INVISIBLE);
                cancelLayout.setVisibility(View.VISIBLE);
                break;
            case ALL_GONE:
                voiceContainer.setVisibility(View.GONE);
                recordingLayout.setVisibility(View.INVISIBLE);
                countDownLayout.setVisibility(View.INVISIBLE);
                cancelLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * The database insert and the controller send run together in one task on
     * ThreadPoolManagerOrder, so the row is stored before the send. The list update and refresh
     * happen at once on the calling thread, so the picture appears before the background work
     * ends.
     */
    private void sendToServer(String imgPath, final PublishMessage message, final DBChat chat) {
        ThreadPoolManagerOrder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dbDemaiOne.insertObject(chat, message.tableName);
                sendToController(false, 0, message, chat);
            }
        });

        if (messageList != null) {
            if (chat != null) {
                appendChat(chat);
                chatAdapter.notifyDataSetChanged();
                LogUtils.d("ChatDebug", "_messageList:" + messageList);
            }
        }
    }

    /**
     * Resets the per-take flags, then stops any recorder still running and waits 100 ms before
     * starting a new one. Each take gets a file in the voice directory named by the current
     * millisecond. This activity receives the timer-start and write-complete callbacks, and
     * recordStartTime comes only from onTimerStart.
     */
    private void startRecorder() {
        try {
            recordStopped = false;
            recordCountingDown = false;
            recordValid = true;
            if (speexRecorder != null && speexRecorder.isRecording()) {
                speexRecorder.setRecording(false);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                speexRecorder = null;
            }

            recordFile = new File(FileUtils.getVoiceDir(), String.valueOf(Calendar
                    .getInstance().getTimeInMillis()));
            speexRecorder = new SpeexRecorder(recordFile.getAbsolutePath(),
                    uiHandler);
            speexRecorder.setTimerStart((SpeexRecorder.TimerStart) this);
            speexRecorder.setWriteAudioOKListener((SpeexRecorder.SpeexRecorderWriteAudioOKListener) this);
            speexRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent when leaving by the back bar or the back key. The extra carries this conversation's
     * T_MESSAGELIST rows after their unread number has been reset.
     */
    private void broadcastMessageList() {
        Intent intent = new Intent();
        intent.setAction(Constants.BroadcastType.quitChatAction);
        intent.putExtra("message_new_list", queryMessageList());
        sendBroadcast(intent);
    }

    /**
     * First sets number to 0 on the rows matching the logged-in owner and the remote uid, then
     * reads those rows back, so the returned rows already show zero unread.
     */
    private ArrayList<DBMessageList> queryMessageList() {
        ContentValues values = new ContentValues();
        values.put("number", 0);
        dbDemaiOne.updateWithValues("T_MESSAGELIST", "ownerId=? and uid=?", new String[]{myUid, getRemoteUid()}, values);
        return (ArrayList<DBMessageList>) dbDemaiOne.findByWhereValues(
                new String[]{"ownerId", "uid"}, new String[]{myUid, getRemoteUid()},
                DBMessageList.class, "T_MESSAGELIST", null, null);
    }

    /**
     * Drafts live in one properties file keyed "<logged-in uid>_<partner uid or circle id>", for
     * example "100_200". A host that is neither chat subclass gives an empty key and nothing is
     * restored; an empty saved value also leaves the input untouched.
     */
    private void restoreDraft() {
        String key = "";
        Properties p = OperationUtils.loadProperties(Constants.Properties.chatDraft);
        if (getHostActivity() instanceof PointChatActivity) {
            key = UIUtils.getUid() + "_" + pointUid;
        } else if (getHostActivity() instanceof CircleChatActivity) {
            key = UIUtils.getUid() + "_" + circleId;
        }
        if (p == null || TextUtils.isEmpty(key)) return;
        String chatContent = p.getProperty(key);
        if (!TextUtils.isEmpty(chatContent)) {
            inputEditText.setSmileyText(chatContent);
        }
    }

    /**
     * Saved on every pause, including an empty string, so clearing the input erases an earlier
     * draft. The type check is on this activity itself, whereas restoreDraft checks
     * getHostActivity.
     */
    private void saveDraft() {
        String saveContent = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(saveContent)) saveContent = "";
        Properties p = OperationUtils.loadProperties(Constants.Properties.chatDraft);
        if (this instanceof PointChatActivity) {
            p.put(UIUtils.getUid() + "_" + pointUid, saveContent);
            OperationUtils.saveProperties(Constants.Properties.chatDraft, p);
        } else if (this instanceof CircleChatActivity) {
            p.put(UIUtils.getUid() + "_" + circleId, saveContent);
            OperationUtils.saveProperties(Constants.Properties.chatDraft, p);
        }
    }

    /**
     * Debounces adapter refreshes. Each call drops the pending message and posts a new one a
     * second later, so a burst of calls ends in a single notifyDataSetChanged one second after the
     * last call. pendingRefresh stays true until then.
     */
    final void scheduleRefresh() {
        pendingRefresh = true;
        scrollHandler.removeMessages(0);
        scrollHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                pendingRefresh = false;
                chatAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 消失chat页面的弹出窗口
     */
    public void dismissNewCountPopup() {
        // The adapter's reference is cleared whether or not the window was showing.
        if (chatAdapter != null && chatAdapter.getPopupWindow() != null) {
            if (chatAdapter.getPopupWindow().isShowing()) {
                LogUtils.d("ChatDebug", "让popwindow消失");
                chatAdapter.getPopupWindow().dismiss();
            }
            chatAdapter.setPopupWindow(null);
        }
    }

    /**
     * Blanks the draft only when one exists, which avoids a properties write on every send. Like
     * restoreDraft, it picks the key by the host activity's type.
     */
    public void clearDraft() {
        Properties p = OperationUtils.loadProperties(Constants.Properties.chatDraft);
        String chatDraft = "";
        if (getHostActivity() instanceof PointChatActivity) {
            chatDraft = p.getProperty(UIUtils.getUid() + "_" + pointUid);
        } else if (getHostActivity() instanceof CircleChatActivity) {
            chatDraft = p.getProperty(UIUtils.getUid() + "_" + circleId);
        }
        if (null != chatDraft && !chatDraft.equals("")) {
            if (getHostActivity() instanceof PointChatActivity) {
                p.put(UIUtils.getUid() + "_" + pointUid, "");
            } else if (getHostActivity() instanceof CircleChatActivity) {
                p.put(UIUtils.getUid() + "_" + circleId, "");
            }
            OperationUtils.saveProperties(Constants.Properties.chatDraft, p);
        }
    }

    public abstract Activity getHostActivity();

    //获取消息列表
    public void reloadMessages() {
        // Called by MyBroadcastReceiver on each publishAction broadcast; it repeats the full local
        // reload.
        loadMessages();
    }

    /**
     * 聊天记录中插入时间提示
     */
    public void insertTimeHints() {
        chatAdapter.imageUrls.clear();
        // Expects messageList to hold only DBChat rows, as it does right after a reload, since
        // get(0) is cast. A non-empty list always gets a leading time hint. Later hints mark a
        // chat more than 600 s after the last hint, not after the previous chat: chats at 0 s, 400
        // s and 700 s get hints before the first and the third.
        if (messageList.size() > 0) {
            long newTime, oldTime = 0L;
            oldTime = ((DBChat) messageList.get(0)).getTime();
            newTime = oldTime;
            ChatAdapter.HintItem hint = new ChatAdapter.HintItem();
            hint.content = TimeUtil.formatChatTime(String.valueOf(newTime));
            hint.type = 1;
            messageList.add(0, hint);
            for (int i = 1; i < messageList.size(); i++) {
                if (messageList.get(i) instanceof DBChat) {
                    DBChat chat = (DBChat) messageList.get(i);

                    if (TextUtils.equals("pic", chat.getType())) {
                        if (TextUtils.equals(myUid, chat.getUid())) {
                            if (!chatAdapter.imageUrls.contains("file://" + chat.getData()))
                                chatAdapter.imageUrls.add("file://" + chat.getData());
                        } else {
                            if (!chatAdapter.imageUrls.contains(chat.getData()))
                                chatAdapter.imageUrls.add(chat.getData());
                        }
                    }

                    newTime = chat.getTime();
                    if (newTime / 10000 - oldTime / 10000 > 10 * 60) { // newTime / 10000 转化为秒
                        hint = new ChatAdapter.HintItem();
                        hint.content = TimeUtil.formatChatTime(String.valueOf(newTime));
                        hint.type = 1;
                        // Adding the hint at i moves the chat to i+1, so the next pass visits it
                        // again. By then oldTime equals its time and its URL is already listed, so
                        // nothing is added twice.
                        messageList.add(i, hint);
                        oldTime = newTime;
                    }
                }
            }
        }
        chatAdapter.notifyDataSetChanged();
    }

    public abstract String getTableName();

    public abstract void onPendingSent();

    //记录最早一条聊天记录的id
    private void markFirstChatRead() {
        // Scans from the top and hands the first realId found to the controller as the cursor for
        // older history. Chats without a realId are skipped; if none has one, the previous cursor
        // stays.
        for (int i = 0; i < messageList.size(); i++) {
            Object item = messageList.get(i);
            if (item instanceof DBChat) {
                DBChat chat = (DBChat) item;
                if (!chat.getRealId().isEmpty()) {
                    messageController.setOldestId(chat.getRealId());
                    return;
                }
            }
        }
    }

    /**
     * Scans from the bottom for the newest chat with a realId; if none has one, the controller's
     * newest id is cleared.
     */
    private void requestLatestChat() {
        for (int i = messageList.size() - 1; i >= 0; i--) {
            Object item = messageList.get(i);
            if (item instanceof DBChat) {
                DBChat chat = (DBChat) item;
                if (!chat.getRealId().isEmpty()) {
                    messageController.setNewestId(chat.getRealId());
                    return;
                }
            }
        }
        messageController.setNewestId("");
    }

    /**
     * Returns the time of the oldest chat with a positive time, or 0 if there is none; 0 is the
     * value loadMessages uses for the first query. The scroll listener passes this value to
     * queryChats for the next older page.
     */
    private Long getFirstChatTime() {
        for (int i = 0; i < messageList.size(); i++) {
            Object item = messageList.get(i);
            if (item instanceof DBChat) {
                DBChat chat = (DBChat) item;
                if (chat.getTime() > 0) return chat.getTime();
            }
        }
        return 0L;
    }

    /**
     * Fully reloads from the local table. The list is emptied, filled in time order and given time
     * hints, and the history cursor is set before the controller is asked for new messages, which
     * arrive in onNewMessages. The newest cursor is derived only when the controller has none.
     */
    protected void loadMessages() {
        lastLoadTime = BusinessUtil.currentTimeTicks();
        messageList.clear();
        List<DBChat> msglist = new ArrayList<DBChat>();
        lastLoadTime = System.currentTimeMillis() * 10;
        String table = getTableName();
        List<DBChat> queryChatList = messageController.queryChats(table, 0L);
        sortChats(queryChatList);
        messageList.addAll(queryChatList);
        insertTimeHints();
        markFirstChatRead();
        if (StringUtils.isEmpty(messageController.getNewestId())) {
            requestLatestChat();
        }
        messageController.requestNewMessages();
    }


    protected abstract String getRemoteUid();

    protected abstract String getRemoteName();

    protected abstract String getChatType();

    /**
     * 隐藏新消息提示栏
     */
    public void hideNewCountLayout() {
        // Any click, a new intent and onDestroy all hide the banner, and so does tapping the
        // banner itself.
        newCountLayout.setVisibility(View.GONE);
    }

    /**
     * 消失发消息弹出来的tip
     */
    public void dismissNewCountTip() {
        if (chatNewCountPopup != null) {
            chatNewCountPopup.reset();
        }
    }

    /**
     * newmsg 弹出窗口
     */
    protected ChatNewCountPopupWindow newCountPopupWindow;
    protected ChatNewCountPopupWindow chatNewCountPopup;

    protected abstract boolean isCircleChat();

    /**
     * Picks the share entity by shareSubType, keeps it in its matching field and returns its JSON;
     * for "redirect" the forwarded chat's data is returned as is. A missing contact, phone-contact
     * or redirect entity returns null, and an unknown subtype returns an empty string; callers
     * skip sending on either. A growth share loses its thumbnail unless the thumbnail starts with
     * "http".
     */
    protected String parseShareIntent(Intent data) {
        String msg = "";
        if (shareSubType.equals("demai-growth")) {
            dynamicDetailShare = (PublicEntityComponent.UsersDynamicDeltails) data.getSerializableExtra("entity");
            if (UIUtils.isNotNull((Object) dynamicDetailShare.thumb_url) && !dynamicDetailShare.thumb_url.startsWith("http")) {
                dynamicDetailShare.thumb_url = null;
            }
            msg = GsonUtils.toJson(dynamicDetailShare);
        }
        if (shareSubType.equals("demaicontact")) {
            recContact = (IMessage.RecContact) data.getSerializableExtra("entity");
            if (recContact == null) return null;
            msg = GsonUtils.toJson(recContact);
        }
        if (shareSubType.equals("phonecontact")) {
            IMessage.MobileContact socktContact = (IMessage.MobileContact) data.getSerializableExtra("entity");
            if (socktContact == null) return null;
            msg = GsonUtils.toJson(socktContact);
        }
        if (shareSubType.equals("demai-group")) {
            circleShare = (CircleShare) data.getSerializableExtra("entity");
            msg = GsonUtils.toJson(circleShare);
        }
        if (TextUtils.equals(shareSubType, "redirect")) {
            redirectChat = (DBChat) data.getSerializableExtra("entity");
            if (redirectChat == null) return null;
            msg = redirectChat.getData();
        }
        if (shareSubType.equals("demai-tag")) {
            tagShare = (TagShare) data.getSerializableExtra("entity");
            msg = GsonUtils.toJson(tagShare);
        }
        if (shareSubType.equals("demai-active")) {
            activityShare = (ChatActivityShare) data.getSerializableExtra("entity");
            msg = GsonUtils.toJson(activityShare);
        }
        if (shareSubType.equals("demai-detail")) {
            dynamicShare = (ChatDynamicShare) data.getSerializableExtra("entity");
            msg = GsonUtils.toJson(dynamicShare);
        }
        if (shareSubType.equals("demai-invite")) {
            inviteShare = (ChatInviteShare) data.getSerializableExtra("entity");
            msg = GsonUtils.toJson(inviteShare);
        }
        if (shareSubType.equals("demai-outside")) {
            outsideShare = (ChatDynamicOutsideShare) data.getSerializableExtra("entity");
            msg = GsonUtils.toJson(outsideShare);
        }
        if (shareSubType.equals("demai-appointment")) {
            appointmentShare = (ChatAppointmentShare) data.getSerializableExtra("entity");
            msg = GsonUtils.toJson(appointmentShare);
        }
        if (shareSubType.equals("demai-dynamic-outside")) {
            dynamicOutsideShare = (ChatDynamicOutsideShare) data.getSerializableExtra("entity");
            msg = GsonUtils.toJson(dynamicOutsideShare);
        }
        return msg;
    }

    /**
     * Supplies the activity_chat layout whose views initView looks up.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_chat);
    }

    /**
     * Maps the recorder level to a fill ratio. Below recordMaxLevel the ratio is rms / 1700000, so
     * 850000 gives 0.5; at or above it the ratio is forced to full scale. The ratio is then kept
     * within 0.01..0.99, so silence still shows a sliver and the bar never fills. That bottom
     * share of the bar bitmap is cropped and shown bottom-aligned. Nothing happens unless the
     * recording overlay is visible.
     */
    public void updateVoiceLevel(int rms) {
        if (recordingLayout.getVisibility() == View.VISIBLE) {
            recordLevelQuotient = rms / recordMaxLevel;
            recordLevelRemainder = rms % recordMaxLevel;
            if (recordLevelQuotient >= 1) {
                recordLevelRemainder = recordMaxLevel;
            }
            recordLevelRatio = recordLevelRemainder / recordMaxLevel;
            if (recordLevelRatio <= 0) recordLevelRatio = (float) 0.01;
            if (recordLevelRatio >= 1) recordLevelRatio = (float) 0.99;
            int startY = (int) (voiceBarBitmap.getHeight() * (1 - recordLevelRatio));
            int imgHeight = (int) (voiceBarBitmap.getHeight() * recordLevelRatio);
            int widthVoiceBar = recordBarWidth;
            int heightVoiceBar = (int) (recordBarWidth * recordLevelRatio);
            // Bitmap.createBitmap rejects a zero height, so at least one row is cropped.
            imgHeight = (imgHeight <= 0 ? 1 : imgHeight);
            voiceBarCropBitmap = Bitmap.createBitmap(voiceBarBitmap, 0, startY,
                    voiceBarBitmap.getWidth(), imgHeight);
            voiceBarImage.setImageBitmap(voiceBarCropBitmap);
            voiceBarImage.setVisibility(View.VISIBLE);
            recordLayoutParams = new RelativeLayout.LayoutParams(widthVoiceBar, heightVoiceBar);
            recordLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            voiceBarImage.setLayoutParams(recordLayoutParams);
            voiceBarCropBitmap = null;
        }
    }

    /**
     * 追加一条聊天记录，必要时先插入时间提示
     */
    public void appendChat(DBChat chat) {
        LogUtils.d("socket", "thread:" + Thread.currentThread().getId() + Thread.currentThread().getName());
        // A time hint goes in when the list is empty, or when the last row is a chat more than 600
        // whole seconds older; if the last row is already a hint, none is added. With the last
        // chat at 12000000 and the new one at 18100000, 1810 − 1200 = 610 > 600, so a hint comes
        // first. The caller refreshes the adapter.
        if (chat != null) {
            if (messageList.size() > 0) {
                int last = messageList.size() - 1;
                if (messageList.get(last) instanceof DBChat) {
                    DBChat lastChat = (DBChat) messageList.get(last);
                    if (chat.getTime() / 10000 - lastChat.getTime() / 10000 > 10 * 60) {
                        ChatAdapter.HintItem hint = new ChatAdapter.HintItem();
                        hint.content = TimeUtil.formatChatTime(String.valueOf(chat.getTime()));
                        hint.type = 1;
                        messageList.add(hint);
                    }
                }
            } else {
                ChatAdapter.HintItem hint = new ChatAdapter.HintItem();
                hint.content = TimeUtil.formatChatTime(String.valueOf(chat.getTime()));
                hint.type = 1;
                messageList.add(hint);
            }
            messageList.add(chat);
        }
    }

    /**
     * Asks for confirmation, showing the chosen circle's or friend's name. On OK, buildShareJson
     * turns the target into share JSON, which is sent as a new share with isSend false and
     * tryCount 0. If the event carries neither a circle nor a friend, the JSON is null and nothing
     * is sent.
     */
    public void handleChoseGroup(final ChoseGroupEvent event) {
        String name = "";
        if (event.circle != null) {
            name = event.circle.getName();
        } else if (event.friend != null) {
            name = event.friend.getName();
        }
        ChatController.getInstance().showConfirmDialog(this, name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String json = buildShareJson(event);
                if (!TextUtils.isEmpty(json)) {
                    sendShareContent(false, null, 0, json);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * 存储本地搜索关键词
     *
     * @param msg
     */
    public void saveLocalKeywords(PublishMessage msg) {
        // Builds a search-keyword row from the message, the logged-in uid, the card name and the
        // remote uid and name, and stores it in dbDemaiFour. sendPublishMessage calls this only
        // for text.
        DBLocalSearchKeywords temp = msg.transLocalSKW(
                msg, myUid,
                cardName, "1", getRemoteUid(), getRemoteName(),
                getRemoteUid(), getRemoteName(), getChatType());
        dbDemaiFour.insertObject(temp, "T_LOCALSEARCHKEYWORDS");
    }

    /**
     * The controller is always asked to send first. The row is stored and shown when isSuccess is
     * false, or when it is true with msgStatus 1; with isSuccess true and any other status, only
     * the controller sees it. The conversation's update time is refreshed in the background in
     * every case.
     */
    public void saveAndShowMessage(PublishMessage msg, boolean isSuccess, int msgStatus, DBChat sender) {
        messageController.sendMessage(msg, isSuccess, msgStatus, sender);
        if (messageList != null) {
            if (!isSuccess) {
                dbDemaiOne.insertObject(sender, msg.tableName);
                appendChat(sender);
                chatAdapter.notifyDataSetChanged();
            } else {
                if (msgStatus == 1) {
                    dbDemaiOne.insertObject(sender, msg.tableName);
                    appendChat(sender);
                    chatAdapter.notifyDataSetChanged();
                }
            }
            ChatController.getInstance().updateUpdateTimeAsync(this, dbDemaiThree, !isCircleChat(), circleId, pointUid);
        }
    }

    public abstract void sendPlainText(String text);

    public abstract void sendTextMessage(String text, boolean isSend, DBChat redirectChat, int tryCount);

    @Override
    public void onHistoryMessages(List<DBChat> historyList) {
        // Clearing isLoading first lets the scroll listener start the next page even when this one
        // was empty.
        isLoading = false;
        if (historyList != null && historyList.size() > 0) {
            sortChats(historyList);
            // Walking from newest to oldest while prepending keeps the final order ascending. Any
            // equal row already in the list is removed first, so a page that overlaps the current
            // rows is not shown twice. After the oldest chat, a hint goes on top.
            for (int i = historyList.size() - 1; i >= 0; i--) {
                messageList.remove(historyList.get(i));
                prependChat(historyList.get(i));
                if (i == 0) {
                    ChatAdapter.HintItem hint = new ChatAdapter.HintItem();
                    hint.content = TimeUtil.formatChatTime(String.valueOf(historyList.get(i).getTime()));
                    messageList.add(0, hint);
                }
            }
            chatAdapter.notifyDataSetChanged();
            scheduleRefresh();
            // Position 0 is the list header, so historyList.size() + 1 aims at the row that was
            // first before the load, placed at the second child's old offset. The view therefore
            // stays put instead of jumping to the new top.
            messageListView.setSelectionFromTop(historyList.size() + 1, messageListView.getChildAt(1).getTop());
            markFirstChatRead();
            return;
        }
        // An empty page marks the end of history: the header shows the no-more text and further
        // scroll loads stop.
        loadMoreText.setVisibility(View.VISIBLE);
        loadMoreText.setText(R.string.chat_no_more_history);
        loadingProgress.setVisibility(View.GONE);
        noMoreHistory = true;
    }

    protected void appendUnreadMessages(List<DBChat> newMsgList, int unread) {
        // Used on a refresh when the first load has more than 6 unread. At 50 unread or fewer, the
        // controller leaves history-loading mode. The "recent messages" hint is added at list
        // index 50 − unread once the loop reaches that count: with 20 unread at i = 30, with 50 at
        // the top, and above 50 the index is negative so no hint is added here.
        LogUtils.d("ChatDebug", "-----newMsgList1: " + newMsgList);
        if (unread <= 50) {
            messageController.setLoadingHistory(false);
        }
        if (newMsgList.size() > 0) {
            sortChats(newMsgList);
            for (int i = 0; i < newMsgList.size(); i++) {
                if (i == 50 - unread) {
                    loadingHint = new ChatAdapter.HintItem();
                    loadingHint.content = getString(R.string.chat_recent_messages);
                    messageList.add(i, loadingHint);
                }
                appendChat(newMsgList.get(i));
            }
            scheduleRefresh();
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNewMessages(List<DBChat> newMsgList, boolean isRefresh) {
        // On refresh the list is rebuilt from this batch. Otherwise rows equal to incoming ones
        // are removed first, so a repeated delivery is not doubled. On a first load with more than
        // 6 unread, the banner appears 1.5 s later through unreadHintHandler and a "recent
        // messages" hint separates old rows from new. The first load also triggers one more
        // request for new messages.
        if (isRefresh) {
            messageList.clear();
            if (firstLoad && unreadCount.intValue() > 6) {
                Message message = new Message();
                message.what = 1000;
                message.obj = unreadCount;
                unreadHintHandler.sendMessageDelayed(message, 1500L);
                appendUnreadMessages(newMsgList, unreadCount.intValue());
            } else {
                appendNewMessages(newMsgList);
            }
        } else {
            if (newMsgList.size() > 0) {
                for (int i = 0; i < newMsgList.size(); i++) {
                    messageList.remove(newMsgList.get(i));
                }
            }
            if (firstLoad && unreadCount.intValue() > 6) {
                loadingHint = new ChatAdapter.HintItem();
                loadingHint.content = getString(R.string.chat_recent_messages);
                messageList.add(loadingHint);
                Message message = new Message();
                message.what = 1000;
                message.obj = unreadCount;
                unreadHintHandler.sendMessageDelayed(message, 1500L);
            }
            appendNewMessages(newMsgList);
        }
        if (firstLoad) {
            messageController.requestNewMessages();
        }
        firstLoad = false;
        pendingNewMessages = false;
    }

    /**
     * Passes straight through to the controller; sendToServer calls it from its background task.
     */
    void sendToController(boolean isSuccess, int msgStatus, PublishMessage message, DBChat chat) {
        messageController.sendMessage(message, isSuccess, msgStatus, chat);
    }

    /**
     * 读取Intent中的聊天对象参数
     */
    public void readChatTarget() {
        // A "uid" extra selects a one-to-one chat; otherwise the target is a circle keyed by
        // "cid". Both ids are read as ints and turned into strings, so a missing id becomes "0".
        // Any earlier controller is unregistered before a new one is bound to the target and given
        // the title. unreadmsg, subType and type are read for both kinds; with no extras at all,
        // nothing changes.
        Intent data = getIntent();
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            if (data.hasExtra("uid")) {
                pointUid = String.valueOf(bundle.getInt("uid"));
                pointName = bundle.getString("name");
                secretaryText = bundle.getString("textToSecretary");
                isPointChat = true;
                if (messageController != null) {
                    messageController.unregister();
                }
                // "point" and "circlemsg" are the same type strings that handleIntentAction passes
                // to the adapter and clearChatTable matches on.
                messageController = new MessageController(this, pointUid, "point");
                messageController.registerListener(this);
                messageController.setTitleInfo(pointName, null);
            } else {
                circleId = String.valueOf(bundle.getInt("cid"));
                circleName = bundle.getString("cname");
                circleHeadImg = bundle.getString("headImg");
                isPointChat = false;
                if (messageController != null) {
                    messageController.unregister();
                }
                messageController = new MessageController(this, circleId, "circlemsg");
                messageController.registerListener(this);
                messageController.setTitleInfo(circleName, circleHeadImg);
            }
            unreadCount = bundle.getInt("unreadmsg");
            shareSubType = bundle.getString("subType");
            messageType = bundle.getString("type");
        }
    }

    /**
     * 追加新消息到列表
     */
    protected void appendNewMessages(List<DBChat> newMsgList) {
        // Sorts the batch, appends it with time hints, then refreshes both at once and through the
        // debounce; an empty batch changes nothing.
        LogUtils.d("ChatDebug", "-----newMsgList1: " + newMsgList);
        if (newMsgList.size() > 0) {
            sortChats(newMsgList);
            for (int i = 0; i < newMsgList.size(); i++) {
                appendChat(newMsgList.get(i));
            }
            scheduleRefresh();
            chatAdapter.notifyDataSetChanged();
        }
    }

    public void handleIntentAction() {
        Intent actionIntent = getIntent();
        // The presence of a "uid" extra decides point versus circle, the same test readChatTarget
        // uses.
        if (actionIntent.hasExtra("uid")) {
            if (chatAdapter != null) {
                chatAdapter.setTargetInfo("point", pointUid);
            }
        } else {
            if (chatAdapter != null) {
                chatAdapter.setTargetInfo("circlemsg", circleId);
            }
        }
        // "recommend" sends a share: a redirected chat's data is wrapped as JSON and resent with
        // isSend true and tryCount 1, otherwise parseShareIntent builds the JSON. "location"
        // handles only redirects. Text, pic and audio need a redirect chat, except the
        // "conn_secretary" text, which sends secretaryText as a new message. Other types send
        // nothing.
        Bundle bundle = actionIntent.getExtras();
        if (TextUtils.equals(messageType, "recommend")) {
            if (TextUtils.equals(shareSubType, "redirect")) {
                redirectChat = (DBChat) bundle.getSerializable("entity");
                if (redirectChat != null) {
                    String _content = redirectChat.getData();
                    String _json = GsonUtils.toJson((Object) _content);
                    if (!TextUtils.isEmpty(_json))
                        sendShareContent(true, redirectChat, 1, _json);
                }
            } else {
                String examination = parseShareIntent(actionIntent);
                if (!TextUtils.isEmpty(examination))
                    sendShareContent(false, null, 0, examination);
            }
        } else if (TextUtils.equals(messageType, "location")) {
            if (TextUtils.equals(shareSubType, "redirect")) {
                redirectChat = (DBChat) bundle.getSerializable("entity");
                if (redirectChat != null) {
                    String _content = redirectChat.getData();
                    if (!TextUtils.isEmpty(_content))
                        sendLocation(true, redirectChat, 1, _content);
                }
            }
        } else if (TextUtils.equals(messageType, "text")
                || TextUtils.equals(messageType, "pic")
                || TextUtils.equals(messageType, "audio")) {
            if (TextUtils.equals(shareSubType, "redirect")) {
                redirectChat = (DBChat) bundle.getSerializable("entity");
                if (redirectChat == null) return;
            }
            if (TextUtils.equals("text", messageType)) {
                if (TextUtils.equals(shareSubType, "conn_secretary")) {
                    sendTextMessage(secretaryText, false, null, 0);
                } else sendTextMessage(redirectChat.getData(), true, redirectChat, 1);
            } else if (TextUtils.equals("pic", messageType)) {
                sendPicture(redirectChat.getData(), true, redirectChat, 1);
            } else if (TextUtils.equals("audio", messageType)) {
                sendAudio(true, redirectChat, 1);
            }
        }
    }

    public void showNewCountPopup(List<DBChat> newMsgList) {
        try {
            LogUtils.d("ChatDebug", "------showNewCountPopWindow");
            // Only circle chats show this popup. It needs a batch of more than 6, a positive
            // newMsgIndex and newMsgCounter still below it. If a popup is already showing, it just
            // adds the count; otherwise a new one is built, a "recent messages" hint goes in at
            // newMsgIndex − 1, and the popup opens at the bottom centre, 165 px up. When the
            // counter reaches the index, the banner is hidden instead.
            if (!isCircleChat()) return;
            if (newMsgList != null
                    && (chatNewCountPopup == null || !chatNewCountPopup
                    .isShowing())) {
                int count = newMsgList.size();
                if (count > 6 && newMsgIndex > 0
                        && newMsgCounter < newMsgIndex) {
                    if (newCountPopupWindow != null
                            && newCountPopupWindow.isShowing()) {
                        newCountPopupWindow.addCount(count);
                    } else {
                        // When this activity sits inside a parent activity, the popup is created
                        // on the parent, and the activity field keeps pointing at the parent
                        // afterwards.
                        if (null != activity.getParent()) {
                            activity = activity
                                    .getParent();
                        }
                        newCountPopupWindow = new ChatNewCountPopupWindow(
                                activity);
                        newCountPopupWindow.addCount(count);
                        newCountPopupWindow
                                .setOperListener(this);
                        int index = newMsgIndex - 1;
                        newCountHint = new ChatAdapter.HintItem();
                        newCountHint.content = getString(R.string.chat_recent_messages);
                        messageList.add(index, newCountHint);
                        newCountPopupWindow.showAtLocation(
                                (View) findViewById(R.id.layout_chat), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                0, 165);
                    }
                } else if (newMsgCounter == newMsgIndex) {
                    hideNewCountLayout();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 点击新消息提示后跳到新消息处
     */
    @Override
    public void onOperate() {
        // Adds the header rows to the hint's data index; with no hint in the list, it falls back
        // to messageList.size() − 1.
        int index = messageList.indexOf(newCountHint);
        messageListView.setSelection(index >= 0 ? index + messageListView.getHeaderViewsCount() : messageList.size() - 1);
    }

    /**
     * Returns the value sendPublishMessage stamps as sendtime. Dividing it by 10000, as the
     * time-hint code does, gives seconds: 123456 ms becomes 1234560, which gives 123.
     */
    public long getCurrentTime() {
        long t = System.currentTimeMillis();
        return t * 10;
    }

    /**
     * 隐藏voiceContainer容器
     */
    public void hideVoiceContainer() {
        // onResume calls this so an overlay left from before the pause does not linger. The take
        // is marked invalid and its file deleted.
        if (voiceContainer.getVisibility() == View.VISIBLE) {
            voiceContainer.setVisibility(View.GONE);
            recordValid = false;
            if (recordFile != null) {
                if (recordFile.exists()) {
                    recordFile.delete();
                    recordFile = null;
                }
            }
        }
    }

    protected abstract DBMessageList getMessageListRecord();

    public SmiliesEditView getInputEditText() {
        return inputEditText;
    }

    protected void initEmoticon() {
        // Builds the default panel without jumping to a group.
        initEmoticonPanel(0);
    }

    @Override
    public void onTimerStart() {
        // Called when SpeexRecorder starts. Only from this point is a take timed and the 60-second
        // limit running.
        recordTimer.start();
        recordStartTime = Calendar.getInstance().getTimeInMillis();
    }

    public void onLoadFinished() {
        // Runs after a load. Outside history mode it scrolls to the last row; in history mode it
        // scrolls to loadingHint, or to the top when there is none. Both moves are posted to
        // uiHandler so they run after the pending list updates.
        if (!messageController.isLoadingHistory()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    messageListView.setSelection(messageList.size() - 1);
                }
            });
        } else {
            int index;
            if (loadingHint != null) {
                index = messageList.indexOf(loadingHint);
            } else {
                index = 0;
            }
            final int position = index >= 0 ? index : 0;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    messageListView.setSelection(position);
                }
            });
        }
    }

    @Override
    public void onUnreadMessages(List<DBChat> newMsgList, boolean isFromBroadcast) {
        // The first call shapes the list. From a broadcast, the list is replaced by the batch in
        // time order; otherwise the batch is prepended in reverse, ending ascending above the
        // existing rows. Either way a single "recent messages" hint moves to the top. Later calls
        // only append.
        hasLoadedHistory = true;
        hasPendingHistory = false;
        if (isFirstLoad) {
            isFirstLoad = false;
            if (isFromBroadcast) {
                messageList.clear();
            }
            sortChats(newMsgList);
            if (isFromBroadcast) {
                for (int i = 0; i < newMsgList.size(); i++) {
                    appendChat(newMsgList.get(i));
                }
                if (loadingHint != null) messageList.remove(loadingHint);
                loadingHint = new ChatAdapter.HintItem();
                loadingHint.content = getString(R.string.chat_recent_messages);
                messageList.add(0, loadingHint);
                // With an empty batch the list holds only the hint, so no refresh is requested
                // here.
                if (newMsgList.size() > 0 && messageList.size() > 1) {
                    scheduleRefresh();
                    chatAdapter.notifyDataSetChanged();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            lastScrollPosition = 0;//滚动到第一页
                        }
                    });
                }
            } else {
                for (int i = newMsgList.size() - 1; i >= 0; i--) {
                    prependChat(newMsgList.get(i));
                }
                if (loadingHint != null) {
                    messageList.remove(loadingHint);
                }
                loadingHint = new ChatAdapter.HintItem();
                loadingHint.content = getString(R.string.chat_recent_messages);
                messageList.add(0, loadingHint);
                scheduleRefresh();
                chatAdapter.notifyDataSetChanged();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        lastScrollPosition = 0;//滚动到第一页
                    }
                });
            }
        } else {
            sortChats(newMsgList);
            for (int i = 0; i < newMsgList.size(); i++) {
                appendChat(newMsgList.get(i));
            }
            scheduleRefresh();
            chatAdapter.notifyDataSetChanged();
        }
    }

    public abstract void sendAudio(boolean isSend, DBChat redirectChat,
                                   int tryCount);

    /**
     * Builds the per-conversation table name from the logged-in uid and the remote uid for "point"
     * or "circlemsg", and creates that table if it is absent. initListener runs this before its
     * first query. Any other type gives an empty name.
     */
    protected void clearChatTable(String tableName) {
        String dbName = "";
        if (TextUtils.equals(tableName, "point"))
            dbName = StringUtils.getPointTableName(myUid, getRemoteUid());
        else if (TextUtils.equals(tableName, "circlemsg"))
            dbName = StringUtils.getCircleTableName(myUid, getRemoteUid());
        dbDemaiOne.createTableIfAbsent(DBChat.class, dbName);
    }

    public abstract void sendShareContent(boolean isSend, DBChat redirectChat,
                                          int tryCount, String shareJson);

    @Override
    protected void initView() {
        // loadSuperCard runs first so the card name and userSex are in place before any message is
        // sent or any keyword stored.
        loadSuperCard();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        noticeLayout = (LinearLayout) findViewById(R.id.layout_notice);
        noticeText = (TextView) findViewById(R.id.text_notice);
        newCountLayout = (LinearLayout) findViewById(R.id.layout_new_count);
        newCountText = (TextView) findViewById(R.id.text_new_messages);
        messageListView = (ListView) findViewById(android.R.id.list);
        // Paging is driven by scroll state; onScroll is empty.
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            //当滚动状态改变时调用的函数
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // At the top and idle, the next older page comes from the local table, or from the
                // server once the table has no older rows; both end in onHistoryMessages.
                if (view.getFirstVisiblePosition() == 0 && !isLoading && !noMoreHistory && scrollState == SCROLL_STATE_IDLE) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    isLoading = true;
                    List<DBChat> page = messageController.queryChats(getTableName(), getFirstChatTime());
                    if (page != null && page.size() > 0) {
                        onHistoryMessages(page);
                    } else {
                        // Before the server is asked, the paging cursor is set to the oldest known
                        // realId.
                        markFirstChatRead();
                        messageController.loadHistory();
                    }
                }
            }

            //当正在滚动的时候调用的函数
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        listHeaderView = (ViewGroup) inflater.inflate(R.layout.chat_list_header_layout, null);
        // The header holds the loading progress and the no-more text. It shifts every adapter
        // position by one, which onOperate corrects for.
        messageListView.addHeaderView(listHeaderView);
        loadingProgress = (ProgressBar) listHeaderView.findViewById(R.id.progress_loading);
        loadMoreText = (TextView) listHeaderView.findViewById(R.id.text_more);
        messageListView.setOnItemClickListener(this);
        messageListView.setOnTouchListener(this);
        dbDemaiOne = new FinalDBDemai(this, "demaiOne.db");
        dbDemaiFour = new FinalDBDemai(this, "demaiFour.db");
        dbDemaiThree = new FinalDBDemai(this, "demaiThree.db");
        Log.d("socket", "hashcode:" + messageList.hashCode());
        // The adapter gets messageList itself, so every later change to that list is what it
        // displays.
        chatAdapter = new ChatAdapter(messageList, this, dbDemaiOne, getTableName(), messageListView);
        messageListView.setAdapter(chatAdapter);
        plusPanel = (ViewGroup) findViewById(R.id.layout_plus);
        plusPanel.setTag(tagNothing);
        inputEditText = (SmiliesEditView) findViewById(R.id.edit_input);
        voiceButton = (Button) findViewById(R.id.btn_voice);
        voiceButton.setOnTouchListener(this);
        inputModeButton = (Button) findViewById(R.id.btn_mode);
        actionButton = (Button) findViewById(R.id.btn_action);
        // Tag 2 makes the button toggle the function panel and tag 3 makes it send; the text
        // watcher below switches between them.
        actionButton.setTag(2);
        functionPanel = (ViewGroup) inflater.inflate(R.layout.chat_function_panel, null);
        TextView select_contact_btn = (TextView) functionPanel.findViewById(R.id.ch_select_contact_btn);
        TextView normal_red_packet_receive_btn = (TextView) functionPanel.findViewById(R.id.ch_normal_red_packet_receive);
        // Only one-to-one chats get the contact selector. The receive button is GONE there but
        // INVISIBLE in circle chats, so in circles it keeps its space.
        if (getChatType() == "point") {
            normal_red_packet_receive_btn.setVisibility(View.GONE);
            select_contact_btn.setVisibility(View.VISIBLE);
        } else {
            normal_red_packet_receive_btn.setVisibility(View.INVISIBLE);
            select_contact_btn.setVisibility(View.GONE);
        }
        initEmoticon();
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 有输入时切换为发送，否则为更多
                if (s.length() > 0) {
                    actionButton.setTag(3);
                } else {
                    actionButton.setTag(2);
                }
            }
        });
        // Focusing the input returns to keyboard mode and scrolls to the last row. Any focus
        // change, gained or lost, closes the plus panel.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {//输入框焦点事件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputModeButton.setBackgroundResource(R.drawable.chat_voice_mode_button);
                    voiceButton.setVisibility(View.GONE);
                    inputEditText.setVisibility(View.VISIBLE);
                    // 滑到最后
                    messageListView.setSelection(messageList.size() - 1);
                }
                updatePlusPanel(PlusUI.NOTHING);
            }
        });
        // Turns auto-scroll back on when the input is tapped while it is disabled.
        inputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageListView.getTranscriptMode() == AbsListView.TRANSCRIPT_MODE_DISABLED) {
                    messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
            }
        });
        backBar = (RelativeLayout) findViewById(R.id.actionbar_backBar);
        backBar.setOnClickListener(BaseChatActivity.this);
        titleIcon = (ImageView) findViewById(R.id.actionbar_back_mark);
        titleLabel = (TextView) findViewById(R.id.actionbar_back_label);
        titleNameText = (TextView) findViewById(R.id.actionbar_title);
        titleIcon.setVisibility(View.VISIBLE);
        titleLabel.setVisibility(View.VISIBLE);
        titleNameText.setVisibility(View.VISIBLE);
        titleIcon.setImageResource(R.drawable.back_item_mark_theme);
        titleLabel.setText(R.string.menu_messages);
        //语音tab布局初始化Container
        voiceContainer = (RelativeLayout) findViewById(R.id.rl_recording_voice);
        voiceContainer.setOnClickListener(BaseChatActivity.this);
        recordingLayout = (LinearLayout) findViewById(R.id.ll_recording);
        voiceBarImage = (ImageView) findViewById(R.id.iv_voicebar);
        recordingIcon = (ImageView) findViewById(R.id.iv_recording_icon);
        countDownLayout = (LinearLayout) findViewById(R.id.ll_countdown);
        countDownText = (TextView) findViewById(R.id.tv_countdown);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
    }

    public void prependChat(DBChat chat) {
        // Prepends one chat. If the current first row is a chat more than 600 s later, a time hint
        // ends up between the two, because both go in at index 0 and the chat goes in last. A hint
        // already at the top skips this check.
        if (chat != null) {
            if (messageList.size() > 0 && messageList.get(0) instanceof DBChat) {
                DBChat firstChat = (DBChat) messageList.get(0);
                if (firstChat.getTime() / 10000 - chat.getTime() / 10000 > 10 * 60) {
                    ChatAdapter.HintItem hint = new ChatAdapter.HintItem();
                    hint.content = TimeUtil.formatChatTime(String.valueOf(chat.getTime()));
                    hint.type = 1;
                    messageList.add(0, hint);
                }
            }
            messageList.add(0, chat);
        }
    }

    /**
     * 转发消息到选择的好友或圈子
     *
     * @param event
     */
    public void sendGroupShare(ChoseGroupEvent event) {
        // Forwards a chat to a chosen friend or circle through a separate MessageController bound
        // to that target, so this conversation's list does not change. Only text and pic chats are
        // forwarded; other types and events without data are ignored.
        if (event == null) return;
        if (event.friend != null && event.data != null) {
            DBFriendship point = event.friend;
            DBChat chat = (DBChat) event.data;
            MessageController controller = new MessageController(this, point.getUid(), "point");
            controller.setTitleInfo(point.getName(), null);
            if ("text".equals(chat.getType())) {
                controller.sendText(chat.getData(), chat);
            } else if ("pic".equals(chat.getType())) {
                controller.sendPicture(chat.getData(), chat);
            }
        } else if (event.circle != null && event.data != null) {
            DBMyCircle group = event.circle;
            DBChat chat = (DBChat) event.data;
            MessageController controller = new MessageController(this, group.getCid(), "circlemsg");
            controller.setTitleInfo(group.getName(), group.getHeadimg());
            if ("text".equals(chat.getType())) {
                controller.sendText(chat.getData(), chat);
            } else if ("pic".equals(chat.getType())) {
                controller.sendPicture(chat.getData(), chat);
            }
        }
    }

    public abstract void sendPicture(String filePath, boolean isSend,
                                     DBChat redirectChat, int tryCount);

    public void sendPictures(List<String> files) {
        // Entry j of pendingMessages is paired with file j, so the list must hold at least
        // files.size() entries in the same order. Each picture is stored and sent in the
        // background and shown at once. Then the update time is refreshed, the subclass is told,
        // and the batch is cleared.
        for (int j = 0; j < files.size(); j++) {
            PublishMessage m = pendingMessages.get(j);
            DBChat chat = m.convertToDBChat();
            String path = files.get(j);
            sendToServer(path, m, chat);
        }
        ChatController.getInstance().updateUpdateTimeAsync(this, dbDemaiThree, !isCircleChat(), circleId, pointUid);
        onPendingSent();
        pendingMessages.clear();
    }

    public abstract void sendLocation(boolean isSend, DBChat redirectChat,
                                      int tryCount, String location);

    protected String buildShareJson(ChoseGroupEvent event) {
        String json;
        // A circle becomes a demai-group share. A friend becomes a demaicontact card whose name
        // and company are replaced by the platform's title and content strings and whose post is
        // blanked. With neither, null is returned and the caller sends nothing.
        if (event.circle != null) {
            DBMyCircle group = event.circle;
            CircleShare share = new CircleShare();
            share.chatType = "demai-group";
            share.gid = String.valueOf(group.getCid());
            share.title = group.getName();
            share.content = group.getName();
            share.thumb_url = group.getHeadimg();
            share.name = group.getName();
            share.group_name = group.getName();
            json = GsonUtils.toJson(share);
        } else if (event.friend != null) {
            DBFriendship friend = event.friend;
            IMessage.RecContact contact = new IMessage.RecContact();
            contact.chatType = "demaicontact";
            contact.userId = friend.getUid();
            contact.uid = friend.getUid();
            contact.name = friend.getName();
            contact.title = friend.getName();
            contact.company = friend.getCompany();
            contact.post = friend.getPost();
            contact.flag = friend.getFlag();
            contact.status = friend.getStatus();
            String shareName = PlatformShareHandleUtil.getSupercardJiyuTitle(contact.name, contact.company, contact.post, "");
            String shareCompany = PlatformShareHandleUtil.getSupercardJiyuContent(contact.name, contact.company, contact.post, "");
            contact.post = "";
            contact.name = shareName;
            contact.company = shareCompany;
            json = GsonUtils.toJson(contact);
        } else {
            json = null;
        }
        return json;
    }

    public void onEventMainThread(ChoseGroupEvent event) {
        // Only events stamped with this activity's hashCode are handled, which is the value
        // openFriendCardPicker is given. Action 10 forwards a chat; any other action shares the
        // chosen contact or circle.
        if (event.senderHashCode == hashCode()) {
            if (10 == event.action) {
                sendGroupShare(event);
            } else {
                handleChoseGroup(event);
            }
        }
    }

    /**
     * 消息项目点击事件(暂时取消)
     */
    @Override
    public void onItemClick(AdapterView<?> view, View v, int pos, long id) {
        try {
            int position = pos - messageListView.getHeaderViewsCount();
            if (position >= 0) {
                boolean isChat = messageList.get(position) instanceof DBChat;
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void initListener() {
        // Needs the views and adapter from initView and the controller from readChatTarget. The
        // table is ensured first so the query has a table. Then the first local page is shown at
        // the bottom, the publish receiver registered, cursors set and new messages requested. The
        // launching intent's share or forward is sent last, after the history is in the list.
        LogUtils.d("ChatDebug", "processLogic执行了");
        clearChatTable(getChatType());
        messageList.clear();
        List<DBChat> msglist = new ArrayList<DBChat>();
        long start = System.currentTimeMillis();
        lastLoadTime = start * 10;
        String tableName = getTableName();
        msglist = messageController.queryChats(tableName, 0L);
        sortChats(msglist);
        messageList.addAll(msglist);
        insertTimeHints();
        messageListView.setSelection(messageList.size() - 1);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.BroadcastType.publishAction);
        registerReceiver(chatBroadcastReceiver, intentFilter);
        markFirstChatRead();

        String latestId = messageController.getNewestId();
        // With local rows, the newest cursor is derived only when the controller lacks one. With
        // no rows, requestLatestChat runs anyway and clears the cursor, since the list is empty.
        if (msglist.size() > 0){
            if (StringUtils.isEmpty(latestId)) {
                requestLatestChat();
            }
        } else {
            requestLatestChat();
        }
        messageController.requestNewMessages();

        handleIntentAction();
    }

    protected void showNewCountLayout(int unreadCount) {
        // Shown only above 6; tapping the banner hides it.
        if (unreadCount > 6) {
            try {
                newCountLayout.setVisibility(View.VISIBLE);
                newCountText.setText(getString(R.string.chat_new_messages, String.valueOf(unreadCount)));
                newCountLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideNewCountLayout();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public void sortChats(List<DBChat> list) {
        // Sorts ascending by time, in place. Collections.sort is stable, so chats with equal times
        // keep their incoming order. Null or empty lists are left alone.
        if (list == null || list.size() == 0) {
            return;
        }
        Collections.sort(list, new Comparator<DBChat>() {
            @Override
            public int compare(DBChat arg0, DBChat arg1) {
                return Long.compare(arg0.getTime(), arg1.getTime());
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            // Every click hides the new-count banner, and while a recording runs all other clicks
            // are ignored. Exceptions are logged and dropped.
            hideNewCountLayout();
            if (speexRecorder != null && speexRecorder.isRecording())//如果正在录音 则不能选其他的
                return;
            int vId = v.getId();
            if (vId == R.id.actionbar_backBar) {
                broadcastMessageList();
                UIHelper.finishActivity((Activity) context);
            } else if (vId == R.id.btn_action) {
                // The tag set by the text watcher: 2, for an empty input, toggles the function
                // panel, and 3 sends the text.
                int mode = (Integer) actionButton.getTag();
                if (mode == 2) {
                    if (messageListView.getTranscriptMode() == AbsListView.TRANSCRIPT_MODE_DISABLED) {
                        messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);// 消息滑动
                    }
                    if ((Integer) plusPanel.getTag() != tagFunction) {
                        updatePlusPanel(PlusUI.SOMETHING_VISIBLE);
                        inputEditText.clearFocus();
                        inputEditText.setFocusable(false);
                        inputEditText.requestFocus();
                        hideSoftKeyboard(this);
                    } else {
                        updatePlusPanel(PlusUI.NOTHING);
                        OperationUtils.showKeyboard(this, inputEditText);
                    }
                } else if (mode == 3) {
                    if (messageListView.getTranscriptMode() == AbsListView.TRANSCRIPT_MODE_DISABLED) {
                        messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);// 消息滑动
                    }
                    if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                        // Text over 5800 characters is refused with a toast and stays in the
                        // input. An empty input skips sending, but the input and the draft are
                        // still cleared.
                        if (inputEditText.getText().toString().length() > 5800) {
                            UIUtils.showToast(R.string.message_long);
                            return;
                        }
                        sendTextMessage(inputEditText.getText().toString(), false, null, 0);
                    }
                    inputEditText.setText("");
                    clearDraft();
                    inputModeButton.setText("");
                    inputModeButton.setBackgroundResource(R.drawable.chat_voice_mode_button);
                    inputModeButton.setTag(0);
                }
            } else if (vId == R.id.ch_select_card_btn) { // 名片btn
                messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                updatePlusPanel(PlusUI.NOTHING);
                ChatController.getInstance().openFriendCardPicker(this, hashCode());
            } else if (vId == R.id.ch_red_packet_btn) { // 红包btn
                // Circle chats pass the circle id and one-to-one chats pass the partner's uid,
                // both with request code 22.
                if (this.isCircleChat()) {
                    RedpackageEncapsulationActivity.start5(this, !isCircleChat(), this.circleId, 22);
                } else {
                    RedpackageEncapsulationActivity.start5(this, !isCircleChat(), this.pointUid, 22);
                }
                updatePlusPanel(PlusUI.NOTHING);
            } else if (vId == R.id.btn_mode) {
                if (messageListView.getTranscriptMode() == AbsListView.TRANSCRIPT_MODE_DISABLED) {
                    messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
                updatePlusPanel(PlusUI.NOTHING);
                // Toggles between hold-to-talk and text input; switching to voice hides the
                // keyboard and the input field.
                if (voiceButton.getVisibility() == View.VISIBLE) {
                    voiceButton.setVisibility(View.GONE);
                    inputEditText.setVisibility(View.VISIBLE);
                    inputModeButton.setBackgroundResource(R.drawable.chat_voice_mode_button);
                } else {
                    inputEditText.clearFocus();
                    inputEditText.setFocusable(false);
                    inputEditText.requestFocus();
                    hideSoftKeyboard(this);
                    inputModeButton.setBackgroundResource(R.drawable.chat_keyboard_mode_button);
                    voiceButton.setVisibility(View.VISIBLE);
                    inputEditText.setVisibility(View.GONE);
                }
            } else if (vId == R.id.btn_smiley) {
                // Tapping the smiley button while its panel is open closes the panel and brings
                // the keyboard back.
                if (((Integer) plusPanel.getTag() != tagSmile)) {
                    inputEditText.clearFocus();
                    inputEditText.setFocusable(false);
                    inputEditText.requestFocus();
                    hideSoftKeyboard(this);
                    updatePlusPanel(PlusUI.SMILE_VISIBLE);
                } else {
                    updatePlusPanel(PlusUI.NOTHING);
                    OperationUtils.showKeyboard(this, inputEditText);
                }
            } else if (vId == R.id.ch_picture_btn) {//相册btn
                openImagePicker();
            } else if (vId == R.id.ch_camera_btn) {//拍照btn
                openCamera();
            } else if (vId == R.id.ch_select_contact_btn) { //选择联系人
                chooseContact();
            } else if (vId == R.id.ch_location_share_btn) { //地图位置
                Intent mapIntent = new Intent(BaseChatActivity.this, LocationActivity.class);
                mapIntent.putExtra("from", 1);
                // Request code 10; the result carries the name, the coordinates and an image URL.
                startActivityForResult(mapIntent, 10);
            } else if (vId == R.id.ch_yaoyiyao_btn) {
                // The boolean tells the collection screen whether this is a one-to-one chat; the
                // result comes back with request code 11.
                if (this.isCircleChat()) {
                    CollectionListActivity.startForResult(this, "FROM_ID_CHAT", false, this.circleId,
                            this.circleName, 11);
                } else {
                    CollectionListActivity.startForResult(this, "FROM_ID_CHAT", true, this.pointUid,
                            this.pointName, 11);
                }
                updatePlusPanel(PlusUI.NOTHING);
            }
        } catch (Exception e) {
            LogUtils.d("" + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The login uid is read first because table and draft keys use it. readChatTarget runs
        // before super.onCreate, so the target ids and messageController exist before the base
        // class's creation runs. The voice bar bitmap and its dimensions are loaded once for
        // updateVoiceLevel.
        pendingMessages.clear();
        myUid = AppContext.getInstance().getLoginInfo().getUid();
        EventBus.getDefault().register(this);
        readChatTarget();
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        voiceBarBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.voice_bar_bg_theme);
        recordBarWidth = getResources().getDimensionPixelOffset(
                R.dimen.chat_record_voice_bar_width);
        recordBarHeight = getResources().getDimensionPixelOffset(
                R.dimen.chat_record_voice_bar_height);
        recordBarMargin = getResources().getDimensionPixelOffset(
                R.dimen.chat_record_voice_bar_margin);
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration from initListener and the EventBus registration from
        // onCreate. The controller's executor is shut down only after super.onDestroy.
        unregisterReceiver(chatBroadcastReceiver);
        EventBus.getDefault().unregister(this);
        messageController.unregister();
        dismissNewCountPopup();
        hideNewCountLayout();
        super.onDestroy();
        messageController.shutdownExecutor();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // A reused activity resets its first-load and paging state, then rereads the target,
            // reloads the list, runs the new intent's action and updates the title.
            firstLoad = true;
            isLoading = false;
            noMoreHistory = false;
            hideNewCountLayout();
            // setIntent must come before readChatTarget, which reads getIntent().
            setIntent(intent);
            readChatTarget();
            loadMessages();
            handleIntentAction();
            if (getChatType() == "point") {
                titleNameText.setText(pointName);
            } else if (getChatType() == "circlemsg") {
                titleNameText.setText(circleName);
            }
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        // Stops audio, saves the draft, and stops proximity and message callbacks while hidden.
        // onResume restores both callbacks and requests the messages missed meanwhile.
        super.onPause();
        MediaUtils.getInstance().stopAndNotify();
        ChatAdapter.resumePlayback();
        saveDraft();
        sensorManager.unregisterListener(this);
        messageController.unregister();
    }

    @Override
    protected void onResume() {
        ChatAdapter.pausePlayback();
        hideVoiceContainer();
        LogUtils.i("ChatDebug", "getTableName: " + getTableName());
        super.onResume();
        // The draft is restored into the input built in initView.
        restoreDraft();
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        messageController.registerListener(this);
        messageController.requestNewMessages();
    }

    /**
     * 删除一条聊天记录
     */
    public void removeChatMessage(boolean isClear, final DBChat dbChat) {
        // Removes the row from the list at once and deletes it from the table in the background,
        // matched by realId when that id is valid and by msgId otherwise. A time hint next to it
        // stays.
        if (dbChat != null) {
            messageList.remove(dbChat);
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    if (InfoMethod.isValidString(dbChat.getRealId())) {
                        dbDemaiOne.delete(getTableName(), "realId=?", new String[]{dbChat.getRealId()});
                    } else {
                        dbDemaiOne.delete(getTableName(), "msgId=?", new String[]{dbChat.getMsgId()});
                    }
                }
            });
            chatAdapter.notifyDataSetChanged();
        }
    }

    protected void sendPublishMessage(boolean isVoice, DBChat redirectChat,
                                      int tryCount, PublishMessage message) {
        // Stamps the sender's sex and the current time, then stores and shows the message. isVoice
        // is passed as the success flag and tryCount as the status, so a non-voice message is
        // always stored and shown. Voice with tryCount 1 stores a new row; voice with another
        // count and a redirect chat only goes to the controller. Text also gets a search-keyword
        // row.
        message.sex = userSex;
        message.sendtime = getCurrentTime();
        if (isVoice) {
            if (tryCount == 1) {
                DBChat temp = message.convertToDBChat();
                saveAndShowMessage(message, isVoice, tryCount, temp);
            } else if (redirectChat != null) {
                saveAndShowMessage(message, isVoice, tryCount, redirectChat);
            }
        } else {
            DBChat dbChat = message.convertToDBChat();
            saveAndShowMessage(message, isVoice, tryCount, dbChat);
        }
        if (message.data_type.equals("text")) {
            saveLocalKeywords(message);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Forwards each proximity reading, together with the sensor, to MediaUtils.
        MediaUtils.getInstance().onProximityChanged(event, proximitySensor);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request codes: 1 gallery picker, 0 camera, 23 emoticon pick, 10 location, 11
                // collection share. 22 is the red packet, whose message comes with the next fetch.
                case 1://系统相册选择返回
                    try {
                        ArrayList<String> paths = intent.getStringArrayListExtra("extra_images");
                        // A missing list throws and is caught, so nothing is sent.
                        for (String path : paths) {
                            sendPicture(path, false, null, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("选择的图片不存在：" + e);
                    }
                    break;
                case 23: //选择自定义单个表情图片返回
                    try {
                        EmoticonController emoticonController = new EmoticonController(activity, emoticonCallback);
                        List<String> paths = intent.getStringArrayListExtra("uris");
                        if (paths != null && paths.size() > 0) {
                            emoticonController.uploadAndAddEmoticon(this, paths.get(0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("选择的图片不存在：" + e);
                    }
                    break;
                case 0:
                    try {
                        imageScale = 3;
                        // The photo is decoded, scaled to a third on each side, rotated by its
                        // EXIF rotation and written at quality 100 to a second timestamped file,
                        // and that file is the one sent.
                        Bitmap bmp = BitmapFactory.decodeFile(cameraImagePath);
                        Bitmap scaledBmp = ImageTools.scaleBitmap(bmp, bmp.getWidth() / imageScale,
                                bmp.getHeight() / imageScale,
                                ExifHelper.getRotation(cameraImagePath));
                        bmp.recycle();

                        File sdcard_file = FileUtils.getChatImagePath();
                        cameraImagePath = sdcard_file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                        cameraImageUri = Uri.parse("file://" + cameraImagePath);
                        FileUtils.writeImage(scaledBmp, cameraImagePath, 100);
                        sendPicture(cameraImagePath, false, null, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("选择的图片不存在：" + e);
                    }
                    break;
                case 10:
                    try {
                        String imgPath = intent.getStringExtra("name");
                        double[] location = intent.getDoubleArrayExtra("lat");
                        String smallImagePath = intent.getStringExtra("url");
                        int _flag = 0;
                        if (location != null) {
                            // Sent as a new message, since flag 0 gives isSend false and tryCount
                            // 0, in the form url|name|location[1]|location[0]. Without
                            // coordinates, a toast reports the failure.
                            sendLocation(_flag > 0, null, _flag, smallImagePath + "|"
                                    + imgPath + "|"
                                    + location[1] + "|"
                                    + location[0]);
                        } else {
                            ToastHelper.makeToastText(this, "获取位置失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("选择的图片不存在：" + e);
                    }
                    break;
                case 11:
                    try {
                        if (intent != null) {
                            // The first matching share type is sent as new. The panel closes even
                            // when the entity matches none of them.
                            Serializable _serial = intent.getSerializableExtra("entity");
                            if (_serial instanceof ChatDynamicShare) {
                                dynamicShare = (ChatDynamicShare) _serial;
                                String _json = GsonUtils.toJson(dynamicShare);
                                int type = 0;
                                if (!TextUtils.isEmpty(_json))
                                    sendShareContent(type > 0, null, type, _json);
                            } else if (_serial instanceof ChatActivityShare) {
                                activityShare = (ChatActivityShare) _serial;
                                String _json = GsonUtils.toJson(activityShare);
                                int type = 0;
                                if (!TextUtils.isEmpty(_json))
                                    sendShareContent(type > 0, null, type, _json);
                            } else if (_serial instanceof ChatAppointmentShare) {
                                appointmentShare = (ChatAppointmentShare) _serial;
                                String _json = GsonUtils.toJson(appointmentShare);
                                int type = 0;
                                if (!TextUtils.isEmpty(_json))
                                    sendShareContent(type > 0, null, type, _json);
                            } else if (_serial instanceof ChatDynamicOutsideShare) {
                                dynamicOutsideShare = (ChatDynamicOutsideShare) _serial;
                                String _json = GsonUtils.toJson(dynamicOutsideShare);
                                int type = 0;
                                if (!TextUtils.isEmpty(_json))
                                    sendShareContent(type > 0, null, type, _json);
                            }
                            updatePlusPanel(PlusUI.NOTHING);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("选择的图片不存在：" + e);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the recording overlay shows, back does nothing. Otherwise the conversation rows
        // are broadcast on every press; the first press only closes an open plus panel, and the
        // next one leaves.
        if (voiceContainer.getVisibility() == View.VISIBLE) return;
        //标记来自chat的broadcast
        FileUtils.SharePrefrenceUtil.put(this, "from_chat", true);
        broadcastMessageList();
        if (plusPanel.getVisibility() == View.VISIBLE) {
            updatePlusPanel(PlusUI.NOTHING);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // The voice button consumes its events by returning true. List events return false so the
        // list still scrolls and handles clicks. Exceptions are printed and processed stays true.
        int id = v.getId();
        boolean processed = true;
        try {
            if (id == R.id.btn_voice) {
                switch (e.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Recording starts only with storage present and record-audio permission
                        // granted; startVoiceRecord runs from the permission result.
                        stopMediaPlayback();
                        if (FileUtils.hasSdcard()) {
                            requestRecordPermission(); // 动态申请录音权限
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release ends a running take. If the timer already ended it,
                        // speexRecorder is null and this step is skipped.
                        if (speexRecorder != null && speexRecorder.isRecording()) {
                            endVoiceRecord();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateVoiceStateByTouch(e);
                        break;
                }
            } else if (id == android.R.id.list) {
                switch (e.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        inputEditText.clearFocus();
                        hideSoftKeyboard(this);
                        updatePlusPanel(PlusUI.NOTHING);
                        touchDownX = (int) e.getX();
                        touchDownY = (int) e.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A downward drag of over 20 px on the list cancels a voice send while
                        // canSlideCancel is set.
                        if (e.getY() - touchDownY > 20 && canSlideCancel) {
                            cancelVoiceSending();
                        }
                        UIUtils.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canSlideCancel = false;
                            }
                        }, 1000);
                        break;
                }
                processed = false;
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        return processed;
    }

    private void requestRecordPermission() {
        List<String> permList = new ArrayList<String>();
        permList.add(Manifest.permission.RECORD_AUDIO);

        requestPermissions(new BaseActivity.PermissionRequestObj(permList) {
            @Override
            public void onResult(boolean granted, List<String> deniedPerms, BaseActivity.PermissionRequestObj requestObj) {
                if (granted) {
                    startVoiceRecord();
                }
            }
        });
    }

    public abstract void cancelVoiceSending();

    public void stopMediaPlayback() {
        // Stops a playing clip together with its item animation.
        if (MediaUtils.getInstance().isPlaying()) {
            MediaUtils.getInstance().stopAndNotify();
            if (ChatAdapter.playingAnimation != null) {
                ChatAdapter.playingAnimation.stop();
            }
        }
    }

    public void loadSuperCard() {
        // Copies non-empty card fields into the sender fields. superCard.sex + "" is never empty,
        // so userSex always takes the card's value. The privacy state comes from preferences and
        // falls back to the card only when the stored value is the -1 default. Without a card, the
        // defaults stay.
        superCard = SuperCardController.getInstance().getFirstResult((Context) this);
        if (null != superCard) {
            if (!TextUtils.isEmpty(superCard.name)) {
                this.cardName = superCard.name;
            }
            if (!TextUtils.isEmpty(superCard.company)) {
                this.cardCompany = superCard.company;
            }
            if (!TextUtils.isEmpty(superCard.post)) {
                this.cardPost = superCard.post;
            }
            if (!TextUtils.isEmpty(superCard.uid)) {
                this.cardUid = superCard.uid;
            }
            if (!TextUtils.isEmpty(superCard.area)) {
                this.cardArea = superCard.area;
            }
            if (!TextUtils.isEmpty(superCard.sex + "")) {
                userSex = superCard.sex + "";
            }
            if (!TextUtils.isEmpty(superCard.mobile)) {
                cardMobile = superCard.mobile;
            }
            if (!TextUtils.isEmpty(superCard.email)) {
                this.cardEmail = superCard.email;
            }
            if (!TextUtils.isEmpty(superCard.m_private)) {
                this.cardPrivateInfo = superCard.m_private;
            }
            privacyState = new SharedPreferencesUtil(appContext).get("MinePrivacyPersonalState", -1);
            if (privacyState == -1) {
                privacyState = superCard.privacy_view_personal_contact;
            }
            if (!TextUtils.isEmpty(superCard.mytag)) {
                this.myTag = superCard.mytag;
            }
        }
    }

    /**
     * Reloads the whole list from the local table on each publishAction broadcast; initListener
     * registers it for that action.
     */
    protected class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (TextUtils.equals(intent.getAction(), Constants.BroadcastType.publishAction)) {
                    reloadMessages();
                }
            }
        }
    }

    public interface RequestCallback {
       void onResult(boolean success, int code, DBChat chat);
    }

    /**
     * Implemented by smileyClickCallback, which initEmoticonPanel hands to SmiliesVpAdapter.
     */
    public interface SmiliesItemClickCallback {
       void onClick(EmoticonListBean.EmoticonData emoticon);

       void onCancel();
    }

    public interface SmiliesItemLongClickCallback {
       void onLongClick(EmoticonListBean.EmoticonData emoticon);
    }
}
