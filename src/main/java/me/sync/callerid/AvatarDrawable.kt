/*
 * Draws a contact avatar: a solid background colour, clipped to a circle when `circular` is set,
 * with short centred text on top. The constructors set up the text paint, and `setText` shortens
 * the given name to initials or one letter before asking for a redraw. `draw` reads the bounds on
 * every call, so the shape follows whatever size the host gives it. The intrinsic size is 50dp
 * converted to pixels.
 */
package me.sync.callerid

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.core.content.ContextCompat
import me.sync.sdkcallerid.R

class AvatarDrawable(
    context: Context,
    text: String,
    private val color: Int,
    textColor: Int,
    private val firstLetterOnly: Boolean,
    private val initialsEnabled: Boolean,
    private val circular: Boolean,
    textSize: Float,
    bold: Boolean,
) : Drawable() {

    /**
     * Convenience form: letters use the theme's avatar letter colour, `firstLetterOnly`,
     * `initialsEnabled` and `circular` are all true, and the text is not bold.
     */
    constructor(
        context: Context,
        text: String,
        backgroundColor: Int,
        textSize: Float,
    ) : this(
        context,
        text,
        backgroundColor,
        ContextCompat.getColor(context, R.color.cid_theme_avatar_letters),
        true,
        true,
        true,
        textSize,
        false,
    )

    /**
     * This is declared above `init`, so its "" initialiser runs first and the value set by
     * `setText` in `init` is kept; moving it below `init` would overwrite the initials with "".
     */
    private var text: CharSequence = ""
    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val size: Int = DisplayUtils.convertDpToPixels(context, 50f).toInt()

    init {
        setText(text)
        paint.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        paint.color = textColor
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = textSize
    }

    /**
     * `initialsEnabled` takes priority over `firstLetterOnly`, and with neither flag the whole
     * trimmed text is kept. For example, if the parser gives first name "john" and last name
     * "smith", the result is "JS"; the single character "a" gives "A"; a null parse result gives
     * "".
     */
    fun setText(value: String) {
        var t = value.trim()
        if (t.isEmpty()) {
            t = ""
        } else if (initialsEnabled) {
            t = if (t.length > 1) {
                val contactName = ContactNameParser.generateContactName(t.toString(), true)
                val firstName = contactName?.firstName?.firstOrNull()?.toString() ?: ""
                val lastName = contactName?.lastName?.firstOrNull()?.toString() ?: ""
                "${firstName.toUpperCase()}${lastName.toUpperCase()}".capitalize()
            } else {
                t.subSequence(0, 1).toString().capitalize()
            }
        } else if (firstLetterOnly) {
            t = t.subSequence(0, 1).toString().capitalize()
        }

        this.text = t
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val boundsCompat = bounds

        if (circular) {
            val path = Path()
            path.addCircle(
                boundsCompat.width() / 2.0f, boundsCompat.height() / 2.0f,
                boundsCompat.height() / 2.0f, Path.Direction.CCW
            )
            canvas.clipPath(path)
        }

        canvas.drawColor(color)

        // The baseline is the vertical centre plus a third of the font's line spacing, so text
        // with 30px spacing sits 10px below centre and looks vertically centred.
        val y = boundsCompat.exactCenterY() + paint.getFontMetricsInt(null) / 3
        canvas.drawText(text, 0, text.length, boundsCompat.exactCenterX(), y, paint)
    }

    override fun getIntrinsicHeight(): Int {
        return size
    }

    override fun getIntrinsicWidth(): Int {
        return size
    }

    override fun getOpacity(): Int {
        return paint.alpha
    }

    /**
     * Alpha and colour filter go only to the text paint; the background from `drawColor` is not
     * affected.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }
}
