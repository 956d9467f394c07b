/*
 * Runs on a pool thread. It fills each member's pyname from the pinyin of its nickname, replaces
 * the key's circle-member table in demaiThree.db with the list, posts a MemberLoadedEvent and
 * dismisses the progress dialog.
 */
package com.sollazo.business.ui.supercard;

import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.event.MemberLoadedEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Task that stores a fetched member list and then announces it. MemberListCallback submits it to
 * ThreadPoolManager.
 */
class SaveMembersTask
  implements Runnable
{
  final MemberListCallback callback;
  private final InfoMethod.BeanResult result;
  private final BaseActivity activity;
  private final String key;
  
  SaveMembersTask(MemberListCallback callback, InfoMethod.BeanResult beanResult, BaseActivity activity, String key)
  {
    this.callback = callback;
    this.result = beanResult;
    this.activity = activity;
    this.key = key;
  }
  
  @Override
  public void run()
  {
    // mlist must not be null here, because the loop reads it straight away.
    for (int i = 0; i < this.result.mlist.size(); i++) {
      this.result.mlist.get(i).pyname = StringUtils.toPinyin(this.result.mlist.get(i).nickname);
    }
    List<CircleDetail> list = this.result.mlist;
    FinalDBDemai dBManagerDemai = new FinalDBDemai(this.activity, "demaiThree.db");
    // The delete runs before the insert on the same table name, so the table ends up holding this
    // list rather than adding to old rows.
    dBManagerDemai.delete(StringUtils.getCircleMemberTableName(this.activity, this.key), null, null);
    dBManagerDemai.insertList(list, StringUtils.getCircleMemberTableName(this.activity, this.key));
    // The event is posted only after the insert, so subscribers that read the table see the new
    // rows.
    EventBus.getDefault().post(new MemberLoadedEvent(list, true));
    this.activity.dismissProgressDialog();
  }
}
