/*
 * Stand-in for Google Play games services' Games entry point (the game's server is not rebuilt
 * here): the API names a client is built with, the one local player, and the achievements and
 * snapshots that this stand-in keeps in memory.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {

  public static final Api API = new Api("Games.API");

  public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

  public static final Achievements Achievements = new Achievements();

  public static final Snapshots Snapshots = new Snapshots();

  public static final class GamesOptions {

    public static Builder builder() {
      return new Builder();
    }

    public static final class Builder {

      public GamesOptions build() {
        return new GamesOptions();
      }
    }
  }

  public static final class Players {

    /** The id of the one player that the stand-in signs in. */
    public static String getCurrentPlayerId(GoogleApiClient client) {
      return "local_player";
    }
  }

  public static PendingResult signOut(GoogleApiClient client) {
    client.disconnect();
    return new PendingResult(new Status(0));
  }

  private Games() {
  }
}
