package com.cylania.tw.model;

/**
 * The server's timestamp of an account's last state change.
 */
public class LastStateTimestamp {
	private final String accountNumber;
	private final long timestamp;

	public LastStateTimestamp(String accountNumber, long timestamp) {
		this.accountNumber = accountNumber;
		this.timestamp = timestamp;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
