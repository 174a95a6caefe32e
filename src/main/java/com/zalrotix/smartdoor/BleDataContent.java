/*
 * Names the local database tables and their columns, one nested interface per table, with each
 * column's storage type noted above it. In every interface the *_COLUMN_INDEX constants give each
 * column's position in CONTENT_PROJECTION, so they hold only for a cursor read with that
 * projection, and adding or reordering a column means changing both together. Several tables share
 * column names such as userId, gateCode and beaconUUID, and constant names do not always match the
 * column: a COM_CODE constant stands for gateCode in one table and comCode in another.
 */
package com.zalrotix.smartdoor;

/**
 * define database table and column names.
 */
class BleDataContent
{
    /**
     * Door devices a user may open, with gate code, device UUID, major, device name and activation
     * time and state.
     */
    public interface OfflineDoorDeviceColumns extends BaseColumns
    {

        public static final String USER_DEVICE_TABLE_NAME		= "user_device_info";

        /** <P>Type : INT</P> */
        public static final String USER_ID		  = "userId";
        /** <P>Type : TEXT</P> */
        public static final String GATE_CODE		  = "gateCode";			//小区、大楼代码
        /** <P>Type : TEXT</P> */
        public static final String DEVICE_UUID	  = "deviceUUID";		//门设备UUID
        /** <P>Type : INT</P> */
        public static final String MAJOR      	  = "major";			//用户及设备major值
        /** <P>Type : TEXT</P> */
        public static final String DEVICE_NAME    = "deviceName";		//设备名称
        /** <P>Type : INT</P> */
        public static final String ACTIVE_TIME    = "activeTime";
        /** <P>Type : INT</P> */
        public static final String ACTIVE_STATE   = "activeState";

        /**
         * Positions start at userId because the projection starts there; nothing inherited from
         * BaseColumns is part of it.
         */
        public static final int   USER_ID_COLUMN_INDEX		   = 0;
        public static final int   GATE_CODE_COLUMN_INDEX		   = 1;
        public static final int   DEVICE_UUID_COLUMN_INDEX	   = 2;
        public static final int   MAJOR_COLUMN_INDEX      	   = 3;
        public static final int	  DEVICE_NAME_COLUMN_INDEX     = 4;
        public static final int	  ACTIVE_TIME_COLUMN_INDEX     = 5;
        public static final int	  ACTIVE_STATE_COLUMN_INDEX    = 6;

        /**
         * Listing the columns explicitly fixes cursor order to the index constants whatever the
         * table's own layout.
         */
        public static final String CONTENT_PROJECTION[] = {
                USER_ID,
                GATE_CODE,
                DEVICE_UUID,
                MAJOR,
                DEVICE_NAME,
                ACTIVE_TIME,
                ACTIVE_STATE
        };
    }


    /**
     * Offline passwords stored against a user id and gate code.
     */
    public interface OfflinePasswordColumns extends BaseColumns
    {
        public static final String OFFLINE_PASSWORD_INFO_TABLE_NAME		= "offline_password_info";

        /** <P>Type : INT</P> */
        public static final String USER_ID		  = "userId";

        /** <P>Type : INT</P> */
        public static final String GATE_CODE		  = "gateCode";         //小区代码

        /** <P>Type : TEXT</P> */
        public static final String PASSWORD   = "password";


        /**
         * Same projection-order rule: userId 0, gateCode 1, password 2.
         */
        public static final int   USER_ID_COLUMN_INDEX		   = 0;

        public static final int   GATE_CODE_COLUMN_INDEX		   = 1;

        public static final int	  PASSWORD_COLUMN_INDEX    = 2;

        public static final String CONTENT_PROJECTION[] = {
                USER_ID,
                GATE_CODE,
                PASSWORD
        };
    }

    /**
     * Car lock records for a user: lock device name, ownership flag, validity, auto flag and
     * overdue value.
     */
    public interface CarLockDataColumns extends BaseColumns
    {
        public static final String CAR_LOCK_TABLE_NAME ="car_lock";

        /** <P>Type : TEXT</P> */
        public static final String DEVICE_NAME = "deviceName";
        /** <P>Type : TEXT</P> */
        public static final String USER_ID = "userId";
        /** <P>Type : INT</P> */
        public static final String IS_OWN = "isOwn";
        /** <P>Type : TEXT</P> */
        public static final String VALID_TIME = "validTime";
        /** <P>Type : TEXT</P> */
        public static final String IS_AUTO = "isAuto";
        /** <P>Type : TEXT</P> */
        public static final String OVERDUE = "overdue";

        /**
         * Here deviceName comes first and userId second, the reverse of the door device table.
         */
        public static final int DEVICE_NAME_COLUMN_INDEX = 0;
        public static final int USER_ID_COLUMN_INDEX = 1;
        public static final int IS_OWN_COLUMN_INDEX = 2;
        public static final int VALID_TIME_COLUMN_INDEX = 3;
        public static final int IS_AUTO_COLUMN_INDEX = 4;
        public static final int OVERDUE_COLUMN_INDEX = 5;

        public static final String CONTENT_PROJECTION[] = {
                DEVICE_NAME,
                USER_ID,
                IS_OWN,
                VALID_TIME,
                IS_AUTO,
                OVERDUE
        };


    }


    /**
     * Offline elevator rows linking a beacon UUID to its floor values and bridge box.
     */
    public interface OfflineElevatorDataColumns extends BaseColumns
    {
        public static final String OFFLINE_ELEVATOR_TABLE_NAME		= "offline_elevator_user";

