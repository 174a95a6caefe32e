package com.zalrotix.smartdoor.model;

parcelable OfflineDoorDeviceInfo;
