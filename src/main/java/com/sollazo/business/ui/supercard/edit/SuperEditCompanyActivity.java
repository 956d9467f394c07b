/*
 * Edits one school or work-history entry, which the calling screen passes in as a JSON list with
 * an index, and returns the whole updated list as JSON. initData decodes the list from the Intent,
 * initView binds the widgets and initListener fills them from the entry at `position`. For
 * schools, initListener also starts a background task that builds pinyin spellings of the bundled
 * school names for autocomplete. Finishing or deleting changes `schools` or `companies` in place,
 * calls saveListIfChanged to write the list to the card when it differs from the JSON received,
 * and sends the new JSON back with RESULT_OK.
 */
package com.sollazo.business.ui.supercard.edit;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.SchoolEditAdapter;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.SuperCardFirstResult.CompanyInfo;
import com.sollazo.business.bean.SuperCardFirstResult.SchoolInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 学校，工作经历界面
 */

public class SuperEditCompanyActivity extends BaseActivity implements OnClickListener {

    private TextView startTimeView;
    private TextView endTimeView;
    private AutoCompleteTextView nameEdit;
    private EditText typeEdit;
    private EditText introEdit;
    private boolean firstLoad = true;
    private Dialog startDialog;
    private Dialog endDialog;
    /**
     * The lists start empty so that adding works even when no "data" extra was passed; initData
     * replaces them with the decoded lists.
     */
    private List<CompanyInfo> companies = new ArrayList<>();
    private List<SchoolInfo> schools = new ArrayList<>();
    /**
     * 0 selects the school list and 1 the company list; saveListIfChanged treats any value other
     * than 0 as company.
     */
    private int fromType;
    private Dialog deleteDialog;
    /**
     * Index of the entry being edited, or -1 when none was passed. Any value outside the list
     * means a new entry, and validateAndSave then resets it to -1 before appending.
     */
    private int position;
    private InfoMethod infoMethod = new InfoMethod();
    /**
     * Raw JSON as received; saveListIfChanged compares against it to decide whether the card needs
     * updating.
     */
    private String dataJson;

