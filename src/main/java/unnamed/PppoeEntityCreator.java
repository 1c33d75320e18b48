/*
 * A Parcelable.Creator that rebuilds NetTypePPPoEEntity objects through the entity's Parcel
 * constructor and allocates typed arrays when the framework unparcels them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsaza.router.manager.netconfigure.NetTypePPPoEEntity;

public final class PppoeEntityCreator implements Parcelable.Creator<NetTypePPPoEEntity> {

    @Override
    public NetTypePPPoEEntity createFromParcel(Parcel source) {
        return new NetTypePPPoEEntity(source);
    }

    @Override
    public NetTypePPPoEEntity[] newArray(int size) {
        return new NetTypePPPoEEntity[size];
    }
}
