// Tests of art cards, Salesforce configuration, referral user, test drive and mobile devices, against the stand-ins.
package com.cylania.app.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.stubs.StubState;
import com.cylania.tw.model.TwMarketingArtCard;
import com.cylania.tw.model.TwReferralUser;
import com.cylania.tw.model.TwSalesforceConfiguration;
import com.cylania.tw.model.TwTestDrive;
import com.cylania.tw.service.TwMobileDeviceRegistrationService;
import com.cylania.tw.service.TwMobileDeviceRegistrationService.DeviceType;
import com.cylania.tw.service.TwReferralUserService;
import com.cylania.tw.service.TwTestDriveService;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Seeded (stubs/data/content.json): three art cards, the Salesforce configuration, referral users alice and bob. */
class ServiceJobsTest {

    @Test
    void artCardsComeInAnyOrderAndAFailedIndexIsEmpty() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            // Compared as a set because the cards come in no fixed order.
            List<TwMarketingArtCard> cards = s.await(s.app.marketingService()::fetchArtCards).getValue();
            assertEquals(Set.of("Learn options", "Futures", "Crypto"), cards.stream().map(TwMarketingArtCard::getTitle).collect(Collectors.toSet()));
            TwMarketingArtCard futures = cards.stream().filter(c -> c.getTitle().equals("Futures")).findFirst().orElseThrow();
            // The futures card has no compact image, so that getter gives null.
            assertNull(futures.getCompactImageUrl());
            // The static helper appends width and quality as query parameters: 300 and 80 give
            // ?width=300&quality=80.
            assertEquals("/vast/img/futures.png?width=300&quality=80", TwMarketingArtCard.getImageUrlWithWidthAndQuality(futures.getImageUrl(), 300, 80));

