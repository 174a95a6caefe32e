/*
 * A looping image carousel built on ViewPager, with two inner adapters: one shows banner images,
 * the other shows social and lottery activity cards. Each adapter's update() stores the data,
 * fixes the page count class and the outer isScrollable and length, then jumps without animation
 * to a page in the same loop position as the first item. A count of Integer.MAX_VALUE and modulo
 * indexing make the list seem endless. startTimer() runs a background Timer whose ticks post to
 * the handler, which advances one page on the thread that built the view. Touch events pause the
 * ticks by clearing isContinue. Calling update() before startTimer() lets a one-item or empty list
 * block the timer through isScrollable.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.FoundThirdUrlActivity;
import com.syvovio.smarthome.phone.FunctionLotteryDetailActivity;
import com.syvovio.smarthome.phone.HomeTabs;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.UserLoginActivity;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.scoremall.bean.LotteryActivityVo;
import com.syvovio.smarthome.phone.sns.SnsActDetailActivity;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollerViewPager extends ViewPager {
    /**
     * 图片轮播时间
     */
    private static int PHOTO_CHANGE_TIME = 10000;

    /**
     * 自动轮播对象
     */
    private Timer timer;
    /**
     * Installed into ViewPager's private scroller field so that every page change, including the
     * timer's, animates over a fixed duration.
     */
    private MyScroller myScroller;

    /**
     * 是否滚动
     */
    private boolean isScrollable = true;

    /**
     * 用户是否接触
     */
    private boolean isContinue = true;

    /**
     * 当前页码
     */
    private int currentItem;

    /**
     * 轮播图长度
     */
    private int length;
    /**
     * When true, getImageView also hands the image the full URL lists so it can offer a larger
     * view. It is read only when a view is built, so set it before update().
     */
    private boolean viewBigImgAble;
    private boolean isScale = true;

    /**
     * 设置图片是否可以点击
     */
    private boolean canImageHit = true;

    /**
     * Created on the constructing thread, which is the UI thread for a view, so setCurrentItem
     * runs there even though the Timer thread sends the message.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Adds one to the index with no upper wrap; the adapter's huge count and modulo lookup
            // make the next index show the next image.
            if (length > 1) {
                setCurrentItem(getCurrentItem() + 1);
            }
        }
    };

    public AutoScrollerViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swaps in the slower scroller before any scroll can happen.
        initScroller();
    }

    public boolean isScrollable() {
        return isScrollable;
    }

    public void setScrollable(boolean isScrollable) {
        this.isScrollable = isScrollable;
    }

    /**
     * 设置自定义scroller
     */
    private void initScroller() {
        try {
            // Reflection on ViewPager's private field; if the field is missing or inaccessible,
            // both exceptions are swallowed and the stock scroller stays, so only the animation
            // speed changes.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            myScroller = new MyScroller(getContext());
            // Every smooth scroll, whether from the timer or a fling, takes 1000 ms, because
            // MyScroller ignores the duration ViewPager asks for.
            myScroller.setDuration(1000);
            mScroller.set(AutoScrollerViewPager.this, myScroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets child views receive every touch, so a non-scrollable pager cannot
        // start a swipe.
        if (!isScrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touch = false;
        if (isScrollable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Down and move both pause auto-advance, so a tick cannot move the page under
                    // the user's finger.
                    isContinue = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Release resumes the ticks; the next one comes on the timer's own schedule,
                    // not a fresh full interval after the release.
                    isContinue = true;
                    break;
                // Cancel and pointer actions also set the flag, so an interrupted gesture does not
                // leave auto-advance paused.
                default:
                    isContinue = true;
                    break;
            }
            // When not scrollable the method returns false and swipes are not consumed at all.
            touch = super.onTouchEvent(ev);
        }
        return touch;
    }

    public void startTimer() {
        // Nothing is scheduled when the current data set isScrollable is false, which happens for
        // zero or one item.
        if (isScrollable) {
            if (timer == null) {
                timer = new Timer();
            } else {
                // A cancelled Timer cannot be rescheduled, so any earlier timer is cancelled and
                // replaced. Repeated calls therefore never leave two timers running.
                timer.purge();
                timer.cancel();
                timer = new Timer();
            }
            // The first tick comes after one full interval, then one tick each interval. With
            // 10000 ms the first page change is at 10 s, then 20 s, and so on.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The task only sends a message; the page change itself happens on the
                    // handler's thread.
                    if (isContinue) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }, PHOTO_CHANGE_TIME, PHOTO_CHANGE_TIME);
        }

    }

    /**
     * Cancels future ticks and keeps the reference; a later startTimer replaces it with a new
     * Timer.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }

    }

    /**
     * Scroller that replaces the caller's duration with its own. The stored duration defaults to 0
     * until setDuration is called.
     */
    private class MyScroller extends Scroller {
        private int duration;

        public MyScroller(Context context) {
            super(context);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument from ViewPager is discarded here.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    public boolean isScale() {
        return isScale;
    }

    public void setScale(boolean isScale) {
        this.isScale = isScale;
    }

    /**
     * Adapter for plain image banners. Each SmartImageView is built once per update, kept in
     * mImageList and reused for every page index that maps onto it.
     */
    @SuppressLint("InlinedApi")
    public class AutoScrollerAdapter extends PagerAdapter {
        /**
         * One view per visible slot, with duplicates when there are fewer than three items.
         * ViewPager keeps the current page and its neighbours attached, so three adjacent indices
         * must map to three separate views.
         */
        private List<SmartImageView> mImageList = new ArrayList<SmartImageView>();
        private ArrayList<CommonViewPagerDataBean> mDataList = new ArrayList<CommonViewPagerDataBean>();
        private ArrayList<String> urls = new ArrayList<String>();
        private ArrayList<String> bigUrls = new ArrayList<String>();
        private Context mContext;
        private int defultDownLoadAndFailureImage;
        private OnClickListener mClickListener;
        private boolean isEmpty = false;

        public AutoScrollerAdapter(Context context) {
            mContext = context;
            mDataList = new ArrayList<CommonViewPagerDataBean>();
        }

        public void update(List<CommonViewPagerDataBean> data) {
            update(data, null);
        }

        public void update(List<CommonViewPagerDataBean> data, OnClickListener listener) {
            update(data, listener, 0);
        }

        public void update(List<CommonViewPagerDataBean> data, int defaultLoad) {
            update(data, null, defaultLoad);
        }

        public void update(List<CommonViewPagerDataBean> data, OnClickListener listener,
                           int defaultLoad) {
            mClickListener = listener;
            defultDownLoadAndFailureImage = defaultLoad;
            setData(data);
            // Starts at size times 5 so the user can swipe left at once. With three items, 15 % 3
            // = 0 shows the first image. With two items and four views, 10 % 4 = 2, which is also
            // a copy of the first image.
            currentItem = mDataList.size() * 5;
            // No animation is used, so the jump to the starting index is not visible.
            setCurrentItem(currentItem, false);
        }

        private void setData(List<CommonViewPagerDataBean> data) {
            mImageList.clear();
            mDataList.clear();
            urls = new ArrayList<String>();
            bigUrls = new ArrayList<String>();
            int datasize = 0;
            if (data != null) {
                datasize = data.size();
            }
            if (data != null) {
                mDataList.addAll(data);
            }
            // Empty or null data gets one blank bean, so getImageView(0) can still index
            // mDataList. The bean is not clickable, not swipeable and has length 0, so neither
            // touch nor timer moves it.
            if (datasize < 1) {
                CommonViewPagerDataBean bean = new CommonViewPagerDataBean();
                mDataList.add(bean);
                canImageHit = false;
                isEmpty = true;
                isScrollable = false;
                length = 0;
                mImageList.add(getImageView(0));
                mImageList.add(getImageView(0));
                mImageList.add(getImageView(0));
            } else if (datasize < 2) {
                canImageHit = true;
                isScrollable = false;
                isEmpty = false;
                length = 1;
                // Three copies of the single item fill the current and both neighbour slots;
                // isScrollable false keeps the user on it.
                mImageList.add(getImageView(0));
                mImageList.add(getImageView(0));
                mImageList.add(getImageView(0));
            } else if (datasize < 3) {
                canImageHit = true;
                isEmpty = false;
                isScrollable = true;
                length = 2;
                // Four views alternating 0,1,0,1 let the previous and next pages be different view
                // objects while still showing the other image.
                mImageList.add(getImageView(0));
                mImageList.add(getImageView(1));
                mImageList.add(getImageView(0));
                mImageList.add(getImageView(1));
            } else {
                canImageHit = true;
                isEmpty = false;
                isScrollable = true;
                // Three or more items need no copies; for any index, the neighbours modulo the
                // count are always distinct views.
                for (int i = 0; i < data.size(); i++) {
                    mImageList.add(getImageView(i));
                }
                length = mImageList.size();
            }

        }

        @Override
        public int getCount() {
            // Effectively endless paging; positions are folded back onto the real views with
            // modulo in instantiateItem.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SmartImageView view = null;
            if (mImageList.size() > 0) {
                // Position modulo the view count picks the slot, for example position 16 with
                // three views shows view 1.
                view = mImageList.get(position % mImageList.size());
                // Views are never removed in destroyItem, so a reused view may still be attached;
                // it is removed first because adding a view that already has a parent would throw.
                if (container.equals(view.getParent())) {
                    container.removeView(view);
                }
                container.addView(view);
            }
            return view;
        }

        /**
         * Built on first use from mDataList and reused until the next update. Null URLs are
         * skipped, so the list can be shorter than mDataList.
         */
        private ArrayList<String> getUrls() {// 获取图片的url
            if (urls.size() == 0) {
                for (CommonViewPagerDataBean bean : mDataList) {
                    if (bean.getUrl() != null) {
                        String url = bean.getUrl();
                        urls.add(url);
                    }
                }
            }
            return urls;
        }

        private ArrayList<String> getBigUrls() {// 获取大图的url
            // Same caching as getUrls, using the big-image URL of each bean; setData resets both
            // lists. A list that stays empty is rebuilt on every call.
            if (bigUrls.size() == 0) {
                for (CommonViewPagerDataBean bean : mDataList) {
                    if (bean.getBigUrl() != null) {
                        String bigUrl = bean.getBigUrl();
                        bigUrls.add(bigUrl);
                    }
                }
            }
            return bigUrls;
        }

        /**
         * Empty on purpose; views stay in the container and are removed or re-added by
         * instantiateItem.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        private SmartImageView getImageView(int position) {
            SmartImageView imageView = new SmartImageView(mContext);
            // isScale is read when the view is built, so setScale only affects views made by later
            // update() calls.
            if (isScale) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // A zero resource id means none was given, and the SmartImageView keeps its own
            // placeholders.
            if (defultDownLoadAndFailureImage != 0) {
                imageView.setDefultDownLoadAndFailureImage(defultDownLoadAndFailureImage,
                        defultDownLoadAndFailureImage);
            }
            // The click listener is attached only for real, clickable data. setData sets
            // canImageHit from the item count just before building views.
            if (!canImageHit || mDataList.size() <= 0 || isEmpty) {

            } else {
                if (mClickListener != null) {
                    imageView.setOnClickListener(mClickListener);
                }
            }
            // A local drawable resource takes priority over any URL.
            if (mDataList.get(position).getResId() != 0) {
                imageView.setImageResource(mDataList.get(position).getResId());
            } else {
                if (viewBigImgAble) {// 是否需要浏览大图
                    // Both URL lists are passed only when their sizes match. Null URLs are skipped
                    // in each list, so the indices of the two lists might not line up otherwise.
                    if (getUrls().size() == getBigUrls().size()) {// 两组url的数量一致
                        imageView
                                .loadImage(mDataList.get(position).getUrl(), getUrls(), getBigUrls());// 设置图片地址
                    } else {
                        imageView.loadImage(mDataList.get(position).getUrl(), getUrls());// 设置图片地址
                    }
                } else {
                    imageView.loadImage(mDataList.get(position).getUrl());// 设置图片地址
                }
            }
            return imageView;
        }
    }

    public void setPhotoChangeTime(int PHOTO_CHANGE_TIME) {
        // Takes seconds and stores milliseconds, for example 5 becomes 5000. The running timer
        // keeps its old interval until startTimer is called again.
        this.PHOTO_CHANGE_TIME = PHOTO_CHANGE_TIME * 1000;
    }

    public void setViewBigImgAble(boolean viewBigImgAble) {
        this.viewBigImgAble = viewBigImgAble;
    }

    public void setImageHit(boolean canImageHit) {
        this.canImageHit = canImageHit;
    }

    /**
     * Adapter for activity cards, using the same looping and view-duplication scheme as
     * AutoScrollerAdapter. Its items are either SnsAdapterBean or LotteryActivityVo objects.
     */
    @SuppressLint("InlinedApi")
    public class ActViewAdapter extends PagerAdapter {
        private ArrayList<Object> mDataList = new ArrayList<Object>();
        private Context mContext;
        private OnClickListener mClickListener;
        private boolean isEmpty = false;
        private List<View> actList = new ArrayList<View>();

        public ActViewAdapter(Context context) {
            mContext = context;
            mDataList = new ArrayList<Object>();
        }

        public void update(List<Object> data) {
            update(data, null);
        }

        public void update(List<Object> data, OnClickListener listener) {
            update(data, listener, 0);
        }

        public void update(List<Object> data, int defaultLoad) {
            update(data, null, defaultLoad);
        }

        public void update(List<Object> data, OnClickListener listener, int defaultLoad) {
            mClickListener = listener;
            setData(data);
            // With no items this gives 0, and every page returns a null view because actList is
            // empty.
            currentItem = mDataList.size() * 5;
            setCurrentItem(currentItem, false);
        }

        private void setData(List<Object> data) {
            actList.clear();
            mDataList.clear();
            int datasize = 0;
            if (data != null) {
                datasize = data.size();
            }
            if (data != null) {
                // SnsAdapterBean 项排在其余项之后
                List<Object> snsList = new ArrayList<Object>();
                // The reorder is stable within each group. For example, [sns A, lottery B, sns C]
                // becomes [B, A, C], and getView positions refer to this new order.
                for (Object object : data) {
                    if (object instanceof SnsAdapterBean) {
                        snsList.add(object);
                    } else {
                        mDataList.add(object);
                    }
                }
                mDataList.addAll(snsList);
            }
            // The empty case only zeroes length; isScrollable, canImageHit and any running timer
            // keep their earlier values.
            if (datasize < 1) {
                length = 0;
            } else if (datasize < 2) {
                canImageHit = true;
                isScrollable = false;
                isEmpty = false;
                length = 1;
                // Same duplication rule as the image adapter: three copies for one item,
                // alternating copies for two.
                actList.add(getView(0));
                actList.add(getView(0));
                actList.add(getView(0));
            } else if (datasize < 3) {
                canImageHit = true;
                isScrollable = true;
                isEmpty = false;
                length = 2;
                actList.add(getView(0));
                actList.add(getView(1));
                actList.add(getView(0));
                actList.add(getView(1));
            } else {
                canImageHit = true;
                isScrollable = true;
                isEmpty = false;
                for (int i = 0; i < data.size(); i++) {
                    actList.add(getView(i));
                }
                length = actList.size();
            }
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (actList.size() > 0) {
                // Same modulo lookup and detach-then-attach reuse as in
                // AutoScrollerAdapter.instantiateItem.
                view = actList.get(position % actList.size());
                if (container.equals(view.getParent())) {
                    container.removeView(view);
                }
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        private View getView(final int position) {
            // Inflated with no parent so that instantiateItem can add it to the pager itself.
            // Items that are neither supported type keep the blank layout with no click action.
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_act_viewpager, null);
            if (mDataList == null || mDataList.size() == 0) {
            } else {
                if (!isEmpty) {
                    // Uses the first small picture, so each SnsAdapterBean must carry at least
                    // one; the share image on click reads the same entry.
                    if (mDataList.get(position) instanceof SnsAdapterBean) {
                        ((SmartImageView) view.findViewById(R.id.image))
                                .loadImage(((SnsAdapterBean) (mDataList.get(position)))
                                        .getSmallPicUrl().get(0));
                        ((TextView) view.findViewById(R.id.enddate))
                                .setText("截至"
                                        + DateUtils.formatMillis(
                                        ((SnsAdapterBean) (mDataList.get(position)))
                                                .getEndTime(), DateUtils.dotDateFormat));
                        ((TextView) view.findViewById(R.id.acttitle))
                                .setText(((SnsAdapterBean) (mDataList.get(position))).getTitle());
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The usage label holds the position in the reordered list, not in
                                // the list given to update().
                                CHApplication.reportFunctionUsed(HomeTabs.HomeTab.EVENT_APP_HOME,
                                        "活动" + position);
                                if (UserInfoDao.isLoggedIn()) {
                                    // A blank third-party URL opens the in-app activity detail
                                    // screen; otherwise the URL is opened in FoundThirdUrlActivity
                                    // with a fixed title.
                                    if (StringUtils
                                            .isBlank(((SnsAdapterBean) (mDataList.get(position)))
                                                    .getThirdUrl())) {
                                        Intent intent = new Intent(mContext,
                                                SnsActDetailActivity.class);
                                        intent.putExtra("actId",
                                                ((SnsAdapterBean) (mDataList.get(position)))
                                                        .getId());
                                        intent.putExtra("SHAREIMAGE",
                                                ((SnsAdapterBean) (mDataList.get(position)))
                                                        .getSmallPicUrl().get(0));
                                        mContext.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(mContext,
                                                FoundThirdUrlActivity.class);
                                        intent.putExtra("URL",
                                                ((SnsAdapterBean) (mDataList.get(position)))
                                                        .getThirdUrl());
                                        intent.putExtra("ID",
                                                ((SnsAdapterBean) (mDataList.get(position)))
                                                        .getId());
                                        intent.putExtra("TITLE", "活动详情");
                                        mContext.startActivity(intent);
                                    }
                                } else {
                                    // Users who are not logged in go to the login screen instead,
                                    // for both card types.
                                    mContext.startActivity(new Intent(mContext,
                                            UserLoginActivity.class));
                                }
                            }
                        });
                    }
                    // Lottery cards show the activity name as the title and pass the user's token,
                    // id and phone to the detail page so it can act for the logged-in user.
                    if (mDataList.get(position) instanceof LotteryActivityVo) {
                        ((SmartImageView) view.findViewById(R.id.image)).loadImage(((LotteryActivityVo) (mDataList.get(position))).getPicture());
                        ((TextView) view.findViewById(R.id.enddate)).setText("截至" + DateUtils.formatMillis(((LotteryActivityVo) (mDataList.get(position))).getEndTime(), DateUtils.dotDateFormat));
                        ((TextView) view.findViewById(R.id.acttitle)).setText(((LotteryActivityVo) (mDataList
                                .get(position))).getActivityName());
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CHApplication.reportFunctionUsed(
                                        HomeTabs.HomeTab.EVENT_APP_HOME, "活动" + position);
                                if (UserInfoDao.isLoggedIn()) {
                                    Intent intent = new Intent(mContext, FunctionLotteryDetailActivity.class);
                                    intent.putExtra("reqUrl", ((LotteryActivityVo) (mDataList
                                            .get(position))).getHtmlURL());
                                    intent.putExtra("activityId", ((LotteryActivityVo) (mDataList
                                            .get(position))).getId());
                                    // getCurrentUser is only called after the isLoggedIn check
                                    // above.
                                    intent.putExtra("token", UserInfoDao.getCurrentUser().getToken());
                                    intent.putExtra("userId", UserInfoDao.getCurrentUser().getUserId());
                                    intent.putExtra("userPhone", UserInfoDao.getCurrentUser().getCellPhone());
                                    intent.putExtra("title", ((LotteryActivityVo) (mDataList
                                            .get(position))).getActivityName());
                                    mContext.startActivity(intent);

                                } else {
                                    mContext.startActivity(new Intent(mContext,
                                            UserLoginActivity.class));
                                }
                            }
                        });
                    }
                }
            }
            return view;
        }
    }
}
