/*
 * Builds a FuturesOptionChain from a nested response of futures contracts and option chains. parse
 * reads the "futures" array once to get every contract and the active-month contract. It then
 * fills the target from the first entry of "option-chains" and turns each later entry into a
 * related chain that shares the same contracts. Each chain's expirations go through
 * parseExpirations and parseExpiration, which build the strikes and their call and put securities.
 * Expirations are sorted by date and strikes by their comparator. Contracts are set on a chain
 * before its expirations are parsed, and each expiration reads its active-month flag from that
 * chain.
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
import com.cylania.trade.util.ExpirationCodeUtil;
import com.cylania.trade.util.ExpirationDateFormat;
import com.cylania.trade.util.FuturesContractSymbolUtil;
import com.cylania.trade.util.FuturesOptionUtil;
import com.cylania.trade.util.TwFuturesOptionSymbolUtil;
import com.cylania.util.DateHelper;
import com.cylania.util.RequestStateModelParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tasty.common.util.Tuple;

public class TwFuturesNestedOptionChainParser implements RequestStateModelParser<FuturesOptionChain> {
    @Override
    public void parse(FuturesOptionChain target, SourceHelper source) {
        // Contracts are parsed once and shared by the target and every related chain, so all
        // chains point at the same Security instances.
        Tuple<Security, List<Security>> contractsTuple = parseFuturesContracts(source.getArray("futures"));
        target.setActiveMonthContract(contractsTuple.getFirst());
        target.setFuturesContracts(contractsTuple.getSecond());
        
        SourceArrayHelper chains = source.getArray("option-chains");
        // The first chain fills the target, so only the others need room: with 3 chains the
        // capacity is 2. Math.max keeps the value from going to -1 when the array is empty.
        OptionChains relatedChains = new OptionChains(Math.max(0, chains.length() - 1));
        // One timestamp is shared by every chain, so all underlying contracts are resolved against
        // the same instant.
        Date now = new Date();
        // The first chain fills the target, the remaining ones become related chains.
        for (int i = 0; i < chains.length(); i++) {
            SourceHelper helper = chains.getChild(i);
            if (i == 0) {
                parseOptionChain(target, helper, now);
            } else {
                FuturesOptionChain relatedChain = new FuturesOptionChain();
                relatedChain.setActiveMonthContract(contractsTuple.getFirst());
                relatedChain.setFuturesContracts(target.getFuturesContracts());
                parseOptionChain(relatedChain, helper, now);
                relatedChains.add(relatedChain);
            }
        }
        
        // The related list is always set, even when it is empty; with zero or one chain it has no
        // entries.
        target.setRelatedOptionChains(relatedChains);
    }

    /**
     * If no entry has "active-month" true, the first tuple element is null. If several do, the
     * last one wins. The list keeps the input order.
     */
    public static Tuple<Security, List<Security>> parseFuturesContracts(SourceArrayHelper futures) {
        List<Security> securities = new ArrayList<>(futures.length());
        Date currentDate = new Date();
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
        return FuturesContractSymbolUtil.parseFuturesContract(helper.get("symbol"), currentDate);
    }

    /**
     * Every chain parsed here is typed STANDARD, and its underlying is a root-only futures
     * security built from "underlying-symbol".
     */
    public static OptionChain parseOptionChain(FuturesOptionChain optionChain, SourceHelper source, Date now) {
        optionChain.setUnderlyingSecurity(FuturesSecurity.rootOnly(source.get("underlying-symbol")));
        optionChain.setRootSymbol(source.get("root-symbol"));
        optionChain.setOptionChainType(OptionChainType.STANDARD);
        
        parseExpirations(optionChain, source.getArray("expirations"), now);
        
        return optionChain;
    }

    /**
     * Appends to the chain's existing expirations collection rather than a new one, then sorts the
     * whole collection in place and returns that same instance.
     */
    public static OptionExpirations parseExpirations(FuturesOptionChain optionChain, SourceArrayHelper items, Date now) {
        OptionExpirations expirations = optionChain.getExpirations();
        for (int i = 0; i < items.length(); i++) {
            SourceHelper helper = items.getChild(i);

            OptionExpiration expiration = parseExpiration(helper, now);
            // The back-reference is set before isActiveMonth is asked, so the chain can see this
            // expiration when it decides the flag.
            expiration.setOptionChain(optionChain);
            expiration.setActiveMonthContract(optionChain.isActiveMonth(expiration));
            expirations.add(expiration);
        }
        Collections.sort(expirations, OptionExpiration.BY_DATE);
        return expirations;
    }

    public static OptionExpiration parseExpiration(SourceHelper helper, Date now) {
        OptionExpiration expiration = new OptionExpiration();
        String dateRaw = helper.get("expiration-date");
        expiration.setDateRaw(dateRaw);
        String baseOptionRootSymbol = helper.get("option-root-symbol");
        expiration.setFuturesOptionProductCode(FutureOptionProductCode.parse(baseOptionRootSymbol));
        Date baseExpDate = ExpirationDateFormat.YYYYMMDD_DASHED.parse(dateRaw);
        Date expiresAt = FuturesOptionUtil.toExpirationDate(baseOptionRootSymbol, baseExpDate);
        expiration.setDate(expiresAt);
        // The integer expiration code comes from the same raw string. It is passed unchanged to
        // every call and put built below.
        int expirationCode = ExpirationCodeUtil.YYYYMMDD_DASHED.parse(dateRaw);
        expiration.setExpirationCode(expirationCode);
        expiration.setExpirationType(OptionExpirationType.REGULAR);
        expiration.setSettlementType(DateHelper.withDate(expiresAt).isAm() ? OptionSettlementType.AM : OptionSettlementType.PM);
            
        String underlyingSymbol = helper.get("underlying-symbol");
        Security underlyingSecurity = FuturesContractSymbolUtil.parseFuturesContract(underlyingSymbol, now);

        expiration.setExtraDetails(buildExtraDetails(underlyingSymbol, baseOptionRootSymbol, expiration.getSettlementType()));
        expiration.setUnderlyingSecurity(underlyingSecurity);
        String optionContractSymbol = helper.get("option-contract-symbol");
        // One root symbol and one expiration code are derived per expiration and shared by every
        // strike's call and put.
        String rootSymbol = TwFuturesOptionSymbolUtil.buildRootSymbol(underlyingSymbol, optionContractSymbol);
        String optionExpirationCode = TwFuturesOptionSymbolUtil.extractOptionExpirationCode(optionContractSymbol);
        SourceArrayHelper strikeItems = helper.getArray("strikes");
        OptionStrikes strikes = new OptionStrikes(strikeItems.length());
        for (int i = 0; i < strikeItems.length(); i++) {
            SourceHelper strikeItem = strikeItems.getChild(i);

            OptionStrike strike = new OptionStrike();
            // The raw string is kept next to the parsed double, so the original text survives any
            // floating-point formatting.
            strike.setStrikePriceRaw(strikeItem.get("strike-price"));
            strike.setStrikePrice(strikeItem.getDouble("strike-price"));

            // Call and put differ only in their symbol (the "call" and "put" fields) and their
            // OptionType; every other attribute is identical.
            strike.setCallSecurity(buildOptionSecurity(strikeItem.get("call"), underlyingSecurity, rootSymbol, expiresAt, strike.getStrikePrice(), OptionType.CALL, optionContractSymbol, optionExpirationCode, expirationCode));
            strike.setPutSecurity(buildOptionSecurity(strikeItem.get("put"), underlyingSecurity, rootSymbol, expiresAt, strike.getStrikePrice(), OptionType.PUT, optionContractSymbol, optionExpirationCode, expirationCode));

            strikes.add(strike);
        }
        expiration.setStrikes(strikes);
        // Sorting happens after setStrikes, but on the same instance, so the expiration ends up
        // holding the sorted strikes.
        if (!strikes.isEmpty()) {
            Collections.sort(strikes, OptionStrike.COMPARATOR);
        }
        return expiration;
    }

    private static FuturesOptionSecurity buildOptionSecurity(final String symbol, final Security underlying, final String root, final Date expirationDate, final double strikePrice, final OptionType optionType, final String optionContractSymbol, final String optionExpirationCode, final int expirationCode) {
        return FuturesOptionSecurity.build(symbol)
        .setOptionRootSymbol(optionContractSymbol)
        .setOptionExpirationCode(optionExpirationCode)
        .setExpirationCode(expirationCode)
        .setUnderlyingSecurity(underlying)
        .setStrikePrice(strikePrice)
        .setCallOrPut(optionType)
        .setExpirationDate(expirationDate)
        .setRootSymbol(root)
        .toFuturesOptionSecurity();
    }

    /**
     * With a null option root and PM settlement, only the symbol is returned, for example "U1"; a
     * non-null root adds " (root)" and AM adds " AM".
     */
    private static String buildExtraDetails(String expirationSymbol, String optionRootSymbol, OptionSettlementType settlementType) {
        StringBuilder sb = new StringBuilder(expirationSymbol);
        if (null != optionRootSymbol) {
            sb.append(" (").append(optionRootSymbol).append(")");
        }
        if (settlementType == OptionSettlementType.AM) {
            sb.append(" AM");
        }
        return sb.toString();
    }
}
