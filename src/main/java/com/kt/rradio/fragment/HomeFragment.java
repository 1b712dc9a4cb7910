/*
 * Home screen with a label and an image loaded through Picasso. onCreateView inflates the layout
 * and keeps both views. onActivityCreated calls GetConnection.isConnectedToServer with a host and
 * 3000. It then has Picasso fetch a remote image, resize it and pass it through
 * ImageTran_CircleTransform into testpicasso.
 */
package com.kt.rradio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kt.rradio.R;
import com.kt.rradio.utils.GetConnection;
import com.kt.rradio.utils.ImageTran_CircleTransform;
import com.squareup.picasso.Picasso;

public class HomeFragment extends Fragment {
    private TextView label;
    private ImageView testpicasso;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home,container,false);
        testpicasso = (ImageView) v.findViewById(R.id.testpicasso);
        label = (TextView) v.findViewById(R.id.label);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GetConnection.isConnectedToServer("http://www.host.example",3000);
        String imgLink = "http://i.imgur.com/DvpvklR.png";
        // Picasso loads off the main thread and sets the bitmap on testpicasso when ready.
        // resize(150, 150) fixes the target size in pixels.
        Picasso.with(getActivity()).load(imgLink)
                .transform(new ImageTran_CircleTransform())
                .resize(150, 150).into(testpicasso);
    }
}
