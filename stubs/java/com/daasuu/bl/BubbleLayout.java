// Stand-in for com.daasuu:BubbleLayout (not on Maven Central): a FrameLayout drawn as a rounded bubble with an arrow on one side, at a set position along that side.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowSize;
    private final float cornerRadius;
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;
    private float arrowPosition;

    public BubbleLayout(@NonNull Context context) {
        this(context, null);
    }

    public BubbleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Arrow size, corner radius and arrow position are fixed here at 8, 6 and 12 dp, and the
        // colour is fixed just below; unlike the library, this stub reads none of the bubble's own
        // XML attributes from attrs.
        float density = context.getResources().getDisplayMetrics().density;
        arrowSize = 8 * density;
        cornerRadius = 6 * density;
        arrowPosition = 12 * density;
        paint.setColor(Color.rgb(0x18, 0x8f, 0xff));
        setWillNotDraw(false);
        applyPadding();
    }

    public BubbleLayout setArrowDirection(@NonNull ArrowDirection direction) {
        arrowDirection = direction;
        applyPadding();
        invalidate();
        return this;
    }

    public BubbleLayout setArrowPosition(float position) {
        arrowPosition = position;
        invalidate();
        return this;
    }

    public BubbleLayout setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
        return this;
    }

    /** Leaves room for the arrow on its side, so children sit inside the bubble body. */
    private void applyPadding() {
        int a = (int) arrowSize;
        setPadding(arrowDirection == ArrowDirection.LEFT ? a : 0, arrowDirection == ArrowDirection.TOP ? a : 0,
                arrowDirection == ArrowDirection.RIGHT ? a : 0, arrowDirection == ArrowDirection.BOTTOM ? a : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        RectF body = new RectF(arrowDirection == ArrowDirection.LEFT ? arrowSize : 0,
                arrowDirection == ArrowDirection.TOP ? arrowSize : 0,
                arrowDirection == ArrowDirection.RIGHT ? w - arrowSize : w,
                arrowDirection == ArrowDirection.BOTTOM ? h - arrowSize : h);
        path.reset();
        path.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
        switch (arrowDirection) {
            case TOP:
                path.moveTo(arrowPosition, body.top);
                path.lineTo(arrowPosition + arrowSize, 0);
                path.lineTo(arrowPosition + 2 * arrowSize, body.top);
                break;
            case BOTTOM:
                path.moveTo(arrowPosition, body.bottom);
                path.lineTo(arrowPosition + arrowSize, h);
                path.lineTo(arrowPosition + 2 * arrowSize, body.bottom);
                break;
            case LEFT:
                path.moveTo(body.left, arrowPosition);
                path.lineTo(0, arrowPosition + arrowSize);
                path.lineTo(body.left, arrowPosition + 2 * arrowSize);
                break;
            default:
                path.moveTo(body.right, arrowPosition);
                path.lineTo(w, arrowPosition + arrowSize);
                path.lineTo(body.right, arrowPosition + 2 * arrowSize);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
