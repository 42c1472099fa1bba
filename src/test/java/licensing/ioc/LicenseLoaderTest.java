/*
 * Tests that LicenseLoader, built through the Dagger licensing component, falls back to the
 * minimal license when nothing usable is found. The component gets a temporary license directory
 * and a fake environment. Every broken license from the directory or the environment variable ends
 * up as a file with an .invalid suffix, and loading goes on past it.
 */
package licensing.ioc;

import hsw.env.EnvReader;
import hsw.license.License;
import hsw.license.Licenses;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class LicenseLoaderTest {

    /** Well-formed (header, iv, salt, ciphertext) but not decryptable without the real password. */
    private static final String WELL_FORMED = "$W4RM[1]\nAAAAAAAAAAAAAAAAAAAAAA==\nAAAAAAAAAAA=\nAAAAAAAAAAAAAAAAAAAAAA==\n";

    @TempDir
    Path dir;

    /**
     * A null licenseEnv gives an empty environment; otherwise only LICENSE_KEY is set. getEnv
     * reads through the same map, so both lookups agree.
     */
    private LicenseLoader loader(final String licenseEnv) {
        final EnvReader env = new EnvReader(new EnvReader.Provider() {
            @Override
            public Map<String, String> getEnvironment() {
                return licenseEnv == null ? Map.of() : Map.of(LicenseLoader.LICENSE_KEY, licenseEnv);
            }

            @Override
            public String getEnv(final String name) {
                return getEnvironment().get(name);
            }
        });
        return DaggerLicensingComponent.builder().withLicenseDirectory(dir.toFile()).withEnvReader(env).build().getLicenseLoader();
    }

    private static void assertMinimal(final License license) {
        assertEquals(Licenses.MINIMAL_ID, license.getLicenseId());
        assertEquals(2, license.getLimits().getMaxAgents());
        assertEquals(50, license.getLimits().getMaxClients());
    }

    @Test
    void emptyDirectoryGivesMinimalLicense() {
        assertMinimal(loader(null).getLicense());
    }

    @Test
    void badFilesAndEnvLicenseEndInvalidAndLoadGoesOn() throws Exception {
        // Each file is broken in one way: too few lines, right shape but undecryptable, a salt
        // line that is not Base64, and an empty salt line.
        Files.writeString(dir.resolve("short.slic"), "$W4RM[1]\nAAAA\n");
        Files.writeString(dir.resolve("unverified.slic"), WELL_FORMED);
        Files.writeString(dir.resolve("not-base64.slic"), WELL_FORMED.replace("AAAAAAAAAAA=", "#"));
        Files.writeString(dir.resolve("empty-salt.slic"), WELL_FORMED.replace("AAAAAAAAAAA=", ""));
        // The variable holds the Base64 of a whole license text, one encoding layer above a file's
        // contents.
        final String env = Base64.getEncoder().encodeToString(WELL_FORMED.getBytes(StandardCharsets.UTF_8));

        assertMinimal(loader(env).getLicense());

        // Every file is marked invalid. The environment license, which had no file, appears as
        // env-license.slic.invalid. Sorting removes any dependence on Files.list order.
        assertArrayEquals(new String[]{"empty-salt.slic.invalid", "env-license.slic.invalid", "not-base64.slic.invalid",
                        "short.slic.invalid", "unverified.slic.invalid"},
                Files.list(dir).map(p -> p.getFileName().toString()).sorted().toArray());
    }

    @Test
    void envLicenseThatIsNotBase64IsSkipped() {
        assertMinimal(loader("not base64!").getLicense());
        // A value that is not even Base64 leaves no file at all, unlike the decodable environment
        // license in the test above.
        assertEquals(0, dir.toFile().list().length);
    }
}
