/*
 * Looks up every view of the profile page once in the constructor and routes its taps to a
 * MinePageView in setView. The public fields are the views the page fills or toggles when data
 * arrives: counts, name, level, avatar, the login and VIP states, the two lists and the
 * empty-medals text. Views that only take a tap are looked up inside setView and not kept.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivan.module_home.R;
import com.jalvivan.module_home.view.MinePageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binding of layout_mine_fragment.xml; its variable "view" takes the page's clicks. */
public class LayoutMineFragmentBinding extends ViewDataBinding {
    /**
     * SmartRefreshLayout wraps the page for pull-to-refresh; this class sets no refresh listener,
     * so the page drives it.
     */
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView toolsRecyclerView;
    public final RecyclerView xzRecyclerView;
    public final TextView tvLevel;
    public final TextView tvLkCount;
    public final TextView tvFollows;
    public final TextView tvFans;
    public final TextView tvName;
    public final TextView tvVipDesc;
    public final View containerVip;
    public final View containerNoLogin;
    public final View containerLogin;
    public final View ivNoVip;
    public final View tvHasVip;
    public final View tvXzNoData;
    public final ImageView ivAvatar;

    protected LayoutMineFragmentBinding(View root) {
        super(root);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        toolsRecyclerView = root.findViewById(R.id.tools_recycler_view);
        xzRecyclerView = root.findViewById(R.id.xz_recycler_view);
        tvLevel = root.findViewById(R.id.tv_level);
        tvLkCount = root.findViewById(R.id.tv_lk_count);
        tvFollows = root.findViewById(R.id.tv_follows);
        tvFans = root.findViewById(R.id.tv_fans);
        tvName = root.findViewById(R.id.tv_name);
        tvVipDesc = root.findViewById(R.id.tv_vip_desc);
        containerVip = root.findViewById(R.id.container_vip);
        containerNoLogin = root.findViewById(R.id.container_no_login);
        containerLogin = root.findViewById(R.id.container_login);
        ivNoVip = root.findViewById(R.id.iv_no_vip);
        tvHasVip = root.findViewById(R.id.tv_has_vip);
        tvXzNoData = root.findViewById(R.id.tv_xz_no_data);
        ivAvatar = root.findViewById(R.id.iv_avatar);
    }

    public static LayoutMineFragmentBinding bind(View view) {
        return new LayoutMineFragmentBinding(view);
    }

    /**
     * Each call replaces every listener with lambdas that capture the given view, so a later call
     * moves all taps to the new one.
     */
    public void setView(MinePageView view) {
        View root = getRoot();
        // The avatar and both login containers share onLogin, which takes no argument, so the page
        // itself decides what a tap means in each login state.
        ivAvatar.setOnClickListener(v -> view.onLogin());
        containerNoLogin.setOnClickListener(v -> view.onLogin());
        containerLogin.setOnClickListener(v -> view.onLogin());
        containerVip.setOnClickListener(v -> view.onVip());
        root.findViewById(R.id.tv_setting).setOnClickListener(v -> view.toSetting());
        root.findViewById(R.id.tv_message).setOnClickListener(v -> view.onSystemMessage());
        tvLevel.setOnClickListener(v -> view.userLevel());
        // Follows and fans share one handler, told apart by the index: 0 for follows, 1 for fans.
        tvFollows.setOnClickListener(v -> view.onFans(0));
        tvFans.setOnClickListener(v -> view.onFans(1));
        root.findViewById(R.id.tv_medal).setOnClickListener(v -> view.onMedal());
        root.findViewById(R.id.tv_task_center).setOnClickListener(v -> view.onTaskCenter());
        root.findViewById(R.id.tv_shop).setOnClickListener(v -> view.onShop());
        root.findViewById(R.id.tv_kefu).setOnClickListener(v -> view.onLxkf());
        root.findViewById(R.id.tv_faq).setOnClickListener(v -> view.onFAQ());
        root.findViewById(R.id.tv_about).setOnClickListener(v -> view.onAboutAs());
    }
}
