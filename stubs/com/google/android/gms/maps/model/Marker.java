// Stand-in for Google Maps' marker: nothing is drawn; it keeps its icon, anchor and position.
package com.google.android.gms.maps.model;

public final class Marker {

    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private LatLng position;
    private final String title;

    /**
     * Copies the options except rotation, which this stub drops. A real marker keeps its rotation
     * and reports it.
     */
    public Marker(MarkerOptions options) {
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        position = options.position;
        title = options.title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
