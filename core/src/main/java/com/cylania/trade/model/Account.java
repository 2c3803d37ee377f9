// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.boule.BouleProperty;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.trade.position.MutableBouleablePositionStatistics;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;
import com.cylania.util.RequestState;

import java.util.Date;

/**
 * A brokerage account: its balances and trading status as last loaded, and the orders, complex
 * orders, positions and transactions that belong to it. Balances not yet loaded read NaN (numbers)
 * or null (costs). Each setter fires an event under its key; the current value follows the
 * account value.
 */
public class Account extends RequestState {

    /**
     * One key per observable value, currentValue first, then the rest in field order. Each setter
     * passes its own key to willTrigger, so observers register under these keys to hear about that
     * value; a new field with a setter needs a key added here.
     */
    public enum Property implements Key {
        currentValue, accountValue, lastStateTimestamp, cashValue, dayTradeExcessValue,
        dayTradingBuyingPower, optionBuyingPower, stockBuyingPower, maintenanceExcessValue,
        longEquityValue, shortEquityValue, longEquityDerivativeValue, shortEquityDerivativeValue,
        longFuturesValue, shortFuturesValue, longFuturesDerivativeValue,
        shortFuturesDerivativeValue, longCryptocurrencyValue, shortCryptocurrencyValue,
        pendingMarginInterest, bondValue, beginningOfDayValue, pendingCash,
        unsettledCryptocurrencyFiatValue, cashAvailableToWithdraw, closedLoopAvailableBalance,
        effectiveCryptocurrencyBuyingPower, buyingPowerUsage, settledCashBalance, sma,
        liquidityPoolRebate, displayName, description, externalId, extAccountId, regulatoryDomain,
        openedAt, fundingDate, dayTrader, frozen, closingOnly, inMarginCall, futuresEnabled,
        cryptoEnabled, autoTradeEnabled, portfolioMarginEnabled, roundTrips
    }

