package com.pelnenix.arch.lifecycle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * A retained fragment without a view that holds one view model, so it outlives configuration
 * changes of its host; its saved state brings the view model back after process death.
 */
public class ViewModelHolderFragment extends Fragment {

    private ViewModel viewModel;
    private Bundle savedViewModelState;

    public ViewModelHolderFragment() {
        setRetainInstance(true);
    }

    /** The view model of that class held in the fragment manager; created and held on first use. */
    public static <T extends ViewModel> T getViewModel(FragmentManager fragmentManager, Class<T> viewModelClass) {
        String tag = ViewModelHolderFragment.class.getName() + ":" + viewModelClass.getName();
        ViewModelHolderFragment holder = (ViewModelHolderFragment) fragmentManager.findFragmentByTag(tag);
        if (holder == null) {
            holder = new ViewModelHolderFragment();
            fragmentManager.beginTransaction().add(holder, tag).commitNow();
        }
        if (holder.viewModel == null) {
            try {
                holder.viewModel = viewModelClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(viewModelClass + " needs a public no-argument constructor", e);
            }
            if (holder.savedViewModelState != null) {
                holder.viewModel.onRestoreState(holder.savedViewModelState);
            }
        }
        return viewModelClass.cast(holder.viewModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedViewModelState = savedInstanceState.getBundle("viewModelState");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewModel != null) {
            Bundle state = new Bundle();
            viewModel.onSaveState(state);
            outState.putBundle("viewModelState", state);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            viewModel.onCleared();
        }
    }
}
