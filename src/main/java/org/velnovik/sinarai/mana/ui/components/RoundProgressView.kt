/*
 * Draws a circular progress ring: a full circle in the secondary colour as a track, then a
 * primary-colour arc whose sweep is progress times 360 degrees, both starting at startAngle. Every
 * public property setter calls invalidate, so any change redraws the view, and strokeWidth also
 * writes into the shared Paint. The constructor applies XML attributes through these same setters.
 */
package org.velnovik.sinarai.mana.ui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import org.velnovik.sinarai.mana.R
import remi.lib.support.ktx.dp

class RoundProgressView : View {
    
    /**
     * Reused on every draw, so onDraw allocates no new rectangle.
     */
    private val rectF = RectF()
    private val rect = Rect()
    
    var primaryColor: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    
    var secondaryColor: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    
    var strokeWidth: Int = 0
        set(value) {
            field = value
            paint.strokeWidth = value.toFloat()
            invalidate()
        }
    
    /**
     * A fraction of the full turn: 0.25 gives a 90-degree sweep.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    
    /**
     * In degrees, as Canvas.drawArc takes them; the XML default is 90.
     */
    var startAngle: Float = 0F
        set(value) {
            field = value
            invalidate()
        }
    
    /**
     * Initialised before the constructor body runs, so the strokeWidth setter can write to it
     * while attributes are applied.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    
    /**
     * When attrs is null every property keeps its initial 0, so both colours are fully
     * transparent.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            // indices into the R.styleable.RoundProgressView attribute array
            val a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressView)
            secondaryColor = a.getColor(R.styleable.RoundProgressView_rpvSecondaryColor, Color.LTGRAY)
            primaryColor = a.getColor(R.styleable.RoundProgressView_rpvColorPrimary, Color.BLACK)
            strokeWidth =
                a.getDimensionPixelOffset(R.styleable.RoundProgressView_rpvStrokeWidth, 4.dp())
            progress = a.getFloat(R.styleable.RoundProgressView_rpvProgress, 0f)
            startAngle = a.getFloat(R.styleable.RoundProgressView_rpvStartAngle, 90F)
            a.recycle()
        }
    }
    
    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the oval's outline, so the oval is inset by half its width;
        // with strokeWidth 8 on a 100-pixel view the oval spans 4 to 96 and the ring stays inside
        // the bounds.
        val pad = strokeWidth * .5f
        rectF.set(
            pad, pad, (width - pad), (height - pad)
        )
        paint.color = secondaryColor
        // useCenter is false, so only the outline is drawn, not a wedge; the track is painted
        // first so the progress arc lands on top of it.
        canvas.drawArc(rectF, startAngle, 360F, false, paint)
        paint.color = primaryColor
        canvas.drawArc(rectF, startAngle, progress * 360f, false, paint)
    }
}
