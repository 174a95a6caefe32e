/*
 * Native service screen: a pull-to-refresh list whose header holds an auto-scrolling banner pager
 * and whose rows are found-post items. onCreate inflates the header, adds it to the list, gives
 * the pager bannerItems and a click listener, and sets a FoundListAdapter. The banner timer runs
 * only between onResume and onPause. The adapter renders a single item with id 0 as an empty view,
 * a single item with id -1 as a network-error view, and anything else as MainFoundView rows.
 * Clicking a row opens SnsPostsDetailActivity with the foundItems entry at that row's position.
 */
package com.syvovio.smarthome.phone.housekeeping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.sns.SnsPostsDetailActivity;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.EcViewPager;
import com.syvovio.smarthome.phone.widgets.MainFoundView;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HouseKeepingMainActivity extends TitleBarActivity {
    private PullRefreshListView listView;

    private View headView;

    private EcViewPager bannerPager;

    private Set<Long> idSet = new HashSet<>();

    /***
     * banner广告及内容
     */
    List<CommonViewPagerDataBean> bannerItems = new ArrayList<>();
    /***
     * 发现列表
     */
    List<SnsAdapterBean> foundItems = new ArrayList<>();

    /**
     * Given to bannerPager.update as the banner click handler. startActivity runs only when
     * resolveActivity finds a target, so an unmatched intent starts nothing instead of throwing
     * ActivityNotFoundException.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            bannerPager.getmCurrentItem();
            Intent intent = new Intent();
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_life_car_service_activity);
        showTitleWithLeftIcon("点点服务", R.drawable.title_back_white);
        setRightButtonVisible(false);
        // Inflated with no parent, so the header gets its layout params when the list adds it.
        headView = LayoutInflater.from(this).inflate(R.layout.housekeeping_headview, null);
        bannerPager = (EcViewPager) headView.findViewById(R.id.top_banner);
        bannerPager.setScale(false);
        bannerPager.setImageHit(true);

        listView = (PullRefreshListView) findViewById(R.id.car_act);
        // The header is added before the adapter is set.
        listView.addSubHeadView(headView);

        bannerPager.update(bannerItems, bannerClickListener, R.drawable.car_life_banner);

        FoundListAdapter adapter = new FoundListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopTimer in onPause, so the banner only auto-scrolls while the screen is in
        // the foreground.
        bannerPager.startTimer();
    }

    @Override
    protected void onPause() {
        bannerPager.stopTimer();
        super.onPause();
    }

    class FoundListAdapter extends BaseAdapter implements MainFoundView.OnPartClickListener

    {
        /**
         * Created empty in the constructor. getCount, getBean and getView all index this list, and
         * each position is a valid index below its size.
         */
        private List<SnsAdapterBean> items;
        private Context context;

        @Override
        public Object getItem(int position) {
            return getBean(position);
        }

        public FoundListAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<SnsAdapterBean>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public SnsAdapterBean getBean(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SnsAdapterBean bean = getBean(position);

            View retView;
            // The placeholder fills the space left below the header: screen height minus 48 dp
            // minus header height. On a 1920 px screen at density 3 with a 600 px header, that is
            // 1920 - 144 - 600 = 1176 px. The header's measured height is 0 until it has been laid
            // out.
            if (items.size() == 1 && bean.getId() == 0) {//空数据
                retView = LayoutInflater.from(context).inflate(R.layout.none_data, parent, false);
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) retView.getLayoutParams();
                layoutParams.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getResources(), 48)
                        - headView.getMeasuredHeight();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                retView.setLayoutParams(layoutParams);
                TextView empty = (TextView) retView.findViewById(R.id.empty);
                empty.setTextColor(getResources().getColor(R.color.gray));
                empty.setText("暂无数据");
            } else if (items.size() == 1 && bean.getId() == -1) {//网络异常
                retView = LayoutInflater.from(context).inflate(R.layout.error_network, parent, false);
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) retView.getLayoutParams();
                layoutParams.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getResources(), 48)
                        - headView.getMeasuredHeight();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                retView.setLayoutParams(layoutParams);
            } else {
                // Only the post branch reuses convertView; both placeholder branches inflate a new
                // view each time.
                if (convertView != null) {
                    retView = convertView;
                } else {
                    retView = new MainFoundView(context);
                }
                ((MainFoundView) retView).setInfo(bean.getSmallPicUrl().size() == 0 ? null :
                                bean.getSmallPicUrl().get(0), bean.getDescriptionClassify(), bean.getDescription(),
                        bean.getLikeCount(), bean.getCommentCount(), false);

                // Fixes the image at 199 dp, converted with the screen density: at density 2 that
                // is 398 px.
                ViewGroup.LayoutParams layoutParams = retView.findViewById(R.id
                        .home_found_imge).getLayoutParams();
                layoutParams.height = (int) (199 * ScreenUtils.getDensity());
                retView.findViewById(R.id.home_found_imge).setLayoutParams
                        (layoutParams);

                ((MainFoundView) retView).setOnPartClicklistener(this, position);
            }
            return retView;
        }

        @Override
        public void onRootClick(String type, int index) {
            startActivity(new Intent().setClass(HouseKeepingMainActivity.this, SnsPostsDetailActivity
                    .class).putExtra("data", foundItems.get(index)));
        }
    }

}
