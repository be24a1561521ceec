package me.sync.callerid.internal.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import me.sync.admob.sdk.AdUnitsDao;
import me.sync.admob.sdk.AdUnitsDao_Impl;
import me.sync.callerid.BlockedNumberDao;
import me.sync.callerid.BlockedNumberDao_Impl;
import me.sync.callerid.CachedCallerIdDao;
import me.sync.callerid.CallerIdCacheDao;
import me.sync.callerid.ItemsBatcher;
import me.sync.callerid.ItemsBatcher_Impl;
import me.sync.callerid.OfflineCallerIdDao;
import me.sync.callerid.OfflineCallerIdDao_Impl;
import me.sync.callerid.SpammerRepository;
import me.sync.callerid.SpammerRepository_Impl;
import me.sync.callerid.SuggestedNameDao;
import me.sync.callerid.SuggestedNameDao_Impl;

/**
 * Implementation of SdkDatabase, written the way Room generates it: it creates the tables of
 * schema version 4 (the state DebugFlags' migrations lead to) and hands out one DAO of each kind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SdkDatabase_Impl extends SdkDatabase {
    private volatile CachedCallerIdDao _cachedCallerIdDao;

    private volatile OfflineCallerIdDao _offlineCallerIdDao;

    private volatile ItemsBatcher _itemsBatcher;

    private volatile AdUnitsDao _adUnitsDao;

    private volatile SpammerRepository _spammerRepository;

    private volatile SuggestedNameDao _suggestedNameDao;

    private volatile BlockedNumberDao _blockedNumberDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ad_unit` (`ad_unit_id` TEXT NOT NULL, `type` TEXT, `is_native` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `is_inline` INTEGER NOT NULL DEFAULT 0)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `blocked_numbers` (`phone_number` TEXT NOT NULL, PRIMARY KEY(`phone_number`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cachedCallerId` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fetchedTime` INTEGER NOT NULL, `normalizedPhoneNumber` TEXT NOT NULL, `contactName` TEXT, `numOfReportedAsSpam` INTEGER NOT NULL, `isBigSpammer` INTEGER NOT NULL, `contactPhotoThumbnailUrl` TEXT, `contactPhotoUrl` TEXT, `country` TEXT, `countryCode` TEXT, `region` TEXT, `errorCode` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cachedCallerId_normalizedPhoneNumber` ON `cachedCallerId` (`normalizedPhoneNumber`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `geo_location` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone_number` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `country` TEXT, `country_code` TEXT, `region` TEXT)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_geo_location_phone_number` ON `geo_location` (`phone_number`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `offline_caller_id` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `phone_number` TEXT NOT NULL, `thumbnail_path` TEXT, `photo_path` TEXT, `reported_as_spam` INTEGER NOT NULL, `is_big_spammer` INTEGER NOT NULL)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_offline_caller_id_phone_number` ON `offline_caller_id` (`phone_number`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `suggestedName` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `normalizedPhoneNumber` TEXT NOT NULL, `suggestedName` TEXT, `suggestedAsSpammer` INTEGER)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_suggestedName_normalizedPhoneNumber` ON `suggestedName` (`normalizedPhoneNumber`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `top_spammers` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `phone_number` TEXT NOT NULL, `reported_as_spam` INTEGER NOT NULL, `is_blocked` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_top_spammers_phone_number` ON `top_spammers` (`phone_number`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '95d74baad0278017aa7fd5843d546b96')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `ad_unit`");
                _db.execSQL("DROP TABLE IF EXISTS `blocked_numbers`");
                _db.execSQL("DROP TABLE IF EXISTS `cachedCallerId`");
                _db.execSQL("DROP TABLE IF EXISTS `geo_location`");
                _db.execSQL("DROP TABLE IF EXISTS `offline_caller_id`");
                _db.execSQL("DROP TABLE IF EXISTS `suggestedName`");
                _db.execSQL("DROP TABLE IF EXISTS `top_spammers`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsAdUnit = new HashMap<String, TableInfo.Column>(5);
                _columnsAdUnit.put("ad_unit_id", new TableInfo.Column("ad_unit_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAdUnit.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAdUnit.put("is_native", new TableInfo.Column("is_native", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAdUnit.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAdUnit.put("is_inline", new TableInfo.Column("is_inline", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAdUnit = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAdUnit = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAdUnit = new TableInfo("ad_unit", _columnsAdUnit, _foreignKeysAdUnit, _indicesAdUnit);
                final TableInfo _existingAdUnit = TableInfo.read(_db, "ad_unit");
                if (! _infoAdUnit.equals(_existingAdUnit)) {
                    return new RoomOpenHelper.ValidationResult(false, "ad_unit(me.sync.admob.ads.db.AdUnitDTO).\n"
                            + " Expected:\n" + _infoAdUnit + "\n"
                            + " Found:\n" + _existingAdUnit);
                }
                final HashMap<String, TableInfo.Column> _columnsBlockedNumbers = new HashMap<String, TableInfo.Column>(1);
                _columnsBlockedNumbers.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBlockedNumbers = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBlockedNumbers = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBlockedNumbers = new TableInfo("blocked_numbers", _columnsBlockedNumbers, _foreignKeysBlockedNumbers, _indicesBlockedNumbers);
                final TableInfo _existingBlockedNumbers = TableInfo.read(_db, "blocked_numbers");
                if (! _infoBlockedNumbers.equals(_existingBlockedNumbers)) {
                    return new RoomOpenHelper.ValidationResult(false, "blocked_numbers(me.sync.callerid.PhoneNumberResult).\n"
                            + " Expected:\n" + _infoBlockedNumbers + "\n"
                            + " Found:\n" + _existingBlockedNumbers);
                }
                final HashMap<String, TableInfo.Column> _columnsCachedCallerId = new HashMap<String, TableInfo.Column>(12);
                _columnsCachedCallerId.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCachedCallerId.put("fetchedTime", new TableInfo.Column("fetchedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCachedCallerId.put("normalizedPhoneNumber", new TableInfo.Column("normalizedPhoneNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCachedCallerId.put("contactName", new TableInfo.Column("contactName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCachedCallerId.put("numOfReportedAsSpam", new TableInfo.Column("numOfReportedAsSpam", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCachedCallerId.put("isBigSpammer", new TableInfo.Column("isBigSpammer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCachedCallerId.put("contactPhotoThumbnailUrl", new TableInfo.Column("contactPhotoThumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCachedCallerId.put("contactPhotoUrl", new TableInfo.Column("contactPhotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCachedCallerId.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCachedCallerId.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCachedCallerId.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCachedCallerId.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCachedCallerId = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCachedCallerId = new HashSet<TableInfo.Index>(1);
                _indicesCachedCallerId.add(new TableInfo.Index("index_cachedCallerId_normalizedPhoneNumber", true, Arrays.asList("normalizedPhoneNumber"), Arrays.asList("ASC")));
                final TableInfo _infoCachedCallerId = new TableInfo("cachedCallerId", _columnsCachedCallerId, _foreignKeysCachedCallerId, _indicesCachedCallerId);
                final TableInfo _existingCachedCallerId = TableInfo.read(_db, "cachedCallerId");
                if (! _infoCachedCallerId.equals(_existingCachedCallerId)) {
                    return new RoomOpenHelper.ValidationResult(false, "cachedCallerId(me.sync.callerid.CachedCallerIdEntity).\n"
                            + " Expected:\n" + _infoCachedCallerId + "\n"
                            + " Found:\n" + _existingCachedCallerId);
                }
                final HashMap<String, TableInfo.Column> _columnsGeoLocation = new HashMap<String, TableInfo.Column>(7);
                _columnsGeoLocation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoLocation.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoLocation.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoLocation.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoLocation.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoLocation.put("country_code", new TableInfo.Column("country_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGeoLocation.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGeoLocation = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGeoLocation = new HashSet<TableInfo.Index>(1);
                _indicesGeoLocation.add(new TableInfo.Index("index_geo_location_phone_number", true, Arrays.asList("phone_number"), Arrays.asList("ASC")));
                final TableInfo _infoGeoLocation = new TableInfo("geo_location", _columnsGeoLocation, _foreignKeysGeoLocation, _indicesGeoLocation);
                final TableInfo _existingGeoLocation = TableInfo.read(_db, "geo_location");
                if (! _infoGeoLocation.equals(_existingGeoLocation)) {
                    return new RoomOpenHelper.ValidationResult(false, "geo_location(me.sync.callerid.GeoLocationDto).\n"
                            + " Expected:\n" + _infoGeoLocation + "\n"
                            + " Found:\n" + _existingGeoLocation);
                }
                final HashMap<String, TableInfo.Column> _columnsOfflineCallerId = new HashMap<String, TableInfo.Column>(7);
                _columnsOfflineCallerId.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineCallerId.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineCallerId.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineCallerId.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineCallerId.put("photo_path", new TableInfo.Column("photo_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineCallerId.put("reported_as_spam", new TableInfo.Column("reported_as_spam", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineCallerId.put("is_big_spammer", new TableInfo.Column("is_big_spammer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineCallerId = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOfflineCallerId = new HashSet<TableInfo.Index>(1);
                _indicesOfflineCallerId.add(new TableInfo.Index("index_offline_caller_id_phone_number", false, Arrays.asList("phone_number"), Arrays.asList("ASC")));
                final TableInfo _infoOfflineCallerId = new TableInfo("offline_caller_id", _columnsOfflineCallerId, _foreignKeysOfflineCallerId, _indicesOfflineCallerId);
                final TableInfo _existingOfflineCallerId = TableInfo.read(_db, "offline_caller_id");
                if (! _infoOfflineCallerId.equals(_existingOfflineCallerId)) {
                    return new RoomOpenHelper.ValidationResult(false, "offline_caller_id(me.sync.callerid.OfflineCallerId).\n"
                            + " Expected:\n" + _infoOfflineCallerId + "\n"
                            + " Found:\n" + _existingOfflineCallerId);
                }
                final HashMap<String, TableInfo.Column> _columnsSuggestedName = new HashMap<String, TableInfo.Column>(4);
                _columnsSuggestedName.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSuggestedName.put("normalizedPhoneNumber", new TableInfo.Column("normalizedPhoneNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSuggestedName.put("suggestedName", new TableInfo.Column("suggestedName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSuggestedName.put("suggestedAsSpammer", new TableInfo.Column("suggestedAsSpammer", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSuggestedName = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSuggestedName = new HashSet<TableInfo.Index>(1);
                _indicesSuggestedName.add(new TableInfo.Index("index_suggestedName_normalizedPhoneNumber", true, Arrays.asList("normalizedPhoneNumber"), Arrays.asList("ASC")));
                final TableInfo _infoSuggestedName = new TableInfo("suggestedName", _columnsSuggestedName, _foreignKeysSuggestedName, _indicesSuggestedName);
                final TableInfo _existingSuggestedName = TableInfo.read(_db, "suggestedName");
                if (! _infoSuggestedName.equals(_existingSuggestedName)) {
                    return new RoomOpenHelper.ValidationResult(false, "suggestedName(me.sync.callerid.SuggestedNameEntity).\n"
                            + " Expected:\n" + _infoSuggestedName + "\n"
                            + " Found:\n" + _existingSuggestedName);
                }
                final HashMap<String, TableInfo.Column> _columnsTopSpammers = new HashMap<String, TableInfo.Column>(5);
                _columnsTopSpammers.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopSpammers.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopSpammers.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopSpammers.put("reported_as_spam", new TableInfo.Column("reported_as_spam", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTopSpammers.put("is_blocked", new TableInfo.Column("is_blocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTopSpammers = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTopSpammers = new HashSet<TableInfo.Index>(1);
                _indicesTopSpammers.add(new TableInfo.Index("index_top_spammers_phone_number", true, Arrays.asList("phone_number"), Arrays.asList("ASC")));
                final TableInfo _infoTopSpammers = new TableInfo("top_spammers", _columnsTopSpammers, _foreignKeysTopSpammers, _indicesTopSpammers);
                final TableInfo _existingTopSpammers = TableInfo.read(_db, "top_spammers");
                if (! _infoTopSpammers.equals(_existingTopSpammers)) {
                    return new RoomOpenHelper.ValidationResult(false, "top_spammers(me.sync.callerid.SpammerEntity).\n"
                            + " Expected:\n" + _infoTopSpammers + "\n"
                            + " Found:\n" + _existingTopSpammers);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "95d74baad0278017aa7fd5843d546b96", "95d74baad0278017aa7fd5843d546b96");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ad_unit", "blocked_numbers", "cachedCallerId", "geo_location", "offline_caller_id", "suggestedName", "top_spammers");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ad_unit`");
            _db.execSQL("DELETE FROM `blocked_numbers`");
            _db.execSQL("DELETE FROM `cachedCallerId`");
            _db.execSQL("DELETE FROM `geo_location`");
            _db.execSQL("DELETE FROM `offline_caller_id`");
            _db.execSQL("DELETE FROM `suggestedName`");
            _db.execSQL("DELETE FROM `top_spammers`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CachedCallerIdDao getCallLogDao() {
        if (_cachedCallerIdDao != null) {
            return _cachedCallerIdDao;
        } else {
            synchronized(this) {
                if(_cachedCallerIdDao == null) {
                    _cachedCallerIdDao = new CallerIdCacheDao(this);
                }
                return _cachedCallerIdDao;
            }
        }
    }

    @Override
    public OfflineCallerIdDao getSpamDao() {
        if (_offlineCallerIdDao != null) {
            return _offlineCallerIdDao;
        } else {
            synchronized(this) {
                if(_offlineCallerIdDao == null) {
                    _offlineCallerIdDao = new OfflineCallerIdDao_Impl(this);
                }
                return _offlineCallerIdDao;
            }
        }
    }

    @Override
    public ItemsBatcher getContactDao() {
        if (_itemsBatcher != null) {
            return _itemsBatcher;
        } else {
            synchronized(this) {
                if(_itemsBatcher == null) {
                    _itemsBatcher = new ItemsBatcher_Impl(this);
                }
                return _itemsBatcher;
            }
        }
    }

    @Override
    public AdUnitsDao getAdUnitsDao() {
        if (_adUnitsDao != null) {
            return _adUnitsDao;
        } else {
            synchronized(this) {
                if(_adUnitsDao == null) {
                    _adUnitsDao = new AdUnitsDao_Impl(this);
                }
                return _adUnitsDao;
            }
        }
    }

    @Override
    public SpammerRepository getTopSpammerDao() {
        if (_spammerRepository != null) {
            return _spammerRepository;
        } else {
            synchronized(this) {
                if(_spammerRepository == null) {
                    _spammerRepository = new SpammerRepository_Impl(this);
                }
                return _spammerRepository;
            }
        }
    }

    @Override
    public SuggestedNameDao getPageCacheDao() {
        if (_suggestedNameDao != null) {
            return _suggestedNameDao;
        } else {
            synchronized(this) {
                if(_suggestedNameDao == null) {
                    _suggestedNameDao = new SuggestedNameDao_Impl(this);
                }
                return _suggestedNameDao;
            }
        }
    }

    @Override
    public BlockedNumberDao getBlockedNumberDao() {
        if (_blockedNumberDao != null) {
            return _blockedNumberDao;
        } else {
            synchronized(this) {
                if(_blockedNumberDao == null) {
                    _blockedNumberDao = new BlockedNumberDao_Impl(this);
                }
                return _blockedNumberDao;
            }
        }
    }
}
