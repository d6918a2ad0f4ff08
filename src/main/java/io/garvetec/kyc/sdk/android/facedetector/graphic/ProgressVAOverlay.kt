/*
 * Dims the whole view, cuts a rounded face window out of the dimmed layer, and frames it with gray
 * left and right tracks that fill with color as the head turns. Callers feed rotation angles into
 * onEulerAngleChanged. A positive angle raises the left level and zero or a negative angle the
 * right one, in steps set by progressLeftMax or progressRightMax, and each rise starts a 600 ms
 * animator. Every animation frame turns the animated value into an arc sweep plus a line fraction
 * and requests a redraw. onDraw then rebuilds the paths from those values and from geometry
 * derived from the view size. onSuccess runs when both sides pass 900, and a null angle resets all
 * progress and paints the tracks red.
 */
package io.garvetec.kyc.sdk.android.facedetector.graphic

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import io.garvetec.kyc.sdk.android.R
import kotlin.math.abs

/**
 * Overlay that dims the view except for a rounded face frame and draws the left and right
 * head-turn progress arcs around it, with a success marker on each side once it is completed.
 */
internal class ProgressVAOverlay(context: Context?, attr: AttributeSet?) : GraphicOverlay(context, attr) {
    internal val progressPaint: Paint = Paint()
    /**
     * Alpha 150 of 255 leaves the camera image visible but darkened everywhere outside the face
     * window.
     */
    private val dimPaint: Paint = Paint()
    /**
     * CLEAR mode zeroes every pixel it covers, so the rounded rect drawn with it removes the dim
     * layer inside the face window.
     */
    internal val clearPaint: Paint = Paint()
    internal val trackPaint: Paint = Paint()
    /**
     * Same stroke width as trackPaint, so a progress path drawn over a track covers it exactly.
     */
    internal val progressArcPaint: Paint = Paint()
    internal val circlePaint: Paint = Paint()
    internal val circleBackgroundPaint: Paint = Paint()
    /**
     * Same stroke as trackPaint but red; onDraw uses it for the tracks while noFace is set and
     * then draws no progress at all.
     */
    private val noFacePaint: Paint = Paint()
    /**
     * context!! throws a NullPointerException if the view is constructed with a null context.
     */
    private var leftIcon: Drawable? = ContextCompat.getDrawable(context!!, R.drawable.success_icon)
    private var rightIcon: Drawable? = ContextCompat.getDrawable(context!!, R.drawable.success_icon)

    init {
        progressPaint.apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            color = Color.GREEN
            strokeWidth = 8f
            isAntiAlias = true
        }

