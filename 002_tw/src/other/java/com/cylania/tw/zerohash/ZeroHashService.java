/*
 * Wraps account-scoped HTTP calls for digital asset features: access tokens, saved withdrawal
 * addresses, fund conversions and the account's permission. Each method builds a path under
 * accounts/{accountId} and hands it to TwHttpClient. It gets back a WrappedRequestState whose
 * result is parsed either by a DeSer instance given to the client or by a parser applied with
 * thenApply. The service holds only its injected client and JSON builder factory, so calls are
 * independent and can run in any order.
 */
package com.cylania.tw.zerohash;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.trade.model.Account;
import com.cylania.tw.cashmanagement.DigitalAssetCustomerAddress;
import com.cylania.tw.cashmanagement.DigitalAssetCustomerAddressDeSer;
import com.cylania.tw.cashmanagement.DigitalAssetFund;
import com.cylania.tw.cashmanagement.DigitalAssetFundDeSer;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

@Reusable
public class ZeroHashService {
    private final TwHttpClient httpClient;
    private final JsonBuilderFactory jsonBuilderFactory;

    @Inject
    public ZeroHashService(TwHttpClient httpClient, JsonBuilderFactory jsonBuilderFactory) {
        this.httpClient = httpClient;
        this.jsonBuilderFactory = jsonBuilderFactory;
    }

    /**
     * Token request whose body carries only the caller's permission string. It shares the token
     * endpoint with the withdrawal variant.
     */
    public WrappedRequestState<ZeroHashAccessToken> createZeroAccessToken(Account account, String permission) {
        JsonObjectBuilder body = jsonBuilderFactory.createObject().add("permission", permission);
        return createAccessToken(account, body);
    }

    public WrappedRequestState<ZeroHashAccessToken> createCryptoWithdrawalsAccessToken(Account account, int addressId,
                                                                                        BigDecimal amount) {
        // Withdrawal tokens name one saved address id and the BigDecimal amount alongside the
        // fixed crypto-withdrawals permission.
        JsonObjectBuilder body = jsonBuilderFactory.createObject()
                .add("permission","crypto-withdrawals")
                .add("digital-asset-customer-address-id", addressId)
                .add("withdrawal-amount", amount);
        return createAccessToken(account, body);
    }

    private WrappedRequestState<ZeroHashAccessToken> createAccessToken(Account account, JsonObjectBuilder body) {
        // Sends the body through the client's create call to accounts/{id}/zero-hash/access-token.
        // thenApply then turns the response into a ZeroHashAccessToken.
        return httpClient.createAsync2Parse(body,
                        "accounts",
                        account.getAccountId(),
                        "zero-hash",
                        "access-token")
                .thenApply(ZeroHashAccessTokenParser::parseZeroHashToken);
    }

    /**
     * The DeSer instance is passed to the client, which uses it to parse the address list.
     */
    public WrappedRequestState<List<DigitalAssetCustomerAddress>> fetchDigitalAssetCustomerAddresses(Account account) {
        return httpClient.indexAsync2Parse(DigitalAssetCustomerAddressDeSer.INSTANCE,
                "accounts", account.getAccountId(), "digital-asset-customer-addresses");
    }

    public WrappedRequestState<DigitalAssetCustomerAddress> deleteAddress(Account account, int addressId) {
        // The numeric id becomes a string path segment. The delete response is parsed back into a
        // DigitalAssetCustomerAddress.
        return httpClient.deleteAsync2Parse("accounts",
                account.getAccountId(), "digital-asset-customer-addresses", String.valueOf(addressId))
                .thenApply(DigitalAssetCustomerAddressDeSer.INSTANCE::parse);
    }

    public WrappedRequestState<List<DigitalAssetFund>> fetchDigitalAssetFunds(Account account) {
        // Reads the fund-conversions collection; fetchDigitalAssetFund appends an id to this same
        // path.
        return httpClient.indexAsync2Parse(DigitalAssetFundDeSer.INSTANCE,
                "accounts", account.getAccountId(), "digital-asset-fund-conversions");
    }

    public WrappedRequestState<DigitalAssetFund> fetchDigitalAssetFund(Account account, String id) {
        return httpClient.showAsync2Parse(
                        "accounts", account.getAccountId(), "digital-asset-fund-conversions", id)
                .thenApply(DigitalAssetFundParser::parseDigitalAssetFund);
    }

    /**
     * The permission is a single resource per account, so no id segment follows it.
     */
    public WrappedRequestState<DigitalAssetPermission> fetchDigitalAssetPermission(Account account) {
        return httpClient.showAsync2Parse("accounts", account.getAccountId(), "digital-asset-permission")
                .thenApply(DigitalAssetPermissionParser::parseDigitalAssetPermission);
    }
}
