/*
 * Uploads a file to a server as a multipart HTTP POST and returns the response body as text.
 * uploadImage re-encodes any image whose extension is not "gif" into a temporary JPEG in the
 * external storage camera folder. It then passes that path to uploadFile and deletes the copy
 * afterwards. uploadFile adds the current user's token and id when someone is logged in.
 */
package com.syvovio.smarthome.phone.network;

import android.graphics.Bitmap;
import android.os.Environment;

import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.BitmapUtils2;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ImageUploader {

    /**
     * Returns the body only on HTTP 200; any other status becomes an exception, which is printed
     * and rethrown along with transport errors. Each call builds its own client and shuts its
     * connection manager down in the finally block.
     */
    public static String uploadFile(String uri, String path) throws Exception {
        String result = null;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(uri);
            FileBody fileBody = new FileBody(new File(path));
            MultipartEntity multipartEntity = new MultipartEntity();
            // A logged-in upload wraps the file in a part named "myform" whose token and userId go
            // in as header fields of that part. Otherwise a bare part named "file" is sent.
            if (UserInfoDao.isLoggedIn()) {

                UserInfo userInfo = UserInfoDao.getCurrentUser();

                // 需要作为请求的表单加入Multipart中
                FormBodyPart fbp = new FormBodyPart("myform", fileBody);
                fbp.addField("token", userInfo.getToken());
                fbp.addField("userId", Long.toString(userInfo.getUserId()));
                multipartEntity.addPart(fbp);

            } else {
                multipartEntity.addPart("file", fileBody);
            }

            httpPost.setEntity(multipartEntity);

            LogUtils2.info("ImageUploader", uri);

            HttpResponse response = httpClient.execute(httpPost);

            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                throw new Exception("server error and statusCode is "
                        + statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    public static String uploadImage(String uri, String path) throws Exception {
        String uploadPath = path;

        // Only an extension of exactly "gif" skips re-encoding, so such files are sent unchanged.
        if (!StringUtils.getFileExtension(path).equals("gif")) {
            {
                Bitmap bitmap = BitmapUtils2.loadScaledBitmap(uploadPath, 800.0F, 480.0F, 500);
                String dir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
                String fileName = "tempImg.jpg";
                BitmapUtils2.saveBitmap(bitmap, fileName, dir);
                // Every call writes to the same name, so the upload path becomes <external
                // storage>/DCIM/Camera/tempImg.jpg.
                uploadPath = dir + "/" + fileName;
            }

        }

        String result = uploadFile(uri, uploadPath);

        File file = new File(uploadPath);
        // The paths differ only when a copy was made, so the caller's own file is never deleted.
        if (!uploadPath.equals(path)) {
            file.delete();
        }

        return result;

    }

}
