package me.sync.callerid.calls.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import me.sync.callerid.AvatarDrawable
import me.sync.sdkcallerid.R

/**
 * Round caller picture: the contact photo, an avatar with the caller's initials, or an icon for a
 * blocked, hidden or unknown caller.
 */
class CallerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundedImageView(context, attrs, defStyleAttr) {

    init {
        isOval = true
    }

    /**
     * Shows the picture for the caller's state. A link loads its photo, with the initials avatar
     * shown while loading and when the photo can't be loaded.
     */
    fun setImageState(state: CallAction, context: Context) {
        when (state) {
            is CallAction.Blocked -> showIcon(R.drawable.cid_ic_block_contact)
            CallAction.Hidden -> showIcon(R.drawable.cid_ic_unknown_user)
            CallAction.Unknown -> showIcon(R.drawable.cid_ic_caller_unknown_user)
            is CallAction.Link -> {
                val avatar = AvatarDrawable(
                    context,
                    state.name,
                    ContextCompat.getColor(context, R.color.cid_theme_avatar_bg),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, AVATAR_TEXT_SIZE_SP, resources.displayMetrics),
                )
                if (state.url.isBlank()) {
                    Glide.with(this).clear(this)
                    setImageDrawable(avatar)
                } else {
                    Glide.with(this)
                        .load(state.url)
                        .placeholder(avatar)
                        .error(avatar)
                        .into(this)
                }
            }
        }
    }

    private fun showIcon(iconRes: Int) {
        Glide.with(this).clear(this)
        setImageResource(iconRes)
    }

    private companion object {
        private const val AVATAR_TEXT_SIZE_SP = 20f
    }
}
