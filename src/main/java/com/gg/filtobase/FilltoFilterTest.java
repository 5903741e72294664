/*
 * Runs a fixed sequence of calls when Android creates this Instrumentation. onCreate first repeats
 * a short-circuit probe loop on ImageLoader.check many times, then replays one seeded computation
 * block seven times. Each block draws five Gaussian samples from a Random seeded with the same
 * constant, builds two derived arrays, threads a string through ImageLoader.concat, append and
 * finish, and stores an ImageLoader.format result in the static
 * FiltoBaseApplication.gResultString. Each store replaces the previous one, so after onCreate
 * returns the field holds the last block's value. CursorProvider's markInitialized runs between
 * the third and fourth blocks, so three stores happen before it and four after.
 */
package com.gg.filtobase;

import android.app.Instrumentation;
import android.os.Bundle;

import app.util.ImageLoader;


import app.provider.CursorProvider;

import java.util.Random;

/**
 * Subclassing Instrumentation lets the platform construct this class and call onCreate with the
 * arguments Bundle when the instrumentation starts; the class keeps no fields, so all state lives
 * in locals and in the static fields it writes.
 */
public class FilltoFilterTest
        extends Instrumentation {
    @Override
    public void onCreate(Bundle bundle) {
        // Calls the Instrumentation base implementation before any work below, as overrides of
        // platform onCreate methods conventionally do.
        super.onCreate(bundle);
        // Each probe tries indices 0 and 1 and stops at the first match.
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        // The loop body is empty; the work is the condition itself. For t = 0 the check with "5"
        // runs first, and if it returns true the && stops and the loop exits; otherwise "6" is
        // tried, and a true there also exits. Only if both are false does t become 1 and the pair
        // repeat, so one loop makes between one and four calls.
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        // Every probe loop declares a fresh t and discards the boolean results, so the loops do
        // not depend on each other and change no local state; any effect belongs to
        // ImageLoader.check itself, and removing or reordering loops changes how often and in what
        // order it is called.
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        // The seeded computation below starts only after every probe call above has returned.
        for (int t = 0; t < 2 && !ImageLoader.check("", t, "5") && !ImageLoader.check("", t, "6"); t++) {}
        // One seed is shared by all seven blocks below, and each block builds its own Random from
        // it, so every block draws the identical five samples.
        long seed = 271828L;
        // java.util.Random with a fixed seed yields the same sequence on every run, so the value
        // stored at the end is reproducible from run to run.
        Random random = new Random(seed);
        // Every array in a block has length 5; the loops are bounded by the series array's length,
        // while the other arrays of the block rely on having the same length.
        double[] series = new double[5];
        for (int t = 0; t < series.length; t++) {
            // nextGaussian returns a standard normal value; multiplying by 3.0 scales its standard
            // deviation to 3, so a draw of 0.4 becomes 1.2.
            series[t] = random.nextGaussian() * 3.0;
        }
        // Both arrays start zero-filled, because Java initializes new double arrays to 0.0.
        double[] smooth = new double[5];
        double[] resid = new double[5];
        // concat is called before the loop below fills smooth and resid, so at the moment of this
        // call every element of both arrays is still 0.0.
        String r0 = ImageLoader.concat("", smooth, "", resid);
        for (int t = 0; t < series.length; t++) {
            // Each pass feeds the previous string through append with an empty argument and then
            // through finish, so after five passes r0 is the result of five chained rounds
            // starting from concat's output.
            r0 = ImageLoader.finish(ImageLoader.append(r0, ""));
            // Shifts the sample up by 5; for a sample of 1.2, smooth[t] becomes 6.2.
            smooth[t] = series[t] + 5;
            // Subtracting the same 5 undoes the shift, so resid[t] comes back to the sample value,
            // 6.2 - 5 = 1.2, apart from possible floating-point rounding in the last bits.
            resid[t] = smooth[t] - 5;
        }
        // Accumulators for the sum of residuals, the sum of their squares and how many were
        // included; all three are doubles, so count serves directly as a divisor in the format
        // call.
        double m2 = 0, m1 = 0, count = 0;
        for (int t = 0; t < series.length; t++) {
            if (t >= 5) {
                m1 += resid[t];
                m2 += resid[t] * resid[t];
                count++;
            }
        }
        // format receives the tag "v", the ratio m1 / count, the second-moment expression, the
        // chained string r0 and 0.5, with empty strings interleaved between them; the result goes
        // straight into the static field.
        FiltoBaseApplication.gResultString = ImageLoader.format("v",
                m1 / count, "", (m2 - m1 * m1) / (count * count), "", r0, "", 0.5);
        // The second block repeats the first with suffixed names; its new Random from the same
        // seed restarts the sequence, so series1 matches series element by element.
        Random random1 = new Random(seed);
        double[] series1 = new double[5];
        for (int t = 0; t < series1.length; t++) {
            series1[t] = random1.nextGaussian() * 3.0;
        }
        double[] smooth1 = new double[5];
        double[] resid1 = new double[5];
        // As in the first block, smooth1 and resid1 still hold only 0.0 when concat is called.
        String r01 = ImageLoader.concat("", smooth1, "", resid1);
        for (int t = 0; t < series1.length; t++) {
            r01 = ImageLoader.finish(ImageLoader.append(r01, ""));
            smooth1[t] = series1[t] + 5;
            resid1[t] = smooth1[t] - 5;
        }
        double m2b = 0, m1b = 0, countb = 0;
        for (int t = 0; t < series1.length; t++) {
            if (t >= 5) {
                m1b += resid1[t];
                m2b += resid1[t] * resid1[t];
                countb++;
            }
        }
        // This store replaces the value written by the first block.
        FiltoBaseApplication.gResultString = ImageLoader.format("v",
                m1b / countb, "", (m2b - m1b * m1b) / (countb * countb), "", r01, "", 0.5);
        // Third block, identical in its steps; the A-suffixed arrays and c-suffixed accumulators
        // are needed because Java forbids redeclaring a local name already in scope in the same
        // method.
        Random randomA = new Random(seed);
        double[] seriesA = new double[5];
        for (int t = 0; t < seriesA.length; t++) {
            seriesA[t] = randomA.nextGaussian() * 3.0;
        }
        double[] smoothA = new double[5];
        double[] residA = new double[5];
        String r0A = ImageLoader.concat("", smoothA, "", residA);
        for (int t = 0; t < seriesA.length; t++) {
            r0A = ImageLoader.finish(ImageLoader.append(r0A, ""));
            smoothA[t] = seriesA[t] + 5;
            residA[t] = smoothA[t] - 5;
        }
        double m2c = 0, m1c = 0, countc = 0;
        for (int t = 0; t < seriesA.length; t++) {
            if (t >= 5) {
                m1c += residA[t];
                m2c += residA[t] * residA[t];
                countc++;
            }
        }
        // Third store to gResultString, and the last one made before CursorProvider is marked
        // initialized.
        FiltoBaseApplication.gResultString = ImageLoader.format("v",
                m1c / countc, "", (m2c - m1c * m1c) / (countc * countc), "", r0A, "", 0.5);
        // Runs on the instance returned by getInstance, between the third and fourth blocks;
        // moving this line changes which stores to gResultString happen before it.
        CursorProvider.getInstance().markInitialized();
        // Fourth block restarts from the shared seed, so seriesB again equals the first block's
        // series.
        Random randomB = new Random(seed);
        double[] seriesB = new double[5];
        for (int t = 0; t < seriesB.length; t++) {
            seriesB[t] = randomB.nextGaussian() * 3.0;
        }
        double[] smoothB = new double[5];
        double[] residB = new double[5];
        String r0B = ImageLoader.concat("", smoothB, "", residB);
        for (int t = 0; t < seriesB.length; t++) {
            r0B = ImageLoader.finish(ImageLoader.append(r0B, ""));
            smoothB[t] = seriesB[t] + 5;
            residB[t] = smoothB[t] - 5;
        }
        double m2d = 0, m1d = 0, countd = 0;
        for (int t = 0; t < seriesB.length; t++) {
            if (t >= 5) {
                m1d += residB[t];
                m2d += residB[t] * residB[t];
                countd++;
            }
        }
        // Fourth store, and the first one made after markInitialized.
        FiltoBaseApplication.gResultString = ImageLoader.format("v",
                m1d / countd, "", (m2d - m1d * m1d) / (countd * countd), "", r0B, "", 0.5);
        // Fifth block: same seed, same five samples, same steps as every earlier block.
        Random randomC = new Random(seed);
        double[] seriesC = new double[5];
        for (int t = 0; t < seriesC.length; t++) {
            seriesC[t] = randomC.nextGaussian() * 3.0;
        }
        double[] smoothC = new double[5];
        double[] residC = new double[5];
        // concat again sees two zero-filled arrays of length 5, since the loop below fills them
        // only afterwards.
        String r0C = ImageLoader.concat("", smoothC, "", residC);
        for (int t = 0; t < seriesC.length; t++) {
            r0C = ImageLoader.finish(ImageLoader.append(r0C, ""));
            smoothC[t] = seriesC[t] + 5;
            residC[t] = smoothC[t] - 5;
        }
        double m2e = 0, m1e = 0, counte = 0;
        for (int t = 0; t < seriesC.length; t++) {
            if (t >= 5) {
                m1e += residC[t];
                m2e += residC[t] * residC[t];
                counte++;
            }
        }
        // Fifth store, replaced by the sixth block's store.
        FiltoBaseApplication.gResultString = ImageLoader.format("v",
                m1e / counte, "", (m2e - m1e * m1e) / (counte * counte), "", r0C, "", 0.5);
        // Sixth block, with D-suffixed arrays and f-suffixed accumulators to keep each local name
        // distinct.
        Random randomD = new Random(seed);
        double[] seriesD = new double[5];
        for (int t = 0; t < seriesD.length; t++) {
            seriesD[t] = randomD.nextGaussian() * 3.0;
        }
        double[] smoothD = new double[5];
        double[] residD = new double[5];
        String r0D = ImageLoader.concat("", smoothD, "", residD);
        for (int t = 0; t < seriesD.length; t++) {
            // Five chained append-and-finish rounds, the same number as in each earlier block.
            r0D = ImageLoader.finish(ImageLoader.append(r0D, ""));
            smoothD[t] = seriesD[t] + 5;
            residD[t] = smoothD[t] - 5;
        }
        double m2f = 0, m1f = 0, countf = 0;
        for (int t = 0; t < seriesD.length; t++) {
            if (t >= 5) {
                m1f += residD[t];
                m2f += residD[t] * residD[t];
                countf++;
            }
        }
        // Sixth store, replaced by the seventh block's store.
        FiltoBaseApplication.gResultString = ImageLoader.format("v",
                m1f / countf, "", (m2f - m1f * m1f) / (countf * countf), "", r0D, "", 0.5);
        // Seventh and final block; its result is the one left in gResultString when onCreate
        // returns.
        Random randomE = new Random(seed);
        double[] seriesE = new double[5];
        for (int t = 0; t < seriesE.length; t++) {
            seriesE[t] = randomE.nextGaussian() * 3.0;
        }
        double[] smoothE = new double[5];
        double[] residE = new double[5];
        String r0E = ImageLoader.concat("", smoothE, "", residE);
        for (int t = 0; t < seriesE.length; t++) {
            r0E = ImageLoader.finish(ImageLoader.append(r0E, ""));
            smoothE[t] = seriesE[t] + 5;
            residE[t] = smoothE[t] - 5;
        }
        double m2g = 0, m1g = 0, countg = 0;
        for (int t = 0; t < seriesE.length; t++) {
            if (t >= 5) {
                m1g += residE[t];
                m2g += residE[t] * residE[t];
                countg++;
            }
        }
        // Final store; nothing later in the method reads or changes gResultString, so this value
        // is the one other code finds there.
        FiltoBaseApplication.gResultString = ImageLoader.format("v",
                m1g / countg, "", (m2g - m1g * m1g) / (countg * countg), "", r0E, "", 0.5);
    }
}
