/*
 * Builds the sale page of the VIP carousel. Its texts depend on whether the config date "datefrom"
 * is still ahead, with the config "percent" put into the main line. While VipActivity.saleUpcoming
 * is true, a CountDownTimer counts down to VipActivity.saleStartMillis and updates a HH:MM:SS
 * label every second. onDestroy cancels it. The page is created only when VipActivity has set
 * saleUpcoming or onSale, and it relies on those static values being computed first.
 */
package com.ixnorex.musicplayer.activity.vip;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class VipSaleFragment extends Fragment {
    ImageView iconView;
    TextView titleView;
    TextView contentView;
    TextView content2View;
    TextView countdownView;
    SimpleDateFormat dateFormat;
    CountDownTimer countdownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vip_sale, container, false);

        //sale fragment
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        //initialize views
        bindViews(view);

        //set title, content, image
        loadSaleContent();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            //cancel countdown timer
            if (countdownTimer != null) {
                // Cancelling stops further onTick calls writing into the views of a destroyed
                // fragment.
                countdownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //initialize views
    private void bindViews(View view) {
        iconView = view.findViewById(R.id.imgIconVip);
        titleView = view.findViewById(R.id.tvTitleVip);
        contentView = view.findViewById(R.id.tvContentVip);
        content2View = view.findViewById(R.id.tvContent2Vip);
        countdownView = view.findViewById(R.id.tvCountdownVip);

        //typefaces
        titleView.setTypeface(AppUtils.loadTypeface(getActivity(), 2));
        contentView.setTypeface(AppUtils.loadTypeface(getActivity(), 1));
        content2View.setTypeface(AppUtils.loadTypeface(getActivity(), 1));
        countdownView.setTypeface(AppUtils.loadTypeface(getActivity(), 2));
    }

    //set title, content, image
    private void loadSaleContent(){
        try {
            iconView.setImageResource(R.drawable.ic_vip_sale);

            // Parsed with yyyy-MM-dd, so this is midnight at the start of the "datefrom" day in
            // the device's time zone.
            long firstTime = dateFormat.parse(AppUtils.getConfigValue(getActivity(),
                    "datefrom")).getTime();
            long now = System.currentTimeMillis();

            // At exactly the start instant this branch picks the on-sale texts, while
            // VipActivity's >= test still counts that instant as upcoming.
            if (now < firstTime) {
                //before sale time
                titleView.setText(getString(R.string.vip_sale_1));
                contentView.setText(getString(R.string.vip_sale_2,
                        AppUtils.getConfigValue(getActivity(), "percent")));
                content2View.setText(getString(R.string.vip_sale_3));
            } else {
                //on sale time
                titleView.setText(getString(R.string.vip_sale_4));
                contentView.setText(getString(R.string.vip_sale_5,
                        AppUtils.getConfigValue(getActivity(), "percent")));
                content2View.setText(getString(R.string.vip_sale_6));
            }
            // The countdown follows VipActivity's saleUpcoming flag, computed in its onCreate, not
            // the comparison just above.
            if (!VipActivity.saleUpcoming) {
                countdownView.setVisibility(View.GONE);
            } else {
                try {
                    //show countdown timer
                    countdownView.setVisibility(View.VISIBLE);

                    // Milliseconds left until the sale start, measured now; with a 1000 ms
                    // interval the label updates once per second.
                    long startTime = VipActivity.saleStartMillis - System.currentTimeMillis();

                    // onFinish does nothing, so at the end the label keeps the last value shown by
                    // onTick.
                    countdownTimer = new CountDownTimer(startTime, 1000) {
                        //on interval update
                        @Override
                        public void onTick(long millisUntilFinished) {
                            //update time on TextView
                            updateCountdown(millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the remaining time into hours, minutes and seconds without a day part. For example,
     * 3723000 ms gives 1, 2 and 3, shown as 01:02:03, and 90061000 ms gives 25, 1 and 1, shown as
     * 25:01:01.
     */
    private void updateCountdown(long millisUntilFinished) {
        try {
            long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished -
                    TimeUnit.HOURS.toMillis(hours));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished -
                    (TimeUnit.HOURS.toMillis(hours) +
                            TimeUnit.MINUTES.toMillis(minutes)));

            // Hours and minutes start as "0" and get the number appended when it is below 10,
            // giving two digits; larger values replace the string.
            String hr = "0";
            String m = "0";
            String s = String.valueOf(seconds);

            if (hours < 10) {
                hr = hr + hours;
            } else {
                hr = String.valueOf(hours);
            }

            if (minutes < 10) {
                m = m + minutes;
            } else {
                m = String.valueOf(minutes);
            }

            // Seconds are padded the same way, which overwrites the unpadded value set when s was
            // declared.
            if (seconds < 10) {
                s = "0" + seconds;
            } else {
                s = String.valueOf(seconds);
            }

            countdownView.setText(hr + ":" + m + ":" + s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