            s.stubs.state().content.remove("art-cards");
            // The stand-in answers 404: the service loads an empty list instead of failing.
            WrappedRequestState<List<TwMarketingArtCard>> none = s.await(s.app.marketingService()::fetchArtCards);
            // The state counts as loaded and holds an empty list, so a caller needs no error
            // branch when the cards are missing.
            assertTrue(none.isLoaded());
            assertEquals(List.of(), none.getValue());
        }
    }

    @Test
    void salesforceConfigurationNeedsTheSession() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            TwSalesforceConfiguration config = s.await(s.app.salesforceConfigurationService()::fetchSalesforceConfiguration).getValue();
            // All four fields are read from the seeded configuration.
            assertEquals(List.of("sf-stub-token", "stub-app", "/web/salesforce/", "100200300"),
                    List.of(config.getAccessToken(), config.getAppId(), config.getAppEndpoint(), config.getMid()));
            // Clearing every session on the server invalidates the app's token; the next call gets
            // 401, so the configuration is fetched again, not taken from a cache.
            s.stubs.state().sessions.clear();
            assertEquals(401, s.await(s.app.salesforceConfigurationService()::fetchSalesforceConfiguration).getStatusCode());
        }
    }

    @Test
    void referralUserTakesAPromoCodeAndAnotherUsersReferralCode() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            TwReferralUserService referral = s.app.referralUserService();
            TwReferralUser alice = s.await(referral::fetchReferralUser).getValue();
            // alice starts with zero credits and her own referral code ALICE1001.
            assertEquals(List.of(0, "ALICE1001"), List.of(alice.getCredits(), alice.getReferral().getCode()));
            assertEquals("WELCOME25", s.await(() -> referral.updatePromoCode("WELCOME25")).getValue().getPromotionalCode());
            // Using bob's code records it as referralUsed and keeps the promo code set just
            // before; afterwards the server holds 3 credits for bob.
            TwReferralUser referred = s.await(() -> referral.updateReferralCode("BOB1002")).getValue();
            assertEquals(List.of("BOB1002", "WELCOME25"), List.of(referred.getReferralUsed().getCode(), referred.getPromotionalCode()));
            assertEquals(3, s.stubs.state().content.getAsJsonObject("referral-users").getAsJsonObject("bob").get("credits").getAsInt());
            // An empty promo code sends no field: nothing changes.
            assertEquals("WELCOME25", s.await(() -> referral.updatePromoCode("")).getValue().getPromotionalCode());
        }
    }

    @Test
    void referralErrorsUnknownCodesOwnCodeAndNoRecord() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            TwReferralUserService referral = s.app.referralUserService();
            // An unknown promo code, her own referral code and a null referral code are each
            // refused with 422, and afterwards no referral is recorded.
            assertEquals(422, s.await(() -> referral.updatePromoCode("NOPE")).getStatusCode());
            assertEquals(422, s.await(() -> referral.updateReferralCode("ALICE1001")).getStatusCode());
            assertEquals(422, s.await(() -> referral.updateReferralCode(null)).getStatusCode());
            assertNull(s.await(referral::fetchReferralUser).getValue().getReferralUsed());
        }
        try (JobSession s = JobSession.signIn("carol", "carol-pass")) {
            // carol has no referral record, so fetching it gives 404.
            assertEquals(404, s.await(s.app.referralUserService()::fetchReferralUser).getStatusCode());
        }
    }

    @Test
    void testDriveCustomerCreateStartAndExpiry() throws Exception {
        try (JobSession s = JobSession.signIn("carol", "carol-pass")) {
            StubState state = s.stubs.state();
            // Without a customer id carol has no customer, so fetching a test drive gives 404 and
            // creating one gives 422 until createCustomer runs.
            state.users.get("carol").remove("customer-id");
            TwTestDriveService testDrive = s.app.testDriveService();
            assertEquals(404, s.await(testDrive::fetchTestDrive).getStatusCode());
            assertEquals(422, s.await(testDrive::createTestDrive).getStatusCode());
            // The error message is passed as the assertion message so a failure shows the server's
            // reason. The server stores the user's email, the last name and is-test-drive true,
            // and writes the new id back under carol's customer-id.
            RequestState customer = s.await(() -> testDrive.createCustomer(s.app.session().getTwUser(), "Carol", "Cole", "+15550100"));
            assertTrue(customer.isLoaded(), customer.getErrorMessage());
            JsonObject created = state.customers.get(state.users.get("carol").get("customer-id").getAsString());
            assertEquals(List.of("carol@example.com", "Cole", "true"), List.of(created.get("email").getAsString(),
                    created.get("last-name").getAsString(), created.get("is-test-drive").getAsString()));

            TwTestDrive made = s.await(testDrive::createTestDrive).getValue();
            // The account number is "5WTD" followed by the new customer's id.
            assertEquals("5WTD" + created.get("id").getAsString(), made.getAccountNumber());
            assertFalse(made.isActivated());
            assertEquals(0.0, made.getProfitLoss().getValue());
            // Starting activates the drive; the expiry is exactly 30 days after activation, and a
            // second start is refused with 422.
            TwTestDrive started = s.await(testDrive::startTestDrive).getValue();
            assertTrue(started.isActivated() && !started.isExpired());
            Date expiry = s.await(testDrive::fetchExpirationTime).getValue();
            assertEquals(Duration.ofDays(30).toMillis(), expiry.getTime() - started.getActivatedAt().getTime());
            assertEquals(422, s.await(testDrive::startTestDrive).getStatusCode());

            // Thirty-one days after the start the test drive has expired.
            state.content.getAsJsonObject("test-drives").getAsJsonObject("carol")
                    .addProperty("activated-at", Instant.now().minus(Duration.ofDays(31)).toString());
            // Expiry follows the stored activated-at when the drive is fetched; 31 days back is
            // past the 30-day span, so the drive reports expired.
            assertTrue(s.await(testDrive::fetchTestDrive).getValue().isExpired());
        }
    }

    @Test
    void mobileDeviceRegistersOnceAndUnregisters() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            TwMobileDeviceRegistrationService devices = s.app.mobileDeviceRegistrationService();
            // The second call uses the same token with a different device type; the stored array
            // keeps one record of type ios, so the second registration replaced the first.
            assertTrue(s.await(() -> devices.registerMobileDevice(DeviceType.ANDROID, "tok-1")).isLoaded());
            assertTrue(s.await(() -> devices.registerMobileDevice(DeviceType.IOS, "tok-1")).isLoaded());
            String registered = s.stubs.state().content.getAsJsonObject("mobile-devices").get("alice").toString();
            assertEquals("[{\"device-type\":\"ios\",\"device-token\":\"tok-1\"}]", registered);
            // Unregistering leaves an empty array; unregistering the same token again is reported
            // as an error with status 404.
            assertTrue(s.await(() -> devices.unregisterMobileDevice("tok-1")).isLoaded());
            assertEquals("[]", s.stubs.state().content.getAsJsonObject("mobile-devices").get("alice").toString());
            RequestState again = s.await(() -> devices.unregisterMobileDevice("tok-1"));
            assertTrue(again.isError());
            assertEquals(404, again.getStatusCode());
        }
    }
}
