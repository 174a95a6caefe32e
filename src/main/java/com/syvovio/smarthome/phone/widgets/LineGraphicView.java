/*
 * Draws one or two series as lines on a transparent SurfaceView, labelling each point with its
 * integer value and a degree sign, over a dashed grid with a label under each column. Callers
 * supply values, column labels and the value range through setData. onSizeChanged fixes the plot
 * height and the side margins. onDraw maps each value to a pixel point, fills the area under each
 * line, strokes the line, places markers and labels, then draws the grid. When the surface is
 * created, clearCanvas wipes it and runs onDraw once into the surface's own canvas; invalidate
 * goes through the ordinary View drawing pass instead.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.syvovio.smarthome.phone.R;

import java.util.ArrayList;

public class LineGraphicView extends SurfaceView implements SurfaceHolder.Callback {

    private Paint mPaint;

    private Context mContext;
    // 数据源
    private ArrayList<Double> yHRawData;

    /**
     * Values of the main series; its size sets the column count and x spacing for both series.
     */
    private ArrayList<Double> yRawData;


    /**
     * Column labels read by index alongside yRawData, so it needs at least as many entries.
     */
    private ArrayList<String> xRawDatas;
    private DisplayMetrics dm;

    // 界面宽高
    private int canvasHeight;

    private int canvasWidth;

    // 对应y轴的纵坐标 90度 底部的高度
    private int bheight = 0;

    // 对应点的圆半径
    private static final int CIRCLE_SIZE = 8;

    // 左右的宽度
    private int blwidh;
    /**
     * Left and right plot margins in px, both set to 45dp in onSizeChanged; the plot spans
     * canvasWidth minus both.
     */
    private int brwidh;

    // 坐标点
    private Point[] mPoints;

    private Paint mP;

    /**
     * The default Curve draws straight segments in DrawLineTwo, and Line draws the cubic curves.
     */
    private Linestyle mStyle = Linestyle.Curve;

    // Paint
    private Paint mHPaint;

    // H坐标点
    private Point[] mHPoints;

    private Resources res;

    // 标识只在创建时初始化，不在调用ondraw时初始化
    private boolean isMeasure = true;

    // 平均值
    private int averageValue;

    // 最大值
    private int maxValue;

    // 最小值
    private int minValue;

    // 设置距离顶部的值
    private int marginTop = 20;

    // Y轴单位高度
    private int spacingHeight;

    // 设置距离底部的值
    private int marginBottom = 35;

    // x轴坐标
    private ArrayList<Integer> xList = new ArrayList<Integer>();

    private SurfaceHolder sfh;

    public LineGraphicView(Context context) {
        this(context, null);
    }

    /**
     * setZOrderOnTop with a TRANSLUCENT format puts the surface above the window so cleared pixels
     * show through; registering the callback lets surfaceCreated run the first draw.
     */
    public LineGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        this.setZOrderOnTop(true);
        sfh = this.getHolder();
        sfh.addCallback(this);
        sfh.setFormat(PixelFormat.TRANSLUCENT);
    }

    private void initView() {
        res = mContext.getResources();
        mP = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // dm must be filled here because dip2px reads its density on every conversion.
        wm.getDefaultDisplay().getMetrics(dm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The first call always enters; later calls enter only when the size changed.
        if (isMeasure || w != oldw || h != oldh) {
            canvasHeight = h;
            canvasWidth = w;
            // On the first call a nonzero bheight from setBheight is kept; any later size change
            // recomputes it, e.g. h 500 at density 2 with marginBottom 35 gives 500 - 70 = 430.
            if (0 == bheight || !isMeasure) {
                bheight = canvasHeight - dip2px(marginBottom);
            }
            brwidh = blwidh = dip2px(45);
            isMeasure = false;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn unless some series has values; the grid columns always come from
        // yRawData.
        if ((yHRawData != null && yHRawData.size() != 0) || (yRawData != null && yRawData.size() != 0)) {
            // The second series' fill goes first so the first series' fill paints over it, and
            // both lines go on top of both fills.
            if (yHRawData != null && yHRawData.size() != 0) {
                // 得到绘制A点阴影和值的点坐标
                mPoints = getPoints();

                // 得到绘制B点阴影和值的点坐标
                mHPoints = getPointsTwo();

                // 画B点阴影
                drawPath(canvas, mHPoints, mHPaint, R.color.lowblue);

                // 画A点阴影
                drawPath(canvas, mPoints, mPaint, R.color.darkblue);

                // 画出A点坐标线
                DrawLineTwo(canvas, mPoints, mPaint, R.color.main_theme, yRawData, 0);

                // 画出B点坐标线
                DrawLineTwo(canvas, mHPoints, mHPaint, R.color.main_theme, yHRawData, 1);

                // 绘制起始点提示
                int x = mPoints[0].x;
                int y = mPoints[0].y;
                // The first series' tip sits 10dp below its first point, the second's 18dp above.
                drawTips("最", "低", x, y + dip2px(10), canvas);
                drawTips("最", "高", mHPoints[0].x, mHPoints[0].y - dip2px(18), canvas);


            } else {
                // 得到绘制A点阴影和值的点坐标
                mPoints = getPoints();

                // 画A点阴影
                drawPath(canvas, mPoints, mPaint, R.color.darkblue);

                // 画出A点坐标线
                DrawLineTwo(canvas, mPoints, mPaint, R.color.main_theme, yRawData, 1);
            }

            // 绘制坐标轴
            mP.setColor(res.getColor(R.color.weather_x_color));
            // Intervals in px: 1 on, 2 off, 4 on, 8 off, starting 1 px into the pattern.
            DashPathEffect dle = new DashPathEffect(new float[]{1, 2, 4, 8}, 1);

            mP.setPathEffect(dle);
            mP.setStyle(Paint.Style.STROKE);
            mP.setAntiAlias(true); // 去除锯齿
            // Horizontal and vertical lines share this dashed paint and differ only in colour.
            drawAllXLine(canvas);
            mP.setColor(res.getColor(R.color.weather_y_color));
            drawAllYLine(canvas);

        }

    }

    /**
     * Strokes the series, then draws the marker bitmap 5dp up and left of each point; flag 1 puts
     * the value 6dp above the point, any other flag 10dp below. The value is truncated by
     * intValue, so 23.7 shows as 23°.
     */
    private void DrawLineTwo(Canvas canvas, Point[] mPoints, Paint mPaint, int color, ArrayList<Double> yRawData, int flag) {
        mPaint.setColor(res.getColor(color));
        mPaint.setStrokeWidth(2.0F);
        mPaint.setStyle(Paint.Style.STROKE);
        if (mStyle == Linestyle.Line) {
            this.drawScrollLine(canvas, mPoints, mPaint);
        } else {
            this.drawLine(canvas, mPoints, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        // The marker bitmap is decoded from resources on every call.
        Bitmap bitmapA = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.weather_point);
        for (int i = 0; i < mPoints.length; i++) {
            // 画出中间点
            canvas.drawBitmap(bitmapA, mPoints[i].x - dip2px(5), mPoints[i].y - dip2px(5), null);
            int data = yRawData.get(i).intValue();
            if (flag == 1) {
                drawText(data + "°", 10, mPoints[i].x + dip2px(5), mPoints[i].y - dip2px(6), canvas, R.color.main_theme);
            } else {
                drawText(data + "°", 10, mPoints[i].x + dip2px(5), mPoints[i].y + dip2px(10), canvas, R.color.main_theme);
            }

        }


    }

    // 绘制阴影
    private void drawPath(Canvas c, Point[] points, Paint paint, int id) {

        paint.setColor(res.getColor(id));
        Path pathA = new Path();
        // The outline runs from the left margin on the baseline (bheight + marginTop) through
        // every point, drops to the baseline under the last point and closes; the paint starts as
        // FILL and DrawLineTwo leaves it FILL, so the area under the line is filled.
        pathA.moveTo(blwidh, bheight + marginTop);
        for (int i = 0; i < points.length; i++) {
            pathA.lineTo(points[i].x, points[i].y);
        }
        pathA.lineTo(points[points.length - 1].x, bheight + marginTop);
        pathA.close();
        c.drawPath(pathA, paint);
    }

    // 绘制X轴
    private void drawAllXLine(Canvas canvas) {
        // Draws spacingHeight + 1 lines stepped by the integer bheight / spacingHeight, so
        // spacingHeight must be positive; bheight 400, spacingHeight 5, marginTop 20 give y = 420,
        // 340, 260, 180, 100, 20.
        for (int i = 0; i < spacingHeight + 1; i++) {
            canvas.drawLine(blwidh, bheight - bheight / spacingHeight * i + marginTop, canvasWidth - blwidh, bheight
                    - bheight / spacingHeight * i + marginTop, mP);
        }
    }

    // 绘制Y
    private void drawAllYLine(Canvas canvas) {
        for (int i = 0; i < yRawData.size(); i++) {
            xList.add(blwidh + (canvasWidth - blwidh - brwidh) / Math.max(1, yRawData.size() - 1) * i);
            Path path0001 = new Path();
            // Each vertical line runs from marginTop down to the baseline, at the same x that
            // getPoints uses.
            path0001.moveTo(blwidh + (canvasWidth - blwidh - brwidh) / Math.max(1, yRawData.size() - 1) * i, marginTop);
            path0001.lineTo(blwidh + (canvasWidth - blwidh - brwidh) / Math.max(1, yRawData.size() - 1) * i, bheight + marginTop);
            canvas.drawPath(path0001, mP);
            // The label starts 11dp left of its column and 30dp below bheight.
            drawText(xRawDatas.get(i), blwidh + (canvasWidth - blwidh - brwidh) / Math.max(1, yRawData.size() - 1) * i - dip2px(11), bheight + dip2px(30), canvas, R.color.main_theme);
        }
    }

    // 绘制Y2提示字体
    private void drawTips(String stID, String ndID, int x, int y, Canvas canvas) {
        // The second string sits 15dp below the first, both 20dp left of x, in 12dp text.
        drawText(stID, 12, x - dip2px(20), y, canvas, R.color.main_theme);
        drawText(ndID, 12, x - dip2px(20), y + dip2px(15), canvas, R.color.main_theme);
    }

    /**
     * 绘制曲线 贝塞尔曲线
     *
     * @param canvas
     */
    private void drawScrollLine(Canvas canvas, Point[] points, Paint mPaint) {
        Point startp = new Point();
        Point endp = new Point();
        // Each segment is its own cubic with both control points at the horizontal midpoint, one
        // at the start's height and one at the end's, so the curve leaves and enters each point
        // flat; (90,220) to (295,100) uses controls (192,220) and (192,100).
        for (int i = 0; i < points.length - 1; i++) {
            startp = points[i];
            endp = points[i + 1];
            int wt = (startp.x + endp.x) / 2;
            Point p3 = new Point();
            Point p4 = new Point();
            p3.y = startp.y;
            p3.x = wt;
            p4.y = endp.y;
            p4.x = wt;

            Path path = new Path();
            path.moveTo(startp.x, startp.y);
            path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
            canvas.drawPath(path, mPaint);
        }
    }

    // 画直线
    private void drawLine(Canvas canvas, Point[] points, Paint mPaint) {
        Point startp = new Point();
        Point endp = new Point();
        // Fewer than two points draws nothing.
        for (int i = 0; i < points.length - 1; i++) {
            startp = points[i];
            endp = points[i + 1];
            canvas.drawLine(startp.x, startp.y, endp.x, endp.y, mPaint);
        }
    }

    // 画字
    private void drawText(String text, int length, int width, Canvas canvas, int id) {
        // Fixed 11dp text; the third and fourth arguments go to Canvas.drawText as x and baseline
        // y.
        Paint textP = new Paint(Paint.ANTI_ALIAS_FLAG);
        textP.setTextSize(dip2px(11));
        textP.setColor(res.getColor(id));
        textP.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, length, width, textP);
    }

    // 画字
    private void drawText(String text, float fl, int length, int width, Canvas canvas, int id) {
        Paint textP = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Same as the overload above, but the size argument is in dp.
        textP.setTextSize(dip2px(fl));
        textP.setColor(res.getColor(id));
        textP.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, length, width, textP);
    }

    // 结果A
    private Point[] getPoints() {
        // Rebuilds xList and maps values linearly: minValue lands on the baseline and maxValue on
        // marginTop. Plot width 820 with 5 values gives x steps of 820 / 4 = 205; with bheight
        // 400, range 10–30, the value 20 gives y = 400 - 200 + marginTop.
        Point[] points = new Point[yRawData.size()];
        xList.clear();
        for (int i = 0; i < yRawData.size(); i++) {
            xList.add(blwidh + (canvasWidth - blwidh - brwidh) / Math.max(1, yRawData.size() - 1) * i);
            int startY = bheight - (int) (bheight * ((yRawData.get(i) - minValue) / (maxValue - minValue)));
            points[i] = new Point(xList.get(i), startY + marginTop);
        }
        return points;
    }

    // 结果B
    private Point[] getPointsTwo() {
        Point[] points = new Point[yHRawData.size()];
        // Spacing divides by yRawData's count, not yHRawData's, so both series share the same
        // columns.
        xList = new ArrayList<Integer>();
        for (int i = 0; i < yHRawData.size(); i++) {
            xList.add(blwidh + (canvasWidth - blwidh - brwidh) / Math.max(1, yRawData.size() - 1) * i);
            int startY = bheight - (int) (bheight * ((yHRawData.get(i) - minValue) / (maxValue - minValue)));
            points[i] = new Point(xList.get(i), startY + marginTop);
        }
        return points;
    }

    // 只有一条线的
    public void setData(ArrayList<Double> yRawData, ArrayList<String> xRawData, int minValue, int maxValue, int averageValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.averageValue = averageValue;
        mPoints = new Point[yRawData.size()];
        this.xRawDatas = xRawData;
        this.yRawData = yRawData;
        // Grid band count as an integer quotient, e.g. min 10, max 35, average 5 gives 5;
        // averageValue must be nonzero.
        spacingHeight = (maxValue - minValue) / averageValue;
    }

    // 两条线的
    public void setData(ArrayList<Double> yHRawData, ArrayList<Double> yRawData, ArrayList<String> xRawData, int minValue, int maxValue, int averageValue) {

        this.minValue = minValue;
        this.maxValue = maxValue;
        // setData stores the caller's lists by reference, so this empties the lists passed in the
        // previous call before the new ones replace them.
        if (xRawDatas != null && xRawDatas.size() > 0) {
            xRawDatas.clear();
            this.yHRawData.clear();
        }
        this.xRawDatas =  xRawData;
        this.yHRawData = yHRawData;
        this.yRawData = yRawData;
        this.averageValue = averageValue;
        mHPoints = new Point[yHRawData.size()];
        mPoints = new Point[yRawData.size()];
        // 求单位的高度
        spacingHeight = (maxValue - minValue) / averageValue;
    }

    // 设置总量值
    public void setTotalvalue(int value) {
        // Only maxValue changes; spacingHeight keeps the value setData computed.
        this.maxValue = value;
    }

    // 设置平均值
    public void setPjvalue(int value) {
        this.averageValue = value;
    }

    // 设置距离顶部的高度
    public void setMargint(int margintTtop) {
        // Raw px, added directly to every y coordinate without dip2px.
        this.marginTop = margintTtop;
    }

    // 设置距离底部的高度
    public void setMarginb(int margintTtop) {
        // In dp; read only when onSizeChanged recomputes bheight.
        this.marginBottom = margintTtop;
    }

    // 画线的方式
    public void setMstyle(Linestyle mStyle) {
        this.mStyle = mStyle;
    }

    // 设置对应y轴的纵坐标 90度 底部的高度
    public void setBheight(int bheight) {
        // In px; onSizeChanged keeps a nonzero value only on its first call.
        this.bheight = bheight;
    }

    private enum Linestyle {
        Line, Curve
    }

    private int dip2px(float dpValue) {
        // Rounds to nearest for non-negative input: 45dp at density 2.0 gives (int) 90.5 = 90.
        return (int) (dpValue * dm.density + 0.5f);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        clearCanvas();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * 只绘制一次
     */
    @SuppressLint("WrongCall")
    public void clearCanvas() {
        // CLEAR mode wipes the surface to transparent before onDraw paints the current data, and
        // unlockCanvasAndPost then shows the result.
        Canvas canvas = sfh.lockCanvas();
        // 用透明色绘制SurfaceView背景
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        onDraw(canvas);
        sfh.unlockCanvasAndPost(canvas);
    }

    /**
     * 手动调用ondraw清除绘制
     */
    public void cleanCanvas() {
        // Schedules a normal View draw pass, which calls onDraw on the view's own canvas.
        this.invalidate();
    }
}
