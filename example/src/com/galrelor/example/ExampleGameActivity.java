/*
 * Builds a vertical column of buttons for the SDK's pay, share, exit, switch-account, role-upload
 * and real-name calls, then starts the SDK. Every result arrives in a callback field that prints
 * it through print(). The init callback starts the login, and the account callback receives the
 * login result. Each lifecycle step and activity result is passed on to EJYXApi after the
 * platform's own handling.
 */
package com.galrelor.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galrelor.common.EJYXApi;
import com.galrelor.listener.AccountCallback;
import com.galrelor.listener.ExitCallback;
import com.galrelor.listener.InitCallback;
import com.galrelor.listener.PayCallback;
import com.galrelor.listener.RealNameInfoCallback;
import com.galrelor.listener.ShareCallback;
import com.galrelor.model.InitParams;
import com.galrelor.model.PayParams;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.ShareMessage;
import com.galrelor.model.result.ExitResult;
import com.galrelor.model.result.InitResult;
import com.galrelor.model.result.LoginResult;
import com.galrelor.model.result.PayResult;
import com.galrelor.model.result.RealNameResult;
import com.galrelor.model.result.ShareResult;

/**
 * The example game: the host's part only. It forwards its lifecycle to the SDK, inits it, logs in
 * once init succeeds, offers the game's other calls as buttons and prints every result it gets.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code, so the activity needs no layout resource. Each button's
        // position follows the order of the addButton calls.
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        addButton(buttons, "支付", v -> pay());
        // The callback fields are filled in by field initializers, which run before onCreate, so
        // every listener passed here and below is already set.
        addButton(buttons, "分享", v -> EJYXApi.share(this, new ShareMessage("来玩这个游戏"), shareCallback));
        addButton(buttons, "退出", v -> EJYXApi.exit(this, exitCallback));
        addButton(buttons, "切换账号", v -> EJYXApi.switchAccount(this));
        addButton(buttons, "上报角色", v -> uploadRole());
        addButton(buttons, "实名信息", v -> EJYXApi.getRealNameInfo(this, realNameCallback));
        setContentView(buttons);

        // The account callback is registered before init. The login that initCallback starts can
        // only begin after this, so its result always has a receiver.
        EJYXApi.onCreate(this);
        EJYXApi.registerAccountCallback(accountCallback);
        InitParams params = new InitParams();
        params.appId = "1001";
        params.appKey = "example-app-key";
        EJYXApi.init(this, params, initCallback);
    }

    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    private void pay() {
        PayParams params = new PayParams();
        params.serverId = "1";
        // The timestamp makes each click's order id differ, for example "game-" followed by the
        // current milliseconds.
        params.orderId = "game-" + System.currentTimeMillis();
        params.amount = "6";
        params.subject = "60 钻石";
        params.roleId = "r1";
        params.roleName = "勇者";
        params.roleLevel = "1";
        EJYXApi.pay(this, params, payCallback);
    }

    private void uploadRole() {
        RoleInfo role = new RoleInfo();
        role.sceneId = RoleInfo.SCENE_ENTER_SERVER;
        role.roleId = "r1";
        role.roleName = "勇者";
        role.roleLevel = "1";
        role.zoneId = "1";
        role.zoneName = "一区";
        EJYXApi.uploadRoleInfo(this, role);
    }

    private static void print(String what, int code, String msg) {
        // A null msg drops the comma part. For example, print("pay", 0, null) prints "[game] pay:
        // code 0".
        System.out.println("[game] " + what + ": code " + code + (msg == null ? "" : ", " + msg));
    }

    private final InitCallback initCallback = new InitCallback() {
        @Override
        public void onInitResult(InitResult result) {
            print("init", result.getResultCode(), result.getMsg());
            // Init failure prints the code and starts no login.
            if (result.getResultCode() == EJYXApi.ResultCode.INIT_SUCCESS) {
                EJYXApi.login(ExampleGameActivity.this);
            }
        }
    };

    private final AccountCallback accountCallback = new AccountCallback() {
        @Override
        public void onLoginResult(LoginResult result) {
            // The concatenation turns a null msg into the text "null". A uid of "42" adds ", uid
            // 42".
            print("login", result.getResultCode(), result.getMsg() + (result.getUid() == null ? "" : ", uid " + result.getUid()));
        }

        @Override
        public void onSwitchAccount() {
            System.out.println("[game] switch account");
            // After a switch the game asks for a fresh login. Its result comes back through
            // onLoginResult above.
            EJYXApi.login(ExampleGameActivity.this);
        }
    };

    private final PayCallback payCallback = result -> print("pay", result.getResultCode(), result.getMsg());
    private final ShareCallback shareCallback = result -> print("share", result.getResultCode(), result.getMsg());
    private final ExitCallback exitCallback = result -> {
        print("exit", result.getResultCode(), result.getMsg());
        // Failure and cancel leave the activity open. Only success closes it.
        if (result.getResultCode() == EJYXApi.ResultCode.EXIT_SUCCESS) finish();
    };
    private final RealNameInfoCallback realNameCallback = result -> print("real name", result.getResultCode(), result.getMsg());

    @Override
    protected void onResume() {
        super.onResume();
        EJYXApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EJYXApi.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EJYXApi.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EJYXApi.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screens the SDK starts for a result report back only through this forwarding.
        EJYXApi.onActivityResult(this, requestCode, resultCode, data);
    }
}
