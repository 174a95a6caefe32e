/*
 * Receives SDK callback broadcasts and dispatches them by the extra_sdk_call_back_type string.
 * State, response and error callbacks go to EntranceBleManager, car lock status goes to
 * ParkingController, and offline password results are recorded. For an activated offline password,
 * the receiver caches a ContactInfo record, starts an upload through OfflinePasswordUploader, and
 * shows a toast for the matching offline device.
 */
package com.syvovio.smarthome.phone.entrance.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvovio.smarthome.phone.parking.ParkingController;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.model.ContactInfo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.zalrotix.smartdoor.model.OfflineDoorDeviceInfo;
import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;

import java.util.List;

public class EntranceGuardBroadcastReceiver extends BroadcastReceiver {

	private static final String logTag = EntranceGuardBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils2.debug(logTag, "EntranceGuardBroadcastReceiver:" + intent);

		EntranceBleManager manager = EntranceBleManager.getInstance();
		// If the manager, context or intent is null, only a warning is logged and nothing is
		// dispatched.
		if (manager == null || context == null || intent == null) {
			LogUtils2.warn(getClass().getSimpleName(), "Empty EntranceGuardServiceProxy!");
		} else {
			// The context is attached on every broadcast, before any callback reaches the manager.
			manager.attachContext(context);

			String type = intent.getStringExtra("extra_sdk_call_back_type");

			// A missing type, or one that matches no branch, is ignored.
			if (type != null) {
				if ("extra_state_type".equals(type)) {
					manager.onBleState(intent.getIntExtra("extra_state_data", 0));
				} else if ("extra_rsp_type".equals(type)) {
					// Both response codes default to -1 when their extras are missing, while the
					// state and error values default to 0.
					manager.onAuthResult(intent.getIntExtra("extra_rsp_code", -1),
							intent.getIntExtra("extra_rsp_pass_code", -1));
				} else if ("extra_error_type".equals(type)) {
					manager.onInternalError(intent.getIntExtra("extra_error_code", 0));
				} else if ("extra_carlock_status_type".equals(type)) {
					ParkingController.getInstance(context).handleBleBroadcast(type, intent);
				}
				else if ("extra_pwd_rsp_type".equals(type)) {
					OfflineDoorPasswordInfo model = intent.getParcelableExtra("extra_pwd_result_info");
					if (model != null) {
						LogUtils2.info("GW", "model.getPwdActiveState() = " + model.getPwdActiveState());
						LogUtils2.info("GW", "model.getActiveTime() = " + model.getActiveTime());
					}
					// Only a password with active state 1 and a non-blank activation time is
					// stored; any other result is only logged.
					if (model != null && model.getPwdActiveState() == 1 && !StringUtils.isBlank(model.getActiveTime())) {
						// Store the activation record of the offline key
						ContactInfo contact = new ContactInfo();
						// The ContactInfo fields are used as storage: timestamp holds the user ID,
						// phone the UUID, email the major as text, address the activation time,
						// and name the gate code.
						contact.setTimestamp(Long.valueOf(model.getUserId()));
						contact.setPhone(model.getUUID());
						contact.setEmail(model.getMajor() + "");
						contact.setAddress(model.getActiveTime());
						contact.setName(model.getGateCode());
						CacheManager.getInstance().addOfflinePasswordDevice(contact);

						OfflinePasswordUploader.getInstance().uploadOfflinePasswords();

						List<OfflineDoorDeviceInfo> offlineDoorDeviceInfos = OfflineDoorController.getInstance(context)
								.getOfflineDevices();
						if (!offlineDoorDeviceInfos.isEmpty()) {
							// Tell the user which door has been activated
							for (OfflineDoorDeviceInfo cDevice : offlineDoorDeviceInfos) {
								// A device matches only when its gate code, UUID and major all
								// equal the password's. The first match gets a toast and ends the
								// loop. A device's gate code must not be null, because equals is
								// called on it.
								if (cDevice.getGateCode().equals(model.getGateCode())
										&& cDevice.getDeviceUUID().equals(model.getUUID())
										&& cDevice.getMajor() == model.getMajor()) {
									// If the device name is blank, the toast shows the device UUID
									// instead.
									if(StringUtils.isBlank(cDevice.getDeviceName())){
										DialogUtils.showLongToast(context, "[" + cDevice.getDeviceUUID() + "\u95e8\u7981]\u6fc0\u6d3b\u6210\u529f\uff0c\u6709\u6548\u671f\u4e3a1\u4e2a\u6708\uff01");
									}else{
										DialogUtils.showLongToast(context, "["+cDevice.getDeviceName()+"\u95e8\u7981]\u6fc0\u6d3b\u6210\u529f\uff0c\u6709\u6548\u671f\u4e3a1\u4e2a\u6708\uff01");
									}
									break;
								}
							}
						}
					}

				}
				else if ("extra_state_type".equals(type)) {
					manager.onBleState(intent.getIntExtra("extra_state_data", 0));
				}
			}

		}
	}

}