    @Override
    protected void initData() {
        setContentView(R.layout.super_activity_edit_company);
        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getIntExtra("from", 0);
            position = intent.getIntExtra("position", -1);
            dataJson = intent.getStringExtra("data");
            // A JSON payload that fails to decode or decodes to null falls back to an empty list,
            // so the later set/add/remove calls always have a list to work on.
            if (dataJson != null) {
                if (fromType == 0) {
                    schools = GsonUtils.fromJson(dataJson, new TypeToken<List<SchoolInfo>>() {
                    });
                    if (schools == null)
                        schools = new ArrayList<>();
                } else if (fromType == 1) {
                    companies = GsonUtils.fromJson(dataJson, new TypeToken<List<CompanyInfo>>() {
                    });
                    if (companies == null)
                        companies = new ArrayList<>();
                }
            }
        }
    }

    @Override
    protected void initView() {
        if (fromType == 0) {
            ((TextView) findViewById(R.id.titleTextView)).setText(R.string.school_experience);
        } else if (fromType == 1) {
            ((TextView) findViewById(R.id.titleTextView)).setText(R.string.company_experience);
        }
        findViewById(R.id.leftIcon).setVisibility(View.VISIBLE);
        findViewById(R.id.leftTextView).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        TextView rightTextView = (TextView) findViewById(R.id.rightTextView);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getString(R.string.finish));
        rightTextView.setTextColor(getResources().getColor(R.color.blue_finish));
        rightTextView.setOnClickListener(this);
        startTimeView = (TextView) findViewById(R.id.startTime);
        endTimeView = (TextView) findViewById(R.id.endTime);
        nameEdit = (AutoCompleteTextView) findViewById(R.id.edit);
        typeEdit = (EditText) findViewById(R.id.type);
        introEdit = (EditText) findViewById(R.id.intro);

        // These limits run before fromType is applied; initListener then calls addLengthLimit
        // again with the per-type values.
        infoMethod.addLengthLimit(nameEdit, 32);
        infoMethod.addLengthLimit(typeEdit, 20);
        infoMethod.addLengthLimit(introEdit, 1000);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
    }

    /**
     * Created only on the school path, and only when the bundled name array loads. The pinyin task
     * and onPostExecute check it for null.
     */
    SchoolEditAdapter schoolAdapter;

    @Override
    protected void initListener() {
        switch (fromType) {
            case 0:
                List<String> lists = loadSchoolNames();
                if (lists != null) {
                    if (schoolAdapter == null) {
                        schoolAdapter = new SchoolEditAdapter(SuperEditCompanyActivity.this, lists);
                        nameEdit.setAdapter(schoolAdapter);
                        nameEdit.setThreshold(1);
                    }
                }

                // Runs after schoolAdapter may have been created above, so doInBackground can read
                // its names. If no adapter exists, the task returns the current, empty
                // pinyinNames.
                new getXMLDataTask().execute();

                //编辑模式
                if (schools != null && schools.size() > position && position >= 0) {
                    startTimeView.setText(schools.get(position).start);
                    endTimeView.setText(schools.get(position).end);
                    nameEdit.setText(schools.get(position).school);
                    typeEdit.setText(schools.get(position).type);
                    findViewById(R.id.delete).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.delete).setVisibility(View.GONE);
                }
                infoMethod.addLengthLimit(nameEdit, 20);
                infoMethod.addLengthLimit(typeEdit, 20);
                infoMethod.addLengthLimit(introEdit, 1000);
                break;
            case 1:
                // Only the company layout shows this extra section, and only companies fill
                // introEdit from a stored intro.
                findViewById(R.id.company).setVisibility(View.VISIBLE);
                if (companies != null && position < companies.size() && position >= 0) {
                    startTimeView.setText(companies.get(position).start);
                    endTimeView.setText(companies.get(position).end);
                    nameEdit.setText(companies.get(position).company);
                    typeEdit.setText(companies.get(position).post);
                    introEdit.setText(companies.get(position).intro);
                    findViewById(R.id.delete).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.delete).setVisibility(View.GONE);
                }
                startTimeView.setHint(getString(R.string.edit_start_1));
                endTimeView.setHint(getString(R.string.edit_end_1));
                nameEdit.setHint(getString(R.string.edit_company_1));
                typeEdit.setHint(getString(R.string.work));

                infoMethod.addLengthLimit(nameEdit, 32);
                infoMethod.addLengthLimit(typeEdit, 16);
                infoMethod.addLengthLimit(introEdit, 1000);
                break;
        }
    }

    /**
     * 将学校名称列表转换成拼音列表，供联想输入使用
     */
    private class getXMLDataTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {
            // Clears and refills the same shared pinyinNames list that onPostExecute hands to the
            // adapter, keeping one pinyin string per adapter item in the same order.
            if (schoolAdapter != null) {
                pinyinNames.clear();
                for (int i = 0; i < schoolAdapter.getCount(); i++) {
                    String name = schoolAdapter.getItemText(i);
                    if (pinyinNames != null) {
                        // 将汉字转换成拼音
                        pinyinNames.add(toPinyin(name));
                    }
                }
            }
            return pinyinNames;
        }

        @Override
        protected void onPostExecute(List<String> names) {
            if (names != null) {
                if (schoolAdapter != null) {
                    // Passes the field pinyinNames, which is the same list doInBackground returned
                    // as `names`.
                    schoolAdapter.setAlternateNames(pinyinNames);
                }
            }
        }
    }

    /**
     * 学校所有可选数据
     */
    private List<String> loadSchoolNames() {
        String[] names = getResources().getStringArray(R.array.schools);
        // Arrays.asList wraps the resource array in a fixed-size list.
        List<String> lists = Arrays.asList(names);
        return lists;
    }

    ArrayList<String> pinyinNames = new ArrayList<>();

    private HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();

    // 将汉字转换成拼音
    private String toPinyin(String hanzi) {
        StringBuffer pinyinName = new StringBuffer();
        char[] nameChar = hanzi.toCharArray();
        // 设置大小写格式
        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // 设置声调格式：
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // 设置是否用v表示ü
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        for (int i = 0; i < nameChar.length; i++) {
            try {
                String[] strPinyin = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], pinyinFormat);
                if (strPinyin != null && strPinyin.length > 0) {
                    // Only the first reading is kept for a character with several pronunciations.
                    pinyinName.append(strPinyin[0]);
                }

            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        return pinyinName.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete://删除
                showDeleteDialog();
                break;
            case R.id.btn_delete://确认删除
                if (fromType == 0) {
                    // Removes by index. The result Intent carries only "data", with no position,
                    // because the entry no longer exists.
                    schools.remove(position);
                } else if (fromType == 1) {
                    companies.remove(position);
                }
                Intent intent = new Intent();
                intent.putExtra("data", saveListIfChanged());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_cancel://取消
                deleteDialog.dismiss();
                break;
            case R.id.leftTextView:
                finish();
                break;
            case R.id.rightTextView:
                // Only a passing validation closes the screen. On failure validateAndSave has
                // already shown a toast and the user stays here.
                if (validateAndSave()) {
                    Intent intent_share = new Intent();
                    intent_share.putExtra("data", saveListIfChanged());
                    // Holds the edited index, or -1 if validateAndSave appended a new entry.
                    intent_share.putExtra("position", position);
                    setResult(RESULT_OK, intent_share);
                    finish();
                }
                break;
            case R.id.startTime:
                // The start picker is created once and reused. The end picker below is rebuilt on
                // each tap because its lower bound depends on the current start value.
                if (startDialog == null) {
                    startDialog = new EditCityDialog(this, null, startTimeView, null);
                }
                startDialog.show();
                break;
            case R.id.endTime:
                // Derives the year and month of the start date so the end picker can begin from
                // them; an empty start shows a toast instead.
                String start = startTimeView.getText().toString().trim();
                if (InfoMethod.isValidString(start)) {
                    int year = 0, month = 0;
                    if (start.length() >= 4) {
                        year = StringUtils.toInt(start.subSequence(0, 4).toString());
                    }
                    // Example: "2015年9月" has length 7, so month is taken from index 5 to 6, giving
                    // "9", and year is "2015".
                    if (start.contains("年")) {
                        if (start.length() > 5) {
                            month = StringUtils.toInt(start.subSequence(5, start.length() - 1).toString());
                        }
                    } else if (!start.contains("年") && start.length() >= 5) {
                        if (start.contains("月") && start.length() >= 7) {
                            month = StringUtils.toInt(start.subSequence(4, start.length() - 1).toString());
                        } else if (!start.contains("月") && start.length() >= 5) {
                            month = StringUtils.toInt(start.subSequence(4, start.length()).toString());
                        }
                    }
                    endDialog = new EditCityDialog(this, null, endTimeView, year, month);
                    endDialog.show();
                } else {
                    UIUtils.showToast(R.string.no_time);
                }
                break;
        }
    }

    /**
     * The dialog is built on the first call and then reused. Later calls inflate a new view and
     * set listeners on it, but the dialog keeps the view from the first call.
     */
    private void showDeleteDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View convertView = inflater.inflate(R.layout.delete_view, null);
        convertView.findViewById(R.id.btn_delete).setOnClickListener(this);
        convertView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        if (deleteDialog == null) {
            deleteDialog = new Dialog(this, R.style.style_dialog);
            deleteDialog.setContentView(convertView);
        }
        deleteDialog.show();
    }

    /**
     * 验证数据，如果不合法提示用户
     */
    private boolean validateAndSave() {
        boolean result = true;
        String start = startTimeView.getText().toString().trim();
        String end = endTimeView.getText().toString().trim();
        String edit = nameEdit.getText().toString().trim();
        String type = typeEdit.getText().toString().trim();

        // The pattern comes from a string resource. If either value fails to parse, the order
        // check is skipped and only the checks below apply.
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.edit_date));
        java.util.Date startDate, endDate;
        try {
            startDate = formatter.parse(start);
            endDate = formatter.parse(end);
            // Equal dates are rejected too, so the end must be strictly later than the start.
            if (startDate.getTime() >= endDate.getTime()) {
                UIUtils.showToast(R.string.wrong_info_4);
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (InfoMethod.isValidString(start) && InfoMethod.isValidString(end)) {
            // Name limit is 20 for schools and 32 for companies. The type or post limit is 20 for
            // both.
            if (InfoMethod.isValidString(edit) && edit.length() <= (fromType == 0 ? 20 : 32)) {
                if (InfoMethod.isValidString(type) && type.length() <= 20) {
                    if (fromType == 0) {
                        // SchoolInfo and CompanyInfo are inner classes, so each needs a
                        // SuperCardFirstResult instance to be created.
                        SchoolInfo info = new SuperCardFirstResult().new SchoolInfo(
                                edit, start, end, type);
                        // A position inside the list replaces the edited entry; any other appends a new one.
                        if (position >= 0 && position < schools.size()) {
                            schools.set(position, info);
                        } else {
                            position = -1;
                            schools.add(info);
                        }
                    } else if (fromType == 1) {
                        String intro = introEdit.getText().toString().trim();
                        CompanyInfo info = new SuperCardFirstResult().new CompanyInfo(
                                edit, start, end, InfoMethod.formatIntro(intro), type);
                        if (position >= 0 && position < companies.size()) {
                            companies.set(position, info);
                        } else {
                            position = -1;
                            companies.add(info);
                        }
                    }
                } else {
                    result = false;
                    UIUtils.showToast(fromType == 0 ? getString(R.string.wrong_info) : getString(R.string.wrong_company));
                }
            } else {
                result = false;
                UIUtils.showToast(fromType == 0 ? getString(R.string.wrong_info_1) : getString(R.string.wrong_edit));
            }
        } else {
            UIUtils.showToast(R.string.no_time_2);
            result = false;
        }
        return result;
    }

    /**
     * Saves to the card only when the list differs from the JSON received, or when none was
     * received. For example, opening an entry and pressing finish without changes re-serializes to
     * the same JSON, so the write is skipped. The JSON is returned either way for the result
     * Intent.
     */
    private String saveListIfChanged() {
        List data;
        String key;
        if (fromType == 0) {
            data = schools;
            key = "schools";
        } else {
            data = companies;
            // The key is spelled as the card field expects, which is different from the plain
            // English plural.
            key = "companys";
        }
        if (data != null && (dataJson == null || !GsonUtils.toJson(data).equals(dataJson))) {
            infoMethod.editCardField(this, this, key, data);
        }
        return GsonUtils.toJson(data);
    }
}
