/*
 * Immutable audio settings held as five ints, with the capture and encode sample rates kept as
 * separate fields. Equality and hashing cover every field.
 */
package audiosettings;

public final class AudioSettingsValue {
    public final int audioSource;
    public final int captureSampleRate;
    public final int encodeSampleRate;
    public final int channelCount;
    public final int audioFormat;

    public AudioSettingsValue(int audioSource, int captureSampleRate, int encodeSampleRate, int channelCount, int audioFormat) {
        this.audioSource = audioSource;
        this.captureSampleRate = captureSampleRate;
        this.encodeSampleRate = encodeSampleRate;
        this.channelCount = channelCount;
        this.audioFormat = audioFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioSettingsValue)) {
            return false;
        }
        AudioSettingsValue s = (AudioSettingsValue) o;
        return audioSource == s.audioSource && captureSampleRate == s.captureSampleRate
                && encodeSampleRate == s.encodeSampleRate && channelCount == s.channelCount && audioFormat == s.audioFormat;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with the usual multiplier 31. For example, all fields set to 1
        // give 32, then 993, then 30784, then 954305. Larger values overflow int and wrap, which
        // changes only how hashes spread.
        return ((((audioSource * 31) + captureSampleRate) * 31 + encodeSampleRate) * 31 + channelCount) * 31 + audioFormat;
    }
}
