// Stand-in for Google Maps' map fragment: the real one draws tiles from a remote service. This one
// shows a blank area standing for the map and hands out a GoogleMap that keeps its state.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    /** The map, once the fragment's view exists; null before. */
    public GoogleMap getMap() {
        return getView() == null ? null : map;
    }
}
