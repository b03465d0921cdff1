/*
 * Lists the phrase groups in a vertical RecyclerView and reports taps to ShortCutActivity. A tap
 * opens that group's phrases by its id, and a long press opens the edit/delete menu in mode 0. The
 * first load is requested while the view is built, and rows arrive only through refreshData from
 * the activity's observer.
 */
package com.galnotia.ime.app.ui.shortcut.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ime.db.entity.ShortCutContentType;

import com.galnotia.ime.R;
import com.galnotia.ime.adapter.ShortCutTypeAdapter;
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShortCutContentTypeFragment extends Fragment {

    private List<ShortCutContentType> contentTypeList = new ArrayList<>();

    private RecyclerView mRv;
    private ShortCutTypeAdapter shortCutTypeAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_shortcut_type, container, false);
        mRv = contentView.findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter starts on contentTypeList, which is empty at this point.
        shortCutTypeAdapter = new ShortCutTypeAdapter(mRv, contentTypeList, R.layout.item_shortcut_type);
        mRv.setAdapter(shortCutTypeAdapter);
        shortCutTypeAdapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ((ShortCutActivity) ShortCutContentTypeFragment.this.requireActivity()).showShortContentFragment(shortCutTypeAdapter.getItem(position).id);
            }
        });
        shortCutTypeAdapter.setOnItemLongClickListener(new XRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, int position) {

                ((ShortCutActivity) ShortCutContentTypeFragment.this.requireActivity()).showShortLongClickPop(0, shortCutTypeAdapter.getItem(position), null);
                return false;
            }
        });
        ((ShortCutActivity) requireActivity()).getShortCutTypeList();
        // The group load has just been requested; the rows appear once the view model posts the
        // groups and the activity calls refreshData.
        return contentView;
    }

    public void addData(String name) {

    }

    /**
     * Needs onCreateView to have run, since the adapter is created there. The adapter's contents
     * are cleared and replaced by the new list, not merged with it.
     */
    public void refreshData(List<ShortCutContentType> items) {
        shortCutTypeAdapter.clear();
        shortCutTypeAdapter.addAll(items);
    }
}
