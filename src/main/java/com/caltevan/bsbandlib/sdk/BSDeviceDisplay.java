/*
 * Models which screen displays a device supports and which of them are enabled, with each display
 * mapped to one bit of a 64-bit mask keyed by its id. computeSupportMask and computeEnableMask
 * fold an array of ScreenDisplay into those two masks. parseDisplaySelection builds an array back
 * from such a pair of masks.
 */
package com.caltevan.bsbandlib.sdk;

import com.caltevan.bsbandlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class BSDeviceDisplay {
    private ScreenDisplay[] displays;
    private int screenType = 0;
    private static final String LOG_TAG = BSDeviceDisplay.class.getSimpleName();


    /**
     * 屏幕显示设置
     */
    public static class ScreenDisplay {
        private int id = 0;
        private boolean enable = false;
        private long mask;


        /**
         * 构造对象
         * @param id 显示id   有效范围 0~63
         */
        public  ScreenDisplay(int id) {
            // Out-of-range ids are clamped, so 70 becomes 63 and -5 becomes 0, and the mask is the
            // single bit at that id.
            this.id = Math.max(0, Math.min(63, id));
            this.mask = 1L << this.id;
        }

        ScreenDisplay(long mask) {
            this.mask = mask;
            // id is the base-2 logarithm of mask, truncated by the int cast.
            this.id = (int) (Math.log(this.mask) / Math.log(2));
        }

        long getMask() {
            return mask;
        }

        public int getId() {
            return id;
        }

        /**
         * Changes only id; mask keeps its old bit, and the compute methods read mask.
         */
        void setId(int id) {
            this.id = id;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        /**
         * 获取设置后的掩码
         */
        long getEnabledMask() {
            // Contributes its bit only while enabled, so computeEnableMask leaves out disabled
            // displays.
            return enable ? mask : 0;
        }
    }

    BSDeviceDisplay() {
    }


    public BSDeviceDisplay(int screenType, ScreenDisplay[] displays) {
        this.displays = displays;
        this.screenType = screenType;
    }

    public ScreenDisplay[] getmDisplays() {
        return displays;
    }

    public void setmDisplays(ScreenDisplay[] displays) {
        this.displays = displays;
    }

    public int getmScreenType() {
        return screenType;
    }

    //设定屏幕类型
    void setScreenType(int screenType) { this.screenType = screenType; }

    /**
     * 计算显示是否支撑的掩码
     * @param enableDisplays    设置的显示内容
     * @return  掩码
     */
    static long computeSupportMask(ScreenDisplay[] enableDisplays) {
        // ORs in every display's bit whether or not it is enabled, so ids 0 and 3 give binary 1001
        // = 9. Null or empty input gives 0.
        if (enableDisplays == null || enableDisplays.length == 0)
            return 0;
        long mask = 0;
        for (ScreenDisplay display : enableDisplays) {
            mask |= display.mask;
        }
        return mask;
    }


    /**
     * 计算显示是否使能的掩码
     * @param enableDisplays    设置的显示内容
     * @return  掩码
     */
    static long computeEnableMask(ScreenDisplay[] enableDisplays) {
        if (enableDisplays == null || enableDisplays.length == 0)
            return 0;
        long enableMask = 0;
        for (ScreenDisplay display : enableDisplays) {
            // With ids 0 and 3 where only 3 is enabled, the result is 8.
            enableMask |= display.getEnabledMask();
        }
        return enableMask;
    }

    /**
     * Scans bits 0 to 63 in ascending order. Each set bit of mask yields one display with that id,
     * enabled when the same bit of enableMask is set; enable bits outside mask are ignored.
     * Example: mask 9 with enableMask 8 gives id 0 disabled, then id 3 enabled.
     */
    static ScreenDisplay[] parseDisplaySelection(long mask, long enableMask) {
        List<ScreenDisplay> list = new ArrayList<>();
        Logger.debug(LOG_TAG, String.format(" displaySupport=%08X displayEnable=%08X", mask, enableMask));
        for (int i = 0; i < 64; i++) {
            // The shift binds tighter than &, so this tests bit i. The shift is arithmetic, but
            // the mask keeps only the low bit, so bit 63 is read correctly too.
            if ((mask >> i & 0x01) == 1) {
                Logger.debug(LOG_TAG, "parseDisplaySelection--->" + i);
                ScreenDisplay display = new ScreenDisplay(i);
                display.enable = ((enableMask >> i & 0x01) == 1);
                list.add(display);
            }
        }
        int length = list.size();
        ScreenDisplay[] displays = new ScreenDisplay[length];
        for (int i = 0; i < length; i++) {
            displays[i] = list.get(i);
        }
        return displays;
    }
}
