/*
 * Turns a response into a DigitalAssetFund by passing it through TwParseUtil.getDataField and then
 * DigitalAssetFundDeSer.INSTANCE.parse.
 */
package com.cylania.tw.zerohash;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.cashmanagement.DigitalAssetFund;
import com.cylania.tw.cashmanagement.DigitalAssetFundDeSer;
import com.cylania.tw.parser.TwParseUtil;

public enum DigitalAssetFundParser {

    $; // Lone Instance

    /**
     * Static, so a method reference works with no instance of the enum.
     */
    public static DigitalAssetFund parseDigitalAssetFund(final SourceHelper response) {

        SourceHelper src = TwParseUtil.getDataField(response);
        return DigitalAssetFundDeSer.INSTANCE.parse(src);
    }
}
