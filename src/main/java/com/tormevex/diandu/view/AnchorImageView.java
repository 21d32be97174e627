/*
 * Shows a page image at one scale factor that fits the page into its parent, and keeps every spot
 * in the image's own pixels. setParentWidthHeight computes the scale and sizes the view, and
 * FIT_XY stretches the bitmap to that size. Drawing multiplies each spot by the scale, and a tap
 * divides its point by the scale. For example, with parent 1080×1920 and page 720×1000 the scale
 * is min(1.5, 1.92) = 1.5 and the view becomes 1080×1500. A spot at (100,200,300,260) is then
 * drawn at (150,300,450,390), and a tap at (300,345) is reported at (200,230).
 */
package com.tormevex.diandu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.TreeMap;

/**
 * A page image scaled to fit its parent, with its tappable spots: the spot under a tap is reported
 * with the tap's place in the image's pixels, the current spot is filled, and every spot is
 * outlined when they are to be shown.
 */
public class AnchorImageView extends ImageView {
    public interface OnAnchorClickListener {
        /**
         * clickPosition is the anchor's index in the map's key order (ascending line id), not its
         * sequence field.
         */
        void onAnchorClick(Anchor anchor, int clickPosition, float xInImg, float yInImg);
    }

    public interface OnDrawAnchorListener {
        void onDrawAnchor(Anchor anchor, RectF realRectF, Canvas canvas);
    }

    public float drawRoundRectRadius;
    /**
     * Keyed by line id, so both drawing and hit-testing walk the spots in ascending id order.
     */
    private TreeMap<Integer, Anchor> anchors = new TreeMap<Integer, Anchor>();
    private OnAnchorClickListener onAnchorClickListener;
    private OnDrawAnchorListener onDrawAnchorListener;
    private boolean showClickableAnchor;
    /**
     * Compared by identity, so it must be one of the Anchor objects in the map to be filled.
     */
    private Anchor currentClickAnchor;
    /**
     * Stays 1 until setParentWidthHeight gets a page with positive width and height.
     */
    private float scale = 1f;
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint current = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnchorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        drawRoundRectRadius = dpToPx(4);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(dpToPx(1));
        outline.setColor(Color.argb(160, 30, 136, 229));
        current.setColor(Color.argb(80, 229, 57, 53));
    }

    public void setAnchors(TreeMap<Integer, Anchor> anchors) {
        this.anchors = anchors;
    }

    public void setOnAnchorClickListener(OnAnchorClickListener listener) {
        this.onAnchorClickListener = listener;
    }

    public void setOnDrawAnchorListener(OnDrawAnchorListener listener) {
        this.onDrawAnchorListener = listener;
    }

    public void setIShowClickableAnchor(boolean show) {
        this.showClickableAnchor = show;
    }

    /** Fits the page (its size in pixels) into the parent's size, keeping its proportions. */
    public void setParentWidthHeight(int parentW, int parentH, int pageW, int pageH) {
        if (pageW > 0 && pageH > 0) {
            // Taking the smaller of the two ratios keeps the whole page inside the parent while
            // keeping its proportions.
            scale = Math.min(parentW / (float) pageW, parentH / (float) pageH);
        }
        // Needs the view to already have layout params, that is, to have been placed in a layout.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = Math.round(pageW * scale);
        lp.height = Math.round(pageH * scale);
        setLayoutParams(lp);
    }

    public void setCurrentClickAnchor(Anchor anchor) {
        this.currentClickAnchor = anchor;
        // postInvalidate lets callers change the current spot from a thread other than the UI
        // thread.
        postInvalidate();
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private RectF realRect(Anchor anchor) {
        return new RectF(anchor.rect.left * scale, anchor.rect.top * scale, anchor.rect.right * scale,
                anchor.rect.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Anchor anchor : anchors.values()) {
            RectF r = realRect(anchor);
            if (anchor == currentClickAnchor) {
                // The fill is drawn before the outline, so the outline stays visible over the
                // current spot.
                canvas.drawRoundRect(r, drawRoundRectRadius, drawRoundRectRadius, current);
            }
            if (showClickableAnchor) {
                canvas.drawRoundRect(r, drawRoundRectRadius, drawRoundRectRadius, outline);
            }
            if (onDrawAnchorListener != null) {
                onDrawAnchorListener.onDrawAnchor(anchor, r, canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger's lift counts as a tap. If the rectangles overlap, the first one in key
        // order wins.
        if (event.getAction() == MotionEvent.ACTION_UP && onAnchorClickListener != null) {
            int position = 0;
            for (Anchor anchor : anchors.values()) {
                if (realRect(anchor).contains(event.getX(), event.getY())) {
                    onAnchorClickListener.onAnchorClick(anchor, position, event.getX() / scale, event.getY() / scale);
                    break;
                }
                position++;
            }
        }
        // Returning true for every event, including ACTION_DOWN, is what makes the view receive
        // the later ACTION_UP.
        return true;
    }
}
