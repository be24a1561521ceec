package me.sync.callerid;

import kotlin.random.Random;

import org.lsposed.lsparanoid.DeobfuscatorHelper;

/**
 * String constants resolved once, when the class loads, from the shared chunk table by numeric id.
 */
public final class ConfigKeys {
    public static final String keyOne;

    public static final String keyTwo;

    public static final String keyThree;

    public static final String keyFour;

    public static final String keyFive;

    public static final String keySix;

    public static final String keySeven;

    public static final String keyEight;

    public static final String keyNine;

    public static final String keyTen;

    public static final int randomSuffix;

    static {
        // Every key reads from this one table, so changing an id changes which string that key
        // gets.
        String[] chunks = DeobfuscationData.chunks;
        keyOne = DeobfuscatorHelper.getString(-1855359044L, chunks);
        keyTwo = DeobfuscatorHelper.getString(-134999345220L, chunks);
        keyThree = DeobfuscatorHelper.getString(-182243985476L, chunks);
        keyFour = DeobfuscatorHelper.getString(-311093004356L, chunks);
        keyFive = DeobfuscatorHelper.getString(-396992350276L, chunks);
        DeobfuscatorHelper.getString(-504366532676L, chunks);
        // Fixed for the life of the process: nextInt(100000) gives 0 to 99999, so the suffix lies
        // in 1 to 100000.
        randomSuffix = Random.Default.nextInt(100000) + 1;
        keySix = DeobfuscatorHelper.getString(-564496074820L, chunks);
        keySeven = DeobfuscatorHelper.getString(-620330649668L, chunks);
        keyEight = DeobfuscatorHelper.getString(-684755159108L, chunks);
        keyNine = DeobfuscatorHelper.getString(-744884701252L, chunks);
        keyTen = DeobfuscatorHelper.getString(-800719276100L, chunks);
    }
}
