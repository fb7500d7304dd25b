package com.r93535.im;

import com.r93535.im.ui.activity.LoginActivity;
import com.r93535.im.ui.activity.SplashActivity;
import com.r93535.im.ui.activity.StartActivity;

import org.junit.Test;

public class LaunchTest extends AppTestBase {
    @Test
    public void launchReachesLoginWhichRefusesAnEmptyName() {
        open(SplashActivity.class);
        follow(StartActivity.class);
        LoginActivity login = follow(LoginActivity.class);
        tap(login, R.id.btn_login);
        awaitToast("请输入用户名！");
    }
}
