/*
 * Static helpers that build strings with StringBuilder or concatenation, plus a few that hand
 * their arguments to d, read an interface from a Parcel or log a warning.
 */
package app.support.helpers;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import b.c.b.b.b.l.d;
import b.c.b.b.f.a.en1;

import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

public class StringHelper {
    /**
     * String.valueOf turns null into "null", so null with offset 2 gives 4 + 2 = 6.
     */
    public static int lengthWithOffset(String value, int offset) {
        return String.valueOf(value).length() + offset;
    }

    /**
     * Only d.c receives the message and cause; the returned RemoteException carries neither.
     */
    public static RemoteException newRemoteException(String message, Throwable cause) {
        d.c(message, cause);
        return new RemoteException();
    }

    /**
     * The parcel is recycled after reading, so the caller must not use it afterwards.
     */
    public static b.c.b.b.c.a_2 readInterface(Parcel parcel) {
        b.c.b.b.c.a_2 ret = b.c.b.b.c.a_2.a_3.a(parcel.readStrongBinder());
        parcel.recycle();
        return ret;
    }

    /**
     * bufferSize only sets the starting capacity and does not limit the result; a negative value
     * throws NegativeArraySizeException.
     */
    public static String concatWithNumber(int bufferSize, String text, int number) {
        return new StringBuilder(bufferSize).append(text).append(number).toString();
    }

    public static String concatThree(int bufferSize, String first, String second, String third) {
        return new StringBuilder(bufferSize).append(first).append(second).append(third).toString();
    }

    /**
     * Appends to the caller's builder, so the builder keeps the added text, and returns everything
     * it now holds.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder builder) {
        builder.append(" " + recyclerView.toString() + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatPair(String first, String second) {
        return first + second;
    }

    public static String concatTriple(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder appendFour(int bufferSize, String first, String second, String third, String fourth) {
        return new StringBuilder(bufferSize).append(first).append(second).append(third).append(fourth);
    }

    /**
     * Returns the builder rather than a string so callers keep appending, as the preference names
     * and feed URLs in VideoListFragment do.
     */
    public static StringBuilder startBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static void logWarning(String message, int code, String tag) {
        Log.w(tag, message + code);
    }

    /**
     * key and value only pass through d.a; the map receives mapValue mapped to mapValueItem.
     */
    public static void putValidated(String key, String msg, en1 value, String valueMsg,
                                    LinkedHashMap map, String mapValue, en1 mapValueItem) {
        d.a(key, msg);
        d.a(value, valueMsg);
        map.put(mapValue, mapValueItem);
    }

    public static String joinNumber(String prefix, int number) {
        return prefix + number;
    }
}
