/*
 * Fills the profile views from the in-memory signed-in user and, on save, posts a new User built
 * from the form. The save button is disabled while the request runs. A successful answer replaces
 * the in-memory user and stores it with SPUtils under "login_user_info". The form is then redrawn
 * through showUser, which locks the name and hides the ID card field once the user is verified.
 */
package com.torretia.app.activities.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torretia.app.R;
import com.torretia.app.activities.base.BaseActivity;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanUser;
import com.torretia.library.domain.User;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.HttpUser;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.SPUtils;
import com.torretia.library.view.ToastView;

/**
 * 个人资料（实名信息）页面
 * Opened from every real-name prompt (no extras) and from the My page header (judge "1").
 * Shows the signed-in user's details and sends the real name, ID card and company
 * through HttpUser.updateUserInfo; the answered user replaces IBase.loginUser.user.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    private TextView mobile;
    private TextView realState;
    private TextView nickName;
    private EditText name;
    private EditText idCard;
    private EditText companyName;
    private EditText userTitle;
    private TextView save;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_personal;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mobile = findViewById(R.id.personalMobile);
        realState = findViewById(R.id.personalRealState);
        nickName = findViewById(R.id.personalNickName);
        name = findViewById(R.id.personalName);
        idCard = findViewById(R.id.personalIdCard);
        companyName = findViewById(R.id.personalCompanyName);
        userTitle = findViewById(R.id.personalUserTitle);
        save = findViewById(R.id.personalSave);

        // "1": opened from the My page header, the user's own details; else from a real-name prompt.
        baseTitle.setText("1".equals(getIntent().getStringExtra("judge")) ? "个人资料" : "实名认证");
        baseBack.setOnClickListener(this);
        save.setOnClickListener(this);
        showUser();
    }

    /**
     * Also runs after each successful save, so the state label and the locked fields follow the
     * server's answer.
     */
    private void showUser() {
        BeanUser.UserBean user = IBase.loginUser.getUser();
        mobile.setText(user.getMobile());
        nickName.setText(user.getNickName());
        name.setText(user.getName());
        companyName.setText(user.getCompanyName());
        // Only the exact string "yes" counts as verified; any other value, null included, shows
        // 未实名.
        boolean isRealName = "yes".equals(user.getIsRealName());
        realState.setText(isRealName ? "已实名" : "未实名");
        // A verified name and ID card are not changed here.
        name.setEnabled(!isRealName);
        idCard.setVisibility(isRealName ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == baseBack) {
            finish();
        } else if (v == save) {
            saveUser();
        }
    }

    private void saveUser() {
        final BeanUser.UserBean loginUser = IBase.loginUser.getUser();
        boolean isRealName = "yes".equals(loginUser.getIsRealName());
        // The name is always required, the ID card only while the user is unverified. For example,
        // a verified user with an empty ID field passes.
        if (TextUtils.isEmpty(name.getText().toString().trim())
                || (!isRealName && TextUtils.isEmpty(idCard.getText().toString().trim()))) {
            ToastView.showWarningToast(this, "请填写真实姓名和身份证号");
            return;
        }
        User user = new User();
        // The current head image is passed along with the form values.
        user.setHead(loginUser.getHeadImg());
        // HttpUser sends the nickName field as the real name ("name").
        user.setNickName(name.getText().toString().trim());
        user.setIdCard(idCard.getText().toString().trim());
        user.setCompanyName(companyName.getText().toString().trim());
        user.setUserTitle(userTitle.getText().toString().trim());
        // Blocks repeat taps while the request runs; both callbacks enable the button again.
        save.setEnabled(false);
        HttpUser.getInstance(this).updateUserInfo(user, "1", new CallBack() {
            @Override
            public void onSuccess(String data) {
                save.setEnabled(true);
                BeanUser beanUser = BeanUser.getJson(data);
                // An unreadable answer ends here silently, with the button already re-enabled.
                if (beanUser == null) {
                    return;
                }
                if (beanUser.isSuccess() && beanUser.getUser() != null) {
                    IBase.loginUser.setUser(beanUser.getUser());
                    // The whole loginUser is stored as JSON, so the saved copy matches the
                    // in-memory one.
                    SPUtils.put(PersonalActivity.this, "login_user_info", new Gson().toJson(IBase.loginUser));
                    // Lets the servers refresh what they keep of the user.
                    HttpApp.getInstance(PersonalActivity.this).flushUserInfo();
                    ToastView.showSuccessToast(PersonalActivity.this, "保存成功");
                    showUser();
                } else {
                    // A refused save keeps the form as typed and shows the server's comment.
                    ToastView.showWarningToast(PersonalActivity.this, beanUser.getComment());
                }
            }

            @Override
            public void onFailure() {
                save.setEnabled(true);
                ToastView.showNetworkToast(PersonalActivity.this);
            }
        });
    }
}
