/*
 * Runs repeated, self-contained numeric blocks from the job-service callbacks dump, onStartJob,
 * onStopJob and onTrimMemory, and a chain of bounded probing loops from onCreate. Each block seeds
 * its own Random with the same constant and draws five Gaussian samples. It threads a string
 * through ImageLoader.describe, join and finish, and tallies sums over indices at or past a skip
 * count. It then stores an ImageLoader-built result in the static
 * FiltoBaseApplication.gResultString. Blocks share no locals; that static field is their only
 * shared state, and each assignment replaces the one before it.
 */
package com.gg.filtobase;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.util.ImageLoader;


import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Random;

/**
 * Extends the platform JobService and declares no fields. Every method keeps its values in locals
 * and reaches outward only through the ImageLoader calls and the assignments to
 * FiltoBaseApplication.gResultString.
 */
public class FilltoJobService extends JobService {

    /**
     * Produces a diagnostic dump. After the base class writes its output, it runs twenty-nine
     * copies of the same block in sequence. Each copy reassigns
     * FiltoBaseApplication.gResultString, so when dump returns the field holds what the last
     * block, built from lResultString29, produced.
     */
    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // The base output is written before any block below runs. The blocks never touch writer or
        // fd, so what super writes is the whole of the dump text this method emits.
        super.dump(fd, writer, args);

        // With a fixed seed, java.util.Random returns the same sequence on every run. These five
        // nextGaussian values are therefore identical each time dump is called, and identical in
        // every other block that uses this seed.
        Random lGenerator = new Random(271828);

        // lCount sizes lSamples, lX and lY. The fill loop below indexes lX and lY up to
        // lTotalCount, so lTotalCount must stay at or below lCount, or those writes throw
        // ArrayIndexOutOfBoundsException.
        int lCount = 5;
        double[] lSamples = new double[lCount];
        // nextGaussian draws from a standard normal distribution with mean 0 and standard
        // deviation 1. Multiplying by 3 widens the standard deviation to 3, so roughly 68% of
        // samples land between -3 and 3.
        for (int i = 0; i < lCount; i++)
            lSamples[i] = lGenerator.nextGaussian() * 3;

        // Java fills a new double array with 0.0, so lX and lY hold five zeros each until the loop
        // below writes them.
        double[] lX = new double[lCount];
        double[] lY = new double[lCount];

        int lTotalCount = 5;
        // describe receives lX and lY before the loop fills them, so at the moment of this call
        // both arrays still hold only 0.0 values.
        String lResultString = ImageLoader.describe("", lX, "", lY);

        // Each pass feeds the current string through join with an empty second argument and hands
        // join's result to finish, replacing lResultString. After five passes the string started
        // by describe has been through that pair of calls five times. The array writes in the same
        // pass do not use the string.
        for (int i = 0; i < lTotalCount; i++) {
            lResultString = ImageLoader.finish(ImageLoader.join(lResultString, ""));
            // Adding 5 and then subtracting 5 returns the sample up to floating-point rounding.
            // For a sample of 1.2, lX[i] is 6.2 and lY[i] is 6.2 - 5, which is about 1.2.
            lX[i] = lSamples[i] + 5;
            lY[i] = lX[i] - 5;
        }

        // lSkip equals lTotalCount, so the test i >= lSkip below fails for every i from 0 to 4 and
        // nothing is accumulated. Lowering lSkip to 3 would admit indices 3 and 4 and make lTotal
        // 2.
        int lSkip = 5;
        double lSum = 0;
        double lSquareSum = 0;
        double lTotal = 0;

        // Only indices at or past lSkip contribute. lTotal counts them as a double, so the
        // divisions that follow are done in floating point.
        for (int i = 0; i < lTotalCount; i++) {
            if (i >= lSkip) {
                lSum += lY[i];
                lSquareSum += lY[i] * lY[i];
                lTotal += 1;
            }
        }

