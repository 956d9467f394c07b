/*
 * Shows a list of CircleDetail members as rows with face, name, post and company, status icons and
 * an attention badge, with an optional selection checkbox per row. addData appends members and
 * also appends a SimpleUserInfo copy of each name and uid to intList. In create mode the
 * checkboxes write either "0" or the real uid back into intList, so intList holds the selection
 * that callers read. Tapping an add-attention badge calls addAttention, which sends a request
 * through the hosting BaseActivity, stores a friendship row locally on success and rewrites
 * detail.relation so later getView calls draw the new badge.
 */
package com.sollazo.business.adapter;

import com.sollazo.business.utils.DeviceInfoUtils;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SimpleUserInfo;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.component.NewFriendsService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BaoMingMemberAdapter extends BaseAdapter{
    private List<CircleDetail> member = new ArrayList<CircleDetail>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set from the constructor's tag; when true, getView switches to selection mode and shows the
     * checkbox and the mobile number.
     */
    private boolean iscreate=false;
    private InfoMethod method = new InfoMethod();
    /**
     * Index-aligned with member: entry i mirrors member i, and its uid is "0" when that row is
     * deselected, otherwise the member's uid.
     */
    public  ArrayList<SimpleUserInfo> intList= new ArrayList<SimpleUserInfo>();
    /**
     * Login uid captured once in the constructor; the row with this uid gets no attention badge
     * and cannot be selected.
     */
    private  String curUid;
    private BaseActivity activity;
    /**
     * Badge sizes in dp, converted with DeviceInfoUtils.dip2px each time a badge is sized; the
     * single height goes with the own-attention badge, the multi height with the mutual one.
     */
    private final static int ATTENTION_SINGLE_HEIGHT = 4;
    private final static int ATTENTION_MULTI_HEIGHT  = 10;
    private final static int ATTENTION_WIDTH  = 15;

    /**
     * Reads the login uid from AppContext at construction, so the login info must already be set.
     */
    public BaoMingMemberAdapter(Context context, BaseActivity activity,Boolean tag) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.activity = activity;
        iscreate=tag;
        curUid = AppContext.getInstance().getLoginInfo().getUid();
    }

    /**
     * Appends rather than replaces; each new member also gets a SimpleUserInfo with the same name
     * and uid, which keeps intList and member the same length and order so one position indexes
     * both. In create mode every newly added member therefore starts selected.
     */
    public void addData(List<CircleDetail> member) {
        for(int i=0;i<member.size();i++){
            SimpleUserInfo simpleUserInfo=new SimpleUserInfo();
            simpleUserInfo.name=member.get(i).name;
            simpleUserInfo.uid=member.get(i).uid;
            intList.add(simpleUserInfo);
        }
        this.member.addAll(member);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return member.size();
    }

    @Override
    public Object getItem(int position) {
        return member.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so listeners and
        // visibility set below never carry over from another position.
        View view = inflater.inflate(R.layout.search_friends_item, null);
        ViewHolder holder=new ViewHolder();
        holder.name=(TextView)view.findViewById(R.id.userItem_tv_name);
        holder.post=(TextView)view.findViewById(R.id.userItem_tv_belowName);
        holder.img=(ImageView)view.findViewById(R.id.userItem_iv_icon);
        holder.phone=(ImageView)view.findViewById(R.id.userItem_iv_phone);
        holder.icon=(ImageView)view.findViewById(R.id.userItem_iv_email);
        holder.id=(ImageView)view.findViewById(R.id.userItem_iv_id);
        holder.cBox=(CheckBox)view.findViewById(R.id.userItem_iv_check);
        holder.attention=(TextView)view.findViewById(R.id.user_item_attention_icon);
        holder.mobile=(TextView) view.findViewById(R.id.userItem_tv_require);
        // Phone numbers in the mobile text become tappable links.
        holder.mobile.setAutoLinkMask(  Linkify.PHONE_NUMBERS);

        final CircleDetail detail = member.get(position);
        //默认显示关注标志
        holder.attention.setVisibility(View.VISIBLE);

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,SuperCardActivity.class).putExtra("uid", detail.uid));
            }
        });

        if(iscreate){
            holder.mobile.setVisibility(View.VISIBLE);
            holder.cBox.setVisibility(View.VISIBLE);
            // Rows whose intList uid is "0" (deselected earlier) or equal to the login uid start
            // unchecked; all others start checked.
            if("0".equals(intList.get(position).uid)||TextUtils.equals(intList.get(position).uid, curUid))
            {
                holder.cBox.setChecked(false);

                if(TextUtils.equals(intList.get(position).uid, curUid)){
                    holder.attention.setVisibility(View.INVISIBLE);
                    // The listener returns true for every event, consuming them so this checkbox
                    // never toggles; only ACTION_DOWN shows the toast, so one tap gives one
                    // message.
                    holder.cBox.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    //点击事件
                                    Toast.makeText(context, R.string.text_can_not_choose_myself, Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });

                }
            }else{
                holder.cBox.setChecked(true);
            }
            // The position is stored on the checkbox and read back in the listener to find the
            // matching intList entry.
            holder.cBox.setTag(position);
            // Registered after setChecked, so the initial state does not fire it; only user
            // toggles reach intList.
            holder.cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                    int po=Integer.valueOf(buttonView.getTag().toString());
                    if (isChecked) {
                        // Checking restores the real uid from member; unchecking writes "0", the
                        // same marker tested above when the row is redrawn.
                        intList.get(po).uid = member.get(po).uid;
                    } else {
                        intList.get(po).uid = "0";
                    }
                }
            });
        }else{
            holder.mobile.setVisibility(View.GONE);
            holder.cBox.setVisibility(View.GONE);
            if (TextUtils.equals(intList.get(position).uid, curUid)) {
                holder.attention.setVisibility(View.INVISIBLE);
            }
        }

        // status must hold a decimal integer when non-null; any value above zero shows the icon
        // view, otherwise it is hidden.
        if(detail.status!=null){
            if (Integer.parseInt(detail.status)>0) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }

        // flag is read as a bit field: the phone icon shows when bit 0 is set and the id icon when
        // bit 9 is set. For flag "513", 513 % 2 = 1 and 513 / 512 = 1, which is odd, so both show;
        // for "512" only the id icon shows.
        if(detail.flag!=null){
            int id=Integer.parseInt(detail.flag);
            if(id>0&&id%2==1)
                holder.phone.setVisibility(View.VISIBLE);
            else
                holder.phone.setVisibility(View.GONE);

            if(id/512>0&&(id/512)%2==1)
                holder.id.setVisibility(View.VISIBLE);
            else
                holder.id.setVisibility(View.GONE);
        }

        holder.name.setText(detail.name);
        PicassoUtils.withFace(holder.img, URLs.buildFaceUrl(detail.uid, "s"));
        // Post and company are joined with a space when both are valid; if neither is valid the
        // text view keeps its inflated text.
        if (method.isValidString(detail.post) && method.isValidString(detail.company)) {
            holder.post.setText(detail.post+ " "+detail.company);

        } else if (method.isValidString(detail.post)) {
            holder.post.setText(detail.post);
        } else if (method.isValidString(detail.company)) {
            holder.post.setText(detail.company);
        }

        holder.mobile.setText(method.nullToEmpty(detail.mobile));

        // relation falls back to 0 when missing or non-numeric; 0 and 2 draw fixed-size badges,
        // and any other value draws the add-attention badge at wrap-content size with a click
        // handler.
        int att = StringUtils.toInt(detail.relation, 0);
        ViewGroup.LayoutParams params  = holder.attention.getLayoutParams();
        if (att == 0) {
            holder.attention.setBackgroundResource(R.drawable.ic_myattention_contact);
            params.height = DeviceInfoUtils.dip2px(context,ATTENTION_SINGLE_HEIGHT);
            params.width = DeviceInfoUtils.dip2px(context,ATTENTION_WIDTH);
        } else if (att == 2) {
            params.height = DeviceInfoUtils.dip2px(context,ATTENTION_MULTI_HEIGHT);
            params.width = DeviceInfoUtils.dip2px(context,ATTENTION_WIDTH);
            holder.attention.setBackgroundResource(R.drawable.ic_mutualattention_contact);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.attention.setBackgroundResource(R.drawable.ic_addattention_contact);
            // The clicked view is passed on so the response callback can restyle this same badge.
            holder.attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addAttention((TextView) v, detail);
                }
            });
            holder.attention.setLayoutParams(params);
        }

        return view;
    }

    /**
     * Holds the row's child views for a single getView call; it is not stored on the row as a tag.
     */
    class ViewHolder{
        public TextView name;
        public TextView post;
        public ImageView img;
        public ImageView phone;
        public ImageView id;
        public ImageView icon;
        public TextView  mobile;
        public CheckBox cBox;
        public TextView attention;
    }

    /***
     * 增加关注人
     */
    private void addAttention(final TextView jiaguanzhu, final CircleDetail detail) {
        // Builds a JSON request for method AddAttentionProcess; the parameters are the version
        // string, app code, device IMEI, platform, app token, login uid and target uid, in that
        // order.
        RequestVo vo = new RequestVo();
        // context is a static field on RequestVo, so this assignment is shared by every request.
        RequestVo.context = context;
        RequestVo.RequestJsonFactory json = new RequestVo.RequestJsonFactory();
        json.setMethod("AddAttentionProcess");
        json.setParams(new Object[]{"6.0", Constants.APP, AppContext.getInstance().getDeviceInfo().mIMEI, "android",
                StringUtils.getAppToken(context), StringUtils.getUid(context), detail.uid});
        vo.requestJsonFactory = json;
        // The response arrives as a string in processData; it is ignored when null, empty or "no
        // request", so no toast appears in those cases.
        activity.getDataFromServer(vo, new BaseActivity.DataCallback<String>() {
            @Override
            public void processData(String paramObject, boolean paramBoolean) {
                if (paramObject != null && !paramObject.equals("")&&!paramObject.equals("no request")) {
                    FirstRequest re = GsonUtils.fromJson(paramObject, FirstRequest.class);
                    // A null error field counts as success; any error shows the attention-failed
                    // toast and leaves the badge unchanged.
                    if (re.error == null) {
                        // On success a friendship row for the target goes into table
                        // T_FRIENDSRELATIONS of demaiThree.db, filled from the row's status, flag,
                        // post, company and nickname, with fixed values for the other fields.
                        FinalDBDemai mFinalDBDemai = new FinalDBDemai(context, "demaiThree.db");
                        DBFriendship friendship = new DBFriendship();
                        friendship.setTime(String.valueOf(0));
                        friendship.setNoteName("");
                        friendship.setStatus(detail.status);
                        friendship.setContact("0");
                        friendship.setStarFlag("0");
                        friendship.setAttention(
                                String.valueOf(PublicEntityComponent.FERecommendPeople.getAttentioned(Integer.parseInt(detail.relation))));
                        friendship.setSequence("");
                        friendship.setFlag(detail.flag);
                        friendship.setPost(detail.post);
                        friendship.setCompany(detail.company);
                        friendship.setArea("");
                        friendship.setName(detail.nickname);
                        friendship.setUid(detail.uid);
                        mFinalDBDemai.insertObject(friendship, "T_FRIENDSRELATIONS");
                        new NewFriendsService(mFinalDBDemai);

                        // The same mapping of the old relation gives the new state; a result of 0
                        // or 2 restyles the badge as in getView, and any other result keeps its
                        // current look.
                        int att = PublicEntityComponent.FERecommendPeople.getAttentioned(StringUtils.toInt(detail.relation, 0));
                        ViewGroup.LayoutParams params = jiaguanzhu.getLayoutParams();

                        if (att == 0) {
                            params.height = DeviceInfoUtils.dip2px(context,ATTENTION_SINGLE_HEIGHT);
                            params.width = DeviceInfoUtils.dip2px(context,ATTENTION_WIDTH);
                            jiaguanzhu.setBackgroundResource(R.drawable.ic_myattention_contact);

                        } else if (att == 2) {
                            params.height = DeviceInfoUtils.dip2px(context,ATTENTION_MULTI_HEIGHT);
                            params.width = DeviceInfoUtils.dip2px(context,ATTENTION_WIDTH);
                            jiaguanzhu.setBackgroundResource( R.drawable.ic_mutualattention_contact );
                        }
                        jiaguanzhu.setLayoutParams(params);
                        // Writing the new state back into detail makes the next getView draw the
                        // updated badge instead of the add button.
                        detail.relation = String.valueOf(att);
                    } else {
                        Toast.makeText(context, context.getString(R.string.attenti_false), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
