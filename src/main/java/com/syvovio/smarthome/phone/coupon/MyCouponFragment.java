/*
 * Shows the user's coupons in a pull-to-refresh list: it loads a first page, appends further pages
 * when the list asks for more, and sends a use request for a chosen coupon. Each request goes
 * through CouponRequester with an event code (190103 first load, 190104 load more, 190105 use) and
 * a current-time stamp recorded in pendingTimestamps. The three reply callbacks drop any reply
 * whose stamp is not in that set, then branch on the event code. Replies update the adapter's list
 * and switch the page between three states: the list on the main background colour, insideLayout1
 * (no coupons) on white, or insideLayout2 (first load failed) on white. setCouponType has to be
 * called before onCreate for the adapter mode to match the type used in requests.
 */
package com.syvovio.smarthome.phone.coupon;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.coupon.bean.CouponCommonVoResponse;
import com.syvovio.smarthome.phone.coupon.bean.MyCoupon;
import com.syvovio.smarthome.phone.coupon.bean.MyCouponVoResponse;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.HashSet;
import java.util.Set;

/**
 * 我的优惠券
 */
public class MyCouponFragment extends BaseFragment implements PullRefreshListView.OnLoadMoreListener{

    private static final String TAG = MyCouponFragment.class.getSimpleName();
    private PullRefreshListView listView;
    private CouponListAdapter adapter;
    /**
     * Last first-page reply. It stays null until one arrives, or when that reply carried no
     * response object, and onResume only fetches while it is null.
     */
    private MyCouponVoResponse couponResponse;
    private TextView emptyDescText;
    /**
     * Sets both the adapter mode, read once in onCreate, and the type sent with every list
     * request. The default is 0.
     */
    private int couponType = 0;
    private LinearLayout insideLayout1,insideLayout2,outLayout;
    private Activity activity;

    private CouponRequester requester = new CouponRequester();
    /**
     * Stamps of the requests this instance issued; a reply is handled only if its task timestamp
     * is in here. Two requests started in the same millisecond share one entry, because a set
     * holds each value once.
     */
    private Set<Long> pendingTimestamps = new HashSet<Long>();

