package com.pelnenix.bearing;

/**
 * Data binding property and variable ids, written by hand in place of the compiler's output. The
 * view models notify these numbers (SocialPostActivityViewModel: 2, 3, 20-22), so they must not change.
 */
public class BR {
    public static final int _all = 0;
    public static final int charCountText = 2;
    public static final int charCountTextColor = 3;
    public static final int handlers = 6;
    public static final int submitButtonBackgroundColor = 20;
    public static final int submitButtonEnabled = 21;
    public static final int submitButtonTextColor = 22;
    public static final int viewModel = 25;
}
