/*
 * Builds every page of an emoticon picker up front and serves those prebuilt views to a ViewPager,
 * one grid per page. The EmoticonController reports how many pages exist and, for each page, an
 * item type and a data type. The data type picks the grid layout and which click listeners are
 * attached. Default-emoticon taps edit the shared SmiliesEditView directly, while custom and other
 * emoticon taps hand an EmoticonData to the activity's callbacks. The static listener classes read
 * the adapter's package fields at tap time, and emoticonNames is loaded before the constructor
 * returns.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;

import com.sollazo.business.R;
import com.sollazo.business.bean.EmoticonListBean.EmoticonData;
import com.sollazo.business.component.EmoticonController;
import com.sollazo.business.ui.messages.BaseChatActivity;
import com.sollazo.business.ui.messages.BaseChatActivity.SmiliesItemClickCallback;
import com.sollazo.business.ui.messages.BaseChatActivity.SmiliesItemLongClickCallback;
import com.sollazo.business.widget.SmiliesEditView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmiliesVpAdapter extends PagerAdapter {
    
    private BaseChatActivity activity;
    SmiliesEditView editView;
    List<String> emoticonNames;
    EmoticonController emoticonController;
    /**
     * Cursor position captured at the start of each default-emoticon tap; the delete path does all
     * of its index arithmetic from this snapshot.
     */
    int selectionStart;
    
    private final int pageSize = 20;
    /**
     * Holds exactly pageCount views, one per page index, filled once in the constructor and never
     * rebuilt; the pager only attaches and detaches them.
     */
    private List<View> pageViews = new ArrayList<View>();
    private int pageCount;
    SmiliesItemClickCallback clickCallback;
    SmiliesItemLongClickCallback longClickCallback;
    
    public SmiliesVpAdapter(BaseChatActivity activity, SmiliesEditView editView, SmiliesItemClickCallback clickCallback, SmiliesItemLongClickCallback longClickCallback) {
        this.activity = activity;
        this.editView = editView;
        this.clickCallback = clickCallback;
        this.longClickCallback = longClickCallback;
        this.emoticonController = new EmoticonController(this.activity);
        
        View gl;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Unrecognised data types still add a placeholder below, so pageViews.get(i) always lines
        // up with page i.
        pageCount = emoticonController.getTotalPageCount();
        for (int i = 0; i < pageCount; i++) {
            int itemType = emoticonController.getItemType(i);
            int dataType = emoticonController.getItemDataType(i);
            GridView gridView;
            // Data type 1 pages get only a click listener, which edits the text field itself.
            if (dataType == 1) {
                // 默认表情
                gl = inflater.inflate(R.layout.include_smilies_gridview, null);
                gridView = (GridView) gl.findViewById(R.id.show_gridView);
                gridView.setOnItemClickListener(new SmileOnItemClickListener(this, gridView));
            } else if (dataType == 2) {
                // 自定义表情
                gl = inflater.inflate(R.layout.mine_smiley_gv, null);
                gridView = (GridView) gl.findViewById(R.id.show_gridView);
                // Custom pages pass their page index i so the listeners can tell whether they sit
                // on the page whose index equals the local page count.
                gridView.setOnItemClickListener(new CustomSmileOnItemClickListener(this, gridView, i));
                gridView.setOnItemLongClickListener(new CustomSmileOnItemLongClickListener(this, gridView, i));
            } else if (dataType == 3) {
                gl = inflater.inflate(R.layout.other_smiley_gv, null);
                gridView = (GridView) gl.findViewById(R.id.show_gridView);
                gridView.setOnItemClickListener(new EmoticonSmileOnItemClickListener(this, gridView));
            } else {
                // 其它类型
                pageViews.add(new View(this.activity));
                // Skips adapter and listener setup; the blank view added just above keeps slot i
                // filled.
                continue;
            }
            // Each grid's EmojiAdapter is given its page, item type and data type, and the
            // listeners later read items back through gridView.getAdapter().
            EmojiAdapter adapter = new EmojiAdapter(this.activity, i, itemType, dataType);
            gridView.setAdapter(adapter);
            pageViews.add(gl);
        }
        
        // Loaded after the pages are built; only the delete path reads it, and only when a tap
        // arrives.
        emoticonNames = Arrays.asList(this.activity.getResources().getStringArray(R.array.data_emotion_name));
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are only detached, not discarded, so instantiateItem can add the same instance
        // again later.
        container.removeView(pageViews.get(position));
    }
    
    @Override
    public int getCount() {
        return pageCount;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the view itself as the page key, which is why isViewFromObject compares by
        // identity.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    /**
     * 默认表情点击事件
     */
    public static class SmileOnItemClickListener implements OnItemClickListener {
        
        final SmiliesVpAdapter adapter;
        private GridView gridView;
        
        public SmileOnItemClickListener(SmiliesVpAdapter vpAdapter, GridView gridView) {
            this.adapter = vpAdapter;
            this.gridView = gridView;
        }
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored on the adapter; the delete path works from this snapshot, while the insert
            // path re-reads the cursor.
            adapter.selectionStart = adapter.editView.getSelectionStart();
            // Grid position 20 is handled as the delete key; every other position inserts that
            // cell's item.
            if (position == 20) { // 点击的是删除键
                String text = adapter.editView.getText().toString();
                // With the cursor at 0 there is nothing before it, so nothing is deleted.
                if (adapter.selectionStart > 0) {
                    char toCompare = text.charAt(adapter.selectionStart - 1);
                    // A closing bracket may end a whole emoticon token, so the code scans back to
                    // the nearest '['. Example: text "hi[smile]" with cursor 9 gives lastIndex 2
                    // and substring "[smile]"; if that name is in emoticonNames, characters 2 to 8
                    // are removed in one step.
                    if (toCompare == ']') {
                        int lastIndex = adapter.selectionStart - 1;
                        // Stops at index 0 even without a '['; the substring then starts at 0 and
                        // is removed whole only if it equals a known name.
                        while (lastIndex > 0 && text.charAt(lastIndex) != '[') {
                            lastIndex--;
                        }
                        String emoticonStr = text.substring(lastIndex, adapter.selectionStart);
                        for (String str : adapter.emoticonNames) {
                            if (str.equals(emoticonStr)) {
                                adapter.editView.getText().delete(lastIndex, adapter.selectionStart);
                                return;
                            }
                        }
                    }
                    // Reached when the preceding character is not ']' or the bracketed text is not
                    // a known name: only that single character is removed.
                    adapter.editView.getText().delete(adapter.selectionStart - 1, adapter.selectionStart);
                }
            } else {// 点击的是表情
                // The grid item is cast to Spannable, so the default grid's adapter must supply
                // Spannable items; it is inserted at the live cursor.
                adapter.editView.getText().insert(adapter.editView.getSelectionStart(), (Spannable) gridView.getAdapter().getItem(position));
            }
        }
    }
    
    /**
     * 自定义表情点击事件
     */
    public static class CustomSmileOnItemClickListener implements OnItemClickListener {
        
        final SmiliesVpAdapter adapter;
        /**
         * Pager page index of the grid this listener serves.
         */
        private int position = 0;
        private GridView gridView;
        
        public CustomSmileOnItemClickListener(SmiliesVpAdapter vpAdapter, GridView gridView, int position) {
            this.adapter = vpAdapter;
            this.position = 0;
            this.gridView = gridView;
            this.position = position;
        }
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            // With no click callback set, taps on custom pages do nothing.
            if (adapter.clickCallback != null) {
                int pageCount = adapter.emoticonController.getLocalPageCount();
                // On the page whose index equals the local page count, cell 0 triggers onCancel
                // instead of an emoticon. Example: with a local page count of 3, only page 3 cell
                // 0 cancels, while cell 0 of pages 0 to 2 is an ordinary item.
                if (position == pageCount && index == 0) {
                    adapter.clickCallback.onCancel();
                } else {
                    EmoticonData info = (EmoticonData) gridView.getAdapter().getItem(index);
                    // Null items produce no callback.
                    if (info != null) {
                        adapter.clickCallback.onClick(info);
                    }
                }
            }
        }
    }
    
    /**
     * 自定义表情长按事件
     */
    public static class CustomSmileOnItemLongClickListener implements OnItemLongClickListener {
        
        final SmiliesVpAdapter adapter;
        private int position = 0;
        private GridView gridView;
        
        public CustomSmileOnItemLongClickListener(SmiliesVpAdapter vpAdapter, GridView gridView, int position) {
            this.adapter = vpAdapter;
            this.position = 0;
            this.gridView = gridView;
            this.position = position;
        }
        
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
            if (adapter.longClickCallback != null) {
                int pageCount = adapter.emoticonController.getLocalPageCount();
                // Returning false for that special cell leaves the long press unconsumed, so its
                // normal click can still run.
                if (position == pageCount && index == 0) {
                    return false;
                }
                EmoticonData info = (EmoticonData) gridView.getAdapter().getItem(index);
                if (info != null) {
                    adapter.longClickCallback.onLongClick(info);
                }
            }
            // Every other long press is consumed, even when no callback is set or the item is
            // null.
            return true;
        }
    }
    
    /**
     * 表情点击事件
     */
    public static class EmoticonSmileOnItemClickListener implements OnItemClickListener {
        
        final SmiliesVpAdapter adapter;
        private GridView gridView;
        
        public EmoticonSmileOnItemClickListener(SmiliesVpAdapter vpAdapter, GridView gridView) {
            this.adapter = vpAdapter;
            this.gridView = gridView;
        }
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            // Pages of data type 3 have no special cell: every non-null item goes straight to
            // onClick.
            if (adapter.clickCallback != null) {
                EmoticonData info = (EmoticonData) gridView.getAdapter().getItem(index);
                if (info != null) {
                    adapter.clickCallback.onClick(info);
                }
            }
        }
    }
    
}
