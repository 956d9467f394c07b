package com.sollazo.business.ui.search;

import com.sollazo.business.bean.SearchFriends$SearchBanner;

import java.io.Serializable;
import java.util.List;

/**
 * 广告图实体数据
 *
 */
public class SearchMainFragment$BannerData implements Serializable {

    final SearchMainFragment fragment;

    public int success;
    public List<SearchFriends$SearchBanner> data;
    /**
     * Banner image size; setupBanner scales the pager height by height/width when both are
     * positive.
     */
    public int width;
    public int height;

    public SearchMainFragment$BannerData(SearchMainFragment v) {
        this.fragment = v;
    }
}
