/*
 * Runs the login screen: onCreate inflates the layout and custom title by resource name, pre-fills
 * the stored user name and attaches the cancel, register and submit listeners. submitLogin packs
 * the credentials and check code into a BizRequest and runs it through LoginTask. onLoginFailed
 * turns the response status into a toast, keeps the response in lastResponse and, for statuses 3
 * and 4, posts message 1 to responseHandler. showCheckCode reveals the check-code views and loads
 * the image, first fetching the URL on a worker thread when the response lacks one. onStop hides
 * the soft keyboard.
 */
package com.taobao.wireless.life;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.TBS;
import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

public class LoginActivity extends Activity {

    Handler responseHandler = new LoginMessageHandler(this);
    /**
     * Written both by onLoginFailed and by the worker thread started in showCheckCode, so it holds
     * whichever of those responses was stored last.
     */
    BizResponse lastResponse ;
    EditText userNameField;

    /**
     * Obtained in onCreate, so it is null until onCreate has run; showCheckCode's worker thread
     * depends on it.
     */
    LoginManager accountManager;
    ProgressDialog progressDialog;

    // 显示验证码输入区域，必要时重新获取验证码地址
    static void showCheckCode(LoginActivity activity, BizResponse response) {
        // The URL starts as empty rather than null, so a null response leaves it empty and the
        // method does nothing, instead of starting a fetch with a null id.
        String checkCodeId = null;
        String checkCodeUrl = "";
        if (response != null) {
            checkCodeId = (String) response.getData("checkCodeId");
            checkCodeUrl = (String) response.getData("checkCodeUrl");
        }
        // Null here means the response carried a checkCodeId but no URL, so one is requested for
        // that id.
        if (checkCodeUrl == null) {
            // 验证码地址在后台线程获取，取到后经 responseHandler 回到界面显示
            final String id = checkCodeId;
            new Thread() {
                @Override
                public void run() {
                    BizResponse checkCodeResponse = activity.accountManager.fetchCheckCode(id);
                    activity.lastResponse = checkCodeResponse;
                    // A fetched response that still has no URL is stored in lastResponse but posts
                    // no message, so the views stay as they were.
                    if (checkCodeResponse.getData("checkCodeUrl") != null) {
                        activity.responseHandler.sendMessage(activity.responseHandler.obtainMessage(1, checkCodeResponse));
                    }
                }
            }.start();
            return;
        }
        // An empty URL shows nothing; only a non-empty one reveals the divider and check-code
        // layout and loads the image.
        if (!TextUtils.isEmpty(checkCodeUrl)) {
            activity.findViewById(activity.getResources().getIdentifier("pwd_divider", "id", activity.getPackageName()))
                    .setVisibility(View.VISIBLE);
            activity.findViewById(activity.getResources().getIdentifier("check_code_layout", "id", activity.getPackageName()))
                    .setVisibility(View.VISIBLE);
            CacheManager coreManager = CacheManager.instance;
            DefaultHttpFetcher networkManager = DefaultHttpFetcher.instance;
            ImageDownloader imageLoader = new ImageDownloader();
            ImageView checkCodeView = (ImageView) activity.findViewById(activity.getResources()
                    .getIdentifier("check_code_view", "id", activity.getPackageName()));
            String logMessage = "result checkcode = url = " + checkCodeUrl;
            // The image_bg drawable is shown while loading, and check_code_failed if the download
            // fails.
            imageLoader.displayWithPlaceholder(checkCodeUrl, checkCodeView,
                    activity.getResources().getIdentifier("image_bg", "drawable", activity.getPackageName()),
                    activity.getResources().getIdentifier("check_code_failed", "drawable", activity.getPackageName()));
        }
    }

    static void submitLogin(LoginActivity activity, String user, String password, String checkCode, String checkCodeId) {
        BizRequest request = new BizRequest();
        request.addParam("user", user);
        request.addParam("pwd", password);
        request.addParam("checkCode", checkCode);
        request.addParam("checkCodeId", checkCodeId);
        // The check code and its id are sent even when none was shown; LoginTask receives the
        // single request in a one-element array.
        new LoginTask(activity).execute(new BizRequest[]{request});
    }

    final void showToast(String text){
        Toast.makeText(this,text,Toast.LENGTH_LONG).show();
    }

