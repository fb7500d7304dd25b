/*
 * Runs the login screen, which collects or restores an account and password, logs in through two
 * requests and stores the session before opening MainActivity. getEncyptPwdByWQ AES-encrypts the
 * password. encryptByRSA then posts it with an RSA-encrypted JSON token and, on code "0", keeps
 * the returned JWT and calls goLoginByWQ, which sends an Init request carrying that JWT. State is
 * shared through SPUtils keys (username, password holding the AES ciphertext, firstForce, JWT) and
 * through mAes, which initData creates before any decrypt or encrypt. Shown progress is dismissed
 * by the response handlers.
 */
package com.r93535.im.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.bean.LoginDataBean;
import com.r93535.im.bean.LoginInfoBean;
import com.r93535.im.bean.LoginWQInfoBean;
import com.r93535.im.callback.OKHttpCallBack2;
import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.http.Request;
import com.r93535.im.ui.widget.SuccinctProgress;
import com.r93535.im.util.CreateXml;
import com.r93535.im.util.RsaUtil;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;
import com.r93535.im.util.encryptutil.AES;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    private Button btnLogin;
    private EditText etUsername;
    private EditText etPassword;
    /**
     * Remember-password box: when it is checked at a successful login, the ciphertext is saved
     * under "password", otherwise that key is cleared; restoring a saved password checks it again.
     */
    private CheckBox ck_pwd_sel;
    private String username;
    private String password;
    /**
     * Trimmed password typed on the button path, passed on in plaintext beside the ciphertext to
     * encryptByRSA and goLoginByWQ.
     */
    private String beforePas;
    /**
     * Intent extra "flag": null when the activity starts without it, "multiDevices" when it is
     * relaunched after error 112; in that case saved credentials are filled in but not sent.
     */
    private String flag = "";

    private ImageView yonghmIv;
    private ImageView mimaIv;
    /**
     * Built fresh in initData on each launch, so it decrypts ciphertext that an earlier launch
     * saved.
     */
    AES mAes;

    /**
     * Key text that RsaUtil.string2PublicKey turns into a PublicKey in encryptByRSA to encrypt the
     * login token.
     */
    private String pubilcDefaultKey =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEJiVVdmEzgRk/Lqg+I8JyavmI6eRZCv9d3rJ/yDGUS0Bbxrr" +
                    "UrhdK4t/hLZUjkjtCsX80eLxecn6HkMBHaEM0tQYmZyxpB5NBPHioggQHDrJVskzDdqliHobem+X54INPznlXXwLtRl4v" +
                    "h1/ducI7laD59bVg/I+h/SrepgOvqwIDAQAB";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);

        UIUtils.setFullScreenBackground(this);
        btnLogin = (Button) findViewById(R.id.btn_login);
        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        ck_pwd_sel = (CheckBox) findViewById(R.id.ck_pwd_sel);
        yonghmIv = (ImageView) findViewById(R.id.yonghm_chahao);
        mimaIv = (ImageView) findViewById(R.id.mima_chahao);

        // Shows the clear icon only while the username field has focus; each focus gain installs a
        // new click listener that empties the field and hides the icon with INVISIBLE, which keeps
        // its layout space.
        etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    yonghmIv.setVisibility(View.VISIBLE);

                    yonghmIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            etUsername.setText("");
                            yonghmIv.setVisibility(View.INVISIBLE);
                        }
                    });

                } else {
                    yonghmIv.setVisibility(View.INVISIBLE);

                }
            }
        });
        // Same pattern for the password field, but its icon uses GONE, so a hidden icon is taken
        // out of the layout.
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mimaIv.setVisibility(View.VISIBLE);
                    mimaIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            etPassword.setText("");
                            mimaIv.setVisibility(View.GONE);
                        }
                    });

                } else {
                    mimaIv.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    protected void initData() {
        // Must come first, because both stored-password branches below call getDecyptPwdByWQ,
        // which uses mAes.
        mAes = new AES();
        flag = getIntent().getStringExtra("flag");
        // No flag: a normal start, which logs in automatically when both a username and a password
        // are stored.
        if(null == flag) {
            if (!SPUtils.getString("username", "").equals("")) {
                String user_name = SPUtils.getString("username", "");
                try {
                    PackageManager manager = UIUtils.getContext().getPackageManager();
                    PackageInfo info = manager.getPackageInfo(UIUtils.getContext().getPackageName(), 0);
                    String version = info.versionName;
                    //该版本首次启动时清除已保存的密码
                    if(!SPUtils.getString("firstForce","").equals("YES") && version.equals("1.5.0103.1")){
                        SPUtils.save("password", "");
                        SPUtils.save("firstForce","YES");
                    }
                    // Example: on the first start of that version with a saved password,
                    // firstForce is empty, so the password is cleared and firstForce becomes YES;
                    // this test then sees an empty password and only the username is filled in.
                    if (!SPUtils.getString("password", "").equals("")) {
                        // Progress is shown here because getDecyptPwdByWQ, given an empty flag,
                        // goes straight on to the network login.
                        SuccinctProgress.showSuccinctProgress(LoginActivity.this, "登录中···",
                                2, false, true);
                        getDecyptPwdByWQ(user_name, SPUtils.getString("password", ""),"");
                    } else {
                        etUsername.setText(user_name);
                        etPassword.setText("");

                        ck_pwd_sel.setChecked(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            // getDecyptPwdByWQ logs in only for an empty flag, so a flag such as multiDevices
            // restores the fields and checkbox and leaves the user to press the button.
            if (!SPUtils.getString("username", "").equals("")) {
                String user_name = SPUtils.getString("username", "");
                if (SPUtils.getString("password", "").equals("")) {
                    etUsername.setText(user_name);
                    etPassword.setText("");
                    ck_pwd_sel.setChecked(false);
                } else {
                    getDecyptPwdByWQ(user_name, SPUtils.getString("password", ""),flag);

                }
            }
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so a password of only spaces is rejected below and
                // leading or trailing spaces never reach encryption.
                username = etUsername.getText().toString().trim();
                beforePas = etPassword.getText().toString().trim();

                if (TextUtils.isEmpty(username.trim())) {
                    ToastUtil.showSafeToast("请输入用户名！");

                    return;
                }
                if (TextUtils.isEmpty(beforePas.trim())) {
                    ToastUtil.showSafeToast("请输入密码！");

                    return;
                }
                System.out.println("退出登陆后得到的密码");
                //先显示进度框再发请求：回复先到时，它的关闭不会落在进度框显示之前
                SuccinctProgress.showSuccinctProgress(LoginActivity.this, "登录中···",
                        2, false, true);

                    getEncyptPwdByWQ(username, beforePas);
            }
        });

    }

    //解密密码并自动填充
    private void getDecyptPwd(String username, String encyptPwd, String flag) {
        try {

            ck_pwd_sel.setChecked(true);
            etUsername.setText(username);
            System.out.println("拿到的密码"+"maes"+mAes);
            String decodedPwd = URLDecoder.decode(encyptPwd, "UTF-8");
            String decyptPwd = mAes.decrypt(decodedPwd);

            etPassword.setText(decyptPwd);
            //登陆
            if(flag.equals("")) {
                goLogin(username, encyptPwd, beforePas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //解密密码并自动填充
    private void getDecyptPwdByWQ(String username, String encyptPwd, String flag) {
        try {

            // The stored value is decrypted with no URL-decoding, matching the ciphertext from
            // getEncyptPwdByWQ, which goLoginByWQ saves without URL-encoding.
            ck_pwd_sel.setChecked(true);
            etUsername.setText(username);
            String decyptPwd = mAes.decrypt(encyptPwd);

            System.out.println("解密的密码：");
            etPassword.setText(decyptPwd);
            //登陆
            if(flag.equals("")) {
                // Re-encrypts the decrypted text rather than reusing the stored ciphertext, so
                // auto-login runs through the same steps as the login button.
                getEncyptPwdByWQ(username, etPassword.getText().toString());
            }
        } catch (Exception e) {
            // No request is sent when decryption fails, so the progress shown by initData is
            // closed here.
            SuccinctProgress.dismiss();
            e.printStackTrace();
        }
    }

    //加密密码并登录
    private void getEncyptPwd(String username, String pwd) {
        try {

            byte[] keyb = pwd.getBytes(StandardCharsets.UTF_8);
            String encyptPwd = mAes.encrypt(keyb);

            encyptPwd = URLEncoder.encode(encyptPwd, "UTF-8");
            System.out.println("首次加密的密码");
            goLogin(username, encyptPwd, pwd);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加密密码并登录
    private void getEncyptPwdByWQ(String username, String pwd) {
        try {

            // The UTF-8 bytes are encrypted and the ciphertext goes on unencoded; this same value
            // is later saved under "password" after a successful login.
            byte[] keyb = pwd.getBytes(StandardCharsets.UTF_8);
            String encyptPwd = mAes.encrypt(keyb);
            System.out.println("首次加密的密码");
            encryptByRSA(username, encyptPwd, pwd);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * First login step: the account, AES ciphertext, fixed app name and timestamp are packed as
     * JSON, RSA-encrypted into a token and posted together with the same fields as plain
     * parameters. The returned string is always empty; the result arrives through the callback.
     */
    private String encryptByRSA(final String username, final String password, final String beforePas){
        try {
            // One timestamp value goes both inside the token and into the plain timestamp
            // parameter, so the two agree.
            String timestamp=System.currentTimeMillis()+"";
            String appname = "MH00301";
            LoginDataBean loginDataBean = new LoginDataBean();
            loginDataBean.setAccount(username);
            loginDataBean.setPassword(password);
            loginDataBean.setAppname(appname);
            loginDataBean.setTimestamp(timestamp);
            PublicKey publicKey  = RsaUtil.string2PublicKey(pubilcDefaultKey);
            String message=new Gson().toJson(loginDataBean);

            String token = RsaUtil.encipher(message.getBytes(),publicKey,117);

            System.out.println("公钥加密并Base64编码的结果：");
            Request request = new Request(this,"https://sso.example/api/v1.0/login");

            request.setMediaType(Request.DEFAULT);
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("appname","MH00301");
            paramsMap.put("account",username);
            paramsMap.put("password",password);
            paramsMap.put("timestamp",timestamp);
            paramsMap.put("token",token);
            request.addParamsMap(paramsMap);

            OKAsyncClient.post(request, new OKHttpCallBack2<LoginWQInfoBean>() {
                @Override
                public void onSuccess(Request request, LoginWQInfoBean loginInfoBean) {
                    // Code "0" stores the JWT and passes it on; any other code dismisses the
                    // progress and shows the server message, leaving the user on this screen.
                    if(loginInfoBean.getCode().equals("0")) {
                        SPUtils.save("JWT",loginInfoBean.getJwt());
                        goLoginByWQ(username, password, beforePas,loginInfoBean.getJwt());
                    } else {
                        SuccinctProgress.dismiss();
                        ToastUtil.showSafeToast(loginInfoBean.getMsg());
                    }

                }

                @Override
                public void onFailure(Request request, Exception e) {

                    // A network failure only dismisses the progress and logs; no toast is shown.
                    SuccinctProgress.dismiss();
                    System.out.println("异常信息"+e);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        return "";
    }

    /**
     * Posts an Action=Login request with the account, the password value and device details;
     * success and error handling mirror goLoginByWQ, except that firstForce is not marked.
     */
    private void goLogin(final String username, final String password, final String beforePas) {
        Request request = new Request(LoginActivity.this, "https://apps.example/services/MH00301/qmh");

        //请求参数
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("Action", "Login");
        paramsMap.put("loginName", username);
        paramsMap.put("passwd", password);
        paramsMap.put("platform", "A");
        paramsMap.put("sysVersion", UIUtils.getSystemVersion());
        paramsMap.put("deviceInfo", UIUtils.getSystemModel());
        paramsMap.put("version", UIUtils.getVersion());
        paramsMap.put("imCode", UIUtils.getDeviceId());
        request.addParamsMap(paramsMap);

        OKAsyncClient.post(request, new OKHttpCallBack2<LoginInfoBean>() {
            @Override
            public void onSuccess(Request request, LoginInfoBean loginInfoBean) {
                if (loginInfoBean.isSucceed()) {
                    SuccinctProgress.dismiss();
                    try {
                        SPUtils.save("userid", loginInfoBean.getUser().getId());
                        System.out.println("拿到的usrid"+loginInfoBean.getUser().getId());
                        SPUtils.save("username", username);
                        SPUtils.save("loginName", loginInfoBean.getUser().getLoginName());
                        SPUtils.save("loginAccount", loginInfoBean.getUser().getLoginAccount());
                        SPUtils.save("displayName", loginInfoBean.getUser().getDisplayName());
                        SPUtils.save("sessionid", loginInfoBean.getUser().getSessionid());
                        SPUtils.save("localDeptId", loginInfoBean.getUser().getDeptid());
                        SPUtils.save("partAccountStu", loginInfoBean.getMqtt());
                        SPUtils.saveBean("userInfo", loginInfoBean.getUser());
                        createNewXml(loginInfoBean.getUser().getId(), loginInfoBean.getUser().getLoginAccount(), loginInfoBean.getUser().getLoginName());

                        if (ck_pwd_sel.isChecked()) {
                            SPUtils.save("password", password);
                        } else {
                            SPUtils.save("password", "");
                            ck_pwd_sel.setChecked(false);
                        }

                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();//关闭登录页面
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    SuccinctProgress.dismiss();
                    if ("104".equals(loginInfoBean.getErrCode())) {
                        ToastUtil.showSafeToast("用户名或密码错误");
                    } else if ("111".equals(loginInfoBean.getErrCode())) {
                    } else if ("113".equals(loginInfoBean.getErrCode())) {
                    } else if ("114".equals(loginInfoBean.getErrCode())) {
                    } else if ("115".equals(loginInfoBean.getErrCode())) {
                        ToastUtil.showSafeToast(loginInfoBean.getMessage());
                    } else if ("109".equals(loginInfoBean.getErrCode())) {
                        ToastUtil.showSafeToast(loginInfoBean.getMessage());
                    } else if ("108".equals(loginInfoBean.getErrCode())) {
                        ToastUtil.showSafeToast(loginInfoBean.getMessage());
                    } else if ("112".equals(loginInfoBean.getErrCode())) {
                        ToastUtil.showSafeToast(loginInfoBean.getMessage());
                        Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                        intent.putExtra("flag", "multiDevices");
                        startActivity(intent);
                    } else {
                        ToastUtil.showSafeToast("请联系铁路工程管理平台客服");
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

                SuccinctProgress.dismiss();
                System.out.println("异常信息"+e);
            }
        });
    }

    /**
     * Second step: posts Action=Init with device details, giving the JWT to Request together with
     * the name Cookie; this request carries no account or password.
     */
    private void goLoginByWQ(String username, final String password, final String beforePas, String JWT) {
        Request request = new Request(LoginActivity.this, "https://apps.example/services/MH00301/qmh", "Cookie", JWT);

        //请求参数
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("Action", "Init");
        paramsMap.put("platform", "A");
        paramsMap.put("sysVersion", UIUtils.getSystemVersion());
        paramsMap.put("deviceInfo", UIUtils.getSystemModel());
        paramsMap.put("version", UIUtils.getVersion());
        paramsMap.put("imCode", UIUtils.getDeviceId());
        request.addParamsMap(paramsMap);

        OKAsyncClient.post(request, new OKHttpCallBack2<LoginInfoBean>() {
            @Override
            public void onSuccess(Request request, LoginInfoBean loginInfoBean) {
                System.out.println("得到的初始化结果"+loginInfoBean.isSucceed()+"===="+(loginInfoBean.getUser() == null ? null : loginInfoBean.getUser().getId()));
                if (loginInfoBean.isSucceed()) {
                    SuccinctProgress.dismiss();
                    try {
                        // If the server reports success but getUser() is null, this first save
                        // throws, the catch logs it and the user stays here with the progress
                        // already dismissed.
                        SPUtils.save("userid", loginInfoBean.getUser().getId());
                        // Saves the typed or restored account rather than a server field; initData
                        // reads it at the next start.
                        SPUtils.save("username", username);
                        SPUtils.save("loginName", loginInfoBean.getUser().getLoginName());
                        SPUtils.save("loginAccount", loginInfoBean.getUser().getLoginAccount());
                        SPUtils.save("displayName", loginInfoBean.getUser().getDisplayName());
                        SPUtils.save("sessionid", loginInfoBean.getUser().getSessionid());
                        SPUtils.save("localDeptId", loginInfoBean.getUser().getDeptid());
                        SPUtils.save("partAccountStu", loginInfoBean.getMqtt());
                        SPUtils.saveBean("userInfo", loginInfoBean.getUser());
                        // Arguments are positional: id, loginAccount and loginName land in
                        // createNewXml's userID, logName and accId.
                        createNewXml(loginInfoBean.getUser().getId(), loginInfoBean.getUser().getLoginAccount(), loginInfoBean.getUser().getLoginName());

                        // Saves the AES ciphertext, not the typed text, and marks firstForce so
                        // the version check in initData leaves it alone at the next start; when
                        // unchecked, the saved password is cleared, so the next start only fills
                        // in the username.
                        if (ck_pwd_sel.isChecked()) {
                            SPUtils.save("password", password);
                            SPUtils.save("firstForce", "YES");//本版本保存的密码，下次启动不必清除
                        } else {
                            SPUtils.save("password", "");
                            ck_pwd_sel.setChecked(false);
                        }

                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();//关闭登录页面
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    SuccinctProgress.dismiss();
                    // Error codes: 104 gets a fixed message; 115, 109 and 108 show the server
                    // message; 111, 113 and 114 show nothing; 112 shows the message and opens a
                    // new LoginActivity with flag multiDevices; any other code shows a generic
                    // contact message.
                    if ("104".equals(loginInfoBean.getErrCode())) {
                        ToastUtil.showSafeToast("用户名或密码错误");
                    } else if ("111".equals(loginInfoBean.getErrCode())) {
                    } else if ("113".equals(loginInfoBean.getErrCode())) {
                    } else if ("114".equals(loginInfoBean.getErrCode())) {
                    } else if ("115".equals(loginInfoBean.getErrCode())) {
                        ToastUtil.showSafeToast(loginInfoBean.getMessage());
                    } else if ("109".equals(loginInfoBean.getErrCode())) {
                        ToastUtil.showSafeToast(loginInfoBean.getMessage());
                    } else if ("108".equals(loginInfoBean.getErrCode())) {
                        ToastUtil.showSafeToast(loginInfoBean.getMessage());
                    } else if ("112".equals(loginInfoBean.getErrCode())) {
                        ToastUtil.showSafeToast(loginInfoBean.getMessage());
                        Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                        intent.putExtra("flag", "multiDevices");
                        startActivity(intent);
                    } else {
                        ToastUtil.showSafeToast("请联系铁路工程管理平台客服");
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

                // A failure only dismisses the progress and logs; the JWT stored by encryptByRSA
                // stays in SPUtils.
                SuccinctProgress.dismiss();
                System.out.println("初始化异常信息"+e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog was shown with this activity as its context, so it is closed before the
        // activity goes away.
        if (SuccinctProgress.isShowing()) {
            SuccinctProgress.dismiss();
        }

        super.onDestroy();

    }

    //在所有挂载路径下写入用户信息xml
    private void createNewXml(String userID, String logName, String accId) {
        // Each mounted path from CreateXml gets its own qmhapp.xml under this folder, holding the
        // three user values and an empty last field.
        String filePath = "/LPREMPLAT";
        Log.i("获取存入的xml路径", "/LPREMPLAT");
        try {
            // Exceptions are swallowed here so that a failed write does not stop the caller from
            // saving the password and opening MainActivity.
            for (String pathTemp : new CreateXml().getAllMountedPath()) {
                new CreateXml().createXML(pathTemp + filePath, "qmhapp.xml", userID, logName, accId, "");
            }
        } catch (Exception e) {
        }

    }

    /**
     * Gives BaseActivity 0 as the status bar colour value.
     */
    @Override
    protected int setStatusBarColor() {
        return 0;
    }
}
