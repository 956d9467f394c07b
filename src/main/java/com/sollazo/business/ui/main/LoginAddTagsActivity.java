/*
 * Lets the user choose interest tags after login, then either subscribe to them or skip to
 * MainActivity. Recommended tags are fetched in pages of 100. RecommendTagsCallback appends each
 * page's names to recommendTags and their ids to tagIds, and raises pageSkip until the server
 * reports hasmore 0. It then calls onTagsLoaded, which builds one tappable view per name. Each tap
 * toggles the name in selectedTags and restyles the submit button. Submitting at five or more tags
 * maps the names back to ids through tagIds and posts them. SubscribeTagsCallback then opens
 * MainActivity.
 */
package com.sollazo.business.ui.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.widget.MyLinkedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.sollazo.business.utils.UIUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;
import com.sollazo.business.utils.GsonUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class LoginAddTagsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 领域标签布局
     */
    MyLinkedView tagLayout;
    /**
     * Names in arrival order across all pages. A name the server sends twice is appended twice
     * here, while tagIds keeps only the id of the later entry.
     */
    List<String> recommendTags = new ArrayList<String>();
    /**
     * Holds each selected name at most once, because TagClickListener removes a name that is
     * already present instead of adding it again.
     */
    List<String> selectedTags = new ArrayList<String>();
    Map<String, Integer> tagIds = new HashMap<String, Integer>();
    /**
     * Rebuilt from selectedTags on every submit and sent as the "tagids" parameter.
     */
    private List<Integer> selectedTagIds = new ArrayList<Integer>();
    /**
     * 提交按钮
     */
    TextView submitButton;
    /**
     * Offset sent as "skip". It starts at 0 and grows by 100 after each page that reports more, so
     * the requests ask for 0, 100, 200 and so on.
     */
    int pageSkip = 0;

    @Override
    protected void initData() {
        setContentView(R.layout.login_add_tags);
    }

    @Override
    protected void initView() {
        ///////////////////////////////////////////top title////////////////////////////////////////
        findViewById(R.id.action_left).setVisibility(View.VISIBLE);
        findViewById(R.id.action_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("我关注的领域");
        TextView skipButton = (TextView) findViewById(R.id.action_right_title);
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(this);
        skipButton.setText(R.string.skip);
        // The tagSubmit view is kept so TagClickListener can restyle it. onClick checks the
        // five-tag minimum again, so clickability is not the only guard.
        submitButton = (TextView) findViewById(R.id.tagSubmit);
        findViewById(R.id.tagSubmit).setOnClickListener(this);
        tagLayout = (MyLinkedView) findViewById(R.id.tagLayout);
        //////////////////////////////////////////////////////////////////////////////////////////
    }

    /**
     * Starts the first page request with pageSkip still 0. The tags are drawn only after the last
     * page arrives.
     */
    @Override
    protected void initListener() {
        /**
         * 加载推荐标签
         */
        loadRecommendTags();
    }

    /**
     * 推荐标签全部加载完毕后调用
     */
    final void onTagsLoaded() {
        // Reached from RecommendTagsCallback only when a successful reply has hasmore 0, so every
        // page is already in recommendTags.
        showRecommendTags();
    }

    /**
     * 在推荐标签加载完毕后显示
     */
    public void showRecommendTags() {
        // Views are cleared first so a second call does not duplicate tags. An empty list leaves
        // the layout empty and registers no layout listener.
        tagLayout.removeAllViews();
        if (recommendTags == null || recommendTags.size() == 0) {
            return;
        }
        tagLayout.topOffset = 24;
        tagLayout.bottomOffset = 24;
        tagLayout.setSpacing(30, 24);
        for (int j = 0; j < recommendTags.size(); j++) {
            final String tag = recommendTags.get(j);
            View tagText = LayoutInflater.from(context).inflate(
                    R.layout.search_tag_item_layout, null);
            final TextView label = (TextView) tagText
                    .findViewById(R.id.search_tag_item_name);
            final ImageView plusSign = (ImageView) tagText
                    .findViewById(R.id.iv);
            // The plus icon from the shared item layout is hidden on this screen.
            plusSign.setVisibility(View.GONE);
            // Names failing isValidString get no view. A valid name is stored as the view's tag,
            // which TagClickListener reads back.
            if (InfoMethod.isValidString(tag)) {
                label.setText(tag);
                tagText.setTag(tag);
                tagLayout.addView(tagText);
                // The label is passed along so the listener can recolour the text, while the outer
                // view gets the new background.
                tagText.setOnClickListener(new TagClickListener(this, label));
            }
        }
        // Added on each call that has tags. The listener removes itself on its first run, so it
        // pins the height once per call.
        tagLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new PinTagLayoutHeightListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_left:
                finish();
                break;
            case R.id.action_right_title:
                //用户选择不关注标签，直接进入首页
                startActivity(new Intent(this, MainActivity.class));
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tagSubmit:
                // With fewer than five selected tags a tap does nothing, even if the button is
                // still clickable.
                if (selectedTags != null && selectedTags.size() >= 5) {
                    submitTags();
                }
                break;
        }
    }

    private void submitTags() {
        // Cleared so a repeated submit does not send ids from an earlier attempt twice.
        selectedTagIds.clear();
        for (int i = 0; i < selectedTags.size(); i++) {
            // RecommendTagsCallback puts each name into recommendTags and tagIds together, so
            // names selected from its views find their id here.
            selectedTagIds.add(tagIds.get(selectedTags.get(i)));
        }
        RequestVo vo = new RequestVo();
        vo.requestUrl = URLs.tempBase + "meettag/subunsub";
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
        maps.put("uid", AppContext.getInstance().getLoginInfo().getUid());
        maps.put("tagids", selectedTagIds);
        maps.put("type", 1);
        maps.put("client_info", RequestVo.getClientInfos());
        vo.requestDataMap = maps;
        // The reply is handled by SubscribeTagsCallback, which leaves the screen only on success
        // 1.
        requestData(vo, new SubscribeTagsCallback(this));
    }

    /**
     * 加载登录页面领域标签
     */
    final void loadRecommendTags() {

        RequestVo vo = new RequestVo();
        vo.requestUrl = URLs.tempBase + "meettag/recommend";
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
        maps.put("uid", AppContext.getInstance().getLoginInfo().getUid());
        // A limit of 100 matches the step of 100 that RecommendTagsCallback adds to pageSkip, so
        // consecutive pages neither overlap nor leave gaps.
        maps.put("skip", pageSkip);
        maps.put("limit", 100);
        maps.put("client_info", RequestVo.getClientInfos());
        vo.requestDataMap = maps;
        requestData(vo, new RecommendTagsCallback(this));
    }

    /**
     * Static nested callback that keeps an explicit reference to the activity and acts on it when
     * the subscribe reply arrives.
     */
    private static class SubscribeTagsCallback implements BaseActivity.DataCallback {
        final LoginAddTagsActivity activity;

        SubscribeTagsCallback(LoginAddTagsActivity param) {
            activity = param;
        }

        @Override
        public void onResult(Object result, boolean flag) {
            if (result != null) {
                try {
                    // A success value of 1 shows a toast, opens MainActivity, returns RESULT_OK
                    // and closes. Any other value only shows the failure toast. A null reply or
                    // unparsable JSON changes nothing on screen.
                    if (new JSONObject(result.toString()).optInt("success") == 1) {
                        UIUtils.showToast("订阅成功");
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.setResult(RESULT_OK);
                        activity.finish();
                        return;
                    }
                    UIUtils.showToast("订阅失败");
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles one page of recommended tags and decides whether to request the next page or draw
     * the tags.
     */
    private static class RecommendTagsCallback implements BaseActivity.DataCallback {
        final LoginAddTagsActivity activity;

        RecommendTagsCallback(LoginAddTagsActivity tagsActivity) {
            activity = tagsActivity;
        }

        @Override
        public void onResult(Object result, boolean flag) {
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    if (object.optInt("success") == 1) {
                        JSONArray array = object.optJSONArray("data");
                        // A missing or empty "data" array adds nothing, but hasmore is still
                        // checked, so paging can continue past an empty page.
                        if ((array != null) && (array.length() > 0)) {
                            // Runs once per array element; the break plays the part of the usual
                            // index bound.
                            for (int i = 0; ; i++) {
                                if (i >= array.length()) {
                                    break;
                                }
                                JSONObject item = array.optJSONObject(i);
                                // An invalid name is skipped entirely, so neither recommendTags
                                // nor tagIds gets an entry for it.
                                String name = item.optString("name");
                                if (InfoMethod.isValidString(name)) {
                                    activity.recommendTags.add(name);
                                    // optInt yields 0 when "id" is missing, and that 0 is stored
                                    // as the tag's id.
                                    int id = item.optInt("id");
                                    activity.tagIds.put(name, Integer.valueOf(id));
                                }
                            }
                        }
                        // A missing hasmore also reads as 0 and ends paging. For example, the
                        // first page with hasmore 1 sets pageSkip to 100 and requests again. A
                        // later page with hasmore 0 draws all collected tags. If success is not 1,
                        // neither branch runs, so no further page is requested and nothing is
                        // drawn.
                        if (object.optInt("hasmore") == 0) {
                            activity.onTagsLoaded();
                        } else {
                            LoginAddTagsActivity tagsActivity = activity;
                            tagsActivity.pageSkip += 100;
                            activity.loadRecommendTags();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the whole reply with Gson into a LoginAddTagsActivity$LoginTagBean. It replaces
     * recommendTags with the bean's list in one step and does not touch tagIds.
     */
    private static class RecommendTagsGsonCallback implements BaseActivity.DataCallback<String> {
        LoginAddTagsActivity activity;

        @Override
        public void onResult(String result, boolean flag) {
            if ((result != null) && (!result.equals(""))) {
                LoginAddTagsActivity$LoginTagBean bean = GsonUtils.fromJson(result, LoginAddTagsActivity$LoginTagBean.class);
                // Needs success 1 and a non-null list. Otherwise the reply is ignored and nothing
                // is drawn.
                if ((bean.success == 1) && (bean.list != null)) {
                    activity.recommendTags = bean.list;
                    activity.onTagsLoaded();
                }
            }
        }
    }

    /**
     * Toggles one tag's selection and restyles both that tag and the shared submit button from the
     * new count.
     */
    private static class TagClickListener implements View.OnClickListener {
        final LoginAddTagsActivity activity;
        private final TextView label;

        TagClickListener(LoginAddTagsActivity tagsActivity, TextView labelView) {
            activity = tagsActivity;
            label = labelView;
        }

        @Override
        public void onClick(View view) {
            // The tag is the name stored in showRecommendTags.
            String tag = (String) view.getTag();
            if (tag != null) {
                if (activity.selectedTags.contains(tag)) {
                    activity.selectedTags.remove(tag);
                    label.setTextColor(activity.getResources().getColor(R.color.text_dark));
                    view.setBackgroundResource(R.drawable.chen2_btn_i);
                } else {
                    activity.selectedTags.add(tag);
                    label.setTextColor(activity.getResources().getColor(R.color.selected_blue));
                    view.setBackgroundResource(R.drawable.chen2_blue_btn);
                }
            }
            // Example: three selections leave the button not clickable with the remaining-count
            // text showing 2. A fifth selection switches it to the done text and makes it
            // clickable. Dropping back to four reverses this.
            if (activity.selectedTags.size() >= 5) {
                activity.submitButton.setText(activity.getString(R.string.login_tags_done));
                activity.submitButton.setBackgroundResource(R.drawable.chen2_green_button);
                activity.submitButton.setTextColor(activity.getResources().getColor(R.color.selected_blue));
                activity.submitButton.setClickable(true);
            } else {
                activity.submitButton.setClickable(false);
                activity.submitButton.setBackgroundResource(R.drawable.chen2_gray_btn);
                activity.submitButton.setTextColor(activity.getResources().getColor(R.color.button_disabled_text));
                // Between one and four selections the text shows how many more are needed,
                // computed as 5 minus the count. At zero the text shows the initial hint instead.
                if ((activity.selectedTags.size() > 0) && (activity.selectedTags.size() < 5)) {
                    activity.submitButton.setText(String.format(activity.getString(R.string.login_tags_remain), new StringBuilder(String.valueOf(5 - activity.selectedTags.size())).toString()));
                } else if (activity.selectedTags.size() == 0) {
                    activity.submitButton.setText(activity.getString(R.string.login_tags_hint));
                }
            }
        }
    }

    /**
     * One-shot listener that fixes tagLayout's height to the height it measured after the tags
     * were added.
     */
    private static class PinTagLayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final LoginAddTagsActivity activity;

        PinTagLayoutHeightListener(LoginAddTagsActivity tagsActivity) {
            activity = tagsActivity;
        }

        @Override
        public void onGlobalLayout() {
            // Removed before changing the layout params, because the change starts another layout
            // pass that would call this listener again.
            activity.tagLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            ViewGroup.LayoutParams layoutParams = activity.tagLayout.getLayoutParams();
            // The new params copy the old width and height. Only the height is then replaced, with
            // the measured pixel value.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams);
            params.height = activity.tagLayout.getMeasuredHeight();
            activity.tagLayout.setLayoutParams(params);
        }
    }
}
