/*
 * Shows one fixed drawable: onCreateView inflates a layout, finds its image view and has Glide
 * load DrawableRes.fragmentImage into it.
 */
package com.ixberix.birthday.videomaker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public class ImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.layout2131558524, container, false);
        ImageView imageView = view.findViewById(ViewIds.fragmentImageView);
        // requireActivity throws IllegalStateException when the fragment is not attached. Glide
        // ties the load to that activity's lifecycle.
        Glide.with(requireActivity()).load(DrawableRes.fragmentImage).into(imageView);
        return view;
    }
}
