package hsw.pattern;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.mifmif.common.regex.Generex;
import com.mifmif.common.regex.util.Iterator;

import java.util.ArrayList;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates a defined amount of IDs starting at offset according to a given regex pattern, deterministically.
 */
public class PatternIdGenerator {

    /**
     * The offset is added to idCount in the error message because hasEnoughIds needs idCount +
     * offset values, not idCount.
     */
    private final static @NotNull Logger logger = LoggerFactory.getLogger(PatternIdGenerator.class);

    // '.', '#' and '+' are escaped so they are matched literally. A character that was already escaped in the pattern
    // ends up double escaped and is turned back into its plain form by the second map.
    private final static @NotNull ImmutableMap<CharSequence, CharSequence> escapes =
            ImmutableMap.of(
                    ".", "\\.",
                    "#", "\\#",
                    "+", "\\+"
            );
    /**
     * For example a.b becomes a\.b, while a\.b first becomes a\\.b and then a.b again.
     */
    private final static @NotNull ImmutableMap<CharSequence, CharSequence> unescapes =
            ImmutableMap.of(
                    "\\\\.", ".",
                    "\\\\#", "#",
                    "\\\\+", "+"
            );

    //Used to initialize our Generex implementation to be deterministic
    private static final int seed = 1155869325;

    private final @NotNull Generex generator;

    private final @NotNull String pattern;
    private final int offset;
    private final int idCount;

    public PatternIdGenerator(final @NotNull String pattern, int offset, int idCount) {
        this.pattern = normalizePattern(pattern);
        this.offset = offset;
        // Each instance gets a fresh Random with the fixed seed. Two generators over the same
        // pattern then yield the same sequence, which the skipping in generateIds relies on.
        generator = new Generex(this.pattern, new Random(seed));
        this.idCount = idCount;
    }

    /**
     * Generate a defined amount of IDs from a pattern at a specified offset, deterministically.
     * @param countToGenerate Maximum amount of IDs that should be returned. Might be lower if the pattern supplies less IDs than the offset + countToGenerate
     * @param startingOffset IDs returned will be generated starting here, after the generator's own offset. IDs before it are generated and dropped.
     * @return ImmutableList with count value of IDs
     */
    public @NotNull ImmutableList<String> generateIds(int countToGenerate, int startingOffset) {
        // This is checked on every call, so an undersized pattern fails before any id is
        // generated.
        if (!hasEnoughIds()) {
            logger.error("Pattern {} must be large enough to generate idCount {} ids.", pattern, idCount + offset);
            throw new IllegalStateException("Pattern must be large enough to generate idCount ids.");
        }
        // Asserts only run with -ea; otherwise larger values are not rejected here.
        assert (countToGenerate <= idCount) : "Number of generated ids cant be greater than specified idCount.";
        assert (startingOffset <= idCount) : "Offset for generated ids cant be greater than specified idCount.";
        // We know that the regex produces unique values, so we can safely drop the first limit amount of values, so we dont have to use a filtering approach.
        startingOffset = startingOffset + offset;

        Iterator generatorIterator = generator.iterator();
        //The number of elements we have to generate until the access wraps around over the beginning (0-indexed)
        int njumpBeginning = countToGenerate + startingOffset > idCount + offset ? countToGenerate + startingOffset - idCount : 0;
        //Holds the ids from offset up to njumpBeginning, if the generation wraps over the beginning
        ArrayList<String> buffer = new ArrayList<>(njumpBeginning);
        // The ids from offset up to njumpBeginning belong at the end of the result. With idCount
        // 10, offset 0, countToGenerate 5 and startingOffset 8, njumpBeginning is 13 - 10 = 3: ids
        // 0 to 2 are buffered, 3 to 7 skipped, 8 and 9 returned, then 0 to 2 appended. With offset
        // 5, njumpBeginning is 8: ids 5 to 7 are buffered, 13 and 14 returned, then 5 to 7.
        for (int i = 0; i < njumpBeginning; i++) {
            final String id = generatorIterator.next();
            if (i >= offset) {
                buffer.add(id);
            }
        }
        //Generate 'empty' strings until the offset to kinda skip them
        for (int i = njumpBeginning; i < startingOffset; i++) {
            generatorIterator.next();
        }
        //Fill the list with ids that we should be returning
        var toReturn = ImmutableList.<String>builderWithExpectedSize(countToGenerate);
        // Starts after the buffered ids if those already reach past startingOffset, and stops at
        // idCount + offset, the end of the usable range.
        for (int i = Math.max(startingOffset, njumpBeginning); i < idCount + offset && i < startingOffset + countToGenerate; i++) {
            toReturn.add(generatorIterator.next());
        }
        //If we also had to wrap around the maximum index
        toReturn.addAll(buffer);
        return toReturn.build();
    }

    /**
     * generateIds requires this to hold before it skips into the sequence.
     */
    public boolean hasEnoughIds() {
        // Infinite patterns and a negative (overflowed) size count as large enough
        return generator.isInfinite() || generator.matchedStringsSize() < 0 ||
                (generator.matchedStringsSize() >= idCount + offset);
    }

    /**
     * Escapes '.', '#' and '+' in the pattern; characters that were already escaped are turned back into their plain form.
     * @param pattern pattern
     * @return normalized pattern that is handed to Generex.
     */
    private @NotNull String normalizePattern(@NotNull String pattern) {
        // An empty pattern is handed to Generex unchanged.
        if (pattern.isEmpty()) return pattern;
        // Escapes must run before unescapes; the unescape keys only exist after escaping has
        // doubled an existing backslash. Both maps keep their insertion order.
        for (var entry : escapes.entrySet()) {
            pattern = pattern.replace(entry.getKey(), entry.getValue());
        }
        for (var entry : unescapes.entrySet()) {
            pattern = pattern.replace(entry.getKey(), entry.getValue());
        }
        return pattern;
    }


}
