/*
 * Binding for the profile editor. The constructor caches the views the screen writes to, and
 * setView connects each row to an EditUserActivity method. The rows are reached only through the
 * root, so no field holds them, and the activity passed to setView is not stored.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvivan.module_home.R;
import com.jalvivan.module_home.community.EditUserActivity;

/** Binding of activity_edit_user.xml; its variable "view" takes the screen's clicks. */
public class ActivityEditUserBinding extends ViewDataBinding {
    public final ImageView ivUserIcon;
    public final TextView tvUsername;
    public final TextView tvSex;
    public final TextView tvBirthday;
    public final TextView tvUserLevel;
    public final EditText etLove;

    /**
     * These fields are the values the screen displays or edits: the avatar, the name, sex,
     * birthday and level lines, and the text box.
     */
    protected ActivityEditUserBinding(View root) {
        super(root);
        ivUserIcon = root.findViewById(R.id.iv_user_icon);
        tvUsername = root.findViewById(R.id.tv_username);
        tvSex = root.findViewById(R.id.tv_sex);
        tvBirthday = root.findViewById(R.id.tv_birthday);
        tvUserLevel = root.findViewById(R.id.tv_user_level);
        etLove = root.findViewById(R.id.et_love);
    }

    public static ActivityEditUserBinding bind(View view) {
        return new ActivityEditUserBinding(view);
    }

    public void setView(EditUserActivity view) {
        // Calling setView again replaces every listener here, because each view keeps only its
        // latest click listener.
        View root = getRoot();
        root.findViewById(R.id.iv_back).setOnClickListener(v -> view.toFinish());
        root.findViewById(R.id.row_icon).setOnClickListener(v -> view.toChoiceIcon());
        root.findViewById(R.id.row_name).setOnClickListener(v -> view.toEditUserName());
        root.findViewById(R.id.row_sex).setOnClickListener(v -> view.toChoiceSex());
        // The age row is bound to toChoiceBrithday, so changing the age picker means changing that
        // method.
        root.findViewById(R.id.row_age).setOnClickListener(v -> view.toChoiceBrithday());
        root.findViewById(R.id.row_career).setOnClickListener(v -> view.toSelectSF());
        root.findViewById(R.id.row_bind).setOnClickListener(v -> view.toUserBind());
        root.findViewById(R.id.tv_save).setOnClickListener(v -> view.toSave());
    }
}
