package com.syvovio.smarthome.phone.bracelet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.bracelet.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The bracelet user-info job: sex then birthday are stored as the band's user info. */
@RunWith(RobolectricTestRunner.class)
public class BraceletChooseBirthdayActivityTest {

    @Test
    public void confirmStoresSexAndBirthday() {
        Intent intent = new Intent().putExtra("bracelet_sex", 2);
        Activity activity = Robolectric.buildActivity(BraceletChooseBirthdayActivity.class, intent).setup().get();
        ((DatePicker) activity.findViewById(R.id.birthday_picker)).updateDate(1990, 4, 17);

        activity.findViewById(R.id.btn_confirm).performClick();

        UserInfo ui = SmartBraceletProxy.getInstance().getUserInfo();
        assertEquals(2, ui.getGender());
        assertEquals(1990, ui.getBirthday_YY());
        assertEquals(5, ui.getBirthday_MM());
        assertEquals(17, ui.getBirthday_DD());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
