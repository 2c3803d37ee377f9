/*
 * Builds an OptionChain from a nested option-chain response. Each entry in "items" has an
 * option-chain-type: the "Standard" entry fills the target chain, and every other mapped type
 * becomes its own OptionChain, collected as related chains. Entries with an absent or unmapped
 * type are skipped. parseOptionChain sets the underlying, root, shares per contract, deliverables
 * and expirations, and parseExpiration builds each expiration's strikes, keeping a strike only
 * when both its call and put symbols parse as options. Expirations are sorted by date and strikes
 * by OptionStrike.COMPARATOR, and the chain-type and settlement-type helpers are also used by
 * TwMarketMetricsParser.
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
import com.cylania.trade.util.ExpirationDateDetail;
import com.cylania.trade.util.ExpirationDateFormat;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.RequestStateModelParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tasty.common.util.MapBuilder;
import tasty.common.util.StringUtil;

/**
 * A single stateless instance; every helper is static.
 */
public enum TwNestedOptionChainParser implements RequestStateModelParser<OptionChain> {
    INSTANCE;

    @Override
    public void parse(OptionChain target, SourceHelper source) {
        SourceArrayHelper items = source.getArray("items");
        // Sized one below the item count because one item is expected to be the standard chain.
        // For example, 3 items give 2. The guard keeps an empty array at 0 instead of -1.
        OptionChains relatedChains = items.length() < 1 ? new OptionChains(0) : new OptionChains(items.length() - 1);
        for (int i = 0; i < items.length(); i++) {
            SourceHelper helper = items.getChild(i);
            OptionChainType optionChainType = parseOptionChainType(helper.getString("option-chain-type"));
            if (null != optionChainType) {
                // The chain type is set before parsing, so the target carries STANDARD even when
                // parsing fails and the error message is set.
                if (optionChainType == OptionChainType.STANDARD) {
                    target.setOptionChainType(optionChainType);
                    if (!parseOptionChain(target, helper)) {
                        target.setErrorMessage("Unsupported option chain");
                    }
                } else {
                    // A non-standard chain is kept only when its underlying symbol parsed. Failed
                    // ones are dropped without an error.
                    OptionChain nonStandardChain = new OptionChain();
                    nonStandardChain.setOptionChainType(optionChainType);
                    if (parseOptionChain(nonStandardChain, helper)) {
                        relatedChains.add(nonStandardChain);
                    }
                }
            }
        }

        // A failed standard parse returns before setting the underlying. So when there is no
        // usable standard item, the first related chain supplies the underlying.
        if (null == target.getUnderlyingSecurity() && !relatedChains.isEmpty()) {
            target.setUnderlyingSecurity(relatedChains.get(0).getUnderlyingSecurity());
        }

        // Set even when empty, so the target always gets a related-chains object.
        target.setRelatedOptionChains(relatedChains);
    }

    /**
     * Returns false without touching the chain when the underlying symbol parses to UNKNOWN. The
     * underlying is set before expirations because each parsed expiration copies it from the
     * chain.
     */
    public static boolean parseOptionChain(OptionChain optionChain, SourceHelper source) {
        String underlyingSymbol = source.get("underlying-symbol");
        Security underlyingSecurity = TwSymbolUtil.INSTANCE.parse(underlyingSymbol);
        if (underlyingSecurity.getAssetType() == AssetType.UNKNOWN) {
            return false;
        }

        optionChain.setUnderlyingSecurity(underlyingSecurity);
        optionChain.setRootSymbol(source.get("root-symbol"));
        optionChain.setSharesPerContract(source.getDouble("shares-per-contract"));

        parseDeliverables(optionChain, source.getArray("deliverables"));
        parseExpirations(optionChain, source.getArray("expirations"));
        return true;
    }

    /**
     * Replaces the chain's deliverables with a new list built in response order.
     */
    private static List<Deliverable> parseDeliverables(OptionChain optionChain, SourceArrayHelper items) {
        List<Deliverable> deliverables = new ArrayList<>(items.length());
        for (int i = 0; i < items.length(); i++) {
            SourceHelper helper = items.getChild(i);
            deliverables.add(parseDeliverable(helper));
        }

        optionChain.setDeliverables(deliverables);
        return deliverables;
    }

    /**
     * Amount is parsed as a double, while percent is kept as the raw string.
     */
    private static Deliverable parseDeliverable(SourceHelper helper) {
        return new Deliverable(helper.get("root-symbol"),
                parseDeliverableType(helper.get("deliverable-type")),
                helper.get("description"),
                helper.getDouble("amount"),
                helper.get("symbol"),
                helper.get("percent"));
    }

    /**
     * Only "Cash" and "Shares" map; blank or other values give null.
     */
    private static DeliverableType parseDeliverableType(String type) {
        if (!StringUtil.isPresent(type)) {
            return null;
        }

        if ("Cash".equals(type)) {
            return DeliverableType.Cash;
        }

        if ("Shares".equals(type)) {
            return DeliverableType.Shares;
        }

        return null;
    }

