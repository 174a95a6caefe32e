/*
 * Callback pair a listener implements to learn when a Bluetooth scan starts and stops.
 */
package com.zalrotix.smartdoor.interfaces;

public interface BluetoothScanState {

        /**
         * 扫描打开的回调接口
         */
        public abstract void OnScanStart();

        /**
         * 扫描关闭的回调接口
         */
        public abstract void OnScanStop();
}
