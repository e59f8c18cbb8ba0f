/*
 * Maps a layout resource id to the binding class that wraps an already inflated view of that
 * layout. It does this with one chain of comparisons against layout ids read from the home
 * module's R. getDataBinder holds no state. Each branch calls that binding's static bind, which
 * looks up the layout's views once. An id that no branch matches ends in an
 * IllegalArgumentException.
 */
package androidx.databinding;

import android.view.View;

import com.galtalio.module_play_video.databinding.ActivityVideoBinding;
import com.galtalio.module_play_video.databinding.ItemVideoRecommendedBinding;
import com.galtalio.module_user.databinding.ActivityVipBinding;
import com.galtalio.module_user.databinding.ItemGoodsBinding;
import com.galtalio.module_user.databinding.LayoutActivityNewBindPhoneBinding;
import com.jalvivan.libbasecoreui.databinding.ActivityWebviewBinding;
import com.jalvivan.module_home.R;
import com.jalvivan.module_home.databinding.ActiviyClassifyJumpDetailBinding;
import com.jalvivan.module_home.databinding.ActivityCorrectionRecordBinding;
import com.jalvivan.module_home.databinding.ActivityEditUserBinding;
import com.jalvivan.module_home.databinding.ActivityPublishDtBinding;
import com.jalvivan.module_home.databinding.ActivityPublishWtBinding;
import com.jalvivan.module_home.databinding.ItemDefaultBinding;
import com.jalvivan.module_home.databinding.ItemPostPhotoBinding;
import com.jalvivan.module_home.databinding.ItemTopicBinding;
import com.jalvivan.module_home.databinding.ActivityUnbindFailedBinding;
import com.jalvivan.module_home.databinding.ActivityUserBindBinding;
import com.jalvivan.module_home.databinding.ItemMineToolsBinding;
import com.jalvivan.module_home.databinding.ItemMineXzBinding;
import com.jalvivan.module_home.databinding.LayoutMineFragmentBinding;

/**
 * The app's mapping of layout ids to binding classes, as the data-binding compiler would have
 * generated it.
 */
public class DataBinderMapperImpl {

    /**
     * Compares layoutId with each known layout in turn and returns a new binding over view. Every
     * id appears in exactly one branch, so the branch order does not change the result. Every
     * layout here, including those whose bindings live in other modules, must be reachable through
     * the home module's R class for this to compile.
     */
    public static ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.layout_mine_fragment) {
            return LayoutMineFragmentBinding.bind(view);
        } else if (layoutId == R.layout.item_mine_tools) {
            return ItemMineToolsBinding.bind(view);
        } else if (layoutId == R.layout.item_mine_xz) {
            return ItemMineXzBinding.bind(view);
        } else if (layoutId == R.layout.activity_vip) {
            return ActivityVipBinding.bind(view);
        } else if (layoutId == R.layout.item_goods) {
            return ItemGoodsBinding.bind(view);
        } else if (layoutId == R.layout.layout_activity_new_bind_phone) {
            return LayoutActivityNewBindPhoneBinding.bind(view);
        } else if (layoutId == R.layout.activity_user_bind) {
            return ActivityUserBindBinding.bind(view);
        } else if (layoutId == R.layout.activity_unbind_failed) {
            return ActivityUnbindFailedBinding.bind(view);
        } else if (layoutId == R.layout.activity_edit_user) {
            return ActivityEditUserBinding.bind(view);
        } else if (layoutId == R.layout.activity_publish_wt) {
            return ActivityPublishWtBinding.bind(view);
        } else if (layoutId == R.layout.activity_publish_dt) {
            return ActivityPublishDtBinding.bind(view);
        } else if (layoutId == R.layout.item_post_photo) {
            return ItemPostPhotoBinding.bind(view);
        } else if (layoutId == R.layout.item_default) {
            return ItemDefaultBinding.bind(view);
        } else if (layoutId == R.layout.item_topic) {
            return ItemTopicBinding.bind(view);
        } else if (layoutId == R.layout.activity_video) {
            return ActivityVideoBinding.bind(view);
        } else if (layoutId == R.layout.item_video_recommended || layoutId == R.layout.item_video_recommendedv2) {
            return ItemVideoRecommendedBinding.bind(view);
        } else if (layoutId == R.layout.activity_correction_record) {
            return ActivityCorrectionRecordBinding.bind(view);
        } else if (layoutId == R.layout.activiy_classify_jump_detail) {
            return ActiviyClassifyJumpDetailBinding.bind(view);
        } else if (layoutId == R.layout.activity_webview) {
            return ActivityWebviewBinding.bind(view);
        }
        // Reached only when no branch matched. getResourceName puts the layout's name rather than
        // its number into the message. It throws Resources.NotFoundException if the id is not a
        // resource at all.
        throw new IllegalArgumentException("no binding for layout " + view.getResources().getResourceName(layoutId));
    }
}
