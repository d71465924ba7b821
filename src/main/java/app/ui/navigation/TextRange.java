/*
 * Holds a string with start and end offsets and makes it Parcelable, writing and reading the three
 * fields in one fixed order.
 */
package app.ui.navigation;

import android.os.Parcel;
import android.os.Parcelable;

public class TextRange implements Parcelable {

    public String text;
    public int start;
    public int end;


    /**
     * Reads text, start, end in the same order writeToParcel writes them; reordering either side
     * mixes the fields up.
     */
    public TextRange(Parcel in) {
        text = in.readString();
        start = in.readInt();
        end = in.readInt();
    }

    public TextRange() {}

    public TextRange(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }

    public static final Creator<TextRange> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new TextRange(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new TextRange[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(start);
        dest.writeInt(end);
    }



}
