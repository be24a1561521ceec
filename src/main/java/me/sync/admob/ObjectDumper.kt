/*
 * Turns objects, mainly Android notifications, intents, views, cursors, telecom call details and
 * AdMob native-ad objects, into indented multi-line text for logging. The entry point dump picks
 * one branch by the value's runtime type and writes a labelled block of that value's fields. For
 * nested values it calls itself with a deeper prefix, so nesting shows up as extra indentation.
 * Pending intents go to appendPendingIntent, which writes into the caller's builder and calls dump
 * again for the wrapped intent. Nothing is kept between calls, and each call builds and returns
 * its own string.
 */
package me.sync.admob

import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.service.notification.StatusBarNotification
import android.telecom.Call
import android.telecom.TelecomManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.nativead.NativeAd
import java.util.Locale

object ObjectDumper {
    /** Builds an indented, human-readable description of [value] for debug output. */
    @JvmStatic
    fun dump(value: Any?, prefix: String): String {
        // Children are indented two spaces deeper than the current level. With prefix "" the
        // fields start at "  ", and a block nested inside one of them puts its fields at "    ".
        val prefix2 = "$prefix  "
        val message = StringBuilder()
        // The first matching branch wins, so ViewGroup and TextView must stay above View or they
        // would be caught by the plain view branch. A value that matches no branch falls to else
        // and is printed by its toString.
        when {
            // A null value prints the bare word null, with no braces or indent, at any depth.
            value == null -> {
                message.append("null")
            }
            // isArray is true for both object arrays and primitive arrays, and the checks below
            // tell them apart. For an empty String array the output is "array {String[]} ["
            // followed by a newline and the closing bracket.
            value.javaClass.isArray -> {
                message.append("array {").append(value.javaClass.simpleName).append("} [\n")
                // Object arrays are expanded one element per line through recursion. A ByteArray
                // is printed on a single line by contentToString, for example [1, 2]. Any other
                // primitive array, such as IntArray, only prints n/a.
                if (value is Array<*>) {
                    value.forEach { message.append(prefix2).append(dump(it, prefix2)).append("\n") }
                } else if (value is ByteArray) {
                    message.append(prefix2).append(value.contentToString()).append("\n")
                } else {
                    message.append(prefix2).append("n/a\n")
                }
                // The closing bracket uses the outer prefix, so it lines up with the parent field
                // line that opened the block.
                message.append(prefix).append("]")
            }
            // This branch covers any Iterable, such as the categories set of an Intent or the
            // child list built in the ViewGroup branch. Each element gets its own line, one level
            // deeper.
            value is Iterable<*> -> {
                message.append("iterable [\n")
                value.forEach { message.append(prefix2).append(dump(it, prefix2)).append("\n") }
                message.append(prefix).append("]")
            }
            // The wrapped Notification is passed back into dump, so it is expanded by the
            // Notification branch below.
            value is StatusBarNotification -> {
                message.append("sbn {\n")
                message.append(prefix2).append("id=").append(value.id).append("\n")
                message.append(prefix2).append("post time=").append(value.postTime).append("\n")
                message.append(prefix2).append("tag=").append(value.tag).append("\n")
                message.append(prefix2).append("key=").append(value.key).append("\n")
                message.append(prefix2).append("group=").append(value.groupKey).append("\n")
                // overrideGroupKey exists only from API 24, so on older devices the line is left
                // out rather than failing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    message.append(prefix2).append("override group=").append(value.overrideGroupKey).append("\n")
                }
                message.append(prefix2).append("package=").append(value.packageName).append("\n")
                message.append(prefix2).append("notification=").append(dump(value.notification, prefix2)).append("\n")
                message.append(prefix).append("}")
            }
            // Only the package and the layout resource id are shown, and the views inside the
            // layout are not expanded.
            value is RemoteViews -> {
                message.append("remote views {\n")
                message.append(prefix2).append("package=").append(value.`package`).append("\n")
                message.append(prefix2).append("layout=").append(value.layoutId).append("\n")
                message.append(prefix).append("}")
            }
            // Category, group, sort key, extras, group-summary state and actions are read through
            // NotificationCompat, which handles older API levels. Other fields are read straight
            // from the platform object.
            value is Notification -> {
                message.append("notification {\n")

                message.append(prefix2).append("category=").append(NotificationCompat.getCategory(value)).append("\n")
                message.append(prefix2).append("group=").append(NotificationCompat.getGroup(value)).append("\n")
                message.append(prefix2).append("sort=").append(NotificationCompat.getSortKey(value)).append("\n")
                message.append(prefix2).append("number=").append(value.number).append("\n")
                message.append(prefix2).append("when=").append(value.`when`).append("\n")
                // Each known flag bit is tested on its own, and matching names are collected in
                // the order tested. Bits not in this list appear only in the hex number.
                val flags = value.flags
                val list = ArrayList<String>()
                if (flags and Notification.FLAG_AUTO_CANCEL != 0) {
                    list.add("FLAG_AUTO_CANCEL")
                }
                if (flags and Notification.FLAG_FOREGROUND_SERVICE != 0) {
                    list.add("FLAG_FOREGROUND_SERVICE")
                }
                if (flags and Notification.FLAG_GROUP_SUMMARY != 0) {
                    list.add("FLAG_GROUP_SUMMARY")
                }
                if (flags and Notification.FLAG_INSISTENT != 0) {
                    list.add("FLAG_INSISTENT")
                }
                if (flags and Notification.FLAG_LOCAL_ONLY != 0) {
                    list.add("FLAG_LOCAL_ONLY")
                }
                if (flags and Notification.FLAG_NO_CLEAR != 0) {
                    list.add("FLAG_NO_CLEAR")
                }
                if (flags and Notification.FLAG_ONGOING_EVENT != 0) {
                    list.add("FLAG_ONGOING_EVENT")
                }
                if (flags and Notification.FLAG_ONLY_ALERT_ONCE != 0) {
                    list.add("FLAG_ONLY_ALERT_ONCE")
                }
                if (flags and Notification.FLAG_SHOW_LIGHTS != 0) {
                    list.add("FLAG_SHOW_LIGHTS")
                }
                message.append(prefix2).append("flags=")
                // Locale.US keeps the digits the same on every device locale. %X prints uppercase
                // hex without leading zeros. For example, flags of 0x12 give "0x12
                // [FLAG_AUTO_CANCEL | FLAG_ONGOING_EVENT]".
                message.append(String.format(Locale.US, "0x%X [", flags))
                // When no known flag is set, the list is empty, so the brackets print as "[]".
                message.append(TextUtils.join(" | ", list))
                message.append("]").append("\n")
                message.append(prefix2).append("priority=")
                // The five standard priority constants are printed by name, and any other value is
                // printed in decimal.
                message.append(
                    when (value.priority) {
                        Notification.PRIORITY_DEFAULT -> "PRIORITY_DEFAULT"
                        Notification.PRIORITY_HIGH -> "PRIORITY_HIGH"
                        Notification.PRIORITY_LOW -> "PRIORITY_LOW"
                        Notification.PRIORITY_MAX -> "PRIORITY_MAX"
                        Notification.PRIORITY_MIN -> "PRIORITY_MIN"
                        else -> String.format(Locale.US, "%d", value.priority)
                    }
                )
                message.append("\n")
                // The extras Bundle is expanded key by key through the Bundle branch.
                message.append(prefix2).append("extras=").append(dump(NotificationCompat.getExtras(value), prefix2)).append("\n")
                message.append(prefix2).append("is group summary=").append(NotificationCompat.isGroupSummary(value)).append("\n")
                message.append(prefix2).append("visibility=")
                // Visibility follows the same pattern: the three known constants by name, anything
                // else as a decimal number.
                message.append(
                    when (value.visibility) {
                        Notification.VISIBILITY_PRIVATE -> "VISIBILITY_PRIVATE"
                        Notification.VISIBILITY_PUBLIC -> "VISIBILITY_PUBLIC"
                        Notification.VISIBILITY_SECRET -> "VISIBILITY_SECRET"
                        else -> String.format(Locale.US, "%d", value.visibility)
                    }
                )
                message.append("\n")

                message.append(prefix2).append("sound=").append(value.sound).append("\n")
                message.append(prefix2).append("ticker=").append(value.tickerText).append("\n")

                // These fields hold PendingIntents, so each goes through appendPendingIntent. An
                // unset intent prints null.
                message.append(prefix2).append("content intent=").append(dump(value.contentIntent, prefix2)).append("\n")
                message.append(prefix2).append("delete intent=").append(dump(value.deleteIntent, prefix2)).append("\n")
                message.append(prefix2).append("fullscreen intent=").append(dump(value.fullScreenIntent, prefix2)).append("\n")

                // These fields hold RemoteViews, so each shows only its package and layout id, or
                // null when absent.
                message.append(prefix2).append("content view=").append(dump(value.contentView, prefix2)).append("\n")
                message.append(prefix2).append("big content view=").append(dump(value.bigContentView, prefix2)).append("\n")
                message.append(prefix2).append("heads up content view=").append(dump(value.headsUpContentView, prefix2)).append("\n")

                // The actions are copied into an array sized by getActionCount, so the array
                // branch expands each one through the NotificationCompat.Action branch. A
                // notification with no actions prints an empty array block.
                val actions =
                    arrayOfNulls<NotificationCompat.Action>(NotificationCompat.getActionCount(value))
                for (i in actions.indices) {
                    actions[i] = NotificationCompat.getAction(value, i)
                }
                message.append(prefix2).append("actions=").append(dump(actions, prefix2)).append("\n")

                message.append(prefix).append("}")
            }
            // The androidx RemoteInput and the platform RemoteInput are separate classes, so each
            // needs its own branch. Arrays.toString prints null when there are no choices.
            value is androidx.core.app.RemoteInput -> {
                message.append("remote input v4 {\n")
                message.append(prefix2).append("key=").append(value.resultKey).append("\n")
                message.append(prefix2).append("label=").append(value.label).append("\n")
                message.append(prefix2).append("choices=").append(java.util.Arrays.toString(value.choices)).append("\n")
                message.append(prefix2).append("free-form input=").append(value.allowFreeFormInput).append("\n")
                message.append(prefix2).append("extras=").append(dump(value.extras, prefix2)).append("\n")
                message.append(prefix).append("}")
            }
            // The platform RemoteInput shows the same fields as the androidx one above, with its
            // own heading.
            value is RemoteInput -> {
                message.append("remote input {\n")
                message.append(prefix2).append("key=").append(value.resultKey).append("\n")
                message.append(prefix2).append("label=").append(value.label).append("\n")
                message.append(prefix2).append("choices=").append(java.util.Arrays.toString(value.choices)).append("\n")
                message.append(prefix2).append("free-form input=").append(value.allowFreeFormInput).append("\n")
                message.append(prefix2).append("extras=").append(dump(value.extras, prefix2)).append("\n")
                message.append(prefix).append("}")
            }
            // remoteInputs is an array that may be null. It is expanded through the array branch,
            // and its entries reach the androidx RemoteInput branch.
            value is NotificationCompat.Action -> {
                message.append("action v4 {\n")
                message.append(prefix2).append("title=").append(value.title).append("\n")
                message.append(prefix2).append("extras=").append(dump(value.extras, prefix2)).append("\n")
                message.append(prefix2).append("remotes=").append(dump(value.remoteInputs, prefix2)).append("\n")
                message.append(prefix2).append("intent=").append(dump(value.actionIntent, prefix2)).append("\n")
                message.append(prefix).append("}")
            }
            // The platform Action takes the same path as the compat Action, but prints the intent
            // before the extras.
            value is Notification.Action -> {
                message.append("action {\n")
                message.append(prefix2).append("title=").append(value.title).append("\n")
                message.append(prefix2).append("intent=").append(dump(value.actionIntent, prefix2)).append("\n")
                message.append(prefix2).append("extras=").append(dump(value.extras, prefix2)).append("\n")
                message.append(prefix2).append("remotes=").append(dump(value.remoteInputs, prefix2)).append("\n")

                message.append(prefix).append("}")
            }
            // Any exception while reading keys or values is caught and logged. The bundle block
            // then ends with an "unavailable" line holding the message instead of aborting the
            // whole dump, and entries written before the failure stay in the output.
            value is Bundle -> {
                message.append("bundle {\n")
                try {
                    for (key in value.keySet()) {
                        message.append(prefix2)
                            .append(key).append('=').append(dump(value[key], prefix2)).append('\n')
                    }
                } catch (e: Exception) {
                    Log.v("", e.toString())
                    message.append(prefix2).append("unavailable (").append(e.message).append(")\n")
                }
                message.append(prefix).append("}")
            }
            // The ad's fields are dumped with an empty prefix, so their own nested lines start at
            // column zero instead of under this block. Text fields such as body or price fall to
            // else, and unset ones print null.
            value is NativeAd -> {
                message.append("NativeAd {\n")
                message.append(prefix2).append("extras=").append(dump(value.extras, "")).append("\n")
                message.append(prefix2).append("mediaContent=")
                    .append(dump(value.mediaContent, "")).append("\n")
                message.append(prefix2).append("ResponseInfo=")
                    .append(dump(value.responseInfo, "")).append("\n")
                message.append(prefix2).append("AdChoicesInfo=")
                    .append(dump(value.adChoicesInfo, "")).append("\n")
                message.append(prefix2).append("Images=")
                    .append(dump(value.images, "")).append("\n")
                message.append(prefix2).append("Image=")
                    .append(dump(value.icon, "")).append("\n")
                message.append(prefix2).append("StarRating=")
                    .append(dump(value.starRating, "")).append("\n")
                message.append(prefix2).append("Advertiser=")
                    .append(dump(value.advertiser, "")).append("\n")
                message.append(prefix2).append("Body=")
                    .append(dump(value.body, "")).append("\n")
                message.append(prefix2).append("CallToAction=")
                    .append(dump(value.callToAction, "")).append("\n")
                message.append(prefix2).append("Headline=")
                    .append(dump(value.headline, "")).append("\n")
                message.append(prefix2).append("Price=")
                    .append(dump(value.price, "")).append("\n")
                message.append(prefix2).append("MuteThisAdReasons=")
                    .append(dump(value.muteThisAdReasons, "")).append("\n")
                message.append(prefix).append("}")
            }
            // Scale is a number and falls to else. The drawable and uri are printed by their
            // toString.
            value is NativeAd.Image -> {
                message.append("NativeAd.Image {\n")
                message.append(prefix2).append("Drawable=")
                    .append(dump(value.drawable, "")).append("\n")
                message.append(prefix2).append("Uri=")
                    .append(dump(value.uri, "")).append("\n")
                message.append(prefix2).append("Scale=")
                    .append(dump(value.scale, "")).append("\n")
                message.append(prefix).append("}")
            }
            // The images list goes through the Iterable branch, and each image is expanded by the
            // NativeAd.Image branch above.
            value is NativeAd.AdChoicesInfo -> {
                message.append("NativeAd.AdChoicesInfo {\n")
                message.append(prefix2).append("text=").append(dump(value.text, "")).append("\n")
                message.append(prefix2).append("images=").append(dump(value.images, "")).append("\n")
                message.append(prefix).append("}")
            }
            // Aspect ratio, times and the video-content flag are plain values printed by toString.
            // The main image is a drawable, also printed by toString.
            value is MediaContent -> {
                message.append("NativeAd.AdChoicesInfo {\n")
                message.append(prefix2).append("aspectRatio=")
                    .append(dump(value.aspectRatio, "")).append("\n")
                message.append(prefix2).append("currentTime=")
                    .append(dump(value.currentTime, "")).append("\n")
                message.append(prefix2).append("duration=")
                    .append(dump(value.duration, "")).append("\n")
                message.append(prefix2).append("mainImage=")
                    .append(dump(value.mainImage, "")).append("\n")
                message.append(prefix2).append("videoController=")
                    .append(dump(value.videoController, "")).append("\n")
                message.append(prefix2).append("hasVideoContent=")
                    .append(dump(value.hasVideoContent(), "")).append("\n")
                message.append(prefix).append("}")
            }
            // Scalar intent fields are appended directly, so an unset field prints null.
            // Categories and extras are expanded recursively.
            value is Intent -> {
                message.append("intent {\n")
                message.append(prefix2).append("action=").append(value.action).append("\n")
                message.append(prefix2).append("data=").append(value.data).append("\n")
                message.append(prefix2).append("package=").append(value.`package`).append("\n")
                message.append(prefix2).append("flags=").append(value.flags).append("\n")
                message.append(prefix2).append("clip data=").append(value.clipData).append("\n")
                message.append(prefix2).append("type=").append(value.type).append("\n")
                message.append(prefix2).append("component=").append(value.component).append("\n")

                message.append(prefix2).append("categories=")
                    .append(dump(value.categories, prefix2)).append("\n")
                message.append(prefix2).append("extras=")
                    .append(dump(value.extras, prefix2)).append("\n")
                message.append(prefix).append("}")
            }
            // The pending-intent block is written straight into this builder, and prefix2 is used
            // as its field indent.
            value is PendingIntent -> {
                appendPendingIntent(message, prefix2, value)
            }
            // Rows are walked from the first, which moves the cursor and leaves it after the last
            // row. An empty cursor appends nothing, so the result is an empty string. Each row
            // becomes one line of name=value pairs, followed by a dashed separator line.
            value is Cursor -> {
                if (value.moveToFirst()) {
                    do {
                        val b = StringBuilder()
                        for (index in 0 until value.columnCount) {
                            val type = value.getType(index)
                            b.append(value.getColumnName(index))
                                .append("=")
                            when (type) {
                                // Blob contents are never read, and only the word blob is written.
                                Cursor.FIELD_TYPE_BLOB -> {
                                    b.append("blob")
                                }
                                Cursor.FIELD_TYPE_FLOAT -> {
                                    b.append(value.getFloat(index))
                                }
                                Cursor.FIELD_TYPE_INTEGER -> {
                                    // Integer columns are read with getInt, so the printed value
                                    // is an Int.
                                    b.append(value.getInt(index))
                                }
                                Cursor.FIELD_TYPE_STRING -> {
                                    b.append(value.getString(index))
                                }
                                Cursor.FIELD_TYPE_NULL -> {
                                    b.append("null")
                                }
                                else -> {
                                    b.append("\t")
                                }
                            }
                            // Every column, including the last, is followed by a tab.
                            b.append("\t")
                        }
                        message.append(b.toString()).append("\n-------------------------------------------------\n")
                    } while (value.moveToNext())
                }
            }
            // The children are collected into a list so the Iterable branch can dump each one.
            // Child ViewGroups recurse in turn, so the whole view tree is printed depth first.
            value is ViewGroup -> {
                val childViews = mutableListOf<View>()
                for (i in 0 until value.childCount) {
                    childViews.add(value.getChildAt(i))
                }
                message.append("group view {\n")
                message.append(prefix2).append("class=").append(value.javaClass.simpleName).append("\n")
                message.append(prefix2).append("id=").append(value.id).append("\n")
                message.append(prefix2).append("subviews=").append(dump(childViews, prefix2)).append("\n")
                message.append("}")
            }
            // A TextView also shows its current text, which a plain view does not.
            value is TextView -> {
                message.append("text view {\n")
                message.append(prefix2).append("class=").append(value.javaClass.simpleName).append("\n")
                message.append(prefix2).append("id=").append(value.id).append("\n")
                message.append(prefix2).append("text=").append(value.text).append("\n")
                message.append("}")
            }
            // Any other View shows only its class simple name and numeric id.
            value is View -> {
                message.append("view {\n")
                message.append(prefix2).append("class=").append(value.javaClass.simpleName).append("\n")
                message.append(prefix2).append("id=").append(value.id).append("\n")
                message.append("}")
            }
            // The display name, verification status and call direction are read through
            // CallDetailsUtil, and the status and direction are turned into text by the Names
            // helpers.
            value is Call.Details -> {
                message.append("Call.Details {\n")
                message.append(prefix2).append("handle=").append(value.handle).append("\n")
                message.append(prefix2).append("handlePresentation=").append(value.handlePresentation).append("\n")
                message.append(prefix2).append("displayName=").append(CallDetailsUtil.displayName(value)).append("\n")
                message.append(prefix2).append("verificationStatus=").append(VerificationStatusNames.nameOf(CallDetailsUtil.verificationStatus(value))).append("\n")
                // Direction and the private-call flag are printed only on API 29 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    message.append(prefix2).append("direction=").append(CallDirectionNames.nameOf(CallDetailsUtil.callDirection(value))).append("\n")
                    // isPrivate is true only when all three hold: the call is incoming, it has no
                    // handle, and its presentation is restricted. An outgoing call therefore
                    // always prints false.
                    message.append(prefix2).append("isPrivate=").append(
                        (CallDetailsUtil.callDirection(value) == Call.Details.DIRECTION_INCOMING)
                            && (value.handle == null)
                            && (value.handlePresentation == TelecomManager.PRESENTATION_RESTRICTED)).append("\n")
                }
                // The number is the scheme-specific part of the handle URI, so a handle of tel:123
                // prints 123. A missing handle prints null.
                message.append(prefix2).append("phoneNumber=").append(value.handle?.schemeSpecificPart).append("\n")
                message.append("}")
            }
            else -> {
                // StringBuilder.append uses toString, so strings, numbers, URIs and unknown types
                // print as they describe themselves.
                message.append(value)
            }
        }
        return message.toString()
    }

    // isActivity() and getIntent() are hidden PendingIntent methods, so they are read through reflection.
    @JvmStatic
    fun appendPendingIntent(
        message: StringBuilder,
        prefix2: String,
        intent: PendingIntent
    ) {
        // Nothing is returned, because the block goes into the caller's builder. The closing brace
        // is appended with no indent.
        message.append("pending intent {\n")
        message.append(prefix2).append("creator package=").append(intent.creatorPackage)
            .append("\n")
        message.append(prefix2).append("creator uid=").append(intent.creatorUid).append("\n")
        // The IntentSender is printed by its toString.
        message.append(prefix2).append("sender=").append(intent.intentSender).append("\n")
        message.append(prefix2).append("isActivity=").append(
            try {
                // Any failure, including the method not being found at run time, is logged and
                // printed as false. So false does not tell a non-activity intent apart from a
                // failed lookup.
                val method = intent.javaClass.getMethod("isActivity")
                method.isAccessible = true
                method(intent) as Boolean
            } catch (e: Exception) {
                Log.e("Error", "Unable to get isActivity value from PendingIntent: $e")
                false
            }).append("\n")
        message.append(prefix2).append("intent=").append(
            dump(
                try {
                    // getDeclaredMethod looks only on PendingIntent itself, and isAccessible
                    // allows a non-public method to be called. A failed lookup, call or cast is
                    // logged, and the intent prints null.
                    val method = PendingIntent::class.java.getDeclaredMethod("getIntent")
                    method.isAccessible = true
                    method(intent) as Intent
                } catch (e: Exception) {
                    Log.v("Error", "Unable to get intent from PendingIntent: $e")
                    null
                }, prefix2
            )
        ).append("\n")
        message.append("}")
    }

}
