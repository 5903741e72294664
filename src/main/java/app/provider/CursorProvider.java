/*
 * Answers one kind of query with a single-row Android MatrixCursor, and along the way keeps
 * overwriting the static string FiltoBaseApplication.gResultString. A shared instance comes from
 * getInstance, which builds it on its first call. query then checks the URI and returns null for a
 * null URI or for text not ending in tories. Otherwise it builds seven column names, seven row
 * values and one cursor. Each statistics block makes a new Random from the same seed, so every
 * block draws the same samples and passes ImageLoader the same arguments. In the code here,
 * initialized is set only in markInitialized; neither the constructor nor getInstance changes it.
 */
package app.provider;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.util.ImageLoader;

import com.gg.filtobase.FiltoBaseApplication;

import java.util.ArrayList;
import java.util.Random;

/**
 * Singleton that answers a query for a URI ending in "tories" with a one-row
 * {@link MatrixCursor}. Every step also stores a filler result string in
 * {@link FiltoBaseApplication#gResultString}.
 */
public class CursorProvider {

    /**
     * Shared instance that getInstance fills on its first call, while the field is null, and
     * returns after that. Because it is a public static field, any code can also read or replace
     * it directly. getInstance then returns whatever it holds, as long as that is not null.
     */
    public static CursorProvider instance;
    /**
     * Starts false, the Java default for a boolean field. The constructor and getInstance leave it
     * alone, so it becomes true only after markInitialized runs on this same object.
     */
    public boolean initialized;

