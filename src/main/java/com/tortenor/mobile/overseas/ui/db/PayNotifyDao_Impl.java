/*
 * Writes, deletes and reads pay notification rows through two statement adapters built once in the
 * constructor and one shared row reader. Each write runs in its own transaction on the database
 * given to the constructor. Both reads go through query(), which returns each matching row as a
 * new bean in a new list. Nullable fields are bound as SQL NULL and come back as null.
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

import com.tortenor.mobile.overseas.ui.http.request.PayNotifyBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-backed access to the overseas_pay_notify table, mapping each row to a PayNotifyBean with 18
 * fields. orderId is the primary key: an insert replaces the record of the same order, and a delete
 * removes it by orderId alone. The column list appears in the insert statement, its bind calls and
 * the read loop; a change to one must be made in all three.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PayNotifyDao_Impl implements PayNotifyDao {
  // The database that every adapter and query uses; each write opens and closes its own
  // transaction on it.
  private final RoomDatabase __db;

  // Built once and reused for every insert; because its statement is INSERT OR REPLACE, an
  // existing orderId gets its row replaced.
  private final EntityInsertionAdapter<PayNotifyBean> __insertionAdapterOfPayNotifyBean;

  // Used only for deletes; handle() binds the bean's orderId and runs the DELETE.
  private final EntityDeletionOrUpdateAdapter<PayNotifyBean> __deletionAdapterOfPayNotifyBean;

  public PayNotifyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPayNotifyBean = new EntityInsertionAdapter<PayNotifyBean>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order must match the bind indexes below (userId is 1, hasConsumed is 18).
        return "INSERT OR REPLACE INTO `overseas_pay_notify` (`userId`,`token`,`roleId`,`roleName`,`serverId`,`serverName`,`amount`,`goodsId`,`goodsName`,`orderId`,`payChannelId`,`packageName`,`productId`,`purchaseToken`,`googleOrderId`,`notify`,`huaweiOrderId`,`hasConsumed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PayNotifyBean value) {
        // Bound directly without the null helper, matching the NOT NULL column, so callers must
        // supply a userId.
        stmt.bindString(1, value.getUserId());
        bindString(stmt, 2, value.getToken());
        bindString(stmt, 3, value.getRoleId());
        bindString(stmt, 4, value.getRoleName());
        bindString(stmt, 5, value.getServerId());
        bindString(stmt, 6, value.getServerName());
        // Integers need an explicit null branch because bindLong takes a primitive and unboxing
        // null would throw. For example, amount 600 binds 600, and a null amount binds NULL.
        if (value.getAmount() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getAmount());
        }
        bindString(stmt, 8, value.getGoodsId());
        bindString(stmt, 9, value.getGoodsName());
        // The primary key, bound directly like userId; it decides which stored row a replace
        // overwrites.
        stmt.bindString(10, value.getOrderId());
        if (value.getPayChannelId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPayChannelId());
        }
        bindString(stmt, 12, value.getPackageName());
        bindString(stmt, 13, value.getProductId());
        bindString(stmt, 14, value.getPurchaseToken());
        bindString(stmt, 15, value.getGoogleOrderId());
        // Booleans are stored as 1 or 0; a null notify stays NULL.
        final Integer _tmpNotify = value.getNotify() == null ? null : (value.getNotify() ? 1 : 0);
        if (_tmpNotify == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmpNotify);
        }
        bindString(stmt, 17, value.getHuaweiOrderId());
        // Bound as 1 or 0 with no null branch, matching the NOT NULL column.
        stmt.bindLong(18, value.getHasConsumed() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfPayNotifyBean = new EntityDeletionOrUpdateAdapter<PayNotifyBean>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key decides which row is removed; the other fields are ignored.
        return "DELETE FROM `overseas_pay_notify` WHERE `orderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PayNotifyBean value) {
        // orderId fills the statement's only placeholder.
        stmt.bindString(1, value.getOrderId());
      }
    };
  }

  // Shared by the nullable text columns: null becomes SQL NULL, and any other value is bound as
  // text.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertOrUpdatePayNotifyBeanInfo(final PayNotifyBean payNotifyBean) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful is reached; if insert throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPayNotifyBean.insert(payNotifyBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePayNotifyBeanInfo(final PayNotifyBean payNotifyBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row whose orderId matches; an orderId not in the table changes nothing.
      __deletionAdapterOfPayNotifyBean.handle(payNotifyBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PayNotifyBean> getPayNotifyBean() {
    // Returns every row, in no fixed order since there is no ORDER BY.
    final String _sql = "SELECT * FROM overseas_pay_notify";
    // Takes a pooled statement for zero arguments; query() releases it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  @Override
  public List<PayNotifyBean> getPayNotifyBeanByUserId(final String userId) {
    // LIKE instead of = makes % and _ in userId act as wildcards. Without them the whole value
    // must match, and SQLite's LIKE ignores ASCII case, so "Ab" also matches "ab".
    final String _sql = "SELECT * FROM overseas_pay_notify WHERE userId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null userId binds NULL; LIKE NULL matches no row, so the result is an empty list.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    return query(_statement);
  }

  /**
   * Runs the query, maps every row and releases the pooled statement, also when a column lookup
   * throws.
   */
  private List<PayNotifyBean> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop; a missing column throws, and the
      // finally block still cleans up.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
      final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsId");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsName");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfPayChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "payChannelId");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfGoogleOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleOrderId");
      final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "notify");
      final int _cursorIndexOfHuaweiOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "huaweiOrderId");
      final int _cursorIndexOfHasConsumed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasConsumed");
      // Sized to the row count so the list never grows while it is filled.
      final List<PayNotifyBean> _result = new ArrayList<PayNotifyBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PayNotifyBean _item = new PayNotifyBean();
        // userId and orderId are NOT NULL columns, so they are read without a null check.
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
        _item.setRoleId(_cursor.isNull(_cursorIndexOfRoleId) ? null : _cursor.getString(_cursorIndexOfRoleId));
        _item.setRoleName(_cursor.isNull(_cursorIndexOfRoleName) ? null : _cursor.getString(_cursorIndexOfRoleName));
        _item.setServerId(_cursor.isNull(_cursorIndexOfServerId) ? null : _cursor.getString(_cursorIndexOfServerId));
        _item.setServerName(_cursor.isNull(_cursorIndexOfServerName) ? null : _cursor.getString(_cursorIndexOfServerName));
        // getInt reads the stored INTEGER as a 32-bit value.
        _item.setAmount(_cursor.isNull(_cursorIndexOfAmount) ? null : _cursor.getInt(_cursorIndexOfAmount));
        _item.setGoodsId(_cursor.isNull(_cursorIndexOfGoodsId) ? null : _cursor.getString(_cursorIndexOfGoodsId));
        _item.setGoodsName(_cursor.isNull(_cursorIndexOfGoodsName) ? null : _cursor.getString(_cursorIndexOfGoodsName));
        _item.setOrderId(_cursor.getString(_cursorIndexOfOrderId));
        _item.setPayChannelId(_cursor.isNull(_cursorIndexOfPayChannelId) ? null : _cursor.getInt(_cursorIndexOfPayChannelId));
        _item.setPackageName(_cursor.isNull(_cursorIndexOfPackageName) ? null : _cursor.getString(_cursorIndexOfPackageName));
        _item.setProductId(_cursor.isNull(_cursorIndexOfProductId) ? null : _cursor.getString(_cursorIndexOfProductId));
        _item.setPurchaseToken(_cursor.isNull(_cursorIndexOfPurchaseToken) ? null : _cursor.getString(_cursorIndexOfPurchaseToken));
        _item.setGoogleOrderId(_cursor.isNull(_cursorIndexOfGoogleOrderId) ? null : _cursor.getString(_cursorIndexOfGoogleOrderId));
        // Any nonzero value reads as true, so 1 or 2 both give true; NULL stays null, unlike
        // hasConsumed.
        _item.setNotify(_cursor.isNull(_cursorIndexOfNotify) ? null : _cursor.getInt(_cursorIndexOfNotify) != 0);
        _item.setHuaweiOrderId(_cursor.isNull(_cursorIndexOfHuaweiOrderId) ? null : _cursor.getString(_cursorIndexOfHuaweiOrderId));
        // No isNull check because the column is NOT NULL: 0 reads false and 1 reads true.
        _item.setHasConsumed(_cursor.getInt(_cursorIndexOfHasConsumed) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, on every exit path,
      // including a throw from the loop.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every stored field is a String, Integer or Boolean, which map to SQLite types
  // without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
