/*
 * Lets the signed-in user broadcast a text or a photo to the recipients passed in the launching
 * Intent, and shows earlier broadcasts from a local table kept per user. findViewById builds the
 * recipient id list and the joined name string, and reads the owner id. processLogic loads the
 * newest page of history and asks the server for the daily quota. Clicks lead either to a confirm
 * dialog for text or to a camera/gallery chooser for images. Both send paths build a message with
 * a readable summary and pass it to sendMessage, which queues the network send on a thread pool
 * and appends a row to the list. The shared counters total_num and used_num gate sending and drive
 * the remaining-count label.
 */
package com.sollazo.business.ui.messages;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.MessageQunfaAdapter;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SimpleUserInfo;
import com.sollazo.business.bean.db.DBGroupSendChat;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.dialog.QunfaConfirmDialog;
import com.sollazo.business.message.MessageSenderTask;
import com.sollazo.business.message.PublishQunfaMessage;
import com.sollazo.business.message.PublishQunfaPicMessage;
import com.sollazo.business.message.PublishQunfaTextMessage;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.ImageTools;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MessageQunfaActivity extends BaseActivity implements View.OnClickListener {
    private List<SimpleUserInfo> users = new ArrayList<SimpleUserInfo>();
    /**
     * Recipient ids in the same order as users; every message gets this same list object as ruids.
     */
    private List<java.lang.String> uids = new ArrayList<java.lang.String>();
    /**
     * Rows shown by the adapter; sendMessage appends to this list and then calls
     * notifyDataSetChanged.
     */
    private List<DBGroupSendChat> msgList = new ArrayList<DBGroupSendChat>();
    private QunfaConfirmDialog _mAlertDialog;
    private long topic_id;
    private MessageQunfaAdapter qunfaAdapter;
    /**
     * Recipient names joined with ", ", e.g. users A, B and C give "A, B, C"; every send summary
     * includes it.
     */
    private StringBuilder receiverNames;
    /**
     * Summary of the most recent send, rebuilt by sendText and sendPicture and read by the
     * background task queued in sendMessage.
     */
    private StringBuilder groupsendInfo;

    public TextView _mMain_head_title_text;//中间部分
    //-------------content--------------
    public ImageView _mMainHeadSupercard;
    public TextView _mMainHeadTitleSupercard;
    private RelativeLayout _mRelativeLayoutLeft = null;

    /**
     * Records which tab is highlighted; only switchToSendText and switchToSendPic set it.
     */
    private enum SendOption {
        TEXT, IMAGE
    }

    protected FinalDBDemai finalDB1;

    private SendOption sendOption = SendOption.TEXT;
    private RelativeLayout rl_text_layout;
    private RelativeLayout rl_image_layout;
    private TextView tv_text_qunfa;
    private TextView tv_image_qunfa;
    private EditText et_input_qunfa;
    private Button btn_send;
    private ListView lv_listview;
    private TextView tv_msg_left;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_qunfa);
    }

    @Override
    protected void processLogic() {
        // Uses lv_listview and tv_msg_left, so it needs findViewById to have run first;
        // getTableName also needs ownerId set there.
        finalDB1 = new FinalDBDemai(this, "demaiOne.db");
        // page++ passes 0, so the query skips nothing, and page becomes 1. The SQL orders by time
        // descending, so this returns the newest 20 rows.
        msgList = finalDB1.queryList(DBGroupSendChat.class, getPageSearchSql(page++), getTableName());
        if (msgList != null && msgList.size() != 0) {
            // Re-sorts the newest-first page into ascending time, so the oldest of the 20 is at
            // the top of the list and the newest at the bottom.
            Collections.sort(msgList, new Comparator<DBGroupSendChat>() {

                @Override
                public int compare(DBGroupSendChat lhs, DBGroupSendChat rhs) {
                    return lhs.getTime().compareTo(rhs.getTime());
                }
            });
        }
        qunfaAdapter = new MessageQunfaAdapter(this, msgList);
        lv_listview.setAdapter(qunfaAdapter);
        // Shows a provisional label before the server answers, using the fixed total of 2. With
        // used_num 0 the format gets 2 left, 0 used, of 2.
        tv_msg_left.setText(java.lang.String.format(getString(R.string.message_available_msgs_num_left), 2 - used_num, used_num, 2));
        getMessageLeft();
    }

    /**
     * Asks the server how many broadcasts are allowed and used. The request id is the current
     * millisecond time, and the send time comes from BusinessUtil.
     */
    private void getMessageLeft() {
        RequestVo requestVo = new RequestVo();
        requestVo.context = context;
        requestVo.requestUrl = "https://service.example/api/batchpubinfo";
        requestVo.requestDataMap = new HashMap<>();
        requestVo.requestDataMap.put("id", System.currentTimeMillis() + "");
        requestVo.requestDataMap.put("apptoken", appContext.getLoginInfo().getToken());
        requestVo.requestDataMap.put("uid", appContext.getLoginInfo().getUid());
        requestVo.requestDataMap.put("sendtime", BusinessUtil.getSystemTime10());
        requestVo.requestDataMap.put("client_info", RequestVo.getClientInfos());

        super.getDataFromServer(requestVo, new DataCallback<java.lang.String>() {

            @Override
            public void processData(java.lang.String paramObject, boolean paramBoolean) {
                // Success is detected by searching the raw response text rather than parsing it.
                // The counts then fall back to 2 total and 0 used when their keys are absent.
                if (paramObject.contains("\"success\":1")) {
                    total_num = JSONUtils.getInt(paramObject, "total_num", 2);
                    used_num = JSONUtils.getInt(paramObject, "used_num", 0);
                    tv_msg_left.setText(java.lang.String.format(getString(R.string.message_available_msgs_num_left), total_num - used_num, used_num, total_num));
                } else {
                    // Any response without the success marker sets used equal to total, so the
                    // remaining count is 0 and both send paths show the daily-limit toast. The
                    // label is not refreshed here.
                    total_num = 2;
                    used_num = 2;
                }
            }
        });
    }

    /**
     * Builds a text broadcast. A new send gets a random UUID and the given text. A resend copies
     * the id and text from the stored row, and reSend == 1 replaces the id with a fresh UUID so it
     * becomes a separate row. A resend with a null row leaves msgId and text unset.
     */
    public void sendText(java.lang.String sendText, boolean isResend, DBGroupSendChat dbGroupSendChat, int reSend) {
        PublishQunfaTextMessage message = new PublishQunfaTextMessage();
        if (isResend) {
            if (dbGroupSendChat != null) {
                message.msgId = dbGroupSendChat.getMsgId();
                message.text = dbGroupSendChat.getData();
                if (reSend == 1) {
                    message.msgId = UUID.randomUUID().toString();
                }
            }
        } else {
            message.msgId = UUID.randomUUID().toString();
            message.text = sendText;
        }
        message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
        message.uid = ownerId;
        message.ruids = uids;
        message.topic_id = topic_id;
        message.tableName = getTableName();
        message.sendtime = BusinessUtil.getSystemTime10();
        groupsendInfo = new StringBuilder();
        // Summary format arguments: a friendly form of the current time in seconds, the receiver
        // names, and the sendText argument in double quotes.
        groupsendInfo.append(java.lang.String.format(getString(R.string.message_group_send_text), TimeUtil.getFriendlyTime(String.valueOf(System.currentTimeMillis() / 1000), true), receiverNames.toString(), "\"" + sendText + "\""));
        message.groupSendInfo = groupsendInfo.toString();
        sendMessage(message, isResend, reSend);
    }

    /**
     * Only the network send runs on the pool thread. The list update below runs right away on the
     * calling thread, so the row appears before the send finishes.
     */
    protected void sendMessage(final PublishQunfaMessage sendMsg, final boolean isResend, final int reSend) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                // groupsendInfo is read from the field when the task runs, not when it is queued;
                // sendMsg already holds its own summary in groupSendInfo.
                MessageSenderTask.sendQunfaMsg(MessageQunfaActivity.this, sendMsg, finalDB1, isResend, reSend, groupsendInfo.toString());
            }
        });
        if (msgList != null) {
            // Adds a row for a new send or for reSend == 1. Any other resend reuses the existing
            // row, so nothing is added.
            if (!isResend) {
                msgList.add(sendMsg.convertToDBGroupSendChat());
            } else {
                if (reSend == 1) {
                    msgList.add(sendMsg.convertToDBGroupSendChat());
                }
            }
        }
        // Touches the adapter, so this method must be called on the UI thread; here it is called
        // from click and activity-result callbacks.
        qunfaAdapter.notifyDataSetChanged();
    }

    @Override
    protected void findViewById() {
        groupsendInfo = new StringBuilder();
        // Recipients come from the "users" serializable extra. A missing or empty list leaves uids
        // and receiverNames empty.
        users = (List<SimpleUserInfo>) getIntent().getSerializableExtra("users");
        receiverNames = new StringBuilder();
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                SimpleUserInfo user = users.get(i);
                uids.add(user.uid);
                receiverNames.append(user.name);
                // Puts a separator between names but not after the last one.
                if (i != users.size() - 1) {
                    receiverNames.append(", ");
                }
            }
        }
        // Topic id from the "id" extra, 0 when absent.
        topic_id = getIntent().getLongExtra("id", 0);
        // getTableName hashes this owner id, so it must be set before any history query or send.
        ownerId = AppContext.getInstance().getLoginInfo().getUid();
        this._mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
        this._mRelativeLayoutLeft.setOnClickListener(this);
        this._mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
        this._mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
        this._mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
        _mMainHeadSupercard.setVisibility(View.VISIBLE);
        _mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
        _mMain_head_title_text.setVisibility(View.VISIBLE);

        this._mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
        this._mMainHeadTitleSupercard.setText(R.string.back);

        this._mMain_head_title_text.setText(R.string.pub_tag_11);

        tv_msg_left = (TextView) findViewById(R.id.tv_msg_left);
        rl_text_layout = (RelativeLayout) findViewById(R.id.rl_text_layout);
        tv_text_qunfa = (TextView) findViewById(R.id.tv_text_qunfa);
        rl_image_layout = (RelativeLayout) findViewById(R.id.rl_image_layout);
        tv_image_qunfa = (TextView) findViewById(R.id.tv_image_qunfa);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        rl_text_layout.setOnClickListener(this);
        rl_image_layout.setOnClickListener(this);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        et_input_qunfa = (EditText) findViewById(R.id.et_input_qunfa);
    }

    /* 点击事件监听
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
    public void onClick(View v) {
        // Dispatches taps on the two mode tabs, the send button and the back area of the header.
        switch (v.getId()) {
            case R.id.rl_text_layout:
                switchToSendText();
                break;
            case R.id.rl_image_layout:
                // The image tab is highlighted before the quota check, so with no sends left it
                // stays highlighted while the toast is shown.
                switchToSendPic();
                if (total_num - used_num > 0) {
                    showDialog();
                } else {
                    Toast.makeText(this, java.lang.String.format(getString(R.string.message_limitation_everyday), total_num), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_send:
                // Only the trimmed text is checked for emptiness; onOk later sends the untrimmed
                // text.
                if (!TextUtils.isEmpty(et_input_qunfa.getEditableText().toString().trim())) {
                    // Remaining = total_num - used_num. For example, total 2 and used 2 leave 0,
                    // which shows the daily-limit toast instead of the dialog.
                    if (total_num - used_num > 0) {
                        showAlertDlg();
                    } else {
                        Toast.makeText(this, java.lang.String.format(getString(R.string.message_limitation_everyday), total_num), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.txt_no_empty_message, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.main_head_title_ll_left:
                finish();
                break;
        }
    }

    private void switchToSendPic() {
        sendOption = SendOption.IMAGE;
        rl_image_layout.setBackgroundColor(getResources().getColor(R.color.qunfa_checked_bg_color));
        tv_image_qunfa.setTextColor(getResources().getColor(R.color.qunfa_text_checked_color));
        rl_text_layout.setBackgroundColor(getResources().getColor(R.color.qunfa_unchecked_bg_color));
        tv_text_qunfa.setTextColor(getResources().getColor(R.color.qunfa_text_unchecked_color));
    }

    private void switchToSendText() {
        sendOption = SendOption.TEXT;
        rl_text_layout.setBackgroundColor(getResources().getColor(R.color.qunfa_checked_bg_color));
        tv_text_qunfa.setTextColor(getResources().getColor(R.color.qunfa_text_checked_color));
        rl_image_layout.setBackgroundColor(getResources().getColor(R.color.qunfa_unchecked_bg_color));
        tv_image_qunfa.setTextColor(getResources().getColor(R.color.qunfa_text_unchecked_color));
    }

    private final static int PAGE_SIZE = 20;

    /**
     * 获取当前用户群发消息表的名字
     */
    protected java.lang.String getTableName() {
        // Each owner id maps to its own table name, so each user's history is stored separately.
        return StringUtils.genMd5GroupSendTableName(ownerId);
    }

    /**
     * 获取索引数据的sql
     */
    protected java.lang.String getPageSearchSql(int skip) {
        // skip counts pages, not rows. For example, skip 1 gives "LIMIT 20,20", which is rows 21
        // to 40 in newest-first order.
        java.lang.String sql = "SELECT * FROM " + getTableName() + " ORDER BY time DESC LIMIT " + skip * PAGE_SIZE + ","
                + PAGE_SIZE;
        return sql;
    }

    protected java.lang.String ownerId = "";
    protected int page = 0;

    /**
     * Divisor for image size, set before each use: 3 for camera photos and 2 for gallery picks.
     */
    private static int SCALE = 3;
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;

    /**
     * Set before launching the camera or gallery and read again in onActivityResult. For the
     * camera it is also the file the full-size photo is written to.
     */
    java.lang.String _imagePath = null;
    Uri _imageUri = null;

    /**
     * 从相册获取图片
     */
    private void getGallery() {
        File f = FileUtils.getChatImagePath();
        _imagePath = f.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
        // For the gallery path, this is where the scaled copy is written; the picked image itself
        // comes back as a content Uri.
        _imageUri = Uri.parse("file://" + _imagePath);

        // 打开相册选取图片
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
    }

    /**
     * 使用照相机拍照获取图片
     */
    private void takePhoto() {
        File f = FileUtils.getChatImagePath();
        _imagePath = f.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
        _imageUri = Uri.parse("file://" + _imagePath);

        // 打开摄像头拍照
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full-size photo to _imageUri, and onActivityResult reads it back
        // through _imagePath.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, _imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including a cancelled one, returns the highlight to the text tab.
        switchToSendText();
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            switch (requestCode) {
                case TAKE_PICTURE:
                    SCALE = 3;
                    // Scales the camera file down by 3, e.g. 3000x2400 becomes 1000x800. The
                    // scaled copy goes to a new timestamped path, so the full-size file stays in
                    // place and the small one is sent.
                    bitmap = BitmapFactory.decodeFile(_imagePath);
                    Bitmap smallBitmap = ImageTools.scaleBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight()
                            / SCALE, 0);
                    // The original bitmap is recycled right after scaling; smallBitmap is a
                    // separate bitmap that is still needed for the write below.
                    bitmap.recycle();
                    File f = FileUtils.getChatImagePath();
                    _imagePath = f.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                    _imageUri = Uri.parse("file://" + _imagePath);
                    FileUtils.writeImage(smallBitmap, _imagePath, 100);
                    break;
                case CHOOSE_PICTURE:
                    ContentResolver resolver = getContentResolver();

                    // 照片的原始资源地址
                    Uri originalUri = data.getData();
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                        if (bitmap != null) {
                            // Gallery images are halved, e.g. 1200x800 becomes 600x400, and
                            // written to the path chosen in getGallery.
                            SCALE = 2;
                            Bitmap smallBitmap2 = ImageTools.scaleBitmap(bitmap, bitmap.getWidth() / SCALE,
                                    bitmap.getHeight() / SCALE, 0);
                            FileUtils.writeImage(smallBitmap2, _imagePath, 100);
                            bitmap.recycle();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
            // Sends whatever file is now at _imagePath for either request code; sendPicture
            // returns early if that file cannot be decoded.
            sendPicture(_imagePath, false, null, 0);
            used_num++;
            // Clamps the count so the remaining number never goes below zero. For example, total 2
            // and used 2 would become 3 and is reset to 2.
            if (used_num >= total_num) {
                used_num = total_num;
            }
            tv_msg_left.setText(java.lang.String.format(getString(R.string.message_available_msgs_num_left), total_num - used_num, used_num, total_num));
        }
    }

    /**
     * 图片选择对话框
     */
    private void showDialog() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.edit_get_img))
                .setItems(new java.lang.String[]{getString(R.string.edit_get_catch), getString(R.string.edit_get_location)},
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is the first item, the camera, and index 1 is the
                                // gallery, matching the order of the items array.
                                if (which == 0) {
                                    takePhoto();
                                } else if (which == 1) {
                                    getGallery();
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling the chooser returns the highlight to the text tab, since the image
                // tab was highlighted before the dialog opened.
                switchToSendText();
            }
        }).create().show();
    }

    /**
     * Decodes the file only to check that it is readable and to get its width and height. The
     * payload itself is the file's Base64 text. On a resend, localImgPath comes from the stored
     * row, but img, the size and the decode check all use the imagePath argument.
     */
    public void sendPicture(java.lang.String imagePath, boolean isResend, DBGroupSendChat dbGroupSendChat, int reSend) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        if (bitmap == null) {
            return;
        }
        PublishQunfaPicMessage message = new PublishQunfaPicMessage();
        if (isResend) {
            if (dbGroupSendChat != null) {
                message.msgId = dbGroupSendChat.getMsgId();
                message.localImgPath = dbGroupSendChat.getData();
                if (reSend == 1) {
                    message.msgId = UUID.randomUUID().toString();
                }
            }
        } else {
            message.localImgPath = imagePath;
            message.msgId = UUID.randomUUID().toString();// messageId
        }

        message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
        message.uid = ownerId;
        message.ruids = uids;
        message.sendtime = BusinessUtil.getSystemTime10();
        message.topic_id = topic_id;
        message.img_format = "jpg";
        message.img_height = bitmap.getHeight();
        message.img = FileUtils.fileToBase64(imagePath);
        message.img_width = bitmap.getWidth();
        message.tableName = getTableName();
        groupsendInfo = new StringBuilder();
        groupsendInfo.append(java.lang.String.format(getString(R.string.message_group_send_pic), TimeUtil.getFriendlyTime(String.valueOf(System.currentTimeMillis() / 1000), true), receiverNames.toString()));
        message.groupSendInfo = groupsendInfo.toString();
        sendMessage(message, isResend, reSend);
    }

    /**
     * Default quota until the server replies; getMessageLeft and the send paths keep used_num
     * between 0 and total_num.
     */
    private int total_num = 2;
    private int used_num = 0;

    private void showAlertDlg() {
        // The dialog is created once and reused. The listener is replaced on every call, but each
        // version reads the input field at the moment OK is pressed.
        if (_mAlertDialog == null) {
            _mAlertDialog = new QunfaConfirmDialog(this);
            _mAlertDialog.setTitle(getString(R.string.text_confirm_send_msg_title));
            _mAlertDialog.createDlg();
        } else {
            _mAlertDialog.setTitle(getString(R.string.text_confirm_send_msg_title));
        }
        _mAlertDialog.setOnDlgClickListener(new QunfaConfirmDialog.OnDlgClickListener() {
            @Override
            public void onOk(int target) {
                // The count goes up and the label is refreshed before the send is queued, with the
                // same clamp as in onActivityResult; the input is cleared only after sendText has
                // read it.
                used_num++;
                if (used_num >= total_num) {
                    used_num = total_num;
                }
                tv_msg_left.setText(java.lang.String.format(getString(R.string.message_available_msgs_num_left), total_num - used_num, used_num, total_num));
                sendText(et_input_qunfa.getEditableText().toString(), false, null, 0);
                et_input_qunfa.setText("");
            }

            @Override
            public void onCancel(int target) {
            }
        });
        _mAlertDialog.show();
    }
}
