// Tests of digital assets (Zero Hash) through the component, against the stand-ins.
package com.cylania.app.cash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.trade.model.Account;
import com.cylania.tw.cashmanagement.DigitalAssetCustomerAddress;
import com.cylania.tw.cashmanagement.DigitalAssetFund;
import com.cylania.tw.zerohash.DigitalAssetPermission;
import com.cylania.tw.zerohash.ZeroHashService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Alice's seeded digital assets (stubs/data/cash.json): 5WT00002 may deposit and withdraw, with
 * addresses 701 (BTC) and 702 (USDC, withdrawals blocked) and fund conversions 801 and 802;
 * 5WT00001 has no digital-asset permission and no addresses.
 */
class DigitalAssetJobsTest {
    /**
     * Set anew before each test by login and closed after it by stop, so every test starts from a
     * fresh login of alice.
     */
    private JobSession s;
    private ZeroHashService zeroHash;
    /**
     * crypto is the account with digital-asset permission and addresses; plain has neither, and
     * the error test uses it to get refusals and empty results.
     */
    private Account crypto;
    private Account plain;

    @BeforeEach
    void login() throws Exception {
        s = JobSession.login("alice", "alice-pass");
        zeroHash = s.app.zeroHashService();
        crypto = s.account("5WT00002");
        plain = s.account("5WT00001");
    }

    @AfterEach
    void stop() throws Exception {
        s.close();
    }

    @Test
    void permissionAndAccessTokens() throws Exception {
        // The three permission fields are joined into one string, so a single assertion checks the
        // account number and both flags in order.
        DigitalAssetPermission permission = s.await(() -> zeroHash.fetchDigitalAssetPermission(crypto)).getValue();
        assertEquals("5WT00002 true true", permission.getAccountNumber() + " " + permission.isDepositsEnabled() + " "
                + permission.isWithdrawalsEnabled());
        // Only the presence of a token is asserted, not its value; the second argument names the
        // purpose the token is asked for.
        assertNotNull(s.await(() -> zeroHash.createZeroAccessToken(crypto, "crypto-deposits")).getValue().getToken());
        // Address 701 allows withdrawals, so this token request succeeds, while the same call with
        // 702 ends in 422 in the error test.
        assertNotNull(s.await(() -> zeroHash.createCryptoWithdrawalsAccessToken(crypto, 701, 25)).getValue().getToken());
    }

    @Test
    void addressesAreListedAndDeleted() throws Exception {
        List<DigitalAssetCustomerAddress> addresses = s.await(() -> zeroHash.fetchDigitalAssetCustomerAddresses(crypto)).getValue();
        // The list keeps the seeded order, 701 then 702, and canWithdraw reflects the withdrawal
        // block seeded on 702.
        assertEquals(List.of("701 BTC true", "702 USDC false"), addresses.stream()
                .map(a -> a.getId() + " " + a.getAsset() + " " + a.canWithdraw()).collect(Collectors.toList()));
        // deleteAddress returns the address marked as removed, and the next list shows only 701,
        // so the deletion changes what later fetches return.
        DigitalAssetCustomerAddress deleted = s.await(() -> zeroHash.deleteAddress(crypto, 702)).getValue();
        assertEquals("702 true", deleted.getId() + " " + deleted.isRemoved());
        assertEquals(List.of("701"), s.await(() -> zeroHash.fetchDigitalAssetCustomerAddresses(crypto)).getValue().stream()
                .map(DigitalAssetCustomerAddress::getId).collect(Collectors.toList()));
    }

    @Test
    void fundConversionsAreListedAndReadOneByOne() throws Exception {
        assertEquals(List.of("801", "802"), s.await(() -> zeroHash.fetchDigitalAssetFunds(crypto)).getValue().stream()
                .map(DigitalAssetFund::getId).collect(Collectors.toList()));
        // A single fund carries its own nested address, here 702, so one fetch gives the asset,
        // the amounts and the destination together; because the amounts are compared through
        // string concatenation, their two-decimal form is asserted too.
        DigitalAssetFund fund = s.await(() -> zeroHash.fetchDigitalAssetFund(crypto, "801")).getValue();
        assertEquals("USDC 300.00 1.50 702", fund.getAsset() + " " + fund.getNotionalValue() + " "
                + fund.getClearingFeeNotional() + " " + fund.getDigitalAssetCustomerAddress().getId());
    }

    @Test
    void errorsFromTheServerAndEmptyResults() throws Exception {
        // Refusals come back as the status code on the returned state: 403 for an account without
        // permission, 422 for a withdrawal to blocked address 702, 404 for unknown fund 999.
        assertEquals(403, s.await(() -> zeroHash.createZeroAccessToken(plain, "crypto-deposits")).getStatusCode());
        assertEquals(422, s.await(() -> zeroHash.createCryptoWithdrawalsAccessToken(crypto, 702, 25)).getStatusCode());
        assertEquals(404, s.await(() -> zeroHash.fetchDigitalAssetFund(crypto, "999")).getStatusCode());
        // An account with nothing to show gets loaded empty results instead: an empty address list
        // and a permission whose flags are both false.
        assertTrue(s.await(() -> zeroHash.fetchDigitalAssetCustomerAddresses(plain)).getValue().isEmpty());
        DigitalAssetPermission none = s.await(() -> zeroHash.fetchDigitalAssetPermission(plain)).getValue();
        assertFalse(none.isDepositsEnabled() || none.isWithdrawalsEnabled());
    }
}
