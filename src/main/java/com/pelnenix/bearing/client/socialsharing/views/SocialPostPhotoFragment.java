/*
 * Shows a tappable box that opens the system content picker once the device's image-read
 * permission is granted, then shows the picked photo's thumbnail in place of the box. The picked
 * Uri goes into a view model, and the model's property-change callback redraws the box visibility,
 * the image visibility and the bitmap. State lives only in that parcelable model: it is saved in
 * onSaveInstanceState and restored in onCreateView. After each successful pick, the host activity
 * is told if it implements StateListener. The host must implement ManagedPermissionActivity,
 * because pickPhoto casts to it.
 */
package com.pelnenix.bearing.client.socialsharing.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.Observable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.util.permissions.ManagedPermissionActivity;

/**
 * The photo part of the post screen: a box to pick a photo from the device, then its thumbnail.
 * Each pick is reported to the host activity through StateListener.
 */
public class SocialPostPhotoFragment extends Fragment {

    /**
     * Called with the fragment's view model after each successful pick. It is not called when
     * state is restored.
     */
    public interface StateListener {
        void onStateChanged(SocialPostPhotoFragmentViewModel fragmentViewModel);
    }

    /**
     * Request code that ties onActivityResult to the picker started in pickPhoto.
     */
    private static final int PICK_PHOTO = 1;
    private static final String STATE_VIEW_MODEL = "viewModel";

    /**
     * Survives recreation under STATE_VIEW_MODEL, and its property changes drive bindViews.
     */
    private SocialPostPhotoFragmentViewModel viewModel;
    private View photoBox;
    private ImageView image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_post_photo_fragment, container, false);
        photoBox = view.findViewById(R.id.social_post_photo_box);
        image = (ImageView) view.findViewById(R.id.social_post_photo_image);
        // Only a recreated fragment has a bundle; a first creation, or a bundle without the key,
        // falls through to a new model below.
        if (savedInstanceState != null) {
            viewModel = savedInstanceState.getParcelable(STATE_VIEW_MODEL);
        }
        // A model this instance already holds is kept rather than replaced.
        if (viewModel == null) {
            viewModel = new SocialPostPhotoFragmentViewModel();
        }
        // Any change of the model, such as the Uri set in onActivityResult, redraws the views.
        viewModel.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                bindViews();
            }
        });
        photoBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        });
        // Draws the current state once, because the callback only fires on later changes.
        bindViews();
        return view;
    }

    /**
     * Reads everything from the model, and needs photoBox and image found first, so it can only
     * run after onCreateView has inflated the layout.
     */
    private void bindViews() {
        photoBox.setVisibility(viewModel.getPhotoBoxVisibility());
        image.setVisibility(viewModel.getImageVisibility());
        image.setImageBitmap(viewModel.getThumbnail());
    }

    private void pickPhoto() {
        // API 33 and later ask for READ_MEDIA_IMAGES; for example, SDK 32 asks for
        // READ_EXTERNAL_STORAGE instead.
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        ((ManagedPermissionActivity) getActivity()).getPermissionManager().runWithPermission(permission, new Runnable() {
            @Override
            public void run() {
                // Started from the fragment so the result returns to this fragment's
                // onActivityResult. If the user refuses the permission, the PermissionManager
                // drops this runnable and no picker opens.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, another request code or a result without a Uri leaves the model
        // unchanged and the listener uncalled.
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            viewModel.setUri(data.getData());
            // The listener is optional; a host that does not implement it is skipped.
            if (getActivity() instanceof StateListener) {
                ((StateListener) getActivity()).onStateChanged(viewModel);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the only place the model's state is saved, so the model must be Parcelable.
        outState.putParcelable(STATE_VIEW_MODEL, viewModel);
    }
}
