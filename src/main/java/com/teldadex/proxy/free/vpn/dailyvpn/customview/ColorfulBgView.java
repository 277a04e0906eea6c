/*
 * A RelativeLayout that paints its background as three colored vertical bands with slanted
 * borders, then draws its children on top. The bands take their colors from the cbvColor1,
 * cbvColor2 and cbvColor3 attributes, in left, middle and right order. Every draw recomputes the
 * corner and border points from the measured size. The ratio field sets the slant: each border's
 * top end shifts left and its bottom end shifts right by ratio times a third of the width.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import actions.PostedTask;
import androidx.annotation.Nullable;

import com.flashsocket.vpn.wine.R;

import java.util.ArrayList;

public class ColorfulBgView extends RelativeLayout {

    /**
     * A color of 0 is fully transparent, so a missing attribute leaves that band unpainted.
     */
    public static final int DEFAULT_COLOR = 0;

    public final Paint paint;
    public final ArrayList<Integer> colors;

    public final float ratio = 0.5f; //the BGView will split into parts with this ratio

    public Point firstTop, secondTop, firstBottom, secondBottom;
    public Point topLeft, topRight, bottomLeft, bottomRight;

    public ColorfulBgView(Context context) {
        this(context, null);
    }

    public ColorfulBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorfulBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colors = new ArrayList<>();
        // Layouts normally skip their own drawing; clearing willNotDraw ensures this view's draw
        // runs instead of only its children being dispatched.
        setWillNotDraw(false);
        int[] colorArray = new int[3];
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorfulBgView, defStyleAttr, 0);
        colorArray[0] = array.getColor(R.styleable.ColorfulBgView_cbvColor1, DEFAULT_COLOR);
        colorArray[1] = array.getColor(R.styleable.ColorfulBgView_cbvColor2, DEFAULT_COLOR);
        colorArray[2] = array.getColor(R.styleable.ColorfulBgView_cbvColor3, DEFAULT_COLOR);
        array.getColor(R.styleable.ColorfulBgView_cbvColor0, DEFAULT_COLOR);
        // The TypedArray is recycled right after the last read, and no attribute is read after
        // that point.
        array.recycle();
        colors.clear();
        for (int i : colorArray) {
            colors.add(i);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        post(new PostedTask(this, 3));
    }

    public final void computePoints() {
        topLeft = new Point(0, 0);
        topRight = new Point(getMeasuredWidth(), 0);
        bottomLeft = new Point(0, getMeasuredHeight());
        bottomRight = new Point(getMeasuredWidth(), getMeasuredHeight());

        // Each band is based on a third of the width, and integer division drops the remainder.
        int zeroPoint = getMeasuredWidth() / 3;

        // Ratios outside -1 to 1 give straight vertical borders at the thirds. Because ratio is
        // fixed at 0.5, the slanted branch is the one taken.
        if (ratio < -1 || ratio > 1) {
            firstTop = new Point(zeroPoint, 0);
            secondTop = new Point(zeroPoint * 2, 0);
            firstBottom = new Point(zeroPoint, getMeasuredHeight());
            secondBottom = new Point(zeroPoint * 2, getMeasuredHeight());
        } else {
            // Example: width 900 gives zeroPoint 300, so firstTop x is 150, secondTop x is 450,
            // firstBottom x is 450 and secondBottom x is 750. The middle band is a parallelogram.
            firstTop = new Point((int) (zeroPoint - ratio * zeroPoint), 0);
            secondTop = new Point((int) (2f * zeroPoint - ratio * zeroPoint), 0);
            firstBottom = new Point((int) (zeroPoint + ratio * zeroPoint), getMeasuredHeight());
            secondBottom = new Point((int) (2f * zeroPoint + ratio * zeroPoint), getMeasuredHeight());
        }

        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Points are recomputed on every draw so the bands follow any size change.
        computePoints();
        // Band i is filled with colors[i], and each case closes a four-corner path between
        // neighboring border points.
        for (int i = 0; i < colors.size(); i++) {
            Path path = new Path();
            paint.setColor(colors.get(i));
            switch (i) {
                case 0:
                    path.moveTo(topLeft.x, topLeft.y);
                    lineToPoint(path, bottomLeft);
                    lineToPoint(path, firstBottom);
                    lineToPoint(path, firstTop);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
                case 1:
                    path.moveTo(firstTop.x, firstTop.y);
                    lineToPoint(path, firstBottom);
                    lineToPoint(path, secondBottom);
                    lineToPoint(path, secondTop);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
                case 2:
                    path.moveTo(secondTop.x, secondTop.y);
                    lineToPoint(path, secondBottom);
                    lineToPoint(path, bottomRight);
                    lineToPoint(path, topRight);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
            }
        }

        // super.draw runs after the bands, so the view's own background and its children paint
        // over them.
        super.draw(canvas);
    }

    public final void lineToPoint(Path path, Point point) {
        path.lineTo(point.x, point.y);
    }
}
