/*
 * Fragment that shows the bracelet's sleep summary. When it becomes visible to the user, it reads
 * a TimedRecord cached under config type 4 for the host activity's bracelet id. It shows the
 * record only if AppUtils.isAtOrAfter accepts local midnight today against the record's code, and
 * otherwise blanks every field. showSleepData converts the record's millisecond values into minute
 * counts and fills four text views, highlighting the numbers.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.model.TimedRecord;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.Calendar;

public class SleepFragment extends BaseFragment {

    private View rootView;

    public SleepFragment() {
        this.mobclickAgentPageName = "SleepingFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sleep_layout, container, false);
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        if (isShowing() && isFragmentVisible) {
            // Casts the host to HealthDataActivity, so this fragment must only be attached to that
            // activity.
            TimedRecord timedRecord = CacheManager.getInstance().getConfig(4, ((HealthDataActivity) getActivity()).getBraceletDeviceId(), TimedRecord.class);
            if (timedRecord != null) {
                // Start of today in the device's time zone, compared with the record's code to
                // tell today's data from older data.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                boolean isTody = AppUtils.isAtOrAfter(cal.getTimeInMillis(), timedRecord.getCode());
                if (isTody) {
                    showSleepData(timedRecord);
                } else {
                    showSleepData(null);
                }
            } else {
                showSleepData(null);
            }
        }

    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Does nothing before onCreateView has set rootView; a null record clears all four fields
     * instead.
     */
    public void showSleepData(TimedRecord bean) {
        LogUtils2.info("SleepingFragment", "convertView is null = " + (rootView == null));
        if (rootView != null) {
            if (bean != null) {
                // Total minutes from the two millisecond values. For example, 5,400,000 plus
                // 10,800,000 gives 270, shown as 4 hours and 30 minutes through minute / 60 and
                // minute % 60.
                int minute = (int) ((bean.getCreateTime() + bean.getEndTime()) / 60000);
                String durationTxt = getString(R.string.sleep_duration_count, (minute / 60), (minute % 60));
                ((TextView) rootView.findViewById(R.id.sleep_time_count)).setText(durationTxt);

                durationTxt = getString(R.string.sleep_awake_count, bean.getCount());
                // Highlights the count's digits inside the formatted text in the sleep_info_bg
                // colour.
                SpannableStringBuilder spanStr = StringUtils.highlightKeywords(getActivity(), durationTxt, R.color.sleep_info_bg, Integer.toString(bean.getCount()));
                ((TextView) rootView.findViewById(R.id.sleep_awake_count)).setText(spanStr);

                // index is the createTime part alone in minutes, and index2 is the rest of the
                // total; with the numbers above they are 90 and 180.
                int index = (int) (bean.getCreateTime() / 60000);
                int index2 = (minute - index);

                durationTxt = getString(R.string.sleep_deep_count, index);
                spanStr = StringUtils.highlightKeywords(getActivity(), durationTxt, R.color.sleep_info_bg, Integer.toString(index));
                LogUtils2.info("SleepingFragment", "convertView is deepText = " + spanStr);
                ((TextView) rootView.findViewById(R.id.sleep_deep_count)).setText(spanStr);

                durationTxt = getString(R.string.sleep_deep_count, index2);
                spanStr = StringUtils.highlightKeywords(getActivity(), durationTxt, R.color.sleep_info_bg, Integer.toString(index2));
                LogUtils2.info("SleepingFragment", "convertView is shallowText = " + spanStr);
                ((TextView) rootView.findViewById(R.id.sleep_shallow_count)).setText(spanStr);
            } else {
                ((TextView) rootView.findViewById(R.id.sleep_time_count)).setText("");
                ((TextView) rootView.findViewById(R.id.sleep_awake_count)).setText("");
                ((TextView) rootView.findViewById(R.id.sleep_deep_count)).setText("");
                ((TextView) rootView.findViewById(R.id.sleep_shallow_count)).setText("");
            }
        }
    }
}
