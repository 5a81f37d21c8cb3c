/*
 * Pairs each runtime environment with a numeric type and a string key. The companion converts
 * between the two forms. Unknown input falls back in three different ways: getType gives 0,
 * getValue gives "", and getEnvByType gives Prod.
 */
package com.tortenor.mobile.overseas.commonsdk.enum_

/**
 * 作用：运行环境枚举
 */
enum class RuntimeEnv(val type: Int, val value: String) {
    /**
     * 开发环境
     */
    Dev(1, "env_dev"),

    /**
     * 测试环境
     */
    Test(2, "env_test"),

    /**
     * 测试环境 备份
     */
    TestBak(21, "env_test_bak"),

    /**
     * 正式环境
     */
    Prod(3, "env_prod"),

    /**
     * 正式环境 备份
     */
    ProdBak(31, "env_prod_bak"),

    /**
     * 版署环境
     */
    BanShu(6, "env_banshu"),
    /**
     * 体验环境
     */
    TiYan(7, "env_tiyan"),

    /**
     * 体验环境 备份
     */
    TiYanBak(71, "env_tiyan_bak");

    companion object {
        /**
         * Matches the key exactly, so "env_test_bak" gives 21, while "ENV_TEST" or "" gives 0,
         * which no entry uses.
         */
        fun getType(value: String): Int {
            return when (value) {
                Dev.value -> Dev.type
                Test.value -> Test.type
                TestBak.value -> TestBak.type
                Prod.value -> Prod.type
                ProdBak.value -> ProdBak.type
                TiYan.value -> TiYan.type
                TiYanBak.value -> TiYanBak.type
                BanShu.value -> BanShu.type
                else -> 0
            }
        }

        /**
         * Reverse of getType: 6 gives "env_banshu", and any type not listed, such as 0 or 5, gives
         * "".
         */
        fun getValue(type: Int): String {
            return when (type) {
                Dev.type -> Dev.value
                Test.type -> Test.value
                TestBak.type -> TestBak.value
                Prod.type -> Prod.value
                ProdBak.type -> ProdBak.value
                TiYan.type -> TiYan.value
                TiYanBak.type -> TiYanBak.value
                BanShu.type -> BanShu.value
                else -> ""
            }
        }

        /**
         * Unlike getValue, this never fails: an unmatched type, including the 0 that getType
         * returns for unknown keys, falls through to Prod.
         */
        fun getEnvByType(runTimeType: Int): RuntimeEnv {
            if (runTimeType == Dev.type) {
                return Dev
            } else if (runTimeType == Test.type) {
                return Test
            } else if (runTimeType == TestBak.type) {
                return TestBak
            } else if (runTimeType == Prod.type) {
                return Prod
            } else if (runTimeType == ProdBak.type) {
                return ProdBak
            } else if (runTimeType == TiYan.type) {
                return TiYan
            } else if (runTimeType == TiYanBak.type) {
                return TiYanBak
            } else if (runTimeType == BanShu.type) {
                return BanShu
            }
            // Fallback for every type not matched above, for example 4 or 99.
            return Prod
        }
    }
}
