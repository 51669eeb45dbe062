/*
 * Parcelable, observable state for the post's photo: the chosen URI and a thumbnail derived from
 * it. The two visibility getters are complementary: the image shows once a URI is set, and the
 * empty photo box shows until then. setUri recomputes the thumbnail and notifies the bound views.
 * The parcel is written and read as URI then thumbnail, and both sides must keep that order.
 */
package com.pelnenix.bearing.client.socialsharing.views;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.pelnenix.bearing.client.util.BitmapTransformer;

public class SocialPostPhotoFragmentViewModel extends BaseObservable implements Parcelable {

    private Uri uri;
    private Bitmap thumbnail;

    public SocialPostPhotoFragmentViewModel() {}

    // SERIALIZATION

    private SocialPostPhotoFragmentViewModel(Parcel in) {
        // The read order mirrors writeToParcel, so the URI is read before the thumbnail.
        uri = in.readParcelable(Uri.class.getClassLoader());
        thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Creator<SocialPostPhotoFragmentViewModel> CREATOR = new Creator<SocialPostPhotoFragmentViewModel>() {
        @Override
        public SocialPostPhotoFragmentViewModel createFromParcel(Parcel in) {
            return new SocialPostPhotoFragmentViewModel(in);
        }

        @Override
        public SocialPostPhotoFragmentViewModel[] newArray(int size) {
            return new SocialPostPhotoFragmentViewModel[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(thumbnail, flags);
    }

    // BINDABLE PROPERTIES AND VALUES

    @Bindable
    public int getImageVisibility() {
        // Visible only once a URI is set, which is the reverse of getPhotoBoxVisibility.
        return uri == null ? View.GONE : View.VISIBLE;
    }

    @Bindable
    public int getPhotoBoxVisibility() {
        return uri == null ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public Bitmap getThumbnail() {
        return thumbnail;
    }

    @Bindable
    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        // The thumbnail is recomputed on every setUri, so it always follows the current URI.
        this.thumbnail = BitmapTransformer.getThumbnail(uri);

        // generated data binding property ids
        notifyPropertyChanged(23);
        notifyPropertyChanged(8);
        notifyPropertyChanged(15);
    }

}
