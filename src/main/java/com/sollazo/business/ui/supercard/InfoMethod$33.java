/*
 * Gson type token describing an ArrayList of SuperCardFirstResult.PhotoInfo elements.
 */
package com.sollazo.business.ui.supercard;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.bean.SuperCardFirstResult;

import java.util.ArrayList;

class InfoMethod$33
  extends TypeToken<ArrayList<SuperCardFirstResult.PhotoInfo>>
{}
