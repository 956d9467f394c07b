/*
 * Keeps the posts being composed or sent as one object stored as JSON in shared preferences. Every
 * post body lives in the data map, keyed by its cid, and ordered cid lists mark it as a type-3
 * draft, a type-5 draft, queued to send, or sent. toSend moves a cid to the head of the send
 * queue, sendSuc moves it into the sent list, and sendError turns it back into a draft, while
 * loadFromFile restores the state and drops empty drafts. The public methods that change state,
 * other than cleanEmpty, end by writing the whole object back through saveToFile.
 */
package com.sollazo.business.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollazo.business.adapter.FeedListAdapter;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.utils.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DynamicQueue$SaveQueue implements Serializable {
        /**
         * Fixes the Java serialization version; the stored copy itself is written through
         * GsonUtils.toJson, not Java serialization.
         */
        private static final long serialVersionUID = 1L;

        // 动态数据源
        private Map<String, DynamicInfo> data = new HashMap<>();
        // 待发送队列，队首的cid即将发出
        private LinkedList<String> sendQueue = new LinkedList<>();
        // 动态存在的草稿队列中的cid，读时从data中取,队首为最优先显示
        List<String> dtsaveQueue = new ArrayList<>();
        /**
         * Cids of drafts whose item type is 5, newest first; bodies are read from data the same
         * way as for dtsaveQueue.
         */
        List<String> yjsaveQueue = new ArrayList<>();
        // 发送成功的存放队列
        private List<String> sucQueue = new ArrayList<>();

        /**
         * Removes a cid from both draft lists and the send queue but not from sucQueue or data, so
         * the post body stays reachable. remove(Object) drops only the first match, which covers
         * every copy because saveDraft and toSend keep each cid at most once per list.
         */
        private void cleanCid(String cid) {
            yjsaveQueue.remove(cid);
            dtsaveQueue.remove(cid);
            sendQueue.remove(cid);
        }

        /**
         * Overwrites the single "data_back" key with the whole queue, or with an empty string for
         * null. commit writes synchronously on the calling thread, and its boolean result is
         * ignored.
         */
        public static void saveToFile(DynamicQueue$SaveQueue saveQueue, Context context) {
            SharedPreferences.Editor editor = context.getSharedPreferences("SP", Context.MODE_PRIVATE).edit();
            editor.putString("data_back", saveQueue == null ? "" : GsonUtils.toJson(saveQueue));
            editor.commit();
        }

        /**
         * Restores the queue from "data_back", returning a fresh empty queue when parsing yields
         * null, so callers never get null. When cleanEmpty removed any empty draft, the trimmed
         * state is written back at once.
         */
        public static DynamicQueue$SaveQueue loadFromFile(Context context) {
            String value = context.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("data_back", "");
            DynamicQueue$SaveQueue saveQueue = GsonUtils.fromJson(value, DynamicQueue$SaveQueue.class);
            if(saveQueue != null) {
                if(saveQueue.cleanEmpty()) {
                    saveToFile(saveQueue, context);
                }
            }
            if(saveQueue == null) {
                saveQueue = new DynamicQueue$SaveQueue();
            }
            return saveQueue;
        }

        // 去掉空草稿，true为清除成功
        public boolean cleanEmpty() {
            if(data != null) {
                // Empty cids are collected first and removed in a second pass, because removing
                // from data while its entry iterator runs would throw
                // ConcurrentModificationException.
                ArrayList<String> emptyCids = new ArrayList<String>();
                Iterator<Map.Entry<String, DynamicInfo>> it = data.entrySet().iterator();
                while(it.hasNext()) {
                    try {
                        Map.Entry<String, DynamicInfo> entry = it.next();
                        String cid = entry.getKey();
                        // When an entry throws, the stack trace is printed and that entry is kept,
                        // and the scan goes on with the rest.
                        boolean isEmpty = DynamicQueue.isEmptyDraft(entry.getValue());
                        if(isEmpty) {
                            emptyCids.add(cid);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                if(emptyCids.size() > 0) {
                    for(String cid : emptyCids) {
                        try {
                            DynamicInfo info = data.get(cid);
                            // The cid leaves the draft list that matches info.type (20001 or
                            // 20008) and always leaves data. A null body counts as empty, but
                            // info.type then throws, the exception is caught, and that cid stays
                            // in data.
                            if(info.type == 20001) {
                                dtsaveQueue.remove(cid);
                            } else if(info.type == 20008) {
                                yjsaveQueue.remove(cid);
                            }
                            data.remove(cid);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Returns true when at least one empty cid was found, even if removing it
                    // threw.
                    return true;
                }
            }
            return false;
        }

        // 清除发送成功的内容
        public void clearSuc(Context context) {
            // sendSuc already took these cids out of the send and draft lists through cleanCid, so
            // only data and sucQueue are cleared here before saving.
            for(String cid : sucQueue) {
                if(data.containsKey(cid)) {
                    data.remove(cid);
                }
            }
            sucQueue.clear();
            saveToFile(this, context);
        }

        /**
         * Returns a new list of sent posts in the order they succeeded, skipping cids whose body
         * is missing or null. The elements are the same objects that data holds.
         */
        public List<DynamicInfo> getAllSucSend() {
            List<DynamicInfo> sucInfos = new ArrayList<DynamicInfo>();
            for(String cid : sucQueue) {
                if(data.containsKey(cid)) {
                    DynamicInfo info = data.get(cid);
                    if(info != null) {
                        sucInfos.add(info);
                    }
                }
            }
            return sucInfos;
        }

        /**
         * toSend inserts at index 0, so the most recently queued post comes first in this list.
         */
        public List<DynamicInfo> getAllUnsend() {
            List<DynamicInfo> unsends = new ArrayList<DynamicInfo>();
            for(String cid : sendQueue) {
                if(data.containsKey(cid)) {
                    DynamicInfo info = data.get(cid);
                    if(info != null) {
                        unsends.add(info);
                    }
                }
            }
            return unsends;
        }

        /**
         * Returns the most recently saved type-3 draft, or null when there is none or its body is
         * gone from data.
         */
        public DynamicInfo getDT() {
            if(dtsaveQueue != null && dtsaveQueue.size() > 0) {
                return data.get(dtsaveQueue.get(0));
            }
            return null;
        }

        // 从发送队列中获取队首元素的数据
        public DynamicInfo getUnsend() {
            DynamicInfo info = null;
            if(sendQueue.size() > 0) {
                String cid = sendQueue.get(0);
                info = data.get(cid);
                // A head cid with no body is dropped and the lookup repeats, so stale cids are
                // purged as a side effect. The recursion goes one level deeper for each stale cid
                // in a row, and this purge is not written to storage.
                if(info == null) {
                    sendQueue.remove(0);
                    info = getUnsend();
                }
            }
            return info;
        }

        /**
         * Type-5 counterpart of getDT.
         */
        public DynamicInfo getYJ() {
            if(yjsaveQueue != null && yjsaveQueue.size() > 0) {
                return data.get(yjsaveQueue.get(0));
            }
            return null;
        }

        // 将发送队列中的内容移动到草稿箱，并清空发送队列
        public void moveTodraf(Context context) {
            // saveDraft does not touch sendQueue, so iterating it here is allowed. Each saveDraft
            // call writes to storage, and posts whose item type is neither 3 nor 5 keep their body
            // in data but lose their place in every list once the queue is cleared.
            for(String cid : sendQueue) {
                if(data.containsKey(cid)) {
                    DynamicInfo info = data.get(cid);
                    saveDraft(info, context);
                }
            }
            sendQueue.clear();
            saveToFile(this, context);
        }

        /**
         * Removes a cid from both draft lists, the send queue, the sent list and data, then saves.
         */
        public void remove(String cid, Context context) {
            cleanCid(cid);
            sucQueue.remove(cid);
            if(data.containsKey(cid)) {
                data.remove(cid);
            }
            saveToFile(this, context);
        }

        /**
         * Stores the body and puts its cid first in the draft list chosen by
         * FeedListAdapter.getItemType, 3 or 5. A cid already in that list keeps its position, but
         * its body is still replaced. Other item types store nothing but still cause a save.
         */
        public void saveDraft(DynamicInfo info, Context context) {
            if(info == null || TextUtils.isEmpty(info.cid)) return;

            switch(FeedListAdapter.getItemType(info)) {
                case 3:
                    data.put(info.cid, info);
                    if(!dtsaveQueue.contains(info.cid)) {
                        dtsaveQueue.add(0, info.cid);
                    }
                    break;
                case 5:
                    data.put(info.cid, info);
                    if(!yjsaveQueue.contains(info.cid)) {
                        yjsaveQueue.add(0, info.cid);
                    }
                    break;
                default:
                    break;
            }
            saveToFile(this, context);
        }

        public void sendError(DynamicInfo info, Context context) {
            // info must not be null, because info.cid is read here before saveDraft's own null
            // check.
            String cid = info.cid;
            sendQueue.remove(cid);
            sucQueue.remove(cid);
            saveDraft(info, context);
        }

        // 发送成功后列表存放在后
        public void sendSuc(String cid, Context context) {
            // The cid joins sucQueue only if its body is still in data, and it goes at the tail.
            cleanCid(cid);
            if(data.containsKey(cid)) {
                if(!sucQueue.contains(cid)) {
                    sucQueue.add(cid);
                }
            }
            saveToFile(this, context);
        }

        // 发送时添加到发送序列队首
        public void toSend(DynamicInfo info, Context context) {
            if(info == null || TextUtils.isEmpty(info.cid)) return;

            // Stores the latest body and removes the cid from every list except sucQueue, so a
            // post is never both a draft and queued. Example: with sendQueue [a, b], toSend(b)
            // leaves [b, a].
            data.put(info.cid, info);
            cleanCid(info.cid);
            sendQueue.add(0, info.cid);
            saveToFile(this, context);
        }
    }
