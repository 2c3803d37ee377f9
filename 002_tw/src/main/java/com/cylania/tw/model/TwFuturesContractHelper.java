/*
 * Indexes a map of futures contracts so callers can find one by symbol or Security, or find the
 * active month for a root symbol or product code. The constructor walks the map once, groups
 * contracts by product code, records active-month contracts, and registers every contract with
 * FuturesContract. The maps are filled only in the constructor and are only read afterwards.
 * getMappedSecurity uses getActiveContract to replace a root-only futures Security, and a static
 * list serves a separate lookup by expiration.
 */
package com.cylania.tw.model;

import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.FuturesContract;
import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.trade.model.FuturesSecurity;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwFuturesContractHelper extends FuturesContractHelper.Base {
	/**
	 * Held by reference, not copied. getContract(Security) translates the security before looking
	 * it up, so keys must use that translated form.
	 */
	private final Map<String, FuturesContract> contractMap;
	private final Map<String, List<FuturesContract>> productMap;
	private final Map<String, FuturesContract> activeMap;

	public TwFuturesContractHelper(Map<String, FuturesContract> contractMap) {
		this.contractMap = contractMap;
		productMap = new HashMap<>();
		activeMap = new HashMap<>();
		for (FuturesContract contract : contractMap.values()) {
			List<FuturesContract> futuresContracts = productMap.get(contract.getProductCode());
			if (null == futuresContracts) {
				futuresContracts = new ArrayList<>();
				productMap.put(contract.getProductCode(), futuresContracts);
			}
			futuresContracts.add(contract);
			// An active contract goes under both its root symbol and its product code. If two
			// active contracts share a key, the one visited later replaces the earlier one.
			if (contract.isActiveMonth()) {
				activeMap.put(contract.getSecurity().getRootSymbol(), contract);
				activeMap.put(contract.getProductCode(), contract);
			}
		}
		FuturesContract.registerContracts(contractMap.values());
	}

	/**
	 * The entries are added in ascending expiration order, which lets the lookup below return the
	 * nearest one by stopping at the first match.
	 */
	private static final List<FuturesSecurity> VIX_HACK = new ArrayList<>();

	static {
		VIX_HACK.add(FuturesSecurity.fullContract("/VXJ19", "/VX", DateHelper.withDateTime(2019, 4, 17, 8, 0).toDate(), "J", 2019));
		VIX_HACK.add(FuturesSecurity.fullContract("/VXK19", "/VX", DateHelper.withDateTime(2019, 5, 22, 8, 0).toDate(), "K", 2019));
		VIX_HACK.add(FuturesSecurity.fullContract("/VXM19", "/VX", DateHelper.withDateTime(2019, 6, 19, 8, 0).toDate(), "M", 2019));
		VIX_HACK.add(FuturesSecurity.fullContract("/VXN19", "/VX", DateHelper.withDateTime(2019, 7, 17, 8, 0).toDate(), "N", 2019));
		VIX_HACK.add(FuturesSecurity.fullContract("/VXQ19", "/VX", DateHelper.withDateTime(2019, 8, 21, 8, 0).toDate(), "Q", 2019));
		VIX_HACK.add(FuturesSecurity.fullContract("/VXU19", "/VX", DateHelper.withDateTime(2019, 9, 18, 8, 0).toDate(), "U", 2019));
		VIX_HACK.add(FuturesSecurity.fullContract("/VXV19", "/VX", DateHelper.withDateTime(2019, 10, 16, 8, 0).toDate(), "V", 2019));
		VIX_HACK.add(FuturesSecurity.fullContract("/VXX19", "/VX", DateHelper.withDateTime(2019, 11, 20, 8, 0).toDate(), "X", 2019));
		VIX_HACK.add(FuturesSecurity.fullContract("/VXZ19", "/VX", DateHelper.withDateTime(2019, 12, 18, 8, 0).toDate(), "Z", 2019));
	}

	/**
	 * Returns the first entry whose expiration is strictly after now, so a time equal to an
	 * expiration moves on to the next entry. Once every expiration has passed, it returns null.
	 */
	public static FuturesSecurity hackLookupActiveVixFutures(Date now) {
		for (FuturesSecurity sec : VIX_HACK) {
			if (sec.getExpirationDate().after(now)) {
				return sec;
			}
		}
		return null;
	}

	/**
	 * Returns null for a null or non-futures security, and also when no active contract was
	 * recorded under its root symbol.
	 */
	public FuturesContract getActiveContract(Security security) {
		if (null != security && AssetType.FUTURES == security.getAssetType()) {
			return activeMap.get(security.getRootSymbol());
		}
		return null;
	}

	public FuturesContract getContract(Security security) {
		if (null == security) {
			throw new NullPointerException("security is null");
		}
		String translate = TwSymbolUtil.INSTANCE.translate(security);
		return getContract(translate);
	}

	public FuturesContract getContract(String symbol) {
		return contractMap.get(symbol);
	}

	public List<FuturesContract> getContractsForRoot(Security security) {
		return productMap.get(security.getRootSymbol());
	}

	/**
	 * A futures Security whose symbol equals its root, for example both "/XX", is swapped for the
	 * active contract's Security. A symbol naming a specific month, a root with no active
	 * contract, and any non-futures input all come back unchanged.
	 */
	public Security getMappedSecurity(Security input) {
		if (null != input && input.getAssetType().isFutures()) {
			if (!input.getSymbol().equals(input.getRootSymbol())) {
				// Symbol already names a specific contract
				return input;
			}

			FuturesContract activeContract = getActiveContract(input);
			if (null == activeContract) {
				// No active contract known for this root; keep the input
				return input;
			}

			return activeContract.getSecurity();
		}

		return input;
	}
}
