/*
 * Builds the SQLite open helper for the three tables, hands out one DAO of each kind per database
 * instance, and deletes all rows on request. On open, RoomOpenHelper uses the version and identity
 * hash to decide what to do. It calls createAllTables for a new file, runs migrations for an older
 * one, and then checks every table against the column maps in onValidateSchema. Registered
 * RoomDatabase callbacks are notified on create, open and destructive migration. The DAO getters
 * build each implementation lazily under a lock, so concurrent callers share one instance.
 */
package com.tortenor.mobile.overseas.ui.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase at version 4: overseas_user (UserDao_Impl), overseas_pay_notify
 * (PayNotifyDao_Impl) and overseas_pay_info (PayOrderDao_Impl). The CREATE TABLE statements give the
 * schema that migrations 1_2, 2_3 and 3_4 lead to, so a new file and an upgraded file pass the same
 * validation. The column names must match the ones the DAO implementations bind and read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Stored in room_master_table when the file is created. Opening a file whose stored hash differs
   * fails, so change it whenever the schema changes.
   */
  private static final String IDENTITY_HASH = "7c1f0e5a9b2d4c6e8f0a1b3c5d7e9f12";

  // Set lazily by userDao(); volatile so a thread that skips the lock never sees a partly built
  // instance.
  private volatile UserDao _userDao;

  // Same lazy, volatile pattern as _userDao, filled by payNotifyDao().
  private volatile PayNotifyDao _payNotifyDao;

  // Same lazy, volatile pattern, filled by payOrderDao().
  private volatile PayOrderDao _payOrderDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Delegate(4) is the schema version. RoomOpenHelper compares it with the file's stored version
    // to choose between creating, migrating or just opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // user_Id is an INTEGER primary key here, while overseas_pay_info declares user_Id as
        // TEXT, and no foreign key links the two. registrationAccount_Type carries DEFAULT 0,
        // which its Column in onValidateSchema repeats.
        db.execSQL("CREATE TABLE IF NOT EXISTS `overseas_user` (`token` TEXT, `expiresIn` INTEGER NOT NULL, `refresh_Token` TEXT, `user_Id` INTEGER NOT NULL, `account_Type` INTEGER NOT NULL, `registrationAccount_Type` INTEGER NOT NULL DEFAULT 0, `update_time` INTEGER, `identity` TEXT, `account` TEXT, `auto_login` INTEGER NOT NULL, `need_Activate` INTEGER NOT NULL, `cipherMark` INTEGER NOT NULL, `pwd` TEXT, `firstJoin` INTEGER NOT NULL, `needRealName` INTEGER, `realNameStatus` INTEGER, `adult` INTEGER, `age` INTEGER, `idCardNo` TEXT, `idCardName` TEXT, PRIMARY KEY(`user_Id`))");
        // orderId alone is the key, so an INSERT OR REPLACE for an order already stored overwrites
        // that row. The DEFAULT 0 on hasConsumed must stay in step with the default given to its
        // Column in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `overseas_pay_notify` (`userId` TEXT NOT NULL, `token` TEXT, `roleId` TEXT, `roleName` TEXT, `serverId` TEXT, `serverName` TEXT, `amount` INTEGER, `goodsId` TEXT, `goodsName` TEXT, `orderId` TEXT NOT NULL, `payChannelId` INTEGER, `packageName` TEXT, `productId` TEXT, `purchaseToken` TEXT, `googleOrderId` TEXT, `notify` INTEGER, `huaweiOrderId` TEXT, `hasConsumed` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`orderId`))");
        // With the three-column key, one user can hold several rows for the same productId as long
        // as outOrderId differs. googleOrderId is NOT NULL even though it is not part of the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `overseas_pay_info` (`user_Id` TEXT NOT NULL, `roleId` TEXT, `roleName` TEXT, `currentLevel` INTEGER, `roleVipLvl` INTEGER, `serverId` TEXT, `serverName` TEXT, `amount` INTEGER, `goodsId` TEXT, `goodsName` TEXT, `goodsDesc` TEXT, `productId` TEXT NOT NULL, `gameOrderId` TEXT, `outOrderId` TEXT NOT NULL, `googleOrderId` TEXT NOT NULL, `payChannelId` INTEGER, `passBackParam` TEXT, `notifyUrl` TEXT, `timestamp` TEXT, `sign` TEXT, `tradeType` TEXT, `purchaseToken` TEXT, PRIMARY KEY(`user_Id`, `productId`, `outOrderId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single hash row, even when this runs against a
        // file that already holds one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Dropping all three tables is the destructive path; the callbacks are told only after the
        // data is already gone.
        db.execSQL("DROP TABLE IF EXISTS `overseas_user`");
        db.execSQL("DROP TABLE IF EXISTS `overseas_pay_notify`");
        db.execSQL("DROP TABLE IF EXISTS `overseas_pay_info`");
        // The field is read once into a local; it can be null, in which case no callback is told.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Reached only for a new file, after createAllTables, so callbacks see freshly created,
        // empty tables.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The open database is stored first, so the invalidation tracker set up next and the
        // callbacks after it work on this connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes any full-text-search sync triggers before migration steps alter the tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing to do here; the schema check in onValidateSchema follows migration.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      /**
       * Runs after migrations and on files without room_master_table. Each table read from the
       * file must equal the one described here: same columns, types, NOT NULL and primary key.
       * Defaults are compared only where one is given here.
       */
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Capacity 20 matches the 20 columns of overseas_user. Each Column takes the name,
        // declared type, NOT NULL flag, position in the primary key (0 for none), default value
        // and origin.
        final HashMap<String, TableInfo.Column> _columnsOverseasUser = new HashMap<String, TableInfo.Column>(20);
        _columnsOverseasUser.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("expiresIn", new TableInfo.Column("expiresIn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("refresh_Token", new TableInfo.Column("refresh_Token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary key position 1, the only key column of this table.
        _columnsOverseasUser.put("user_Id", new TableInfo.Column("user_Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("account_Type", new TableInfo.Column("account_Type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is written as the text "0" and must equal DEFAULT 0 in createAllTables.
        _columnsOverseasUser.put("registrationAccount_Type", new TableInfo.Column("registrationAccount_Type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("identity", new TableInfo.Column("identity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("account", new TableInfo.Column("account", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("auto_login", new TableInfo.Column("auto_login", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("need_Activate", new TableInfo.Column("need_Activate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("cipherMark", new TableInfo.Column("cipherMark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("pwd", new TableInfo.Column("pwd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("firstJoin", new TableInfo.Column("firstJoin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("needRealName", new TableInfo.Column("needRealName", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("realNameStatus", new TableInfo.Column("realNameStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("adult", new TableInfo.Column("adult", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("age", new TableInfo.Column("age", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("idCardNo", new TableInfo.Column("idCardNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasUser.put("idCardName", new TableInfo.Column("idCardName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Expects no foreign keys and no indices, so the table in the file must have none either
        // for equals to hold.
        final TableInfo _infoOverseasUser = new TableInfo("overseas_user", _columnsOverseasUser, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Reads the table as it actually stands in the file after any migration.
        final TableInfo _existingOverseasUser = TableInfo.read(db, "overseas_user");
        if (!_infoOverseasUser.equals(_existingOverseasUser)) {
          // The message names the table and its entity class, then prints expected and found side
          // by side, so the differing column can be spotted.
          return new RoomOpenHelper.ValidationResult(false, "overseas_user(com.tortenor.mobile.overseas.ui.http.response.UserInfo).\n"
                  + " Expected:\n" + _infoOverseasUser + "\n"
                  + " Found:\n" + _existingOverseasUser);
        }
        // Capacity 18 for 18 columns; orderId below is the sole key, at position 1.
        final HashMap<String, TableInfo.Column> _columnsOverseasPayNotify = new HashMap<String, TableInfo.Column>(18);
        _columnsOverseasPayNotify.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("roleId", new TableInfo.Column("roleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("roleName", new TableInfo.Column("roleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("serverId", new TableInfo.Column("serverId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("serverName", new TableInfo.Column("serverName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("amount", new TableInfo.Column("amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("goodsId", new TableInfo.Column("goodsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("goodsName", new TableInfo.Column("goodsName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("payChannelId", new TableInfo.Column("payChannelId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("googleOrderId", new TableInfo.Column("googleOrderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayNotify.put("notify", new TableInfo.Column("notify", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Added by migration 2_3 as VARCHAR, which has TEXT affinity like the column created here.
        _columnsOverseasPayNotify.put("huaweiOrderId", new TableInfo.Column("huaweiOrderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // NOT NULL with default "0", matching the CREATE TABLE statement for this table.
        _columnsOverseasPayNotify.put("hasConsumed", new TableInfo.Column("hasConsumed", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoOverseasPayNotify = new TableInfo("overseas_pay_notify", _columnsOverseasPayNotify, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingOverseasPayNotify = TableInfo.read(db, "overseas_pay_notify");
        if (!_infoOverseasPayNotify.equals(_existingOverseasPayNotify)) {
          return new RoomOpenHelper.ValidationResult(false, "overseas_pay_notify(com.tortenor.mobile.overseas.ui.http.request.PayNotifyBean).\n"
                  + " Expected:\n" + _infoOverseasPayNotify + "\n"
                  + " Found:\n" + _existingOverseasPayNotify);
        }
        // Capacity 22 for 22 columns, three of which form the primary key.
        final HashMap<String, TableInfo.Column> _columnsOverseasPayInfo = new HashMap<String, TableInfo.Column>(22);
        // Key position 1 of 3. productId is 2 and outOrderId is 3, the same order as PRIMARY
        // KEY(user_Id, productId, outOrderId) in createAllTables.
        _columnsOverseasPayInfo.put("user_Id", new TableInfo.Column("user_Id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("roleId", new TableInfo.Column("roleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("roleName", new TableInfo.Column("roleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("currentLevel", new TableInfo.Column("currentLevel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("roleVipLvl", new TableInfo.Column("roleVipLvl", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("serverId", new TableInfo.Column("serverId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("serverName", new TableInfo.Column("serverName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("amount", new TableInfo.Column("amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("goodsId", new TableInfo.Column("goodsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("goodsName", new TableInfo.Column("goodsName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("goodsDesc", new TableInfo.Column("goodsDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("productId", new TableInfo.Column("productId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("gameOrderId", new TableInfo.Column("gameOrderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("outOrderId", new TableInfo.Column("outOrderId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        // NOT NULL but position 0, so it is not part of the key.
        _columnsOverseasPayInfo.put("googleOrderId", new TableInfo.Column("googleOrderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("payChannelId", new TableInfo.Column("payChannelId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("passBackParam", new TableInfo.Column("passBackParam", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("notifyUrl", new TableInfo.Column("notifyUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("sign", new TableInfo.Column("sign", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("tradeType", new TableInfo.Column("tradeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOverseasPayInfo.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoOverseasPayInfo = new TableInfo("overseas_pay_info", _columnsOverseasPayInfo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingOverseasPayInfo = TableInfo.read(db, "overseas_pay_info");
        if (!_infoOverseasPayInfo.equals(_existingOverseasPayInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "overseas_pay_info(com.tortenor.mobile.overseas.ui.entity.OrderInfo).\n"
                  + " Expected:\n" + _infoOverseasPayInfo + "\n"
                  + " Found:\n" + _existingOverseasPayInfo);
        }
        // All three tables matched, so opening goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from the configuration, and the callback above receives the create,
    // upgrade and open events of the underlying helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and the tracker watches just
    // the three named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "overseas_user", "overseas_pay_notify", "overseas_pay_info");
  }

  @Override
  public void clearAllTables() {
    // Deleting rows and VACUUM are blocking disk work, so calling this on the main thread is
    // rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three DELETEs share one transaction. If any throws, setTransactionSuccessful is
      // skipped and endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `overseas_user`");
      _db.execSQL("DELETE FROM `overseas_pay_notify`");
      _db.execSQL("DELETE FROM `overseas_pay_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even when a DELETE threw. The checkpoint copies the write-ahead log into the main
      // file, and its cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If clearAllTables was called from within an outer
      // transaction, that transaction is still open after endTransaction, so VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports through its own
    // getRequiredConverters.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PayNotifyDao.class, PayNotifyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PayOrderDao.class, PayOrderDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, so Room has no auto-migration specs to supply.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty, so no automatic migrations are added.
    return new ArrayList<Migration>();
  }

  // Double-checked locking. Once the DAO is set, the unlocked read returns it without locking.
  // Inside the lock the null check is repeated, so two threads that both passed the first check
  // still create only one UserDao_Impl.
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  // Same double-checked pattern as userDao(), producing one PayNotifyDao_Impl.
  @Override
  public PayNotifyDao payNotifyDao() {
    if (_payNotifyDao != null) {
      return _payNotifyDao;
    } else {
      synchronized(this) {
        if(_payNotifyDao == null) {
          _payNotifyDao = new PayNotifyDao_Impl(this);
        }
        return _payNotifyDao;
      }
    }
  }

  // Same double-checked pattern as userDao(), producing one PayOrderDao_Impl.
  @Override
  public PayOrderDao payOrderDao() {
    if (_payOrderDao != null) {
      return _payOrderDao;
    } else {
      synchronized(this) {
        if(_payOrderDao == null) {
          _payOrderDao = new PayOrderDao_Impl(this);
        }
        return _payOrderDao;
      }
    }
  }
}
