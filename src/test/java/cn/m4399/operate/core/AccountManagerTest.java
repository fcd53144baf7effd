/*
 * Checks AccountManager's saved names. After seven additions it keeps the newest five, newest
 * first, and a repeated name moves to the front instead of being stored twice. removeAccount
 * reports whether the name was there. A new init reads the same list back, both as an array and as
 * a comma-joined string.
 */
package cn.m4399.operate.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountManagerTest extends SdkTestBase {

    @Test
    public void keepsFiveNewestFirstWithoutRepeats() {
        initSdk("demo-key-1");
        AccountManager accounts = AccountManager.getInstance();
        assertNull(accounts.getAccounts());

        for (String name : new String[]{"a", "b", "c", "d", "e", "f", "b"}) {
            accounts.addAccount(name);
        }
        assertArrayEquals(new String[]{"b", "f", "e", "d", "c"}, accounts.getAccounts());

        assertFalse(accounts.removeAccount("a"));
        assertTrue(accounts.removeAccount("f"));

        accounts.init(activity);
        assertArrayEquals(new String[]{"b", "e", "d", "c"}, accounts.getAccounts());
        assertEquals("b,e,d,c", accounts.getRawAccounts());
    }
}
