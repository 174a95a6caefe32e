package com.syvovio.smarthome.phone.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvovio.smarthome.phone.utils.LogUtils;

/**
 * Opens BOOKS.db at schema version 10; getInstance creates the one shared instance.
 */
public class HomeDbHelper extends SQLiteOpenHelper {
    private static HomeDbHelper instance;

    private HomeDbHelper(Context context) {
        this(context, "BOOKS.db", null, 10);
    }

    public static HomeDbHelper getInstance(Context context) {
        // Not synchronized; the first context passed in is the one kept.
        if (instance == null) {
            instance = new HomeDbHelper(context);
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run; BaseDao and CacheManager get the helper this way.
     */
    public static HomeDbHelper peekInstance() {
        return instance;
    }

    public HomeDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, name, factory, version);
    }

    /**
     * Builds the full version 10 schema for a fresh install. The upgrade from 9 repeats the config
     * and bracelet statements, so both copies must stay the same.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.info("HomeDBHelper", "database onCreate");
        //建表语句
        String sql = "CREATE TABLE user_table (user_id INTEGER primary key, user_true_name text, user_nick_name text, user_head_url text," +
                " user_sex INTEGER, user_cellphone text, user_token text, user_expire_time INTEGER, user_score INTEGER, user_invite_code text)";
        db.execSQL(sql);

        //消息数据表
        sql = "CREATE TABLE message_table (message_id INTEGER , user_id INTEGER , message_title text, message_content text, " +
                "message_type INTEGER, message_type_name text, message_data_id INTEGER, message_data_title text, message_sender_id INTEGER, message_sender_name text, " +
                "message_send_time INTEGER, message_read_flag BOOLEAN, PRIMARY KEY ( message_id , user_id ))";
        // The composite key lets one message_id be stored once for each user_id.
        db.execSQL(sql);

        //公告数据表
        sql = "CREATE TABLE notice_table (notice_id INTEGER primary key, notice_title text, notice_type INTEGER, " +
                "notice_template INTEGER, notice_time INTEGER, notice_image text )";
        db.execSQL(sql);

        //用户收藏
        sql = "CREATE TABLE ware_collect(id integer primary key, "
                + "ware_id text,name text,image_url text,business_activity_id integer,activity_type integer,"+
                "originalPrice text,discount_price text,start_time text," +
                "end_time text,is_post text,stock integer);";
        db.execSQL(sql);

        //配置表
        sql = "CREATE TABLE config(id integer primary key, "
              + "type text,user_id text,mac text,content text);";
        db.execSQL(sql);

        //离线密码设备表
        sql = "CREATE TABLE offline_password_door_device(id integer primary key, "
                + "user_id text,com_code text,dev_uuid text,dev_major text,active_time text);";
        db.execSQL(sql);

        //离线密码授权表
        sql = "CREATE TABLE offline_password_door_share(id integer primary key, "
                + "user_id text,com_code text,room_full_name text,shared_user_mobile text,type integer,mode integer,share_time text);";
        db.execSQL(sql);

        //手环睡眠表
        sql = "CREATE TABLE bracelet_sleeping(id integer primary key, "
                + "user_id text,mac text,goto_sleep_point text,get_up_point text,"
                + "light_sleep_time text,deep_sleep_time text,wakeup_time text,"
                + "wakeup_count text);";
        db.execSQL(sql);
        //手环运动表
        sql = "CREATE TABLE bracelet_sports(id integer primary key, "
                + "user_id text,mac text,step text,heat text,distance text,start_time text);";
        db.execSQL(sql);
    }

    /**
     * From version 9, only config is rebuilt (its rows are lost) and the two bracelet tables are
     * added; all other tables keep their data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.info("HomeDBHelper", "database onUpgrade oldVersion is " + oldVersion
                + " newVersion is " + newVersion);
        //删除旧版本的表，给出一个新版本的表结构
        if (oldVersion == 9){
            String sql = "DROP TABLE IF EXISTS config";
            db.execSQL(sql);
            sql = "CREATE TABLE config(id integer primary key, "
                    + "type text,user_id text,mac text,content text);";
            db.execSQL(sql);

            sql = "CREATE TABLE bracelet_sleeping(id integer primary key, "
                    + "user_id text,mac text,goto_sleep_point text,get_up_point text,"
                    + "light_sleep_time text,deep_sleep_time text,wakeup_time text,"
                    + "wakeup_count text);";
            db.execSQL(sql);
            //手环运动表
            sql = "CREATE TABLE bracelet_sports(id integer primary key, "
                    + "user_id text,mac text,step text,heat text,distance text,start_time text);";
            db.execSQL(sql);
        }else {
            String sql = String.format("DROP TABLE IF EXISTS %1$s", "user_table");
            db.execSQL(sql);

            sql = String.format("DROP TABLE IF EXISTS %1$s", "message_table");
            db.execSQL(sql);

            sql = String.format("DROP TABLE IF EXISTS %1$s", "notice_table");
            db.execSQL(sql);

            sql = String.format("DROP TABLE IF EXISTS %1$s", "ware_collect");
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS offline_password_door_device";
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS offline_password_door_share";
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS bracelet_sleeping";
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS bracelet_sports";
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS config";
            db.execSQL(sql);
            onCreate(db);
        }
    }

}
