/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): the player
 * library's settings, as the app sets them at start.
 */
package com.kk.taurus.playerbase.config;

import com.kk.taurus.playerbase.entity.DecoderPlan;

import java.util.HashMap;
import java.util.Map;

public class PlayerConfig {
    /** The decoder plans by id. */
    public static final Map<Integer, DecoderPlan> decoderPlans = new HashMap<>();
    /** The id of the plan a new player uses. */
    public static int playerType;
    public static boolean enableCache;
    public static boolean enableLog;
}
