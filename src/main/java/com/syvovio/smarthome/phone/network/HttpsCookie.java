/*
 * Parcelable holder for a cookie's name, value, domain and path, so it can travel in Android
 * bundles or intents.
 */
package com.syvovio.smarthome.phone.network;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpsCookie implements Parcelable {

    private String name;
    private String value;
    private String domain;
    private String path;

    /**
     * Used by Android to rebuild instances from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<HttpsCookie> CREATOR = new Creator<HttpsCookie>() {

        @Override
        public HttpsCookie[] newArray(int size) {
            return new HttpsCookie[size];
        }
        
        @Override
        public HttpsCookie createFromParcel(Parcel in) {
            return new HttpsCookie(in);
        }
    };
    
    public HttpsCookie() {
    }
    
    private HttpsCookie(Parcel in) {
        readFields(in);
    }

    /**
     * Field order must match readFields exactly because a Parcel is read back sequentially; adding
     * a field means changing both methods.
     */
    public void writeFields(Parcel dest) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(domain);
        dest.writeString(path);
    }
    
    public void readFields(Parcel in) {
        name  =  in.readString();
        value =  in.readString(); 
        domain = in.readString();
        path   = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest);
    }

    @Override
    public String toString() {
        return "name : "+name +" | value : "+value+" | domain : "+domain+"  | path : "+path;
    }

   
}
