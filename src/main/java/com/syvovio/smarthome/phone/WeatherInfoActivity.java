/*
 * Shows the current weather and a multi-day forecast for the city of the saved current community.
 * Each request is sent on resume, when the network returns, or from the title bar's right button.
 * It is tagged with the current time in milliseconds, that stamp is kept in pendingRequests, and
 * callbacks whose task stamp is not in the set are dropped. A successful result for event 110001
 * is cast to WeatherDataStringVo and split in two. Today's info goes to showCurrentWeather, and
 * the forecast list goes to showForecast, which builds high and low series for the line chart plus
 * date and icon rows for up to seven days. Missing data, a cast or parse error, a failure or an
 * error all hide the weather views and show the no-data text.
 */
package com.syvovio.smarthome.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.WeatherDataStringVo;
import com.syvovio.smarthome.phone.bean.WeatherInfo;
import com.syvovio.smarthome.phone.bridge.WeatherBridge;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.WeatherIconMapper;
import com.syvovio.smarthome.phone.widgets.LineGraphicView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 天气详情界面
 */
public class WeatherInfoActivity extends TitleBarActivity {
    /**
     * Log tag used when a callback is ignored.
     */
    private static final String TAG = WeatherInfoActivity.class.getSimpleName();
    /**
     * Sends weather requests; the results arrive through the onRequest callbacks below.
     */
    private WeatherBridge weatherRequester; // 天气请求

    private LineGraphicView temperatureChart; // 气温折线图
    private TextView temperatureView; // 当前气温

    /**
     * Seven fixed icon slots, and below them seven date slots; showDatesAndIcons fills the first n
     * of each and hides the rest.
     */
    private ImageView weatherIcon1; // 未来天气状况图标
    private ImageView weatherIcon2;
    private ImageView weatherIcon3;
    private ImageView weatherIcon4;
    private ImageView weatherIcon5;
    private ImageView weatherIcon6;
    private ImageView weatherIcon7;
    private TextView cityView; // 城市
    private TextView noDataView;
    private TextView statusView; // 天气状况
    private LinearLayout weatherLayout;

    private TextView temperatureUnitView; // 温度单位
    
    private TextView dateView1;
    private TextView dateView2;
    private TextView dateView3;
    private TextView dateView4;
    private TextView dateView5;

    private TextView dateView6;
    
    private TextView dateView7;

    /**
     * Per-day series rebuilt on every forecast; for each day, highTemps gets the larger of the two
     * values and lowTemps the smaller.
     */
    private ArrayList<Double> highTemps; // 最高气温
    private ArrayList<Double> lowTemps; // 最低气温

    /**
     * Weather code for each forecast day, turned into an icon through WeatherIconMapper.
     */
    private ArrayList<Integer> weatherCodes;

    /**
     * Date for each forecast day in MM/dd form, produced by formatDate.
     */
    private ArrayList<String> dateLabels;

    /**
     * Stamps of the requests this screen sent; the callbacks check membership to tell this
     * screen's responses from others.
     */
    private Set<Long> pendingRequests = new HashSet<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 设置布局，需要在initViews方法前面
        setContentView(R.layout.activity_weather_info);

        // 设置标题栏
        showTitleWithIcons(getString(R.string.title_activity_weather_info), R.drawable.title_btn_back_selector,
                R.drawable.weather_refrish);

        // Created in onCreate because onResume, which runs after it, sends the first request
        // through it.
        weatherRequester = new WeatherBridge();

