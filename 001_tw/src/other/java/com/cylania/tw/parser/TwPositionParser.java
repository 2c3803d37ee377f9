/*
 * Reconciles an account Position with a complete positions response. Each record under "items" is
 * merged into the options, stocks or bonds collection chosen by its asset type, and any existing
 * entry the response does not mention is removed. parseEntry reuses the entry found by security or
 * creates one, updates it inside a deferred block, and computes the current value for bonds and
 * fixed income. parseSecurity rebuilds option-like securities whose underlying differs from the
 * record's underlying-symbol.
 */
package com.cylania.tw.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.boule.DeferredBlock;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.FuturesOptionSecurity;
import com.cylania.trade.model.Position;
import com.cylania.trade.model.PositionEntries;
import com.cylania.trade.model.PositionEntry;
import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.PositionUtil;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.util.TwCostUtil;
import com.cylania.util.RequestStateModelParser;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import tasty.common.Quantity;

public enum TwPositionParser implements RequestStateModelParser<Position> {
    INSTANCE;

    @Override
    public void parse(final Position position, final SourceHelper sourceHelper) {
        // All current positions must be removed if it's not received, so we initialize a copy
        final PositionEntries options = position.getOptions();
        final PositionEntries stocks = position.getStocks();
        final PositionEntries bonds = position.getBonds();
        // Starts with every current entry; each entry that parseEntry returns is taken out, so
        // existing A, B and C with items for A and C leave only B to remove.
        final Set<PositionEntry> entriesToRemove = new HashSet<>(options.size() + stocks.size() + bonds.size());
        entriesToRemove.addAll(options);
        entriesToRemove.addAll(stocks);
        entriesToRemove.addAll(bonds);

        // Reads "items" directly from the given source, without unwrapping a "data" field.
        for (final SourceHelper source : sourceHelper.getChildren("items")) {
            final PositionEntry positionEntry = parseEntry(position, source);
            // A null result, for example an asset type with no matching collection, removes
            // nothing from the set.
            if (null != positionEntry) {
                entriesToRemove.remove(positionEntry);
            }
        }

        for (final PositionEntry entry : entriesToRemove) {
            // Collections are tried in the order stocks, options, bonds, and only the first that
            // accepts the entry removes it.
            if (stocks.accepts(entry)) {
                stocks.remove(entry);
            } else if (options.accepts(entry)) {
                options.remove(entry);
            } else if (bonds.accepts(entry)) {
                bonds.remove(entry);
            }
        }

        position.setLoaded();
    }

