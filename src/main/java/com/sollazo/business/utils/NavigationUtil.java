/*
 * Builds Intents for the app's screens, fills in the extras each screen reads and starts them, all
 * through static methods. Most launchers hand their Intent to startActivitySafely, which decides
 * between an Activity start and a new-task start from a plain context. Launchers that need a
 * result instead cast the context to Activity or BaseActivity and call startActivityForResult, so
 * they need an activity caller. The class also keeps guide-prompt counters in SharedPreferences
 * and a static onclicked value. Payment actions are passed on to PayController.
 */
package com.sollazo.business.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.MineUserResult;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.component.PayController;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.RedPocketDetialActivity;
import com.sollazo.business.ui.cell.feed.DynamicDetailActivity;
import com.sollazo.business.ui.cell.feed.FeedLinkDetailActivity;
import com.sollazo.business.ui.cell.feed.HuoDongDetailActivity;
import com.sollazo.business.ui.discover.EventActivity;
import com.sollazo.business.ui.discover.FindGeoActivity;
import com.sollazo.business.ui.discover.MeetingPreviewActivity;
import com.sollazo.business.ui.discover.MeetingPublishActivity;
import com.sollazo.business.ui.discover.OneKeyJIYU;
import com.sollazo.business.ui.discover.PublishActivity;
import com.sollazo.business.ui.group.DemaiCircleMemberListActivity;
import com.sollazo.business.ui.group.GroupCodeActivity;
import com.sollazo.business.ui.group.GroupDetailActivity;
import com.sollazo.business.ui.group.GroupFaceCreateActivity;
import com.sollazo.business.ui.group.GroupInviteSettingActivity;
import com.sollazo.business.ui.group.GroupModifyActivity;
import com.sollazo.business.ui.group.SelectContactActivity;
import com.sollazo.business.ui.haveveins.HaveveinShowPicturePreviewActivity;
import com.sollazo.business.ui.huodong.DynamicArticlescrapDetailActivity;
import com.sollazo.business.ui.huodong.HuodongManagerActivity;
import com.sollazo.business.ui.huodong.UserFeed;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.LocationSelfActivity;
import com.sollazo.business.ui.main.SelectForeignCountryActivity;
import com.sollazo.business.ui.messages.ChatImagesActivity;
import com.sollazo.business.ui.messages.MobileContactsActivity;
import com.sollazo.business.ui.messages.NewFriendsActivity;
import com.sollazo.business.ui.messages.RecMoreCircleActivity;
import com.sollazo.business.ui.mine.LocationActivity;
import com.sollazo.business.ui.mine.MineCountManageActivity;
import com.sollazo.business.ui.mine.MineNewSettingActivity;
import com.sollazo.business.ui.mine.MinePrivacyActivity;
import com.sollazo.business.ui.mine.MineTagsActivity;
import com.sollazo.business.ui.mine.MyActiveListActivity;
import com.sollazo.business.ui.mine.MySaleOrderListActivity;
import com.sollazo.business.ui.mine.MyTopicsActivity;
import com.sollazo.business.ui.mine.OpportunityActivity;
import com.sollazo.business.ui.mine.TopicDetialActivity;
import com.sollazo.business.ui.pay.InputPayPwdActivity;
import com.sollazo.business.ui.pay.PayPwdPhoneActivity;
import com.sollazo.business.ui.search.MsgAndFriendSearchActivity;
import com.sollazo.business.ui.search.SearchClassificationActivity;
import com.sollazo.business.ui.search.SearchClassificationListActivity;
import com.sollazo.business.ui.search.SearchDynamicActivity;
import com.sollazo.business.ui.search.SearchFriendsActivity;
import com.sollazo.business.ui.search.SearchMainActivity;
import com.sollazo.business.ui.search.SearchResultDetailListActivity;
import com.sollazo.business.ui.search.SearchSkillActivity;
import com.sollazo.business.ui.search.SearchTagDetailActivity;
import com.sollazo.business.ui.search.SearchUserActivity;
import com.sollazo.business.ui.supercard.EditSuperCardActivity;
import com.sollazo.business.ui.supercard.InfoAddActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.tryst.BusinessTrystActivity;
import com.sollazo.business.ui.tryst.TabTrystListActivity;
import com.sollazo.business.ui.tryst.TrystCategoryActivity;
import com.sollazo.business.ui.tryst.TrystComplainActivity;
import com.sollazo.business.ui.tryst.TrystDetailActivity;
import com.sollazo.business.ui.tryst.TrystRedpackageActivity;
import com.sollazo.business.ui.tryst.TrystSneceActivity;
import com.sollazo.business.ui.tryst.TrystTimeActivity;
import com.sollazo.business.ui.tryst.reverse.TrystReversePublishActivity;
import com.sollazo.business.wallet.JiyuWalletActivity;
import com.sollazo.business.widget.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so callers never create an instance; the only shared state is the public
 * mode ints, the private onclicked field and the SharedPreferences counters.
 */
public class NavigationUtil {

    /**
     * These mode values are public static but not final, so any caller can reassign them and every
     * other reader in the process will see the new value.
     */
    public static int defaultMode = 0;
    public static int singleMode = 1;

    public static int multiMode = 6;

