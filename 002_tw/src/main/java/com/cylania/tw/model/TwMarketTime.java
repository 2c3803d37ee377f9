/*
 * Holds one reading of market timing: a state, the open and close instants, and the neighbouring
 * sessions. All fields are set through setters and start as null.
 */
package com.cylania.tw.model;

import java.util.Date;

public class TwMarketTime {
	private TwMarketState state;
	private Date openAt;
	private Date closeAt;
	private TwMarketSession nextSession;
	private TwMarketSession previousSession;

	public TwMarketState getState() {
		return state;
	}

	public void setState(TwMarketState state) {
		this.state = state;
	}

	public Date getOpenAt() {
		return openAt;
	}

	public void setOpenAt(Date openAt) {
		this.openAt = openAt;
	}

	public Date getCloseAt() {
		return closeAt;
	}

	public void setCloseAt(Date closeAt) {
		this.closeAt = closeAt;
	}

	public TwMarketSession getNextSession() {
		return nextSession;
	}

	public void setNextSession(TwMarketSession nextSession) {
		this.nextSession = nextSession;
	}

	public TwMarketSession getPreviousSession() {
		return previousSession;
	}

	public void setPreviousSession(TwMarketSession previousSession) {
		this.previousSession = previousSession;
	}

	/**
	 * Only the two instants decide validity. A state or session set without both openAt and
	 * closeAt still counts as invalid.
	 */
	public boolean isValid() {
		return (null != openAt && null != closeAt);
	}
}
