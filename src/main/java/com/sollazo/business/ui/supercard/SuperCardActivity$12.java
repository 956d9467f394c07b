/*
 * Applies the server's reply to a follow (type 0) or unfollow (type 1) request. On success it
 * moves cardInfo.attention to its new value, copies that value into the local friend, follow and
 * fan records and the relation record, then redraws the attention controls. On failure it shows
 * the server's error message. A null reply does nothing.
 */
package com.sollazo.business.ui.supercard;

import android.content.ContentValues;

import com.sollazo.business.bean.PublicEntityComponent$FERecommendPeople;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity$DataCallback;
import com.sollazo.business.utils.DBFriendshipAttentionSynchUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.UIUtils;

class SuperCardActivity$12 implements BaseActivity$DataCallback<String> {
    final SuperCardActivity activity;
    // 0: follow, 1: unfollow
    private final int type;

    SuperCardActivity$12(SuperCardActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onResult(String s, boolean flag) {
        // Success is detected by a substring match on the raw JSON, not by parsing, so a reply
        // must contain "success":1 with no spaces.
        if (s != null && s.contains("\"success\":1")) {
            if (this.type == 0) {
                // This second parse reads the attention value the server returns; only a value of
                // 1 builds the row below.
                if (GsonUtils.fromJson(s, SuperCardActivity$AttenRe.class).attention == 1) {
                    DBFriendship dbFriendship = new DBFriendship();
                    dbFriendship.setTime(String.valueOf(0L));
                    dbFriendship.setNoteName("");
                    dbFriendship.setStatus(activity.cardInfo.status +"");
                    dbFriendship.setContact("0");
                    // The ouid key joins deviceId, the letter A and the viewed userId, so each
                    // owner/user pair gets one key.
                    dbFriendship.setOuid(SuperCardActivity.deviceId + "A" + activity.userId);
                    dbFriendship.setOwnerId(SuperCardActivity.deviceId);
                    dbFriendship.setStarFlag("0");
                    dbFriendship.setAttention(PublicEntityComponent$FERecommendPeople.getAttentioned(activity.cardInfo.attention) + "");
                    dbFriendship.setSequence("");
                    dbFriendship.setFlag(activity.cardInfo.flag+"");
                    dbFriendship.setPost(activity.cardInfo.post);
                    dbFriendship.setCompany(activity.cardInfo.company);
                    dbFriendship.setArea(activity.cardInfo.area);
                    dbFriendship.setName(activity.cardInfo.name);
                    dbFriendship.setUid(activity.userId);
                }
                // Follow mapping: 1 becomes 2, and -2 or any other value becomes 0, since antf
                // starts at 0. For example, attention 1 goes to 2, and -2 goes to 0.
                int antf = 0;
                if (activity.cardInfo.attention == -2) {
                    antf = 0;
                } else if (activity.cardInfo.attention == 1) {
                    antf = 2;
                }
                activity.cardInfo.attention = antf;
                // The same new value is written to the friends, follows and fans stores so all
                // three lists agree with the card.
                DBFriendshipAttentionSynchUtils.syncAttentionToFriends(this.activity.userId, activity.cardInfo.attention + "");
                DBFriendshipAttentionSynchUtils.syncAttentionToFollows(this.activity.userId, activity.cardInfo.attention + "");
                DBFriendshipAttentionSynchUtils.syncAttentionToFans(this.activity.userId, activity.cardInfo.attention + "");
                // After a follow, the relation is recorded as 0.
                DBFriendshipAttentionSynchUtils.syncRelation(this.activity.userId, 0);

            } else if (this.type == 1) {
                // Opens the "demaiThree.db" store; it is used only in the attention == 2 branch
                // below.
                FinalDBDemai finalDBDemai = new FinalDBDemai(this.activity.context, "demaiThree.db");

                // Unfollow always sets the relation to -2, whatever the current attention is.
                DBFriendshipAttentionSynchUtils.syncRelation(this.activity.userId, -2);
                // Unfollow mapping: 0 becomes -2 and 2 becomes 1. Any other value leaves attention
                // and the stores unchanged.
                if (activity.cardInfo.attention == 0) {
                    activity.cardInfo.attention = -2;
                    DBFriendshipAttentionSynchUtils.syncAttentionToFriends(this.activity.userId, activity.cardInfo.attention + "");
                    DBFriendshipAttentionSynchUtils.syncAttentionToFollows(this.activity.userId, activity.cardInfo.attention + "");
                    DBFriendshipAttentionSynchUtils.syncAttentionToFans(this.activity.userId, activity.cardInfo.attention + "");
                } else if (activity.cardInfo.attention == 2) {
                    activity.cardInfo.attention = 1;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("attention", "1");
                    // Only the T_FRIENDSRELATIONS row for this device owner and viewed uid is
                    // updated, with attention stored as the text "1".
                    finalDBDemai.updateWithValues("T_FRIENDSRELATIONS",
                            "ownerId= ? and  uid=? ", new String[]{SuperCardActivity.deviceId, activity.userId}, contentValues);
                    DBFriendshipAttentionSynchUtils.syncAttentionToFriends(this.activity.userId, activity.cardInfo.attention + "");
                    DBFriendshipAttentionSynchUtils.syncAttentionToFollows(this.activity.userId, activity.cardInfo.attention + "");
                    DBFriendshipAttentionSynchUtils.syncAttentionToFans(this.activity.userId, activity.cardInfo.attention + "");
                }
            }
            // Runs for both types after any success, so the UI always reflects the final attention
            // value, even when it did not change.
            activity.applyAttentionState(activity.cardInfo.attention);
        } else if (s != null) {
            // Failure path: a reply that cannot be parsed, or has no error object, is ignored
            // silently.
            SuperCardActivity$Resu resu = GsonUtils.fromJson(s, SuperCardActivity$Resu.class);
            if (resu == null) {
                return;
            }
            if (resu.error == null) {
                return;
            }
            UIUtils.showToast(resu.error.message);
        }
    }
}
