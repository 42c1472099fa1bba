/*
 * Checks how LicenseSelector chooses the best of several licenses. A valid license must cover
 * today, judged by date only. A non-trial license beats a trial. Among non-trial licenses more
 * slots win, then more time, with 0 counting as unlimited. A later expiry wins only when it falls
 * on a later day. With no valid license, the selector returns the minimal license.
 */
package app.license.store;

import hsw.license.License;
import hsw.license.Licenses;
import hsw.license.UsageLimit;
import licensing.ioc.LicenseType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

import static licensing.ioc.LicenseType.LIMITED;
import static licensing.ioc.LicenseType.TRIAL;
import static org.junit.jupiter.api.Assertions.assertEquals;

class LicenseSelectorTest {

    /**
     * Fixed when the class loads, so every license is built against the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private final LicenseSelector selector = new LicenseSelector();

    /**
     * Slots and time are the third and fourth UsageLimit arguments; the first two are 1 in every
     * license here.
     */
    private static License license(final String id, final LicenseType type, final long slots, final long time,
                                   final LocalDateTime from, final LocalDateTime until) {
        return new License(id, type, from, until, new UsageLimit(1, 1, slots, time));
    }

    private static License license(final String id, final LicenseType type, final long slots, final long time) {
        // Valid from the start of yesterday until 09:00 five days from now.
        return license(id, type, slots, time, TODAY.minusDays(1).atStartOfDay(), TODAY.plusDays(5).atTime(9, 0));
    }

    /**
     * Wraps selectBest and compares only the chosen license's id.
     */
    private String best(final License... licenses) {
        return selector.selectBest(List.of(licenses)).getLicenseId();
    }

    @Test
    void validityIsJudgedByTheDay() {
        final License expired = license("expired", LIMITED, 0, 0, TODAY.minusDays(9).atStartOfDay(), TODAY.minusDays(1).atTime(23, 0));
        final License future = license("future", LIMITED, 0, 0, TODAY.plusDays(1).atStartOfDay(), TODAY.plusDays(9).atStartOfDay());
        // With no licenses at all, the minimal license is chosen.
        assertEquals(Licenses.MINIMAL_ID, best());
        // One license ended yesterday and one starts tomorrow, so neither counts and the minimal
        // license is chosen.
        assertEquals(Licenses.MINIMAL_ID, best(expired, future));
        // expired earlier today and starting later today both still count
        assertEquals("today", best(expired, license("today", LIMITED, 0, 0, TODAY.atTime(23, 59), TODAY.atTime(0, 0, 1))));
    }

    @Test
    void nonTrialBeatsTrial() {
        // Both orders are tested, so the result cannot come from list position.
        assertEquals("limited", best(license("trial", TRIAL, 0, 0), license("limited", LIMITED, 5, 5)));
        assertEquals("limited", best(license("limited", LIMITED, 5, 5), license("trial", TRIAL, 0, 0)));
    }

    @Test
    void moreUsageWins() {
        // 20 slots beat 10 whatever the time limit.
        assertEquals("20", best(license("10", LIMITED, 10, 0), license("20", LIMITED, 20, 1)));
        assertEquals("20", best(license("20", LIMITED, 20, 1), license("10", LIMITED, 10, 0)));
        // 0 slots means unlimited
        assertEquals("unlimited", best(license("20", LIMITED, 20, 0), license("unlimited", LIMITED, 0, 1)));
        // equal slots: the longer time wins, 0 time counts as unlimited
        assertEquals("long", best(license("short", LIMITED, 5, 10), license("long", LIMITED, 5, 20)));
        // Slots tie at 5, and time 0 counts as unlimited, so it beats 20.
        assertEquals("untimed", best(license("timed", LIMITED, 5, 20), license("untimed", LIMITED, 5, 0)));
        // trials are not compared by usage
        assertEquals("first", best(license("first", TRIAL, 5, 5), license("second", TRIAL, 50, 50)));
    }

    @Test
    void laterExpiryWinsOnlyPastTheEndOfTheOtherDay() {
        final LocalDateTime from = TODAY.minusDays(1).atStartOfDay();
        // Both licenses expire on the same day, morning and evening.
        final License morning = license("morning", LIMITED, 5, 5, from, TODAY.plusDays(5).atTime(9, 0));
        // A later hour on the same day does not win, so the first license is kept.
        assertEquals("morning", best(morning, license("evening", LIMITED, 5, 5, from, TODAY.plusDays(5).atTime(18, 0))));
        // Expiry on the next day wins, even at 01:00.
        assertEquals("next", best(morning, license("next", LIMITED, 5, 5, from, TODAY.plusDays(6).atTime(1, 0))));
        // different slot counts are not compared by expiry
        assertEquals("more", best(license("more", LIMITED, 9, 5), license("later", LIMITED, 3, 5, from, TODAY.plusDays(30).atStartOfDay())));
    }
}
