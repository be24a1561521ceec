/*
 * Turns Android, AndroidX and ad library objects into indented, multi-line debug text. The public
 * toString(basePrefix, obj) picks a branch by runtime type and writes a labelled block whose
 * fields sit two spaces deeper than basePrefix. It calls itself for nested values, so a
 * notification descends into its extras bundle, intents, remote views and actions. Private helpers
 * write cursors, pending intents, views and call details into the same StringBuilder, and
 * reflection helpers read values that have no public getter. The object holds no fields, and each
 * call builds and returns a new string.
 */
package me.sync.callerid

import android.app.Notification
import android.app.PendingIntent
import android.app.Person
import android.app.RemoteInput
import android.content.Intent
import android.content.IntentSender
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.service.notification.StatusBarNotification
import android.telecom.Call
import android.telephony.TelephonyManager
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
import me.sync.admob.VerificationStatusNames

/**
 * Utility class to pretty print different objects to string
 */
object ObjectDumper {
    /**
     * Starts a labelled block by writing the opening header, then the first field's indent and
     * key, and leaves the caller to append that field's value; every block below begins this way,
     * so the header and first field share one call.
     */
    private fun StringBuilder.appendHeader(header: String, indent: String, key: String): StringBuilder =
        append(header).append(indent).append(key)

    /**
     * Writes a Call.Details block into builder with one field per line at baseIndent. Fields tied
     * to newer platform levels are written only when the device supports them, so the same call
     * gives fewer lines on older releases.
     */
    private fun appendCallDetailsString(
        builder: StringBuilder,
        baseIndent: String,
        data: Call.Details,
    ) = builder.run {
        appendHeader("Call.Details {\n", baseIndent, "handle=").append(data.handle).append("\n")
        append(baseIndent).append("handlePresentation=").append(data.handlePresentation)
            .append("\n")

        append(baseIndent).append("displayName=").append(data.getContactName()).append("\n")

        // Caller number verification status is read only on API 30 and up, and
        // VerificationStatusNames turns the raw int into a name.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            append(baseIndent).append("verificationStatus=")
                .append(VerificationStatusNames.nameOf(data.callerNumberVerificationStatus))
                .append("\n")
        }

