package com.syvovio.smarthome.phone.sns;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.sns.bean.SnsPostBean;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The community circle's and mine's tests start so: a user logged in, living in community 101 of Beijing. */
public final class SnsTestSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "secret1";

    public static AppTestHost start(String phone) throws Exception {
        AppTestHost host = new AppTestHost();
        ServerConfig.uploadUrl = host.server.url("uploadfile");
        host.logIn(phone, StringUtils.md5(PASSWORD));
        Community community = new Community();
        community.setComId(101);
        community.setComName("北京阳光花园");
        community.setCityCode("110100");
        community.setCityName("北京");
        PreferencesUtil.saveCurCommunity(RuntimeEnvironment.getApplication(), community);
        return host;
    }

    /** A picture in the app's files, as the picker hands it to the grid. */
    public static String photo() throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    /** Posts text in community 101 through the app's client, as the logged-in user; returns its id. */
    public static long post(String content, long catId) throws Exception {
        return post(content, catId, 0);
    }

    public static long post(String content, long catId, int anonymous) throws Exception {
        return PhoneApiClient.getInstance().publishNormalBlog(bean(content, catId, anonymous, 3)).getGid();
    }

    /** Offers goods in 邻家小铺 (category 2) of community 101, as the logged-in user; returns its id. */
    public static long goods(String content) throws Exception {
        SnsPostBean bean = bean("", 2, 0, 2);
        bean.setProductContent(content);
        bean.setProductPrice("12.5");
        bean.setProductUnit("盒");
        return PhoneApiClient.getInstance().publishNormalBlog(bean).getGid();
    }

    private static SnsPostBean bean(String content, long catId, int anonymous, int classTypeId) {
        SnsPostBean bean = new SnsPostBean();
        bean.setComId(101);
        bean.setComName("北京阳光花园");
        bean.setCityCode("110100");
        bean.setCityName("北京");
        bean.setCatId(catId);
        bean.setClassTypeId(classTypeId);
        bean.setBlogContent(content);
        bean.setBlogAnonymousFlag(anonymous);
        return bean;
    }

    /** The first AdapterView under root whose adapter holds items of type T. */
    public static AdapterView<?> listOf(View root, Class<?> type) {
        if (root instanceof AdapterView && !items((AdapterView<?>) root, type).isEmpty()) return (AdapterView<?>) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                AdapterView<?> found = listOf(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The items of type T that the list's adapter holds. */
    public static <T> List<T> items(AdapterView<?> list, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (type.isInstance(item)) found.add(type.cast(item));
        }
        return found;
    }

    /** Waits until a list under root shows an item of type T, and returns those items. */
    public static <T> List<T> shown(View root, Class<T> type) {
        AppTestHost.waitFor(() -> listOf(root, type) != null);
        AdapterView<?> list = listOf(root, type);
        return list == null ? new ArrayList<T>() : items(list, type);
    }

    /** Taps, through the window, the row of the list under root that holds item. */
    public static void tap(View root, Object item) {
        AppTestHost.tap(scrollTo(root, item));
    }

    /** Scrolls the list under root to the row that holds item; returns the row as the window shows it. */
    public static View scrollTo(View root, Object item) {
        AdapterView<?> list = listOf(root, item.getClass());
        int row = 0;
        while (list.getAdapter().getItem(row) != item) row++;
        list.setSelection(row);
        AppTestHost.waitFor(() -> true);
        return list.getChildAt(row - list.getFirstVisiblePosition());
    }
}
