/*
 * Holds only static constants and one nested enum, with no methods or state, giving the shared
 * vocabulary for Bluetooth door, band and car-lock work in this package and for its callers. The
 * int groups are separate code spaces: device kinds, resident roles, error codes from 100 to 114,
 * connection states from 0 to 19, authorization and validation results, and car-lock status
 * scales. The string groups are intent action names, extra keys for request and result payloads,
 * and relative data file paths. Public members are the part visible outside
 * com.zalrotix.smartdoor, while package-private ones can only be read by classes in that package.
 * Several groups reuse the same small numbers, so a value's meaning depends on which group it was
 * read as.
 */
package com.zalrotix.smartdoor;

public class QKBleProfile {

	/**
	 * Device kinds 1 to 3 are positive and -1 marks a kind matching none of them, so a value above
	 * zero means a known kind.
	 */
	static final int TYPE_SMART_DOOR_BLE = 1;
	static final int TYPE_SMART_BAND_BLE = 2;
	static final int TYPE_SMART_CARLOCK_BLE = 3;
	static final int TYPE_SMART_UNKNOW_TYPE = -1;

	/**
	 * Role codes run 0 to 4 with the agent owner at 0, below the owner at 1, so sorting by value
	 * does not follow the order listed here.
	 */
	public static final int TYPE_OWNER = 1; // 业主
	public static final int TYPE_FAMILY_MEMBER = 2; // 家庭成员
	public static final int TYPE_RENTER = 3; // 租客
	public static final int TYPE_AGENT_OWNER = 0; //代理业主
	public static final int TYPE_VISITOR = 4; // 临时访客
	
	/**
	 * Error codes fill 100 to 114 with no gaps; 113 is declared first but falls between 112 and
	 * 114, and only 110, 111 and 114 are public, so those are the only errors outside code can
	 * name.
	 */
	static final int BLE_RESPONSE_NOT_CORRECT = 113; // 返回的密码字符串非法
	static final int CONNECT_FAILED = 100; // 蓝牙连接失败
	static final int CONNECT_TIMEOUT = 101; // 蓝牙连接超时
	static final int NOT_FIND_MAIN_BT = 102; // 扫描不到蓝牙
	static final int DISCOVER_SERVICES_TIMEOUT = 103; // 查找蓝牙服务超时
	static final int BT_NOT_DISCONNECTED_YET = 104; // 未断开以上一次蓝牙连接
	static final int DESCRIPTOR_WRITE_FAILED = 105; // 蓝牙设置Descriptor失败
	static final int OFFLINE_GATE_INVALID_TIME = 106; // 离线开门时间错误
	static final int SCAN_NO_RESPONSE = 107; // 扫描线程无响应
	static final int SCAN_RESPONSE_FALSE = 108; // 扫描线程停止过期数据失败
	static final int SEND_DATA_FAILED = 109; // 连接线程发送数据失败
	public static final int SCAN_NO_PERMISSION_DEVICE = 110; // 扫描到无权限访问设备
	public static final int LAST_CONNECTION_NOT_DIS_YET = 111; // 没有断开上一次连接
	static final int SEND_DATA_NO_RESPONSE_TIME_OUT = 112; // 发送数据响应超时
	public static final int DOOR_DEVICE_OVERDUE = 114; // 云流年时间已过期
	public static final int STATE_PREPARE_CONNECTING = 1; // 正在准备连接蓝牙设备
	public static final int STATE_CONNECTING = 2; // 正在连接蓝牙设备
	public static final int STATE_CONNECTED = 3; // 已连接蓝牙设备
	public static final int STATE_CONNECTING_FAILED = 4; // 连接设备错误
	public static final int STATE_CONNECTING_TIMEOUT = 5; // 连接设备超时
	public static final int STATE_DISCONNECTED = 6; // 蓝牙连接断开
	public static final int STATE_UNKNOWN = 0; //未知状态
	/**
	 * These reuse 1 and 2 from STATE_PREPARE_CONNECTING and STATE_CONNECTING, so one switch cannot
	 * hold both pairs as case labels, as duplicate labels do not compile.
	 */
	public static final int STATE_SCAN_RESPONSE_FALSE = 1; // 扫描线程终止超时
	public static final int STATE_SCAN_NO_RESPONSE = 2; // 扫描线程无响应
	/**
	 * States 7 to 11 follow error codes 102 to 106 in the same order, so in that range the state
	 * equals the error minus 95. For example, DISCOVER_SERVICES_TIMEOUT 103 gives 8.
	 */
	public static final int STATE_NOT_FIND_MAIN_BT = 7; // 扫描不到蓝牙
	public static final int STATE_DISCOVER_SERVICES_TIMEOUT = 8; // 查找蓝牙服务超时
	public static final int STATE_BT_NOT_DISCONNECTED_YET = 9; // 未断开以上一次蓝牙连接
	public static final int STATE_DESCRIPTOR_WRITE_FAILED = 10; // 蓝牙设置Descriptor失败
	public static final int STATE_OFFLINE_GATE_INVALID_TIME = 11; // 离线开门时间错误

