/*
 * Holds the single queue object for posts being composed or sent. It loads that object from
 * storage on first use and turns anything still waiting to send back into drafts. isEmptyDraft
 * decides, per item type, whether a draft holds any content worth keeping, and
 * SaveQueue.cleanEmpty relies on it while loading. getAllDynamics joins queued and sent posts for
 * display, with queued posts first.
 */
package com.sollazo.business.common;

import android.content.Context;

import com.sollazo.business.adapter.FeedListAdapter;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.discover.PublishActivity;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 动态的发送队列与草稿箱（单例）
 * 未发送和发送失败都可以编辑
 * */
public class DynamicQueue {

	private static DynamicQueue instance;
	private DynamicQueue$SaveQueue saveQueue;

	private DynamicQueue(Context context) {
		saveQueue = DynamicQueue$SaveQueue.loadFromFile(context);
		// Posts left in the send queue when the singleton is built become drafts again, so nothing
		// resumes sending on its own.
		saveQueue.moveTodraf(context);
	}

	/**
	 * Only the context from the first call is used for loading; later calls ignore their argument.
	 */
	public static DynamicQueue getInstance(Context context) {
		if(instance == null) {
			instance = new DynamicQueue(context);
		}
		return instance;
	}

	public DynamicQueue$SaveQueue getSaveQueue() {
		return saveQueue;
	}

	// 判断内容是否为空
	public static boolean isEmptyDraft(DynamicInfo info) {
		if(info == null) return true;

		boolean isEmpty;
		// Each branch reports empty only when no field the user can fill is set.
		switch(FeedListAdapter.getItemType(info)) {
		case 3:
			if(!StringUtils.isEmpty(info.title)) {
				isEmpty = false;
			} else {
				if(info.content != null && info.content.size() > 0) {
					for(PublishActivity.PublishContentInfo contentInfo : info.content) {
						if(contentInfo.value != null && !"".equals(contentInfo.value)) {
							return false;
						}
					}
				}
				// A type-3 draft with no title and no non-empty content value still counts as
				// non-empty when it has an address or a non-zero coordinate. For example, lat 0
				// and lng 12.5 gives false.
				isEmpty = StringUtils.isEmpty(info.address) && info.lat == 0 && info.lng == 0;
			}
			break;
		case 5:
			if(info.cate != null && info.cate.size() > 0) {
				isEmpty = false;
			} else if(info.address_type != null && info.address_type.size() > 0) {
				isEmpty = false;
			} else if(!StringUtils.isEmpty(info.title)) {
				isEmpty = false;
			} else {
				//以下不为空则判空失败
				if(info.content != null && info.content.size() > 0) {
					for(PublishActivity.PublishContentInfo contentInfo : info.content) {
						if(contentInfo.value != null && !"".equals(contentInfo.value)) {
							return false;
						}
					}
				}
				if(!StringUtils.isEmpty(info.address)) {
					isEmpty = false;
				} else if(!(info.lat == 0 && info.lng == 0)) {
					isEmpty = false;
				} else if(info.money > 0) {
					isEmpty = false;
				} else {
					if(info.lightspots != null && info.lightspots.size() > 0) {
						for(String s : info.lightspots) {
							if(!StringUtils.isEmpty(s)) {
								return false;
							}
						}
					}
					if(info.bannerLogos != null && info.bannerLogos.size() > 0) {
						for(String s : info.bannerLogos) {
							if(!StringUtils.isEmpty(s)) {
								return false;
							}
						}
					}
					if(info.meetDates != null && info.meetDates.size() > 0) {
						isEmpty = false;
					} else {
						// When every other field is unset, the draft is empty only when pernumber
						// is 0 or less.
						isEmpty = info.pernumber <= 0;
					}
				}
			}
			break;
		case -1:
			//类型未知时，按cid所在的草稿队列确定类型后再判断
			isEmpty = true;
			if(!StringUtils.isEmpty(info.cid)) {
				if(instance != null && instance.saveQueue != null) {
					if(instance.saveQueue.dtsaveQueue != null) {
						if(instance.saveQueue.dtsaveQueue.contains(info.cid)) {
							info.type = 20001;
							return isEmptyDraft(info);
						}
					}
					if(instance.saveQueue.yjsaveQueue != null) {
						if(instance.saveQueue.yjsaveQueue.contains(info.cid)) {
							info.type = 20008;
							return isEmptyDraft(info);
						}
					}
				}
			}
			break;
		default:
			// Any other item type is never considered empty.
			isEmpty = false;
			break;
		}
		return isEmpty;
	}

	/**获取全部队列的动态，未发送的排在前面*/
	public List<DynamicInfo> getAllDynamics() {
		// Queued posts come first, newest first, followed by sent posts in the order they
		// succeeded.
		List<DynamicInfo> dynamics = new ArrayList<DynamicInfo>();
		dynamics.addAll(saveQueue.getAllUnsend());
		dynamics.addAll(saveQueue.getAllSucSend());
		return dynamics;
	}
}
