/*
 * Shows three login buttons that all open LoginActivity and differ only in the login_type extra
 * they pass, plus a handler that opens the server settings screen.
 */
package com.r93535.im.jalrovik;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.r93535.im.R;
import com.r93535.im.ui.activity.LoginActivity;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener{
    //使用 Intent 打开的 Activity
    Intent intent ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);



        Button login_third_party = (Button) this.findViewById(R.id.bt_third_party_account);
        Button login_jalrovik_account = (Button) this.findViewById(R.id.bt_jalrovik_account);
        Button login_third_auth = (Button) this.findViewById(R.id.bt_jalrovik_third_auth);

        login_third_party.setOnClickListener(this);
        login_jalrovik_account.setOnClickListener(this);
        login_third_auth.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built on each click, and the button id picks login_type: 1 for the
        // third-party account, 0 for the own account, 2 for third-party authorization. Any other
        // id starts nothing.
        intent = new Intent(this, LoginActivity.class);
        switch (v.getId()){
            case R.id.bt_third_party_account:
                intent.putExtra("login_type",1);
                startActivity(intent);
                break;

            case R.id.bt_jalrovik_account:
                intent.putExtra("login_type",0);
                startActivity(intent);
                break;

            case R.id.bt_jalrovik_third_auth:
                intent.putExtra("login_type",2);
                startActivity(intent);
                break;

            default:break;
        }
    }


    /**
     * Opens SetServerActivity; the public method taking a View has the form Android requires for a
     * handler named in a layout's onClick attribute.
     */
    public void onSetClick(View view) {
        startActivity(new Intent(this,SetServerActivity.class));
    }


}
