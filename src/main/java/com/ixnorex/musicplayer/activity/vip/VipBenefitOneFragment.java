/*
 * Builds one benefit page of the VIP carousel. It inflates the shared fragment_vip2 layout and
 * fills its icon, title and text with the first set of resources: ic_vip_2, vip_title_1 and
 * vip_content_1. onCreateView calls bindViews before populateContent, because populateContent
 * writes into the fields that bindViews sets.
 */
package com.ixnorex.musicplayer.activity.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.util.AppUtils;

public class VipBenefitOneFragment extends Fragment {
    ImageView iconView;
    TextView titleView;
    TextView contentView;

    /**
     * The layout is inflated with attachToRoot false, because the fragment manager attaches the
     * returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vip2, container, false);

        //initialize views
        bindViews(view);

        //set title, content, image
        populateContent();

        return view;
    }

    //initialize views
    private void bindViews(View view) {
        // The three views are found by id in the inflated layout, and the title and body get
        // typeface styles 2 and 1, as on the other VIP pages.
        iconView = view.findViewById(R.id.imgIconVip);
        titleView = view.findViewById(R.id.tvTitleVip);
        contentView = view.findViewById(R.id.tvContentVip);

        //typefaces
        titleView.setTypeface(AppUtils.loadTypeface(getActivity(), 2));
        contentView.setTypeface(AppUtils.loadTypeface(getActivity(), 1));
    }

    //set title, content, image
    private void populateContent() {
        iconView.setImageResource(R.drawable.ic_vip_2);
        titleView.setText(getString(R.string.vip_title_1));
        contentView.setText(getString(R.string.vip_content_1));
    }
}