    /**
     * Accounts are keyed by account id, which never changes.
     */
    public static final KeyAccessor<String, Account> KEY_ACCESSOR = new KeyAccessor<String, Account>() {
        // Reads the account id, which is final and set only by the constructor, so the key an
        // account is filed under stays the same for its whole life.
        @Override
        public String get(Account object) {
            return object.getAccountId();
        }

        // Re-keying is refused with UnsupportedOperationException because accountId is final; any
        // map or loader that tries to assign a key to an existing account fails at that call
        // instead of leaving the account filed under a stale key.
        @Override
        public void set(Account object, String value) {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Fixed at construction; it is the map key through KEY_ACCESSOR and the whole toString result.
     */
    private final String accountId;
    /**
     * Built with a reference to this account and created with it, so getOrderStatuses never
     * returns null and callers always get this same instance.
     */
    private final OrderStatuses orderStatuses = new OrderStatuses(this);
    /**
     * Complex order statuses are filed by ComplexOrderStatus.KEY_ACCESSOR; like the other
     * containers below, this map is created once with the account and only its contents change,
     * never the map itself.
     */
    private final ArrayProxyMap<String, ComplexOrderStatus> complexOrderStatuses =
            new ArrayProxyMap<>(ComplexOrderStatus.class, ComplexOrderStatus.KEY_ACCESSOR, ArrayProxyMap.noCreator());
    /**
     * Like the order statuses, the position is built with a reference to this account.
     */
    private final Position position = new Position(this);
    /**
     * These three containers start empty and are never replaced, so a caller that keeps the
     * returned object sees every later change made to it.
     */
    private final Transactions transactions = new Transactions();
    private final UnderlyingPositionEntriesMap underlyingPositionsMap = new UnderlyingPositionEntriesMap();
    private final MutableBouleablePositionStatistics positionStatistics = new MutableBouleablePositionStatistics();
    /**
     * Unlike the balance fields, this starts at Cost.ZERO, not at a not-loaded marker. It is
     * observed under Property.currentValue, and within this class it is written only by
     * setAccountValue.
     */
    private final BouleProperty<Cost> currentValue = new BouleProperty<>(this, Property.currentValue, Cost.ZERO);
    /**
     * NaN until the first setAccountValue. Test it with Double.isNaN: NaN compares false with
     * everything under ==, including itself, so a check such as getAccountValue() == Double.NaN is
     * never true.
     */
    private double accountValue = Double.NaN;
    /**
     * Defaults to 0 until a timestamp is set.
     */
    private long lastStateTimestamp;
    private double cashValue = Double.NaN;
    /**
     * The numeric balances from here to beginningOfDayValue all start at NaN; each stays NaN until
     * its setter is called, and a setter may put NaN back.
     */
    private double dayTradeExcessValue = Double.NaN;
    private double dayTradingBuyingPower = Double.NaN;
    private double optionBuyingPower = Double.NaN;
    private double stockBuyingPower = Double.NaN;
    private double maintenanceExcessValue = Double.NaN;
    private double longEquityValue = Double.NaN;
    private double shortEquityValue = Double.NaN;
    private double longEquityDerivativeValue = Double.NaN;
    private double shortEquityDerivativeValue = Double.NaN;
    private double longFuturesValue = Double.NaN;
    private double shortFuturesValue = Double.NaN;
    private double longFuturesDerivativeValue = Double.NaN;
    private double shortFuturesDerivativeValue = Double.NaN;
    private double longCryptocurrencyValue = Double.NaN;
    private double shortCryptocurrencyValue = Double.NaN;
    private double pendingMarginInterest = Double.NaN;
    private double bondValue = Double.NaN;
    private double beginningOfDayValue = Double.NaN;
    /**
     * The Cost balances from here to liquidityPoolRebate start null and stay null until set;
     * callers must check for null before using them.
     */
    private Cost pendingCash;
    private Cost unsettledCryptocurrencyFiatValue;
    private Cost cashAvailableToWithdraw;
    private Cost closedLoopAvailableBalance;
    private Cost effectiveCryptocurrencyBuyingPower;
    private Cost buyingPowerUsage;
    private Cost settledCashBalance;
    private Cost sma;
    private Cost liquidityPoolRebate;
    /**
     * Text fields and dates start null until loaded.
     */
    private String displayName;
    private String description;
    private String externalId;
    private String extAccountId;
    private String regulatoryDomain;
    private Date openedAt;
    private Date fundingDate;
    /**
     * The flags start false and roundTrips starts at 0, so unlike the NaN and null balances, a
     * value not yet loaded cannot be told apart from a loaded false or zero.
     */
    private boolean dayTrader;
    private boolean frozen;
    private boolean closingOnly;
    private boolean inMarginCall;
    private boolean futuresEnabled;
    private boolean cryptoEnabled;
    private boolean autoTradeEnabled;
    private boolean portfolioMarginEnabled;
    private int roundTrips;

    /**
     * Only the id is taken; every balance starts not loaded, the flags are false and all
     * containers are empty until a loader fills them through the setters.
     */
    public Account(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public OrderStatuses getOrderStatuses() {
        return orderStatuses;
    }

    public ArrayProxyMap<String, ComplexOrderStatus> getComplexOrderStatuses() {
        return complexOrderStatuses;
    }

    public Position getPosition() {
        return position;
    }

    public Transactions getTransactions() {
        return transactions;
    }

    public UnderlyingPositionEntriesMap getUnderlyingPositionsMap() {
        return underlyingPositionsMap;
    }

    public MutableBouleablePositionStatistics getPositionStatistics() {
        return positionStatistics;
    }

    /**
     * The net liquidating value.
     */
    public double getAccountValue() {
        // NaN before the first setAccountValue; after that, whatever value was last set, with no
        // range check.
        return accountValue;
    }

    /**
     * Also sets the current value: a credit for a positive value, a debit for a negative one.
     */
    public void setAccountValue(double accountValue) {
        // The event is built from the old value before the field is written and fired only after,
        // so a listener for accountValue that reads the getter sees the new value.
        ChangeEvent event = willTrigger(Property.accountValue, this.accountValue, accountValue);
        this.accountValue = accountValue;
        trigger(event);
        // Runs after the accountValue event has fired, so the two properties change in that order;
        // a listener for accountValue that reads getCurrentValue during its event can still see
        // the previous cost. For example, 2500.0 gives a credit and -300.0 a debit. NaN is handed
        // on to Cost.fromValueWithEffect like any other value.
        currentValue.set(Cost.fromValueWithEffect(accountValue));
    }

    /**
     * The account value as a cost; ZERO until balances are loaded.
     */
    public Cost getCurrentValue() {
        // Because this reads Cost.ZERO before loading, it cannot tell an empty account from one
        // not yet loaded; check getAccountValue with Double.isNaN for that.
        return currentValue.get();
    }

    /**
     * Returns the live property, not a copy. A value set through it is not written back to
     * accountValue, and the next setAccountValue overwrites it.
     */
    public BouleProperty<Cost> currentValueProperty() {
        return currentValue;
    }

    /**
     * Time of the latest streamer event seen for this account; 0 when none was seen.
     */
    public long getLastStateTimestamp() {
        return lastStateTimestamp;
    }

    public void setLastStateTimestamp(long lastStateTimestamp) {
        // Any long is accepted. The setter does not check that the new time is later, so an older
        // timestamp replaces a newer one and still fires an event.
        ChangeEvent event = willTrigger(Property.lastStateTimestamp, this.lastStateTimestamp, lastStateTimestamp);
        this.lastStateTimestamp = lastStateTimestamp;
        trigger(event);
    }

    public double getCashValue() {
        return cashValue;
    }

    public void setCashValue(double cashValue) {
        // The setters from here on follow the setAccountValue pattern, but they change only their
        // own field and fire only their own key. None of them touches currentValue or any other
        // balance.
        ChangeEvent event = willTrigger(Property.cashValue, this.cashValue, cashValue);
        this.cashValue = cashValue;
        trigger(event);
    }

    public double getDayTradeExcessValue() {
        return dayTradeExcessValue;
    }

    public void setDayTradeExcessValue(double dayTradeExcessValue) {
        // No setter here keeps the balances consistent with one another, for example buying powers
        // against cash; each value is exactly what its loader last passed in.
        ChangeEvent event = willTrigger(Property.dayTradeExcessValue, this.dayTradeExcessValue, dayTradeExcessValue);
        this.dayTradeExcessValue = dayTradeExcessValue;
        trigger(event);
    }

    public double getDayTradingBuyingPower() {
        return dayTradingBuyingPower;
    }

    public void setDayTradingBuyingPower(double dayTradingBuyingPower) {
        ChangeEvent event = willTrigger(Property.dayTradingBuyingPower, this.dayTradingBuyingPower, dayTradingBuyingPower);
        this.dayTradingBuyingPower = dayTradingBuyingPower;
        trigger(event);
    }

    public double getOptionBuyingPower() {
        return optionBuyingPower;
    }

    public void setOptionBuyingPower(double optionBuyingPower) {
        ChangeEvent event = willTrigger(Property.optionBuyingPower, this.optionBuyingPower, optionBuyingPower);
        this.optionBuyingPower = optionBuyingPower;
        trigger(event);
    }

    public double getStockBuyingPower() {
        return stockBuyingPower;
    }

    public void setStockBuyingPower(double stockBuyingPower) {
        ChangeEvent event = willTrigger(Property.stockBuyingPower, this.stockBuyingPower, stockBuyingPower);
        this.stockBuyingPower = stockBuyingPower;
        trigger(event);
    }

    public double getMaintenanceExcessValue() {
        return maintenanceExcessValue;
    }

    public void setMaintenanceExcessValue(double maintenanceExcessValue) {
        ChangeEvent event = willTrigger(Property.maintenanceExcessValue, this.maintenanceExcessValue, maintenanceExcessValue);
        this.maintenanceExcessValue = maintenanceExcessValue;
        trigger(event);
    }

    public double getLongEquityValue() {
        return longEquityValue;
    }

    public void setLongEquityValue(double longEquityValue) {
        // The long and short values are separate fields with separate events, so an observer that
        // needs both must listen to both keys.
        ChangeEvent event = willTrigger(Property.longEquityValue, this.longEquityValue, longEquityValue);
        this.longEquityValue = longEquityValue;
        trigger(event);
    }

    public double getShortEquityValue() {
        return shortEquityValue;
    }

    public void setShortEquityValue(double shortEquityValue) {
        ChangeEvent event = willTrigger(Property.shortEquityValue, this.shortEquityValue, shortEquityValue);
        this.shortEquityValue = shortEquityValue;
        trigger(event);
    }

    public double getLongEquityDerivativeValue() {
        return longEquityDerivativeValue;
    }

    public void setLongEquityDerivativeValue(double longEquityDerivativeValue) {
        ChangeEvent event = willTrigger(Property.longEquityDerivativeValue, this.longEquityDerivativeValue, longEquityDerivativeValue);
        this.longEquityDerivativeValue = longEquityDerivativeValue;
        trigger(event);
    }

    public double getShortEquityDerivativeValue() {
        return shortEquityDerivativeValue;
    }

    public void setShortEquityDerivativeValue(double shortEquityDerivativeValue) {
        ChangeEvent event = willTrigger(Property.shortEquityDerivativeValue, this.shortEquityDerivativeValue, shortEquityDerivativeValue);
        this.shortEquityDerivativeValue = shortEquityDerivativeValue;
        trigger(event);
    }

    public double getLongFuturesValue() {
        return longFuturesValue;
    }

    public void setLongFuturesValue(double longFuturesValue) {
        ChangeEvent event = willTrigger(Property.longFuturesValue, this.longFuturesValue, longFuturesValue);
        this.longFuturesValue = longFuturesValue;
        trigger(event);
    }

    public double getShortFuturesValue() {
        return shortFuturesValue;
    }

    public void setShortFuturesValue(double shortFuturesValue) {
        ChangeEvent event = willTrigger(Property.shortFuturesValue, this.shortFuturesValue, shortFuturesValue);
        this.shortFuturesValue = shortFuturesValue;
        trigger(event);
    }

    public double getLongFuturesDerivativeValue() {
        return longFuturesDerivativeValue;
    }

    public void setLongFuturesDerivativeValue(double longFuturesDerivativeValue) {
        ChangeEvent event = willTrigger(Property.longFuturesDerivativeValue, this.longFuturesDerivativeValue, longFuturesDerivativeValue);
        this.longFuturesDerivativeValue = longFuturesDerivativeValue;
        trigger(event);
    }

    public double getShortFuturesDerivativeValue() {
        return shortFuturesDerivativeValue;
    }

    public void setShortFuturesDerivativeValue(double shortFuturesDerivativeValue) {
        ChangeEvent event = willTrigger(Property.shortFuturesDerivativeValue, this.shortFuturesDerivativeValue, shortFuturesDerivativeValue);
        this.shortFuturesDerivativeValue = shortFuturesDerivativeValue;
        trigger(event);
    }

    public double getLongCryptocurrencyValue() {
        return longCryptocurrencyValue;
    }

    public void setLongCryptocurrencyValue(double longCryptocurrencyValue) {
        ChangeEvent event = willTrigger(Property.longCryptocurrencyValue, this.longCryptocurrencyValue, longCryptocurrencyValue);
        this.longCryptocurrencyValue = longCryptocurrencyValue;
        trigger(event);
    }

    public double getShortCryptocurrencyValue() {
        return shortCryptocurrencyValue;
    }

    public void setShortCryptocurrencyValue(double shortCryptocurrencyValue) {
        ChangeEvent event = willTrigger(Property.shortCryptocurrencyValue, this.shortCryptocurrencyValue, shortCryptocurrencyValue);
        this.shortCryptocurrencyValue = shortCryptocurrencyValue;
        trigger(event);
    }

    public double getPendingMarginInterest() {
        return pendingMarginInterest;
    }

    public void setPendingMarginInterest(double pendingMarginInterest) {
        // NaN passed in here, as in any numeric setter, returns the value to its not-loaded state
        // and fires an event like any other change.
        ChangeEvent event = willTrigger(Property.pendingMarginInterest, this.pendingMarginInterest, pendingMarginInterest);
        this.pendingMarginInterest = pendingMarginInterest;
        trigger(event);
    }

    public double getBondValue() {
        return bondValue;
    }

    public void setBondValue(double bondValue) {
        ChangeEvent event = willTrigger(Property.bondValue, this.bondValue, bondValue);
        this.bondValue = bondValue;
        trigger(event);
    }

    public double getBeginningOfDayValue() {
        return beginningOfDayValue;
    }

    public void setBeginningOfDayValue(double beginningOfDayValue) {
        ChangeEvent event = willTrigger(Property.beginningOfDayValue, this.beginningOfDayValue, beginningOfDayValue);
        this.beginningOfDayValue = beginningOfDayValue;
        trigger(event);
    }

    public Cost getPendingCash() {
        return pendingCash;
    }

    public void setPendingCash(Cost pendingCash) {
        // Cost setters accept null, which returns the value to its not-loaded state; an observer
        // must therefore handle null as both the old and the new value of an event.
        ChangeEvent event = willTrigger(Property.pendingCash, this.pendingCash, pendingCash);
        this.pendingCash = pendingCash;
        trigger(event);
    }

    public Cost getUnsettledCryptocurrencyFiatValue() {
        return unsettledCryptocurrencyFiatValue;
    }

    public void setUnsettledCryptocurrencyFiatValue(Cost unsettledCryptocurrencyFiatValue) {
        ChangeEvent event = willTrigger(Property.unsettledCryptocurrencyFiatValue, this.unsettledCryptocurrencyFiatValue, unsettledCryptocurrencyFiatValue);
        this.unsettledCryptocurrencyFiatValue = unsettledCryptocurrencyFiatValue;
        trigger(event);
    }

    public Cost getCashAvailableToWithdraw() {
        return cashAvailableToWithdraw;
    }

    public void setCashAvailableToWithdraw(Cost cashAvailableToWithdraw) {
        ChangeEvent event = willTrigger(Property.cashAvailableToWithdraw, this.cashAvailableToWithdraw, cashAvailableToWithdraw);
        this.cashAvailableToWithdraw = cashAvailableToWithdraw;
        trigger(event);
    }

    public Cost getClosedLoopAvailableBalance() {
        return closedLoopAvailableBalance;
    }

    public void setClosedLoopAvailableBalance(Cost closedLoopAvailableBalance) {
        ChangeEvent event = willTrigger(Property.closedLoopAvailableBalance, this.closedLoopAvailableBalance, closedLoopAvailableBalance);
        this.closedLoopAvailableBalance = closedLoopAvailableBalance;
        trigger(event);
    }

    public Cost getEffectiveCryptocurrencyBuyingPower() {
        return effectiveCryptocurrencyBuyingPower;
    }

    public void setEffectiveCryptocurrencyBuyingPower(Cost effectiveCryptocurrencyBuyingPower) {
        ChangeEvent event = willTrigger(Property.effectiveCryptocurrencyBuyingPower, this.effectiveCryptocurrencyBuyingPower, effectiveCryptocurrencyBuyingPower);
        this.effectiveCryptocurrencyBuyingPower = effectiveCryptocurrencyBuyingPower;
        trigger(event);
    }

    public Cost getBuyingPowerUsage() {
        return buyingPowerUsage;
    }

    public void setBuyingPowerUsage(Cost buyingPowerUsage) {
        ChangeEvent event = willTrigger(Property.buyingPowerUsage, this.buyingPowerUsage, buyingPowerUsage);
        this.buyingPowerUsage = buyingPowerUsage;
        trigger(event);
    }

    public Cost getSettledCashBalance() {
        return settledCashBalance;
    }

    public void setSettledCashBalance(Cost settledCashBalance) {
        ChangeEvent event = willTrigger(Property.settledCashBalance, this.settledCashBalance, settledCashBalance);
        this.settledCashBalance = settledCashBalance;
        trigger(event);
    }

    public Cost getSma() {
        return sma;
    }

    public void setSma(Cost sma) {
        // Stored as given, with no check on sign or effect; a debit and a credit are both kept as
        // they are.
        ChangeEvent event = willTrigger(Property.sma, this.sma, sma);
        this.sma = sma;
        trigger(event);
    }

    public Cost getLiquidityPoolRebate() {
        return liquidityPoolRebate;
    }

    public void setLiquidityPoolRebate(Cost liquidityPoolRebate) {
        ChangeEvent event = willTrigger(Property.liquidityPoolRebate, this.liquidityPoolRebate, liquidityPoolRebate);
        this.liquidityPoolRebate = liquidityPoolRebate;
        trigger(event);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        // Only the display text changes; the account id, the key and toString stay the same, so
        // renaming never re-files the account.
        ChangeEvent event = willTrigger(Property.displayName, this.displayName, displayName);
        this.displayName = displayName;
        trigger(event);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        ChangeEvent event = willTrigger(Property.description, this.description, description);
        this.description = description;
        trigger(event);
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        // externalId and extAccountId are separate fields under separate keys; setting one leaves
        // the other unchanged.
        ChangeEvent event = willTrigger(Property.externalId, this.externalId, externalId);
        this.externalId = externalId;
        trigger(event);
    }

    public String getExtAccountId() {
        return extAccountId;
    }

    public void setExtAccountId(String extAccountId) {
        ChangeEvent event = willTrigger(Property.extAccountId, this.extAccountId, extAccountId);
        this.extAccountId = extAccountId;
        trigger(event);
    }

    public String getRegulatoryDomain() {
        return regulatoryDomain;
    }

    public void setRegulatoryDomain(String regulatoryDomain) {
        ChangeEvent event = willTrigger(Property.regulatoryDomain, this.regulatoryDomain, regulatoryDomain);
        this.regulatoryDomain = regulatoryDomain;
        trigger(event);
    }

    public Date getOpenedAt() {
        return openedAt;
    }

    public void setOpenedAt(Date openedAt) {
        // The Date reference given is stored, and the old reference is what the event carries as
        // its previous value.
        ChangeEvent event = willTrigger(Property.openedAt, this.openedAt, openedAt);
        this.openedAt = openedAt;
        trigger(event);
    }

    public Date getFundingDate() {
        return fundingDate;
    }

    public void setFundingDate(Date fundingDate) {
        ChangeEvent event = willTrigger(Property.fundingDate, this.fundingDate, fundingDate);
        this.fundingDate = fundingDate;
        trigger(event);
    }

    public boolean isDayTrader() {
        return dayTrader;
    }

    public void setDayTrader(boolean dayTrader) {
        ChangeEvent event = willTrigger(Property.dayTrader, this.dayTrader, dayTrader);
        this.dayTrader = dayTrader;
        trigger(event);
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        // The trading flags are plain stored values. Nothing in this class uses them to block the
        // order or position containers; callers must read them.
        ChangeEvent event = willTrigger(Property.frozen, this.frozen, frozen);
        this.frozen = frozen;
        trigger(event);
    }

    public boolean isClosingOnly() {
        return closingOnly;
    }

    public void setClosingOnly(boolean closingOnly) {
        ChangeEvent event = willTrigger(Property.closingOnly, this.closingOnly, closingOnly);
        this.closingOnly = closingOnly;
        trigger(event);
    }

    public boolean isInMarginCall() {
        return inMarginCall;
    }

    /**
     * This flag has no link to maintenanceExcessValue or the other balances; it changes only
     * through this setter.
     */
    public void setInMarginCall(boolean inMarginCall) {
        ChangeEvent event = willTrigger(Property.inMarginCall, this.inMarginCall, inMarginCall);
        this.inMarginCall = inMarginCall;
        trigger(event);
    }

    public boolean isFuturesEnabled() {
        return futuresEnabled;
    }

    /**
     * futuresEnabled and cryptoEnabled are independent; turning one on has no effect on the other.
     */
    public void setFuturesEnabled(boolean futuresEnabled) {
        ChangeEvent event = willTrigger(Property.futuresEnabled, this.futuresEnabled, futuresEnabled);
        this.futuresEnabled = futuresEnabled;
        trigger(event);
    }

    public boolean isCryptoEnabled() {
        return cryptoEnabled;
    }

    public void setCryptoEnabled(boolean cryptoEnabled) {
        ChangeEvent event = willTrigger(Property.cryptoEnabled, this.cryptoEnabled, cryptoEnabled);
        this.cryptoEnabled = cryptoEnabled;
        trigger(event);
    }

    public boolean isAutoTradeEnabled() {
        return autoTradeEnabled;
    }

    public void setAutoTradeEnabled(boolean autoTradeEnabled) {
        ChangeEvent event = willTrigger(Property.autoTradeEnabled, this.autoTradeEnabled, autoTradeEnabled);
        this.autoTradeEnabled = autoTradeEnabled;
        trigger(event);
    }

    public boolean isPortfolioMarginEnabled() {
        return portfolioMarginEnabled;
    }

    public void setPortfolioMarginEnabled(boolean portfolioMarginEnabled) {
        ChangeEvent event = willTrigger(Property.portfolioMarginEnabled, this.portfolioMarginEnabled, portfolioMarginEnabled);
        this.portfolioMarginEnabled = portfolioMarginEnabled;
        trigger(event);
    }

    public int getRoundTrips() {
        return roundTrips;
    }

    /**
     * Any int is stored as given, negative values included, and the setter does not check the
     * count.
     */
    public void setRoundTrips(int roundTrips) {
        ChangeEvent event = willTrigger(Property.roundTrips, this.roundTrips, roundTrips);
        this.roundTrips = roundTrips;
        trigger(event);
    }

    /**
     * Only the id is returned, so logs and debug views show the account id rather than the display
     * name.
     */
    @Override
    public String toString() {
        return accountId;
    }
}
