/*
 * Declares the graph's single entry point, the LicenseLoader, and a builder that needs both the
 * environment reader and the license directory before build().
 */
package licensing.ioc;

import dagger.BindsInstance;
import dagger.Component;

import hsw.env.EnvReader;

import app.inject2.InjectionTag;

import java.io.File;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

@Component(modules = LicensingModule.class)
@Singleton
public interface LicensingComponent {

    @NotNull
    LicenseLoader getLicenseLoader();

    @Component.Builder
    interface Builder {

        @BindsInstance
        @NotNull
        Builder withEnvReader(@NotNull EnvReader settings);


        /**
         * The directory is bound under InjectionTag, matching the qualifier on LicenseLoader's
         * constructor parameter.
         */
        @BindsInstance
        @NotNull
        Builder withLicenseDirectory(@InjectionTag @NotNull File file);

        @NotNull
        LicensingComponent build();

    }
}
