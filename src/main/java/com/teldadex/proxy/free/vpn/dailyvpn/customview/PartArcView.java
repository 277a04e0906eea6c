/*
 * Draws one large circle in the half_arc color whose top edge shows as an arc inside the view. The
 * radius is picked from the screen width in dp. The circle's center sits radius times arcScale
 * below the top, with the same value as its radius, so its top touches the view's top edge at the
 * screen's horizontal center. On attach the view's height is set to radius, and arcScale drops on
 * tall screens.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.flashsocket.vpn.wine.R;

import util.DisplayUtils;

public class PartArcView extends View {

    public final Paint paint;
    public final int screenWidth;
    public final int screenHeight;
    public final int radius;
    public float arcScale = 2.4f;

    public PartArcView(Context context) {
        this(context, null);
    }

    public PartArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.half_arc));
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        int radiusDp;

        // Screen width in dp picks the radius. Example: 1080 px at density 3 is 360 dp, which
        // gives a 250 dp radius.
        float dpWidth = screenWidth / getResources().getDisplayMetrics().density;
        if (dpWidth >= 600f) {
            radiusDp = 400;
        } else if (dpWidth >= 400f) {
            radiusDp = 280;
        } else if (dpWidth >= 360f) {
            radiusDp = 250;
        } else {
            radiusDp = 220;
        }
        radius = DisplayUtils.dpToPx(getContext(), radiusDp);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Height is adjusted only when layout params already exist, which is the case once a
        // parent has attached the view.
        if (getLayoutParams() != null) {
            // Example: a 2340 by 1080 screen has a ratio of about 2.17, which is at least 1.9, so
            // a smaller circle with a stronger curve is used.
            float heightByWidthRatio = (float) screenHeight / screenWidth;
            if (heightByWidthRatio >= 1.9f) {
                arcScale = 2.2f;
            }
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = radius;
            this.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center x uses the screen width rather than the view width, so the arc is centered
        // only when the view spans the full screen.
        canvas.drawCircle(screenWidth / 2f, radius * arcScale, radius * arcScale, paint);
    }
}
