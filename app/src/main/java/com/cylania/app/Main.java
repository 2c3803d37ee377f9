// The program's start (app/): logs in and follows the trading session, one line per step.
package com.cylania.app;

import com.cylania.net.SocketStateSupport;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.PositionEntry;
import com.cylania.tw.model.DeviceChallengeStep;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.ui.manager.TwOtpDelegate;
import com.cylania.tw.ui.manager.TwSessionManager.Property;
import com.cylania.util.RequestState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * java -jar app.jar [BASE_URL] USERNAME PASSWORD; without BASE_URL the setting tw.baseUrl.
 */
public final class Main {

    /**
     * Exits with code 2 on fewer than two arguments, apart from the code 1 that a failed login
     * gives. Otherwise it builds the component with a stdin one-time-password prompt, then, on the
     * run loop, installs the device-challenge prompt and starts the login.
     */
    public static void main(String[] args) throws InterruptedException {
        if (args.length < 2) {
            System.err.println("usage: java [-Dtw.baseUrl=URL] -jar app/target/app.jar [BASE_URL] USERNAME PASSWORD");
            System.exit(2);
        }
        String baseUrl = args.length > 2 ? args[0] : System.getProperty("tw.baseUrl");
        // One buffered reader serves both the one-time-password prompt and the device-challenge
        // prompt, so each typed line is consumed once and in the order typed.
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        AppComponent app = AppComponent.create(baseUrl, otpFromStdin(stdin, System.out::println, System::exit));
        // The challenge listener is added before start runs, so it is already registered when the
        // login raises a challenge.
        app.runLoop().next(() -> {
            deviceChallengeFromStdin(app, stdin, System.out::println, System::exit);
            // Username and password are always the last two arguments, whether or not a base URL
            // comes first.
            start(app, args[args.length - 2], args[args.length - 1], System.out::println, System::exit);
        });
        // Runs until stopped.
        Thread.currentThread().join();
    }

    /**
     * Reads the one-time password from stdin, on the run loop: nothing else is due while login
     * waits for it. A wrong one ends the program.
     */
    static TwOtpDelegate otpFromStdin(BufferedReader stdin, Consumer<String> out, IntConsumer exit) {
        // The login calls this with the delivery method and a handler. It prints the prompt, reads
        // one line and submits it; only a refusal of the submitted code is acted on.
        return (method, otpHandler) -> {
            out.accept("one-time password (" + method + "):");
            exitIfRefused(submitLine(stdin, otpHandler::submitOtp), out, exit);
        };
    }

    /**
     * Answers a login's device challenge from stdin, on the run loop once the challenge is in place:
     * the security question, then the code sent. A refused answer or code ends the program.
     */
    static void deviceChallengeFromStdin(AppComponent app, BufferedReader stdin, Consumer<String> out, IntConsumer exit) {
        AppDeviceChallengeManager manager = app.deviceChallengeManager();
        // The listener fires on each change of the current challenge, and it posts the prompt to
        // the run loop instead of reading stdin inside the notification.
        manager.currentDeviceChallengeProperty().addSimpleListener(challenge -> app.runLoop().next(() -> {
            // A null value, when no challenge is current, prompts nothing.
            if (challenge == null) {
                return;
            }
            // Any step other than the security question is answered as the code step.
            if (challenge.getStep() == DeviceChallengeStep.SECURITY_QUESTION) {
                out.accept("new device (" + challenge.getDevice() + ", " + challenge.getLocation() + "): "
                        + challenge.getQuestion());
                exitIfRefused(submitLine(stdin, manager::submitSecurityAnswer), out, exit);
            } else {
                out.accept("device code (" + challenge.getOtpType() + "):");
                exitIfRefused(submitLine(stdin, manager::submitDeviceChallengeOtp), out, exit);
            }
        }));
    }