        /** <P>Type : TEXT</P> */
        public static final String BEACON_UUID		  = "beaconUUID";
        /** <P>Type : INT</P> */
        public static final String FLOOR_NO		  = "floorNo";			//电梯编号
        /** <P>Type : INT</P> */
        public static final String FLOOR_HALL	  = "floorHall";		//电梯楼层
        /** <P>Type : TEXT</P> */
        public static final String BRIDGE_BOX_UUID		= "bridgeBoxUUID";	//转接机uuid


        /**
         * Positions follow the projection, beaconUUID 0 through bridgeBoxUUID 3.
         */
        public static final int   BEACON_UUID_COLUMN_INDEX	   = 0;
        public static final int   FLOOR_NO_COLUMN_INDEX	   = 1;
        public static final int	  FLOOR_HALL_COLUMN_INDEX	   = 2;
        public static final int   BRIDGE_BOX_UUID_COLUMN_INDEX	   = 3;

        public static final String CONTENT_PROJECTION[] = {
                BEACON_UUID,
                FLOOR_NO,
                FLOOR_HALL,
                BRIDGE_BOX_UUID
        };
    }


    /**
     * Offline door rights per beacon UUID.
     */
    public interface OfflineDoorUserDataColumns extends BaseColumns
    {
        public static final String OFFLINE_DOOR_USER_TABLE_NAME		= "offline_door_user";

        /** <P>Type : TEXT</P> */
        public static final String BEACON_UUID		  = "beaconUUID";
        /** <P>Type : INT</P> */
        public static final String COM_CODE		  = "gateCode";			//楼盘代码

        /** <P>Type : INT</P> */
        public static final String AUTHOR_TYPE	  = "authorType";		//权限类型
        /** <P>Type : TEXT</P> */
        public static final String AUHOTR_VALID_TIME		= "authorValidTime";	//临时权限有效期


        /**
         * The index constants are declared in a different order from the string fields but match
         * the projection: authorType is 1, authorValidTime 2, and COM_CODE, stored in the gateCode
         * column, is 3.
         */
        public static final int   BEACON_UUID_COLUMN_INDEX	   = 0;
        public static final int	  AUTHOR_TYPE_COLUMN_INDEX	   = 1;
        public static final int   AUTHOR_VALID_TIME_COLUMN_INDEX	   = 2;
        public static final int   COM_CODE_COLUMN_INDEX	   = 3;

        public static final String CONTENT_PROJECTION[] = {
                BEACON_UUID,
                AUTHOR_TYPE,
                AUHOTR_VALID_TIME,
                COM_CODE
        };

    }


    /**
     * Online door rights per beacon UUID; unlike the offline table, its COM_CODE uses the comCode
     * column.
     */
    public interface SmartDoorUserDataColumns extends BaseColumns
    {
        public static final String ONLINE_DOOR_USER_TABLE_NAME		= "online_door_user";

        /** <P>Type : TEXT</P> */
        public static final String BEACON_UUID		  = "beaconUUID";
        /** <P>Type : TEXT</P> */
        public static final String CAR_CODE		  = "carCode";			//楼幢代码
        /** <P>Type : TEXT</P> */
        public static final String WALK_CODE	  = "walkCode";			//单元代码
        /** <P>Type : INT</P> */
        public static final String BIT_MASK	  = "bitMask";			//房间权限
        /** <P>Type : TEXT</P> */
        public static final String COM_CODE  = "comCode";			//小区代码


        /**
         * bitMask is read at 3 and comCode at 4, as the projection lists them.
         */
        public static final int   BEACON_UUID_COLUMN_INDEX	   = 0;
        public static final int   CAR_CODE_COLUMN_INDEX	   = 1;
        public static final int   WALK_CODE_COLUMN_INDEX	   = 2;
        public static final int	  BIT_MASK_COLUMN_INDEX	   = 3;
        public static final int	  COM_CODE_COLUMN_INDEX	   = 4;


        public static final String CONTENT_PROJECTION[] = {
                BEACON_UUID,
                CAR_CODE,
                WALK_CODE,
                BIT_MASK,
                COM_CODE
        };
    }


    /**
     * Admin door records with cell, region, online beacon UUID and gate code, read in this order.
     */
    public interface SmartDoorAdminDataColumns extends BaseColumns
    {
        public static final String DOOR_ADMIN_TABLE_NAME		= "door_admin";

        /** <P>Type : TEXT</P> */
        public static final String CELL_ID		  = "cellId";
        /** <P>Type : TEXT</P> */
        public static final String REGION_ID		  = "regionId";
        /** <P>Type : TEXT</P> */
        public static final String ONLINE_BEACON_UUID	  = "onlineBeaconUUID";
        /** <P>Type : INT</P> */
        public static final String GATE_CODE	  = "gateCode";


        public static final int   CELL_ID_COLUMN_INDEX	   = 0;
        public static final int   REGION_ID_COLUMN_INDEX	   = 1;
        public static final int   ONLINE_BEACON_UUID_COLUMN_INDEX	   = 2;
        public static final int	  GATE_CODE_COLUMN_INDEX	   = 3;


        public static final String CONTENT_PROJECTION[] = {
                CELL_ID,
                REGION_ID,
                ONLINE_BEACON_UUID,
                GATE_CODE
        };


    }



}
