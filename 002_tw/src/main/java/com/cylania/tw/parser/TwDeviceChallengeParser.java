/*
 * Fills an existing TwDeviceChallenge in place from a source. The step is parsed only when its
 * string is present, the question, device, location, email and phone values are copied as read,
 * and the challenge is then marked loaded.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.DeviceChallengeStep;
import com.cylania.tw.model.TwDeviceChallenge;
import com.cylania.util.RequestStateModelParser;

public class TwDeviceChallengeParser implements RequestStateModelParser<TwDeviceChallenge> {
    public static final TwDeviceChallengeParser INSTANCE = new TwDeviceChallengeParser();

    @Override
    public void parse(TwDeviceChallenge challenge, SourceHelper source) {
        final String stepString = source.getString("step");
        // When no step string is read, the step already on the challenge is kept, while the other
        // setters below are always called with whatever getString returns.
        if (stepString != null) {
            challenge.setStep(DeviceChallengeStep.parse(stepString));
        }
        challenge.setQuestion(source.getString("question"));
        challenge.setDevice(source.getString("device"));
        challenge.setLocation(source.getString("location"));
        challenge.setEmail(source.getString("email"));
        challenge.setPhoneNumber(source.getString("phone"));
        challenge.setLoaded();
    }
}
