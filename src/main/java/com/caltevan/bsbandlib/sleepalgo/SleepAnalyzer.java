/*
 * Turns a stream of per-sample motion counts into per-sample sleep labels, using one of three rule
 * sets chosen by AlgoVersion (VCOMB_2_AIX, VCOMB_3_AIX, VCOMB_NEW_V001). The three share one state
 * machine shape but differ in thresholds and in how they relabel. feedData is called once per
 * sample and runs these steps: it drops hours 13 to 18, keeps a three-value motion window, runs
 * the not-worn check in processSample (which calls onStage to turn a sleep run into NO_WEAR) and
 * the large-motion check in processBlock (which can cancel a recent sleep onset), then steps the
 * state machine and appends an AlgoOutPar. Labels already in outputList are rewritten backwards
 * once sleep onset or waking is confirmed, so collectResults first closes an open night through
 * onStart and then returns the live list. All state sits in fields of one lazily created instance,
 * and relabeling works on list positions, so entry order is the order samples were fed; resetState
 * clears a run.
 */
package com.caltevan.bsbandlib.sleepalgo;

import com.caltevan.bsbandlib.sdk.BSSleepData;

import java.util.ArrayList;
import java.util.List;

import static com.caltevan.bsbandlib.sleepalgo.SleepState.*;

/**
 * Shared fields carry the run. sleepState is the machine state, while sleepStage and
 * lastSampleIndex are run counters. deepThreshold is the list index of the latest sleep point,
 * with 0 read as none, and wakeThreshold flags a pending wake rewrite. nightThreshold holds the
 * last hour seen, and isStageValid switches feedData to a short NO_WEAR-only path. The outputCount
 * field marks that a WAKEUP was already placed.
 */
public final class SleepAnalyzer extends AbstractSleepAlgo {

    /**
     * The single analyzer handed out by getInstance.
     */
    private static SleepAnalyzer instance = null;

    /**
     * Private, so getInstance is the only way to build one; resetState prepares the list and
     * counters before any sample is fed.
     */
    private SleepAnalyzer() {
        resetState();
    }

    /**
     * Creates the analyzer on the first call and returns that same object afterwards, so every
     * caller feeds and reads one shared state.
     */
    static SleepAnalyzer getInstance() {
        if (null == instance) {
            instance = new SleepAnalyzer();
        }
        return instance;
    }

    @Override
    protected void resetState() {
        // Reuses the existing list object; because collectResults hands out this same list, a
        // reset also empties any list a caller got earlier.
        if (null == outputList) {
            outputList = new ArrayList<>();
        } else {
            outputList.clear();
        }

        // Starting in WAKE_S means the first night samples pass through GOTO_SLEEP_ENSURE before
        // any sleep label can appear.
        sleepState = WAKE_S;
        sleepStage = 0;
        sampleCount = 0;
        motionThreshold = 0;
        lastSampleIndex = 0;
        restThreshold = 0;
        wakeThreshold = 0;
        deepThreshold = 0;
        nightThreshold = 0;
        // False sends feedData down the normal path rather than the NO_WEAR-only path.
        isStageValid = false;
        // A zero outputCount field lets VCOMB_NEW_V001 place one WAKEUP label.
        outputCount = 0;
    }

