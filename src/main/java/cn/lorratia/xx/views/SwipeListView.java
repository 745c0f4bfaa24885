/*
 * ListView that locks each drag to one direction once it passes 50 px. After a horizontal lock it
 * stops handing move events to ListView, so a sideways swipe does not scroll the list.
 */
package cn.lorratia.xx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SwipeListView extends ListView {

    /**
     * Gesture direction lock: 0 undecided, 1 horizontal, 2 vertical, held from the first 50 px
     * move until ACTION_UP or ACTION_CANCEL.
     */
    private int touchDirection = 0;

    private float lastMotionX = 0, lastMotionY = 0;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 当手指触、准备要去轻划界面时,触发时点的坐标:
                lastMotionY = event.getY();
                lastMotionX = event.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:

                // abs 是绝对值,这里应该说是:返回一个数是表现正还是负, 如果是正返回这个值,如果是负返回这个值的的相反值
                // 判断方向,开始是touchDirection=0
                if (Math.abs(event.getX() - lastMotionX) > 50
                        && touchDirection == 0) {
                    // 记下是水平方向
                    touchDirection = 1;

                }

                // This runs after the horizontal test, so when one move passes 50 px on both axes
                // (e.g. dx 60 and dy 70) horizontal wins, because touchDirection is already 1.
                if (Math.abs(event.getY() - lastMotionY) > 50
                        && touchDirection == 0) {
                    // 记下是垂直方向
                    touchDirection = 2;
                }

                if (touchDirection == 1) {
                    // Returns false without calling super, so ListView never sees this move. DOWN,
                    // UP, CANCEL and unlocked moves still fall through to super below.
                    return flag;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Resetting here and on CANCEL lets the next gesture pick a fresh direction.
                touchDirection = 0;
                break;
        }
        flag = super.onTouchEvent(event);
        return flag;
    }
}
