package app.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Scope of one swarm instance: one binding per built component.
 */
@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface SwarmInstanceScope {
}
