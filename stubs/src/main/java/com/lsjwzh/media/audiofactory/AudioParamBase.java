// Stand-in for the lsjwzh audiofactory AudioParamBase: the sample rate and channel count of an
// audio conversion.
package com.lsjwzh.media.audiofactory;

public class AudioParamBase {
    public final int sampleRate;
    public final int channels;

    public AudioParamBase(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