    /**
     * At end of input, readLine gives null; the submit function is then never called and an error
     * state "no input" is returned, so exitIfRefused prints "login failed: no input" and exits
     * with 1. IOException is rethrown unchecked so the lambdas that call this need no throws
     * clause.
     */
    private static RequestState submitLine(BufferedReader stdin, Function<String, ? extends RequestState> submit) {
        try {
            String line = stdin.readLine();
            return line == null ? RequestState.error("no input") : submit.apply(line);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Only a completed request in error leads to exit code 1; success does nothing here, because
     * the next step arrives through the session's own listeners.
     */
    private static void exitIfRefused(RequestState rs, Consumer<String> out, IntConsumer exit) {
        rs.addCompleteListener(done -> {
            if (done.isError()) {
                out.accept("login failed: " + done.getErrorMessage());
                exit.accept(1);
            }
        });
    }

    /**
     * Logs in, lets the session manager load the accounts and start the account and market-metrics
     * streamers, then starts the quote streamer; prints each step and every pushed event. Call it
     * on the run loop.
     */
    static void start(AppComponent app, String username, String password, Consumer<String> out, IntConsumer exit) {
        AppTwSession session = app.session();
        AppSessionManager sessionManager = app.sessionManager();
        // Prints the loaded account ids joined by single spaces, for example "accounts 5WT00001
        // 5WT00002".
        sessionManager.addObserver(Property.accountsLoaded, e -> out.accept("accounts "
                + session.getAccounts().stream().map(Account::getAccountId).collect(Collectors.joining(" "))));
        sessionManager.addObserver(Property.sessionInitializationError, e -> {
            out.accept("session failed: " + e.getMessage());
            exit.accept(1);
        });
        // Runs once the trade session is initialized: balances and positions per account, then the
        // market-metrics state, then the quote streamer's start.
        sessionManager.addObserver(Property.sessionInitialized, e -> {
            for (Account account : session.getAccounts()) {
                out.accept("balances " + account.getAccountId() + " net-liquidating-value " + account.getAccountValue()
                        + " cash " + account.getCashValue());
                // One line per position, for example "position 5WT00001 AAPL 10 SHORT"; the type
                // suffix is left off when it is null.
                positions(account).forEach(p -> out.accept("position " + account.getAccountId() + " "
                        + p.getSecurity().getSymbol() + " " + p.getQuantity()
                        + (p.getPositionType() == null ? "" : " " + p.getPositionType())));
            }
            // The account streamer's connect has started the market-metrics streamer by now.
            out.accept("market-metrics streamer " + (app.marketMetricsStreamer().isClosed() ? "closed" : "open"));
            // The session manager is told before the quote connect starts, and the connect's
            // completion is handed to the manager's own listener.
            sessionManager.triggerQuoteStreamerStarting();
            app.quoteStreamerManager().connect().addCompleteListener(sessionManager.quoteStreamerCompleteListener());
        });
        // A one-element array lets the lambdas change the flag, which keeps "streamers connected"
        // from being printed more than once while states keep changing.
        boolean[] connected = {false};
        // All three must hold: account streamer OPEN, quote streamer connected, market-metrics
        // streamer not closed. The check runs after each account or quote state change, since
        // either one may be the last to arrive.
        Runnable check = () -> {
            if (!connected[0] && app.accountStreamerManager().getStreamerState() == SocketStateSupport.State.OPEN
                    && app.quoteStreamerManager().isConnected() && !app.marketMetricsStreamer().isClosed()) {
                connected[0] = true;
                out.accept("streamers connected");
            }
        };
        app.accountStreamerManager().streamerStateProperty().addSimpleListener(state -> {
            out.accept("account streamer " + state);
            check.run();
        });
        app.quoteStreamerManager().streamerStateProperty().addSimpleListener(state -> {
            out.accept("quote streamer " + state);
            check.run();
        });
        // Observes every event type, so each push from the account streamer is printed.
        app.accountStreamer().addObserver(e -> out.accept("event " + e.getKey() + " " + e.getData()),
                TwWebSocketStreamer.EventType.values());
        out.accept("login " + username);
        // The observers above are registered before this call because initTradeSession, called on
        // success, is what fires them.
        app.loginManager().login(username, password).addCompleteListener(rs -> {
            if (rs.isError()) {
                out.accept("login failed: " + rs.getErrorMessage());
                exit.accept(1);
                return;
            }
            out.accept("user " + session.getTwUser().getUsername() + " " + session.getTwUser().getEmail());
            sessionManager.initTradeSession();
        });
    }

    /**
     * Yields the stock, option and bond entries, in that order, as one stream.
     */
    static Stream<PositionEntry> positions(Account account) {
        return Stream.of(account.getPosition().getStocks(), account.getPosition().getOptions(),
                account.getPosition().getBonds()).flatMap(entries -> entries.stream());
    }
}
