/*
 * A response with banners: BaseResponse fields plus an ArrayList of the nested DdsH5Banner, which
 * starts empty rather than null. Each banner holds four strings in plain fields.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The banners at the top of the community circle of a city.
 */
public class SnsBannerBeanResponse extends BaseResponse {

    /**
     * With this default, a reply with no banners can be looped over without a null check;
     * setH5Banners stores the given list object itself.
     */
    private ArrayList<DdsH5Banner> h5Banners = new ArrayList<DdsH5Banner>();

    public ArrayList<DdsH5Banner> getH5Banners() {
        return h5Banners;
    }

    public void setH5Banners(ArrayList<DdsH5Banner> h5Banners) {
        this.h5Banners = h5Banners;
    }

    /**
     * One banner: its picture, titles and the page it opens.
     */
    public static class DdsH5Banner implements Serializable {

        /**
         * A fixed serialVersionUID lets each banner be written by Java serialization on its own.
         */
        private static final long serialVersionUID = 1L;

        private String pic;
        private String title;
        private String subTitle;
        /**
         * url is kept as text; nothing here checks that it is a valid address.
         */
        private String url;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
