package com.sollazo.business.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileContactUploads implements Serializable {
    @Expose
    public String status;
    @Expose
    public String name;
    @Expose
    public String type;
    @Expose
    public String uid;
    /**
     * Gson reads and writes this list under the JSON key "mobile". It starts empty rather than
     * null.
     */
    @Expose
    @SerializedName(value = "mobile")
	public List<String> mobileList = new ArrayList<String>();
    @Expose
    public String time;
    @Expose
    public String uname;
    public String version;
}
