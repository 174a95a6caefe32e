// Stand-in for Umeng social share's SocializeListeners: the listener told when a share starts and
// how it ended (status code 200 shared, 40000 cancelled, anything else failed).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {

        void onStart();

        void onComplete(SHARE_MEDIA platform, int statusCode, SocializeEntity entity);
    }
}
