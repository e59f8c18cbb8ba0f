/*
 * Edits a nickname and returns it through EventBus rather than an activity result, then closes.
 */
package com.jalvivan.module_home.community;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.libbasecoreui.utils.ToastUtils;
import com.jalvivan.module_home.R;

import org.greenrobot.eventbus.EventBus;

/** Edits the nickname; saving posts 1015 with the new name to the profile editor. */
public class EditUserNameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_name);
        EditText name = findViewById(R.id.et_name);
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            // The name is trimmed first, so a name of only spaces counts as empty and is refused
            // with a toast.
            String newName = name.getText().toString().trim();
            if (newName.isEmpty()) {
                ToastUtils.showShort("昵称不能为空~");
                return;
            }
            // 1015 is the code the receiver matches on. A plain post is not kept for later, so the
            // subscriber must already be registered when this runs.
            EventBus.getDefault().post(new EventEntity(1015, newName));
            finish();
        });
    }
}
