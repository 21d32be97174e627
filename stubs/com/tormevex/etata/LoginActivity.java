// Stand-in for the sign-in service's login screen (see ETAuth): a nickname and a button; the server
// stand-in signs that user in (h=LoginHandler) and answers with the user, which ETAuth keeps.
package com.tormevex.etata;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tormevex.base.ETActivity;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.user.User;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends ETActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("nickname", ((EditText) findViewById(R.id.loginNickname)).getText().toString());
                params.put("loginType", getIntent().getIntExtra("loginType", 0));
                new SuperDataMan().handle("http://api.example/api/api.s?h=LoginHandler", params, new HttpModuleHandleListener() {
                    @Override
                    public void onComplete(Object tag, Object user) {
                        ETAuth.getAuth().onAuthResult(LoginActivity.this, true, user);
                        finish();
                    }

                    @Override
                    public void onFail(Object tag, String message) {
                        ToastUtils.show(LoginActivity.this, "登录失败");
                    }
                }, new IHttpJsonConvert() {
                    @Override
                    public Object convert(String json) {
                        return ETMan.getMananger().getGson().fromJson(json, User.class);
                    }
                });
            }
        });
    }
}
