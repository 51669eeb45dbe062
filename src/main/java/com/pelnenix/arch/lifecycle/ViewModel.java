package com.pelnenix.arch.lifecycle;

import android.os.Bundle;

/**
 * Data and actions of a screen, kept across configuration changes by a
 * {@link ViewModelHolderFragment}. Subclasses need a public no-argument constructor.
 */
public abstract class ViewModel {

    /** Receives loaded data: the data delivered before (null on a first load) and the new data. */
    public interface ViewModelCallbacks<T> {
        void onLoadFinished(T oldData, T data);
    }

    /** Saves what must survive the process being killed while the screen is in the background. */
    protected void onSaveState(Bundle outState) {
    }

    protected void onRestoreState(Bundle savedState) {
    }

    /** The screen is gone for good: release observers. */
    protected void onCleared() {
    }
}
