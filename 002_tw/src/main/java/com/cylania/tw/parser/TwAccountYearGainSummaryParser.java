/*
 * Copies yearly realized gain, commissions and fees from a response into accounts already in the
 * map, and into per-underlying entries of those accounts. parse walks the "items" children. For
 * each one, parseSummary finds the account by its number, fills the account's position statistics
 * with parseResult, copies the new realized gain onto the account's underlying positions map, then
 * walks the "underlyings" children. Each underlying becomes a Security; bonds are skipped, and any
 * other security gets an entry found or created in the map and filled by the same parseResult.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.UnderlyingPositionEntries;
import com.cylania.trade.model.UnderlyingPositionEntriesMap;
import com.cylania.trade.position.MutableBouleablePositionStatistics;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.util.TwCostUtil;
import com.cylania.util.RequestStateParser;

import java.util.Map;

public class TwAccountYearGainSummaryParser implements RequestStateParser<Map<String, Account>, SourceHelper> {

    /**
     * Shared instance; the class has no fields, so one object serves every call.
     */
    public static final TwAccountYearGainSummaryParser INSTANCE = new TwAccountYearGainSummaryParser();

    @Override
    public void parse(Map<String, Account> accountMap, SourceHelper sourceHelper) {
        for (SourceHelper accountSummarySource : sourceHelper.getChildren("items")) {
            parseSummary(accountMap, accountSummarySource);
        }
    }

    public static void parseSummary(Map<String, Account> accountMap, SourceHelper summaryHelper) {
        String accountNumber = summaryHelper.get("account-number");
        Account account = accountMap.get(accountNumber);
        // A summary whose account number is not in the map is dropped without creating an account,
        // so only accounts loaded beforehand receive gains.
        if (null == account) return;

        MutableBouleablePositionStatistics positionStatistics = account.getPositionStatistics();
        parseResult(positionStatistics, summaryHelper);

        UnderlyingPositionEntriesMap underlyingPositionsMap = account.getUnderlyingPositionsMap();
        // This must follow parseResult so the map receives the gain just parsed rather than the
        // value held from an earlier load.
        underlyingPositionsMap.setRealizedGain(positionStatistics.getRealizedGain());

        for (SourceHelper underlyingSource : summaryHelper.getChildren("underlyings")) {
            parseUnderlyingYearGainSummary(underlyingPositionsMap, underlyingSource);
        }
    }

    public static void parseUnderlyingYearGainSummary(UnderlyingPositionEntriesMap underlyingPositionsMap, SourceHelper helper) {
        Security underlyingSecurity = TwSymbolUtil.toSecurity(helper.get("symbol"), helper.get("instrument-type"));
        // Bond underlyings return before findByKeyElseCreate, so no entry is ever created for
        // them.
        if (underlyingSecurity.getAssetType().isBond()) return;
        UnderlyingPositionEntries underlyingPositionEntries = underlyingPositionsMap.findByKeyElseCreate(underlyingSecurity);
        parseResult(underlyingPositionEntries, helper);
    }

    /**
     * Each value is read as an amount plus its "-effect" field through TwCostUtil.parseCost, and
     * the three setters overwrite earlier values rather than adding to them.
     */
    public static void parseResult(MutableBouleablePositionStatistics positionStatistics, SourceHelper helper)  {
        positionStatistics.setRealizedGain(TwCostUtil.parseCost(helper, "yearly-realized-gain", "yearly-realized-gain-effect"));
        positionStatistics.setCommissions(TwCostUtil.parseCost(helper, "commissions", "commissions-effect"));
        positionStatistics.setFees(TwCostUtil.parseCost(helper, "fees", "fees-effect"));
    }
}
