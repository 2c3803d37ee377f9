/*
 * Reconciles a Position's option, stock and bond entry collections with the "items" array of a
 * response, then marks the position loaded. Each item becomes a security, which findSource routes
 * to a collection by asset type. The existing entry for that security is found or created there,
 * and its fields are filled inside a DeferredBlock. Entries that were present before parsing but
 * came back for no item are removed at the end. The collections then hold only entries that the
 * response produced.
 */
package com.cylania.tw.parser;

import androidx.annotation.NonNull;

import com.cylania.boule.DeferredBlock;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.FuturesOptionSecurity;
import com.cylania.trade.model.Position;
import com.cylania.trade.model.PositionEntries;
import com.cylania.trade.model.PositionEntry;
import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.util.TwCostUtil;
import com.cylania.util.RequestStateModelParser;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import tasty.common.Quantity;

public class TwPositionParser implements RequestStateModelParser<Position> {

	@Override
	public void parse(Position position, SourceHelper sourceHelper) {
		PositionEntries options = position.getOptions();
		PositionEntries stocks = position.getStocks();
		PositionEntries bonds = position.getBonds();
		int size = options.size() + stocks.size() + bonds.size();
		// Every entry present before parsing starts as a removal candidate. Sizing the set to the
		// combined count of the three collections avoids rehashing while it is filled.
		Set<PositionEntry> entriesToRemove = new HashSet<>(size);
		entriesToRemove.addAll(options);
		entriesToRemove.addAll(stocks);
		entriesToRemove.addAll(bonds);

		for (SourceHelper source : sourceHelper.getChildren("items")) {
			PositionEntry positionEntry = parseEntry(position, source);
			if (null != positionEntry) {
				// An entry returned for an item is taken off the removal set, so it survives.
				// Newly created entries were never in the set, so removing them changes nothing.
				entriesToRemove.remove(positionEntry);
			}
		}
		for (PositionEntry entry : entriesToRemove) {
			// Each leftover entry is removed from the first collection that accepts it, checked in
			// the order stocks, options, bonds. An entry that no collection accepts is left in
			// place.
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

	/**
	 * returns the found or newly created entry, or null if the security has no matching entries
	 *
	 */
	public static PositionEntry parseEntry(Position position, SourceHelper source) {
		// parseSecurity may rebuild an option security with the item's own underlying symbol. The
		// lookup key below is therefore that corrected security.
		Security security = parseSecurity(source);
		PositionEntries positionEntries = findSource(position, security);
		if (null == positionEntries) {
			return null;
		}
		// A null entry means this item protects nothing from removal in parse.
		PositionEntry positionEntry = positionEntries.findByKeyElseCreate(security);
		if (null == positionEntry) {
			return null;
		}
		// The setters run between beginPropertyChanges and close. The finally closes the block
		// even when reading a field throws, so the entry is never left with the block open.
		DeferredBlock block = positionEntry.beginPropertyChanges();
		try {
			positionEntry.setPositionType(PositionType.parse(source.get("quantity-direction")));
			String quantityRaw = source.getString("quantity");
			// Quantity is stored without its sign, so "-3" becomes 3. Long or short is carried by
			// the position type set from quantity-direction just above.
			if (quantityRaw.startsWith("-")) {
				positionEntry.setQuantity(Quantity.from(quantityRaw.substring(1)));
			} else {
				positionEntry.setQuantity(Quantity.from(quantityRaw));
			}
			positionEntry.setClosePrice(source.getDouble("close-price"));
			positionEntry.setAveragePrice(source.getDouble("average-open-price"));
			positionEntry.setAverageYearlyMarketClosePrice(source.getDouble("average-yearly-market-close-price"));
			positionEntry.setAverageDailyMarketClosePrice(source.getDouble("average-daily-market-close-price"));
			positionEntry.setRealizedDayGain(TwCostUtil.parseCost(source, "realized-day-gain", "realized-day-gain-effect"));
			positionEntry.setRealizedDayGainDate(source.getDate("realized-day-gain-date"));
			positionEntry.setRealizedToday(TwCostUtil.parseCost(source, "realized-today", "realized-today-effect"));
			positionEntry.setRealizedTodayDate(source.getDate("realized-today-date"));
			positionEntry.setCreatedAt(source.getDateTime("created-at"));
		} finally {
			block.close();
		}
		return positionEntry;
	}

	@NonNull
	public static Security parseSecurity(SourceHelper source) {
		Security security = TwSymbolUtil.toSecurity(source.get("symbol"), source.get("instrument-type"));
		// Only option-like securities go on to the underlying check; every other kind is returned
		// as parsed.
		if (!security.getAssetType().isOptionLike()) {
			return security;
		}
		Security underlyingSecurity = TwSymbolUtil.INSTANCE.parse(source.get("underlying-symbol"));
		// If the underlying from underlying-symbol equals the parsed one (Objects.equals, so two
		// nulls also count as equal), the parsed security is kept.
		if (Objects.equals(underlyingSecurity, security.getUnderlyingSecurity())) {
			return security;
		}
		// Otherwise a copy is built that carries over each listed field and replaces only the
		// underlying. A futures option also keeps its option root symbol and option expiration
		// code.
		Security.Builder builder = (security instanceof FuturesOptionSecurity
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
				.setExpirationDate(security.getExpirationDate());
		return builder.toSecurity();
	}

	public static PositionEntries findSource(Position position, Security security) {
		AssetType assetType = security.getAssetType();
		// The bond exclusion keeps a bond that is also underlying-like out of stocks, so it
		// reaches the bond branch. An asset matching no branch yields null, and parseEntry then
		// skips the item.
		if (assetType.isUnderlyingLike() && !assetType.isBond()) {
			return position.getStocks();
		} else if (assetType.isOptionLike()) {
			return position.getOptions();
		} else if (assetType.isBond()) {
			return position.getBonds();
		}
		return null;
	}

}
