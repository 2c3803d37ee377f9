// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.journal;

import com.cylania.service.PlatformDetails;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.service.BrokerDetails;
import com.cylania.trade.service.OrderEntryService;

/**
 * Fills journal records from the account, the broker, the platform and the order service's text
 * of the order.
 */
public class BaseJournalOrderConverter implements JournalOrderConverter {
    private final PlatformDetails platformDetails;
    private final BrokerDetails brokerDetails;
    private final OrderEntryService orderEntryService;

    public BaseJournalOrderConverter(PlatformDetails platformDetails, BrokerDetails brokerDetails,
                                     OrderEntryService orderEntryService) {
        this.platformDetails = platformDetails;
        this.brokerDetails = brokerDetails;
        this.orderEntryService = orderEntryService;
    }

    @Override
    public JournalOrder createForEditOrder(Account account, String originalOrderNumber, OrderEntry orderEntry) {
        JournalOrder journalOrder = new JournalOrder();
        journalOrder.setAccountNumber(account.getAccountId());
        journalOrder.setBrokerName(brokerDetails.getName());
        journalOrder.setSource(platformDetails.toSourceIdentifier());
        journalOrder.setOriginalOrderNumber(originalOrderNumber);
        journalOrder.setOrderXml(orderEntryService.toString(account, orderEntry));
        return journalOrder;
    }
}
