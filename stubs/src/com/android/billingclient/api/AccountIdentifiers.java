// Stand-in for com.android.billingclient.api.AccountIdentifiers (Google Play Billing 3.x).
// Part of a billing stand-in that answers unpaid; only a test's call can place a purchase.
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