        // lTotal is still 0 here, and Java evaluates the double division 0.0 / 0.0 to NaN rather
        // than throwing, so lMean is NaN. With a nonzero lTotal, this is the plain average of the
        // admitted lY values.
        double lMean = lSum / lTotal;
        // The numerator is the sum of squares minus the squared sum, and the denominator is lTotal
        // squared. With no admitted samples both are 0, so lVariance is NaN as well.
        double lVariance = (lSquareSum - lSum * lSum) / (lTotal * lTotal);
        double lRE = 0.5;
        // format receives the label "v", both statistics, the threaded string and lRE, with
        // empty-string arguments between them. Its result goes into the shared static field, and
        // the next block overwrites it.
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean, "", lVariance, "", lResultString, "", lRE);


        // A fresh generator with the same seed restarts the sequence, so lSamples2 matches
        // lSamples element for element. Nothing carries over from the first block except the value
        // left in gResultString.
        Random lGenerator2 = new Random(271828);

        int lCount2 = 5;
        double[] lSamples2 = new double[lCount2];
        for (int i2 = 0; i2 < lCount2; i2++)
            lSamples2[i2] = lGenerator2.nextGaussian() * 3;

        double[] lX2 = new double[lCount2];
        double[] lY2 = new double[lCount2];

        int lTotalCount2 = 5;
        String lResultString2 = ImageLoader.describe("", lX2, "", lY2);

        for (int i2 = 0; i2 < lTotalCount2; i2++) {
            lResultString2 = ImageLoader.finish(ImageLoader.join(lResultString2, ""));
            lX2[i2] = 5 + lSamples2[i2];
            lY2[i2] = lX2[i2] - 5;
        }

        int lSkip2 = 5;
        double lSum2 = 0;
        double lSquareSum2 = 0;
        double lTotal2 = 0;

        for (int i2 = 0; i2 < lTotalCount2; i2++) {
            if (i2 >= lSkip2) {
                lSum2 += lY2[i2];
                lSquareSum2 += lY2[i2] * lY2[i2];
                lTotal2 += 1;
            }
        }

        double lMean2 = lSum2 / lTotal2;
        double lVariance2 = (lSquareSum2 - lSum2 * lSum2) / (lTotal2 * lTotal2);
        double lRE2 = 0.5;
        // Replaces the value block one stored. This method never reads gResultString between its
        // assignments, so only the final one matters once dump returns.
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean2, "", lVariance2, "", lResultString2, "", lRE2);


        Random lGenerator3 = new Random(271828);

        int lCount3 = 5;
        double[] lSamples3 = new double[lCount3];
        for (int i3 = 0; i3 < lCount3; i3++)
            lSamples3[i3] = lGenerator3.nextGaussian() * 3;

        double[] lX3 = new double[lCount3];
        double[] lY3 = new double[lCount3];

        int lTotalCount3 = 5;
        // lX3 and lY3 are still all 0.0 when passed here, because the loop below writes them only
        // after this call returns.
        String lResultString3 = ImageLoader.describe("", lX3, "", lY3);

        for (int i3 = 0; i3 < lTotalCount3; i3++) {
            lResultString3 = ImageLoader.finish(ImageLoader.join(lResultString3, ""));
            lX3[i3] = 5 + lSamples3[i3];
            lY3[i3] = lX3[i3] - 5;
        }

        int lSkip3 = 5;
        double lSum3 = 0;
        double lSquareSum3 = 0;
        double lTotal3 = 0;

        for (int i3 = 0; i3 < lTotalCount3; i3++) {
            // With i3 at most 4 and lSkip3 at 5, this branch is never taken, so lSum3, lSquareSum3
            // and lTotal3 keep their starting value of 0.
            if (i3 >= lSkip3) {
                lSum3 += lY3[i3];
                lSquareSum3 += lY3[i3] * lY3[i3];
                lTotal3 += 1;
            }
        }

        double lMean3 = lSum3 / lTotal3;
        double lVariance3 = (lSquareSum3 - lSum3 * lSum3) / (lTotal3 * lTotal3);
        double lRE3 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean3, "", lVariance3, "", lResultString3, "", lRE3);


        Random lGenerator4 = new Random(271828);

        int lCount4 = 5;
        double[] lSamples4 = new double[lCount4];
        for (int i4 = 0; i4 < lCount4; i4++)
            lSamples4[i4] = lGenerator4.nextGaussian() * 3;

        double[] lX4 = new double[lCount4];
        double[] lY4 = new double[lCount4];

        // lTotalCount4 bounds both loops of this block and must not exceed lCount4. At 6, the
        // write to lX4[5] in the fill loop would throw.
        int lTotalCount4 = 5;
        String lResultString4 = ImageLoader.describe("", lX4, "", lY4);

        for (int i4 = 0; i4 < lTotalCount4; i4++) {
            lResultString4 = ImageLoader.finish(ImageLoader.join(lResultString4, ""));
            // A draw of about -0.1667 becomes a sample of -0.5. That gives lX4 = 4.5, and lY4 then
            // brings it back to -0.5.
            lX4[i4] = 5 + lSamples4[i4];
            lY4[i4] = lX4[i4] - 5;
        }

        int lSkip4 = 5;
        double lSum4 = 0;
        double lSquareSum4 = 0;
        double lTotal4 = 0;

        for (int i4 = 0; i4 < lTotalCount4; i4++) {
            if (i4 >= lSkip4) {
                lSum4 += lY4[i4];
                lSquareSum4 += lY4[i4] * lY4[i4];
                lTotal4 += 1;
            }
        }

        double lMean4 = lSum4 / lTotal4;
        double lVariance4 = (lSquareSum4 - lSum4 * lSum4) / (lTotal4 * lTotal4);
        double lRE4 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean4, "", lVariance4, "", lResultString4, "", lRE4);


        // The numeric suffix is needed on lGenerator5. Every block lives in the one method scope,
        // and Java rejects a second local with the same name there.
        Random lGenerator5 = new Random(271828);

        int lCount5 = 5;
        double[] lSamples5 = new double[lCount5];
        for (int i5 = 0; i5 < lCount5; i5++)
            lSamples5[i5] = lGenerator5.nextGaussian() * 3;

        double[] lX5 = new double[lCount5];
        double[] lY5 = new double[lCount5];

        int lTotalCount5 = 5;
        String lResultString5 = ImageLoader.describe("", lX5, "", lY5);

        for (int i5 = 0; i5 < lTotalCount5; i5++) {
            lResultString5 = ImageLoader.finish(ImageLoader.join(lResultString5, ""));
            lX5[i5] = 5 + lSamples5[i5];
            lY5[i5] = lX5[i5] - 5;
        }

        int lSkip5 = 5;
        double lSum5 = 0;
        double lSquareSum5 = 0;
        double lTotal5 = 0;

        for (int i5 = 0; i5 < lTotalCount5; i5++) {
            if (i5 >= lSkip5) {
                lSum5 += lY5[i5];
                lSquareSum5 += lY5[i5] * lY5[i5];
                lTotal5 += 1;
            }
        }

        // As in the earlier blocks, lTotal5 is 0, so this division yields NaN instead of throwing
        // ArithmeticException, which only integer division raises.
        double lMean5 = lSum5 / lTotal5;
        double lVariance5 = (lSquareSum5 - lSum5 * lSum5) / (lTotal5 * lTotal5);
        double lRE5 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean5, "", lVariance5, "", lResultString5, "", lRE5);


        Random lGenerator6 = new Random(271828);

        int lCount6 = 5;
        double[] lSamples6 = new double[lCount6];
        for (int i6 = 0; i6 < lCount6; i6++)
            lSamples6[i6] = lGenerator6.nextGaussian() * 3;

        double[] lX6 = new double[lCount6];
        double[] lY6 = new double[lCount6];

        int lTotalCount6 = 5;
        String lResultString6 = ImageLoader.describe("", lX6, "", lY6);

        // join runs first on the current string with an empty argument, and finish receives join's
        // result. The nesting fixes that order on every one of the five passes.
        for (int i6 = 0; i6 < lTotalCount6; i6++) {
            lResultString6 = ImageLoader.finish(ImageLoader.join(lResultString6, ""));
            lX6[i6] = 5 + lSamples6[i6];
            lY6[i6] = lX6[i6] - 5;
        }

        int lSkip6 = 5;
        double lSum6 = 0;
        double lSquareSum6 = 0;
        double lTotal6 = 0;

        for (int i6 = 0; i6 < lTotalCount6; i6++) {
            if (i6 >= lSkip6) {
                lSum6 += lY6[i6];
                lSquareSum6 += lY6[i6] * lY6[i6];
                lTotal6 += 1;
            }
        }

        double lMean6 = lSum6 / lTotal6;
        // Both lSquareSum6 - lSum6 * lSum6 and lTotal6 * lTotal6 are 0 here, so the quotient is
        // NaN.
        double lVariance6 = (lSquareSum6 - lSum6 * lSum6) / (lTotal6 * lTotal6);
        double lRE6 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean6, "", lVariance6, "", lResultString6, "", lRE6);


        Random lGenerator7 = new Random(271828);

        int lCount7 = 5;
        double[] lSamples7 = new double[lCount7];
        // Draws are taken in index order 0 to 4, so lSamples7[0] is always the first value the
        // seeded generator returns.
        for (int i7 = 0; i7 < lCount7; i7++)
            lSamples7[i7] = lGenerator7.nextGaussian() * 3;

        double[] lX7 = new double[lCount7];
        double[] lY7 = new double[lCount7];

        int lTotalCount7 = 5;
        String lResultString7 = ImageLoader.describe("", lX7, "", lY7);

        for (int i7 = 0; i7 < lTotalCount7; i7++) {
            lResultString7 = ImageLoader.finish(ImageLoader.join(lResultString7, ""));
            lX7[i7] = 5 + lSamples7[i7];
            lY7[i7] = lX7[i7] - 5;
        }

        // Setting lSkip7 to 0 would admit all five indices. With lY7 values of 1, 2, 3, 4 and 5,
        // that gives lSum7 = 15, lTotal7 = 5 and lMean7 = 3.
        int lSkip7 = 5;
        double lSum7 = 0;
        double lSquareSum7 = 0;
        double lTotal7 = 0;

        for (int i7 = 0; i7 < lTotalCount7; i7++) {
            if (i7 >= lSkip7) {
                lSum7 += lY7[i7];
                lSquareSum7 += lY7[i7] * lY7[i7];
                lTotal7 += 1;
            }
        }

        double lMean7 = lSum7 / lTotal7;
        double lVariance7 = (lSquareSum7 - lSum7 * lSum7) / (lTotal7 * lTotal7);
        double lRE7 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean7, "", lVariance7, "", lResultString7, "", lRE7);


        Random lGenerator8 = new Random(271828);

        int lCount8 = 5;
        double[] lSamples8 = new double[lCount8];
        for (int i8 = 0; i8 < lCount8; i8++)
            lSamples8[i8] = lGenerator8.nextGaussian() * 3;

        double[] lX8 = new double[lCount8];
        double[] lY8 = new double[lCount8];

        int lTotalCount8 = 5;
        // describe sees two zero-filled arrays of length 5, the same input it gets in every block.
        String lResultString8 = ImageLoader.describe("", lX8, "", lY8);

        for (int i8 = 0; i8 < lTotalCount8; i8++) {
            lResultString8 = ImageLoader.finish(ImageLoader.join(lResultString8, ""));
            lX8[i8] = 5 + lSamples8[i8];
            lY8[i8] = lX8[i8] - 5;
        }

        int lSkip8 = 5;
        double lSum8 = 0;
        double lSquareSum8 = 0;
        double lTotal8 = 0;

        for (int i8 = 0; i8 < lTotalCount8; i8++) {
            if (i8 >= lSkip8) {
                lSum8 += lY8[i8];
                lSquareSum8 += lY8[i8] * lY8[i8];
                lTotal8 += 1;
            }
        }

        // lSum8 and lTotal8 stay 0 through the tally loop above, so lMean8 is NaN.
        double lMean8 = lSum8 / lTotal8;
        double lVariance8 = (lSquareSum8 - lSum8 * lSum8) / (lTotal8 * lTotal8);
        double lRE8 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean8, "", lVariance8, "", lResultString8, "", lRE8);


        // A new generator with the shared seed means block nine reproduces the same five samples
        // as block one.
        Random lGenerator9 = new Random(271828);

        int lCount9 = 5;
        double[] lSamples9 = new double[lCount9];
        for (int i9 = 0; i9 < lCount9; i9++)
            lSamples9[i9] = lGenerator9.nextGaussian() * 3;

        double[] lX9 = new double[lCount9];
        double[] lY9 = new double[lCount9];

        int lTotalCount9 = 5;
        String lResultString9 = ImageLoader.describe("", lX9, "", lY9);

        for (int i9 = 0; i9 < lTotalCount9; i9++) {
            lResultString9 = ImageLoader.finish(ImageLoader.join(lResultString9, ""));
            lX9[i9] = 5 + lSamples9[i9];
            lY9[i9] = lX9[i9] - 5;
        }

        int lSkip9 = 5;
        double lSum9 = 0;
        double lSquareSum9 = 0;
        double lTotal9 = 0;

        for (int i9 = 0; i9 < lTotalCount9; i9++) {
            if (i9 >= lSkip9) {
                lSum9 += lY9[i9];
                lSquareSum9 += lY9[i9] * lY9[i9];
                lTotal9 += 1;
            }
        }

        double lMean9 = lSum9 / lTotal9;
        double lVariance9 = (lSquareSum9 - lSum9 * lSum9) / (lTotal9 * lTotal9);
        double lRE9 = 0.5;
        // Overwrites block eight's result in the shared field.
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean9, "", lVariance9, "", lResultString9, "", lRE9);


        Random lGenerator10 = new Random(271828);

        int lCount10 = 5;
        double[] lSamples10 = new double[lCount10];
        for (int i10 = 0; i10 < lCount10; i10++)
            lSamples10[i10] = lGenerator10.nextGaussian() * 3;

        double[] lX10 = new double[lCount10];
        double[] lY10 = new double[lCount10];

        // This bounds the fill and tally loops below; keep it at or under lCount10 so the indexing
        // into lX10 and lY10 stays in range.
        int lTotalCount10 = 5;
        String lResultString10 = ImageLoader.describe("", lX10, "", lY10);

        for (int i10 = 0; i10 < lTotalCount10; i10++) {
            lResultString10 = ImageLoader.finish(ImageLoader.join(lResultString10, ""));
            lX10[i10] = 5 + lSamples10[i10];
            lY10[i10] = lX10[i10] - 5;
        }

        int lSkip10 = 5;
        double lSum10 = 0;
        double lSquareSum10 = 0;
        double lTotal10 = 0;

        for (int i10 = 0; i10 < lTotalCount10; i10++) {
            // The condition admits only indices 5 and above, which this loop never reaches.
            if (i10 >= lSkip10) {
                lSum10 += lY10[i10];
                lSquareSum10 += lY10[i10] * lY10[i10];
                lTotal10 += 1;
            }
        }

        double lMean10 = lSum10 / lTotal10;
        double lVariance10 = (lSquareSum10 - lSum10 * lSum10) / (lTotal10 * lTotal10);
        double lRE10 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean10, "", lVariance10, "", lResultString10, "", lRE10);


        Random lGenerator11 = new Random(271828);

        int lCount11 = 5;
        double[] lSamples11 = new double[lCount11];
        for (int i11 = 0; i11 < lCount11; i11++)
            lSamples11[i11] = lGenerator11.nextGaussian() * 3;

        double[] lX11 = new double[lCount11];
        double[] lY11 = new double[lCount11];

        int lTotalCount11 = 5;
        String lResultString11 = ImageLoader.describe("", lX11, "", lY11);

        // After this loop, lResultString11 has passed through join and finish five times, once per
        // index, starting from describe's output.
        for (int i11 = 0; i11 < lTotalCount11; i11++) {
            lResultString11 = ImageLoader.finish(ImageLoader.join(lResultString11, ""));
            lX11[i11] = 5 + lSamples11[i11];
            lY11[i11] = lX11[i11] - 5;
        }

        int lSkip11 = 5;
        double lSum11 = 0;
        double lSquareSum11 = 0;
        double lTotal11 = 0;

        for (int i11 = 0; i11 < lTotalCount11; i11++) {
            if (i11 >= lSkip11) {
                lSum11 += lY11[i11];
                lSquareSum11 += lY11[i11] * lY11[i11];
                lTotal11 += 1;
            }
        }

        // Floating-point division of 0 by 0 gives NaN here; no exception stops the block, so the
        // assignment below still runs.
        double lMean11 = lSum11 / lTotal11;
        double lVariance11 = (lSquareSum11 - lSum11 * lSum11) / (lTotal11 * lTotal11);
        double lRE11 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean11, "", lVariance11, "", lResultString11, "", lRE11);


        Random lGenerator12 = new Random(271828);

        int lCount12 = 5;
        double[] lSamples12 = new double[lCount12];
        for (int i12 = 0; i12 < lCount12; i12++)
            lSamples12[i12] = lGenerator12.nextGaussian() * 3;

        // lY12 is 0.0 in every slot until the fill loop writes it, and it is handed to describe in
        // that state.
        double[] lX12 = new double[lCount12];
        double[] lY12 = new double[lCount12];

        int lTotalCount12 = 5;
        String lResultString12 = ImageLoader.describe("", lX12, "", lY12);

        for (int i12 = 0; i12 < lTotalCount12; i12++) {
            lResultString12 = ImageLoader.finish(ImageLoader.join(lResultString12, ""));
            lX12[i12] = 5 + lSamples12[i12];
            lY12[i12] = lX12[i12] - 5;
        }

        int lSkip12 = 5;
        double lSum12 = 0;
        double lSquareSum12 = 0;
        double lTotal12 = 0;

        for (int i12 = 0; i12 < lTotalCount12; i12++) {
            if (i12 >= lSkip12) {
                lSum12 += lY12[i12];
                lSquareSum12 += lY12[i12] * lY12[i12];
                lTotal12 += 1;
            }
        }

        // NaN, because lTotal12 never leaves 0.
        double lMean12 = lSum12 / lTotal12;
        double lVariance12 = (lSquareSum12 - lSum12 * lSum12) / (lTotal12 * lTotal12);
        double lRE12 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean12, "", lVariance12, "", lResultString12, "", lRE12);


        Random lGenerator13 = new Random(271828);

        int lCount13 = 5;
        double[] lSamples13 = new double[lCount13];
        for (int i13 = 0; i13 < lCount13; i13++)
            lSamples13[i13] = lGenerator13.nextGaussian() * 3;

        double[] lX13 = new double[lCount13];
        double[] lY13 = new double[lCount13];

        int lTotalCount13 = 5;
        String lResultString13 = ImageLoader.describe("", lX13, "", lY13);

        for (int i13 = 0; i13 < lTotalCount13; i13++) {
            lResultString13 = ImageLoader.finish(ImageLoader.join(lResultString13, ""));
            // For a sample of 2.4, lX13 becomes 7.4 and lY13 about 2.4. The write to lY13 must
            // come after the write to lX13, since it reads lX13.
            lX13[i13] = 5 + lSamples13[i13];
            lY13[i13] = lX13[i13] - 5;
        }

        // Equal to lTotalCount13, which leaves the admitted range empty.
        int lSkip13 = 5;
        double lSum13 = 0;
        double lSquareSum13 = 0;
        double lTotal13 = 0;

        for (int i13 = 0; i13 < lTotalCount13; i13++) {
            if (i13 >= lSkip13) {
                lSum13 += lY13[i13];
                lSquareSum13 += lY13[i13] * lY13[i13];
                lTotal13 += 1;
            }
        }

        double lMean13 = lSum13 / lTotal13;
        double lVariance13 = (lSquareSum13 - lSum13 * lSum13) / (lTotal13 * lTotal13);
        double lRE13 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean13, "", lVariance13, "", lResultString13, "", lRE13);


        // Same seed again; lSamples14 ends up with the same five values as every other block's
        // sample array.
        Random lGenerator14 = new Random(271828);

        int lCount14 = 5;
        double[] lSamples14 = new double[lCount14];
        for (int i14 = 0; i14 < lCount14; i14++)
            lSamples14[i14] = lGenerator14.nextGaussian() * 3;

        double[] lX14 = new double[lCount14];
        double[] lY14 = new double[lCount14];

        int lTotalCount14 = 5;
        String lResultString14 = ImageLoader.describe("", lX14, "", lY14);

        for (int i14 = 0; i14 < lTotalCount14; i14++) {
            lResultString14 = ImageLoader.finish(ImageLoader.join(lResultString14, ""));
            lX14[i14] = 5 + lSamples14[i14];
            lY14[i14] = lX14[i14] - 5;
        }

        int lSkip14 = 5;
        double lSum14 = 0;
        double lSquareSum14 = 0;
        double lTotal14 = 0;

        for (int i14 = 0; i14 < lTotalCount14; i14++) {
            if (i14 >= lSkip14) {
                lSum14 += lY14[i14];
                lSquareSum14 += lY14[i14] * lY14[i14];
                lTotal14 += 1;
            }
        }

        double lMean14 = lSum14 / lTotal14;
        // The numerator and denominator are both 0, giving NaN.
        double lVariance14 = (lSquareSum14 - lSum14 * lSum14) / (lTotal14 * lTotal14);
        double lRE14 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean14, "", lVariance14, "", lResultString14, "", lRE14);


        Random lGenerator15 = new Random(271828);

        int lCount15 = 5;
        double[] lSamples15 = new double[lCount15];
        // Each nextGaussian call advances the generator, so five calls fill five distinct
        // positions of the same fixed sequence.
        for (int i15 = 0; i15 < lCount15; i15++)
            lSamples15[i15] = lGenerator15.nextGaussian() * 3;

        double[] lX15 = new double[lCount15];
        double[] lY15 = new double[lCount15];

        int lTotalCount15 = 5;
        String lResultString15 = ImageLoader.describe("", lX15, "", lY15);

        for (int i15 = 0; i15 < lTotalCount15; i15++) {
            lResultString15 = ImageLoader.finish(ImageLoader.join(lResultString15, ""));
            lX15[i15] = 5 + lSamples15[i15];
            lY15[i15] = lX15[i15] - 5;
        }

        int lSkip15 = 5;
        double lSum15 = 0;
        double lSquareSum15 = 0;
        double lTotal15 = 0;

        for (int i15 = 0; i15 < lTotalCount15; i15++) {
            if (i15 >= lSkip15) {
                lSum15 += lY15[i15];
                lSquareSum15 += lY15[i15] * lY15[i15];
                lTotal15 += 1;
            }
        }

        double lMean15 = lSum15 / lTotal15;
        double lVariance15 = (lSquareSum15 - lSum15 * lSum15) / (lTotal15 * lTotal15);
        double lRE15 = 0.5;
        // Replaces block fourteen's value; only the last block's assignment is left when dump
        // returns.
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean15, "", lVariance15, "", lResultString15, "", lRE15);


        Random lGenerator16 = new Random(271828);

        int lCount16 = 5;
        double[] lSamples16 = new double[lCount16];
        for (int i16 = 0; i16 < lCount16; i16++)
            lSamples16[i16] = lGenerator16.nextGaussian() * 3;

        double[] lX16 = new double[lCount16];
        double[] lY16 = new double[lCount16];

        // Must not exceed lCount16, or the fill loop writes past the end of lX16.
        int lTotalCount16 = 5;
        String lResultString16 = ImageLoader.describe("", lX16, "", lY16);

        for (int i16 = 0; i16 < lTotalCount16; i16++) {
            lResultString16 = ImageLoader.finish(ImageLoader.join(lResultString16, ""));
            lX16[i16] = 5 + lSamples16[i16];
            lY16[i16] = lX16[i16] - 5;
        }

        int lSkip16 = 5;
        double lSum16 = 0;
        double lSquareSum16 = 0;
        double lTotal16 = 0;

        for (int i16 = 0; i16 < lTotalCount16; i16++) {
            if (i16 >= lSkip16) {
                lSum16 += lY16[i16];
                lSquareSum16 += lY16[i16] * lY16[i16];
                lTotal16 += 1;
            }
        }

        // lSum16 / lTotal16 is 0.0 / 0.0, which is NaN.
        double lMean16 = lSum16 / lTotal16;
        double lVariance16 = (lSquareSum16 - lSum16 * lSum16) / (lTotal16 * lTotal16);
        double lRE16 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean16, "", lVariance16, "", lResultString16, "", lRE16);


        Random lGenerator17 = new Random(271828);

        int lCount17 = 5;
        double[] lSamples17 = new double[lCount17];
        for (int i17 = 0; i17 < lCount17; i17++)
            lSamples17[i17] = lGenerator17.nextGaussian() * 3;

        double[] lX17 = new double[lCount17];
        double[] lY17 = new double[lCount17];

        int lTotalCount17 = 5;
        String lResultString17 = ImageLoader.describe("", lX17, "", lY17);

        // The empty string is join's second argument on every pass, and finish's output becomes
        // the input of the next pass.
        for (int i17 = 0; i17 < lTotalCount17; i17++) {
            lResultString17 = ImageLoader.finish(ImageLoader.join(lResultString17, ""));
            lX17[i17] = 5 + lSamples17[i17];
            lY17[i17] = lX17[i17] - 5;
        }

        int lSkip17 = 5;
        double lSum17 = 0;
        double lSquareSum17 = 0;
        double lTotal17 = 0;

        for (int i17 = 0; i17 < lTotalCount17; i17++) {
            // False for i17 from 0 to 4, so the three accumulators stay untouched.
            if (i17 >= lSkip17) {
                lSum17 += lY17[i17];
                lSquareSum17 += lY17[i17] * lY17[i17];
                lTotal17 += 1;
            }
        }

        double lMean17 = lSum17 / lTotal17;
        double lVariance17 = (lSquareSum17 - lSum17 * lSum17) / (lTotal17 * lTotal17);
        double lRE17 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean17, "", lVariance17, "", lResultString17, "", lRE17);


        // The suffix 18 keeps every local distinct within dump's single scope. Loop counters such
        // as i18 are scoped to their own for statement, so their suffixes are not required there.
        Random lGenerator18 = new Random(271828);

        int lCount18 = 5;
        double[] lSamples18 = new double[lCount18];
        for (int i18 = 0; i18 < lCount18; i18++)
            lSamples18[i18] = lGenerator18.nextGaussian() * 3;

        double[] lX18 = new double[lCount18];
        double[] lY18 = new double[lCount18];

        int lTotalCount18 = 5;
        String lResultString18 = ImageLoader.describe("", lX18, "", lY18);

        for (int i18 = 0; i18 < lTotalCount18; i18++) {
            lResultString18 = ImageLoader.finish(ImageLoader.join(lResultString18, ""));
            lX18[i18] = 5 + lSamples18[i18];
            lY18[i18] = lX18[i18] - 5;
        }

        int lSkip18 = 5;
        double lSum18 = 0;
        double lSquareSum18 = 0;
        double lTotal18 = 0;

        for (int i18 = 0; i18 < lTotalCount18; i18++) {
            if (i18 >= lSkip18) {
                lSum18 += lY18[i18];
                lSquareSum18 += lY18[i18] * lY18[i18];
                lTotal18 += 1;
            }
        }

        // NaN once more, because no index passed the skip test.
        double lMean18 = lSum18 / lTotal18;
        double lVariance18 = (lSquareSum18 - lSum18 * lSum18) / (lTotal18 * lTotal18);
        double lRE18 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean18, "", lVariance18, "", lResultString18, "", lRE18);


        Random lGenerator19 = new Random(271828);

        int lCount19 = 5;
        double[] lSamples19 = new double[lCount19];
        for (int i19 = 0; i19 < lCount19; i19++)
            lSamples19[i19] = lGenerator19.nextGaussian() * 3;

        double[] lX19 = new double[lCount19];
        double[] lY19 = new double[lCount19];

        int lTotalCount19 = 5;
        // Both arrays are zero-filled at this point and are written only in the loop below.
        String lResultString19 = ImageLoader.describe("", lX19, "", lY19);

        for (int i19 = 0; i19 < lTotalCount19; i19++) {
            lResultString19 = ImageLoader.finish(ImageLoader.join(lResultString19, ""));
            lX19[i19] = 5 + lSamples19[i19];
            lY19[i19] = lX19[i19] - 5;
        }

        int lSkip19 = 5;
        double lSum19 = 0;
        double lSquareSum19 = 0;
        double lTotal19 = 0;

        for (int i19 = 0; i19 < lTotalCount19; i19++) {
            if (i19 >= lSkip19) {
                lSum19 += lY19[i19];
                lSquareSum19 += lY19[i19] * lY19[i19];
                lTotal19 += 1;
            }
        }

        double lMean19 = lSum19 / lTotal19;
        double lVariance19 = (lSquareSum19 - lSum19 * lSum19) / (lTotal19 * lTotal19);
        double lRE19 = 0.5;
        // The shared field is overwritten again; block eighteen's result is gone after this line.
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean19, "", lVariance19, "", lResultString19, "", lRE19);


        Random lGenerator20 = new Random(271828);

        int lCount20 = 5;
        double[] lSamples20 = new double[lCount20];
        for (int i20 = 0; i20 < lCount20; i20++)
            lSamples20[i20] = lGenerator20.nextGaussian() * 3;

        double[] lX20 = new double[lCount20];
        double[] lY20 = new double[lCount20];

        // The loop bound for this block; it has to stay at or below lCount20, the length of lX20
        // and lY20.
        int lTotalCount20 = 5;
        String lResultString20 = ImageLoader.describe("", lX20, "", lY20);

        for (int i20 = 0; i20 < lTotalCount20; i20++) {
            lResultString20 = ImageLoader.finish(ImageLoader.join(lResultString20, ""));
            lX20[i20] = 5 + lSamples20[i20];
            lY20[i20] = lX20[i20] - 5;
        }

        int lSkip20 = 5;
        double lSum20 = 0;
        double lSquareSum20 = 0;
        double lTotal20 = 0;

        for (int i20 = 0; i20 < lTotalCount20; i20++) {
            // Because lSkip20 is 5 and the loop stops at 4, this body does not run.
            if (i20 >= lSkip20) {
                lSum20 += lY20[i20];
                lSquareSum20 += lY20[i20] * lY20[i20];
                lTotal20 += 1;
            }
        }

        double lMean20 = lSum20 / lTotal20;
        double lVariance20 = (lSquareSum20 - lSum20 * lSum20) / (lTotal20 * lTotal20);
        double lRE20 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean20, "", lVariance20, "", lResultString20, "", lRE20);


        Random lGenerator21 = new Random(271828);

        int lCount21 = 5;
        double[] lSamples21 = new double[lCount21];
        for (int i21 = 0; i21 < lCount21; i21++)
            lSamples21[i21] = lGenerator21.nextGaussian() * 3;

        double[] lX21 = new double[lCount21];
        double[] lY21 = new double[lCount21];

        int lTotalCount21 = 5;
        String lResultString21 = ImageLoader.describe("", lX21, "", lY21);

        // Five passes, each replacing lResultString21 with finish applied to join's result.
        for (int i21 = 0; i21 < lTotalCount21; i21++) {
            lResultString21 = ImageLoader.finish(ImageLoader.join(lResultString21, ""));
            lX21[i21] = 5 + lSamples21[i21];
            lY21[i21] = lX21[i21] - 5;
        }

        int lSkip21 = 5;
        double lSum21 = 0;
        double lSquareSum21 = 0;
        double lTotal21 = 0;

        for (int i21 = 0; i21 < lTotalCount21; i21++) {
            if (i21 >= lSkip21) {
                lSum21 += lY21[i21];
                lSquareSum21 += lY21[i21] * lY21[i21];
                lTotal21 += 1;
            }
        }

        // Division by an lTotal21 of 0, giving NaN.
        double lMean21 = lSum21 / lTotal21;
        double lVariance21 = (lSquareSum21 - lSum21 * lSum21) / (lTotal21 * lTotal21);
        double lRE21 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean21, "", lVariance21, "", lResultString21, "", lRE21);


        // Reseeding with the same constant makes this block's samples identical to those in all
        // the other blocks.
        Random lGenerator22 = new Random(271828);

        int lCount22 = 5;
        double[] lSamples22 = new double[lCount22];
        for (int i22 = 0; i22 < lCount22; i22++)
            lSamples22[i22] = lGenerator22.nextGaussian() * 3;

        double[] lX22 = new double[lCount22];
        double[] lY22 = new double[lCount22];

        int lTotalCount22 = 5;
        String lResultString22 = ImageLoader.describe("", lX22, "", lY22);

        for (int i22 = 0; i22 < lTotalCount22; i22++) {
            lResultString22 = ImageLoader.finish(ImageLoader.join(lResultString22, ""));
            lX22[i22] = 5 + lSamples22[i22];
            lY22[i22] = lX22[i22] - 5;
        }

        int lSkip22 = 5;
        double lSum22 = 0;
        double lSquareSum22 = 0;
        double lTotal22 = 0;

        for (int i22 = 0; i22 < lTotalCount22; i22++) {
            if (i22 >= lSkip22) {
                lSum22 += lY22[i22];
                lSquareSum22 += lY22[i22] * lY22[i22];
                lTotal22 += 1;
            }
        }

        double lMean22 = lSum22 / lTotal22;
        // With both the numerator and denominator at 0, lVariance22 is NaN.
        double lVariance22 = (lSquareSum22 - lSum22 * lSum22) / (lTotal22 * lTotal22);
        double lRE22 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean22, "", lVariance22, "", lResultString22, "", lRE22);


        Random lGenerator23 = new Random(271828);

        int lCount23 = 5;
        double[] lSamples23 = new double[lCount23];
        for (int i23 = 0; i23 < lCount23; i23++)
            lSamples23[i23] = lGenerator23.nextGaussian() * 3;

        double[] lX23 = new double[lCount23];
        double[] lY23 = new double[lCount23];

        int lTotalCount23 = 5;
        String lResultString23 = ImageLoader.describe("", lX23, "", lY23);

        for (int i23 = 0; i23 < lTotalCount23; i23++) {
            lResultString23 = ImageLoader.finish(ImageLoader.join(lResultString23, ""));
            // A sample of -3.0 gives lX23 = 2.0 and lY23 = -3.0.
            lX23[i23] = 5 + lSamples23[i23];
            lY23[i23] = lX23[i23] - 5;
        }

        int lSkip23 = 5;
        double lSum23 = 0;
        double lSquareSum23 = 0;
        double lTotal23 = 0;

        for (int i23 = 0; i23 < lTotalCount23; i23++) {
            if (i23 >= lSkip23) {
                lSum23 += lY23[i23];
                lSquareSum23 += lY23[i23] * lY23[i23];
                lTotal23 += 1;
            }
        }

        double lMean23 = lSum23 / lTotal23;
        // Zero over zero again, since nothing was admitted.
        double lVariance23 = (lSquareSum23 - lSum23 * lSum23) / (lTotal23 * lTotal23);
        double lRE23 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean23, "", lVariance23, "", lResultString23, "", lRE23);


        Random lGenerator24 = new Random(271828);

        int lCount24 = 5;
        double[] lSamples24 = new double[lCount24];
        for (int i24 = 0; i24 < lCount24; i24++)
            lSamples24[i24] = lGenerator24.nextGaussian() * 3;

        double[] lX24 = new double[lCount24];
        double[] lY24 = new double[lCount24];

        int lTotalCount24 = 5;
        // describe receives two arrays that hold only 0.0, because nothing has written them yet in
        // this block.
        String lResultString24 = ImageLoader.describe("", lX24, "", lY24);

        for (int i24 = 0; i24 < lTotalCount24; i24++) {
            lResultString24 = ImageLoader.finish(ImageLoader.join(lResultString24, ""));
            lX24[i24] = 5 + lSamples24[i24];
            lY24[i24] = lX24[i24] - 5;
        }

        int lSkip24 = 5;
        double lSum24 = 0;
        double lSquareSum24 = 0;
        double lTotal24 = 0;

        for (int i24 = 0; i24 < lTotalCount24; i24++) {
            if (i24 >= lSkip24) {
                lSum24 += lY24[i24];
                lSquareSum24 += lY24[i24] * lY24[i24];
                lTotal24 += 1;
            }
        }

        // lSum24 and lTotal24 are both 0, so the result is NaN.
        double lMean24 = lSum24 / lTotal24;
        double lVariance24 = (lSquareSum24 - lSum24 * lSum24) / (lTotal24 * lTotal24);
        double lRE24 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean24, "", lVariance24, "", lResultString24, "", lRE24);


        // A new Random with the common seed, independent of the generators in the earlier blocks.
        Random lGenerator25 = new Random(271828);

        int lCount25 = 5;
        double[] lSamples25 = new double[lCount25];
        for (int i25 = 0; i25 < lCount25; i25++)
            lSamples25[i25] = lGenerator25.nextGaussian() * 3;

        double[] lX25 = new double[lCount25];
        double[] lY25 = new double[lCount25];

        int lTotalCount25 = 5;
        String lResultString25 = ImageLoader.describe("", lX25, "", lY25);

        for (int i25 = 0; i25 < lTotalCount25; i25++) {
            lResultString25 = ImageLoader.finish(ImageLoader.join(lResultString25, ""));
            lX25[i25] = 5 + lSamples25[i25];
            lY25[i25] = lX25[i25] - 5;
        }

        int lSkip25 = 5;
        double lSum25 = 0;
        double lSquareSum25 = 0;
        double lTotal25 = 0;

        for (int i25 = 0; i25 < lTotalCount25; i25++) {
            if (i25 >= lSkip25) {
                lSum25 += lY25[i25];
                lSquareSum25 += lY25[i25] * lY25[i25];
                lTotal25 += 1;
            }
        }

        double lMean25 = lSum25 / lTotal25;
        double lVariance25 = (lSquareSum25 - lSum25 * lSum25) / (lTotal25 * lTotal25);
        double lRE25 = 0.5;
        // Replaces block twenty-four's result.
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean25, "", lVariance25, "", lResultString25, "", lRE25);


        Random lGenerator26 = new Random(271828);

        int lCount26 = 5;
        double[] lSamples26 = new double[lCount26];
        for (int i26 = 0; i26 < lCount26; i26++)
            lSamples26[i26] = lGenerator26.nextGaussian() * 3;

        double[] lX26 = new double[lCount26];
        double[] lY26 = new double[lCount26];

        int lTotalCount26 = 5;
        String lResultString26 = ImageLoader.describe("", lX26, "", lY26);

        for (int i26 = 0; i26 < lTotalCount26; i26++) {
            lResultString26 = ImageLoader.finish(ImageLoader.join(lResultString26, ""));
            // Writing 5 + sample yields the same double as sample + 5, since IEEE addition is
            // commutative.
            lX26[i26] = 5 + lSamples26[i26];
            lY26[i26] = lX26[i26] - 5;
        }

        int lSkip26 = 5;
        double lSum26 = 0;
        double lSquareSum26 = 0;
        double lTotal26 = 0;

        for (int i26 = 0; i26 < lTotalCount26; i26++) {
            if (i26 >= lSkip26) {
                lSum26 += lY26[i26];
                lSquareSum26 += lY26[i26] * lY26[i26];
                lTotal26 += 1;
            }
        }

        double lMean26 = lSum26 / lTotal26;
        // Squared sum, sum of squares and count are all 0, so this is NaN.
        double lVariance26 = (lSquareSum26 - lSum26 * lSum26) / (lTotal26 * lTotal26);
        double lRE26 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean26, "", lVariance26, "", lResultString26, "", lRE26);


        Random lGenerator27 = new Random(271828);

        int lCount27 = 5;
        double[] lSamples27 = new double[lCount27];
        for (int i27 = 0; i27 < lCount27; i27++)
            lSamples27[i27] = lGenerator27.nextGaussian() * 3;

        double[] lX27 = new double[lCount27];
        double[] lY27 = new double[lCount27];

        int lTotalCount27 = 5;
        String lResultString27 = ImageLoader.describe("", lX27, "", lY27);

        for (int i27 = 0; i27 < lTotalCount27; i27++) {
            lResultString27 = ImageLoader.finish(ImageLoader.join(lResultString27, ""));
            lX27[i27] = 5 + lSamples27[i27];
            lY27[i27] = lX27[i27] - 5;
        }

        // If lSkip27 were 4, only index 4 would pass, giving lTotal27 = 1, lMean27 = lY27[4] and
        // lVariance27 = 0 up to rounding.
        int lSkip27 = 5;
        double lSum27 = 0;
        double lSquareSum27 = 0;
        double lTotal27 = 0;

        for (int i27 = 0; i27 < lTotalCount27; i27++) {
            if (i27 >= lSkip27) {
                lSum27 += lY27[i27];
                lSquareSum27 += lY27[i27] * lY27[i27];
                lTotal27 += 1;
            }
        }

        // lTotal27 is 0 with the current skip, so this is NaN.
        double lMean27 = lSum27 / lTotal27;
        double lVariance27 = (lSquareSum27 - lSum27 * lSum27) / (lTotal27 * lTotal27);
        double lRE27 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean27, "", lVariance27, "", lResultString27, "", lRE27);


        Random lGenerator28 = new Random(271828);

        int lCount28 = 5;
        double[] lSamples28 = new double[lCount28];
        for (int i28 = 0; i28 < lCount28; i28++)
            lSamples28[i28] = lGenerator28.nextGaussian() * 3;

        double[] lX28 = new double[lCount28];
        double[] lY28 = new double[lCount28];

        int lTotalCount28 = 5;
        // Called with the same zero-filled inputs as every other block.
        String lResultString28 = ImageLoader.describe("", lX28, "", lY28);

        for (int i28 = 0; i28 < lTotalCount28; i28++) {
            lResultString28 = ImageLoader.finish(ImageLoader.join(lResultString28, ""));
            lX28[i28] = 5 + lSamples28[i28];
            lY28[i28] = lX28[i28] - 5;
        }

        int lSkip28 = 5;
        double lSum28 = 0;
        double lSquareSum28 = 0;
        double lTotal28 = 0;

        for (int i28 = 0; i28 < lTotalCount28; i28++) {
            if (i28 >= lSkip28) {
                lSum28 += lY28[i28];
                lSquareSum28 += lY28[i28] * lY28[i28];
                lTotal28 += 1;
            }
        }

        double lMean28 = lSum28 / lTotal28;
        double lVariance28 = (lSquareSum28 - lSum28 * lSum28) / (lTotal28 * lTotal28);
        double lRE28 = 0.5;
        // Overwrites the previous block's value in the static field.
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean28, "", lVariance28, "", lResultString28, "", lRE28);


        Random lGenerator29 = new Random(271828);

        int lCount29 = 5;
        double[] lSamples29 = new double[lCount29];
        for (int i29 = 0; i29 < lCount29; i29++)
            lSamples29[i29] = lGenerator29.nextGaussian() * 3;

        double[] lX29 = new double[lCount29];
        double[] lY29 = new double[lCount29];

        int lTotalCount29 = 5;
        String lResultString29 = ImageLoader.describe("", lX29, "", lY29);

        for (int i29 = 0; i29 < lTotalCount29; i29++) {
            lResultString29 = ImageLoader.finish(ImageLoader.join(lResultString29, ""));
            // The operand order here is sample + 5, unlike the 5 + sample form in most blocks; the
            // resulting double is the same.
            lX29[i29] = lSamples29[i29] + 5;
            lY29[i29] = lX29[i29] - 5;
        }

        int lSkip29 = 5;
        double lSum29 = 0;
        double lSquareSum29 = 0;
        double lTotal29 = 0;

        for (int i29 = 0; i29 < lTotalCount29; i29++) {
            if (i29 >= lSkip29) {
                lSum29 += lY29[i29];
                lSquareSum29 += lY29[i29] * lY29[i29];
                lTotal29 += 1;
            }
        }

        double lMean29 = lSum29 / lTotal29;
        double lVariance29 = (lSquareSum29 - lSum29 * lSum29) / (lTotal29 * lTotal29);
        double lRE29 = 0.5;
        // This is dump's last assignment, so FiltoBaseApplication.gResultString keeps this block's
        // value once dump returns.
        FiltoBaseApplication.gResultString = ImageLoader.format("v", lMean29, "", lVariance29, "", lResultString29, "", lRE29);


    }

    /**
     * Runs after the base setup. It then runs a long series of for loops with empty bodies, whose
     * only work is the ImageLoader.isMarked calls in their conditions, followed by one loop that
     * keeps its counter in lIndex.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // lIndex is declared outside the final loop, so the index where that loop stopped stays in
        // scope afterwards. It ends at 0 or 1 if a marker matched at that index, or at 2 if none
        // did.
        int lIndex = 0;
        // Each loop runs at most two steps and stops early once a marker matches.
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        // Each loop declares its own i, so these loops share no counter, and each starts again at
        // 0 regardless of where the previous one stopped.
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        // The number of calls each loop makes depends only on what isMarked returns for the
        // arguments shown; no loop passes any state to the next.
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        for (int i = 0; i < 2 && !ImageLoader.isMarked("", i, "5") && !ImageLoader.isMarked("", i, "6"); i++) {}
        // The same test as the loops above, but it steps lIndex, which starts at 0 from its
        // declaration. If lIndex were changed before this point, the loop would start from that
        // value, and at 2 or more it would make no calls at all.
        for (; lIndex < 2 && !ImageLoader.isMarked("", lIndex, "5") && !ImageLoader.isMarked("", lIndex, "6"); lIndex++) {}
    }

    /**
     * Starts the job. It runs six copies of the block and then returns false. Unlike dump, each
     * block builds its result through formatBuilder and appends lRE to what that call returns
     * before converting it to a String.
     */
    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        // Seeding with the same constant used in dump makes these samples identical to every
        // sample array in dump.
        Random lGenerator = new Random(271828);

        int lCount = 5;
        double[] lSamples = new double[lCount];
        for (int i = 0; i < lCount; i++)
            lSamples[i] = lGenerator.nextGaussian() * 3;

        double[] lX = new double[lCount];
        double[] lY = new double[lCount];

        int lTotalCount = 5;
        // lX and lY are zero-filled here, exactly as in dump's blocks.
        String lResultString = ImageLoader.describe("", lX, "", lY);

        for (int i = 0; i < lTotalCount; i++) {
            lResultString = ImageLoader.finish(ImageLoader.join(lResultString, ""));
            lX[i] = 5 + lSamples[i];
            lY[i] = lX[i] - 5;
        }

        // Equal to lTotalCount, so the tally loop below admits no index and lTotal stays 0.
        int lSkip = 5;
        double lSum = 0;
        double lSquareSum = 0;
        double lTotal = 0;

        for (int i = 0; i < lTotalCount; i++) {
            if (i >= lSkip) {
                lSum += lY[i];
                lSquareSum += lY[i] * lY[i];
                lTotal += 1;
            }
        }

        // 0.0 / 0.0 in double arithmetic gives NaN without throwing, so the block carries on to
        // the assignment below.
        double lMean = lSum / lTotal;
        double lVariance = (lSquareSum - lSum * lSum) / (lTotal * lTotal);
        double lRE = 0.5;
        // formatBuilder receives every value except lRE. lRE is appended to the object it returns,
        // and toString produces the String that lands in gResultString.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean, "", lVariance, "", lResultString, "").append(lRE).toString();


        // A restarted generator with the same seed makes lSamples2 equal to lSamples.
        Random lGenerator2 = new Random(271828);

        int lCount2 = 5;
        double[] lSamples2 = new double[lCount2];
        for (int i2 = 0; i2 < lCount2; i2++)
            lSamples2[i2] = lGenerator2.nextGaussian() * 3;

        double[] lX2 = new double[lCount2];
        double[] lY2 = new double[lCount2];

        int lTotalCount2 = 5;
        String lResultString2 = ImageLoader.describe("", lX2, "", lY2);

        for (int i2 = 0; i2 < lTotalCount2; i2++) {
            lResultString2 = ImageLoader.finish(ImageLoader.join(lResultString2, ""));
            lX2[i2] = 5 + lSamples2[i2];
            lY2[i2] = lX2[i2] - 5;
        }

        int lSkip2 = 5;
        double lSum2 = 0;
        double lSquareSum2 = 0;
        double lTotal2 = 0;

        for (int i2 = 0; i2 < lTotalCount2; i2++) {
            if (i2 >= lSkip2) {
                lSum2 += lY2[i2];
                lSquareSum2 += lY2[i2] * lY2[i2];
                lTotal2 += 1;
            }
        }

        double lMean2 = lSum2 / lTotal2;
        double lVariance2 = (lSquareSum2 - lSum2 * lSum2) / (lTotal2 * lTotal2);
        double lRE2 = 0.5;
        // Overwrites the first block's result; the same builder-append-toString sequence applies.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean2, "", lVariance2, "", lResultString2, "").append(lRE2).toString();


        Random lGenerator3 = new Random(271828);

        int lCount3 = 5;
        double[] lSamples3 = new double[lCount3];
        for (int i3 = 0; i3 < lCount3; i3++)
            lSamples3[i3] = lGenerator3.nextGaussian() * 3;

        double[] lX3 = new double[lCount3];
        double[] lY3 = new double[lCount3];

        int lTotalCount3 = 5;
        String lResultString3 = ImageLoader.describe("", lX3, "", lY3);

        for (int i3 = 0; i3 < lTotalCount3; i3++) {
            lResultString3 = ImageLoader.finish(ImageLoader.join(lResultString3, ""));
            // A sample of 0.9 gives lX3 = 5.9 and lY3 about 0.9.
            lX3[i3] = 5 + lSamples3[i3];
            lY3[i3] = lX3[i3] - 5;
        }

        int lSkip3 = 5;
        double lSum3 = 0;
        double lSquareSum3 = 0;
        double lTotal3 = 0;

        for (int i3 = 0; i3 < lTotalCount3; i3++) {
            if (i3 >= lSkip3) {
                lSum3 += lY3[i3];
                lSquareSum3 += lY3[i3] * lY3[i3];
                lTotal3 += 1;
            }
        }

        double lMean3 = lSum3 / lTotal3;
        double lVariance3 = (lSquareSum3 - lSum3 * lSum3) / (lTotal3 * lTotal3);
        double lRE3 = 0.5;
        // Replaces block two's value in the shared field.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean3, "", lVariance3, "", lResultString3, "").append(lRE3).toString();


        Random lGenerator4 = new Random(271828);

        int lCount4 = 5;
        double[] lSamples4 = new double[lCount4];
        for (int i4 = 0; i4 < lCount4; i4++)
            lSamples4[i4] = lGenerator4.nextGaussian() * 3;

        double[] lX4 = new double[lCount4];
        double[] lY4 = new double[lCount4];

        // Must not exceed lCount4, since the fill loop indexes lX4 and lY4 by i4 up to this bound.
        int lTotalCount4 = 5;
        String lResultString4 = ImageLoader.describe("", lX4, "", lY4);

        for (int i4 = 0; i4 < lTotalCount4; i4++) {
            lResultString4 = ImageLoader.finish(ImageLoader.join(lResultString4, ""));
            lX4[i4] = 5 + lSamples4[i4];
            lY4[i4] = lX4[i4] - 5;
        }

        int lSkip4 = 5;
        double lSum4 = 0;
        double lSquareSum4 = 0;
        double lTotal4 = 0;

        for (int i4 = 0; i4 < lTotalCount4; i4++) {
            if (i4 >= lSkip4) {
                lSum4 += lY4[i4];
                lSquareSum4 += lY4[i4] * lY4[i4];
                lTotal4 += 1;
            }
        }

        double lMean4 = lSum4 / lTotal4;
        double lVariance4 = (lSquareSum4 - lSum4 * lSum4) / (lTotal4 * lTotal4);
        double lRE4 = 0.5;
        // lMean4 and lVariance4 are both NaN here, because no index passed the skip test.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean4, "", lVariance4, "", lResultString4, "").append(lRE4).toString();


        Random lGenerator5 = new Random(271828);

        int lCount5 = 5;
        double[] lSamples5 = new double[lCount5];
        for (int i5 = 0; i5 < lCount5; i5++)
            lSamples5[i5] = lGenerator5.nextGaussian() * 3;

        double[] lX5 = new double[lCount5];
        double[] lY5 = new double[lCount5];

        int lTotalCount5 = 5;
        String lResultString5 = ImageLoader.describe("", lX5, "", lY5);

        // Five passes through join followed by finish, each pass consuming the previous pass's
        // string.
        for (int i5 = 0; i5 < lTotalCount5; i5++) {
            lResultString5 = ImageLoader.finish(ImageLoader.join(lResultString5, ""));
            lX5[i5] = 5 + lSamples5[i5];
            lY5[i5] = lX5[i5] - 5;
        }

        int lSkip5 = 5;
        double lSum5 = 0;
        double lSquareSum5 = 0;
        double lTotal5 = 0;

        for (int i5 = 0; i5 < lTotalCount5; i5++) {
            if (i5 >= lSkip5) {
                lSum5 += lY5[i5];
                lSquareSum5 += lY5[i5] * lY5[i5];
                lTotal5 += 1;
            }
        }

        double lMean5 = lSum5 / lTotal5;
        double lVariance5 = (lSquareSum5 - lSum5 * lSum5) / (lTotal5 * lTotal5);
        double lRE5 = 0.5;
        // Replaces block four's result.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean5, "", lVariance5, "", lResultString5, "").append(lRE5).toString();


        Random lGenerator6 = new Random(271828);

        int lCount6 = 5;
        double[] lSamples6 = new double[lCount6];
        for (int i6 = 0; i6 < lCount6; i6++)
            lSamples6[i6] = lGenerator6.nextGaussian() * 3;

        double[] lX6 = new double[lCount6];
        double[] lY6 = new double[lCount6];

        int lTotalCount6 = 5;
        String lResultString6 = ImageLoader.describe("", lX6, "", lY6);

        for (int i6 = 0; i6 < lTotalCount6; i6++) {
            lResultString6 = ImageLoader.finish(ImageLoader.join(lResultString6, ""));
            // Written as sample + 5 here, which yields the same value as 5 + sample.
            lX6[i6] = lSamples6[i6] + 5;
            lY6[i6] = lX6[i6] - 5;
        }

        int lSkip6 = 5;
        double lSum6 = 0;
        double lSquareSum6 = 0;
        double lTotal6 = 0;

        for (int i6 = 0; i6 < lTotalCount6; i6++) {
            if (i6 >= lSkip6) {
                lSum6 += lY6[i6];
                lSquareSum6 += lY6[i6] * lY6[i6];
                lTotal6 += 1;
            }
        }

        double lMean6 = lSum6 / lTotal6;
        double lVariance6 = (lSquareSum6 - lSum6 * lSum6) / (lTotal6 * lTotal6);
        double lRE6 = 0.5;
        // The last assignment in onStartJob, so this value remains in the field when the method
        // returns.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean6, "", lVariance6, "", lResultString6, "").append(lRE6).toString();


        // Returning false tells the system that no work continues after this method, so the job is
        // treated as finished once it returns.
        return false;
    }

    /**
     * Called by the system when the job has to stop. It runs six blocks of the same shape as
     * onStartJob's before returning.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {

        // This seed gives the same sample values as in every other block of this class.
        Random lGenerator = new Random(271828);

        int lCount = 5;
        double[] lSamples = new double[lCount];
        for (int i = 0; i < lCount; i++)
            lSamples[i] = lGenerator.nextGaussian() * 3;

        double[] lX = new double[lCount];
        double[] lY = new double[lCount];

        int lTotalCount = 5;
        String lResultString = ImageLoader.describe("", lX, "", lY);

        for (int i = 0; i < lTotalCount; i++) {
            lResultString = ImageLoader.finish(ImageLoader.join(lResultString, ""));
            // Written as sample + 5; lY still comes back as the sample, up to rounding.
            lX[i] = lSamples[i] + 5;
            lY[i] = lX[i] - 5;
        }

        // At 5, this leaves the range checked by i >= lSkip empty for i from 0 to 4.
        int lSkip = 5;
        double lSum = 0;
        double lSquareSum = 0;
        double lTotal = 0;

        for (int i = 0; i < lTotalCount; i++) {
            if (i >= lSkip) {
                lSum += lY[i];
                lSquareSum += lY[i] * lY[i];
                lTotal += 1;
            }
        }

        // lTotal is 0, so lMean is NaN.
        double lMean = lSum / lTotal;
        double lVariance = (lSquareSum - lSum * lSum) / (lTotal * lTotal);
        double lRE = 0.5;
        // lRE is appended to formatBuilder's result after the other values have gone in, and
        // toString makes the String stored in the field.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean, "", lVariance, "", lResultString, "").append(lRE).toString();


        // A new generator with the shared seed, so lSamples2 repeats lSamples exactly.
        Random lGenerator2 = new Random(271828);

        int lCount2 = 5;
        double[] lSamples2 = new double[lCount2];
        for (int i2 = 0; i2 < lCount2; i2++)
            lSamples2[i2] = lGenerator2.nextGaussian() * 3;

        double[] lX2 = new double[lCount2];
        double[] lY2 = new double[lCount2];

        int lTotalCount2 = 5;
        String lResultString2 = ImageLoader.describe("", lX2, "", lY2);

        for (int i2 = 0; i2 < lTotalCount2; i2++) {
            lResultString2 = ImageLoader.finish(ImageLoader.join(lResultString2, ""));
            lX2[i2] = 5 + lSamples2[i2];
            lY2[i2] = lX2[i2] - 5;
        }

        int lSkip2 = 5;
        double lSum2 = 0;
        double lSquareSum2 = 0;
        double lTotal2 = 0;

        for (int i2 = 0; i2 < lTotalCount2; i2++) {
            if (i2 >= lSkip2) {
                lSum2 += lY2[i2];
                lSquareSum2 += lY2[i2] * lY2[i2];
                lTotal2 += 1;
            }
        }

        double lMean2 = lSum2 / lTotal2;
        double lVariance2 = (lSquareSum2 - lSum2 * lSum2) / (lTotal2 * lTotal2);
        double lRE2 = 0.5;
        // Replaces block one's value.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean2, "", lVariance2, "", lResultString2, "").append(lRE2).toString();


        Random lGenerator3 = new Random(271828);

        int lCount3 = 5;
        double[] lSamples3 = new double[lCount3];
        for (int i3 = 0; i3 < lCount3; i3++)
            lSamples3[i3] = lGenerator3.nextGaussian() * 3;

        double[] lX3 = new double[lCount3];
        double[] lY3 = new double[lCount3];

        int lTotalCount3 = 5;
        String lResultString3 = ImageLoader.describe("", lX3, "", lY3);

        for (int i3 = 0; i3 < lTotalCount3; i3++) {
            lResultString3 = ImageLoader.finish(ImageLoader.join(lResultString3, ""));
            // A sample of -1.8 gives lX3 = 3.2 and lY3 about -1.8.
            lX3[i3] = 5 + lSamples3[i3];
            lY3[i3] = lX3[i3] - 5;
        }

        int lSkip3 = 5;
        double lSum3 = 0;
        double lSquareSum3 = 0;
        double lTotal3 = 0;

        for (int i3 = 0; i3 < lTotalCount3; i3++) {
            if (i3 >= lSkip3) {
                lSum3 += lY3[i3];
                lSquareSum3 += lY3[i3] * lY3[i3];
                lTotal3 += 1;
            }
        }

        double lMean3 = lSum3 / lTotal3;
        double lVariance3 = (lSquareSum3 - lSum3 * lSum3) / (lTotal3 * lTotal3);
        double lRE3 = 0.5;
        // Overwritten by the next block.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean3, "", lVariance3, "", lResultString3, "").append(lRE3).toString();


        Random lGenerator4 = new Random(271828);

        int lCount4 = 5;
        double[] lSamples4 = new double[lCount4];
        for (int i4 = 0; i4 < lCount4; i4++)
            lSamples4[i4] = lGenerator4.nextGaussian() * 3;

        double[] lX4 = new double[lCount4];
        double[] lY4 = new double[lCount4];

        // The loop bound here must stay at or below lCount4, the length of this block's arrays.
        int lTotalCount4 = 5;
        String lResultString4 = ImageLoader.describe("", lX4, "", lY4);

        for (int i4 = 0; i4 < lTotalCount4; i4++) {
            lResultString4 = ImageLoader.finish(ImageLoader.join(lResultString4, ""));
            lX4[i4] = 5 + lSamples4[i4];
            lY4[i4] = lX4[i4] - 5;
        }

        int lSkip4 = 5;
        double lSum4 = 0;
        double lSquareSum4 = 0;
        double lTotal4 = 0;

        for (int i4 = 0; i4 < lTotalCount4; i4++) {
            if (i4 >= lSkip4) {
                lSum4 += lY4[i4];
                lSquareSum4 += lY4[i4] * lY4[i4];
                lTotal4 += 1;
            }
        }

        double lMean4 = lSum4 / lTotal4;
        double lVariance4 = (lSquareSum4 - lSum4 * lSum4) / (lTotal4 * lTotal4);
        double lRE4 = 0.5;
        // Both statistics are NaN, because lTotal4 is 0.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean4, "", lVariance4, "", lResultString4, "").append(lRE4).toString();


        Random lGenerator5 = new Random(271828);

        int lCount5 = 5;
        double[] lSamples5 = new double[lCount5];
        for (int i5 = 0; i5 < lCount5; i5++)
            lSamples5[i5] = lGenerator5.nextGaussian() * 3;

        double[] lX5 = new double[lCount5];
        double[] lY5 = new double[lCount5];

        int lTotalCount5 = 5;
        String lResultString5 = ImageLoader.describe("", lX5, "", lY5);

        // join's output is finish's input on each of the five passes.
        for (int i5 = 0; i5 < lTotalCount5; i5++) {
            lResultString5 = ImageLoader.finish(ImageLoader.join(lResultString5, ""));
            lX5[i5] = 5 + lSamples5[i5];
            lY5[i5] = lX5[i5] - 5;
        }

        int lSkip5 = 5;
        double lSum5 = 0;
        double lSquareSum5 = 0;
        double lTotal5 = 0;

        for (int i5 = 0; i5 < lTotalCount5; i5++) {
            if (i5 >= lSkip5) {
                lSum5 += lY5[i5];
                lSquareSum5 += lY5[i5] * lY5[i5];
                lTotal5 += 1;
            }
        }

        double lMean5 = lSum5 / lTotal5;
        double lVariance5 = (lSquareSum5 - lSum5 * lSum5) / (lTotal5 * lTotal5);
        double lRE5 = 0.5;
        // Replaces block four's result.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean5, "", lVariance5, "", lResultString5, "").append(lRE5).toString();


        Random lGenerator6 = new Random(271828);

        int lCount6 = 5;
        double[] lSamples6 = new double[lCount6];
        for (int i6 = 0; i6 < lCount6; i6++)
            lSamples6[i6] = lGenerator6.nextGaussian() * 3;

        double[] lX6 = new double[lCount6];
        double[] lY6 = new double[lCount6];

        int lTotalCount6 = 5;
        String lResultString6 = ImageLoader.describe("", lX6, "", lY6);

        for (int i6 = 0; i6 < lTotalCount6; i6++) {
            lResultString6 = ImageLoader.finish(ImageLoader.join(lResultString6, ""));
            // sample + 5 instead of 5 + sample; the same double either way.
            lX6[i6] = lSamples6[i6] + 5;
            lY6[i6] = lX6[i6] - 5;
        }

        int lSkip6 = 5;
        double lSum6 = 0;
        double lSquareSum6 = 0;
        double lTotal6 = 0;

        for (int i6 = 0; i6 < lTotalCount6; i6++) {
            if (i6 >= lSkip6) {
                lSum6 += lY6[i6];
                lSquareSum6 += lY6[i6] * lY6[i6];
                lTotal6 += 1;
            }
        }

        double lMean6 = lSum6 / lTotal6;
        double lVariance6 = (lSquareSum6 - lSum6 * lSum6) / (lTotal6 * lTotal6);
        double lRE6 = 0.5;
        // The last write in onStopJob, so it is the value left in gResultString.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean6, "", lVariance6, "", lResultString6, "").append(lRE6).toString();


        // Returning false asks the system not to reschedule the job after this stop.
        return false;
    }

    /**
     * Called when the system asks for memory to be trimmed. level goes only to the base class, and
     * all fourteen blocks run whatever its value.
     */
    @Override
    public void onTrimMemory(int level) {
        // Base handling runs first, before any of the blocks.
        super.onTrimMemory(level);

        // Same seed and therefore the same five samples as in every other block.
        Random lGenerator = new Random(271828);

        int lCount = 5;
        double[] lSamples = new double[lCount];
        for (int i = 0; i < lCount; i++)
            lSamples[i] = lGenerator.nextGaussian() * 3;

        double[] lX = new double[lCount];
        double[] lY = new double[lCount];

        int lTotalCount = 5;
        // The arrays passed to describe are all 0.0 at this point.
        String lResultString = ImageLoader.describe("", lX, "", lY);

        for (int i = 0; i < lTotalCount; i++) {
            lResultString = ImageLoader.finish(ImageLoader.join(lResultString, ""));
            lX[i] = 5 + lSamples[i];
            lY[i] = lX[i] - 5;
        }

        // Equal to lTotalCount, so nothing is added to lSum, lSquareSum or lTotal.
        int lSkip = 5;
        double lSum = 0;
        double lSquareSum = 0;
        double lTotal = 0;

        for (int i = 0; i < lTotalCount; i++) {
            if (i >= lSkip) {
                lSum += lY[i];
                lSquareSum += lY[i] * lY[i];
                lTotal += 1;
            }
        }

        // 0.0 / 0.0 gives NaN.
        double lMean = lSum / lTotal;
        double lVariance = (lSquareSum - lSum * lSum) / (lTotal * lTotal);
        double lRE = 0.5;
        // formatBuilder's result has lRE appended and is turned into a String with toString before
        // it is stored.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean, "", lVariance, "", lResultString, "").append(lRE).toString();


        // Reseeded with the shared constant, so this block restarts the same sequence.
        Random lGenerator2 = new Random(271828);

        int lCount2 = 5;
        double[] lSamples2 = new double[lCount2];
        for (int i2 = 0; i2 < lCount2; i2++)
            lSamples2[i2] = lGenerator2.nextGaussian() * 3;

        double[] lX2 = new double[lCount2];
        double[] lY2 = new double[lCount2];

        int lTotalCount2 = 5;
        String lResultString2 = ImageLoader.describe("", lX2, "", lY2);

        for (int i2 = 0; i2 < lTotalCount2; i2++) {
            lResultString2 = ImageLoader.finish(ImageLoader.join(lResultString2, ""));
            lX2[i2] = 5 + lSamples2[i2];
            lY2[i2] = lX2[i2] - 5;
        }

        int lSkip2 = 5;
        double lSum2 = 0;
        double lSquareSum2 = 0;
        double lTotal2 = 0;

        for (int i2 = 0; i2 < lTotalCount2; i2++) {
            if (i2 >= lSkip2) {
                lSum2 += lY2[i2];
                lSquareSum2 += lY2[i2] * lY2[i2];
                lTotal2 += 1;
            }
        }

        double lMean2 = lSum2 / lTotal2;
        double lVariance2 = (lSquareSum2 - lSum2 * lSum2) / (lTotal2 * lTotal2);
        double lRE2 = 0.5;
        // Replaces block one's value in the shared field.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean2, "", lVariance2, "", lResultString2, "").append(lRE2).toString();


        Random lGenerator3 = new Random(271828);

        int lCount3 = 5;
        double[] lSamples3 = new double[lCount3];
        for (int i3 = 0; i3 < lCount3; i3++)
            lSamples3[i3] = lGenerator3.nextGaussian() * 3;

        double[] lX3 = new double[lCount3];
        double[] lY3 = new double[lCount3];

        int lTotalCount3 = 5;
        // lX3 and lY3 are still zero here; they are filled only in the loop below.
        String lResultString3 = ImageLoader.describe("", lX3, "", lY3);

        for (int i3 = 0; i3 < lTotalCount3; i3++) {
            lResultString3 = ImageLoader.finish(ImageLoader.join(lResultString3, ""));
            lX3[i3] = 5 + lSamples3[i3];
            lY3[i3] = lX3[i3] - 5;
        }

        int lSkip3 = 5;
        double lSum3 = 0;
        double lSquareSum3 = 0;
        double lTotal3 = 0;

        for (int i3 = 0; i3 < lTotalCount3; i3++) {
            if (i3 >= lSkip3) {
                lSum3 += lY3[i3];
                lSquareSum3 += lY3[i3] * lY3[i3];
                lTotal3 += 1;
            }
        }

        // NaN, because the count of admitted indices is 0.
        double lMean3 = lSum3 / lTotal3;
        double lVariance3 = (lSquareSum3 - lSum3 * lSum3) / (lTotal3 * lTotal3);
        double lRE3 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean3, "", lVariance3, "", lResultString3, "").append(lRE3).toString();


        Random lGenerator4 = new Random(271828);

        int lCount4 = 5;
        double[] lSamples4 = new double[lCount4];
        for (int i4 = 0; i4 < lCount4; i4++)
            lSamples4[i4] = lGenerator4.nextGaussian() * 3;

        double[] lX4 = new double[lCount4];
        double[] lY4 = new double[lCount4];

        // Must not exceed lCount4, or lX4[i4] goes out of range.
        int lTotalCount4 = 5;
        String lResultString4 = ImageLoader.describe("", lX4, "", lY4);

        for (int i4 = 0; i4 < lTotalCount4; i4++) {
            lResultString4 = ImageLoader.finish(ImageLoader.join(lResultString4, ""));
            lX4[i4] = 5 + lSamples4[i4];
            lY4[i4] = lX4[i4] - 5;
        }

        int lSkip4 = 5;
        double lSum4 = 0;
        double lSquareSum4 = 0;
        double lTotal4 = 0;

        for (int i4 = 0; i4 < lTotalCount4; i4++) {
            if (i4 >= lSkip4) {
                lSum4 += lY4[i4];
                lSquareSum4 += lY4[i4] * lY4[i4];
                lTotal4 += 1;
            }
        }

        double lMean4 = lSum4 / lTotal4;
        double lVariance4 = (lSquareSum4 - lSum4 * lSum4) / (lTotal4 * lTotal4);
        double lRE4 = 0.5;
        // Overwrites block three's result.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean4, "", lVariance4, "", lResultString4, "").append(lRE4).toString();


        Random lGenerator5 = new Random(271828);

        int lCount5 = 5;
        double[] lSamples5 = new double[lCount5];
        for (int i5 = 0; i5 < lCount5; i5++)
            lSamples5[i5] = lGenerator5.nextGaussian() * 3;

        double[] lX5 = new double[lCount5];
        double[] lY5 = new double[lCount5];

        int lTotalCount5 = 5;
        String lResultString5 = ImageLoader.describe("", lX5, "", lY5);

        // Five join-then-finish passes over lResultString5.
        for (int i5 = 0; i5 < lTotalCount5; i5++) {
            lResultString5 = ImageLoader.finish(ImageLoader.join(lResultString5, ""));
            lX5[i5] = 5 + lSamples5[i5];
            lY5[i5] = lX5[i5] - 5;
        }

        int lSkip5 = 5;
        double lSum5 = 0;
        double lSquareSum5 = 0;
        double lTotal5 = 0;

        for (int i5 = 0; i5 < lTotalCount5; i5++) {
            if (i5 >= lSkip5) {
                lSum5 += lY5[i5];
                lSquareSum5 += lY5[i5] * lY5[i5];
                lTotal5 += 1;
            }
        }

        // lSum5 / lTotal5 is 0.0 / 0.0, which is NaN.
        double lMean5 = lSum5 / lTotal5;
        double lVariance5 = (lSquareSum5 - lSum5 * lSum5) / (lTotal5 * lTotal5);
        double lRE5 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean5, "", lVariance5, "", lResultString5, "").append(lRE5).toString();


        Random lGenerator6 = new Random(271828);

        int lCount6 = 5;
        double[] lSamples6 = new double[lCount6];
        for (int i6 = 0; i6 < lCount6; i6++)
            lSamples6[i6] = lGenerator6.nextGaussian() * 3;

        double[] lX6 = new double[lCount6];
        double[] lY6 = new double[lCount6];

        int lTotalCount6 = 5;
        String lResultString6 = ImageLoader.describe("", lX6, "", lY6);

        for (int i6 = 0; i6 < lTotalCount6; i6++) {
            lResultString6 = ImageLoader.finish(ImageLoader.join(lResultString6, ""));
            // A sample of 3.3 gives lX6 = 8.3 and lY6 about 3.3.
            lX6[i6] = 5 + lSamples6[i6];
            lY6[i6] = lX6[i6] - 5;
        }

        int lSkip6 = 5;
        double lSum6 = 0;
        double lSquareSum6 = 0;
        double lTotal6 = 0;

        for (int i6 = 0; i6 < lTotalCount6; i6++) {
            if (i6 >= lSkip6) {
                lSum6 += lY6[i6];
                lSquareSum6 += lY6[i6] * lY6[i6];
                lTotal6 += 1;
            }
        }

        double lMean6 = lSum6 / lTotal6;
        double lVariance6 = (lSquareSum6 - lSum6 * lSum6) / (lTotal6 * lTotal6);
        double lRE6 = 0.5;
        // Replaces block five's result.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean6, "", lVariance6, "", lResultString6, "").append(lRE6).toString();


        // A fresh generator on the common seed; its draws do not depend on block six's generator.
        Random lGenerator7 = new Random(271828);

        int lCount7 = 5;
        double[] lSamples7 = new double[lCount7];
        for (int i7 = 0; i7 < lCount7; i7++)
            lSamples7[i7] = lGenerator7.nextGaussian() * 3;

        double[] lX7 = new double[lCount7];
        double[] lY7 = new double[lCount7];

        int lTotalCount7 = 5;
        String lResultString7 = ImageLoader.describe("", lX7, "", lY7);

        for (int i7 = 0; i7 < lTotalCount7; i7++) {
            lResultString7 = ImageLoader.finish(ImageLoader.join(lResultString7, ""));
            lX7[i7] = 5 + lSamples7[i7];
            lY7[i7] = lX7[i7] - 5;
        }

        // If lSkip7 were 2, indices 2, 3 and 4 would pass and lTotal7 would be 3.
        int lSkip7 = 5;
        double lSum7 = 0;
        double lSquareSum7 = 0;
        double lTotal7 = 0;

        for (int i7 = 0; i7 < lTotalCount7; i7++) {
            if (i7 >= lSkip7) {
                lSum7 += lY7[i7];
                lSquareSum7 += lY7[i7] * lY7[i7];
                lTotal7 += 1;
            }
        }

        double lMean7 = lSum7 / lTotal7;
        double lVariance7 = (lSquareSum7 - lSum7 * lSum7) / (lTotal7 * lTotal7);
        double lRE7 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean7, "", lVariance7, "", lResultString7, "").append(lRE7).toString();


        Random lGenerator8 = new Random(271828);

        int lCount8 = 5;
        double[] lSamples8 = new double[lCount8];
        for (int i8 = 0; i8 < lCount8; i8++)
            lSamples8[i8] = lGenerator8.nextGaussian() * 3;

        double[] lX8 = new double[lCount8];
        double[] lY8 = new double[lCount8];

        int lTotalCount8 = 5;
        // describe sees the same zero-filled arrays as in every block.
        String lResultString8 = ImageLoader.describe("", lX8, "", lY8);

        for (int i8 = 0; i8 < lTotalCount8; i8++) {
            lResultString8 = ImageLoader.finish(ImageLoader.join(lResultString8, ""));
            lX8[i8] = 5 + lSamples8[i8];
            lY8[i8] = lX8[i8] - 5;
        }

        int lSkip8 = 5;
        double lSum8 = 0;
        double lSquareSum8 = 0;
        double lTotal8 = 0;

        for (int i8 = 0; i8 < lTotalCount8; i8++) {
            if (i8 >= lSkip8) {
                lSum8 += lY8[i8];
                lSquareSum8 += lY8[i8] * lY8[i8];
                lTotal8 += 1;
            }
        }

        // lTotal8 is 0, so lMean8 is NaN.
        double lMean8 = lSum8 / lTotal8;
        double lVariance8 = (lSquareSum8 - lSum8 * lSum8) / (lTotal8 * lTotal8);
        double lRE8 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean8, "", lVariance8, "", lResultString8, "").append(lRE8).toString();


        Random lGenerator9 = new Random(271828);

        int lCount9 = 5;
        double[] lSamples9 = new double[lCount9];
        for (int i9 = 0; i9 < lCount9; i9++)
            lSamples9[i9] = lGenerator9.nextGaussian() * 3;

        double[] lX9 = new double[lCount9];
        double[] lY9 = new double[lCount9];

        // This bound applies to both loops below and must stay at or below lCount9.
        int lTotalCount9 = 5;
        String lResultString9 = ImageLoader.describe("", lX9, "", lY9);

        for (int i9 = 0; i9 < lTotalCount9; i9++) {
            lResultString9 = ImageLoader.finish(ImageLoader.join(lResultString9, ""));
            lX9[i9] = 5 + lSamples9[i9];
            lY9[i9] = lX9[i9] - 5;
        }

        int lSkip9 = 5;
        double lSum9 = 0;
        double lSquareSum9 = 0;
        double lTotal9 = 0;

        for (int i9 = 0; i9 < lTotalCount9; i9++) {
            if (i9 >= lSkip9) {
                lSum9 += lY9[i9];
                lSquareSum9 += lY9[i9] * lY9[i9];
                lTotal9 += 1;
            }
        }

        double lMean9 = lSum9 / lTotal9;
        double lVariance9 = (lSquareSum9 - lSum9 * lSum9) / (lTotal9 * lTotal9);
        double lRE9 = 0.5;
        // Overwrites block eight's value.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean9, "", lVariance9, "", lResultString9, "").append(lRE9).toString();


        // The same seed once more, so lSamples10 repeats the others exactly.
        Random lGenerator10 = new Random(271828);

        int lCount10 = 5;
        double[] lSamples10 = new double[lCount10];
        for (int i10 = 0; i10 < lCount10; i10++)
            lSamples10[i10] = lGenerator10.nextGaussian() * 3;

        double[] lX10 = new double[lCount10];
        double[] lY10 = new double[lCount10];

        int lTotalCount10 = 5;
        String lResultString10 = ImageLoader.describe("", lX10, "", lY10);

        for (int i10 = 0; i10 < lTotalCount10; i10++) {
            lResultString10 = ImageLoader.finish(ImageLoader.join(lResultString10, ""));
            lX10[i10] = 5 + lSamples10[i10];
            lY10[i10] = lX10[i10] - 5;
        }

        int lSkip10 = 5;
        double lSum10 = 0;
        double lSquareSum10 = 0;
        double lTotal10 = 0;

        for (int i10 = 0; i10 < lTotalCount10; i10++) {
            if (i10 >= lSkip10) {
                lSum10 += lY10[i10];
                lSquareSum10 += lY10[i10] * lY10[i10];
                lTotal10 += 1;
            }
        }

        // 0 divided by 0 again, giving NaN.
        double lMean10 = lSum10 / lTotal10;
        double lVariance10 = (lSquareSum10 - lSum10 * lSum10) / (lTotal10 * lTotal10);
        double lRE10 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean10, "", lVariance10, "", lResultString10, "").append(lRE10).toString();


        Random lGenerator11 = new Random(271828);

        int lCount11 = 5;
        double[] lSamples11 = new double[lCount11];
        for (int i11 = 0; i11 < lCount11; i11++)
            lSamples11[i11] = lGenerator11.nextGaussian() * 3;

        double[] lX11 = new double[lCount11];
        double[] lY11 = new double[lCount11];

        int lTotalCount11 = 5;
        String lResultString11 = ImageLoader.describe("", lX11, "", lY11);

        // Each pass replaces lResultString11 with finish applied to join's result.
        for (int i11 = 0; i11 < lTotalCount11; i11++) {
            lResultString11 = ImageLoader.finish(ImageLoader.join(lResultString11, ""));
            lX11[i11] = 5 + lSamples11[i11];
            lY11[i11] = lX11[i11] - 5;
        }

        int lSkip11 = 5;
        double lSum11 = 0;
        double lSquareSum11 = 0;
        double lTotal11 = 0;

        for (int i11 = 0; i11 < lTotalCount11; i11++) {
            if (i11 >= lSkip11) {
                lSum11 += lY11[i11];
                lSquareSum11 += lY11[i11] * lY11[i11];
                lTotal11 += 1;
            }
        }

        // NaN, because no index at or above lSkip11 exists in 0 to 4.
        double lMean11 = lSum11 / lTotal11;
        double lVariance11 = (lSquareSum11 - lSum11 * lSum11) / (lTotal11 * lTotal11);
        double lRE11 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean11, "", lVariance11, "", lResultString11, "").append(lRE11).toString();


        Random lGenerator12 = new Random(271828);

        int lCount12 = 5;
        double[] lSamples12 = new double[lCount12];
        for (int i12 = 0; i12 < lCount12; i12++)
            lSamples12[i12] = lGenerator12.nextGaussian() * 3;

        double[] lX12 = new double[lCount12];
        double[] lY12 = new double[lCount12];

        int lTotalCount12 = 5;
        // Both arrays are zero-filled at this call.
        String lResultString12 = ImageLoader.describe("", lX12, "", lY12);

        for (int i12 = 0; i12 < lTotalCount12; i12++) {
            lResultString12 = ImageLoader.finish(ImageLoader.join(lResultString12, ""));
            lX12[i12] = 5 + lSamples12[i12];
            lY12[i12] = lX12[i12] - 5;
        }

        int lSkip12 = 5;
        double lSum12 = 0;
        double lSquareSum12 = 0;
        double lTotal12 = 0;

        for (int i12 = 0; i12 < lTotalCount12; i12++) {
            if (i12 >= lSkip12) {
                lSum12 += lY12[i12];
                lSquareSum12 += lY12[i12] * lY12[i12];
                lTotal12 += 1;
            }
        }

        double lMean12 = lSum12 / lTotal12;
        double lVariance12 = (lSquareSum12 - lSum12 * lSum12) / (lTotal12 * lTotal12);
        double lRE12 = 0.5;
        // Replaces block eleven's result.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean12, "", lVariance12, "", lResultString12, "").append(lRE12).toString();


        Random lGenerator13 = new Random(271828);

        int lCount13 = 5;
        double[] lSamples13 = new double[lCount13];
        for (int i13 = 0; i13 < lCount13; i13++)
            lSamples13[i13] = lGenerator13.nextGaussian() * 3;

        double[] lX13 = new double[lCount13];
        double[] lY13 = new double[lCount13];

        int lTotalCount13 = 5;
        String lResultString13 = ImageLoader.describe("", lX13, "", lY13);

        for (int i13 = 0; i13 < lTotalCount13; i13++) {
            lResultString13 = ImageLoader.finish(ImageLoader.join(lResultString13, ""));
            // A sample of -0.6 gives lX13 = 4.4 and lY13 about -0.6.
            lX13[i13] = 5 + lSamples13[i13];
            lY13[i13] = lX13[i13] - 5;
        }

        int lSkip13 = 5;
        double lSum13 = 0;
        double lSquareSum13 = 0;
        double lTotal13 = 0;

        for (int i13 = 0; i13 < lTotalCount13; i13++) {
            if (i13 >= lSkip13) {
                lSum13 += lY13[i13];
                lSquareSum13 += lY13[i13] * lY13[i13];
                lTotal13 += 1;
            }
        }

        // lTotal13 is 0, so the mean is NaN.
        double lMean13 = lSum13 / lTotal13;
        double lVariance13 = (lSquareSum13 - lSum13 * lSum13) / (lTotal13 * lTotal13);
        double lRE13 = 0.5;
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean13, "", lVariance13, "", lResultString13, "").append(lRE13).toString();


        Random lGenerator14 = new Random(271828);

        int lCount14 = 5;
        double[] lSamples14 = new double[lCount14];
        for (int i14 = 0; i14 < lCount14; i14++)
            lSamples14[i14] = lGenerator14.nextGaussian() * 3;

        double[] lX14 = new double[lCount14];
        double[] lY14 = new double[lCount14];

        int lTotalCount14 = 5;
        String lResultString14 = ImageLoader.describe("", lX14, "", lY14);

        for (int i14 = 0; i14 < lTotalCount14; i14++) {
            lResultString14 = ImageLoader.finish(ImageLoader.join(lResultString14, ""));
            // Written as sample + 5, with the same result as the 5 + sample form.
            lX14[i14] = lSamples14[i14] + 5;
            lY14[i14] = lX14[i14] - 5;
        }

        int lSkip14 = 5;
        double lSum14 = 0;
        double lSquareSum14 = 0;
        double lTotal14 = 0;

        for (int i14 = 0; i14 < lTotalCount14; i14++) {
            if (i14 >= lSkip14) {
                lSum14 += lY14[i14];
                lSquareSum14 += lY14[i14] * lY14[i14];
                lTotal14 += 1;
            }
        }

        double lMean14 = lSum14 / lTotal14;
        double lVariance14 = (lSquareSum14 - lSum14 * lSum14) / (lTotal14 * lTotal14);
        double lRE14 = 0.5;
        // The last assignment in onTrimMemory, so this block's result is what the field holds when
        // the method returns.
        FiltoBaseApplication.gResultString = ImageLoader.formatBuilder("v", lMean14, "", lVariance14, "", lResultString14, "").append(lRE14).toString();


    }
}
