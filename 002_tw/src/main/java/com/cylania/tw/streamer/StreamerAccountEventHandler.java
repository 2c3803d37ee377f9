/*
 * Base class for streamer handlers whose payload names an account. observe reads the event data
 * and looks the account up in the trade session by its "account-number" field. Only when an
 * account is found does it pass the account and data to the subclass's handleEventData. Events for
 * unknown accounts are logged and dropped.
 */
package com.cylania.tw.streamer;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.TradeSession;
import com.cylania.tw.net.event.TwStreamerEvent;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;

public abstract class StreamerAccountEventHandler implements TwStreamerEventHandler {
  protected final DoughLogger logger;
  protected final TradeSession tradeSession;

  protected StreamerAccountEventHandler(DoughLoggerFactory loggerFactory,
      TradeSession tradeSession) {
    // getClass() names the logger after the concrete subclass, not after this base class.
    this.logger = loggerFactory.getLogger(getClass());
    this.tradeSession = tradeSession;
  }

  /**
   * This static form returns null for an unknown number without logging, so code outside a handler
   * can look up an account silently.
   */
  public static Account getAccount(TradeSession tradeSession, SourceHelper data) {
    String accountNumber = data.get("account-number");
    return tradeSession.getAccounts().findByKey(accountNumber);
  }

  protected Account getAccount(SourceHelper data) {
    Account account = getAccount(tradeSession, data);
    if (null == account) {
      logger.warn("Unknown account-number: {}, body {}", data.get("account-number"), data);
    }
    return account;
  }

  @Override
  public final void observe(TwStreamerEvent event) {
    SourceHelper data = event.getData();
    Account account = getAccount(data);
    if (null == account) {
      return;
    }
    handleEventData(account, data);
  }

  protected abstract void handleEventData(Account account, SourceHelper data);
}
