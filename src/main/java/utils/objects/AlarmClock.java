/*
 * Holds one device alarm as a data-binding observable that can travel in Intents and be sent to
 * the cloud as JSON. Each setter stores its field and then notifies that field's BR id, so bound
 * views refresh. toJson writes the five fields under their own names, and hashCode hashes that
 * JSON text. writeToParcel and CREATOR must keep one field order for an alarm to survive an
 * Intent.
 */
package utils.objects;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.linktop.jdpets.BR;

import org.json.JSONException;
import org.json.JSONObject;

import utils.common.LogUtils;

/**
 * One device alarm. weeks is seven '0'/'1' chars, Monday to Sunday; ringtone is an index in
 * R.array.ringtones.
 */
public class AlarmClock extends BaseObservable implements Parcelable {

    /**
     * The Intent extra key for an AlarmClock. The editor test passes it together with a "position"
     * extra.
     */
    public static final String KEY = "alarm_clock";

    private int hour;
    private int minute;
    private String weeks;
    private String tag;
    private int ringtone;

    public AlarmClock(int hour, int minute, String weeks, String tag, int ringtone) {
        this.hour = hour;
        this.minute = minute;
        this.weeks = weeks;
        this.tag = tag;
        this.ringtone = ringtone;
    }

    public static AlarmClock getDefault() {
        // The default alarm is 07:00 with no day chosen, an empty tag and ringtone index 0.
        return new AlarmClock(7, 0, "0000000", "", 0);
    }

    @Bindable
    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
        notifyPropertyChanged(BR.hour);
    }

    @Bindable
    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
        notifyPropertyChanged(BR.minute);
    }

    @Bindable
    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
        notifyPropertyChanged(BR.weeks);
    }

    @Bindable
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
        notifyPropertyChanged(BR.tag);
    }

    @Bindable
    public int getRingtone() {
        return ringtone;
    }

    public void setRingtone(int ringtone) {
        this.ringtone = ringtone;
        notifyPropertyChanged(BR.ringtone);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put removes a key whose value is null, so an alarm with a null weeks or
            // tag yields JSON without that key.
            json.put("hour", hour).put("minute", minute).put("weeks", weeks).put("tag", tag)
                    .put("ringtone", ringtone);
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AlarmClock)) {
            return false;
        }
        AlarmClock a = (AlarmClock) o;
        // All five fields are compared, with weeks and tag compared as text.
        return hour == a.hour && minute == a.minute && ringtone == a.ringtone
                && String.valueOf(weeks).equals(a.weeks) && String.valueOf(tag).equals(a.tag);
    }

    @Override
    public int hashCode() {
        // The hash is taken from the JSON text, so it is rebuilt on every call and follows the
        // same five field values that equals compares.
        return toJson().toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (hour, minute, weeks, tag, ringtone) matches the constructor's argument
        // order, which createFromParcel relies on.
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeString(weeks);
        dest.writeString(tag);
        dest.writeInt(ringtone);
    }

    public static final Creator<AlarmClock> CREATOR = new Creator<AlarmClock>() {
        @Override
        public AlarmClock createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the order that
            // writeToParcel wrote.
            return new AlarmClock(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public AlarmClock[] newArray(int size) {
            return new AlarmClock[size];
        }
    };
}