    /**
     * Each MsgAndFriendSearch launcher opens the same screen and differs only in the int under
     * "type" (1, 2 or 4), which the search screen reads to pick its mode.
     */
    public static void startMsgAndFriendSearchType1(Context context) {
        Intent intent = new Intent(context, MsgAndFriendSearchActivity.class);
        intent.putExtra("type", 1);
        startActivitySafely(context, intent);
    }

    public static void startMsgAndFriendSearchType2(Context context) {
        Intent intent = new Intent(context, MsgAndFriendSearchActivity.class);
        intent.putExtra("type", 2);
        startActivitySafely(context, intent);
    }

    public static void startMsgAndFriendSearchType4(Context context) {
        // Uses the chained putExtra form, which returns the same Intent, so this is equivalent to
        // the two-step form used for types 1 and 2.
        startActivitySafely(context, new Intent(context, MsgAndFriendSearchActivity.class).putExtra("type", 4));
    }

    public static void startDynamicDefault(Context context, DynamicInfo entity) {
        // Delegates to startMySaleOrderList with type 0, so this opens the sale-order list with
        // tag 0 and passes nothing from the DynamicInfo argument on to it.
        startMySaleOrderList(context, 0);
    }

    public static void startSearchTagDetail(Context context, String tagName) {
        // The tag name goes under "tagName"; a null value is still put, so the receiving screen
        // must cope with a missing name.
        Intent intent = new Intent(context, SearchTagDetailActivity.class);
        intent.putExtra("tagName", tagName);
        startActivitySafely(context, intent);
    }

    public static void startSearchUserType0(Context context, String keyword) {
        // The three SearchUser launchers share the "keyword" extra and differ only in "type" 0, 1
        // or 2; adding a new type means adding a matching branch in the receiving screen.
        Intent intent = new Intent(context, SearchUserActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("keyword", keyword);
        startActivitySafely(context, intent);
    }

    public static void startSearchUserType1(Context context, String keyword) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("keyword", keyword);
        startActivitySafely(context, intent);
    }

