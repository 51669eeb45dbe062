package com.pelnenix.bearing.client.global.controller;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.app7ikPRr7iTM.R;

/**
 * A fragment showing a vertical list: its layout (getContentId) holds a RecyclerView with the id
 * {@code list} and may hold a loading indicator {@code list_loading}, shown until setLoading(false).
 */
public abstract class RecyclerFragment extends Fragment {

    private RecyclerView recyclerView;
    private View loadingView;

    /** The layout of the fragment. */
    protected abstract int getContentId();

    /** The content URI of the listed rows, or null when the rows come from elsewhere. */
    protected abstract Uri getListUri();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentId(), container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadingView = view.findViewById(R.id.list_loading);
        setLoading(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
        loadingView = null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected void setLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
