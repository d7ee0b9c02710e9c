package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.inputmethod.latin.InputView;
import com.brinedor.fotoime.font.KeyboardTypeface;
import com.emoji.input.gif.theme.keyboard.R;

/**
 * Stand-in for the AOSP engine's MainKeyboardView (not served). The engine that lays out, draws
 * and handles keys is not here: this view only draws the rows of a QWERTY layout as labels in the
 * keyboard typeface chosen in the app (KeyboardTypeface) and the label colour of the input view, on
 * keys of the theme's key background colour, so the keyboard area shows something, plus the digit
 * key preview the number panel asks for. It has no more-keys popup panel.
 */
public class MainKeyboardView extends View {

    private static final String[] ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm", " "};

    private final Typeface mKeyTypeface;
    private final Paint mKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private String mPreviewText;
    private int mPreviewX, mPreviewWidth, mPreviewHeight;

    public MainKeyboardView(Context context) {
        this(context, null);
    }

    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mKeyTypeface = KeyboardTypeface.getInstance().getTypeface();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainKeyboardView);
        mKeyPaint.setColor(a.getColor(R.styleable.MainKeyboardView_kbKeyBackgroundColor, 0xCC37474F));
        a.recycle();
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTypeface(mKeyTypeface != null ? mKeyTypeface : Typeface.DEFAULT);
    }

    /** The typeface the keys are drawn in; null when the app chose none. */
    public Typeface getKeyTypeface() {
        return mKeyTypeface;
    }

    public boolean isPopupPanelShowing() {
        return false;
    }

    /** Shows the preview of a number-panel key (label and the key's bounds in the bar). */
    public void showKeyPreview(String text, int x, int y, int width, int height) {
        mPreviewText = text;
        mPreviewX = x;
        mPreviewWidth = width;
        mPreviewHeight = height;
        invalidate();
    }

    public void dismissKeyPreview() {
        mPreviewText = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float rowHeight = height / (float) ROWS.length;
        float keyWidth = width / 10f;
        float pad = rowHeight * 0.08f;
        mLabelPaint.setColor(InputView.labelColor != 0 ? InputView.labelColor : Color.WHITE);
        mLabelPaint.setTextSize(rowHeight * 0.45f);
        for (int r = 0; r < ROWS.length; r++) {
            String row = ROWS[r];
            boolean space = row.equals(" ");
            float rowWidth = space ? keyWidth * 5 : keyWidth * row.length();
            float left = (width - rowWidth) / 2f;
            float top = r * rowHeight;
            int keys = space ? 1 : row.length();
            float w = space ? rowWidth : keyWidth;
            for (int k = 0; k < keys; k++) {
                mRect.set(left + k * w + pad, top + pad, left + (k + 1) * w - pad, top + rowHeight - pad);
                canvas.drawRoundRect(mRect, pad, pad, mKeyPaint);
                String label = space ? "space" : String.valueOf(row.charAt(k));
                canvas.drawText(label, mRect.centerX(),
                        mRect.centerY() - (mLabelPaint.descent() + mLabelPaint.ascent()) / 2, mLabelPaint);
            }
        }
        if (mPreviewText != null) {
            // The preview sits over the top edge of the keyboard, above the pressed number key.
            mRect.set(mPreviewX, 0, mPreviewX + Math.max(mPreviewWidth, (int) keyWidth),
                    Math.max(mPreviewHeight, (int) rowHeight));
            canvas.drawRoundRect(mRect, pad, pad, mKeyPaint);
            canvas.drawText(mPreviewText, mRect.centerX(),
                    mRect.centerY() - (mLabelPaint.descent() + mLabelPaint.ascent()) / 2, mLabelPaint);
        }
    }
}
