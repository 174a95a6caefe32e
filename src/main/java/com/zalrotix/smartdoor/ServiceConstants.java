package com.zalrotix.smartdoor;

public class ServiceConstants {

	/**
	 * service virtual class name
	 */
	public static final String WORKER_SERVICE = "com.ddb.timer.service.WorkService";
	public static final String POI_SERVICE = "com.ddb.timer.service.UploadPOIService";
	/**
	 * Derived from POI_SERVICE, giving "com.ddb.timer.service.UploadPOIService.action". Renaming
	 * the service class changes this action string too.
	 */
	public static final String POI_SERVICE_ACTION = POI_SERVICE + ".action";
	
	/**
	 * interval between two service keeping alive checks
	 */
	public static final int ELAPSED_TIME = 3000;
	/**
	 * interval between two service keeping alive checks if status not changed
	 */
	public static final int ELAPSED_TIME_DELAY = 1000 * 60 * 2;	// 1 second * 60 * 2(minute) = 2 minutes
	/**
	 * interval between two broadcast checks if status not changed
	 */
	public static final int BROADCAST_ELAPSED_TIME_DELAY = 1000 * 60 * 2 ;
	
	/**
	 * retrive service start count in keeping the service alive
	 */
	public static final int RETRIVE_SERVICE_COUNT = 50;
}