    /**
     * Consumes one sample and may append entries, rewrite earlier ones and update the shared
     * counters. A version matching none of the three branches changes nothing.
     */
    @Override
    void feedData(BSSleepData data, AlgoVersion version) {
        // Only serves as the large-motion threshold below.
        int requiredSamples = 0;
        // Value that wakeThreshold takes to flag that a WAKEUP was just produced.
        int defaultWakeThreshold = 1;
        SleepState currState = null;

        if (version == AlgoVersion.VCOMB_2_AIX) {
            // Hour of the sample as returned by TimeUtil.getHourOfDay; every hour window below
            // compares against it.
            int time = TimeUtil.getHourOfDay(data.getmTime());
            // Kept before the hour filter so onStart can tell whether the last sample fed came at
            // hour 12 or earlier.
            nightThreshold = time;

            //晚上19点到中午12点之外，无睡眠
            if (time < 19 && time > 12) {
                // Hours 13 to 18 append nothing and move no counter, so these samples have no list
                // position.
                return;
            }

            // Set by onStage after a sleep run was turned into NO_WEAR before hour 6. Until a
            // sample reaches 1000, every sample is labeled NO_WEAR and both the window and the
            // state machine are bypassed.
            if (isStageValid) {
                if (data.getmQuantityOfMotion() < 1000) {
                    currState = NO_WEAR;
                } else {
                    // 出现活动计数，状态清0
                    currState = WAKE_S;
                    sleepState = WAKE_S;
                    isStageValid = false;
                }
                //无论是否有效，都加入列表待后续校正
                outputList.add(new AlgoOutPar(data.getmTime(), currState));
                // Returning here leaves the window and the run counters untouched; only the label
                // is recorded.
                return;
            }

            //更新最近三组数据
            for (int i = 0; i < 2; i++) {
                // Shifts the window left so stageCounts[2] always holds the newest motion value;
                // this branch reads only that slot.
                stageCounts[i] = stageCounts[i + 1];
            }
            stageCounts[2] = data.getmQuantityOfMotion();

            final int UN_WEAR_TH = 100;
            // Motion at or below 100 feeds the not-worn counters, and any higher value breaks the
            // run, so processSample only ever sees an unbroken low run.
            if (stageCounts[2] <= UN_WEAR_TH) {
                // 小于等于判为没有活动，可能是脱戴操作
                processSample(time, data, version);
            } else {
                //出现活动量，将脱戴判定的采样点清零
                sampleCount = 0;
                motionThreshold = 0;
            }

            // 1000 is the large-motion limit here. processBlock runs before the switch, so if it
            // cancels a sleep onset the same sample is already handled from WAKE_S.
            requiredSamples = 1000;
            if (stageCounts[2] >= requiredSamples) {
                // 出现较大活动量，检查是否清除此前的入睡过程
                processBlock(time, version);
            }

            //基础运行
            switch (sleepState) {
                // The 6 to 19 window keeps WAKE_S; since 13 to 18 already returned, it covers
                // hours 6 to 12 and 19. At other hours one sample below 1000 is enough to enter
                // GOTO_SLEEP_ENSURE, and a sample at or below 200 already starts the quiet run.
                case WAKE_S: {
                    if (time >= 6 && time <= 19) {
                        currState = WAKE_S;
                    } else {
                        sleepStage++;

                        if (stageCounts[2] >= requiredSamples) {
                            //状态清0
                            sleepStage = 0;
                            currState = WAKE_S;
                        } else {
                            //活动量降低，进入入睡确认状态
                            currState = WAKE_S;
                            sleepState = GOTO_SLEEP_ENSURE;

                            //记录最近是否有静止状态
                            if (stageCounts[2] <= 200) {
                                lastSampleIndex++;
                            } else {
                                lastSampleIndex = 0;
                            }
                        }
                    }
                    break;
                }
                // Leaves NO_WEAR only when motion rises above 100, and the sample that leaves is
                // itself labeled WAKE_S.
                case NO_WEAR: {
                    if (stageCounts[2] <= UN_WEAR_TH) {
                        currState = NO_WEAR;
                    } else {
                        currState = WAKE_S;
                        sleepState = WAKE_S;
                    }
                    break;
                }
                // A sample of 1000 or more ends the night as WAKEUP during hours 6 to 18, since
                // the test is above 5 and below 19. At other hours it is only a NIGHT_MOVE and the
                // machine stays in DEEP_SLEEP. Values from 200 to 999 drop to LOW_SLEEP, and lower
                // values stay deep.
                case DEEP_SLEEP: {
                    if (stageCounts[2] >= 1000) {
                        sleepStage = 0;
                        if (time > 5 && time < 19) {
                            currState = WAKEUP;
                            sleepState = WAKE_S;
                        } else {
                            currState = NIGHT_MOVE;
                        }
                        break;
                    }

                    if (stageCounts[2] >= 200) {
                        sleepStage = 0;
                        currState = LOW_SLEEP;
                        sleepState = LOW_SLEEP;
                        break;
                    }

                    sleepStage = 0;
                    currState = DEEP_SLEEP;

                    break;
                }
                // sleepStage counts consecutive samples under 200, and entering from DEEP_SLEEP
                // resets it to 0. So the fourth quiet sample (sleepStage 4 > 3) gets the first
                // DEEP_SLEEP label, while any sample from 200 to 999 restarts the count.
                case LOW_SLEEP: {
                    if (stageCounts[2] >= 1000) {
                        sleepStage = 0;
                        if (time > 5 && time < 19) {
                            currState = WAKEUP;
                            sleepState = WAKE_S;
                        } else {
                            currState = NIGHT_MOVE;
                        }
                        break;
                    }

                    if (stageCounts[2] < 200) {
                        sleepStage++;

                        if (sleepStage > 3) {
                            currState = DEEP_SLEEP;
                            sleepState = DEEP_SLEEP;
                            break;
                        }
                    } else {
                        sleepStage = 0;
                        currState = LOW_SLEEP;
                        break;
                    }

                    currState = LOW_SLEEP;

                    break;
                }
                // While here, samples stay labeled WAKE_S. sleepStage counts every sample in this
                // state, and lastSampleIndex counts the current run at or below 200. Motion of
                // 1000 or more abandons the check and returns to WAKE_S.
                case GOTO_SLEEP_ENSURE: {
                    if (stageCounts[2] >= 1000) {
                        sleepStage = 0;
                        lastSampleIndex = 0;
                        currState = WAKE_S;
                        sleepState = WAKE_S;
                        break;
                    }

                    sleepStage++;

                    //记录最近是否有静止状态
                    if (stageCounts[2] <= 200) {
                        lastSampleIndex++;
                    } else {
                        lastSampleIndex = 0;
                    }

                    //入睡确认后校正之前的数据
                    if (lastSampleIndex >= 5) {
                        //正式入睡校正前几组数据
                        currState = LOW_SLEEP;
                        // Five quiet samples in a row confirm onset. The entry is appended here
                        // because this branch returns before the common append. Example entering
                        // with only quiet samples: the WAKE_S sample sets sleepStage 1 and
                        // lastSampleIndex 1, four more bring both to 5, and the five newest
                        // entries are then relabeled.
                        outputList.add(new AlgoOutPar(data.getmTime(), currState));

                        //以现在时间为基准量,校正后的List值,
                        int outputExchangeStart = 0;
                        int outputExchangeCount = 0;
                        // Takes the last sleepStage entries, clamped to the whole list when the
                        // list is shorter.
                        if (outputList.size() >= sleepStage) {
                            outputExchangeCount = sleepStage;
                            outputExchangeStart = outputList.size() - outputExchangeCount;
                        } else {
                            outputExchangeCount = outputList.size();
                            outputExchangeStart = 0;
                        }

                        if (outputExchangeStart >= 0) {
                            outputExchangeCount = sleepStage;
                        } else {
                            outputExchangeCount = outputExchangeStart;
                            outputExchangeStart = 0;
                        }

                        //前三个点为清醒，第四个点为入睡点，之后为浅睡
                        if (outputExchangeCount > 0) {
                            // In the range the first three entries become WAKE_S, the fourth
                            // becomes GOTO_SLEEP and its index goes to deepThreshold, and the rest
                            // become LOW_SLEEP. With five entries ending at list size N, N-2 is
                            // the sleep point and N-1 is LOW_SLEEP.
                            for (int i = 0; i < outputExchangeCount; i++) {
                                int position = outputExchangeStart + i;
                                if (i == 3) {
                                    outputList.get(position).setSleepState(GOTO_SLEEP);
                                    deepThreshold = position;
                                } else if (i < 3) {
                                    outputList.get(position).setSleepState(WAKE_S);
                                } else {
                                    outputList.get(position).setSleepState(LOW_SLEEP);
                                }
                            }
                        }

                        //深睡状态，睡眠记录到此
                        int workoutHRStartPosition;
                        int workoutHRCurrPosition;
                        // Takes the last lastSampleIndex entries as the quiet run, clamped to the
                        // list size.
                        if (outputList.size() >= lastSampleIndex) {
                            workoutHRStartPosition = outputList.size() - lastSampleIndex;
                            workoutHRCurrPosition = lastSampleIndex;
                        } else {
                            workoutHRCurrPosition = outputList.size();
                            workoutHRStartPosition = 0;
                        }

                        //深睡只标记在入睡点之后
                        if (workoutHRStartPosition <= deepThreshold) {
                            // Trims the DEEP_SLEEP range so it starts just after the sleep point.
                            // In the example, start N-5 with count 5 and deepThreshold N-2 becomes
                            // start N-1 with count 1, so only the newest entry turns DEEP_SLEEP.
                            workoutHRCurrPosition -= deepThreshold - workoutHRStartPosition + 1;
                            workoutHRStartPosition = deepThreshold + 1;
                        }

                        if (workoutHRCurrPosition > 0) {
                            for (int i = 0; i < workoutHRCurrPosition; i++) {
                                outputList.get(workoutHRStartPosition + i).setSleepState(DEEP_SLEEP);
                            }
                        }

                        //计数清零
                        sleepStage = 0;
                        lastSampleIndex = 0;
                        // Counters restart for LOW_SLEEP's deep count, and the return skips the
                        // common append because this sample is already in the list.
                        sleepState = DEEP_SLEEP;
                        return;
                    } else {
                        currState = WAKE_S;
                    }

                    break;
                }
                default:
                    break;
            }

            // Common append for every path that reaches this point; the WAKEUP step below may
            // rewrite it together with its neighbours.
            outputList.add(new AlgoOutPar(data.getmTime(), currState));
            if (currState == WAKEUP) {
                // In this version wakeThreshold stays 1 until processBlock or resetState clears
                // it. While it is 1, onStage does not relabel.
                wakeThreshold = defaultWakeThreshold;
                //最近三个点中第一个为起床点，其余为清醒
                int goToSleepPosition = 0;
                // This local shadows the outputCount field, which this branch leaves alone.
                int outputCount = 0;
                // Moves the wake point two entries back. With entries a, b, c where c was just
                // appended as WAKEUP, a becomes WAKEUP and b and c become WAKE_S; a list shorter
                // than three starts at index 0.
                if (outputList.size() >= 3) {
                    goToSleepPosition = outputList.size() - 3;
                    outputCount = 3;
                } else {
                    outputCount = outputList.size();
                    goToSleepPosition = 0;
                }

                if (outputCount > 0) {
                    for (int i = 0; i < outputCount; i++) {
                        if (i != 0) {
                            outputList.get(goToSleepPosition + i).setSleepState(SleepState.WAKE_S);
                        } else {
                            outputList.get(goToSleepPosition + i).setSleepState(SleepState.WAKEUP);
                        }
                    }
                }
            }

        } else if (version == AlgoVersion.VCOMB_3_AIX) {
            // Same flow as VCOMB_2_AIX with other limits: 2000 ends the NO_WEAR-only path and
            // calls processBlock, 128 bounds the not-worn run, 500 leaves the onset path, and 900
            // wakes from sleep.
            int time = TimeUtil.getHourOfDay(data.getmTime());
            nightThreshold = time;

            //晚上19点到中午12点之外，无睡眠
            if (time < 19 && time > 12) {
                return;
            }

            if (isStageValid) {
                if (data.getmQuantityOfMotion() < 2000) {
                    currState = NO_WEAR;
                } else {
                    // 出现活动日志，状态清0
                    currState = WAKE_S;
                    sleepState = WAKE_S;
                    isStageValid = false;
                }
                //无论是否有效，都加入列表待后续校正
                outputList.add(new AlgoOutPar(data.getmTime(), currState));
                return;
            }

            //更新最近三组数据
            for (int i = 0; i < 2; i++) {
                stageCounts[i] = stageCounts[i + 1];
            }
            stageCounts[2] = data.getmQuantityOfMotion();

            // The not-worn run limit is 128 here instead of 100.
            final int UN_WEAR_TH = 128;
            if (stageCounts[2] <= UN_WEAR_TH) {
                // 小于UN_WEAR_TH判为没有活动日志，可能是脱戴操作
                processSample(time, data, version);
            } else {
                //出现活动量，将脱戴判定的采样点清零
                sampleCount = 0;
                motionThreshold = 0;
            }

            requiredSamples = 2000;
            if (stageCounts[2] >= requiredSamples) {
                // 出现较大活动量，检查是否清除此前的入睡过程
                processBlock(time, version);
            }

            //基础运行
            switch (sleepState) {
                case WAKE_S: {
                    if (time >= 6 && time <= 19) {
                        currState = WAKE_S;
                    } else {
                        sleepStage++;

                        // 500, not the 2000 used for processBlock, decides whether a night sample
                        // in WAKE_S restarts or starts the onset check.
                        if (stageCounts[2] >= 500) {
                            //状态清0
                            sleepStage = 0;
                            currState = WAKE_S;
                        } else {
                            //活动量降低，进入入睡确认状态
                            currState = WAKE_S;
                            sleepState = GOTO_SLEEP_ENSURE;

                            //记录最近是否有静止状态
                            if (stageCounts[2] <= 200) {
                                lastSampleIndex++;
                            } else {
                                lastSampleIndex = 0;
                            }
                        }
                    }
                    break;
                }
                case NO_WEAR: {
                    if (stageCounts[2] <= UN_WEAR_TH) {
                        currState = NO_WEAR;
                    } else {
                        currState = WAKE_S;
                        //状态清0
                        sleepState = WAKE_S;
                    }
                    break;
                }
                case DEEP_SLEEP: {
                    //如果有活动量
                    if (stageCounts[2] >= 900) {
                        // 900 or more from DEEP_SLEEP gives WAKEUP during hours 6 to 18 and
                        // NIGHT_MOVE otherwise; values from 200 up drop to LOW_SLEEP.
                        sleepStage = 0;
                        if (time > 5 && time < 19) {
                            currState = WAKEUP;
                            //状态清0
                            sleepState = WAKE_S;
                        } else {
                            currState = NIGHT_MOVE;
                        }
                        break;
                    }

                    if (stageCounts[2] >=200) {
                        sleepStage = 0;
                        currState = LOW_SLEEP;
                        sleepState = LOW_SLEEP;
                        break;
                    }else {
                        sleepStage = 0;
                        currState = DEEP_SLEEP;
                    }
                    break;
                }
                // Same deep counting as VCOMB_2_AIX: the fourth consecutive sample under 200
                // enters DEEP_SLEEP, while 900 or more wakes or marks a night move.
                case LOW_SLEEP: {
                    if (stageCounts[2] >= 900) {
                        sleepStage = 0;
                        if (time > 5 && time < 19) {
                            currState = WAKEUP;
                            sleepState = WAKE_S;
                        } else {
                            currState = NIGHT_MOVE;
                        }
                        break;
                    } else if (stageCounts[2] < 200) {
                        sleepStage++;
                        if (sleepStage > 3) {
                            currState = DEEP_SLEEP;
                            sleepState = DEEP_SLEEP;
                            break;
                        }
                    } else {
                        sleepStage = 0;
                        currState = LOW_SLEEP;
                        break;
                    }
                    currState = LOW_SLEEP;
                    break;
                }
                case GOTO_SLEEP_ENSURE: {
                    // The onset check is abandoned at 500 and, as before, confirmed by five quiet
                    // samples at or below 200.
                    if (stageCounts[2] >= 500) {
                        sleepStage = 0;
                        lastSampleIndex = 0;
                        currState = WAKE_S;
                        sleepState = WAKE_S;
                        break;
                    }

                    sleepStage++;

                    //记录最近是否有静止状态
                    if (stageCounts[2] <= 200) {
                        lastSampleIndex++;
                    } else {
                        lastSampleIndex = 0;
                    }

                    //入睡确认后校正之前的数据
                    if (lastSampleIndex >= 5) {
                        //正式入睡校正前几组数据
                        currState = LOW_SLEEP;
                        outputList.add(new AlgoOutPar(data.getmTime(), currState));

                        //以现在时间为基准量,校正后的List值,
                        int outputExchangeStart = 0;
                        int outputExchangeCount = 0;
                        if (outputList.size() >= sleepStage) {
                            outputExchangeCount = sleepStage;
                            outputExchangeStart = outputList.size() - outputExchangeCount;
                        } else {
                            outputExchangeCount = outputList.size();
                            outputExchangeStart = 0;
                        }

                        //入睡点前移一个采样点
                        int fastToSleepStart = 1;

                        // Moves the sleep point one entry earlier by taking start minus 1 and
                        // count plus 1. Example with sleepStage 5 and list size N: range N-5..N-1
                        // becomes N-6..N-1, so N-6 becomes GOTO_SLEEP. When the range already
                        // starts at 0 the count becomes 0 and nothing is relabeled.
                        if (outputExchangeStart >= fastToSleepStart) {
                            outputExchangeStart = outputExchangeStart - fastToSleepStart;
                            outputExchangeCount = outputExchangeCount + fastToSleepStart;
                        } else {
                            outputExchangeCount = outputExchangeStart;
                            outputExchangeStart = 0;
                        }

                        if (outputExchangeCount > 0) {
                            for (int i = 0; i < outputExchangeCount; i++) {
                                int position = outputExchangeStart + i;
                                // Only the first entry of the range is the sleep point stored in
                                // deepThreshold; the remaining entries become LOW_SLEEP.
                                if (i == 0) {
                                    outputList.get(position).setSleepState(GOTO_SLEEP);
                                    deepThreshold = position;
                                } else {
                                    outputList.get(position).setSleepState(LOW_SLEEP);
                                }
                            }
                        }

                        //深睡状态，睡眠记录到此
                        int workoutHRStartPosition;
                        int workoutHRCurrPosition;
                        if (outputList.size() >= lastSampleIndex) {
                            workoutHRStartPosition = outputList.size() - lastSampleIndex;
                            workoutHRCurrPosition = lastSampleIndex;
                        } else {
                            workoutHRCurrPosition = outputList.size();
                            workoutHRStartPosition = 0;
                        }

                        // There is no trim to after the sleep point here. In the example, the last
                        // five entries N-5..N-1 become DEEP_SLEEP while N-6 stays GOTO_SLEEP.
                        if (workoutHRCurrPosition > 0) {
                            for (int i = 0; i < workoutHRCurrPosition; i++) {
                                outputList.get(workoutHRStartPosition + i).setSleepState(DEEP_SLEEP);
                            }
                        }

                        //计数清零
                        sleepStage = 0;
                        lastSampleIndex = 0;
                        sleepState = DEEP_SLEEP;
                        return;
                    } else {
                        currState = WAKE_S;
                    }

                    break;
                }
                default:
                    break;
            }

            outputList.add(new AlgoOutPar(data.getmTime(), currState));
            // The flag is raised and cleared within this same call, so the three-entry rewrite
            // runs once per WAKEUP.
            if (currState == WAKEUP) {
                wakeThreshold = defaultWakeThreshold;
            }

            // Same three-entry rewrite as VCOMB_2_AIX: the entry two before the new WAKEUP becomes
            // WAKEUP and the two after it become WAKE_S.
            if (wakeThreshold == defaultWakeThreshold) {
                //最近三个点中第一个为起床点，其余为清醒
                int goToSleepPosition = 0;
                int outputCount = 0;
                if (outputList.size() >= 3) {
                    goToSleepPosition = outputList.size() - 3;
                    outputCount = 3;
                } else {
                    goToSleepPosition = 0;
                    outputCount = outputList.size();
                }

                if (outputCount > 0) {
                    for (int i = 0; i < outputCount; i++) {
                        if (i != 0) {
                            outputList.get(goToSleepPosition + i).setSleepState(SleepState.WAKE_S);
                        } else {
                            outputList.get(goToSleepPosition + i).setSleepState(SleepState.WAKEUP);
                        }
                    }
                }

                // Clearing here means wakeThreshold is 0 again at the end of every call in this
                // version.
                wakeThreshold = 0;
            }
        } else if (version == AlgoVersion.VCOMB_NEW_V001) {
            /*========VCOMB_NEW_V001 算法===================================*/
            int time = TimeUtil.getHourOfDay(data.getmTime());
            // Works on the mean of the three window values instead of the newest one, with lower
            // limits. The limits are 360 for the NO_WEAR-only path and processBlock, 25 for the
            // not-worn run, 180 to leave onset, 20 for quiet, and 200 and 400 for waking and night
            // moves.
            nightThreshold = time;
            //晚上19点到中午12点之外，无睡眠
            if (time < 19 && time > 12) {
                return;
            }

            //更新最近三组数据
            for (int i = 0; i < 2; i++) {
                // The window is shifted before the isStageValid test in this version, so it keeps
                // moving during the NO_WEAR-only path.
                stageCounts[i] = stageCounts[i + 1];
            }
            stageCounts[2] = data.getmQuantityOfMotion();

            int weight = 0;
            for (int i = 0; i < 3; i++) {
                weight += stageCounts[i];
            }

            //取三次采样的均值
            weight = weight / 3;
            // Integer mean, so values 30, 60 and 100 give 190 / 3 = 63. It is stored into data
            // through setmQuantityOfMotion before the isStageValid test and processSample read
            // data's motion value.
            data.setmQuantityOfMotion(weight);

            if (isStageValid) { //睡眠分期无效状态
                if (data.getmQuantityOfMotion() < 360) {
                    currState = NO_WEAR;
                } else {
                    // 出现活动日志，状态清0
                    currState = WAKE_S;
                    sleepState = WAKE_S;
                    isStageValid = false;
                }
                //无论是否有效，都加入列表待后续校正
                outputList.add(new AlgoOutPar(data.getmTime(), currState));
                return;
            }

            // processBlock runs before the not-worn check in this version, the reverse of the
            // other two.
            if (weight >= 360) {
                // 出现较大活动量，检查是否清除此前的入睡过程
                processBlock(time, version);
            }

            // 25 is the not-worn run limit, compared with the mean.
            final int UN_WEAR_TH = 25;
            if (weight <= UN_WEAR_TH) {
                processSample(time, data, version);
            } else {
                sampleCount = 0;
                motionThreshold = 0;
            }

            //基础运行
            switch (sleepState) { //判断当前状态
                case WAKE_S: {
                    if (time >= 6 && time <= 19) { //假如在6点到19点之间
                        currState = WAKE_S;
                    } else {
                        sleepStage++;
                        // A mean under 180 at night starts the onset check, and only means at or
                        // below 20 count toward its quiet run.
                        if (weight < 180) {
                            //活动量降低，进入入睡确认状态
                            currState = WAKE_S;
                            sleepState = GOTO_SLEEP_ENSURE;
                            if (weight <= 20) {
                                lastSampleIndex++;
                            } else {
                                lastSampleIndex = 0;
                            }
                        } else {
                            sleepStage = 0;
                            currState = WAKE_S;
                        }
                    }
                    break;
                }
                case NO_WEAR: {
                    if (weight <= UN_WEAR_TH) {
                        currState = NO_WEAR;
                    } else {
                        currState = WAKE_S;
                        sleepState = WAKE_S;
                    }
                    break;
                }
                case DEEP_SLEEP: {
                    //如果有活动量
                    if (weight >= 200) {
                        // During hours 6 to 18 this wakes. At other hours a mean of 400 or more is
                        // a NIGHT_MOVE that keeps DEEP_SLEEP. A mean from 200 to 399 sets
                        // currState to LOW_SLEEP and falls through to the next test; being at
                        // least 20, it also moves sleepState to LOW_SLEEP.
                        sleepStage = 0;
                        if(time > 5 && time < 19){
                            currState = WAKEUP;
                            sleepState = WAKE_S;
                            break;
                        }else if(weight >= 400){
                            currState = NIGHT_MOVE;
                            break;
                        }else {
                            currState = LOW_SLEEP;
                        }

                    }

                    if (weight >= 20) {
                        sleepStage = 0;
                        currState = LOW_SLEEP;
                        sleepState = LOW_SLEEP;
                        break;
                    }

                    sleepStage = 0;
                    currState = DEEP_SLEEP;
                    break;
                }
                case LOW_SLEEP: {
                    // From LOW_SLEEP, a night mean of 200 to 399 stays LOW_SLEEP, 400 or more is
                    // NIGHT_MOVE, and hours 6 to 18 wake.
                    if (weight >= 200) {
                        sleepStage = 0;
                        if (time > 5 && time < 19) {
                            currState = WAKEUP;
                            sleepState = WAKE_S;
                        } else if (weight >= 400) {
                            currState = NIGHT_MOVE;
                        }else {
                            currState = LOW_SLEEP;
                        }
                        break;
                    }

                    if (weight < 20) { //长时低运动量,没动
                        sleepStage++;
                        if (sleepStage > 3) { //连续4次低活动量进入深睡
                            currState = DEEP_SLEEP;
                            sleepState = DEEP_SLEEP;
                            break;
                        }
                    } else {
                        sleepStage = 0;
                        currState = LOW_SLEEP;
                        break;
                    }
                    currState = LOW_SLEEP;
                    break;
                }
                case GOTO_SLEEP_ENSURE: {
                    // Here three quiet means confirm onset, and the relabel below moves the sleep
                    // point one entry earlier exactly as VCOMB_3_AIX does.
                    if (weight >= 180) {
                        sleepStage = 0;
                        lastSampleIndex = 0;
                        currState = WAKE_S;
                        sleepState = WAKE_S;
                        break;
                    }

                    sleepStage++;

                    //记录最近是否有静止状态
                    if (weight <= 20) {
                        lastSampleIndex++;
                    } else {
                        lastSampleIndex = 0;
                    }

                    //入睡确认后校正之前的数据
                    if (lastSampleIndex >= 3) {
                        //正式入睡校正前几组数据
                        currState = LOW_SLEEP;
                        // Example entering with quiet means: sleepStage and lastSampleIndex reach
                        // 3 together. With list size N after this append, N-4 becomes GOTO_SLEEP
                        // and N-3..N-1 become LOW_SLEEP, then all three become DEEP_SLEEP.
                        outputList.add(new AlgoOutPar(data.getmTime(), currState));

                        //以现在时间为基准量,校正后的List值,
                        int outputExchangeStart = 0;
                        int outputExchangeCount = 0;
                        if (outputList.size() >= sleepStage) {
                            outputExchangeCount = sleepStage;
                            outputExchangeStart = outputList.size() - outputExchangeCount;
                        } else {
                            outputExchangeCount = outputList.size();
                            outputExchangeStart = 0;
                        }

                        //入睡点前移一个采样点
                        int fastToSleepStart = 1;

                        if (outputExchangeStart >= fastToSleepStart) {
                            outputExchangeStart = outputExchangeStart - fastToSleepStart;
                            outputExchangeCount = outputExchangeCount + fastToSleepStart;
                        } else {
                            outputExchangeCount = outputExchangeStart;
                            outputExchangeStart = 0;
                        }

                        if (outputExchangeCount > 0) {
                            for (int i = 0; i < outputExchangeCount; i++) {
                                int position = outputExchangeStart + i;
                                if (i == 0) {
                                    outputList.get(position).setSleepState(GOTO_SLEEP);
                                    deepThreshold = position;
                                } else {
                                    outputList.get(position).setSleepState(LOW_SLEEP);
                                }
                            }
                        }

                        //深睡状态，睡眠记录到此
                        int workoutHRStartPosition;
                        int workoutHRCurrPosition;
                        if (outputList.size() >= lastSampleIndex) {
                            workoutHRStartPosition = outputList.size() - lastSampleIndex;
                            workoutHRCurrPosition = lastSampleIndex;
                        } else {
                            workoutHRCurrPosition = outputList.size();
                            workoutHRStartPosition = 0;
                        }

                        if (workoutHRCurrPosition > 0) {
                            for (int i = 0; i < workoutHRCurrPosition; i++) {
                                outputList.get(workoutHRStartPosition + i).setSleepState(DEEP_SLEEP);
                            }
                        }

                        //计数清零
                        sleepStage = 0;
                        lastSampleIndex = 0;
                        sleepState = DEEP_SLEEP;
                        return;
                    } else {
                        currState = WAKE_S;
                    }

                    break;
                }
                default:
                    break;
            }

            outputList.add(new AlgoOutPar(data.getmTime(), currState));
            // Only a WAKEUP from this sample raises the flag, and the flag is cleared below, so
            // the rewrite runs once per WAKEUP.
            if (currState == WAKEUP) {
                wakeThreshold = defaultWakeThreshold;
            }

            if (wakeThreshold == defaultWakeThreshold) {
                //统计起床点之前连续的夜间活动点
                int nightMoveCount = 0;
                // Walks back from the entry before the new WAKEUP, counting the NIGHT_MOVE entries
                // directly before it. i is recomputed from the count, so the loop stops at the
                // first other label or after index 0.
                for (int i = (outputList.size() - 2 - nightMoveCount); i >= 0; i = (outputList.size() - 2 - nightMoveCount)) {
                    if (outputList.get(i).getSleepState() == SleepState.NIGHT_MOVE) {
                        nightMoveCount++;
                    } else {
                        break;
                    }
                }

                //起床前的数据标记为清醒，首个点只标记一次起床
                int goToSleepPosition = 0;
                int outputCount = 0;
                // Rewrites the new entry and the 6 + nightMoveCount entries before it. Example
                // with no night moves and 20 entries: indexes 13 to 19, with 13 first. Shorter
                // lists start at index 0, and a one-entry list skips the rewrite.
                if (outputList.size() > 6 + nightMoveCount) {
                    goToSleepPosition = outputList.size() - (6 + nightMoveCount) - 1;
                    outputCount = 6 + nightMoveCount;
                } else {
                    goToSleepPosition = 0;
                    outputCount = outputList.size() - 1;
                }

                if (outputCount > 0) {
                    // The loop covers outputCount + 1 entries using the local count. Only the
                    // first entry can get WAKEUP, and only while the outputCount field is still 0;
                    // the field then becomes 1, so later wakes label that entry WAKE_S.
                    for (int i = 0; i < outputCount + 1; i++) {
                        if (i != 0) {
                            outputList.get(goToSleepPosition + i).setSleepState(SleepState.WAKE_S);
                        } else {
                            if(this.outputCount == 0) {
                                outputList.get(goToSleepPosition + i).setSleepState(SleepState.WAKEUP);
                                this.outputCount = 1;
                            }else{
                                outputList.get(goToSleepPosition + i).setSleepState(SleepState.WAKE_S);
                            }
                        }
                    }
                }

                // Clearing stops the following samples from repeating the rewrite.
                wakeThreshold = 0;


                //入睡点到起床点不超过12个采样点时，整段置为清醒
                int deepStart = 0;
                int wakeEnd = 0;

                // Scans from index 0 up to the first WAKEUP anywhere in the list, keeping the last
                // GOTO_SLEEP index met before it.
                for (int i = 0; i < outputList.size(); i++) {
                    if (outputList.get(i).getSleepState() == SleepState.GOTO_SLEEP) {
                        deepStart = i;
                    }

                    if (outputList.get(i).getSleepState() == SleepState.WAKEUP) {
                        wakeEnd = i;
                        break;
                    }
                }

                // Example: deepStart 40 and wakeEnd 50 give LOWCount 11, relabeling 40 through 50.
                // Without any WAKEUP in the list, wakeEnd stays 0 and this is skipped.
                if (wakeEnd > deepStart) {
                    if (wakeEnd - deepStart <= 12) {
                        int LOWCount = wakeEnd - deepStart + 1;
                        for (int i = 0; i < LOWCount; i++) {
                            outputList.get(deepStart + i).setSleepState(SleepState.WAKE_S);
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes the last night through onStart, then returns the analyzer's own list object, so later
     * feedData or resetState calls change what the caller holds.
     */
    @Override
    List<AlgoOutPar> collectResults(AlgoVersion version) {
        onStart(version);
        return outputList;
    }

    /**
     * Returns the label carried by the version value.
     */
    @Override
    String describeVersion(AlgoVersion version) {
        return version.getVersion();
    }

    /**
     * Prints the version label and a fixed change note to standard output and changes no state.
     */
    @Override
    void finish(AlgoVersion version) {
        System.out.println("版本号：" + describeVersion(version));
        System.out.println("修改纪录：");
        System.out.println("1、增加未佩戴手环的判断规则， 引入更严格的判断机制， 与之前的判断机制并列使用；");
        System.out.println("2、增加检测到进入睡眠， 检测不到起床的处理机制；");
        System.out.println("3、早起判断如果有未带手环， 之前未带手环起始点判定为起床");
    }

    /**
     * Called by feedData on a large-motion sample. When a sleep point exists, it can cancel the
     * run from that point to the newest entry by relabeling it WAKE_S and restarting in WAKE_S.
     * All three versions use the same rules.
     */
    @Override
    protected void processBlock(int time, AlgoVersion version) {
        int thresholdCount;
        if (version == AlgoVersion.VCOMB_2_AIX) {
            // deepThreshold 0 is read as no sleep point recorded, so nothing is cancelled.
            if (deepThreshold != 0) {
                //19点到24点之间清除此前的入睡过程
                if (time >= 19 && time <= 24) {
                    // From hour 19 on, any large motion cancels the whole run, from the sleep
                    // point through the newest entry.
                    thresholdCount = outputList.size() - deepThreshold;
                    for (int i = 0; i < thresholdCount; i++) {
                        outputList.get(deepThreshold + i).setSleepState(SleepState.WAKE_S);
                    }
                    sleepState = SleepState.WAKE_S;
                    sleepStage = 0;
                    lastSampleIndex = 0;
                    restThreshold = 0;
                    wakeThreshold = 0;
                    deepThreshold = 0;
                } else if (time >= 0 && time <= 1) { //0点到1点
                    // At hours 0 and 1 the run is cancelled only if it spans at most 3 * 12 = 36
                    // entries. For example, sleep point 100 with list size 130 gives 30 and is
                    // cancelled. Hours 2 to 12 cancel nothing.
                    thresholdCount = outputList.size() - deepThreshold;
                    if (thresholdCount <= (3 * 12)) {
                        for (int i = 0; i < thresholdCount; i++) {
                            outputList.get(deepThreshold + i).setSleepState(SleepState.WAKE_S);
                        }
                        sleepState = SleepState.WAKE_S;
                        sleepStage = 0;
                        lastSampleIndex = 0;
                        restThreshold = 0;
                        wakeThreshold = 0;
                        deepThreshold = 0;
                    }
                }
            }
        } else if (version == AlgoVersion.VCOMB_3_AIX) {
            // Same rules as VCOMB_2_AIX.
            if (deepThreshold != 0) {
                //19点到24点之间清除此前的入睡过程
                if (time >= 19 && time <= 24) {
                    thresholdCount = outputList.size() - deepThreshold;
                    for (int i = 0; i < thresholdCount; i++) {
                        outputList.get(deepThreshold + i).setSleepState(SleepState.WAKE_S);
                    }
                    sleepState = SleepState.WAKE_S;
                    sleepStage = 0;
                    lastSampleIndex = 0;
                    restThreshold = 0;
                    wakeThreshold = 0;
                    deepThreshold = 0;
                } else if (time >= 0 && time <= 1) {
                    thresholdCount = outputList.size() - deepThreshold;
                    if (thresholdCount <= (3 * 12)) {
                        for (int i = 0; i < thresholdCount; i++) {
                            outputList.get(deepThreshold + i).setSleepState(SleepState.WAKE_S);
                        }
                        sleepState = SleepState.WAKE_S;
                        sleepStage = 0;
                        lastSampleIndex = 0;
                        restThreshold = 0;
                        wakeThreshold = 0;
                        deepThreshold = 0;
                    }
                }
            }
        } else if (version == AlgoVersion.VCOMB_NEW_V001) {
            // Same rules as VCOMB_2_AIX.
            if (deepThreshold != 0) {
                //19点到24点之间清除此前的入睡过程
                if (time >= 19 && time <= 24) {
                    thresholdCount = outputList.size() - deepThreshold;
                    for (int i = 0; i < thresholdCount; i++) {
                        outputList.get(deepThreshold + i).setSleepState(SleepState.WAKE_S);
                    }
                    sleepState = SleepState.WAKE_S;
                    sleepStage = 0;
                    lastSampleIndex = 0;
                    restThreshold = 0;
                    wakeThreshold = 0;
                    deepThreshold = 0;
                } else if (time >= 0 && time <= 1) {
                    thresholdCount = outputList.size() - deepThreshold;
                    if (thresholdCount <= (3 * 12)) {
                        for (int i = 0; i < thresholdCount; i++) {
                            outputList.get(deepThreshold + i).setSleepState(SleepState.WAKE_S);
                        }
                        sleepState = SleepState.WAKE_S;
                        sleepStage = 0;
                        lastSampleIndex = 0;
                        restThreshold = 0;
                        wakeThreshold = 0;
                        deepThreshold = 0;
                    }
                }
            }
        }
    }

    /**
     * Called by processSample when a not-worn run is found, before it adds its own NO_WEAR entry.
     * It turns the run from the sleep point to the newest entry into NO_WEAR and moves the machine
     * to NO_WEAR. Before hour 6 it also sets isStageValid, so feedData labels later samples
     * NO_WEAR until a large motion arrives.
     */
    @Override
    public void onStage(int time, AlgoVersion version) {
        int thresholdCount;
        if (version == AlgoVersion.VCOMB_2_AIX) {
            // The extra wakeThreshold test means this version skips the relabel after a WAKEUP
            // until wakeThreshold is cleared.
            if (deepThreshold != 0 && wakeThreshold == 0) {
                //把之前睡眠状态的数据设置为无佩戴
                thresholdCount = outputList.size() - deepThreshold;
                for (int i = 0; i < thresholdCount; i++) {
                    outputList.get(deepThreshold + i).setSleepState(SleepState.NO_WEAR);
                }
                sleepState = SleepState.NO_WEAR;
                sleepStage = 0;
                lastSampleIndex = 0;
                restThreshold = 0;
                wakeThreshold = 0;
                deepThreshold = 0;
                //无效分期处理
                if (time <= 5) {
                    // time <= 5 covers hours 0 to 5; at later hours feedData keeps running its
                    // normal path.
                    isStageValid = true;
                }
            }
        } else if (version == AlgoVersion.VCOMB_3_AIX) {
            // No wakeThreshold test here, unlike VCOMB_2_AIX.
            if (deepThreshold != 0) {
                //把之前睡眠状态的数据设置为无佩戴
                thresholdCount = outputList.size() - deepThreshold;
                for (int i = 0; i < thresholdCount; i++) {
                    outputList.get(deepThreshold + i).setSleepState(SleepState.NO_WEAR);
                }
                sleepState = SleepState.NO_WEAR;
                sleepStage = 0;
                lastSampleIndex = 0;
                restThreshold = 0;
                wakeThreshold = 0;
                deepThreshold = 0;
                //无效分期处理
                if (time <= 5) {
                    isStageValid = true;
                }
            }
        }else if (version == AlgoVersion.VCOMB_NEW_V001) {
            // Hours 6 to 12 keep the sleep run and deepThreshold untouched, which lets
            // processSample place a WAKEUP instead.
            if ((time >= 6) && (time <= 12))
                return;
            if (deepThreshold != 0) {
                //把之前睡眠状态的数据设置为无佩戴
                thresholdCount = outputList.size() - deepThreshold;
                for (int i = 0; i < thresholdCount; i++) {
                    outputList.get(deepThreshold + i).setSleepState(SleepState.NO_WEAR);
                }
                sleepState = SleepState.NO_WEAR;
                sleepStage = 0;
                lastSampleIndex = 0;
                restThreshold = 0;
                wakeThreshold = 0;
                deepThreshold = 0;
                //无效分期处理
                if (time <= 5) {
                    isStageValid = true;
                }
            }
        }
    }

    /**
     * feedData calls this only for samples at or below the not-worn limit and resets both counters
     * on higher ones. So sampleCount is the length of the current low run, and motionThreshold
     * counts how many of its latest samples, without a break, stayed at or below a stricter limit.
     */
    @Override
    protected void processSample(int time, BSSleepData data, AlgoVersion version) {
        /*============================检测静止状态=====================================*/
        if (version == AlgoVersion.VCOMB_2_AIX) {
            // Stricter limit 10: a sample above it resets motionThreshold while sampleCount keeps
            // growing.
            if (data.getmQuantityOfMotion() <= 10) {
                motionThreshold++;
            } else {
                motionThreshold = 0;
            }
            sampleCount++;
            //低活动量的采样点足够多时，做无佩戴处理
            if (sampleCount >= 27 || motionThreshold >= 12) {
                //设置无佩戴状态
                onStage(time, version);
                //加入本次无佩戴数据
                outputList.add(new AlgoOutPar(data.getmTime(), NO_WEAR));
                //以现在时间为基准量,校正前面的List值,
                int outputExchangeStart = 0;
                // Triggers after 27 low samples or 12 in a row at or below 10. onStage has already
                // cleared any sleep run, and a NO_WEAR entry for this sample is now last. The
                // range is the last sampleCount entries clamped to the list, so sampleCount 27
                // covers the new entry and the 26 before it.
                int outputExchangeCount = 0;
                if (outputList.size() >= sampleCount) {
                    outputExchangeCount = sampleCount;
                    outputExchangeStart = outputList.size() - outputExchangeCount;
                } else {
                    outputExchangeCount = outputList.size();
                    outputExchangeStart = 0;
                }
                // The NO_WEAR range is saved before the rewrite range can be widened; here the
                // widening adds 0, so both ranges match.
                int noWearStart = outputExchangeStart;
                int noWearCount = outputExchangeCount;
                if (outputExchangeStart >= 0) {
                    outputExchangeCount = outputExchangeCount + 0;
                    outputExchangeStart = outputExchangeStart + 0;
                } else {
                    outputExchangeStart = 0;
                    outputExchangeCount = 0;
                }
                if (outputExchangeCount > 0) {
                    for (int i = 0; i < outputExchangeCount; i++) {
                        //如果是活动事件置清醒，其他为无佩戴
                        if (outputList.get(outputExchangeStart + i).getSleepState() != SleepState.NO_WEAR) {
                            outputList.get(outputExchangeStart + i).setSleepState(SleepState.WAKE_S);
                        }
                    }
                }
                //直接将计数时间点的数据置为无佩戴
                for (int i = 0; i < noWearCount; i++) {
                    // Every entry in the run ends as NO_WEAR, overriding any WAKE_S just set at
                    // the same positions.
                    outputList.get(noWearStart + i).setSleepState(SleepState.NO_WEAR);
                }
                // Counters restart, so another trigger needs a full new run; feedData's switch
                // then handles this sample from NO_WEAR.
                sleepState = NO_WEAR;
                sampleCount = 0;
                motionThreshold = 0;
            }
        } else if (version == AlgoVersion.VCOMB_3_AIX) {
            // Same run counting, but 5 samples in a row at or below 10 already trigger.
            if (data.getmQuantityOfMotion() <= 10) {
                motionThreshold++;
            } else {
                motionThreshold = 0;
            }
            sampleCount++;
            //低活动量的采样点足够多时，做无佩戴处理
            if (sampleCount >= 27 || motionThreshold >= 5) {
                //设置无佩戴状态
                onStage(time, version);
                //加入本次无佩戴数据
                outputList.add(new AlgoOutPar(data.getmTime(), NO_WEAR));
                //以现在时间为基准量,校正前面的List值,
                int outputExchangeStart = 0;
                int outputExchangeCount = 0;

                if (outputList.size() >= sampleCount) {
                    outputExchangeCount = sampleCount;
                    outputExchangeStart = outputList.size() - outputExchangeCount;
                } else {
                    outputExchangeCount = outputList.size();
                    outputExchangeStart = 0;
                }
                int noWearStart = outputExchangeStart;
                int noWearCount = outputExchangeCount;

                // Widens the rewrite one entry back. With list size 30 and sampleCount 27 the run
                // is 3..29: the entry at 2 becomes WAKE_S unless it is NO_WEAR, and 3..29 become
                // NO_WEAR below. A run starting at 0 rewrites nothing here.
                if (outputExchangeStart >= 1) {
                    outputExchangeCount = outputExchangeCount + 1;
                    outputExchangeStart = outputExchangeStart - 1;
                } else {
                    outputExchangeStart = 0;
                    outputExchangeCount = 0;
                }

                if (outputExchangeCount > 0) {
                    for (int i = 0; i < outputExchangeCount; i++) {
                        //如果是活动事件置清醒，其他为无佩戴
                        if (outputList.get(outputExchangeStart + i).getSleepState() != SleepState.NO_WEAR) {
                            outputList.get(outputExchangeStart + i).setSleepState(SleepState.WAKE_S);
                        }
                    }
                }

                //直接将计数时间点的数据置为无佩戴
                for (int i = 0; i < noWearCount; i++) {
                    outputList.get(noWearStart + i).setSleepState(NO_WEAR);
                }

                sleepState = NO_WEAR;
                sampleCount = 0;
                motionThreshold = 0;
            }
        }else if (version == AlgoVersion.VCOMB_NEW_V001) {
            // Limit 32 applies to data's motion value, which feedData set to the three-sample mean
            // with setmQuantityOfMotion.
            if (data.getmQuantityOfMotion() <= 32) {
                motionThreshold++;
            } else {
                motionThreshold = 0;
            }
            sampleCount++;

            //低活动量的采样点足够多时，做无佩戴处理
            if (sampleCount >= 45 || motionThreshold >= 100) {
                //设置无佩戴状态
                onStage(time, version);

                //加入本次无佩戴数据
                outputList.add(new AlgoOutPar(data.getmTime(), NO_WEAR));

                //以现在时间为基准量,校正前面的List值,
                int outputExchangeStart = 0;
                // Triggers at 45 low samples or at 100 in a row at or below 32; the range and its
                // one-entry widening work as in VCOMB_3_AIX.
                int outputExchangeCount = 0;

                if (outputList.size() >= sampleCount) {
                    outputExchangeCount = sampleCount;
                    outputExchangeStart = outputList.size() - outputExchangeCount;
                } else {
                    outputExchangeCount = outputList.size();
                    outputExchangeStart = 0;
                }
                int noWearStart = outputExchangeStart;
                int noWearCount = outputExchangeCount;

                if (outputExchangeStart >= 1) {
                    outputExchangeCount = outputExchangeCount + 1;
                    outputExchangeStart = outputExchangeStart - 1;
                } else {
                    outputExchangeStart = 0;
                    outputExchangeCount = 0;
                }

                if (outputExchangeCount > 0) {
                    //上午6点到12点之间不置为清醒，只标记一次起床点
                    if (time >= 6 && time <= 12) {
                        // onStage returns early in hours 6 to 12, so only then can deepThreshold
                        // still hold a sleep point here. The entry before the run becomes WAKEUP
                        // if it is not WAKE_S and no WAKEUP was placed yet, and the outputCount
                        // field records that.
                        if(deepThreshold != 0) { //已有入睡点
                            if (outputList.get(outputExchangeStart).getSleepState() != SleepState.WAKE_S && outputCount == 0) {
                                outputList.get(outputExchangeStart).setSleepState(SleepState.WAKEUP);
                                outputCount = 1;
                            }
                        }
                    } else {
                        //如果是活动日志置清醒，其他为无佩戴
                        for (int i = 0; i < outputExchangeCount; i++) {
                            // Outside hours 6 to 12, the entry before the run and the run itself
                            // become WAKE_S where not NO_WEAR, and the run is then set NO_WEAR
                            // below.
                            if (outputList.get(outputExchangeStart + i).getSleepState() != SleepState.NO_WEAR) {
                                outputList.get(outputExchangeStart + i).setSleepState(SleepState.WAKE_S);
                            }
                        }
                    }
                }

                //直接将计数时间点的数据置为无佩戴
                for (int i = 0; i < noWearCount; i++) {
                    outputList.get(noWearStart + i).setSleepState(NO_WEAR);
                }

                // Same reset as in the other versions, so feedData's switch continues this sample
                // from NO_WEAR.
                sleepState = NO_WEAR;
                sampleCount = 0;
                motionThreshold = 0;
            }
        }
    }

    /**
     * Called from collectResults to close a night the feed left open. If a sleep point exists, the
     * last hour seen was 12 or earlier, and the machine is still in a sleep state, the newest
     * entry becomes WAKEUP. A nonzero deepThreshold is an index that was set while the list held
     * that position, so the list is not empty here.
     */
    @Override
    protected void onStart(AlgoVersion version) {
        if (version == AlgoVersion.VCOMB_2_AIX) {
            // nightThreshold at or below 12 means the last sample fed, even one dropped by the
            // hour filter, fell in hours 0 to 12.
            if (deepThreshold != 0 && (nightThreshold <= 12) && sleepState != SleepState.WAKE_S && sleepState != SleepState.NO_WEAR && sleepState != SleepState.WAKEUP) {
                outputList.get(outputList.size() - 1).setSleepState(SleepState.WAKEUP);
            }
        } else if (version == AlgoVersion.VCOMB_3_AIX) {
            if (deepThreshold != 0 && (nightThreshold <= 12) && sleepState != SleepState.WAKE_S && sleepState != SleepState.NO_WEAR && sleepState != SleepState.WAKEUP) {
                outputList.get(outputList.size() - 1).setSleepState(SleepState.WAKEUP);
            }
        } else if (version == AlgoVersion.VCOMB_NEW_V001) {
            if (deepThreshold != 0 && (nightThreshold <= 12) && sleepState != SleepState.WAKE_S && sleepState != SleepState.NO_WEAR && sleepState != SleepState.WAKEUP) {
                //还未标记过起床点时，把最后一个点标记为起床
                AlgoOutPar tmp = outputList.get(outputList.size() - 1);

                // The outputCount field blocks a second WAKEUP when feedData or processSample
                // already placed one.
                if(outputCount == 0) {
                    tmp.setSleepState(SleepState.WAKEUP);
                    outputCount = 1;
                }
            }
        }
    }
}
