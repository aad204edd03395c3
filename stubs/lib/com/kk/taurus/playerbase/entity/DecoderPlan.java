/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): a decoder
 * the player can be built with, named by its class.
 */
package com.kk.taurus.playerbase.entity;

public class DecoderPlan {
    public final int id;
    public final String className;
    public final String desc;

    public DecoderPlan(int id, String className, String desc) {
        this.id = id;
        this.className = className;
        this.desc = desc;
    }
}
