/*
 * Stand-in for BSYiChipDfuManager, the bracelet SDK's closed update driver for chips (socIcId 3)
 * that take the file over the open link; the transfer is BSDfuBaseManager's.
 */
package com.caltevan.bsbandlib.sdk;

import android.content.Context;

import java.io.File;

public class BSYiChipDfuManager extends BSDfuBaseManager {

    private BSYiChipDfuManager(Context context, File file) {
        super(context, file);
    }

    static BSYiChipDfuManager create(Context context, File file) {
        return new BSYiChipDfuManager(context, file);
    }
}
