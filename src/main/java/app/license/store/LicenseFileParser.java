package app.license.store;

import com.google.common.collect.Lists;
import com.google.common.io.Files;

import signing.verify.Messages;
import signing.verify.SignedFileReader;
import signing.verify.VerifiedContent;
import hsw.exceptions.InvalidLicenseException;
import hsw.settings.AppSettings;
import hsw.license.License;
import licensing.ioc.LicenseType;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.LocalDateTime;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class LicenseFileParser
{
	private static final Logger log = LoggerFactory.getLogger(LicenseFileParser.class);

	@NotNull private final SignedFileReader reader;
	@NotNull private final AppSettings settings;

	@Inject
	LicenseFileParser(@NotNull final SignedFileReader reader, @NotNull final AppSettings settings)
	{
		this.reader = reader;
		this.settings = settings;
	}

	/**
	 * Load all licenses from given files. Any files that are not an actual license are ignored.
	 *
	 * @param files files in question, that may be licenses
	 *
	 * @return list of valid licenses
	 */
	@NotNull public List<License> loadAll(@NotNull final List<File> files)
	{
		final List<License> licenses = Lists.newArrayList();

		for (final File file : files)
		{
			if (!file.exists())
			{
				// shouldn't happen, logging just in case
				log.debug(Messages.format(Messages.NOT_EXISTS), file.getName());
				continue;
			}

			if (file.isDirectory() || !file.getName().endsWith(".slic"))
			{
				continue;
			}

			if (!file.canRead())
			{
				log.warn(Messages.format(Messages.NOT_READABLE), file.getName());
				continue;
			}

			final License license = loadFile(file);
			if (license == null)
			{
				continue;
			}

			// Only LIMITED licenses are checked here, against the exact current time and not a day
			// boundary.
			if (LicenseType.LIMITED.equals(license.getType()) && license.getValidUntil().isBefore(LocalDateTime.now()))
			{
				// Expired license - the file gets renamed
				log.warn(Messages.format(Messages.LICENSE_EXPIRED), file.getName(), license.getLicenseId());
				moveToExpired(file);
				continue;
			}

			licenses.add(license);
		}
		return licenses;
	}

	/**
	 * Reads and verifies a license file and converts its content to a license.
	 *
	 * @param file
	 *        file to be read and verified.
	 *
	 * @return nullable; if file content was OK and verification succeeded, returns an instance of {@link License} otherwise null
	 */
	@Nullable
	public synchronized License loadFile(@NotNull final File file)
	{
		try
		{
			final VerifiedContent verifiedContent = reader.read(file);
			return settings.toLicense(verifiedContent, file.getName());
		}
		catch (final FileNotFoundException e)
		{
			log.debug(Messages.format(Messages.FILE_NOT_FOUND), file.getName());
		}
		catch (final InvalidLicenseException ex)
		{
			// The rename happens before the warning, and the warning still uses the old name.
			moveToInvalid(file);
			log.warn(Messages.format(Messages.INVALID_LICENSE), file.getName());
		}
		return null;
	}

	private void moveToInvalid(@NotNull final File file)
	{
		renameWithSuffix(file, ".invalid");
	}

	private void moveToExpired(@NotNull final File file)
	{
		renameWithSuffix(file, ".expired");
	}

	/**
	 * Rename a file to a new name.
	 *
	 * @param file original file
	 * @param suffix suffix to add (marks file as expired/invalid/...)
	 */
	private void renameWithSuffix(@NotNull final File file, @NotNull final String suffix)
	{
		try
		{
			// Without write permission nothing is renamed. Any failure is only logged at debug, so
			// the file stays and is read again on the next load.
			if (file.canWrite())
			{
				// For example, a.slic becomes a.slic.expired in the same directory.
				Files.move(file, new File(file.getParent(), file.getName() + suffix));
			}
		}
		catch (@NotNull final Exception e)
		{
			log.debug(Messages.format(Messages.RENAME_FAILED), file.getName(), file.getName(), suffix);
		}
	}
}
