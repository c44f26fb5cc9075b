/*
 * Draws a horizontal row of equal dots, one per page, painting the dot at the current position
 * white and the others in a second color. setCount changes how many dots there are, so it asks for
 * both a new layout and a redraw. setCurrentPosition only changes colors, so it only asks for a
 * redraw. onMeasure and onDraw use the same radius and spacing, so the measured width fits the
 * drawn dots exactly.
 */
package com.bravevan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 圆点指示器：每页一个小圆点，当前页的圆点用不同颜色标出
 */
public class CircleIndicatorView extends View {

    /**
     * Both sizes are in dp and are converted to pixels once in the constructor using the screen
     * density.
     */
    private static final int DOT_RADIUS_DP = 3;
    private static final int DOT_SPACING_DP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    /**
     * A count of 0 gives zero content width, and onDraw then draws nothing.
     */
    private int count = 0;
    private int currentPosition = 0;

    public CircleIndicatorView(Context context) {
        super(context);
        // For example, a density of 2 gives a radius of 6 px and a spacing of 12 px.
        float density = context.getResources().getDisplayMetrics().density;
        radius = DOT_RADIUS_DP * density;
        spacing = DOT_SPACING_DP * density;
    }

    /**
     * 设置圆点数量（页数）
     */
    public void setCount(int count) {
        // A negative count is clamped to 0, so the width formula in onMeasure never goes below
        // zero.
        this.count = Math.max(0, count);
        requestLayout();
        invalidate();
    }

    /**
     * 设置当前选中的位置
     */
    public void setCurrentPosition(int position) {
        // The position is not checked against count; a value outside 0..count-1 simply leaves
        // every dot in the unselected color.
        this.currentPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度刚好容纳所有圆点及其间距，高度为一个圆点的直径
        int width = count > 0 ? Math.round(count * 2 * radius + (count - 1) * spacing) : 0;
        // With density 2 and count 3, the width is 3·12 + 2·12 = 60 px and the height is 12 px,
        // before padding; resolveSize then lets the parent's measure spec limit or override these
        // sizes.
        int height = Math.round(2 * radius);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every dot shares this vertical center, one radius below the top padding.
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            // Each dot sits one pitch of 2·radius + spacing after the previous one; with density
            // 2, dot 1 is centered at paddingLeft + 6 + 24 = 30 px.
            float cx = getPaddingLeft() + radius + i * (2 * radius + spacing);
            paint.setColor(i == currentPosition ? Color.WHITE : Color.parseColor("#80808080"));
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
