package android.viewbinding;

import android.view.View;

/**
 * The view binding interface ViewDataBinding implements; its library is not served.
 */
public interface ViewBinding {

    View getRoot();
}
