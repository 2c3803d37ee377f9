/*
 * Sends asynchronous requests through TwHttpClient for access tokens, customer addresses, fund
 * conversions and permissions; every path starts with "accounts" and the account id. Each result
 * comes back as a WrappedRequestState. Single-object replies are mapped with thenApply to a parser
 * or DeSer, while the list endpoints hand the DeSer to indexAsync2Parse. Both token methods build
 * a JSON body with the injected JsonBuilderFactory and share one private request method.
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
     * The permission string goes into the body unchanged, and nothing else is added.
     */
    public WrappedRequestState<ZeroHashAccessToken> createZeroAccessToken(Account account, String permission) {

        JsonObjectBuilder body = jsonBuilderFactory.createObject()
                .add("permission", permission);
        return createAccessToken(account, body);
    }

    /**
     * Fixes the permission to "crypto-withdrawals" and adds the address id and the amount as int
     * fields.
     */
    public WrappedRequestState<ZeroHashAccessToken> createCryptoWithdrawalsAccessToken(Account account, int address_id, int amount) {

        JsonObjectBuilder body = jsonBuilderFactory.createObject()
                .add("permission", "crypto-withdrawals")
                .add("digital-asset-customer-address-id", address_id)
                .add("withdrawal-amount", amount);
        return createAccessToken(account, body);
    }

    /**
     * Sends the body to accounts/{id}/zero-hash/access-token with createAsync2Parse and converts
     * the reply with ZeroHashAccessTokenParser.
     */
    private WrappedRequestState<ZeroHashAccessToken> createAccessToken(Account account, JsonObjectBuilder body) {
        return httpClient.createAsync2Parse(
                body,
                "accounts", account.getAccountId(), "zero-hash", "access-token"
        ).thenApply(ZeroHashAccessTokenParser::parseZeroHashToken);
    }

    public WrappedRequestState<List<DigitalAssetCustomerAddress>> fetchDigitalAssetCustomerAddresses(Account account) {
        return httpClient.indexAsync2Parse(
                DigitalAssetCustomerAddressDeSer.INSTANCE,
                "accounts", account.getAccountId(), "digital-asset-customer-addresses"
        );
    }

    /**
     * The id becomes a path segment through String.valueOf. Unlike fetchDigitalAssetFund, the
     * reply goes straight to the DeSer's parse without passing through TwParseUtil.getDataField.
     */
    public WrappedRequestState<DigitalAssetCustomerAddress> deleteAddress(Account account, int addressId) {
        return httpClient.deleteAsync2Parse(
                "accounts", account.getAccountId(), "digital-asset-customer-addresses", String.valueOf(addressId)
        ).thenApply(DigitalAssetCustomerAddressDeSer.INSTANCE::parse);
    }

    public WrappedRequestState<List<DigitalAssetFund>> fetchDigitalAssetFunds(Account account) {
        return httpClient.indexAsync2Parse(
                DigitalAssetFundDeSer.INSTANCE,
                "accounts", account.getAccountId(), "digital-asset-fund-conversions"
        );
    }

    /**
     * The id is appended unchanged as the last path segment.
     */
    public WrappedRequestState<DigitalAssetFund> fetchDigitalAssetFund(Account account, String id) {
        return httpClient.showAsync2Parse(
                "accounts", account.getAccountId(), "digital-asset-fund-conversions", id
        ).thenApply(DigitalAssetFundParser::parseDigitalAssetFund);
    }

    public WrappedRequestState<DigitalAssetPermission> fetchDigitalAssetPermission(Account account) {
        return httpClient.showAsync2Parse(
                "accounts", account.getAccountId(), "digital-asset-permission"
        ).thenApply(DigitalAssetPermissionParser::parseDigitalAssetPermission);
    }
}
