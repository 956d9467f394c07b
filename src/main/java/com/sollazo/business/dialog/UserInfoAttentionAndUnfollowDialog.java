/*
 * Follows or unfollows another user through one JSON request, then applies the answer to local
 * records and to a list adapter. doInBackground picks the remote method from the DBFriendship
 * attention code, posts the request, and passes the raw reply on with the original objects.
 * doStuffWithResult checks that reply and moves the attention code to its next value. It also
 * writes the matching value into the row of whichever adapter the dialog was built with, syncs the
 * stored tables and refreshes the list. Each constructor sets exactly one adapter, and the fourth
 * input object must be that adapter's row type.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.MineInviteFriendListAdapter;
import com.sollazo.business.adapter.SinaWeiBoShareAdapter;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBInvitePeople;
import com.sollazo.business.bean.db.DBSinaShareFriendsInfo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.utils.DBFriendshipAttentionSynchUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;

import org.json.JSONObject;

/**
 * @Description 添加推荐人关注
 */
public class UserInfoAttentionAndUnfollowDialog extends BaseLoadingDialog<Object[], Object[]>{
    private static final String  TAG ="UserInfoAttentionAndUnfollowDialog";
    private MineInviteFriendListAdapter mMineInviteFriendListAdapter;
    private SinaWeiBoShareAdapter mSinaWeiBoShareAdapter;
    /**
     * Both row fields are set from the fourth input in doInBackground and changed later in
     * doStuffWithResult; only the one that matches the constructor's adapter is ever assigned.
     */
    private DBInvitePeople mDBInvitePeople;
    private DBSinaShareFriendsInfo mDBSinaShareFriendsInfo;

    /**
     * This constructor is for the Weibo share list: it leaves the invite adapter null, so
     * objects[3] is read as a DBSinaShareFriendsInfo.
     */
    public UserInfoAttentionAndUnfollowDialog(Activity activity, int msgLoading, int msgFail,SinaWeiBoShareAdapter SinaWeiBoShareAdapter) {
        super(activity, msgLoading, msgFail);

        this.mSinaWeiBoShareAdapter =SinaWeiBoShareAdapter;

    }

    /**
     * This constructor is for the invite-friends list: objects[3] is read as a DBInvitePeople.
     */
    public UserInfoAttentionAndUnfollowDialog(Activity activity, int msgLoading, int msgFail, MineInviteFriendListAdapter mMineInviteFriedlistAdapter) {
        super(activity, msgLoading, msgFail);

        this.mMineInviteFriendListAdapter =mMineInviteFriedlistAdapter;

    }

    @Override
    public Object[] doInBackground(Object[]... params) {
        // The method returns null whenever any step throws, for example a bad cast, a missing
        // element or an attention code that is not a number.
        Object[] objpa=null;
         try{
             mActivity.getMainLooper();
             // params[0] must hold the User at 0, the target DBFriendship at 1, an ImageView at 2
             // and the adapter's row at 3.
             Object[] objects =params[0];
             User user=(User)objects[0];
             DBFriendship entity=(DBFriendship)objects[1];
             ImageView iView=(ImageView)objects[2];
             if (mMineInviteFriendListAdapter!=null){
                 mDBInvitePeople=(DBInvitePeople)objects[3];
             }
             if (mSinaWeiBoShareAdapter!=null){
                 mDBSinaShareFriendsInfo=(DBSinaShareFriendsInfo)objects[3];
             }
             RequestVo vo = new RequestVo();
             RequestVo.context = mActivity;
             vo.requestUrl = "https://api.service.example/api";

             RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
             // Attention codes 0 and 2 select delbussifriend, and 1 and -2 select
             // AddAttentionProcess; any other code leaves the method unset.
             if(Integer.parseInt(entity.getAttention())==0){
                 jsonFactory.setMethod("delbussifriend");
             }else if(Integer.parseInt(entity.getAttention())==1){
                 jsonFactory.setMethod("AddAttentionProcess");
             }else if(Integer.parseInt(entity.getAttention())==2){
                 jsonFactory.setMethod("delbussifriend");
             }else if(Integer.parseInt(entity.getAttention())==-2){
                 jsonFactory.setMethod("AddAttentionProcess");
             }

             // Fixed order of parameters: "6.0", the app constant, the device IMEI, "android", the
             // user's token, the user's uid, then the target's uid.
             Object[] resParams={"6.0", Constants.APP,mDeviceInfo.mIMEI,"android",user.getToken(),user.getUid(),entity.getUid()};
             jsonFactory.setParams(resParams);
             vo.requestJsonFactory = jsonFactory;

             String object = (String) HttpUtil.postJsonFactory(vo);
             //对返回数据进行处理
             objpa=new Object[]{object,user,entity,iView};
         }catch(Exception e){
             LogUtils.d(TAG, "请服务器失败 fail:" + e.getMessage());
         }
        return objpa;
    }

