/*
 * Turns a capital-requirements response into a CapitalRequirements model. parse unwraps the data
 * field, reads the account-level strings and costs, and passes the groups array on for group
 * parsing. parseGroup builds each group before parsing its children and position entries, then
 * passes the new group to them as parent, so the tree is built from the top down with back links.
 * Position entries are sorted by security before they are attached to their group.
 */
package com.cylania.tw.amargination;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.SecurityComparators;
import com.cylania.tw.parser.TwParseUtil;
import com.cylania.tw.util.TwCostUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.StringUtil;
import tasty.common.util.Tuple;

public enum CapitalRequirementsParser
{
    $;

    /**
     * This comparator orders entries by their securities alone, using SecurityComparators.DEFAULT.
     * Quantity and position type play no part, so entries with equal securities keep their
     * relative order under the stable list sort.
     */
    static Comparator<CapitalRequirementsPositionEntry> ASSET_TYPE_COMPARATOR =
            (left, right) -> SecurityComparators.DEFAULT.compare(left.getSecurity(), right.getSecurity());

    public static CapitalRequirements parse(SourceHelper response)
    {
        // The account fields sit under the response's data field, not at its top level, so every
        // lookup below reads from the unwrapped helper.
        SourceHelper sourceHelper = TwParseUtil.getDataField(response);

        String accountNumber = sourceHelper.getString("account-number");
        String description = sourceHelper.getString("description");
        String marginCalculationType = sourceHelper.getString("margin-calculation-type");

        Cost marginRequirement = TwCostUtil.parseCost(sourceHelper, "margin-requirement");
        Cost maintenanceRequirement = TwCostUtil.parseCost(sourceHelper, "maintenance-requirement");
        Cost optionBuyingPower = TwCostUtil.parseCost(sourceHelper, "option-buying-power");
        Cost regTMarginRequirement = TwCostUtil.parseCost(sourceHelper, "reg-t-margin-requirement");
        Cost regTOptionBuyingPower = TwCostUtil.parseCost(sourceHelper, "reg-t-option-buying-power");
        List<CapitalRequirementsGroup> groupResults = parseGroups(sourceHelper.getArray("groups"));
        return new CapitalRequirements(accountNumber,
                                       description,
                                       marginCalculationType,
                                       marginRequirement,
                                       maintenanceRequirement,
                                       optionBuyingPower,
                                       regTMarginRequirement,
                                       regTOptionBuyingPower,
                                       groupResults);
    }

    public static List<CapitalRequirementsGroup> parseGroups(SourceArrayHelper array)
    {
        // Each element goes through the one-argument parseGroup, so groups read here have a null
        // parent and count as top-level for the total buying power.
        return TwParseUtil.parseArray(array, CapitalRequirementsParser::parseGroup);
    }

    public static CapitalRequirementsGroup parseGroup(SourceHelper child)
    {
        return parseGroup(null, child);
    }

    public static CapitalRequirementsGroup parseGroup(CapitalRequirementsGroup parent, SourceHelper child)
    {
        String description = child.getString("description");
        // No group is built without a description; the method returns null instead, so code that
        // calls parseGroup directly must handle a null result.
        if (!StringUtil.isPresent(description))
        {
            return null;
        }
        Security underlyingSecurity = TwParseUtil.parseInstrument(child, "underlying");

        String marginCalculationType = child.getString("margin-calculation-type");
        Cost marginRequirement = TwCostUtil.parseCost(child, "margin-requirement");
        Cost regTMarginRequirement = TwCostUtil.parseCost(child, "reg-t-margin-requirement");
        Cost maintenanceRequirement = TwCostUtil.parseCost(child, "maintenance-requirement");
        boolean includesWorkingOrder = child.getBoolean("includes-working-order");
        Cost buyingPower = TwCostUtil.parseCost(child, "buying-power");

        Cost alternativeMinimumCharge = TwCostUtil.parseCost(child, "alternative-minimum-charge");
        Cost alternativeVegaMinimumCharge = TwCostUtil.parseCost(child, "alternative-vega-minimum-charge");
        // These five percentages go through parsePercent, so any one missing from the group comes
        // out as NaN rather than failing the parse.
        Percent expectedPriceRangeUp = parsePercent(child, "expected-price-range-up-percent");
        Percent expectedPriceRangeDown = parsePercent(child, "expected-price-range-down-percent");
        Percent pointOfNoReturn = parsePercent(child, "point-of-no-return-percent");
        Percent priceIncrease = parsePercent(child, "price-increase-percent");
        Percent priceDecrease = parsePercent(child, "price-decrease-percent");

        // The group must exist before its children are parsed, because the lambdas below capture
        // result and give it to each child group and position entry as parent.
        CapitalRequirementsGroup result =
                new CapitalRequirementsGroup(description, underlyingSecurity, marginCalculationType, marginRequirement,
                                             buyingPower, maintenanceRequirement, regTMarginRequirement,
                                             includesWorkingOrder, parent, priceIncrease, priceDecrease,
                                             alternativeMinimumCharge, alternativeVegaMinimumCharge,
                                             expectedPriceRangeUp, expectedPriceRangeDown, pointOfNoReturn);

        List<CapitalRequirementsGroup> childGroups =
                TwParseUtil.parseArray(child.getArray("groups"), (SourceHelper helper) -> parseGroup(result, helper));
        // getGroups returns the group's own list, so addAll attaches the children directly to this
        // group.
        result.getGroups().addAll(childGroups);

        List<CapitalRequirementsPositionEntry> positionEntries =
                parsePositionEntries(result, child.getArray("position-entries"));
        // The entries arrive already sorted, which fixes which entry getUnderlying uses as its
        // fallback.
        result.getPositionEntries().addAll(positionEntries);

        return result;
    }

    private static Percent parsePercent(SourceHelper sourceHelper, String fieldName)
    {
        // NaN is the default when the field is absent. It matches the Percent.NaN defaults of the
        // short group constructor, so missing values look the same either way.
        double value = sourceHelper.getDouble(fieldName, Double.NaN);
        return Percent.fromDecimal(value);
    }

    public static List<CapitalRequirementsPositionEntry> parsePositionEntries(
            CapitalRequirementsGroup capitalRequirementsGroup, SourceArrayHelper array)
    {
        List<CapitalRequirementsPositionEntry> positionEntries = TwParseUtil.parseArray(array,
                                                                                        (SourceHelper child) -> parsePositionEntry(
                                                                                                capitalRequirementsGroup,
                                                                                                child));

        // The sort happens in place on the list returned by parseArray, before the entries are
        // handed to the group.
        Collections.sort(positionEntries, ASSET_TYPE_COMPARATOR);

        return positionEntries;
    }

    public static CapitalRequirementsPositionEntry parsePositionEntry(CapitalRequirementsGroup capitalRequirementsGroup,
                                                                      SourceHelper child)
    {
        Security instrument = TwParseUtil.parseInstrument(child, "instrument");
        // One quantity string carries both the amount and the position type. It is split in a
        // single call, and the tuple's first and second parts are read below.
        Tuple<Quantity, PositionType> parsedQuantityAndPositionType =
                TwParseUtil.parseQuantityWithPositionType(child.getString("quantity"));

        Quantity quantity = parsedQuantityAndPositionType.getFirst();
        PositionType positionType = parsedQuantityAndPositionType.getSecond();

        return new CapitalRequirementsPositionEntry(capitalRequirementsGroup, instrument, quantity, positionType);
    }
}
