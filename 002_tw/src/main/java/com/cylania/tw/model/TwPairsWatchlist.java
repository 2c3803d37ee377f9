/*
 * A named watchlist of pairs equations whose list is exposed only as a read-only view.
 */
package com.cylania.tw.model;

import com.cylania.trade.model.PairsEquation;

import java.util.Collections;
import java.util.List;

public class TwPairsWatchlist {
	private final String name;
	private final List<PairsEquation> pairsEquations;

	public TwPairsWatchlist(String name, List<PairsEquation> pairsEquations) {
		this.name = name;
		// The view wraps the caller's list without copying it, so later changes to that list still
		// show here. A null list throws.
		this.pairsEquations = Collections.unmodifiableList(pairsEquations);
	}

	public String getName() {
		return name;
	}

	public List<PairsEquation> getEquations() {
		return pairsEquations;
	}
}
