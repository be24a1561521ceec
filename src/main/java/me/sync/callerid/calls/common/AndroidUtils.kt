/*
 * Collects top-level Kotlin extensions and helpers for Android views, resources, lifecycle,
 * fragments and system services. Each helper stands alone and reads whatever state it needs from
 * the Context, View or LifecycleOwner it is called on, so no call order is required. Icon and
 * app-name helpers share the static values in AppTypeHolder and fall back to the package's own
 * application info. Many Kotlin properties are paired with @JvmName functions, so Java callers get
 * static methods with distinct names. Failures in reflection, resource lookup or package queries
 * are caught and turned into a null, zero or no-op result.
 */
package me.sync.callerid.calls.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telecom.TelecomManager
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.work.WorkManager

import java.util.Locale

import kotlinx.coroutines.flow.Flow

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.LifecycleFlow
import me.sync.callerid.AnimationListener
import me.sync.callerid.AppIcons
import me.sync.callerid.ActivityHooks.AppTypeHolder
import me.sync.callerid.ErrorLogger
import me.sync.callerid.TransitionLeakFixer
import me.sync.callerid.ViewAnimations
import me.sync.callerid.sdk.CidApplicationType
import me.sync.sdkcallerid.R

/**
 * Calls WorkManager.getInstance on every access rather than caching the instance.
 */
val Context.workManager: WorkManager
  get() = WorkManager.getInstance(this)

@JvmName("workManagerOf")
fun Context.getWorkManager(): WorkManager = workManager

fun View.setBackgroundColorTintByColorRes(@ColorRes colorResId: Int) {
  ViewCompat.setBackgroundTintList(
    this,
    ColorStateList.valueOf(ContextCompat.getColor(this.context, colorResId))
  )
}

/**
 * Does nothing when the view has no background, and silently ignores any exception.
 */
fun View.setBackgroundDrawableTint(@ColorInt color: Int) {
  try {
    val unwrappedDrawable = background
    unwrappedDrawable?.let {
      val wrappedDrawable = DrawableCompat.wrap(it)
      // mutate() gives this view its own drawable state, so the tint does not spread to other
      // views that share the same drawable resource.
      DrawableCompat.setTint(wrappedDrawable.mutate(), color)
      this.background = wrappedDrawable
    }
  } catch (ignore: Exception) {
  }
}

fun View.setBackgroundColorTint(@ColorInt color: Int) {
  // A tint list set while there is no background stays on the view and applies to any background
  // set later.
  if (background != null) setBackgroundDrawableTint(color)
  else {
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
  }
}

@JvmName("setBackgroundColorTintOf")
fun setBackgroundColorTint(view: View, @ColorInt color: Int) {
  view.setBackgroundColorTint(color)
}

/**
 * From API 29 the public cursor-drawable API is used, and the call is a no-op if no cursor
 * drawable is set. Older versions go through reflection.
 */
fun EditText.setCursorColor(@ColorInt color: Int) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    val textCursorDrawable = textCursorDrawable ?: return
    val wrappedDrawable = DrawableCompat.wrap(textCursorDrawable)
    DrawableCompat.setTint(wrappedDrawable.mutate(), color)
    setTextCursorDrawable(wrappedDrawable)
  } else setCursorDrawableColor(this, color)
}

// Pre-Q fallback: tints the cursor through TextView's private editor fields
@SuppressLint("SoonBlockedPrivateApi")
private fun setCursorDrawableColor(editText: EditText, @ColorInt color: Int) {
  // Every step depends on private field names. A missing field, a null editor or an inaccessible
  // field throws into the catch, and the cursor then keeps its color.
  try {
    val cursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes")
    cursorDrawableRes.isAccessible = true
    val mCursorDrawableRes = cursorDrawableRes.getInt(editText)
    val editorField = TextView::class.java.getDeclaredField("mEditor")
    editorField.isAccessible = true
    val editor = editorField.get(editText) ?: return
    val drawableForCursorField = editor.javaClass.getDeclaredField("mCursorDrawable")
    drawableForCursorField.isAccessible = true
    // The editor field holds an array of two cursor drawables, so the same resource is loaded
    // twice and each copy is tinted separately.
    val drawables = arrayOf(
      editText.context.resources.getDrawable(mCursorDrawableRes),
      editText.context.resources.getDrawable(mCursorDrawableRes)
    )
    drawables[0]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    drawables[1]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    drawableForCursorField.set(editor, drawables)
  } catch (ignore: Throwable) {
  }
}

fun Context.getColorCompat(@ColorRes colorResId: Int): Int {
  return ContextCompat.getColor(this, colorResId)
}

