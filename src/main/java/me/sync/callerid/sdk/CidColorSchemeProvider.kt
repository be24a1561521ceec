/*
 * Defines built-in light and dark color schemes and converts a CidColorScheme to and from a flat
 * JSON object of hex strings. Both top-level schemes are built once from hex literals through
 * fromHex. colorSchemeFromJson reads the same nineteen keys that toJson writes, so JSON produced
 * by toJson has every key the parser requires. Parsing is all-or-nothing: a failure yields either
 * the whole fallback or an exception, never a partly filled scheme. CidColorSchemeProvider only
 * declares that a dark and a light scheme are offered together.
 */
package me.sync.callerid.sdk

import me.sync.callerid.ErrorLogger
import me.sync.callerid.calls.theme.scheme.fromHex
import me.sync.callerid.calls.theme.scheme.toHex
import org.json.JSONObject

/**
 * Implementations must supply both schemes; nothing here picks between them, so choosing dark or
 * light is left to the caller.
 */
interface CidColorSchemeProvider {
    val darkColorScheme: CidColorScheme
    val lightColorScheme: CidColorScheme
}

/**
 * Light scheme literals; avatarBg and avatarLetters here hold the reverse of the pair in
 * cidDarkColorScheme, while main is identical in both.
 */
val cidLightColorScheme = CidColorScheme(
    main = "#FF000000".fromHex(),
    blueGray = "#8b90a3".fromHex(),
    avatarBg = "#FF000000".fromHex(),
    avatarLetters = "#FFFFFFFF".fromHex(),
    mainBg = "#FFFFFFFF".fromHex(),
    inverseMain = "#383838".fromHex(),
    active = "#01ED54".fromHex(),
    inactive = "#C8C8C8".fromHex(),
    text = "#FF000000".fromHex(),
    iconTint = "#FF000000".fromHex(),
    secondary = "#8292A1".fromHex(),
    divider = "#EBEBEB".fromHex(),
    warning = "#FF4A4A".fromHex(),
    warningBg = "#FF3827".fromHex(),
    messageText = "#FF000000".fromHex(),
    messageBg = "#F8F7FC".fromHex(),
    mainProgress = "#FF000000".fromHex(),
    setupPositiveButtonBg = "#FF000000".fromHex(),
    setupPositiveButtonText = "#FFFFFFFF".fromHex(),
)

/**
 * Dark scheme counterpart; text, iconTint, mainProgress and the setup button colors take different
 * literals from the light scheme, while warning and warningBg match it.
 */
val cidDarkColorScheme = CidColorScheme(
    main = "#FF000000".fromHex(),
    blueGray = "#8B90A3".fromHex(),
    avatarBg = "#FFFFFFFF".fromHex(),
    avatarLetters = "#FF000000".fromHex(),
    mainBg = "#1E1E1E".fromHex(),
    inverseMain = "#383838".fromHex(),
    active = "#01EE54".fromHex(),
    inactive = "#C8C8C8".fromHex(),
    text = "#FFFFFFFF".fromHex(),
    iconTint = "#FFFFFFFF".fromHex(),
    secondary = "#8292A1".fromHex(),
    divider = "#2E2E2E".fromHex(),
    warning = "#FF4A4A".fromHex(),
    warningBg = "#FF3827".fromHex(),
    messageText = "#FF000000".fromHex(),
    messageBg = "#F8F7Fc".fromHex(),
    mainProgress = "#FFFFFFFF".fromHex(),
    setupPositiveButtonBg = "#FFFFFFFF".fromHex(),
    setupPositiveButtonText = "#FF000000".fromHex(),
)

/**
 * Parses a color scheme from JSON; on failure logs and returns [fallback],
 * or rethrows when no fallback is given.
 */
fun colorSchemeFromJson(json: String, fallback: CidColorScheme? = null): CidColorScheme =
    try {
        // Every field uses getString, which throws when a key is absent, so one missing or
        // unparsable entry aborts the whole object rather than leaving a default in place.
        JSONObject(json).let { obj ->
            CidColorScheme(
                main = obj.getString("main").fromHex(),
                blueGray = obj.getString("blueGray").fromHex(),
                avatarBg = obj.getString("avatarBg").fromHex(),
                avatarLetters = obj.getString("avatarLetters").fromHex(),
                mainBg = obj.getString("mainBg").fromHex(),
                inverseMain = obj.getString("inverseMain").fromHex(),
                active = obj.getString("active").fromHex(),
                inactive = obj.getString("inactive").fromHex(),
                text = obj.getString("text").fromHex(),
                iconTint = obj.getString("iconTint").fromHex(),
                secondary = obj.getString("secondary").fromHex(),
                divider = obj.getString("divider").fromHex(),
                warning = obj.getString("warning").fromHex(),
                warningBg = obj.getString("warningBg").fromHex(),
                messageText = obj.getString("messageText").fromHex(),
                messageBg = obj.getString("messageBg").fromHex(),
                mainProgress = obj.getString("mainProgress").fromHex(),
                setupPositiveButtonBg = obj.getString("setupPositiveButtonBg").fromHex(),
                setupPositiveButtonText = obj.getString("setupPositiveButtonText").fromHex(),
            )
        }
    } catch (logError : Exception) {
        // The null check runs before logging, so without a fallback the original exception reaches
        // the caller unlogged.
        if (fallback == null) throw logError
        ErrorLogger.logError(logError)
        // The fallback is returned unchanged; colors that did parse before the failure are
        // discarded, not merged into it.
        fallback
    }

fun CidColorScheme.toJson(): String =
    JSONObject().apply {
        // Key names must stay identical to those read in colorSchemeFromJson, or reading this
        // output back will fail on the renamed key.
        put("main", main.toHex())
        put("blueGray", blueGray.toHex())
        put("avatarBg", avatarBg.toHex())
        put("avatarLetters", avatarLetters.toHex())
        put("mainBg", mainBg.toHex())
        put("inverseMain", inverseMain.toHex())
        put("active", active.toHex())
        put("inactive", inactive.toHex())
        put("text", text.toHex())
        put("iconTint", iconTint.toHex())
        put("secondary", secondary.toHex())
        put("divider", divider.toHex())
        put("warning", warning.toHex())
        put("warningBg", warningBg.toHex())
        put("messageText", messageText.toHex())
        put("messageBg", messageBg.toHex())
        put("mainProgress", mainProgress.toHex())
        put("setupPositiveButtonBg", setupPositiveButtonBg.toHex())
        put("setupPositiveButtonText", setupPositiveButtonText.toHex())
    }.toString()
