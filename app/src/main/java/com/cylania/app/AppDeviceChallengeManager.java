// The program's start (app/): the device-challenge manager the parts leave to the program.
package com.cylania.app;

import com.cylania.tw.ui.manager.TwDeviceChallengeManager;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the challenge of a login from a new device; the program shows it through
 * currentDeviceChallengeProperty() (Main asks on stdin) and logs its start and end.
 */
@Singleton
public class AppDeviceChallengeManager extends TwDeviceChallengeManager {
    private final DoughLogger logger;

    @Inject
    public AppDeviceChallengeManager(DoughLoggerFactory loggerFactory) {
        logger = loggerFactory.getLogger(getClass());
    }

    @Override
    protected void onDeviceChallengeRequested() {
        logger.info("device challenge {}", getCurrentDeviceChallenge().getStep());
    }

    @Override
    protected void onDeviceChallengeCanceled() {
        logger.info("device challenge ended");
    }
}
