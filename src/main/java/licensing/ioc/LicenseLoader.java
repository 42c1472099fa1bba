/*
 * Finds the current license. An optional base64 license from the environment is first written into
 * the license directory as a .slic file. Then every .slic file there is parsed, and the selector
 * picks one, which is logged and returned. Expired licenses are read separately from .slic.expired
 * files, one file at a time, skipping unusable entries. Calls through get() and getLicense() are
 * serialized, so those callers never run loads concurrently.
 */
package licensing.ioc;

import app.file.scan.FileLister;
import app.inject2.InjectionTag;
import app.license.store.LicenseFileParser;
import app.license.store.LicenseSelector;

import hsw.env.EnvReader;
import hsw.license.License;
import hsw.license.LicenseFormatter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import signing.verify.Messages;

@Singleton
public class LicenseLoader implements Provider<License> {

    private static final Logger log = LoggerFactory.getLogger(LicenseLoader.class);

    public static final @NotNull String LICENSE_KEY = "LICENSE";
    private final @NotNull LicenseSelector decoder;
    private final @NotNull LicenseFileParser parser;
    private final @NotNull LicenseFormatter formatter;
    private final @NotNull File licenseDir;
    private final @NotNull EnvReader settings;

    @Inject
    public LicenseLoader(
            final @NotNull LicenseSelector decoder,
            final @NotNull LicenseFileParser parserService,
            final @NotNull LicenseFormatter formatter,
            final @InjectionTag @NotNull File licenseDir,
            final @NotNull EnvReader envReader
    ) {
        this.decoder = decoder;
        this.parser = parserService;
        this.formatter = formatter;
        this.licenseDir = licenseDir;
        this.settings = envReader;
    }


    public synchronized @NotNull License getLicense() {
        return this.loadLicense();
    }

    public @NotNull License loadLicense() {
        final String envLicense = this.settings.read(LICENSE_KEY);

        // Null, empty or whitespace-only values, for example "  ", skip the environment path, and
        // only files already on disk are read.
        if (envLicense != null && ! envLicense.isBlank()) {
            try {
                // The basic decoder rejects line breaks and other non-alphabet characters with
                // IllegalArgumentException.
                byte[] decoded = Base64.getDecoder().decode(envLicense);
                // Files.write creates or truncates the file, so each load replaces the previous
                // environment license. Because the name ends in .slic, readLicenseFiles below
                // picks it up alongside the others.
                Files.write(
                        new File(this.licenseDir, "env-license.slic").toPath(),
                        decoded
                );
            } catch (IllegalArgumentException e) {
                // Decode and write failures only log a warning, and loading continues with the
                // files that exist.
                log.warn(Messages.format(Messages.ENV_LICENSE_DECODE_FAILED));
            } catch (IOException e) {
                log.warn(Messages.format(Messages.ENV_LICENSE_WRITE_FAILED));
            }
        }

        final List<License> licenses = this.readLicenseFiles();
        final License license = this.decoder.selectBest(licenses);
        log.info(this.formatter.format(license));
        return license;
    }

    public @NotNull List<License> readLicenseFiles() {
        final List<File> files = FileLister.listFilesWithSuffix(".slic", this.licenseDir);
        return this.parser.loadAll(files);
    }

    public @NotNull List<License> readExpiredLicenses() {
        final List<License> result = new ArrayList<>();
        final List<File> files = FileLister.listFilesWithSuffix(".slic.expired", this.licenseDir);

        for (final @NotNull File file : files) {
            // Starts true so that only the final branch, a readable regular file with the right
            // suffix, lets the file through. Missing and unreadable files are logged; directories
            // and other names are passed over silently.
            boolean skip = true;

            if (!file.exists()) {
                log.debug(Messages.format(Messages.EXPIRED_FILE_MISSING), file.getName());
            } else if (file.isDirectory()) {
                // skip directories
            } else if (!(file.getName().endsWith(".slic.expired"))) {
                // skip files that are not licenses
            } else if (!file.canRead()) {
                log.warn(Messages.format(Messages.EXPIRED_FILE_UNREADABLE), file.getName());
            } else {
                skip = false;
            }

            if (skip) {
                continue;
            }

            final License toAdd = this.parser.loadFile(file);
            // A file the parser cannot turn into a license is dropped without a message here.
            if (toAdd == null) {
                continue;
            }

            result.add(toAdd);
        }

        return result;
    }

    @Override
    public @NotNull License get() {
        return getLicense();
    }
}
