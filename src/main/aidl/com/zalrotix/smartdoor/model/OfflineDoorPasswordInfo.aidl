package com.zalrotix.smartdoor.model;

parcelable OfflineDoorPasswordInfo;
