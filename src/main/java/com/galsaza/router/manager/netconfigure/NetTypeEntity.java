/*
 * Abstract Parcelable base with no members of its own; NetTypePPPoEEntity extends it.
 */
package com.galsaza.router.manager.netconfigure;

import android.os.Parcelable;

public abstract class NetTypeEntity implements Parcelable {
}
