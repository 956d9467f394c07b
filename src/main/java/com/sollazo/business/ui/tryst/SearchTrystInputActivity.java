/*
 * Search entry screen that returns the typed query to its caller. The layout is set in initData,
 * and initView wires the views: the input is capped at 48 characters, the clear button starts
 * hidden and is handed to an InfoMethod text watcher, and the suggestion scroll view stays
 * invisible. Pressing search or enter with non-blank text sends that text back under the
 * "searchkey" extra with RESULT_OK and finishes; blank text consumes the key without leaving.
 */
package com.sollazo.business.ui.tryst;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;

public class SearchTrystInputActivity extends BaseActivity implements View.OnClickListener {

    EditText searchInput;
    private ScrollView scrollView;
    private LinearLayout container;
    private LinearLayout inputLayout;
    private ImageView clearButton;
    private TextView backButton;


    @Override
    protected void initData() {
        setContentView(R.layout.activity_search_tryst_input);

    }

    @Override
    protected void initView() {
        // Needs the layout set in initData to be in place, since every view is looked up in it.
        findViews();
        scrollView.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
        searchInput.setHint("搜索技能");
        searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(48)});
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        searchInput.addTextChangedListener(new InfoMethod().new searchTextWatcher(clearButton));
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {//搜索按键action  回车键

                    String searchText = searchInput.getText().toString().trim();
                    // Trimmed text is checked, so whitespace-only input keeps the screen open; the
                    // action is consumed either way.
                    if (!TextUtils.isEmpty(searchText)) {
                        Intent intent = new Intent();
                        intent.putExtra("searchkey", searchText);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    return true;
                }
                // Other editor actions are left to the default handling.
                return false;
            }
        });
    }

    @Override
    protected void initListener() {

    }


    public void findViews() {
        container = (LinearLayout) findViewById(R.id.ll_search_layout);
        inputLayout = (LinearLayout) findViewById(R.id.ll_search_input_layout);
        searchInput = (EditText) findViewById(R.id.et_search_input);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        backButton = (TextView) findViewById(R.id.title_bar_common_back);
        scrollView = (ScrollView) findViewById(R.id.sv_suggest_scrollview);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_clear: {
                searchInput.setText("");
                break;
            }
            case R.id.title_bar_common_back:
                finish();
                break;
        }

    }
}
