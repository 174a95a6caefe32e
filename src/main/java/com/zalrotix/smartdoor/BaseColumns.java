package com.zalrotix.smartdoor;

/**
 * "_id" is the row id column name Android cursors conventionally expect.
 */
interface BaseColumns {
	  /**
	     * The unique ID for a row.
	     */
	    public static final String _ID = "_id";

}
