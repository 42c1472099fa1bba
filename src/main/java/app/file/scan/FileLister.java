/*
 * Returns the entries of one directory whose names end with a given suffix. It returns an empty
 * list, with a debug log, when the directory is missing, is not a directory, cannot be listed or
 * is blocked by a SecurityException.
 */
package app.file.scan;

import signing.verify.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileLister
{
	private static final Logger log = LoggerFactory.getLogger(FileLister.class);

	@NotNull public static List<File> listFilesWithSuffix(@NotNull final String suffix, final File directory)
	{
		List<File> found;

		try
		{
			// directory must exist and be a directory
			if (!directory.exists() || !(directory.isDirectory()))
			{
				log.debug(Messages.format(Messages.NO_DIRECTORY), directory.getAbsolutePath());
				return new ArrayList<>();
			}

			// The filter tests only the name, case-sensitively, so a subdirectory with a matching
			// name is included, and listFiles gives null on an I/O error.
			final File[] files = directory.listFiles((dir, name) -> name.endsWith(suffix));

			if (files == null)
			{
				log.debug(Messages.format(Messages.LIST_FAILED), directory.getAbsolutePath());
				return new ArrayList<>();
			}

			// Arrays.asList gives a fixed-size list backed by the array, so add or remove throws,
			// unlike the ArrayList returned on each failure path.
			found = Arrays.asList(files);
		}
		catch (final SecurityException se)
		{
			log.debug(Messages.format(Messages.SECURITY_ERROR), se);
			return new ArrayList<>();
		}
		return found;
	}
}
