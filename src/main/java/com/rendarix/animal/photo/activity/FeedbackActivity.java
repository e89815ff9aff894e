/*
 * A feedback form with three text fields and a submit button. Submitting succeeds when at least
 * one field holds non-blank text; the activity then shows a success toast and closes, and
 * otherwise shows an "empty" toast and stays open. FeedbackActivity_ViewBinding binds the fields
 * and routes submit clicks to onViewClick.
 */
package com.rendarix.animal.photo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.rendarix.animal.photo.ad.AdActivity;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 意见反馈
 */

public class FeedbackActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.etContent1)
    EditText etContent1;
    @BindView(R.id.etContent2)
    EditText etContent2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("问题反馈");
        topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
    }

    /**
     * Reached through the debounced listener set up in the binding; btnSubmit is the only id it
     * handles.
     */
    @OnClick(R.id.btnSubmit)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                String content1 = etContent1.getText().toString();
                String content = etContent.getText().toString();
                String content2 = etContent2.getText().toString();
                // The form is rejected only when all three fields are blank after trimming. For
                // example, "  ", "" and "x" pass, because the third field has text.
                if (content1.trim().isEmpty() && content.trim().isEmpty() && content2.trim().isEmpty()) {
                    Toast.makeText(activity,"未输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity,"提交成功", Toast.LENGTH_SHORT).show();
                    // The activity closes only on the success branch; after an empty submission
                    // the user stays on the form.
                    finish();
                }
                break;
        }
    }

    private void onBackClick(View view) {
        finish();
    }
}
