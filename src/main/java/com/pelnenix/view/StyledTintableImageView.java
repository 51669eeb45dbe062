package com.pelnenix.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.view.util.ImageSource;

/**
 * An image view that loads its image from an {@link ImageSource} and tints it in a colour.
 */
public class StyledTintableImageView extends AppCompatImageView {

    private ImageSource imageSource;

    public StyledTintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTintColorRes(int colorResId) {
        setColorFilter(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setImageSource(ImageSource imageSource) {
        this.imageSource = imageSource;
    }

    /** Loads the source's image; a placeholder shows while it loads and when it cannot be had. */
    public void loadImage() {
        if (imageSource == null || imageSource.getAssetUrl() == null) {
            setImageResource(R.drawable.schedule_icon_placeholder);
            return;
        }
        Glide.with(getContext())
                .load(imageSource.getAssetUrl())
                .apply(new RequestOptions().placeholder(R.drawable.schedule_icon_placeholder)
                        .error(R.drawable.schedule_icon_placeholder))
                .into(this);
    }
}
