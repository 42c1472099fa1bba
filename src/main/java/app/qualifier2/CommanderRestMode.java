/*
 * Qualifier marking the commander REST ExecutorService binding so it stays apart from other
 * ExecutorService bindings; it is retained at runtime.
 */
package app.qualifier2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface CommanderRestMode {
}
