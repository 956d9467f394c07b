/*
 * Shows all picture messages of one private or group chat in a grid and opens a full-screen
 * preview on tap. initData reads the chat id and type from the intent, initQuery picks the
 * per-chat table, and initListener loads the rows with type 'pic' from the local database into
 * chats. A tap builds the URL and message-id lists once and passes them, with the tapped position,
 * to the preview screen.
 */
package com.sollazo.business.ui.messages;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.haveveins.HaveveinShowPicturePreviewActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天图片
 */
public class ChatImagesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 组件
    GridView gridView;

    private ChatImagesActivity$ImageAdapter imageAdapter = null;
    List<DBChat> chats = new ArrayList<DBChat>();
    /**
     * Built on the first tap and kept afterwards; it lines up index by index with chats and
     * msgIds.
     */
    List<String> imageUrls = null;

    // 当前类型 1为私信 2为群
    private int type; // 上一页面的类型
    // 跳转时携带的好友id
    private int otherId = -1;
    public FinalDBDemai dbHelper;
    private String tableName = "";
    private String querySql = "";
    private ArrayList<String> msgIds = new ArrayList<>();



    /**
     * 构建大图界面（图片列表）
     */
    private void buildImageUrls() {
        // Computed once, so later taps reuse the same lists.
        if (null == imageUrls) {
            imageUrls = new ArrayList<String>();
            msgIds.clear();
            for (DBChat chat : chats) {
                msgIds.add(chat.getRealId());
                if (chat.getData().startsWith("http")) {
                    imageUrls.add(chat.getData());
                } else {
                    imageUrls.add("file://" + chat.getData());
                }
            }
        }
    }


    @Override
    protected void initData() {
        setContentView(R.layout.act_gridview);
        this.dbHelper = new FinalDBDemai(this, "demaiOne.db");
        final Intent intent = getIntent();
        if (null != intent) {
            // Defaults to otherId -1 and type 1 when the extras are missing.
            otherId = intent.getIntExtra("otherId", -1);
            type = intent.getIntExtra("type", 1);
        }
    }


    @Override
    protected void initView() {
        findViewById(R.id.title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText("聊天图片");

        // 填充数据
        imageAdapter = new ChatImagesActivity$ImageAdapter(this, this, chats);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void initListener() {
        initQuery();
        // Needs initQuery first so that tableName and querySql are set; a null result leaves chats
        // empty and shows the empty layout.
        List<DBChat> datas = dbHelper.queryList(DBChat.class, querySql,tableName);
        if (datas != null) {
            chats.addAll(datas);
        }
        imageAdapter.notifyDataSetChanged();

        if (chats.isEmpty()) {
            this.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.layout_empty).setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    public void initQuery() {
        // Type 1 uses the private-chat table and type 2 the group table; any other type keeps the
        // empty default table name.
        switch (type) {
            case 1:// 私信
                tableName = StringUtils.getPointTableName(deviceId, otherId + "");
                break;
            case 2:// 群
                tableName =StringUtils.getCircleTableName(deviceId,otherId + "");
                break;
        }
        querySql =  "SELECT * FROM " + tableName + " WHERE  type='pic'";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:// 返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {

        buildImageUrls();
        final Intent intent = new Intent(context, HaveveinShowPicturePreviewActivity.class);
        // The position indexes into imageUrls, which follows the grid's chats order.
        intent.putExtra("imgJsonArray", GsonUtils.toJson(imageUrls)).putExtra("position", positon);
        intent.putExtra("from_chat", true).putExtra("uid", otherId);
        intent.putStringArrayListExtra("msg_ids", msgIds);

        // The preview gets type 5 for a group and 6 for any other chat type.
        if (2 == this.type) { // 群
            intent.putExtra("type", 5);
        } else { // 私聊
            intent.putExtra("type", 6);
        }
        intent.putExtra("target_id", otherId + "");
        context.startActivity(intent);
    }
}
