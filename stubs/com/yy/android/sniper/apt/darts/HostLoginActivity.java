// Stand-in for the host's login page: shows where the login request came from.
package com.yy.android.sniper.apt.darts;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class HostLoginActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        Bundle extras = getIntent().getExtras();
        text.setText("登录" + (extras == null ? "" : " " + extras.keySet()));
        setContentView(text);
    }
}
