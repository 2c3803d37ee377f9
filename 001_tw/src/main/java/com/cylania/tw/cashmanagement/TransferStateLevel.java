package com.cylania.tw.cashmanagement;

/**
 * How a transfer state is shown: in progress (INFO), failed, or done.
 */
public enum TransferStateLevel {
    INFO,
    FAILED,
    SUCCESS
}
