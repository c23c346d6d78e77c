/*
 * Immutable audio spec: bitrate and sample-rate ranges, plus source format, source and channel
 * count, any of which may be null. equals and hashCode cover all five fields with null-safe
 * comparisons, so specs can be compared and used as keys.
 */
package audio;

import android.util.Range;

import java.util.Objects;

public final class AudioSpecValue {
    public final Range<?> bitrate;
    public final Integer sourceFormat;
    public final Integer source;
    public final Range<?> sampleRate;
    public final Integer channelCount;

    public AudioSpecValue(Range<?> bitrate, Integer sourceFormat, Integer source, Range<?> sampleRate, Integer channelCount) {
        this.bitrate = bitrate;
        this.sourceFormat = sourceFormat;
        this.source = source;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioSpecValue)) {
            return false;
        }
        AudioSpecValue s = (AudioSpecValue) o;
        // Objects.equals treats two nulls as equal, so an unset field matches only another unset
        // field.
        return Objects.equals(bitrate, s.bitrate) && Objects.equals(sourceFormat, s.sourceFormat) && Objects.equals(source, s.source)
                && Objects.equals(sampleRate, s.sampleRate) && Objects.equals(channelCount, s.channelCount);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bitrate, sourceFormat, source, sampleRate, channelCount);
    }
}
