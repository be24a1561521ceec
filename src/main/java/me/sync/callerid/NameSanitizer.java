/*
 * Decides whether a caller-name string is a real name. It rejects a name that is exactly a generic
 * word for call or bell in many languages, recognizes labels meaning incoming call, and spots
 * texts that are really phone numbers. Each check is a static method that returns the negative
 * answer for null. The word checks compare case-insensitively against trimmed, de-duplicated
 * copies of the lists, rebuilt on every call rather than cached.
 */
package me.sync.callerid;

import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class NameSanitizer {

    /**
     * Repeated entries here are harmless, because filterCallWord removes duplicates before
     * matching.
     */
    public static final String[] callWords = new String[]{
            "Bell", "Ring", "Call", "Timbre", "Llamada", "Glocke", "Anruf", "Sonnerie", "Appel",
            "Campanello", "Chiamata", "Campainha", "Chamada", "铃", "电话", "ベル", "呼び出し", "벨",
            "전화", "جرس ,مكالمة", "Zil", "Çağrı", "Κουδούνι", "Κλήση", "Bel", "Oproep", "Dzwonek",
            "Telefon", "Zvonění", "Hovor", "Csengő", "Hívás", "Clopoțel", "Apel", "Звънец", "Обаждане",
            "Zvono", "Poziv", "Звоно", "Позив", "Zvonenie", "Hovor", "Дзвінок", "Дзвінок", "Виклик",
            "Званок", "Званок", "Skambutis", "Zvans", "Zvans", "Kell", "Kõne", "Kello", "Puhelu",
            "Klocka", "Samtal", "Klokke", "Samtale", "Klokke", "Opkald", "Klukka", "Símtal", "ზარი",
            "ზარი", "Զանգ", "Զանգ", "Zəng", "Zəng", "Занг", "Занг", "Қоңырау", "Қоңырау",
            "Qo'ng'iroq", "Qo'ng'iroq", "Jaň", "Jaň", "Шылдыр", "Чакырык", "\u0405вонче", "Повик", "Zile",
            "Thirrje", "Zvono", "Poziv", "Clopot", "Apel", "Kengele", "Simu", "Insimbi", "Ucingo",
            "Kōgō", "Kira", "Ọkpụkpọ", "Oku", "Belu", "Ipe"
    };

    /**
     * Merged with callWords in filterCallWord; multi-word entries such as "Ring op" match only a
     * name equal to the whole phrase.
     */
    public static final List<String> callTerms = CollectionsKt.listOf(new String[]{"Call", "Bel", "Anrop", "Kõne",
            "Puhelu", "Chiamata", "Zəng", "Anrufen", "Chamada", "Telefonhívás", "שיחה", "الاتصال",
            "Позив", "Чалуу", "Вызов", "कॉल करा", "დარეკვა", "通話", "Chamada", "Poziv", "Llamada",
            "전화걸기", "Połączenie", "Telefono", "Skambutis", "発信", "کال", "\u1325\u122a", "Повик",
            "Выклік", "Обаждане", "Κλήση", "การโทร", "අමතන්න", "કૉલ કરો", "ਕਾਲ ਕਰੋ", "কল", "কল",
            "କଲ କରନ୍ତୁ", "कॉल करें", "ហៅ", "कल", "\u0c15\u0c3e\u0c32\u0c4d", "\u0c95\u0cb0\u0cc6\u0cae\u0cbe\u0ca1\u0cbf",
            "\u1016\u102f\u1014\u103a\u1038\u1001\u1031\u102b\u103a\u101b\u1014\u103a", "அழைப்பு", "കോള്\u200d", "通話",
            "Llamada", "Poziv", "Telepon", "Samtal", "Ring op", "Panggil", "Símtal", "Bellen",
            "Chaqiruv", "Piga simu", "Nazovi", "Shaya", "Çağrı", "Klic", "Hovor", "Deia", "Apel",
            "Zvans", "Appel", "Gọi", "تماس", "Виклик", "Զանգ", "\u0ec2\u0e97", "通话", "Залгах", "Call",
            "Trucada", "Қоңырау шалу", "Tumawag", "Appeler", "Ligar", "Zavolať"
    });

    /**
     * Used only by isIncomingCallWord; a name must equal a whole entry, so "Incoming call from
     * Bob" does not match.
     */
    public static final List<String> incomingCallTerms = CollectionsKt.listOf(new String[]{
            "Incoming call", "Inkomende oproep", "ገቢ ጥሪ", "مكالمة واردة",
            "অন্তৰ্গামী কল",
            "Gələn zəng",
            "Dolazni poziv", "Уваходны выклік", "Входящо обаждане", "ইনকামিং কল",
            "Dolazni poziv", "Trucada entrant", "Příchozí hovor", "Indgående opkald", "Eingehender Anruf",
            "Εισερχόμενη κλήση", "Incoming call", "Llamada entrante", "Sissetulev kõne",
            "Jasotako deia",
            "تماس ورودی", "Saapuva puhelu", "Appel entrant",
            "Appel entrant", "Chamada entrante", "ઇનકમિંગ કૉલ", "आने वाला (इनकमिंग) कॉल", "Dolazni poziv",
            "Bejövő hívás", "Մուտքային զանգ",
            "Panggilan masuk", "Símtal berst", "Chiamata in arrivo", "שיחה נכנסת",
            "着信", "შემომავალი ზარი", "Кіріс қоңырау",
            "\u1780\u17b6\u179a\u200b\u17a0\u17c5\u200b\u1785\u17bc\u179b", "ಒಳಬರುವ ಕರೆ", "수신 전화",
            "Кирүүчү чалуу", "\u0eaa\u0eb2\u0e8d\u0ec2\u0e97\u0ec0\u0e82\u0ebb\u0ec9\u0eb2", "Gaunamasis skambutis",
            "Ienākošais zvans", "До\u0458довен повик",
            "ഇൻകമിംഗ് കോൾ", "Ирсэн дуудлага", "इनकमिंग कॉल", "Panggilan masuk",
            "\u1021\u101d\u1004\u103a\u1001\u1031\u102b\u103a\u1006\u102d\u102f\u1019\u103e\u102f",
            "Innkommende anrop", "आगमन कल",
            "Inkomend gesprek", "ଇନକମିଂ କଲ୍", "ਇਨਕਮਿੰਗ ਕਾਲ",
            "Połączenie przychodzące", "Chamada recebida", "Apel primit",
            "Входящий вызов", "එන ඇමතුම", "Prichádzajúci hovor",
            "Dohodni klic", "Telefonatë hyrëse", "Долазни позив", "Inkommande samtal",
            "Simu uliyopigiwa", "உள்வரும் அழைப்பு",
            "\u0c07\u0c28\u0c4d\u200c\u0c15\u0c2e\u0c3f\u0c02\u0c17\u0c4d \u0c15\u0c3e\u0c32\u0c4d", "สายเรียกเข้า",
            "Papasok na tawag", "Gelen arama", "Вхідний виклик", "اِن کمنگ کال", "Kiruvchi chaqiruv",
            "Cuộc gọi đến", "来电", "來電", "來電"});

    // Returns null when the name is missing or is only a generic "call"/"bell" word.
    public static final String filterCallWord(final String name) {
        if (name != null) {
            // Array plus list yields one array of both word sets, rebuilt on every call.
            String[] words = ArraysKt.plus(callWords, callTerms);
            List<String> trimmed = new ArrayList<>(words.length);
            for (String word : words) {
                // Only the list entries are trimmed, not the name, so " Call" with a leading space
                // matches nothing and is returned unchanged.
                trimmed.add(StringsKt.trim(word).toString());
            }
            List<String> list = CollectionsKt.distinct(trimmed);
            for (String item : list) {
                // Whole-string, case-insensitive match: "CALL" or "call" returns null, while "Call
                // me" is kept because it equals no entry.
                if (StringsKt.equals(name, item, true)) {
                    return null;
                }
            }
            return name;
        }
        return null;
    }

    public static final boolean isIncomingCallWord(final String name) {
        if (name != null) {
            List<String> trimmed = new ArrayList<>();
            for (String incomingCallTerm : incomingCallTerms) {
                trimmed.add(StringsKt.trim(incomingCallTerm).toString());
            }
            List<String> list = CollectionsKt.distinct(trimmed);
            // Guards the scan below; an empty list yields false.
            if (list.isEmpty()) {
                return false;
            }
            for (String item : list) {
                // Case is ignored, so "incoming CALL" matches "Incoming call" and returns true.
                if (StringsKt.equals(name, item, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the text, once spaces, dashes, dots and brackets are dropped, is a dialable number
     * with at least three digits, so such a text is not taken for a name.
     */
    public static final boolean isPhoneNumber(final String text) {
        if (text == null) {
            return false;
        }
        // Removes whitespace, dashes, brackets and dots: "(555) 12-34" becomes "5551234", and "+1
        // 800" becomes "+1800".
        String stripped = text.replaceAll("[\\s\\-().]", "");
        // Digits are counted after dropping every non-digit, so "+12" has two digits and fails
        // here without reaching isGlobalPhoneNumber; "Bob" has none and also returns false.
        return stripped.replaceAll("\\D", "").length() >= 3 && PhoneNumberUtils.isGlobalPhoneNumber(stripped);
    }
}
