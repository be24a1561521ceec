package me.sync.callerid.calls.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A two-state switch drawn as a rounded track with a round thumb, tinted with activeColor when on
 * and inactiveColor when off. A tap flips it and tells the listener; setChecked does not.
 */
class CidSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnChangeListener {
        fun onPressStart(view: CidSwitch)

        fun onPressEnd(view: CidSwitch)

        fun onCheckedChanged(view: CidSwitch, checked: Boolean)
    }

    var activeColor: Int = Color.GREEN
    var inactiveColor: Int = Color.GRAY

    var checkedState: Boolean = false
        private set

    private var listener: OnChangeListener? = null
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val trackRect = RectF()

    init {
        isClickable = true
    }

    fun setOnStateChangeListener(listener: OnChangeListener?) {
        this.listener = listener
    }

    fun setChecked(checked: Boolean) {
        if (checkedState == checked) return
        checkedState = checked
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        if (w <= 0f || h <= 0f) return

        val radius = h / 2f
        trackRect.set(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + w, paddingTop + h)
        trackPaint.color = if (checkedState) activeColor else inactiveColor
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint)

        // The thumb sits at the end of the track when on and at its start when off.
        val inset = h * THUMB_INSET
        val thumbRadius = radius - inset
        val cx = if (checkedState) trackRect.right - radius else trackRect.left + radius
        canvas.drawCircle(cx, trackRect.centerY(), thumbRadius, thumbPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> listener?.onPressStart(this)
            MotionEvent.ACTION_CANCEL -> listener?.onPressEnd(this)
            MotionEvent.ACTION_UP -> listener?.onPressEnd(this)
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        val handled = super.performClick()
        setChecked(!checkedState)
        listener?.onCheckedChanged(this, checkedState)
        return handled
    }

    private companion object {
        private const val THUMB_INSET = 0.12f
    }
}
