/*
 * A Parcelable.Creator that rebuilds NetTypeStaticIpEntity objects through the entity's Parcel
 * constructor and allocates typed arrays for the framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsaza.router.manager.netconfigure.NetTypeStaticIpEntity;

public final class StaticIpEntityCreator implements Parcelable.Creator<NetTypeStaticIpEntity>{

	@Override
	public NetTypeStaticIpEntity createFromParcel(Parcel source) {
		return new NetTypeStaticIpEntity(source);
	}

	@Override
	public NetTypeStaticIpEntity[] newArray(int size) {
		return new NetTypeStaticIpEntity[size];
	}
}
