/*
 * Shows the signed-in user's avatar, nick name and id above a two-column grid of six menu titles,
 * and routes each tapped title to a web page, the about screen, logout or login. The adapter hands
 * back the tapped title string, and onClickListener picks the action by comparing it with literal
 * titles, so the list entries and the comparisons must stay identical. The activity registers with
 * the account manager in onCreate and unregisters in onDestroy; while registered, account state
 * changes refresh the name and id views.
 */
package com.belvalix.answer.home.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.l.hz.R;

import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.belvalix.answer.home.me.PersonReviewAdapter;

import ddcg.AccountManager;
import ddcg.AppConfig;
import ddcg.ImageLoader;
import ddcg.adk;
import ddcg.LoginNavigator;
import ddcg.WebUrlProvider;

import java.util.ArrayList;
import java.util.List;

public class PersonalSettingsActivity extends AppBoxBaseActivity implements AccountManager.AccountListener {
    ImageView avatarView;
    TextView nickNameView;
    TextView userIdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_settings);
        initViews();
        // Registered only after initViews, so the views that refreshUserInfo writes to already
        // exist when a callback arrives.
        AccountManager.getInstance().addListener(this);

    }

    private void initViews() {
        avatarView = findViewById(R.id.img_user_avatar);
        nickNameView = findViewById(R.id.txt_user_nick_name);
        userIdView = findViewById(R.id.txt_user_id);
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Read once here; later account changes reach the screen only through refreshUserInfo,
        // which updates the name and id but not the avatar.
        ImageLoader.display(avatarView, AccountManager.getInstance().getAvatarUrl(), R.drawable.avatar_default);
        nickNameView.setText(AccountManager.getInstance().getNickName());
        userIdView.setText(AccountManager.getInstance().getUserId());

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // Two columns with six entries lay out as three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        List<String> list = new ArrayList<>();
        list.add("用户协议");
        list.add("隐私条款");
        list.add("账户注销");
        list.add("关于我们");
        list.add("帮助中心");
        list.add("退出登录");
        // The order of this list is the grid order; each title must match a branch in
        // onClickListener, or tapping it does nothing.
        PersonReviewAdapter adapter = new PersonReviewAdapter(this, list);
        adapter.setOnItemClickListener(new PersonReviewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String title) {
                onClickListener(title);
            }
        });
        recyclerView.setAdapter(adapter);


    }

    /**
     * Compares the title exactly, so a title with no branch is ignored and a null title throws.
     * The web branches pass the same "from" and black-title extras and differ only in URL and page
     * title.
     */
    public void onClickListener(String title) {
        if (title.equals("用户协议")) {
            X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, WebUrlProvider.userAgreementUrl(), new X5WebViewActivity.IntentConfigurator() {
                @Override
                public void configure(Intent intent) {
                    intent.putExtra("from", "p_user");
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("key_title_color_black", true);
                }
            });

        } else if (title.equals("隐私条款")) {
            X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, WebUrlProvider.privacyPolicyUrl(), new X5WebViewActivity.IntentConfigurator() {
                @Override
                public void configure(Intent intent) {
                    intent.putExtra("from", "p_user");
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("key_title_color_black", true);
                }
            });

        } else if (title.equals("账户注销")) {
            X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, WebUrlProvider.accountCancelUrl(), new X5WebViewActivity.IntentConfigurator() {
                @Override
                public void configure(Intent intent) {
                    intent.putExtra("from", "p_user");
                    intent.putExtra("title", "账号注销");
                    intent.putExtra("key_title_color_black", true);
                }
            });


        } else if (title.equals("关于我们")) {
            startActivity(new Intent(PersonalSettingsActivity.this, AboutUsActivity.class));

        } else if (title.equals("帮助中心")) {
            X5WebViewActivity.startWebViewActivity(this, AppConfig.HELP_CENTER_URL, new X5WebViewActivity.IntentConfigurator(){
                @Override
                public void configure(Intent intent) {
                    intent.putExtra("from", "p_user");
                    intent.putExtra("title", "常见问题");
                    intent.putExtra("key_title_color_black", true);
                }
            });

        } else if (title.equals("退出登录")) {
            // Only a signed-in non-guest account is logged out; a guest or signed-out user is sent
            // to login instead, so the same item acts as either logout or login.
            if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().isGuest()) {
                AccountManager.getInstance().logout(true);
                refreshUserInfo();
                finish();
            }else{
                LoginNavigator.navigateToLogin(PersonalSettingsActivity.this);
            }
        }
    }

    private void refreshUserInfo() {
        // Show the current account's nick name and id, or the logged-out state.
        if (AccountManager.getInstance().isLogin()) {
            nickNameView.setText(AccountManager.getInstance().getNickName());
            userIdView.setText("id:" + AccountManager.getInstance().getUserId());
        } else {
            nickNameView.setText("未登录");
            userIdView.setText("");
        }
    }

    @Override
    public void initImmersionBar() {
        adk.a(this)
                .a(R.color.setting_title_bg)
                .c(true)
                .b(true)
                .a();
    }

    /**
     * Left empty; on this screen only accountStateChange updates the views.
     */
    @Override
    public void updateAccountInfo() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in onCreate, so account callbacks stop reaching this
        // destroyed activity and its views.
        AccountManager.getInstance().removeListener(this);
    }

    @Override
    public void accountStateChange() {
        refreshUserInfo();
    }

    @Override
    public String getPageName() {
        return "p_personal_settings";
    }
}
