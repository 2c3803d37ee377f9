/*
 * Turns each public-watchlists streamer event into a Watchlist and hands it to the public
 * watchlists manager. getEventType names the event type this handler covers, and observe parses
 * the event data into a new Watchlist and passes it on as an update.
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
  private final TwWatchlistParser watchlistParser;
  private final PublicWatchlistsManager publicWatchlistsManager;
  
  @Inject
  public PublicWatchlistsMessageHandler(PublicWatchlistsManager publicWatchlistsManager) {
    watchlistParser = TwWatchlistParser.INSTANCE;
    this.publicWatchlistsManager = publicWatchlistsManager;
  }
  
  @Override
  public TwWebSocketStreamer.EventType getEventType() {
    return TwWebSocketStreamer.EventType.PublicWatchlists;
  }
  
  @Override
  public void observe(TwStreamerEvent event) {
    // A new Watchlist for each event, filled in place by the parser, so no fields from an earlier
    // event carry into this update.
    var updatedWatchlist = new Watchlist();
    watchlistParser.parse(updatedWatchlist, event.getData());
    
    publicWatchlistsManager.updatePublicWatchlist(updatedWatchlist);
  }
}
