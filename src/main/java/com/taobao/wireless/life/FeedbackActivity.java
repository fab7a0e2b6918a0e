/*
 * Feedback form where the user types a message plus optional phone and wangwang contacts, then
 * submits from the title bar. submitFeedback checks the trimmed text, hides the soft keyboard for
 * all three fields, sends a BizRequest to the submit action of the feedbackService module, and
 * shows a LoadingDialog kept in submitDialog. The request runs through FeedbackCallback, and the
 * length watcher, animation listener, close and submit listeners are each given this activity.
 */
package com.taobao.wireless.life;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.wht.a282.R;

public class FeedbackActivity extends BaseActivity {
    View sendPanel;
    View phonePanel;
    View wangwangPanel;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    EditText contentEditText;
    LoadingDialog submitDialog;
    Animation.AnimationListener animationListener = new FeedbackAnimationListener(this);

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected final String refreshBadge() {
        return "feedback";
    }

    @Override
    protected final void configureTitleBar(ActivityClickBinder binder) {
        binder.setLabel("用户反馈");
        binder.bindSecondaryClickListener(R.drawable.icon_back, new FeedbackCloseListener(this));
        binder.bindClickListener(R.drawable.icon_submit_selector, new FeedbackSubmitListener(this));
        
    }

    protected final void submitFeedback() {
        TBS.Page.ctrlClicked(CT.Button, "feedback_page_sendbutton");
        // Trimmed before both checks, so "  abc  " counts as 3 characters and is refused by the
        // 5-character minimum; an all-space entry hits the empty check.
        String content = contentEditText.getText().toString().trim();
        if (content.equals("")) {
            showToast("请输入您的意见或建议。");
            return;
        }

        if (content.length() < 5) {
            showToast("内容不要少于5个字符哦。");
            return;
        }

        // Contact fields are sent as typed, untrimmed, and may be empty.
        EditText et = (EditText) findViewById(R.id.feedback_phone);
        String phone = et.getText().toString();
        et = (EditText) findViewById(R.id.feedback_wangwang);
        String wangwangID = et.getText().toString();

        et = (EditText) findViewById(R.id.feedback_phone);
        hideKeyboard(et);
        et = (EditText) findViewById(R.id.feedback_wangwang);
        hideKeyboard(et);
        hideKeyboard(contentEditText);

        BizRequest request = new BizRequest();
        request.setAction("submit");
        request.setModule("feedbackService");
        // fpoint carries the value of the string resource named category.
        request.putString("fpoint", getResources().getString(R.string.category));
        request.putString("feedback", content);
        request.putString("contact_info", phone);
        request.putString("wangwang", wangwangID);
        // The request is started before submitDialog is created and shown.
        new FeedbackCallback(this).execute2(request);
        submitDialog = new LoadingDialog(this);
        submitDialog.setMessage("反馈中...");
        submitDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);

        this.contentEditText = (EditText) findViewById(R.id.feedback_content);
        this.contentEditText.addTextChangedListener(new FeedbackLengthWatcher(this));
        this.setupTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
