package com.sollazo.business.task;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.bean.db.DBFriendship;

import java.util.List;

/**
 * Lets Gson build DBFriendship elements for the list read from "list".
 */
class ContactSyncTask$1
  extends TypeToken<List<DBFriendship>>
{
  final ContactSyncTask task;

  ContactSyncTask$1(ContactSyncTask task) {
    this.task = task;
  }
}
