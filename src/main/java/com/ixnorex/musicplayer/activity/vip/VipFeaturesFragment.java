/*
 * Builds the features page of the VIP carousel from fragment_vip1, whose text comes from the
 * layout itself. The only runtime work is giving the five text views tv1 to tv5 the body typeface.
 */
package com.ixnorex.musicplayer.activity.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.util.AppUtils;

public class VipFeaturesFragment extends Fragment {

    /**
     * The layout is inflated with attachToRoot false, because the fragment manager attaches the
     * returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vip1, container, false);

        //set typeface
        applyTypefaces(view);

        return view;
    }

    //set typefaces for views
    private void applyTypefaces(View view) {
        TextView tv1 = view.findViewById(R.id.tv1);
        TextView tv2 = view.findViewById(R.id.tv2);
        TextView tv3 = view.findViewById(R.id.tv3);
        TextView tv4 = view.findViewById(R.id.tv4);
        TextView tv5 = view.findViewById(R.id.tv5);

        //typefaces
        tv1.setTypeface(AppUtils.loadTypeface(getActivity(), 1));
        // All five views use style 1, with no title style, unlike the benefit pages.
        tv2.setTypeface(AppUtils.loadTypeface(getActivity(), 1));
        tv3.setTypeface(AppUtils.loadTypeface(getActivity(), 1));
        tv4.setTypeface(AppUtils.loadTypeface(getActivity(), 1));
        tv5.setTypeface(AppUtils.loadTypeface(getActivity(), 1));
    }
}
