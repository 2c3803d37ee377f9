/*
 * Reads the response's items array into futures contracts, keys them by security symbol, and
 * stores the resulting TwFuturesContractHelper as the loaded value of a request state. The other
 * static methods only forward to TwFuturesContractParser.
 */
package com.cylania.tw.parser;

import androidx.annotation.Nullable;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.FuturesContract;
import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.trade.util.pricestep.PriceStepConfig;
import com.cylania.tw.model.TwFuturesContractHelper;
import com.cylania.util.RequestStateParser;
import com.cylania.util.WrappedRequestState;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tasty.common.util.Tuple;

public class TwFuturesContractHelperParser implements RequestStateParser<WrappedRequestState<FuturesContractHelper>, SourceHelper> {
	/**
	 * Each call builds a new map and replaces the request state's loaded value, so results from
	 * earlier calls are not merged.
	 */
	@Override
	@Deprecated
	public void parse(WrappedRequestState<FuturesContractHelper> futuresContractHelper, SourceHelper response) {
		final Map<String, FuturesContract> futuresContractMap = new HashMap<>();
		// One timestamp is taken before the loop, so every item is parsed against the same moment.
		final Date now = new Date();
		for(SourceHelper child : response.getChildren("items")) {
			FuturesContract futuresContract = parseContract(child, now);
			// Items that parse to null or have no security are skipped, because the map key is the
			// security's symbol. If two items share a symbol, the later one replaces the earlier.
			if(null != futuresContract && null != futuresContract.getSecurity())
				futuresContractMap.put(futuresContract.getSecurity().getSymbol(), futuresContract);
		}
		// The state is still marked loaded when no item survives, and then holds an empty map.
		futuresContractHelper.setLoaded(new TwFuturesContractHelper(futuresContractMap));
	}

	/**
	 * Delegates to {@link TwFuturesContractParser#parse(SourceHelper, Date)}.
	 */
	public static FuturesContract parseContract(SourceHelper child, Date now) {
		return TwFuturesContractParser.parse(child, now);
	}

	/**
	 * Delegates to {@link TwFuturesContractParser#toOptionPriceStepConfig(String, SourceArrayHelper)}.
	 */
	@Nullable
	public static Tuple<PriceStepConfig, BigDecimal> toOptionPriceStepConfig(String productCode, SourceArrayHelper optionTickSizesHelper) {
		return TwFuturesContractParser.toOptionPriceStepConfig(productCode, optionTickSizesHelper);
	}

	/**
	 * Delegates to {@link TwFuturesContractParser#parseEtfEquivalent(SourceHelper)}.
	 */
	public static FuturesContract.EtfEquivalent parseEtfEquivalent(SourceHelper child) {
		return TwFuturesContractParser.parseEtfEquivalent(child);
	}
}