        dimPaint.apply {
            color = Color.BLACK
            alpha = 150
        }
        clearPaint.apply {
            color = Color.BLACK
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            isAntiAlias = false
        }
        trackPaint.apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            color = Color.DKGRAY
            strokeWidth = 24f
            isAntiAlias = true
        }
        progressArcPaint.apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            color = Color.parseColor("#009688")
            strokeWidth = 24f
            isAntiAlias = true
        }
        circlePaint.apply {
            style = Paint.Style.FILL
            color = Color.parseColor("#009688")
        }
        circleBackgroundPaint.apply {
            style = Paint.Style.FILL
            color = Color.DKGRAY
        }
        noFacePaint.apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            color = Color.RED
            strokeWidth = 24f
            isAntiAlias = true
        }
    }

    //Outline sizes
    private val iconOffset = 44f

    //Scaled values
    var cWidth = 1080f
        /**
         * A property initializer stores 1080 into the backing field without calling this setter,
         * so faceFrameBounds stays empty until the first onDraw. At width 1080 this gives
         * cornerRadius 405, leftOuterX 152, rightOuterX 928, leftArcX 108, rightArcX 972 and
         * centerX 540.
         */
        private set(value) {
            field = value
            cornerRadius = 3 * value / 8
            leftOuterX = value / 10f + iconOffset
            rightOuterX = 9 * value / 10f - iconOffset
            leftArcX = leftOuterX - iconOffset
            rightArcX = rightOuterX + iconOffset
            leftInnerX = leftOuterX - iconOffset
            rightInnerX = rightOuterX + iconOffset
            centerX = value / 2
            centerXLeft = centerX
            centerXRight = centerX
            centerXOuter = centerX
            leftLineX = leftArcX
            rightLineX = rightArcX
            leftLineX2 = leftInnerX
            rightLineX2 = rightInnerX
            // Uses topY and bottomY from the previous height; onDraw assigns cHeight right after
            // cWidth, and that setter rebuilds this rect with both dimensions current.
            faceFrameBounds = Rect(
                    leftOuterX.toInt() - iconOffset.toInt() * 2,
                    topY.toInt() - iconOffset.toInt(),
                    rightOuterX.toInt() + iconOffset.toInt() * 2,
                    bottomY.toInt() + iconOffset.toInt()
            )
        }
    var cHeight = 1920f
        /**
         * Reads cornerRadius and leftOuterX, which the width setter derives, so the width must be
         * assigned first, as onDraw does. At 1080 by 1920: topY 236, bottomY 1492, topArcY 192,
         * bottomArcY 1002, innerTopY 1536, innerBottomY 726, midY 597, lowerMidY 1131.
         */
        private set(value) {
            field = value
            topY = value / 10f + iconOffset
            bottomY = 8 * value / 10f - iconOffset
            topArcY = topY - iconOffset
            // The upper oval is 2 * cornerRadius tall but rightArcX - leftArcX wide; at 1080 by
            // 1920 that is 810 tall by 864 wide.
            bottomArcY = topArcY + cornerRadius * 2
            innerTopY = bottomY + iconOffset
            // innerTopY is the lower edge of the lower oval, the larger y, and innerBottomY lies 2
            // * cornerRadius above it.
            innerBottomY = innerTopY - cornerRadius * 2
            midY = topArcY + (bottomArcY - topArcY) / 2
            lowerMidY = innerBottomY + (innerTopY - innerBottomY) / 2
            startY = topArcY
            leftLineStartX = topArcY
            bottomCenterY = innerTopY
            bottomLineY = innerTopY
            // Halfway between the top of the upper oval and the bottom of the lower oval, 864 at
            // 1080 by 1920. The upper lines run down to this y and the lower lines run up to it,
            // so the halves of each side meet here.
            leftLineY = (topArcY + (innerTopY - topArcY) / 2)
            rightLineY = leftLineY
            arcMidRightY = leftLineY
            rightLineY2 = leftLineY
            // At 1080 by 1920 this is Rect(64, 192, 1016, 1536): the window plus room for the
            // tracks and success markers.
            faceFrameBounds = Rect(
                    leftOuterX.toInt() - iconOffset.toInt() * 2,
                    topY.toInt() - iconOffset.toInt(),
                    rightOuterX.toInt() + iconOffset.toInt() * 2,
                    bottomY.toInt() + iconOffset.toInt()
            )
        }
    /**
     * These initializers repeat the setter formulas for a 1080 by 1920 view and run in declaration
     * order, so each one must come after every field it reads.
     */
    private var cornerRadius = 3 * cWidth / 8
    private var leftOuterX = cWidth / 10f + iconOffset
    private var rightOuterX = 9 * cWidth / 10f - iconOffset
    private var topY = cHeight / 10f + iconOffset
    private var bottomY = 8 * cHeight / 10f - iconOffset
    private var leftArcX = leftOuterX - iconOffset
    private var rightArcX = rightOuterX + iconOffset
    private var topArcY = topY - iconOffset
    private var bottomArcY = topArcY + cornerRadius * 2
    private var leftInnerX = leftOuterX - iconOffset
    private var rightInnerX = rightOuterX + iconOffset
    private var innerTopY = bottomY + iconOffset
    private var innerBottomY = innerTopY - cornerRadius * 2
    private var midY = topArcY + (bottomArcY - topArcY) / 2
    private var lowerMidY = innerBottomY + (innerTopY - innerBottomY) / 2
    private var startY = topArcY
    private var leftLineStartX = topArcY
    private var bottomCenterY = innerTopY
    private var bottomLineY = innerTopY

    private var leftLineY = (topArcY + (innerTopY - topArcY) / 2)
    private var rightLineY = leftLineY
    private var arcMidRightY = leftLineY
    private var rightLineY2 = leftLineY

    private var centerX = cWidth / 2
    private var centerXLeft = centerX
    private var centerXRight = centerX
    private var centerXOuter = centerX

    private var leftLineX = leftArcX
    private var rightLineX = rightArcX
    private var leftLineX2 = leftInnerX
    private var rightLineX2 = rightInnerX
    /**
     * 0 to 1 share of the vertical line drawn after the arc; 0 draws no line.
     */
    private var leftLineFraction = 0.0f
    private var rightLineFraction = 0.0f

    /**
     * Target level in percent steps; the animator runs toward leftLevel * 10, so 100 means 1000.
     */
    private var leftLevel = 0.0F
    /**
     * Last value the animator delivered; the next animation starts here, so an interrupted run
     * resumes from its current point rather than from 0.
     */
    private var leftProgressCurrent = 0F
    private var leftAnimator = ValueAnimator()
    /**
     * Angle for a full left turn; it also picks the step tier: up to 20 gives two steps, up to 40
     * three, up to 70 four, anything larger five.
     */
    internal var progressLeftMax = 38F
    /**
     * Set true right after every start.
     */
    private var leftAnimating = false
    private var leftArcSweep = 0.0f

    private var rightLevel = 0.0F
    private var rightProgressCurrent = 0F
    private var rightAnimator = ValueAnimator()
    internal var progressRightMax = 38F
    private var rightAnimating = false
    private var rightArcSweep = 0.0f

    var faceBounds = Rect(0, 0, 0, 0)
    var faceFrameBounds = Rect(0, 0, 0, 0)
        private set
    /**
     * Set by a null angle and cleared by any non-null angle; while true onDraw paints red tracks
     * and no progress.
     */
    private var noFace = false

    //Paths
    private var leftArcPath = Path()
    private var rightArcPath = Path()
    private var leftInnerArcPath = Path()
    private var rightInnerArcPath = Path()

    /**
     * Rebuilt on every draw; the null-angle branch replaces all four with empty paths.
     */
    private var leftProgressPath = Path()
    private var rightProgressPath = Path()
    private var leftInnerProgressPath = Path()
    private var rightInnerProgressPath = Path()

    /**
     * Splits the 0 to 1000 animated value between arc and line. Below the tier's split point the
     * sweep grows linearly to 85 degrees; above it the line fraction grows to 1 at 1000. Each call
     * updates only one of the two, and the other keeps its last value. The split points are 500,
     * 700, 500 and 600 for the four tiers.
     */
    private fun setProgressLeftCurrent(d: Float) {
        leftProgressCurrent = d

        if (progressLeftMax <= 20) {
            if (d <= 500) {
                leftArcSweep = 85 * d / 500
            } else {
                leftLineFraction = (d - 500) / 500
            }
        } else if (progressLeftMax <= 40) {
            if (d <= 700) {
                // With progressLeftMax 38: d = 350 gives a sweep of 42.5, and d = 850 falls to the
                // line branch with a fraction of (850 - 700) / 300 = 0.5.
                leftArcSweep = 85 * d / 700
            } else {
                leftLineFraction = (d - 700) / 300
            }
        } else if (progressLeftMax <= 70) {
            if (d <= 500) {
                leftArcSweep = 85 * d / 500
            } else {
                leftLineFraction = (d - 500) / 500
            }
        } else {
            if (d <= 600) {
                leftArcSweep = 85 * d / 600
            } else {
                leftLineFraction = (d - 600) / 400
            }
        }
        // Reaching 900 marks this side done, and nothing here ever sets it back to false. The
        // setter fires on every assignment, so it is assigned only once, and onSuccess fires once
        // when both sides are done.
        if (d >= 900 && !leftSuccess) {
            // Only level 100 animates past 900, because every other level targets 800 or less. The
            // null-angle branch of onEulerAngleChanged does set this back to false.
            leftSuccess = true
        }
        "PL: $leftLevel | cuL: $leftProgressCurrent | arcL: $leftArcSweep | linL: $leftLineFraction"
    }

    /**
     * Mirrors setProgressLeftCurrent for the right side, with the same split points and the same
     * 900 threshold.
     */
    private fun setProgressRightCurrent(d: Float) {
        rightProgressCurrent = d

        if (progressRightMax <= 20) {
            if (d <= 500) {
                rightArcSweep = 85 * d / 500
            } else {
                rightLineFraction = (d - 500) / 500
            }
        } else if (progressRightMax <= 40) {
            if (d <= 700) {
                rightArcSweep = 85 * d / 700
            } else {
                rightLineFraction = (d - 700) / 300
            }
        } else if (progressRightMax <= 70) {
            if (d <= 500) {
                rightArcSweep = 85 * d / 500
            } else {
                rightLineFraction = (d - 500) / 500
            }
        } else {
            if (d <= 600) {
                rightArcSweep = 85 * d / 600
            } else {
                rightLineFraction = (d - 600) / 400
            }
        }
        if (d >= 900 && !rightSuccess) {
            rightSuccess = true
        }

        "cuR: $rightProgressCurrent | arcL: $rightArcSweep | linL: $rightLineFraction"
    }

    /**
     * Animates linearly over 600 ms from the current left value to leftLevel * 10; a rise from
     * level 35 to 70 runs from 350, or from wherever an interrupted run stopped, to 700.
     */
    fun startLeftAnimation() {
        // Only the repeat-time listener clears leftAnimating, and with the default repeat count of
        // zero it never fires. After the first call this branch therefore runs every time, and
        // cancel on a finished animator has no effect.
        if (leftAnimator.isRunning || leftAnimator.isStarted || leftAnimating) {
            leftAnimating = false
            // Removing update listeners first keeps the old animator from pushing any further
            // value into setProgressLeftCurrent once the new one starts.
            leftAnimator.removeAllUpdateListeners()
            leftAnimator.cancel()
        }
        leftAnimator = ValueAnimator.ofFloat(leftProgressCurrent, leftLevel * 10).apply {
            setDuration(600)
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                setProgressLeftCurrent(animation.animatedValue as Float)
                // postInvalidate may be called from any thread and schedules onDraw, which reads
                // the sweep and fraction just set.
                postInvalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                    // Tracks the running state of the animator once it repeats
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            leftAnimating = true
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            leftAnimating = false
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }

                override fun onAnimationEnd(animator: Animator) {}

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {}
            })
        }
        leftAnimator.start()
        leftAnimating = true
    }

    /**
     * Mirrors startLeftAnimation for the right side, using rightProgressCurrent, rightLevel and
     * the right success flag.
     */
    fun startRightAnimation() {
        if (rightAnimator.isRunning || rightAnimator.isStarted || rightAnimating) {
            rightAnimating = false
            rightAnimator.removeAllUpdateListeners()
            rightAnimator.cancel()
        }
        rightAnimator = ValueAnimator.ofFloat(rightProgressCurrent, rightLevel * 10).apply {
            setDuration(600)
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                setProgressRightCurrent(animation.animatedValue as Float)
                postInvalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                    // Tracks the running state of the animator once it repeats
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            rightAnimating = true
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            rightAnimating = false
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }

                override fun onAnimationEnd(animator: Animator) {}

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {}
            })
        }
        rightAnimator.start()
        rightAnimating = true
    }

    /**
     * Whichever side becomes true second triggers onSuccess; assigning false never calls it, and
     * after a reset both sides must complete again before it runs again.
     */
    private var leftSuccess = false
        set(value) {
            field = value
            if (field && rightSuccess) {
                onSuccess?.invoke()
            }
        }

    private var rightSuccess = false
        set(value) {
            field = value
            if (field && leftSuccess) {
                onSuccess?.invoke()
            }
        }

    /**
     * Called from within the animation update path via setProgressLeftCurrent or
     * setProgressRightCurrent.
     */
    internal var onSuccess: (() -> Unit)? = null

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Size is read again on every frame. Width goes first because the height setter depends on
        // values derived from width.
        cWidth = width.toFloat()
        cHeight = height.toFloat()

        "w: $cWidth , h: $cHeight"
        canvas.drawRect(0f, 0f, cWidth, cHeight, dimPaint)
        // Dims everything, then clears the rounded window; the order matters because CLEAR only
        // erases what is already drawn.
        canvas.drawRoundRect(leftOuterX, topY, rightOuterX, bottomY, cornerRadius, cornerRadius, clearPaint)
        //region Outside
        //Left Arc
        leftArcPath.apply {
            reset()
            // arcTo with forceMoveTo true starts a new contour at the arc's start, so this moveTo
            // point is not joined to the arc.
            moveTo(centerX, startY)
            // Angles run clockwise from the positive x axis with y pointing down, so 270 is the
            // top of the oval. Sweeping -85 from 265 ends at 180, the left point (leftArcX, midY),
            // and leaves a 10 degree gap at the top between the two tracks.
            arcTo(leftArcX, topArcY, rightArcX, bottomArcY, 265f, -1 * 85f, true)
            // Drops straight down from (108, 597) to (108, 864) at 1080 by 1920.
            lineTo(leftLineX, leftLineY)
        }
        canvas.drawPath(leftArcPath, if (noFace) noFacePaint else trackPaint)
        //Right Arc
        rightArcPath.apply {
            reset()
            moveTo(centerX, startY)
            // From 275 clockwise to 360, the right point of the upper oval, before the line down
            // the right side.
            arcTo(leftArcX, topArcY, rightArcX, bottomArcY, 275f, 1 * 85f, true)
            lineTo(rightLineX, rightLineY)
        }
        canvas.drawPath(rightArcPath, if (noFace) noFacePaint else trackPaint)

        //endregion

        //region Inner
        //Left Inner Arc
        leftInnerArcPath.apply {
            reset()
            moveTo(centerXRight, bottomCenterY)
            // On the lower oval, 95 sweeping +85 clockwise ends at 180, (leftInnerX, lowerMidY);
            // the line then rises to arcMidRightY, which equals leftLineY, and meets the upper
            // track.
            arcTo(leftInnerX, innerBottomY, rightInnerX, innerTopY, 180f - 85f, 1 * 85f, true)
            lineTo(leftLineX2, arcMidRightY)
        }
        canvas.drawPath(leftInnerArcPath, if (noFace) noFacePaint else trackPaint)

        //Right Inner Arc
        rightInnerArcPath.apply {
            reset()
            moveTo(centerX, startY)
            // From 85 sweeping -85 ends at 0, the right point of the lower oval, before the line
            // up to rightLineY2.
            arcTo(leftInnerX, innerBottomY, rightInnerX, innerTopY, 180f - 95f, 1 * -85f, true)
            lineTo(rightLineX2, rightLineY2)
        }
        canvas.drawPath(rightInnerArcPath, if (noFace) noFacePaint else trackPaint)
        //endregion

        if (!noFace) {
            //region Outside
            //Left Arc
            if (leftLevel > 0) {
                leftProgressPath.apply {
                    reset()
                    moveTo(centerX, startY)
                    arcTo(leftArcX, topArcY, rightArcX, bottomArcY, 265f, -1 * leftArcSweep, true)
                    if (leftLineFraction > 0f) {
                        // The line grows from midY toward leftLineY; at fraction 0.5 and 1080 by
                        // 1920 it ends at 597 + (864 - 597) * 0.5 = 730.5.
                        lineTo(leftLineX, midY + (leftLineY - midY) * leftLineFraction)
                    }
                }
                canvas.drawPath(leftProgressPath, progressArcPaint)
            }
            //Right Arc
            if (rightLevel > 0) {
                rightProgressPath.apply {
                    reset()
                    moveTo(centerX, startY)
                    arcTo(leftArcX, topArcY, rightArcX, bottomArcY, 275f, 1 * rightArcSweep, true)
                    if (rightLineFraction > 0f) {
                        lineTo(rightLineX, midY + (rightLineY - midY) * rightLineFraction)
                    }
                }
                canvas.drawPath(rightProgressPath, progressArcPaint)
            }
            //endregion

            //region Inner
            //Left Inner Arc
            if (leftLevel > 0) {
                leftInnerProgressPath.apply {
                    reset()
                    moveTo(centerXRight, bottomCenterY)
                    // Uses the same sweep as the upper arc, so the upper and lower halves fill in
                    // step, one from the top and one from the bottom.
                    arcTo(leftInnerX, innerBottomY, rightInnerX, innerTopY, 180f - 85f, 1 * leftArcSweep, true)
                    if (leftLineFraction > 0f) {
                        // Grows upward from lowerMidY; at 0.5 it ends at 1131 - (1131 - 864) * 0.5
                        // = 997.5, so both lines reach 864 together at fraction 1.
                        lineTo(leftLineX2, lowerMidY - (lowerMidY - arcMidRightY) * leftLineFraction)
                    }
                }
                canvas.drawPath(leftInnerProgressPath, progressArcPaint)
            }

            //Right Inner Arc
            if (rightLevel > 0) {
                rightInnerProgressPath.apply {
                    reset()
                    moveTo(centerX, startY)
                    // The negative sweep runs counter-clockwise from 85 toward 0, the right side
                    // of the lower oval.
                    arcTo(leftInnerX, innerBottomY, rightInnerX, innerTopY, 180f - 95f, 1 * rightArcSweep * -1, true)
                    if (rightLineFraction > 0f) {
                        lineTo(rightLineX2, lowerMidY - (lowerMidY - rightLineY2) * rightLineFraction)
                    }
                }
                canvas.drawPath(rightInnerProgressPath, progressArcPaint)
            }
            //endregion

            if (leftSuccess) {
                // Centered at (108, 864) at 1080 by 1920, where the left tracks meet. The 36 disc
                // over the 48 disc leaves a 12 pixel gray ring.
                canvas.drawCircle(leftOuterX - iconOffset, topY + (bottomY - topY) / 2, 48f, circleBackgroundPaint)
                canvas.drawCircle(leftOuterX - iconOffset, topY + (bottomY - topY) / 2, 36f, circlePaint)

                leftIcon?.apply {
                    // Integer math here, so an odd frame height rounds the icon's middle down by
                    // half a pixel relative to the circles.
                    setBounds(
                        leftOuterX.toInt() - iconOffset.toInt() - 24,
                        topY.toInt() + (bottomY.toInt() - topY.toInt()) / 2 - 24,
                        leftOuterX.toInt() - iconOffset.toInt() + 24,
                        topY.toInt() + (bottomY.toInt() - topY.toInt()) / 2 + 24
                    )
                    draw(canvas)
                }
            }
            if (rightSuccess) {
                // Mirrors the left marker at (rightOuterX + iconOffset, frame middle), which is
                // (972, 864) at 1080 by 1920.
                canvas.drawCircle(rightOuterX + iconOffset, topY + (bottomY - topY) / 2, 48f, circleBackgroundPaint)
                canvas.drawCircle(rightOuterX + iconOffset, topY + (bottomY - topY) / 2, 36f, circlePaint)
                rightIcon?.apply {
                    setBounds(
                        rightOuterX.toInt() + iconOffset.toInt() - 24,
                        topY.toInt() + (bottomY.toInt() - topY.toInt()) / 2 - 24,
                        rightOuterX.toInt() + iconOffset.toInt() + 24,
                        topY.toInt() + (bottomY.toInt() - topY.toInt()) / 2 + 24
                    )
                    draw(canvas)
                }
            }
        }
    }

    /**
     * Multiplies by scaleFactor, which the GraphicOverlay base class supplies.
     */
    internal fun scaleValue(value: Float): Float {
        return value * scaleFactor
    }

    /**
     * Maps the center and scales the half sizes. A 100 by 60 rect centered at (200, 100), with
     * scaleFactor 2, zero offsets and no flip, becomes Rect(300, 140, 500, 260).
     */
    internal fun mapRect(rect: Rect): Rect {
        val centerX = mapX(rect.centerX().toFloat())
        val centerY = mapY(rect.centerY().toFloat())

        val offsetX = scaleValue(rect.width() / 2.0f)
        val offsetY = scaleValue(rect.height() / 2.0f)
        return Rect(
                (centerX - offsetX).toInt(),
                (centerY - offsetY).toInt(),
                (centerX + offsetX).toInt(),
                (centerY + offsetY).toInt()
        )
    }

    /**
     * When flipped, the scaled x is mirrored across the view width, so x = 100 at scale 2 and
     * offset 0 lands at width - 200.
     */
    internal fun mapX(x: Float): Float = if (isImageFlipped) width - (scaleValue(x) - postScaleWidthOffset) else scaleValue(x) - postScaleWidthOffset
    internal fun mapY(y: Float): Float = scaleValue(y) - postScaleHeightOffset

    fun onEulerAngleChanged(euler: Float?) {
        // apply returns its non-null receiver, so the run block below executes only when euler is
        // null.
        euler?.apply {
            noFace = false
            // A zero angle only redraws; it then falls to the right branch, where the gate
            // rightLevel < 0 fails and nothing changes.
            if (euler == 0f) {
                postInvalidate()
            }
            val absEuler = abs(this)

            // -1: left level raised, 1: right level raised, 0: nothing to animate
            val animateRightOrLeft = if (this > 0) {
                "euler: $absEuler"
                // The gate needs the current level below 10 * absEuler / 6. The inner branches are
                // tried from the highest threshold down, the first match wins, and a branch whose
                // value equals the current level is skipped.
                val leftLevelChanged = when {
                    progressLeftMax <= 20 -> leftLevel < 10 * absEuler / 6 && when {
                        absEuler >= progressLeftMax && leftLevel != 100f -> {
                            leftLevel = 100f
                            true
                        }
                        absEuler >= progressLeftMax / 2 && leftLevel != 50f -> {
                            leftLevel = 50f
                            true
                        }
                        else -> false
                    }
                    // With the default 38: absEuler 13 gives 35 and absEuler 26 gives 70. At
                    // absEuler 38 the gate is 63.3, which is less than 70, so level 100 needs an
                    // angle above 42.
                    progressLeftMax <= 40 -> leftLevel < 10 * absEuler / 6 && when {
                        absEuler >= progressLeftMax && leftLevel != 100f -> {
                            leftLevel = 100f
                            true
                        }
                        absEuler >= 2 * progressLeftMax / 3 && leftLevel != 70f -> {
                            leftLevel = 70f
                            true
                        }
                        absEuler >= progressLeftMax / 3 && leftLevel != 35f -> {
                            leftLevel = 35f
                            true
                        }
                        else -> false
                    }
                    progressLeftMax <= 70 -> leftLevel < 10 * absEuler / 6 && when {
                        absEuler >= progressLeftMax && leftLevel != 100f -> {
                            leftLevel = 100f
                            true
                        }
                        absEuler >= 3 * progressLeftMax / 4 && leftLevel != 75f -> {
                            leftLevel = 75f
                            true
                        }
                        absEuler >= 2 * progressLeftMax / 4 && leftLevel != 50f -> {
                            leftLevel = 50f
                            true
                        }
                        absEuler >= progressLeftMax * 1 / 4 && leftLevel != 25f -> {
                            leftLevel = 25f
                            true
                        }
                        else -> false
                    }
                    else -> leftLevel < 10 * absEuler / 6 && when {
                        absEuler >= progressLeftMax && leftLevel != 100f -> {
                            leftLevel = 100f
                            true
                        }
                        absEuler >= 4 * progressLeftMax / 5 && leftLevel != 80f -> {
                            leftLevel = 80f
                            true
                        }
                        absEuler >= 3 * progressLeftMax / 5 && leftLevel != 60f -> {
                            leftLevel = 60f
                            true
                        }
                        absEuler >= 2 * progressLeftMax / 5 && leftLevel != 40f -> {
                            leftLevel = 40f
                            true
                        }
                        absEuler >= progressLeftMax * 1 / 5 && leftLevel != 20f -> {
                            leftLevel = 20f
                            true
                        }
                        else -> false
                    }
                }
                // -1 requests the left animation; 0 means no left level changed.
                if (leftLevelChanged) -1 else 0
            } else {
                // Zero and negative angles land here and drive the right side through the same
                // gate and tiers.
                val rightLevelChanged = when {
                    progressRightMax <= 20 -> rightLevel < 10 * absEuler / 6 && when {
                        absEuler >= progressRightMax && rightLevel != 100f -> {
                            rightLevel = 100f
                            true
                        }
                        absEuler >= progressRightMax / 2 && rightLevel != 50f -> {
                            rightLevel = 50f
                            true
                        }
                        else -> false
                    }
                    progressRightMax <= 40 -> rightLevel < 10 * absEuler / 6 && when {
                        absEuler >= progressRightMax && rightLevel != 100f -> {
                            rightLevel = 100f
                            true
                        }
                        absEuler >= 2 * progressRightMax / 3 && rightLevel != 70f -> {
                            rightLevel = 70f
                            true
                        }
                        absEuler >= progressRightMax / 3 && rightLevel != 35f -> {
                            rightLevel = 35f
                            true
                        }
                        else -> false
                    }
                    progressRightMax <= 70 -> rightLevel < 10 * absEuler / 6 && when {
                        absEuler >= progressRightMax && rightLevel != 100f -> {
                            rightLevel = 100f
                            true
                        }
                        absEuler >= 3 * progressRightMax / 4 && rightLevel != 75f -> {
                            rightLevel = 75f
                            true
                        }
                        absEuler >= 2 * progressRightMax / 4 && rightLevel != 50f -> {
                            rightLevel = 50f
                            true
                        }
                        absEuler >= progressRightMax * 1 / 4 && rightLevel != 25f -> {
                            rightLevel = 25f
                            true
                        }
                        else -> false
                    }
                    else -> rightLevel < 10 * absEuler / 6 && when {
                        absEuler >= progressRightMax && rightLevel != 100f -> {
                            rightLevel = 100f
                            true
                        }
                        absEuler >= 4 * progressRightMax / 5 && rightLevel != 80f -> {
                            rightLevel = 80f
                            true
                        }
                        absEuler >= 3 * progressRightMax / 5 && rightLevel != 60f -> {
                            rightLevel = 60f
                            true
                        }
                        absEuler >= 2 * progressRightMax / 5 && rightLevel != 40f -> {
                            rightLevel = 40f
                            true
                        }
                        absEuler >= progressRightMax * 1 / 5 && rightLevel != 20f -> {
                            rightLevel = 20f
                            true
                        }
                        else -> false
                    }
                }
                if (rightLevelChanged) 1 else 0
            }
            // Only a changed level starts an animation; 0 matches neither branch.
            when (animateRightOrLeft) {
                -1 -> {
                    startLeftAnimation()
                }
                1 -> startRightAnimation()
            }
        } ?: run {
            noFace = true
            // Cancelled first so neither animator feeds values into the fields zeroed below.
            leftAnimator.cancel()
            rightAnimator.cancel()
            // A value of 0 takes the arc branch in every tier and sets the sweep to 0; the
            // explicit zeroing after this also clears the line fractions.
            setProgressRightCurrent(0f)
            setProgressLeftCurrent(0f)
            leftLevel = 0f
            rightLevel = 0f
            leftArcSweep = 0f
            rightArcSweep = 0f
            leftLineFraction = 0f
            rightLineFraction = 0f
            // The setter with false never calls onSuccess.
            leftSuccess = false
            rightSuccess = false
            // Fresh empty paths; onDraw skips them anyway while the levels are 0.
            leftProgressPath = Path()
            rightProgressPath = Path()
            leftInnerProgressPath = Path()
            rightInnerProgressPath = Path()
            postInvalidate()
        }
    }

    companion object
}
