/*
 * Keeps a most-recent-first list of account names, stored as one comma-joined string under the
 * "accounts" key and capped at five entries. getInstance returns the shared object, and init must
 * be called first because it creates the store that every other method reads or writes. addAccount
 * puts the name at the front and drops its older copy. removeAccount rewrites the list without the
 * name. getAccounts splits the stored string back into an array.
 */
package cn.m4399.operate.core;

import android.content.Context;

import cn.m4399.recharge.utils.common.PropertyUtils;
import cn.m4399.recharge.utils.common.StringUtils;

public class AccountManager {

    private static final String KEY_ACCOUNTS = "accounts";

    private static AccountManager instance;

    private PropertyUtils store;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        synchronized (AccountManager.class) {
            if (null == instance) {
                instance = new AccountManager();
            }
        }
        return instance;
    }

    public AccountManager init(Context context) {
        store = new PropertyUtils(context, "ope_sdk", KEY_ACCOUNTS);
        return this;
    }

    /**
     * 记录 Account，最近的排在最前，最多保留 5 个。
     */
    public void addAccount(String account) {
        // With a stored "a,b,c,d,e", adding "c" saves "c,a,b,d,e" and adding "f" saves
        // "f,a,b,c,d".
        String[] accounts = getAccounts();

        // When nothing is stored yet, the new name becomes the whole list.
        if (accounts == null) {
            saveAccounts(account);
            return;
        }

        int count = 0;
        String accountBuffer = account;
        for (int i = 0; i < accounts.length; i++) {
            // Copies of the new name are skipped, and count stops at four others, so the saved
            // list never has more than five entries.
            if (!account.equals(accounts[i]) && count < 4) {
                accountBuffer += ("," + accounts[i]);
                count++;
            }
        }

        saveAccounts(accountBuffer);
    }

    public boolean removeAccount(String account) {
        String[] accounts = getAccounts();

        if (accounts == null) {
            return false;
        }

        // Holds the position of the last match and is used only to report whether the name was
        // found.
        int index = -1;
        String newAccounts = "";
        for (int i = 0; i < accounts.length; i++) {
            if (account.equals(accounts[i])) {
                index = i;
            } else if (newAccounts.length() != 0) {
                newAccounts += ("," + accounts[i]);
            } else {
                newAccounts = accounts[i];
            }
        }
        // Saved even when nothing matched; removing the last account stores an empty string, which
        // getAccounts reads as no accounts.
        saveAccounts(newAccounts);

        return index != -1;
    }

    private void saveAccounts(String accounts) {
        store.setProperty(KEY_ACCOUNTS, accounts);
    }

    public String[] getAccounts() {
        String accounts = store.getProperty(KEY_ACCOUNTS, null);
        if (StringUtils.isEmpty(accounts)) {
            return null;
        }

        return accounts.split(",");
    }

    /**
     * Get the raw stored account string.
     */
    public String getRawAccounts() {
        return store.getProperty(KEY_ACCOUNTS);
    }

}
