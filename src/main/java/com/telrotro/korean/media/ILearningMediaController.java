package com.telrotro.korean.media;

/**
 * A playback state of the learning screen. The screen keeps one controller active at a time:
 * takeOver makes a controller drive the players, handOver gives them back before another takes
 * over.
 */
public interface ILearningMediaController {
    void takeOver();

    void handOver();

    boolean isPlaying();

    void start();

    void pause();

    void release();
}
