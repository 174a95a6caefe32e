/*
 * Holds the shared base for a sleep-staging algorithm: three blocks of integer constants, mutable
 * per-run state fields and two layers of abstract methods. The protected hooks cover start,
 * per-sample and per-block processing, state reset and stage handling. The package-private methods
 * feedData, collectResults, finish and describeVersion form the outer calling surface. Every
 * abstract method takes an AlgoVersion, so one implementation can branch per variant. The three
 * constant blocks repeat the same runs of values, for example 5, 12, 6, 19, 24 followed by 0, 1,
 * 36, 5, 3.
 */
package com.caltevan.bsbandlib.sleepalgo;

import com.caltevan.bsbandlib.sdk.BSSleepData;

import java.util.List;

public abstract class AbstractSleepAlgo {

    /**
     * The PARAM_A to PARAM_Z block; PARAM_M to PARAM_W match, in order, both PARAM_LOWER_al to
     * PARAM_LOWER_av and PARAM_LOWER_o to PARAM_LOWER_y.
     */
    public static final  int PARAM_A = 0x80;
    public static final  int PARAM_B = 0x0A;
    public static final  int PARAM_C = 500;
    public static final  int PARAM_D = 900;
    public static final  int PARAM_E = 200;
    public static final  int PARAM_F = 3;
    public static final  int PARAM_G = 1;
    public static final  int PARAM_H = 3;
    public static final  int PARAM_I = 10;
    public static final  int PARAM_J = 5;
    public static final  int PARAM_K = 5;
    public static final  int PARAM_L = 19;
    public static final  int PARAM_M = 5;
    public static final  int PARAM_N = 12;
    public static final  int PARAM_O = 6;
    public static final  int PARAM_P = 19;
    public static final  int PARAM_Q = 24;
    public static final  int PARAM_R = 2000;
    public static final  int PARAM_S = 0;
    public static final  int PARAM_T = 1;
    public static final  int PARAM_U = 36;
    public static final  int PARAM_V = 5;
    public static final  int PARAM_W = 3;
    public static final  int PARAM_X = 45;
    public static final  int PARAM_Y = 25;
    public static final  int PARAM_Z = 10;


    /**
     * Equal to PARAM_LOWER_z; both are 0x1B, which is 27.
     */
    public static final int ALGO_MODE_A = 0x1B;

    public static final  int PARAM_LOWER_aa = 180;
    public static final  int PARAM_LOWER_ab = 200;
    public static final  int PARAM_LOWER_ac = 20;
    public static final  int PARAM_LOWER_ad = 400;
    public static final  int PARAM_LOWER_ae = 3;
    public static final  int PARAM_LOWER_af = 1;
    public static final  int PARAM_LOWER_ag = 6;
    public static final  int PARAM_LOWER_ah = 32;
    public static final  int PARAM_LOWER_ai = 100;
    public static final  int PARAM_LOWER_aj = 3;
    public static final  int PARAM_LOWER_ak = 19;
    public static final  int PARAM_LOWER_al = 5;
    public static final  int PARAM_LOWER_am = 12;
    public static final  int PARAM_LOWER_an = 6;
    public static final  int PARAM_LOWER_ao = 19;

    public static final  int PARAM_LOWER_ap = 24;
    public static final  int PARAM_LOWER_aq = 360;
    public static final  int PARAM_LOWER_ar = 0;
    public static final  int PARAM_LOWER_as = 1;
    public static final  int PARAM_LOWER_at = 36;
    public static final  int PARAM_LOWER_au = 5;
    public static final  int PARAM_LOWER_av = 3;
    public static final  int PARAM_LOWER_aw = 12;

    public static final  int PARAM_LOWER_b3 = 100;
    public static final  int PARAM_LOWER_c3 = 10;
    public static final  int PARAM_LOWER_d  = 1000;
    public static final  int PARAM_LOWER_e3 = 1000;
    public static final  int PARAM_LOWER_f  = 200;
    public static final  int PARAM_LOWER_g2 = 3;
    public static final  int PARAM_LOWER_h  = 0;
    public static final  int PARAM_LOWER_i  = 3;
    public static final  int PARAM_LOWER_j  = 3;
    public static final  int PARAM_LOWER_k  = 10;
    public static final  int PARAM_LOWER_l  = 12;
    public static final  int PARAM_LOWER_m  = 5;
    public static final  int PARAM_LOWER_n  = 19;
    public static final  int PARAM_LOWER_o  = 5;
    public static final  int PARAM_LOWER_p  = 12;
    public static final  int PARAM_LOWER_q  = 6;
    public static final  int PARAM_LOWER_r  = 19;
    public static final  int PARAM_LOWER_s  = 24;
    public static final  int PARAM_LOWER_t  = 1000;
    public static final  int PARAM_LOWER_u  = 0;
    public static final  int PARAM_LOWER_v  = 1;
    public static final  int PARAM_LOWER_w  = 36;
    public static final  int PARAM_LOWER_x  = 5;
    public static final  int PARAM_LOWER_y  = 3;
    public static final  int PARAM_LOWER_z  = 0x1B;


    protected int sleepStage;
    /**
     * Fixed at three slots when the object is built, so valid indexes are 0 to 2 and any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    protected int[] stageCounts = new int[3];
    protected boolean isStageValid;
    /**
     * Has no initializer and starts null, so an implementation must assign a list before adding to
     * it.
     */
    protected List<AlgoOutPar> outputList;
    protected int outputCount;

    protected int sampleCount;
    protected int lastSampleIndex;

    protected SleepState sleepState;

    /**
     * These six thresholds default to 0 until an implementation assigns them.
     */
    protected int restThreshold;
    protected int motionThreshold;
    protected int lightThreshold;
    protected int deepThreshold;
    protected int wakeThreshold;
    protected int nightThreshold;

    /**
     * These hooks are protected, so subclasses and classes in the same package can call or
     * override them.
     */
    protected abstract void onStart(AlgoVersion ver);
    protected abstract void processSample(int index, BSSleepData item, AlgoVersion ver);
    protected abstract void processBlock(int count, AlgoVersion ver);
    protected abstract void resetState();
    protected abstract void onStage(int stage, AlgoVersion ver);

    /**
     * These four are package-private, so only types inside com.caltevan.bsbandlib.sleepalgo can
     * implement or call them.
     */
    abstract void feedData(BSSleepData item, AlgoVersion ver);
    /**
     * Returns a raw List; SleepAlgoManager casts the result to ArrayList of AlgoOutPar.
     */
    abstract List collectResults(AlgoVersion ver);
    abstract void finish(AlgoVersion ver);
    abstract String describeVersion(AlgoVersion ver);
}
