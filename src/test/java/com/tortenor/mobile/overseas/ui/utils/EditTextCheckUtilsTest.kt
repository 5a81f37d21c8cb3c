package com.tortenor.mobile.overseas.ui.utils

import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.ui.UiTestSupport.resetSingleton
import com.tortenor.mobile.overseas.ui.utils.EditTextCheckUtils.Companion.TEXT_EMPTY_ERROR
import com.tortenor.mobile.overseas.ui.utils.EditTextCheckUtils.Companion.TEXT_RULE_ERROR
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditTextCheckUtilsTest {

    /**
     * The messages are ui string resources; without a context the checks return their codes with
     * no message.
     */
    @Before
    fun setUp() = resetSingleton(ContextUtils::class.java)

    private fun code(result: com.tortenor.mobile.overseas.commonsdk.bean.ApiResult<Void>) = if (result.isSuccess) 0 else result.code

    @Test
    fun inputChecksTellEmptyFromMalformed() {
        // Email: only emptiness is checked here; the server judges the address.
        assertEquals(TEXT_EMPTY_ERROR, code(EditTextCheckUtils.checkEmail(null)))
        assertEquals(TEXT_EMPTY_ERROR, code(EditTextCheckUtils.checkEmail("")))
        assertEquals(0, code(EditTextCheckUtils.checkEmail("a@example.com")))

        // Password: 8 to 16 characters mixing at least two of digits, letters and symbols.
        assertEquals(TEXT_EMPTY_ERROR, code(EditTextCheckUtils.checkPassword("")))
        assertEquals(TEXT_RULE_ERROR, code(EditTextCheckUtils.checkPassword("abc123")))
        assertEquals(TEXT_RULE_ERROR, code(EditTextCheckUtils.checkPassword("abcdefgh")))
        assertEquals(TEXT_RULE_ERROR, code(EditTextCheckUtils.checkPassword("12345678")))
        assertEquals(TEXT_RULE_ERROR, code(EditTextCheckUtils.checkPassword("abcd1234abcd12345")))
        assertEquals(0, code(EditTextCheckUtils.checkPassword("abcd1234")))
        assertEquals(0, code(EditTextCheckUtils.checkPassword("abcd!@#$")))

        // Lead code: the id is digits only, its password follows the password rule.
        assertEquals(TEXT_EMPTY_ERROR, code(EditTextCheckUtils.checkLeadCodeId("")))
        assertEquals(TEXT_RULE_ERROR, code(EditTextCheckUtils.checkLeadCodeId("12a4")))
        assertEquals(0, code(EditTextCheckUtils.checkLeadCodeId("1234567")))
        assertEquals(TEXT_EMPTY_ERROR, code(EditTextCheckUtils.checkLeadCodePwd(null)))
        assertEquals(TEXT_RULE_ERROR, code(EditTextCheckUtils.checkLeadCodePwd("abcdefgh")))
        assertEquals(0, code(EditTextCheckUtils.checkLeadCodePwd("abcd1234")))
    }
}