fun Context.getDrawableCompat(@DrawableRes drawableResId: Int): Drawable? = ContextCompat.getDrawable(this, drawableResId)

fun Context.getDrawableBitmapCompat(@DrawableRes drawableResId: Int): Bitmap? = getDrawableCompat(drawableResId)?.toBitmap()

val Context.inflater: LayoutInflater get() = LayoutInflater.from(this)

@JvmName("inflaterOf")
fun getInflater(context: Context): LayoutInflater = context.inflater

@JvmName("contextInflater")
fun Context.getInflater(): LayoutInflater = inflater

val Context.isRtl get() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

/**
 * Masks out the night bits first, because uiMode also carries the UI type in other bits.
 */
val Context.isDarkMode get() = resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

/**
 * Reads the global automatic-time setting, where 1 means enabled. Any lookup failure is logged and
 * counts as not enabled.
 */
val Context.isAutoTime: Boolean get() = try {
  Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME) == 1
} catch (e: Exception) {
  Debug.Log.e("Error", "Error:", e)
  false
}

@Suppress("unused") val Context.isLandscape get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Converts using the display density and truncates. For example, 3 dp at density 1.5 gives 4.5,
 * which becomes 4 px.
 */
@Suppress("unused") fun Context.toPx(dp: Int): Int =
  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

/**
 * An empty message shows nothing and returns null. The application context keeps the toast from
 * holding a reference to an activity.
 */
fun Context.toast(
  mes: String,
  duration: Int = Toast.LENGTH_SHORT
): Toast? {
  return if (mes.isNotEmpty()) {
    val toast = Toast.makeText(applicationContext, mes, duration)
    toast.show()
    toast
  } else null
}

fun Context.toast(stringRes: Int, duration: Int = Toast.LENGTH_SHORT): Toast {
  val toast: Toast = Toast.makeText(applicationContext, stringRes, duration)
  toast.show()
  return toast
}

/**
 * Returns the string form of the message even when it is empty and no toast is shown.
 */
fun View.toast(mes: Any): String {
  return mes.toString().also {
    if (it.isNotEmpty())
      Toast.makeText(context.applicationContext, it, Toast.LENGTH_SHORT).show()
  }
}

/**
 * From API 24 (N) this uses the first entry of the locale list. Earlier versions use the single
 * deprecated locale field.
 */
@Suppress("unused") val Configuration.currentLocale: Locale
  get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    this.locales[0]
  } else {
    @Suppress("DEPRECATION") this.locale
  }

@Suppress("unused") val Context.locale get() = resources.configuration.currentLocale

@JvmName("localeOf")
fun getLocale(context: Context): Locale = context.locale

val Context.windowManager: WindowManager
  get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

@JvmName("windowManagerOf")
fun Context.getWindowManager(): WindowManager = windowManager

/**
 * Builds a new Point on each access and fills it from the default display's size.
 */
@Suppress("unused") val Context.usableScreenSize: Point get() {
  val point = Point()
  windowManager.defaultDisplay.getSize(point)
  return point
}

@JvmName("usableScreenSizeOf")
fun getUsableScreenSize(context: Context): Point = context.usableScreenSize

/**
 * Tries three sources in turn: the AppTypeHolder title resource, then the package's own label,
 * then the SDK's cid_app_name string.
 */
private fun getAppName(context: Context): String =
  AppTypeHolder.titleResId?.let { context.getString(it) }
    ?: context.applicationName
    ?: context.getString(R.string.cid_app_name)

val Context.sdkApplicationName: String get() = getAppName(this)

@JvmName("sdkApplicationNameOf")
fun getSdkApplicationName(context: Context): String = context.sdkApplicationName

@JvmName("contextSdkApplicationName")
fun Context.getSdkApplicationName(): String = sdkApplicationName

val Context.applicationIcon: Drawable? get() = try {
  applicationInfo.loadIcon(packageManager)
} catch (e: Throwable) {
  ErrorLogger.logError(e)
  null
}

val Context.applicationIconBitmap: Bitmap? get() = try {
  AppIcons.getAppIcon(packageManager, packageName)
} catch (e: Throwable) {
  ErrorLogger.logError(e)
  null
}

@JvmName("applicationIconBitmapOf")
fun getApplicationIconBitmap(context: Context): Bitmap? = context.applicationIconBitmap

/**
 * Prefers the plain label text. Otherwise it resolves labelRes only when it is non-zero. Any
 * exception is logged and gives null.
 */
