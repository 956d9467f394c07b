/*
 * Edits one company-and-post entry in a JSON list passed in the "data" extra, or appends a new
 * entry, and can delete the entry being edited. initView parses the list once. position picks the
 * entry when it is 0 or more, and any lower value means a new entry. Save and delete both change
 * the list and then call saveCompaniesIfChanged, which saves the list through InfoMethod when its
 * JSON differs from the incoming text and returns that JSON as "data".
 */
package com.sollazo.business.ui.supercard.edit;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class EditPostActivity extends BaseActivity implements OnClickListener{


    /**
     * Incoming JSON kept verbatim for the comparison in saveCompaniesIfChanged.
     */
    private String originalData;
    private List<SuperCardFirstResult.Companys> companies;
    private Dialog dialog;
    /**
     * Stays -2 when no position extra is given. Any value below 0 makes save append instead of
     * replace, and hides the delete button.
     */
    private int position = -2;

    private EditText companyInput;
    private EditText postInput;

    @Override
    protected void initData() {
        setContentView(R.layout.layout_edit_company);
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText(R.string.career_post);
        findViewById(R.id.tv_title_back2).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_back2)).setText(getString(R.string.delete_forever));

        TextView tvEdit = (TextView) findViewById(R.id.tv_title_right);
        tvEdit.setText(getString(R.string.save));
        tvEdit.setTextColor(getResources().getColor(R.color.black));
        tvEdit.setVisibility(View.VISIBLE);
        tvEdit.setOnClickListener(this);
        findViewById(R.id.v_pillars).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        findViewById(R.id.rl_edit_top).setVisibility(View.GONE);
        findViewById(R.id.rl_edit_middle).setVisibility(View.GONE);

        companyInput = (EditText) findViewById(R.id.et_company);
        postInput = (EditText) findViewById(R.id.et_post);

        // Caps the company at 32 characters and the post at 16, applied through InfoMethod.
        new InfoMethod().addLengthLimit(companyInput,32);
        new InfoMethod().addLengthLimit(postInput,16);

        companyInput.setHint(getString(R.string.company));
        postInput.setHint(getString(R.string.post));

        Intent intent = getIntent();
        if (intent != null){
            originalData = intent.getStringExtra("data");
            companies = GsonUtils.fromJson(originalData, new TypeToken<List<SuperCardFirstResult.Companys>>(){});
            // A card without posts arrives as "null".
            if (companies == null) {
                companies = new ArrayList<SuperCardFirstResult.Companys>();
            }
            position = intent.getIntExtra("position",-2);

            // The fields are prefilled only when position is a valid index into the list;
            // otherwise they stay blank.
            if (position > -2 && companies != null && companies.size() > 0){
                if (position > -1 && position < companies.size()){
                    companyInput.setText(companies.get(position).company);
                    postInput.setText(companies.get(position).post);
                }
            }
        }

        if (position >= 0){
            findViewById(R.id.tv_title_back2).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.tv_title_back2).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.tv_title_back2:
                showConfirmDialog();
                break;
            case R.id.tv_title_right:
                String company = companyInput.getText().toString();
                String post = postInput.getText().toString();
                // Both fields must pass isValidString; otherwise a toast is shown and the screen
                // stays open.
                if (new InfoMethod().isValidString(company) && new InfoMethod().isValidString(post)){
                    // Companys is an inner class, so it needs an enclosing SuperCardFirstResult
                    // instance.
                    SuperCardFirstResult.Companys companys = new SuperCardFirstResult().new Companys(company,post);

                    if (position >= 0){
                        companies.set(position,companys);
                    }else{
                        companies.add(companys);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("data",saveCompaniesIfChanged());
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    UIUtils.showToast(R.string.company_post_empty);
                }

                break;
            case R.id.iv_btn_cancelConfirm:
                dialog.dismiss();
                break;
            case R.id.iv_btn_okConfirm:
                // Reachable only from the dialog, which opens from the delete button, and that
                // button is visible only when position is 0 or more.
                companies.remove(position);

                Intent okIntent = new Intent();
                okIntent.putExtra("data",saveCompaniesIfChanged());
                setResult(RESULT_OK,okIntent);
                finish();
                break;
        }
    }


    /**
     * The comparison is on JSON text, so any difference from the incoming string, even in
     * serialisation alone, triggers a save. With no incoming data nothing is saved, but the JSON
     * is still returned.
     */
    private String saveCompaniesIfChanged(){
        if (companies != null && originalData != null){
            String result = GsonUtils.toJson(companies);

            if (!result.equals(originalData)){
                new InfoMethod().editCardField(this,this,"company_post",companies);
            }
        }

        return GsonUtils.toJson(companies);
    }

    private void showConfirmDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.layout_alert_dialog_card_delete, null);
        view.findViewById(R.id.iv_btn_okConfirm).setOnClickListener(this);
        view.findViewById(R.id.iv_btn_cancelConfirm).setOnClickListener(this);
        // Built once with the first inflated view, and later calls reuse it.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.confirm_dialog_style);
            dialog.setContentView(view);
        }
        dialog.show();
    }

}
