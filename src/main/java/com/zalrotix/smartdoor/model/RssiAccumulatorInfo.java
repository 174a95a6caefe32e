/*
 * Keeps a rolling window of recent signal-strength samples and reports their integer mean once the
 * window is full. put stamps each sample with the elapsed-realtime clock, empties the window after
 * a gap of more than two seconds, and caps sharp rises against the previous sample. The length,
 * last update time and window travel through a Parcel.
 */
package com.zalrotix.smartdoor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class RssiAccumulatorInfo implements Parcelable {
    private int mLength;
    private List<Integer> mValueStack;
    private long mTimeUpdate;

    public RssiAccumulatorInfo(int length) {
        mLength = length;
        mTimeUpdate = 0;
        mValueStack = new ArrayList<>();
    }

    /**
     * Reads in the same order writeToParcel writes, so both must change together.
     */
    public RssiAccumulatorInfo(Parcel parcel) {
        mLength = parcel.readInt();
        mTimeUpdate = parcel.readLong();
        mValueStack = parcel.readArrayList(Integer.class.getClassLoader());
    }

    public void put(int value) {
        long current = SystemClock.elapsedRealtime();
        // stale samples are discarded before the new value is compared
        if (current - mTimeUpdate > 2000) {
            mValueStack.clear();
        }
        int stackSize = mValueStack.size();
        if (stackSize > 0) {
            int lastValue = mValueStack.get(stackSize - 1);
            // A rise of more than 12 is replaced by last plus 5, e.g. last -70 and new -50 gives
            // -65; drops are kept unchanged.
            if (value - lastValue > 12) {
                value = lastValue + 5;
            }
        }
        mValueStack.add(value);
        mTimeUpdate = current;
        // Drops only the oldest sample, keeping at most mLength values.
        if (mValueStack.size() > mLength) {
            mValueStack.remove(0);
        }
    }


    public int getAverage() {
        int valueStackSize = mValueStack.size();
        int size = valueStackSize;
        // Integer division truncates toward zero, e.g. -65 and -66 give -65; a partial window
        // returns -200.
        if (size == mLength) {
            int total = 0;
            for (int i = 0; i < size; i++) {
                total += mValueStack.get(i);
            }
            int average = total / size;
            return average;
        } else {
            return -200;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mLength);
        parcel.writeLong(mTimeUpdate);
        parcel.writeList(mValueStack);
    }

    /**
     * 静态的内部对象RssiAccumulatorInfo实现了Parcelable.Creator接口
     */
    public static final Creator<RssiAccumulatorInfo> CREATOR = new Creator<RssiAccumulatorInfo>() {

        @Override
        public RssiAccumulatorInfo createFromParcel(Parcel parcel) {
            return new RssiAccumulatorInfo(parcel);
        }

        @Override
        public RssiAccumulatorInfo[] newArray(int i) {
            return new RssiAccumulatorInfo[i];
        }
    };
}
