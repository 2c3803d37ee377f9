/*
 * Binds GlobalMessage streamer events to the Global message type of MessageToCustomerMonitor; all
 * handling lives in GenericMessageToCustomerHandler.
 */
package com.cylania.tw.streamer;

import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.ui.manager.MessageToCustomerMonitor;

@Deprecated
public class MessageToGlobalHandler extends GenericMessageToCustomerHandler {

    public MessageToGlobalHandler(MessageToCustomerMonitor messageToCustomerMonitor) {
        super(messageToCustomerMonitor,
                TwWebSocketStreamer.EventType.GlobalMessage,
                MessageToCustomerMonitor.Type.Global);
    }
}
