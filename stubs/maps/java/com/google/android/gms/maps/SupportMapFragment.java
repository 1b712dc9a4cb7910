// Stand-in for Google Maps (play-services-maps): a support Fragment whose view is a plain
// placeholder and whose getMap() returns the GoogleMap that keeps markers and camera.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView v = new TextView(getActivity());
        v.setText("Map");
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.parseColor("#1B5E20"));
        v.setBackgroundColor(Color.parseColor("#C8E6C9"));
        return v;
    }

    public GoogleMap getMap() {
        return map;
    }
}
