/*
 * Carries one delivery address, parsed from JSON or passed between screens as a Parcelable. The
 * constructor reads fields in exactly the order writeToParcel writes them: two ints, then eleven
 * strings. A new field has to go at the same place in both methods.
 */
package com.valtavia.wxl.lejianapp.info;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressInfo implements Parcelable {
    public int id, is_default;
    public String username, mobile, address, id_num, province_id, city_id, county_id, province, city, county, full_address;

    public AddressInfo() {
    }

    /**
     * Package-private; code outside the package gets instances through CREATOR.
     */
    AddressInfo(Parcel p) {
        id = p.readInt();
        is_default = p.readInt();
        username = p.readString();
        mobile = p.readString();
        address = p.readString();
        id_num = p.readString();
        province_id = p.readString();
        city_id = p.readString();
        county_id = p.readString();
        province = p.readString();
        city = p.readString();
        county = p.readString();
        full_address = p.readString();
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(is_default);
        p.writeString(username);
        p.writeString(mobile);
        p.writeString(address);
        p.writeString(id_num);
        p.writeString(province_id);
        p.writeString(city_id);
        p.writeString(county_id);
        p.writeString(province);
        p.writeString(city);
        p.writeString(county);
        p.writeString(full_address);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing here holds a file descriptor.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild an AddressInfo from a Parcel; newArray sizes the array when
     * a list of them is unparcelled.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel p) {
            return new AddressInfo(p);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };
}
