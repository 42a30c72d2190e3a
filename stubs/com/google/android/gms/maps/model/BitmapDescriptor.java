// Stand-in for Google Maps' marker image: a bitmap, or the drawable resource it comes from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The drawable resource, or 0 for a descriptor made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }
}
