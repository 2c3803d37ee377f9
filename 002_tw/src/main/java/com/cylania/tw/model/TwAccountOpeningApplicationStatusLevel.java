package com.cylania.tw.model;

/**
 * How an application status is shown: for information, as needing attention, as failed or as
 * done.
 */
public enum TwAccountOpeningApplicationStatusLevel {
    INFO,
    WARNING,
    FAILED,
    SUCCESS
}
