/*
 * Turns a nested option chain response into an OptionChain model. parse walks the items array. It
 * fills the target directly from the item whose chain type is Standard, and builds a separate
 * OptionChain for each other recognised type. parseOptionChain fills the underlying security, root
 * symbol, shares per contract, deliverables and expirations. Each expiration carries its strikes,
 * sorted, and a strike is kept only when both its call and put symbols parse as options.
 * Expirations are appended to the chain's existing collection and then sorted by date.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Deliverable;
import com.cylania.trade.model.DeliverableType;
import com.cylania.trade.model.OptionChain;
import com.cylania.trade.model.OptionChainType;
import com.cylania.trade.model.OptionChains;
import com.cylania.trade.model.OptionExpiration;
import com.cylania.trade.model.OptionExpirationType;
import com.cylania.trade.model.OptionExpirations;
import com.cylania.trade.model.OptionSettlementType;
import com.cylania.trade.model.OptionStrike;
import com.cylania.trade.model.OptionStrikes;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.ExpirationCodeUtil;
import com.cylania.trade.util.ExpirationDateFormat;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.DateHelper;
import com.cylania.util.RequestStateModelParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import tasty.common.util.MapBuilder;
import tasty.common.util.StringUtil;

public class TwNestedOptionChainParser implements RequestStateModelParser<OptionChain> {
    @Override
    public void parse(OptionChain target, SourceHelper source) {
        SourceArrayHelper items = source.getArray("items");
        // An empty items array takes the first branch, so the constructor argument is never
        // negative. For example, zero items gives 0 rather than -1.
        OptionChains relatedChains = items.length() < 1 ? new OptionChains(0) : new OptionChains(items.length() - 1);

        for (int i = 0; i < items.length(); i++) {
            SourceHelper helper = items.getChild(i);
            OptionChainType optionChainType = parseOptionChainType(helper.getString("option-chain-type"));

            if (null != optionChainType) { // skip unknown chain types
                if (optionChainType == OptionChainType.STANDARD) {
                    target.setOptionChainType(optionChainType);
                    // If the standard item's underlying symbol is unknown, parseOptionChain
                    // returns false before setting anything. The target then gets an error message
                    // but keeps the chain type set just above.
                    if (!parseOptionChain(target, helper)) {
                        target.setErrorMessage("Unsupported option chain");
                    }
                } else {
                    OptionChain nonStandardChain = new OptionChain();
                    nonStandardChain.setOptionChainType(optionChainType);
                    // A non-standard chain whose underlying is unknown is dropped silently, with
                    // no error message.
                    if (parseOptionChain(nonStandardChain, helper)) {
                        relatedChains.add(nonStandardChain);
                    }
                }
            }
        }

        // When no Standard item set an underlying, the underlying comes from the first related
        // chain in items order. This way a response with only non-standard chains still has an
        // underlying security.
        if (null == target.getUnderlyingSecurity() && !relatedChains.isEmpty()) {
            target.setUnderlyingSecurity(relatedChains.get(0).getUnderlyingSecurity());
        }

        target.setRelatedOptionChains(relatedChains);
    }

    /**
     * Returns false and leaves the chain untouched when the underlying symbol parses to
     * AssetType.UNKNOWN. Otherwise it sets the fields and returns true.
     */
    public static boolean parseOptionChain(OptionChain optionChain, SourceHelper source) {
        String underlyingSymbol = source.get("underlying-symbol");
        Security underlyingSecurity = TwSymbolUtil.INSTANCE.parse(underlyingSymbol);
        if (underlyingSecurity.getAssetType() == AssetType.UNKNOWN) return false;

        optionChain.setUnderlyingSecurity(underlyingSecurity);
        optionChain.setRootSymbol(source.get("root-symbol"));
        optionChain.setSharesPerContract(source.getDouble("shares-per-contract"));

        parseDeliverables(optionChain, source.getArray("deliverables"));
        // Must run after setUnderlyingSecurity, because each parsed expiration copies the chain's
        // underlying security.
        parseExpirations(optionChain, source.getArray("expirations"));

        return true;
    }

    private static List<Deliverable> parseDeliverables(OptionChain optionChain,
                                                       SourceArrayHelper items) {
        // Each array entry becomes one Deliverable, and the resulting list is set on the chain.
        List<Deliverable> deliverables = new ArrayList<>(items.length());
        for (int i = 0; i < items.length(); i++) {
            SourceHelper helper = items.getChild(i);
            deliverables.add(parseDeliverable(helper));
        }
        optionChain.setDeliverables(deliverables);
        return deliverables;
    }

    private static Deliverable parseDeliverable(SourceHelper helper) {
        return new Deliverable(
                helper.get("root-symbol"),
                parseDeliverableType(helper.get("deliverable-type")),
                helper.get("description"),
                helper.getDouble("amount"),
                helper.get("symbol"),
                helper.get("percent")
        );
    }

    private static DeliverableType parseDeliverableType(String string) {
        // Only the exact strings "Cash" and "Shares" map to a type. Missing, blank or any other
        // text gives null instead of throwing.
        if (!StringUtil.isPresent(string)) return null;

        if ("Cash".equals(string)) {
            return DeliverableType.Cash;
        } else if ("Shares".equals(string)) {
            return DeliverableType.Shares;
        }

        return null;
    }

    public static OptionExpirations parseExpirations(OptionChain optionChain,
                                                     SourceArrayHelper items) {
        // Expirations are added to the collection the chain already holds. The whole collection is
        // then sorted with OptionExpiration.BY_DATE, so earlier entries are re-sorted together
        // with the new ones.
        OptionExpirations expirations = optionChain.getExpirations();
        for (int i = 0; i < items.length(); i++) {
            SourceHelper helper = items.getChild(i);
            OptionExpiration expiration = parseExpiration(helper);
            expiration.setUnderlyingSecurity(optionChain.getUnderlyingSecurity());
            // Every expiration parsed here is marked as not an active month contract and is linked
            // back to its owning chain.
            expiration.setActiveMonthContract(false);
            expiration.setOptionChain(optionChain);
            expirations.add(expiration);
        }
        Collections.sort(expirations, OptionExpiration.BY_DATE);
        return expirations;
    }

    public static OptionExpiration parseExpiration(SourceHelper helper) {
        OptionExpiration expiration = new OptionExpiration();

        String dateRaw = helper.get("expiration-date");
        expiration.setDateRaw(dateRaw);
        // The same raw dashed date string feeds both the Date parser and the expiration code
        // parser, and the raw text itself is kept as well.
        expiration.setDate(ExpirationDateFormat.YYYYMMDD_DASHED.parse(dateRaw));
        expiration.setExpirationCode(ExpirationCodeUtil.YYYYMMDD_DASHED.parse(dateRaw));

        expiration.setExpirationType(parseExpirationType(helper.get("expiration-type")));

        expiration.setSettlementType(parseOptionSettlementType(helper.getString("settlement-type")));
        // AM-settled expirations get "AM" as extra details. Anything else, including a missing
        // settlement type, counts as PM through parseOptionSettlementType.
        if (OptionSettlementType.AM == expiration.getSettlementType()) {
            expiration.setExtraDetails("AM");
        }

        boolean isAmSettled = OptionSettlementType.AM == expiration.getSettlementType();
        if (isAmSettled) {
            // For AM settlement, DateHelper moves the expiration date to the start of trading
            // time.
            expiration.setDate(new DateHelper(expiration.getDate()).setToStartOfTradingTime().toDate());
        }

        // Read after the AM adjustment, so every call and put symbol below is parsed against the
        // final expiration date.
        Date expirationDate = expiration.getDate();
        SourceArrayHelper strikeItems = helper.getArray("strikes");
        OptionStrikes strikes = new OptionStrikes(strikeItems.length());
        for (int i = 0; i < strikeItems.length(); i++) {
            SourceHelper strikeItem = strikeItems.getChild(i);
            OptionStrike strike = new OptionStrike();
            // The strike price is stored both as its raw text and as a double parsed from the same
            // field.
            strike.setStrikePriceRaw(strikeItem.get("strike-price"));
            strike.setStrikePrice(strikeItem.getDouble("strike-price"));
            strike.setCallSecurity(TwSymbolUtil.INSTANCE.parseOption(strikeItem.get("call"), expirationDate));
            strike.setPutSecurity(TwSymbolUtil.INSTANCE.parseOption(strikeItem.get("put"), expirationDate));

            // A strike is kept only when both its call and its put parse to option asset types. A
            // strike with only one valid side is dropped entirely.
            if (strike.getCallSecurity().getAssetType().isOption() && strike.getPutSecurity().getAssetType().isOption()) {
                strikes.add(strike);
            }
        }

        expiration.setStrikes(strikes);

        if (!strikes.isEmpty()) {
            Collections.sort(strikes, OptionStrike.COMPARATOR);
        }

        return expiration;
    }

    /**
     * Maps the raw option-chain-type text to OptionChainType. "Standard" maps to STANDARD, the
     * digits "1" to "6" map to NS values, and "7" to "9" map to MINI values.
     */
    private static final Map<String, OptionChainType> CHAIN_TYPE_MAP =
            new MapBuilder<String, OptionChainType>()
                    .map("Standard",   OptionChainType.STANDARD)
                    .map("1",          OptionChainType.NS1)
                    .map("2",          OptionChainType.NS2)
                    .map("3",          OptionChainType.NS3)
                    .map("4",          OptionChainType.NS4)
                    .map("5",          OptionChainType.NS5)
                    .map("6",          OptionChainType.NS6)
                    .map("7",          OptionChainType.MINI7)
                    .map("8",          OptionChainType.MINI8)
                    .map("9",          OptionChainType.MINI9)
                    .build();

    /**
     * Returns null for missing or blank text and for any key not in CHAIN_TYPE_MAP, such as "10".
     * The parse loop relies on that null to skip the item.
     */
    public static OptionChainType parseOptionChainType(String string) {
        if (!StringUtil.isPresent(string)) return null;

        OptionChainType chainType = CHAIN_TYPE_MAP.get(string);
        return chainType; // can be null
    }

    /**
     * Only exactly "AM" yields AM. Missing, blank or any other text, such as "am", defaults to PM.
     */
    public static OptionSettlementType parseOptionSettlementType(String string) {
        if (!StringUtil.isPresent(string)) {
            return OptionSettlementType.PM;
        }

        if ("AM".equals(string)) {
            return OptionSettlementType.AM;
        }

        return OptionSettlementType.PM; // default
    }

    /**
     * Keys are matched exactly, including case and hyphens, as in "End-Of-Month".
     */
    private static final Map<String, OptionExpirationType> EXPIRATION_TYPE_MAP =
            new MapBuilder<String, OptionExpirationType>()
                .map("Regular",       OptionExpirationType.REGULAR)
                .map("Weekly",        OptionExpirationType.WEEKLY)
                .map("Quarterly",     OptionExpirationType.QUARTERLY)
                .map("Leap",          OptionExpirationType.LEAP)
                .map("End-Of-Month",  OptionExpirationType.END_OF_MONTH)
                .build();

    /**
     * Unlike the chain type lookup, a non-blank value not in EXPIRATION_TYPE_MAP throws
     * IllegalStateException, which aborts the whole chain parse. Missing or blank text gives null.
     */
    public static OptionExpirationType parseExpirationType(String string) {
        if (!StringUtil.isPresent(string)) return null;

        OptionExpirationType expirationType = EXPIRATION_TYPE_MAP.get(string);

        if (null == expirationType) {
            throw new IllegalStateException("Unknown expiration type: " + string);
        }

        return expirationType;
    }
}
