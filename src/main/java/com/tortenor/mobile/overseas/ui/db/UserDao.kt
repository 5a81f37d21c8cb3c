/*
 * Room DAO over overseas_user, covering lookups by userId, lists of saved accounts ordered by
 * lastLoginTime, upserts and deletes, and column updates. updateUserToken, updateUserAutoLogin and
 * updateAccountType all also set lastLoginTime to the current time. That moves the touched user to
 * the front of every lastLoginTime-ordered query.
 */
package com.tortenor.mobile.overseas.ui.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tortenor.mobile.overseas.ui.http.response.UserInfo

@Dao
interface UserDao {

    @Query("SELECT * FROM overseas_user ORDER BY userId")
    fun getUsers(): List<UserInfo>

    /**
     * REPLACE deletes any row with a clashing key and inserts the new one, so a repeated userId
     * overwrites the stored user.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateUserInfos(userInfos: List<UserInfo>)

    @Query("SELECT * FROM overseas_user WHERE userId = :userId")
    fun getUserById(userId: Long): UserInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateUserInfo(userInfo: UserInfo)

    @Delete
    fun deleteUserInfo(userInfo: UserInfo)

    @Query("DELETE FROM overseas_user")
    fun deleteAllUser()

    @Query("SELECT * FROM overseas_user WHERE userId = :userId")
    fun getUserInfo(userId: Long): UserInfo?

    @Query("UPDATE overseas_user SET userToken = :userToken, tokenExpireTime = :expiresIn, lastLoginTime = :now WHERE userId = :userId")
    fun updateUserToken(userToken: String, userId: Long, expiresIn: Int, now: String = System.currentTimeMillis().toString())

    /**
     * Unlike the queries below, this orders by userId descending rather than by recency.
     */
    @Query("SELECT * FROM overseas_user WHERE loginState = 3 order by userId desc")
    fun getLoginUserList(): MutableList<UserInfo>

    /**
     * Does not filter on loginState, so it can return a user that the loginState = 3 lists leave
     * out. It returns null when the table is empty.
     */
    @Query("SELECT * FROM overseas_user ORDER BY lastLoginTime DESC LIMIT 1")
    fun getLastLoginUser(): UserInfo?

    @Query("SELECT * FROM overseas_user WHERE loginState = 3 ORDER BY lastLoginTime DESC LIMIT 8")
    fun getLastEightAccountList(): MutableList<UserInfo>

    @Query("SELECT * FROM overseas_user WHERE loginState = 3 ORDER BY lastLoginTime DESC LIMIT 3")
    fun getLastThreeAccountList(): MutableList<UserInfo>

    @Query("SELECT * FROM overseas_user WHERE loginState = 3 ORDER BY lastLoginTime DESC")
    fun getAllAccountList(): MutableList<UserInfo>

    /**
     * Picks the most recently active user with isAutoLogin = 0 and a nonzero loginType, or null if
     * no row matches.
     */
    @Query("SELECT * FROM overseas_user where isAutoLogin = 0 AND loginType != 0 ORDER BY lastLoginTime DESC LIMIT 1")
    fun getVisitorUser(): UserInfo?

    @Query("UPDATE overseas_user SET isAutoLogin = :isAutoLogin, lastLoginTime = :now WHERE userId = :userId")
    fun updateUserAutoLogin(isAutoLogin: Boolean, userId: Long, now: String = System.currentTimeMillis().toString()): Int

    /**
     * Also refreshes lastLoginTime, so changing the account type makes this user the result of
     * getLastLoginUser.
     */
    @Query("UPDATE overseas_user SET registrationAccount_Type = :accountType, lastLoginTime = :now WHERE userId = :userId")
    fun updateAccountType(accountType: Int, userId: Long, now: String = System.currentTimeMillis().toString())
}
