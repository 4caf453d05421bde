/*
 * Holds one phone number with its contact's name, photo URI and star flag, all fixed at
 * construction. It writes and reads those four values through a Parcel in one fixed order, so a
 * contact can be passed between screens in a Bundle.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone number of a contact, as read from the contacts provider. Parcelable, so it can travel
 * in a fragment's arguments.
 */
public class Contact implements Parcelable {

    private final String name;
    private final String number;
    private final String photoUri;
    /**
     * True only when the provider's STARRED column is 1.
     */
    private final boolean starred;

    public Contact(String name, String number, String photoUri, boolean starred) {
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
        this.starred = starred;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public boolean isStarred() {
        return starred;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel.
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(photoUri);
        // Stored as 1 or 0, since the boolean travels as an int.
        dest.writeInt(starred ? 1 : 0);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads happen in the order
            // writeToParcel wrote them.
            return new Contact(in.readString(), in.readString(), in.readString(), in.readInt() == 1);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
