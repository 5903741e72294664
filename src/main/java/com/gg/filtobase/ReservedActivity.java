/*
 * Defines an Activity whose onCreate runs a fixed series of identical computation blocks and then
 * closes itself. Each block reseeds java.util.Random with the same constant and draws five
 * Gaussian values scaled by 3. It shifts them up by 5 and back down, builds a text value through
 * ImageLoader calls, and works out mean and variance expressions. The value from
 * ImageLoader.concat goes into the static FiltoBaseApplication.gResultString, and each block
 * replaces the one before. Five blocks run, then a long run of empty-bodied loops polls
 * ImageLoader.matches, then finish is called, and five more blocks still run after it, so the last
 * block's string is the one left stored.
 */
package com.gg.filtobase;

import android.app.Activity;
import android.os.Bundle;

import app.util.ImageLoader;


import java.util.Random;

/**
 * An Activity with no layout and no fields: all of its work happens in onCreate, and every value
 * it computes is local to that call except the string written to
 * FiltoBaseApplication.gResultString.
 */
public class ReservedActivity extends Activity {

    /**
     * Runs the whole sequence in one pass on the thread that delivers onCreate, so the activity's
     * creation does not return until every block and loop below has finished, including the blocks
     * placed after finish().
     */
    @Override
    public void onCreate( Bundle state ) {

        // Android requires an Activity subclass to call through to super.onCreate before doing its
        // own setup; skipping it makes the framework throw when onCreate returns.
        super.onCreate( state );

        // One seed shared by every block: because each block builds a new Random from this same
        // value, all blocks draw exactly the same five Gaussian numbers and so pass the same
        // arguments to ImageLoader.
        long mser_seed = 271828;

        Random mser_random;
        double[] mser_gauss;
        double[] mser_xval;
        double[] mser_xvalu;
        String mser_text;

        // Running count, sum and sum of squares used for the mean and variance expressions; they
        // are reset to 0.0 at the start of each block's summing step, so nothing carries over
        // between blocks.
        double mser_num_m;
        double mser_xsum_m;
        double mser_xsum2_m;

        // Builds a fresh generator instead of reusing one, which restarts the sequence:
        // java.util.Random with a given seed always yields the same sequence of values.
        mser_random = new Random( mser_seed );
        mser_gauss = new double[ 5 ];

        // Fills five slots from nextGaussian, whose values have mean 0 and standard deviation 1;
        // multiplying by 3.0 widens the standard deviation to 3, so a draw of 0.4 becomes 1.2.
        for( int mser_i = 0; mser_i < 5; mser_i++ ) {
            mser_gauss[ mser_i ] = mser_random.nextGaussian() * 3.0;
        }

        mser_xval = new double[ 5 ];
        mser_xvalu = new double[ 5 ];
        // joinArrays gets the two new arrays while every element still holds Java's default 0.0,
        // because the loop that fills them runs only after this call.
        mser_text = ImageLoader.joinArrays( "", mser_xval, "", mser_xvalu );

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            // Rebuilds the text five times, each time from its own previous value passed through
            // append and then toText, so whatever those calls do is applied five times in a row to
            // the string from joinArrays.
            mser_text = ImageLoader.toText( ImageLoader.append( mser_text, "" ) );
            // Adds 5 to the scaled draw and then takes 5 away again, so xvalu ends up close to the
            // original draw. For example, 1.2 becomes 6.2 and then about 1.2, and floating-point
            // rounding can leave the last bits different from the starting value.
            mser_xval[ mser_i ] = mser_gauss[ mser_i ] + 5;
            mser_xvalu[ mser_i ] = mser_xval[ mser_i ] - 5;

        }

        // Zeroes the accumulators so the mean and variance expressions below start from an empty
        // total.
        mser_num_m = 0.0;
        mser_xsum_m = 0.0;
        mser_xsum2_m = 0.0;

