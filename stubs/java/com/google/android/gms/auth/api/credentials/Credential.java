/*
 * Stand-in for the Play services credentials API: a picked hint (here only its id, e.g. a phone
 * number). Parcelable so it can travel in a result Intent under EXTRA_KEY; tests build one with
 * new Credential.Builder(id).build() or new Credential(id).
 */
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

public class Credential implements Parcelable {
    /** Intent extra under which the picked Credential is returned. */
    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    /**
     * Only the id is kept and parcelled here, while the Play services Credential also carries a
     * name, password, account type and profile picture.
     */
    private final String id;

    public Credential(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static final class Builder {
        private final String id;

        public Builder(String id) {
            this.id = id;
        }

        public Credential build() {
            return new Credential(id);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString());
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };
}
