/*
 * Describes one geo-matched person or place. Every field except personmark is a String, so values
 * such as distance, rank or friendsCount arrive and stay as text.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

public class FindGeo implements Serializable{
    public String mugeohash;
    public String name;
    public String contactCount;
    public String commonClue;
    public String distance;
    public String latlng;
    public String icon;
    public String sequence;
    public String id;
    public String post;
    public String rec_score;
    public String time;
    public String badgecount;
    public String app;
    public String friendsCount;
    public String rank;
    /**
     * Null until assigned, because nothing initializes it.
     */
    public List<String> personmark;
	public String betweentime;
	public String badge;
}