        // 初始化界面控件
        initViews();
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {

        // These lookups rely on the layout already being set in onCreate; before that,
        // findViewById finds nothing.
        noDataView = (TextView) findViewById(R.id.weather_null_data);
        weatherLayout = (LinearLayout) findViewById(R.id.weather_layout);
        temperatureView = (TextView) findViewById(R.id.weather_temperature);
        temperatureUnitView = (TextView) findViewById(R.id.weather_temperature_unit);
        cityView = (TextView) findViewById(R.id.weather_city);
        statusView = (TextView) findViewById(R.id.weather_status);
        temperatureChart = (LineGraphicView) findViewById(R.id.geomark_view);

        weatherIcon1 = (ImageView) findViewById(R.id.weather_status_1);
        weatherIcon2 = (ImageView) findViewById(R.id.weather_status_2);
        weatherIcon3 = (ImageView) findViewById(R.id.weather_status_3);
        weatherIcon4 = (ImageView) findViewById(R.id.weather_status_4);
        weatherIcon5 = (ImageView) findViewById(R.id.weather_status_5);
        weatherIcon6 = (ImageView) findViewById(R.id.weather_status_6);
        weatherIcon7 = (ImageView) findViewById(R.id.weather_status_7);

        dateView1 = (TextView) findViewById(R.id.weather_date_1);
        dateView2 = (TextView) findViewById(R.id.weather_date_2);
        dateView3 = (TextView) findViewById(R.id.weather_date_3);
        dateView4 = (TextView) findViewById(R.id.weather_date_4);
        dateView5 = (TextView) findViewById(R.id.weather_date_5);
        dateView6 = (TextView) findViewById(R.id.weather_date_6);
        dateView7 = (TextView) findViewById(R.id.weather_date_7);

    }
    
    @Override
    protected void onResume() {
        
        // Runs each time the screen comes to the front, so the weather is reloaded on every
        // return, not only on first open.
        super.onResume();
        
        // 显示加载进度
        showProgressDialog(null, null);
        
        // 重新请求最新天气详情
        Long _ts = System.currentTimeMillis();
        // The stamp is stored before the request goes out, so even an immediate callback finds it
        // in the set.
        pendingRequests.add(_ts);
        
        // City code of the community saved as current; the request is made for that city.
        String _cityCode = PreferencesUtil.getCurCommunity(this).getCityCode();
        // Event id 110001 must match the case in the callbacks, or the response is never handled
        // there.
        weatherRequester.requestCityWeather(_cityCode, 110001, _ts);
    }

