/*
 * Stand-in for com.kyanogen.signatureview.SignatureView (the "signature-view" library), which no
 * reachable registry serves in the version the app calls. Written from its callers only
 * (SignatureActivity, layout activity_signature): a View on which a finger draws strokes,
 * clearCanvas() wipes them and isBitmapEmpty() tells whether anything has been drawn.
 */
package com.kyanogen.signatureview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignatureView extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** True once a touch has put ink on the pad; cleared by clearCanvas(). */
    private boolean drawn;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Wipes every stroke, leaving an empty pad. */
    public void clearCanvas() {
        path.reset();
        drawn = false;
        invalidate();
    }

    /** Whether the pad is empty, i.e. nothing has been drawn since creation or the last clear. */
    public boolean isBitmapEmpty() {
        return !drawn;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(x, y);
                // A tap alone leaves a dot.
                path.lineTo(x + 0.1f, y);
                drawn = true;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                drawn = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
