/*
 * Binds CustomerMessage streamer events to the User message type of MessageToCustomerMonitor; all
 * handling lives in GenericMessageToCustomerHandler.
 */
package com.cylania.tw.streamer;

import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.ui.manager.MessageToCustomerMonitor;

@Deprecated
public class MessageToUserHandler extends GenericMessageToCustomerHandler {

    public MessageToUserHandler(MessageToCustomerMonitor messageToCustomerMonitor) {
        super(messageToCustomerMonitor,
                TwWebSocketStreamer.EventType.CustomerMessage,
                MessageToCustomerMonitor.Type.User);
    }
}
