/*
 * Writes a recurring investment as a JSON object. Id, account number, amount and created-at are
 * always put, with created-at passed through as is. Frequency, funding method and status are
 * written as their toString values only when non-null, and a present security adds instrument-type
 * and symbol. The next-trade and start dates go through serializeDate, which writes a
 * year-month-day string or skips the key.
 */
package com.cylania.tw.serializer;

import com.cylania.json.JsonObjectBuilder;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.model.TwRecurringInvestment;
import com.cylania.util.DateHelper;

import java.util.Date;

public class TwRecurringInvestmentSerializer implements JsonObjectSerializer<TwRecurringInvestment> {

    public static final TwRecurringInvestmentSerializer INSTANCE = new TwRecurringInvestmentSerializer();

    @Override
    public void serialize(TwRecurringInvestment instance, JsonObjectBuilder builder) {
        builder.put("id", instance.getId());
        builder.put("account-number", instance.getAccountNumber());
        builder.put("amount", instance.getAmount());
        builder.put("created-at", instance.getCreatedAt());
        // Optional fields are left out of the object rather than written as null.
        if( instance.getFrequency() != null ) {
            builder.put("frequency", instance.getFrequency().toString());
        }
        if( instance.getFundingMethod() != null ) {
            builder.put("funding-method", instance.getFundingMethod().toString());
        }
        // Instrument type and symbol are written together or not at all, depending only on whether
        // a security is attached.
        if( instance.getSecurity() != null ) {
            builder.put("instrument-type", TwSymbolUtil.toTwAssetType(instance.getSecurity().getAssetType()));
            builder.put("symbol", instance.getSecurity().getSymbol());
        }
        serializeDate(builder, "next-trade-date", instance.getNextTradeDate());
        if( instance.getStatus() != null ) {
            builder.put("status", instance.getStatus().toString());
        }
        serializeDate(builder, "start-date", instance.getStartDate());
    }

    /**
     * A null date leaves the key out entirely. Month and day are zero-padded to two digits, so
     * month 3 and day 7 become "03" and "07". The year is not padded.
     */
    private static void serializeDate(JsonObjectBuilder builder, String key, Date date) {
        if( date == null ) {
            return;
        }
        final DateHelper dateHelper = DateHelper.withDate(date);
        String year = String.valueOf(dateHelper.getYear());
        String month = String.valueOf(dateHelper.getMonth());
        if( month.length() == 1 ) {
            month = "0" + month;
        }
        String day = String.valueOf(dateHelper.getDate());
        if( day.length() == 1 ) {
            day = "0" + day;
        }
        final String str = year + "-" + month + "-" + day;
        builder.put(key, str);
    }
}
