/*
 * Builds the native-ad page of the VIP carousel. It styles the title and body text and asks
 * AdUtils to fill the lnNative container using the native_gg_vip layout. A static flag records
 * that the page was created, so VipActivity can slide to it, and onDestroy clears the flag.
 */
package com.ixnorex.musicplayer.activity.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.util.AdUtils;
import com.ixnorex.musicplayer.util.AppUtils;

public class VipNativeAdFragment extends Fragment {
    /**
     * Static and shared with VipActivity's delayed runnable, which moves the pager to this page
     * only while the flag is true.
     */
    public static boolean nativeAdShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vip_2_native, container, false);

        //native ad fragment
        try {
            //title, content
            TextView tvTitle = view.findViewById(R.id.tvTitleVip);
            TextView tvContent = view.findViewById(R.id.tvContentVip);

            //typefaces
            tvTitle.setTypeface(AppUtils.loadTypeface(getActivity(), 2));
            tvContent.setTypeface(AppUtils.loadTypeface(getActivity(), 1));

            //show native ad
            nativeAdShown = true;
            // The flag is set before this call, so it stays true even if showNativeAd throws; only
            // view creation, not a loaded ad, sets it.
            AdUtils.showNativeAd(R.layout.native_gg_vip,
                    view.findViewById(R.id.lnNative),
                    getActivity(),
                    true,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared when the fragment is destroyed, so a later VipActivity that leaves this page out
        // does not slide to an index meant for it.
        nativeAdShown = false;
    }
}
