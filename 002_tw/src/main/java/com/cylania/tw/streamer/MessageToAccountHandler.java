/*
 * Binds AccountMessage streamer events to the Account message type of MessageToCustomerMonitor;
 * all handling lives in GenericMessageToCustomerHandler.
 */
package com.cylania.tw.streamer;

import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.ui.manager.MessageToCustomerMonitor;

@Deprecated
public class MessageToAccountHandler extends GenericMessageToCustomerHandler {

    public MessageToAccountHandler(MessageToCustomerMonitor messageToCustomerMonitor) {
        super(messageToCustomerMonitor,
                TwWebSocketStreamer.EventType.AccountMessage,
                MessageToCustomerMonitor.Type.Account);
    }
}
