/*
 * Observable state behind the post screen: the text, the target entity and the photo fragment's
 * state. From these it derives the remaining-character text and color and the submit button's
 * enabled state and colors. Each setter notifies only the bindable properties that depend on it,
 * so the bound views refresh. getSharedItem turns the current state into the SharedItem that the
 * activity passes to the sharing handler.
 */
package com.pelnenix.bearing.client.socialsharing.views;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.BR;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.model.CompassItem;
import com.pelnenix.bearing.client.model.SocialNetwork;
import com.pelnenix.bearing.client.socialsharing.handlers.SocialNetworkSelectionHandler;
import com.pelnenix.bearing.client.socialsharing.models.SharedItem;

public class SocialPostActivityViewModel extends BaseObservable {

    /**
     * Maximum text length; the remaining count is this limit minus the text length and goes
     * negative once it is exceeded.
     */
    private int charCountLimit;
    private String charCountTextFormat;

    private String text;
    private String entityTableName;
    private String entityOid;
    /**
     * Null until the photo fragment reports its state or the state is restored; hasPhoto guards
     * every read.
     */
    private SocialPostPhotoFragmentViewModel fragmentViewModel;

    public SocialPostActivityViewModel(String charCountTextFormat, int charCountLimit) {
        this.charCountTextFormat = charCountTextFormat;
        this.charCountLimit = charCountLimit;
    }

    public SharedItem getSharedItem() {
        SocialNetworkSelectionHandler socialNetworkSelection = new SocialNetworkSelectionHandler();
        // The only network selected is COMPASS, upper-cased with the server locale.
        socialNetworkSelection.addNetwork(SocialNetwork.COMPASS.name().toUpperCase(ApplicationDelegate.SERVER_LOCALE));

        // The item is a PHOTO share when a photo URI is present and an ENTITY share otherwise;
        // only a photo share carries an image path and thumbnail.
        SharedItem item = hasPhoto()
                ? SharedItem.build(CompassItem.ShareType.PHOTO)
                : SharedItem.build(CompassItem.ShareType.ENTITY);

        if (hasPhoto()) {
            item.setImagePath(getPhotoUri());
            item.setImageThumbnail(getThumbnail());
        }

        item.setSocialNetworkSelection(socialNetworkSelection);
        item.setMessage(getText());
        item.setEntityTableName(entityTableName);
        item.setEntityOid(entityOid);

        return item;
    }

    // BINDABLE PROPERTIES AND VALUES

    public void setFragmentViewModel(SocialPostPhotoFragmentViewModel fragmentViewModel) {
        this.fragmentViewModel = fragmentViewModel;
        // A photo affects only the submit button, since the character count depends on the text
        // alone.
        notifySubmitButtonChanged();
    }

    public SocialPostPhotoFragmentViewModel getFragmentViewModel() {
        return fragmentViewModel;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // Text changes both the count and whether submit is allowed, so both property groups are
        // notified.
        notifyCharCountChanged();
        notifySubmitButtonChanged();
    }

    public void setEntityTableName(String entityTableName) {
        this.entityTableName = entityTableName;
    }

    public void setEntityOid(String entityOid) {
        this.entityOid = entityOid;
    }

    @Bindable
    public String getCharCountText() {
        // With a limit of 140 and 130 characters, the format receives 10; with 150 characters it
        // receives -10.
        return String.format(charCountTextFormat, getCharCount());
    }

    @Bindable
    public int getCharCountTextColor() {
        // Zero remaining still counts as within the limit and stays grey; red appears only when
        // the count goes negative.
        return getCharCount() >= 0
                ? R.color.cc_medium_dark_grey
                : R.color.cc_error_red;
    }

    @Bindable
    public boolean isSubmitButtonEnabled() {
        // Submit needs text or a photo, and never text over the limit. A photo with empty text is
        // enabled, while a photo with 150 of 140 characters is disabled.
        return (hasText() || hasPhoto()) && !textExceedsLimit();
    }

    @Bindable
    public int getSubmitButtonBackgroundColor() {
        return isSubmitButtonEnabled()
                ? R.color.list_section_header_base
                : R.color.session_detail_checkin_disabled;
    }


    @Bindable
    public int getSubmitButtonTextColor() {
        return isSubmitButtonEnabled()
                ? R.color.list_section_header_text
                : R.color.session_detail_checked_in_text;
    }

    // CHILD ATTRIBUTE READERS

    private Uri getPhotoUri() {
        // Assumes fragmentViewModel is non-null; getSharedItem calls this only after hasPhoto
        // returns true.
        return fragmentViewModel.getUri();
    }

    private Bitmap getThumbnail() {
        return fragmentViewModel.getThumbnail();
    }

    private boolean hasPhoto() {
        // A fragment state without a URI does not count as a photo.
        return fragmentViewModel != null && fragmentViewModel.getUri() != null;
    }

    // LOCAL ATTRIBUTE READERS

    private boolean hasText() {
        // Null and empty text both count as no text.
        return !TextUtils.isEmpty(text);
    }

    private int getCharCount() {
        // Null text counts as length zero, so the full limit remains.
        int textLength = text != null ? text.length() : 0;

        return charCountLimit - textLength;
    }

    private boolean textExceedsLimit() {
        return getCharCount() < 0;
    }

    // BIND/NOTIFY (generated data binding property ids)

    private void notifyCharCountChanged() {
        notifyPropertyChanged(BR.charCountText);
        notifyPropertyChanged(BR.charCountTextColor);
    }

    private void notifySubmitButtonChanged() {
        notifyPropertyChanged(BR.submitButtonBackgroundColor);
        notifyPropertyChanged(BR.submitButtonEnabled);
        notifyPropertyChanged(BR.submitButtonTextColor);
    }

}
