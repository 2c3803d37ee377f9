/*
 * Handles public watchlist streamer events, which carry no account. Each event is parsed into a
 * brand-new Watchlist, which is then passed to the public watchlists manager's
 * updatePublicWatchlist.
 */
package com.cylania.tw.streamer;

import com.cylania.model.Watchlist;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.net.event.TwStreamerEvent;
import com.cylania.tw.parser.TwWatchlistParser;
import com.cylania.ui.manager.PublicWatchlistsManager;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class PublicWatchlistsMessageHandler implements TwStreamerEventHandler {
  /**
   * Created here rather than injected, and shared across every event this handler receives.
   */
  private final TwWatchlistParser watchlistParser = new TwWatchlistParser();
  private final PublicWatchlistsManager publicWatchlistsManager;

  @Inject
  public PublicWatchlistsMessageHandler(PublicWatchlistsManager publicWatchlistsManager) {
    this.publicWatchlistsManager = publicWatchlistsManager;
  }

  @Override
  public TwWebSocketStreamer.EventType getEventType() {
    return TwWebSocketStreamer.EventType.PublicWatchlists;
  }

  @Override
  public void observe(TwStreamerEvent event) {
    // A fresh object for each event keeps one update's parsed fields from carrying over into the
    // next.
    Watchlist updatedWatchlist = new Watchlist();
    watchlistParser.parse(updatedWatchlist, event.getData());
    publicWatchlistsManager.updatePublicWatchlist(updatedWatchlist);
  }
}
