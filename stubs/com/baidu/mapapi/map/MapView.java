// Stand-in for the Baidu map SDK's MapView: a plain stand-in of the map renderer. It draws no
// tiles, only a plain ground with a grid, the routes and markers that BaiduMap holds and a
// compass; a finger drags the map and the zoom buttons (the view's second child, as in the SDK)
// zoom it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Surface surface = new Surface(context);
        map = new BaiduMap(surface);
        surface.map = map;
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton(context, "+", 1));
        zoomControls.addView(zoomButton(context, "-", -1));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
    }

    private Button zoomButton(Context context, String label, final int step) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(step);
            }
        });
        return button;
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub; the SDK's MapView resumes map rendering on this call.
     */
    public void onResume() {
    }

    /**
     * Does nothing in this stub, while the SDK's MapView pauses rendering here.
     */
    public void onPause() {
    }

    /**
     * Only removes the routes and markers; the SDK's MapView also frees the map's resources on
     * this call.
     */
    public void onDestroy() {
        map.clear();
    }

    private static final class Surface extends View {

        BaiduMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float lastX, lastY;

        Surface(Context context) {
            super(context);
        }

        /**
         * Longitude and latitude map to pixels linearly around the centre, unlike the SDK's
         * Mercator map, which stretches latitude toward the poles.
         */
        private float x(LatLng point) {
            return (float) (getWidth() / 2f + (point.longitude - map.getMapStatus().target.longitude) * map.pixelsPerDegree());
        }

        private float y(LatLng point) {
            return (float) (getHeight() / 2f - (point.latitude - map.getMapStatus().target.latitude) * map.pixelsPerDegree());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            boolean satellite = map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE;
            canvas.drawColor(satellite ? Color.rgb(70, 90, 70) : Color.rgb(238, 234, 224));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(satellite ? Color.rgb(90, 110, 90) : Color.rgb(214, 208, 196));
            for (int i = 64; i < Math.max(getWidth(), getHeight()); i += 64) {
                canvas.drawLine(i, 0, i, getHeight(), paint);
                canvas.drawLine(0, i, getWidth(), i, paint);
            }
            paint.setStrokeWidth(8);
            paint.setColor(Color.rgb(40, 110, 220));
            for (List<LatLng> route : map.routes) {
                Path path = new Path();
                path.moveTo(x(route.get(0)), y(route.get(0)));
                for (LatLng point : route) {
                    path.lineTo(x(point), y(point));
                }
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            for (Marker marker : map.markers) {
                float mx = x(marker.position), my = y(marker.position);
                if (marker.icon != null && marker.icon.getBitmap() != null) {
                    canvas.drawBitmap(marker.icon.getBitmap(), mx - marker.icon.getBitmap().getWidth() / 2f,
                            my - marker.icon.getBitmap().getHeight(), paint);
                } else {
                    paint.setColor(marker.colour);
                    canvas.drawCircle(mx, my, 14, paint);
                }
            }
            if (map.getUiSettings().compassEnabled) {
                paint.setColor(Color.rgb(216, 50, 44));
                canvas.drawOval(new RectF(16, 16, 56, 56), paint);
                paint.setColor(Color.WHITE);
                paint.setTextSize(24);
                canvas.drawText("N", 27, 45, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (map.touchListener != null) {
                map.touchListener.onTouch(event);
            }
            BaiduMap.OnMapStatusChangeListener listener = map.statusListener;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    if (listener != null) {
                        listener.onMapStatusChangeStart(map.getMapStatus());
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    map.dragBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    if (listener != null) {
                        listener.onMapStatusChange(map.getMapStatus());
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (listener != null) {
                        listener.onMapStatusChangeFinish(map.getMapStatus());
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
