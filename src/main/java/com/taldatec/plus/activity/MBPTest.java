/*
 * Test activity that shows a layout from the app's R. For request code 0x390 it logs the result,
 * and on RESULT_OK it reads the MBPPayResultParams extra and prints the error when the payment
 * failed.
 */
package com.taldatec.plus.activity;

import android.content.Intent;
import android.os.Bundle;

import com.syvovio.smarthome.phone.R;
import com.taldatec.plus.MBPBaseActivity;
import com.taldatec.plus.params.MBPPayResultParams;

public class MBPTest extends MBPBaseActivity
{
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult-req:" + requestCode);
		System.out.println("onActivityResult-res:" + resultCode);

		if (0x390 == requestCode)
		{
			if (RESULT_OK == resultCode)
			{
				System.out.println("RESULT_OK");
				// On RESULT_OK the returned data must carry this extra, since the result is read
				// without a null check.
				MBPPayResultParams result = (MBPPayResultParams) data.getSerializableExtra("mbp_pay_result_result");
				if (!result.success)
				{
					System.out.println("errorInfo:" + result.error);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorize_chose_building_num);
	}
}
