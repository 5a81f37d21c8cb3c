/*
 * Keeps UserInfo objects in the overseas_user table of a Room database and reads them back, as the
 * UserDao implementation. The constructor builds one insert adapter, one delete adapter and four
 * shared update or delete statements, all bound to the same RoomDatabase. Each write runs in its
 * own transaction, which is marked successful only after the statement finishes, so an exception
 * rolls it back. Each read gets a pooled RoomSQLiteQuery, walks the cursor and rebuilds every row
 * as a UserInfo. A nested RealNameInfo is split into six columns on write and rebuilt from them on
 * read, and every cursor, query and shared statement is released in a finally block.
 */
package com.tortenor.mobile.overseas.ui.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tortenor.mobile.overseas.ui.entity.RealNameInfo;
import com.tortenor.mobile.overseas.ui.http.response.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements UserDao over one RoomDatabase. Every field is final and set in the constructor, so an
 * instance keeps the same adapters and shared statements for its whole life and callers only pick
 * which method to run.
 */
@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  /**
   * Database that every adapter and shared statement below is bound to; each method uses it to
   * open and end its own transaction or to run its query.
   */
  private final RoomDatabase __db;

  /**
   * Writes a UserInfo as one row with INSERT OR REPLACE, so a row that clashes with a unique or
   * primary key constraint of overseas_user is removed and replaced rather than raising a conflict
   * error.
   */
  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  /**
   * Picks the row to delete by user_Id alone; no other field of the UserInfo passed in decides
   * which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<UserInfo> __deletionAdapterOfUserInfo;

  /**
   * Compiled on first use and then reused by updateAccountType; each acquire must be paired with a
   * release, which is why that method releases it in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAccountType;

  /**
   * Shared statement for updateUserToken; its placeholders are token, update_time, expiresIn and
   * user_Id in that order.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserToken;

  /**
   * Shared statement for updateUserAutoLogin, with placeholders for auto_login, update_time and
   * user_Id in that order.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserAutoLogin;

  /**
   * Shared statement for deleteAllUser; it has no placeholders, so nothing is bound before it
   * runs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUser;

  /**
   * Builds every adapter and shared statement against the one database passed in; none of them
   * runs SQL here, they only hold the query text until first use.
   */
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in the INSERT list fixes the bind positions in bind below: position 1 is
    // token and position 20 is idCardName. A new column has to be added to the list, to the
    // placeholders and to bind at the same position.
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // Twenty columns and twenty placeholders; bind fills every one of them, with either a
        // value or NULL, for each UserInfo.
        return "INSERT OR REPLACE INTO `overseas_user` (`token`,`expiresIn`,`refresh_Token`,`user_Id`,`account_Type`,`registrationAccount_Type`,`update_time`,`identity`,`account`,`auto_login`,`need_Activate`,`cipherMark`,`pwd`,`firstJoin`,`needRealName`,`realNameStatus`,`adult`,`age`,`idCardNo`,`idCardName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Nullable text fields bind SQL NULL explicitly, so bindString is only ever called with
        // non-null text.
        if (value.getToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getToken());
        }
        // expiresIn, userId and the two account types are bound as integers with no null check, so
        // this path always writes a number to those four columns.
        stmt.bindLong(2, value.getExpiresIn());
        if (value.getRefreshToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRefreshToken());
        }
        // user_Id is the column that the delete adapter and all three update statements match on.
        stmt.bindLong(4, value.getUserId());
        stmt.bindLong(5, value.getAccountType());
        stmt.bindLong(6, value.getRegistrationAccountType());
        // updateTime is null-checked, so a missing time is written as SQL NULL rather than 0; this
        // matters for the update_time desc ordering of the read queries, where NULL rows come
        // last.
        if (value.getUpdateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUpdateTime());
        }
        // identity and account follow the same rule as token: text when present, NULL when absent.
        if (value.getIdentity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIdentity());
        }
        if (value.getAccount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAccount());
        }
        // Booleans are stored as the integers 1 or 0; the read methods turn any non-zero value
        // back into true.
        final int _tmp;
        _tmp = value.getAutoLogin() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getNeedActivate() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getCipherMark() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        // pwd is stored as plain text in its column when present, or NULL when the field is null.
        if (value.getPwd() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPwd());
        }
        // firstJoin is written as 1 or 0 like the other flags, position 14.
        final int _tmp_3;
        _tmp_3 = value.getFirstJoin() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        // RealNameInfo is split into positions 15 to 20; it may be null, which the else branch
        // below handles.
        final RealNameInfo _tmpRealNameInfo = value.getRealNameInfo();
        if (_tmpRealNameInfo != null) {
          final int _tmp_4;
          // needRealName, realNameStatus and adult are all stored as 1 or 0, so positions 15 to 17
          // are never NULL when a RealNameInfo is present.
          _tmp_4 = _tmpRealNameInfo.getNeedRealName() ? 1 : 0;
          stmt.bindLong(15, _tmp_4);
          final int _tmp_5;
          _tmp_5 = _tmpRealNameInfo.getRealNameStatus() ? 1 : 0;
          stmt.bindLong(16, _tmp_5);
          final int _tmp_6;
          _tmp_6 = _tmpRealNameInfo.getAdult() ? 1 : 0;
          stmt.bindLong(17, _tmp_6);
          // age goes in as an integer, so together with the three flags it makes positions 15 to
          // 18 non-null for any present RealNameInfo.
          stmt.bindLong(18, _tmpRealNameInfo.getAge());
          // Only the two id card fields can be NULL inside a present RealNameInfo.
          if (_tmpRealNameInfo.getIdCardNo() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpRealNameInfo.getIdCardNo());
          }
          if (_tmpRealNameInfo.getIdCardName() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpRealNameInfo.getIdCardName());
          }
        } else {
          // With no RealNameInfo all six columns become NULL. The readers treat exactly that
          // all-NULL case as no RealNameInfo, so null round-trips as null, while a present
          // RealNameInfo writes non-null values to positions 15 to 18 and so never reads back as
          // null.
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
        }
      }
    };
    // Delete adapter: its SQL has a single placeholder, filled from the entity's userId.
    this.__deletionAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `overseas_user` WHERE `user_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Example: deleting a UserInfo whose userId is 42 removes every row with user_Id 42,
        // whatever its token or account holds.
        stmt.bindLong(1, value.getUserId());
      }
    };
    // Placeholder order is account_Type, update_time, user_Id; updateAccountType binds in that
    // order even though its parameters arrive as accountType, userId, now.
    this.__preparedStmtOfUpdateAccountType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update overseas_user set account_Type = ?,update_time = ?   where user_Id = ?";
        return _query;
      }
    };
    // Sets token, update_time and expiresIn on rows with a matching user_Id; refresh_Token and
    // every other column are left as they were.
    this.__preparedStmtOfUpdateUserToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update overseas_user set token = ?,update_time = ?,expiresIn = ? where user_Id = ?";
        return _query;
      }
    };
    // Changes only auto_login and update_time of the matching rows.
    this.__preparedStmtOfUpdateUserAutoLogin = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update overseas_user set auto_login = ?,update_time = ? where user_Id = ?";
        return _query;
      }
    };
    // No WHERE clause, so running it empties the table.
    this.__preparedStmtOfDeleteAllUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM overseas_user";
        return _query;
      }
    };
  }

  /**
   * Inserts one UserInfo inside its own transaction; if the adapter throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the insert back.
   */
  @Override
  public void insertOrUpdateUserInfo(final UserInfo userInfo) {
    // Throws if called while a suspending transaction is open on this database; every method in
    // this class begins with the same check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInfo.insert(userInfo);
      // Must come before endTransaction: without it endTransaction rolls back instead of
      // committing.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is ended on both success and failure, leaving no open
      // transaction behind.
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction: if any row throws, none of the list is kept. An
   * empty list inserts nothing and commits an empty transaction.
   */
  @Override
  public void insertOrUpdateUserInfos(final List<UserInfo> userInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are written in list order; two entries that clash on a key leave only the later one,
      // because each is an INSERT OR REPLACE.
      __insertionAdapterOfUserInfo.insert(userInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes rows whose user_Id equals that of userInfo; an id with no row deletes nothing and
   * still commits.
   */
  @Override
  public void deleteUserInfo(final UserInfo userInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserInfo.handle(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the three placeholders of the shared statement, then runs it in a transaction. A null
   * now writes SQL NULL into update_time, which moves that row to the end of the update_time desc
   * lists.
   */
  @Override
  public void updateAccountType(final int accountType, final long userId, final String now) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement; it has to be released, which the finally block below does after
    // the transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAccountType.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, accountType);
    _argIndex = 2;
    if (now == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, now);
    }
    _argIndex = 3;
    // userId goes last because the WHERE placeholder is the third in the SQL, not because of its
    // place in the parameter list.
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      // The changed-row count is dropped; a userId with no row changes nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the next caller can reuse the same compiled statement.
      __preparedStmtOfUpdateAccountType.release(_stmt);
    }
  }

  /**
   * Positions follow the SQL, not the parameters: 1 token, 2 update_time from now, 3 expiresIn, 4
   * userId. Example: updateUserToken(t, 7, 3600, n) sets token t, update_time n and expiresIn 3600
   * on rows with user_Id 7.
   */
  @Override
  public void updateUserToken(final String userToken, final long userId, final int expiresIn,
      final String now) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserToken.acquire();
    int _argIndex = 1;
    // A null userToken writes NULL into token; the read methods then give back a null token for
    // that row.
    if (userToken == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userToken);
    }
    _argIndex = 2;
    if (now == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, now);
    }
    _argIndex = 3;
    // expiresIn arrives as an int and widens to long for binding; the read methods fetch the
    // column with getLong.
    _stmt.bindLong(_argIndex, expiresIn);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserToken.release(_stmt);
    }
  }

  /**
   * Returns the number of rows changed, so 0 means no row had that userId and nothing was updated.
   */
  @Override
  public int updateUserAutoLogin(final boolean isAutoLogin, final long userId, final String now) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserAutoLogin.acquire();
    int _argIndex = 1;
    final int _tmp;
    // The flag is stored as 1 or 0 like the insert path, so the readers see the same value either
    // way.
    _tmp = isAutoLogin ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (now == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, now);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      // The count is kept before the transaction is marked successful; the return inside try still
      // runs the finally block, so the transaction ends and the statement is released before the
      // caller gets the count.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserAutoLogin.release(_stmt);
    }
  }

  /**
   * Deletes every row in one transaction; on an empty table it changes nothing and still commits.
   */
  @Override
  public void deleteAllUser() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUser.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUser.release(_stmt);
    }
  }

  /**
   * Returns every row in no set order, since the query has no ORDER BY; an empty table gives an
   * empty list, never null.
   */
  @Override
  public List<UserInfo> getUsers() {
    final String _sql = "SELECT * FROM overseas_user";
    // The second argument is the placeholder count, 0 here; the query object comes from a pool and
    // has to be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without the copy option and without a cancellation signal; the cursor it
    // returns must be closed, which happens in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, before the loop; getColumnIndexOrThrow throws if a
      // column is missing from the result, so a missing column fails here rather than halfway
      // through a row.
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresIn");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_Token");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_Type");
      final int _cursorIndexOfRegistrationAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationAccount_Type");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_login");
      final int _cursorIndexOfNeedActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "need_Activate");
      final int _cursorIndexOfCipherMark = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherMark");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfFirstJoin = CursorUtil.getColumnIndexOrThrow(_cursor, "firstJoin");
      final int _cursorIndexOfNeedRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "needRealName");
      final int _cursorIndexOfRealNameStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "realNameStatus");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIdCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardNo");
      final int _cursorIndexOfIdCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardName");
      // The capacity taken from getCount avoids regrowth while filling; it is only a starting
      // size.
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and ends at
      // once on an empty result.
      while(_cursor.moveToNext()) {
        final UserInfo _item;
        // 实名制
        final RealNameInfo _tmpRealNameInfo;
        // RealNameInfo is built unless all six of its columns are NULL. Example: needRealName 1,
        // realNameStatus 0, adult 1, age 20 and both card columns NULL give RealNameInfo(true,
        // false, true, 20) with null card number and name; six NULLs give null.
        if (!(_cursor.isNull(_cursorIndexOfNeedRealName) && _cursor.isNull(_cursorIndexOfRealNameStatus) && _cursor.isNull(_cursorIndexOfAdult) && _cursor.isNull(_cursorIndexOfAge) && _cursor.isNull(_cursorIndexOfIdCardNo) && _cursor.isNull(_cursorIndexOfIdCardName))) {
          final boolean _tmpNeedRealName;
          _tmpNeedRealName = _cursor.getInt(_cursorIndexOfNeedRealName) != 0;
          final boolean _tmpRealNameStatus;
          _tmpRealNameStatus = _cursor.getInt(_cursorIndexOfRealNameStatus) != 0;
          final boolean _tmpAdult;
          _tmpAdult = _cursor.getInt(_cursorIndexOfAdult) != 0;
          final int _tmpAge;
          _tmpAge = _cursor.getInt(_cursorIndexOfAge);
          // The constructor takes the three flags and age; the two card fields are filled
          // afterwards through setters, each kept null when its column is NULL.
          _tmpRealNameInfo = new RealNameInfo(_tmpNeedRealName,_tmpRealNameStatus,_tmpAdult,_tmpAge);
          _tmpRealNameInfo.setIdCardNo(_cursor.isNull(_cursorIndexOfIdCardNo) ? null : _cursor.getString(_cursorIndexOfIdCardNo));
          _tmpRealNameInfo.setIdCardName(_cursor.isNull(_cursorIndexOfIdCardName) ? null : _cursor.getString(_cursorIndexOfIdCardName));
        }  else  {
          _tmpRealNameInfo = null;
        }
        // A fresh UserInfo per row, filled through setters; nullable text and update_time check
        // isNull first so a NULL column stays null instead of turning into an empty value.
        _item = new UserInfo();
        _item.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
        // expiresIn and user_Id are read with getLong without an isNull check, matching the write
        // path, which always binds a number there.
        _item.setExpiresIn(_cursor.getLong(_cursorIndexOfExpiresIn));
        _item.setRefreshToken(_cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken));
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item.setAccountType(_cursor.getInt(_cursorIndexOfAccountType));
        _item.setRegistrationAccountType(_cursor.getInt(_cursorIndexOfRegistrationAccountType));
        // The isNull check keeps a missing update_time as null rather than 0, the same value the
        // insert path wrote NULL from.
        _item.setUpdateTime(_cursor.isNull(_cursorIndexOfUpdateTime) ? null : _cursor.getLong(_cursorIndexOfUpdateTime));
        _item.setIdentity(_cursor.isNull(_cursorIndexOfIdentity) ? null : _cursor.getString(_cursorIndexOfIdentity));
        _item.setAccount(_cursor.isNull(_cursorIndexOfAccount) ? null : _cursor.getString(_cursorIndexOfAccount));
        final boolean _tmpAutoLogin;
        // Any non-zero stored value reads as true: 1 or 2 gives true, only 0 gives false.
        _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin) != 0;
        _item.setAutoLogin(_tmpAutoLogin);
        final boolean _tmpNeedActivate;
        _tmpNeedActivate = _cursor.getInt(_cursorIndexOfNeedActivate) != 0;
        _item.setNeedActivate(_tmpNeedActivate);
        final boolean _tmpCipherMark;
        _tmpCipherMark = _cursor.getInt(_cursorIndexOfCipherMark) != 0;
        _item.setCipherMark(_tmpCipherMark);
        final String _tmpPwd;
        // pwd is read the same way as the other text columns: null when the column is NULL, its
        // text otherwise.
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _item.setPwd(_tmpPwd);
        final boolean _tmpFirstJoin;
        _tmpFirstJoin = _cursor.getInt(_cursorIndexOfFirstJoin) != 0;
        _item.setFirstJoin(_tmpFirstJoin);
        // Attached last; it is null when the all-NULL check above took the else branch.
        _item.setRealNameInfo(_tmpRealNameInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed and pooled query released on every exit, including an exception thrown while
      // mapping a row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose user_Id matches, or null when none does. With no ORDER BY, if
   * several rows share the id the one returned is whichever SQLite yields first; getUserInfo
   * orders by update_time for that case.
   */
  @Override
  public UserInfo getUserById(final long userId) {
    final String _sql = "SELECT * FROM overseas_user WHERE user_Id = ?";
    // One placeholder, so acquire gets a count of 1 and position 1 is bound to userId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // Runs after binding; the bound value stays on the pooled query until release clears it in
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresIn");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_Token");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_Type");
      final int _cursorIndexOfRegistrationAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationAccount_Type");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_login");
      final int _cursorIndexOfNeedActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "need_Activate");
      final int _cursorIndexOfCipherMark = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherMark");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfFirstJoin = CursorUtil.getColumnIndexOrThrow(_cursor, "firstJoin");
      final int _cursorIndexOfNeedRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "needRealName");
      final int _cursorIndexOfRealNameStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "realNameStatus");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIdCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardNo");
      final int _cursorIndexOfIdCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardName");
      final UserInfo _result;
      // moveToFirst returns false on an empty result, which leads to the null return below; only
      // the first row is read even when more match.
      if (_cursor.moveToFirst()) {
        final RealNameInfo _tmpRealNameInfo;
        // Same rule as getUsers: RealNameInfo stays null only when all six real-name columns are
        // NULL.
        if (!(_cursor.isNull(_cursorIndexOfNeedRealName) && _cursor.isNull(_cursorIndexOfRealNameStatus) && _cursor.isNull(_cursorIndexOfAdult) && _cursor.isNull(_cursorIndexOfAge) && _cursor.isNull(_cursorIndexOfIdCardNo) && _cursor.isNull(_cursorIndexOfIdCardName))) {
          final boolean _tmpNeedRealName;
          _tmpNeedRealName = _cursor.getInt(_cursorIndexOfNeedRealName) != 0;
          final boolean _tmpRealNameStatus;
          _tmpRealNameStatus = _cursor.getInt(_cursorIndexOfRealNameStatus) != 0;
          final boolean _tmpAdult;
          _tmpAdult = _cursor.getInt(_cursorIndexOfAdult) != 0;
          final int _tmpAge;
          _tmpAge = _cursor.getInt(_cursorIndexOfAge);
          _tmpRealNameInfo = new RealNameInfo(_tmpNeedRealName,_tmpRealNameStatus,_tmpAdult,_tmpAge);
          _tmpRealNameInfo.setIdCardNo(_cursor.isNull(_cursorIndexOfIdCardNo) ? null : _cursor.getString(_cursorIndexOfIdCardNo));
          _tmpRealNameInfo.setIdCardName(_cursor.isNull(_cursorIndexOfIdCardName) ? null : _cursor.getString(_cursorIndexOfIdCardName));
        }  else  {
          _tmpRealNameInfo = null;
        }
        _result = new UserInfo();
        _result.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
        _result.setExpiresIn(_cursor.getLong(_cursorIndexOfExpiresIn));
        _result.setRefreshToken(_cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken));
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.setAccountType(_cursor.getInt(_cursorIndexOfAccountType));
        _result.setRegistrationAccountType(_cursor.getInt(_cursorIndexOfRegistrationAccountType));
        _result.setUpdateTime(_cursor.isNull(_cursorIndexOfUpdateTime) ? null : _cursor.getLong(_cursorIndexOfUpdateTime));
        _result.setIdentity(_cursor.isNull(_cursorIndexOfIdentity) ? null : _cursor.getString(_cursorIndexOfIdentity));
        _result.setAccount(_cursor.isNull(_cursorIndexOfAccount) ? null : _cursor.getString(_cursorIndexOfAccount));
        final boolean _tmpAutoLogin;
        _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin) != 0;
        _result.setAutoLogin(_tmpAutoLogin);
        final boolean _tmpNeedActivate;
        _tmpNeedActivate = _cursor.getInt(_cursorIndexOfNeedActivate) != 0;
        _result.setNeedActivate(_tmpNeedActivate);
        final boolean _tmpCipherMark;
        _tmpCipherMark = _cursor.getInt(_cursorIndexOfCipherMark) != 0;
        _result.setCipherMark(_tmpCipherMark);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _result.setPwd(_tmpPwd);
        final boolean _tmpFirstJoin;
        _tmpFirstJoin = _cursor.getInt(_cursorIndexOfFirstJoin) != 0;
        _result.setFirstJoin(_tmpFirstJoin);
        // The nested object is attached after the flat fields, so a RealNameInfo with six NULL
        // columns never reaches the caller as an empty object.
        _result.setRealNameInfo(_tmpRealNameInfo);
      } else {
        // No matching row gives null, not an empty UserInfo, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The finally block also runs on the early null result, so an empty lookup still returns its
      // pooled query.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with the greatest update_time, or null on an empty table. SQLite sorts NULL
   * below every value, so with desc order a row with NULL update_time is picked only if every row
   * has NULL there.
   */
  @Override
  public UserInfo getLastLoginUser() {
    // limit 1 keeps the cursor to one row, which moveToFirst below reads.
    final String _sql = "select * from overseas_user order by update_time desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresIn");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_Token");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_Type");
      final int _cursorIndexOfRegistrationAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationAccount_Type");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_login");
      final int _cursorIndexOfNeedActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "need_Activate");
      final int _cursorIndexOfCipherMark = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherMark");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfFirstJoin = CursorUtil.getColumnIndexOrThrow(_cursor, "firstJoin");
      final int _cursorIndexOfNeedRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "needRealName");
      final int _cursorIndexOfRealNameStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "realNameStatus");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIdCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardNo");
      final int _cursorIndexOfIdCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardName");
      final UserInfo _result;
      // An empty table makes moveToFirst return false and the method return null.
      if (_cursor.moveToFirst()) {
        final RealNameInfo _tmpRealNameInfo;
        // RealNameInfo is built from the row when at least one of its six columns holds a value.
        if (!(_cursor.isNull(_cursorIndexOfNeedRealName) && _cursor.isNull(_cursorIndexOfRealNameStatus) && _cursor.isNull(_cursorIndexOfAdult) && _cursor.isNull(_cursorIndexOfAge) && _cursor.isNull(_cursorIndexOfIdCardNo) && _cursor.isNull(_cursorIndexOfIdCardName))) {
          final boolean _tmpNeedRealName;
          _tmpNeedRealName = _cursor.getInt(_cursorIndexOfNeedRealName) != 0;
          final boolean _tmpRealNameStatus;
          _tmpRealNameStatus = _cursor.getInt(_cursorIndexOfRealNameStatus) != 0;
          final boolean _tmpAdult;
          _tmpAdult = _cursor.getInt(_cursorIndexOfAdult) != 0;
          final int _tmpAge;
          _tmpAge = _cursor.getInt(_cursorIndexOfAge);
          _tmpRealNameInfo = new RealNameInfo(_tmpNeedRealName,_tmpRealNameStatus,_tmpAdult,_tmpAge);
          _tmpRealNameInfo.setIdCardNo(_cursor.isNull(_cursorIndexOfIdCardNo) ? null : _cursor.getString(_cursorIndexOfIdCardNo));
          _tmpRealNameInfo.setIdCardName(_cursor.isNull(_cursorIndexOfIdCardName) ? null : _cursor.getString(_cursorIndexOfIdCardName));
        }  else  {
          _tmpRealNameInfo = null;
        }
        _result = new UserInfo();
        _result.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
        _result.setExpiresIn(_cursor.getLong(_cursorIndexOfExpiresIn));
        _result.setRefreshToken(_cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken));
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.setAccountType(_cursor.getInt(_cursorIndexOfAccountType));
        _result.setRegistrationAccountType(_cursor.getInt(_cursorIndexOfRegistrationAccountType));
        _result.setUpdateTime(_cursor.isNull(_cursorIndexOfUpdateTime) ? null : _cursor.getLong(_cursorIndexOfUpdateTime));
        _result.setIdentity(_cursor.isNull(_cursorIndexOfIdentity) ? null : _cursor.getString(_cursorIndexOfIdentity));
        _result.setAccount(_cursor.isNull(_cursorIndexOfAccount) ? null : _cursor.getString(_cursorIndexOfAccount));
        final boolean _tmpAutoLogin;
        _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin) != 0;
        _result.setAutoLogin(_tmpAutoLogin);
        final boolean _tmpNeedActivate;
        _tmpNeedActivate = _cursor.getInt(_cursorIndexOfNeedActivate) != 0;
        _result.setNeedActivate(_tmpNeedActivate);
        final boolean _tmpCipherMark;
        _tmpCipherMark = _cursor.getInt(_cursorIndexOfCipherMark) != 0;
        _result.setCipherMark(_tmpCipherMark);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _result.setPwd(_tmpPwd);
        final boolean _tmpFirstJoin;
        _tmpFirstJoin = _cursor.getInt(_cursorIndexOfFirstJoin) != 0;
        _result.setFirstJoin(_tmpFirstJoin);
        // The result carries every column of the chosen row, token and refresh_Token included,
        // exactly as stored.
        _result.setRealNameInfo(_tmpRealNameInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows whose account_Type is not 1, newest update_time first; getVisitorUser reads the
   * account_Type = 1 rows instead. A NULL account_Type would match neither filter, but the insert
   * and update paths always bind a number there.
   */
  @Override
  public List<UserInfo> getLoginUserList() {
    // The != 1 filter runs before ordering; with no such rows the list is empty, not null.
    final String _sql = "select * from overseas_user where account_Type != 1  order by update_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresIn");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_Token");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_Type");
      final int _cursorIndexOfRegistrationAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationAccount_Type");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_login");
      final int _cursorIndexOfNeedActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "need_Activate");
      final int _cursorIndexOfCipherMark = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherMark");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfFirstJoin = CursorUtil.getColumnIndexOrThrow(_cursor, "firstJoin");
      final int _cursorIndexOfNeedRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "needRealName");
      final int _cursorIndexOfRealNameStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "realNameStatus");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIdCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardNo");
      final int _cursorIndexOfIdCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardName");
      // Sized from the filtered result count, so it reserves room only for rows with account_Type
      // other than 1.
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      // Rows arrive already sorted by update_time desc, and the list keeps that order because each
      // item is appended as read.
      while(_cursor.moveToNext()) {
        final UserInfo _item;
        // 实名制
        final RealNameInfo _tmpRealNameInfo;
        // Each row gets its own RealNameInfo or null by the all-NULL rule, so items in one list
        // can differ in whether they carry one.
        if (!(_cursor.isNull(_cursorIndexOfNeedRealName) && _cursor.isNull(_cursorIndexOfRealNameStatus) && _cursor.isNull(_cursorIndexOfAdult) && _cursor.isNull(_cursorIndexOfAge) && _cursor.isNull(_cursorIndexOfIdCardNo) && _cursor.isNull(_cursorIndexOfIdCardName))) {
          final boolean _tmpNeedRealName;
          _tmpNeedRealName = _cursor.getInt(_cursorIndexOfNeedRealName) != 0;
          final boolean _tmpRealNameStatus;
          _tmpRealNameStatus = _cursor.getInt(_cursorIndexOfRealNameStatus) != 0;
          final boolean _tmpAdult;
          _tmpAdult = _cursor.getInt(_cursorIndexOfAdult) != 0;
          final int _tmpAge;
          _tmpAge = _cursor.getInt(_cursorIndexOfAge);
          _tmpRealNameInfo = new RealNameInfo(_tmpNeedRealName,_tmpRealNameStatus,_tmpAdult,_tmpAge);
          _tmpRealNameInfo.setIdCardNo(_cursor.isNull(_cursorIndexOfIdCardNo) ? null : _cursor.getString(_cursorIndexOfIdCardNo));
          _tmpRealNameInfo.setIdCardName(_cursor.isNull(_cursorIndexOfIdCardName) ? null : _cursor.getString(_cursorIndexOfIdCardName));
        }  else  {
          _tmpRealNameInfo = null;
        }
        _item = new UserInfo();
        _item.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
        _item.setExpiresIn(_cursor.getLong(_cursorIndexOfExpiresIn));
        _item.setRefreshToken(_cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken));
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item.setAccountType(_cursor.getInt(_cursorIndexOfAccountType));
        _item.setRegistrationAccountType(_cursor.getInt(_cursorIndexOfRegistrationAccountType));
        _item.setUpdateTime(_cursor.isNull(_cursorIndexOfUpdateTime) ? null : _cursor.getLong(_cursorIndexOfUpdateTime));
        _item.setIdentity(_cursor.isNull(_cursorIndexOfIdentity) ? null : _cursor.getString(_cursorIndexOfIdentity));
        _item.setAccount(_cursor.isNull(_cursorIndexOfAccount) ? null : _cursor.getString(_cursorIndexOfAccount));
        final boolean _tmpAutoLogin;
        _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin) != 0;
        _item.setAutoLogin(_tmpAutoLogin);
        final boolean _tmpNeedActivate;
        _tmpNeedActivate = _cursor.getInt(_cursorIndexOfNeedActivate) != 0;
        _item.setNeedActivate(_tmpNeedActivate);
        final boolean _tmpCipherMark;
        _tmpCipherMark = _cursor.getInt(_cursorIndexOfCipherMark) != 0;
        _item.setCipherMark(_tmpCipherMark);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _item.setPwd(_tmpPwd);
        final boolean _tmpFirstJoin;
        _tmpFirstJoin = _cursor.getInt(_cursorIndexOfFirstJoin) != 0;
        _item.setFirstJoin(_tmpFirstJoin);
        _item.setRealNameInfo(_tmpRealNameInfo);
        _result.add(_item);
      }
      // The list is returned after the loop; the finally block still closes the cursor afterwards.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as getAllAccountList but capped by LIMIT 3: with two rows in the table it returns
   * two, and with none an empty list.
   */
  @Override
  public List<UserInfo> getLastThreeAccountList() {
    // Rows with equal update_time have no tie-breaker, so which of them falls inside the limit of
    // three is not fixed by this query.
    final String _sql = "select * from overseas_user order by update_time desc limit 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresIn");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_Token");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_Type");
      final int _cursorIndexOfRegistrationAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationAccount_Type");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_login");
      final int _cursorIndexOfNeedActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "need_Activate");
      final int _cursorIndexOfCipherMark = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherMark");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfFirstJoin = CursorUtil.getColumnIndexOrThrow(_cursor, "firstJoin");
      final int _cursorIndexOfNeedRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "needRealName");
      final int _cursorIndexOfRealNameStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "realNameStatus");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIdCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardNo");
      final int _cursorIndexOfIdCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardName");
      // getCount here is at most 3 because of the LIMIT, so the list never needs to grow.
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserInfo _item;
        // 实名制
        final RealNameInfo _tmpRealNameInfo;
        // Real-name columns are checked per row, not once for the whole list.
        if (!(_cursor.isNull(_cursorIndexOfNeedRealName) && _cursor.isNull(_cursorIndexOfRealNameStatus) && _cursor.isNull(_cursorIndexOfAdult) && _cursor.isNull(_cursorIndexOfAge) && _cursor.isNull(_cursorIndexOfIdCardNo) && _cursor.isNull(_cursorIndexOfIdCardName))) {
          final boolean _tmpNeedRealName;
          _tmpNeedRealName = _cursor.getInt(_cursorIndexOfNeedRealName) != 0;
          final boolean _tmpRealNameStatus;
          _tmpRealNameStatus = _cursor.getInt(_cursorIndexOfRealNameStatus) != 0;
          final boolean _tmpAdult;
          _tmpAdult = _cursor.getInt(_cursorIndexOfAdult) != 0;
          final int _tmpAge;
          _tmpAge = _cursor.getInt(_cursorIndexOfAge);
          _tmpRealNameInfo = new RealNameInfo(_tmpNeedRealName,_tmpRealNameStatus,_tmpAdult,_tmpAge);
          _tmpRealNameInfo.setIdCardNo(_cursor.isNull(_cursorIndexOfIdCardNo) ? null : _cursor.getString(_cursorIndexOfIdCardNo));
          _tmpRealNameInfo.setIdCardName(_cursor.isNull(_cursorIndexOfIdCardName) ? null : _cursor.getString(_cursorIndexOfIdCardName));
        }  else  {
          _tmpRealNameInfo = null;
        }
        _item = new UserInfo();
        _item.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
        _item.setExpiresIn(_cursor.getLong(_cursorIndexOfExpiresIn));
        _item.setRefreshToken(_cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken));
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item.setAccountType(_cursor.getInt(_cursorIndexOfAccountType));
        _item.setRegistrationAccountType(_cursor.getInt(_cursorIndexOfRegistrationAccountType));
        _item.setUpdateTime(_cursor.isNull(_cursorIndexOfUpdateTime) ? null : _cursor.getLong(_cursorIndexOfUpdateTime));
        _item.setIdentity(_cursor.isNull(_cursorIndexOfIdentity) ? null : _cursor.getString(_cursorIndexOfIdentity));
        _item.setAccount(_cursor.isNull(_cursorIndexOfAccount) ? null : _cursor.getString(_cursorIndexOfAccount));
        final boolean _tmpAutoLogin;
        _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin) != 0;
        _item.setAutoLogin(_tmpAutoLogin);
        final boolean _tmpNeedActivate;
        _tmpNeedActivate = _cursor.getInt(_cursorIndexOfNeedActivate) != 0;
        _item.setNeedActivate(_tmpNeedActivate);
        final boolean _tmpCipherMark;
        _tmpCipherMark = _cursor.getInt(_cursorIndexOfCipherMark) != 0;
        _item.setCipherMark(_tmpCipherMark);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _item.setPwd(_tmpPwd);
        final boolean _tmpFirstJoin;
        _tmpFirstJoin = _cursor.getInt(_cursorIndexOfFirstJoin) != 0;
        _item.setFirstJoin(_tmpFirstJoin);
        _item.setRealNameInfo(_tmpRealNameInfo);
        _result.add(_item);
      }
      // Order of the returned list is newest first, as sorted by the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at most eight rows, newest update_time first. Example: with ten rows, the two lowest
   * in that order, which includes any rows with NULL update_time, are left out.
   */
  @Override
  public List<UserInfo> getLastEightAccountList() {
    // Same query as getLastThreeAccountList except for the limit of 8; the row mapping below is
    // the same too.
    final String _sql = "select * from overseas_user order by update_time desc limit 8";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresIn");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_Token");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_Type");
      final int _cursorIndexOfRegistrationAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationAccount_Type");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_login");
      final int _cursorIndexOfNeedActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "need_Activate");
      final int _cursorIndexOfCipherMark = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherMark");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfFirstJoin = CursorUtil.getColumnIndexOrThrow(_cursor, "firstJoin");
      final int _cursorIndexOfNeedRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "needRealName");
      final int _cursorIndexOfRealNameStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "realNameStatus");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIdCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardNo");
      final int _cursorIndexOfIdCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardName");
      // At most eight items, so the capacity from getCount is at most 8.
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserInfo _item;
        // 实名制
        final RealNameInfo _tmpRealNameInfo;
        // A row that never had a RealNameInfo written has six NULL columns and maps to a null
        // RealNameInfo here.
        if (!(_cursor.isNull(_cursorIndexOfNeedRealName) && _cursor.isNull(_cursorIndexOfRealNameStatus) && _cursor.isNull(_cursorIndexOfAdult) && _cursor.isNull(_cursorIndexOfAge) && _cursor.isNull(_cursorIndexOfIdCardNo) && _cursor.isNull(_cursorIndexOfIdCardName))) {
          final boolean _tmpNeedRealName;
          _tmpNeedRealName = _cursor.getInt(_cursorIndexOfNeedRealName) != 0;
          final boolean _tmpRealNameStatus;
          _tmpRealNameStatus = _cursor.getInt(_cursorIndexOfRealNameStatus) != 0;
          final boolean _tmpAdult;
          _tmpAdult = _cursor.getInt(_cursorIndexOfAdult) != 0;
          final int _tmpAge;
          _tmpAge = _cursor.getInt(_cursorIndexOfAge);
          _tmpRealNameInfo = new RealNameInfo(_tmpNeedRealName,_tmpRealNameStatus,_tmpAdult,_tmpAge);
          _tmpRealNameInfo.setIdCardNo(_cursor.isNull(_cursorIndexOfIdCardNo) ? null : _cursor.getString(_cursorIndexOfIdCardNo));
          _tmpRealNameInfo.setIdCardName(_cursor.isNull(_cursorIndexOfIdCardName) ? null : _cursor.getString(_cursorIndexOfIdCardName));
        }  else  {
          _tmpRealNameInfo = null;
        }
        _item = new UserInfo();
        _item.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
        _item.setExpiresIn(_cursor.getLong(_cursorIndexOfExpiresIn));
        _item.setRefreshToken(_cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken));
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item.setAccountType(_cursor.getInt(_cursorIndexOfAccountType));
        _item.setRegistrationAccountType(_cursor.getInt(_cursorIndexOfRegistrationAccountType));
        _item.setUpdateTime(_cursor.isNull(_cursorIndexOfUpdateTime) ? null : _cursor.getLong(_cursorIndexOfUpdateTime));
        _item.setIdentity(_cursor.isNull(_cursorIndexOfIdentity) ? null : _cursor.getString(_cursorIndexOfIdentity));
        _item.setAccount(_cursor.isNull(_cursorIndexOfAccount) ? null : _cursor.getString(_cursorIndexOfAccount));
        final boolean _tmpAutoLogin;
        _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin) != 0;
        _item.setAutoLogin(_tmpAutoLogin);
        final boolean _tmpNeedActivate;
        _tmpNeedActivate = _cursor.getInt(_cursorIndexOfNeedActivate) != 0;
        _item.setNeedActivate(_tmpNeedActivate);
        final boolean _tmpCipherMark;
        _tmpCipherMark = _cursor.getInt(_cursorIndexOfCipherMark) != 0;
        _item.setCipherMark(_tmpCipherMark);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _item.setPwd(_tmpPwd);
        final boolean _tmpFirstJoin;
        _tmpFirstJoin = _cursor.getInt(_cursorIndexOfFirstJoin) != 0;
        _item.setFirstJoin(_tmpFirstJoin);
        _item.setRealNameInfo(_tmpRealNameInfo);
        _result.add(_item);
      }
      // Returns an empty list, not null, when the table has no rows.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every row, newest update_time first and NULL update_time last; it differs from getUsers only
   * in having this ORDER BY.
   */
  @Override
  public List<UserInfo> getAllAccountList() {
    // No filter and no limit, so the list size equals the table's row count.
    final String _sql = "select * from overseas_user order by update_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresIn");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_Token");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_Type");
      final int _cursorIndexOfRegistrationAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationAccount_Type");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_login");
      final int _cursorIndexOfNeedActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "need_Activate");
      final int _cursorIndexOfCipherMark = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherMark");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfFirstJoin = CursorUtil.getColumnIndexOrThrow(_cursor, "firstJoin");
      final int _cursorIndexOfNeedRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "needRealName");
      final int _cursorIndexOfRealNameStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "realNameStatus");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIdCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardNo");
      final int _cursorIndexOfIdCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardName");
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      // One UserInfo per row, appended in the sorted order of the query.
      while(_cursor.moveToNext()) {
        final UserInfo _item;
        // 实名制
        final RealNameInfo _tmpRealNameInfo;
        // The six real-name columns are tested together; a single non-NULL one is enough to build
        // a RealNameInfo.
        if (!(_cursor.isNull(_cursorIndexOfNeedRealName) && _cursor.isNull(_cursorIndexOfRealNameStatus) && _cursor.isNull(_cursorIndexOfAdult) && _cursor.isNull(_cursorIndexOfAge) && _cursor.isNull(_cursorIndexOfIdCardNo) && _cursor.isNull(_cursorIndexOfIdCardName))) {
          final boolean _tmpNeedRealName;
          _tmpNeedRealName = _cursor.getInt(_cursorIndexOfNeedRealName) != 0;
          final boolean _tmpRealNameStatus;
          _tmpRealNameStatus = _cursor.getInt(_cursorIndexOfRealNameStatus) != 0;
          final boolean _tmpAdult;
          _tmpAdult = _cursor.getInt(_cursorIndexOfAdult) != 0;
          final int _tmpAge;
          _tmpAge = _cursor.getInt(_cursorIndexOfAge);
          _tmpRealNameInfo = new RealNameInfo(_tmpNeedRealName,_tmpRealNameStatus,_tmpAdult,_tmpAge);
          _tmpRealNameInfo.setIdCardNo(_cursor.isNull(_cursorIndexOfIdCardNo) ? null : _cursor.getString(_cursorIndexOfIdCardNo));
          _tmpRealNameInfo.setIdCardName(_cursor.isNull(_cursorIndexOfIdCardName) ? null : _cursor.getString(_cursorIndexOfIdCardName));
        }  else  {
          _tmpRealNameInfo = null;
        }
        _item = new UserInfo();
        _item.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
        _item.setExpiresIn(_cursor.getLong(_cursorIndexOfExpiresIn));
        _item.setRefreshToken(_cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken));
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item.setAccountType(_cursor.getInt(_cursorIndexOfAccountType));
        _item.setRegistrationAccountType(_cursor.getInt(_cursorIndexOfRegistrationAccountType));
        _item.setUpdateTime(_cursor.isNull(_cursorIndexOfUpdateTime) ? null : _cursor.getLong(_cursorIndexOfUpdateTime));
        _item.setIdentity(_cursor.isNull(_cursorIndexOfIdentity) ? null : _cursor.getString(_cursorIndexOfIdentity));
        _item.setAccount(_cursor.isNull(_cursorIndexOfAccount) ? null : _cursor.getString(_cursorIndexOfAccount));
        final boolean _tmpAutoLogin;
        _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin) != 0;
        _item.setAutoLogin(_tmpAutoLogin);
        final boolean _tmpNeedActivate;
        _tmpNeedActivate = _cursor.getInt(_cursorIndexOfNeedActivate) != 0;
        _item.setNeedActivate(_tmpNeedActivate);
        final boolean _tmpCipherMark;
        _tmpCipherMark = _cursor.getInt(_cursorIndexOfCipherMark) != 0;
        _item.setCipherMark(_tmpCipherMark);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _item.setPwd(_tmpPwd);
        final boolean _tmpFirstJoin;
        _tmpFirstJoin = _cursor.getInt(_cursorIndexOfFirstJoin) != 0;
        _item.setFirstJoin(_tmpFirstJoin);
        _item.setRealNameInfo(_tmpRealNameInfo);
        _result.add(_item);
      }
      // The finally block runs after this return and frees the cursor and the pooled query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Most recently updated row whose account_Type is 1, or null if no such row exists. Together
   * with getLoginUserList it splits rows into account_Type 1 and every other value.
   */
  @Override
  public UserInfo getVisitorUser() {
    // limit 1 after the desc sort, so when several rows have account_Type 1 only the one with the
    // latest update_time comes back.
    final String _sql = "select * from overseas_user where account_Type = 1 order by update_time desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresIn");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_Token");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_Type");
      final int _cursorIndexOfRegistrationAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationAccount_Type");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_login");
      final int _cursorIndexOfNeedActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "need_Activate");
      final int _cursorIndexOfCipherMark = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherMark");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfFirstJoin = CursorUtil.getColumnIndexOrThrow(_cursor, "firstJoin");
      final int _cursorIndexOfNeedRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "needRealName");
      final int _cursorIndexOfRealNameStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "realNameStatus");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIdCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardNo");
      final int _cursorIndexOfIdCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardName");
      final UserInfo _result;
      // null when no row has account_Type 1.
      if (_cursor.moveToFirst()) {
        final RealNameInfo _tmpRealNameInfo;
        // Real-name columns are decoded the same way as in the other single-row readers.
        if (!(_cursor.isNull(_cursorIndexOfNeedRealName) && _cursor.isNull(_cursorIndexOfRealNameStatus) && _cursor.isNull(_cursorIndexOfAdult) && _cursor.isNull(_cursorIndexOfAge) && _cursor.isNull(_cursorIndexOfIdCardNo) && _cursor.isNull(_cursorIndexOfIdCardName))) {
          final boolean _tmpNeedRealName;
          _tmpNeedRealName = _cursor.getInt(_cursorIndexOfNeedRealName) != 0;
          final boolean _tmpRealNameStatus;
          _tmpRealNameStatus = _cursor.getInt(_cursorIndexOfRealNameStatus) != 0;
          final boolean _tmpAdult;
          _tmpAdult = _cursor.getInt(_cursorIndexOfAdult) != 0;
          final int _tmpAge;
          _tmpAge = _cursor.getInt(_cursorIndexOfAge);
          _tmpRealNameInfo = new RealNameInfo(_tmpNeedRealName,_tmpRealNameStatus,_tmpAdult,_tmpAge);
          _tmpRealNameInfo.setIdCardNo(_cursor.isNull(_cursorIndexOfIdCardNo) ? null : _cursor.getString(_cursorIndexOfIdCardNo));
          _tmpRealNameInfo.setIdCardName(_cursor.isNull(_cursorIndexOfIdCardName) ? null : _cursor.getString(_cursorIndexOfIdCardName));
        }  else  {
          _tmpRealNameInfo = null;
        }
        _result = new UserInfo();
        _result.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
        _result.setExpiresIn(_cursor.getLong(_cursorIndexOfExpiresIn));
        _result.setRefreshToken(_cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken));
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.setAccountType(_cursor.getInt(_cursorIndexOfAccountType));
        _result.setRegistrationAccountType(_cursor.getInt(_cursorIndexOfRegistrationAccountType));
        _result.setUpdateTime(_cursor.isNull(_cursorIndexOfUpdateTime) ? null : _cursor.getLong(_cursorIndexOfUpdateTime));
        _result.setIdentity(_cursor.isNull(_cursorIndexOfIdentity) ? null : _cursor.getString(_cursorIndexOfIdentity));
        _result.setAccount(_cursor.isNull(_cursorIndexOfAccount) ? null : _cursor.getString(_cursorIndexOfAccount));
        final boolean _tmpAutoLogin;
        _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin) != 0;
        _result.setAutoLogin(_tmpAutoLogin);
        final boolean _tmpNeedActivate;
        _tmpNeedActivate = _cursor.getInt(_cursorIndexOfNeedActivate) != 0;
        _result.setNeedActivate(_tmpNeedActivate);
        final boolean _tmpCipherMark;
        _tmpCipherMark = _cursor.getInt(_cursorIndexOfCipherMark) != 0;
        _result.setCipherMark(_tmpCipherMark);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _result.setPwd(_tmpPwd);
        final boolean _tmpFirstJoin;
        _tmpFirstJoin = _cursor.getInt(_cursorIndexOfFirstJoin) != 0;
        _result.setFirstJoin(_tmpFirstJoin);
        // The returned UserInfo keeps account_Type 1 as read, since the query only matches that
        // value.
        _result.setRealNameInfo(_tmpRealNameInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like getUserById but with order by update_time desc limit 1, so when several rows share the
   * user_Id the latest is returned; with at most one row per user_Id both give the same result.
   */
  @Override
  public UserInfo getUserInfo(final long userId) {
    final String _sql = "select * from overseas_user where user_Id = ? order by update_time desc limit 1";
    // One placeholder, so the pooled query is acquired with count 1 and userId bound at position
    // 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresIn");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_Token");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_Type");
      final int _cursorIndexOfRegistrationAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationAccount_Type");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAutoLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_login");
      final int _cursorIndexOfNeedActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "need_Activate");
      final int _cursorIndexOfCipherMark = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherMark");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfFirstJoin = CursorUtil.getColumnIndexOrThrow(_cursor, "firstJoin");
      final int _cursorIndexOfNeedRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "needRealName");
      final int _cursorIndexOfRealNameStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "realNameStatus");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIdCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardNo");
      final int _cursorIndexOfIdCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "idCardName");
      final UserInfo _result;
      // moveToFirst is false when no row has that user_Id, leading to the null result.
      if (_cursor.moveToFirst()) {
        final RealNameInfo _tmpRealNameInfo;
        // RealNameInfo is null only when all six real-name columns are NULL.
        if (!(_cursor.isNull(_cursorIndexOfNeedRealName) && _cursor.isNull(_cursorIndexOfRealNameStatus) && _cursor.isNull(_cursorIndexOfAdult) && _cursor.isNull(_cursorIndexOfAge) && _cursor.isNull(_cursorIndexOfIdCardNo) && _cursor.isNull(_cursorIndexOfIdCardName))) {
          final boolean _tmpNeedRealName;
          _tmpNeedRealName = _cursor.getInt(_cursorIndexOfNeedRealName) != 0;
          final boolean _tmpRealNameStatus;
          _tmpRealNameStatus = _cursor.getInt(_cursorIndexOfRealNameStatus) != 0;
          final boolean _tmpAdult;
          _tmpAdult = _cursor.getInt(_cursorIndexOfAdult) != 0;
          final int _tmpAge;
          _tmpAge = _cursor.getInt(_cursorIndexOfAge);
          _tmpRealNameInfo = new RealNameInfo(_tmpNeedRealName,_tmpRealNameStatus,_tmpAdult,_tmpAge);
          _tmpRealNameInfo.setIdCardNo(_cursor.isNull(_cursorIndexOfIdCardNo) ? null : _cursor.getString(_cursorIndexOfIdCardNo));
          _tmpRealNameInfo.setIdCardName(_cursor.isNull(_cursorIndexOfIdCardName) ? null : _cursor.getString(_cursorIndexOfIdCardName));
        }  else  {
          _tmpRealNameInfo = null;
        }
        _result = new UserInfo();
        _result.setToken(_cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken));
        _result.setExpiresIn(_cursor.getLong(_cursorIndexOfExpiresIn));
        _result.setRefreshToken(_cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken));
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.setAccountType(_cursor.getInt(_cursorIndexOfAccountType));
        _result.setRegistrationAccountType(_cursor.getInt(_cursorIndexOfRegistrationAccountType));
        _result.setUpdateTime(_cursor.isNull(_cursorIndexOfUpdateTime) ? null : _cursor.getLong(_cursorIndexOfUpdateTime));
        _result.setIdentity(_cursor.isNull(_cursorIndexOfIdentity) ? null : _cursor.getString(_cursorIndexOfIdentity));
        _result.setAccount(_cursor.isNull(_cursorIndexOfAccount) ? null : _cursor.getString(_cursorIndexOfAccount));
        final boolean _tmpAutoLogin;
        _tmpAutoLogin = _cursor.getInt(_cursorIndexOfAutoLogin) != 0;
        _result.setAutoLogin(_tmpAutoLogin);
        final boolean _tmpNeedActivate;
        _tmpNeedActivate = _cursor.getInt(_cursorIndexOfNeedActivate) != 0;
        _result.setNeedActivate(_tmpNeedActivate);
        final boolean _tmpCipherMark;
        _tmpCipherMark = _cursor.getInt(_cursorIndexOfCipherMark) != 0;
        _result.setCipherMark(_tmpCipherMark);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _result.setPwd(_tmpPwd);
        final boolean _tmpFirstJoin;
        _tmpFirstJoin = _cursor.getInt(_cursorIndexOfFirstJoin) != 0;
        _result.setFirstJoin(_tmpFirstJoin);
        // The nested RealNameInfo is set last, after all flat fields of the chosen row.
        _result.setRealNameInfo(_tmpRealNameInfo);
      } else {
        // An unknown userId returns null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are freed whether a row was found or not.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list: no column here goes through a type converter, since every value is read
   * and written with the cursor's and statement's own text and integer methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
