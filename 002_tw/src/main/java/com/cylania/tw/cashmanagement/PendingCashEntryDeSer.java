/*
 * Maps PendingCashEntry to and from JSON through a field schema built once in the constructor.
 * Each builder call pairs a hyphenated key with the entry's getter and setter and picks a value
 * type: string, integer, double, enum with mapping, date or date-time. The inherited TwSchemaDeSer
 * creates entries with the no-arg constructor and fills them through these setters, so the
 * description setter also fills in direction.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.deser.TwFieldSchema;
import com.cylania.tw.deser.TwSchemaDeSer;

public class PendingCashEntryDeSer extends TwSchemaDeSer<PendingCashEntry> {
    /**
     * The only instance, since the constructor is private; callers share this one object.
     */
    public static final PendingCashEntryDeSer INSTANCE = new PendingCashEntryDeSer();

    private PendingCashEntryDeSer() {
        // expiration-date is read as a plain date and released-at as a date-time, so the two
        // timestamps may differ in precision. For state, ACTIVE is passed to twEnum together with
        // PendingCashEntryState.MAPPING.
        super(PendingCashEntry::new, TwFieldSchema.build(PendingCashEntry.class)
                .twResource()
                .string(JsonPendingCashEntryKey.ACCOUNT_NUMBER, PendingCashEntry::getAccountNumber,
                        PendingCashEntry::setAccountNumber)
                .integer(JsonPendingCashEntryKey.APEX_CASH_ACTIVITY_ID, PendingCashEntry::getApexCashActivityId,
                        PendingCashEntry::setApexCashActivityId)
                .doubleD(JsonPendingCashEntryKey.AMOUNT, PendingCashEntry::getAmount, PendingCashEntry::setAmount)
                .twEnum(JsonPendingCashEntryKey.STATE, PendingCashEntry::getState, PendingCashEntry::setState,
                        PendingCashEntryState.MAPPING, PendingCashEntryState.ACTIVE)
                .date(JsonPendingCashEntryKey.EXPIRATION_DATE, PendingCashEntry::getExpirationDate, PendingCashEntry::setExpirationDate)
                .dateTime(JsonPendingCashEntryKey.RELEASED_AT, PendingCashEntry::getReleasedAt, PendingCashEntry::setReleasedAt)
                .integer(JsonPendingCashEntryKey.RELEASED_BY_USER_ID, PendingCashEntry::getReleasedByUserId, PendingCashEntry::setReleasedByUserId)
                .string(JsonPendingCashEntryKey.DESCRIPTION, PendingCashEntry::getDescription, PendingCashEntry::setDescription));
    }

    /**
     * These strings must match the JSON property names exactly; renaming one stops that field from
     * being read or written.
     */
    private static class JsonPendingCashEntryKey {
        public static final String ACCOUNT_NUMBER = "account-number";
        public static final String APEX_CASH_ACTIVITY_ID = "apex-cash-activity-id";
        public static final String AMOUNT = "amount";
        public static final String STATE = "state";
        public static final String EXPIRATION_DATE = "expiration-date";
        public static final String RELEASED_BY_USER_ID = "released-by-user-id";
        public static final String RELEASED_AT = "released-at";
        public static final String DESCRIPTION = "description";
    }
}