	/**
	 * Car-lock states 12 to 16 repeat the door's connecting, failed, timeout, connected and
	 * disconnected under their own numbers. Connected comes after timeout here (15), while the
	 * door's connected state (3) comes before failure.
	 */
	public static final int STATE_CARLOCK_CONNECTING = 12; // 正在连接蓝牙设备
	public static final int STATE_CARLOCK_CONNECTING_FAILED = 13; // 连接设备错误
	public static final int STATE_CARLOCK_CONNECTING_TIMEOUT = 14; // 连接设备超时
	public static final int STATE_CARLOCK_CONNECTED = 15; // 已连接蓝牙设备
	public static final int STATE_CARLOCK_DISCONNECTED = 16; // 蓝牙连接断开
	public static final int STATE_CONNETING_AUDIO_BT_INIT = 17; // 正在初始化蓝牙模块
	public static final int STATE_AUDIO_BT_INIT_COMPLETE = 18; // 初始化蓝牙模块完成
	public static final int STATE_NO_INFRARED_DETECTED = 19; // 未自动检测到红外检测符
	

	/**
	 * Each request type string is distinct, so any of them can serve as a unique key or as a
	 * string switch label.
	 */
	static final String TYPE_UI_INTENT_SET_AUTHOR = "type_set_author";
	static final String TYPE_UI_INTENT_CLEAR_AUTHOR = "type_clear_author";
	static final String TYPE_UI_INTENT_SET_TIME_BYTE = "type_save_time_byte";
	static final String TYPE_UI_INTENT_ALARM_START = "type_alarm_start";
	static final String TYPE_UI_INTENT_ALARM_STOP = "type_alarm_stop";
	static final String TYPE_UI_INTENT_SET_OFFLINE_AUTHOR = "type_set_offline_author";
	static final String TYPE_UI_INTENT_CLEAR_OFFLINE_AUTHOR = "type_clear_offline_author";
	static final String TYPE_UI_INTENT_SET_PASSWORD_INFO = "type_set_password_info";
	static final String TYPE_UI_INTENT_CLEAR_PASSWORD_INFO = "type_clear_password_info";
	static final String TYPE_UI_INTENT_SET_BT_DRIVE_ABNORMAL_COUNT = "type_set_bt_drive_abnormal_count";
	static final String TYPE_UI_INTENT_SET_MANUAL_CONTROL_RSSI = "type_set_manual_control_rssi";
	static final String TYPE_UI_INTENT_INIT_USER_CONTROL_RSSI_LEVEL = "type_init_user_control_rssi_level";
	static final String TYPE_UI_INTENT_SET_USER_CONTROL_RSSI_LEVEL = "type_set_user_control_rssi_level";
	static final String TYPE_UI_INTENT_SAVE_DEVICE_INFO = "type_save_device_info";
	static final String TYPE_UI_INTENT_SET_ADMIN_AUTHOR = "type_set_admin_author";
	static final String TYPE_UI_INTENT_CLEAR_ADMIN_AUTHOR = "type_clear_admin_author";
	static final String TYPE_UI_INTENT_SET_ENTRY_CAR_RIGHT = "type_set_entry_car_right";
	static final String TYPE_UI_INTENT_START_BLE_SCAN_RUN = "type_start_ble_scan_run";
	static final String TYPE_UI_INTENT_STOP_BLE_SCAN_RUN = "type_stop_ble_scan_run";
	static final String TYPE_UI_INTENT_SET_BLE_PHONE_SETTING_DATA = "type_set_ble_phone_setting_data";
	static final String TYPE_UI_INTENT_SET_CARLOCK_AUTH_DATA = "type_set_carlock_auth_data";
	static final String TYPE_UI_INTENT_SET_USER_ELEVATOR = "type_set_user_elevator";
	/**
	 * This is the only public request type, so a shortcut click is the one request a class outside
	 * the package can name.
	 */
	public static final String TYPE_UI_INTENT_SHORTCUT_CLICK = "type_shortcut_click";

