/*
 * A FrameLayout whose content the user swipes right to unlock. A mostly horizontal rightward drag
 * of over 20 px is intercepted, and a gesture detector then moves the content with the finger. On
 * release it snaps back or slides fully off, and a fast rightward fling slides it off in 300 ms.
 * Once a completing slide stops, computeScroll broadcasts the finish action LockScreenActivity
 * listens for.
 */
package com.brinedor.fotoime.locksceen;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class ScreenLockLayout extends FrameLayout
{
    private Scroller scroller;

    private GestureDetectorCompat gestureDetector;
    private float downX, downY;

    private boolean isAutoScrolling, isFlingTriggered;
    private boolean isFinishing;

    private Context context;

    /**
     * The first onScroll shifts the content 23 px right instead of following the finger. Nothing
     * shown sets this back.
     */
    private boolean isFirstScroll = true;

    public ScreenLockLayout(Context context)
    {
        super(context);

        init(context);
    }

    public ScreenLockLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScreenLockLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetectorCompat(context, new ScreenLockGestureListener());
        this.context = context;
    }

    /**
     * Down is handled here as well because a child can consume it, in which case onTouchEvent
     * never sees it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
            isAutoScrolling = false;
            isFlingTriggered = false;
            scroller.forceFinished(true);

            downX = event.getX();
            downY = event.getY();

            Log.d("ScreenLockLayout", "onInterceptTouchEvent_ondown ");

            break;
        case MotionEvent.ACTION_MOVE:
            float x = event.getX();
            float y = event.getY();
            float xo = downX - x;
            float yo = downY - y;

            if (Math.abs(xo) > Math.abs(yo))
            {
                if (xo < -20)
                {
                    Log.d("ScreenLockLayout", "x move > Y");
                    return true;
                }
            }

            break;
        case MotionEvent.ACTION_UP:

            Log.d("ScreenLockLayout", "onInterceptTouchEvent_onup ");

            break;

        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The detector runs first, so a fling has already set isFlingTriggered before ACTION_UP
        // decides whether to snap.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:

            Log.e("on touch ", "on down");

            break;

        case MotionEvent.ACTION_UP:
            Log.e("on touch", "on up");

            if (!isFlingTriggered)
            {
                snapToEdge();
            }
            break;
        }
        return true;
    }

    /**
     * Under two thirds of the width it scrolls back to 0, and otherwise it completes the slide.
     * With width 1080 and scrollX −800, |−800| ≥ 720, so dx = −(1080 − 800) = −280 and the content
     * ends at −1080.
     */
    private void snapToEdge()
    {
        int scrollX = getScrollX();
        int width = getWidth();

        isAutoScrolling = true;

        if (Math.abs(scrollX) < width * 2 / 3)
        {
            isFinishing = false;
            scroller.startScroll(scrollX, 0, -scrollX, 0);
        } else
        {
            isFinishing = true;

            if (scrollX < 0)
            {
                scroller.startScroll(scrollX, 0, -(width - Math.abs(scrollX)) , 0);
            } else
            {
                scroller.startScroll(scrollX, 0, (width - scrollX), 0);
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            if (isAutoScrolling)
            {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }else{
                Log.d("computerscrolll", "手动滑移界面 ");
                // During a drag the scroller only carries the target, so the view jumps straight
                // to its final X.
                scrollTo(scroller.getFinalX(), 0);
            }
            postInvalidate();
        }else{
            if(isFinishing){
            	Log.d("lock1", "computeScroll: the locksceenactivity is finish");
            	Intent intent = new Intent("keyboard-pip_destory_charge_lock_activity");
            	context.sendBroadcast(intent);
            }
        }
        super.computeScroll();
    }

    private void scrollToOffset(int offsetX, int offsetY)
    {
        scroller.startScroll(getScrollX(), getScrollY(), offsetX, getScrollY());
        Log.e("getscrollx", " scrollx: " + getScrollX());
        invalidate();
    }

    class ScreenLockGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            Log.i("ScreenLockLayout", "onDown: ");
            isAutoScrolling = false;
            isFlingTriggered = false;
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            Log.i("ScreenLockLayout", "onFling: ");
            isFlingTriggered = true;
            int width = getWidth();
            int scrollX = Math.abs(getScrollX());

            // Only a rightward fling above 2700 px/s completes the slide. With width 1080 and
            // scrollX −300, dx = −780, ending at −1080.
            if (velocityX > 2700)
            {
                isAutoScrolling = true;
                isFinishing = true;

                Log.e("onfling", " speed: " + velocityX);
                scroller.startScroll(getScrollX(), getScrollY(), -(width - scrollX), getScrollY(), 300);

                invalidate();
            } else
            {
                snapToEdge();

            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            isFlingTriggered = false;
            Log.e("onscroll", " distance: " + distanceX);
            if (isFirstScroll)
            {
                scrollToOffset(-23, 0);
                isFirstScroll = false;
            } else
            {
                // A step that would bring scrollX to 0 or above is ignored, so the content cannot
                // be dragged left of its start.
                if (getScrollX() + distanceX >= 0)
                {
                    Log.i("onscroll", "getScrollX()+distanceX >= 0 ");
                } else
                {
                    scrollToOffset((int) distanceX, 0);
                }

            }

            return true;
        }

    }

}
