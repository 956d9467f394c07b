/*
 * Shows a grid of the people who joined a tryst, using a list passed in through the intent's
 * "data" extra. initData sets the layout and initView binds the views and wires the back button
 * and grid taps. initListener then reads the list and hands it to JoinMenbersAdapter, so it relies
 * on initView having bound gridView first. The adapter sizes each cell from the screen width once,
 * in its constructor. Tapping a member opens SuperCardActivity for that member's uid, and the back
 * layout closes the screen.
 */
package com.sollazo.business.ui.tryst;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.DeviceInfoUtils;

import java.util.ArrayList;

public class TrystJoinMembersActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Comes straight from the intent extra and can be null when the extra is absent; the adapter
     * then reports zero items and the grid stays empty.
     */
    ArrayList<DynamicInfo.TrystJoinMember> members;
    JoinMenbersAdapter adapter;

    @Override
    protected void initData() {
        // bindViews looks up its views in this layout, so it must contain all of the ids bound
        // there, including gridView.
        setContentView(R.layout.activity_coupon_code);
    }

    @Override
    protected void initView() {
        // This must run first. Every view field used below is null until bindViews has bound it.
        bindViews();
        rightButton.setVisibility(View.VISIBLE);
        // The button is made visible but given an empty label, so it shows no text.
        rightButton.setText("");
        backLayout.setOnClickListener(this);
        titleText.setText("已报名");
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void initListener() {
        // Unchecked cast; a missing extra yields null, which the adapter treats as an empty list.
        members = (ArrayList<DynamicInfo.TrystJoinMember>) getIntent().getSerializableExtra("data");
        // The activity is passed twice, once as the owner and once as the Context used for screen
        // measurements.
        adapter = new JoinMenbersAdapter(this, this);
        adapter.setMembers(members);
        gridView.setAdapter(adapter);
    }



    /**
     * Any id missing from the layout leaves its field null, and the ones used in initView or
     * initListener would then throw.
     */
    public void bindViews() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        leftText = (TextView) findViewById(R.id.left_text);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        rightButton = (Button) findViewById(R.id.right_button);
        subtitleText = (TextView) findViewById(R.id.subtitle_text);
        footerLayout = (RelativeLayout) findViewById(R.id.footer_layout);
        titleText = (TextView) findViewById(R.id.title_text);
        countText = (TextView) findViewById(R.id.count_text);
        gridView = (GridView) findViewById(R.id.gridView);
    }

    private RelativeLayout titleBar;
    private LinearLayout headerLayout;
    private TextView leftText;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private RelativeLayout backLayout;
    private ImageView backIcon;
    private android.widget.Button rightButton;
    private TextView subtitleText;
    private RelativeLayout footerLayout;
    private TextView titleText;
    private TextView countText;
    private GridView gridView;

    /**
     * Reads members through getMember, so positions out of range or a null list give null instead
     * of throwing.
     */
    static class JoinMenbersAdapter extends BaseAdapter {

        final TrystJoinMembersActivity activity;
        ArrayList<DynamicInfo.TrystJoinMember> members;

        public JoinMenbersAdapter(TrystJoinMembersActivity act, Context context) {
            activity = act;
            // five columns across the screen minus the side margins
            int width = DeviceInfoUtils.getScreenWidth(context);
            int padding = DeviceInfoUtils.dip2px(context, 11) * 2;
            int padding_left = DeviceInfoUtils.dip2px(context, 11);
            // If the screen is 1080 px wide and dip2px(11) returns 33, padding is 66, columnWidth
            // is (1080 - 66) / 5 = 202 after integer division, and imageSize is 202 - 33 = 169.
            columnWidth = (width - padding) / 5;
            imageSize = (columnWidth - (padding_left));
        }

        public DynamicInfo.TrystJoinMember getMember(int position) {
            if (members != null && position >= 0 && position < members.size()) {
                return members.get(position);
            }
            return null;
        }

        public void setMembers(ArrayList<DynamicInfo.TrystJoinMember> members) {
            this.members = members;
        }

        @Override
        public int getCount() {
            return members != null ? members.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return getMember(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item has id 0; onItemClick looks members up by position and ignores the id.
            return 0;
        }

        int columnWidth = 0;
        int imageSize = 0;

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            DynamicInfo.TrystJoinMember member = getMember(i);
            FrescoImageView imageView = null;
            TextView nameView = null;
            // Sizes are applied only to newly inflated cells; recycled cells keep them because
            // imageSize never changes after construction.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.joined_member_iten, null);
                imageView = (FrescoImageView) convertView.findViewById(R.id.image);
                nameView = (TextView) convertView.findViewById(R.id.title);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = imageSize;
                params.height = imageSize;
                imageView.setLayoutParams(params);
                ViewGroup.LayoutParams nameParams = nameView.getLayoutParams();
                nameParams.width = imageSize;
                nameView.setLayoutParams(nameParams);
            } else {
                imageView = (FrescoImageView) convertView.findViewById(R.id.image);
                nameView = (TextView) convertView.findViewById(R.id.title);
            }

            // member is non-null here because the grid only asks for positions below getCount.
            nameView.setText(member.name);
            // The avatar URL is built from the member's uid with the "s" argument and loaded into
            // the recycled image view, replacing any previous picture.
            FrescoImageHelper.getAvatar(URLs.buildFaceUrl(member.uid, "s"), imageView);
            return convertView;
        }
    }

    @Override
    public void onClick(View view) {
        // Only back_layout gets this listener in initView, so no other id reaches this switch.
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns null for positions outside the list, which the check below guards
        // against.
        DynamicInfo.TrystJoinMember member = (DynamicInfo.TrystJoinMember) parent.getAdapter().getItem(position);
        if (member != null) {
            Intent intent = new Intent(view.getContext(), SuperCardActivity.class);
            intent.putExtra("uid", member.uid);
            view.getContext().startActivity(intent);
        }
    }
}