	/**
	 * Key strings do not always match their constant names. For example, EXTRA_UI_ENTRY_CAR_RIGHT
	 * holds "extra_car_right_flag", so search for uses by constant rather than by string.
	 */
	static final String EXTRA_UI_AUTHOR_DATA = "extra_author_data";
	static final String EXTRA_UI_ADMIN_AUTHOR_DATA = "extra_admin_author_data";
	static final String EXTRA_UI_UCRL_VALUE = "extra_ucrl_value";
	static final String EXTRA_UI_MCR_VALUE = "extra_mcr_value";
	static final String EXTRA_UI_TIME_BYTE_DATA = "extra_time_byte";
	static final String EXTRA_UI_OFFLINE_AUTHOR_DATA = "extra_offline_author_data";
	static final String EXTRA_UI_PASSWORD_INFO_DATA = "extra_password_info_data";
	static final String EXTRA_UI_BDA_COUNT = "extra_bda_count";
	static final String EXTRA_UI_USER_ELEVATOR_DATA = "extra_user_elevator_data";
	static final String EXTRA_UI_DEVICE_INFO_DATA = "extra_device_info_data";
	static final String EXTRA_UI_BLE_SET_DATA = "extra_ble_set_data";
	static final String EXTRA_UI_ENTRY_CAR_RIGHT = "extra_car_right_flag";
	static final String EXTRA_UI_CARlOCK_AUTH_DATA = "extra_carlock_auth_data";

	public static final String ZALROTIX_ACTION_SERVICE_BT_RUNNING_CALL_BACK = "com.zalrotix.bluetooth.ble.ACTION_SERVICE_BT_RUNNING_CALL_BACK";
	public static final String ACTION_SDK_RUN_MODE = "action_sdk_run_mode";
	/** Signature permission that the sender and the receivers of the run-mode action hold. */
	public static final String PERMISSION_SDK_RUN_MODE = "com.zalrotix.smartdoor.permission.SDK_RUN_MODE";

	public static final String EXTRA_BT_RSP_TYPE = "extra_rsp_type";
	public static final String EXTRA_BT_PWD_RSP_TYPE = "extra_pwd_rsp_type";
	public static final String EXTRA_BT_PWD_RESULT_INFO = "extra_pwd_result_info";
	public static final String EXTRA_BT_STATE_DATA = "extra_state_data";
	public static final String EXTRA_BT_STATE_TYPE = "extra_state_type";
	public static final String EXTRA_BT_RSP_CODE = "extra_rsp_code";
	public static final String EXTRA_BT_ERROR_CODE = "extra_error_code";
	public static final String EXTRA_BT_ERROR_TYPE = "extra_error_type";
	public static final String EXTRA_SDK_RUN_MODE = "extra_sdk_run_mode";
	public static final String EXTRA_CARLOCK_DEVICE_NAME = "extra_carlock_device_name";
	public static final String EXTRA_CARLOCK_STATUS_TYPE = "extra_carlock_status_type";
	public static final String EXTRA_CARLOCK_Radar_Info = "extra_carlock_radar_info";
	public static final String EXTRA_CARLOCK_Position_Info = "extra_carlock_position_info";
	public static final String EXTRA_CARLOCK_Battery_Power = "extra_carlock_battery_power";
	public static final String EXTRA_SDK_CALL_BACK_TYPE = "extra_sdk_call_back_type";
	public static final String EXTRA_BT_RSP_PASS_CODE = "extra_rsp_pass_code";

	/**
	 * Both file paths begin with the UCRL_DIRNAME string, and the leading slash makes each an
	 * absolute root path if used alone. They must be joined to a base directory, and that
	 * directory must exist before either file can be created in it.
	 */
	static final String UCR_FILENAME = "/ddb/UCR.data";
	static final String UCRL_FILENAME = "/ddb/UCRL.data";
	static final String UCRL_DIRNAME = "/ddb";

