/*
 * Client-side entry point whose init() performs no work.
 */
package net.veltetra.client;

public class SkillTreeClientMod {
    public static void init() {}
}
