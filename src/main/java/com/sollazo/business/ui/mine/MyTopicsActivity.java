/*
 * Shows the signed-in user's topics as one list in two sections: a header, the subscribed topics,
 * a second header, then recommended topics. onResume and pull-to-refresh call loadMyTopics, and
 * its network result resets the paging offset and chains into loadTopics. Scrolling to the end
 * calls loadTopics again with a larger skip to append recommendations. Both loaders fill their own
 * section list and call rebuildList, which rewrites displayList, the list the adapter shows. The
 * item type separates the four row kinds (0 and 1 for the headers, 2 for subscribed and 3 for
 * recommended topics), and subscribing or unsubscribing in the adapter moves a topic between the
 * two section lists.
 */
package com.sollazo.business.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.CustomAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.MyTopicsBean.Topic;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.cobe.CodePullHandler;
import com.sollazo.business.widget.cobe.PtrListLayout;
import com.sollazo.business.widget.cobe.loadmore.LoadMoreContainer;
import com.sollazo.business.widget.cobe.ptr.PtrDefaultHandler;
import com.sollazo.business.widget.cobe.ptr.PtrFrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTopicsActivity extends BaseActivity implements CodePullHandler {

    private ListView listView;
    private View emptyView;
    private MTAdapter adapter;
    PtrListLayout ptrLayout;
    /**
     * Offset sent as skip with the recommend request; onLoadMore adds 20 per page and a non-cached
     * result of loadMyTopics resets it to 0.
     */
    int skip;
    private boolean isLoading = false;
    /**
     * Backing list for the adapter; rebuildList rewrites it from the two section lists, so lasting
     * changes go into subscribedTopics or recommendedTopics, not here.
     */
    List<Topic> displayList = new ArrayList<>();
    List<Topic> subscribedTopics = new ArrayList<>();
    List<Topic> recommendedTopics = new ArrayList<>();

    /**
     * Section header rows are kept as fixed objects so every rebuild reinserts the same instances;
     * onResume gives them types 0 and 1.
     */
    private Topic myTopicsHeader = new Topic();
    private Topic recommendHeader = new Topic();

    /**
     * Fetches the subscribed topics from meettag/my and replaces the whole subscribed section with
     * them; isRefresh is passed on to requestData unchanged.
     */
    private void loadMyTopics( boolean isRefresh ){
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "meettag/my";

        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("apptoken",AppContext.getInstance().getLoginInfo().getToken());
        arguments.put("uid", AppContext.getInstance().getLoginInfo().getUid());
        arguments.put("limit", pageSize);
        arguments.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = arguments;

        requestData(requestVo, new DataCallback() {

            @Override
            public void onResult(Object data, boolean isCache) {
                MyTopicsActivity.this.dismissProgressDialog();
                MyTopicsActivity.this.ptrLayout.refreshComplete();
                MyTopicsActivity.this.displayList.removeAll(subscribedTopics);
                // The section is cleared before parsing, so a null response, a success flag other
                // than 1 or a parse error leaves it empty rather than stale.
                subscribedTopics.clear();
                if( data != null ) {
                    try {
                        JSONObject json = new JSONObject(data.toString());
                        if( json.optInt("success") == 1 ) {
                            JSONArray arr = json.optJSONArray("data");
                            if(arr != null && arr.length() > 0) {
                                for( int i = 0; i < arr.length(); i++ ) {
                                    JSONObject obj = arr.optJSONObject(i);
                                    Topic topic = new Topic();
                                    topic.id = obj.optInt("id");
                                    topic.name = obj.optString("name");
                                    topic.desc = obj.optString("desc");
                                    topic.icon = obj.optString("icon");
                                    // Type 2 marks a subscribed topic: its row shows the
                                    // unsubscribe button and a click opens the topic detail.
                                    topic.type = 2;
                                    subscribedTopics.add(topic);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                rebuildList();
                // A cached result only redraws; only a network result starts the recommendations
                // over from the first page, so a fresh recommend request follows each fresh
                // subscribed list.
                if(!isCache){
                    skip = 0;
                    loadTopics();

                }
            }
        }, isRefresh);
    }

    /**
     * Fetches one page of recommendations at offset skip, adds it to the recommended section, then
     * tells the pull layout whether more pages exist.
     */
    final void loadTopics(){
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "meettag/recommend";

        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("apptoken",AppContext.getInstance().getLoginInfo().getToken());
        arguments.put("uid", AppContext.getInstance().getLoginInfo().getUid());
        arguments.put("skip", skip);
        arguments.put("limit", pageSize);
        arguments.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = arguments;

        requestData(requestVo, new DataCallback(){

            @Override
            public void onResult(Object data, boolean isCache) {
                displayList.removeAll(recommendedTopics);
                // With skip 0 the page replaces the section; otherwise it is appended, e.g. after
                // one load-more, skip 20 keeps the topics already loaded and adds the next page
                // after them.
                if( skip == 0 ) {
                    recommendedTopics.clear();
                }
                // Stays 0 when the response is missing, unsuccessful or unparsable, so load-more
                // is then switched off.
                int hasmore = 0;
                if( data != null ) {
                    try {
                        JSONObject json = new JSONObject(data.toString());
                        if( json.optInt("success") == 1 ) {
                            JSONArray arr = json.optJSONArray("data");
                            if( arr != null && arr.length() > 0 ) {
                                for( int i = 0; i < arr.length(); i++ ) {
                                    JSONObject obj = arr.optJSONObject(i);
                                    Topic topic = new Topic();
                                    topic.id = obj.optInt("id");
                                    topic.name = obj.optString("name");
                                    topic.desc = obj.optString("desc");
                                    topic.icon = obj.optString("icon");
                                    topic.type = 3;
                                    recommendedTopics.add(topic);
                                }
                            }
                            // A hasmore of 0 ends load-more; any other value keeps it on.
                            hasmore = json.optInt("hasmore");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                rebuildList();
                if( hasmore == 0 ) {
                    ptrLayout.loadMoreFinish(false, false);
                }else ptrLayout.loadMoreFinish(false, true);
            }
        });

    }

    /**
     * Builds the list in fixed order: subscribed header, subscribed topics, recommend header,
     * recommended topics. Both headers are always added, so after the first rebuild the list is
     * never empty even with no topics.
     */
    final void rebuildList() {
        displayList.clear();
        displayList.add(myTopicsHeader);
        displayList.addAll(subscribedTopics);
        displayList.add(recommendHeader);
        displayList.addAll(recommendedTopics);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_mytopic_list);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Moves the offset one step of 20 forward; skip is not cleared here, so the result is
        // appended to the recommended section.
        skip += 20;
        loadTopics();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        loadMyTopics(false);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Tests the list view rather than the passed content view, so a pull starts only when the
        // list can be pulled down from its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    protected void initView() {
        TextView tx_title_content = (TextView) findViewById(R.id.id_tv_title_title);
        tx_title_content.setText("我的话题");
        View tx_title_back = findViewById(R.id.id_tv_title_back);
        tx_title_back.setVisibility(View.VISIBLE);
        tx_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);

        // The empty view is added to the list's parent at full size; ListView shows it only while
        // the adapter has no items.
        emptyView =LayoutInflater.from(context).inflate(R.layout.listview_empty_layout, null, false);
        ptrLayout = (PtrListLayout) findViewById(R.id.trystManager_pullLayout);
        ptrLayout.setPullHandler(this);
        ((ViewGroup) listView.getParent()).addView(emptyView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one-to-one to displayList since the list has no header views; header
                // rows (types 0 and 1) do nothing on click.
                Topic topic = (Topic) ((Adapter)parent.getAdapter()).getItem(position);
                if( topic.type == 2 || topic.type == 3 ) {
                    NavigationUtil.startTopicDetail(appContext, topic.name, topic.id);
                }

            }
        });

        adapter = new MTAdapter(this, getApplicationContext(), displayList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Header types are set before the first load adds the headers, so getItemViewType gives
        // them header layouts. Each resume shows the progress dialog and reloads both sections.
        myTopicsHeader.type = 0;
        recommendHeader.type = 1;
        showProgressDialog();
        loadMyTopics(true);
    }

    /**
     * Adapter over displayList that keeps the activity so subscribeTopic can move topics between
     * the activity's section lists and rebuild.
     */
    static class MTAdapter extends CustomAdapter<Topic> {

        final MyTopicsActivity activity;

        public MTAdapter(MyTopicsActivity aty, Context context, List<Topic> data) {
            super(context, data);
            this.activity = aty;
        }

        /**
         * Subscribes to the topic at position, or unsubscribes from it when it is subscribed
         * (type 2). On success a subscribed topic moves from the recommended section to the top
         * of the subscribed section as type 2, so its row then shows the unsubscribe button; an
         * unsubscribed one moves back to the top of the recommended section as type 3. The topic
         * is captured before the request, so the result applies to the tapped topic even if the
         * list is rebuilt while the request runs.
         */
        private void subscribeTopic(final int position) {
            final Topic item = getItem(position);
            final boolean unsubscribe = item.type == 2;
            RequestVo request = new RequestVo();
            request.requestUrl = URLs.tempBase + "meettag/subunsub";
            HashMap<String, Object> params = new HashMap<>();
            params.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
            params.put("uid", AppContext.getInstance().getLoginInfo().getUid());
            params.put("tagid", item.id);
            // The server type is 2 to unsubscribe and 1 to subscribe.
            params.put("type", unsubscribe ? 2 : 1);
            params.put("client_info", RequestVo.getClientInfos());
            request.requestDataMap = params;

            activity.requestData(request, new DataCallback() {
                @Override
                public void onResult(Object data, boolean isCache) {
                    try {
                        // A null response shows no toast and changes nothing.
                        if( data != null ) {
                            JSONObject json = new JSONObject(data.toString());
                            if( json.optInt("success") == 1 ) {
                                UIUtils.showToast(unsubscribe ? "取消订阅成功" : "订阅成功");
                                (unsubscribe ? activity.subscribedTopics : activity.recommendedTopics).remove(item);
                                item.type = unsubscribe ? 3 : 2;
                                (unsubscribe ? activity.recommendedTopics : activity.subscribedTopics).add(0, item);
                                activity.rebuildList();
                            } else {
                                UIUtils.showToast(unsubscribe ? "取消订阅失败" : "订阅失败");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public android.view.View newView(Context context, ViewGroup parent, int position) {
            View result = null;
            // Header types get their own layouts; both topic types share one row layout and differ
            // only in which button bindView shows. Any other type gets an empty View.
            switch (getItemViewType(position))
            {
                case 0://header 目前订阅的话题
                        result = getInflater().inflate(R.layout.item_mytopic_header, parent, false);
                    break;
                case 1://header 话题推荐
                        result = getInflater().inflate(R.layout.item_mytopic_recommend_header, parent, false);
                    break;
                case 2://目前订阅的话题
                        result = getInflater().inflate(R.layout.item_topic_tag, parent, false);
                    break;
                case 3://话题推荐
                        result = getInflater().inflate(R.layout.item_topic_tag, parent, false);
                    break;
                default:
                    result = new View(context);
            }

            return result;
        }

        @Override
        public void bindView(View view, Context context, final int position) {
            Topic item = getItem(position);
            // Header rows (types 0 and 1) need no binding, since their layouts are used as
            // inflated.
            switch(getItemViewType(position)) {
                case 2://目前订阅的话题
                case 3://话题推荐
                    View btnSubscribe = view.findViewById(R.id.id_btn_subscribe);
                    btnSubscribe.setVisibility(item.type == 2 ? View.GONE : View.VISIBLE);
                    view.findViewById(R.id.id_btn_unsubscribe).setVisibility(item.type == 2 ? View.VISIBLE : View.GONE);

                    ((TextView)view.findViewById(R.id.id_tv_name)).setText(item.name);
                    ((TextView)view.findViewById(R.id.id_tv_desc)).setText(item.desc);
                    FrescoImageHelper.getImage(item.icon, (FrescoImageView) view.findViewById(R.id.id_siv_header_icon));

                    // The listener is set again on every bind because row views are recycled, so
                    // it captures the position currently bound to this view. The subscribe button
                    // is visible only on type 3 rows, the unsubscribe button only on type 2 rows.
                    View.OnClickListener toggle = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            subscribeTopic(position);
                        }
                    };
                    btnSubscribe.setOnClickListener(toggle);
                    view.findViewById(R.id.id_btn_unsubscribe).setOnClickListener(toggle);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The row kind is the topic's own type field, so it must stay within 0 to
            // getViewTypeCount() - 1.
            return getItem(position).type;
        }
        @Override
        public int getViewTypeCount() {
            // Five view types cover types 0 to 4; only 0 to 3 are assigned in this class.
            return 5;
        }
    }
}