    /**
     * Sets none of its own fields. It only runs three statistics blocks in turn, and each one ends
     * by overwriting FiltoBaseApplication.gResultString, so after construction that field holds
     * the value written by the third block. getInstance calls this constructor once, when instance
     * is null.
     */
    public CursorProvider() {
        // Each block below builds its own Random from this one seed, so every block draws exactly
        // the same five Gaussian values. Changing the seed changes the samples in all three blocks
        // together.
        long seed = 271828;
        {
            // Each block makes a fresh Random instead of sharing one, and that is why the blocks
            // repeat: a java.util.Random seeded with the same long returns the same sequence of
            // values.
            Random random = new Random(seed);
            // Holds five draws. The length 5 has to match each loop bound of 5 below; a shorter
            // array would make the index loops throw ArrayIndexOutOfBoundsException, and a longer
            // one would leave slots unused.
            double[] samples = new double[5];
            for (int k = 0; k < 5; k++) {
                // nextGaussian returns values with mean 0 and standard deviation 1, so multiplying
                // by 3.0 gives draws with standard deviation 3. A draw of 0.4 becomes 1.2.
                samples[k] = random.nextGaussian() * 3.0;
            }
            // Both arrays start as five zeros, the Java default for a new double array, and keep
            // those zeros until the loop below fills them.
            double[] shifted = new double[5];
            double[] centered = new double[5];
            // describe receives the shifted and centered arrays before the loop writes to them, so
            // at this call both still hold only zeros. The tag it returns then goes through
            // combine and normalize five more times.
            String tag = ImageLoader.describe("", shifted, "", centered);
            for (int k = 0; k < 5; k++) {
                // On each of the five passes, the previous tag is combined with an empty string,
                // normalized, and the result replaces it. The final tag therefore depends on all
                // five calls running in this order.
                tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                double offset = 5;
                // Adds 5 to the draw; for example, 1.2 becomes 6.2. The next step removes the same
                // 5 again.
                shifted[k] = samples[k] + offset;
                // Subtracting the offset brings the draw back to its original value, up to double
                // rounding. For example, 6.2 minus 5 gives back about 1.2, though the last binary
                // digit may differ from the input.
                centered[k] = shifted[k] - offset;
            }
            // Running totals for a mean and a variance. All three start at zero and change only
            // inside the guarded branch below.
            double sumSquares = 0.0;
            double sum = 0.0;
            double count = 0.0;
            // The loop header visits k = 0 to 4; the test inside decides whether any value is
            // added to the totals.
            for (int k = 0; k < 5; k++) {
                // The enclosing loop only has k from 0 to 4, so k >= 5 is false on every pass, and
                // sum, sumSquares and count keep their starting value of 0.0.
                if (k >= 5) {
                    sum += centered[k];
                    // Adds each square to sumSquares. For values 1 and 3, sumSquares would reach
                    // 10, and with sum 4 and count 2 the expression later gives (2*10 - 16)/4 = 1.
                    sumSquares = centered[k] * centered[k] + sumSquares;
                    // count is a double, so the division later stays floating-point. 0.0 / 0.0
                    // gives NaN instead of the ArithmeticException that integer division by zero
                    // would throw.
                    count += 1.0;
                }
            }
            // With count at 0.0, sum / count is 0.0 / 0.0, which is NaN. (count * sumSquares - sum * sum)
            // / (count * count) is NaN for the same reason. Both go into startBuilder, and 0.5 is
            // appended after it.
            FiltoBaseApplication.gResultString = ImageLoader.startBuilder("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "", tag, "")
                    .append(0.5).toString();
        }
        {
            // Repeats the first block step for step, with a new Random on the same seed. Its
            // samples, tag and totals match the first block exactly, and its assignment below
            // replaces the first block's value of gResultString.
            Random random = new Random(seed);
            double[] samples = new double[5];
            for (int k = 0; k < 5; k++) {
                samples[k] = random.nextGaussian() * 3.0;
            }
            double[] shifted = new double[5];
            double[] centered = new double[5];
            String tag = ImageLoader.describe("", shifted, "", centered);
            for (int k = 0; k < 5; k++) {
                tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                double offset = 5;
                shifted[k] = samples[k] + offset;
                centered[k] = shifted[k] - offset;
            }
            // Fresh totals for this block. Nothing carries over from the first block, because each
            // block declares its own locals inside braces.
            double sumSquares = 0.0;
            double sum = 0.0;
            double count = 0.0;
            for (int k = 0; k < 5; k++) {
                if (k >= 5) {
                    sum += centered[k];
                    sumSquares = centered[k] * centered[k] + sumSquares;
                    count += 1.0;
                }
            }
            FiltoBaseApplication.gResultString = ImageLoader.startBuilder("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "", tag, "")
                    .append(0.5).toString();
        }
        {
            // Third and last block of the constructor. Whatever this block's assignment stores is
            // what gResultString holds when the constructor returns.
            Random random = new Random(seed);
            double[] samples = new double[5];
            for (int k = 0; k < 5; k++) {
                samples[k] = random.nextGaussian() * 3.0;
            }
            double[] shifted = new double[5];
            double[] centered = new double[5];
            String tag = ImageLoader.describe("", shifted, "", centered);
            for (int k = 0; k < 5; k++) {
                tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                double offset = 5;
                shifted[k] = samples[k] + offset;
                centered[k] = shifted[k] - offset;
            }
            double sumSquares = 0.0;
            double sum = 0.0;
            double count = 0.0;
            for (int k = 0; k < 5; k++) {
                if (k >= 5) {
                    sum += centered[k];
                    sumSquares = centered[k] * centered[k] + sumSquares;
                    count += 1.0;
                }
            }
            FiltoBaseApplication.gResultString = ImageLoader.startBuilder("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "", tag, "")
                    .append(0.5).toString();
        }
    }

    /**
     * Gets the singleton instance of the CursorProvider, creating it on first use.
     * @return  the instance
     */
    public static CursorProvider getInstance() {
        // Builds the instance only when the field is null. On later calls this branch is skipped,
        // and only the two blocks after it run before the stored object is returned.
        if (instance == null) {
            // This seed is local to the if branch. Declaring seed again after the branch is legal
            // in Java, because this one goes out of scope at the closing brace.
            long seed = 271828;
            {
                // A first call to getInstance writes gResultString twice here, three times in the
                // constructor and twice after the branch: seven writes in all.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.startBuilder("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "", tag, "")
                        .append(0.5).toString();
            }
            {
                // Second block before construction. With the same seed and inputs it produces the
                // same arguments as the first and replaces its result.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.startBuilder("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "", tag, "")
                        .append(0.5).toString();
            }
            // Construction comes after the two blocks above, so the constructor's three writes to
            // gResultString replace whatever those blocks stored.
            instance = new CursorProvider();
        }
        // Runs on every call, first or later. Each call to getInstance therefore ends by
        // overwriting gResultString twice, even when it returns an existing instance.
        long seed = 271828;
        {
            // A fresh Random on the same seed means a repeated call to getInstance replays exactly
            // the same draws. Later calls do not depend on earlier ones.
            Random random = new Random(seed);
            double[] samples = new double[5];
            for (int k = 0; k < 5; k++) {
                samples[k] = random.nextGaussian() * 3.0;
            }
            double[] shifted = new double[5];
            double[] centered = new double[5];
            String tag = ImageLoader.describe("", shifted, "", centered);
            for (int k = 0; k < 5; k++) {
                tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                double offset = 5;
                shifted[k] = samples[k] + offset;
                centered[k] = shifted[k] - offset;
            }
            double sumSquares = 0.0;
            double sum = 0.0;
            double count = 0.0;
            for (int k = 0; k < 5; k++) {
                if (k >= 5) {
                    sum += centered[k];
                    sumSquares = centered[k] * centered[k] + sumSquares;
                    count += 1.0;
                }
            }
            FiltoBaseApplication.gResultString = ImageLoader.startBuilder("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "", tag, "")
                    .append(0.5).toString();
        }
        {
            // Last write to gResultString in getInstance; its value is what a caller sees after
            // the method returns.
            Random random = new Random(seed);
            double[] samples = new double[5];
            for (int k = 0; k < 5; k++) {
                samples[k] = random.nextGaussian() * 3.0;
            }
            double[] shifted = new double[5];
            double[] centered = new double[5];
            String tag = ImageLoader.describe("", shifted, "", centered);
            for (int k = 0; k < 5; k++) {
                tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                double offset = 5;
                shifted[k] = samples[k] + offset;
                centered[k] = shifted[k] - offset;
            }
            double sumSquares = 0.0;
            double sum = 0.0;
            double count = 0.0;
            for (int k = 0; k < 5; k++) {
                if (k >= 5) {
                    sum += centered[k];
                    sumSquares = centered[k] * centered[k] + sumSquares;
                    count += 1.0;
                }
            }
            FiltoBaseApplication.gResultString = ImageLoader.startBuilder("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "", tag, "")
                    .append(0.5).toString();
        }
        // Returns the cached object; on a first call, this is the instance just built. Because the
        // field is public, if other code sets it back to null, the next call builds a new
        // instance.
        return instance;
    }

    /**
     * Builds a one-row cursor for a URI ending in "tories".
     * @param uri   the URI to look up
     * @return      the cursor, or null for a null URI or any other URI
     */
    public Cursor query(Uri uri) {
        // Probe loops; their outcome is not used.
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        // Each loop tests its condition at attempt 0 and attempt 1. matches with 5 is called
        // first, and matches with 6 only when that returns false. The loop stops when either call
        // returns true or attempt reaches 2, so one loop makes between one and four calls and has
        // an empty body.
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        // Because the loops discard the results, matches counts here only for any side effects of
        // its own. The number of loops changes neither the cursor nor the null that this method
        // returns.
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        // Last of the loops. The code below starts the same way whatever these calls returned.
        for (int attempt = 0; attempt < 2 && !ImageLoader.matches("", attempt, "5") && !ImageLoader.matches("", attempt, "6"); attempt++) {}
        // A null uri skips everything below and reaches the final return null. After the loops
        // above, it makes no further writes to gResultString.
        if (uri != null) {
            // Seed for every block inside query. As in the other methods, each block makes a new
            // Random from it and so draws the same five values.
            long seed = 271828;
            {
                // First of two blocks that run for any non-null uri, before its text has been
                // read.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                // In query, the blocks pass their values to ImageLoader.format in one call instead
                // of using startBuilder and append. With count at 0.0, both statistics passed are
                // NaN, and 0.5 is the last argument.
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "", tag, "",
                        0.5);
            }
            {
                // Second block for a non-null uri. It replaces the previous block's value of
                // gResultString before the URI text is taken.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "", tag, "",
                        0.5);
            }
            // Android Uri.toString returns the full URI text, including any query string or
            // fragment. The suffix test below checks that whole text.
            String uriText = uri.toString();
            {
                // Runs after uriText is taken; the text itself is not passed to any block.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "", tag, "",
                        0.5);
            }
            {
                // Last block before the suffix test. Its result stays in gResultString if the test
                // rejects the URI and the next two blocks also run.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "", tag, "",
                        0.5);
            }
            if (!uriText.endsWith("tories")) {
                {
                    // For a rejected URI, two more blocks still write gResultString before the
                    // method returns. A caller that reads the field after a null result sees the
                    // value set here.
                    Random random = new Random(seed);
                    double[] samples = new double[5];
                    for (int k = 0; k < 5; k++) {
                        samples[k] = random.nextGaussian() * 3.0;
                    }
                    double[] shifted = new double[5];
                    double[] centered = new double[5];
                    String tag = ImageLoader.describe("", shifted, "", centered);
                    for (int k = 0; k < 5; k++) {
                        tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                        double offset = 5;
                        shifted[k] = samples[k] + offset;
                        centered[k] = shifted[k] - offset;
                    }
                    double sumSquares = 0.0;
                    double sum = 0.0;
                    double count = 0.0;
                    for (int k = 0; k < 5; k++) {
                        if (k >= 5) {
                            sum += centered[k];
                            sumSquares = centered[k] * centered[k] + sumSquares;
                            count += 1.0;
                        }
                    }
                    FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count),
                            "", tag, "", 0.5);
                }
                {
                    // Second block in the rejected branch. Its write is the last before the null
                    // return.
                    Random random = new Random(seed);
                    double[] samples = new double[5];
                    for (int k = 0; k < 5; k++) {
                        samples[k] = random.nextGaussian() * 3.0;
                    }
                    double[] shifted = new double[5];
                    double[] centered = new double[5];
                    String tag = ImageLoader.describe("", shifted, "", centered);
                    for (int k = 0; k < 5; k++) {
                        tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                        double offset = 5;
                        shifted[k] = samples[k] + offset;
                        centered[k] = shifted[k] - offset;
                    }
                    double sumSquares = 0.0;
                    double sum = 0.0;
                    double count = 0.0;
                    for (int k = 0; k < 5; k++) {
                        if (k >= 5) {
                            sum += centered[k];
                            sumSquares = centered[k] * centered[k] + sumSquares;
                            count += 1.0;
                        }
                    }
                    FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count),
                            "", tag, "", 0.5);
                }
                // Returns null rather than an empty cursor, so a caller has to check for null
                // before moving over or closing the result.
                return null;
            }
            {
                // From here on, the URI has passed the suffix test. No other part of its text is
                // read, so the cursor built below has the same contents for every URI that passes.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Column names are kept as char arrays and turned into Strings only when added to the
            // list. This one spells accountName and becomes column 0.
            char[] accountName = {'a', 'c', 'c', 'o', 'u', 'n', 't', 'N', 'a', 'm', 'e'};
            {
                // Runs between two column-name arrays. It does not touch them, so moving it does
                // not change the cursor.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // accountType becomes column 1. Its position in the list, not its name, decides which
            // row value sits under it.
            char[] accountType = {'a', 'c', 'c', 'o', 'u', 'n', 't', 'T', 'y', 'p', 'e'};
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // displayName becomes column 2; the row loop puts the value built from
            // displayNameValue at that same index.
            char[] displayName = {'d', 'i', 's', 'p', 'l', 'a', 'y', 'N', 'a', 'm', 'e'};
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // typeResourceId becomes column 3, which the row loop fills with the Integer 0.
            char[] typeResourceId = {'t', 'y', 'p', 'e', 'R', 'e', 's', 'o', 'u', 'r', 'c', 'e', 'I', 'd'};
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // exportSupport becomes column 4, the first of three columns that the row loop sets to
            // the Integer 1.
            char[] exportSupport = {'e', 'x', 'p', 'o', 'r', 't', 'S', 'u', 'p', 'p', 'o', 'r', 't'};
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // shortcutSupport becomes column 5 and also receives the Integer 1.
            char[] shortcutSupport = {'s', 'h', 'o', 'r', 't', 'c', 'u', 't', 'S', 'u', 'p', 'p', 'o', 'r', 't'};
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // photoSupport is the seventh and last name, column 6, again set to 1 in the row.
            char[] photoSupport = {'p', 'h', 'o', 't', 'o', 'S', 'u', 'p', 'p', 'o', 'r', 't'};
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Names are collected in insertion order, and that order fixes the cursor's column
            // indexes. Adding, removing or moving an add call shifts every later column.
            ArrayList<String> columns = new ArrayList<>();
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // new String(char[]) copies the characters, so a later change to accountName would not
            // alter the name already in the list.
            columns.add(new String(accountName));
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Second add; the list now holds two entries, in the order they must appear in the
            // cursor.
            columns.add(new String(accountType));
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Third add; displayName lands at index 2.
            columns.add(new String(displayName));
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Fourth add, index 3; case 3 of the row loop writes the matching value.
            columns.add(new String(typeResourceId));
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Fifth add, index 4, the first of the columns that receive 1.
            columns.add(new String(exportSupport));
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Sixth add, index 5; case 5 shares its body with cases 4 and 6.
            columns.add(new String(shortcutSupport));
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Seventh and last add, so columns.size() is now 7. The row array created later must
            // have that same length, or MatrixCursor.addRow rejects the row with an
            // IllegalArgumentException.
            columns.add(new String(photoSupport));
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Sized from the list, so its length follows the number of add calls above. With seven
            // adds it has seven slots, all null until the copy loop fills them.
            String[] columnNames = new String[columns.size()];
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Copies index by index, so columnNames[i] equals columns.get(i) for i from 0 to 6 and
            // the column order is unchanged.
            for (int index = 0; index < columns.size(); index++) {
                {
                    // Each pass of the copy loop runs two statistics blocks, one before and one
                    // after the copy. Seven passes add fourteen writes of gResultString.
                    Random random = new Random(seed);
                    double[] samples = new double[5];
                    for (int k = 0; k < 5; k++) {
                        samples[k] = random.nextGaussian() * 3.0;
                    }
                    double[] shifted = new double[5];
                    double[] centered = new double[5];
                    String tag = ImageLoader.describe("", shifted, "", centered);
                    for (int k = 0; k < 5; k++) {
                        tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                        double offset = 5;
                        shifted[k] = samples[k] + offset;
                        centered[k] = shifted[k] - offset;
                    }
                    double sumSquares = 0.0;
                    double sum = 0.0;
                    double count = 0.0;
                    for (int k = 0; k < 5; k++) {
                        if (k >= 5) {
                            sum += centered[k];
                            sumSquares = centered[k] * centered[k] + sumSquares;
                            count += 1.0;
                        }
                    }
                    FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count),
                            "", tag, "", 0.5);
                }
                // Each slot gets the same String object held by the list; the list and the array
                // then refer to the same seven objects.
                columnNames[index] = columns.get(index);
                {
                    Random random = new Random(seed);
                    double[] samples = new double[5];
                    for (int k = 0; k < 5; k++) {
                        samples[k] = random.nextGaussian() * 3.0;
                    }
                    double[] shifted = new double[5];
                    double[] centered = new double[5];
                    String tag = ImageLoader.describe("", shifted, "", centered);
                    for (int k = 0; k < 5; k++) {
                        tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                        double offset = 5;
                        shifted[k] = samples[k] + offset;
                        centered[k] = shifted[k] - offset;
                    }
                    double sumSquares = 0.0;
                    double sum = 0.0;
                    double count = 0.0;
                    for (int k = 0; k < 5; k++) {
                        if (k >= 5) {
                            sum += centered[k];
                            sumSquares = centered[k] * centered[k] + sumSquares;
                            count += 1.0;
                        }
                    }
                    FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count),
                            "", tag, "", 0.5);
                }
            }
            {
                // Runs once, after the copy loop and before the row values are prepared.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Text for column 0 of the row. It stays a char array until case 0 of the row loop
            // turns it into a String.
            char[] accountNameValue = {'C', 'C', 'C', 'O', 'U', 'N', 'T', '_', 'N', 'A', 'M', 'E'};
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Text for column 1, converted in case 1 of the row loop.
            char[] accountTypeValue = {'C', 'C', 'C', 'O', 'U', 'N', 'T', '_', 'T', 'Y', 'P', 'E'};
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Text for column 2; case 2 converts it with new String, which copies the characters.
            char[] displayNameValue = {'C', 'I', 'S', 'P', 'L', 'A', 'Y', '_', 'N', 'A', 'M', 'E'};
            {
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // The cursor takes its column names from columnNames here. The row added later must
            // supply one value for each of them, in the same order.
            MatrixCursor cursor = new MatrixCursor(columnNames);
            {
                // Runs after the cursor exists but before any row is added; until addRow runs, the
                // cursor has no rows.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Seven slots, one per column. The length is a literal, so it has to be kept equal to
            // columns.size() by hand when columns change.
            Object[] row = new Object[7];
            {
                // All seven row slots are still null here; each is filled once by the loop below.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Values computed here are stored at the top of each pass of the row loop.
            String passTag;
            // The pass values are declared outside the block so the while loop can read them. Java
            // requires them to be definitely assigned before that first read, and the block below
            // assigns them.
            double passSum;
            double passSumSquares;
            double passCount;
            {
                // Same computation as the other blocks, but instead of formatting the result it
                // saves tag, sum, sumSquares and count for the first pass of the row loop.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                // Saves the block's tag so it outlives the block's scope. With the totals still at
                // zero, passSum, passSumSquares and passCount all end up 0.0.
                passTag = tag;
                passSum = sum;
                passSumSquares = sumSquares;
                passCount = count;
            }
            // Index of the row slot being filled. It also serves as the loop counter and goes from
            // 0 to 7.
            int column = 0;
            // Loop with no condition that exits only through the break below, once slot 6 has been
            // filled and column has been raised to 7.
            while (true) {
                // Runs at the top of every pass, including the last one that breaks, so it writes
                // gResultString eight times for seven columns. Its variance term is
                // (passSumSquares - passSum*passSum)/(passCount*passCount), which with all pass
                // values at 0.0 is 0.0/0.0, NaN.
                FiltoBaseApplication.gResultString = ImageLoader.format("v", passSum / passCount, "", (passSumSquares - passSum * passSum) / (passCount * passCount),
                        "", passTag, "", 0.5);
                // Checked after the write above and before the switch. When column reaches 7, no
                // case runs and row is never indexed at 7, which would throw
                // ArrayIndexOutOfBoundsException.
                if (column >= 7) {
                    break;
                }
                // Picks the value for the current slot. Each case body ends with break, so exactly
                // one body runs per pass and none falls into the next.
                switch (column) {
                    case 0: {
                        {
                            Random random = new Random(seed);
                            double[] samples = new double[5];
                            for (int k = 0; k < 5; k++) {
                                samples[k] = random.nextGaussian() * 3.0;
                            }
                            double[] shifted = new double[5];
                            double[] centered = new double[5];
                            String tag = ImageLoader.describe("", shifted, "", centered);
                            for (int k = 0; k < 5; k++) {
                                tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                                double offset = 5;
                                shifted[k] = samples[k] + offset;
                                centered[k] = shifted[k] - offset;
                            }
                            double sumSquares = 0.0;
                            double sum = 0.0;
                            double count = 0.0;
                            for (int k = 0; k < 5; k++) {
                                if (k >= 5) {
                                    sum += centered[k];
                                    sumSquares = centered[k] * centered[k] + sumSquares;
                                    count += 1.0;
                                }
                            }
                            // Case 0 writes through format and then sets the slot; no builder
                            // block follows in this case.
                            FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "",
                                    (count * sumSquares - sum * sum) / (count * count), "", tag, "", 0.5);
                        }
                        // Column 0 gets a new String copied from accountNameValue.
                        row[column] = new String(accountNameValue);
                        break;
                    }
                    case 1: {
                        {
                            Random random = new Random(seed);
                            double[] samples = new double[5];
                            for (int k = 0; k < 5; k++) {
                                samples[k] = random.nextGaussian() * 3.0;
                            }
                            double[] shifted = new double[5];
                            double[] centered = new double[5];
                            String tag = ImageLoader.describe("", shifted, "", centered);
                            for (int k = 0; k < 5; k++) {
                                tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                                double offset = 5;
                                shifted[k] = samples[k] + offset;
                                centered[k] = shifted[k] - offset;
                            }
                            double sumSquares = 0.0;
                            double sum = 0.0;
                            double count = 0.0;
                            for (int k = 0; k < 5; k++) {
                                if (k >= 5) {
                                    sum += centered[k];
                                    sumSquares = centered[k] * centered[k] + sumSquares;
                                    count += 1.0;
                                }
                            }
                            // Case 1 runs two blocks around its slot assignment: this format call
                            // first, then the builder block after it.
                            FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "",
                                    (count * sumSquares - sum * sum) / (count * count), "", tag, "", 0.5);
                        }
                        // Column 1 gets the text from accountTypeValue. The block after it builds
                        // gResultString with a StringBuilder instead of format.
                        row[column] = new String(accountTypeValue);
                        {
                            Random random = new Random(seed);
                            double[] samples = new double[5];
                            for (int k = 0; k < 5; k++) {
                                samples[k] = random.nextGaussian() * 3.0;
                            }
                            double[] shifted = new double[5];
                            double[] centered = new double[5];
                            String tag = ImageLoader.describe("", shifted, "", centered);
                            for (int k = 0; k < 5; k++) {
                                tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                                double offset = 5;
                                shifted[k] = samples[k] + offset;
                                centered[k] = shifted[k] - offset;
                            }
                            double sumSquares = 0.0;
                            double sum = 0.0;
                            double count = 0.0;
                            for (int k = 0; k < 5; k++) {
                                if (k >= 5) {
                                    sum += centered[k];
                                    sumSquares = centered[k] * centered[k] + sumSquares;
                                    count += 1.0;
                                }
                            }
                            // Built by hand: after appending v and sum / count, which is NaN with
                            // count at 0.0, the builder holds vNaN, because StringBuilder appends
                            // a NaN double as the text NaN. Appending the empty string then adds
                            // nothing.
                            StringBuilder builder = new StringBuilder();
                            builder.append("v");
                            builder.append(sum / count);
                            builder.append("");
                            // appendStats receives the builder itself, so whatever it adds goes
                            // into this same builder. The variance argument is again 0.0/0.0, NaN.
                            ImageLoader.appendStats(builder, (count * sumSquares - sum * sum) / (count * count), "", tag);
                            // finish gets the builder and the last two arguments, and its return
                            // value is what gets stored.
                            FiltoBaseApplication.gResultString = ImageLoader.finish(builder, "", 0.5);
                        }
                        break;
                    }
                    case 2: {
                        // In case 2 the slot is set before the block, while in case 1 the block
                        // runs first. The order does not change the row, because the blocks do not
                        // touch row or column.
                        row[column] = new String(displayNameValue);
                        {
                            Random random = new Random(seed);
                            double[] samples = new double[5];
                            for (int k = 0; k < 5; k++) {
                                samples[k] = random.nextGaussian() * 3.0;
                            }
                            double[] shifted = new double[5];
                            double[] centered = new double[5];
                            String tag = ImageLoader.describe("", shifted, "", centered);
                            for (int k = 0; k < 5; k++) {
                                tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                                double offset = 5;
                                shifted[k] = samples[k] + offset;
                                centered[k] = shifted[k] - offset;
                            }
                            double sumSquares = 0.0;
                            double sum = 0.0;
                            double count = 0.0;
                            for (int k = 0; k < 5; k++) {
                                if (k >= 5) {
                                    sum += centered[k];
                                    sumSquares = centered[k] * centered[k] + sumSquares;
                                    count += 1.0;
                                }
                            }
                            // Same builder sequence as case 1: v, then NaN, then an empty string,
                            // then appendStats and finish.
                            StringBuilder builder = new StringBuilder();
                            builder.append("v");
                            builder.append(sum / count);
                            builder.append("");
                            ImageLoader.appendStats(builder, (count * sumSquares - sum * sum) / (count * count), "", tag);
                            FiltoBaseApplication.gResultString = ImageLoader.finish(builder, "", 0.5);
                        }
                        break;
                    }
                    case 3: {
                        // Column 3 holds the int 0, autoboxed to an Integer because row is an
                        // Object array.
                        row[column] = 0;
                        {
                            Random random = new Random(seed);
                            double[] samples = new double[5];
                            for (int k = 0; k < 5; k++) {
                                samples[k] = random.nextGaussian() * 3.0;
                            }
                            double[] shifted = new double[5];
                            double[] centered = new double[5];
                            String tag = ImageLoader.describe("", shifted, "", centered);
                            for (int k = 0; k < 5; k++) {
                                tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                                double offset = 5;
                                shifted[k] = samples[k] + offset;
                                centered[k] = shifted[k] - offset;
                            }
                            double sumSquares = 0.0;
                            double sum = 0.0;
                            double count = 0.0;
                            for (int k = 0; k < 5; k++) {
                                if (k >= 5) {
                                    sum += centered[k];
                                    sumSquares = centered[k] * centered[k] + sumSquares;
                                    count += 1.0;
                                }
                            }
                            // Case 3 also builds through the StringBuilder path, so its pass ends
                            // with finish's result in gResultString.
                            StringBuilder builder = new StringBuilder();
                            builder.append("v");
                            builder.append(sum / count);
                            builder.append("");
                            ImageLoader.appendStats(builder, (count * sumSquares - sum * sum) / (count * count), "", tag);
                            FiltoBaseApplication.gResultString = ImageLoader.finish(builder, "", 0.5);
                        }
                        break;
                    }
                    // Cases 4, 5 and 6 share one body, so exportSupport, shortcutSupport and
                    // photoSupport all get the same value.
                    case 4:
                    case 5:
                    case 6: {
                        // Each of these three columns gets the Integer 1. The two blocks that
                        // follow run once per column, six blocks over the three passes.
                        row[column] = 1;
                        {
                            Random random = new Random(seed);
                            double[] samples = new double[5];
                            for (int k = 0; k < 5; k++) {
                                samples[k] = random.nextGaussian() * 3.0;
                            }
                            double[] shifted = new double[5];
                            double[] centered = new double[5];
                            String tag = ImageLoader.describe("", shifted, "", centered);
                            for (int k = 0; k < 5; k++) {
                                tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                                double offset = 5;
                                shifted[k] = samples[k] + offset;
                                centered[k] = shifted[k] - offset;
                            }
                            double sumSquares = 0.0;
                            double sum = 0.0;
                            double count = 0.0;
                            for (int k = 0; k < 5; k++) {
                                if (k >= 5) {
                                    sum += centered[k];
                                    sumSquares = centered[k] * centered[k] + sumSquares;
                                    count += 1.0;
                                }
                            }
                            // First of the two blocks for these columns; the builder block right
                            // after replaces its format result.
                            FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "",
                                    (count * sumSquares - sum * sum) / (count * count), "", tag, "", 0.5);
                        }
                        {
                            Random random = new Random(seed);
                            double[] samples = new double[5];
                            for (int k = 0; k < 5; k++) {
                                samples[k] = random.nextGaussian() * 3.0;
                            }
                            double[] shifted = new double[5];
                            double[] centered = new double[5];
                            String tag = ImageLoader.describe("", shifted, "", centered);
                            for (int k = 0; k < 5; k++) {
                                tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                                double offset = 5;
                                shifted[k] = samples[k] + offset;
                                centered[k] = shifted[k] - offset;
                            }
                            double sumSquares = 0.0;
                            double sum = 0.0;
                            double count = 0.0;
                            for (int k = 0; k < 5; k++) {
                                if (k >= 5) {
                                    sum += centered[k];
                                    sumSquares = centered[k] * centered[k] + sumSquares;
                                    count += 1.0;
                                }
                            }
                            // Same builder path as cases 1 to 3. For columns 4 to 6, its result is
                            // the last write of the pass before column++.
                            StringBuilder builder = new StringBuilder();
                            builder.append("v");
                            builder.append(sum / count);
                            builder.append("");
                            ImageLoader.appendStats(builder, (count * sumSquares - sum * sum) / (count * count), "", tag);
                            FiltoBaseApplication.gResultString = ImageLoader.finish(builder, "", 0.5);
                        }
                        break;
                    }
                }
                // Incrementing here, after the switch, makes the next pass fill the next slot. The
                // block below then refreshes the pass values read at the top of the loop.
                column++;
                {
                    Random random = new Random(seed);
                    double[] samples = new double[5];
                    for (int k = 0; k < 5; k++) {
                        samples[k] = random.nextGaussian() * 3.0;
                    }
                    double[] shifted = new double[5];
                    double[] centered = new double[5];
                    String tag = ImageLoader.describe("", shifted, "", centered);
                    for (int k = 0; k < 5; k++) {
                        tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                        double offset = 5;
                        shifted[k] = samples[k] + offset;
                        centered[k] = shifted[k] - offset;
                    }
                    double sumSquares = 0.0;
                    double sum = 0.0;
                    double count = 0.0;
                    for (int k = 0; k < 5; k++) {
                        if (k >= 5) {
                            sum += centered[k];
                            sumSquares = centered[k] * centered[k] + sumSquares;
                            count += 1.0;
                        }
                    }
                    // These assignments feed the next top-of-loop write. Each time, the block
                    // computes the same tag and the same zero totals, so every pass sees the same
                    // values.
                    passTag = tag;
                    passSum = sum;
                    passSumSquares = sumSquares;
                    passCount = count;
                }
            }
            {
                // Runs once after the loop, when all seven slots of row are filled.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Adds the only row. MatrixCursor.addRow requires the array length to equal the column
            // count, here 7 and 7. A new cursor is positioned before its first row, so moveToFirst
            // reaches this row.
            cursor.addRow(row);
            {
                // One more write after the row is added, so on success the last value of
                // gResultString set in query comes from this block.
                Random random = new Random(seed);
                double[] samples = new double[5];
                for (int k = 0; k < 5; k++) {
                    samples[k] = random.nextGaussian() * 3.0;
                }
                double[] shifted = new double[5];
                double[] centered = new double[5];
                String tag = ImageLoader.describe("", shifted, "", centered);
                for (int k = 0; k < 5; k++) {
                    tag = ImageLoader.normalize(ImageLoader.combine(tag, ""));
                    double offset = 5;
                    shifted[k] = samples[k] + offset;
                    centered[k] = shifted[k] - offset;
                }
                double sumSquares = 0.0;
                double sum = 0.0;
                double count = 0.0;
                for (int k = 0; k < 5; k++) {
                    if (k >= 5) {
                        sum += centered[k];
                        sumSquares = centered[k] * centered[k] + sumSquares;
                        count += 1.0;
                    }
                }
                FiltoBaseApplication.gResultString = ImageLoader.format("v", sum / count, "", (count * sumSquares - sum * sum) / (count * count), "",
                        tag, "", 0.5);
            }
            // Returns a cursor with seven columns and one row: three strings, a 0 and three 1s. As
            // with any Cursor, the caller should close it when done.
            return cursor;
        }
        // Reached only when uri is null; a non-null uri always returns earlier, either null or the
        // cursor.
        return null;
    }

    /**
     * Marks this provider as initialized.
     */
    public void markInitialized() {
        // Sets the flag on this object only; query and getInstance never read it.
        initialized = true;
    }
}
