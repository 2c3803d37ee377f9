/*
 * Registers and unregisters a push device token for the current customer under
 * customers/me/mobile-devices. Registration creates a resource from a JSON body holding the device
 * type and token. Unregistration deletes the path that ends with the token. Both return a new
 * RequestState that the HTTP client fills in. Both reuse
 * TwCommunicationPreferenceService.EMPTY_RESPONSE_PARSER for the response.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.RequestState;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class TwMobileDeviceRegistrationService {

    /**
     * Each constant carries the lowercase value sent as "device-type" in the registration body.
     */
    public static enum DeviceType {
        IOS("ios"),
        ANDROID("android");

        final String typeName;

        private DeviceType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    private final TwHttpClient httpClient;
    private final JsonBuilderFactory jsonBuilderFactory;

    @Inject
    public TwMobileDeviceRegistrationService(TwHttpClient httpClient, JsonBuilderFactory jsonBuilderFactory) {
        this.httpClient = httpClient;
        this.jsonBuilderFactory = jsonBuilderFactory;
    }

    public RequestState registerMobileDevice(DeviceType deviceType, String deviceToken) {
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        json.put("device-type", deviceType.getTypeName());
        json.put("device-token", deviceToken);
        // Returned right after the request is handed to the client. Callers watch this state for
        // the outcome.
        RequestState requestState = new RequestState();
        httpClient.create(json, requestState, TwCommunicationPreferenceService.EMPTY_RESPONSE_PARSER,
            "customers", "me", "mobile-devices");
        return requestState;
    }

    public RequestState unregisterMobileDevice(String deviceToken) {
        RequestState requestState = new RequestState();
        // The token becomes the last path segment, so the same string given at registration
        // identifies the device to remove.
        httpClient.delete(requestState, TwCommunicationPreferenceService.EMPTY_RESPONSE_PARSER,
            "customers", "me", "mobile-devices", deviceToken);
        return requestState;
    }
}