    static void onLoginFailed(LoginActivity activity, BizResponse response) {
        // With no network the response is neither stored nor inspected, so no check-code message
        // is posted even for status 3 or 4.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            activity.showToast("登录失败,请检查您的网络设置!");
        } else {
            activity.lastResponse = response;
            switch (response.getStatus()) {
                case 2:
                    activity.showToast("您输入的密码和账户名不匹配");
                    break;
                case 3:
                    activity.showToast("请输入正确的验证码!");
                    break;
                case 9:
                    activity.showToast("网络错误,请重试!");
                    break;
                default:
                    // A non-null LoginManager.errorMessage takes priority over the generic text;
                    // for example, status 4 with no errorMessage shows the generic input message
                    // and then still posts message 1 below.
                    if (LoginManager.errorMessage != null) {
                        activity.showToast(LoginManager.errorMessage);
                        break;
                    }
                    activity.showToast("登录失败,请检查您的输入!");
                    break;
            }
            // 需要验证码时通知界面显示验证码
            if (response.getStatus() == 3 || response.getStatus() == 4) {
                activity.responseHandler.sendMessage(activity.responseHandler.obtainMessage(1, response));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts a window feature request made before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(getResources().getIdentifier("login_layout", "layout", getPackageName()));

        final int titleLayoutId = getResources().getIdentifier("base_title", "layout", getPackageName());
        // The title layout can only be set after setContentView, and the title_text lookup below
        // needs it in place.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,titleLayoutId);
        TextView title = (TextView) findViewById(getResources().getIdentifier("title_text","id",getPackageName()));
        title.setText("登  录");

        // Despite its name, this is the left title button, used as a back button that cancels
        // login.
        ImageButton right = (ImageButton)findViewById(CommonUtils.getViewId(this,"title_event_left"));
        right.setImageResource(CommonUtils.getDrawableId(this,"icon_back"));
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new LoginCancelListener(this));

        ImageButton setting = (ImageButton)findViewById(CommonUtils.getViewId(this,"title_event_right"));
        setting.setImageResource(CommonUtils.getDrawableId(this,"icon_register"));
        setting.setVisibility(View.VISIBLE);
        setting.setOnClickListener(new RegisterSmsClickListener(this));


        accountManager = LoginManager.getInstance(this);

        userNameField = (EditText) findViewById(getResources().getIdentifier("user_name", "id", getPackageName()));

        // The user name stored by LoginManager is pre-filled only when one exists; otherwise the
        // field keeps its layout default.
        String userId = accountManager.getUserName();
        if (userId != null) {
            userNameField.setText(userId);
        }

        Button loginButton = (Button) findViewById(getResources().getIdentifier("tw_login", "id", getPackageName()));
        TextView copyright = (TextView)findViewById(CommonUtils.getViewId(this,"copyright_content"));
        if("cat".equals(getResources().getString(R.string.wht_type))){
            copyright.setText("此登录框已经过淘宝官方技术平台检测，请放心使用淘宝账号登录。此APP版权归淘宝官方持有，由淘宝万花筒平台提供技术支持。");
        }else{
            copyright.setText("此登录框已经过淘宝官方技术平台检测，请放心使用淘宝账号登录。此APP版权归" + getResources().getText(R.string.app_name) + "持有，此APP由淘宝万花筒平台提供技术支持。");
        }
        loginButton.setOnClickListener(new LoginSubmitListener(this));

        //将cursor移动到末尾
        userNameField.setSelection(userNameField.getText().length());

        //设置软键盘始终显示
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Registers the page with TBS under the class name; onResume records each entry to it.
        TBS.Page.create(this.getClass().getName(),"signin");
    }




    @Override
    protected void onDestroy() {
        // Drops the dialog reference when the activity is destroyed.
        this.progressDialog = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TBS.Page.enter(this.getClass().getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Each step is null-checked because no view may have focus, or the focused view may have
        // no window token, when the activity stops; the keyboard is hidden only when both exist.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View v = this.getCurrentFocus();

            if(v != null){
                IBinder ibinder = v.getWindowToken();

                if(ibinder != null){
                    imm.hideSoftInputFromWindow(ibinder, 0);
                }
            }
        }

        super.onStop();
    }


}
