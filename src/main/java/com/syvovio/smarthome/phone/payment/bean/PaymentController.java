package com.syvovio.smarthome.phone.payment.bean;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.network.PhoneApiClient;

public class PaymentController extends BaseController {

	/**
	 * Creates one shared instance on the first call and returns that same object afterwards.
	 */
	public static PaymentController getInstance() {
		if (instance == null)
			instance = new PaymentController();
		return (PaymentController)instance;
	}
	private static PaymentController instance = null;
	
	public void getUserRoomList(final int event, final String cellPhone, long timsStamp) {
		BaseTask task = new BaseTask(event) {
			@Override
			public void request() throws Exception {
				// The response is stored on the task before handleResponse runs, so the handler
				// can read it through the task.
				this.setData(PhoneApiClient.getInstance().getRoomList(cellPhone));
				BridgeResponseHandler.handleResponse(this);
			}
		};
		// The task key is "getUserRoomList" followed by the phone number. timsStamp is passed on
		// unchanged.
		runBridgeTask(task, "getUserRoomList" + cellPhone, timsStamp);
	}
}
