/*
 * Converts dp and sp values to pixels using display metrics cached from a Context, and offers
 * stateless helpers for bit flags, point geometry, clamping, bitmap decode sampling and ARGB
 * colour blending. init must run before any density conversion, because both factors start at 0
 * and every conversion would otherwise return 0. The flag, geometry, colour and sampling helpers
 * read no shared state and can be called at any time.
 */
package remi.lib.support.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.PointF
import kotlin.jvm.JvmStatic
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

object MathUtils {
    var density = 0F
        private set

    @JvmStatic
    var scaledDensity = 0F
        private set

    /**
     * Copies both factors from the current display metrics, and calling it again replaces them.
     */
    @JvmStatic
    fun init(context: Context) {
        with(context.resources.displayMetrics) {
            this@MathUtils.density = this.density
            this@MathUtils.scaledDensity = this.scaledDensity
        }
    }

    @JvmStatic
    fun dp(value: Float): Int {
        // toInt truncates toward zero, so 10.5 dp at density 1.5 gives 15.75 and returns 15.
        return (value * density).toInt()
    }

    fun fdp(value: Float): Float {
        return value * density
    }

    @JvmStatic
    fun sdp(value: Float): Float {
        return value * scaledDensity
    }

    fun joinFlag(into: Int, vararg flagsToJoin: Int): Int {
        // Each flag is ORed into the start value, so repeated flags have no extra effect.
        var flags = into
        for (flag in flagsToJoin) {
            flags = flags or flag
        }
        return flags
    }

    @JvmStatic
    fun removeFlags(from: Int, vararg flagsToRemove: Int): Int {
        var flags = from
        for (flag in flagsToRemove) {
            // A flag is cleared only when all of its bits are set: from 0b1011, removing 0b0011
            // gives 0b1000, while removing 0b0110 leaves 0b1011 unchanged because bit 0b0100 is
            // clear.
            if (flags and flag == flag) {
                flags = flags xor flag
            }
        }
        return flags
    }

    fun getDistance(from: Point, to: Point): Double {
        return sqrt((Math.pow(from.x.toDouble() - to.x.toDouble(), 2.0) + Math.pow(from.y.toDouble() - to.y.toDouble(), 2.0)))
    }

    fun getDistance(from: PointF, to: PointF): Double {
        return sqrt((Math.pow(from.x.toDouble() - to.x.toDouble(), 2.0) + Math.pow(from.y.toDouble() - to.y.toDouble(), 2.0)))
    }

    fun getAngle(src: Point, target: Point): Float {
        // atan2 returns an angle between -180 and 180 degrees, measured from the positive x axis
        // toward positive y; a target one unit below src in y gives -90.
        var direction = Math.toDegrees(
            atan2((target.y.toDouble() - src.y.toDouble()), (target.x.toDouble() - src.x.toDouble()))
        ).toFloat()
        // Moves negative angles into the range [0, 360), so -90 becomes 270.
        if (direction < 0) direction += 360F
        return direction
    }

    fun getAngle(src: PointF, target: PointF): Float {
        var direction = Math.toDegrees(
            atan2((target.y.toDouble() - src.y.toDouble()), (target.x.toDouble() - src.x.toDouble()))
        ).toFloat()
        if (direction < 0) direction += 360F
        return direction
    }

    fun isDivisible(v: Int, with: Int): Boolean {
        // A zero divisor throws ArithmeticException here, while the Float overload returns false
        // because the remainder is NaN.
        return v % with == 0
    }

    fun isDivisible(v: Float, with: Float): Boolean {
        return v % with == 0f
    }

    fun minOrMax(value: Float, min: Float, max: Float): Float {
        // min is checked first, so if min exceeds max, a value below min returns min.
        return if (value < min) min else if (value > max) max else value
    }

    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1

        // options must already hold the image size in outHeight and outWidth, because nothing is
        // decoded here.
        val (height, width) = options.outHeight to options.outWidth

        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight
                && halfWidth / inSampleSize >= reqWidth
            ) {
                // For a 4000x3000 image and a 1000x750 request, the halves are 2000x1500, so the
                // sample size doubles from 1 to 2 to 4 and stops there because 500 < 1000, giving
                // 1000x750.
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    @JvmStatic
    fun evaluateColor(fraction: Float, startInt: Int, endInt: Int): Int {
        // Unpacks each 8-bit channel of the ARGB ints into the 0..1 range, and alpha is later
        // blended directly without the gamma step.
        val startA = (startInt shr 24 and 0xff) / 255.0f
        val startR = (startInt shr 16 and 0xff) / 255.0f
        val startG = (startInt shr 8 and 0xff) / 255.0f
        val startB = (startInt and 0xff) / 255.0f
        val endA = (endInt shr 24 and 0xff) / 255.0f
        val endR = (endInt shr 16 and 0xff) / 255.0f
        val endG = (endInt shr 8 and 0xff) / 255.0f
        val endB = (endInt and 0xff) / 255.0f

        // convert from sRGB to linear
        val startR1 = startR.toDouble().pow(2.2).toFloat()
        val startG1 = startG.toDouble().pow(2.2).toFloat()
        val startB1 = startB.toDouble().pow(2.2).toFloat()
        val endR1 = endR.toDouble().pow(2.2).toFloat()
        val endG1 = endG.toDouble().pow(2.2).toFloat()
        val endB1 = endB.toDouble().pow(2.2).toFloat()

        // compute the interpolated color in linear space
        val a = startA + fraction * (endA - startA)
        var r = startR1 + fraction * (endR1 - startR1)
        var g = startG1 + fraction * (endG1 - startG1)
        var b = startB1 + fraction * (endB1 - startB1)

        // convert back to sRGB in the [0..255] range
        r = r.toDouble().pow(1.0 / 2.2).toFloat() * 255.0f
        g = g.toDouble().pow(1.0 / 2.2).toFloat() * 255.0f
        b = b.toDouble().pow(1.0 / 2.2).toFloat() * 255.0f

        // Each channel is rounded and shifted back into ARGB order, so fraction 0 returns startInt
        // and fraction 1 returns endInt, up to rounding.
        return Math.round(a * 255.0f) shl 24 or
                (Math.round(r) shl 16) or
                (Math.round(g) shl 8) or
                Math.round(b)
    }

    @JvmStatic
    fun mapToPercent(currentPosition: Float, from: Float, to: Float): Float {
        // Clamps the position into [from, to] first, so the result stays within 0..1 when from <
        // to: 150 in 100..200 gives 0.5, and 250 gives 1.
        val valueToCalculate = when {
            currentPosition < from -> from
            currentPosition > to -> to
            else -> currentPosition
        }
        return (valueToCalculate - from) / (to - from)
    }
}