    public MyCouponFragment(){
        mobclickAgentPageName = "MyCouponFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=getActivity();
        adapter = new CouponListAdapter(getActivity());
        // Maps couponType to an adapter mode: 0 gives 0, 1 gives 1, and any other value, such as 5
        // or -1, gives 2. Only the value held at this point counts, so a later setCouponType
        // changes the requests but not the mode.
        if (couponType == 0) {
            adapter.setMode(0);
        } else if(couponType == 1){
            adapter.setMode(1);
        } else {
            adapter.setMode(2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view =  LayoutInflater.from(getActivity()).inflate(R.layout.coupon_mine_fragment,null);

        listView = (PullRefreshListView)view.findViewById(R.id.list_view);
        outLayout= (LinearLayout)view.findViewById(R.id.ll_out);
        insideLayout1= (LinearLayout)view.findViewById(R.id.ll_inside_1);
        emptyDescText = (TextView)view.findViewById(R.id.tv_empty_desc);
        emptyDescText.setText("暂无优惠券信息");
        insideLayout2 = (LinearLayout)view.findViewById(R.id.ll_inside_2);
        listView.setOnLoadMoreListener(this);
        // The adapter already exists from onCreate, so the list is bound before any reply arrives,
        // and replies only need to change its data.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.debug(TAG, "MyCouponFragment onResume " + isCurrent);
        // The test is on couponResponse, so a reply with an empty list still counts as loaded and
        // is not fetched again on later resumes. A reply whose response object was null leaves
        // couponResponse null, so the next resume loads again.
        if(isShowing() && couponResponse==null) {//页面正在显示且暂无优惠券信息时请求
            // The list is emptied and redrawn before the request, so no earlier rows show while
            // the first page loads.
            adapter.getMyCoupons().clear();
            adapter.notifyDataSetChanged();
            showProgressDialog("");
            long newTimestamp = System.currentTimeMillis();
            pendingTimestamps.add(newTimestamp);
            // 190103: 首次加载我的优惠券列表
            requester.requestMyCouponList(couponType, null, 190103, newTimestamp);
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils2.debug(TAG, "MyCouponFragment setUserVisibleHint " + isCurrent);
        // The null check matters because the framework may call this before onCreate has created
        // the adapter.
        if (isVisibleToUser && adapter != null) {
            adapter.getMyCoupons().clear();
            adapter.notifyDataSetChanged();
        }
        // Unlike onResume, this ignores couponResponse, so the first page is fetched every time
        // this runs while isShowing() is true. If onResume also requests, both stamps are
        // registered and both replies are applied.
        if(isShowing()){ //当前页面正在显示
            showProgressDialog("");
            long newTimestamp = System.currentTimeMillis();
            pendingTimestamps.add(newTimestamp);
            requester.requestMyCouponList(couponType, null, 190103, newTimestamp);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requester.clearRequestingSet();
    }

    @Override
    public void onLoadMore() {
        // Pages from the receive id of the last coupon the adapter holds, where the first load
        // passes null. The reply is appended under event 190104.
        long newTimestamp = System.currentTimeMillis();
        pendingTimestamps.add(newTimestamp);
        // 190104: 加载更多
        requester.requestMyCouponList(couponType, adapter.getLastMyCouponReceiveId(), 190104, newTimestamp);
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Replies whose stamp was never recorded here are ignored before any view or list is
        // touched.
        if(!pendingTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        if(task.getEvent() == 190103) {
            dismissProgressDialog();
            couponResponse = (MyCouponVoResponse) task.getData();
            // A null response, null data and an empty list all count as no coupons. Otherwise the
            // list is replaced rather than appended, so a repeated first load does not duplicate
            // rows.
            if (couponResponse == null || couponResponse.getData()==null || couponResponse.getData().isEmpty()){
                //没有优惠券给背景色改为白色
                listView.setVisibility(View.GONE);
                insideLayout1.setVisibility(View.VISIBLE);
                insideLayout2.setVisibility(View.GONE);
                outLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            }else{
                listView.setVisibility(View.VISIBLE);
                insideLayout1.setVisibility(View.GONE);
                insideLayout2.setVisibility(View.GONE);
                //加载数据后，恢复主色调！
                outLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.ec_main_bg));
                adapter.getMyCoupons().clear();
                adapter.addMyCoupons(couponResponse.getData());
                adapter.notifyDataSetChanged();
                listView.onLoadingComplete();
            }

        } else if(task.getEvent() == 190104) {
            MyCouponVoResponse myCouponVoResponse = (MyCouponVoResponse)task.getData();
            // A load-more reply always shows the list, even when it is empty, because the earlier
            // pages are already in the adapter.
            listView.setVisibility(View.VISIBLE);
            insideLayout1.setVisibility(View.GONE);
            insideLayout2.setVisibility(View.GONE);
            outLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.ec_main_bg));
            if(myCouponVoResponse == null || myCouponVoResponse.getData()==null || myCouponVoResponse.getData().isEmpty()){
                listView.onLoadingComplete(true); // 加载更多没有数据，即表示加载完成
            } else {
                adapter.addMyCoupons(myCouponVoResponse.getData());
                adapter.notifyDataSetChanged();
                listView.onLoadingComplete();
            }
        } else if(task.getEvent() == 190105) {
            dismissProgressDialog();
            DialogUtils.showLongToast(getActivity(), "使用成功");
            // 使用成功、删除此条数据
            CouponCommonVoResponse couponCommonVoResponse = (CouponCommonVoResponse) task.getData();
            // The coupon removed is the one carried in the reply, not the one passed to useCoupon.
            adapter.removeMyCoupon(couponCommonVoResponse.getMyCoupon());
            // Using the last coupon switches the page to the same no-coupon view as an empty first
            // load.
            if (adapter.getMyCoupons().size() == 0){
                //没有优惠券给背景色改为白色
                listView.setVisibility(View.GONE);
                insideLayout1.setVisibility(View.VISIBLE);
                insideLayout2.setVisibility(View.GONE);
                outLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                adapter.notifyDataSetChanged();
                listView.onLoadingComplete();

            }else{
                adapter.notifyDataSetChanged();
                listView.onLoadingComplete();
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if(!pendingTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        // A failed first load shows insideLayout2, not the no-coupon view. The progress dialog is
        // dismissed even when the page is not showing, but the views change only while it is.
        if(task.getEvent() == 190103) {
            dismissProgressDialog();
            if (isShowing()){
                super.onRequestFailed(task);
                outLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                listView.setVisibility(View.GONE);
                insideLayout2.setVisibility(View.VISIBLE);
                insideLayout1.setVisibility(View.GONE);
            }

        } else if(task.getEvent() == 190104) {
            // Called without true, unlike an empty page, so this failure is not marked as the end
            // of the list.
            listView.onLoadingComplete();
            if (isShowing()){
                super.onRequestFailed(task);
            }
        } else if(task.getEvent() == 190105) {
            dismissProgressDialog();
            if (isShowing()){
                super.onRequestFailed(task);
            }
            CouponCommonVoResponse couponCommonVoResponse = (CouponCommonVoResponse) task.getData();
            // 4202 and 4203 equal CODE_ALREADY_BEEN_USED and CODE_OUT_OF_DATE in ConstantOpen. For
            // those codes the coupon is dropped locally, and for any other failure code it stays
            // in the list.
            if(couponCommonVoResponse.getCode().equals("4202") || couponCommonVoResponse.getCode().equals("4203")){// 已使用或者过期、删除此条数据
                adapter.removeMyCoupon(couponCommonVoResponse.getMyCoupon());
                if (adapter.getMyCoupons().size() == 0){
                    //如果此时没有数据，显示空页面
                    listView.setVisibility(View.GONE);
                    insideLayout1.setVisibility(View.VISIBLE);
                    insideLayout2.setVisibility(View.GONE);
                    outLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if(!pendingTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        // Errors are handled like failures for 190103 and 190104. For 190105 no code is read, so
        // the coupon stays in the list.
        if(task.getEvent() == 190103) {
            dismissProgressDialog();
            if (isShowing()){
                super.onRequestError(task);
                outLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                listView.setVisibility(View.GONE);
                insideLayout2.setVisibility(View.VISIBLE);
                insideLayout1.setVisibility(View.GONE);
            }

        } else if(task.getEvent() == 190104) {
            listView.onLoadingComplete();
            if (isShowing()){
                super.onRequestError(task);
                listView.onLoadingComplete();
            }
        } else if(task.getEvent() == 190105) {
            dismissProgressDialog();
            if (isShowing()){
                super.onRequestError(task);
            }
        }
    }

    public void useCoupon(MyCoupon myCoupon) {
        // A coupon with no receive id is turned down locally with a toast, and no request is sent.
        if(myCoupon == null || myCoupon.getCouponReceiveId() == null) {
            DialogUtils.showShortToast(getActivity(), "使用失败，优惠券异常");
            return;
        }
        // Uses the two-argument progress dialog overload, unlike the list loads. The dialog is
        // dismissed in whichever reply callback receives event 190105.
        showProgressDialog("", false);
        long newTimestamp = System.currentTimeMillis();
        pendingTimestamps.add(newTimestamp);
        // 190105: 使用优惠券
        requester.useMyCoupon(myCoupon, 190105, newTimestamp);
    }

    /**
     * Call this before the fragment's onCreate; see couponType.
     */
    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }
}
