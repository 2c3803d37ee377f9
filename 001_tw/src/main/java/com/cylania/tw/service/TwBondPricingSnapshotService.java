/*
 * Requests a bond price quote for one account and security. It posts a JSON body built by
 * TwPricingSnapshotRequestSerializer and turns the response into a BondPricingSnapshot through
 * TwBondPricingSnapshotParser. Both public methods share one private path and differ only in
 * whether the quantity goes into the body. The returned WrappedRequestState completes once the
 * response has been parsed.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.model.BondDetails;
import com.cylania.model.BondPricingSnapshot;
import com.cylania.service.BondPricingSnapshotService;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.SecurityEntry;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwBondPricingSnapshotParser;
import com.cylania.tw.serializer.TwPricingSnapshotRequestSerializer;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class TwBondPricingSnapshotService implements BondPricingSnapshotService {

   /**
    * Path segments handed to the HTTP client, in the order accounts, account id,
    * request-for-quote.
    */
   private static final String ACCOUNTS = "accounts";
   private static final String REQUEST_FOR_QUOTE = "request-for-quote";
   private final TwHttpClient httpClient;
   private final JsonBuilderFactory jsonBuilderFactory;

   @Inject
   public TwBondPricingSnapshotService(TwHttpClient httpClient,
      JsonBuilderFactory jsonBuilderFactory) {
      this.httpClient = httpClient;
      this.jsonBuilderFactory = jsonBuilderFactory;
   }

   private WrappedRequestState<BondPricingSnapshot> getPricingSnapshot(Account account,
      SecurityEntry securityEntry,
      BondDetails bondDetails, boolean lowestQuantity) {
      // The lowest-quantity variant passes true here, so the serializer is told to leave the
      // quantity out; the plain variant passes false and includes it.
      boolean includeQuantity = !lowestQuantity;
      JsonObjectBuilder builder = jsonBuilderFactory.createObject();
      TwPricingSnapshotRequestSerializer.INSTANCE.serialize(securityEntry, builder, includeQuantity);
      // The parser receives the same securityEntry and bondDetails used to build the request, so
      // each snapshot is tied to the inputs of this call.
      return httpClient
         .createAsync2Parse(builder, ACCOUNTS, account.getAccountId(), REQUEST_FOR_QUOTE)
         .thenApply(resp -> TwBondPricingSnapshotParser.parsePricingSnapshot(resp, securityEntry,
            bondDetails));
   }

   public WrappedRequestState<BondPricingSnapshot> getPricingSnapshot(Account account,
      SecurityEntry securityEntry,
      BondDetails bondDetails) {
      return getPricingSnapshot(account, securityEntry, bondDetails, false);
   }

   public WrappedRequestState<BondPricingSnapshot> getLowestQuantityPricingSnapshot(
      Account account,
      SecurityEntry securityEntry,
      BondDetails bondDetails) {
      return getPricingSnapshot(account, securityEntry, bondDetails, true);
   }
}