    /**
     * Appends to the chain's existing expiration list and then sorts the whole list by date.
     */
    public static OptionExpirations parseExpirations(OptionChain optionChain, SourceArrayHelper items) {
        OptionExpirations expirations = optionChain.getExpirations();
        for (int i = 0; i < items.length(); i++) {
            SourceHelper helper = items.getChild(i);
            OptionExpiration expiration = parseExpiration(helper);
            expiration.setUnderlyingSecurity(optionChain.getUnderlyingSecurity());
            // Every expiration parsed here is marked as not an active-month contract.
            expiration.setActiveMonthContract(false);
            expiration.setOptionChain(optionChain);
            expirations.add(expiration);
        }

        Collections.sort(expirations, OptionExpiration.BY_DATE);
        return expirations;
    }

    /**
     * The AM flag drives both the "AM" extra detail and the date parsing. The resulting
     * ExpirationDateDetail is then passed to parseOption for every call and put symbol of this
     * expiration.
     */
    public static OptionExpiration parseExpiration(SourceHelper helper) {
        OptionExpiration expiration = new OptionExpiration();
        String dateRaw = helper.get("expiration-date");
        expiration.setDateRaw(dateRaw);
        expiration.setExpirationType(parseExpirationType(helper.get("expiration-type")));
        expiration.setSettlementType(parseOptionSettlementType(helper.getString("settlement-type")));
        boolean isAmSettled = OptionSettlementType.AM == expiration.getSettlementType();
        if (isAmSettled) {
            expiration.setExtraDetails("AM");
        }

        expiration.setExpirationDateDetail(ExpirationDateFormat.YYYYMMDD_DASHED.parseToExpirationDateDetail(dateRaw, isAmSettled));
        ExpirationDateDetail expirationDateDetail = expiration.getExpirationDateDetail();
        SourceArrayHelper strikeItems = helper.getArray("strikes");
        OptionStrikes strikes = new OptionStrikes(strikeItems.length());
        for (int i = 0; i < strikeItems.length(); i++) {
            SourceHelper strikeItem = strikeItems.getChild(i);
            OptionStrike strike = new OptionStrike();
            // The raw strike string is kept alongside its parsed double.
            strike.setStrikePriceRaw(strikeItem.get("strike-price"));
            strike.setStrikePrice(strikeItem.getDouble("strike-price"));
            strike.setCallSecurity(TwSymbolUtil.INSTANCE.parseOption(strikeItem.get("call"), expirationDateDetail));
            strike.setPutSecurity(TwSymbolUtil.INSTANCE.parseOption(strikeItem.get("put"), expirationDateDetail));
            // A strike is dropped unless both sides parse as options. For example, a strike with a
            // valid call but an unparseable put is skipped.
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
     * Returns null for a blank or unmapped value, which parse treats as "skip this item".
     */
    public static OptionChainType parseOptionChainType(String value) {
        if (!StringUtil.isPresent(value)) {
            return null;
        }

        OptionChainType chainType = CHAIN_TYPE_MAP.get(value);
        return chainType;
    }

    /**
     * Only the exact string "AM" gives AM. Blank, "am" or any other value gives PM.
     */
    public static OptionSettlementType parseOptionSettlementType(String settlementType) {
        if (!StringUtil.isPresent(settlementType)) {
            return OptionSettlementType.PM;
        }

        if ("AM".equals(settlementType)) {
            return OptionSettlementType.AM;
        }

        return OptionSettlementType.PM;
    }

    /**
     * A blank value gives null, but a present, unknown value throws IllegalStateException. That
     * exception passes up through parseExpirations and parse and stops the whole chain parse.
     */
    public static OptionExpirationType parseExpirationType(String type) {
        if (!StringUtil.isPresent(type)) {
            return null;
        }

        OptionExpirationType expirationType = EXPIRATION_TYPE_MAP.get(type);
        if (null == expirationType) {
            throw new IllegalStateException("Unknown expiration type: " + type);
        }

        return expirationType;
    }

    /**
     * Keys are the option-chain-type strings as the response sends them. Any value not listed
     * gives null from parseOptionChainType.
     */
    private static final Map<String, OptionChainType> CHAIN_TYPE_MAP = new MapBuilder()
            .map("Standard", OptionChainType.STANDARD)
            .map("1", OptionChainType.NS1)
            .map("2", OptionChainType.NS2)
            .map("3", OptionChainType.NS3)
            .map("4", OptionChainType.NS4)
            .map("5", OptionChainType.NS5)
            .map("6", OptionChainType.NS6)
            .map("7", OptionChainType.MINI7)
            .map("8", OptionChainType.MINI8)
            .map("9", OptionChainType.MINI9)
            .build();

    /**
     * Keys are the expiration-type strings; any present value not listed makes parseExpirationType
     * throw.
     */
    private static final Map<String, OptionExpirationType> EXPIRATION_TYPE_MAP = new MapBuilder()
            .map("Regular", OptionExpirationType.REGULAR)
            .map("Weekly", OptionExpirationType.WEEKLY)
            .map("Quarterly", OptionExpirationType.QUARTERLY)
            .map("Leap", OptionExpirationType.LEAP)
            .map("End-Of-Month", OptionExpirationType.END_OF_MONTH)
            .build();
}
