/*
 * Drives a mixed home list where each SearchMainData's type field picks a cell kind. New rows are
 * built per type, and recycled rows are rebound per type. Some types store the JSON text of the
 * item's data as the view's tag, so a recycled row with the same data skips its rebind. The
 * skill-tag cell is remembered weakly, so callers can pause and resume its tag scrolling through
 * stopTagScroll and startTagScroll.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.SearchTagBean.SearchMainData;
import com.sollazo.business.component.SearchMainAdapterController;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.ui.cell.search.HomeSkillTagCell;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {


    private List<SearchMainData> items = new ArrayList<SearchMainData>();
    Context context;
    private LayoutInflater inflater;
    /**
     * Weak, so the adapter does not keep the skill-tag cell alive once the list drops it; it is
     * set only when a type-11 row is created.
     */
    private WeakReference<HomeSkillTagCell> skillTagCell;

    public HomeAdapter(List<SearchMainData> list, Context context) {
        items = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public SearchMainData getSearchData(int position) {
        SearchMainData data = null;
        // Out-of-range positions give null instead of throwing.
        if (position >= 0 && position < items.size()) {
            data = items.get(position);
        }
        return data;
    }

    /**
     * Does nothing unless a type-11 cell was created, is still alive and has a tag view.
     */
    public void stopTagScroll() {
        if (skillTagCell != null && skillTagCell.get() != null && skillTagCell.get().getTagView() != null) {
            skillTagCell.get().getTagView().pauseAll();
        }
    }

    public void startTagScroll() {
        if (skillTagCell != null && skillTagCell.get() != null && skillTagCell.get().getTagView() != null) {
            skillTagCell.get().getTagView().resumeAll();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return getSearchData(location);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The item's own type field is the view type, so every type must be below the count of 100
     * reported below.
     */
    @Override
    public int getItemViewType(int position) {
        return getSearchData(position).type;
    }

    @Override
    public int getViewTypeCount() {
        // Large enough to cover the highest type used here (99), so recycled views are only handed
        // back to rows of the same type.
        return 100;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;


        // Fresh view: it is built and bound in one step for each type.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 1:
                    // Type 1 is built and bound by the controller.
                    v = SearchMainAdapterController.createView(inflater, context, getSearchData(position));
                    break;

                case 6: {
                    // The JSON text of the data becomes the tag that the recycle path compares
                    // against, to decide whether to rebind.
                    String md5Key = GsonUtils.toJson(getSearchData(position).data);
                    v = LayoutInflater.from(context).inflate(R.layout.search_main_yue_list_layout, null);
                    ListCell cell6 = (ListCell) v;
                    // Type 6 binds the whole SearchMainData, while types 11 and 12 bind only its
                    // data field.
                    cell6.bindData(getSearchData(position), position, this);
                    v.setTag(md5Key);
                    break;
                }

                case 8: {
                    v = LayoutInflater.from(context).inflate(
                            R.layout.home_middle_list_cell08, null);
                    ListCell cell8 = (ListCell) v;
                    cell8.bindData(getSearchData(position), position, this);
                    break;
                }

                case 11: {
                    v = inflater.inflate(
                            R.layout.home_middle_list_cell11, null);
                    ListCell cell11 = (ListCell) v;
                    cell11.bindData(getSearchData(position).data, position, this);

                    // Remembers this cell for stopTagScroll and startTagScroll.
                    skillTagCell = new WeakReference<>((HomeSkillTagCell) v);
                    break;
                }

                case 12: {
                    String md5Key = GsonUtils.toJson(getSearchData(position).data);
                    v = inflater.inflate(
                            R.layout.home_middle_list_cell12, null);
                    ListCell cell = (ListCell) v;
                    cell.bindData(getSearchData(position).data, position, this);
                    v.setTag(md5Key);
                    break;
                }

                // Static cell whose link opens the tryst list with type 0 and an empty label; it
                // holds no item data, so the recycle path leaves it alone.
                case 97:
                    v = LayoutInflater.from(context).inflate(
                            R.layout.home_middle_list_cell03, null);

                    v.findViewById(R.id.see_more_guested_txt)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NavigationUtil.startTabTrystList(
                                            context,
                                            0, "");
                                }
                            });

                    break;

                // Static header: fixed title text with its switch button hidden.
                case 98:
                    v = LayoutInflater.from(context).inflate(
                            R.layout.home_middle_list_cell06, null);
                    ((TextView) v.findViewById(R.id.search_main_tag_title)).setText("猜你喜欢");
                    v.findViewById(R.id.cell06_switch_btn)
                            .setVisibility(View.GONE);
                    break;

                case 99: {
                    v = LayoutInflater.from(context).inflate(
                            R.layout.home_middle_list_cell09, null);
                    ListCell cell9 = (ListCell) v;
                    cell9.bindData(getSearchData(position), position, this);
                    break;
                }

                // An unknown type leaves v null here; the fallback at the end then returns an
                // empty View.
                default:
                    break;
            }

        } else {
            // Recycled view: types 1, 6 and 12 rebind only when the data's JSON differs from the
            // tag; types 8, 11 and 99 always rebind; types 97 and 98 need nothing.
            switch (getItemViewType(position)) {
                case 1: {
                    String md5Key = GsonUtils.toJson(getSearchData(position).data);

                    // Type 1 reads the tag but does not set it here, so whether it skips rebinding
                    // depends on a tag set by the controller.
                    String oldKey = (String) v.getTag();
                    if (oldKey != null && oldKey.equals(md5Key)) {
                        // same data as before, nothing to rebind
                    } else {
                        SearchMainAdapterController.bindView(context, v, getSearchData(position));
                    }
                    break;
                }

                case 6: {
                    String md5Key = GsonUtils.toJson(getSearchData(position).data);
                    String oldKey = (String) v.getTag();
                    if (oldKey != null && oldKey.equals(md5Key)) {
                        // same data as before, nothing to rebind
                    } else {
                        ListCell cell6 = (ListCell) v;
                        cell6.bindData(getSearchData(position), position, this);
                        // The tag is updated only after a rebind, so it always matches the data
                        // the cell shows.
                        v.setTag(md5Key);
                    }
                    break;
                }

                case 8: {
                    ListCell cell08 = (ListCell) v;
                    cell08.bindData(getSearchData(position), position, this);

                    break;
                }

                case 11: {
                    ListCell cell11 = (ListCell) v;
                    cell11.bindData(getSearchData(position).data, position, this);
                    break;
                }

                case 12: {
                    String md5Key2 = GsonUtils.toJson(getSearchData(position).data);
                    String oldKey2 = (String) v.getTag();
                    if (oldKey2 != null && oldKey2.equals(md5Key2)) {
                        // same data as before, nothing to rebind
                    } else {
                        ListCell cell = (ListCell) v;
                        cell.bindData(getSearchData(position).data, position, this);
                        v.setTag(md5Key2);
                    }
                    break;
                }

                case 97:
                    break;

                case 98:
                    break;

                case 99: {
                    ListCell cds6 = (ListCell) v;
                    cds6.bindData(getSearchData(position), position, this);
                    break;
                }

                default:
                    break;
            }
        }

        // The list must never get a null row, so an empty plain View stands in for types with no
        // cell.
        if (v == null) {
            v = new View(parent.getContext());
        }

        return v;
    }
}
