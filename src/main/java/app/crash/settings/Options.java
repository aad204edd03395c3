/*
 * Empty settings type; the config builder creates a default instance.
 */
package app.crash.settings;

public class Options {
}
