/*
 * Parcelable creator that rebuilds CustomProgressBar.SavedState objects from a Parcel and
 * allocates typed arrays of them for unparcelling.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new CustomProgressBar.SavedState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CustomProgressBar.SavedState[size];
    }
}
