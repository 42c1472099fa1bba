/*
 * Dagger factory that builds CommanderResource instances from providers for the controller and the
 * executor service. Each get() call asks both providers again and constructs a new resource;
 * create wraps providers into a factory, and newInstance builds a resource directly from already
 * obtained dependencies.
 */
package commander.rest;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.ExecutorService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class CommanderResourceFactory implements Factory<CommanderResource> {
    private final Provider<CommanderController> controllerProvider;

    private final Provider<ExecutorService> executorProvider;

    public CommanderResourceFactory(Provider<CommanderController> controllerProvider,
            Provider<ExecutorService> executorProvider) {
        this.controllerProvider = controllerProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public CommanderResource get() {
        // Whether successive calls share a controller or executor depends entirely on what the
        // providers return.
        return newInstance(controllerProvider.get(), executorProvider.get());
    }

    public static CommanderResourceFactory create(Provider<CommanderController> controllerProvider,
            Provider<ExecutorService> executorProvider) {
        return new CommanderResourceFactory(controllerProvider, executorProvider);
    }

    public static CommanderResource newInstance(CommanderController controller, ExecutorService executor) {
        return new CommanderResource(controller, executor);
    }
}
