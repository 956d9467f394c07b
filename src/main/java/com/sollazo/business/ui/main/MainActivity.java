package com.sollazo.business.ui.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sollazo.business.AppContext;
import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.SearchFriends;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.IntentHelper;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.component.UserService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.message.MessageConfig;
import com.sollazo.business.message.MessageConnection;
import com.sollazo.business.message.MessageEntityComponent;
import com.sollazo.business.service.StartService;
import com.sollazo.business.share.OutLinkActivity;
import com.sollazo.business.share.ShareMsgActivity;
import com.sollazo.business.share.ShareWebActivity;
import com.sollazo.business.socketio.SocketMgr;
import com.sollazo.business.task.AppUseLongTimeTask;
import com.sollazo.business.task.HomeKeyEventBroadCastReceiverTask;
import com.sollazo.business.task.ScreenObserverTask;
import com.sollazo.business.ui.discover.DiscoverActivity;
import com.sollazo.business.ui.haveveins.DynamicActivity;
import com.sollazo.business.ui.messages.MessagesFragment;
import com.sollazo.business.ui.mine.MineActivity01;
import com.sollazo.business.ui.search.HomeFragment;
import com.sollazo.business.utils.AppIconBadgeUtil;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.PackageUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import android.os.Message;
import com.sollazo.business.bean.NewVersionItem;
import com.sollazo.business.component.MobileContactsService;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton radioHome, radioMessages, radioDynamic, radioDiscover,
            radioMine;

    private View homeTabView, messagesTabView, dynamicTabView, discoverTabView,
            mineTabView;
    private TextView messageBadge, dynamicBadgeDot, dynamicBadgeCount,
            mineBadge;
    public int tabIndex = 0, fromNotification = 0;

    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private HomeFragment homeFragment;
    private MessagesFragment messagesFragment;
    private DynamicActivity dynamicFragment;
    private DiscoverActivity discoverFragment;
    public int retryCount = 0;
    private MineActivity01 mineFragment;

    Context context2;

    public static Intent pendingIntent;

    private void initSuperCard() {
        SuperCardController.getInstance().requestCardInfo(this);
    }

    Handler handler = new MainHandler(this);

    private BroadcastReceiver broadcastReceiver = new BadgeAndVersionReceiver(this);

    private void handleIntent(Intent intent) {
        if (intent != null && intent.hasExtra("cindex")) {
            tabIndex = intent.getIntExtra("cindex", -1);
        }
        if (intent != null && intent.hasExtra("MAIN_FROM_NOTIFICATION")) {

            fromNotification = intent.getIntExtra(
                    "MAIN_FROM_NOTIFICATION", -1);
            if (fromNotification == 1) {
                switchTab(tabIndex);
                updateTabSelection(tabIndex);
            }
        }
    }

    private void createFragment(int tabIndex) {

        if (tabIndex < fragments.length) {
            switch (tabIndex) {
                case 0:
                    fragments[tabIndex] = new HomeFragment();
                    break;
                case 1:
                    fragments[tabIndex] = messagesFragment = new MessagesFragment();
                    break;
                case 2:
                    fragments[tabIndex] = dynamicFragment = new DynamicActivity();
                    break;
                case 3:
                    fragments[tabIndex] = new DiscoverActivity();
                    break;
                case 4:
                    fragments[tabIndex] = new MineActivity01();
                    break;
                default:
                    break;
            }
        }
    }

    private void refreshBadges(int noReadSoundNomber) {

        int mineValue = (Integer) FileUtils.SharePrefrenceUtil.get(context2,
                "MineLook" + deviceId, 0);
        int imValue = (Integer) FileUtils.SharePrefrenceUtil.get(context2,
                "NewJiyou" + deviceId, 0);

        int dynamicValue = (Integer) FileUtils.SharePrefrenceUtil.get(context2,
                "NewDynamic" + deviceId, 0);

        if (mineValue > 0) {// 我的
            mineBadge.setVisibility(View.VISIBLE);
        } else {
            mineBadge.setVisibility(View.GONE);
        }

        if (dynamicValue > 0) {// 动态
            BusinessUtil.setUnreadBadge(dynamicBadgeCount, dynamicValue);
            dynamicBadgeDot.setVisibility(View.GONE);
        } else if (dynamicValue < 0) {
            dynamicBadgeDot.setVisibility(View.VISIBLE);
            dynamicBadgeCount.setVisibility(View.GONE);
        } else {
            dynamicBadgeCount.setVisibility(View.GONE);
            dynamicBadgeDot.setVisibility(View.GONE);
        }

        int messageValue = imValue
                + noReadSoundNomber
                + BusinessUtil.countUnreadMessages(AppContext.getInstance().getLoginInfo().getUid());// 消息

        if (messageValue > 0) {
            BusinessUtil.setUnreadBadge(messageBadge, messageValue);
        } else {
            messageBadge.setVisibility(View.GONE);
        }

        MessagesFragment messagesTab = (MessagesFragment) fragments[1];
        if (messagesTab != null) {
            try {
                messagesTab.updateUnreadBadges(imValue,
                        BusinessUtil.getMineCircleSysMsgNumber());
            } catch (Exception e) {
            }
        }

    }

    private BaseFragment[] fragments = new BaseFragment[]{homeFragment,
            messagesFragment, dynamicFragment, discoverFragment, mineFragment};

    public void switchTab(int tabIndex) {
        BaseFragment fragment;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        fragment = fragments[currentTabIndex];
        if (fragment != null) {
            ft.hide(fragment);
        }
        if (fragments[tabIndex] == null) {
            createFragment(tabIndex);
            ft.add(R.id.main_layout_content, fragments[tabIndex]);
        } else {
            ft.show(fragments[tabIndex]);
        }

        ft.commitAllowingStateLoss();

        if (currentTabIndex == 0 && tabIndex == 0) {
            ((HomeFragment) fragments[tabIndex]).scrollToTop();
        }
        if (currentTabIndex == 2 && tabIndex == 2) {
            ((DynamicActivity) fragments[tabIndex]).scrollToTop();
        }

        currentTabIndex = tabIndex;
    }

    private int currentTabIndex = 0;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        context2 = this;
    }

    @Override
    protected void initView() {
        messageBadge = (TextView) findViewById(R.id.message_badge);
        dynamicBadgeDot = (TextView) findViewById(R.id.dynamic_badge_dot);
        dynamicBadgeCount = (TextView) findViewById(R.id.dynamic_badge_count);
        mineBadge = (TextView) findViewById(R.id.mine_badge);

        radioHome = (RadioButton) findViewById(R.id.radio_home);
        radioMessages = (RadioButton) findViewById(R.id.radio_messages);
        radioDynamic = (RadioButton) findViewById(R.id.radio_dynamic);
        radioDiscover = (RadioButton) findViewById(R.id.radio_discover);
        radioMine = (RadioButton) findViewById(R.id.radio_mine);

        homeTabView = findViewById(R.id.view_tab_home);
        messagesTabView = findViewById(R.id.view_tab_messages);
        dynamicTabView = findViewById(R.id.view_tab_dynamic);
        discoverTabView = findViewById(R.id.view_tab_discover);
        mineTabView = findViewById(R.id.view_tab_mine);

        initSuperCard();
    }

    public void changeToDynamic() {
        tabIndex = 2;
        switchTab(tabIndex);
        updateTabSelection(tabIndex);
    }

    public void updateTabSelection(int tabIndex) {
        radioHome.setSelected(tabIndex == 0);
        radioMessages.setSelected(tabIndex == 1);
        radioDynamic.setSelected(tabIndex == 2);
        radioDiscover.setSelected(tabIndex == 3);
        radioMine.setSelected(tabIndex == 4);
    }

    private long lastBackPressTime = -1;// 记录点击back键时的时间

    @Override
    protected void initListener() {
        bindTabClicks();

        registerReceivers();

        handleLaunchMessage();

        initScreenDensity();

        radioHome.setSelected(true);
        showHomeFragment();

        handleIntent(getIntent());

    }


    public void requestContactsPermission() {
        List<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.READ_CONTACTS);
        permissions.add(Manifest.permission.WRITE_CONTACTS);
        requestPermissions(new ContactsPermissionRequest(this, permissions));
    }

    public void registerReceivers() {
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BroadcastType.maintainAction);
        filter.addAction(Constants.BroadcastType.remindAction);
        filter.addAction(Constants.BroadcastType.banbenContractAction);

        filter.addAction(Constants.BroadcastType.fireMsgAction);
        filter.addAction(Constants.BroadcastType.circleSystemMsgAction);

        filter.addAction(Constants.BroadcastType.circleInviteAction);
        filter.addAction(Constants.BroadcastType.systemMsgAction);

        filter.addAction(Constants.BroadcastType.noticeBarMsgAction);
        filter.addAction(Constants.BroadcastType.newVersionAction);
        filter.addAction(Constants.BroadcastType.contractClickedAction);
        filter.addAction(Constants.BroadcastType.refreshBadgeAction);

        filter.addAction(Constants.BroadcastType.remindAction + "point");
        filter.addAction(Constants.BroadcastType.remindAction + "notice_msg");

        registerReceiver(broadcastReceiver, filter);

        /** 注册屏幕监听广播 **/
        screenObserver = new ScreenObserverTask(this);
        screenObserver.startObserver(new ScreenUseListener(this));

        // 注册HomeKeyReceiver广播
        homeKeyReceiver = new HomeKeyEventBroadCastReceiverTask();
        registerReceiver(homeKeyReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public boolean isForeground() {

        return isForegroundFlag;
    }

    private void bindTabClicks() {
        homeTabView.setOnClickListener(this);
        messagesTabView.setOnClickListener(this);
        dynamicTabView.setOnClickListener(this);
        discoverTabView.setOnClickListener(this);
        mineTabView.setOnClickListener(this);
    }

    boolean isForegroundFlag = true;

    private HomeKeyEventBroadCastReceiverTask homeKeyReceiver;

    private ScreenObserverTask screenObserver;

    final void refreshMessageBadge() {
        refreshBadges(0);
        AppIconBadgeUtil.setBadgeCount(0);
    }

    private void handleLaunchMessage() {
        AppContext.getInstance().setMainActivity(this);
        User user = AppContext.getInstance().getLoginInfo();
        if (user != null && StringUtils.toInt(user.getUid(), -1) > 0) {
            AppContext.getInstance().setLoggedIn(true);
            AppContext.getInstance().initLoginInfo();
        }

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("message")) {
            IMessage msgObj = (IMessage) intent
                    .getSerializableExtra("message");
            if (msgObj instanceof MessageEntityComponent.ComNoticeBarMsgs) {
                MessageEntityComponent.ComNoticeBarMsgs bar = (MessageEntityComponent.ComNoticeBarMsgs) msgObj;
                if (bar.open_method == 1) {
                    UIHelper.openUrl(this, bar.url);
                } else if (bar.open_method == 2) {
                    SearchFriends.SearchBanner banner = new SearchFriends.SearchBanner();
                    banner.title = getString(R.string.app_share);
                    banner.value = bar.url;
                    WebViewActivity.start(this, "BANER_SHARE",
                            bar.url, banner);
                }
            }
        }
    }

    private void initScreenDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        Constants.SettingsManager.defaultThreshold = (dm.widthPixels * 5) / (dm.density * 9);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestContactsPermission();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        initSuperCard();
        SocketMgr.getInstance().bind();
        if (AppContext.getInstance().getLoginUid() > 0 && !AppContext.getInstance().getAppToken().isEmpty()) {
            SocketMgr.getInstance().connect();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_tab_home://首页
                tabIndex = 0;
                switchTab(tabIndex);
                break;

            case R.id.view_tab_messages://消息
                tabIndex = 1;
                switchTab(tabIndex);
                break;

            case R.id.view_tab_dynamic://动态
                tabIndex = 2;
                switchTab(tabIndex);

                int dynamicValue = (Integer) FileUtils.SharePrefrenceUtil.get(
                        context2, "NewDynamic" + deviceId, 0);
                if (dynamicValue < 0) {
                    FileUtils.SharePrefrenceUtil.put(
                            context2,
                            "NewDynamic" + deviceId,
                            0);
                }
                break;

            case R.id.view_tab_discover://发现
                tabIndex = 3;
                switchTab(tabIndex);
                break;

            case R.id.view_tab_mine://我
                tabIndex = 4;
                switchTab(tabIndex);
                break;
        }
        updateTabSelection(tabIndex);

    }

    public void showHomeFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            transaction.add(R.id.main_layout_content, homeFragment);
            fragments[0] = homeFragment;
        } else {
            transaction.show(homeFragment);
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        currentFragment = homeFragment;
        transaction.commit();
    }

    public void handlePendingUpdate() {
        Intent intent = getIntent();
        if (updateHandled == 0) {
            if (intent.hasExtra("isUpdate")) {
                int mark = intent.getIntExtra("isUpdate", 0);
                String path = intent.getStringExtra("path");
                if (mark == 1) {
                    updateHandled++;
                    PackageUtils.install(context2, path);
                }
            }
        }
    }

    int updateHandled = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (dynamicFragment == null) {
                dynamicFragment = new DynamicActivity();
            }
            dynamicFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(broadcastReceiver);

        unregisterReceiver(homeKeyReceiver);

        screenObserver.stopObserver();

        AppContext.getInstance().setMainActivity(null);
        Fresco.getImagePipeline().clearMemoryCaches(); // 清理图片内存缓存

        //可以调用gc()方法来运行垃圾收集器以清除不再引用的对象占用的内存。当系统占用的内存资源处于较低状态或达到其他阈值时，系统会频繁自动地调用垃圾收集器。
        try {
            System.gc();
        } catch (Throwable e) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressTime = System.currentTimeMillis();
            if (backPressTime - lastBackPressTime > 3000) {
                lastBackPressTime = System.currentTimeMillis();
                UIHelper.showToastRes(this, R.string.exit_tip_content);
            } else {
                exitApp();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exitApp() {
        try {
            IntentHelper.sendAction(this, Constants.BroadcastType.demaiQuitAction);
            AppContext.getInstance().exitRequested = true;
            ThreadPoolQueue.execute(new AppUseLongTimeTask.AppUseLongTimeTaskRead(
                    this, "ShutDownApp"));
            AppManager.getInstance().restartApp((Context) this);
        } catch (Exception e) {
            LogUtils.e("", e.getMessage());
        }
    }

    private long backPressTime = -1;// 记录点击back键时的时间

    @Override
    protected void onRestart() {
        super.onRestart();
        if (messagesFragment != null) {
            messagesFragment.logRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        isForegroundFlag = true;

        ThreadPoolQueue
                .execute(new AppUseLongTimeTask.AppUseLongTimeTaskWrite(
                        MainActivity.this, "ResumeApp"));

        // 检查app更新
        handlePendingUpdate();

        refreshMessageBadge();

        if (pendingIntent != null) {
            if ("dynamic".equalsIgnoreCase(pendingIntent
                    .getStringExtra("share_type"))) {
                pendingIntent.setClass(MainActivity.this,
                        ShareWebActivity.class);
            } else if ("msg".equalsIgnoreCase(pendingIntent
                    .getStringExtra("share_type"))) {
                pendingIntent.setClass(MainActivity.this, ShareMsgActivity.class);
            } else if ("outLink".equalsIgnoreCase(pendingIntent
                    .getStringExtra("share_type"))) {
                pendingIntent.setClass(MainActivity.this, OutLinkActivity.class);
            }
            startActivity(pendingIntent);
            pendingIntent = null;

        }
        startService(new Intent(this, StartService.class));

        SocketMgr.getInstance().bind();

        SocketMgr.getInstance().connect();

        SocketMgr.getInstance().fetchOfflineMessages();

        MessageConfig messageConfig = new UserService(this).getMessageConfig(this);
        messageConfig.setHost("http://" + URLs.tempHost);
        MessageConnection.init(getApplicationContext(), messageConfig).connect();
    }

    private static class MainHandler extends Handler {
        final MainActivity activity;

        MainHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message message) {
            try {
                int flag = message.arg1;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private static class BadgeAndVersionReceiver extends BroadcastReceiver {
        final MainActivity activity;

        BadgeAndVersionReceiver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.BroadcastType.remindAction)) {
                String dataType = intent.getStringExtra("data_type");
                if (("number_tips".equals(dataType))) {
                    this.activity.refreshMessageBadge();
                }

            } else if (intent.getAction().equals(Constants.BroadcastType.maintainAction)) {
                this.activity.refreshMessageBadge();
            } else if (intent.getAction().equals(Constants.BroadcastType.banbenContractAction)) {
                if (intent.getBooleanExtra("flag", false))
                    this.activity.refreshMessageBadge();
            } else if (intent.getAction().equals(Constants.BroadcastType.contractClickedAction)) {
                if (intent.getBooleanExtra("demai_contract_hasClicked", false))
                    this.activity.refreshMessageBadge();
            } else if ((intent.getAction().startsWith(Constants.BroadcastType.remindAction)) && (!intent.getAction().equals(Constants.BroadcastType.remindAction + "firemsg_zan")))
                this.activity.refreshMessageBadge();
            else if (intent.getAction().equals(Constants.BroadcastType.newVersionAction)) {
                NewVersionItem versionItem = (NewVersionItem) intent.getSerializableExtra(DownloadDialogActivity.EXTRA_VERSION_ITEM);
                Intent dialogintent = new Intent(this.activity, DownloadDialogActivity.class);
                dialogintent.putExtra(DownloadDialogActivity.EXTRA_VERSION_ITEM, versionItem);
                this.activity.startActivity(dialogintent);
            } else if (intent.getAction().equals(Constants.BroadcastType.refreshBadgeAction))
                this.activity.refreshMessageBadge();
        }
    }

    private static class ContactsPermissionRequest extends BaseActivity.PermissionRequestObj {
        final MainActivity outterAct;

        ContactsPermissionRequest(MainActivity act, List permissions) {
            super(permissions);
            outterAct = act;
        }

        @Override
        public void onResult(boolean granted, List<String> requestedPermissions, BaseActivity.PermissionRequestObj requestObj)
        {
            if (granted)
                new MobileContactsService().syncContacts(outterAct, (AppContext)outterAct.context2.getApplicationContext(), true);
        }
    }

    private static class ScreenUseListener implements ScreenObserverTask.ScreenStateListener {
        final MainActivity outerActivity;

        ScreenUseListener(MainActivity act) {
            super();
            outerActivity = act;
        }

        @Override
        public void onScreenIdle() {
        }

        @Override
        public void onScreenOff() {
            outerActivity.isForegroundFlag = false;
            outerActivity.handler.postDelayed(new ScreenOffUseCheck(this), 2000L);
        }

        @Override
        public void onScreenOn() {
            outerActivity.isForegroundFlag = true;
        }
    }

    private static class ScreenOffUseCheck implements Runnable{
        final ScreenUseListener outerListener;
        ScreenOffUseCheck(ScreenUseListener listener){
            outerListener = listener;
        }

        @Override
        public void run() {
            if(StringUtils.isAppRunning(outerListener.outerActivity.context2))
                ThreadPoolQueue.execute(new AppUseLongTimeTask.AppUseLongTimeTaskRead(outerListener.outerActivity.context2, "ScreenKeyApp"));
        }
    }

    private static class RetryCountReset implements Runnable{
        MainActivity outerActivity;

        @Override
        public void run() {
            outerActivity.retryCount=0;
        }
    }

    private static class SendFlagMessage implements Runnable {
        MainActivity outerActivity;

        @Override
        public void run() {
            Message m = new Message();
            m.arg1=2;
            outerActivity.handler.sendMessage(m);
        }
    }
}