val Context.applicationName: String? get() = try {
  applicationInfo?.let {
    it.nonLocalizedLabel?.toString()
      ?: if (it.labelRes != 0) getString(it.labelRes) else null
  }
} catch (e: Throwable) {
  ErrorLogger.logError(e)
  null
}

/**
 * True only in the RESUMED state, since RESUMED is the highest lifecycle state.
 */
val LifecycleOwner.isResumed: Boolean get() = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

@JvmName("isResumedOf")
fun isResumed(owner: LifecycleOwner): Boolean = owner.isResumed

/**
 * Resources.getIdentifier returns 0 when no resource matches, and the catch also returns 0, so
 * callers treat 0 as not found.
 */
fun getRawIdentifier(context: Context, fileName: String, type: String = "raw"): Int = try {
  context.resources.getIdentifier(fileName, type, context.packageName)
} catch (e: Throwable) {
  ErrorLogger.logError(e)
  0
}

val LifecycleOwner.lifecycleEvents: Flow<Lifecycle.Event>
  get() = LifecycleFlow.create(this)

@JvmName("lifecycleEventsOf")
fun getLifecycleEvents(owner: LifecycleOwner): Flow<Lifecycle.Event> = owner.lifecycleEvents

fun Activity.fixTransitionLeak() {
  TransitionLeakFixer.removeActivityFromTransitionManager(this)
}

// Clears InputMethodManager's references to this activity's views so the activity can be collected
fun Activity.fixSoftInputLeaks() {
  val imm = getSystemService(Context.INPUT_METHOD_SERVICE)

  if (imm !is InputMethodManager) return

  val reflectFields = arrayOf(
    "mLastSrvView",
    "mCurRootView",
    "mServedView",
    "mNextServedView"
  )

  for (field in reflectFields) {
    try {

      val declaredField = try {
        InputMethodManager::class.java.getDeclaredField(field)
      } catch (e: Exception) {
        Debug.Log.v("Error", "fixSoftInputLeaks: $e")
        null
      }

      declaredField?.let {
        if (!it.isAccessible) {
          it.isAccessible = true
        }

        val view = (it.get(imm) as? View)
        // A field is cleared only when its view belongs to this activity's window, so views of
        // other windows keep their focus state. A null field never matches, because a null
        // rootView is not equal to the decor view's root.
        if (view?.rootView == window.decorView.rootView) {
          it.set(imm, null)
        }
      }

    } catch (t: Throwable) {
      Debug.Log.v("Error", "fixSoftInputLeaks: $t")
    }
  }
}

/**
 * Returns the commit identifier from FragmentTransaction.commit.
 */
fun FragmentActivity.addFragment(fragment: Fragment, containerViewId: Int = R.id.cid_container, tag: String? = null): Int =
  supportFragmentManager.beginTransaction().add(containerViewId, fragment, tag).commit()
fun FragmentActivity.replaceFragment(fragment: Fragment, containerViewId: Int = R.id.cid_container, tag: String? = null): Int =
  supportFragmentManager.beginTransaction().replace(containerViewId, fragment, tag).commit()
/**
 * Only acts on a fresh start. After recreation the FragmentManager restores the earlier fragment
 * itself, and a replace would swap in a second instance.
 */
fun FragmentActivity.setFragment(fragment: Fragment, savedInstanceState: Bundle?, containerViewId: Int = R.id.cid_container, tag: String? = null) {
  if (savedInstanceState == null) replaceFragment(fragment, containerViewId, tag)
}

fun FragmentActivity.getFragment(containerViewId: Int = R.id.cid_container) = supportFragmentManager.findFragmentById(containerViewId)

@JvmName("fragmentOf")
fun getFragment(activity: FragmentActivity, containerViewId: Int = R.id.cid_container): Fragment? = activity.getFragment(containerViewId)

val Context.telecomManager: TelecomManager
  get() = getSystemService(Context.TELECOM_SERVICE) as TelecomManager

/**
 * May be null when no default dialer is set.
 */
val Context.defaultDialerPackage: String? get() = telecomManager.defaultDialerPackage

@JvmName("defaultDialerPackageOf")
fun getDefaultDialerPackage(context: Context): String? = context.defaultDialerPackage

@JvmName("contextDefaultDialerPackage")
fun Context.getDefaultDialerPackage(): String? = defaultDialerPackage

/**
 * The span is attached with flags 0. An explicit color overrides colorId, and the color is
 * resolved on each draw. Invalid start/end bounds or other errors are logged instead of thrown.
 */
