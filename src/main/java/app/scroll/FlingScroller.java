/*
 * Tracks the motion of a point between bounds over time. startScroll records a fixed-duration move
 * by a delta. fling derives duration and distance from the start velocity with a logarithmic
 * deceleration model, scaled by screen density and the platform scroll friction, then pins the end
 * point into the bounds. With flywheel on, a new fling during a running one adds the old velocity
 * if both axes keep their sign. Two static spline tables are sampled once at class load, and
 * ViscousInterpolator is the default easing.
 */
package app.scroll;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Computes scroll and fling positions over time, using a spline-based fling deceleration.
 */
public class FlingScroller {
    /**
     * About 2.358; fling divides by DECELERATION_RATIO - 1, about 1.358. The field is not final,
     * so changing it alters every instance.
     */
    public static float DECELERATION_RATIO = (float) (Math.log(0.78) / Math.log(0.9));
    private final static float INFLEXION = 0.35f; // Tension lines cross at (INFLEXION, 1)
    private final static float START_TENSION = 0.5f;
    private final static float P1 = 0.175f;
    private final static float P2 = 0.35000002f;

    // Initial fling velocity
    public float mStartVelocity;
    public float mCurrentVelocity;
    private static final int SPLINE_NB_POINTS = 100;
    /**
     * Each table holds 101 samples, index i standing for i/100, with slot 100 set to exactly 1.
     */
    public static final float[] SPLINE_POSITION = new float[SPLINE_NB_POINTS + 1];
    public static final float[] SPLINE_VELOCITY = new float[SPLINE_NB_POINTS + 1];
    public long mStartTime;
    public int mStartX;
    public int mStartY;
    public int mFinalX;
    public int mFinalY;
    public int mMaxX;
    public int mMaxY;
    public int mMinX;
    public int mMinY;
    public int mDuration;
    public int mCurrX;
    public int mCurrY;
    public int mMode;
    /**
     * Pixels per inch of the screen
     */
    public final float mPPI;

    public int mDistance;
    public boolean mFinished;
    public float mDeltaX;
    public float mDeltaY;
    public float mDurationReciprocal;
    public final Interpolator mInterpolator;
    public float scrollFriction;
    /**
     * Deceleration in pixels per second squared
     */
    public float flingFriction;

    /**
     * Physical coefficient used for the spline fling distance
     */
    public float splineFriction;

    /**
     * A null interpolator falls back to ViscousInterpolator. Density 2.0 gives ppi 320 and
     * gravityPixels of about 123548, so splineFriction is about 103780.
     */
    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {

        if (interpolator == null) {
            mInterpolator = new ViscousInterpolator();
        } else {
            mInterpolator = interpolator;
        }

        mFinished = true;

        final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        mPPI = ppi;

        // gravity (9.80665 m/s^2) converted to pixels: 9.80665 * 39.37 inch/m * ppi
        scrollFriction = ViewConfiguration.getScrollFriction();
        final float gravityPixels = ppi * 386.0878f;
        flingFriction = scrollFriction * gravityPixels;

        this.flywheel = flywheel;

        splineFriction = gravityPixels * 0.84f;

    }

    public boolean flywheel;

    /**
     * Default interpolator for scrolls, imitating a viscous fluid
     */
    public static class ViscousInterpolator implements Interpolator {

        /**
         * EXP is a compile-time constant, so viscousFluid already sees 8 here. NORMALIZE maps
         * input 1 (raw curve value about 0.99942) to 1, and OFFSET holds any float residue of that
         * scaling.
         */
        public final static float NORMALIZE = 1.0f / viscousFluid(1);
        public final static float OFFSET = 1.0f - (NORMALIZE * viscousFluid(1));
        private final static float EXP = 8.0f;

        /**
         * @param x 0 <= x <= 1.0
         * @return the unnormalized viscous fluid curve value at x
         */
        public static float viscousFluid(float x) {
            // Scaled inputs under 1 (input under 0.125) follow x - (1 - e^-x), which starts at 0.
            // Larger inputs follow a branch that rises toward 1 as e^(1-x) shrinks.
            x *= EXP;
            if (x < 1.0f) {
                x -= 1.0f - (float) Math.exp(-x);
            } else {
                final float M3 = (float) Math.exp(1.0f - x);
                final float M1 = 1.0f - M3;
                x = M1 * 0.63212055f + 0.36787945f;
            }
            return x;
        }

        @Override
        public float getInterpolation(float input) {
            float interpolated = viscousFluid(input) * NORMALIZE;
            if (interpolated > 0) {
                interpolated += OFFSET;
            }
            return interpolated;
        }
    }

