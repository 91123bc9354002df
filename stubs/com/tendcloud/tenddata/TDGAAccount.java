/*
 * Each setter only writes one log line keyed by the account id. Nothing is stored or sent
 * anywhere.
 */
package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the TalkingData player account: setAccount gives null for a null or empty id;
 * each setter logs under the tag "TalkingData".
 */
public class TDGAAccount {
    public enum AccountType { ANONYMOUS, REGISTERED }

    public enum Gender { UNKNOWN, MALE, FEMALE }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        if (accountId == null || accountId.isEmpty()) {
            Log.i("TalkingData", "setAccount refused an empty id");
            return null;
        }
        Log.i("TalkingData", "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    private void record(String field, Object value) {
        Log.i("TalkingData", "account " + accountId + " " + field + "=" + value);
    }

    public void setAccountType(AccountType type) { record("type", type); }

    public void setAccountName(String name) { record("name", name); }

    public void setLevel(int level) { record("level", level); }

    public void setGender(Gender gender) { record("gender", gender); }

    public void setAge(int age) { record("age", age); }

    public void setGameServer(String server) { record("server", server); }
}