fun SpannableStringBuilder.callback(
  context: Context,
  start: Int,
  end: Int,
  @ColorRes colorId: Int,
  @ColorInt color: Int?,
  underLine: Boolean,
  f: (View) -> Unit
) {
  try {
    val clickableSpan = object : ClickableSpan() {

      override fun onClick(textView: View) {
        f(textView)
      }

      override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = underLine
        ds.color = color ?: context.resources.getColor(colorId)
      }
    }
    setSpan(clickableSpan, start, end, 0)
  } catch (e: Throwable) {
    ErrorLogger.logError(e)
  }
}

/**
 * A null resource id falls back to the SDK default icon chosen by the no-argument overload.
 */
fun ImageView.setSdkAppIcon(resId: Int?) {
  if (resId == null) {
    setSdkAppIcon()
  } else {
    setImageResource(resId)
  }
}

/**
 * Uses the icon from AppTypeHolder if it is set, otherwise the package icon bitmap. If the bitmap
 * is also null, the current image stays unchanged.
 */
fun ImageView.setSdkAppIcon() {
  val context = this.context

  val iconResId = AppTypeHolder.iconResId
  if (iconResId != null) {
    setImageResource(iconResId)
  } else {
    context.applicationIconBitmap?.also { setImageBitmap(it) }
  }
}

/**
 * Any app type other than CallerId shows the fixed protect icon. CallerId follows the same icon
 * fallback as setSdkAppIcon.
 */
fun ImageView.setSdkProtectIcon() {
  val context = this.context

  val appType = AppTypeHolder.appType
  if (appType != CidApplicationType.CallerId) {
    setImageResource(R.drawable.cid_ic_protect)
  } else {
    val iconResId = AppTypeHolder.iconResId
    if (iconResId != null) {
      setImageResource(iconResId)
    } else {
      context.applicationIconBitmap?.also { setImageBitmap(it) }
    }
  }
}

/**
 * Tries the package icon drawable first and uses the bitmap from AppIcons only when no drawable
 * can be loaded.
 */
fun ImageView.setSystemAppAppIcon() {
  val context = this.context

  context.applicationIcon?.also { setImageDrawable(it) }
    ?: context.applicationIconBitmap?.also { setImageBitmap(it) }
}

fun getRawResourceUri(context: Context, fileName: String): Uri? {
  val resourceId = getRawIdentifier(context, fileName)
  if (resourceId != 0) {
    return Uri.Builder().apply {
      scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
      authority(context.packageName)
      appendPath(resourceId.toString())
    }.build()
  }
  return null
}

/**
 * True in CREATED, STARTED and RESUMED.
 */
val LifecycleOwner.isCreated: Boolean get() = lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)

/**
 * Checks for the exact DESTROYED state, because isAtLeast would hold for every state.
 */
val LifecycleOwner.isDestroyed: Boolean get() = lifecycle.currentState == Lifecycle.State.DESTROYED

@JvmName("isDestroyedOf")
fun isDestroyed(owner: LifecycleOwner): Boolean = owner.isDestroyed

@Suppress("NOTHING_TO_INLINE")
inline fun View.changeVisibility(visibility: Int) {
  // Skips the assignment when the value is already set, so no redundant visibility change is
  // triggered.
  if (this.visibility != visibility) this.visibility = visibility
}

@Suppress("NOTHING_TO_INLINE")
inline fun currentTimeMs() = System.currentTimeMillis()

/**
 * Returns the milliseconds elapsed since the given timestamp. At a current time of 4000,
 * timeMs(1000) gives 3000.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun timeMs(timeMs: Long) = (currentTimeMs() - timeMs)

@Suppress("NOTHING_TO_INLINE")
inline fun ImageView.setTint(@ColorInt colorResId: Int) {
  // Tints the image content through ImageViewCompat, unlike the helpers above, which tint the
  // background.
  ImageViewCompat.setImageTintList(
    this,
    ColorStateList.valueOf(colorResId)
  )
}

fun View.fadeIn(finalVisibility: Int = View.VISIBLE, listener: AnimationListener? = null) {
  // Only the view and the listener are passed on to ViewAnimations.
  ViewAnimations.fadeInView(this, animationListener = listener)
}

// Walks the ContextWrapper chain down to the hosting Activity
fun unwrapContext(context: Context): Activity {
  if (context is Activity) return context
  var unwrappedContext = context
  // If the chain ends at a non-wrapper context that is not an Activity, such as the application
  // context, the cast below throws ClassCastException.
  while (unwrappedContext !is Activity && unwrappedContext is ContextWrapper) {
    unwrappedContext = unwrappedContext.baseContext
  }
  return unwrappedContext as Activity
}
