/*
 * Shows the signed-in user's avatar, nickname and id on a personal page. It also wires rows that
 * open the user agreement, privacy policy and account-cancellation pages in X5WebViewActivity,
 * plus an about page, customer service and a login/logout button. onCreateView fills the views
 * from the AccountManager singleton, then registers click handlers and subscribes this fragment as
 * an account listener, which onDestroyView removes. refreshLoginState switches the texts between
 * their logged-in and logged-out forms. It runs on creation, whenever the page becomes visible,
 * after a logout tap and on every accountStateChange callback.
 */
package com.belvalix.answer.home.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.l.hz.R;

import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.belvalix.answer.home.me.setting.AboutUsActivity;

import ddcg.AccountManager;
import ddcg.CustomerServiceHelper;
import ddcg.EventTracker;
import ddcg.ImageLoader;
import ddcg.LoginNavigator;
import ddcg.WebUrlProvider;
import ddcg.adk;

public class PersonFragment2 extends BaseFragment implements AccountManager.AccountListener {
    /**
     * Set once in initViews; logoutView also serves as the marker refreshLoginState checks to tell
     * whether the views exist yet.
     */
    ImageView avatarView;
    TextView logoutView;
    TextView nickNameView;
    TextView userIdView;
    /**
     * Root of the inflated layout; every findViewById below searches under it, so it must be
     * assigned before initViews and bindClickListeners run.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        this.rootView = layoutInflater.inflate(R.layout.fragment_person_market, viewGroup, false);
        // initViews must come first: refreshLoginState does nothing while logoutView is null, and
        // bindClickListeners sets a listener on logoutView.
        initViews();
        refreshLoginState();
        bindClickListeners();
        return this.rootView;
    }

    /**
     * setUserVisibleHint can call this before onCreateView, so the null check makes it a no-op
     * until the views are bound. The avatar is reloaded here as well as in initViews.
     */
    private void refreshLoginState() {
        if (this.logoutView != null) {
            ImageLoader.load(this.avatarView, AccountManager.getInstance().getAvatarUrl(), R.drawable.avatar_default);
            if (AccountManager.getInstance().isLoggedIn()) {
                // Logged in: the id gets an "id:" prefix, so a user id of 1024 is shown as
                // "id:1024".
                this.logoutView.setText("退出登录");
                this.nickNameView.setText(AccountManager.getInstance().getNickName());
                this.userIdView.setText("id:" + AccountManager.getInstance().getUserId());
                return;
            }
            // Logged out: the nickname reads "not logged in", the id is cleared and the button is
            // labelled for logging in.
            this.nickNameView.setText("未登录");
            this.userIdView.setText("");
            this.logoutView.setText("立即登录");
        }
    }

    private void initViews() {
        this.avatarView = (ImageView) this.rootView.findViewById(R.id.img_user_avatar);
        this.logoutView = (TextView) this.rootView.findViewById(R.id.tv_logout);
        this.nickNameView = (TextView) this.rootView.findViewById(R.id.txt_user_nick_name);
        this.userIdView = (TextView) this.rootView.findViewById(R.id.txt_user_id);
        ImageLoader.load(this.avatarView, AccountManager.getInstance().getAvatarUrl(), R.drawable.avatar_default);
        this.nickNameView.setText(AccountManager.getInstance().getNickName());
        // These unprefixed texts are overwritten by refreshLoginState right after onCreateView
        // calls this method, so the visible text comes from there.
        this.userIdView.setText(AccountManager.getInstance().getUserId());
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        // Only a true hint refreshes; hiding the page leaves the texts as they are.
        if (z) {
            updateStatusBar();
            refreshLoginState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the status bar is restyled here; the login texts rely on the visible hint and on
        // account callbacks instead.
        updateStatusBar();
    }

    @Override
    public void updateStatusBar() {
        // Only a page currently marked visible to the user applies its status bar styling with the
        // task_title_bg colour.
        if (getUserVisibleHint()) {
            adk.a(this).a(R.color.task_title_bg).c(true).b(true).a();
        }
    }

    private void bindClickListeners() {
        // Pairs with removeListener in onDestroyView; from here on, account changes reach
        // accountStateChange.
        AccountManager.getInstance().addListener(this);
        this.rootView.findViewById(R.id.btn_personal_kefu).setOnClickListener(v -> {
            CustomerServiceHelper.openCustomerService(CustomerServiceHelper.SOURCE_PERSONAL);
            EventTracker.track("b_click_customer_service", null);
        });
        // Tapping the header opens login when not logged in or when the account is locked
        this.rootView.findViewById(R.id.header).setOnClickListener(v -> {
            if (AccountManager.getInstance().isAccountLocked() || !AccountManager.getInstance().isLoggedIn()) {
                LoginNavigator.navigateToLogin(PersonFragment2.this.getActivity());
            }
        });
        this.rootView.findViewById(R.id.item_customer_service).setOnClickListener(v -> {
            // The item_customer_service row opens the user agreement URL; the configurator tags
            // the source as p_user, sets the page title and asks for a black title colour.
            X5WebViewActivity.startWebViewActivity(PersonFragment2.this.getActivity(), WebUrlProvider.getUserAgreementUrl(), new X5WebViewActivity.IntentConfigurator() {
                @Override
                public void configure(Intent intent) {
                    intent.putExtra("from", "p_user");
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("key_title_color_black", true);
                }
            });
        });
        this.rootView.findViewById(R.id.item_customer_rules).setOnClickListener(v -> {
            X5WebViewActivity.startWebViewActivity(PersonFragment2.this.getActivity(), WebUrlProvider.getPrivacyPolicyUrl(), new X5WebViewActivity.IntentConfigurator() {
                @Override
                public void configure(Intent intent) {
                    intent.putExtra("from", "p_user");
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("key_title_color_black", true);
                }
            });
        });
        this.rootView.findViewById(R.id.item_unregister_account).setOnClickListener(v -> {
            X5WebViewActivity.startWebViewActivity(PersonFragment2.this.getActivity(), WebUrlProvider.getUnregisterUrl(), new X5WebViewActivity.IntentConfigurator() {
                @Override
                public void configure(Intent intent) {
                    intent.putExtra("from", "p_user");
                    intent.putExtra("title", "账号注销");
                    intent.putExtra("key_title_color_black", true);
                }
            });
        });
        this.rootView.findViewById(R.id.item_about_us).setOnClickListener(v -> startActivity(new Intent(PersonFragment2.this.getActivity(), AboutUsActivity.class)));
        this.logoutView.setOnClickListener(v -> {
            // Logout happens only for a logged-in, unlocked account; a locked account is sent to
            // login just like a logged-out one. refreshLoginState is called directly so the texts
            // change without waiting for a callback.
            if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isAccountLocked()) {
                AccountManager.getInstance().logout(true);
                PersonFragment2.this.refreshLoginState();
                return;
            }
            LoginNavigator.navigateToLogin(PersonFragment2.this.getActivity());
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountManager.getInstance().removeListener(this);
    }

    @Override
    public void updateAccountInfo() {
    }

    @Override
    public void accountStateChange() {
        refreshLoginState();
    }

    @Override
    public String getPageName() {
        // Matches the "from" extra passed to every web page this fragment opens.
        return "p_user";
    }
}