    /**
     * 显示当前天气详情
     */
    private void showCurrentWeather(WeatherInfo currentInfo) {

        // Null means there is no usable data, so the detail layout is hidden and the no-data text
        // is shown instead.
        if (currentInfo != null) {
            // 显示天气详情布局
            weatherLayout.setVisibility(View.VISIBLE);

            // 设置当前温度
            temperatureView.setText(currentInfo.getTemp_curr());
            // The unit text is set only here, alongside a temperature value.
            temperatureUnitView.setText("℃");

            // 设置所在城市
            cityView.setText(currentInfo.getCitynm());

            // 设置当前天气状况
            statusView.setText(currentInfo.getWeather());
            noDataView.setVisibility(View.GONE);
        }else{
            noDataView.setVisibility(View.VISIBLE);
            weatherLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示未来天气
     * 
     */
    protected void showForecast(List<WeatherInfo> forecastInfos) {
        // 显示折线图
        if (forecastInfos != null ) {
            temperatureChart.setVisibility(View.VISIBLE);
            highTemps = new ArrayList<Double>();
            lowTemps = new ArrayList<Double>();
            ArrayList<String> label = new ArrayList<String>();
            dateLabels = new ArrayList<String>();
            weatherCodes = new ArrayList<Integer>();
            // With an empty list the loop is skipped and the date and icon rows are left as they
            // were. getMaxTemp then reads index 0 and throws IndexOutOfBoundsException; when
            // called from onRequestSuccess, the catch there hides both views.
            for (int i = 0; i < forecastInfos.size(); i++) {
                // parseDouble throws NumberFormatException on non-numeric text, and the caller's
                // catch turns that into the failure path.
                double temp_high = Double.parseDouble(forecastInfos.get(i).getTemp_high());
                double temp_low = Double.parseDouble(forecastInfos.get(i).getTemp_low());
                // Puts each day's pair in order; e.g. high 12 and low 15 are stored as high 15 and
                // low 12.
                if (temp_high >= temp_low) {
                    highTemps.add(temp_high);
                    lowTemps.add(temp_low);
                } else {
                    highTemps.add(temp_low);
                    lowTemps.add(temp_high);
                }
                // Chart x-axis labels are weekday names, while the row under the icons uses
                // dateLabels.
                label.add(getWeekName(forecastInfos.get(i).getWeek()));
                dateLabels.add(formatDate(forecastInfos.get(i).getDays()));
                // parseInt throws on a non-numeric weather id, which again ends in the caller's
                // catch.
                weatherCodes.add(Integer.parseInt(forecastInfos.get(i).getWeatid()));
            }
            
            // 显示日期数据
            showDatesAndIcons(dateLabels, weatherCodes);
            temperatureChart.cleanCanvas();
            // Chart bounds are padded beyond the data; e.g. highs 30.4 and 28 give 33, and lows
            // 18.6 and 20 give 16.
            int Hight_Temp = getMaxTemp(highTemps);
            int Low_Temp = getMinTemp(lowTemps);
            temperatureChart.setData(highTemps, lowTemps, label, Low_Temp, Hight_Temp, 2);
            temperatureChart.clearCanvas();
        }else{
            // Only the chart is hidden; the date and icon rows keep their last content.
            temperatureChart.setVisibility(View.GONE);
            
        }
    }

    /**
     * 显示日期数据
     * 
     * @param dates 日期列表
     * @param icons 天气编号列表
     */
    private void showDatesAndIcons(ArrayList<String> dates, ArrayList<Integer> icons) {

        // A null or empty list leaves the date views exactly as they were.
        if (dates != null && dates.size() > 0) {
            // All seven are shown first, then the switch hides the slots beyond the list size, so
            // shorter forecasts reuse the same views.
            dateView1.setVisibility(View.VISIBLE);
            dateView2.setVisibility(View.VISIBLE);
            dateView3.setVisibility(View.VISIBLE);
            dateView4.setVisibility(View.VISIBLE);
            dateView5.setVisibility(View.VISIBLE);
            dateView6.setVisibility(View.VISIBLE);
            dateView7.setVisibility(View.VISIBLE);

            // Sizes above seven match no case, leaving all seven slots visible with their old
            // text.
            switch (dates.size()) {
            case 1:
                dateView1.setText(dates.get(0));
                dateView2.setVisibility(View.GONE);
                dateView3.setVisibility(View.GONE);
                dateView4.setVisibility(View.GONE);
                dateView5.setVisibility(View.GONE);
                dateView6.setVisibility(View.GONE);
                dateView7.setVisibility(View.GONE);

                break;
            case 2:
                dateView1.setText(dates.get(0));
                dateView2.setText(dates.get(1));
                dateView3.setVisibility(View.GONE);
                dateView4.setVisibility(View.GONE);
                dateView5.setVisibility(View.GONE);
                dateView6.setVisibility(View.GONE);
                dateView7.setVisibility(View.GONE);
                break;
            case 3:
                dateView1.setText(dates.get(0));
                dateView2.setText(dates.get(1));
                dateView3.setText(dates.get(2));
                dateView4.setVisibility(View.GONE);
                dateView5.setVisibility(View.GONE);
                dateView6.setVisibility(View.GONE);
                dateView7.setVisibility(View.GONE);
                break;
            case 4:
                dateView1.setText(dates.get(0));
                dateView2.setText(dates.get(1));
                dateView3.setText(dates.get(2));
                dateView4.setText(dates.get(3));
                dateView5.setVisibility(View.GONE);
                dateView6.setVisibility(View.GONE);
                dateView7.setVisibility(View.GONE);
                break;
            case 5:
                dateView1.setText(dates.get(0));
                dateView2.setText(dates.get(1));
                dateView3.setText(dates.get(2));
                dateView4.setText(dates.get(3));
                dateView5.setText(dates.get(4));
                dateView6.setVisibility(View.GONE);
                dateView7.setVisibility(View.GONE);
                break;
            case 6:
                dateView1.setText(dates.get(0));
                dateView2.setText(dates.get(1));
                dateView3.setText(dates.get(2));
                dateView4.setText(dates.get(3));
                dateView5.setText(dates.get(4));
                dateView6.setText(dates.get(5));
                dateView7.setVisibility(View.GONE);
                break;
            case 7:
                dateView1.setText(dates.get(0));
                dateView2.setText(dates.get(1));
                dateView3.setText(dates.get(2));
                dateView4.setText(dates.get(3));
                dateView5.setText(dates.get(4));
                dateView6.setText(dates.get(5));
                dateView7.setText(dates.get(6));
                break;
            }
        }

        // Icons are handled like the dates, but on their own list size, checked separately.
        if (icons != null && icons.size() > 0) {

            weatherIcon1.setVisibility(View.VISIBLE);
            weatherIcon2.setVisibility(View.VISIBLE);
            weatherIcon3.setVisibility(View.VISIBLE);
            weatherIcon4.setVisibility(View.VISIBLE);
            weatherIcon5.setVisibility(View.VISIBLE);
            weatherIcon6.setVisibility(View.VISIBLE);
            weatherIcon7.setVisibility(View.VISIBLE);

            switch (icons.size()) {
            case 1:
                // Each code is mapped to its day icon before being set on the slot.
                weatherIcon1.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(0)));
                weatherIcon2.setVisibility(View.GONE);
                weatherIcon3.setVisibility(View.GONE);
                weatherIcon4.setVisibility(View.GONE);
                weatherIcon5.setVisibility(View.GONE);
                weatherIcon6.setVisibility(View.GONE);
                weatherIcon7.setVisibility(View.GONE);
                break;
            case 2:
                weatherIcon1.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(0)));
                weatherIcon2.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(1)));
                weatherIcon3.setVisibility(View.GONE);
                weatherIcon4.setVisibility(View.GONE);
                weatherIcon5.setVisibility(View.GONE);
                weatherIcon6.setVisibility(View.GONE);
                weatherIcon7.setVisibility(View.GONE);
                break;
            case 3:
                weatherIcon1.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(0)));
                weatherIcon2.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(1)));
                weatherIcon3.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(2)));
                weatherIcon4.setVisibility(View.GONE);
                weatherIcon5.setVisibility(View.GONE);
                weatherIcon6.setVisibility(View.GONE);
                weatherIcon7.setVisibility(View.GONE);
                break;
            case 4:
                weatherIcon1.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(0)));
                weatherIcon2.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(1)));
                weatherIcon3.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(2)));
                weatherIcon4.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(3)));
                weatherIcon5.setVisibility(View.GONE);
                weatherIcon6.setVisibility(View.GONE);
                weatherIcon7.setVisibility(View.GONE);
                break;
            case 5:
                weatherIcon1.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(0)));
                weatherIcon2.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(1)));
                weatherIcon3.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(2)));
                weatherIcon4.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(3)));
                weatherIcon5.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(4)));
                weatherIcon6.setVisibility(View.GONE);
                weatherIcon7.setVisibility(View.GONE);
                break;
            case 6:
                weatherIcon1.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(0)));
                weatherIcon2.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(1)));
                weatherIcon3.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(2)));
                weatherIcon4.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(3)));
                weatherIcon5.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(4)));
                weatherIcon6.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(5)));
                weatherIcon7.setVisibility(View.GONE);
                break;
            case 7:
                weatherIcon1.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(0)));
                weatherIcon2.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(1)));
                weatherIcon3.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(2)));
                weatherIcon4.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(3)));
                weatherIcon5.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(4)));
                weatherIcon6.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(5)));
                weatherIcon7.setImageResource(WeatherIconMapper.getInstance(this).getDayIcon(icons.get(6)));
                break;
            }
        }
    }

    @Override
    protected void onNetworkON() {

        // 重新请求最新天气详情
        Long _ts = System.currentTimeMillis();
        // Same request steps as onResume, but with a loading message and a call to the parent
        // handler afterwards.
        pendingRequests.add(_ts);

        String _cityCode = PreferencesUtil.getCurCommunity(this).getCityCode();

        // 显示加载进度
        showProgressDialog(getString(R.string.request_weather_ing), null);
        weatherRequester.requestCityWeather(_cityCode, 110001, _ts);

        // The parent handling runs only after the new request has been sent.
        super.onNetworkON();
    }

    /**
     * 刷新天气
     */
    @Override
    protected void onRightClick() {

        // 重新请求最新天气详情
        Long _ts = System.currentTimeMillis();
        // Manual refresh from the title bar's right icon; the new stamp joins the earlier ones, so
        // answers to both pass the filter.
        pendingRequests.add(_ts);

        String _cityCode = PreferencesUtil.getCurCommunity(this).getCityCode();

        // 显示加载进度
        showProgressDialog(getString(R.string.request_weather_ing), null);
        weatherRequester.requestCityWeather(_cityCode, 110001, _ts);

    }

    /*** 响应Event事件 ***/

    @Override
    protected void onRequestSuccess(BaseTask task) {

        // 如果当前时间戳不属于暂存时间戳集合，说明不是本次发起的请求
        if (!pendingRequests.contains(task.getTimestamp())) {
            // Tasks whose stamp is not in the set were not sent by this screen and are dropped
            // before the parent sees them.
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        // Parent success handling runs for every event this screen sent, before the event switch.
        super.onRequestSuccess(task);

        switch (task.getEvent()) {

        // Only event 110001 is handled here; other events stop after the parent call.
        case 110001: // 天气数据

            // 取消加载进度
            dismissProgressDialog();

            // 转换
            WeatherDataStringVo _weatherVo = null;
            // Null data, a null weather part, or any exception during the cast or display all end
            // in the same toast and hidden views.
            if (task.getData() != null) {
                try {

                    // Data of another type throws ClassCastException here, which the catch below
                    // handles.
                    _weatherVo = (WeatherDataStringVo) task.getData();

                    if (_weatherVo.getWeather() != null) {

                        // A null today or future part makes these getter chains throw
                        // NullPointerException. The current weather may already be on screen when
                        // showForecast throws, and the catch then hides it again.
                        showCurrentWeather(_weatherVo.getWeather().getTodayWeather().getWeatherInfo());

                        showForecast(_weatherVo.getWeather().getFutureWeather().getResult());

                    } else {
                        // 提示天气数据刷新失败
                        DialogUtils.showShortToast(this, R.string.weather_refrish_faild);
                        showCurrentWeather((WeatherInfo) null);
                        showForecast((List<WeatherInfo>) null);
                    }

                } catch (Exception e) {
                    // 如果转换异常
                    e.printStackTrace();
                    // 提示天气数据刷新失败
                    DialogUtils.showShortToast(this, R.string.weather_refrish_faild);
                    // Resetting both views removes anything the try block had already shown before
                    // it failed.
                    showCurrentWeather((WeatherInfo) null);
                    showForecast((List<WeatherInfo>) null);
                }
            } else {
                // 提示天气数据刷新失败
                DialogUtils.showShortToast(this, R.string.weather_refrish_faild);
                showCurrentWeather((WeatherInfo) null);
                showForecast((List<WeatherInfo>) null);
            }
            break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {

        // 如果当前时间戳不属于暂存时间戳集合，说明不是本次发起的请求
        if (!pendingRequests.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        // Here the parent handler runs only inside case 110001, unlike onRequestSuccess, which
        // calls it for every event this screen sent.
        switch (task.getEvent()) {

        case 110001: // 天气数据

            // 取消加载进度
            dismissProgressDialog();

            // Parent failure handling comes after the dialog is dismissed; then both views are
            // reset.
            super.onRequestFailed(task);
            showCurrentWeather((WeatherInfo) null);

            showForecast((List<WeatherInfo>) null);

            break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {

        // 如果当前时间戳不属于暂存时间戳集合，说明不是本次发起的请求
        if (!pendingRequests.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {

        case 110001: // 天气数据

            // 取消加载进度
            dismissProgressDialog();

            // Same order as the failure path: dismiss the dialog, run the parent handling, then
            // reset both views.
            super.onRequestError(task);
            showCurrentWeather((WeatherInfo) null);

            showForecast((List<WeatherInfo>) null);
            break;
        }
    }

    // 获取最高温
    private int getMaxTemp(ArrayList<Double> tempList) {
        double max;
        double temp;
        // The search starts from the first element, so an empty list throws
        // IndexOutOfBoundsException.
        max = tempList.get(0);
        for (int i = 0; i < tempList.size(); i++) {
            temp = tempList.get(i);
            if (max < temp)
                max = tempList.get(i);
        }

        // Rounds up, then adds 2 as headroom above the top point; e.g. 30.4 becomes 31, then 33.
        return (int) Math.ceil(max) + 2;
    }

    // 获取最低温
    private int getMinTemp(ArrayList<Double> tempList) {
        double min;
        double temp;
        min = tempList.get(0);
        for (int i = 0; i < tempList.size(); i++) {
            temp = tempList.get(i);

            if (min > temp)
                min = tempList.get(i);
        }

        // Also rounds up before subtracting 3; e.g. 18.6 becomes 19, then 16, and -2.5 becomes -2,
        // then -5.
        return (int) Math.ceil(min) - 3;
    }

    // 获取天气日期，把格式yyyy-MM-dd格式转成 MM/dd
    public static String formatDate(String pSourceDateString) {
        String _mDate = "";

        // Null or empty input gives an empty string.
        if (pSourceDateString != null && !pSourceDateString.isEmpty()) {
            // Takes characters 5 to 6 and 8 to 9, so a yyyy-MM-dd string yields MM/dd. Any
            // non-empty input shorter than 10 characters throws StringIndexOutOfBoundsException.
            _mDate = pSourceDateString.substring(5, 7) + "/" + pSourceDateString.substring(8, 10);
        }
        return _mDate;
    }

    // 获取星期几
    private String getWeekName(String pOriWeek) {
        // The weeks array is read with Monday at index 0 through Sunday at index 6, so it needs at
        // least seven entries.
        String _weeks[] = getResources().getStringArray(R.array.weeks);
        String _week = "";
        if (pOriWeek != null && !pOriWeek.isEmpty()) {
            // Accepts both the long and the short Chinese form of each day; Sunday also accepts a
            // second long form.
            if (pOriWeek.equalsIgnoreCase("星期一") || pOriWeek.equalsIgnoreCase("周一")) {
                _week = _weeks[0];
            } else if (pOriWeek.equalsIgnoreCase("星期二") || pOriWeek.equalsIgnoreCase("周二")) {
                _week = _weeks[1];
            } else if (pOriWeek.equalsIgnoreCase("星期三") || pOriWeek.equalsIgnoreCase("周三")) {
                _week = _weeks[2];
            } else if (pOriWeek.equalsIgnoreCase("星期四") || pOriWeek.equalsIgnoreCase("周四")) {
                _week = _weeks[3];
            } else if (pOriWeek.equalsIgnoreCase("星期五") || pOriWeek.equalsIgnoreCase("周五")) {
                _week = _weeks[4];
            } else if (pOriWeek.equalsIgnoreCase("星期六") || pOriWeek.equalsIgnoreCase("周六")) {
                _week = _weeks[5];
            } else if (pOriWeek.equalsIgnoreCase("星期日") || pOriWeek.equalsIgnoreCase("星期天") || pOriWeek.equalsIgnoreCase("周日")) {
                _week = _weeks[6];
            }
        }

        // Empty string for null, empty or unrecognized input, which leaves that chart label blank.
        return _week;
    }

}
