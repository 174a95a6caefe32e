/*
 * Abstract contract for Bluetooth link handlers. Subclasses connect, write and disconnect by
 * device address and report progress through DdbBTCallbackListener with BTState values. Because
 * the abstract methods are package-private, only subclasses in this package can implement them.
 */
package com.zalrotix.smartdoor;

public abstract class BaseBluetooth {

	abstract void onDestroy();
	
	abstract void onBTOff();

	public interface DdbBTCallbackListener {
		/**
		 * Each callback carries the device address, so one listener can tell devices apart;
		 * failures come through OnBTFailed with the state that failed.
		 */
		public void onBleConnectionStateChange(String address, BTState newStates);
		public void OnReceiveDataFromDevice(int reqType, String address, byte[] data);
		public void OnBTFailed(String address,BTState states);
	}
	
	
	public enum BTState{
		StartConnecting,Connected,AlreadyConnected,SendDataSuccess,SendDataFailed,ConnectFailed,ConnectTimeout,
		BleStartConnecting,BleConnectTimeout,BleConnected,BleDisConnected,BleServicesDiscovered,BleServicesDiscoveredTimeout,BleServicesDiscoveredFailed,BleDescriptorWrite,BleDescriptorWriteFailed,BleSendDataSuccess,BleNotDisConnectedyet;
	}

	abstract  void connectBT(String address,int delayTime);
	
	abstract  void writeData(String address,byte[] data);

	abstract  void disconnectBT(String address,boolean discoverImmediatelyIfConnected);
	
	abstract void disconnectLastSbandDevice();
	
	/******************************** QKer SmartPeriphceral Ble [Integrate ]********************************/
	
    abstract boolean checkSmartPerBTConnected(String address);
	
    abstract boolean checkSmartPerDeviceConnected(String address);
    
	abstract void writeDataToSmartPerBT(String address,byte[] data);
	
}
