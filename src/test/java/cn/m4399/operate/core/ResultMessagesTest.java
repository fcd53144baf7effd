/*
 * Checks the code-to-text lookup in ResultMessages.messages: known codes give their message, and
 * the unknown code 99 gives null.
 */
package cn.m4399.operate.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ResultMessagesTest extends SdkTestBase {

    @Test
    public void codeGivesItsTextAndUnknownCodeGivesNull() {
        initSdk("demo-key-1");

        assertEquals("登录成功", ResultMessages.messages.get(16));
        assertEquals("注销失败，尚未登录", ResultMessages.messages.get(2));
        assertNull(ResultMessages.messages.get(99));
    }
}
