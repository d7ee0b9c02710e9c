/*
 * Compound view that inflates the custom_clock layout into itself and shows the time, the weekday
 * and the month and day. startUpdating posts tickRunnable at once. Each tick then reschedules
 * itself on the same Handler every 10 seconds until stopUpdating removes it.
 */
package com.brinedor.fotoime.locksceen;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;

import java.util.Calendar;
import java.util.Locale;

public class CustomClock extends LinearLayout {
    private TextView timeView;
    private TextView dateView;
    private TextView dateNumView;

    private final Handler handler = new Handler();

    public CustomClock(Context context) {
        super(context);

        initViews(context);
    }

    public CustomClock(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_clock, this);

        timeView = (TextView) view.findViewById(R.id.textview_time);
        dateView = (TextView) view.findViewById(R.id.textview_date);
        dateNumView = (TextView) view.findViewById(R.id.textview_date_num);
    }

    /**
     * Each call starts another self-repeating chain; stopUpdating ends all of them, because
     * removeCallbacks drops every pending post of the runnable.
     */
    public void startUpdating() {
        handler.post(tickRunnable);
    }

    public void stopUpdating() {
        handler.removeCallbacks(tickRunnable);
    }

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            Calendar calendar = Calendar.getInstance();
            String calenderWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            // Pads to two digits on a 24-hour clock, so 9:07 PM shows as 21:07.
            timeView.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            dateView.setText(calenderWeek + ", ");
            // Calendar.MONTH is zero-based, hence the +1, so 5 March shows as 03/05.
            dateNumView.setText(String.format("%02d/%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
            // Refresh every 10 seconds
            handler.postDelayed(this, 10000);
        }
    };
}