    static {
        // For each alpha = i/100, the first loop bisects for the x where the P1/P2 cubic equals
        // alpha within 1e-5 and stores the START_TENSION cubic at that x; the second loop swaps
        // the two roles. Both cubics rise on [0, 1] and alpha only grows, so x_min and y_min carry
        // over as lower bounds instead of resetting.
        float x_min = 0.0f;
        float y_min = 0.0f;
        for (int i = 0; i < SPLINE_NB_POINTS; i++) {
            float alpha = (float) i / SPLINE_NB_POINTS;
            float x_max = 1.0f;
            float x, tx, coef;
            while (true) {
                x = x_min + (x_max - x_min) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                tx = coef * ((1.0f - x) * P1 + x * P2) + x * x * x;
                if (Math.abs(tx - alpha) < 1E-5) break;
                if (tx > alpha) x_max = x;
                else x_min = x;
            }
            SPLINE_POSITION[i] = coef * ((1.0f - x) * START_TENSION + x) + x * x * x;

            float y_max = 1.0f;
            float y, dy;
            while (true) {
                y = y_min + (y_max - y_min) / 2.0f;
                coef = 3.0f * y * (1.0f - y);
                dy = coef * ((1.0f - y) * START_TENSION + y) + y * y * y;
                if (Math.abs(dy - alpha) < 1E-5) break;
                if (dy > alpha) y_max = y;
                else y_min = y;
            }
            SPLINE_VELOCITY[i] = coef * ((1.0f - y) * P1 + y * P2) + y * y * y;
        }
        SPLINE_VELOCITY[SPLINE_NB_POINTS] = SPLINE_POSITION[SPLINE_NB_POINTS] = 1.0f;
    }


    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {

        // Continue a scroll or fling in progress
        if (flywheel && !mFinished) {
            float oldVel;
            if (mMode == FLING_MODE) {
                oldVel = mCurrentVelocity;
            } else {
                oldVel = mStartVelocity - flingFriction
                        * (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime) / 2000.0f;
            }

            float dx = (float) (mFinalX - mStartX);
            float dy = (float) (mFinalY - mStartY);
            // The old direction is the previous start-to-final vector. If those points coincide,
            // hyp is 0 and the components are NaN, so the sign test fails and nothing is added.
            float hyp = (float) Math.hypot(dx, dy);

            float ndx = dx / hyp;
            float ndy = dy / hyp;

            float oldVelocityX = ndx * oldVel;
            float oldVelocityY = ndy * oldVel;
            // Example: an old velocity of (500, 0) and a new one of (800, 0) match signs on both
            // axes, giving (1300, 0).
            if (Math.signum(velocityX) == Math.signum(oldVelocityX) &&
                    Math.signum(velocityY) == Math.signum(oldVelocityY)) {
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            }
        }

        mMode = FLING_MODE;
        mFinished = false;

        float velocity = (float) Math.hypot(velocityX, velocityY);

        mStartVelocity = velocity;
        // The value l from splineDeceleration sets the duration to 1000 * e^(l / 1.358) ms, so l =
        // 0 gives 1000 ms. A velocity of 0 makes l negative infinity, so duration and distance are
        // both 0.
        mDuration = (int) (1000 * Math.exp(splineDeceleration(velocity) / (DECELERATION_RATIO - 1.0)));

        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mStartX = startX;
        mStartY = startY;

        float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;

        double totalDistance = splineFlingDistance(velocity); // pixel distance
        mDistance = (int) (totalDistance * Math.signum(velocity));

        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY;
        mMaxY = maxY;

        // Example: start 100, a distance of 500 along x and maxX 400 give 600, which is pinned to
        // 400.
        mFinalX = startX + (int) Math.round(totalDistance * coeffX);
        // Pin to mMinX <= mFinalX <= mMaxX
        mFinalX = Math.min(mFinalX, mMaxX);
        mFinalX = Math.max(mFinalX, mMinX);

        mFinalY = startY + (int) Math.round(totalDistance * coeffY);
        // Pin to mMinY <= mFinalY <= mMaxY
        mFinalY = Math.min(mFinalY, mMaxY);
        mFinalY = Math.max(mFinalY, mMinY);
    }

    public final double splineDeceleration(float velocity) {
        return Math.log(Math.abs(velocity) * INFLEXION / (scrollFriction * splineFriction));
    }

    private final static int FLING_MODE = 1;

    /**
     * Scroll mode applies no bounds; a duration of 250 gives a reciprocal of 0.004.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration){
        mMode = SCROLL_MODE;
        mFinished = false;
        mDuration = duration;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mStartX = startX;
        mStartY = startY;
        mFinalX = startX + dx;
        mFinalY = startY + dy;
        mDeltaX = dx;
        mDeltaY = dy;
        mDurationReciprocal = 1.0f / mDuration;
    }

    private static final int SCROLL_MODE = 0;

    /**
     * The distance is scrollFriction * splineFriction * e^(1.736 l). So l = 0 travels exactly that
     * product in pixels, and doubling the velocity multiplies the distance by about 3.33.
     */
    private double splineFlingDistance(float velocity) {
        final double l = splineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATIO - 1.0;
        return scrollFriction * splineFriction * Math.exp(DECELERATION_RATIO / decelMinusOne * l);
    }
}
