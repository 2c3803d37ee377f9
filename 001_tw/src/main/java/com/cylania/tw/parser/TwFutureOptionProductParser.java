/*
 * Builds FutureOptionProduct models from product responses, either a single one or an items array.
 * parse unwraps the data field and translates the product's expiration-type. It then passes that
 * type to parseExpirationTimes, so a cutoff time whose timing is "Default" inherits it, while any
 * other timing is translated on its own. Translation accepts only four known strings and throws on
 * anything else, which aborts the whole product.
 */
package com.cylania.tw.parser;

import androidx.annotation.NonNull;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.FutureOptionProduct;
import com.cylania.trade.model.OptionExpirationType;

import java.util.List;

public enum TwFutureOptionProductParser {
    $;

    public static List<FutureOptionProduct> parseList(SourceHelper response) {
        return TwParseUtil.parseItemsArray(response, TwFutureOptionProductParser::parse);
    }

    public static FutureOptionProduct parse(SourceHelper response) {
        final SourceHelper helper = TwParseUtil.getDataField(response);

        final FutureOptionProduct result;

        // The nested future-product object is optional; without it the future root symbol stays
        // null, while the option root symbol is still read.
        final SourceHelper futureHelper = helper.getChild("future-product");

        String futureRootSymbol = null == futureHelper ? null : futureHelper.getString("root-symbol");

        final String rootSymbol = helper.getString("root-symbol");
        final boolean supported = helper.getBoolean("supported");
        final OptionExpirationType expirationType = parseExpirationType(helper);
        final List<FutureOptionProduct.ExpirationTime> expirationTimes = parseExpirationTimes(helper, expirationType);
        final boolean amSettled = helper.getBoolean("is-am-settled");

        result = FutureOptionProduct.create(
                futureRootSymbol,
                rootSymbol,
                supported,
                expirationType,
                expirationTimes,
                amSettled
        );

        return result;
    }

    @NonNull
    static List<FutureOptionProduct.ExpirationTime> parseExpirationTimes(SourceHelper helper, OptionExpirationType expirationType) {
        final SourceArrayHelper array = helper.getArray("futures-trading-cutoff-times");

        // Each array index is mapped to an ExpirationTime through parseExpirationTime, with the
        // product's expiration type passed along.
        final List<FutureOptionProduct.ExpirationTime> expirationTimes = array.mapIndex(
                i -> parseExpirationTime(
                        array.getChild(i),
                        expirationType
                )
        );
        return expirationTimes;
    }

    @NonNull
    static FutureOptionProduct.ExpirationTime parseExpirationTime(SourceHelper helper, OptionExpirationType productExpirationType) {
        final int offsetSeconds = helper.getInt("offset-seconds");
        final String rawTimezone = helper.getString("timezone");
        final String rawTiming = helper.getString("timing");

        // Both the raw timezone string and its parsed Zone are stored, as are the raw timing and
        // the resolved expiration type.
        final FutureOptionProduct.ExpirationTime.Zone timezone = FutureOptionProduct.ExpirationTime.Zone.parse(rawTimezone);
        final FutureOptionProduct.ExpirationTime result;

        // A WEEKLY product with timing "Default" yields WEEKLY, while timing "Quarterly" yields
        // QUARTERLY whatever the product type.
        final OptionExpirationType expirationType = "Default".equals(rawTiming) ?
                productExpirationType : translateExpirationType(rawTiming);

        result = FutureOptionProduct.ExpirationTime.create(
                expirationType,
                offsetSeconds,
                rawTimezone,
                rawTiming,
                timezone
        );

        return result;
    }

    static OptionExpirationType parseExpirationType(SourceHelper helper) {
        final String raw = helper.getString("expiration-type");
        return translateExpirationType(raw);
    }

    /**
     * Any other value, including a different capitalisation, throws IllegalStateException; a null
     * value throws NullPointerException, because a switch on a null String does so.
     */
    static OptionExpirationType translateExpirationType(String raw) {
        final OptionExpirationType expirationType;
        switch (raw) {
            case "End-Of-Month":
                expirationType = OptionExpirationType.END_OF_MONTH;
                break;
            case "Quarterly":
                expirationType = OptionExpirationType.QUARTERLY;
                break;
            case "Regular":
                expirationType = OptionExpirationType.REGULAR;
                break;
            case "Weekly":
                expirationType = OptionExpirationType.WEEKLY;
                break;
            default:
                throw new IllegalStateException("Unknown expiration-type: " + raw);
        }
        return expirationType;
    }
}
