/*
 * Holds server addresses, ports and the SSL flag as static fields that the network classes read,
 * such as uploadUrl for photo uploads and sslPort for the HTTPS scheme. The field initializers
 * give defaults, and the static block then overwrites every field except environment with the set
 * for the chosen environment.
 */
package com.syvovio.smarthome.phone.network;

/**
 * 服务器地址环境变量配置类
 *
 */
public class ServerConfig {

    /**
     * 服务器地址运行环境
     */
    public enum ServerEnvironment {
        /**
         * Each constant carries a numeric code and a display label; only the constants themselves
         * are used, in the switch below.
         */
        OPEN_BETA_TEST(1, "公测"), PRODUCT_SERVER(2, "生产");

        int code;

        String label;

        ServerEnvironment(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    /**
     * 生产环境
     */
    public static ServerEnvironment environment = ServerEnvironment.PRODUCT_SERVER;

    /**
     * Has no initializer, so it is null until the static block runs.
     */
    public static String webUrl;

    /**
     * 服务器地址
     */
    public static String host = "10.9.53.100";

    public static int port = 8080;

    /**
     * 图片上传地址
     */
    public static String uploadUrl = "http://203.0.113.10:9898/uploadfile";

    public static int sslPort = 443;

    public static boolean useSsl = false;

    /**
     * eshop主机地址
     */
    public static String eshopHost = "eshop.service.example";
    /**
     * eshop网络地址
     */
    public static String eshopUrl = "http://demo.shop.example";

    /**
     * ishop主机地址
     */
    public static String ishopHost = "ishop.service.example";
    /**
     * ishop网络地址
     */
    public static String ishopUrl = "http://ishop.service.example";

    /**
     * 互动主机地址
     */
    public static String drawHost = "draw.service.example";


    /**
     * 互动图片主机地址
     */
    public static String drawPicHost = "drawpic.service.example";

    public static String expressHost = "express.service.example";

    static {
        // Static initialization runs in textual order, so this block sees environment already set
        // and its values replace the initializers above. It runs once, when the class is
        // initialized, so assigning environment later leaves the other fields unchanged.
        switch (environment) {
            // 公测环境
            case OPEN_BETA_TEST:
                webUrl = "http://expweb.service.example";
                host = "expapp.service.example";
                port = 80;
                uploadUrl = "http://exppic.service.example:9898/authupload";
                // Both environments set sslPort to 8443, which EcHttpClient uses for its HTTPS
                // scheme, and set useSsl to true.
                sslPort = 8443;
                useSsl = true;

                eshopHost = "expapp.service.example";
                eshopUrl = "http://expweb.service.example";
                ishopHost = "expishop.service.example";
                ishopUrl = "http://expapp.service.example";

                drawHost = "expdraw.service.example";
                drawPicHost = "expdrawpic.service.example";
                expressHost = "expexpress.service.example";
                break;

            // 生产环境
            case PRODUCT_SERVER:
                // Because environment is set to PRODUCT_SERVER, these are the values in effect.
                webUrl = "http://www.home.example";
                host = "www.service.example";
                port = 80;
                uploadUrl = "http://pic.service.example:9898/authupload";
                sslPort = 8443;
                useSsl = true;
                eshopHost = "eshop.service.example";
                eshopUrl = "http://eshop.service.example";
                ishopHost = "ishop.service.example";
                ishopUrl = "http://ishop.service.example";
                drawHost = "draw.service.example";
                drawPicHost = "drawpic.service.example";
                expressHost = "express.service.example";
                break;
        }
    }

}