    public static void startSearchUserType2(Context context, String keyword) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("keyword", keyword);
        startActivitySafely(context, intent);
    }

    public static void startSearchDynamic(Context context, String keyword) {
        // The keyword alone selects what SearchDynamicActivity shows; no type extra is sent,
        // unlike the user search.
        Intent intent = new Intent(context, SearchDynamicActivity.class);
        intent.putExtra("keyword", keyword);
        startActivitySafely(context, intent);
    }

    public static void startSearchSkill(Context context, String keyword) {
        Intent intent = new Intent(context, SearchSkillActivity.class);
        intent.putExtra("keyword", keyword);
        startActivitySafely(context, intent);
    }

    /**
     * context 传null时，使用application context 启动。
     *
     * @param context 有可能不是activty context，所以需要判断。
     * @param intent  Intent
     */
    public static void startActivitySafely(Context context, Intent intent) {
        // An Activity can start another activity in its own task, so no extra flag is needed on
        // this branch.
        if (context != null && context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            // Android refuses to start an activity from a non-Activity context, such as an
            // application or service context, unless FLAG_ACTIVITY_NEW_TASK is set, so the flag is
            // added before either non-Activity branch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context == null) {
                // A null context falls back to the application instance from AppContext, so the
                // start still happens, in a new task.
                AppContext.getInstance().startActivity(intent);
            } else {
                context.startActivity(intent);
            }
        }
    }

    public static void startGroupModifyType1(Context context, String content, int cid) {
        // Types 1, 2 and 4 all use the fixed request code 10035, so the caller's onActivityResult
        // must check the returned data, not only the code, to tell these edits apart.
        startGroupModify(context, content, 10035, 1, cid);
    }

    public static void startGroupModifyType2(Context context, String content, int cid) {
        startGroupModify(context, content, 10035, 2, cid);
    }

    public static void startGroupModifyType3(Context context, String content, int cid) {
        // Unlike the other group-modify types, type 3 goes through startActivitySafely and is not
        // started for a result, so no result comes back to the caller.
        Intent intent = new Intent(context, GroupModifyActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("type", 3);
        intent.putExtra("content", content);
        startActivitySafely(context, intent);
    }

    public static void startGroupModifyType4(Context context, String content) {
        // Type 4 has no group, so cid is sent as 0; the receiving screen must treat 0 as no group.
        startGroupModify(context, content, 10035, 4, 0);
    }

    public static void startGroupModifyType5(Context context, String content, int requestCode) {
        // Types 5 to 7 let the caller choose the request code and, like type 4, send cid 0.
        startGroupModify(context, content, requestCode, 5, 0);
    }

    public static void startGroupModifyType6(Context context, String content, int requestCode) {
        startGroupModify(context, content, requestCode, 6, 0);
    }

    public static void startGroupModifyType7(Context context, String content, int requestCode) {
        startGroupModify(context, content, requestCode, 7, 0);
    }

    public static void startGroupModifyTryst(Context context, String id) {
        // The tryst variant sends the id as a String under "trystid" with type 8, and sends
        // neither cid nor content.
        Intent intent = new Intent(context, GroupModifyActivity.class);
        intent.putExtra("trystid", id);
        intent.putExtra("type", 8);
        startActivitySafely(context, intent);
    }

    private static void startGroupModify(
            Context context, String content, int requestCode, int groupType, int cid) {
        // Shared by types 1, 2 and 4 to 7: it puts cid, type and content, then starts for a
        // result.
        Intent intent = new Intent(context, GroupModifyActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("type", groupType);
        intent.putExtra("content", content);
        ((BaseActivity) context).startActivityForResult(intent, requestCode);
    }

    public static void startSelectForeignCountry(Activity activity, int code) {
        Intent intent = new Intent(activity, SelectForeignCountryActivity.class);
        // Starts for a result directly on the passed Activity, so the chosen country comes back to
        // it under the given code.
        activity.startActivityForResult(intent, code);
    }

    public static void startSearchFriendsByUuid(Context context, String title, int uuid,
                                                int requestCode) {
        // requestCode is only put as an extra and the screen is started with startActivity, so no
        // result reaches the caller through onActivityResult; the code is just data for the search
        // screen.
        startActivitySafely(context, new Intent(context, SearchFriendsActivity.class)
                .putExtra("title", title).putExtra("uuid", uuid).putExtra("requestCode",
                        requestCode));
    }

    public static void startSearchFriendsWithChat(
            Context context, String title, int uuid, DBChat entity, int requestCode) {
        // Same as startSearchFriendsByUuid plus the DBChat entity under "entity"; DBChat must be
        // Parcelable or Serializable for this putExtra overload to compile.
        startActivitySafely(context, new Intent(context, SearchFriendsActivity.class)
                .putExtra("title", title).putExtra("uuid", uuid).putExtra("entity", entity)
                .putExtra("requestCode", requestCode));
    }

    public static void startSearchFriendsByUuidOnly(Context context, String title, int uuid) {
        // Sends only title and uuid; the receiving screen has to work without "requestCode" in
        // this case.
        startActivitySafely(context, new Intent(context, SearchFriendsActivity.class)
                .putExtra("title", title).putExtra("uuid", uuid));
    }

    public static void startSearchFriendsWithGroup(
            Context context, String title, int uuid, boolean showGroup, boolean doubleFocus) {
        // The two booleans go under "showgroup" and "doublefocus"; leaving them out, as the other
        // variants do, leaves the receiver's default for those keys.
        startActivitySafely(context, new Intent(context, SearchFriendsActivity.class)
                .putExtra("title", title).putExtra("uuid", uuid).putExtra("showgroup", showGroup)
                .putExtra("doublefocus", doubleFocus));
    }

    public static void startSearchFriendsWithGroupForResult(
            Context context, String title, int uuid, boolean showGroup, boolean doubleFocus,
            int requestCode) {
        // Adds "requestCode" as an extra to the group variant; like the other SearchFriends
        // launchers it does not start for a result.
        startActivitySafely(context, new Intent(context, SearchFriendsActivity.class)
                .putExtra("title", title).putExtra("uuid", uuid).putExtra("showgroup", showGroup)
                .putExtra("doublefocus", doubleFocus).putExtra("requestCode", requestCode));
    }

    public static void startRecMoreCircle(Context context, String userId, String userName) {
        // Type 1 of RecMoreCircle; the user id goes under "other_id" and the user name is used as
        // the screen title.
        startActivitySafely(context,
                new Intent(context, RecMoreCircleActivity.class).putExtra("other_id", userId)
                        .putExtra("title", userName).putExtra("type", 1));
    }

    public static void startRecMoreCircleType0(Context context, String userId, String userName) {
        // The same extras as startRecMoreCircle with type 0.
        startActivitySafely(context,
                new Intent(context, RecMoreCircleActivity.class).putExtra("other_id", userId)
                        .putExtra("title", userName).putExtra("type", 0));
    }

    /**
     * Type 2 is the only RecMoreCircle mode started for a result; the cast requires an Activity
     * context and throws ClassCastException otherwise.
     */
    public static void startRecMoreCircleForResult(Context context, String userId, String userName,
                                                   int requestCode) {
        ((Activity) context).startActivityForResult(
                new Intent(context, RecMoreCircleActivity.class).putExtra("other_id",
                        userId).putExtra("title", userName).putExtra("type", 2), requestCode);
    }

    public static void startBusinessTrystList(Context context) {
        // Opens the tryst list with no search extras, so the screen starts with its default
        // filters.
        startActivitySafely(context, new Intent(context, BusinessTrystActivity.class));
    }

    public static void startBusinessTryst(
            Context context, String tag, String city, long start, long end, String keyword) {
        // Every search filter is put even when null or 0; for example start 0 and end 0 still
        // arrive as present long extras, so the receiver cannot tell them apart from an unset
        // value by key presence alone.
        Intent intent = new Intent(context, BusinessTrystActivity.class);
        intent.putExtra("EXTRA_SEARCH_KEYWORD", keyword);
        intent.putExtra("EXTRA_SEARCH_TAG", tag);
        intent.putExtra("EXTRA_SEARCH_CITY", city);
        intent.putExtra("EXTRA_SEARCH_STARTTIME", start);
        intent.putExtra("EXTRA_SEARCH_ENDTIME", end);
        startActivitySafely(context, intent);
    }

    public static void startBusinessTrystKeyword(Context context, String keyword) {
        // Only the keyword filter is set; tag, city and times are absent from this Intent.
        Intent intent = new Intent(context, BusinessTrystActivity.class);
        intent.putExtra("EXTRA_SEARCH_KEYWORD", keyword);
        startActivitySafely(context, intent);
    }

    public static void startSearchClassification(Context context) {
        startActivitySafely(context, new Intent(context, SearchClassificationActivity.class));
    }

    public static void startSearchClassificationList(
            Context context, String title, String type, String name) {
        // Title, type and name are all Strings here; the "type" extra is a String, unlike the int
        // "type" used by most other screens.
        startActivitySafely(context, new Intent(context, SearchClassificationListActivity.class)
                .putExtra("title", title).putExtra("type", type).putExtra("name", name));
    }

    public static void startSearchClassificationListWithCid(
            Context context, String title, String type, String name, String cid) {
        // Adds the "cid" extra as a String to the classification list launch.
        startActivitySafely(context, new Intent(context, SearchClassificationListActivity.class)
                .putExtra("title", title).putExtra("type", type).putExtra("name",
                        name).putExtra("cid", cid));
    }

    public static void startSearchResultList(Context context, String key) {
        // Opens the result list keyed by a search key alone.
        startActivitySafely(context,
                new Intent(context, SearchResultDetailListActivity.class).putExtra("key", key));
    }

    public static void startSearchResultFeel(Context context) {
        // Opens the same list screen with a fixed title string and "from" 2 and no key, so the
        // screen lists by source, not by a search key.
        startActivitySafely(context,
                new Intent(context, SearchResultDetailListActivity.class).putExtra("title",
                        "感兴趣的人").putExtra("from", 2));
    }

    public static void startTrystTimeForResult(
            Context context, ArrayList<Integer> list, int type, int reqCode) {
        Intent intent = new Intent(context, TrystTimeActivity.class);
        // The ArrayList of Integer goes in through the Serializable putExtra overload, so the
        // receiver has to read it with getSerializableExtra.
        intent.putExtra("extra_datalist", list);
        intent.putExtra("extra_datetype", type);
        ((Activity) context).startActivityForResult(intent, reqCode);
    }

    public static void startPicturePreview(
            Context context, List<String> imgList, int position, String userId) {
        List<String> photos = imgList;
        // The image list is turned into one JSON string with GsonUtils under "imgJsonArray", so
        // the preview screen has to parse JSON, not read a string list extra; position selects the
        // image shown first.
        startActivitySafely(context,
                new Intent(context, HaveveinShowPicturePreviewActivity.class).putExtra("imgJsonArray",
                        GsonUtils.toJson(photos)).putExtra("position",
                        position).putExtra("target_id", userId));
    }

    public static void startGroupDetailByName(Context context, int cid, String name) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        // Group detail always takes the id under "gid"; this variant adds "fromtype" 1 and the
        // group name.
        intent.putExtra("gid", cid);
        intent.putExtra("fromtype", 1);
        intent.putExtra("gname", name);
        startActivitySafely(context, intent);
    }

    public static void startGroupDetailFromType2(Context context, int cid) {
        // Same as startGroupDetailByName but with "fromtype" 2 and no name.
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("gid", cid);
        intent.putExtra("fromtype", 2);
        startActivitySafely(context, intent);
    }

    public static void startGroupDetailById(Context context, int cid) {
        // No "fromtype" is sent, so the detail screen falls back to its own default source.
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("gid", cid);
        startActivitySafely(context, intent);
    }

    public static void startGroupCode(Context context, int cid, String name, String icon, String qr, String tip) {
        // Hands over the values to display: the name, the icon under "gicon", the QR content under
        // "qrcode" and a tip; nothing is fetched here.
        startActivitySafely(context,
                new Intent(context, GroupCodeActivity.class).putExtra("gid", cid).putExtra("name",
                        name).putExtra("gicon", icon).putExtra("tip",
                        tip).putExtra("qrcode", qr));
    }

    /**
     * Select-contact types 1 to 3 differ only in "type", and each one requires a BaseActivity
     * caller to get the chosen contacts back.
     */
    public static void startSelectContactForResult(Context context, int cid, int requestCode) {
        ((BaseActivity) context).startActivityForResult(
                new Intent(context, SelectContactActivity.class).putExtra("cid", cid).putExtra
                        ("type", 1), requestCode);
    }

    public static void startSelectContactType2(Context context, int cid, int requestCode) {
        ((BaseActivity) context).startActivityForResult(
                new Intent(context, SelectContactActivity.class).putExtra("cid", cid).putExtra
                        ("type", 2), requestCode);
    }

    public static void startSelectContactType3(Context context, int cid, int requestCode) {
        ((BaseActivity) context).startActivityForResult(
                new Intent(context, SelectContactActivity.class).putExtra("cid", cid).putExtra
                        ("type", 3), requestCode);
    }

    public static void startSelectContactWithUids(
            Context context, int requestCode, String[] uids, String title) {
        ((BaseActivity) context).startActivityForResult(new Intent(context, SelectContactActivity.class)
                .putExtra("type", 4)
                .putExtra("uids", uids)
                .putExtra("title", title), requestCode);
    }

    public static void startSelectContactFaceToFace(
            Context context, int requestCode, String[] uids, String title, boolean hasFaceToFace) {
        Intent intent = new Intent(context, SelectContactActivity.class);
        // Same as startSelectContactWithUids plus the "UI_HAS_FACE_TO_FACE" flag, which the
        // receiving screen reads.
        intent.putExtra("type", 4);
        intent.putExtra("uids", uids);
        intent.putExtra("title", title);
        intent.putExtra("UI_HAS_FACE_TO_FACE", hasFaceToFace);
        ((BaseActivity) context).startActivityForResult(intent, requestCode);
    }

    public static void startDemaiCircleMemberList(
            Context context, int cid, int adminid, int creatuid, int type) {
        // The extras are renamed on the way: adminid goes under "source" and creatuid under
        // "role", so the receiver must read those keys, not the parameter names.
        startActivitySafely(context,
                new Intent(context, DemaiCircleMemberListActivity.class).putExtra("cid",
                        cid).putExtra("source", adminid).putExtra("role",
                        creatuid).putExtra("type", type));
    }

    public static void startLocationForResult(Context context, int type, int from, boolean s) {
        // The type parameter is used as the request code and not as an extra, so onActivityResult
        // will see it as requestCode; s goes under "EXTRA_KEY_NO_LOCATION".
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("EXTRA_KEY_NO_LOCATION", s);
        ((BaseActivity) context).startActivityForResult(intent, type);
    }

    public static void startTopicDetail(Context context, String tagName, int tagId) {
        // Topic detail is always opened with "fromtype" 7, along with the tag name and id.
        Intent intent = new Intent(context, TopicDetialActivity.class);
        intent.putExtra("fromtype", 7);
        intent.putExtra("name", tagName);
        intent.putExtra("tagid", tagId);
        startActivitySafely(context, intent);
    }

    public static void startMinePrivacy(Context context) {
        // Opens privacy with "tag" 1; the fallback in startMineSettingOrPrivacy opens the same
        // screen without this tag.
        startActivitySafely(context, new Intent(context, MinePrivacyActivity.class).putExtra("tag",
                1));
    }

    public static void startGroupInviteSettingPrivilege(
            Context context, int privilege, int requestCode) {
        ((BaseActivity) context).startActivityForResult(
                new Intent(context, GroupInviteSettingActivity.class).putExtra("type", 1)
                        .putExtra("privilege", privilege), requestCode);
    }

    public static void startGroupInviteSetting(
            Context context, int cid, int type, int privilege, int requestCode) {
        ((BaseActivity) context).startActivityForResult(
                new Intent(context, GroupInviteSettingActivity.class).putExtra("gid",
                        cid).putExtra("type", 0).putExtra("grouptype",
                        type).putExtra("privilege", privilege), requestCode);
    }

    public static void startMineSettingOrPrivacy(Context context) {
        // Builds the cached file path from the directory returned by Constants.GFile.getUrlsPath
        // plus "/moreuserinfo.data".
        String urlsPath = Constants.GFile.getUrlsPath(context);
        String filePath = urlsPath + "/" + "moreuserinfo" +
                ".data";
        String mineSettingModel = FileUtils.read(context, filePath);
        // The cached JSON is used only if InfoMethod.isValidString accepts it and GsonUtils
        // returns a non-null MineUserResult; in that case the settings screen gets flag and status
        // and the method returns early.
        if (InfoMethod.isValidString(mineSettingModel)) {
            MineUserResult mSetting = GsonUtils.fromJson(mineSettingModel, MineUserResult.class);
            if (mSetting != null) {
                startActivitySafely(context,
                        new Intent(context, MineNewSettingActivity.class).putExtra("flag",
                                mSetting.flag).putExtra("status", mSetting.status));
                return;
            }
        }
        // Fallback when the cache text is rejected or does not parse: the privacy screen opens
        // with no "tag" extra.
        startActivitySafely(context, new Intent(context, MinePrivacyActivity.class));
    }

    public static void startTabTrystList(Context context, int type, String tag) {
        // Passes the list type and tag through unchanged.
        Intent intent = new Intent(context, TabTrystListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("tag", tag);
        startActivitySafely(context, intent);
    }

    public static void startSearchMain(Context context) {
        startActivitySafely(context, new Intent(context, SearchMainActivity.class));
    }

    public static void startHuoDongDetail(Context context, DynamicInfo entity) {
        // "dytype" false is sent together with the entity; the entity must be Parcelable or
        // Serializable for this putExtra overload.
        startActivitySafely(context, new Intent(context, HuoDongDetailActivity.class).putExtra
                ("articlescrap", entity).putExtra("dytype", false));
    }

    public static void startHuoDongDetailById(Context context, int entityId) {
        // Builds a DynamicInfo with only id set; all other fields keep their defaults, so the
        // detail screen has to load the rest by id.
        DynamicInfo entity = new DynamicInfo();
        entity.id = entityId;
        startHuoDongDetail(context, entity);
    }

    public static void startArticlescrapDetailForResult(
            Context context, DynamicInfo entity, int code) {
        ((BaseActivity) context).startActivityForResult(
                new Intent(context, DynamicArticlescrapDetailActivity.class)
                        .putExtra("articlescrap", entity).putExtra("dytype",
                        false).putExtra("type", 1), code);
    }

    public static void startArticlescrapDetailType1ForResult(
            Context context, DynamicInfo entity, int code) {
        ((BaseActivity) context).startActivityForResult(
                new Intent(context, DynamicArticlescrapDetailActivity.class)
                        .putExtra("articlescrap", entity).putExtra("type", 1), code);
    }

    public static void startFeedLinkDetail(Context context, DynamicInfo entity) {
        // Link feeds reuse the "articlescrap" key for the entity.
        startActivitySafely(context,
                new Intent(context, FeedLinkDetailActivity.class).putExtra("articlescrap", entity));
    }

    public static void startFeedLinkDetailById(Context context, int entityId) {
        // The same id-only DynamicInfo pattern as startHuoDongDetailById, for link feeds.
        DynamicInfo entity = new DynamicInfo();
        entity.id = entityId;
        startFeedLinkDetail(context, entity);
    }

    public static void startDynamicDetail(Context context, DynamicInfo entity) {
        // The plain dynamic detail also reads the entity under "articlescrap".
        startActivitySafely(context,
                new Intent(context, DynamicDetailActivity.class).putExtra("articlescrap", entity));
    }

    public static void startDynamicDetailById(Context context, int entityId) {
        // Wraps the id in a fresh DynamicInfo; for example id 42 gives an entity whose only set
        // field is id 42.
        DynamicInfo entity = new DynamicInfo();
        entity.id = entityId;
        startDynamicDetail(context, entity);
    }

    public static void startPublish(Context context, DynamicInfo info) {
        // Passing a DynamicInfo under "edite_bean" opens the publish screen to edit it;
        // startPublishNew sends no bean and opens it empty.
        startActivitySafely(context, new Intent(context, PublishActivity.class).putExtra
                ("edite_bean", info));
    }

    public static void startPublishNew(Context context) {
        startActivitySafely(context, new Intent(context, PublishActivity.class));
    }

    public static void startGroupFaceCreate(Context context) {
        startActivitySafely(context, new Intent(context, GroupFaceCreateActivity.class));
    }

    public static void startUserFeed(Context context, String userId, String nick) {
        // "fromtype" 5 marks a specific user's feed; the nick goes under the key "nikname"
        // exactly, which is the string the receiver must read.
        startActivitySafely(context, new Intent(context, UserFeed.class).putExtra("fromtype", 5)
                .putExtra("uid", userId).putExtra("nikname", nick));
    }

    public static void startUserFeedType4(Context context) {
        // "fromtype" 4 with no uid.
        startActivitySafely(context, new Intent(context, UserFeed.class).putExtra("fromtype", 4));
    }

    public static void startMobileContacts(Context context) {
        // Starts the contacts screen with no extras.
        startActivitySafely(context, new Intent(context, MobileContactsActivity.class));
    }

    public static void startMobileContactsList(Context context) {
        // Builds the same empty Intent as startMobileContacts, so both methods open the same
        // screen in the same state.
        startActivitySafely(context, new Intent(context, MobileContactsActivity.class));
    }

    public static void startNewFriends(Context context) {
        startActivitySafely(context, new Intent(context, NewFriendsActivity.class));
    }

    public static void startEventType1(Context context) {
        // The three event launchers differ only in "fromtype" 1, 2 or 3.
        startActivitySafely(context, new Intent(context, EventActivity.class).putExtra
                ("fromtype", 1));
    }

    public static void startEventType2(Context context) {
        startActivitySafely(context, new Intent(context, EventActivity.class).putExtra
                ("fromtype", 2));
    }

    public static void startEventType3(Context context) {
        startActivitySafely(context, new Intent(context, EventActivity.class).putExtra
                ("fromtype", 3));
    }

    public static void startFindGeo(Context context) {
        // The title comes from the string resource find_geo and no "type" is sent; the other
        // FindGeo launchers use a fixed title with "type" 1 to 3.
        startActivitySafely(context,
                new Intent(context, FindGeoActivity.class).putExtra("title", context.getString(R
                        .string.find_geo)));
    }

    public static void startFindGeoNewBlood(Context context) {
        // Fixed title string with "type" 1.
        startActivitySafely(context, new Intent(context, FindGeoActivity.class).putExtra
                ("title", "新鲜人脉").putExtra("type", 1));
    }

    public static void startFindGeoMyPeers(Context context) {
        // Fixed title string with "type" 2.
        startActivitySafely(context,
                new Intent(context, FindGeoActivity.class).putExtra("title", "我的同行").putExtra("type",
                        2));
    }

    public static void startFindGeoSecondBlood(Context context) {
        // Fixed title string with "type" 3.
        startActivitySafely(context,
                new Intent(context, FindGeoActivity.class).putExtra("title", "二度人脉").putExtra("type",
                        3));
    }

    public static void startMyTopics(Context context) {
        startActivitySafely(context, new Intent(context, MyTopicsActivity.class));
    }

    public static void startEditSuperCard(Context context) {
        // Opens the super card editor with no extras.
        startActivitySafely(context, new Intent(context, EditSuperCardActivity.class));
    }

    public static void startInfoAdd(Context context) {
        startActivitySafely(context, new Intent(context, InfoAddActivity.class));
    }

    public static void startMySaleOrderList(Context context, int type) {
        // The type parameter is sent under the key "tag", not "type".
        startActivitySafely(context, new Intent(context, MySaleOrderListActivity.class)
                .putExtra("tag", type));
    }

    public static void startMyActiveList(Context context, int type) {
        // Same pattern as the sale-order list: the type goes under "tag".
        startActivitySafely(context, new Intent(context, MyActiveListActivity.class).putExtra
                ("tag", type));
    }

    public static void startTrystDetail(Context context, DynamicInfo entity) {
        // The tryst detail also reads the entity under "articlescrap".
        startActivitySafely(context, new Intent(context, TrystDetailActivity.class).putExtra
                ("articlescrap", entity));
    }

    public static void startTrystDetailById(Context context, int entityId) {
        // Builds an id-only DynamicInfo for the tryst detail screen.
        DynamicInfo entity = new DynamicInfo();
        entity.id = entityId;
        startTrystDetail(context, entity);
    }

    public static void startOpportunity(Context context, DynamicInfo info) {
        // The id is turned into a String by concatenation, so id 42 is sent as "42" under
        // "OPPORTUNITY_UID" along with the whole bean; a null info throws NullPointerException
        // here.
        startActivitySafely(context, new Intent(context, OpportunityActivity.class).putExtra
                ("OPPORTUNITY_UID", info.id + "").putExtra("OPPORTUNITY_BEAN", info));
    }

    public static void startOpportunityById(Context context, int id) {
        // Wraps the id so startOpportunity can send both the string id and the bean.
        DynamicInfo info = new DynamicInfo();
        info.id = id;
        startOpportunity(context, info);
    }

    /**
     * 地图上显示位置, 坐标为 {纬度, 经度}
     */
    public static void openMapView(Context context, double lat, double lng, String address) {
        // The map screen gets a two-element array, index 0 latitude and index 1 longitude; for
        // example lat 31.2 and lng 121.5 give {31.2, 121.5}.
        startActivitySafely(context, new Intent(context, LocationActivity.class)
                .putExtra("lat", new double[]{lat, lng}).putExtra("name", address));
    }

    // ---------------- 机遇页的引导次数 ----------------

    private static int onclicked;

    /** 机遇页打开时为1, 关闭后为0 */
    public static void setOnclicked(int clicked) {
        // Stores the value in one static field, so it lasts for the process lifetime and is shared
        // by all callers.
        onclicked = clicked;
    }

    private static int addCount(String key) {
        // Counters are read and written through SharedPreferencesUtil on the application context,
        // so they survive restarts.
        SharedPreferencesUtil sp = new SharedPreferencesUtil(AppContext.getInstance());
        // A missing key reads as 0, so the first call stores 1; a stored 4 becomes 5, which is
        // written back and returned.
        int count = sp.get(key, 0) + 1;
        sp.put(key, count);
        return count;
    }

    /** 6次引导 */
    public static void setSCountForSix() {
        // Increments the six-step guide counter and drops the new value; no getter for this key is
        // shown.
        addCount("navigation_count_six");
    }

    /** 第十次点击时的引导 */
    public static void setTenCount() {
        // Increments the counter that getTenCount reads.
        addCount("navigation_count_ten");
    }

    public static int getTenCount() {
        // Reads the ten-count key with default 0, so it returns 0 until setTenCount has run once.
        return new SharedPreferencesUtil(AppContext.getInstance()).get("navigation_count_ten", 0);
    }

    /** 5次引导 */
    public static void setSCountForFive() {
        // Increments the counter that getSCountForFive reads.
        addCount("navigation_count_five");
    }

    public static int getSCountForFive() {
        // Returns 0 before the first setSCountForFive call, otherwise the number of calls so far.
        return new SharedPreferencesUtil(AppContext.getInstance()).get("navigation_count_five", 0);
    }

    public static void startInputPayPwd(Context context) {
        // "TYPE_NAME" 1 opens the pay password input in its first mode; types 2 and 3 come from
        // the methods below.
        startActivitySafely(context,
                new Intent(context, InputPayPwdActivity.class).putExtra("TYPE_NAME", 1));
    }

    public static void startPayPwdPhone(Context context, String mobile) {
        // Passes the phone number through for the pay password phone screen.
        startActivitySafely(context,
                new Intent(context, PayPwdPhoneActivity.class).putExtra("mobile",
                        mobile));
    }

    public static void startInputPayPwdError(Context context, boolean isTrue) {
        // Type 2 adds the boolean under "ERROR_TYPE3".
        startActivitySafely(context, new Intent(context, InputPayPwdActivity.class).putExtra
                ("TYPE_NAME", 2).putExtra("ERROR_TYPE3", isTrue));
    }

    public static void startInputPayPwdFirst(Context context, String json) {
        // Type 3 carries the first password entry as a JSON string under "FIRST_PWD_NAME", so the
        // screen can compare the second entry against it.
        startActivitySafely(context, new Intent(context, InputPayPwdActivity.class).putExtra
                ("TYPE_NAME", 3).putExtra("FIRST_PWD_NAME", json));
    }

    public static void showPayDialog(BaseActivity activity, int amount, boolean isCoin, String
            time, String toUid, String payid) {
        // All dialog logic lives in PayController.openRedPackage; this only passes the arguments
        // on in the same order.
        PayController.openRedPackage(activity, amount, isCoin, time, toUid, payid);
    }

    public static void startResetPayPwd(final Context context) {
        // The reset runs inside PayController; this method only adds a callback that reports the
        // outcome.
        PayController.getInstance().resetPayPassword(context,
                new PayController.PayCallBack() {
                    @Override
                    public void onResult(boolean isPayPwd, boolean isShow) {
                        // The success toast appears only when the controller passes isShow true;
                        // otherwise the reset ends with no message.
                        if (isShow)
                            ToastHelper.makeToastText(context, "重置支付密码成功", 1000).show();
                    }
                });
    }

    public static void startMeetingPreviewForResult(Context context, DynamicInfo entity, int requestCode) {
        // The preview result comes back under requestCode, and a BaseActivity caller is required
        // for the cast.
        Intent intent = new Intent(context, MeetingPreviewActivity.class);
        intent.putExtra("info", entity);
        ((BaseActivity)context).startActivityForResult(intent, requestCode);
    }

    public static void startMeetingPublish(Context context, DynamicInfo entity) {
        // The meeting bean goes under "MEETING_BEAN".
        startActivitySafely(context, new Intent(context, MeetingPublishActivity.class).putExtra
                ("MEETING_BEAN", entity));
    }

    public static void startMeetingPublishFromInfo(Context context, DynamicInfo info) {
        // Same call as startMeetingPublish with the same argument.
        startMeetingPublish(context, info);
    }

    public static void startChatImagesType1(Context context, int otherId) {
        // Chat image types 1 and 2 differ only in "type"; otherId is sent as an int.
        startActivitySafely(context, new Intent(context, ChatImagesActivity.class).putExtra
                ("otherId", otherId).putExtra("type", 1));
    }

    public static void startChatImagesType2(Context context, int otherId) {
        startActivitySafely(context, new Intent(context, ChatImagesActivity.class).putExtra
                ("otherId", otherId).putExtra("type", 2));
    }

    public static void startHuodongManagerType0(Context context, DynamicInfo info) {
        // Manager type 0; the info bean goes under "info".
        startActivitySafely(context,
                new Intent(context, HuodongManagerActivity.class).putExtra("info",
                info).putExtra("type", 0));
    }

    public static void startHuodongManagerType1(Context context, DynamicInfo info) {
        // Manager type 1 with the same "info" extra.
        startActivitySafely(context,
                new Intent(context, HuodongManagerActivity.class).putExtra("info",
                        info).putExtra("type", 1));
    }

    public static void startTrystReversePublish(Context context, String toUid, String tag) {
        // The tag and target uid go under "extra_tag" and "extra_uid".
        Intent intent = new Intent(context, TrystReversePublishActivity.class);
        intent.putExtra("extra_tag", tag);
        intent.putExtra("extra_uid", toUid);
        startActivitySafely(context, intent);
    }

    public static void startTrystRedpackage(Context context, String uid, String tryst_uid) {
        // The tryst_uid argument is sent under "content", not under a uid key.
        startActivitySafely(context, new Intent(context, TrystRedpackageActivity.class).putExtra
                ("target_uid", uid).putExtra("content", tryst_uid));
    }

    public static void startTrystComplainType0(Context context, String tryst_uid) {
        // The complaint screen takes the id under "ORDERID_NAME" with "TYPE_NAME" 0; the type 1
        // variant differs only in that value.
        startActivitySafely(context, new Intent(context, TrystComplainActivity.class).putExtra
                ("ORDERID_NAME", tryst_uid).putExtra("TYPE_NAME", 0));
    }

    public static void startTrystComplainType1(Context context, String tryst_uid) {
        // Same extras as type 0 with "TYPE_NAME" 1.
        startActivitySafely(context, new Intent(context, TrystComplainActivity.class).putExtra
                ("ORDERID_NAME", tryst_uid).putExtra("TYPE_NAME", 1));
    }

    public static void startTrystCategoryForResult(Context context, int code, ArrayList<String> list) {
        Intent intent = new Intent(context, TrystCategoryActivity.class);
        // Uses putStringArrayListExtra, so the receiver reads it with getStringArrayListExtra; a
        // BaseActivity caller gets the chosen tags back under code.
        intent.putStringArrayListExtra("taglist", list);
        ((BaseActivity) context).startActivityForResult(intent, code);
    }

    public static void startTrystSneceForResult(
            Context context, int code, ArrayList<String> list, boolean flag) {
        Intent intent = new Intent(context, TrystSneceActivity.class);
        // The "just_look" flag goes with the tag list, and the result returns under code.
        intent.putStringArrayListExtra("taglist", list);
        intent.putExtra("just_look", flag);
        ((BaseActivity) context).startActivityForResult(intent, code);
    }

    public static void startJiyuWallet(Context context) {
        // Opens the wallet with no extras.
        startActivitySafely(context, new Intent(context, JiyuWalletActivity.class));
    }

    public static void startRedPocketDetail(Context context, int id) {
        // The pocket id goes under "pocketId" as an int.
        startActivitySafely(context, new Intent(context, RedPocketDetialActivity.class)
        .putExtra("pocketId",id));
    }

    public static void startLocationSelf(Context context, String name, int tif) {
        // The name goes under "city" and tif under "index".
        Intent intent =  new Intent(context, LocationSelfActivity.class);
        intent.putExtra("city", name);
        intent.putExtra("index", tif);
        startActivitySafely(context, intent);
    }

    public static void startOneKeyJiyu(Context context) {
        // Opens the one-key screen with no extras.
        startActivitySafely(context, new Intent(context, OneKeyJIYU.class));
    }

    public static void startMineTags(Context context) {
        // Opens the tags screen with no extras.
        startActivitySafely(context, new Intent(context, MineTagsActivity.class));
    }

    public static void startMineCountManage(Context context) {
        // Opens the account management screen with no extras.
        startActivitySafely(context, new Intent(context, MineCountManageActivity.class));
    }
}