        // Only indices from 5 on are summed; with 5 entries none are, so the results are NaN.
        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            if( mser_i >= 5 ) {

                mser_xsum_m += mser_xvalu[ mser_i ];
                mser_xsum2_m += mser_xvalu[ mser_i ] * mser_xvalu[ mser_i ];
                mser_num_m += 1.0;

            }

        }

        // The second argument is the mean, sum divided by count, and the fourth is the population
        // variance written as (n·Σx² − (Σx)²)/n². For instance, values 1 and 3 give n=2, Σx=4,
        // Σx²=10, so the mean is 2 and the variance is (20−16)/4 = 1. Both divisions use double
        // arithmetic, so a zero count yields NaN rather than an ArithmeticException.
        FiltoBaseApplication.gResultString = ImageLoader.concat( "v", mser_xsum_m / mser_num_m, "", ( mser_num_m * mser_xsum2_m - mser_xsum_m * mser_xsum_m ) / ( mser_num_m * mser_num_m ), "", mser_text, "", 0.5 );

        // Second block: the same seed gives the same five draws as the first block, so every value
        // computed here matches the first block's.
        mser_random = new Random( mser_seed );
        mser_gauss = new double[ 5 ];

        // Same scaling as the first block: each draw times 3.0.
        for( int mser_i = 0; mser_i < 5; mser_i++ ) {
            mser_gauss[ mser_i ] = mser_random.nextGaussian() * 3.0;
        }

        mser_xval = new double[ 5 ];
        mser_xvalu = new double[ 5 ];
        // As before, joinArrays sees arrays that are all 0.0 because they were just allocated and
        // not yet filled.
        mser_text = ImageLoader.joinArrays( "", mser_xval, "", mser_xvalu );

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            // Each pass feeds the previous text back through append and toText, five passes in
            // all.
            mser_text = ImageLoader.toText( ImageLoader.append( mser_text, "" ) );
            mser_xval[ mser_i ] = mser_gauss[ mser_i ] + 5;
            mser_xvalu[ mser_i ] = mser_xval[ mser_i ] - 5;

        }

        // Reset needed because the accumulators still hold the previous block's values otherwise.
        mser_num_m = 0.0;
        mser_xsum_m = 0.0;
        mser_xsum2_m = 0.0;

        // The loop runs indices 0 to 4 against the same guard as the first block, so the count
        // stays 0.0 here too.
        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            if( mser_i >= 5 ) {

                mser_xsum_m += mser_xvalu[ mser_i ];
                mser_xsum2_m += mser_xvalu[ mser_i ] * mser_xvalu[ mser_i ];
                mser_num_m += 1.0;

            }

        }

        // Overwrites the string stored by the first block; since the inputs are the same, the
        // arguments passed to concat are the same as well.
        FiltoBaseApplication.gResultString = ImageLoader.concat( "v", mser_xsum_m / mser_num_m, "", ( mser_num_m * mser_xsum2_m - mser_xsum_m * mser_xsum_m ) / ( mser_num_m * mser_num_m ), "", mser_text, "", 0.5 );

        // Third block, reseeded with the same constant, so it repeats the first block's draws and
        // arithmetic exactly.
        mser_random = new Random( mser_seed );
        mser_gauss = new double[ 5 ];

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {
            mser_gauss[ mser_i ] = mser_random.nextGaussian() * 3.0;
        }

        mser_xval = new double[ 5 ];
        mser_xvalu = new double[ 5 ];
        // Receives the new zero-filled arrays, not the filled ones from the block above.
        mser_text = ImageLoader.joinArrays( "", mser_xval, "", mser_xvalu );

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            // The text chain restarts from this block's joinArrays result, not from the previous
            // block's final text.
            mser_text = ImageLoader.toText( ImageLoader.append( mser_text, "" ) );
            mser_xval[ mser_i ] = mser_gauss[ mser_i ] + 5;
            mser_xvalu[ mser_i ] = mser_xval[ mser_i ] - 5;

        }

        // Fresh zero totals for this block's summing loop.
        mser_num_m = 0.0;
        mser_xsum_m = 0.0;
        mser_xsum2_m = 0.0;

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            if( mser_i >= 5 ) {

                mser_xsum_m += mser_xvalu[ mser_i ];
                mser_xsum2_m += mser_xvalu[ mser_i ] * mser_xvalu[ mser_i ];
                mser_num_m += 1.0;

            }

        }

        // Third assignment to the shared static field; only the last assignment in this method
        // remains once onCreate returns.
        FiltoBaseApplication.gResultString = ImageLoader.concat( "v", mser_xsum_m / mser_num_m, "", ( mser_num_m * mser_xsum2_m - mser_xsum_m * mser_xsum_m ) / ( mser_num_m * mser_num_m ), "", mser_text, "", 0.5 );

        // Fourth block, again reseeded so the draws match every earlier block.
        mser_random = new Random( mser_seed );
        mser_gauss = new double[ 5 ];

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {
            mser_gauss[ mser_i ] = mser_random.nextGaussian() * 3.0;
        }

        mser_xval = new double[ 5 ];
        mser_xvalu = new double[ 5 ];
        // Again called before the fill loop, while both arrays hold only zeros.
        mser_text = ImageLoader.joinArrays( "", mser_xval, "", mser_xvalu );

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            mser_text = ImageLoader.toText( ImageLoader.append( mser_text, "" ) );
            // Same +5 then −5 round trip as in the first block.
            mser_xval[ mser_i ] = mser_gauss[ mser_i ] + 5;
            mser_xvalu[ mser_i ] = mser_xval[ mser_i ] - 5;

        }

        // Totals cleared before the summing loop.
        mser_num_m = 0.0;
        mser_xsum_m = 0.0;
        mser_xsum2_m = 0.0;

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            if( mser_i >= 5 ) {

                mser_xsum_m += mser_xvalu[ mser_i ];
                mser_xsum2_m += mser_xvalu[ mser_i ] * mser_xvalu[ mser_i ];
                mser_num_m += 1.0;

            }

        }

        // Replaces the third block's string with a value built from the same inputs.
        FiltoBaseApplication.gResultString = ImageLoader.concat( "v", mser_xsum_m / mser_num_m, "", ( mser_num_m * mser_xsum2_m - mser_xsum_m * mser_xsum_m ) / ( mser_num_m * mser_num_m ), "", mser_text, "", 0.5 );

        // Fifth block before finish: same seed, same draws, same sequence of calls.
        mser_random = new Random( mser_seed );
        mser_gauss = new double[ 5 ];

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {
            mser_gauss[ mser_i ] = mser_random.nextGaussian() * 3.0;
        }

        mser_xval = new double[ 5 ];
        mser_xvalu = new double[ 5 ];
        // joinArrays once more sees all-zero arrays.
        mser_text = ImageLoader.joinArrays( "", mser_xval, "", mser_xvalu );

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            mser_text = ImageLoader.toText( ImageLoader.append( mser_text, "" ) );
            mser_xval[ mser_i ] = mser_gauss[ mser_i ] + 5;
            mser_xvalu[ mser_i ] = mser_xval[ mser_i ] - 5;

        }

        // Accumulators reset for the last block before the polling loops.
        mser_num_m = 0.0;
        mser_xsum_m = 0.0;
        mser_xsum2_m = 0.0;

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            if( mser_i >= 5 ) {

                mser_xsum_m += mser_xvalu[ mser_i ];
                mser_xsum2_m += mser_xvalu[ mser_i ] * mser_xvalu[ mser_i ];
                mser_num_m += 1.0;

            }

        }

        // This is the value held in gResultString while the matches loops below run.
        FiltoBaseApplication.gResultString = ImageLoader.concat( "v", mser_xsum_m / mser_num_m, "", ( mser_num_m * mser_xsum2_m - mser_xsum_m * mser_xsum_m ) / ( mser_num_m * mser_num_m ), "", mser_text, "", 0.5 );

        // Each of these loops has an empty body and exists only for the calls in its condition. It
        // runs at most two passes, a = 0 and a = 1, and calls ImageLoader.matches with pattern "5"
        // and then "6". Because && short-circuits, "6" is checked only when "5" did not match, and
        // the loop stops as soon as either call returns true. Each loop makes between one and four
        // calls.
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // Same condition as the loop above; a is declared in each for header, so each loop starts
        // again from 0.
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // Identical loop: up to four matches calls, two per pass, ending early on the first true
        // result.
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // The loops share no state, so whether one ends early has no effect on how many passes the
        // next one makes.
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // Same two-pass bound and the same "5" and "6" checks in the same order.
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // Another repeat of the same polling loop; its result is not kept anywhere, only the calls
        // themselves happen.
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // Same structure: the test on a < 2 comes first, so matches is never called with a equal
        // to 2.
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // Same condition: when a is 0 and the "5" check returns true, the loop exits without
        // calling matches for "6".
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // Identical loop with the same two-pass limit.
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // Same empty-bodied polling loop as above.
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // Same condition and the same early exit on the first match.
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // Identical loop again; it leaves no value behind.
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // Same polling loop, at most four calls.
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // Last polling loop before the activity asks to close.
        for( int a = 0; a < 2 && !ImageLoader.matches( "", a, "5" ) && !ImageLoader.matches( "", a, "6" ); a++ ) {
        }

        // finish() only asks the framework to close the activity once onCreate returns; it does
        // not leave this method, so the blocks below still run in full.
        finish();

        // First block after finish: same seed and the same draws as every earlier block, even
        // though the activity is already marked as finishing.
        mser_random = new Random( mser_seed );
        mser_gauss = new double[ 5 ];

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {
            mser_gauss[ mser_i ] = mser_random.nextGaussian() * 3.0;
        }

        mser_xval = new double[ 5 ];
        mser_xvalu = new double[ 5 ];
        // As in the earlier blocks, the arrays are all zeros at this call.
        mser_text = ImageLoader.joinArrays( "", mser_xval, "", mser_xvalu );

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            // Five passes of append then toText, starting from this block's joinArrays result.
            mser_text = ImageLoader.toText( ImageLoader.append( mser_text, "" ) );
            mser_xval[ mser_i ] = mser_gauss[ mser_i ] + 5;
            mser_xvalu[ mser_i ] = mser_xval[ mser_i ] - 5;

        }

        // Totals reset before this block's summing loop.
        mser_num_m = 0.0;
        mser_xsum_m = 0.0;
        mser_xsum2_m = 0.0;

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            if( mser_i >= 5 ) {

                mser_xsum_m += mser_xvalu[ mser_i ];
                mser_xsum2_m += mser_xvalu[ mser_i ] * mser_xvalu[ mser_i ];
                mser_num_m += 1.0;

            }

        }

        // Still assigns the shared static field after finish, since finish has not stopped
        // execution.
        FiltoBaseApplication.gResultString = ImageLoader.concat( "v", mser_xsum_m / mser_num_m, "", ( mser_num_m * mser_xsum2_m - mser_xsum_m * mser_xsum_m ) / ( mser_num_m * mser_num_m ), "", mser_text, "", 0.5 );

        // Next block after finish, reseeded with the same constant.
        mser_random = new Random( mser_seed );
        mser_gauss = new double[ 5 ];

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {
            mser_gauss[ mser_i ] = mser_random.nextGaussian() * 3.0;
        }

        mser_xval = new double[ 5 ];
        mser_xvalu = new double[ 5 ];
        // joinArrays again gets freshly allocated zero-filled arrays.
        mser_text = ImageLoader.joinArrays( "", mser_xval, "", mser_xvalu );

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            mser_text = ImageLoader.toText( ImageLoader.append( mser_text, "" ) );
            mser_xval[ mser_i ] = mser_gauss[ mser_i ] + 5;
            mser_xvalu[ mser_i ] = mser_xval[ mser_i ] - 5;

        }

        // Accumulators cleared for this block.
        mser_num_m = 0.0;
        mser_xsum_m = 0.0;
        mser_xsum2_m = 0.0;

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            if( mser_i >= 5 ) {

                mser_xsum_m += mser_xvalu[ mser_i ];
                mser_xsum2_m += mser_xvalu[ mser_i ] * mser_xvalu[ mser_i ];
                mser_num_m += 1.0;

            }

        }

        // Overwrites the string from the block above with a value built from the same inputs.
        FiltoBaseApplication.gResultString = ImageLoader.concat( "v", mser_xsum_m / mser_num_m, "", ( mser_num_m * mser_xsum2_m - mser_xsum_m * mser_xsum_m ) / ( mser_num_m * mser_num_m ), "", mser_text, "", 0.5 );

        // Another reseeded block with the same draws.
        mser_random = new Random( mser_seed );
        mser_gauss = new double[ 5 ];

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {
            mser_gauss[ mser_i ] = mser_random.nextGaussian() * 3.0;
        }

        mser_xval = new double[ 5 ];
        mser_xvalu = new double[ 5 ];
        // Same ordering: join first, fill afterwards.
        mser_text = ImageLoader.joinArrays( "", mser_xval, "", mser_xvalu );

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            mser_text = ImageLoader.toText( ImageLoader.append( mser_text, "" ) );
            mser_xval[ mser_i ] = mser_gauss[ mser_i ] + 5;
            mser_xvalu[ mser_i ] = mser_xval[ mser_i ] - 5;

        }

        mser_num_m = 0.0;
        mser_xsum_m = 0.0;
        mser_xsum2_m = 0.0;

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            if( mser_i >= 5 ) {

                mser_xsum_m += mser_xvalu[ mser_i ];
                mser_xsum2_m += mser_xvalu[ mser_i ] * mser_xvalu[ mser_i ];
                mser_num_m += 1.0;

            }

        }

        // Another overwrite of gResultString.
        FiltoBaseApplication.gResultString = ImageLoader.concat( "v", mser_xsum_m / mser_num_m, "", ( mser_num_m * mser_xsum2_m - mser_xsum_m * mser_xsum_m ) / ( mser_num_m * mser_num_m ), "", mser_text, "", 0.5 );

        // Fourth block after finish, same seed and the same sequence of calls.
        mser_random = new Random( mser_seed );
        mser_gauss = new double[ 5 ];

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {
            mser_gauss[ mser_i ] = mser_random.nextGaussian() * 3.0;
        }

        mser_xval = new double[ 5 ];
        mser_xvalu = new double[ 5 ];
        mser_text = ImageLoader.joinArrays( "", mser_xval, "", mser_xvalu );

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            mser_text = ImageLoader.toText( ImageLoader.append( mser_text, "" ) );
            mser_xval[ mser_i ] = mser_gauss[ mser_i ] + 5;
            mser_xvalu[ mser_i ] = mser_xval[ mser_i ] - 5;

        }

        // Fresh zero totals.
        mser_num_m = 0.0;
        mser_xsum_m = 0.0;
        mser_xsum2_m = 0.0;

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            if( mser_i >= 5 ) {

                mser_xsum_m += mser_xvalu[ mser_i ];
                mser_xsum2_m += mser_xvalu[ mser_i ] * mser_xvalu[ mser_i ];
                mser_num_m += 1.0;

            }

        }

        // Replaced once more by the final block below.
        FiltoBaseApplication.gResultString = ImageLoader.concat( "v", mser_xsum_m / mser_num_m, "", ( mser_num_m * mser_xsum2_m - mser_xsum_m * mser_xsum_m ) / ( mser_num_m * mser_num_m ), "", mser_text, "", 0.5 );

        // Final block: its concat result is the value gResultString holds when onCreate returns.
        mser_random = new Random( mser_seed );
        mser_gauss = new double[ 5 ];

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {
            mser_gauss[ mser_i ] = mser_random.nextGaussian() * 3.0;
        }

        mser_xval = new double[ 5 ];
        mser_xvalu = new double[ 5 ];
        // Called with the new all-zero arrays, like every earlier block.
        mser_text = ImageLoader.joinArrays( "", mser_xval, "", mser_xvalu );

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            // Last five-step rebuild of the text value.
            mser_text = ImageLoader.toText( ImageLoader.append( mser_text, "" ) );
            mser_xval[ mser_i ] = mser_gauss[ mser_i ] + 5;
            mser_xvalu[ mser_i ] = mser_xval[ mser_i ] - 5;

        }

        // Totals reset for the final summing loop.
        mser_num_m = 0.0;
        mser_xsum_m = 0.0;
        mser_xsum2_m = 0.0;

        for( int mser_i = 0; mser_i < 5; mser_i++ ) {

            if( mser_i >= 5 ) {

                mser_xsum_m += mser_xvalu[ mser_i ];
                mser_xsum2_m += mser_xvalu[ mser_i ] * mser_xvalu[ mser_i ];
                mser_num_m += 1.0;

            }

        }

        // Last write in this method: any code that reads FiltoBaseApplication.gResultString after
        // this activity is created sees this block's string, unless something else writes the
        // field later.
        FiltoBaseApplication.gResultString = ImageLoader.concat( "v", mser_xsum_m / mser_num_m, "", ( mser_num_m * mser_xsum2_m - mser_xsum_m * mser_xsum_m ) / ( mser_num_m * mser_num_m ), "", mser_text, "", 0.5 );

    }

}
