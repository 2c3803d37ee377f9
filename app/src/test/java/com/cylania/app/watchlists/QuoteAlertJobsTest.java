// The jobs' tests (app/): quote alerts and their triggers through the component, against the stand-ins.
package com.cylania.app.watchlists;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.model.QuoteAlert;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.service.TwQuoteAlertService;
import com.cylania.ui.net.QuoteAlertStreamer;
import com.cylania.util.ArrayProxy;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * Tests of quote alerts: listing, creation, the push that reports a triggered alert, dismissal and
 * refusals.
 */
class QuoteAlertJobsTest {

    @Test
    void alertsAreListedCreatedTriggeredByTheLastPriceAndDismissed() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            TwQuoteAlertService service = s.app.quoteAlertService();
            ArrayProxy<QuoteAlert> seeded = s.await(service::fetch);
            // The text is id, symbol, field, operator, threshold text and numeric threshold: "200"
            // and 200.0.
            assertEquals("qa-seed-1 AAPL Last GreaterThan 200 200.0", describe(seeded.get(0)));

            QuoteAlert alert = s.await(() -> service.create(alert(QuoteAlert.Operator.GreaterThan, "190")));
            // A created alert must come back loaded with an id and a creation time; the detailed
            // status is the failure message.
            assertTrue(alert.isLoaded() && alert.getId() != null && alert.getCreatedAt() != null, alert.getDetailedStatus());
            // The subscription is made before the trade, so the push caused by the trade is not
            // missed.
            List<QuoteAlert> triggered = triggered(s);
            // The last price crosses the new alert's 190, not the seeded alert's 200.
            trade(s, 195);
            // The list is filled by the subscriber, so the test hands s.until a condition on it
            // instead of checking it right away.
            s.until(() -> !triggered.isEmpty());
            assertEquals(alert.getId(), triggered.get(0).getId());
            assertNotNull(triggered.get(0).getTriggeredAt());

            assertTrue(s.await(() -> service.dismiss(alert)).isLoaded());
            // The dismissed time is read from the same object that was passed to dismiss.
            assertNotNull(alert.getDismissedAt());
            assertEquals(List.of("qa-seed-1"), s.await(service::fetch).stream().map(QuoteAlert::getId).toList());
            s.await(() -> service.dismiss(seeded.get(0)));
            ArrayProxy<QuoteAlert> none = s.await(service::fetch);
            assertTrue(none.isLoaded() && none.isEmpty());
        }
    }

    @Test
    void anAlertThatHoldsWhenCreatedIsTriggered() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            List<QuoteAlert> triggered = triggered(s);
            // AAPL's last is 189.52.
            QuoteAlert alert = s.await(() -> s.app.quoteAlertService().create(alert(QuoteAlert.Operator.GreaterThan, "180")));
            s.until(() -> !triggered.isEmpty());
            assertEquals(alert.getId(), triggered.get(0).getId());
            assertNotNull(triggered.get(0).getTriggeredAt());
        }
    }

    @Test
    void theServersRefusalFailsTheAlert() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            // A null operator is refused with a message, and dismissing an unknown id fails too.
            QuoteAlert refused = s.await(() -> s.app.quoteAlertService().create(alert(null, "190")));
            assertTrue(refused.isError() && refused.getErrorMessage().contains("An alert needs"), refused.getDetailedStatus());
            // gone carries only an id, which is all the dismiss call is given.
            QuoteAlert gone = new QuoteAlert();
            gone.setId("no-such-alert");
            assertTrue(s.await(() -> s.app.quoteAlertService().dismiss(gone)).isError());
        }
    }

    /**
     * Builds an AAPL equity alert on the last price. The threshold is set both as text and parsed
     * as a double, e.g. "190" and 190.0, so the two match; non-numeric text makes
     * Double.parseDouble throw.
     */
    private static QuoteAlert alert(QuoteAlert.Operator operator, String threshold) {
        QuoteAlert alert = new QuoteAlert();
        alert.setSecurity(TwSymbolUtil.toSecurity("AAPL", "Equity"));
        alert.setField(QuoteAlert.TriggerType.Last);
        alert.setOperator(operator);
        alert.setThreshold(threshold);
        alert.setThresholdNumeric(Double.parseDouble(threshold));
        return alert;
    }

    /** The alerts pushed to the subscription quoteAlertStreamer().subscribeUser() returns. */
    private static List<QuoteAlert> triggered(JobSession s) {
        QuoteAlertStreamer streamer = s.app.quoteAlertStreamer();
        // A CopyOnWriteArrayList, since the subscriber adds entries while the test thread reads
        // them.
        List<QuoteAlert> triggered = new CopyOnWriteArrayList<>();
        // The subscription is made through s.run. Each pushed body is parsed into a new QuoteAlert
        // and appended in arrival order.
        s.run(() -> streamer.subscribeUser().subscribe(body -> {
            QuoteAlert pushed = new QuoteAlert();
            streamer.parse(pushed, body);
            triggered.add(pushed);
        }));
        return triggered;
    }

    /**
     * Records an AAPL Trade event at price through putQuote, which moves the last price the alerts
     * in these tests are compared with.
     */
    private static void trade(JobSession s, double price) {
        JsonObject trade = new JsonObject();
        trade.addProperty("eventType", "Trade");
        trade.addProperty("eventSymbol", "AAPL");
        trade.addProperty("price", price);
        s.stubs.state().putQuote(trade);
    }

    /**
     * Joins id, symbol, field and operator names, threshold text and numeric threshold with
     * spaces.
     */
    private static String describe(QuoteAlert a) {
        return String.join(" ", a.getId(), a.getSecurity().getSymbol(), a.getField().name(), a.getOperator().name(),
                a.getThreshold(), String.valueOf(a.getThresholdNumeric()));
    }
}
