/*
 * Image view that turns touch gestures into swipe commands and draws the one-finger drag as a red
 * arrow from the touch-down point to the current finger. onTouchEvent stores the start and end
 * points, sorts the drag into one of eight directions plus horizontal and vertical speed levels,
 * and calls the OnScreenSwipeListener only when one of those three values changes. When a second
 * finger goes down, the view switches to zoom mode, which reports growth or shrinkage of the
 * finger spacing. Drawing and reporting both depend on mEnableFlag, and lifting a finger reports
 * DIRECTION_NONE with zero speeds as a stop.
 */
package com.draleren.androidkeyboard.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PaintView extends AppCompatImageView {
    private static final String TAG = "PaintView";
    private Paint mPaint = null;
    private float mStartX, mStartY, mEndX, mEndY;
    /**
     * Decides what ACTION_MOVE does. NONE ignores moves, so after the second finger lifts, the
     * remaining finger does nothing until a new ACTION_DOWN.
     */
    private int mPaintMode = TOUCH_MODE_NONE;
    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_ONE_FINGER = 1;
    private static final int TOUCH_MODE_TWO_FINGER = 2;

    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_RIGHT = 1;
    public static final int DIRECTION_LEFT = 2;
    public static final int DIRECTION_RIGHT_UP = 3;
    public static final int DIRECTION_RIGHT_DOWN = 4;
    public static final int DIRECTION_LEFT_UP = 5;
    public static final int DIRECTION_LEFT_DOWN = 6;
    public static final int DIRECTION_UP = 7;
    public static final int DIRECTION_DOWN = 8;
    public static final int DIRECTION_ZOOM_NONE = 9;
    public static final int DIRECTION_ZOOM_PLUS = 10;
    public static final int DIRECTION_ZOOM_SUB = 11;
    private OnScreenSwipeListener mListener = null;

    /**
     * Controls only drawing and listener calls; touch tracking and the stored last values keep
     * updating while it is false.
     */
    public Boolean mEnableFlag = false;
    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(PAINT_LINT_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mEnableFlag)
            drawArrowLine(mStartX, mStartY, mEndX, mEndY, canvas);
    }

    /**
     * Caps the speed level passed to the listener. The stored previous levels stay uncapped, so a
     * drag past the cap can report the same capped value again when the raw level changes.
     */
    private static final int MAX_DEGREE = 10;
    private static final int PAINT_LINT_WIDTH = 5;
    private static final int TRIANGLE_HEIGHT = 40;
    private static final int TRIANGLE_BASE_LENGTH = 60;
    private static final float TAN_15_DEGREE = 0.268f; //tan15
    private static final float TAN_75_DEGREE = 3.732f; //tan75
    private static final int ANGLE_DEGREE_NONE = 0;
    private static final int ANGLE_DEGREE_HORIZONTAL = 1;
    private static final int ANGLE_DEGREE_TILT = 2;
    private static final int ANGLE_DEGREE_VERTICAL = 3;
    /**
     * One speed level for each 200 px of horizontal or 120 px of vertical travel, truncated. For
     * example, dx = -450 gives |-450/200| = 2.25, which becomes level 2.
     */
    private static final int UNIT_PIXEL_HORIZONTAL = 200;
    private static final int UNIT_PIXEL_VERTICAL = 120;
    private static final int UNIT_PIXEL_TWO_FINGER_DISTANCE = 100;
    private int mDirectionBak;
    private int mHorizontalDegreeBak;
    private int mVerticalDegreeBak;
    private float mDistanceStart; //记录双指滑动初始值
    private float mDistanceEnd;   //记录双指滑动终点值
    private int mZoomDirectionBak; //记录上一次双指滑动方向

    /**
     * Uses the unit vector (dx/d, dy/d) of the line. The base midpoint sits TRIANGLE_HEIGHT back
     * from the tip, and the two base corners are offset half the base (30) along the
     * perpendicular. For start (0,0) and end (100,0), the base midpoint is (60,0) and the triangle
     * is (100,0), (60,-30), (60,30).
     */
    protected void drawArrowLine(float startX, float startY, float endX, float endY, Canvas canvas) {
        float distance = (float) Math.sqrt((endX - startX) * (endX - startX)
                + (endY - startY) * (endY - startY)); //求两点之间的距离
        float triangleBaseX, triangleBaseY; //三角形底边的坐标
        float triangleSideX, triangleSideY; //三角形另外两个点的x坐标偏移值和y坐标偏移值
        triangleBaseX = endX - TRIANGLE_HEIGHT * ((endX - startX) / distance); //求出三角形底边中点x坐标
        triangleBaseY = endY - TRIANGLE_HEIGHT * ((endY - startY) / distance); //求出三角形底边中点y坐标
        triangleSideX = TRIANGLE_BASE_LENGTH / 2 * ((endY - startY) / distance); //求出三角形顶点x坐标偏移值
        triangleSideY = TRIANGLE_BASE_LENGTH / 2 * ((endX - startX) / distance); //求出三角形顶点y坐标偏移值
        canvas.drawLine(startX, startY, endX, endY, mPaint);
        Path path = new Path();
        path.moveTo(endX, endY);
        path.lineTo(triangleBaseX + triangleSideX, triangleBaseY - triangleSideY);
        path.lineTo(triangleBaseX - triangleSideX, triangleBaseY + triangleSideY);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    /**
     * Collapses the arrow to the origin and redraws; mEnableFlag and the gesture state stay as
     * they are.
     */
    public void clearPaint() {
        mStartX = 0;
        mStartY = 0;
        mEndX = 0;
        mEndY = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting the previous values means the first move that yields any direction or
                // speed counts as a change and gets reported.
                initDirectionData();
                mPaintMode = TOUCH_MODE_ONE_FINGER;
                mStartX = event.getX();
                mStartY = event.getY();
                mEndX = mStartX;
                mEndY = mStartY;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing when the second finger lands is the reference that later zoom moves are
                // measured against.
                initZoomData();
                mPaintMode = TOUCH_MODE_TWO_FINGER;
                mDistanceStart = getTwoFingerDistance(event);
                mDistanceEnd = mDistanceStart;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Clears the mode but not the direction values, so the next ACTION_DOWN starts
                // from a clean reset.
                setOnSwipeStop(); //发送停止命令
                clearZoomData();
                break;
            case MotionEvent.ACTION_MOVE:
                if(mPaintMode == TOUCH_MODE_ONE_FINGER) {
                    mEndX = event.getX();
                    mEndY = event.getY();

                    int direction = getDirection();
                    int horizontalDegree = getHorizontalDegree();
                    int verticalDegree = getVerticalDegree();
                    boolean directionChange = direction != mDirectionBak;
                    boolean hSpeedChange = horizontalDegree != mHorizontalDegreeBak;
                    boolean vSpeedChange = verticalDegree != mVerticalDegreeBak;
                    // Reports on change only, so steady dragging does not send the same command on
                    // every move event.
                    if (directionChange || hSpeedChange || vSpeedChange) {
                        // the reported speed is capped at MAX_DEGREE
                        setOnSwipe(direction,
                                horizontalDegree > MAX_DEGREE ? MAX_DEGREE : horizontalDegree,
                                verticalDegree > MAX_DEGREE ? MAX_DEGREE : verticalDegree);
                    }

                    mDirectionBak = direction;
                    mHorizontalDegreeBak = horizontalDegree;
                    mVerticalDegreeBak = verticalDegree;

                    invalidate();
                } else if(mPaintMode == TOUCH_MODE_TWO_FINGER) {
                    mDistanceEnd = getTwoFingerDistance(event); //直接更新滑动终点node
                    // Zoom is reported on transitions only. Spacing going from 300 to 420 reports
                    // ZOOM_PLUS once, and shrinking back to 380 then reports DIRECTION_ZOOM_NONE
                    // (9) with zero speeds.
                    int zoomDirection = getZoomDirection();
                    if(zoomDirection != mZoomDirectionBak) {
                        setOnSwipeZoom(zoomDirection);
                    }
                    mZoomDirectionBak= zoomDirection; //保存当前方向到缓存中
                    // Hides any arrow while two fingers are down.
                    clearPaint();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clearPaint();
                setOnSwipeStop(); //发送停止命令
                clearDirectionData();
                break;
            default:
                break;
        }

        // Consuming every event keeps the remaining MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    private void initDirectionData() {
        clearDirectionData();
    }

    private void initZoomData() {
        clearZoomData();
    }

    private void clearDirectionData() {
        mDirectionBak = DIRECTION_NONE;
        mHorizontalDegreeBak = 0;
        mVerticalDegreeBak = 0;
        mPaintMode = TOUCH_MODE_NONE;
    }

    private void clearZoomData() {
        mZoomDirectionBak = DIRECTION_ZOOM_NONE;
        mPaintMode = TOUCH_MODE_NONE;
    }

    /**
     * The threshold is strict: a change from 300 to 400 stays ZOOM_NONE, while 300 to 401 gives
     * ZOOM_PLUS.
     */
    private int getZoomDirection() {
        int ret = DIRECTION_ZOOM_NONE;
        if (mDistanceEnd - mDistanceStart > UNIT_PIXEL_TWO_FINGER_DISTANCE) {
            ret = DIRECTION_ZOOM_PLUS;
        } else if (mDistanceStart - mDistanceEnd > UNIT_PIXEL_TWO_FINGER_DISTANCE) {
            ret = DIRECTION_ZOOM_SUB;
        }

        return ret;
    }

    /**
     * Screen y grows downward, so a positive dy means DOWN and a non-positive dy means UP.
     */
    private int getDirection() {
        int angle = getAngle();
        int direction = DIRECTION_NONE;
        if (angle == ANGLE_DEGREE_NONE) {
            direction = DIRECTION_NONE;
        } else if (angle == ANGLE_DEGREE_HORIZONTAL) {
            if (mEndX - mStartX > 0) {
                direction = DIRECTION_RIGHT;
            } else {
                direction = DIRECTION_LEFT;
            }
        } else if (angle == ANGLE_DEGREE_TILT) {
            if (mEndX - mStartX > 0) {
                if (mEndY - mStartY > 0) {
                    direction = DIRECTION_RIGHT_DOWN;
                } else {
                    direction = DIRECTION_RIGHT_UP;
                }
            } else {
                if (mEndY - mStartY > 0) {
                    direction = DIRECTION_LEFT_DOWN;
                } else {
                    direction = DIRECTION_LEFT_UP;
                }
            }
        } else if (angle == ANGLE_DEGREE_VERTICAL) {
            if (mEndY - mStartY > 0) {
                direction = DIRECTION_DOWN;
            } else {
                direction = DIRECTION_UP;
            }
        }

        return direction;
    }

    private int getHorizontalDegree() {
        return (int)Math.abs((mEndX - mStartX)/UNIT_PIXEL_HORIZONTAL);
    }

    private int getVerticalDegree() {
        return (int)Math.abs((mEndY - mStartY)/UNIT_PIXEL_VERTICAL);
    }

    private float getTwoFingerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Compares |dy|/|dx| against tan 15° and tan 75°. For dx=100 and dy=50 the ratio is 0.5, which
     * is TILT. With dx=0 and dy≠0 the ratio is Infinity, which is VERTICAL. With both zero it is
     * NaN and fails every test, giving NONE; a ratio exactly at a threshold is also NONE.
     */
    private int getAngle() {
        int angle = ANGLE_DEGREE_NONE;
        float tan = Math.abs(mEndY - mStartY) / Math.abs(mEndX - mStartX);
        if (tan < TAN_15_DEGREE) {
            angle = ANGLE_DEGREE_HORIZONTAL;
        } else if (tan > TAN_15_DEGREE && tan < TAN_75_DEGREE) {
            angle = ANGLE_DEGREE_TILT;
        } else if (tan > TAN_75_DEGREE) {
            angle = ANGLE_DEGREE_VERTICAL;
        }
        return angle;
    }

    /**
     * Every report, including stop and zoom, passes through here. When disabled or without a
     * listener it does nothing, but the caller's stored values still update.
     */
    private void setOnSwipe(int direction, int hSpeed, int vSpeed) {
        if(mEnableFlag) {
            if (mListener != null) {
                mListener.onSwipe(direction, hSpeed, vSpeed);
            }
        }
    }

    private void setOnSwipeStop() {
        setOnSwipe(DIRECTION_NONE, 0, 0);
    }
    private void setOnSwipeZoom(int direction) {
        setOnSwipe(direction, 0, 0);
    }

    /**
     * direction is one of the DIRECTION_* values (0 to 11); both speeds are 0 for stop and zoom
     * reports and at most MAX_DEGREE otherwise.
     */
    public interface OnScreenSwipeListener {
        void onSwipe(int direction, int hSpeed, int vSpeed);
    }

    public void setOnScreenSwipeListener(OnScreenSwipeListener listener) {
        this.mListener = listener;
    }
}