        // Call direction and the hidden-call check are written only on API 29 and up.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            append(baseIndent).append("direction=").append(data.callDirection).append("\n")
            append(baseIndent).append("isPrivate=").append(data.isHiddenIncomingCall()).append("\n")
        }

        append(baseIndent).append("phoneNumber=").append(data.getHandleNumber()).append("\n")

        append("}")
    }

    /**
     * Writes every row of the cursor, each followed by a dashed separator line. It first moves to
     * the first row, so any earlier position is lost, and an empty cursor writes nothing.
     * Afterwards the cursor is left past its last row and still open, so the caller must
     * reposition or close it.
     */
    private fun StringBuilder.appendCursorToString(data: Cursor) {
        if (!data.moveToFirst()) return

        do {
            append(data.cursorToString()).append("\n").append(
                "-------------------------------------------------"
            ).append("\n")
        } while (data.moveToNext())
    }

    /**
     * Writes a PendingIntent block. The sender is formatted with an empty prefix, while the
     * wrapped intent, read by reflection, is nested with baseIndent as its prefix. If those
     * reflective reads fail, the intent field shows null and isActivity shows false.
     */
    private fun StringBuilder.appendPendingIntentToString(baseIndent: String, pi: PendingIntent) =
        run {
            appendHeader("pending intent {\n", baseIndent, "creator package=")
                .append(pi.creatorPackage).append("\n")
            append(baseIndent).append("creator uid=").append(pi.creatorUid).append("\n")
            append(baseIndent).append("sender=").append(toString(pi.intentSender)).append("\n")
            append(baseIndent).append("isActivity=").append(isActivity(pi)).append("\n")
            append(baseIndent).append("intent=").append(toString(baseIndent, getIntent(pi)))
                .append("\n")
            append("}")
        }

    private fun StringBuilder.appendTextViewToString(baseIndent: String, view: TextView) = run {
        appendHeader("text view {\n", baseIndent, "class=").append(view::class.java.simpleName)
            .append("\n")
        append(baseIndent).append("id=").append(view.id).append("\n")
        append(baseIndent).append("text=").append(view.text).append("\n")

        append("}")
    }

    /**
     * Copies the children into a list so the Iterable branch of toString formats each child
     * recursively. A child that is itself a ViewGroup repeats this, so the whole view tree is
     * written depth first.
     */
    private fun StringBuilder.appendViewGroupToString(baseIndent: String, view: ViewGroup) = run {
        val subviews = ArrayList<View>(view.childCount)
        for (i in 0 until view.childCount) {
            subviews.add(view.getChildAt(i))
        }

        appendHeader("group view {\n", baseIndent, "class=").append(view::class.java.simpleName)
            .append("\n")
        append(baseIndent).append("id=").append(view.id).append("\n")
        append(baseIndent).append("subviews=").append(toString(baseIndent, subviews))
            .append("\n")

        append("}")
    }

    private fun StringBuilder.appendViewToString(
        baseIndent: String,
        view: View,
    ) = run {
        // Fallback for plain views: only the class name and id are written.
        appendHeader("view {\n", baseIndent, "class=").append(view::class.java.simpleName)
            .append("\n")
        append(baseIndent).append("id=").append(view.id).append("\n")

        append("}")
    }

    /**
     * Formats the current row as `column=value` pairs separated by tabs
     */
    private fun Cursor.cursorToString(): String {
        val builder = StringBuilder()
        // Each column is read with the getter that matches its reported type, blobs are shown only
        // as the word blob, and nulls as null. Every pair ends with a tab, so a row with name "a"
        // and count 3 gives name=a, a tab, count=3 and a trailing tab.
        for (i in 0 until columnCount) {
            builder.append(getColumnName(i)).append("=")
            when (getType(i)) {
                Cursor.FIELD_TYPE_NULL -> builder.append("null")
                Cursor.FIELD_TYPE_INTEGER -> builder.append(getInt(i))
                Cursor.FIELD_TYPE_FLOAT -> builder.append(getFloat(i))
                Cursor.FIELD_TYPE_STRING -> builder.append(getString(i))
                Cursor.FIELD_TYPE_BLOB -> builder.append("blob")
                else -> builder.append("\t")
            }
            builder.append("\t")
        }
        return builder.toString()
    }

    /**
     * Reads the private mActions field of RemoteViews by reflection. Returns null when remoteView
     * is null, when no such field holds an ArrayList, or when reflection throws, in which case the
     * exception goes to DialogViewUtils.logError.
     */
    private fun getActionsList(remoteView: RemoteViews?): List<Any>? {
        if (remoteView == null) return null

        try {
            val tmpList = remoteView.javaClass.declaredFields.orEmpty()
                .filterNotNull()
                .filter { it.name == "mActions" }
                .onEach { it.isAccessible = true }
                .mapNotNull { it.get(remoteView) }

            // Only an ArrayList value is accepted; the unchecked cast just widens the element type
            // to Any, which is all printActions needs.
            return tmpList.find { it is ArrayList<*> }?.let {
                @Suppress("UNCHECKED_CAST") (it as? ArrayList<Any>)
            }
        } catch (e: Exception) {
            DialogViewUtils.logError(e)
        }
        return null
    }

    /**
     * Calls PendingIntent's declared getIntent method by reflection after making it accessible.
     * Any exception is logged at verbose level and gives null, which the pending intent block then
     * prints.
     */
    private fun getIntent(pendingIntent: PendingIntent): Intent? {
        return try {
            val method = PendingIntent::class.java.getDeclaredMethod("getIntent")
            method.isAccessible = true
            method.invoke(pendingIntent) as Intent
        } catch (e: Exception) {
            Log.v("Error", "Unable to get intent from PendingIntent: $e")
            null
        }
    }

    /**
     * Looks up a public isActivity method by reflection. On any exception it logs an error and
     * returns false, so a false in the dump can also mean the value could not be read.
     */
    private fun isActivity(pendingIntent: PendingIntent): Boolean {
        return try {
            val method =
                pendingIntent.javaClass.getMethod("isActivity")
            method.isAccessible = true
            method.invoke(pendingIntent) as Boolean
        } catch (e: Exception) {
            Log.e("Error", "Unable to get isActivity value from PendingIntent: $e")
            false
        }
    }

    /**
     * Names each known flag bit in check order after the full value in hex. Example: flags 0x12
     * give "0x12 [FLAG_AUTO_CANCEL | FLAG_ONGOING_EVENT]", and zero gives "0x0 []". Bits with no
     * check still appear in the hex but get no name.
     */
    private fun notificationFlags2String(flags: Int): String {
        val arr = ArrayList<String>()
        if ((flags and Notification.FLAG_AUTO_CANCEL) != 0) {
            arr.add("FLAG_AUTO_CANCEL")
        }
        if ((flags and Notification.FLAG_FOREGROUND_SERVICE) != 0) {
            arr.add("FLAG_FOREGROUND_SERVICE")
        }
        if ((flags and Notification.FLAG_GROUP_SUMMARY) != 0) {
            arr.add("FLAG_GROUP_SUMMARY")
        }
        if ((flags and Notification.FLAG_INSISTENT) != 0) {
            arr.add("FLAG_INSISTENT")
        }
        if ((flags and Notification.FLAG_LOCAL_ONLY) != 0) {
            arr.add("FLAG_LOCAL_ONLY")
        }
        if ((flags and Notification.FLAG_NO_CLEAR) != 0) {
            arr.add("FLAG_NO_CLEAR")
        }
        if ((flags and Notification.FLAG_ONGOING_EVENT) != 0) {
            arr.add("FLAG_ONGOING_EVENT")
        }
        if ((flags and Notification.FLAG_ONLY_ALERT_ONCE) != 0) {
            arr.add("FLAG_ONLY_ALERT_ONCE")
        }
        if ((flags and Notification.FLAG_SHOW_LIGHTS) != 0) {
            arr.add("FLAG_SHOW_LIGHTS")
        }

        return String.format(Locale.US, "0x%X [", flags) + TextUtils.join(" | ", arr) + "]"
    }

    /**
     * Maps a notification priority to its constant name. Values outside the five known ones are
     * written as plain decimal, so 5 becomes "5".
     */
    private fun notificationPriority2String(priority: Int): String {
        return when (priority) {
            Notification.PRIORITY_MIN -> "PRIORITY_MIN"
            Notification.PRIORITY_LOW -> "PRIORITY_LOW"
            Notification.PRIORITY_DEFAULT -> "PRIORITY_DEFAULT"
            Notification.PRIORITY_HIGH -> "PRIORITY_HIGH"
            Notification.PRIORITY_MAX -> "PRIORITY_MAX"
            else -> String.format(
                Locale.US, "%d", priority
            )
        }
    }

    /**
     * Uses the same scheme for visibility: private, public and secret by name, and any other value
     * in decimal.
     */
    private fun notificationVisibility2String(visibility: Int): String {
        return when (visibility) {
            Notification.VISIBILITY_PRIVATE -> "VISIBILITY_PRIVATE"
            Notification.VISIBILITY_PUBLIC -> "VISIBILITY_PUBLIC"
            Notification.VISIBILITY_SECRET -> "VISIBILITY_SECRET"
            else -> String.format(
                Locale.US, "%d", visibility
            )
        }
    }

    /**
     * Collects text from each RemoteViews action by reading every declared field of the action
     * object through reflection and keeping the String values. Duplicates are removed only within
     * one action, so two actions holding the same text both add it. Any exception is logged and
     * gives an empty list, which drops the strings already gathered.
     */
    private fun printActions(remoteView: RemoteViews?): List<String> {
        return try {
            val actionsList = getActionsList(remoteView) ?: return emptyList()
            val result = ArrayList<String>()
            actionsList.forEach {
                it::class.java.declaredFields.orEmpty().filterNotNull().apply {
                    forEach { activatedField -> activatedField.isAccessible = true }
                    this.mapNotNull { field ->
                        field.get(it)
                    }.filterIsInstance<String>().distinct().apply {
                        result.addAll(this)
                    }
                }
            }
            result
        } catch (e: Exception) {
            DialogViewUtils.logError(e)
            emptyList()
        }
    }

    /**
     * Names the three TelephonyManager call states and writes any other value in decimal.
     */
    fun callStateToString(state: Int): String {
        return when (state) {
            TelephonyManager.CALL_STATE_IDLE -> "CALL_STATE_IDLE"
            TelephonyManager.CALL_STATE_RINGING -> "CALL_STATE_RINGING"
            TelephonyManager.CALL_STATE_OFFHOOK -> "CALL_STATE_OFFHOOK"
            else -> String.format(Locale.US, "%d", state)
        }
    }

    /**
     * Entry point with an empty prefix, so the fields of the top-level block are indented by two
     * spaces.
     */
    fun toString(obj: Any?): String = toString("", obj)

    /**
     * Dumps passed [obj] to multiline string
     *
     * @return
     *  - for [Cursor] each of the rows separated by the "-------------------------------------------------"
     *  row and columns separated by tab;
     *  - for [Iterable] list of objects in separate line;
     *  - for [Array] list of objects in separate line;
     *  - for all other object it's default [Object.toString] method.
     * @param basePrefix text is placed before every new line
     */
    fun toString(basePrefix: String, obj: Any?): String {
        // Child lines use this deeper prefix while the closing bracket uses basePrefix, so each
        // nesting level adds two spaces. Example: toString("", intent) writes its fields at two
        // spaces, and its extras bundle writes keys at four spaces and closes at two.
        val indent = "$basePrefix  "

        val objStr: String = buildString {
            // The first matching branch wins. So array and iterable checks come first, framework
            // and AndroidX types with similar shapes get separate branches, and ViewGroup and
            // TextView are tested before the general View case.
            when {
                // Any Java array matches here. Object arrays are written element by element, a
                // byte array on one line, and other primitive arrays only as n/a; for example, an
                // IntArray gives a header naming int[] followed by an n/a line.
                obj != null && obj.javaClass.isArray -> {
                    appendLine("array {${obj.javaClass.simpleName}} [")

                    when (obj) {
                        is Array<*> -> {
                            obj.forEach {
                                appendLine("$indent${toString(indent, it)}")
                            }
                        }

                        is ByteArray -> {
                            appendLine("$indent${obj.contentToString()}")
                        }

                        else -> {
                            appendLine("${indent}n/a")
                        }
                    }

                    append(basePrefix).append("]")
                }

                // Each element goes on its own line and is formatted recursively at the deeper
                // prefix; an empty iterable gives only the opening and closing lines.
                obj is Iterable<*> -> {
                    append("iterable [\n")
                    obj.forEach { appendLine("$indent${toString(indent, it)}") }
                    append(basePrefix).append("]")
                }

                obj is StatusBarNotification -> {
                    appendHeader("sbn {\n", indent, "id=").append(
                        obj.id
                    ).append("\n")
                    append(indent).append("post time=").append(
                        obj.postTime
                    ).append("\n")
                    append(indent).append("tag=").append(obj.tag).append("\n")
                    append(indent).append("key=").append(obj.key).append("\n")
                    append(indent).append("group=").append(obj.groupKey).append("\n")
                    // The override group key is written only on API 24 and up.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        append(indent).append("override group=").append(
                            obj.overrideGroupKey
                        ).append("\n")
                    }
                    append(indent).append("package=").append(
                        obj.packageName
                    ).append("\n")
                    append(indent).append("notification=").append(
                        toString(indent, obj.notification)
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                obj is RemoteViews -> {
                    appendHeader("remote views {\n", indent, "package=").append(
                        obj.`package`
                    ).append("\n")
                    append(indent).append("layout=").append(
                        obj.layoutId
                    ).append("\n")

                    // The action strings come from printActions and are formatted with an empty
                    // prefix, so they appear as an iterable block.
                    append(indent).append("mActions=").append(
                        toString(printActions(obj))
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                obj is Notification -> {
                    // Category, group, sort key, extras, group-summary state and actions are read
                    // through NotificationCompat; the other fields come straight from the
                    // framework Notification.
                    appendHeader("notification {\n", indent, "category=").append(
                        NotificationCompat.getCategory(obj)
                    ).append("\n")
                    append(indent).append("group=").append(
                        NotificationCompat.getGroup(obj)
                    ).append("\n")
                    append(indent).append("sort=").append(
                        NotificationCompat.getSortKey(obj)
                    ).append("\n")
                    append(indent).append("number=").append(
                        obj.number
                    ).append("\n")
                    append(indent).append("when=").append(
                        obj.`when`
                    ).append("\n")
                    append(indent).append("flags=").append(
                        notificationFlags2String(obj.flags)
                    ).append("\n")
                    append(indent).append("priority=").append(
                        notificationPriority2String(obj.priority)
                    ).append("\n")
                    append(indent).append("extras=").append(
                        toString(indent, NotificationCompat.getExtras(obj))
                    ).append("\n")
                    append(indent).append("is group summary=").append(
                        NotificationCompat.isGroupSummary(obj)
                    ).append("\n")
                    append(indent).append("visibility=").append(
                        notificationVisibility2String(obj.visibility)
                    ).append("\n")
                    append(indent).append("sound=").append(
                        obj.sound
                    ).append("\n")
                    append(indent).append("ticker=").append(
                        obj.tickerText
                    ).append("\n")
                    append(indent).append("content intent=").append(
                        toString(indent, obj.contentIntent)
                    ).append("\n")
                    append(indent).append("delete intent=").append(
                        toString(indent, obj.deleteIntent)
                    ).append("\n")
                    append(indent).append("fullscreen intent=").append(
                        toString(indent, obj.fullScreenIntent)
                    ).append("\n")
                    append(indent).append("content view=").append(
                        toString(indent, obj.contentView)
                    ).append("\n")
                    append(indent).append("big content view=").append(
                        toString(indent, obj.bigContentView)
                    ).append("\n")
                    append(indent).append("heads up content view=").append(
                        toString(indent, obj.headsUpContentView)
                    ).append("\n")
                    // Actions are copied into an array so the array branch lists them, each
                    // formatted as an action block, or as null when NotificationCompat returns
                    // none for that index.
                    val actionCount = NotificationCompat.getActionCount(
                        obj
                    )
                    val actions = ArrayList<NotificationCompat.Action?>(
                        actionCount
                    )
                    for (i in 0 until actionCount) {
                        actions.add(
                            NotificationCompat.getAction(
                                obj,
                                i
                            )
                        )
                    }
                    append(indent).append("actions=").append(
                        toString(indent, actions.toTypedArray())
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                obj is RemoteInput -> {
                    appendHeader("remote input {\n", indent, "key=").append(
                        obj.resultKey
                    ).append("\n")
                    append(indent).append("label=").append(
                        obj.label
                    ).append("\n")
                    // Choices may be null; Kotlin's contentToString on a null array writes "null"
                    // instead of throwing.
                    append(indent).append("choices=").append(
                        obj.choices.contentToString()
                    ).append("\n")
                    append(indent).append("free-form input=").append(
                        obj.allowFreeFormInput
                    ).append("\n")
                    append(indent).append("extras=").append(
                        toString(indent, obj.extras)
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                // The AndroidX RemoteInput is a different class from the framework one, so it
                // needs its own branch; the v4 header tells the two apart in the output.
                obj is androidx.core.app.RemoteInput -> {
                    appendHeader("remote input v4 {\n", indent, "key=").append(
                        obj.resultKey
                    ).append("\n")
                    append(indent).append("label=").append(
                        obj.label
                    ).append("\n")
                    append(indent).append("choices=").append(
                        obj.choices.contentToString()
                    ).append("\n")
                    append(indent).append("free-form input=").append(
                        obj.allowFreeFormInput
                    ).append("\n")
                    append(indent).append("extras=").append(
                        toString(indent, obj.extras)
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                obj is Notification.Action -> {
                    appendHeader("action {\n", indent, "title=").append(
                        obj.title
                    ).append("\n")
                    append(indent).append("intent=").append(
                        toString(indent, obj.actionIntent)
                    ).append("\n")
                    append(indent).append("extras=").append(
                        toString(indent, obj.extras)
                    ).append("\n")
                    append(indent).append("remotes=").append(
                        toString(indent, obj.remoteInputs)
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                // The AndroidX action likewise gets its own branch, marked v4, with the same
                // fields as the framework action in a different order.
                obj is NotificationCompat.Action -> {
                    appendHeader("action v4 {\n", indent, "title=").append(
                        obj.title
                    ).append("\n")
                    append(indent).append("extras=").append(
                        toString(indent, obj.extras)
                    ).append("\n")
                    append(indent).append("remotes=").append(
                        toString(indent, obj.remoteInputs)
                    ).append("\n")
                    append(indent).append("intent=").append(
                        toString(indent, obj.actionIntent)
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                // Values are formatted recursively, so nested bundles, intents and arrays expand
                // in place. If reading the keys or a value throws, lines already written remain
                // and a single unavailable line with the exception message is added.
                obj is Bundle -> {
                    append("bundle {\n")
                    try {
                        obj.keySet().forEach { key ->
                            appendLine(
                                "$indent$key=${toString(indent, obj.get(key))}"
                            )
                        }
                    } catch (e: Exception) {
                        Log.v("", e.toString())
                        append(indent).append("unavailable (${e.message})").appendLine()
                    }

                    append(basePrefix).append("}")
                }

                // Nested ad parts are formatted with an empty prefix rather than indent, so their
                // inner lines start at the left margin instead of under this block.
                obj is NativeAd -> {
                    appendHeader(
                        "NativeAd {\n", indent, "extras="
                    ).append(
                        toString(obj.extras)
                    ).append("\n")

                    append(indent).append("mediaContent=").append(toString(obj.mediaContent))
                        .append("\n")
                    append(indent).append("ResponseInfo=").append(
                        toString(obj.responseInfo)
                    ).append("\n")
                    append(indent).append("AdChoicesInfo=").append(
                        toString(obj.adChoicesInfo)
                    ).append("\n")
                    append(indent).append("Images=").append(
                        toString(obj.images)
                    ).append("\n")
                    append(indent).append("Image=").append(
                        toString(obj.icon)
                    ).append("\n")
                    append(indent).append("StarRating=").append(
                        toString(obj.starRating)
                    ).append("\n")
                    append(indent).append("Advertiser=").append(
                        toString(obj.advertiser)
                    ).append("\n")
                    append(indent).append("Body=").append(
                        toString(obj.body)
                    ).append("\n")
                    append(indent).append("CallToAction=").append(
                        toString(obj.callToAction)
                    ).append("\n")
                    append(indent).append("Headline=").append(
                        toString(obj.headline)
                    ).append("\n")
                    append(indent).append("Price=").append(
                        toString(obj.price)
                    ).append("\n")
                    append(indent).append("MuteThisAdReasons=").append(
                        toString(obj.muteThisAdReasons)
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                obj is NativeAd.Image -> {
                    appendHeader(
                        "NativeAd.Image {\n", indent, "Drawable="
                    ).append(
                        toString(obj.drawable)
                    ).append("\n")

                    append(indent).append("Uri=").append(toString(obj.uri))
                        .append("\n")
                    append(indent).append("Scale=").append(
                        toString(obj.scale)
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                obj is NativeAd.AdChoicesInfo -> {
                    appendHeader(
                        "NativeAd.AdChoicesInfo {\n", indent, "text="
                    ).append(
                        toString(obj.text)
                    ).append("\n")

                    append(indent).append("images=").append(
                        toString(obj.images)
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                // Writes aspect ratio, timing, main image, video controller and whether video is
                // present; numbers and booleans pass through toString and so print as plain text.
                obj is MediaContent -> {
                    appendHeader(
                        "NativeAd.AdChoicesInfo {\n", indent, "aspectRatio="
                    ).append(
                        toString(obj.aspectRatio)
                    ).append("\n")

                    append(indent).append("currentTime=").append(toString(obj.currentTime))
                        .append("\n")
                    append(indent).append("duration=").append(toString(obj.duration))
                        .append("\n")
                    append(indent).append("mainImage=").append(
                        toString(obj.mainImage)
                    ).append("\n")
                    append(indent).append("videoController=").append(
                        toString(obj.videoController)
                    ).append("\n")
                    append(indent).append("hasVideoContent=").append(
                        toString(obj.hasVideoContent())
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                // Flags are written as a decimal int. Categories are listed through the iterable
                // branch when present and print as null otherwise.
                obj is Intent -> {
                    appendHeader("intent {\n", indent, "action=").append(
                        obj.action
                    ).append("\n")
                    append(indent).append("data=").append(
                        obj.data
                    ).append("\n")
                    append(indent).append("package=").append(
                        obj.`package`
                    ).append("\n")
                    append(indent).append("flags=").append(
                        obj.flags
                    ).append("\n")
                    append(indent).append("clip data=").append(
                        obj.clipData
                    ).append("\n")
                    append(indent).append("type=").append(
                        obj.type
                    ).append("\n")
                    append(indent).append("component=").append(
                        obj.component
                    ).append("\n")
                    append(indent).append("categories=").append(
                        toString(indent, obj.categories)
                    ).append("\n")
                    append(indent).append("extras=").append(
                        toString(indent, obj.extras)
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                // The version check runs first, so the type test against the framework Person
                // class, which exists from API 28, never runs on older devices.
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && obj is Person -> {
                    appendHeader("person {\n", indent, "name=").append(
                        obj.name
                    ).append("\n")
                    append(indent).append("key=").append(
                        obj.key
                    ).append("\n")
                    append(indent).append("uri=").append(
                        obj.uri
                    ).append("\n")
                    append(indent).append("isBot=").append(
                        obj.isBot
                    ).append("\n")
                    append(indent).append("isImportant=").append(
                        obj.isImportant
                    ).append("\n")
                    append(indent).append("icon=").append(
                        obj.icon
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                // The AndroidX Person comes from a library and needs no version guard.
                obj is androidx.core.app.Person -> {
                    appendHeader("person {\n", indent, "name=").append(
                        obj.name
                    ).append("\n")
                    append(indent).append("key=").append(
                        obj.key
                    ).append("\n")
                    append(indent).append("uri=").append(
                        obj.uri
                    ).append("\n")
                    append(indent).append("isBot=").append(
                        obj.isBot
                    ).append("\n")
                    append(indent).append("isImportant=").append(
                        obj.isImportant
                    ).append("\n")
                    append(indent).append("icon=").append(
                        obj.icon
                    ).append("\n")

                    append(basePrefix).append("}")
                }

                // The remaining types delegate to the private helpers above, which get indent for
                // their fields; the cursor helper uses no prefix at all.
                obj is PendingIntent -> appendPendingIntentToString(indent, obj)

                obj is Cursor -> appendCursorToString(obj)

                obj is ViewGroup -> appendViewGroupToString(indent, obj)

                obj is TextView -> appendTextViewToString(indent, obj)

                // Reached only for views that are neither a ViewGroup nor a TextView.
                obj is View -> appendViewToString(indent, obj)

                obj is Call.Details -> appendCallDetailsString(
                    this,
                    indent,
                    obj
                )

                // An IntentSender is shown only through its own toString.
                obj is IntentSender -> appendHeader("intentSender {\n", indent, "toString=").append(
                    obj.toString()
                ).append("\n").append(basePrefix).append("}")

                else -> append(obj)
            }
        }

        return objStr
    }

}
