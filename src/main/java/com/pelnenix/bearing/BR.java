package com.pelnenix.bearing;

/**
 * Data binding property and variable ids, written by hand in place of the compiler's output. The
 * values follow the compiler's alphabetical numbering; SocialPostPhotoFragmentViewModel notifies
 * 8, 15 and 23 by number, so these must not take those values.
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
