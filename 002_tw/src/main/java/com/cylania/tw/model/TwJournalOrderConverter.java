/*
 * Builds journal records for TW orders on top of BaseJournalOrderConverter. It changes the edit
 * path so the stored order XML comes from the TW order-entry service's edit serialization, and it
 * copies the order id onto the journal once placement succeeds.
 */
package com.cylania.tw.model;

import com.cylania.journal.BaseJournalOrderConverter;
import com.cylania.journal.JournalOrder;
import com.cylania.service.PlatformDetails;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.OrderEntry;
import com.cylania.tw.service.TwOrderEntryService;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class TwJournalOrderConverter extends BaseJournalOrderConverter {
	/**
	 * The same service object that is passed to the base class, kept under its TW type so
	 * toStringForEdit can be called.
	 */
	private final TwOrderEntryService twOrderEntryService;

	@Inject
	public TwJournalOrderConverter(PlatformDetails platformDetails,
								   TwOrderEntryService orderEntryService) {
		super(platformDetails, TwBrokerDetails.INSTANCE, orderEntryService);
		this.twOrderEntryService = orderEntryService;
	}

	@Override
	public JournalOrder createForEditOrder(Account account,
										   String originalOrderNumber,
										   OrderEntry orderEntry) {
		// The base record is built first, and its order XML is then overwritten. If the two steps
		// were reversed, the base value would win.
		JournalOrder journalOrder = super.createForEditOrder(account, originalOrderNumber, orderEntry);
		journalOrder.setOrderXml(twOrderEntryService.toStringForEdit(account, originalOrderNumber, orderEntry));
		return journalOrder;
	}

	/**
	 * Must be called after the order has been placed, so that orderEntry already carries the id
	 * assigned to it.
	 */
	public void orderPlacedSuccessfully(JournalOrder journalOrder, OrderEntry orderEntry) {
		journalOrder.setTwOrderId(orderEntry.getOrderId());
	}
}