    @Nullable
    public static PositionEntry parseEntry(@NonNull final Position position, final SourceHelper source) {
        final Security security = parseSecurity(source);
        final PositionEntries positionEntries = findSource(position, security);
        if (null == positionEntries) {
            return null;
        }
        final PositionEntry positionEntry = positionEntries.findByKeyElseCreate(security);
        if (null == positionEntry) {
            return null;
        }
        final DeferredBlock block = positionEntry.beginPropertyChanges();
        try {
            // The direction comes from "quantity-direction", and the sign is stripped from
            // "quantity", so "-3" stores 3; "quantity" must be non-null because startsWith is
            // called on it.
            positionEntry.setPositionType(PositionType.parse(source.get("quantity-direction")));
            final String quantityRaw = source.getString("quantity");
            if (quantityRaw.startsWith("-")) {
                positionEntry.setQuantity(Quantity.from(quantityRaw.substring(1)));
            } else {
                positionEntry.setQuantity(Quantity.from(quantityRaw));
            }
            positionEntry.setClosePrice(source.getDouble("close-price"));
            positionEntry.setAveragePrice(source.getDouble("average-open-price"));
            positionEntry.setAverageYearlyMarketClosePrice(source.getDouble("average-yearly-market-close-price"));
            positionEntry.setAverageDailyMarketClosePrice(source.getDouble("average-daily-market-close-price"));
            positionEntry.setRealizedDayGain(TwCostUtil.parseCost(source, "realized-day-gain","realized-day-gain-effect"));
            positionEntry.setRealizedDayGainDate(source.getDate("realized-day-gain-date"));
            positionEntry.setRealizedToday(TwCostUtil.parseCost(source, "realized-today", "realized-today-effect"));
            positionEntry.setRealizedTodayDate(source.getDate("realized-today-date"));
            positionEntry.setCreatedAt(source.getDateTime("created-at"));
            // Bonds: the current value is a Cost built from the close price and close cost effect,
            // multiplied by the quantity, so a close of 98.5 with quantity 10 gives 985. Without a
            // present quantity the value is Cost.ZERO.
            if (security.getAssetType().isBond()) {
                if (Quantity.isPresent(positionEntry.getQuantity())) {
                    positionEntry.setCurrentValue(
                            com.cylania.trade.model.Cost.create(positionEntry.getClosePrice(), positionEntry.getCloseCostEffect())
                                    .multiply(positionEntry.getQuantity())
                    );
                } else {
                    positionEntry.setCurrentValue(Cost.ZERO);
                }
            } else if (security.getAssetType().isFixedIncome()) {
                if (Quantity.isPresent(positionEntry.getQuantity())) {
                    // The mark is the average daily market close unless that is exactly 0.0; in
                    // that case the average open price is used, so 0.0 and 101.2 give 101.2.
                    final double markPrice =  positionEntry.getAverageDailyMarketClosePrice() == 0.0
                            ? positionEntry.getAveragePrice()
                            : positionEntry.getAverageDailyMarketClosePrice();
                    positionEntry.setCurrentValue(PositionUtil.calcCurrentValue(positionEntry, markPrice));
                } else {
                    positionEntry.setCurrentValue(Cost.ZERO);
                }
            }

            // Returned inside try, so the deferred block still closes after the return value is
            // computed.
            return positionEntry;
        } finally {
            block.close();
        }
    }

    /**
     * Non-option securities are returned as parsed. An option-like security whose underlying
     * differs from the response's underlying-symbol is rebuilt with that underlying, keeping its
     * type.
     */
    @NonNull
    public static Security parseSecurity(final SourceHelper source) {
        final Security security = TwSymbolUtil.toSecurity(source.get("symbol"), source.get("instrument-type"));
        if (!security.getAssetType().isOptionLike()) {
            return security;
        }
        final Security underlyingSecurity = TwSymbolUtil.INSTANCE.parse(source.get("underlying-symbol"));
        // If they match and everything exists, then it's the security we expect.
        if (Objects.equals(underlyingSecurity, security.getUnderlyingSecurity())) {
            return security;
        }
        // Otherwise rebuild the option using the underlying security given in the response.
        final Security.Builder builder = (security instanceof FuturesOptionSecurity
                ? FuturesOptionSecurity.build(security.getSymbol())
                        .setOptionRootSymbol(((FuturesOptionSecurity) security).getOptionRootSymbol())
                        .setOptionExpirationCode(((FuturesOptionSecurity) security).getOptionExpirationCode())
                : Security.build(security.getSymbol(), security.getAssetType()))
                .setRootSymbol(security.getRootSymbol())
                .setAmSettled(security.isAmSettled())
                .setUnderlyingSecurity(underlyingSecurity)
                .setExpirationCode(security.getExpirationCode())
                .setOptionChainType(security.getOptionChainType())
                .setCallOrPut(security.getCallOrPut())
                .setStrikePrice(security.getStrikePrice())
                .setExpirationDateDetail(security.getExpirationDateDetail());
        return builder.toSecurity();
    }

    @Nullable
    public static PositionEntries findSource(final Position position, final Security security) {
        final AssetType assetType = security.getAssetType();
        if (assetType.isBond() || assetType.isFixedIncome()) {
            return position.getBonds();
        }
        if (assetType.isUnderlyingLike()) {
            return position.getStocks();
        }
        if (assetType.isOptionLike()) {
            return position.getOptions();
        }
        return null;
    }

}
