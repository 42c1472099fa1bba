package app.license.store;

import hsw.license.License;
import hsw.license.Licenses;
import hsw.license.UsageLimit;
import licensing.ioc.LicenseType;

import java.time.LocalDateTime;
import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless piece of code used to discover the best license from a set of provided licenses.
 */
@Singleton
public class LicenseSelector
{
	@Inject public LicenseSelector()
	{
		// nothing here
	}

	/**
	 * Never returns null. An empty collection, or one where every license is expired or not yet
	 * active, yields Licenses.minimal().
	 */
	@NotNull
	public License selectBest(@NotNull final Collection<License> activeLicenses)
	{
		if (activeLicenses.size() < 1)
		{
			// No valid licenses, use minimum accepted settings
			return Licenses.minimal();
		}

		final License right = findCandidate(activeLicenses);

		if (right == null)
		{
			// All expired or not yet active
			return Licenses.minimal();
		}
		return (right);
	}

	@Nullable
	private License findCandidate(final @NotNull Collection<License> licenses)
	{
		License right = null;

		// A later license replaces the candidate on the first rule that favours it: trial first,
		// then remaining usage, then expiry. On a full tie the earlier license stays.
		for (final License current : licenses)
		{
			if (isExpired(current))
			{
				continue;
			}

			// license that is not active yet is ignored
			final LocalDateTime activateFrom = current.getValidFrom().withHour(0).withMinute(0).withSecond(0);
			// validFrom is cut back to the start of its day, so a license valid from 14:30 counts
			// as active from 00:00 that day.
			if (activateFrom.isAfter(LocalDateTime.now()))
			{
				continue;
			}

			if (right == null)
			{
				// We don't have a candidate, so this is the best one
				right = current;
				continue;
			}

			// Checked first so that a trial candidate loses to any non-trial license, whatever its
			// usage or expiry.
			if (beatsTrial(current, right))
			{
				// Don't prefer trial licenses over other licenses
				right = current;
				continue;
			}

			if (hasMoreRemainingUsage(current, right))
			{
				// Take preference to 'left'; must be checked after beatsTrial
				right = current;
				continue;
			}

			if (expiresLater(current, right))
			{
				// Again prefer 'left' (must be placed last), as a license that
				// expires later may still have less remaining slot/time count
				right = current;
			}
		}

		return (right);
	}

	/**
	 * Compare licenses by expiration time.
	 *
	 * @return true if first license expiration time is later than the end of the day on which the second license expires
	 */
	boolean expiresLater(@NotNull final License left, @NotNull final License right)
	{
		// False for mixed types, and for LIMITED licenses with different slot counts, so expiry
		// only decides between otherwise comparable licenses.
		if (left.getType() != right.getType())
		{
			// mixed types, cannot compare
			return (false);
		}

		if (LicenseType.LIMITED.equals(left.getType()))
		{
			if (left.getLimits().getSlots() != right.getLimits().getSlots())
			{
				// different slot counts, cannot compare
				return (false);
			}
		}

		// Compare expiration date
		final LocalDateTime exp1 = left.getValidUntil();
		// Only the right expiry is moved to 23:59:59, so left must expire after the end of right's
		// expiry day. Right at 09:00 and left at 18:00 on the same day gives false.
		final LocalDateTime exp2 = right.getValidUntil().withHour(23).withMinute(59).withSecond(59);

		return (exp1.isAfter(exp2));
	}

	/**
	 * Compare licenses by usage limits.
	 *
	 * @return true if first license has more remaining usage than the second license usage limits
	 */
	boolean hasMoreRemainingUsage(@NotNull final License left, @NotNull final License right)
	{
		final LicenseType type = left.getType();

		if (type != right.getType())
		{
			// mixed types, cannot compare
			return false;
		}

		// Only LIMITED licenses are compared by usage. Other types always give false here.
		if (type == LicenseType.LIMITED)
		{
			final UsageLimit r = right.getLimits();
			final UsageLimit l = left.getLimits();

			// A slot count of 0 means unlimited. Right is checked first, so two unlimited licenses
			// never beat each other.
			if (r.getSlots() == 0)
			{
				// right has unlimited slots
				return false;
			}

			if (l.getSlots() == 0)
			{
				// left has unlimited slots, right does not
				return true;
			}

			// On equal slots, a left time limit of 0 counts as unlimited and wins. Otherwise the
			// larger time limit wins.
			if (l.getSlots() == r.getSlots())
			{
				// slot sizes are equal

				if (l.getTimeLimit() == 0)
				{
					// left has unlimited time
					return true;
				}

				return l.getTimeLimit() > r.getTimeLimit();
			}

			return l.getSlots() > r.getSlots();
		}

		return false;
	}

	/**
	 * Detect whether a license is expired or not.
	 *
	 * @param licenseInfo license to get expiration time from
	 *
	 * @return true if license is expired. False otherwise.
	 */
	boolean isExpired(@NotNull final License licenseInfo)
	{
		final LocalDateTime expiry = licenseInfo.getValidUntil();

		// Now is cut back to midnight, so a license expiring at 08:00 today is still not expired
		// at 15:00. It only expires once the day has passed.
		final LocalDateTime now = LocalDateTime.now().withMinute(0).withHour(0).withSecond(0); // now without minutes, hours and seconds

		return expiry.isBefore(now);
	}

	/**
	 * @return true if first license is superior because second is a Trial (which is inferior to any other else)
	 */
	private boolean beatsTrial(@NotNull final License left, @NotNull final License right)
	{
		final LicenseType leftType = left.getType();

		// test whether first has better type
		return right.getType() == LicenseType.TRIAL && leftType != LicenseType.TRIAL;
	}
}
