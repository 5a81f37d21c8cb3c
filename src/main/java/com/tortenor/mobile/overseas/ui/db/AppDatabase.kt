/*
 * Room database for the SDK's local data: users, payment notifications and payment orders, each
 * reached through its own DAO. Callers go through getInstance, which builds the database once per
 * process and then returns that same object. Opening a file created at an older schema version
 * runs the registered migrations in sequence, up to version 4.
 */
package com.tortenor.mobile.overseas.ui.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.entity.OrderInfo
import com.tortenor.mobile.overseas.ui.http.request.PayNotifyBean
import com.tortenor.mobile.overseas.ui.http.response.UserInfo

/**
 * sdk本地数据库
 */
@Database(
    entities = [UserInfo::class, PayNotifyBean::class, OrderInfo::class],
    version = 4,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    abstract fun payNotifyDao(): PayNotifyDao

    abstract fun payOrderDao(): PayOrderDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // Double-checked locking: the first unsynchronized read avoids taking the lock once
            // the instance exists, the second read inside the lock stops two threads that both saw
            // null from building two databases, and @Volatile makes the stored instance visible to
            // other threads.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            // A file at version 1 runs migration1_2, then migration2_3, then migration3_4 to reach
            // version 4.
            return Room.databaseBuilder(context, AppDatabase::class.java, "tortenor-overseas.db")
                .addMigrations(migration1_2)
                .addMigrations(migration2_3)
                .addMigrations(migration3_4)
                .build()
        }
    }
}

var migration1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        //新增注册账号类型字段
        database.execSQL("ALTER TABLE overseas_user ADD COLUMN registrationAccount_Type INTEGER NOT NULL DEFAULT 0")
    }
}

/**
 * For sub-channel ids "4005" and "4006", this returns without changing overseas_pay_notify. Any
 * exception is printed and reported to CrashSight rather than thrown out of migrate.
 */
var migration2_3: Migration = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            val register = BaseSdkLocalConfig.get().subChannelId
            //子渠道 4005、4006 不执行此次升级
            if (register == "4005" || register == "4006") {
                return
            }
            //新增华为订单号字段
            database.execSQL("ALTER TABLE overseas_pay_notify ADD COLUMN huaweiOrderId VARCHAR")
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postOtherJavaException("数据库2_3升级失败\n${e.message}", e.stackTraceToString())
        }
    }
}

/**
 * Existing rows get hasConsumed = 0 from the column default.
 */
var migration3_4: Migration = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        //新增支付订单是否已消耗标识
        database.execSQL("ALTER TABLE overseas_pay_notify ADD COLUMN hasConsumed INTEGER NOT NULL DEFAULT 0")
    }
}
