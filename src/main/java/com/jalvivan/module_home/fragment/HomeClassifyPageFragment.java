/*
 * Builds its list in code, a vertical RecyclerView with a single-layout binding adapter, and fills
 * it once the view exists from the user repository's request for the category key. The fragment
 * itself is the item presenter, so the adapter's taps come to onItemClick. Arguments must be set,
 * since requireArguments throws without them.
 */
package com.jalvivan.module_home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.galtalio.module_play_video.activity.VideoActivity;
import com.jalvivan.lib_net.observer.ProgressObserver;
import com.jalvivan.module_home.R;
import com.tank.libdatarepository.bean.ResExtBean;
import com.tank.libdatarepository.manager.RepositoryManager;
import com.tank.librecyclerview.adapter.BaseBindingItemPresenter;
import com.tank.librecyclerview.adapter.SingleTypeBindingAdapter;

import java.util.List;

/**
 * The resources of one category (argument CLASSIFY_KEY), each with its name and cover; when the
 * category is of videos (ISVIDEO), a tap plays the video.
 */
public class HomeClassifyPageFragment extends Fragment implements BaseBindingItemPresenter<ResExtBean> {
    private SingleTypeBindingAdapter<ResExtBean> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Given null for the initial items; the list gets its items only through refresh.
        adapter = new SingleTypeBindingAdapter<>(requireContext(), null, R.layout.item_video_recommended);
        adapter.setItemPresenter(this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .getResEx(getViewLifecycleOwner(), requireArguments().getString("CLASSIFY_KEY"))
                .subscribe(new ProgressObserver<List<ResExtBean>>(requireActivity(), false) {
                    @Override
                    public void _onNext(List<ResExtBean> list) {
                        // The whole list is replaced each time. A view recreated after a return
                        // from the back stack requests and shows it again.
                        adapter.refresh(list);
                    }
                });
    }

    @Override
    public void onItemClick(int position, ResExtBean item) {
        // Taps in categories without ISVIDEO do nothing.
        if (requireArguments().getBoolean("ISVIDEO")) {
            // As VideoActivity reads its extras: the type, and the item as JSON.
            startActivity(new Intent(requireContext(), VideoActivity.class)
                    .putExtra("type", item.type)
                    .putExtra("itemData", GsonUtils.toJson(item)));
        }
    }
}
