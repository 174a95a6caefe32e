/*
 * Runs photo uploads as BaseTask jobs through BaseController and reports each outcome through its
 * messages. Each job calls ImageUploader.uploadImage with ServerConfig.uploadUrl and parses the
 * JSON reply. On code 0 it sets the returned url, or list of urls, as data and sends message 51.
 * Otherwise it sets code 1000086 and the reply's mesg text and sends a failure.
 */
package com.syvovio.smarthome.phone.network;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class PhotoUploadTask extends BaseController {

    private static Gson gson = null;

    private static JsonParser jsonParser = null;

    /**
     * The Gson and JsonParser fields are static and replaced by every new instance, so all
     * instances share the most recently created pair.
     */
    public PhotoUploadTask() {
        super();
        gson = new GsonBuilder().serializeNulls().create();
        jsonParser = new JsonParser();
    }

    public void uploadPhoto(int what, final String photoPath, long time) {
        BaseTask task = new BaseTask(what) {
            @Override
            public void request() throws Exception {
                String result = ImageUploader.uploadImage(ServerConfig.uploadUrl, photoPath);
                LogUtils2.debug("ImageUpLoadController", "ImageUpLoadResault>>>>>>>>>>>>>>" + result);
                JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                // If the reply lacks code or mesg, get returns null and the next call throws
                // NullPointerException out of request.
                if (jsonObject.get("code").getAsInt() == 0) {
                    String url = gson.fromJson(jsonObject.get("url"), String.class);
                    setData(url);
                    sendMessage(51);
                } else {
                    setCode("1000086");
                    setFailedMsg(jsonObject.get("mesg").getAsString());
                    sendFailMessage();
                }
            }
        };
        runBridgeTask(task, "uploadPhoto", time);
    }

    public void uploadPhotos(final int what, final ArrayList<String> photoPaths, long time) {
        BaseTask task = new BaseTask(what) {
            @Override
            public void request() throws Exception {
                ArrayList<String> urls = new ArrayList<String>();
                // Uploads run one after another. The first failure sends the fail message and
                // returns, so urls gathered so far are not delivered and later photos are not
                // uploaded. An empty list sends message 51 with an empty list.
                for (String photoPath : photoPaths) {
                    String result = ImageUploader.uploadImage(ServerConfig.uploadUrl, photoPath);
                    LogUtils2.debug("ImageUpLoadController", "ImageUpLoadResault>>>>>>>>>>>>>>" + result);
                    JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                    if (jsonObject.get("code").getAsInt() == 0) {
                        String url = gson.fromJson(jsonObject.get("url"), String.class);
                        urls.add(url);
                    } else {
                        setCode("1000086");
                        setFailedMsg(jsonObject.get("mesg").getAsString());
                        sendFailMessage();
                        return;
                    }
                }
                setData(urls);
                sendMessage(51);
            }
        };
        // The task name includes what, unlike the fixed name uploadPhoto uses.
        runBridgeTask(task, "uploadPhotos" + what, time);
    }
}
