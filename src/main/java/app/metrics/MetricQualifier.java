/*
 * Runtime-retained JSR-330 qualifier for telling apart metric injection bindings.
 */
package app.metrics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface MetricQualifier {
}
