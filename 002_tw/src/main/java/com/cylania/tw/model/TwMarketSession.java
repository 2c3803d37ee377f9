package com.cylania.tw.model;

import java.util.Date;

/**
 * One trading session: its date and its open and close times. All fields start null.
 */
public class TwMarketSession {
	private Date sessionDate;
	private Date openAt;
	private Date closeAt;

	public Date getSessionDate() {
		return sessionDate;
	}

	public void setSessionDate(Date sessionDate) {
		this.sessionDate = sessionDate;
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
}
