/*
 * Builds a FuturesOptionChain and its related chains from a nested futures option-chain payload.
 * parse first reads the futures contracts and notes the active-month one. The first element of
 * "option-chains" is written onto the target chain itself, and each later element becomes a
 * separate related chain that carries the same contracts. Each chain fills its expirations through
 * parseExpiration, which derives the settlement type, expiration date detail, underlying contract
 * and per-strike call and put securities, then sorts strikes and expirations. One timestamp taken
 * in parse is passed down, so every expiration's underlying in a single call is resolved against
 * the same moment.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.FutureOptionProductCode;
import com.cylania.trade.model.FuturesOptionChain;
import com.cylania.trade.model.FuturesOptionSecurity;
import com.cylania.trade.model.FuturesSecurity;
import com.cylania.trade.model.OptionChain;
import com.cylania.trade.model.OptionChainType;
import com.cylania.trade.model.OptionChains;
import com.cylania.trade.model.OptionExpiration;
import com.cylania.trade.model.OptionExpirationType;
import com.cylania.trade.model.OptionExpirations;
import com.cylania.trade.model.OptionSettlementType;
import com.cylania.trade.model.OptionStrike;
import com.cylania.trade.model.OptionStrikes;
import com.cylania.trade.model.OptionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.ExpirationDateDetail;
import com.cylania.trade.util.ExpirationDateFormat;
import com.cylania.trade.util.FuturesContractSymbolUtil;
import com.cylania.trade.util.FuturesOptionUtil;
import com.cylania.trade.util.TwFuturesOptionSymbolUtil;
import com.cylania.util.RequestStateModelParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tasty.common.util.NullSafeUtil;
import tasty.common.util.Tuple;

public enum TwFuturesNestedOptionChainParser implements RequestStateModelParser<FuturesOptionChain> {
    INSTANCE;

    @Override
    public void parse(FuturesOptionChain target, SourceHelper source) {
        // Contracts are parsed before any chain because every related chain below copies the
        // active-month contract and the contract list from this result.
        final var contractsTuple = parseFuturesContracts(source.getArray("futures"));
        target.setActiveMonthContract(contractsTuple.getFirst());
        target.setFuturesContracts(contractsTuple.getSecond());
        final SourceArrayHelper chains = source.getArray("option-chains");
        // The capacity is one less than the chain count because index 0 fills target itself; max
        // keeps an empty array from asking for -1. Example: three chains give a capacity of two
        // related chains.
        final OptionChains relatedChains = new OptionChains(Math.max(0, chains.length() - 1));
        final Date now = new Date();
        for (int i = 0; i < chains.length(); i++) {
            final SourceHelper helper = chains.getChild(i);
            // The first chain's fields go straight onto target. Its expirations are appended to
            // whatever target.getExpirations() already holds.
            if (i == 0) {
                parseOptionChain(target, helper, now);
            } else {
                final FuturesOptionChain relatedChain = new FuturesOptionChain();
                relatedChain.setActiveMonthContract(contractsTuple.getFirst());
                // Each related chain receives the same active-month contract and the contract list
                // read back from target.
                relatedChain.setFuturesContracts(target.getFuturesContracts());
                parseOptionChain(relatedChain, helper, now);
                relatedChains.add(relatedChain);
            }
        }
        target.setRelatedOptionChains(relatedChains);
    }

    /**
     * Each element's symbol is resolved against one date taken here. If several elements are
     * flagged active-month the last one wins, and if none is, the tuple's first value is null.
     * futures must be non-null, since its length is read first.
     */
    public static Tuple<Security, List<Security>> parseFuturesContracts(SourceArrayHelper futures) {
        final List<Security> securities = new ArrayList<>(futures.length());
        final var currentDate = new Date();
        Security activeMonth = null;
        for (int i = 0; i < futures.length(); i++) {
            SourceHelper helper = futures.getChild(i);
            Security futuresContract = parseFuturesContract(helper, currentDate);
            if (helper.getBoolean("active-month")) {
                activeMonth = futuresContract;
            }
            securities.add(futuresContract);
        }

        return Tuple.of(activeMonth, securities);
    }

    public static Security parseFuturesContract(SourceHelper helper, Date currentDate) {
        final var symbol = helper.get("symbol");
        final var security = FuturesContractSymbolUtil.parseFuturesContract(symbol, currentDate);
        return security;
    }

    /**
     * Every chain is marked STANDARD. Its underlying is built root-only from underlying-symbol,
     * while each expiration later resolves its own full futures contract.
     */
    public static OptionChain parseOptionChain(
            FuturesOptionChain optionChain,
            SourceHelper source,
            Date now
    ) {
        optionChain.setUnderlyingSecurity(FuturesSecurity.rootOnly(source.get("underlying-symbol")));
        optionChain.setRootSymbol(source.get("root-symbol"));
        optionChain.setOptionChainType(OptionChainType.STANDARD);

        parseExpirations(optionChain, source.getArray("expirations"), now);
        return optionChain;
    }

    /**
     * Each expiration is linked to its chain before isActiveMonth is asked. The whole collection
     * is then sorted by date, including entries that were already there.
     */
    public static OptionExpirations parseExpirations(
            FuturesOptionChain optionChain,
            SourceArrayHelper items,
            Date now
    ) {
        final OptionExpirations expirations = optionChain.getExpirations();
        for (int i = 0; i < items.length(); i++) {
            final var helper = items.getChild(i);
            OptionExpiration expiration = parseExpiration(helper, now);
            expiration.setOptionChain(optionChain);
            expiration.setActiveMonthContract(optionChain.isActiveMonth(expiration));
            expirations.add(expiration);
        }
        Collections.sort(expirations, OptionExpiration.BY_DATE);
        return expirations;
    }

    public static OptionExpiration parseExpiration(SourceHelper helper, Date now) {
        final var expiration = new OptionExpiration();

        final var dateRaw = helper.get("expiration-date");
        expiration.setDateRaw(dateRaw);

        final var baseOptionRootSymbol = helper.get("option-root-symbol");
        // The option root symbol is reused for the product code, the AM-settlement fallback, the
        // date rule and the extra-details text.
        expiration.setFuturesOptionProductCode(FutureOptionProductCode.parse(baseOptionRootSymbol));

        expiration.setSettlementType(parseFuturesSettlementType(
                helper.get("settlement-type"),
                FuturesOptionUtil.isAmSettled(baseOptionRootSymbol)
        ));

        // The AM flag comes from the resolved settlement type, not from the root directly, so an
        // explicit settlement-type in the payload takes precedence over the root's default.
        final boolean isAmSettled = expiration.getSettlementType() == OptionSettlementType.AM;
        // The raw date is parsed as a dashed year-month-day string, and the callback maps the
        // parsed parts through FuturesOptionUtil.toExpirationDate for this root symbol.
        final ExpirationDateDetail expDateDetail = ExpirationDateFormat.YYYYMMDD_DASHED.parseToExpirationDateDetail(
                dateRaw, isAmSettled, dateHelper -> FuturesOptionUtil.toExpirationDate(baseOptionRootSymbol, dateHelper));
        expiration.setExpirationDateDetail(expDateDetail);

        // A missing or unrecognised expiration-type falls back to REGULAR instead of staying null.
        expiration.setExpirationType(NullSafeUtil.orDefault(
                TwNestedOptionChainParser.parseExpirationType(helper.get("expiration-type")),
                OptionExpirationType.REGULAR
        ));

        final var underlyingSymbol = helper.get("underlying-symbol");
        final var underlyingSecurity = FuturesContractSymbolUtil.parseFuturesContract(underlyingSymbol, now);
        // Example: underlying "ABC", root "XYZ" and AM settlement give "ABC (XYZ) AM"; with no
        // root and PM settlement the result is just "ABC".
        expiration.setExtraDetails(buildExtraDetails(underlyingSymbol, baseOptionRootSymbol, expiration.getSettlementType()));
        expiration.setUnderlyingSecurity(underlyingSecurity);

        final var optionContractSymbol = helper.get("option-contract-symbol");
        // The root symbol and expiration code are computed once per expiration and shared by every
        // strike's call and put.
        final var rootSymbol = TwFuturesOptionSymbolUtil.buildRootSymbol(underlyingSymbol, optionContractSymbol);
        final var optionExpirationCode = TwFuturesOptionSymbolUtil.extractOptionExpirationCode(optionContractSymbol);

        final var strikeItems = helper.getArray("strikes");
        final var strikes = new OptionStrikes(strikeItems.length());
        for (int i = 0; i < strikeItems.length(); i++) {
            final var strikeItem = strikeItems.getChild(i);

            final var strike = new OptionStrike();
            strike.setStrikePriceRaw(strikeItem.get("strike-price"));
            // The strike is kept both as raw text, which preserves the payload's formatting, and
            // as a double, which is handed to both option securities.
            strike.setStrikePrice(strikeItem.getDouble("strike-price"));

            // The call and put are built identically except for their symbol and OptionType.
            strike.setCallSecurity(buildOptionSecurity(
                    strikeItem.get("call"),
                    underlyingSecurity,
                    rootSymbol,
                    strike.getStrikePrice(),
                    OptionType.CALL,
                    optionContractSymbol,
                    optionExpirationCode,
                    expiration.getExpirationDateDetail()
            ));
            strike.setPutSecurity(buildOptionSecurity(
                    strikeItem.get("put"),
                    underlyingSecurity,
                    rootSymbol,
                    strike.getStrikePrice(),
                    OptionType.PUT,
                    optionContractSymbol,
                    optionExpirationCode,
                    expiration.getExpirationDateDetail()
            ));
            strikes.add(strike);
        }
        // The strikes are set before sorting and sorted in place afterwards, so the expiration
        // ends up holding the sorted collection.
        expiration.setStrikes(strikes);
        if (!strikes.isEmpty()) {
            Collections.sort(strikes, OptionStrike.COMPARATOR);
        }

        return expiration;
    }

    /**
     * A missing settlement-type falls back to AM or PM according to the root symbol. A present
     * value is delegated to TwNestedOptionChainParser and not checked against the root.
     */
    private static OptionSettlementType parseFuturesSettlementType(String rawSettlementType, boolean isAmSettled) {
        if (null == rawSettlementType) {
            return isAmSettled ? OptionSettlementType.AM : OptionSettlementType.PM;
        }
        return TwNestedOptionChainParser.parseOptionSettlementType(rawSettlementType);
    }

    /**
     * optionRootSymbol receives the option contract symbol, while rootSymbol receives the root
     * built from the underlying and contract symbols.
     */
    private static FuturesOptionSecurity buildOptionSecurity(
            String symbol,
            Security underlying,
            String root,
            double strikePrice,
            OptionType optionType,
            String optionContractSymbol,
            String optionExpirationCode,
            ExpirationDateDetail expirationDateDetail
    ) {
        return FuturesOptionSecurity.build(symbol)
                .setOptionRootSymbol(optionContractSymbol)
                .setOptionExpirationCode(optionExpirationCode)
                .setExpirationDateDetail(expirationDateDetail)
                .setUnderlyingSecurity(underlying)
                .setStrikePrice(strikePrice)
                .setCallOrPut(optionType)
                .setRootSymbol(root)
                .toFuturesOptionSecurity();
    }

    /**
     * expirationSymbol must be non-null, since StringBuilder(String) rejects null.
     */
    private static String buildExtraDetails(String expirationSymbol, String optionRootSymbol, OptionSettlementType settlementType) {
        final StringBuilder sb = new StringBuilder(expirationSymbol);
        if (null != optionRootSymbol) {
            sb.append(" (").append(optionRootSymbol).append(")");
        }
        if (settlementType == OptionSettlementType.AM) {
            sb.append(" AM");
        }
        return sb.toString();
    }
}
