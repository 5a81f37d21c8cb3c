/*
 * Stores, deletes and reads payment order records of type OrderInfo in the overseas_pay_info table
 * through Room. The constructor builds two reusable statement adapters on the shared RoomDatabase:
 * an INSERT OR REPLACE writer that binds all 22 columns, and a DELETE matched on user_Id,
 * productId and outOrderId. Each write method wraps its adapter call in a database transaction.
 * Each read method runs a SELECT, looks up column indices by name, and copies every cursor row
 * into a new OrderInfo. All four methods block the calling thread and free their cursor and pooled
 * query in finally blocks.
 */
package com.tortenor.mobile.overseas.ui.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tortenor.mobile.overseas.ui.entity.OrderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Silences unchecked and deprecation warnings for the whole class; runtime behaviour is
 * unaffected.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PayOrderDao_Impl implements PayOrderDao {
  // The database that both adapters and all four queries run against; it is set once in the
  // constructor and never replaced.
  private final RoomDatabase __db;

  // Writer reused by every insertOrUpdatePayOrderInfo call; it takes its SQL from createQuery and
  // binds one OrderInfo per execution.
  private final EntityInsertionAdapter<OrderInfo> __insertionAdapterOfOrderInfo;

  // Deleter reused by deletePayOrderInfo; its WHERE clause reads only three fields of the passed
  // object, so the other fields have no effect on which row is removed.
  private final EntityDeletionOrUpdateAdapter<OrderInfo> __deletionAdapterOfOrderInfo;

  // Only builds the two adapters and runs no SQL, so no database work happens until a DAO method
  // is called. Both adapters capture the same __db, so their statements belong to this database.
  public PayOrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous writer: createQuery supplies the SQL and bind fills its placeholders from one
    // OrderInfo.
    this.__insertionAdapterOfOrderInfo = new EntityInsertionAdapter<OrderInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that collides with an existing one on a uniqueness constraint
        // removes that row and stores this one, so saving the same order twice updates it instead
        // of failing. The 22 placeholders are filled by position in bind below, so this column
        // list and the bind indices must stay in the same order.
        return "INSERT OR REPLACE INTO `overseas_pay_info` (`user_Id`,`roleId`,`roleName`,`currentLevel`,`roleVipLvl`,`serverId`,`serverName`,`amount`,`goodsId`,`goodsName`,`goodsDesc`,`productId`,`gameOrderId`,`outOrderId`,`googleOrderId`,`payChannelId`,`passBackParam`,`notifyUrl`,`timestamp`,`sign`,`tradeType`,`purchaseToken`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderInfo value) {
        // Each getter is bound to the placeholder at its column's position, from 1 for user_Id up
        // to 22 for purchaseToken. A null getter result binds SQL NULL instead of being
        // dereferenced, so any field may be left unset.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getRoleId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRoleId());
        }
        if (value.getRoleName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoleName());
        }
        // currentLevel is an Integer; bindLong widens it to a 64-bit value. Null is routed to
        // bindNull first because unboxing a null Integer would throw NullPointerException.
        if (value.getCurrentLevel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCurrentLevel());
        }
        if (value.getRoleVipLvl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRoleVipLvl());
        }
        if (value.getServerId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServerId());
        }
        if (value.getServerName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getServerName());
        }
        // amount is bound as an integer value, so it has no fractional part; for example 499 is
        // stored as the integer 499.
        if (value.getAmount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getAmount());
        }
        if (value.getGoodsId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGoodsId());
        }
        if (value.getGoodsName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGoodsName());
        }
        if (value.getGoodsDesc() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGoodsDesc());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProductId());
        }
        if (value.getGameOrderId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getGameOrderId());
        }
        if (value.getOutOrderId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOutOrderId());
        }
        if (value.getGoogleOrderId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGoogleOrderId());
        }
        // payChannelId is the third Integer field and follows the same null-then-bindLong pattern
        // as currentLevel.
        if (value.getPayChannelId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getPayChannelId());
        }
        if (value.getPassBackParam() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPassBackParam());
        }
        if (value.getNotifyUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNotifyUrl());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTimestamp());
        }
        if (value.getSign() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSign());
        }
        if (value.getTradeType() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTradeType());
        }
        // Position 22 is the last placeholder; adding a column means extending the SQL column
        // list, the placeholder count and this binding sequence together.
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPurchaseToken());
        }
      }
    };
    // Anonymous deleter: bind fills the three WHERE placeholders from the object passed to handle.
    this.__deletionAdapterOfOrderInfo = new EntityDeletionOrUpdateAdapter<OrderInfo>(__db) {
      @Override
      public String createQuery() {
        // Removes rows whose three columns equal the bound values. Because `= NULL` is never true
        // in SQL, an OrderInfo with a null userId, productId or outOrderId matches no row and the
        // delete changes nothing.
        return "DELETE FROM `overseas_pay_info` WHERE `user_Id` = ? AND `productId` = ? AND `outOrderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderInfo value) {
        // Only the three matching fields are bound, in WHERE-clause order: userId to 1, productId
        // to 2, outOrderId to 3.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductId());
        }
        if (value.getOutOrderId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOutOrderId());
        }
      }
    };
  }

  // Saves one order, inserting it or replacing a colliding row, as a single transaction.
  @Override
  public void insertOrUpdatePayOrderInfo(final OrderInfo payOrderBean) {
    // Room's guard that throws if this blocking call is made while a coroutine-based transaction
    // is in progress, instead of letting it run outside that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
      // the write back, so a failed save leaves the table unchanged and the exception still
      // reaches the caller.
      __insertionAdapterOfOrderInfo.insert(payOrderBean);
      __db.setTransactionSuccessful();
    } finally {
      // Must run on every path: it commits only when the transaction was marked successful,
      // otherwise it rolls back.
      __db.endTransaction();
    }
  }

  // Deletes the row matching the passed order's user_Id, productId and outOrderId, inside one
  // transaction.
  @Override
  public void deletePayOrderInfo(final OrderInfo payOrderBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the bound DELETE once; its returned count of affected rows is ignored here, so
      // the caller cannot tell whether a matching row existed.
      __deletionAdapterOfOrderInfo.handle(payOrderBean);
      __db.setTransactionSuccessful();
    } finally {
      // Commits only if handle returned normally; an exception from handle makes this roll back.
      __db.endTransaction();
    }
  }

  // Returns every stored order whose user_Id equals userId. The query has no ORDER BY, so the
  // order of the list is whatever SQLite yields.
  @Override
  public List<OrderInfo> getPayOrderByUserId(final String userId) {
    final String _sql = "SELECT * FROM overseas_pay_info WHERE user_Id = ?";
    // Takes a pooled query object with one argument slot; it must be handed back with release,
    // which the finally block does after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, and user_Id = NULL matches nothing, so the result is an empty
    // list, not the rows whose user is null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Same coroutine-transaction guard as the write methods, checked before the query touches the
    // database.
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread; false asks Room not to copy the cursor into memory and
    // null supplies no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found by name once, before the loop, so SELECT * maps correctly
      // whatever the physical column order; a missing column throws IllegalArgumentException
      // before any row is read.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
      final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfCurrentLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLevel");
      final int _cursorIndexOfRoleVipLvl = CursorUtil.getColumnIndexOrThrow(_cursor, "roleVipLvl");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsId");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsName");
      final int _cursorIndexOfGoodsDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsDesc");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfGameOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "gameOrderId");
      final int _cursorIndexOfOutOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "outOrderId");
      final int _cursorIndexOfGoogleOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleOrderId");
      final int _cursorIndexOfPayChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "payChannelId");
      final int _cursorIndexOfPassBackParam = CursorUtil.getColumnIndexOrThrow(_cursor, "passBackParam");
      final int _cursorIndexOfNotifyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfTradeType = CursorUtil.getColumnIndexOrThrow(_cursor, "tradeType");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      // Presized to the row count; an empty table or no match yields an empty, non-null list.
      final List<OrderInfo> _result = new ArrayList<OrderInfo>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop ends after the last row.
      while(_cursor.moveToNext()) {
        final OrderInfo _item;
        // Each row gets a fresh OrderInfo filled through setters, so the entity needs a
        // no-argument constructor and a setter per column.
        _item = new OrderInfo();
        final String _tmpUserId;
        // isNull is checked before getString so a NULL column always becomes a Java null.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final String _tmpRoleId;
        if (_cursor.isNull(_cursorIndexOfRoleId)) {
          _tmpRoleId = null;
        } else {
          _tmpRoleId = _cursor.getString(_cursorIndexOfRoleId);
        }
        _item.setRoleId(_tmpRoleId);
        final String _tmpRoleName;
        if (_cursor.isNull(_cursorIndexOfRoleName)) {
          _tmpRoleName = null;
        } else {
          _tmpRoleName = _cursor.getString(_cursorIndexOfRoleName);
        }
        _item.setRoleName(_tmpRoleName);
        final Integer _tmpCurrentLevel;
        // The isNull check keeps NULL distinct from zero: getInt on a NULL column returns 0, so
        // without it an unset level would read back as 0.
        if (_cursor.isNull(_cursorIndexOfCurrentLevel)) {
          _tmpCurrentLevel = null;
        } else {
          _tmpCurrentLevel = _cursor.getInt(_cursorIndexOfCurrentLevel);
        }
        _item.setCurrentLevel(_tmpCurrentLevel);
        final Integer _tmpRoleVipLvl;
        if (_cursor.isNull(_cursorIndexOfRoleVipLvl)) {
          _tmpRoleVipLvl = null;
        } else {
          _tmpRoleVipLvl = _cursor.getInt(_cursorIndexOfRoleVipLvl);
        }
        _item.setRoleVipLvl(_tmpRoleVipLvl);
        final String _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        }
        _item.setServerId(_tmpServerId);
        final String _tmpServerName;
        if (_cursor.isNull(_cursorIndexOfServerName)) {
          _tmpServerName = null;
        } else {
          _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        }
        _item.setServerName(_tmpServerName);
        // amount uses the same NULL-versus-zero check; a stored 499 comes back as Integer 499, a
        // NULL as null.
        final Integer _tmpAmount;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmpAmount = null;
        } else {
          _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
        }
        _item.setAmount(_tmpAmount);
        final String _tmpGoodsId;
        if (_cursor.isNull(_cursorIndexOfGoodsId)) {
          _tmpGoodsId = null;
        } else {
          _tmpGoodsId = _cursor.getString(_cursorIndexOfGoodsId);
        }
        _item.setGoodsId(_tmpGoodsId);
        final String _tmpGoodsName;
        if (_cursor.isNull(_cursorIndexOfGoodsName)) {
          _tmpGoodsName = null;
        } else {
          _tmpGoodsName = _cursor.getString(_cursorIndexOfGoodsName);
        }
        _item.setGoodsName(_tmpGoodsName);
        final String _tmpGoodsDesc;
        if (_cursor.isNull(_cursorIndexOfGoodsDesc)) {
          _tmpGoodsDesc = null;
        } else {
          _tmpGoodsDesc = _cursor.getString(_cursorIndexOfGoodsDesc);
        }
        _item.setGoodsDesc(_tmpGoodsDesc);
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        _item.setProductId(_tmpProductId);
        final String _tmpGameOrderId;
        if (_cursor.isNull(_cursorIndexOfGameOrderId)) {
          _tmpGameOrderId = null;
        } else {
          _tmpGameOrderId = _cursor.getString(_cursorIndexOfGameOrderId);
        }
        _item.setGameOrderId(_tmpGameOrderId);
        final String _tmpOutOrderId;
        if (_cursor.isNull(_cursorIndexOfOutOrderId)) {
          _tmpOutOrderId = null;
        } else {
          _tmpOutOrderId = _cursor.getString(_cursorIndexOfOutOrderId);
        }
        _item.setOutOrderId(_tmpOutOrderId);
        final String _tmpGoogleOrderId;
        if (_cursor.isNull(_cursorIndexOfGoogleOrderId)) {
          _tmpGoogleOrderId = null;
        } else {
          _tmpGoogleOrderId = _cursor.getString(_cursorIndexOfGoogleOrderId);
        }
        _item.setGoogleOrderId(_tmpGoogleOrderId);
        // payChannelId is read through getInt and boxed, mirroring how bind wrote it with
        // bindLong.
        final Integer _tmpPayChannelId;
        if (_cursor.isNull(_cursorIndexOfPayChannelId)) {
          _tmpPayChannelId = null;
        } else {
          _tmpPayChannelId = _cursor.getInt(_cursorIndexOfPayChannelId);
        }
        _item.setPayChannelId(_tmpPayChannelId);
        final String _tmpPassBackParam;
        if (_cursor.isNull(_cursorIndexOfPassBackParam)) {
          _tmpPassBackParam = null;
        } else {
          _tmpPassBackParam = _cursor.getString(_cursorIndexOfPassBackParam);
        }
        _item.setPassBackParam(_tmpPassBackParam);
        final String _tmpNotifyUrl;
        if (_cursor.isNull(_cursorIndexOfNotifyUrl)) {
          _tmpNotifyUrl = null;
        } else {
          _tmpNotifyUrl = _cursor.getString(_cursorIndexOfNotifyUrl);
        }
        _item.setNotifyUrl(_tmpNotifyUrl);
        final String _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        }
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpTradeType;
        if (_cursor.isNull(_cursorIndexOfTradeType)) {
          _tmpTradeType = null;
        } else {
          _tmpTradeType = _cursor.getString(_cursorIndexOfTradeType);
        }
        _item.setTradeType(_tmpTradeType);
        final String _tmpPurchaseToken;
        if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
          _tmpPurchaseToken = null;
        } else {
          _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        }
        _item.setPurchaseToken(_tmpPurchaseToken);
        // The item is appended only after all 22 setters ran, so no half-filled object enters the
        // list.
        _result.add(_item);
      }
      // Returned after every row is copied, so the list holds standalone objects that stay valid
      // after the cursor closes below.
      return _result;
    } finally {
      // Close the cursor before releasing the statement; both steps run even when an index lookup
      // or read throws, so a failure never leaves the cursor open or the pooled query unreturned.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row in overseas_pay_info, using the same row-to-object mapping as
  // getPayOrderByUserId; a column change must be made in both loops.
  @Override
  public List<OrderInfo> getPayOrder() {
    // No WHERE clause, so the result covers all users; the trailing space in the SQL has no
    // effect.
    final String _sql = "SELECT * FROM overseas_pay_info ";
    // Zero argument slots because the SQL has no placeholders; the pooled object is still released
    // in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Blocking read on the calling thread, with no cursor copy and no cancellation signal, as in
    // the filtered query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based index lookup as the filtered query; a schema mismatch fails here before
      // any rows are read.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
      final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfCurrentLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLevel");
      final int _cursorIndexOfRoleVipLvl = CursorUtil.getColumnIndexOrThrow(_cursor, "roleVipLvl");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsId");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsName");
      final int _cursorIndexOfGoodsDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsDesc");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfGameOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "gameOrderId");
      final int _cursorIndexOfOutOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "outOrderId");
      final int _cursorIndexOfGoogleOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleOrderId");
      final int _cursorIndexOfPayChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "payChannelId");
      final int _cursorIndexOfPassBackParam = CursorUtil.getColumnIndexOrThrow(_cursor, "passBackParam");
      final int _cursorIndexOfNotifyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfTradeType = CursorUtil.getColumnIndexOrThrow(_cursor, "tradeType");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      // Presized to the cursor's row count; an empty table gives an empty list, never null.
      final List<OrderInfo> _result = new ArrayList<OrderInfo>(_cursor.getCount());
      // Walks every row once from first to last, building one OrderInfo per row exactly as the
      // filtered query does.
      while(_cursor.moveToNext()) {
        final OrderInfo _item;
        _item = new OrderInfo();
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final String _tmpRoleId;
        if (_cursor.isNull(_cursorIndexOfRoleId)) {
          _tmpRoleId = null;
        } else {
          _tmpRoleId = _cursor.getString(_cursorIndexOfRoleId);
        }
        _item.setRoleId(_tmpRoleId);
        final String _tmpRoleName;
        if (_cursor.isNull(_cursorIndexOfRoleName)) {
          _tmpRoleName = null;
        } else {
          _tmpRoleName = _cursor.getString(_cursorIndexOfRoleName);
        }
        _item.setRoleName(_tmpRoleName);
        final Integer _tmpCurrentLevel;
        // NULL stays null rather than becoming the 0 that getInt would return.
        if (_cursor.isNull(_cursorIndexOfCurrentLevel)) {
          _tmpCurrentLevel = null;
        } else {
          _tmpCurrentLevel = _cursor.getInt(_cursorIndexOfCurrentLevel);
        }
        _item.setCurrentLevel(_tmpCurrentLevel);
        final Integer _tmpRoleVipLvl;
        if (_cursor.isNull(_cursorIndexOfRoleVipLvl)) {
          _tmpRoleVipLvl = null;
        } else {
          _tmpRoleVipLvl = _cursor.getInt(_cursorIndexOfRoleVipLvl);
        }
        _item.setRoleVipLvl(_tmpRoleVipLvl);
        final String _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        }
        _item.setServerId(_tmpServerId);
        final String _tmpServerName;
        if (_cursor.isNull(_cursorIndexOfServerName)) {
          _tmpServerName = null;
        } else {
          _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        }
        _item.setServerName(_tmpServerName);
        final Integer _tmpAmount;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmpAmount = null;
        } else {
          _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
        }
        _item.setAmount(_tmpAmount);
        final String _tmpGoodsId;
        if (_cursor.isNull(_cursorIndexOfGoodsId)) {
          _tmpGoodsId = null;
        } else {
          _tmpGoodsId = _cursor.getString(_cursorIndexOfGoodsId);
        }
        _item.setGoodsId(_tmpGoodsId);
        final String _tmpGoodsName;
        if (_cursor.isNull(_cursorIndexOfGoodsName)) {
          _tmpGoodsName = null;
        } else {
          _tmpGoodsName = _cursor.getString(_cursorIndexOfGoodsName);
        }
        _item.setGoodsName(_tmpGoodsName);
        final String _tmpGoodsDesc;
        if (_cursor.isNull(_cursorIndexOfGoodsDesc)) {
          _tmpGoodsDesc = null;
        } else {
          _tmpGoodsDesc = _cursor.getString(_cursorIndexOfGoodsDesc);
        }
        _item.setGoodsDesc(_tmpGoodsDesc);
        final String _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        _item.setProductId(_tmpProductId);
        final String _tmpGameOrderId;
        if (_cursor.isNull(_cursorIndexOfGameOrderId)) {
          _tmpGameOrderId = null;
        } else {
          _tmpGameOrderId = _cursor.getString(_cursorIndexOfGameOrderId);
        }
        _item.setGameOrderId(_tmpGameOrderId);
        final String _tmpOutOrderId;
        if (_cursor.isNull(_cursorIndexOfOutOrderId)) {
          _tmpOutOrderId = null;
        } else {
          _tmpOutOrderId = _cursor.getString(_cursorIndexOfOutOrderId);
        }
        _item.setOutOrderId(_tmpOutOrderId);
        final String _tmpGoogleOrderId;
        if (_cursor.isNull(_cursorIndexOfGoogleOrderId)) {
          _tmpGoogleOrderId = null;
        } else {
          _tmpGoogleOrderId = _cursor.getString(_cursorIndexOfGoogleOrderId);
        }
        _item.setGoogleOrderId(_tmpGoogleOrderId);
        final Integer _tmpPayChannelId;
        if (_cursor.isNull(_cursorIndexOfPayChannelId)) {
          _tmpPayChannelId = null;
        } else {
          _tmpPayChannelId = _cursor.getInt(_cursorIndexOfPayChannelId);
        }
        _item.setPayChannelId(_tmpPayChannelId);
        final String _tmpPassBackParam;
        if (_cursor.isNull(_cursorIndexOfPassBackParam)) {
          _tmpPassBackParam = null;
        } else {
          _tmpPassBackParam = _cursor.getString(_cursorIndexOfPassBackParam);
        }
        _item.setPassBackParam(_tmpPassBackParam);
        final String _tmpNotifyUrl;
        if (_cursor.isNull(_cursorIndexOfNotifyUrl)) {
          _tmpNotifyUrl = null;
        } else {
          _tmpNotifyUrl = _cursor.getString(_cursorIndexOfNotifyUrl);
        }
        _item.setNotifyUrl(_tmpNotifyUrl);
        final String _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        }
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpTradeType;
        if (_cursor.isNull(_cursorIndexOfTradeType)) {
          _tmpTradeType = null;
        } else {
          _tmpTradeType = _cursor.getString(_cursorIndexOfTradeType);
        }
        _item.setTradeType(_tmpTradeType);
        final String _tmpPurchaseToken;
        if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
          _tmpPurchaseToken = null;
        } else {
          _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        }
        _item.setPurchaseToken(_tmpPurchaseToken);
        _result.add(_item);
      }
      // Every row has been copied out, so the list is safe to use after the cursor is closed in
      // finally.
      return _result;
    } finally {
      // Runs on both the normal return and any exception, closing the cursor first and then
      // returning the pooled query.
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that this DAO needs no type converters: every column maps directly to a String or
  // Integer field, as the bind and read code shows.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
