/*
 * Shows one book page as an image whose anchors can be tapped, and hands each tapped line to the
 * hosting ImageClickReadTabActivity through its static instance, which plays it. In CLICK mode a
 * tap highlights the anchor and plays its line. In MARK mode a tap adds or removes the anchor from
 * markAnchors and triggers a redraw. During drawing, onDrawAnchor outlines each marked anchor and
 * puts a numbered red badge above it. The image is bound only after the first global layout, once
 * the container size is known. Becoming the visible tab registers the fragment as the activity's
 * current tab and stops any playing audio.
 */
package com.tormevex.diandu;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.tormevex.base.util.ImageManager;
import com.tormevex.diandu.view.Anchor;
import com.tormevex.diandu.view.AnchorImageView;
import com.tormevex.diandu.view.AnchorIvOperationMode;
import com.tormevex.diandu.view.DianDuPageUtils;

import java.util.TreeMap;

public class ImageClickReadFragment extends Fragment implements AnchorImageView.OnAnchorClickListener,
        AnchorImageView.OnDrawAnchorListener {

    DianDuPage page;
    AnchorImageView anchorIv;
    /**
     * Chooses the branch in onAnchorClick; CLICK plays audio, MARK toggles badges.
     */
    AnchorIvOperationMode anchorIvOM = AnchorIvOperationMode.CLICK;
    View activityMain;
    /**
     * Marked anchors keyed by anchor.sequence, so tapping the same anchor twice removes it again.
     */
    TreeMap<Integer,Anchor> markAnchors;
    private Paint paintMarkText;
    /**
     * Badge circle radius in pixels; zero means initDrawTagAnchor has not computed it yet.
     */
    private int paintMarkTextBackRadius;
    /**
     * Baseline offset that vertically centres the badge number, derived from the text paint's font
     * metrics.
     */
    private float toCenterDistance;
    private Paint paintMark;
    private Paint paintMarkTextBack;

    /**
     * The fragment manager recreates the fragment through this one after a rotation or process
     * death; the page comes back from the arguments.
     */
    public ImageClickReadFragment() {
    }

    /**
     * The page is also stored in the arguments under "page", so onCreateView can read it the same
     * way whichever constructor made the fragment.
     */
    public ImageClickReadFragment(DianDuPage page) {
        this.page = page;
        Bundle args = new Bundle();
        args.putSerializable("page", page);
        setArguments(args);
    }

    private TreeMap<Integer, Anchor> anchorsMap = new TreeMap<Integer, Anchor>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments rather than the field, so a fragment recreated through the empty
        // constructor still gets its page.
        page = (DianDuPage) getArguments().getSerializable("page");
        View view = inflater.inflate(R.layout.diandu_image_click_read, container, false);
        anchorIv = (AnchorImageView) view.findViewById(R.id.anchor_iv);

        // setCurrentPlayLine looks anchors up in this map by line id.
        anchorsMap = DianDuPageUtils.getAnchors(page);
        anchorIv.setAnchors(anchorsMap);
        anchorIv.setOnAnchorClickListener(this);
        anchorIv.setIShowClickableAnchor(true);
        anchorIv.setOnDrawAnchorListener(this);
        activityMain = view.findViewById(R.id.activity_main);
        // Widths and heights are zero until layout, so sizing and image binding wait for the first
        // global layout. The listener removes itself so the image is bound once.
        // removeOnGlobalLayoutListener needs API 16, hence the NewApi suppression.
        activityMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                anchorIv.setParentWidthHeight(activityMain.getWidth(), activityMain.getHeight(),page.getWidth(),page.getHeight());
                bindImage();
                activityMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // anchorIv is null until onCreateView runs, and the pager can report visibility before
        // that. The stored line may be null, which hides the dubbing view.
        if(anchorIv != null && isVisibleToUser) {
            if (ImageClickReadTabActivity.instance != null) {
                ImageClickReadTabActivity.instance.currentTab = this;
                ImageClickReadTabActivity.instance.setCurentPlayLine(line);
            }
        }
        // Stops audio left over from the previously visible page.
        if(anchorIv != null && isVisibleToUser){
            if(ImageClickReadTabActivity.instance != null ){
                ImageClickReadTabActivity.instance.stopVoice();
            }
        }
    }

    private DianDuLine line;
    /**
     * Lines with no anchor on this page are ignored, and the remembered line stays unchanged.
     */
    public void setCurrentPlayLine(DianDuLine line){
        Anchor anchor = anchorsMap.get(line.getId());
        if(anchor != null){
            this.line = line;
            anchorIv.setCurrentClickAnchor(anchor);
        }
    }

    final void bindImage() {
        ImageManager.bindAnchorImage(anchorIv,page.getImgUrl());
    }

    /**
     * Remembered so setUserVisibleHint can restore this line when the tab is shown again.
     */
    private void playClick(DianDuLine line) {
        this.line = line;
        if(ImageClickReadTabActivity.instance != null ) {
            ImageClickReadTabActivity.instance.playClick(line);
        }
    }

    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        // Runs only on the first resume. It registers the page that is already visible when it
        // starts, because the earlier visibility callback skipped registration while anchorIv was
        // still null.
        if(isFirst) {
            isFirst = false;
            if (getUserVisibleHint()) {
                if (ImageClickReadTabActivity.instance != null) {
                    ImageClickReadTabActivity.instance.currentTab = this;
                }
            }
        }
    }

    @Override
    public void onAnchorClick(Anchor anchor, int clickPosition, float xInImg, float yInImg) { // 单击点读时回调
        if (anchorIvOM.equals(AnchorIvOperationMode.CLICK)) {
            anchorIv.setCurrentClickAnchor(anchor); // 设置AnchorIv的当前点读项为anchor
            playClick(anchor.getLine());
        } else if (anchorIvOM.equals(AnchorIvOperationMode.MARK)) {
            if (markAnchors.containsKey(anchor.sequence)) { // 若已存在anchor，则删除此anchor
                markAnchors.remove(anchor.sequence);
            } else { // 若不存在anchor，则添加此anchor
                markAnchors.put(anchor.sequence, anchor);
            }
            anchorIv.postInvalidate(); // 重绘以显示“标记”效果
        }
    }

    @Override
    public void onDrawAnchor(Anchor anchor, RectF realRectF, Canvas canvas) {
        // Nothing is marked, so the view's default drawing stands.
        if(markAnchors == null || markAnchors.size() <= 0 ) return;
        initDrawTagAnchor();
        // Every marked entry is compared with the anchor being drawn, so a match draws its badge
        // once.
        for(int position : markAnchors.keySet()) {
            if(markAnchors.get(position).equals(anchor)){ // 判断当前绘制的anchor是否在markAnchors里面
                canvas.drawRoundRect(realRectF, anchorIv.drawRoundRectRadius, anchorIv.drawRoundRectRadius, paintMark);
                // centerY minus half the height is the rect's top edge. Subtracting the radius
                // puts the circle just above the anchor; for example, top 100 and radius 21 put
                // the centre at 79.
                canvas.drawCircle(realRectF.centerX(), realRectF.centerY() - realRectF.height() / 2 - paintMarkTextBackRadius, paintMarkTextBackRadius, paintMarkTextBack);
                // Align.CENTER handles x. For y, toCenterDistance is negative (for example top -31
                // and bottom 8 give -11.5), so the baseline drops 11.5 px and the glyphs centre on
                // the circle.
                canvas.drawText(String.valueOf(anchor.sequence), realRectF.centerX(), realRectF.centerY() - realRectF.height() / 2 - paintMarkTextBackRadius - toCenterDistance, paintMarkText);
            }
        }
    }

    public void initDrawTagAnchor() {
        // Each paint is built once on first draw, because dpToPx needs the view's metrics.
        if (this.paintMarkTextBackRadius <= 0) {
            this.paintMarkTextBackRadius = anchorIv.dpToPx(7);
        }
        if (this.paintMarkTextBack == null) {
            this.paintMarkTextBack = new Paint();
            this.paintMarkTextBack.setColor(Color.RED);
            this.paintMarkTextBack.setStyle(Style.FILL);
            this.paintMarkTextBack.setAntiAlias(true);
        }
        if (paintMarkText == null) {
            paintMarkText = new Paint();
            paintMarkText.setColor(Color.WHITE);
            paintMarkText.setTextSize(anchorIv.dpToPx(11));
            paintMarkText.setStyle(Style.FILL);
            paintMarkText.setTextAlign(Align.CENTER);
            FontMetrics fontMetrics = paintMarkText.getFontMetrics();
            toCenterDistance = fontMetrics.top / 2 + fontMetrics.bottom / 2;
        }
        if (paintMark == null) {
            this.paintMark = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paintMark.setStrokeWidth(3);
            this.paintMark.setStyle(Style.STROKE);
            this.paintMark.setStrokeCap(Cap.ROUND);
            this.paintMark.setColor(Color.RED);
        }
    }
}
