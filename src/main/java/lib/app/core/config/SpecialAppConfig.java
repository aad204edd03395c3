package lib.app.core.config;

/**
 * The configuration of special builds, which offer no customer service.
 */
public class SpecialAppConfig extends AppConfig {
}
