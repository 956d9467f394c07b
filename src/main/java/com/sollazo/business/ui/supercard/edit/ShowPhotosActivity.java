/*
 * Shows a user's photos full screen in a pager with a note bar under each photo. Position -1 shows
 * only the avatar built from URLs.buildFaceUrl; any other position makes initListener load the
 * list from userphotos and then call setupPager. The owner (otherUid equal to deviceId and
 * showOnly false) can edit a note and save it, or delete the current photo. Both actions rewrite
 * the shared photos list and send it whole through editCardField "photos". The page listener keeps
 * position up to date for the save, delete and gallery actions.
 */
package com.sollazo.business.ui.supercard.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.facebook.imagepipeline.image.CloseableImage;
import com.sollazo.business.R;
import com.sollazo.business.adapter.PictureViewPagerAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.SuperCardFirstResult.PhotoInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.InfoMethod.SpecialCharFilterTextWatcher;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.imagechooser.widget.HackyViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowPhotosActivity extends BaseActivity implements View.OnClickListener {
	private TextView moreButton;
    private TextView closeButton;
    TextView pageIndicator;
    private TextView saveNoteButton;
    private HackyViewPager viewPager;
    EditText noteEdit;

    
    /**
     * photosJson holds the loaded list as JSON.
     */
    String otherUid, photosJson;
    /**
     * -1 means avatar-only mode; otherwise the page to open, reset to 0 by setupPager when out of
     * range.
     */
    int position;
    List<PhotoInfo> photos = new ArrayList<>();
    /**
     * Forces read-only mode even when viewing one's own photos.
     */
    boolean showOnly = false;
    MyHandler handler = new MyHandler(this);
    Dialog dialog;
    boolean dialogShown = true;
    private InputMethodManager inputManager;
    private BaseActivity activityContext;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_photo);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        activityContext = this;
        if (getIntent() != null) {
            otherUid = getIntent().getStringExtra("uid");
            position = getIntent().getIntExtra("position", -1);
            showOnly = getIntent().getBooleanExtra("show", false);
        }
        // A missing or empty uid means the user's own photos, so editing is allowed unless
        // showOnly is set.
        if (otherUid == null || otherUid.equals("")) {
            otherUid = deviceId;
        }
    }

    @Override
    protected void initView() {
        moreButton = (TextView) findViewById(R.id.info_more);
        pageIndicator = (TextView) findViewById(R.id.tv_info);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        closeButton = (TextView) findViewById(R.id.id_header_back);
        closeButton.setOnClickListener(this);
        saveNoteButton = (TextView) findViewById(R.id.tv_save_info);
        noteEdit = (EditText) findViewById(R.id.et_info);
        // The note cannot take focus until it is tapped (the et_info click), so the keyboard does
        // not open while swiping.
        noteEdit.setFocusableInTouchMode(false);
        noteEdit.setVisibility(View.VISIBLE);
        ((View) noteEdit.getParent()).setVisibility(View.VISIBLE);
		noteEdit.addTextChangedListener(new SpecialCharFilterTextWatcher(noteEdit, 15));
        // Read-only mode: other user or showOnly. The note gets no click listener, so it can never
        // gain focus, and the more and save buttons are hidden.
        if (!otherUid.equals(deviceId) || showOnly) {
            ((LinearLayout) findViewById(R.id.layout_note)).setBackgroundResource(R.color.transparent_60);
            moreButton.setVisibility(View.INVISIBLE);
            saveNoteButton.setVisibility(View.GONE);
        } else {
            noteEdit.setOnClickListener(this);
            moreButton.setVisibility(View.VISIBLE);
            saveNoteButton.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.layout_note)).setBackgroundResource(R.color.gray_bf);
        }
        inputManager.hideSoftInputFromWindow(noteEdit.getWindowToken(), 0);
        // Avatar mode hides the note bar and builds the pager at once from a single entry with an
        // empty note, with no network call.
        if (position == -1) {
            // 只显示头像
            findViewById(R.id.layout_note).setVisibility(View.GONE);
			photos.add(new SuperCardFirstResult().new PhotoInfo(URLs.buildFaceUrl(otherUid),""));
            setupPager();
        } else {
            findViewById(R.id.layout_note).setVisibility(View.VISIBLE);
        }
        pageIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        // Only photo mode loads from the server; avatar mode already built its pager in initView.
        if (position > -1) {
            loadPhotos();
        }
    }

    /**
     * The more and save listeners are attached here, so they work only once the pager has its
     * data. Position 5 with 3 photos is reset to 0.
     */
    final void setupPager() {
        moreButton.setOnClickListener(this);
        saveNoteButton.setOnClickListener(this);
        pagerAdapter = new PictureViewPagerAdapter(this, photos, this);
        // Keeps one page on each side of the current one built.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        if (position >= photos.size()) {
            position = 0;
        }
        if (position >= 0) {
            updateIndicator();
            viewPager.setCurrentItem(position);
        }
        // The listener is added after setCurrentItem, so the opening page's note comes from
        // updateIndicator, not onPageSelected.
        viewPager.setOnPageChangeListener(new PageChangerdListener());

    }
    PagerAdapter pagerAdapter;

    /**
     * Tracks the selected page in position and shows it as e.g. "2 / 5". An empty note is cleared
     * and shown only to the owner; a non-empty note is always shown.
     */
    class PageChangerdListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int pos) {

            position = pos;
            pageIndicator.setText((pos + 1) + " / " + photos.size() + "");

            if (photos.get(pos) != null) {
                if (InfoMethod.isValidString(photos.get(pos).note)) {
                    noteEdit.setText(photos.get(pos).note);
                    noteEdit.setVisibility(View.VISIBLE);
                    ((View) noteEdit.getParent()).setVisibility(View.VISIBLE);
                } else {
                    if (otherUid.equals(deviceId) && !showOnly) {
                        noteEdit.setVisibility(View.VISIBLE);
                        ((View) noteEdit.getParent()).setVisibility(View.VISIBLE);
                    } else {
                        noteEdit.setVisibility(View.INVISIBLE);
                        ((View) noteEdit.getParent()).setVisibility(View.INVISIBLE);
                    }
                    noteEdit.setText("");
                }

            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * Applies the same note rules as onPageSelected to the opening page, but does not clear the
     * note text when it is empty.
     */
    private void updateIndicator() {
        pageIndicator.setText((position + 1) + " / " + photos.size() + "");
        if (photos.get(position).note != null && ! photos.get(position).note.equals("")) {
            noteEdit.setVisibility(View.VISIBLE);
            ((View) noteEdit.getParent()).setVisibility(View.VISIBLE);
            noteEdit.setText(photos.get(position).note);
        } else if (otherUid.equals(deviceId) && !showOnly) {
            noteEdit.setVisibility(View.VISIBLE);
            ((View) noteEdit.getParent()).setVisibility(View.VISIBLE);
        } else {
            noteEdit.setVisibility(View.INVISIBLE);
            ((View) noteEdit.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On success == 1 the list is replaced (null becomes empty), copied to photosJson and the
     * pager is built; an empty response or any other result leaves the pager unbuilt.
     */
    private void loadPhotos() {// 调用接口获取用户照片
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "userphotos";
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("apptoken", channelId);
        maps.put("uid", deviceId);
        maps.put("otherId", otherUid);
		maps.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = maps;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String result, boolean isConnted) {
                if (result != null && !result.equals("")) {

                    DataBean res = GsonUtils.fromJson(result, DataBean.class);
                    if (res != null && res.success == 1) {// 正确获取照片
                        photos = res.photos;
                        if (photos == null) {
                            photos = new ArrayList<>();
                        }
                        photosJson = GsonUtils.toJson(photos);
                        setupPager();
                    }
                }
            }
        });

    }

    /**
     * Gson target for the userphotos response.
     */
    public class DataBean implements Serializable {
        public int success;
        public List<PhotoInfo> photos;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.id_header_back:
                finish();
                break;
            case R.id.info_more:

                showDeleteDialog();
                break;
            case R.id.tv_save_info:
                // An unchanged note sends nothing. A changed note replaces the entry with a new
                // PhotoInfo that keeps the url, and the whole list is uploaded; the keyboard is
                // hidden in both cases.
                if (photos != null && position >= 0 && position < photos.size()) {
                    String input = noteEdit.getText().toString().trim();
                    if ((input != null && ! input.equals(photos.get(position).note))){
						photos.set(position,new SuperCardFirstResult().new PhotoInfo(photos.get(position).url,input));
						new InfoMethod().editCardField(this, this, "photos",photos);
						
					}
                    inputManager.hideSoftInputFromWindow(noteEdit.getWindowToken(), 0);
                }
                break;
            case R.id.et_info:
                // Reached only by the owner, since the listener is set only in edit mode; focus
                // and the keyboard are enabled on the first tap.
                noteEdit.setFocusableInTouchMode(true);
                noteEdit.requestFocus();
                inputManager.showSoftInput(noteEdit, 0);
                break;
            case R.id.tv_save:
                if (photos != null && position >= 0 && position < photos.size()) {
                    // Fetches the current photo through Fresco, and only a non-null bitmap is
                    // passed on as msg.obj to handler, which stores it.
                    FrescoImageHelper.getImage(new FrescoParam(photos.get(position).url),new FrescoImageHelper.CloseableImageCallback() {


                        @Override
                        public void callback(CloseableImage closeableImage, Bitmap bitmap) {
                            if (bitmap != null) {
                                Message msg = new Message();
                                msg.obj = bitmap;
                                handler.sendMessage(msg);
                            }
                        }
                    },false);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Writes the bitmap to the system gallery with a fixed title and description, then shows a
     * success toast.
     */
    static class MyHandler extends Handler {
        final ShowPhotosActivity activity;

        MyHandler(ShowPhotosActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap curBmp = (Bitmap) msg.obj;
            if (curBmp != null) {
                // 保存到系统相册
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), curBmp, "ExamplePhoto", "Photo");
                UIUtils.showToast(R.string.success_save_photo);
            }
        }
    }

    /**
     * The dialog is created once and reused; the cancel row is hidden and the main row becomes the
     * delete prompt.
     */
    public void showDeleteDialog() {

        LayoutInflater inflater = LayoutInflater.from(activityContext);
        final View dialogView = inflater.inflate(R.layout.popup_dialog, null);

        if (dialog == null) {
            dialog = new Dialog(activityContext, R.style.bottom_dialog);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setContentView(dialogView);
        }
        dialog.show();
        dialogView.findViewById(R.id.cancel_dialog).setVisibility(View.GONE);
        ((TextView)dialogView.findViewById(R.id.popup_dialog)).setText(getString(R.string.del_dialog_text));
        dialogView.findViewById(R.id.popup_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShown = true;
                // Removes the current photo, returns its index as the "position" extra and uploads
                // the remaining list. The dialog closes and the screen finishes even when the
                // index is out of range.
                if (position >= 0 && position < photos.size()) {
                    int pposition = position;
                    photos.remove(position);
                    pagerAdapter.notifyDataSetChanged();
                    setResult(RESULT_OK, new Intent().putExtra("position", pposition));
					new InfoMethod().editCardField(ShowPhotosActivity.this, ShowPhotosActivity.this, "photos",photos);
                }
                dialog.dismiss();
                finish();
            }
        });
        // Cancel only closes the dialog; the photo and screen are untouched.
        dialogView.findViewById(R.id.popup_cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShown = true;
                dialog.dismiss();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only once setupPager has run, so it is notified only then.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