    @Override
    public void doStuffWithResult(Object[] object) {
        try {
            String result=(String)object[0];
            DBFriendship entity=(DBFriendship)object[2];
            ImageView view=(ImageView)object[3];

            // In the remove branch (codes 0 and 2), success means the reply's "result" field
            // equals "true"; a missing field reads as "" and counts as failure.
            if(Integer.parseInt(entity.getAttention())==0||Integer.parseInt(entity.getAttention())==2){
                if (!TextUtils.isEmpty(result)) {
                    JSONObject j = new JSONObject(result);
                    String[] obj = new String[]{JSONUtils.getString(j, "result", "")};
                    if (obj[0].equals("true")) {
                        // Worked case: code 2 becomes "1", the invite row is set to "1" or the
                        // Weibo row's type to 1, and the stored tables are synced to "1".
                        if(Integer.parseInt(entity.getAttention())==2){
                            entity.setAttention("1");

                                if (mMineInviteFriendListAdapter!=null){
                                    mDBInvitePeople.setAttention("1");
                                    DBFriendshipAttentionSynchUtils.synchDBFriendship(entity.getUid(),"1");
                                    DBFriendshipAttentionSynchUtils.synchDBInvitePeople(entity.getUid(),"1");
                                }
                                if (mSinaWeiBoShareAdapter!=null){
                                    mDBSinaShareFriendsInfo.setType(1);
                                    DBFriendshipAttentionSynchUtils.synchDBFriendship(entity.getUid(),"1");
                                    DBFriendshipAttentionSynchUtils.synchDBSinaShareFriendsInfo(entity.getUid(),"1");
                                }

                        }else{
                            // Worked case for code 0: the entity takes whatever getAttentioned(0)
                            // returns, while the adapter rows and stored tables are written as the
                            // literal "-2".
                            entity.setAttention(PublicEntityComponent.FERecommendPeople.getAttentioned(Integer.parseInt(entity.getAttention())) + "");

                                if (mMineInviteFriendListAdapter!=null){
                                    mDBInvitePeople.setAttention("-2");
                                    DBFriendshipAttentionSynchUtils.synchDBFriendship(entity.getUid(),"-2");
                                    DBFriendshipAttentionSynchUtils.synchDBInvitePeople(entity.getUid(),"-2");
                                }

                                if (mSinaWeiBoShareAdapter!=null){
                                    mDBSinaShareFriendsInfo.setType(-2);
                                    DBFriendshipAttentionSynchUtils.synchDBFriendship(entity.getUid(),"-2");
                                    DBFriendshipAttentionSynchUtils.synchDBSinaShareFriendsInfo(entity.getUid(),"-2");
                                }
                        }
                        // The toast appears only on success, and notifyDataSetChanged then redraws
                        // the list with the changed row.
                        UIHelper.showToast(mActivity, mActivity.getString(R.string.havevein_recommend_concern_unfollow));
                        if (mMineInviteFriendListAdapter!=null){
                            mMineInviteFriendListAdapter.notifyDataSetChanged();
                        }
                        if (mSinaWeiBoShareAdapter!=null){
                            mSinaWeiBoShareAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // On failure, "error" is parsed as a nested JSON object and its "message"
                        // is shown in a toast for 3000 ms.
                        String error = JSONUtils.getString(j, "error", "false");
                        JSONObject j1 = new JSONObject(error);
                        String[] obj1 = new String[]{JSONUtils.getString(j1, "message", "false")};
                        UIHelper.showToast(mActivity, String.valueOf(obj1[0]), 3000);
                    }
                }
            }else if(Integer.parseInt(entity.getAttention())==-2||Integer.parseInt(entity.getAttention())==1){
                if (!TextUtils.isEmpty(result)) {
                    JSONObject j = new JSONObject(result);
                    String[] obj = new String[]{JSONUtils.getString(j, "result", "")};
                    if (obj[0].contains("userid")) {
                       // Worked cases: code 1 becomes "2" in the entity and in every row; code -2
                       // takes getAttentioned(-2) in the entity, while the rows and tables are
                       // written as "0".
                       if (Integer.parseInt(entity.getAttention())==1){
                           entity.setAttention("2");
                           if (mMineInviteFriendListAdapter!=null){
                               mDBInvitePeople.setAttention("2");
                               DBFriendshipAttentionSynchUtils.synchDBFriendship(entity.getUid(),"2");
                               DBFriendshipAttentionSynchUtils.synchDBInvitePeople(entity.getUid(),"2");
                           }
                           if (mSinaWeiBoShareAdapter!=null){
                               mDBSinaShareFriendsInfo.setType(2);
                               DBFriendshipAttentionSynchUtils.synchDBFriendship(entity.getUid(),"2");
                               DBFriendshipAttentionSynchUtils.synchDBSinaShareFriendsInfo(entity.getUid(),"2");
                           }
                       }else{
                           entity.setAttention(PublicEntityComponent.FERecommendPeople.getAttentioned(Integer.parseInt(entity.getAttention())) + "");
                           if (mMineInviteFriendListAdapter!=null){
                               mDBInvitePeople.setAttention("0");
                               DBFriendshipAttentionSynchUtils.synchDBFriendship(entity.getUid(),"0");
                               DBFriendshipAttentionSynchUtils.synchDBInvitePeople(entity.getUid(),"0");
                           }
                           if (mSinaWeiBoShareAdapter!=null){
                               mDBSinaShareFriendsInfo.setType(0);
                               DBFriendshipAttentionSynchUtils.synchDBFriendship(entity.getUid(),"0");
                               DBFriendshipAttentionSynchUtils.synchDBSinaShareFriendsInfo(entity.getUid(),"0");
                           }
                       }
                        UIHelper.showToast(mActivity, mActivity.getString(R.string.havevein_recommend_concern_sucess));
                        if (mMineInviteFriendListAdapter!=null){
                            mMineInviteFriendListAdapter.notifyDataSetChanged();
                        }
                        if (mSinaWeiBoShareAdapter!=null){
                            mSinaWeiBoShareAdapter.notifyDataSetChanged();
                        }
                    } else {
                        String error = JSONUtils.getString(j, "error", "false");
                        JSONObject j1 = new JSONObject(error);
                        String[] obj1 = new String[]{JSONUtils.getString(j1, "message", "false")};
                        UIHelper.showToast(mActivity, obj1[0], 3000);
                    }
                }
            }


        } catch(Exception e){
            // Every failure here, including a null object from doInBackground or a JSON parse
            // error, ends in this log line and shows no toast.
            LogUtils.d(TAG, "错误：" +e.getMessage());

        }
    }
}
