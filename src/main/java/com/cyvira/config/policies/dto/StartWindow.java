/*
 * Holds one weekly backup start window, made of a day of week, a start offset in seconds from the
 * beginning of that day and a duration in seconds, bound to JSON by Jackson. All three values are
 * boxed, so any may be null, and nulls are still written because of Include.ALWAYS.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(value = JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "dayOfWeek",
    "startSeconds",
    "durationSeconds"
})
public class StartWindow {

    // No range check is made here, so a start plus duration past one day, such as 82800 + 7200 =
    // 90000 seconds, is stored as given.
    @JsonProperty("durationSeconds")
    @JsonPropertyDescription("The duration of the backup window expressed in seconds.")
    private Integer durationSeconds;
    @JsonProperty("startSeconds")
    @JsonPropertyDescription("The start time of the backup window, expressed in seconds elapsed since the beginning of the day.")
    private Integer startSeconds;
    @JsonProperty("dayOfWeek")
    @JsonPropertyDescription("The day of week.")
    private Integer dayOfWeek;

    // This accessor pair reads and writes durationSeconds, the window length, and is bound to that
    // JSON name; no end time is computed from start and duration.
    @JsonProperty("durationSeconds")
    public Integer getEndSeconds() {
        return durationSeconds;
    }

    @JsonProperty("durationSeconds")
    public void setEndSeconds(Integer durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    @JsonProperty("startSeconds")
    public Integer getStartSeconds() {
        return startSeconds;
    }

    @JsonProperty("startSeconds")
    public void setStartSeconds(Integer startSeconds) {
        this.startSeconds = startSeconds;
    }

    @JsonProperty("dayOfWeek")
    public Integer getDayOfWeek() {
        return dayOfWeek;
    }

    @JsonProperty("dayOfWeek")
    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

	// dayOfWeek is included, so windows with the same start and duration on different days get
	// distinct hashes.
	@Override
	public int hashCode() {
		// Example: durationSeconds 3600, startSeconds 0 and dayOfWeek 1 give ((31 + 3600) * 31 +
		// 0) * 31 + 1 = 3489392.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((durationSeconds == null) ? 0 : durationSeconds.hashCode());
		result = prime * result + ((startSeconds == null) ? 0 : startSeconds.hashCode());
		result = prime * result + ((dayOfWeek == null) ? 0 : dayOfWeek.hashCode());
		return result;
	}

	// Compares duration, start and day of week; two windows on different days with equal times are
	// considered distinct, which matters when they are stored in sets or used as map keys.
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StartWindow other = (StartWindow) obj;
		// Each field treats two nulls as equal and a null against a value as unequal, so windows
		// with nothing set compare equal to each other.
		if (durationSeconds == null) {
			if (other.durationSeconds != null)
				return false;
		} else if (!durationSeconds.equals(other.durationSeconds))
			return false;
		if (startSeconds == null) {
			if (other.startSeconds != null)
				return false;
		} else if (!startSeconds.equals(other.startSeconds))
			return false;
		if (dayOfWeek == null) {
			if (other.dayOfWeek != null)
				return false;
		} else if (!dayOfWeek.equals(other.dayOfWeek))
			return false;
		return true;
	}
}
