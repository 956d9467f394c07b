/*
 * Serializable payload for sharing an appointment into chat, carrying begin and end times, a
 * separate timeString, uid as a String and a topic id. toString uses StringUtils.objectToString.
 */
package com.sollazo.business.bean;

import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

public class ChatAppointmentShare implements Serializable {

    private static final long serialVersionUID = 1L;

    public String address;
    public String begintime;
    public String chatType;
    public String endtime;
    public String name;
    public String pic;
    public String title;
    public String uid;
    public String timeString;
    public int topic_id;

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }
}
