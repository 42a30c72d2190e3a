// Stand-in for Google Maps' marker options: what a new marker starts with.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1f;
    float rotation;
    LatLng position;
    String title;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * Accepts null here, whereas the Maps library throws IllegalArgumentException for a null
     * position.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
