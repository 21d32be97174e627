package com.tormevex.base.view.tuya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The doodle layer: strokes drawn with a finger over the page, undone one at a time. */
public class Doodle extends View {
    private final List<Path> paths = new ArrayList<Path>();
    private final List<Paint> paints = new ArrayList<Paint>();
    private int size = 5;
    private int color = Color.RED;
    private boolean allowDraw = true;
    private int width, height;

    public Doodle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The size of the drawing, in pixels. */
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setAllowDraw(boolean allowDraw) {
        this.allowDraw = allowDraw;
    }

    /** The stroke width of the next strokes, in pixels. */
    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Undoes the last stroke; false when there is none. */
    public boolean back() {
        if (paths.isEmpty()) {
            return false;
        }
        paths.remove(paths.size() - 1);
        paints.remove(paints.size() - 1);
        invalidate();
        return true;
    }

    /** The strokes on a transparent bitmap of the drawing's size (the view's size before init). */
    public Bitmap getBitmap() {
        int w = width > 0 ? width : Math.max(1, getWidth());
        int h = height > 0 ? height : Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(bitmap));
        return bitmap;
    }

    private void drawStrokes(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowDraw) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(size);
            paint.setColor(color);
            Path path = new Path();
            path.moveTo(x, y);
            paths.add(path);
            paints.add(paint);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !paths.isEmpty()) {
            paths.get(paths.size() - 1).lineTo(x, y);
        }
        invalidate();
        return true;
    }
}
