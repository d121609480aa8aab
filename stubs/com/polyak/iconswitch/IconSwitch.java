package com.polyak.iconswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.polyak.iconswitch.IconSwitch (the library is not served here): a small
 * two-state switch. A tap toggles it; LEFT shows a green track with the knob on the left, RIGHT a
 * red track with the knob on the right.
 */
public class IconSwitch extends View {

    public enum Checked {LEFT, RIGHT}

    public interface CheckedChangeListener {
        void onCheckChanged(Checked current);
    }

    private static final int WIDTH_DP = 64;
    private static final int HEIGHT_DP = 32;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Checked checked = Checked.LEFT;
    private CheckedChangeListener listener;

    public IconSwitch(Context context) {
        this(context, null);
    }

    public IconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public Checked getChecked() {
        return checked;
    }

    /** Tells the listener only when the state changes. */
    public void setChecked(Checked newChecked) {
        if (checked == newChecked)
            return;
        checked = newChecked;
        invalidate();
        if (listener != null)
            listener.onCheckChanged(checked);
    }

    public void setCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(checked == Checked.LEFT ? Checked.RIGHT : Checked.LEFT);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;

        paint.setColor(checked == Checked.LEFT ? Color.rgb(0, 117, 111) : Color.rgb(255, 102, 102));
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);

        paint.setColor(Color.WHITE);
        float cx = checked == Checked.LEFT ? r : w - r;
        canvas.drawCircle(cx, r, r * 0.75f, paint);
    }
}