	/**
	 * 1 is success and 2 to 9 and 12 name failures, but 13 and 14 are further success kinds, so
	 * testing against 1 alone misses them. Values jump from 9 to 12.
	 */
	public static final int RSP_AU_SUCCESS = 1;
	public static final int RSP_AU_NO_ACCESS_COUNT = 2;
	public static final int RSP_AU_ARREARS = 3;
	public static final int RSP_AU_NO_ENTER_RIGHT = 4;
	public static final int RSP_AU_NO_OUTER_RIGHT = 5;
	public static final int RSP_AU_NO_PARKING_RIGHT = 6;
	public static final int RSP_AU_NO_USER = 7;
	public static final int RSP_AU_NEED_PAYMENT = 8;
	public static final int RSP_AU_NETWORK_ERROR = 9;
	public static final int RSP_AU_OFFLINE_FAILED = 12;
	public static final int RSP_AU_PWD_USERID_SUCCESS = 13;
	public static final int RSP_AU_PWD_TIME_SUCCESS = 14;
	/**
	 * 0 is the only passing validation result; 1 to 3 each name a failure.
	 */
	public static final int AU_CODE_OK = 0;
	public static final int AU_CODE_LENGHT_FAIL = 1;
	public static final int AU_CODE_ILLEGAL_CHAR = 2;
	public static final int AU_CODE_NO_SUPPORT = 3;

	/**
	 * Radar readings use 0 to 2 and position events use 3 to 5 in this same list.
	 */
	public static final int CARLOCK_STATUS_Radar_Has_Car = 0;
	public static final int CARLOCK_STATUS_Radar_No_Car = 1;
	public static final int CARLOCK_STATUS_Radar_Close = 2;
	public static final int CARLOCK_STATUS_POSITION_REVERSE = 3;
	public static final int CARLOCK_STATUS_POSITION_OBSTACLE_ONECE = 4;
	public static final int CARLOCK_STATUS_POSITION_OBSTACLE_TWICE = 5;
	/**
	 * Battery levels fall from Full at 0 to Very_Low at 4, so a larger number means less charge up
	 * to 4. Values 5 and 6 are not levels, and 0 also means Position_Lock and Radar_Has_Car, so a
	 * value says nothing until its scale is known.
	 */
	public static final int CARLOCK_STATUS_Battery_Full = 0;
	public static final int CARLOCK_STATUS_Battery_High = 1;
	/**
	 * Positions 0, 1, 2 and 6 leave 3 to 5 to the position events above, so together they fill 0
	 * to 6 without a clash.
	 */
	public static final int CARLOCK_STATUS_Position_Lock = 0;
	public static final int CARLOCK_STATUS_Position_Open = 2;
	public static final int CARLOCK_STATUS_Position_Moving = 1;
	public static final int CARLOCK_STATUS_Position_PULL = 6;
	public static final int CARLOCK_STATUS_Battery_Low = 3;
	public static final int CARLOCK_STATUS_Battery_Mid = 2;
	public static final int CARLOCK_STATUS_Battery_Very_Low = 4;
	public static final int CARLOCK_STATUS_Battery_Move_Timeout_8s = 5;
	public static final int CARLOCK_STATUS_Battery_Invalid = 6;

	public static final int SDK_MODE_ADMIN = 0;
	public static final int SDK_MODE_USER = 1;
	/**
	 * Choice 2 asks for both the gate (0) and cell (1) visitor passwords.
	 */
	public static final int GET_GATE_VISITOR_PASSWORD = 0;
	public static final int GET_CELL_VISITOR_PASSWORD = 1;
	public static final int GET_BOTH_VISITOR_PASSWORD = 2;

	public static final String ACTION_SCAN_STATE = "ACTION_SCAN_STATE";
	public static final String SCAN_STATE = "scan_state";

	/**
	 * Unknown is -1, outside the 0 to 3 range of real pass types, so a range check catches it.
	 */
	public static final int QK_PASS_TYPE_UNKNOWN = -1;
	public static final int QK_PASS_TYPE_CAR = 0;
	public static final int QK_PASS_TYPE_WALK = 1;
	public static final int QK_PASS_TYPE_LIFT = 2;
	public static final int QK_PASS_TYPE_OFFLINE = 3;

	public static final String APP_NAME_ADMIN = "com.syvovio.smartpropert";

	/**
	 * Normal is declared first, so its ordinal is 0 and it sorts before the three failure outcomes
	 * under compareTo.
	 */
	public static enum CarLockState {
		Normal, NoFound, Overdue, DeviceError;
	}

}
